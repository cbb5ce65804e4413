package com.jalrario.bean;

/**
 * One {id, value} pair of the switch settings sent back as JSON.
 */
public class SwitchSetBean {
    private String id;
    private int value;

    public SwitchSetBean(String id, int value) {
        this.id = id;
        this.value = value;
    }
}
