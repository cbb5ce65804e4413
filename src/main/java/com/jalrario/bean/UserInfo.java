/*
 * Gathers what is known about one user and their vehicle: account and password, car series, model
 * and engine, service-point and contact phones, maintenance and insurance dates, device details,
 * feature flags and live readings. The string constants are key names kept apart from the fields,
 * and most fields are public and written directly. equals treats two objects as the same user by
 * account text alone. toString builds a one-line summary of 28 chosen fields and passes the two
 * long timestamps to DateUtils.format.
 */
package com.jalrario.bean;

import com.jalrario.util.DateUtils;

import java.util.List;

public class UserInfo extends Base {

	/**
	 * Has effect only if the class is serializable through Base; in that case, changing it makes
	 * copies stored with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -426406809243214069L;
	/**
	 * Key names as plain strings. A key's text does not always match the similar field:
	 * NEXT_MT_TIME is "next_mt_time" while the field is nextMtime, and SIM_NUM is "SIM_NUM" while
	 * the field is SimNum. Use the constant rather than building a key from a field name.
	 */
	public static final String CAR_SERIAL_URL ="CarSerialUrl";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
    public static final String APPMENUCONFIG = "APPMENUCONFIG";
	public static final String ACTIVE = "active";
	public static final String DEV_ID = "dev_id";
	public static final String SIM_NUM = "SIM_NUM";
	public static final String SERIALNUM = "serialnum";
	public static final String DATE = "date";
	public static final String MAC = "mac";
	public static final String IDC = "idc";
	public static final String NAME = "name";
	public static final String LOGIN_TIME = "login_time";
	public static final String WXZ_ID = "wxzID";
	public static final String WXZ_NAME = "wxzName";
	public static final String WXZ_ADDRESS = "wxzAddress";
	public static final String ZJ_NAME = "ZJName";
	public static final String ZJ_TEL = "ZJtel";
	public static final String VSRCID = "vsrcid";
	public static final String ISRCID = "isrcid";
	public static final String HSRCID = "hsrcid";
	public static final String CAR_SERIAL_ID = "CarSerialID";
	public static final String CarSerial_Name = "CarSerial_Name";
	public static final String CAR_MODEL_ID = "CarsModelID";
	public static final String CarModel_Name = "CarModel_Name";
	public static final String CAR_TYPE = "car_type";
	public static final String CAR_NUM = "car_num";
	public static final String CAR_MODEL = "car_model";
	public static final String LATEST_MT = "latest_mt";
	public static final String NEXT_MT_TIME = "next_mt_time";
	public static final String NEXT_MT_MILE = "next_mt_mile";
	public static final String MILEAGE = "mileage";
	public static final String RESCUE_TELE = "rescueTele";
	public static final String SERVICE_TELE = "serviceTele";
	public static final String CONPHONE = "conPhone";
	public static final String CALL_CENTER_NAME = "callCenterName";
	public static final String REGTIME = "regTime";
	public static final String ISAUDIO = "isAudio";
	public static final String IS_GPS = "isGps";
	public static final String IS_STATE_WARNING = "isStateWarning";
	public static final String DEVMODENAME = "devModeName";
	public static final String ISNEWCAR = "isNewCar";
	public static final String MODIFIEDTIME = "modifiedTime";
	public static final String SUPPORTCC = "supportcc";
	public static final String SUPPORTV = "supportv";
	public static final String REMOTE_CONTROL_CONFIG = "remote_control_config";
	public static final String IS_ROMOTE_START_CAR = "isRomoteStartCar";
	public static final String IS_TTS = "isTTS";
	public static final String IS_CAR_STATE_READ = "isCarStateRead";
	public static final String DEVMODECODE = "devModeCode";
	public static final String DEVMODEFLAG = "devModeFlag";
	public static final String AUDIO_OPEN = "audio_open";
	public static final String LASTMAINTAINTIME = "lastMaintainTime";
	public static final String LASTMAINTAINMILEAGE = "lastMaintainMileage";
	public static final String LASTINSURETIME = "lastInsureTime";
	public static final String CAR_ENGINE_ID = "carEngineID";
	public static final String CAR_ENGINE_CODE = "carEngineCode";
	public static final String CAR_ENGINE_NAME = "carEngineName";
	public static final String CAR_CLASS = "carClass";
	public static final String GENDER = "gender";
	public static final String IS_REMOTE_FIND_CAR = "isRemoteFindCar";
	public static final String ORDERTIME = "ordertime";
	public static final String DEVICE_WARNING = "DeviceWarning";
	public static final String FSOLUTION = "fSolution";
	public static final String MSOLUTION = "mSolution";
	public static final String REMOTE_BUTTON_CONTROL_CONFIG = "remote_button_control_config";
	public static final String KEY_PWD = "ctrlKeyPwd";
	public static final String CTRL_PWD = "CTRL_PWD";
	public static final String Annual_Survey = "Annual_Survey";
	public static final String Next_Effect_Annual_SurveyDays = "Next_Effect_Annual_SurveyDays";
	public static final String Next_Effect_Insurance_Days = "Next_Effect_Insurance_Days";
	public static final String TOOL_TIP = "ToolTip";
	public static final String MT_NAME = "mt_name";
	public static final String MT_TIME = "mt_time";
	public static final String MT_MILE = "mt_mile";
	public static final String MT_STATUS = "mt_status";
	public static final String MT_TYPE = "mt_type";

