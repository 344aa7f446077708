/*
 * A clickable RelativeLayout that inflates a share item layout into itself and exposes the icon
 * and name views. Setters apply a drawable or string resource to those views.
 */
package com.norralia.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;

/**
 * 分享面板中的一个平台：图标和名称
 */
public class ShareBoardItemView extends RelativeLayout {
	public ImageView ppgame_sdk_share_item_icon;
	public TextView ppgame_sdk_share_item_name;

	/**
	 * Stored before init runs, because init uses it for inflation and id lookup.
	 */
	Context mContext;
	LayoutInflater mInflater;

	public ShareBoardItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ShareBoardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(mContext);
		// Passing this as the root attaches the inflated children to this view, which is why
		// findViewById on this view finds them next.
		mInflater.inflate(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_layout_share_board_item"), this);
		ppgame_sdk_share_item_icon = (ImageView) findViewById(RHelper.getIdResIDByName(mContext, "ppgame_sdk_share_item_icon"));
		ppgame_sdk_share_item_name = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "ppgame_sdk_share_item_name"));
		setClickable(true);
	}

	/**
	 * A resource id of 0 is skipped and the current icon is kept. setPlatformName treats 0 the
	 * same way.
	 */
	public void setPlatformIcon(int drawableRes) {
		if (drawableRes != 0) {
			ppgame_sdk_share_item_icon.setImageResource(drawableRes);
		}
	}

	public void setPlatformName(int stringRes) {
		if (stringRes != 0) {
			ppgame_sdk_share_item_name.setText(stringRes);
		}
	}
}
