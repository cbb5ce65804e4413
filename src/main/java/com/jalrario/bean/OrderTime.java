/*
 * Adds to BaseInfo a time list of OrderTimeInfo, created empty rather than null.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class OrderTime extends BaseInfo {

	public ArrayList<OrderTimeInfo> time = new ArrayList<OrderTimeInfo>();
}
