/*
 * Wraps a single Address as its value; getValues returns null, so the nested Address is reached
 * only through getValue.
 */
package com.jalrario.bean.caralerm;

import com.jalrario.bean.Base;

import java.util.List;

public class Poi extends Base {

	private static final long serialVersionUID = -188303838989392973L;
	private Address value;
	
	public Address getValue() {
		return value;
	}

	@Override
	public <T> List<T> getValues() {
		return null;
	}

	public void setValue(Address value) {
		this.value = value;
	}

	
}
