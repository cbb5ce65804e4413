/*
 * Summary row with type, an int isOpen, name, total and unread counts, and idc, all private with
 * plain getters and setters.
 */
package com.jalrario.bean;

public class AlarmListData {
	private int type;
	private int isOpen;
	private String name;
	/**
	 * allCount and noRead are independent ints. Nothing here keeps noRead at or below allCount,
	 * and both read 0 when unset.
	 */
	private int allCount;
	private int noRead;

	private String idc;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getNoRead() {
		return noRead;
	}

	public void setNoRead(int noRead) {
		this.noRead = noRead;
	}

	public String getIdc() {
		return idc;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}
}
