/*
 * Adds no behaviour to ViewFlipper; the attribute constructor lets layouts inflate it.
 */
package com.ku6.show.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 首页顶部的 ViewFlipper。
 */
public class ContentViewFlipper extends ViewFlipper {

	public ContentViewFlipper(Context context) {
		super(context);
	}

	public ContentViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
