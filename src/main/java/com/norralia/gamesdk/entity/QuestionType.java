/*
 * Value object for one selectable support question category, holding its numeric id and display
 * title.
 */
package com.norralia.gamesdk.entity;

/**
 * 问题类型
 */
public class QuestionType {

	public Integer typeId;// 类型编号
	public String title;// 类型名称

	public QuestionType(Integer typeId, String title) {
		this.typeId = typeId;
		this.title = title;
	}

}
