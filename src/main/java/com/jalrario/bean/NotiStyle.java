/*
 * Adds to BaseInfo a list of NotiStyleInfo, created empty so it is not null at construction.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class NotiStyle extends BaseInfo {
	public ArrayList<NotiStyleInfo> list = new ArrayList<NotiStyleInfo>();

}
