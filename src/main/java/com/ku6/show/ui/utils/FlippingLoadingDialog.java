/*
 * Untitled Dialog built in code: a horizontal row holding an indeterminate ProgressBar and the
 * message text, with 16dp of padding all round and 16dp between spinner and text.
 */
package com.ku6.show.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转动的进度和一行提示
 */
public class FlippingLoadingDialog extends Dialog {

	public FlippingLoadingDialog(Context context, String message) {
		super(context);
		// Must come before setContentView, because window features can't be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = Utils.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView tvMessage = new TextView(context);
		tvMessage.setText(message);
		tvMessage.setPadding(padding, 0, 0, 0);
		layout.addView(tvMessage);
		setContentView(layout);
	}
}
