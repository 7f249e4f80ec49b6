package com.ku6.show.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ku6.show.ui.bean.Host_;

public class ChatRoomActivity extends BaseActivity {

	public ViewGroup layer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Host_ host = (Host_) getIntent().getSerializableExtra("host");
		if (host != null) {
			TraceHostSeeActivity.record(this, host);
		}
	}
}
