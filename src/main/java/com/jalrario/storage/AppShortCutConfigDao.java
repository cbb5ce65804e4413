/*
 * Keeps each user's shortcut buttons in LitePal. Reads filter by userid, saves insert copies of
 * the given list, and a separate call removes a user's rows. Saving removes nothing, so old rows
 * stay until deleteShortCutConfigsByUserId is called for that user.
 */
package com.jalrario.storage;

import com.jalrario.bean.appconfig.AppShortCutConfig;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 快捷服务按钮数据访问层
 */
public class AppShortCutConfigDao {

    /**
     * 获取所有快捷按钮
     */
    public List<AppShortCutConfig> getShortCutConfigs(String userId) {
        if (userId == null) userId = "";

        List<AppShortCutConfig> shortCutConfigs = DataSupport.where("userid = ?", userId).find(AppShortCutConfig.class);
        if (shortCutConfigs == null) shortCutConfigs = new ArrayList<>();

        return shortCutConfigs;
    }

    /**
     * 保存新数据
     */
    public void saveShortCutConfigs(List<AppShortCutConfig> shortCutConfigs) {
        List<AppShortCutConfig> tempConfigs = new ArrayList<>();

        // The list must not be null. Each entry is copied into a new object with the seven fields
        // set below, and any other field keeps its default.
        for (AppShortCutConfig shortCutConfig1 : shortCutConfigs) {
            AppShortCutConfig shortCutConfig = new AppShortCutConfig();
            shortCutConfig.setUserId(shortCutConfig1.getUserId());
            shortCutConfig.setNum(shortCutConfig1.getNum());
            shortCutConfig.setName(shortCutConfig1.getName());
            shortCutConfig.setFormUrl(shortCutConfig1.getFormUrl());
            shortCutConfig.setFormIcon(shortCutConfig1.getFormIcon());
            shortCutConfig.setFormIcon_bar(shortCutConfig1.getFormIcon_bar());
            shortCutConfig.setIsCharge(shortCutConfig1.getIsCharge());

            tempConfigs.add(shortCutConfig);
        }

        DataSupport.saveAll(tempConfigs);
    }

    /**
     * 根据用户id删除快捷服务数据
     */
    public void deleteShortCutConfigsByUserId(String userId) {
        if (userId == null) userId = "";
        DataSupport.deleteAll(AppShortCutConfig.class, "userid = ?", userId);
    }

}
