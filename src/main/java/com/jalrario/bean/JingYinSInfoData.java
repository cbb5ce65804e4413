/*
 * Groups the settings inside a GetRemoteParaInfoData reply: a JingYinInfoData entry and a
 * ShengChuanInfoData entry, each null unless set.
 */
package com.jalrario.bean;

public class JingYinSInfoData {
	
	private JingYinInfoData jingYin;
	private ShengChuanInfoData A501AA01;
	public JingYinInfoData getJingYin() {
		return jingYin;
	}
	public ShengChuanInfoData getA501AA01() {
		return A501AA01;
	}
	public void setJingYin(JingYinInfoData jingYin) {
		this.jingYin = jingYin;
	}
	public void setA501AA01(ShengChuanInfoData a501aa01) {
		A501AA01 = a501aa01;
	}
	
	

}
