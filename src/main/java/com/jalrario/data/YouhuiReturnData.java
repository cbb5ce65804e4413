/*
 * Response payload that adds a list of Youhui entries to BaseReturnData, with no count.
 */
package com.jalrario.data;

import com.jalrario.bean.Youhui;

import java.util.List;

public class YouhuiReturnData extends BaseReturnData {

	private List<Youhui> value;

	public List<Youhui> getValue() {
		return value;
	}

	public void setValue(List<Youhui> value) {
		this.value = value;
	}
}
