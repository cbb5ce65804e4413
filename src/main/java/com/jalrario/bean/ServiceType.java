/*
 * Serializable service type with a number, a name and a list of AppForm entries. The constructor
 * sets only number and name, so the AppForm list stays null until setAppForm is called. The field
 * AppForm shares its name with its element type.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceType implements Serializable{

	private static final long serialVersionUID = -7624928845543928321L;
	private String ServiceTypeNumber;
	private String ServiceTypeName;
	private List<AppForm> AppForm;
	
	public ServiceType(String ServiceTypeNumber,String ServiceTypeName){
		this.ServiceTypeNumber = ServiceTypeNumber;
		this.ServiceTypeName = ServiceTypeName;
	}
	public List<AppForm> getAppForm() {
		return AppForm;
	}
	public String getServiceTypeName() {
		return ServiceTypeName;
	}
	public String getServiceTypeNumber() {
		return ServiceTypeNumber;
	}
	public void setAppForm(List<AppForm> appForm) {
		AppForm = appForm;
	}
	public void setServiceTypeName(String serviceTypeName) {
		ServiceTypeName = serviceTypeName;
	}
	public void setServiceTypeNumber(String serviceTypeNumber) {
		ServiceTypeNumber = serviceTypeNumber;
	}
	
}
