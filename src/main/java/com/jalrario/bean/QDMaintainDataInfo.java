/*
 * Combines an int Type with one QDInfo plan and one QDIDSInfo record; QDMaintenanceDataInfo has
 * the same shape but holds a list.
 */
package com.jalrario.bean;

/**
 *  维修保养的数据信息
 */
public class QDMaintainDataInfo {
	public int Type;
	public QDInfo Info;
	public QDIDSInfo IDSInfo;
	public QDIDSInfo getIDSInfo() {
		return IDSInfo;
	}
	public QDInfo getInfo() {
		return Info;
	}
	public int getType() {
		return Type;
	}
	public void setIDSInfo(QDIDSInfo iDSInfo) {
		IDSInfo = iDSInfo;
	}
	public void setInfo(QDInfo info) {
		Info = info;
	}
	public void setType(int type) {
		Type = type;
	}
}
