/*
 * Holds one entry of a per-service listing: a serviceTypeID string, an int newCount and an int
 * isPush, with plain accessors and a toString that prints all three.
 */
package com.jalrario.bean;

 public class NewInfo {
	private String serviceTypeID;
	private int newCount;
	private int isPush;

	public int getIsPush() {
		return isPush;
	}

	public int getNewCount() {
		return newCount;
	}

	public String getServiceTypeID() {
		return serviceTypeID;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setServiceTypeID(String serviceTypeID) {
		this.serviceTypeID = serviceTypeID;
	}

	@Override
	public String toString() {
		return "NewInfo [serviceTypeID=" + serviceTypeID + ", newCount="
				+ newCount + ", isPush=" + isPush + "]";
	}

}
