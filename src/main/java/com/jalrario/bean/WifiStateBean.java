/*
 * Models a response holding a time, message, result code and a nested ValueBean with a crmId, wifi
 * name, password and status. Both classes are Serializable, so the whole object tree can be
 * serialized together.
 */
package com.jalrario.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and changing the
 * members changes it.
 */
public class WifiStateBean implements Serializable {

    private long currTime;
    private String message;
    private int result;
    /**
     * Stays null until setValue is called, so callers must check it before reading the wifi
     * fields.
     */
    private ValueBean value;

    public long getCurrTime() {
        return currTime;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public ValueBean getValue() {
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

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * The class is static, so it can be created and deserialized without an outer instance, and it
     * must be Serializable because the outer object serializes it through the value field.
     */
    public static class ValueBean implements Serializable{

        private long crmId;
        private String wifiName;
        private String wifiPwd;
        private int wifiStatus;

        public long getCrmId() {
            return crmId;
        }

        public String getWifiName() {
            return wifiName;
        }

        public String getWifiPwd() {
            return wifiPwd;
        }

        public int getWifiStatus() {
            return wifiStatus;
        }

        public void setCrmId(long crmId) {
            this.crmId = crmId;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public void setWifiPwd(String wifiPwd) {
            this.wifiPwd = wifiPwd;
        }

        public void setWifiStatus(int wifiStatus) {
            this.wifiStatus = wifiStatus;
        }
    }
}
