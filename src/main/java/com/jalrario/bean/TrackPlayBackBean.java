/*
 * Holds a track playback response: an int result code, a message, a record count, a long timestamp
 * and an ordered list of ValueBean points, each with a longitude, a latitude and an integer speed.
 * The jiZhuanList, jiaList and jianList fields are typed Object, so any value set on them is kept
 * without a type check.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public class TrackPlayBackBean  implements Serializable {

    private int allRecords;
    private long currTime;
    private Object jiZhuanList;
    private Object jiaList;
    private Object jianList;
    private String message;
    private int result;
    /**
     * Null until setValue is called; nothing here checks allRecords against the size of this list.
     */
    private List<ValueBean> value;

    public int getAllRecords() {
        return allRecords;
    }

    public long getCurrTime() {
        return currTime;
    }

    public Object getJiZhuanList() {
        return jiZhuanList;
    }

    public Object getJiaList() {
        return jiaList;
    }

    public Object getJianList() {
        return jianList;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setAllRecords(int allRecords) {
        this.allRecords = allRecords;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setJiZhuanList(Object jiZhuanList) {
        this.jiZhuanList = jiZhuanList;
    }

    public void setJiaList(Object jiaList) {
        this.jiaList = jiaList;
    }

    public void setJianList(Object jianList) {
        this.jianList = jianList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * Static, so points can be built without an outer instance. Serializable, so serializing the
     * outer bean, whose value list holds these points, does not throw NotSerializableException.
     */
    public static class ValueBean implements Serializable {
        private double  lng;
        private double lat;
        private int Speed;

        public double getLat() {
            return lat;
        }

        public  double getLng() {
            return lng;
        }

        public int getSpeed() {
            return Speed;
        }

        public void setLat( double lat) {
            this.lat = lat;
        }

        public void setLng( double lng) {
            this.lng = lng;
        }

        public void setSpeed(int Speed) {
            this.Speed = Speed;
        }
    }
}
