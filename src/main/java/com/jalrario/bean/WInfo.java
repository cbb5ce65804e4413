/*
 * Public-field bean for one record carrying ids, account, title, detail, timestamp, type, source,
 * flag, date and mac.
 */
package com.jalrario.bean;

public class WInfo {

	public String idc;
	public long id;
	public String tid;
	public String account;
	public String title;
	public String detail;
	public long timestamp;
	public int typeID;
	public String typeName;
	public int srcID;
	public int flag;
	public String date;
	public String mac;

	/**
	 * String key names exist for only some fields; idc, id, account and mac have none.
	 */
	public static final String SRC_ID = "src_id";
	public static final String TYPE_ID = "type_id";
	public static final String TID = "tid";
	public static final String TIMESTAMP = "timestamp";
	public static final String FLAG = "flag";
	public static final String DATE = "date";
	public static final String TYPE_NAME = "type_name";
	public static final String TITLE = "title";
	public static final String DETAIL = "detail";

}
