/*
 * Extends Base with a list of ModelAppPay entries, which is null unless set.
 */
package com.jalrario.bean;

import java.util.List;

public class ModelAppPayInfo extends Base {
	private List<ModelAppPay> value;

	public List<ModelAppPay> getValue() {
		return value;
	}

	public void setValue(List<ModelAppPay> value) {
		this.value = value;
	}

}
