package com.velnevio.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The violation service's city list: code "0" when it answered, the provinces (each with its
 * cities), and the definition of each query parameter by key (name, hint, link).
 */
public class ViolationData implements Serializable {
	public String code;
	public ArrayList<CityEntry> provinces;
	public HashMap<String, HashMap<String, String>> paramDefinitions;
}
