/*
 * Builds one float-menu item by inflating a named layout into this RelativeLayout. It then resizes
 * the item's container, text and icon from size values looked up by key and scaled by the screen's
 * display metrics. Only the constructor taking an AttributeSet sets mContext and runs init.
 */
package com.norralia.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ResoureUtils;

/**
 * 浮动栏子项
 */
public class FloatItemView extends RelativeLayout {
	Context mContext;
	LayoutInflater  mInflater;

	RelativeLayout ppgame_float_item_parent_relative;//父控件
	View ppgame_float_item_icon;//图标
	TextView ppgame_float_item_text;//文字
	
	//屏幕属性
	DisplayMetrics displayMetrics;
	
	public FloatItemView(Context context) {
    	super(context);
    }
    public FloatItemView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	init(this, context);
    }
    public FloatItemView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
	
	private void init(FloatItemView view, Context context) {
		mInflater = LayoutInflater.from(context);
		// Inflating with this view as root attaches the layout's children directly, which lets the
		// findViewById calls below resolve them.
		mInflater.inflate(RHelper.getLayoutResIDByName(context, "ppgame_sdk_layout_float_item"), view);
		ppgame_float_item_parent_relative = (RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "ppgame_float_item_parent_relative"));
		ppgame_float_item_icon = findViewById(RHelper.getIdResIDByName(context, "ppgame_float_item_icon"));
		ppgame_float_item_text = (TextView)findViewById(RHelper.getIdResIDByName(context, "ppgame_float_item_text"));

		// The metrics must be read before resetFloatItemView, which passes them to each LayoutUtil
		// call.
		displayMetrics = getResources().getDisplayMetrics();
		resetFloatItemView();
	}
	/**
	 * 按资源中的尺寸值重设视图大小
	 */
	public void resetFloatItemView() {
		// The container width is one fifth of FLOAT_POPUP_W, so 500 gives 100, while the height
		// takes the full FLOAT_POPUP_H.
		LayoutUtil.resetViewByRelativeParent(ppgame_float_item_parent_relative, new Size(simpleGetViewSize("FLOAT_POPUP_W")/5, simpleGetViewSize("FLOAT_POPUP_H")), displayMetrics, true);
		// The text gets a zero Size, and only the POPUP_TEXT_S value.
		LayoutUtil.resetText(ppgame_float_item_text, mContext, new Size(0, 0), simpleGetViewSize("POPUP_TEXT_S"), displayMetrics);
		// The icon is square, with both sides taken from POPUP_ICON_W.
		LayoutUtil.resetView(ppgame_float_item_icon, new Size(simpleGetViewSize("POPUP_ICON_W"), simpleGetViewSize("POPUP_ICON_W")), displayMetrics, false);
	}
	
	
	
	
	/**
	 * 取出key对应的尺寸值，转换为浮点型数值
	 * @param key
	 */
    private float simpleGetViewSize(String key) {
    	// ResoureUtils does the lookup and conversion by key, using the context stored by the
    	// attribute constructor.
    	return ResoureUtils.getViewSizeFromResoure(mContext, key);
    }
}
