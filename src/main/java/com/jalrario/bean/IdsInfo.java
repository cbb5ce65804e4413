/*
 * Public strings for one entry: a name, an address, a car type and three pairs of phone number and
 * name.
 */
package com.jalrario.bean;

public class IdsInfo {

	public String id;
	public String idc;
	public String name;
	public String phoneNumber1;
	public String phoneName1;
	public String phoneNumber2;
	public String phoneName2;
	public String phoneNumber3;
	public String phoneName3;
	public String address;
	public String carType;

}
