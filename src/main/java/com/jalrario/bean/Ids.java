/*
 * Pairs an idsId with an idsName through private fields.
 */
package com.jalrario.bean;

public class Ids {

	private String idsId;// ID

	private String idsName;

	public String getIdsId() {
		return idsId;
	}

	public String getIdsName() {
		return idsName;
	}

	/**
	 * Stores its argument in idsId, despite the parameter's name.
	 */
	public void setIdsId(String idsName) {
		this.idsId = idsName;
	}

	public void setIdsName(String idsName) {
		this.idsName = idsName;
	}
}
