package com.ku6.show.ui.pullrefreshview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 这个的主要作用是复写此类的setPullLabel，setRefreshingLabel，setReleaseLabel方法来设置加载，刷新，完成时需要显示的字符
 */
public interface ILoadingLayout {

	/**
	 * 下拉时状态消息的设置
	 * 
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 刷新时消息的设置
	 * 
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 释放时消息的设置
	 * 
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 上次更新时间消息的设置
	 * 
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 刷新时显示的图片
	 * 
	 * @param imageDrawable
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * 字体设置
	 * 
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);

}
