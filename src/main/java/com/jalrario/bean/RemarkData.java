package com.jalrario.bean;

/**
 * Reply to posting a comment: result "1" on success.
 */
public class RemarkData {
    public String result;
    public String message;
}
