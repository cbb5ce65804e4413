package com.jalrario.service.map.poi;

/** One row of the POI result list. */
public class PoiEntry {
    public String name;
    public String address;
    public String distance;
}
