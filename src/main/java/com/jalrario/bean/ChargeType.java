/*
 * Serializable value holding a name string and two ints, cType and cRes, set either by the
 * three-argument constructor or by the setters.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class ChargeType implements Serializable {
    private String cName;

    private int cType;
    private int cRes;

    public ChargeType() {
        super();
    }

    /**
     * Stores the arguments in declaration order with no checks; the no-argument form instead
     * leaves cName null and both ints at 0.
     */
    public ChargeType(String cName, int cType, int cRes) {
        super();
        this.cName = cName;
        this.cType = cType;
        this.cRes = cRes;
    }

    public String getcName() {
        return cName;
    }

    public int getcRes() {
        return cRes;
    }

    public int getcType() {
        return cType;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setcRes(int cRes) {
        this.cRes = cRes;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }
}
