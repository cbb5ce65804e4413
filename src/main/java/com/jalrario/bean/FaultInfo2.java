/*
 * Holds one alarm entry as sixteen private string fields on top of Base, each with its own getter
 * and setter and no checks. Every value is kept as text, including the time and colour fields, so
 * parsing and display conversion are left to callers.
 */
package com.jalrario.bean;

public class FaultInfo2 extends Base {

    /**
	 * IDC     表示当前记录所属车辆的唯一标识 
	 *ID      服务终端ID
	 *KEY     
	 *SRCID   报警标识ID（参考《报警码值说明》）
	 *CODE    报警码ID（参见DataTables中“报警代码表”）
	 *DESC    针对该报警码的描述信息
	 *LevelName   报警等级名称
	 *LevelDetail  报警等级描述
	 *LevelColor   报警描述文本显示颜色
	 *DATETIME    报警时间 格式：29/08/2014 15:14:00
	 *DESC1   扩展说明内容
	 *VALUE2  车机当前版本
	 *VALUE4  保留参数
	 *VALUE5  运营商联系电话
	 *VALUE10  运营商logo
	 **/
	
    private String IDC;
	
	private String ID;
	
	private String KEY;
	
	private String SRCID;
	
	private String CODE;
	
	private String DESC;
	
	private String LevelName;
	
	private String LevelDetail;
	
	/**
	 * Kept as a string, so turning it into an actual display colour is up to the caller.
	 */
	private String LevelColor;
	
	/**
	 * Plain text in the day-first format shown in the field list, so date arithmetic needs parsing
	 * first.
	 */
	private String DATETIME;
	
	private String DESC1;
	
	private String VALUE2;
	
	private String VALUE4;
	
	private String VALUE5;
	
	private String VALUE10;
	
	/**
	 * Not named in the field list above, and nothing here ties its value to DATETIME.
	 */
	private String DATETIME1;

	public String getCODE() {
		return CODE;
	}

	public String getDATETIME() {
		return DATETIME;
	}

	public String getDATETIME1() {
		return DATETIME1;
	}

	public String getDESC() {
		return DESC;
	}

	public String getDESC1() {
		return DESC1;
	}

	public String getID() {
		return ID;
	}

	public String getIDC() {
		return IDC;
	}

	public String getKEY() {
		return KEY;
	}

	public String getLevelColor() {
		return LevelColor;
	}

	public String getLevelDetail() {
		return LevelDetail;
	}

	public String getLevelName() {
		return LevelName;
	}

	public String getSRCID() {
		return SRCID;
	}

	public String getVALUE10() {
		return VALUE10;
	}

	public String getVALUE2() {
		return VALUE2;
	}

	public String getVALUE4() {
		return VALUE4;
	}

	public String getVALUE5() {
		return VALUE5;
	}

	/**
	 * Each setter parameter is the field name with its first letter lowered, which keeps it
	 * distinct from the field so the assignment needs no this.
	 */
	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public void setDATETIME(String dATETIME) {
		DATETIME = dATETIME;
	}

	public void setDATETIME1(String dATETIME1) {
		DATETIME1 = dATETIME1;
	}

	public void setDESC(String dESC) {
		DESC = dESC;
	}

	public void setDESC1(String dESC1) {
		DESC1 = dESC1;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setIDC(String iDC) {
		IDC = iDC;
	}

	public void setKEY(String kEY) {
		KEY = kEY;
	}

	public void setLevelColor(String levelColor) {
		LevelColor = levelColor;
	}

	public void setLevelDetail(String levelDetail) {
		LevelDetail = levelDetail;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public void setSRCID(String sRCID) {
		SRCID = sRCID;
	}

	public void setVALUE10(String vALUE10) {
		VALUE10 = vALUE10;
	}

	public void setVALUE2(String vALUE2) {
		VALUE2 = vALUE2;
	}

	public void setVALUE4(String vALUE4) {
		VALUE4 = vALUE4;
	}

	public void setVALUE5(String vALUE5) {
		VALUE5 = vALUE5;
	}
	
	

    
}
