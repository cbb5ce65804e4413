/*
 * Extends Base with one ModelApp record in value, which is null unless set.
 */
package com.jalrario.bean;

public class ModelAppInfo extends Base {
	private ModelApp value;

	public ModelApp getValue() {
		return value;
	}

	public void setValue(ModelApp value) {
		this.value = value;
	}

}
