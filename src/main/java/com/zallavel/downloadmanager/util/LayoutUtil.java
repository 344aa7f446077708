/*
 * Scales views and text sized against a design canvas of ViewSize.W by ViewSize.H to the device's
 * pixel metrics. Each size field is taken as a proportion of the design canvas and multiplied by
 * the screen width or height, and fields that are not positive keep their current layout value.
 * The LinearLayout variants and the ByRelativeParent variants differ only in the LayoutParams
 * class they cast to, so the caller must choose the one that matches the view's parent.
 * setListViewHeightBasedOnChildren instead sizes a ListView so that it is tall enough to show
 * every row.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.view.ViewSize;

public class LayoutUtil {
	/**
	 * Casts to LinearLayout.LayoutParams, so the parent must be a LinearLayout. The params object
	 * is changed in place.
	 */
	public static void resetView(View mView, Size layout_size,
			DisplayMetrics dm, boolean is_ratio) {
		// Width and height scales are fractions of the design canvas, applied to the screen width
		// and screen height respectively.
		float w_scale = layout_size.width / ViewSize.W;
		float h_scale = layout_size.height / ViewSize.H;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView
				.getLayoutParams();
		if (layout_size.width > 0)
			lp.width = (int) (dm.widthPixels * w_scale);
		if (layout_size.height > 0)
			lp.height = (int) (dm.heightPixels * h_scale);
		// With is_ratio, the height is computed from the screen width with the width scale, so it
		// equals the computed width and the view becomes square.
		if (is_ratio)
			lp.height = (int) (dm.widthPixels * w_scale);
		// The margin is multiplied before it is divided. For example, a design height of 1280, a
		// top margin of 64 and a screen height of 1920 give 1920*64/1280 = 96.
		if (layout_size.topMargin > 0)
			lp.topMargin = (int) (dm.heightPixels * layout_size.topMargin
					/ ViewSize.H);
		if (layout_size.leftMargin > 0)
			lp.leftMargin = (int) (dm.widthPixels * layout_size.leftMargin
					/ ViewSize.W);
		if (layout_size.rightMargin > 0)
			lp.rightMargin = (int) (dm.widthPixels * layout_size.rightMargin
					/ ViewSize.W);
		if (layout_size.bottomMargin > 0)
			lp.bottomMargin = (int) (dm.heightPixels
					* layout_size.bottomMargin / ViewSize.H);
	}
	/**
	 * Same as resetView, but for a view whose parent is a RelativeLayout.
	 */
	public static void resetViewByRelativeParent(View mView, Size layout_size,
			DisplayMetrics dm, boolean is_ratio) {
		float w_scale = layout_size.width / ViewSize.W;
		float h_scale = layout_size.height / ViewSize.H;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mView
				.getLayoutParams();
		if (layout_size.width > 0)
			lp.width = (int) (dm.widthPixels * w_scale);
		if (layout_size.height > 0)
			lp.height = (int) (dm.heightPixels * h_scale);
		if (is_ratio)
			lp.height = (int) (dm.widthPixels * w_scale);
		if (layout_size.topMargin > 0)
			lp.topMargin = (int) (dm.heightPixels * layout_size.topMargin
					/ ViewSize.H);
		if (layout_size.leftMargin > 0)
			lp.leftMargin = (int) (dm.widthPixels * layout_size.leftMargin
					/ ViewSize.W);
		if (layout_size.rightMargin > 0)
			lp.rightMargin = (int) (dm.widthPixels * layout_size.rightMargin
					/ ViewSize.W);
		if (layout_size.bottomMargin > 0)
			lp.bottomMargin = (int) (dm.heightPixels
					* layout_size.bottomMargin / ViewSize.H);
	}
	/**
	 * With a null layout_size, only the text size changes. There is no is_ratio option here.
	 */
	public static void resetText(View view,
			Context mContext, Size layout_size, float size,
			DisplayMetrics dm) {
		if (layout_size != null) {
			float w_scale = layout_size.width / ViewSize.W;
			float h_scale = layout_size.height / ViewSize.H;

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			if (layout_size.width > 0)
				lp.width = (int) (dm.widthPixels * w_scale);
			if (layout_size.height > 0)
				lp.height = (int) (dm.heightPixels * h_scale);

			if (layout_size.topMargin > 0)
				lp.topMargin = (int) (dm.heightPixels * layout_size.topMargin
						/ ViewSize.H);
			if (layout_size.leftMargin > 0)
				lp.leftMargin = (int) (dm.widthPixels * layout_size.leftMargin
						/ ViewSize.W);
			if (layout_size.rightMargin > 0)
				lp.rightMargin = (int) (dm.widthPixels * layout_size.rightMargin
						/ ViewSize.W);
			if (layout_size.bottomMargin > 0)
				lp.bottomMargin = (int) (dm.heightPixels
						* layout_size.bottomMargin / ViewSize.H);
		}

		// The view must be a TextView, or this cast fails.
		resetTextSize(mContext, dm, (TextView) view, size);

	}
	public static void resetTextByRelativeParent(View view,
			Context mContext, Size layout_size, float size,
			DisplayMetrics dm) {
		if (layout_size != null) {
			float w_scale = layout_size.width / ViewSize.W;
			float h_scale = layout_size.height / ViewSize.H;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			if (layout_size.width > 0)
				lp.width = (int) (dm.widthPixels * w_scale);
			if (layout_size.height > 0)
				lp.height = (int) (dm.heightPixels * h_scale);

			if (layout_size.topMargin > 0)
				lp.topMargin = (int) (dm.heightPixels * layout_size.topMargin
						/ ViewSize.H);
			if (layout_size.leftMargin > 0)
				lp.leftMargin = (int) (dm.widthPixels * layout_size.leftMargin
						/ ViewSize.W);
			if (layout_size.rightMargin > 0)
				lp.rightMargin = (int) (dm.widthPixels * layout_size.rightMargin
						/ ViewSize.W);
			if (layout_size.bottomMargin > 0)
				lp.bottomMargin = (int) (dm.heightPixels
						* layout_size.bottomMargin / ViewSize.H);
		}

		resetTextSize(mContext, dm, (TextView) view, size);

	}
	/**
	 * The button's text is rescaled only when default_text_size is positive; otherwise only its
	 * layout changes.
	 */
	public static void resetButtonSize(Button mButton,
			Context mActivity, Size size, float default_text_size,
			DisplayMetrics dm) {
		float w_scale = size.width / ViewSize.W;
		float h_scale = size.height / ViewSize.H;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mButton
				.getLayoutParams();
		if (size.width > 0)
			lp.width = (int) (dm.widthPixels * w_scale);
		if (size.height > 0)
			lp.height = (int) (dm.heightPixels * h_scale);
		if (size.topMargin > 0)
			lp.topMargin = (int) (dm.heightPixels * size.topMargin
					/ ViewSize.H);
		if (size.leftMargin > 0)
			lp.leftMargin = (int) (dm.widthPixels * size.leftMargin
					/ ViewSize.W);
		if (size.rightMargin > 0)
			lp.rightMargin = (int) (dm.widthPixels * size.rightMargin
					/ ViewSize.W);
		if (size.bottomMargin > 0)
			lp.bottomMargin = (int) (dm.heightPixels * size.bottomMargin
					/ ViewSize.H);
		if (default_text_size > 0)
			resetTextSize(mActivity, dm, mButton,
					default_text_size);
	}
	/**
	 * Same as resetButtonSize, but for a button inside a RelativeLayout.
	 */
	public static void resetButtonSizeByRelativeParent(Button mButton,
			Context mActivity, Size size, float default_text_size,
			DisplayMetrics dm) {
		float w_scale = size.width / ViewSize.W;
		float h_scale = size.height / ViewSize.H;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mButton
				.getLayoutParams();
		if (size.width > 0)
			lp.width = (int) (dm.widthPixels * w_scale);
		if (size.height > 0)
			lp.height = (int) (dm.heightPixels * h_scale);
		if (size.topMargin > 0)
			lp.topMargin = (int) (dm.heightPixels * size.topMargin
					/ ViewSize.H);
		if (size.leftMargin > 0)
			lp.leftMargin = (int) (dm.widthPixels * size.leftMargin
					/ ViewSize.W);
		if (size.rightMargin > 0)
			lp.rightMargin = (int) (dm.widthPixels * size.rightMargin
					/ ViewSize.W);
		if (size.bottomMargin > 0)
			lp.bottomMargin = (int) (dm.heightPixels * size.bottomMargin
					/ ViewSize.H);
		if (default_text_size > 0)
			resetTextSize(mActivity, dm, mButton,
					default_text_size);
	}
	/**
	 * The design-pixel size is scaled by screen width. For example, a size of 32 on a canvas width
	 * of 720 with a 1080-pixel screen gives 48 px.
	 */
	public static void resetTextSize(Context context,
			DisplayMetrics dm, TextView mTextView, float size) {
        float mScale = size / ViewSize.W;//以此设计稿的W为标准
        float fact = mScale * dm.widthPixels;
        // Converted to sp because setTextSize(float) takes sp units.
        mTextView.setTextSize(ViewSize.px2sp(context, fact));
	}
	/**
	 * Sets the ListView's height to the sum of its measured rows, plus padding and dividers. With
	 * no adapter nothing changes.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int count = listAdapter.getCount();
		int listWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		// Before layout the width is 0, so rows are measured with an unspecified width instead.
		int widthSpec = listWidth > 0 ? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh row for each measurement.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(widthSpec, heightSpec);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 100 px with a 2 px divider and no padding give 300 + 2*2 =
		// 304. An empty adapter leaves only the padding.
		params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom()
				+ (count > 1 ? listView.getDividerHeight() * (count - 1) : 0);
		listView.setLayoutParams(params);
	}
	
	
	
}
