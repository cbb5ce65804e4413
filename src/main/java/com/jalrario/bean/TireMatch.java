package com.jalrario.bean;

/**
 * Tyre sensor matching reply: result "1" when matched, value the command id the bind request
 * sends back.
 */
public class TireMatch {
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
