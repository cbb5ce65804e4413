/*
 * Holds addresses and related settings, such as ip, tcpIp, hot line, business, messages, notice,
 * miAiUrl and remoteCtrl, as public strings. These sit alongside BaseInfo's response fields. The
 * static strings are constant texts that pair with the fields, for example IP with ip.
 */
package com.jalrario.bean;

import java.io.Serializable;

/**
 * BaseInfo is not Serializable, so its result, message and other fields are not written out. On
 * deserialization its initializers run again, resetting result to "0" and currTime to 0.
 */
public class AddressInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = -7624928845543428320L;
	public String largeCustomer;
	public String ip;
	public 	String tcpIp;

	public static final String IMGURL = "img_url";
	public static final String IMGURL2 = "img_url2";
	public static final String FILENAME = "file_name";
	public static final String CUSTOMERFLAG = "customer_flag";
	public static final String IP = "ip";
	public static final String TCPIP = "tcp_ip";
	public static final String IPTEST = "ip_test";
	public static final String TCPIPTEST = "tcp_ip_test";
	public static final String HOTLINE = "Hot_line";
	public static final String BUSINESS = "BUSINESS";
	public static final String MESSAGES = "MESSAGES";
	public static final String NOTICE = "NOTICE";
	public static final String MI_AI_URL = "miAiUrl";
	public static final String REMOTE_CTRL = "remoteCtrl";


	public String fileName;
	/**
	 * Marked deprecated, yet still printed by toString.
	 */
	@Deprecated
	public String imgUrl;
	@Deprecated
	public String imgUrl2;
	public String hotLine;

	public String business;

	public String messages;

	public String notice;

	public String miAiUrl;

	public String remoteCtrl;
	
	/**
	 * Prints only the first seven fields. business, messages, notice, miAiUrl and remoteCtrl are
	 * left out of the output.
	 */
	@Override
	public String toString() {
		return "AddressInfo [largeCustomer=" + largeCustomer + ", ip=" + ip
				+ ", tcpIp=" + tcpIp + ", fileName=" + fileName + ", imgUrl="
				+ imgUrl + ", imgUrl2=" + imgUrl2 + ", hotLine=" + hotLine
				+ "]";
	}

}
