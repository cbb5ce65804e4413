package com.velnevio.query;

import java.io.Serializable;

/** One violation: where, when (epoch seconds), what, the fine and the points. */
public class ViolationRecord implements Serializable {
	public String address;
	public String date;
	public String detail;
	public String money;
	public String point;
}