	/**
	 * DIV_VIN and DIV_ENGINE spell exactly the VIN and engineNo field names, while DIV_VIN_CODE is
	 * "caryearcode" for the VIN_CODE field.
	 */
	public static final String DIV_VIN = "VIN";
	public static final String DIV_ENGINE = "engineNo";
	public static final String CUSTOMERFLAG = "customer_flag";
	
	/**
	 * FORM_ORDER is "FORM_ORDER" while the field is FormOrder; FORM is "form", which matches the
	 * form field.
	 */
	public static final String FORM_ORDER = "FORM_ORDER";
	public static final String FORM = "form";

	public static final String HAS_MAITAIN = "has_maitain";

	/**
	 * Keys for the four live readings. Their fields realdataTemp, realdataRpm and realdataMil are
	 * int, but realdataVol is float, so only voltage keeps fractions.
	 */
	public static final String REALDATATEMP = "realdata_temp";
	public static final String REALDATARPM = "realdata_rpm";
	public static final String REALDATAVOL = "realdata_vol";
	public static final String REALDATAMIL = "realdata_mil";
	
	public static final String DIV_VIN_CODE = "caryearcode";
	
	public int active;
	/**
	 * Starts at 1, unlike the other int flags, which start at 0. A new instance therefore has
	 * audio_open at 1 while isAudio is 0.
	 */
	public int audio_open = 1;
	public String login_time;
	public String wxzID;
	public String wxzName;
	public String wxzAddress;
	public String callCenterName; // 呼叫中心

	public String zjName;
	public String zjTel;
	public String serviceTele;
	public String rescueTele;
	public String conPhone;
	public String VIN;//车辆识别码
	public String engineNo;
	public int has_mt;// 是否购买了保养服务
	/**
	 * 客户标签
	 */
	public String large_customers;
	/**
	 * 维保单
	 */
	public String FormOrder;
	public String form;
	
    public int isSupportNewMileage = 0;// 默认无油耗、里程系数
    /**
     * 车辆最新保养信息
     */
	public String latest_mt;
	public String nextMtime;
	public String nextMtMile;
	public String mt_name;
	public String mt_time;
	public String mt_mile;
	public String mtStatus;
	public String mtType;

	/**
	 * 车辆系列名称ID
	 */
	public String CarSerialID;

	/**
	 * 车辆系列名称
	 */
	public String CarSerialName;

	/**
	 * 车辆型号ID
	 */
	public String CarsModelID;

