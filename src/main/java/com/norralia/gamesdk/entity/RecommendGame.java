package com.norralia.gamesdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐游戏
 */
public class RecommendGame implements Serializable {

	private static final long serialVersionUID = 1L;

	public String alias;// 游戏标识
	public String name;// 游戏名称
	public String icon;// 图标地址
	public String link;// 下载地址
	public String info;// 游戏介绍
	public String download_total;// 下载次数
	public String size;// 安装包大小
	public float star;// 评分
	public ArrayList<String> pictureList = new ArrayList<String>();// 游戏截图

}
