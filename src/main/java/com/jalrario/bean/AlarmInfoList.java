/*
 * Alarm list response; the alarm list starts empty rather than null.
 */
package com.jalrario.bean;

import java.util.ArrayList;

/**
 * 报警信息集合
 */
public class AlarmInfoList extends BaseInfo {

	public ArrayList<AlarmInfo> alarm = new ArrayList<AlarmInfo>();

}
