/*
 * Position reply held as public strings; longitude and latitude need parsing before any numeric
 * use.
 */
package com.jalrario.bean;

public class GpsResult {
	public String status;
	public String message;
	public String time;
	public String Longitude;
	public String Latitude;
	public String address;

}
