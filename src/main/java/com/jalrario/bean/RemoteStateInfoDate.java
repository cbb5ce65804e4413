package com.jalrario.bean;

/**
 * A row of the remote settings switch list: id, name, value (1 on) and show (1 visible).
 */
public class RemoteStateInfoDate {
    private String id;
    private String name;
    private int value;
    private int show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
