/*
 * Builds and signs a payment order, then hands it to an installed payment plugin or installs that
 * plugin from the app's assets. One shared instance from getMethod keeps the order fields, so
 * CreatParameters, or setting the fields and calling getSingString, must run before start. Signing
 * sorts the parameters by name, joins the non-empty ones as key=value with &, appends the API key
 * and takes an uppercase MD5 hex digest. When the plugin package is missing, saveApk picks a
 * directory, copyApkFromAssets writes the APK there and start opens the system installer on it.
 */
package com.ku6.show.ui.airpay.wxpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.jaldavan.safepayplug.WXpay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Method{
	 public String out_trade_no = "";//订单号
	 public String merchantId = "";//商户id
	 public String total_fee = "";//价格
	 public String sub_mch_notify_url = "";//异步通知
	 public String body = "";//商品描述
	 public String nonce_str = "";//随机字符串
	 public String sign = "";//签名
	 
	 Map<String, Object> mMap = null;
	 String sdcard;
	 String apk_path;
	 Context mContext;
	/*
	 * 实例化
	 */
	 private static Method mMethod;
	 private Method(){
		 
	 }
	 /**
	  * Creates the instance on the first call and returns the same one afterwards, so every caller
	  * shares its order fields.
	  */
	 public static Method getMethod(){
		 if (mMethod==null) {
			 mMethod = new Method();
		}
		 return mMethod;
	 }
	 
	 
	 
/*
 * 生成参数   out_trade_no，merchantId，total_fee，sub_mch_notify_url，body在这写
 */
	public  Map<String, Object> CreatParameters(){
		
		 // The current millisecond time serves as the order number, so two orders built in the
		 // same millisecond get the same number.
		 long l = System.currentTimeMillis();//时间戳为订单号
		 out_trade_no = l+"";
		 merchantId=Constants.MC_ID;
		 total_fee="1";
		 sub_mch_notify_url = "http://test.jaldavan.com:7000/jaldavan_wxpay_demo/notify.jsp";
		 body="青龙偃月刀";
		 nonce_str = getRandomStr(20);//随机生成20位
		 mMap = new HashMap<String, Object>();
		 mMap.put("out_trade_no", out_trade_no);
		 mMap.put("merchantId", merchantId);
		 mMap.put("total_fee", total_fee);
		 mMap.put("sub_mch_notify_url", sub_mch_notify_url);
		 mMap.put("body", body);
		 mMap.put("nonce_str", nonce_str);
		 
		 // The sign is computed before it is put into the map, so it never signs itself.
		 sign = getCommonSign(mMap, Constants.API_KEY);
		 mMap.put("sign", sign);
		 
		 return mMap;
	}

	
/*
 * 根据当前参数 out_trade_no，merchantId，total_fee，sub_mch_notify_url，body 生成签名
 */	
	 public String getSingString(){
		 // Unlike CreatParameters, it signs whatever the fields hold now and stores the result in
		 // sign without adding it to mMap.
		 mMap = new HashMap<String, Object>();
		 mMap.put("out_trade_no", out_trade_no);
		 mMap.put("merchantId", merchantId);
		 mMap.put("total_fee", total_fee);
		 mMap.put("sub_mch_notify_url", sub_mch_notify_url);
		 mMap.put("body", body);
		 mMap.put("nonce_str", nonce_str);
		 
		 sign = getCommonSign(mMap, Constants.API_KEY);
		 
		 return sign;
	 }
	 
	 
	//生成签名
		private  String getCommonSign(Map<String, Object> data, String api_key){
			String result = null;
			StringBuffer orgin = new StringBuffer(); //按参数名排序拼接 key=value，末尾加 key=api_key
			
			 // 使用 TreeMap 将参数封装
			TreeMap<String, Object> params =  new TreeMap<String, Object>();
			params.putAll(data);
			
			Iterator<String> iter = params.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				String value = String.valueOf(params.get(key));
				 // String.valueOf turns a null value into the text null, so this check drops null,
				 // empty and literal null values from the signed string.
				 if(value == null || value.equals("") || value.equals("null")){  
			            continue;  
			        }  
			        orgin.append("&").append(key).append("=").append(value.toString());  
			}
			
			// With body=x, total_fee=1 and an empty nonce_str this gives
			// &body=x&total_fee=1&key=K, and substring(1) below drops the leading & before
			// hashing.
			orgin.append("&key=").append(api_key);
			
			//生成 MD5签名过的上面请求的数据
			try {  
		        MessageDigest md = MessageDigest.getInstance("MD5");  
		        byte[] di = md.digest(orgin.toString().substring(1).getBytes("UTF-8"));  
		        
		        
		        // Sixteen MD5 bytes give 32 hex characters; on either exception result stays null.
		        result = bytesToHexStr(di).toUpperCase();
		        
		    } catch (NoSuchAlgorithmException e) {  
		        e.printStackTrace();  
		    } catch (UnsupportedEncodingException e) {  
		        e.printStackTrace();  
		    }   

			return result;  
		}
		
		
		private String bytesToHexStr(byte[] b){
			return bytesToHexStr(b, 0, b.length);
	    }
	 
		private String bytesToHexStr(byte[] b, int start, int len)  {
	     String HEX_FORMAT = "%02x";
	     StringBuffer str = new StringBuffer();  
	     for (int i = start; i < start + len; i++) { 
	             // Formatting a Byte with %02x adds 256 to negative values, so -1 becomes ff and
	             // each byte yields exactly two characters.
	             str.append(String.format(HEX_FORMAT, b[i]));  
	     }  
	     return str.toString();  
		 }      
		
	//生产随机数   
	 
		private  String getRandomStr(int len)
		{
			 String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";   
			 Random random = new Random();   
			 StringBuffer sb = new StringBuffer();   
			 for (int i = 0; i < len; i++) {   
				int number = random.nextInt(base.length());   
				sb.append(base.charAt(number));   
			 }   
			 return sb.toString();
			
		}	
		/*
		 * 已安装安全支付插件则发起支付，否则从assets释放PaytendSafePay.apk并安装
		 */
		public  void start(Context context){
			 mContext = context;
			// When the package is installed, the order fields and sign from the last
			// CreatParameters or getSingString call are passed on.
			if (isAvilible(context, "com.jaldavan.safepay")) {
				 WXpay mWXpay = WXpay.getWxpay(context);
				 mWXpay.Start(merchantId, out_trade_no, total_fee, sub_mch_notify_url, body, nonce_str, sign);
			} else {
				try {
					// A failed copy and any exception thrown by saveApk both end in the same
					// install toast instead of the installer.
					if (saveApk(context)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.parse("file://" + apk_path
										+ "/JaldavanSafePay.apk"),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "请安装聚财通安全支付", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Toast.makeText(context, "请安装聚财通安全支付", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/*
		 * 保存apk到sdcard
		 */
		
		private  boolean  saveApk(Context context) throws Exception{

			// Uses external storage when it is mounted and the app's external cache directory
			// otherwise; apk_path set here is reused by the copy and by the install URI in start.
			sdcard = Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory().getAbsolutePath() : context
					.getExternalCacheDir().getAbsolutePath();
					
			apk_path = sdcard + "/jaldavan_wx/saveApk";
			return copyApkFromAssets(mContext, "JaldavanSafePay.apk",
					apk_path);
			

		}
		
		/*
		 * 从assets复制apk到sdcard
		 */
		private boolean copyApkFromAssets(Context context, String fileName,
				String path) {
			 boolean copyIsFinish = false;  
			    try {  
			        File foder = new File(apk_path);  
			        if (!foder.exists()) {  
			            foder.mkdirs();  
			        }  
			        File apkFile = new File(apk_path, "JaldavanSafePay.apk");  
			        if (!apkFile.exists()) {  
			            apkFile.createNewFile();  
			        }  
			        // FileOutputStream replaces any earlier copy; the 1024-byte loop stops once
			        // read returns -1 at the end of the asset.
			        InputStream is = context.getAssets().open(fileName);  
			       
			        FileOutputStream fos = new FileOutputStream(apkFile);   
			        byte[] temp = new byte[1024];   
			        int i = 0;   
			        while ((i = is.read(temp)) > 0) {   
			            fos.write(temp, 0, i);   
			        }   
			        fos.close();   
			        is.close();   
			        copyIsFinish = true;  
			    } catch (IOException e) {  
			        copyIsFinish = false;  
			    }  
			    return copyIsFinish;  
		}
		private boolean isAvilible(Context context, String packageName) {  
			final PackageManager packageManager = context.getPackageManager();  
			// The installed package names are gathered into a list and searched for an exact
			// match.
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
			List<String> pName = new ArrayList<String>();  
			if (pinfo != null) {  
				for (int i = 0; i < pinfo.size(); i++) {  
					String pn = pinfo.get(i).packageName;  
					pName.add(pn);  
				}  
			}  
			return pName.contains(packageName);  
		}
	
}
