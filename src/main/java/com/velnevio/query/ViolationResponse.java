package com.velnevio.query;

import java.util.ArrayList;

/** The violation service's answer to a query: code "0" and the car's violations, or another code. */
public class ViolationResponse {
	public String code;
	public ArrayList<ViolationRecord> records;
}
