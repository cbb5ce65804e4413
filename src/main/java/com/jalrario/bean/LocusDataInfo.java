package com.jalrario.bean;

/**
 * One point of a track (Locus lists): latitude and longitude as sent.
 */
public class LocusDataInfo {
    public String lat;
    public String lng;
}
