/*
 * Adds to BaseInfo a history list of OrderHistoryInfo, created empty rather than null.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class OrderHistory extends BaseInfo {

	public ArrayList<OrderHistoryInfo> history = new ArrayList<OrderHistoryInfo>();
}
