/*
 * Value object pairing a question type id with the text a player submits to support.
 */
package com.norralia.gamesdk.entity;

/**
 * 提交给客服的问题
 */
public class Question {

	public Integer typeId;// 问题类型
	public String content;// 问题内容

	public Question(Integer typeId, String content) {
		this.typeId = typeId;
		this.content = content;
	}

}
