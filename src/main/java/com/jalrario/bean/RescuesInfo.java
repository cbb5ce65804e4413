/*
 * Holds a double Amount, an int DrivingTime and a String GetRescues, each public and also behind
 * an accessor.
 */
package com.jalrario.bean;

public class RescuesInfo {
	public double Amount;
	public int DrivingTime;
	public String GetRescues;
	public double getAmount() {
		return Amount;
	}
	public int getDrivingTime() {
		return DrivingTime;
	}
	/**
	 * The getter is called getGetRescues because the field name itself begins with Get.
	 */
	public String getGetRescues() {
		return GetRescues;
	}
	public void setAmount(double amount) {
		Amount = amount;
	}
	public void setDrivingTime(int drivingTime) {
		DrivingTime = drivingTime;
	}
	public void setGetRescues(String getRescues) {
		GetRescues = getRescues;
	}
	
}
