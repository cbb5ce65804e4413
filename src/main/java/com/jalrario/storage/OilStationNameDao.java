/*
 * Keeps oil station name entries per idc in LitePal. saveName checks for a row with the same idc
 * and name. If one exists, all such rows are deleted and the object is saved again; otherwise it
 * is just saved. getNames lists an idc's rows with the highest id first.
 */
package com.jalrario.storage;

import com.jalrario.bean.oilmodify.OilStationName;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 油站名称数据访问层
 */
public class OilStationNameDao {

    private void replaceName(OilStationName name) {
        deleteName(name);
        insertName(name);
    }

    private void insertName(OilStationName name) {
        name.save();
    }

    private boolean nameExists(OilStationName name) {
        List<OilStationName> name1s = DataSupport.where("idc = ? and name = ?", name.getIdc(), name.getName()).find(OilStationName.class);

        // A null result and an empty result both count as no match.
        if (name1s != null) {
            if (name1s.isEmpty()) return false;
            return true;
        }

        return false;
    }

    /**
     * 根据idc获取名称记录，按id倒序
     */
    public List<OilStationName> getNames(String idc) {
        List<OilStationName> names = DataSupport.where("idc = ?", idc).order("id desc").find(OilStationName.class);
        return names;
    }


    /**
     * 删除所有的名称记录
     */
    public void deleteAllNames() {
        DataSupport.deleteAll(OilStationName.class);
    }


    /**
     * 新增一条名称记录
     */
    public void saveName(OilStationName searchHistory) {
        // Deleting matching rows before saving keeps this call from storing the idc and name pair
        // twice.
        if (nameExists(searchHistory)) {
            replaceName(searchHistory);
        } else {
            insertName(searchHistory);
        }
    }

    /**
     * 删除一条名称记录
     */
    public void deleteName(OilStationName searchHistory) {
        DataSupport.deleteAll(OilStationName.class, "idc = ? and name = ?",
                searchHistory.getIdc(), searchHistory.getName());
    }

    /**
     * 根据idc删除名称
     */
    public void deleteNamesByIdc(String idc) {
        DataSupport.deleteAll(OilStationName.class, "idc = ?", idc);
    }

}
