/*
 * Shop screen that shows one of three fragments in layout_framgent_parent: ShopVipFramgent,
 * ShopSurfingFramgent or ShopDriverFramgent. The "index" extra chooses the first one: 0, 1 or 2.
 * Any other value leaves the container empty. Tapping the title toggles a category popup. Each
 * popup choice replaces the current fragment with a new instance and relabels the title.
 * MobclickAgent is told of every resume and pause.
 */
package com.ku6.show.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ku6.show.ui.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 *商城
 */

public class ShopFragmentActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private int index;

	private TextView tvShopCate;

	private PopupWindow mPopCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_framgent_layout);

		// Defaults to 0, the VIP fragment, when the extra is absent.
		index = getIntent().getIntExtra("index", 0);

		fragmentManager = getSupportFragmentManager();

		// Serves as the popup anchor and shows the chosen category's label.
		tvShopCate = (TextView) findViewById(R.id.title_text);

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (index == 0) {
			ShopVipFramgent vipFramgent = new ShopVipFramgent();
			fragmentTransaction.replace(R.id.layout_framgent_parent,
					vipFramgent);
			fragmentTransaction.commit();

		} else if (index == 1) {
			ShopSurfingFramgent surfingFramgent = new ShopSurfingFramgent();
			fragmentTransaction.replace(R.id.layout_framgent_parent,
					surfingFramgent);
			fragmentTransaction.commit();
		} else if (index == 2) {

			ShopDriverFramgent driverFramgent = new ShopDriverFramgent();
			fragmentTransaction.replace(R.id.layout_framgent_parent,
					driverFramgent);
			fragmentTransaction.commit();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Handles the back button and the title. Other ids fall through with no effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_bt:
			finish();

			break;

		case R.id.title_text:

			// A showing popup is only dismissed. Otherwise a new popup is built, replacing the
			// field.
			if (mPopCategory != null) {
				if (mPopCategory.isShowing()) {
					mPopCategory.dismiss();
					break;

				} else {
					showCatePop();
				}
			} else {
				showCatePop();
			}

			break;

		}

	}

	/**
	 * 显示分类列表
	 */
	@SuppressWarnings("deprecation")
	private void showCatePop() {
		final View contentView = getLayoutInflater().inflate(
				R.layout.shop_category_layout, null);
		TextView tvVipCate = (TextView) contentView.findViewById(R.id.tv_vip);
		tvVipCate.setOnClickListener(new CategoryListener());
		TextView tvSurfingCate = (TextView) contentView
				.findViewById(R.id.tv_surfing);
		tvSurfingCate.setOnClickListener(new CategoryListener());

		TextView tvDriverCate = (TextView) contentView
				.findViewById(R.id.tv_driver);
		tvDriverCate.setOnClickListener(new CategoryListener());

		// 200 by 150 dp, dropped below the title and shifted left by 100 dp.
		mPopCategory = new PopupWindow(contentView,
				Utils.dip2px(ShopFragmentActivity.this, 200f),
				Utils.dip2px(ShopFragmentActivity.this, 150f));
		mPopCategory.setTouchable(true);
		mPopCategory.setAnimationStyle(R.style.popRankTop);
		mPopCategory.setFocusable(true);
		mPopCategory.setOutsideTouchable(true);
		mPopCategory.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopCategory.showAsDropDown(tvShopCate,
				-Utils.dip2px(ShopFragmentActivity.this, 100f), 0);

	}

	/**
	 * 选择分类的点击事件
	 * 
	 */
	class CategoryListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_vip:

				// A new fragment is created even if the same category is already showing. Picking
				// VIP twice therefore replaces it with a fresh instance, which loads its data
				// again.
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				ShopVipFramgent vipFramgent = new ShopVipFramgent();
				fragmentTransaction.replace(R.id.layout_framgent_parent,
						vipFramgent);
				fragmentTransaction.commit();
				tvShopCate.setText("VIP");
				break;

			case R.id.tv_surfing:

				FragmentTransaction fragmentTransaction2 = fragmentManager
						.beginTransaction();
				ShopSurfingFramgent surfingFramgent = new ShopSurfingFramgent();
				fragmentTransaction2.replace(R.id.layout_framgent_parent,
						surfingFramgent);
				fragmentTransaction2.commit();
				tvShopCate.setText("靓号");
				break;

			case R.id.tv_driver:
				FragmentTransaction fragmentTransaction3 = fragmentManager
						.beginTransaction();
				ShopDriverFramgent driverFramgent = new ShopDriverFramgent();
				fragmentTransaction3.replace(R.id.layout_framgent_parent,
						driverFramgent);
				fragmentTransaction3.commit();
				tvShopCate.setText("座驾");

				break;
			}
			// Runs after any item. The listener is only attached inside a popup built by
			// showCatePop, so the field is set.
			mPopCategory.dismiss();
		}

	}

}
