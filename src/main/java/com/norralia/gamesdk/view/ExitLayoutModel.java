/*
 * Finds the exit panel's views in the container by resource name and resizes them through
 * LayoutUtil against fixed design sizes and the screen metrics, once, in the constructor. Every
 * looked-up view is kept as a public field for the caller.
 */
package com.norralia.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralia.gamesdk.util.RHelper;
import com.zallavel.downloadmanager.bean.Size;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 退出界面：查找控件并按设计稿尺寸适配
 */
public class ExitLayoutModel {

	public TextView exit_title;
	public ImageView iv_content;
	public View exit_horizontal_line;
	public Button btn_exit_to_go;
	public Button btn_exit_to_confirm;

	private Context context;
	private RelativeLayout container;

	public ExitLayoutModel(Context context, RelativeLayout container, DisplayMetrics dm) {
		this.context = context;
		this.container = container;

		exit_title = (TextView) find("exit_title");
		iv_content = (ImageView) find("iv_content");
		// The line is fetched as a plain View with no cast and is not resized, so it keeps its
		// layout size.
		exit_horizontal_line = find("exit_horizontal_line");
		btn_exit_to_go = (Button) find("btn_exit_to_go");
		btn_exit_to_confirm = (Button) find("btn_exit_to_confirm");

		LayoutUtil.resetViewByRelativeParent(container, new Size(ViewSize.W_exit, ViewSize.H_exit), dm, false);
		LayoutUtil.resetTextByRelativeParent(exit_title, context, new Size(ViewSize.W_exit_title_text, ViewSize.H_exit_title_text),
				30, dm);
		// The image and both buttons all use 8 as their third argument; the buttons differ in the
		// fourth, L_exit_confirm_button against L_exit_back_button.
		LayoutUtil.resetViewByRelativeParent(iv_content, new Size(420, 100, 8, 0, 0, 0), dm, false);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_exit_to_confirm, context, new Size(ViewSize.W_exit_confirm_button,
				ViewSize.H_exit_confirm_button, 8, ViewSize.L_exit_confirm_button, 0, 0), 28, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(btn_exit_to_go, context, new Size(ViewSize.W_exit_back_button,
				ViewSize.H_exit_back_button, 8, ViewSize.L_exit_back_button, 0, 0), 28, dm);
	}

	/**
	 * Ids come from RHelper by name, so the layout ids must match these strings.
	 */
	private View find(String name) {
		return container.findViewById(RHelper.getIdResIDByName(context, name));
	}
}
