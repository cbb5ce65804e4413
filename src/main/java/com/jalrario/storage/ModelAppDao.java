/*
 * Keeps ModelApp rows in LitePal keyed by sn_num, which every read filters on. A save first
 * deletes every row with the same sn_num, so earlier rows for that key are gone before the new one
 * is saved.
 */
package com.jalrario.storage;

import com.jalrario.bean.ModelApp;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * ModelApp数据访问层
 */
public class ModelAppDao {

    public List<ModelApp> getModelApps(String snNum) {
        if (snNum == null) snNum = "";
        List<ModelApp> modelApps = DataSupport.where("sn_num = ?", snNum).find(ModelApp.class);
        if (modelApps == null) modelApps = new ArrayList<>();
        return modelApps;
    }

    /**
     * 存储新数据
     */
    public void saveModelApp(ModelApp modelApp) {
        // A null modelApp is ignored and nothing is deleted.
        if (modelApp != null) {
            String snNum = modelApp.getSn_num();
            deleteModelAppsBySnNum(snNum);

            modelApp.save();
        }
    }

    /**
     * 根据sn_num删除以前内容
     */
    public void deleteModelAppsBySnNum(String snNum) {
        if (snNum == null) snNum = "";
        DataSupport.deleteAll(ModelApp.class, "sn_num = ?", snNum);
    }


}
