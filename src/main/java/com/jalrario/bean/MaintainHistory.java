/*
 * Extends BaseInfo with a history list that the constructor creates empty, so the list starts
 * non-null.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class MaintainHistory extends BaseInfo {

	public ArrayList<MaintainHistoryInfo> history;

	public MaintainHistory() {
		history = new ArrayList<MaintainHistoryInfo>();
	}

}
