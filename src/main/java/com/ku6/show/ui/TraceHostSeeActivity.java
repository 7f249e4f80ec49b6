/*
 * Keeps a most-recent-first list of rooms opened on this device, stored as JSON in private
 * SharedPreferences, and shows that list. record() and getTrace() are static, so ChatRoomActivity
 * can write and read the list without this screen. Tapping a row opens that room.
 */
package com.ku6.show.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import pl.droidsonroids.gif.GifImageView;

/*
 * 看过的主播：本机进入过的直播间，最近的在前
 */
public class TraceHostSeeActivity extends BaseActivity {

	/**
	 * Name of the SharedPreferences file. The list is stored under the key "hosts".
	 */
	private static final String TRACE = "trace_host";

	private ArrayList<Host_> hosts;
	private FinalBitmap finalBitmap;

	/**
	 * 进入直播间时记录
	 */
	public static void record(Context context, Host_ host) {
		ArrayList<Host_> list = getTrace(context);
		// An entry equal to host is removed before the insert at the front. With [A, B], recording
		// B gives [B, A] instead of a duplicate. A host that equals no stored entry simply makes
		// the list longer.
		list.remove(host);
		list.add(0, host);
		// commit() writes synchronously and returns once the new order is stored.
		context.getSharedPreferences(TRACE, MODE_PRIVATE).edit().putString("hosts", JSON.toJSONString(list)).commit();
	}

	static ArrayList<Host_> getTrace(Context context) {
		// With nothing stored, the default "[]" gives an empty list. The copy gives callers an
		// ArrayList they can change.
		String json = context.getSharedPreferences(TRACE, MODE_PRIVATE).getString("hosts", "[]");
		return new ArrayList<Host_>(JSON.parseArray(json, Host_.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_host_layout);
		tvTitle.setText("我看过的主播");
		finalBitmap = Utils.getBitmapLoad(this, false);
		// The list is read only here, so rooms opened later appear only when this screen is
		// created again.
		hosts = getTrace(this);
		ListView lv = (ListView) findViewById(R.id.lv_trace);
		lv.setEmptyView(findViewById(android.R.id.empty));
		lv.setAdapter(new TraceAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TraceHostSeeActivity.this, ChatRoomActivity.class);
				// The tapped Host_ is passed whole as the "host" extra, which ChatRoomActivity
				// reads in onCreate.
				intent.putExtra("host", (Host_) parent.getAdapter().getItem(position));
				startActivity(intent);
			}
		});
	}

	class TraceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hosts.size();
		}

		@Override
		public Host_ getItem(int position) {
			return hosts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.host_att_list_item_two, null);
				convertView.findViewById(R.id.iv_cancel).setVisibility(View.GONE);
			}
			Host_ host = hosts.get(position);
			finalBitmap.display(convertView.findViewById(R.id.iv_att_head), AppConstants.BASE_HEAD_PATH + host.getSkyId() + "_80x80.jpg");
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(host.getShowerName());
			BaseApplication.setHostLevel(host.getShowerLevel(), (GifImageView) convertView.findViewById(R.id.iv_host_level));
			return convertView;
		}
	}
}
