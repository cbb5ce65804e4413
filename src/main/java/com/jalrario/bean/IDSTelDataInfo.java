/*
 * Public string fields for one site, with its contact names and phone numbers.
 */
package com.jalrario.bean;

public class IDSTelDataInfo {

	public String id;
	public String name;
	public String admin;// 管理员
	public String sn;
	public String address;
	public String rescueTele;// 紧急救援电话

	public String servicePersonID;//服务人员ID
	public String serviceName;
	public String servicePersonTele;//服务人员电话
	public String callCenterName;
	public String serviceTele;//售后电话
	
	public String ZJName;//事故专家名字
	public String ZJtel;//事故专家电话
	/**
	 * The leading underscore is there because a Java identifier cannot begin with a digit.
	 */
	public String _3name;
	public String _3RescueTele;
}
