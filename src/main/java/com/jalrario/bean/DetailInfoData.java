package com.jalrario.bean;

/**
 * News detail reply: result "1" on success, title and the HTML body in infoValue.
 */
public class DetailInfoData {
    public String result;
    public String message;
    public String title;
    public String infoValue;
}
