/*
 * Response payload that adds a total record count and a list of RecallInfo notices to
 * BaseReturnData; allRecords reads 0 and value null until set.
 */
package com.jalrario.data;

import java.util.List;

/**
 * 描述：召回列表
 */
public class RecallInfoReturnData extends BaseReturnData {
	private int allRecords;

	public int getAllRecords() {
		return allRecords;
	}

	public List<RecallInfo> getValue() {
		return value;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public void setValue(List<RecallInfo> value) {
		this.value = value;
	}

	private List<RecallInfo> value;
}
