/*
 * Extends Base with app and chat IDs typed as Object, so whatever value is set is returned
 * unchanged.
 */
package com.jalrario.bean;

public class ServiceTypeResBean extends Base {
	
	
	private Object appId;
	private Object wechaId;
	public Object getAppId() {
		return appId;
	}
	public Object getWechaId() {
		return wechaId;
	}
	public void setAppId(Object appId) {
		this.appId = appId;
	}
	public void setWechaId(Object wechaId) {
		this.wechaId = wechaId;
	}

	
	
}
