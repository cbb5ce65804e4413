package com.jalrario.bean;

/**
 * One message of the car message center. read is "1" once read; open is the list row's
 * expanded state (1 open, 0 closed), kept on the client.
 */
public class CarMessageBean {
    private String ID;
    private String title;
    private String time;
    private String content;
    private String read;
    private int open;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
