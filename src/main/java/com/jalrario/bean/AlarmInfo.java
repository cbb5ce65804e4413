/*
 * One alarm record held in public fields. String constants spell out each field's name, for
 * example FLAG for flag.
 */
package com.jalrario.bean;

/**
 * 报警信息
 */
public class AlarmInfo {

	public int flag; //是否已经读过  0 未读    1 已读

	/**
	 * A long id. This class extends nothing, so it is unrelated to Base's int id.
	 */
	public long id;
	public int type_id;//報警類別ID
	public String type_name;//報警類別名稱
	public String content;//内容
	public String recordid;//記錄ID
	public String value2;
	public String idc;
	public String receivetime;//接收时间

	/**
	 * Each constant's text equals the matching field name. There is none for id.
	 */
	public static final String VALUE2 = "value2";
	public static final String IDC = "idc";
	public static final String RECORDID = "recordid";
	public static final String CONTENT = "content";
	public static final String FLAG = "flag";
	public static final String TYPE_NAME = "type_name";
	public static final String TYPE_ID = "type_id";
	public static final String RECEIVETIME = "receivetime";

}
