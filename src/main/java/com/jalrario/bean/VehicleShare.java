/*
 * Describes one vehicle-sharing entry: the owner, the vehicle with its model and series, the share
 * code, the start, end, creation and cancel times, the per-minute, per-mileage and penalty prices,
 * and the enable, personal and state values. Each field has one getter and one setter that read or
 * assign it directly, with no checks or conversion. Times appear twice, as the plain fields and as
 * separate str-prefixed strings. Neither form is computed from the other, so both must be filled
 * wherever both are read.
 */
package com.jalrario.bean;

/**
 * 
 * @Description: 车辆分享
 * VehicleShare
 */
public class VehicleShare extends Base {
	private String CancelTime;										//取消时间
	private String CarOwnerId;										//车主主数
	private String CarOwnerName;									//车主姓名
	private String Code;											//分享编码
	private String CreatedTime;										//创建时间
	private String EndTime;											//结束时间
	private String Id;												//ID
	/**
	 * IsEnable, IsPersonal and State are ints that start at 0 until a setter assigns them.
	 */
	private int IsEnable;                                           //是否启用
	private int IsPersonal;                                       //是否个人
	/**
	 * Prices are kept as text, so any arithmetic must parse them first, and a non-numeric string
	 * fails only at that point.
	 */
	private String MileagePrice;                                  //里程价格
	private String MinutePrice;                                    //时间价格
	private String ModelCode;                                     //车型编码
	private String ModelName;                                     //车型名称
	private String PenaltyPrice;                                  //罚款价格
	private String PlateNumber;                                   //车牌号
	private String SN;                                             //SN
	private String SerialCode;                                    //车系编码
	private String SerialName;                                   // 车系名称
	private String StartTime;                                     //共享开始时间
	private int State;                                             //状态
	private String VehicleId;                                         //车辆ID
	/**
	 * Separate from CreatedTime, EndTime and StartTime; nothing in this class copies or formats
	 * between a str field and its plain counterpart.
	 */
	private String strCreatedTime;
	private String strEndTime;
	private String strStartTime;
	private String CarOwnerTel;
	private String CompanyId ;
	public String getCancelTime() {
		return CancelTime;
	}

	public String getCarOwnerId() {
		return CarOwnerId;
	}

	public String getCarOwnerName() {
		return CarOwnerName;
	}

	public String getCarOwnerTel() {
		return CarOwnerTel;
	}

	public String getCode() {
		return Code;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	/**
	 * Named getID but reads the Id field, so code looking for a getId method will not find it.
	 */
	public String getID() {
		return Id;
	}

	public int getIsEnable() {
		return IsEnable;
	}

	public int getIsPersonal() {
		return IsPersonal;
	}

	public String getMileagePrice() {
		return MileagePrice;
	}

	public String getMinutePrice() {
		return MinutePrice;
	}

	public String getModelCode() {
		return ModelCode;
	}

	public String getModelName() {
		return ModelName;
	}

	public String getPenaltyPrice() {
		return PenaltyPrice;
	}

	public String getPlateNumber() {
		return PlateNumber;
	}

	public String getSN() {
		return SN;
	}

	public String getSerialCode() {
		return SerialCode;
	}

	public String getSerialName() {
		return SerialName;
	}

	public String getStartTime() {
		return StartTime;
	}

	public int getState() {
		return State;
	}

	public String getStrCreatedTime() {
		return strCreatedTime;
	}

	public String getStrEndTime() {
		return strEndTime;
	}

	public String getStrStartTime() {
		return strStartTime;
	}

	public String getVehicleId() {
		return VehicleId;
	}

	public void setCancelTime(String cancelTime) {
		CancelTime = cancelTime;
	}

	public void setCarOwnerId(String carOwnerId) {
		CarOwnerId = carOwnerId;
	}

	public void setCarOwnerName(String carOwnerName) {
		CarOwnerName = carOwnerName;
	}

	public void setCarOwnerTel(String carOwnerTel) {
		CarOwnerTel = carOwnerTel;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/**
	 * Pairs with getID and writes the Id field; there is no separate ID field.
	 */
	public void setID(String id) {
		Id = id;
	}

	public void setIsEnable(int isEnable) {
		IsEnable = isEnable;
	}

	public void setIsPersonal(int isPersonal) {
		IsPersonal = isPersonal;
	}

	public void setMileagePrice(String mileagePrice) {
		MileagePrice = mileagePrice;
	}

	public void setMinutePrice(String minutePrice) {
		MinutePrice = minutePrice;
	}

	public void setModelCode(String modelCode) {
		ModelCode = modelCode;
	}

	public void setModelName(String modelName) {
		ModelName = modelName;
	}

	public void setPenaltyPrice(String penaltyPrice) {
		PenaltyPrice = penaltyPrice;
	}

	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}

	/**
	 * The parameter is spelled sN, so the assignment targets the SN field without needing this.
	 */
	public void setSN(String sN) {
		SN = sN;
	}

	public void setSerialCode(String serialCode) {
		SerialCode = serialCode;
	}

	public void setSerialName(String serialName) {
		SerialName = serialName;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setState(int state) {
		State = state;
	}

	/**
	 * Stored as given; setting strCreatedTime leaves CreatedTime unchanged, and the end and start
	 * pairs behave the same way.
	 */
	public void setStrCreatedTime(String strCreatedTime) {
		this.strCreatedTime = strCreatedTime;
	}

	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}

	public void setStrStartTime(String strStartTime) {
		this.strStartTime = strStartTime;
	}

	public void setVehicleId(String vehicleId) {
		VehicleId = vehicleId;
	}
	
}
