/*
 * Shows a two-column pull-to-refresh grid of hosts, fetched as a JSON array from
 * AppConstants.GET_HOST_LIST_ plus a sort type, cached with ConfigCache and paged locally.
 * getHostList stores the response, getContentByCache parses it into allHost and puts the first
 * slice in hostDatas, and setHostAdapter binds a fresh ContentAdapter that reads hostDatas.
 * Pulling up calls loadMoreHost, which appends more of allHost without a new request. A floating
 * menu opens and closes with animations, and each entry either starts an activity or refetches
 * with another sort type. The fragment listens for network changes through
 * BaseApplication.mListeners from onActivityCreated until onDestroyView.
 */
package com.ku6.show.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.cache.ConfigCache;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.pullrefreshview.PullToRefreshBase;
import com.ku6.show.ui.pullrefreshview.PullToRefreshGridView;
import com.ku6.show.ui.utils.FlippingLoadingDialog;
import com.ku6.show.ui.utils.NetworkUtils;
import com.ku6.show.ui.utils.UgcAnimations;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.views.ContentViewFlipper;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles network-change callbacks as a BaseApplication.EventHandler and opens a chat room when a
 * grid cell is clicked.
 */
public class ContentFramgent extends Fragment implements BaseApplication.EventHandler, AdapterView.OnItemClickListener{
	
	protected FlippingLoadingDialog mLoadingDialog;
	private Activity mActivity;
	/**
	 * The slice the grid shows; when fewer than 20 hosts are parsed it is the same list object as
	 * allHost.
	 */
	private ArrayList<Host_> hostDatas = new ArrayList<Host_>();
	/**
	 * Index in allHost of the next host loadMoreHost will append.
	 */
	private int count = 0;
	private Handler uiHandler = new Handler();
	private int allHostSize;
	private FinalHttp finalHttp;
	private PullToRefreshGridView refreshGridView;
	private ContentViewFlipper mViewFlipper;
	private View adView;
	private Button btClose;
	private TextView mTvTitle;
	private View mUgcView;
	private RelativeLayout mUgcLayout;
	private ImageView mUgc;
	private ImageView mUgcBg;
	private View mUgcSee;
	private View mUgcAtt;
	private View mUgcKaiBo;
	private View mUgcLevel;
	private View mUgcPop;
	public boolean mUgcIsShowing = false;
	private FinalBitmap bitmapLoad;
	private ContentAdapter adapter;
	private GridView mGridView;
	private View taskLayout;
	/**
	 * Half the screen width in pixels, used as both sides of each square thumbnail.
	 */
	private int twoWidth;
	/**
	 * Every host from the last parsed response; hostDatas is paged out of it.
	 */
	private ArrayList<Host_> allHost = new ArrayList<Host_>();
	/**
	 * Created once on the first loss of network, then shown again on later losses.
	 */
	private AlertDialog mDialog;
	private ArrayList<Host_> hostLive = new ArrayList<Host_>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		finalHttp = new FinalHttp();
		mLoadingDialog = new FlippingLoadingDialog(mActivity, "一大波美女加载中...");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for onNetChange; onDestroyView removes the same instance.
		BaseApplication.mListeners.add(this);
		refreshGridView.setOnItemClickListener(this);
		refreshGridView.setScrollingWhileRefreshingEnabled(true);
		mGridView.setSelector(R.drawable.view_foreground_bg);
		mGridView.setDrawSelectorOnTop(true);
		
		//缓存数据填充
		String configeCache = ConfigCache.getUrlCache(AppConstants.GET_HOST_LIST_);
		// Fills the grid from the last cached response, so content shows before any network reply
		// arrives.
		if(!TextUtils.isEmpty(configeCache)){
			getContentByCache(configeCache);
			setHostAdapter();
		}
		
		// Puts the grid into its refreshing state one second from now.
		setRefresh();
		
