/*
 * Holds a backTime and an sn string in public fields, nothing more.
 */
package com.jalrario.bean;

public class OrderTimeInfo {
	public String backTime;
	public String sn;
}
