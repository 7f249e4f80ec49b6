/*
 * Builds the left panel of the sliding menu: six menu entries, each paired by array index with a
 * selection marker view. onCreateView caches both sets of views, and onActivityCreated attaches
 * one click listener to each entry. A click marks its entry through changeBg, then either closes
 * the menu to show the content (hall) or opens the matching activity. onAttach takes the
 * SlidingMenu from the host activity, which must be an AiLeMainActivity.
 */
package com.ku6.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ku6.show.ui.slidingmenu.SlidingMenu;

public class LeftMenuFragment extends Fragment {
	
	
	/**
	 * Index i must mean the same entry in selectedIds and menuIds: 0 hall, 1 shop, 2 shake, 3
	 * rank, 4 recharge, 5 setting. changeBg and the click switch both depend on this order.
	 */
	private int[] selectedIds={R.id.iv_left_hall_selected,R.id.iv_shop_selected,R.id.iv_shake_selected,R.id.iv_rank_selected,R.id.left_recharege_selected,R.id.left_setting_selected};
	private int[] menuIds={R.id.menu_left_hall,R.id.menu_left_shop,R.id.menu_left_shake,R.id.menu_left_rank,R.id.menu_left_recharge,R.id.menu_left_setting};
	/**
	 * Sized from the id arrays, so a new entry has to be added to both arrays at the same
	 * position.
	 */
	private View[] selectView=new View[menuIds.length];
	private View[] imgView=new View[selectedIds.length];
	private SlidingMenu slidingMenu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.left_meun_layout, null);
		for (int i = 0; i < menuIds.length; i++) {
			selectView[i]=view.findViewById(menuIds[i]);
		}
		for (int i = 0; i < imgView.length; i++) {
			imgView[i]=view.findViewById(selectedIds[i]);
		}
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loop bound comes from selectedIds, but it indexes selectView; since both hold six
		// entries, every menu view gets a listener.
		for (int i = 0; i < selectedIds.length; i++) {
			setListener(selectView[i]);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		slidingMenu=((AiLeMainActivity)activity).slidingMenu;
	}
	
	public void setListener(View view){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener body handles every entry by the clicked view's id. Only the hall
				// entry stays in this activity and closes the menu with showContent.
				switch (v.getId()) {
					case R.id.menu_left_hall:
						changeBg(0);
						slidingMenu.showContent();
						break;
					case R.id.menu_left_shop:
						changeBg(1);
						Intent intentShop=new Intent(getActivity(),ShopFragmentActivity.class);
						startActivity(intentShop);
						break;
					case R.id.menu_left_shake:
						changeBg(2);
						Intent intent=new Intent(getActivity(), ShakingActivity.class);
						startActivity(intent);
						break;
					case R.id.menu_left_rank:
						changeBg(3);
						Intent intentRank=new Intent(getActivity(), RankActivity.class);
						startActivity(intentRank);
						break;
					case R.id.menu_left_recharge:
						changeBg(4);
						Intent intentCharge=new Intent(getActivity(), ChargeActivity.class);
						startActivity(intentCharge);
						break;
					case R.id.menu_left_setting:
						changeBg(5);
						Intent intentSetting=new Intent(getActivity(), SettingActivity.class);
						startActivity(intentSetting);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * Shows only the marker at selectId and hides the others with INVISIBLE, which keeps their
	 * layout space. For example, changeBg(2) leaves only the shake marker visible, and an index
	 * outside 0..5 hides them all.
	 */
	public void changeBg(int selectId){
		for (int i = 0; i < selectedIds.length; i++) {
			if (i==selectId) {
				imgView[i].setVisibility(View.VISIBLE);
			}else {
				imgView[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
