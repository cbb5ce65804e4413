/*
 * Response payload that adds only a list of InsureMsg entries to BaseReturnData, with no count.
 */
package com.jalrario.data;

import com.jalrario.bean.InsureMsg;

import java.util.List;

public class ManagerMessageReturnData extends BaseReturnData {

	private List<InsureMsg> value;

	public List<InsureMsg> getValue() {
		return value;
	}

	public void setValue(List<InsureMsg> value) {
		this.value = value;
	}
	
}
