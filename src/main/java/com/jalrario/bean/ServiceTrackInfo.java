/*
 * Serializable record of one service order: people, times, contact phones, money and plate number
 * as strings, plus a list of ServiceTrackInfoItem entries.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceTrackInfo implements Serializable{

	/**
	 * A fixed value means changes to the field list do not by themselves change the serial version
	 * check.
	 */
	private static final long serialVersionUID = -1861038383129262973L;
	public String serviceid;
	public String serviceType;
	public String startTime;
	public String serviceStateID;
	public String serviceState;
	public String createYYPerson;
	public String createYYTime;
	public String dealPerson;
	public String dealTime;
	public String yuyueTime;
	public String backTime;
	public String jonnumber;
	public String remark;
	public String money;
	public String ZJName;
	public String ZJPhone;
	public String serviceName;
	public String servicePhone;
	public String idsName;
	public String PlateNumber;
	
	/**
	 * Starts as an empty list rather than null, so callers can add to it or iterate it without a
	 * null check.
	 */
	public ArrayList<ServiceTrackInfoItem> infoList = new ArrayList<ServiceTrackInfoItem>();

	@Override
	public String toString() {
		// Prints every field except serviceid; infoList is rendered by the list's toString, which
		// calls each item's toString.
		return "ServiceTrackInfo [serviceType=" + serviceType + ", startTime="
				+ startTime + ", serviceStateID=" + serviceStateID
				+ ", serviceState=" + serviceState + ", createYYPerson="
				+ createYYPerson + ", createYYTime=" + createYYTime
				+ ", dealPerson=" + dealPerson + ", dealTime=" + dealTime
				+ ", yuyueTime=" + yuyueTime + ", backTime=" + backTime
				+ ", jonnumber=" + jonnumber + ", remark=" + remark
				+ ", money=" + money + ", ZJName=" + ZJName + ", ZJPhone="
				+ ZJPhone + ", serviceName=" + serviceName + ", servicePhone="
				+ servicePhone + ", idsName=" + idsName + ", PlateNumber="
				+ PlateNumber + ", infoList=" + infoList + "]";
	}
	
	
}
