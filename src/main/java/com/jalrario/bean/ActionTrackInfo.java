/*
 * Plain holder for a label and its text, set and read through accessors.
 */
package com.jalrario.bean;

/**
 * One name/content row of the driving behaviour summary.
 */
public class ActionTrackInfo {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
