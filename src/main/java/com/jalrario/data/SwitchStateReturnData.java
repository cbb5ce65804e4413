/*
 * Response payload that adds a list of SwitchState entries and a separate value1 string to
 * BaseReturnData; the list and the string are set and read independently.
 */
package com.jalrario.data;

import com.jalrario.bean.SwitchState;

import java.util.List;

public class SwitchStateReturnData extends BaseReturnData{




    private String value1;

    public List<SwitchState> getValue() {
		return value;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue(List<SwitchState> value) {
		this.value = value;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	private List<SwitchState> value;
}
