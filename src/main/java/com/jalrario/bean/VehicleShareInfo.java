/*
 * Wraps a list of VehicleShare entries as value, which stays null until setValue assigns one.
 */
package com.jalrario.bean;

import java.util.List;

/**
 * 
 * @Description: 车辆分享信息
 * VehicleShareInfo
 */
public class VehicleShareInfo extends Base {
	private List<VehicleShare> value ;

	public List<VehicleShare> getValue() {
		return value;
	}

	public void setValue(List<VehicleShare> value) {
		this.value = value;
	}

	
}
