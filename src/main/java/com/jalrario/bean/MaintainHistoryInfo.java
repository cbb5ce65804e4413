/*
 * One maintenance record kept as public strings, with the current, previous and next care time and
 * mileage side by side.
 */
package com.jalrario.bean;

public class MaintainHistoryInfo {

	public String ID;
	public String IDC;
	public String Type;
	public String MonthOrMileage;
	public String CareTime;	
	public String CareMileage;
	public String PrevCareTime;
	public String PrevCareMileage;
	public String NextCareTime;
	public String NextCareMileage;
	public String Status;
	public String CrashTime;
	public String ProductId;
}
