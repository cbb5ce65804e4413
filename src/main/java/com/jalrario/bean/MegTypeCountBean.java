/*
 * Counts the messages of one type: a name, a type string, and total and unread counts. Its type is
 * a String, while MainMsgData keeps type as an int, so moving values between the two needs a
 * conversion.
 */
package com.jalrario.bean;

public class MegTypeCountBean {
    private String name;
    private String type;
    private int allCount;
    private int NoReadCount;

    public int getAllCount() {
        return allCount;
    }

    public String getName() {
        return name;
    }

    public int getNoReadCount() {
        return NoReadCount;
    }

    public String getType() {
        return type;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoReadCount(int noReadCount) {
        NoReadCount = noReadCount;
    }

    public void setType(String type) {
        this.type = type;
    }


}
