package com.jalrario.bean;

/**
 * A device warning (StateWarningReturnData list); id is the warning's sequence id.
 */
public class WarningInfo {
    private String id;
    private String text;
    private String time;
    private String imageURL;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getImageURL() {
        return imageURL;
    }
}
