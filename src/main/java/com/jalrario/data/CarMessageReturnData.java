/*
 * Response payload that adds a total record count and a list of CarMessageBean entries to
 * BaseReturnData; allRecords reads 0 and value null until set.
 */
package com.jalrario.data;

import com.jalrario.bean.CarMessageBean;

import java.util.List;

public class CarMessageReturnData extends BaseReturnData {
    private int allRecords;
    public int getAllRecords() {
		return allRecords;
	}

	public List<CarMessageBean> getValue() {
		return value;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public void setValue(List<CarMessageBean> value) {
		this.value = value;
	}

	private List<CarMessageBean> value;
}
