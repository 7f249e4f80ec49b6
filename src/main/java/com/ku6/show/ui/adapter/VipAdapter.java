/*
 * Shows each VIP plan's name and price in a list row and turns a tap on the row's buy text into a
 * purchase request. The user is looked up once in the constructor. A tap then shows a login dialog
 * when there is no user, a charge dialog when the gold balance is below the price, and otherwise
 * sends a GET to the shop endpoint. getMsg maps the quoted result code of that request to a toast.
 * On success the user's info is refreshed two seconds later through the adapter's Handler.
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
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.bean.VipBean;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class VipAdapter extends BaseAdapter {


	private ArrayList<VipBean.VipList> mVipLists;
	private Activity mContext;
	/**
	 * Looked up once in the constructor; while it is null every buy tap shows the login dialog.
	 */
	private User_ mUser;
	private Handler handler = new Handler();
	private boolean isContaine;
	private Dialog mDialog;
	public VipAdapter(Activity context,ArrayList<VipBean.VipList> viplist) {
        mVipLists=viplist;
		mContext=context;
		mUser = Utils.isUserLogin(context);
	}
	@Override
	public int getCount() {
		return mVipLists.size();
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
		 final VipBean.VipList vipList=mVipLists.get(position);
		 VipHolder holder;
		 if(convertView==null){
			 convertView=LayoutInflater.from(mContext).inflate(R.layout.shop_vip_list_item_layout,null);
			 holder=new VipHolder();
			 holder.tvPrice=(TextView)convertView.findViewById(R.id.tv_vip_price);
			 holder.tvVip=(TextView)convertView.findViewById(R.id.tv_month);
			 holder.tvBuy=(TextView)convertView.findViewById(R.id.tv_buy);
		     convertView.setTag(holder);
		 }else{
			 holder=(VipHolder) convertView.getTag();
		 }

		 holder.tvVip.setText(vipList.getName());
		 holder.tvPrice.setText(String.valueOf(vipList.getPrice())+"秀币");
		 // The listener is replaced on every bind, so a recycled row buys the plan now at its
		 // position, captured in the final vipList.
		 holder.tvBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUser != null) {
					if (Long.valueOf(mUser.getGold_balance()) >= Long.valueOf(vipList.getPrice())) {
						buyVipTask(vipList);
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
	class VipHolder{
		 public TextView tvVip;
		 public TextView tvPrice;
		 public TextView tvBuy;
	}

	/**
	 * 购买vip的请求任务
	 */
	protected void buyVipTask(VipBean.VipList vip) {
		AjaxParams params = new AjaxParams();
		params.put("skyid", mUser.getSkyId());
		params.put("vipId", vip.getId());
		new FinalHttp().get(AppConstants.SHOP_BUY_VIP, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				getMsg(t.toString());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.MakeToast(mContext, "服务器响应超时");
			}
		});
	}
	/**
	 * 更新数据
	 * @param vip
	 */
	public void updateVip(VipBean.VipList vip){

	}
	/**
	 * 购买结果信息
	 * @param content
	 */
	public void getMsg(String content){
		// The body is compared including its surrounding double quotes, so a body of "0" with
		// quotes means success; a body matching none of the four codes shows nothing.
		if(content.equals("\"10001\"")){
			Utils.MakeToast(mContext,"余额不足");
		}else if(content.equals("\"10002\"")){
			Utils.MakeToast(mContext,"参数类型不匹配");
		}else if(content.equals("\"0\"")){
			Utils.MakeToast(mContext,"操作成功");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Utils.UpdateUserInfo(mUser,mContext);
				}
			},2000);
		}else if(content.equals("\"1\"")){
			Utils.MakeToast(mContext,"失败");
		}
	}
}
