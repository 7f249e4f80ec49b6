/*
 * Shows ranking lists in three modes chosen from a drop-down popup: hosts (star), users (rich) and
 * gifts. A ViewPager holds one RankFragment per page: four pages (day, week, month, super) in star
 * and rich mode, and two (this week, previous week) in gift mode. Each page builds its list from
 * the mode flags and its page index. Page 0 loads the host or rich answer from ConfigCache or over
 * HTTP into a shared field, and the other pages read their lists from that same object, re-posting
 * themselves through uiHandler every 100 ms until it is set. A sliding indicator under the tabs
 * follows the selected page through translation animations that remember their last end point.
 */
package com.ku6.show.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.adapter.GiftRankAdapter;
import com.ku6.show.ui.adapter.RankAdapter;
import com.ku6.show.ui.bean.GiftRank;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.cache.ConfigCache;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.views.PullListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * finalHttp, showLoadingDialog and dismissLoadingDialog are not declared in this class and come
 * from BaseActivity.
 */
public class RankActivity extends BaseActivity {
	private int mCurrentLeft;// 指示器的起始位置
	private int moveStep;// 指示器的偏移量，即距离

	private TranslateAnimation translateAnimation;
	private ViewPager mViewPager;
	private TextView tvTag;

	/**
	 * Mode flags: the activity starts in star mode, and CategoryListener sets exactly one of the
	 * three true, so every check on them takes one branch. The pager adapter and every page read
	 * them while building, so they must change before a new adapter is set.
	 */
	private boolean mIsStar = true;
	private boolean mIsRich = false;
	private boolean mIsGift = false;

	private int[] tvids = new int[] { R.id.tv_star_rank, R.id.tv_rich_rank, R.id.tv_gift_rank };;

	private View rankBottom;

	private View rankGiftBottom;

	private RankFragemntAdapter fragemntAdapter;

	private TextView tvRankCate;

	private View[] tvViews = new View[tvids.length];

	/**
	 * These are the message codes for uiHandler retries. Each message carries the PullListView to
	 * fill as its obj, so removeMessages(what, listview) cancels the retries for that one list
	 * only.
	 */
	private static final int SET_MONTH_DATA = 100;
	private static final int SET_WEEK_DATA = 110;
	private static final int SET_SUPER_DATA = 120;
	/**
	 * The host and rich fields hold the whole answer, with dayList, weekList, monthList and
	 * superList. They stay null until loaded and are reset to null on an error code. The two gift
	 * fields hold only the results array for this week or the previous week.
	 */
	private JSONObject mJsonHost;
	private JSONObject mJsonRich;
	private JSONArray mJsonGift;
	private JSONArray mPreGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are inner fragments that the system cannot rebuild; the adapter makes them anew.
		super.onCreate(null);
		setContentView(R.layout.rank_layout);
		mViewPager = (ViewPager) findViewById(R.id.rank_view_pager);

