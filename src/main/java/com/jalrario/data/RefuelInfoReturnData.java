/*
 * Response payload that adds a total record count and a list of RefuelInfo entries to
 * BaseReturnData; allRecords reads 0 and value null until set.
 */
package com.jalrario.data;

import com.jalrario.bean.RefuelInfo;

import java.util.List;

/**
 * 描述：加油或充电信息列表
 */
public class RefuelInfoReturnData extends BaseReturnData {
	private int allRecords;

	public int getAllRecords() {
		return allRecords;
	}

	public List<RefuelInfo> getValue() {
		return value;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public void setValue(List<RefuelInfo> value) {
		this.value = value;
	}

	private List<RefuelInfo> value;
}
