/*
 * Puts a ListView into PullToRefreshBase: the list is built from the same attributes as this view
 * and given the android.R.id.list id, the pull checks ask whether it can scroll further up or
 * down, and the adapter and click listener pass straight through to it.
 */
package com.ku6.show.ui.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView，点击事件原样交给内部 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs from the layout XML configure the inner ListView as well as this wrapper.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// false from canScrollList(-1) means the list shows its first rows fully, so a pull down
		// may begin; the end check uses +1 for the bottom.
		return !getRefreshableView().canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollList(1);
	}

	/**
	 * Sets the adapter on the inner ListView directly; the wrapper keeps no reference to it.
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

}
