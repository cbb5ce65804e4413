/*
 * Wraps one CarStatusNewData snapshot with an int result code, a message, a long currTime and a
 * cmdID string, each held as given through plain accessors. value stays null until setValue runs,
 * so callers must check it before reading any state from it.
 */
package com.jalrario.bean;

/**
 * 获取车况信息bean
 */

public class CarStatusNewDataInfo {

    private int result;

    private String message;

    private CarStatusNewData value;

    private long currTime;
    private String cmdID;

    public String getCmdID() {
        return cmdID;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public CarStatusNewData getValue() {
        return value;
    }

    public void setCmdID(String cmdID) {
        this.cmdID = cmdID;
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

    public void setValue(CarStatusNewData value) {
        this.value = value;
    }
}