	/**
	 * 车辆型号名称
	 */
	public String CarModelName;

	/**
	 * 车辆系列地址
	 */
	public String CarSerialUrl;
	public String carType;
	public String carNum;
	public String carModel;
	
	public String lastMaintainTime;
	public String lastMaintainMileage;
	public String lastInsureTime;
	
	/**
	 * These four int flags stay 0 until assigned, and no code in this class reads any of them.
	 */
	public int isCarStateRead;
	
	public int isRomoteStartCar;
	
	public int isRemoteFindCar;
	
	public int isTTS;
	
	public String carEngineID;
	public String carEngineCode;
	public String carEngineName;
	public int carClass;
	
	public String remoteControlConfig;
	
	public String supportcc;
	
	public String supportv;
	
	public String remoteButtonControlConfig;
	
	public String ctrlKeyPwd;
	public String ctrlPwd;
	
	public String AnnualSurvey;
	public String NextEffectInsuranceDays;
	public String NextEffectAnnualSurveyDays;
	public String ToolTip;
	
	public String VIN_CODE;
	
	public String devModeName;//设备名称
	public String devModeCode;//设备编号
	public String devModeFlag;//设备状态
	
	public String date;
	/**
	 * A long that toString passes to DateUtils.format, in the same way as modifiedTime.
	 */
	public long regTime;
	public String idc;
	public long vsrcid;
	public long isrcid;
	public long hsrcid;
	public long mSolution;
	public long fSolution;
	
	public String account;
	public String password;
	public String name;
	public String mac;
	public String gender;
	public String serialNum;
	public String mileage;
	public String orderTime;
	public String callbackData;
    public String appMenuConfig;
	public int isAudio;//是否录音
	public int isGps;
	
	public int isStateWarning;
	
	public int isNewCar;
	public long modifiedTime;
	public String ID;
	
	public int realdataTemp;
	public float realdataVol;
    public int realdataRpm;
    public int realdataMil;
    
    public long DeviceWarning;
    
    public String SimNum;
    
    /**
     * Not initialized, so it is null until assigned; callers must check it before iterating.
     */
    public List <MainFormOrder> mainFormOrderList;

	/** 按账号判断是否为同一用户 */
	@Override
	public boolean equals(Object o) {
		// Equality uses account alone. Anything that is not a UserInfo, or a user whose account
		// is unset, compares unequal unless it is the same instance.
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserInfo) || account == null) {
			return false;
		}
		// String.equals compares exact text, so the accounts "Abc" and "abc" count as different
		// users.
		return account.equals(((UserInfo) o).account);
	}

	@Override
	public String toString() {
		// Arguments follow the 28 placeholders in order, so adding a field means adding a label
		// and an argument at the same position. The label lastUse prints the date field. The
		// upper-case %S prints lastInsureTime in capitals, so "ab12" becomes "AB12". Null fields
		// print as null, or as NULL under %S.
		return String
				.format("account=%s, mac=%s, idc=%s, lastUse=%s, carType=%s, carNum=%s, carModel=%s, active=%s, latest_mt=%s, mileage=%s, wxzID=%s, wxzName=%s, conPhone=%s, wxzAddress=%s,"
						+ "zjName=%s,zjTel=%s,regTime=%s, isAudio=%s, devModeName=%s, devModeFlag=%s, modifiedTime=%s, isNewCar=%s, name=%s, lastMaintainTime=%s, lastMaintainMileage=%s,"
						+ " lastInsureTime=%S, gender=%s, ID=%s",
						account, mac, idc, date, carType, carNum, carModel,
						active, latest_mt, mileage, wxzID, wxzName, conPhone, wxzAddress, zjName,
						zjTel, DateUtils.format(regTime), isAudio, devModeName,
						devModeFlag, DateUtils.format(modifiedTime), isNewCar, name,
						lastMaintainTime, lastMaintainMileage, lastInsureTime,
						gender, ID);
	}

	
}
