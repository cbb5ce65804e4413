/*
 * Holds two private strings, FNAME and IDSID, with getters and setters that assign without checks.
 */
package com.jalrario.bean;

public class Organization {
	private String FNAME;
	private String IDSID;

	public String getFNAME() {
		return FNAME;
	}

	public String getIDSID() {
		return IDSID;
	}

	public void setFNAME(String fNAME) {
		FNAME = fNAME;
	}

	public void setIDSID(String iDSID) {
		IDSID = iDSID;
	}

}
