/*
 * Reads parent menu entries for a user and updates their unread counts in LitePal. A null userId
 * or num is replaced by an empty string, so the filter matches rows holding empty values.
 */
package com.jalrario.storage;

import android.content.ContentValues;

import com.jalrario.bean.appconfig.AppParentConfig;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 父级别按钮菜单数据访问层
 */
public class AppParentConfigDao {

    /**
     * 获取所有父级别按钮菜单
     */
    public List<AppParentConfig> getParentConfigs(String userId) {
        if (userId == null) userId = "";
        List<AppParentConfig> parentConfigs = DataSupport.where("userid = ?", userId).find(AppParentConfig.class);
        if (parentConfigs == null) parentConfigs = new ArrayList<>();
        return parentConfigs;
    }

    /**
     * 更新父类菜单对应未读消息个数
     */
    public void updateNotReadCount(AppParentConfig parentConfig) {
        ContentValues values = new ContentValues();
        values.put("notreadcount", parentConfig.getNotReadCount());

        String num = parentConfig.getNum();
        if (num == null) num = "";
        String userId = parentConfig.getUserId();
        if (userId == null) userId = "";

        // Every row matching both num and userid gets the new count; when none match, nothing is
        // written.
        DataSupport.updateAll(AppParentConfig.class, values, "num = ? and userid = ?", num, userId);
    }

}
