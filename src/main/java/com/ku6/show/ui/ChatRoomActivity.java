package com.ku6.show.ui;

import android.view.ViewGroup;

public class ChatRoomActivity extends BaseActivity {

	public ViewGroup layer;
}
