/*
 * Holds one code entry as three public strings, Analyze, CODE and Solution2; each setter assigns
 * its argument directly to the matching upper-case field.
 */
package com.jalrario.bean;

/**
 *  查询信息的数据信息
 */
public class QDMaintenanceInfo {
	public String Analyze;
	public String CODE;
	public String Solution2;
	public String getAnalyze() {
		return Analyze;
	}
	public String getCODE() {
		return CODE;
	}
	public String getSolution2() {
		return Solution2;
	}
	public void setAnalyze(String analyze) {
		Analyze = analyze;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	public void setSolution2(String solution2) {
		Solution2 = solution2;
	}
}
