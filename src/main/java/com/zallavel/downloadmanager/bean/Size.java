/*
 * Plain holder for a view's size and margins. The two-argument constructor leaves all four margins
 * at 0, and the public mutable fields let callers adjust values directly.
 */
package com.zallavel.downloadmanager.bean;

/**
 * 控件尺寸（设计稿像素）：宽、高及上、左、右、下边距
 */
public class Size {
	public float width;
	public float height;
	public float topMargin;
	public float leftMargin;
	public float rightMargin;
	public float bottomMargin;

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public Size(float width, float height, float topMargin, float leftMargin,
			float rightMargin, float bottomMargin) {
		this.width = width;
		this.height = height;
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}
}
