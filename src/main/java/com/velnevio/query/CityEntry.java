package com.velnevio.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A province or a city of the city list. apiKey names it in the captcha and query URLs;
 * needCaptcha "1" asks for a captcha; paramLengths holds the parameter keys its query needs,
 * each with its length rule ("0" whole, n the first n characters, -n the last n). A province's
 * cities may be empty: the province is queried as one.
 */
public class CityEntry implements Serializable {
	public String name;
	public String apiKey;
	public String needCaptcha;
	public HashMap<String, String> paramLengths;
	public ArrayList<CityEntry> cities;
}