		fragemntAdapter = new RankFragemntAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragemntAdapter);
		// With four pages, a limit of 4 keeps every page alive, so all pages build their views
		// together. Pages 1 to 3 can run before page 0's fetch returns, which is why their setters
		// retry.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// In gift mode the indicator is two steps wide, so page 1 slides it to 2 *
				// moveStep. On a 1080 px screen moveStep is 270, and page 1 ends at 540. Star and
				// rich pages move one step each, so page 3 ends at 810.
				if (mIsGift) {
					if (position == 0) {
						startAnimation(moveStep * position);
					} else {
						startAnimation(moveStep * position * 2);
					}
				} else {
					startAnimation(moveStep * position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tvRankCate = (TextView) findViewById(R.id.title_text);
		tvTag = (TextView) findViewById(R.id.tv_tag);

		rankBottom = findViewById(R.id.rank_bottom);
		rankGiftBottom = findViewById(R.id.layout_super_bottom);

		// One step is a quarter of the screen width, one slot for each of the four star and rich
		// tabs.
		moveStep = getWindowManager().getDefaultDisplay().getWidth() / 4;
		tvTag.setWidth(moveStep);

		for (int i = 0; i < tvids.length; i++) {
			tvViews[i] = findViewById(tvids[i]);
		}

	}

	/**
	 * Fills the list with the users' day ranking. If the answer has no dayList, the list keeps
	 * whatever adapter it had.
	 */
	public void ParseRichJson(JSONObject json, PullListView listview) {
		if (json.getJSONArray("dayList") != null) {
			ArrayList<User_> dayRich = (ArrayList<User_>) JSON.parseArray(
					json.getJSONArray("dayList").toJSONString(), User_.class);
			RankAdapter adapter = new RankAdapter(this, dayRich, true);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * A cached body for the rich URL wins: it is parsed at once and no request is made. Otherwise
	 * a GET with num=10 runs, and only a code of "200" caches the raw body and fills the list; any
	 * other code shows the server's message.
	 */
	public void getRichTop(final PullListView listview) {

		String datas = ConfigCache.getUrlCache(AppConstants.RICH_RANK);
		if (!TextUtils.isEmpty(datas)) {
			mJsonRich = JSON.parseObject(datas);
			ParseRichJson(mJsonRich, listview);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("num", "10");
			finalHttp.get(AppConstants.RICH_RANK, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog("加载中...");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					String data = t.toString();
					if (!TextUtils.isEmpty(data)) {
						mJsonRich = JSON.parseObject(data);
						if (mJsonRich.getString("code").equals("200")) {
							ConfigCache.setUrlCache(data, AppConstants.RICH_RANK);
							ParseRichJson(mJsonRich, listview);
						} else {
							Utils.MakeToast(getApplicationContext(),
									mJsonRich.getString("message"));
							// The other pages read the lists, which an error answer lacks
							mJsonRich = null;
						}
					}
				}

				// A failure only closes the dialog. mJsonRich stays null, so the week, month and
				// super pages keep retrying.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
				}
			});
		}
	}

	/**
	 * Uses the same cache-then-network flow as getRichTop, but for hosts, and a failure also shows
	 * a timeout toast.
	 */
	public void getHostTop(final PullListView listview) {
		String datas = ConfigCache.getUrlCache(AppConstants.HOST_RANK);
		if (!TextUtils.isEmpty(datas)) {
			mJsonHost = JSON.parseObject(datas);
			parseHostJson(mJsonHost, listview);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("num", "10");
			finalHttp.get(AppConstants.HOST_RANK, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog("加载中...");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					String data = t.toString();
					if (!TextUtils.isEmpty(data)) {
						mJsonHost = JSON.parseObject(data);
						if (mJsonHost.getString("code").equals("200")) {
							ConfigCache.setUrlCache(data, AppConstants.HOST_RANK);
							parseHostJson(mJsonHost, listview);
						} else {
							Utils.MakeToast(getApplicationContext(),
									mJsonHost.getString("message"));
							// The other pages read the lists, which an error answer lacks
							mJsonHost = null;
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					Utils.MakeToast(getApplicationContext(),"服务器响应超时");
				}
			});
		}
	}

	/**
	 * Fills the list with the hosts' day ranking read from dayList.
	 */
	public void parseHostJson(JSONObject json, PullListView listview) {
		ArrayList<Host_> dayHost = (ArrayList<Host_>) JSON.parseArray(json
				.getJSONArray("dayList").toJSONString(), Host_.class);
		RankAdapter adapter = new RankAdapter(this, dayHost);
		listview.setAdapter(adapter);

	}

	/**
	 * The gift cache holds only the results array, not the whole answer, so a cache hit is parsed
	 * as an array and passed straight to parseGift. A network answer with code "200" has its
	 * results array stored in mJsonGift and cached before the list is filled.
	 */
	public void getGiftRank(final PullListView listview) {
		String datas = ConfigCache.getUrlCache(AppConstants.GIFT_RANK_THIS_WEEK);
		if (!TextUtils.isEmpty(datas)) {
			mJsonGift = JSON.parseArray(datas);
			parseGift(mJsonGift, listview);
		} else {
			finalHttp.get(AppConstants.GIFT_RANK_THIS_WEEK, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog("加载中...");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					String data = t.toString();
					if (!TextUtils.isEmpty(data)) {
						JSONObject json = JSON.parseObject(data);
						if (json.getString("code").equals("200")) {
							mJsonGift = json.getJSONArray("results");
							ConfigCache.setUrlCache(mJsonGift.toJSONString(), AppConstants.GIFT_RANK_THIS_WEEK);
							parseGift(mJsonGift, listview);
						} else {
							Utils.MakeToast(getApplicationContext(),json.getString("message"));
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					Utils.MakeToast(getApplicationContext(),"服务器响应超时");
					
				}
			});
		}
	}

	/**
	 * Sets the gift list.
	 */
	protected void parseGift(JSONArray datas, PullListView listview) {
		ArrayList<GiftRank> mList = (ArrayList<GiftRank>) JSON.parseArray(datas.toJSONString(), GiftRank.class);
		GiftRankAdapter adapter = new GiftRankAdapter(this, mList);
		listview.setAdapter(adapter);
	}

	/**
	 * Every index gets a freshly made page. The page count follows mIsGift, so the pager only sees
	 * a new count after a new adapter is set.
	 */
	class RankFragemntAdapter extends FragmentPagerAdapter {
		public RankFragemntAdapter(FragmentManager fm) { super(fm); }

		@Override
		public Fragment getItem(int position) {
			// The page index travels in the arguments and is read back in RankFragment.onCreate,
			// which runs before onCreateView.
			RankFragment fragment = new RankFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			if (mIsGift) {
				return 2;
			} else {
				return 4;
			}
		}
	}

	@SuppressLint("ValidFragment")
	class RankFragment extends Fragment {
		private int position;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.rank_fragemnt_list_layout, null);
			PullListView listview = (PullListView) view.findViewById(R.id.lv_rank);
			// Here position is the list row and shadows the page field. Only star mode opens a
			// chat room, since only star lists are built from Host_ items.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mIsStar) {
						Intent intent = new Intent(RankActivity.this, ChatRoomActivity.class);
						intent.putExtra("host", (Host_) parent.getAdapter().getItem(position));
						startActivity(intent);
					}
				}
			});
			// Page 0 either reuses the mode's data or starts loading it. Only one flag is true, so
			// exactly one of the three blocks runs.
			switch (position) {
			case 0:

				if (mIsStar) { // 主播明星榜
					if (mJsonHost != null) {
						setDayData(listview);
					} else {
						getHostTop(listview);
					}
				}

				if (mIsGift) {
					if (mJsonGift != null) {
						setGiftTerm(listview);
					} else {
						getGiftRank(listview);
					}
				}

				if (mIsRich) {
					if (mJsonRich != null) {
						setDayData(listview);
					} else {
						getRichTop(listview);
					}
				}
				break;
			// Gift mode has only pages 0 and 1, so cases 2 and 3 are reached only in star and rich
			// mode.
			case 1:
				if (mIsGift) {
					setGiftPrem(listview);
					break;
				}
				setWeekData(listview);
				break;
			case 2:
				setMonthData(listview);
				break;
			case 3:
				setSuperData(listview);
				break;
			}
			return view;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			position = getArguments().getInt("position");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_bt:
			finish();
			break;
		// Tapping the title toggles the category popup; a new popup is built whenever none is
		// showing.
		case R.id.title_text:
			if (mPopCategory != null) {
				if (mPopCategory.isShowing()) {
					mPopCategory.dismiss();
				} else {
					showCatePop();
				}
			} else {
				showCatePop();
			}
			break;
		case R.id.tv_day_rank:
			mViewPager.setCurrentItem(0);
			startAnimation(moveStep * 0);
			break;
		case R.id.tv_week_rank:
			mViewPager.setCurrentItem(1);
			startAnimation(moveStep * 1);
			break;
		case R.id.tv_month_rank:
			mViewPager.setCurrentItem(2);
			startAnimation(moveStep * 2);
			break;
		case R.id.tv_super_rank:
			mViewPager.setCurrentItem(3);
			startAnimation(moveStep * 3);
			break;
		case R.id.tv_this_term:
			mViewPager.setCurrentItem(0);
			startAnimation(moveStep * 0);
			break;
		// The previous-term tab is page 1, but its indicator position is two steps along because
		// the gift indicator is twice as wide.
		case R.id.tv_privous_term:
			mViewPager.setCurrentItem(1);
			startAnimation(moveStep * 2);
			break;
		}
	}

	/**
	 * Loads the previous-week gift list with the same cache-then-network flow as getGiftRank. Its
	 * results array is cached under its own URL key, and the adapter is built inline.
	 */
	private void setGiftPrem(final PullListView listview) {
		String datas = ConfigCache.getUrlCache(AppConstants.GIFT_RANK_PRE_WEEK);
		if (!TextUtils.isEmpty(datas)) {
			mPreGift = JSON.parseArray(datas);
			ArrayList<GiftRank> mList = (ArrayList<GiftRank>) JSON.parseArray(mPreGift.toJSONString(), GiftRank.class);
			GiftRankAdapter adapter = new GiftRankAdapter(this, mList);
			listview.setAdapter(adapter);
		} else {
			finalHttp.get(AppConstants.GIFT_RANK_PRE_WEEK, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog("加载中...");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					String data = t.toString();
					if (!TextUtils.isEmpty(data)) {
						JSONObject json = JSON.parseObject(data);
						if (json.getString("code").equals("200")) {
							mPreGift = json.getJSONArray("results");
							ConfigCache.setUrlCache(mPreGift.toJSONString(), AppConstants.GIFT_RANK_PRE_WEEK);
							ArrayList<GiftRank> mList = (ArrayList<GiftRank>) JSON.parseArray(mPreGift.toJSONString(), GiftRank.class);
							GiftRankAdapter adapter = new GiftRankAdapter(RankActivity.this, mList);
							listview.setAdapter(adapter);
						} else {
							Utils.MakeToast(getApplicationContext(),json.getString("message"));
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					Utils.MakeToast(getApplicationContext(),"服务器连接超时");
				}
			});
		}
	}

	/**
	 * Fills the list only when this week's gifts are already loaded; otherwise the list is left as
	 * it is.
	 */
	private void setGiftTerm(PullListView listview) {
		if (mJsonGift != null) {
			parseGift(mJsonGift, listview);
		}
	}

	/**
	 * Runs for page 0, so it also sends the indicator back to the first tab before filling the day
	 * list.
	 */
	private void setDayData(PullListView listview) {
		startAnimation(moveStep * 0);
		if (mIsStar) {
			if (mJsonHost != null) {
				ArrayList<Host_> dayHost = (ArrayList<Host_>) JSON.parseArray(mJsonHost.getJSONArray("dayList").toJSONString(), Host_.class);
				RankAdapter adapter = new RankAdapter(this, dayHost);
				listview.setAdapter(adapter);
			}
		} else if (mIsRich) {
			if (mJsonRich != null) {
				ArrayList<User_> dayRich = (ArrayList<User_>) JSON.parseArray(mJsonRich.getJSONArray("dayList").toJSONString(), User_.class);
				RankAdapter adapter = new RankAdapter(this, dayRich, true);
				listview.setAdapter(adapter);
				Log.e("setRankDay", "richDayData");
			}
		}
	}

	/**
	 * Pattern shared with setMonthData and setWeekData. If the mode's answer is present, pending
	 * retries for this list are cancelled and the list is filled from superList. If not, the
	 * method posts itself again in 100 ms with the list as obj. The loop ends once page 0's fetch
	 * sets the field or onDestroy clears the handler; in gift mode neither branch runs.
	 */
	private void setSuperData(final PullListView listview) {
		if (mIsStar) {
			if (mJsonHost != null) {
				// Data is present, so any pending retry for this list is dropped, and it
				// cannot overwrite the list a second time.
				uiHandler.removeMessages(SET_SUPER_DATA, listview);
				ArrayList<Host_> superHost = (ArrayList<Host_>) JSON.parseArray(mJsonHost.getJSONArray("superList").toJSONString(), Host_.class);
				RankAdapter adapter = new RankAdapter(this, superHost);
				listview.setAdapter(adapter);
			} else {
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(SET_SUPER_DATA, listview), 100);
			}
		} else if (mIsRich) {
			if (mJsonRich != null) {
				uiHandler.removeMessages(SET_SUPER_DATA, listview);
				ArrayList<User_> superRich = (ArrayList<User_>) JSON.parseArray(mJsonRich.getJSONArray("superList").toJSONString(), User_.class);
				RankAdapter adapter = new RankAdapter(this, superRich, true);
				listview.setAdapter(adapter);
				Log.e("richSuper", "setRichSuperData");
			} else {
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(SET_SUPER_DATA, listview), 100);
			}
		}
	}

	/**
	 * Built on the main thread with the activity, so retries run on the UI thread and may touch
	 * the list views. Each case casts obj back to the list that was posted.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_MONTH_DATA:
				setMonthData((PullListView) msg.obj);
				break;
			case SET_WEEK_DATA:
				setWeekData((PullListView) msg.obj);
				break;
			case SET_SUPER_DATA:
				setSuperData((PullListView) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same retry pattern as setSuperData, reading monthList.
	 */
	private void setMonthData(PullListView listview) {
		if (mIsStar) {
			if (mJsonHost != null) {
				uiHandler.removeMessages(SET_MONTH_DATA, listview);
				ArrayList<Host_> monthHost = (ArrayList<Host_>) JSON.parseArray(mJsonHost.getJSONArray("monthList").toJSONString(), Host_.class);
				RankAdapter adapter = new RankAdapter(this, monthHost);
				listview.setAdapter(adapter);
			} else {
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(SET_MONTH_DATA, listview), 100);
			}
		} else if (mIsRich) {
			if (mJsonRich != null) {
				uiHandler.removeMessages(SET_MONTH_DATA, listview);
				ArrayList<User_> monthRich = (ArrayList<User_>) JSON.parseArray(mJsonRich.getJSONArray("monthList").toJSONString(), User_.class);
				RankAdapter adapter = new RankAdapter(this, monthRich, true);
				listview.setAdapter(adapter);
				Log.e("richMonth", "setRichMonthData");
			} else {
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(SET_MONTH_DATA, listview), 100);
			}
		}
	}

	/**
	 * Same retry pattern as setSuperData, reading weekList.
	 */
	private void setWeekData(PullListView listview) {
		if (mIsStar) {
			if (mJsonHost != null) {
				uiHandler.removeMessages(SET_WEEK_DATA, listview);
				ArrayList<Host_> weekHost = (ArrayList<Host_>) JSON.parseArray(mJsonHost.getJSONArray("weekList").toJSONString(), Host_.class);
				RankAdapter adapter = new RankAdapter(this, weekHost);
				listview.setAdapter(adapter);
			} else {
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(SET_WEEK_DATA, listview), 100);
			}
		} else if (mIsRich) {
			if (mJsonRich != null) {
				uiHandler.removeMessages(SET_WEEK_DATA, listview);
				ArrayList<User_> weekRich = (ArrayList<User_>) JSON.parseArray(mJsonRich.getJSONArray("weekList").toJSONString(), User_.class);
				RankAdapter adapter = new RankAdapter(this, weekRich, true);
				listview.setAdapter(adapter);
				Log.e("richWeek", "setRichWeekData");
			} else {
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(SET_WEEK_DATA, listview), 100);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending retry, so none touches a list after the activity is gone.
		uiHandler.removeCallbacksAndMessages(null);
	}

	private PopupWindow mPopCategory;

	/**
	 * A new popup is built each time it opens. Because it is focusable and touchable outside with
	 * a background set, a tap outside closes it. It hangs below the title, shifted 100 dp to the
	 * left.
	 */
	private void showCatePop() {
		View view = getLayoutInflater().inflate(R.layout.rank_category, null);
		TextView tvStar = (TextView) view.findViewById(R.id.tv_star_rank);
		tvStar.setOnClickListener(new CategoryListener());
		TextView tvRich = (TextView) view.findViewById(R.id.tv_rich_rank);
		tvRich.setOnClickListener(new CategoryListener());
		TextView tvGift = (TextView) view.findViewById(R.id.tv_gift_rank);
		tvGift.setOnClickListener(new CategoryListener());
		mPopCategory = new PopupWindow(view, Utils.dip2px(this, 200), Utils.dip2px(this, 150));
		mPopCategory.setTouchable(true);
		mPopCategory.setAnimationStyle(R.style.popRankTop);
		mPopCategory.setFocusable(true);
		mPopCategory.setOutsideTouchable(true);
		mPopCategory.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopCategory.showAsDropDown(tvRankCate, -Utils.dip2px(this, 100), 0);
	}

	/**
	 * Each choice sets exactly one mode flag, shows the matching tab bar and sizes the indicator
	 * (one step, or two for gifts). It then sets the title and installs a fresh adapter so the
	 * page count and page contents follow the new mode. The indicator is sent back to 0 first, so
	 * mCurrentLeft matches page 0.
	 */
	class CategoryListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_star_rank:
				startAnimation(0 * moveStep);
				mIsStar = true;
				mIsGift = false;
				mIsRich = false;
				rankBottom.setVisibility(View.VISIBLE);
				rankGiftBottom.setVisibility(View.GONE);
				tvTag.setWidth(moveStep);
				tvRankCate.setText("明星主播榜");
				RankFragemntAdapter starAdapter = new RankFragemntAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(starAdapter);
				break;
			case R.id.tv_rich_rank:
				startAnimation(0 * moveStep);
				mIsStar = false;
				mIsGift = false;
				mIsRich = true;
				rankBottom.setVisibility(View.VISIBLE);
				rankGiftBottom.setVisibility(View.GONE);
				tvTag.setWidth(moveStep);
				tvRankCate.setText("至尊富豪榜");
				RankFragemntAdapter richAdapter = new RankFragemntAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(richAdapter);
				break;
			case R.id.tv_gift_rank:
				startAnimation(0 * moveStep);
				mIsStar = false;
				mIsGift = true;
				mIsRich = false;
				rankBottom.setVisibility(View.GONE);
				rankGiftBottom.setVisibility(View.VISIBLE);
				tvTag.setWidth(moveStep * 2);
				tvRankCate.setText("礼物之星");
				RankFragemntAdapter	giftAdapter = new RankFragemntAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(giftAdapter);
				break;
			default:
				break;
			}
			mPopCategory.dismiss();
		}
	}

	/**
	 * 进行指示器的滑动
	 * 
	 * @param moveDistance
	 *            // 滑动的目标位置
	 */
	public void startAnimation(int moveDistance) {
		// Animates tvTag from the last end point to moveDistance. fillAfter keeps it drawn there
		// because the view's layout position never moves, and mCurrentLeft records the end point
		// for the next call. For example, going from week to super on a 1080 px screen runs from
		// 270 to 810.
		AnimationSet animationset = new AnimationSet(true);
		translateAnimation = new TranslateAnimation(mCurrentLeft, moveDistance, 0, 0);
		animationset.addAnimation(translateAnimation);
		animationset.setFillBefore(false);
		animationset.setFillAfter(true);
		animationset.setDuration(100);
		tvTag.startAnimation(animationset);
		mCurrentLeft = moveDistance;
	}
}
