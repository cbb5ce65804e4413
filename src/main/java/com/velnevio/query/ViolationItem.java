package com.velnevio.query;

import java.io.Serializable;

/** A query parameter of a saved car: its key, its display name and the value typed for it. */
public class ViolationItem implements Serializable {
	public String key;
	public String name;
	public String value;
}
