package com.jalrario.bean;

/**
 * ACC (power supply) state reply: result "1" on success, value "0" when the supply is on.
 */
public class AccStatus {
    private String result;
    private String value;

    public String getResult() {
        return result;
    }

    public String getValue() {
        return value;
    }
}
