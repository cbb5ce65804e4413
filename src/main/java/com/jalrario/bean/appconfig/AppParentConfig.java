/*
 * Holds a top-level configuration group as a LitePal model row with name, num, userId, unread
 * count and a list of AppChildConfig children. It is Serializable, so the group and its children
 * can be serialized as one object.
 */
package com.jalrario.bean.appconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AppParentConfig extends DataSupport implements Serializable {
    private static final long serialVersionUID = -1624928145543428320L;
    private String name;
    private String num;
    private String userId;
    private int notReadCount;
    /**
     * Starts as an empty list, so callers can add children right away. It has no getter or setter,
     * so code reaches the field directly.
     */
    public List<AppChildConfig> childList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getUserId() {
        return userId;
    }


    public int getNotReadCount() {
        return notReadCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }
}
