package com.ku6.show.ui.pullrefreshview;

import android.view.View;

/**
 * 部分AbsListView和AdapterView缺省不支持空列表的显示，通过实现此接口可以显示列表为空时的View
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the same method from {@link android.widget.AdapterView}
	 **/
	public void setEmptyView(View emptyView);

	/**
	 * Calls the <code>PullToRefreshBase</code> method from which this class
	 * was constructed
	 **/
	public void setEmptyViewInternal(View emptyView);

}
