/*
 * Serializable record of a vehicle check and maintenance summary, with every value held as a
 * public string. Each field has a matching static key constant whose text equals the field name,
 * for example COUNT is "examinationCount" and LEVEL is "remindRank"; the one exception is IDC,
 * whose text is upper-case while the field is idc.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class CheckResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible class
     * changes; changing the number makes those stored forms fail to deserialize.
     */
    private static final long serialVersionUID = -1861034383129262973L;

    public static final String IDC = "IDC";

    public static final String SHOWINFO = "ShowInfo";

    public static final String LEVEL = "remindRank";

    public static final String COUNT = "examinationCount";

    public static final String PERCENT = "leadPercent";

    public static final String SCORE = "examinationScore";

    public static final String MAINTAINSTATUS = "MaintainStatus";// 维护状态
    public static final String ISMILEAGE = "boolMileage";// 维护方式OBD/手动
    public static final String LASTTIME = "lastMaintenanceTime";// 上次维护时间
    public static final String LASTMILEAGE = "lastMaintenanceMileage";// 上次维护公里
    public static final String TIMESTAMP = "timestamp";// 系统时间
    public static final String NEXTDAYS = "nextMaintenanceDays";// 下次维护天数
    public static final String NEXTMILEAGE = "nextMaintenanceMileage";// 下次维护公里
    public static final String MILEAGE = "currentMileage"; // 当前公里

    public String idc;

    public String ShowInfo; // 提示信息

    public String examinationCount; // 体检的次数

    public String examinationScore; // 最近一次体检的得分率(车辆的体检得分除总分)

    public String leadPercent; // 最近一次检测领先多少用户

    /**
     * Held as a string, so the levels listed in the comment arrive as text such as "0" and must be
     * compared as strings, not ints.
     */
    public String remindRank; // 提醒级别 0.严重 1.重要 2.一般 3.继续保养4.无提醒

    public String MaintainStatus;// 维护状态
    public String boolMileage;// 维护方式OBD/手动
    public String lastMaintenanceTime;// 上次维护时间
    public String lastMaintenanceMileage;// 上次维护公里
    public String timestamp;// 系统时间
    public String nextMaintenanceDays;// 下次维护天数
    public String nextMaintenanceMileage;// 下次维护公里
    public String currentMileage; // 当前公里

}
