/*
 * SIM card record that LitePal can store as a table row through DataSupport, and that is
 * Serializable. Every field, including due date, flow amounts and the two warning flags, is a
 * String, so numbers and flags arrive as text and need parsing before any arithmetic or
 * comparison.
 */
package com.jalrario.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Sim extends DataSupport implements Serializable{

	public String SIM;
	public String SIMDueDate;
	public String SIMFlow;
	public String SIMIsDateWarn;
	public String SIMIsFlowWarn;
	public String SIMResidualFlow;
	public String SIMType;
	public String SN;
	public String isStop; 
	public String getIsStop() {
		return isStop;
	}
	public String getSIM() {
		return SIM;
	}
	public String getSIMDueDate() {
		return SIMDueDate;
	}
	public String getSIMFlow() {
		return SIMFlow;
	}
	public String getSIMIsDateWarn() {
		return SIMIsDateWarn;
	}
	public String getSIMIsFlowWarn() {
		return SIMIsFlowWarn;
	}
	public String getSIMResidualFlow() {
		return SIMResidualFlow;
	}
	public String getSIMType() {
		return SIMType;
	}
	public String getSN() {
		return SN;
	}
	public void setIsStop(String isStop) {
		this.isStop = isStop;
	}
	public void setSIM(String sIM) {
		SIM = sIM;
	}
	public void setSIMDueDate(String sIMDueDate) {
		SIMDueDate = sIMDueDate;
	}
	public void setSIMFlow(String sIMFlow) {
		SIMFlow = sIMFlow;
	}
	public void setSIMIsDateWarn(String sIMIsDateWarn) {
		SIMIsDateWarn = sIMIsDateWarn;
	}
	public void setSIMIsFlowWarn(String sIMIsFlowWarn) {
		SIMIsFlowWarn = sIMIsFlowWarn;
	}
	public void setSIMResidualFlow(String sIMResidualFlow) {
		SIMResidualFlow = sIMResidualFlow;
	}
	public void setSIMType(String sIMType) {
		SIMType = sIMType;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	
}
