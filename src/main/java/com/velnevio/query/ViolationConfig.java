package com.velnevio.query;

/** The violation query's settings: the page the car list's ad opens. */
public class ViolationConfig {
	public static final String ADV_URL = "https://app.eclicks.cn/violation2/adv";
}
