/*
 * A plain ListView subclass whose three constructors only forward, so it behaves exactly as a
 * ListView wherever it is inflated.
 */
package com.ku6.show.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 布局里使用的列表视图。
 */
public class PullListView extends ListView {

	public PullListView(Context context) {
		super(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
