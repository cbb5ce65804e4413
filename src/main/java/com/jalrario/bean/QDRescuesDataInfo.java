/*
 * Holds the payload carried in QDRescuesData.value: a text Info, a nested QDIDSInfo and an int
 * Type.
 */
package com.jalrario.bean;

/**
 * 请求道路救援的返回值
 *
 */
public class QDRescuesDataInfo {
	public String Info;
	public QDIDSInfo IDSInfo;
	public int Type;
	public QDIDSInfo getIDSInfo() {
		return IDSInfo;
	}
	public String getInfo() {
		return Info;
	}
	public int getType() {
		return Type;
	}
	/**
	 * The parameter differs from the field only in letter case, so the bare assignment writes the
	 * field without needing this.
	 */
	public void setIDSInfo(QDIDSInfo iDSInfo) {
		IDSInfo = iDSInfo;
	}
	public void setInfo(String info) {
		Info = info;
	}
	public void setType(int type) {
		Type = type;
	}
	
}
