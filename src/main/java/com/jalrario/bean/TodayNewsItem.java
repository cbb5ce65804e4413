package com.jalrario.bean;

/**
 * 
 * @Description: Todaynews 资讯数据
 * TodayNewsItem
 */
public class TodayNewsItem {
	/**
	 * 新闻标题
	 */
	public String NewsTitle;
	
	/**
	 * 新闻简介
	 */
	public String NewsIntroduction;
	
	/**
	 * 新闻图片
	 */
	public String NewsIcon;
	
	/**
	 * 新闻链接
	 */
	public String NewsUrl;
}
