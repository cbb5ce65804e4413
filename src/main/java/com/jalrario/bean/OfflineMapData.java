/*
 * Stores one province's offline map package as a LitePal DataSupport record: version, names,
 * codes, size, url, a state int and a completion value. City packages are kept as separate
 * OfflineMapDataCity records. Both list getters fetch those records from the database on each call
 * rather than from memory.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OfflineMapData extends DataSupport implements Serializable{
	private static final long serialVersionUID = 1L;
	private int id;
	private String version;
	private String provinceName;
	private String provinceCode;
	private String pinyin;
	private String jianpin;
	private long size;
	private int state;
	/** 下载完成的比例 */
	private int completeCode;
	private String url;
	/**
	 * Only setCityList writes this list, and getCityList never returns it, so a list set here is
	 * not what the getter yields.
	 */
	private List<OfflineMapDataCity> cityList = new ArrayList<OfflineMapDataCity>();

	public List<OfflineMapDataCity> getCityList() {
		// Matches city records on the provinceName column against this object's current
		// provinceName, so renaming the province in memory changes which cities are found.
		return DataSupport.where("provinceName = ?",getProvinceName()).find(OfflineMapDataCity.class);
	}
	public int getCompleteCode() {
		return completeCode;
	}
	public int getId() {
		return id;
	}
	public String getJianpin() {
		return jianpin;
	}
	/** 通过额外的外键offlinemapdata_id找到城市 */
	public List<OfflineMapDataCity> getOfflineCityList() {
		// Converts the int id to a String for the query argument, because the where conditions are
		// passed as strings.
		return DataSupport.where("offlinemapdata_id = ?",String.valueOf(getId())).find(OfflineMapDataCity.class);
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
	public void setCityList(List<OfflineMapDataCity> cityList) {
		this.cityList = cityList;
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
