/*
 * Binds a list of FansBean entries to rows of a fan list. Each row shows a head image loaded from
 * a URL built from the user id, a rank number on the first three rows only, a level icon, the
 * nickname and the score. getView reuses recycled rows through a holder stored as the row's tag,
 * so every view's content must be set again on each call.
 */
package com.ku6.show.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ku6.show.ui.R;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.FansBean;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import pl.droidsonroids.gif.GifImageView;

public class FansAdapter extends BaseAdapter {
	private ArrayList<FansBean> datas;
	private Context context;
	private FinalBitmap bitmapLoad;

	public FansAdapter(Context context, ArrayList<FansBean> data) {
		this.context = context;
		this.datas = data;
		bitmapLoad = Utils.getBitmapLoad(context, false);
	}

	@Override
	public int getCount() {
		// A null list yields an empty list rather than a NullPointerException; getView still reads
		// the list directly.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FanViewHolder viewHolder;
		FansBean user = datas.get(position);
		if (convertView == null) {
			viewHolder = new FanViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.room_fans_list_item, null);
			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_fans_head);
			viewHolder.tvRank = (TextView) convertView
					.findViewById(R.id.tv_fans_rank);
			viewHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_fans_name);
			viewHolder.ivLevel = (GifImageView) convertView
					.findViewById(R.id.iv_fans_level);
			viewHolder.tvPay = (TextView) convertView
					.findViewById(R.id.tv_fan_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FanViewHolder) convertView.getTag();
		}
		// The URL is BASE_HEAD_PATH + usrid + "_80x80.jpg". It is displayed on every bind, so a
		// recycled row's old image is replaced.
		bitmapLoad.display(
				viewHolder.ivHead,
				AppConstants.BASE_HEAD_PATH + user.getUsrid()
						+ "_80x80.jpg");
		// Visibility is reset first because a recycled row from position 3 or later arrives with
		// the rank hidden.
		viewHolder.tvRank.setVisibility(View.VISIBLE);
		// Positions 0, 1 and 2 show "1", "2" and "3"; position 4, for example, blanks and hides
		// the rank.
		if (position <= 2) {
			viewHolder.tvRank.setText((position + 1) + "");
		} else {
			viewHolder.tvRank.setText("");
			viewHolder.tvRank.setVisibility(View.GONE);
		}
		BaseApplication.setUserLevel(user.getLevel(), viewHolder.ivLevel);
		viewHolder.tvNickName.setText(user.getNickname());
		viewHolder.tvPay.setText(user.getScore());
		return convertView;
	}

	/**
	 * Caches the row's views as its tag, so findViewById runs only once per inflated row.
	 */
	class FanViewHolder {
		public TextView tvRank;
		public ImageView ivHead;
		public TextView tvNickName;
		public GifImageView ivLevel;
		public TextView tvPay;
	}

}
