/*
 * Holds a list response: a message, a time stamp, an int result, a record count, and a list of
 * ValueBean entries that each give a SIM, its residual flow and a sync time. Serializing it also
 * serializes the list, so the entries must be serializable too.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public class SIMGPRSBean implements Serializable {

    private String message;
    private long currTime;
    /**
     * Nothing ties this count to the size of value; the two are set separately.
     */
    private int allRecords;
    private int result;
    /**
     * Null until set; the getter returns this same list object.
     */
    private List<ValueBean> value;

    public String getMessage() {
        return message;
    }

    public long getCurrTime() {
        return currTime;
    }

    public int getAllRecords() {
        return allRecords;
    }

    public int getResult() {
        return result;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setAllRecords(int allRecords) {
        this.allRecords = allRecords;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * A static nested class, so entries can be created without an enclosing SIMGPRSBean. All three
     * of its values are Strings.
     */
    public static class ValueBean implements Serializable {

        private String residualFlow;
        private String SIM;
        private String syncTime;

        public String getResidualFlow() {
            return residualFlow;
        }

        public String getSIM() {
            return SIM;
        }

        public String getSyncTime() {
            return syncTime;
        }

        public void setResidualFlow(String residualFlow) {
            this.residualFlow = residualFlow;
        }

        public void setSIM(String SIM) {
            this.SIM = SIM;
        }

        public void setSyncTime(String syncTime) {
            this.syncTime = syncTime;
        }
    }
}
