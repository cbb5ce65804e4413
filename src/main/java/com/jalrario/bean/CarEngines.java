/*
 * Response listing CarEnginesData entries in value, with result, message and server time. It
 * extends neither Base nor BaseInfo, so it has no allRecords field and result starts null.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class CarEngines {

    public String message;
    public String result;
    public long currTime;
    /**
     * getValue returns this stored list itself, not a copy.
     */
    public ArrayList<CarEnginesData> value;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public ArrayList<CarEnginesData> getValue() {
        return value;
    }

    public void setValue(ArrayList<CarEnginesData> value) {
        this.value = value;
    }


}
