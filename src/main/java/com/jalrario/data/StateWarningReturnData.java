/*
 * Response payload that adds a total record count and a list of WarningInfo entries to
 * BaseReturnData; allRecords reads 0 and value null until set.
 */
package com.jalrario.data;

import com.jalrario.bean.WarningInfo;

import java.util.List;

public class StateWarningReturnData extends BaseReturnData {

    private int allRecords;
    private List<WarningInfo> value;

	public int getAllRecords() {
		return allRecords;
	}

	public List<WarningInfo> getValue() {
		return value;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public void setValue(List<WarningInfo> value) {
		this.value = value;
	}

   
}
