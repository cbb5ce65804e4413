/*
 * Holds one news item as six public String fields with upper-case names; each setter assigns its
 * argument directly to the field of the same name, with no checks.
 */
package com.jalrario.bean;

public class NewsConsultInfoData {

	public String ID;
	public String ST;
	public String TIME;
	public String TI;
	public String PR;
	public String IMA;
	public String getID() {
		return ID;
	}
	public String getIMA() {
		return IMA;
	}
	public String getPR() {
		return PR;
	}
	public String getST() {
		return ST;
	}
	public String getTI() {
		return TI;
	}
	public String getTIME() {
		return TIME;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setIMA(String iMA) {
		IMA = iMA;
	}
	public void setPR(String pR) {
		PR = pR;
	}
	public void setST(String sT) {
		ST = sT;
	}
	public void setTI(String tI) {
		TI = tI;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
}
