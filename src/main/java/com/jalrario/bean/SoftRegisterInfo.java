/*
 * Serializable registration profile: the string constants are key names for individual profile
 * values, and the public fields carry user, IDS, 4s service, region and contact details. The three
 * lookup methods scan a list in order and return the first match, or null when the list is null or
 * nothing matches.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public class SoftRegisterInfo implements Serializable {

	private static final long serialVersionUID = -7624928845543333320L;

	// 应用key值
	public static final String USER_ID = "UserID";// 4s用户ID

	public static final String USER_ACCOUNT = "UserAccount";// 4s用户账号

	public static final String IDS_ID = "IDSID";// IDS预约安装ID
	public static final String IDS_NAME = "IdsName";// IDS预约安装名称
	public static final String MOBILE_PHONE = "MobilePhone";// IDS服务电话

	public static final String PROVINCE = "ProvinceData";// 服务省份
	public static final String CITY = "City";// 服务城市
	
	public static final String PLATFORM_FLAG = "platformFlag";// 软件更新通道
	public static final String CUSTOMER_FLAG = "customerFlag";// 软件更新通道

	public static final String SEVICE_TEL = "SeviceTel";// 4s服务电话
	public static final String SERVICE_NAME = "SeviceName";// 4s电话名

	public static final String CTRL_PWD = "ctrlPwd";// 音控密码
	public static final String SERVICE_TELEPHONE = "SERVICCE_TELEPHONE";
	public static final String USER_BIRTHDAY = "birthday";
	
	public static final String INVITED_CODE = "invitedCode";
	public static final String SERVICETEL4S = "4sServiceTel";// 4s电话
	public static final String SEX = "Sex";// 性别
	public static final String CURRENT_TIME = "currentTime";// 时间 

	public String UserID;
	public String UserAccount;
	public String UserName;
	public String Sex;
	public String IDSID;
	public String IdsName;
	public String MobilePhone;
	public String SeviceName;
	public String SeviceTel;
	public String ServiceTelephone;
	public String Pwd;
	public long modifiedTime;// 非4s服务命令时间
	public String birthday;
	public String currentTime;
	public String imgUrl;
	public String imgUrl2;
	public String mallUrl;
	public String invitedCode;
	public String appMenuConfig;
	public String serviceTel4s;
	public String platformFlag;
	public String customerFlag;
	
	public int isBoundIDS;// 是否绑定过IDS标记
	public List<RegisterInfo> registerInfos;
	public List<UserInfo> userInfos;

	
	public String Province;
	public String ProvinceID;
	public String City;
	public String CityID;
	
	/**
	 * rescueTele and rescuetele are separate fields differing only by case; each holds its own
	 * value.
	 */
	public String rescueTele;
	public String rescuetele;
	public String quickTelePhone;
	public String idsTelName;
	public String callCenterName;
	public String serviceTele;

	public String _3RescueTele;
	public String _3name;
	public String callcenterPhone;
	public String companyName;
	
	public String address;
	
	/**
	 * Returns null for a null list; calls equals on each element's idc, so every element needs a
	 * non-null idc, while a null argument just matches nothing. Only the first match is returned,
	 * so later duplicates are never reached.
	 */
	public RegisterInfo getRegisterInfoByIDC(String idc) {
		if (null == registerInfos) {
			return null;
		}
		for (RegisterInfo registerInfo : registerInfos) {
			if (registerInfo.idc.equals(idc)) {
				return registerInfo;
			}
		}
		return null;
	}

	/**
	 * Same first-match scan as getRegisterInfoByIDC, over userInfos.
	 */
	public UserInfo getUserInfoByIDC(String idc) {
		if (null == userInfos) {
			return null;
		}
		for (UserInfo userInfo : userInfos) {
			if (userInfo.idc.equals(idc)) {
				return userInfo;
			}
		}
		return null;
	}
	
	/**
	 * Matches the argument against each UserInfo's account field, not its idc; first match wins
	 * and a null list gives null.
	 */
	public UserInfo getUserInfoBySn(String account) {
		if (null == userInfos) {
			return null;
		}
		for (UserInfo userInfo : userInfos) {
			if (userInfo.account.equals(account)) {
				return userInfo;
			}
		}
		return null;
	}

}
