/*
 * Wraps a list of CarCalendar entries as its value; getValues returns null, so the list is read
 * only through getValue and is null until set.
 */
package com.jalrario.bean.carcalendar;

import com.jalrario.bean.Base;

import java.util.List;

/**
 * 描述：维修保养
 */
public class CarCalendarInfo extends Base {
	private static final long serialVersionUID = 1L;
	
	private List<CarCalendar> value;

	public List<CarCalendar> getValue() {
		return value;
	}

	@Override
	public <T> List<T> getValues() {
		return null;
	}

	public void setValue(List<CarCalendar> value) {
		this.value = value;
	}
	
	
}
