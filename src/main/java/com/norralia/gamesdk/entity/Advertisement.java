package com.norralia.gamesdk.entity;

/**
 * 游戏中心广告
 */
public class Advertisement {

	public String image;// 广告图片
	public String type;// 类型 2:打开链接 其他:游戏详情
	public String link;// 链接地址
	public String alias;// 游戏标识

}
