/*
 * Value object for one service-history entry, and CarCalendarInfo carries a list of these. Every
 * field is a String, so cost, mileage and times are neither validated nor converted here, and a
 * caller that sums amounts or compares mileage must parse them first. Each field stays null until
 * its setter is called.
 */
package com.jalrario.bean.carcalendar;

import com.jalrario.bean.Base;

import java.util.List;

/**
 * 车历史维修保养
 */
public class CarCalendar extends Base {

	private static final long serialVersionUID = -18830383898992973L;
	/**
	 * 费用
	 */
	private String Amount;
	/**
	 * 描述
	 */
	private String Content;
	/**
	 * 创建时间
	 */
	private String CreateTime;
	private String ID;
	/**
	 * 里程数
	 */
	private String Mileage;
	private String ProductID;
	/**
	 * 时间
	 */
	private String Time;

	public String getAmount() {
		return Amount;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getID() {
		return ID;
	}

	public String getMileage() {
		return Mileage;
	}

	public String getProductID() {
		return ProductID;
	}

	public String getTime() {
		return Time;
	}

	/**
	 * Yields null rather than a list; the entry's fields are read through the individual getters.
	 */
	@Override
	public <T> List<T> getValues() {
		return null;
	}

	/**
	 * The fields start with a capital letter and the parameters do not, so each setter assigns
	 * without this and no shadowing occurs.
	 */
	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setMileage(String mileage) {
		Mileage = mileage;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public void setTime(String time) {
		Time = time;
	}
}
