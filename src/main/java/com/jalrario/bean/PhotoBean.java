package com.jalrario.bean;

/**
 * Reply of an image upload: value is the stored image's address.
 */
public class PhotoBean {
    private String value;

    public String getValue() {
        return value;
    }
}
