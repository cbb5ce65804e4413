/*
 * Stores child menu entries per user in LitePal. Lookups filter by userid, and optionally by pid
 * or the ischarge flag. A save first removes the user's old rows and then inserts copies of the
 * new list. A null userId, pId or num becomes an empty string before each query, so it matches
 * rows holding an empty value. Every read returns an empty list instead of null.
 */
package com.jalrario.storage;

import android.content.ContentValues;

import com.jalrario.bean.appconfig.AppChildConfig;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 菜单数据访问层
 */
public class AppChildConfigDao {

    /**
     * 获取所有子集按钮菜单
     */
    public List<AppChildConfig> getChildConfigs(String userId) {
        if (userId == null) userId = "";

        List<AppChildConfig> childConfigs = DataSupport.where("userid = ?", userId).find(AppChildConfig.class);
        if (childConfigs == null) childConfigs = new ArrayList<>();

        return childConfigs;
    }

    /**
     * 根据父级别菜单查找
     */
    public List<AppChildConfig> getChildConfigsByPid(String userId, String pId) {
        if (userId == null) userId = "";
        if (pId == null) pId = "";

        List<AppChildConfig> childConfigs = DataSupport.where("userid = ? and pid = ?", userId, pId).find(AppChildConfig.class);
        if (childConfigs == null) childConfigs = new ArrayList<>();

        return childConfigs;
    }

    /**
     * 更新未读消息个数
     */
    public void updateNotReadCount(AppChildConfig childConfig) {
        ContentValues values = new ContentValues();
        // Only the unread count is written, on every row whose num and userid match the given
        // entry; other columns stay as stored.
        values.put("notreadcount", childConfig.getNotReadCount());

        String num = childConfig.getNum();
        if (num == null) num = "";

        String userId = childConfig.getUserId();
        if (userId == null) userId = "";
        DataSupport.updateAll(AppChildConfig.class, values, "num = ? and userid = ?", num, userId);
    }

    /**
     * 保存所有子级别菜单, 新增所有数据前先重置
     */
    public void saveChildConfigs(List<AppChildConfig> childConfigs) {
        List<AppChildConfig> tempConfigs = new ArrayList<>();

        // A null or empty list does nothing, so existing rows are kept.
        if (childConfigs != null && childConfigs.size() > 0) {
            // The user is taken from the first element only, so only that user's old rows are
            // removed; entries for other users in the list are still inserted.
            String userId = childConfigs.get(0).getUserId();

            // 删除以前用户所有菜单数据
            deleteChildConfigsByUserId(userId);

            // Each entry is copied into a new object holding just the ten fields set below; any
            // other field keeps its AppChildConfig default.
            for (AppChildConfig childConfig1 : childConfigs) {
                AppChildConfig childConfig = new AppChildConfig();
                childConfig.setName(childConfig1.getName());
                childConfig.setNum(childConfig1.getNum());
                childConfig.setpId(childConfig1.getpId());
                childConfig.setUserId(childConfig1.getUserId());
                childConfig.setShow(childConfig1.getShow());
                childConfig.setNotReadCount(childConfig1.getNotReadCount());
                childConfig.setFormUrl(childConfig1.getFormUrl());
                childConfig.setFormIcon(childConfig1.getFormIcon());
                childConfig.setFormIcon_bar(childConfig1.getFormIcon_bar());
                childConfig.setIsCharge(childConfig1.getIsCharge());

                tempConfigs.add(childConfig);
            }
            DataSupport.saveAll(tempConfigs);
        }
    }

    /**
     * 获取被设置为收费功能的子菜单
     *
     * @param userId 用户id
     */
    public List<AppChildConfig> getChargedChildConfigs(String userId) {
        if (userId == null) userId = "";
        // The charge flag is matched against the literal 1, so entries holding any other value are
        // left out.
        List<AppChildConfig> configs = DataSupport.where("userid = ? and ischarge = 1", userId).find(AppChildConfig.class);
        if (configs == null) configs = new ArrayList<>();
        return configs;
    }

    /**
     * 根据用户id删除菜单数据
     */
    public void deleteChildConfigsByUserId(String userId) {
        if (userId == null) userId = "";
        DataSupport.deleteAll(AppChildConfig.class, "userid = ?", userId);
    }

}
