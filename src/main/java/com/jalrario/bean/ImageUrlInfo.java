package com.jalrario.bean;

/**
 * The value of OBDImageUrlInfo: the address of the device image.
 */
public class ImageUrlInfo {
    public String url;
}
