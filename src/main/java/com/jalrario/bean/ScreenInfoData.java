package com.jalrario.bean;

/**
 * A news type filter entry (ScreenInfo list): its name and its type value.
 */
public class ScreenInfoData {
    public String name;
    public String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
