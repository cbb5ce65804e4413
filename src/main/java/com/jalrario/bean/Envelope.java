/*
 * Serializable holder for an envelopeIdc string, an envelopeTime long and an int envelopeId, each
 * set and read through plain accessors with no checks.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class Envelope implements Serializable {

    /**
     * Keeps earlier serialized Envelope data readable as long as this number is left unchanged.
     */
    private static final long serialVersionUID = -1864383145354262973L;
    private String envelopeIdc;
    private long envelopeTime;
    private int envelopeId;

    public int getEnvelopeId() {
        return envelopeId;
    }

    public String getEnvelopeIdc() {
        return envelopeIdc;
    }

    public long getEnvelopeTime() {
        return envelopeTime;
    }

    public void setEnvelopeId(int envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setEnvelopeIdc(String evnelopeIdc) {
        this.envelopeIdc = evnelopeIdc;
    }

    public void setEnvelopeTime(long envelopeTime) {
        this.envelopeTime = envelopeTime;
    }
}
