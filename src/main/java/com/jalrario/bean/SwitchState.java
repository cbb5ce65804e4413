package com.jalrario.bean;

/**
 * A device setting switch (SwitchStateReturnData list); value 1 is on.
 */
public class SwitchState {
    private String id;
    private String name;
    private int value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
