/*
 * Combines an int Type, an ArrayList of QDMaintenanceInfo entries and one QDIDSInfo record. Info
 * starts null, not empty, so callers must check it before iterating.
 */
package com.jalrario.bean;

import java.util.ArrayList;

/**
 *  维修保养的数据信息
 */
public class QDMaintenanceDataInfo {
	public int Type;
	public ArrayList<QDMaintenanceInfo> Info;
	public QDIDSInfo IDSInfo;
	public QDIDSInfo getIDSInfo() {
		return IDSInfo;
	}
	public ArrayList<QDMaintenanceInfo> getInfo() {
		return Info;
	}
	public int getType() {
		return Type;
	}
	public void setIDSInfo(QDIDSInfo iDSInfo) {
		IDSInfo = iDSInfo;
	}
	public void setInfo(ArrayList<QDMaintenanceInfo> info) {
		Info = info;
	}
	public void setType(int type) {
		Type = type;
	}
	
	
}
