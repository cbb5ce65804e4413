/*
 * Serializable rating entry: a remark, a time, and four scores for price, attitude, environment
 * and quality, all held as Strings.
 */
package com.jalrario.bean;

import java.io.Serializable;

/**
 * 用于评价实体类
 *
 */
@SuppressWarnings("serial")
public class ScoreData implements Serializable{
	/**
	 * remark is the only field in lower case, so only its setter needs this. The others assign the
	 * capitalised field directly, since the parameter name differs in case.
	 */
	public String remark;
	public String Time;
	public String Price;
	public String Attitude;
	public String Environmental;
	public String QoSs;
	public String getAttitude() {
		return Attitude;
	}
	public String getEnvironmental() {
		return Environmental;
	}
	public String getPrice() {
		return Price;
	}
	public String getQoSs() {
		return QoSs;
	}
	public String getRemark() {
		return remark;
	}
	public String getTime() {
		return Time;
	}
	public void setAttitude(String attitude) {
		Attitude = attitude;
	}
	public void setEnvironmental(String environmental) {
		Environmental = environmental;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public void setQoSs(String qoSs) {
		QoSs = qoSs;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTime(String time) {
		Time = time;
	}
	
}
