/*
 * Holds a list of ServiceType entries, on top of Base's response fields.
 */
package com.jalrario.bean;

import java.util.List;

public class AppMenuConfig extends Base {

	private static final long serialVersionUID = -7624928845543928320L;

	/**
	 * The field shares its name with its type. Java tells them apart by context.
	 */
	private List<ServiceType> ServiceType;

	public List<ServiceType> getServiceType() {
		return ServiceType;
	}

	public void setServiceType(List<ServiceType> serviceType) {
		ServiceType = serviceType;
	}

}
