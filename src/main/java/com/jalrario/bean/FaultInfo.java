/*
 * Record of one fault kept as public fields on Base, alongside string key constants that use
 * snake_case where the matching field is camelCase, for example LEVEL_DETAIL is "level_detail" for
 * levelDetail.
 */
package com.jalrario.bean;

public class FaultInfo extends Base {
	private static final long serialVersionUID = -1861038383129262973L;
	
	public static final String FLAG ="flag";
	
	public static final String LEVEL_DETAIL="level_detail";
	
	public static final String LEVEL_NAME = "level_name";
	
	/**
	 * 故障的级别，1:非常严重;2:严重;3:重要;4:一般 */
	public static final String LEVEL = "level";
	
	public static final String DESCRIBE = "describe";
	public static final String CODE = "code";
	public static final String UPLOAD_CODE = "upload_code";
	
	/**
	 * 故障时间字段的字段名
	 */
	public static final String TIMESTAMP = "timestamp";
	public static final String ACCIDENT = "accident";
	/**
	 * 故障状态标志:1，故障已结束。此故障不需要报警。下次再出现此故障不用报警；2，故障未结束，此故障结束会提醒    
	 */
    public Integer flag;
    public Integer accident;
    
	public Integer id;
	
	public String level;
	
	public String levelName;
	
	/**
	 * 此字段只保存前5个文字，后面都是*代替
	 */
	public String levelDetail;
	public String describe;
	public String code;
	public String uploadCode;
	public long timestamp;
	
	public String idc;
	public String mac;
	public String account;
}
