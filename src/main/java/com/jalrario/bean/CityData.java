/*
 * Bundles a list of City entries with an int result code, a currTime and a message, all exposed
 * through plain accessors. It extends IndexableItem like City does, and value stays null until
 * setValue runs.
 */
package com.jalrario.bean;

import com.library.indexablelistview.IndexableItem;

import java.util.List;

/**
 * 获取城市信息bean
 */

public class CityData extends IndexableItem {
    private List<City> value;
    private int result;
    private long currTime;
    private String message;

    public long getCurrTime() {
        return currTime;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public List<City> getValue() {
        return value;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setValue(List<City> value) {
        this.value = value;
    }
}
