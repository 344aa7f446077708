/*
 * Immutable, serializable bundle of the title, description and link to share; all three are set in
 * the constructor and only read afterwards.
 */
package com.norralia.gamesdk.entity;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、链接
 */
public class ShareParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String url;

	public ShareParams(String title, String content, String url) {
		this.title = title;
		this.content = content;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
