/*
 * One row of service track data: status, IDs, service type and creation time as strings, plus a
 * nested ScoreData. All fields are public, so the getters and setters are only one way to reach
 * them.
 */
package com.jalrario.bean;

public class ServiceTrackDataList {

	public String dealStatus;
	public String ID;
	/**
	 * Kept as a String, not a boolean, so callers compare its text.
	 */
	public String isScore;
	public ScoreData Score;
	public String serviceCreateTime;
	public String serviceType;
	public String serviceTypeID;
	public String solutionID;
	
	public String getDealStatus() {
		return dealStatus;
	}
	public String getID() {
		return ID;
	}
	public String getIsScore() {
		return isScore;
	}
	public ScoreData getScore() {
		return Score;
	}
	public String getServiceCreateTime() {
		return serviceCreateTime;
	}
	public String getServiceType() {
		return serviceType;
	}
	public String getServiceTypeID() {
		return serviceTypeID;
	}
	public String getSolutionID() {
		return solutionID;
	}
	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}
	/**
	 * The parameter iD differs from the field ID only by case, so no this prefix is needed.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public void setIsScore(String isScore) {
		this.isScore = isScore;
	}
	public void setScore(ScoreData score) {
		Score = score;
	}
	public void setServiceCreateTime(String serviceCreateTime) {
		this.serviceCreateTime = serviceCreateTime;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public void setServiceTypeID(String serviceTypeID) {
		this.serviceTypeID = serviceTypeID;
	}
	public void setSolutionID(String solutionID) {
		this.solutionID = solutionID;
	}
}
