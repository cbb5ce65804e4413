/*
 * Pairs public String fields describing an account and its car with constants holding the key
 * string for each field.
 */
package com.jalrario.bean;

/**
 * 注册信息
 */
public class RegisterInfo {

	/**
	 * The key is the constant's value, not its name. SN is paired with the field sn, but its key
	 * is "account", and LATEST_MT is paired with LatestMT, but its key is "latest_mt".
	 */
	public static final String SN = "account";
	public static final String PWD = "pwd";
	public static final String IDC = "idc";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String PHONE = "phone";
	public static final String CARTYPEID = "car_typeid";
	public static final String CARTYPE = "car_type";
	public static final String CARMODELID = "car_modelid";
	public static final String CARMODEL = "car_model";
	public static final String CARNUM = "car_num";
	public static final String LATEST_MT = "latest_mt";

	public String sn;
	public String pwd;
	public String idc;
	public String province;
	public String city;
	public String phone;
	public String carTypeID;
	public String carType;
	public String carModelID;
	public String carModel;
	public String carNum;
	public String LatestMT;
}
