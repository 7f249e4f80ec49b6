/*
 * Serves two ranking lists from one adapter. The two-argument constructor binds hosts, the
 * three-argument one binds users, and isRichRank selects which list getCount, getItem and getView
 * read. Only one list is assigned per instance, so the flag always matches the constructor used.
 * Rows show a medal image for the top three positions, a URL-decoded nickname, a head image, a
 * level icon, and a luck number that is hidden when empty or zero.
 */
package com.ku6.show.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ku6.show.ui.R;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import pl.droidsonroids.gif.GifImageView;

public class RankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Host_> data;
	private ArrayList<User_> userData;
	/**
	 * Chooses between data and userData; the list not passed to the constructor stays null.
	 */
	private boolean isRichRank;
	private FinalBitmap bitmapLoad;

	public RankAdapter(Context context, ArrayList<Host_> data) {
		this.context = context;
		this.data = data;
		isRichRank = false;
		bitmapLoad = Utils.getBitmapLoad(context, false);
	}

	// 用户排行榜
	public RankAdapter(Context context, ArrayList<User_> data,
			boolean isRichRank) {
		this.context = context;
		this.userData = data;
		this.isRichRank = isRichRank;
		bitmapLoad = Utils.getBitmapLoad(context, false);
	}

	@Override
	public int getCount() {
		// Reads only the list matching isRichRank, since the other is null for this instance.
		return isRichRank ? userData.size() : data.size();
	}

	@Override
	public Object getItem(int index) {
		return isRichRank ? userData.get(index) : data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if (convertView == null) {
			holder = new RankViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.host_att_list_item, null);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_att_head);
			holder.ivLevel = (GifImageView) convertView
					.findViewById(R.id.iv_host_level);
			holder.ivIndex = (ImageView) convertView
					.findViewById(R.id.iv_rank_index);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_liang);
			holder.btCancle = (Button) convertView
					.findViewById(R.id.bt_cancel);
			// The cancel button from the shared item layout is hidden once per inflated row. No
			// bind path shows it again, so recycled rows keep it hidden.
			holder.btCancle.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		// The top three positions get medal images. Every other position hides the view
		// explicitly, because a recycled row may still carry a medal.
		if (position == 0 || position == 1 || position == 2) {
			holder.ivIndex.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				holder.ivIndex.setImageResource(R.drawable.rank_one);
				break;
			case 1:
				holder.ivIndex.setImageResource(R.drawable.rank_two);
				break;
			case 2:
				holder.ivIndex.setImageResource(R.drawable.rank_three);
				break;
			}
		} else {
			holder.ivIndex.setVisibility(View.GONE);
		}

		if (isRichRank) {
			User_ user = userData.get(position);
			// Nicknames arrive URL-encoded and are decoded as UTF-8; for example "a%20b" or "a+b"
			// becomes "a b".
			try {
				holder.tvName.setText(URLDecoder.decode(user.getNickName(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// User heads use the "_50x50.jpg" suffix, while hosts below use "_80x80.jpg".
			bitmapLoad.display(holder.ivHead, AppConstants.BASE_HEAD_PATH
					+ user.getSkyId() + "_50x50.jpg");
			// Users get their level through setUserLevel; the host branch uses setHostLevel with
			// the showers level.
			BaseApplication.setUserLevel(user.getUserLevel(), holder.ivLevel);

			// The luck number is shown only when it is non-empty and numerically non-zero: "0"
			// hides it, "8888" shows "8888". A non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(user.getLuckNumber())) {
				if (Long.valueOf(user.getLuckNumber()) == 0) {
					holder.tvNum.setVisibility(View.GONE);
				} else {
					holder.tvNum.setVisibility(View.VISIBLE);
					holder.tvNum.setText(user.getLuckNumber());
				}
			} else {
				holder.tvNum.setVisibility(View.GONE);
			}
		} else {
			Host_ host = data.get(position);
			try {
				holder.tvName.setText(URLDecoder.decode(host.getNickName(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			bitmapLoad.display(holder.ivHead, AppConstants.BASE_HEAD_PATH
					+ host.getSkyId() + "_80x80.jpg");
			BaseApplication.setHostLevel(host.getShowerLevel(), holder.ivLevel);
			if (!TextUtils.isEmpty(host.getLuckNumber())) {
				if (Long.valueOf(host.getLuckNumber()) == 0) {
					holder.tvNum.setVisibility(View.GONE);
				} else {
					holder.tvNum.setVisibility(View.VISIBLE);
					holder.tvNum.setText(host.getLuckNumber());
				}
			} else {
				holder.tvNum.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class RankViewHolder {
		public ImageView ivHead;
		public ImageView ivIndex;
		public TextView tvName;
		public TextView tvNum;
		public Button btCancle;
		public GifImageView ivLevel;
	}
}
