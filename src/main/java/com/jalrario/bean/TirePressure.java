/*
 * Carries one tire snapshot for a user identified by crmId: a temperature, a pressure and a status
 * message for each of the four wheels. Every value is a String, so units, ranges and number
 * parsing are left to the code that fills or reads it. Each field is set and read on its own
 * through a matching getter and setter.
 */
package com.jalrario.bean;

public class TirePressure extends Base {

	private String leftFrontTemp;// 左前轮温度
	private String rightFrontTemp;// 右前轮温度
	private String leftRearTemp;// 左后轮温度
	private String rightRearTemp;// 右后轮温度
	private String leftFrontPa;// 左前轮压
	private String rightFrontPa;// 右前轮压
	private String leftRearPa;// 左后轮胎压
	private String rightRearPa;// 右后轮胎压
	/**
	 * Status text for each wheel; nothing here derives it from that wheel's temperature or
	 * pressure, so all three values must be set separately.
	 */
	private String leftFrontMsg;// 左前胎压状态
	private String rightFrontMsg;// 右前胎压状态
	private String leftRearMsg;// 左后胎压状态
	private String rightRearMsg;// 右后胎压状态
	/**
	 * A single user key for the whole snapshot, shared by all four wheels rather than stored per
	 * wheel.
	 */
	private String crmId;// 用户主数

	public String getCrmId() {
		return crmId;
	}

	public String getLeftFrontMsg() {
		return leftFrontMsg;
	}

	public String getLeftFrontPa() {
		return leftFrontPa;
	}

	public String getLeftFrontTemp() {
		return leftFrontTemp;
	}

	public String getLeftRearMsg() {
		return leftRearMsg;
	}

	public String getLeftRearPa() {
		return leftRearPa;
	}

	public String getLeftRearTemp() {
		return leftRearTemp;
	}

	public String getRightFrontMsg() {
		return rightFrontMsg;
	}

	public String getRightFrontPa() {
		return rightFrontPa;
	}

	public String getRightFrontTemp() {
		return rightFrontTemp;
	}

	public String getRightRearMsg() {
		return rightRearMsg;
	}

	public String getRightRearPa() {
		return rightRearPa;
	}

	public String getRightRearTemp() {
		return rightRearTemp;
	}

	public void setCrmId(String crmId) {
		this.crmId = crmId;
	}

	public void setLeftFrontMsg(String leftFrontMsg) {
		this.leftFrontMsg = leftFrontMsg;
	}

	public void setLeftFrontPa(String leftFrontPa) {
		this.leftFrontPa = leftFrontPa;
	}

	public void setLeftFrontTemp(String leftFrontTemp) {
		this.leftFrontTemp = leftFrontTemp;
	}

	public void setLeftRearMsg(String leftRearMsg) {
		this.leftRearMsg = leftRearMsg;
	}

	public void setLeftRearPa(String leftRearPa) {
		this.leftRearPa = leftRearPa;
	}

	public void setLeftRearTemp(String leftRearTemp) {
		this.leftRearTemp = leftRearTemp;
	}

	public void setRightFrontMsg(String rightFrontMsg) {
		this.rightFrontMsg = rightFrontMsg;
	}

	public void setRightFrontPa(String rightFrontPa) {
		this.rightFrontPa = rightFrontPa;
	}

	public void setRightFrontTemp(String rightFrontTemp) {
		this.rightFrontTemp = rightFrontTemp;
	}

	public void setRightRearMsg(String rightRearMsg) {
		this.rightRearMsg = rightRearMsg;
	}

	public void setRightRearPa(String rightRearPa) {
		this.rightRearPa = rightRearPa;
	}

	public void setRightRearTemp(String rightRearTemp) {
		this.rightRearTemp = rightRearTemp;
	}

}