		//pulltorefreshgridview 下拉刷新与上拉加载
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-down always refetches with the "getRoomPop" sort type, whatever type was
				// last requested from the menu.
				getHostList("getRoomPop");
				
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-up only pages through data already held in allHost; it sends no request.
				loadMoreHost(allHost);
			}
		});
		
		btClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adView.setVisibility(View.GONE);
			}
		});
		
		//头像框默认加载图片
		bitmapLoad = Utils.getBitmapLoad(getActivity(),true);
		
		// 获取屏幕宽度
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		//默认宽度和高度
		twoWidth = screenWidth/2;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 获取秀场主播列表
	 * */
	public	 void getHostList(final String type) {
		
		// The request URL is the base constant with the sort type appended, e.g. GET_HOST_LIST_ +
		// "getRoomLevel".
		finalHttp.get(AppConstants.GET_HOST_LIST_ + type,new AjaxCallBack<Object>() {
			
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// On success the refresh header closes at once; on failure setRefreshComplete
				// closes it after one second.
				refreshGridView.onRefreshComplete();
				String content = (String) t;
				mLoadingDialog.dismiss();
				if(!TextUtils.isEmpty(content)){
					//保存数据
					ConfigCache.setUrlCache(content, AppConstants.GET_HOST_LIST_);
					getContentByCache(content);
					setHostAdapter();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mLoadingDialog.dismiss();
				Utils.MakeToast(mActivity, "请求失败,请重试!");
				setRefreshComplete();
			}
		});
	}
	
	private void getContentByCache(String configeCache) {
		// Only text that starts with "[" is parsed; other text leaves allHost, hostDatas and count
		// unchanged.
		if(!TextUtils.isEmpty(configeCache) && configeCache.trim().startsWith("[")){
			Log.e("cache", configeCache);
			allHost.clear();
			allHost.addAll(JSON.parseArray(configeCache, Host_.class));
			allHostSize = allHost.size();
			// With 35 hosts, hostDatas gets a copy of the first 20 and count becomes 20; with 12
			// hosts, hostDatas is allHost itself and count becomes 12.
			if (allHostSize >= 20) {
				//获取前20个
				hostDatas = new ArrayList<Host_>(allHost.subList(0, 20));
				count = 20;
			}else {
				hostDatas = allHost;
				count = allHostSize;
			}
		}
	}

	//设置刷新完成1秒延时
	public void setRefreshComplete() {
		// Ends the refresh header after one second, but tells the adapter about new rows straight
		// away.
		uiHandler.postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				refreshGridView.onRefreshComplete();
 			}
		}, 1000);
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	//设置适配器
	public void setHostAdapter() {
		// A new adapter is needed because getContentByCache may have replaced the hostDatas list
		// object.
		adapter = new ContentAdapter();
		mGridView.setAdapter(adapter);
	}
	
	/**
	 * 加载更多
	 * */
	public void loadMoreHost(ArrayList<Host_> data) {
		//剩余数据多于18条则取出18条
		if ((count + 18) < data.size()) {
			ArrayList<Host_> nextData = new ArrayList<Host_>(data.subList(count, (count+18)));
			count += 18;
			hostDatas.addAll(nextData);
			setRefreshComplete();
		}else if (hostDatas.size() == allHostSize) {
			uiHandler.postDelayed(new Runnable() {
	 			@Override
	 			public void run() {
	 				refreshGridView.onRefreshComplete();
	 			}
			}, 1000);
		}else {
			// Adds everything left but leaves count as it is; the size check above stops later
			// calls from adding these hosts again.
			ArrayList<Host_> nextData = new ArrayList<Host_>(data.subList(count, data.size()));
			hostDatas.addAll(nextData);
			setRefreshComplete();
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cotent_layout, null);
		refreshGridView =(PullToRefreshGridView) view.findViewById(R.id.lv_content);
		// BOTH turns on pull-down refresh and pull-up loading together.
		refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = refreshGridView.getRefreshableView();
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Two columns, each stretched to fill half the width, which matches the twoWidth
		// thumbnails.
		mGridView.setNumColumns(2);
		mGridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.list_padding));
		mGridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.list_padding));
		mViewFlipper = (ContentViewFlipper) view.findViewById(R.id.view_flipper);
		adView = view.findViewById(R.id.ad_view);
		btClose = (Button) view.findViewById(R.id.close_top_image);
		mTvTitle = (TextView) view.findViewById(R.id.title_text);
		
		//UGC
		mUgcView = view.findViewById(R.id.desktop_ugc);
		mUgcLayout = (RelativeLayout) mUgcView.findViewById(R.id.ugc_layout);
		mUgc = (ImageView) mUgcView.findViewById(R.id.ugc);
		mUgcBg = (ImageView) mUgcView.findViewById(R.id.ugc_bg);
		mUgcSee = mUgcView.findViewById(R.id.ugc_see);
		mUgcAtt = mUgcView.findViewById(R.id.ugc_att);
		mUgcKaiBo = mUgcView.findViewById(R.id.ugc_kaibo);
		mUgcLevel = mUgcView.findViewById(R.id.ugc_level);
		mUgcPop = mUgcView.findViewById(R.id.ugc_pop);
		// Menu listeners are set here because the views were just looked up.
		setListener();
		return view;
	}
	
	
	//UGC
	private void setListener() {
		mUgcView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the menu is open, a touch on the overlay closes it and consumes the event;
				// otherwise the touch passes through to the views below.
				if(mUgcIsShowing){
					mUgcIsShowing = false;
					UgcAnimations.startCloseAnimation(mUgcLayout,
							mUgcBg, mUgc, 500);
					return true;
				}
				return false;
			}
		});
		
		mUgc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the open flag first, then plays the animation that matches the new
				// state.
				mUgcIsShowing = !mUgcIsShowing;
				if (mUgcIsShowing) {
					UgcAnimations.startOpenAnimation(mUgcLayout, mUgcBg,
							mUgc, 500);
				} else {
					UgcAnimations.startCloseAnimation(mUgcLayout,
							mUgcBg, mUgc, 500);
				}
			}
		});
		
		mUgcSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu entry plays its click animation and acts only in onAnimationEnd, so
				// the new screen or request starts after the animation finishes.
				Animation anim = UgcAnimations.clickAnimation(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intents = new Intent(mActivity,TraceHostSeeActivity.class);
						startActivity(intents);
						closeUgc();
					}
				});
				mUgcSee.startAnimation(anim);
			}
		});
		
		mUgcAtt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(mActivity, HostHasAttActivity.class);
						startActivity(intent);
						closeUgc();
					}
				});
				mUgcAtt.startAnimation(anim);
			}
		});
		
		mUgcKaiBo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Reloads the grid sorted by "getRoomTime"; the other entries pass
						// "getRoomLevel" and "getRoomPop".
						getHostList("getRoomTime");
						closeUgc();
					}
				});
				mUgcKaiBo.startAnimation(anim);
			}
		});
		
		mUgcLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						getHostList("getRoomLevel");
						closeUgc();
					}
				});
				mUgcLevel.startAnimation(anim);
			}
		});
		
		mUgcPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						getHostList("getRoomPop");
						closeUgc();
					}
				});
				mUgcPop.startAnimation(anim);
			}
		});
	}
	
	public void closeUgc() {
		// Clears the flag as well as animating, so the overlay's touch listener stops treating the
		// menu as open.
		mUgcIsShowing = false;
		UgcAnimations.startCloseAnimation(mUgcLayout,
				mUgcBg, mUgc, 500);
	}
	
	/**
	 * Reads hostDatas on every call, so appending to that list and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hostDatas.size();
		}

		@Override
		public Host_ getItem(int position) {
			return hostDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; onItemClick gets the host through getItem(position), not through the
			// id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Host_ host = hostDatas.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.room_list_item_2_son, null);
				viewHolder = new ViewHolder();
				FrameLayout frameLayout = (FrameLayout)convertView.findViewById(R.id.click_area);
				// The thumbnail is built in code as a twoWidth square and inserted at index 0, so
				// the layout's other children are drawn over it.
				viewHolder.room_thumb = new ImageView(getActivity());
				viewHolder.room_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(twoWidth,twoWidth);
				viewHolder.room_thumb.setLayoutParams(params);
				frameLayout.addView(viewHolder.room_thumb,0);
				viewHolder.room_mem_count = (TextView) convertView.findViewById(R.id.room_mem_count);
				viewHolder.room_name = (TextView) convertView.findViewById(R.id.room_name);
				viewHolder.room_play_icon = (TextView) convertView.findViewById(R.id.room_play_icon);
				viewHolder.room_tag = (ImageView) convertView.findViewById(R.id.room_mem_tag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Adds two numeric strings, so "120" and "30" show as 150 viewers; both fields must
			// parse as integers.
			viewHolder.room_mem_count.setText((Integer.valueOf(host.getPopNumber())+Integer.valueOf(host.getVirtualPopNumber())) + "人观看");
			viewHolder.room_name.setText(host.getShowerName() + "");
			
			
			//设置头像框
			setHostHead(viewHolder.room_thumb,host.getRoomId());
			//设置直播标记
			setPlayIcon(viewHolder.room_play_icon,host.getStatus());
			
			// "New" takes priority over "week star"; every branch sets visibility, because a
			// recycled view still holds the last host's tag.
			if(host.getNewStar().equals("1")){
				viewHolder.room_tag.setVisibility(View.VISIBLE);
				viewHolder.room_tag.setImageResource(R.drawable.new_beauty);
			}else{
				viewHolder.room_tag.setVisibility(View.GONE);
				if(host.getWeekStar().equals("1")){
					viewHolder.room_tag.setVisibility(View.VISIBLE);
					viewHolder.room_tag.setImageResource(R.drawable.room_week_star);
				}else{
					viewHolder.room_tag.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}

		class ViewHolder {
			public ImageView room_thumb;
			public TextView room_mem_count;
			public ImageView room_tag;
			public TextView room_name;
			public TextView room_play_icon;
		}
	}
	
	public void setHostHead(ImageView iv,String roomId) {
		// For room id 123 this loads BASE_HALL_PATH + "123_208x156.jpg", with FinalBitmap's
		// default image from onActivityCreated until the load finishes.
		bitmapLoad.display(iv,AppConstants.BASE_HALL_PATH+ roomId + "_208x156.jpg");
	}
	
	//设置显示播放标签
	public void setPlayIcon(TextView ivPlay,String status) {
		// The play marker is shown only for status "2" or "4".
		if(status.equals("2") || status.equals("4")){
			ivPlay.setVisibility(View.VISIBLE);
		}else{
			ivPlay.setVisibility(View.GONE);
		}
	}
	
	//监听网络状态变化的回调
	@Override
	public void onNetChange() {
			Log.e("onNetChnage", "net status changed");
			// With no connection, the user sees one alert dialog; when a connection is found, the
			// grid refreshes instead.
			if (NetworkUtils.getNetworkState(mActivity) == NetworkUtils.NETWORK_NONE) {
				if (mDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("提醒");
					builder.setMessage("检测到无网络连接!");
					builder.setPositiveButton("确定", null);
					mDialog = builder.show();
				} else if (!mDialog.isShowing()) {
					mDialog.show();
				}
			}else{
				setRefresh();
			}
	}
	
	public void setRefresh() {
		// The null check covers a network callback that arrives before onCreateView has set
		// refreshGridView.
		if(refreshGridView != null){
			refreshGridView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshGridView.setRefreshing(true);
				}
			}, 1000);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering with the view stops network callbacks from reaching a fragment whose grid
		// has been torn down.
		BaseApplication.mListeners.remove(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
		// The clicked Host_ goes to ChatRoomActivity as the "host" extra, taken through the
		// adapter so it matches the row that was shown.
		intent.putExtra("host", (Host_) parent.getAdapter().getItem(position));
		startActivity(intent);
		// Slide-in transition for the chat room, applied right after the start request.
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
