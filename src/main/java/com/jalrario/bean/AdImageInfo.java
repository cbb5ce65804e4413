/*
 * Response holding a list of BaseAdImageUrlInfo entries in value, with Base's result, message and
 * LitePal support.
 */
package com.jalrario.bean;

import java.util.List;

public class AdImageInfo extends Base {

	private static final long serialVersionUID = -7611128845543928322L;

	private List<BaseAdImageUrlInfo> value;

	public List<BaseAdImageUrlInfo> getValue() {
		return value;
	}

	public void setValue(List<BaseAdImageUrlInfo> value) {
		this.value = value;
	}
}
