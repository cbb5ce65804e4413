/*
 * Looks up management messages for one idc in LitePal, treating a null idc as an empty string and
 * returning an empty list instead of null.
 */
package com.jalrario.storage;

import com.jalrario.bean.ManagerMessage;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 管理消息数据访问层
 */
public class ManagerMessageDao {

    /**
     * 获取指定idc的消息
     */
    public List<ManagerMessage> getManagerMessages(String idc) {
        if (idc == null) idc = "";

        List<ManagerMessage> managerMessages = DataSupport.where("idc = ?", idc).find(ManagerMessage.class);
        if (managerMessages == null) managerMessages = new ArrayList<>();

        return managerMessages;
    }

}
