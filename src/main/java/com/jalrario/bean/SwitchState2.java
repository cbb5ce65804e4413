package com.jalrario.bean;

/**
 * The {id, value} of a SwitchState, as sent back in "para".
 */
public class SwitchState2 {
    private String id;
    private int value;

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
