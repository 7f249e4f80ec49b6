/*
 * Puts a GridView into PullToRefreshBase: the grid is built from the same attributes as this view
 * and given the android.R.id.list id, and the pull checks ask whether the grid can scroll any
 * further up or down.
 */
package com.ku6.show.ui.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的 GridView，点击事件原样交给内部 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// canScrollList(-1) is false only when the grid is at its top, so a pull down may start;
		// the end check does the same for the bottom with +1.
		return !getRefreshableView().canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollList(1);
	}

	/**
	 * Passes the listener straight to the inner grid, so item positions are the grid's own.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

}
