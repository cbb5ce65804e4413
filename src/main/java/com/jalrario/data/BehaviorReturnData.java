/*
 * Response payload that adds a total record count and a list of strings to BaseReturnData;
 * allRecords reads 0 until set.
 */
package com.jalrario.data;

import java.util.List;

public class BehaviorReturnData extends BaseReturnData {
	private int allRecords;
	
	public int getAllRecords() {
		return allRecords;
	}
	public List<String> getValue() {
		return value;
	}
	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}
	public void setValue(List<String> value) {
		this.value = value;
	}

	private List<String> value;
	
	
	
}
