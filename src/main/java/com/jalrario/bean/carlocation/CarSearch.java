/*
 * Wraps a list of SearchList entries as its value; getValues returns null, so the list is read
 * only through getValue and is null until set.
 */
package com.jalrario.bean.carlocation;

import com.jalrario.bean.Base;

import java.util.List;

public class CarSearch extends Base {
	private static final long serialVersionUID = -18610383898989293L;
	
	private List<SearchList> value;

	public List<SearchList> getValue() {
		return value;
	}

	@Override
	public <T> List<T> getValues() {
		return null;
	}

	public void setValue(List<SearchList> value) {
		this.value = value;
	}
	
}
