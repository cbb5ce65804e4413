/*
 * LitePal entity for one home-page message summary: a name, car number, idc, type code, total and
 * unread counts, and an isShow flag. As a DataSupport subclass, its fields map to table columns,
 * and instances are stored and queried through the methods it inherits from LitePal.
 */
package com.jalrario.bean;

import org.litepal.crud.DataSupport;

public class MainMsgData extends DataSupport {
	/**
	 * 首页消息类
	 */
	private String name;
	private String carNum;
	private String idc;
	private int allCount;
	private int noReadCount;
	private int type;

	private int isShow;

	/**
	 * 0为老版本已改成无配置型。显示，1时是车型配置的，不显示
	 */
	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public String getName() {
		return name;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getIdc() {
		return idc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public int getAllCount() {
		return allCount;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "MainMsgData{" +
		"name='" + name + '\'' +
		", carNum='" + carNum + '\'' +
		", idc='" + idc + '\'' +
		", allCount=" + allCount +
		", noReadCount=" + noReadCount +
		", type=" + type +
		'}';
	}
}
