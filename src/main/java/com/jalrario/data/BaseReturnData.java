package com.jalrario.data;

/**
 * Reply envelope whose result is a number: 1 means success, and message is the text to show.
 * Subclasses add their own value (and allRecords) fields.
 */
public class BaseReturnData {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
