/*
 * Adds a list of CarTemperature records to Base; the list is null until setValue is called.
 */
package com.jalrario.bean;

import java.util.List;

/**
 * 车辆温度信息bean类
 */

public class CarTemperatureDataInfo extends Base {

    private List<CarTemperature> value;


    public List<CarTemperature> getValue() {
        return value;
    }

    public void setValue(List<CarTemperature> value) {
        this.value = value;
    }
}
