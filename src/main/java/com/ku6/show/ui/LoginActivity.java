/*
 * Signs the user in with an e-mail and password or through QZONE authorization, then loads the
 * coin balance and stores the session. The password route posts to USER_LOGIN directly. The QZONE
 * route runs doOauth, then getPlatformInfo, which reads the platform uid into openId, then
 * startTask, which exchanges that uid at QQ_AUTH. Both routes meet in setUserInfo, which fetches
 * the gold balance for the returned user, saves the user and calls SaveUserLoginInfo.
 * SaveUserLoginInfo writes the login preferences and opens ChatRoomActivity or the main activity,
 * depending on the fromChatRoom extra.
 */
package com.ku6.show.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.InitUM;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends BaseActivity {

	private EditText etUserName;
	private EditText etPwd;
	/**
	 * True when the fromChatRoom extra was set. It is passed on to RegActivity and decides where
	 * SaveUserLoginInfo goes next.
	 */
	private boolean mIsFromLive=false;
	private String userName="";
	private String pwd="";
	/**
	 * Holds the QZONE uid for the third-party route. The e-mail route resets it to empty, and
	 * SaveUserLoginInfo stores whatever value it holds at that point.
	 */
	private String openId="";
	/**
	 * Umeng social controller keyed by "com.umeng.login". It is used for authorization, for the
	 * profile lookup and for routing SSO results in onActivityResult.
	 */
	private UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.login");
	private TelephonyManager telephonyManager;
	private User_ mUser_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		telephonyManager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		methodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		etUserName=(EditText) findViewById(R.id.et_input_username);
		etPwd=(EditText) findViewById(R.id.et_input_pwd);
		mIsFromLive=getIntent().getBooleanExtra("fromChatRoom", false);
		// Fills in the user name that SaveUserLoginInfo saved on an earlier successful login.
		getLoginRecorder();
		
		new InitUM(this).initShare();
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
	
	private void getLoginRecorder() {
		SharedPreferences preferences=getSharedPreferences("login_status",MODE_PRIVATE);
		etUserName.setText(preferences.getString("user_name", ""));
	}
	

	
	@Override
	public void onClick(View view){
		// Handles the register button (passing fromChatRoom on), e-mail login, QZONE login and the
		// left back button; other ids do nothing.
		switch (view.getId()) {
		case R.id.bt_reg:
			Intent intent=new Intent(this,RegActivity.class);
			intent.putExtra("fromChatRoom",mIsFromLive);
			startActivity(intent);
			break;
		case R.id.bt_login:
			doLoginTask();
			break;
		case R.id.qq_login:
			doOauth(this,SHARE_MEDIA.QZONE);
			break;
		case R.id.left_bt:
			finish();
			break;	
		}
	}


	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Passes the authorization result to the Umeng SSO handler that matches requestCode;
    	// results with any other request code are ignored.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    }
    
    
   /**
    * Starts authorization on the given platform. Only onComplete acts: unless the activity is
    * finishing or the platform is WEIXIN, it shows the loading dialog and fetches the profile.
    */
   private void doOauth(Context mContext,final SHARE_MEDIA platform){
    	try {
			mController.doOauthVerify(mContext, platform, new SocializeListeners.UMAuthListener() {
				
				@Override
				public void onStart(SHARE_MEDIA platform) {
					Utils.MakeToast(getApplicationContext(), "获取授权中..");
				}
				
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					
				}
				
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
			     Log.e("doOauth", "111111111111111111");
				 if (!isFinishing()) {
					 if (platform!=SHARE_MEDIA.WEIXIN) {
						 showLoadingDialog("登录中...");
						 getPlatformInfo(platform);
					}
				}
				
				}
				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void getPlatformInfo(final SHARE_MEDIA platform) {
		if (!isFinishing()) {
			// The profile request is posted to the decor view's queue, so it starts on the UI
			// thread after the authorization callback has returned.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					try {
						mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
							@Override
							public void onStart() {
							}
							@Override
							public void onComplete(int status, Map<String, Object> info) {
								if (!isFinishing()) {
									// Only status 200 with a non-null map goes on: the "uid" entry
									// becomes openId, and startTask exchanges it. Any other status
									// just closes the dialog.
									if (status == 200 && info != null) {
										openId=info.get("uid").toString();
										startTask();
									} else {
										dismissLoadingDialog();
									}
								}
							}
						});
					} catch (Exception e) {
						dismissLoadingDialog();
						Utils.MakeToast(getApplicationContext(), "请稍后重试...");
					}
				}
			});
			
		}
	}
	
    /**
     * Posts openId together with the subscriber id (imsi) and the device id (imei), each left
     * empty when TelephonyManager returns null, plus the current time in milliseconds and a sign.
     */
    public void startTask(){
    	AjaxParams params=new AjaxParams();
    	params.put("openId", openId);
    	String imsi="";
    	String deviceId = "";
        if(telephonyManager.getSubscriberId() != null) imsi = telephonyManager .getSubscriberId() ;
        if(telephonyManager.getDeviceId() != null) deviceId = telephonyManager .getDeviceId();
    	params.put("imsi", imsi);
    	params.put("imei", deviceId);
    	String time=System.currentTimeMillis()+"";
    	params.put("time", time);
    	// The sign is the MD5 of imsi, device id, a fixed key string and time joined in that
    	// order, so the time sent must be the same string that was hashed.
    	final String sign=imsi+deviceId+"SIGN_KEY_PLACEHOLDER"+time;
    	params.put("sign",MD5.md5(sign));
    	finalHttp.post(AppConstants.QQ_AUTH, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				dismissLoadingDialog();
				// Passes the client's cookie store, which now holds any cookies from this
				// response, to the application object. The dialog is dismissed here, and
				// setUserInfo dismisses it again.
				DefaultHttpClient defaultHttpClient=(DefaultHttpClient) finalHttp.getHttpClient();
				((BaseApplication)getApplication()).setCookieSotre(defaultHttpClient.getCookieStore());
				if (o!=null&&!TextUtils.isEmpty(o.toString())) {
					setUserInfo(o.toString());
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				if (!TextUtils.isEmpty(strMsg)) {
					Utils.MakeToast(getApplicationContext(), strMsg);
				}
			}
		});
    }

		
	/**
	 * Checks the input before any request: the name must pass Utils.matchEmail, and the trimmed
	 * password must be 6 to 30 characters long. The password is sent as its MD5 hash, with
	 * remember set to "0".
	 */
	private void doLoginTask() {
		// An e-mail login keeps no QQ identity from an earlier, failed QQ login
		openId="";
		userName=etUserName.getText().toString().trim();
		pwd=etPwd.getText().toString().trim();
		if(Utils.matchEmail(userName)){
			 // The bounds are inclusive: 6 and 30 pass, while 5 and 31 show the length toast.
			 if(!(pwd.length()<6||pwd.length()>30)){
				 AjaxParams params=new AjaxParams();
				 params.put("userName", userName);
				 params.put("password", MD5.md5(pwd));
				 params.put("remember", "0");
				 finalHttp.post(AppConstants.USER_LOGIN, params,new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("登录中...");
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String content=t.toString();
						 //登录成功后获取一波用户金币数量
						setUserInfo(content);
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
						Utils.MakeToast(getApplicationContext(), "服务器响应超时");
					}
				});
				
			 }else {
				Utils.MakeToast(getApplicationContext(), "密码长度不对");
			 }
		 }else {
			 Utils.MakeToast(getApplicationContext(), "邮箱格式不正确");
		 }
	}

	/**
	 * Expects a JSON object whose errorCode is the string "200" and whose userInfo maps onto
	 * User_. That user's skyId then keys the coin request, where it is sent as "skyid".
	 */
	private void setUserInfo(String content) {
		if (!TextUtils.isEmpty(content)) {
			JSONObject object=JSON.parseObject(content);
			 if(object.getString("errorCode").equals("200")){
				 mUser_=JSON.parseObject(object.getJSONObject("userInfo").toJSONString(),User_.class);
				 AjaxParams params=new AjaxParams();
				 params.put("skyid", mUser_.getSkyId());
				 finalHttp.get(AppConstants.GET_USER_COIN, params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissLoadingDialog();
						String content=t.toString();
						if (!TextUtils.isEmpty(content)) {
							JSONObject jsonObject=JSON.parseObject(content);
							String errorMsg=jsonObject.getString("error");
							// Only an error value of "succ" counts as success. The balance is
							// copied into the user before it is saved, so the stored user includes
							// gold_balance.
							if (errorMsg.equals("succ")) {
								mUser_.setGold_balance(jsonObject.getString("gold_balance"));
								Utils.saveUser(LoginActivity.this, mUser_);
								SaveUserLoginInfo();
							}else {
								Utils.MakeToast(getApplicationContext(), errorMsg);
							}
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
						Utils.MakeToast(getApplicationContext(), "服务器响应超时");
					}
				});
			 }else {
				 Utils.MakeToast(getApplicationContext(), object.getString("errorMessage"));
				 dismissLoadingDialog();
			 }
		}else {
			dismissLoadingDialog();
		}
	}
	
	
	/**
	 * 保存登录状态并跳转到目标页面
	 */
	protected  void SaveUserLoginInfo(){
		// Writes isLogin, the user name, the MD5 of the password and openId to the login_status
		// preferences, which getLoginRecorder reads the name back from.
		SharedPreferences preferences=getSharedPreferences("login_status",MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("isLogin", true);
		editor.putString("user_name", userName);
		editor.putString("user_pwd", MD5.md5(pwd));
		editor.putString("open_id", openId);
		// commit writes synchronously, so the values are stored before the next activity is
		// started.
		editor.commit();
		if (mIsFromLive) {
			Intent intent=new Intent(this,ChatRoomActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP returns to an existing instance in the task if there is one
			// and closes the activities above it, this login screen included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else {
			Intent intent=new Intent(this,AiLeMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
