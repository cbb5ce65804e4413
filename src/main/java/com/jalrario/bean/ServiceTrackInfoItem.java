/*
 * Adds three identifier strings to BaseInfo, and toString prints only these three, not inherited
 * fields.
 */
package com.jalrario.bean;

public class ServiceTrackInfoItem extends BaseInfo {

	public String infomationType;
	public String infomationID;
	public String serviceTypeID;

	@Override
	public String toString() {
		return "ServiceTrackInfoItem [infomationType=" + infomationType
				+ ", infomationID=" + infomationID + ", serviceTypeID="
				+ serviceTypeID + "]";
	}

}
