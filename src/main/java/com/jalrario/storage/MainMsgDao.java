/*
 * Reads and deletes home page message rows stored with LitePal, filtered by idc, type and the
 * isShow flag. A single lookup returns the first match or null. List reads return an empty list
 * when nothing matches.
 */
package com.jalrario.storage;

import com.jalrario.bean.MainMsgData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 首页消息数据访问层
 */
public class MainMsgDao {

    /**
     * 获取指定类型，指定idc的消息
     * 
     * @param type 消息类型
     */
    public MainMsgData getMainMsg(String idc, String type) {
        if (idc == null) idc = "";
        // A null idc becomes an empty string, but type is passed as given.
        List<MainMsgData> msgDatas = DataSupport.where("idc = ? and type = ?", idc, type).find(MainMsgData.class);

        if (msgDatas != null && msgDatas.size() != 0) {
            return msgDatas.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取所有类型消息
     */
    public List<MainMsgData> getAllMainMsgs() {
        List<MainMsgData> msgDatas = new ArrayList<>();

        // Types are appended in the order 0, 1, 5, 4, and within each group only rows with isShow
        // equal to 1 are kept; no idc filter is applied.
        msgDatas.addAll(getShownMainMsgs(0));
        msgDatas.addAll(getShownMainMsgs(1));
        msgDatas.addAll(getShownMainMsgs(5));
        msgDatas.addAll(getShownMainMsgs(4));

        return msgDatas;
    }

    /**
     * 获取指定类型中显示的消息
     *
     * @param type 消息类型
     */
    public List<MainMsgData> getShownMainMsgs(int type) {
        List<MainMsgData> msgDatas = DataSupport.where("isShow = ? and type = ?", "1", String.valueOf(type)).find(MainMsgData.class);

        if (msgDatas == null || msgDatas.isEmpty()) {
            msgDatas = new ArrayList<>();
        }

        return msgDatas;
    }

    /**
     * 根据idc删除首页消息
     */
    public void deleteMainMsgsByIdc(String idc) {
        if (idc == null) idc = "";
        DataSupport.deleteAll(MainMsgData.class, "idc = ?", idc);
    }

}
