package com.velnevio.query;

/** The violation service's captcha and query addresses of a city, by its apiKey. */
public class AdUrlConfig {
	private static final String BASE = "https://app.eclicks.cn/violation2/";

	public static String getCaptchaUrl(String apiKey) {
		return BASE + "captcha?apikey=" + apiKey;
	}

	public static String getQueryUrl(String apiKey) {
		return BASE + "query?apikey=" + apiKey;
	}
}
