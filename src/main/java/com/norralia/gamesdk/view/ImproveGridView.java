/*
 * GridView that measures to the full height of all its rows, for nesting inside a ScrollView.
 */
package com.norralia.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中使用的GridView，高度撑开显示全部条目
 */
public class ImproveGridView extends GridView {

	public ImproveGridView(Context context) {
		super(context);
	}

	public ImproveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImproveGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
		// fit. AT_MOST lets the grid take all the height its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
