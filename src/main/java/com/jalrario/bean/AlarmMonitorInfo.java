/*
 * Adds public idc, monitor and threshold fields to BaseInfo's response fields.
 */
package com.jalrario.bean;

/**
 * 报警监控总开关
 */

public class AlarmMonitorInfo extends BaseInfo {

	public String idc;
	public int monitor;
	public int threshold;

}
