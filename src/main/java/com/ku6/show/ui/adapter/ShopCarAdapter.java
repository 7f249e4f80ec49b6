/*
 * Lists cars for sale and drives their purchase. Each row shows the name, price, remaining stock
 * and two images, and its buy button opens a confirmation dialog. initView stores the dialog's
 * views in adapter fields, and carId and level_limit record the chosen car, so the dialog's buy
 * handler acts on the car whose dialog was last opened. Confirming dismisses the dialog and sends
 * skyid, carId and level_limit to the car purchase endpoint through Utils.buyTask. The charge
 * button dismisses the dialog and opens ChargeActivity.
 */
package com.ku6.show.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ku6.show.ui.ChargeActivity;
import com.ku6.show.ui.R;
import com.ku6.show.ui.bean.ShopCar;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class ShopCarAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<ShopCar> shopCars;
	private Button btBuy, btCharge;
	private Dialog buyDialog, mDialog;
	/**
	 * These dialog views are reassigned by initView each time a purchase dialog is built.
	 */
	private TextView tvName, tvPerMonth, tvRest, tvTotal, tvTotalDay;
	private ImageView ivCar;
	/**
	 * Holds the id and level limit of the car whose dialog was last opened; doBuyCarTask reads
	 * them.
	 */
	private String carId, level_limit;

	private FinalBitmap finalBitmap;
	private User_ mUser;

	public ShopCarAdapter(Activity context, ArrayList<ShopCar> shopCars) {
		mContext = context;
		this.shopCars = shopCars;
		finalBitmap = Utils.getBitmapLoad(mContext, false);
		// The login state is read once here and mUser is never reassigned, so a later login is not
		// seen by this adapter.
		mUser = Utils.isUserLogin(mContext);
	}

	@Override
	public int getCount() {
		return shopCars.size();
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

		ViewHolder viewHolder;
		final ShopCar shopCar = shopCars.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_car_item2, null);
			viewHolder.tvCarName = (TextView) convertView
					.findViewById(R.id.car_name);
			viewHolder.tvCarPrice = (TextView) convertView
					.findViewById(R.id.car_price);
			viewHolder.ivCarThumb = (ImageView) convertView
					.findViewById(R.id.car_thumb);
			viewHolder.ivCarIcon = (ImageView) convertView
					.findViewById(R.id.car_icon);
			viewHolder.btBuy = (Button) convertView.findViewById(R.id.buy);
			viewHolder.tvCarNumber = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvCarName.setText(shopCar.getCar_name());
		viewHolder.tvCarPrice.setText(shopCar.getPrice());
		// The stock text is updated only when car_number is non-empty: "0" shows sold out, "3"
		// shows "剩余3辆". An empty value leaves the text as it was.
		if (!TextUtils.isEmpty(shopCar.getCar_number())) {
			int num = Integer.valueOf(shopCar.getCar_number());
			if (num == 0) {
				viewHolder.tvCarNumber.setText("售罄");
			} else {
				viewHolder.tvCarNumber.setText("剩余" + Integer.valueOf(shopCar.getCar_number()) + "辆");
			}

		}
		finalBitmap.display(viewHolder.ivCarThumb,
				AppConstants.DIRVER_CAR_PATH + shopCar.getImg_path());
		finalBitmap.display(viewHolder.ivCarIcon,
				AppConstants.DIRVER_CAR_PATH + shopCar.getLogo_path());
		// A new listener is attached on every bind so that it captures this row's shopCar,
		// replacing the listener left by the row's earlier car.
		viewHolder.btBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user, a login dialog is shown instead of the purchase
				// dialog.
				if (mUser != null) {
					// Stock is parsed again at click time. Only a positive count opens the dialog;
					// zero shows a sold-out toast.
					if (Integer.valueOf(shopCar.getCar_number()) > 0) {
						carId = shopCar.getId();
						level_limit = shopCar.getLevel_limit();
						final View contentView = LayoutInflater.from(
								mContext).inflate(
								R.layout.shop_show_buy_car_layout, null);
						// Must run before the text fields below are set, because it binds tvName,
						// tvPerMonth and the others from the freshly inflated layout.
						initView(contentView);
						buyDialog = new Dialog(mContext,
								R.style.shop_buy_car_dialog);
						buyDialog.setContentView(contentView);
						tvName.setText(shopCar.getCar_name());
						finalBitmap.display(ivCar, AppConstants.DIRVER_CAR_PATH + shopCar.getImg_path());
						tvPerMonth.setText(shopCar.getPrice() + "秀币");
						// Shows the gold balance held in the User_ object captured at
						// construction.
						tvRest.setText(mUser.getGold_balance());
						// The total shown equals a single unit price.
						tvTotal.setText(shopCar.getPrice());

						tvTotalDay.setText(shopCar.getUse_time());

						buyDialog.show();
					} else {
						Utils.MakeToast(mContext, "已售罄");
					}

				} else {
					Utils.showLoginDialog(mContext, false);
				}
			}
		});
		return convertView;
	}

	/**
	 * Binds the dialog views to adapter fields and attaches a new HandleClick to both the buy and
	 * charge buttons. The one class serves both buttons by dispatching on the view id.
	 */
	protected void initView(View contentView) {
		tvName = (TextView) contentView.findViewById(R.id.tv_car_name);
		tvPerMonth = (TextView) contentView.findViewById(R.id.tv_per_month);
		tvRest = (TextView) contentView.findViewById(R.id.tv_rest);
		tvTotal = (TextView) contentView.findViewById(R.id.tv_total);
		ivCar = (ImageView) contentView.findViewById(R.id.iv_car_thumb);
		btBuy = (Button) contentView.findViewById(R.id.bt_buy);
		btBuy.setOnClickListener(new HandleClick());
		btCharge = (Button) contentView.findViewById(R.id.bt_charge);
		btCharge.setOnClickListener(new HandleClick());

		tvTotalDay = (TextView) contentView.findViewById(R.id.tv_month);
	}

	/**
	 * Both handled branches dismiss buyDialog first, so they rely on it having been created by the
	 * row's buy click.
	 */
	public class HandleClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_charge:
				// 充值
				buyDialog.dismiss();
				Intent intentCharge = new Intent(mContext,
						ChargeActivity.class);
				mContext.startActivity(intentCharge);
				break;
			case R.id.bt_buy:
				// 点击购买按钮
				buyDialog.dismiss();
				doBuyCarTask();
				break;

			default:
				break;
			}

		}
	}

	private Handler uiHandler = new Handler();

	/**
	 * Builds the purchase request from the fields set at the last buy click. mUser is non-null
	 * here because the dialog opens only for a logged-in user.
	 */
	private void doBuyCarTask() {
		AjaxParams params = new AjaxParams();
		params.put("skyid", mUser.getSkyId());
		params.put("carId", carId);
		params.put("level_limit", level_limit);
		Utils.buyTask(AppConstants.SHOP_BUY_CAR, params, mUser, mContext);
	}

	/**
	 * Caches one car row's views as its tag.
	 */
	class ViewHolder {
		public TextView tvCarName;
		public TextView tvCarPrice;
		public TextView tvCarNumber;
		public ImageView ivCarThumb;
		public ImageView ivCarIcon;
		public Button btBuy;

	}
}
