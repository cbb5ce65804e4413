/*
 * Pairs a tableid string with an int VALUE; JingYinSInfoData holds one of these as its jingYin
 * entry.
 */
package com.jalrario.bean;

public class JingYinInfoData {
	
	private String  tableid;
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
