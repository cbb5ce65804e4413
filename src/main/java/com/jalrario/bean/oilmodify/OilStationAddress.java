/*
 * Row model stored through LitePal's DataSupport, which maps these fields to table columns. Each
 * row keeps an address, an idc and a time, all as strings, so any ordering by time compares text,
 * not dates.
 */
package com.jalrario.bean.oilmodify;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class OilStationAddress extends DataSupport implements Serializable{
	private static final long serialVersionUID = -7624928862943428360L;
	/**
	 * LitePal maps this int field to the table's id column; it is 0 until set or saved.
	 */
	private int id;

	/**
	 * 当前点击省份
	 */
	private String address;
	private String idc; // 车机ID

	private String time;
	public String getAddress() {
		return address;
	}

	public int getId() {
		return id;
	}

	public String getIdc() {
		return idc;
	}

	public String getTime() {
		return time;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
