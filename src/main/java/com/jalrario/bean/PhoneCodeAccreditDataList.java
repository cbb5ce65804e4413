package com.jalrario.bean;

/**
 * Reply of the remote control and accreditation requests: result "1" on success, value a text
 * (a code, an id or a state), message1 and title for the dialogs some screens show.
 */
public class PhoneCodeAccreditDataList {
    public String result;
    public String message;
    public String message1;
    public String title;
    public String value;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage1() {
        return message1;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
