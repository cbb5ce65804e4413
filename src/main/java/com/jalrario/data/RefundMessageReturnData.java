/*
 * Response payload that adds a single RefundMessage, not a list, to BaseReturnData.
 */
package com.jalrario.data;

import com.jalrario.bean.RefundMessage;

/**
 * 描述：退款概览数据
 */
public class RefundMessageReturnData extends BaseReturnData {
	private RefundMessage value;
	
	public RefundMessage getValue() {
		return value;
	}

	public void setValue(RefundMessage value) {
		this.value = value;
	}

	
}
