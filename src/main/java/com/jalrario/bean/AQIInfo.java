/*
 * Carries US and China AQI values and texts, all as strings, on top of BaseInfo's response fields.
 */
package com.jalrario.bean;

/**
 * @Description: PM2.5 信息
 */
public class AQIInfo extends BaseInfo {

    public String USA_AQI_Text;
    public String China_AQI_Val;
    public String China_AQI_Text;
    public String USA_AQI_Val;

}
