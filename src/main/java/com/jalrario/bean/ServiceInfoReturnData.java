/*
 * Wraps a total record count and a list of ServiceInfo entries; the list is stored as given and
 * stays null until set.
 */
package com.jalrario.bean;

import com.jalrario.data.BaseReturnData;

import java.util.List;

public class ServiceInfoReturnData extends BaseReturnData{
	private int allRecords;
	private List<ServiceInfo> value;

	public int getAllRecords() {
		return allRecords;
	}

	public List<ServiceInfo> getValue() {
		return value;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public void setValue(List<ServiceInfo> value) {
		this.value = value;
	}
	
}
