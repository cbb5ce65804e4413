package com.jalrario.bean;

/**
 * Reply telling whether the car model needs a VIN: result "1" on success, value "1" if needed.
 */
public class VINData {
    private String result;
    private String value;

    public String getResult() {
        return result;
    }

    public String getValue() {
        return value;
    }
}
