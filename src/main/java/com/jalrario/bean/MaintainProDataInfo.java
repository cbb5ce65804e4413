/*
 * LitePal entity for one warning code row: the code with its description, symptom and fix, tied to
 * an idc and to inID and maxID values. The class fields map to table columns, so renaming or
 * retyping one of them changes the stored schema.
 */
package com.jalrario.bean;

import org.litepal.crud.DataSupport;

/**
 * 预警实体类
 */
public class MaintainProDataInfo extends DataSupport {

	private String code;
	/**
	 * Capitalised, unlike the fields around it; its accessors are getCodeDescription and
	 * setCodeDescription.
	 */
	private String CodeDescription;// 代码描述
	private String faultPhenomenon;// 故障现象
	private String repairSolution;// 解决办法
	private String idc;
	private String inID;
	/**
	 * Kept as a string, so any numeric comparison of it needs parsing first.
	 */
	private String maxID;

	public String getCode() {
		return code;
	}

	public String getCodeDescription() {
		return CodeDescription;
	}

	public String getFaultPhenomenon() {
		return faultPhenomenon;
	}

	public String getIdc() {
		return idc;
	}

	public String getInID() {
		return inID;
	}

	public String getMaxID() {
		return maxID;
	}

	public String getRepairSolution() {
		return repairSolution;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodeDescription(String codeDescription) {
		CodeDescription = codeDescription;
	}

	public void setFaultPhenomenon(String faultPhenomenon) {
		this.faultPhenomenon = faultPhenomenon;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public void setInID(String inID) {
		this.inID = inID;
	}

	public void setMaxID(String maxID) {
		this.maxID = maxID;
	}

	public void setRepairSolution(String repairSolution) {
		this.repairSolution = repairSolution;
	}

}
