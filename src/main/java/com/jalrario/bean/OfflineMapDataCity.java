/*
 * Stores one city's offline map package as a LitePal DataSupport record. It carries its province's
 * name, code, pinyin and jianpin alongside its own city name, code, size, url, state and
 * completion value. OfflineMapData.getCityList finds these records through the provinceName
 * column, so that field must match the parent province's name exactly for a city to be listed.
 * OfflineMapData.getOfflineCityList instead matches an offlinemapdata_id column, which no field
 * here declares.
 */
package com.jalrario.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class OfflineMapDataCity extends DataSupport implements Serializable{
	private static final long serialVersionUID = 1L;
	private String version;
	private String provinceName;
	private String provinceCode;
	private String pinyin;
	private String jianpin;
	private String city;
	private String code;
	/**
	 * Size is a long, so package sizes above the int range are held without overflow.
	 */
	private long size;
	private String url;
	private int state;
	/** 下载完成的比例 */
	private int completeCode;
	public String getCity() {
		return city;
	}
	public String getCode() {
		return code;
	}
	public int getCompleteCode() {
		return completeCode;
	}
	public String getJianpin() {
		return jianpin;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getProvinceCode() {
		return provinceCode;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public long getSize() {
		return size;
	}
	public int getState() {
		return state;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}
	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
