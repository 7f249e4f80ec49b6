/*
 * AlertDialog whose two buttons are filled by position: setButton1 takes the positive slot and
 * setButton2 the negative slot, each with its own click listener.
 */
package com.ku6.show.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容和两个按钮
 */
public class BaseDialog extends AlertDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setButton2(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}
