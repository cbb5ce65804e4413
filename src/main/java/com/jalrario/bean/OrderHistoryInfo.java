/*
 * Holds one history record as seven public String fields, times included, with no accessors.
 */
package com.jalrario.bean;

public class OrderHistoryInfo {
	public String OrderTime;
	public String DealTime;
	public String OperateName;
	public String OrderType;
	// 预约结果
	public String DealStatus;
	public String CarBackTime;
	public String BackTime;
}
