package com.jalrario.bean;

/**
 * Engine run duration reply: result "1" on success, value the duration in minutes.
 */
public class EngineDuation {
    private String result;
    private String message;
    private String value;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }
}
