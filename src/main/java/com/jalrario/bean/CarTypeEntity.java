/*
 * Describes one car type as an item for the indexable list library, holding id, carType,
 * carTypeCode and carTypeName strings plus an int image. The fields are independent and unchecked,
 * and nothing here turns image into a picture.
 */
package com.jalrario.bean;

import com.library.indexablelistview.IndexableItem;

public class CarTypeEntity extends IndexableItem {
    private String id;

    private String carType;

    private String carTypeCode;
    private String carTypeName;
    /**
     * A primitive int, so an entity whose setImage was never called reports 0 rather than null.
     */
    private int image;

    public String getCarType() {
        return carType;
    }

    public String getCarTypeCode() {
        return carTypeCode;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
