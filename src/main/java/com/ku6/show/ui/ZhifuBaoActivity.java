/*
 * Lets a logged-in user choose or type a recharge amount and pay it through one of two
 * server-issued orders. The pay button parses the amount into ChargeMoney; when the "mobile" extra
 * is set, getMobilePayParma requests an order and hands the returned nonce and order id to Method.
 * Otherwise sendRequestToServer requests an order, stores its fields, and doPayTask signs the
 * string built by getOrderInfo and runs AliPay.pay on a worker thread. That result returns through
 * mHandler, which parses it and refreshes the user's balance on success. onActivityResult
 * separately shows a dialog for a pay_result extra.
 */
package com.ku6.show.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.app.sdk.AliPay;
import com.ku6.show.ui.airpay.Rsa;
import com.ku6.show.ui.airpay.wxpay.Method;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ZhifuBaoActivity extends BaseActivity {

	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Message code shared by the pay thread, which sends it, and mHandler, which switches on it.
	 */
	protected static final int RQF_PAY = 1;

	private static final String TAG = "ZhifuBaoActivity";

	/**
	 * Whole amount from the input box; both order requests send it times 100, so 30 becomes
	 * "3000".
	 */
	private int ChargeMoney;
	/**
	 * Filled by the success callback in sendRequestToServer and read by getOrderInfo, so they must
	 * be set before doPayTask runs.
	 */
	private String orderSubject, notify_url, order_sn, amount;

	private String mMode = "00";
	private EditText editTextInput;
	/**
	 * 账户名与余额
	 */
	public TextView tvAccount, tvMoney;

	/**
	 * Read from the "mobile" intent extra; it picks the title, hides the 1000 option and chooses
	 * which order request the pay button makes.
	 */
	private boolean IsFromMobile;
	private TextView tvThousnd;

	private User_ mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zhi_fu_bao_layout);

		IsFromMobile = getIntent().getBooleanExtra("mobile", false);

		if (IsFromMobile) {
			tvTitle.setText("微信支付");

			tvThousnd = (TextView) findViewById(R.id.tv_charge_thousand);
			tvThousnd.setVisibility(View.GONE);

		} else {
			tvTitle.setText("支付宝");
		}

		editTextInput = (EditText) findViewById(R.id.et_zhifu_input);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvMoney = (TextView) findViewById(R.id.tv_account_money);

		// 判断是否已经登录
		mUser = Utils.isUserLogin(this);
		// tv is filled in the same order as tvIds, so changeBg can match an id to its view by
		// index.
		for (int i = 0; i < tvIds.length; i++) {
			tv[i] = (TextView) findViewById(tvIds[i]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUser != null) {
			try {
				// The nickname is stored URL-encoded and is decoded as UTF-8 for display.
				tvAccount.setText(URLDecoder.decode(mUser.getNickName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Runs on every resume, so the balance shown is refreshed when the user returns from a
			// payment screen.
			Utils.UpdateUserInfo(mUser, ZhifuBaoActivity.this);
			tvMoney.setText(mUser.getGold_balance());
		}
	}

	/**
	 * Order of these ids fixes the index pairing with tv used by onCreate and changeBg.
	 */
	private int[] tvIds = { R.id.tv_charge_thiry, R.id.tv_charge_fifty, R.id.tv_charge_hundred,
			R.id.tv_charge_thiry_hundred, R.id.tv_charge_five_hundred, R.id.tv_charge_thousand };
	private TextView[] tv = new TextView[tvIds.length];

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Each preset button writes its amount into the input and highlights itself; the pay
		// button reads the input, so a typed value works the same way.
		case R.id.tv_charge_thiry:
			editTextInput.setText("30");
			changeBg(R.id.tv_charge_thiry);
			break;
		case R.id.tv_charge_fifty:
			editTextInput.setText("50");
			changeBg(R.id.tv_charge_fifty);
			break;
		case R.id.tv_charge_hundred:
			editTextInput.setText("100");
			changeBg(R.id.tv_charge_hundred);
			break;
		case R.id.tv_charge_thiry_hundred:
			editTextInput.setText("300");
			changeBg(R.id.tv_charge_thiry_hundred);
			break;
		case R.id.tv_charge_five_hundred:
			editTextInput.setText("500");
			changeBg(R.id.tv_charge_five_hundred);
			break;
		case R.id.tv_charge_thousand:
			editTextInput.setText("1000");
			changeBg(R.id.tv_charge_thousand);
			break;
		case R.id.zhifu_bao_bt: {
			if (null != mUser) {
				String input_money = editTextInput.getText().toString().trim();
				if (input_money.length() > 0) {
					// Empty input is caught above; the trimmed text is parsed as an integer.
					ChargeMoney = Integer.valueOf(input_money);
					if (IsFromMobile) {
						getMobilePayParma();
						// The mobile path leaves the switch here, so sendRequestToServer runs only
						// when IsFromMobile is false.
						break;
					}
					sendRequestToServer(input_money);

				} else {
					Utils.MakeToast(getApplicationContext(), "请输入充值金额 ");
				}

			} else {
				Utils.MakeToast(getApplicationContext(), "请先登录");
			}
			break;

		}
		default:
			break;
		}

	}

	private void getMobilePayParma() {
		AjaxParams ap = new AjaxParams();
		ap.put("skyid", mUser.getSkyId());
		// This card_type marks the mobile order; sendRequestToServer sends 32000 for the other
		// path.
		ap.put("card_type", "33000");
		ap.put("order_amount", new StringBuilder().append(ChargeMoney * 100).toString());

		finalHttp.post(AppConstants.GET_ALIPAY_ORDER, ap, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("获取订单中...");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();

				Log.e("t", t.toString());
				if (TextUtils.isEmpty(t.toString()))
					return;

				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(t.toString());
				String succ = jsonObject.getString("error");
				// The server reports success as "succ" in the "error" field; any other value is
				// shown to the user as a toast.
				if (succ.equals("succ")) {
					Method method = Method.getMethod();

					JSONArray param = jsonObject.getJSONArray("weixin_param");
					// Only the first entry of weixin_param is used; a missing or empty array ends
					// the callback without any message.
					if (param == null || param.size() <= 0)
						return;
					com.alibaba.fastjson.JSONObject para = param.getJSONObject(0);
					if (para == null)
						return;
					method.body = "金币充值";
					method.merchantId = "YOUR_MERCHANT_ID";
					method.nonce_str = para.getString("noncestr");
					method.out_trade_no = jsonObject.getString("pay_orderid");

					method.sub_mch_notify_url = AppConstants.ALIPAY_NOTIFY_URL;
					// Sent in hundredths, matching order_amount: 50 becomes "5000".
					method.total_fee = new StringBuilder().append(ChargeMoney * 100).toString();

					// The signature is computed after all other fields are set, since it is built
					// from them; start must follow it.
					method.sign = method.getSingString();
					method.start(ZhifuBaoActivity.this);
				} else {
					Utils.MakeToast(getApplicationContext(), succ);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				Utils.MakeToast(getApplicationContext(), "银联集成失败");
			}
		});

	}

	/**
	 * 改变选中金额按钮的背景
	 * 
	 * @param id
	 */
	public void changeBg(int id) {
		// Exactly one matching button gets the selected background; an id not in tvIds resets all
		// six.
		for (int i = 0; i < tvIds.length; i++) {
			if (tvIds[i] == id) {
				tv[i].setBackgroundResource(R.drawable.charge_num_bg_selected);
			} else {
				tv[i].setBackgroundResource(R.drawable.charge_num_bg);
			}
		}
	}

	private void sendRequestToServer(String input) {

		AjaxParams p = new AjaxParams();

		p.put("skyid", mUser.getSkyId());
		p.put("card_type", "32000");
		p.put("order_amount", new StringBuilder().append(ChargeMoney * 100).toString());

		finalHttp.post(AppConstants.GET_ALIPAY_ORDER, p, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("获取订单中...");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();

				if (TextUtils.isEmpty(t.toString()))
					return;

				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(t.toString());
				String code = jsonObject.getString("error");
				if (code.equals("succ")) {

					orderSubject = "金币充值";
					order_sn = jsonObject.getString("pay_orderid");

					// Unlike order_amount, this keeps ChargeMoney unscaled, so 30 stays "30" in
					// the order string.
					amount = new StringBuilder().append(ChargeMoney).toString();
					notify_url = jsonObject.getString("notify_address");

					doPayTask();
				} else {
					Utils.MakeToast(getApplicationContext(), code);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				Utils.MakeToast(getApplicationContext(), "获取订单超时");
			}
		});
	}

	/**
	 * 充值成功以后更新用户信息
	 */

	private Handler handler = new Handler();
	/**
	 * Acts only when a result Intent is returned; its pay_result extra picks the message, and a
	 * value other than success, fail or cancel shows an empty message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			String str = "";
			str = data.getExtras().getString("pay_result");
			String msg = "";
			if (str.equalsIgnoreCase("success")) {
				// 支付成功，被通知
				msg = "支付成功！";

				// The user info refresh waits 5 seconds after success.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Utils.UpdateUserInfo(mUser, getApplicationContext());
					}
				}, 5000);
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 签名订单后在子线程中调用alipay支付
	 */
	private void doPayTask() {

		try {
			String info = getOrderInfo();
			// The signature covers the order string alone; sign and sign_type are appended after
			// it, giving ...&sign="<encoded>"&sign_type="RSA".
			String sign = Rsa.sign(info, "YOUR_RSA_PRIVATE_KEY");
			sign = URLEncoder.encode(sign);
			info += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start pay");
			Log.e(TAG, "info = " + info);

			// start the pay.
			final String orderInfo = info;

			// AliPay.pay is called off the main thread; its result string is passed back to
			// mHandler with what set to RQF_PAY.
			Thread payThread = new Thread() {
				public void run() {
					AliPay alipay = new AliPay(ZhifuBaoActivity.this, mHandler);

					String result = alipay.pay(orderInfo);

					Log.i(TAG, "result = " + result);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception while signing or building the order shows this toast instead of
			// starting payment.
			Toast.makeText(ZhifuBaoActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}

	String getSignType() {
		return "sign_type=" + "\"RSA\"";
	}

	/**
	 * build the order info string.
	 * 
	 */
	String getOrderInfo() {

		// Each value is wrapped in double quotes and joined with &, e.g.
		// out_trade_no="<order_sn>"&subject="金币充值"; a ￥ sign is stripped from the amount and
		// notify_url is URL-encoded.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=");
		sb.append("\"");
		sb.append("YOUR_PARTNER_ID");
		sb.append("\"");
		sb.append("&out_trade_no=\"");
		sb.append(order_sn);
		sb.append("\"&subject=\"");
		sb.append(orderSubject);
		sb.append("\"&body=\"");
		sb.append(orderSubject);
		sb.append("\"&total_fee=\"");
		sb.append(amount.replace("￥", ""));
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode(notify_url));

		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("YOUR_PARTNER_ID");

		sb.append("\"&it_b_pay=\"1h");

		sb.append("\"");

		return new String(sb);
	}

	/**
	 * Created with the activity, so handleMessage runs on the main thread and can touch views and
	 * post to handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case RQF_PAY: {

					if (strRet != null && !strRet.isEmpty()) {
						// The result is split into items on ';' and each item on its first '=', so
						// resultStatus={9000} yields key resultStatus and value 9000 once one
						// character is trimmed from each end.
						String[] items = strRet.split(";");

						JSONObject obj = new JSONObject();

						for (String item : items) {
							String[] arr = item.split("=", 2);
							if (arr.length == 2) {
								try {
									// A value shorter than two characters throws here; the catch
									// skips just that item.
									String str = arr[1].substring(1);
									str = str.substring(0, str.length() - 1);
									obj.put(arr[0], str);
								} catch (Exception e) {

									e.printStackTrace();
								}
							}
						}

						String stat = obj.optString("resultStatus");
						obj.optString("memo");

						// Only status 9000 triggers a refresh, 400 ms later, using the activity
						// while it is not finishing and the application context otherwise.
						if (stat.equals("9000")) {

							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (!ZhifuBaoActivity.this.isFinishing()) {
										Utils.UpdateUserInfo(mUser, ZhifuBaoActivity.this);
									} else {
										Utils.UpdateUserInfo(mUser, getApplicationContext());
									}
								}
							}, 400);
						}
					}

					break;
				}
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
