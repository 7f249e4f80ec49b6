/*
 * List adapter for the gift ranking. Each row shows a host's head image, host level, name, and
 * gift group with its amount. Rows are recycled with a view holder kept as the view tag, so
 * findViewById runs only when a row is first inflated.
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
import com.ku6.show.ui.bean.GiftRank;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 礼物之星：主播名、等级、礼物组和数量
 */
public class GiftRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GiftRank> data;
	/**
	 * Image loader created once per adapter and shared by all rows.
	 */
	private FinalBitmap bitmapLoad;

	public GiftRankAdapter(Context context, ArrayList<GiftRank> data) {
		this.context = context;
		this.data = data;
		bitmapLoad = Utils.getBitmapLoad(context, false);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_att_head);
			holder.ivLevel = (GifImageView) convertView.findViewById(R.id.iv_host_level);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tvGift = (TextView) convertView.findViewById(R.id.tv_liang);
			// The shared row layout also has a rank index and a cancel button. They are hidden
			// once per inflated row, and recycled rows keep them hidden.
			convertView.findViewById(R.id.iv_rank_index).setVisibility(View.GONE);
			convertView.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		GiftRank gift = data.get(position);
		holder.tvName.setText(gift.getShowerName());
		// Shows the group id and amount. For example, group 3 with amount 10 gives "礼物3 × 10".
		holder.tvGift.setText("礼物" + gift.getGiftGroupId() + " × " + gift.getAmount());
		BaseApplication.setHostLevel(gift.getShowerLevel(), holder.ivLevel);
		// The head image URL is the skyId with an 80x80 size suffix under BASE_HEAD_PATH.
		bitmapLoad.display(holder.ivHead, AppConstants.BASE_HEAD_PATH + gift.getSkyId() + "_80x80.jpg");
		return convertView;
	}

	class GiftViewHolder {
		public ImageView ivHead;
		public GifImageView ivLevel;
		public TextView tvName;
		public TextView tvGift;
	}
}
