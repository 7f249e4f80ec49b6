/*
 * Stops the chat room's layer view from taking this pager's gestures. On down and move it asks
 * that layer not to intercept touches, and on up or cancel it lets the layer intercept again. It
 * then defers to ViewPager's own interception logic.
 */
package com.ku6.show.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ku6.show.ui.ChatRoomActivity;

public class MyViewPager extends ViewPager{

	private Context context;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);  
		this.context = context;
	}  
	
	public MyViewPager(Context context) {
		super(context);
		this.context = context;
	} 

	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		switch (ev.getAction()) {  
		case MotionEvent.ACTION_DOWN:  
			// Applies only when the pager was built with a ChatRoomActivity context; anywhere else
			// it acts as a plain ViewPager.
			if(context instanceof ChatRoomActivity){
				ChatRoomActivity activity = (ChatRoomActivity) getContext();
				activity.layer.requestDisallowInterceptTouchEvent(true);
			}
			break;  
		case MotionEvent.ACTION_MOVE:  
			if(context instanceof ChatRoomActivity){
				ChatRoomActivity activity = (ChatRoomActivity) getContext();
				activity.layer.requestDisallowInterceptTouchEvent(true);
			}
			break;  
		case MotionEvent.ACTION_CANCEL:  
		case MotionEvent.ACTION_UP:  
			if(context instanceof ChatRoomActivity){
				ChatRoomActivity activity = (ChatRoomActivity) getContext();
				activity.layer.requestDisallowInterceptTouchEvent(false);
			}
		default:  
			break;  
		}  

		return super.onInterceptTouchEvent(ev);  
	}  
}
