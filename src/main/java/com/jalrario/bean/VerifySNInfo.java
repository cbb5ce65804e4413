/*
 * Holds a set of string fields (sn, pwd, haredWare_Number, pas, largeCustomers, mac, flag) as one
 * bean that extends BaseInfo and is Serializable. Every field except flag is public and can also
 * be reached through a getter and setter.
 */
package com.jalrario.bean;

import java.io.Serializable;

/**
 * 验证信息
 *
 */
public class VerifySNInfo extends BaseInfo implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps older serialized copies readable for as long as the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = -7624928845543428320L;

	public String sn;

	public String pwd;

	/**
	 * Starts as an empty string rather than null, so getProductm returns "" until setProductm is
	 * called.
	 */
	public String haredWare_Number = "";

	public String pas;
	public String largeCustomers;
	public String mac;

	/**
	 * Unlike the other fields, flag is private, so it can only be reached through getFlag and
	 * setFlag.
	 */
	private String flag;
	public String getFlag()
	{
		return flag;
	}

	public String getLargeCustomers()
	{
		return largeCustomers;
	}

	public String getMac()
	{
		return mac;
	}

	public String getPas()
	{
		return pas;
	}

	/**
	 * The "productm" accessor pair reads and writes haredWare_Number, and toString uses the same
	 * label.
	 */
	public String getProductm()
	{
		return haredWare_Number;
	}

	public String getPwd()
	{
		return pwd;
	}

	public String getSn()
	{
		return sn;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setLargeCustomers(String largeCustomers)
	{
		this.largeCustomers = largeCustomers;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setPas(String pas)
	{
		this.pas = pas;
	}

	public void setProductm(String haredWare_Number)
	{
		this.haredWare_Number = haredWare_Number;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	/**
	 * The output is labelled VerifySNData and leaves out flag.
	 */
	@Override
	public String toString()
	{
		return "VerifySNData [sn=" + sn + ", pwd=" + pwd + ", productm="
				+ haredWare_Number + ", pas=" + pas + ", largeCustomers="
				+ largeCustomers + ", mac=" + mac + "]";
	}

}
