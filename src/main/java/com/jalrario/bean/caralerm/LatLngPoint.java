package com.jalrario.bean.caralerm;

import java.io.Serializable;

/**
 * The location of an AddressForm: latitude and longitude as text.
 */
public class LatLngPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
