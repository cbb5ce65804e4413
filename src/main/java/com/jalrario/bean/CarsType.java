/*
 * Holds a car type's id, name, code and carType as public strings, filled field by field or
 * through one of the constructors.
 */
package com.jalrario.bean;

public class CarsType {
    public String id;// 车型id
    public String carTypeName;// 车型
    public String carTypeCode;// 车型编码
    public String carType;// 车型id


    public CarsType() {

    }

    /**
     * Takes the name first and the id last, unlike the field order, and leaves carType null.
     */
    public CarsType(String carTypeName, String carTypeCode, String id) {
        super();
        this.id = id;
        this.carTypeName = carTypeName;
        this.carTypeCode = carTypeCode;
    }

    public CarsType(String carTypeName, String carTypeCode, String id, String carType) {
        super();
        this.id = id;
        this.carTypeName = carTypeName;
        this.carTypeCode = carTypeCode;
        this.carType = carType;
    }

}
