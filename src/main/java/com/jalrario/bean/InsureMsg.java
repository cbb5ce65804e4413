/*
 * Carries one insurance message as a long ID plus string fields for product, insure date, next
 * time and text. ManagerMessage holds the same fields, with MsgID instead of ID, and adds idc and
 * a read flag for local storage.
 */
package com.jalrario.bean;

public class InsureMsg {

	private long ID;
	private String NextTime;
	private String ProductID;
	private String InsureDate;
	private String MSG;

	public long getID() {
		return ID;
	}

	public String getInsureDate() {
		return InsureDate;
	}

	public String getMSG() {
		return MSG;
	}

	public String getNextTime() {
		return NextTime;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public void setInsureDate(String insureDate) {
		InsureDate = insureDate;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	public void setNextTime(String nextTime) {
		NextTime = nextTime;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

}
