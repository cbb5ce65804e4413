/*
 * Response payload that adds a total record count and a list of MegTypeCountBean entries to
 * BaseReturnData; allRecords reads 0 and value null until set.
 */
package com.jalrario.data;

import com.jalrario.bean.MegTypeCountBean;

import java.util.List;

public class MsgTypeCountReturnData extends BaseReturnData {
    private int allRecords;
    private List<MegTypeCountBean> value;
    
	public int getAllRecords() {
		return allRecords;
	}
	public List<MegTypeCountBean> getValue() {
		return value;
	}
	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}
	public void setValue(List<MegTypeCountBean> value) {
		this.value = value;
	}
    
}
