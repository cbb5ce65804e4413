/*
 * Describes one app entry with display, version, rating, auth and state fields. By default the
 * entry is native, IconResource is -1, PackageName is empty and VersionName is "1.0".
 */
package com.jalrario.bean;

public class BaseAppInfo  {
	/**
	 * 应用图标
	 */
	public int IconResource = -1;
	/**
	 * 应用名称
	 */
	public String AppName;
	/**
	 * 是否是原生的APP
	 */
	public boolean nativeApp = true;
	/**
	 * 应用包名,仅native App用
	 */
	public String PackageName = "";
	/**
	 * 应用版本名称,仅native App用
	 */
	public String VersionName = "1.0";
	/**
	 * 应用版本号,仅native App用
	 */
	public int VersionCode;
	
	/**
	 * A String separate from the int IconResource; both can be set independently.
	 */
	public String Icon;
	
	public String Describe;
	
	public String Rate;
	
	public String Developer;
	
	public String AppUrl;
	
	public String Main;
	
	public int auth;
	
	public String authDes;
	
	public int type;
	
	public int unRead;
	
	/**
	 * install and needUpdate default to false, and unRead and page default to 0.
	 */
	public boolean install;
	
	public boolean needUpdate;
	
	public int page;

	/**
	 * Labels the output BaseAppItem rather than BaseAppInfo. It starts with page, then lists every
	 * other field.
	 */
	@Override
	public String toString() {
		return "BaseAppItem [page=" + page + ", IconResource=" + IconResource + ", AppName=" + AppName
				+ ", nativeApp=" + nativeApp + ", PackageName=" + PackageName + ", VersionName=" + VersionName
				+ ", VersionCode=" + VersionCode + ", Icon=" + Icon + ", Describe=" + Describe + ", Rate=" + Rate
				+ ", Developer=" + Developer + ", AppUrl=" + AppUrl + ", Main=" + Main + ", auth=" + auth
				+ ", authDes=" + authDes + ", type=" + type + ", unRead=" + unRead + ", install=" + install
				+ ", needUpdate=" + needUpdate + "]";
	}

}
