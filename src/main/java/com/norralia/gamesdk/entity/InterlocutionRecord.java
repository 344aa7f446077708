package com.norralia.gamesdk.entity;

/**
 * 问答记录
 */
public class InterlocutionRecord {

	public String typeTitle;// 问题类型
	public String question;// 问题内容
	public String answer;// 客服回复，未回复时为空
	public String questionTime;// 提问时间
	public String answerTime;// 回复时间

}
