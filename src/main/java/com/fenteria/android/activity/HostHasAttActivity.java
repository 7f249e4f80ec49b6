/*
 * Shows the list of hosts the logged-in user follows, loaded from the server and refreshable by
 * pulling down. onCreate checks for a saved user and either starts the first load or sends the
 * user to login and closes. getDataWithoutCache fetches the list by the user's skyId, and
 * getHostAtt parses the JSON array into hostAtts and rebuilds the adapter. Each row can open that
 * host's chat room or unfollow it through the inner adapter. The adapter and the unfollow callback
 * share hostAtts and mUser with the activity.
 */
package com.fenteria.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.pullrefreshview.PullToRefreshBase;
import com.ku6.show.ui.pullrefreshview.PullToRefreshListView;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.BaseActivity;
import com.ku6.show.ui.ChatRoomActivity;
import com.ku6.show.ui.LoginActivity;
import com.ku6.show.ui.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import pl.droidsonroids.gif.GifImageView;

/**
 * 玩家关注的主播列表
 * 
 */
public class HostHasAttActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private User_ mUser;
	/**
	 * Backing list for HostAttAdapter, refilled on each successful load and shrunk in place when
	 * an unfollow succeeds.
	 */
	private ArrayList<Host_> hostAtts = new ArrayList<Host_>();
	private HostAttAdapter attAdapter;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_att_layout);
		tvTitle.setText("我关注的主播");
		finalBitmap = Utils.getBitmapLoad(this, false);
		lv = (PullToRefreshListView) findViewById(R.id.lv_host_att);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The refresh indicator is shown straight away; each load path ends by calling
		// onRefreshComplete to clear it.
		lv.setRefreshing(true);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reruns the same network load as the first open; the label records when
				// the pull happened, not when the data arrived.
				getDataWithoutCache();
				String label = DateUtils.formatDateTime(HostHasAttActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新下拉label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		});
		// mUser must be non-null before any request, because both requests read its skyId.
		mUser = Utils.isUserLogin(this);
		if (mUser != null) {
			getDataWithoutCache();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Closing this screen means the user comes back to the login screen, not to an empty
			// list.
			finish();
		}

	}

	/** 获取数据，没有缓存 */
	public void getDataWithoutCache() {
		// The skyId is appended by hand to the query string, unlike the unfollow request, which
		// passes it through AjaxParams.
		finalHttp.get(AppConstants.GET_ALL_ATT_LIST + "?skyId=" + mUser.getSkyId(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("获取中...");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
				if (!TextUtils.isEmpty(t.toString())) {
					getHostAtt(t.toString());
				} else {
					// An empty body leaves the current list as it is and only stops the refresh
					// indicator.
					lv.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				lv.onRefreshComplete();
				Utils.MakeToast(getApplicationContext(), "服务器响应超时");
			}
		});
	}

	/** 解析数据 */
	private void getHostAtt(String content) {
		if (!TextUtils.isEmpty(content)) {
			// Old entries are dropped before parsing, so a refresh replaces the list rather than
			// adding to it.
			hostAtts.clear();
			JSONArray jsonArray = JSON.parseArray(content);
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Host_ host = new Host_();
				// The JSON keys level, roomId, skyId and roomName map onto Host_ fields; roomName
				// is shown as the host's name.
				host.setShowerLevel(jsonObject.getString("level"));
				host.setRoomId(jsonObject.getString("roomId"));
				host.setSkyId(jsonObject.getString("skyId"));
				host.setShowerName(jsonObject.getString("roomName"));
				hostAtts.add(host);
			}
			// 如果主播个数大于0
			if (hostAtts.size() > 0) {
				// A new adapter and click listener are set on every load that has hosts.
				attAdapter = new HostAttAdapter();
				lv.setAdapter(attAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(HostHasAttActivity.this, ChatRoomActivity.class);
						// The Host_ object is passed as an extra to ChatRoomActivity, so Host_
						// must be serializable or parcelable.
						intent.putExtra("host", ((Host_) parent.getAdapter().getItem(position)));
						startActivity(intent);
					}
				});
			} else {
				// With no hosts, the list is hidden and the layout's empty view is shown instead.
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
		}
		// Reached on both the data and the empty path, so the pull indicator always stops after
		// parsing.
		lv.onRefreshComplete();
	}

	/**
	 * Adapter over hostAtts that reuses row views through a HostAttHolder kept in each view's tag.
	 */
	class HostAttAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hostAtts.size();
		}

		@Override
		public Host_ getItem(int position) {
			return hostAtts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The host is final so the cancel listener made below keeps hold of this row's entry.
			final Host_ host = hostAtts.get(position);
			HostAttHolder holder;
			// New rows inflate the item layout once and cache its child views; recycled rows fetch
			// the holder from the tag.
			if (convertView == null) {
				holder = new HostAttHolder();
				convertView = getLayoutInflater().inflate(R.layout.host_att_list_item_two, null);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_att_head);
				holder.ivLevel = (GifImageView) convertView.findViewById(R.id.iv_host_level);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.btCancle = (ImageView) convertView.findViewById(R.id.iv_cancel);
				convertView.setTag(holder);
			} else {
				holder = ((HostAttHolder) convertView.getTag());
			}
			// The avatar URL is built from the skyId; for example skyId 123 gives BASE_HEAD_PATH
			// followed by 123_80x80.jpg.
			finalBitmap.display(holder.ivHead, AppConstants.BASE_HEAD_PATH + host.getSkyId() + "_80x80.jpg");
			holder.tvName.setText(host.getShowerName());
			BaseApplication.setHostLevel(host.getShowerLevel(), holder.ivLevel);
			// The listener is set again on each bind, so a recycled row's cancel button acts on
			// the host it now shows and not on an earlier one.
			holder.btCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doUnAttTask(host);
				}
			});
			return convertView;
		}

		/**
		 * Sends an unfollow request for mUser's skyId and this host's roomId, and drops the row
		 * from the list only when the server confirms.
		 */
		protected void doUnAttTask(final Host_ host) {
			AjaxParams params = new AjaxParams();
			params.put("skyId", mUser.getSkyId());
			params.put("roomId", host.getRoomId());
			finalHttp.get(AppConstants.PAY_HOST_UNATTE, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog("操作中...");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					JSONObject jsonObject = JSON.parseObject(t.toString());
					// Only errorCode 200 counts as success; any other code shows the server's
					// errorMessage and leaves the list unchanged.
					if (jsonObject.getIntValue("errorCode") == 200) {
						Utils.MakeToast(getApplicationContext(), "取消成功");
						// Removes the entry captured when the row was bound, then refreshes the
						// list so the row goes away without a reload.
						hostAtts.remove(host);
						attAdapter.notifyDataSetChanged();
					} else {
						Utils.MakeToast(getApplicationContext(), jsonObject.getString("errorMessage"));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					Utils.MakeToast(getApplicationContext(), "服务器连接超时");
				}
			});
		}

		public class HostAttHolder {
			public ImageView ivHead, btCancle;
			public TextView tvName;
			public GifImageView ivLevel;
		}

	}
}
