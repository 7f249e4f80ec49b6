/*
 * Lists purchasable numbers, each with its number id and sale price in 秀币, and buys one on tap.
 * The click checks login, then compares the user's gold balance with the sale price. Enough
 * balance sends the purchase through Utils.buyTask; otherwise a charge dialog opens. The user is
 * read once at construction, so the balance compared is the one held in that User_ object.
 */
package com.ku6.show.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ku6.show.ui.R;
import com.ku6.show.ui.bean.SurfingBean;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class SurfingAdapter extends BaseAdapter {

	private ArrayList<SurfingBean> surfings;
	private Activity mContext;
	private Handler handler = new Handler();
	private User_ mUser;
	private Dialog mDialog;

	public SurfingAdapter(Activity context, ArrayList<SurfingBean> beans) {
		this.mContext = context;
		mUser = Utils.isUserLogin(context);
		surfings = beans;
	}

	@Override
	public int getCount() {
		return surfings.size();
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
		final VipHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_vip_list_item_layout, null);
			holder = new VipHolder();
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_vip_price);
			holder.tvVip = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
			convertView.setTag(holder);
		} else {
			holder = (VipHolder) convertView.getTag();
		}

		final SurfingBean surfing = surfings.get(position);
		holder.tvVip.setText(surfing.getNumberId());

		holder.tvPrice.setText(surfing.getMoneySale() + "秀币");

		// The listener is reattached on each bind so that it captures this row's surfing rather
		// than an earlier one.
		holder.tvBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( mUser != null) {
					// Both values are parsed as long, and equality counts as enough. A balance of
					// "500" against a price of "300" buys, while "200" against "300" opens the
					// charge dialog.
					if (Long.valueOf(mUser.getGold_balance()) >= Long
							.valueOf(surfing.getMoneySale())) {
						buySurfingTask(surfing.getNumberId());
					} else {
						Utils.showChargeDialog(mContext);
					}
				} else {
					Utils.showLoginDialog(mContext, false);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the number, buy and price views of a row as its tag.
	 */
	class VipHolder {

		public TextView tvVip;
		public TextView tvBuy;
		public TextView tvPrice;
	}

	/**
	 * Sends skyid and numberId to SHOP_BUY_SURFING. mUser must be non-null here, which the click
	 * handler checks before calling.
	 */
	public void buySurfingTask(String surfId) {
		AjaxParams params = new AjaxParams();
		params.put("skyid", mUser.getSkyId());
		params.put("numberId", surfId);
		Utils.buyTask(AppConstants.SHOP_BUY_SURFING, params, mUser, mContext);
	}
}
