/*
 * Response wrapper with a list of AirBean records in value, plus Base's result, message and count
 * fields.
 */
package com.jalrario.bean;

import java.util.List;

public class AirBeanDataInfo extends Base{

    private List<AirBean> value;

    public List<AirBean> getValue() {
        return value;
    }

    public void setValue(List<AirBean> value) {
        this.value = value;
    }
}
