package com.ku6.show.ui.views;

import android.support.v4.view.ViewPager;

/**
 * Implementations listen to the pager's page changes themselves; setOnPageChangeListener names a
 * listener those events are forwarded to.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	/**
	 * initialPosition selects the page shown when the pager is bound.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	/**
	 * <p>Set a page change listener which will receive forwarded events.</p>
	 * 
	 * @param listener listener to receive page change events
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 * 
	 * <p>This <strong>must</strong> be used if you need to set the page before
	 * the views are drawn on screen (e.g., default start page).</p>
	 */
	public void setCurrentItem(int item);

}
