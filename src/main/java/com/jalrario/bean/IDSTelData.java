/*
 * Extends BaseInfo with a list of IDSTelDataInfo contact entries.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class IDSTelData extends BaseInfo {

	public ArrayList<IDSTelDataInfo> ids;

	/**
	 * Creates the list empty, so ids is non-null unless it is reassigned.
	 */
	public IDSTelData() {
		ids = new ArrayList<IDSTelDataInfo>();
	}
}
