/*
 * Base screen for the other activities. onCreate creates one FinalHttp per activity. tvTitle is
 * bound each time a layout is set. The activity holds at most one loading dialog and closes it
 * again in onDestroy. Subclasses call super.onClick so that the left_bt button still closes the
 * screen.
 */
package com.ku6.show.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ku6.show.ui.utils.FlippingLoadingDialog;

import net.tsz.afinal.FinalHttp;

/**
 * 界面基类：标题栏、网络请求、加载框，返回键(left_bt)关闭界面
 */
public class BaseActivity extends FragmentActivity {

	protected TextView tvTitle;
	protected FinalHttp finalHttp;
	protected InputMethodManager methodManager;
	private FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalHttp = new FinalHttp();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// tvTitle is set only here, so a subclass must call setContentView before it uses tvTitle.
		tvTitle = (TextView) findViewById(R.id.title_text);
	}

	public void showLoadingDialog(String message) {
		// Any earlier dialog is closed first, so only one dialog is referenced at a time. No
		// dialog is shown while the activity is finishing.
		dismissLoadingDialog();
		if (!isFinishing()) {
			mLoadingDialog = new FlippingLoadingDialog(this, message);
			mLoadingDialog.show();
		}
	}

	/**
	 * 没有显示中的加载框时什么也不做
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.left_bt) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps it from outliving the activity's window.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
