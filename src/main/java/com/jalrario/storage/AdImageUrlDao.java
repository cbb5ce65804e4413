/*
 * Reads and replaces the stored ad image URL rows through LitePal. A replace clears every row
 * before saving the new list, so the table holds one set at a time. Reads return an empty list
 * instead of null.
 */
package com.jalrario.storage;

import com.jalrario.bean.BaseAdImageUrlInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 广告图片Url数据访问层
 */
public class AdImageUrlDao {

    /**
     * 获取广告图片Url
     */
    public List<BaseAdImageUrlInfo> getImageUrls() {
        List<BaseAdImageUrlInfo> imageUrls = DataSupport.findAll(BaseAdImageUrlInfo.class);
        if (imageUrls == null) imageUrls = new ArrayList<>();

        return imageUrls;
    }

    /**
     * 替换图片
     */
    public void replaceImageUrls(List<BaseAdImageUrlInfo> imageUrls) {
        DataSupport.deleteAll(BaseAdImageUrlInfo.class);
        DataSupport.saveAll(imageUrls);
    }

}
