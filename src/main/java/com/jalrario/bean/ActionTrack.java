/*
 * Wraps a track response: a list of ActionTrackDataInfo records in value, plus result, message,
 * server time and a record count. Each field is public and also has a getter and setter that read
 * or write it directly, with no checks.
 */
package com.jalrario.bean;

import java.util.ArrayList;

/**
 * 追踪信息实体类
 *
 */
public class ActionTrack {

    /**
     * Null until set. The list is kept by reference, so changes made through getValue show up in
     * this object.
     */
    public ArrayList<ActionTrackDataInfo>  value;
    public long currTime;
    public String result;
    public String message;
    public int allRecords;

    public int getAllRecords() {
        return allRecords;
    }

    public void setAllRecords(int allRecords) {
        this.allRecords = allRecords;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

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



    public ArrayList<ActionTrackDataInfo> getValue() {
        return value;
    }

    public void setValue(ArrayList<ActionTrackDataInfo>  value) {
        this.value = value;
    }



}
