/*
 * Adds a list of FaultInfoData groups to Base; the list is null until setValue is called.
 */
package com.jalrario.bean;

import java.util.List;

/**
 * 单一时间点的所有故障集合
 */
public class FaultGroup2 extends Base {

    private List<FaultInfoData> value;

    public List<FaultInfoData> getValue() {
        return value;
    }

    public void setValue(List<FaultInfoData> value) {
        this.value = value;
    }

}
