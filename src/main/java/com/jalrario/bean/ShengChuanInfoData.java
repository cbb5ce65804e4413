/*
 * Pairs a table id string with an int value through plain getters and setters.
 */
package com.jalrario.bean;

public class ShengChuanInfoData {

	private String tableid;
	private int VALUE;
	
	public String getTableid() {
		return tableid;
	}
	public int getVALUE() {
		return VALUE;
	}
	public void setTableid(String tableid) {
		this.tableid = tableid;
	}
	public void setVALUE(int vALUE) {
		VALUE = vALUE;
	}	
}
