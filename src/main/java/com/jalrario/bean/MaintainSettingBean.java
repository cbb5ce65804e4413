/*
 * Reply carrying a maintenance setting: the time, result and message, plus a ValueBean that holds
 * the MaintainInfo text.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class MaintainSettingBean implements Serializable{

    private long currTime;
    private String message;
    private String result;
    /**
     * Null unless set, so getValue().getMaintainInfo() needs a null check first.
     */
    private ValueBean value;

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

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Also Serializable because Java serialization of the outer bean writes this field too;
     * without it, serializing a MaintainSettingBean that has a value would throw
     * NotSerializableException.
     */
    public static class ValueBean implements Serializable{

        private String MaintainInfo;

        public String getMaintainInfo() {
            return MaintainInfo;
        }

        public void setMaintainInfo(String MaintainInfo) {
            this.MaintainInfo = MaintainInfo;
        }
    }
}
