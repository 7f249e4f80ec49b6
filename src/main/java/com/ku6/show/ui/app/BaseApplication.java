/*
 * Keeps process-wide state for the app in static fields that onCreate fills in: the instance
 * itself, the base and config storage directories, the current network state and the parsed
 * emotion JSON. A receiver registered in onCreate refreshes mNetWorkState on each connectivity
 * broadcast and then calls each EventHandler in mListeners. Static drawable tables map emotion
 * codes and user and host levels to images, and setUserLevel and setHostLevel apply the level
 * tables to a GifImageView. showShare collects the text of a view tree into a plain-text send
 * intent. The directory getters prefer external storage and fall back to the app cache directory
 * when it is not mounted.
 */
package com.ku6.show.ui.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.R;
import com.ku6.show.ui.utils.NetworkUtils;
import com.ku6.show.ui.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import pl.droidsonroids.gif.GifImageView;

public class BaseApplication extends Application {

    public static String LOGIN_STAUTS = "login_status";
    public static String IS_LOGIN = "is_login";


    public static BaseApplication mApplication;
    /**
     * Holds the HTTP cookie store handed over by setCookieSotre; it stays null until that method
     * is called.
     */
    public CookieStore mCookieStore;

    public static String mSdcardDir;

    public static String mSdcardDataDir;

    /**
     * Filled once in onCreate from the raw emotion resource.
     */
    public static JSONObject mJsonObject;
    /**
     * Stays NETWORK_NONE until onCreate reads the real state, and is updated by DetectNetBrocast
     * after that.
     */
    public static int mNetWorkState=NetworkUtils.NETWORK_NONE;
    /**
     * 表情资源
     */
    public static int[] emotion = {R.drawable.lx01, R.drawable.lx02,
            R.drawable.lx03, R.drawable.lx04, R.drawable.lx05, R.drawable.lx06,
            R.drawable.lx07, R.drawable.lx08, R.drawable.lx09, R.drawable.lx10,
            R.drawable.lx11, R.drawable.lx12, R.drawable.lx13, R.drawable.lx14,
            R.drawable.lx15, R.drawable.lx16, R.drawable.lx17, R.drawable.lx18,
            R.drawable.lx19, R.drawable.lx20, R.drawable.lx21, R.drawable.lx22,
            R.drawable.lx23, R.drawable.lx24, R.drawable.lx25, R.drawable.lx26,
            R.drawable.lx27, R.drawable.lx28, R.drawable.lx29, R.drawable.lx30,
            R.drawable.lx31, R.drawable.lx32, R.drawable.lx33, R.drawable.lx34,
            R.drawable.lx35, R.drawable.lx36, R.drawable.lx37, R.drawable.lx38,
            R.drawable.lx39, R.drawable.lx40, R.drawable.lx41, R.drawable.lx42,
            R.drawable.lx43, R.drawable.lx44, R.drawable.lx45, R.drawable.lx46,
            R.drawable.lx47, R.drawable.lx48, R.drawable.lx49, R.drawable.lx50,

            R.drawable.ddt01, R.drawable.ddt02, R.drawable.ddt03,
            R.drawable.ddt04, R.drawable.ddt05, R.drawable.ddt06,
            R.drawable.ddt07, R.drawable.ddt08, R.drawable.ddt09,
            R.drawable.ddt10, R.drawable.ddt11, R.drawable.ddt12,
            R.drawable.ddt13, R.drawable.ddt14, R.drawable.ddt15,
            R.drawable.ddt16, R.drawable.ddt17, R.drawable.ddt18,
            R.drawable.ddt19, R.drawable.ddt20, R.drawable.ddt21,
            R.drawable.ddt22, R.drawable.ddt23, R.drawable.ddt24,
            R.drawable.ddt25, R.drawable.ddt26, R.drawable.ddt27,
            R.drawable.ddt28, R.drawable.ddt29, R.drawable.ddt30,
            R.drawable.ddt31, R.drawable.ddt32, R.drawable.ddt33,
            R.drawable.ddt34, R.drawable.ddt35, R.drawable.ddt36,
            R.drawable.ddt37, R.drawable.ddt38, R.drawable.ddt39,
            R.drawable.ddt40
    };
    /**
     * 表情与表情汉字对应 集合
     */
    public static String[] emotionStr = {"[抱抱]", "[拜拜]",
            "[酷]", "[黑线]", "[冷汗]", "[讨厌]", "[偷笑]", "[好色]", "[大笑]",
            "[喜欢]", "[敲打]", "[伤心]", "[脸红]", "[嘻嘻]", "[右哼哼]", "[左哼哼]",
            "[好]", "[超赞]", "[耶]", "[勾引]", "[咖啡]", "[蛋糕]", "[干杯]",
            "[心]", "[给力]", "[囧]", "[萌]", "[赞]", "[膜拜]", "[威武]",
            "[热吻]", "[抓狂]", "[震撼]", "[围观]", "[坑爹啊]", "[伤不起]", "[爱你]",
            "[得意]", "[偷笑]", "[蹭]", "[扯]", "[凌乱]", "[管不着]", "[色]",
            "[晃头]", "[开心]", "[纠结]", "[卖萌]", "[压力]", "[甩舌头]",
            "[dd嗨]", "[dd欢迎]", "[dd鼓掌]", "[dd撒花]", "[dd挤眼]", "[dd坏笑]",
            "[dd偷笑]", "[dd吐舌]", "[dd扭扭]", "[dd笑趴]", "[dd哭]", "[dd骂]",
            "[dd变脸]", "[dd乞求]", "[dd囧]", "[dd蹭]", "[dd抓]", "[dd欠抽]",
            "[dd捏脸]", "[dd鼻血]", "[dd汗]", "[dd摊手]", "[dd闪]", "[dd体操]",
            "[dd舞蹈]", "[dd唱歌]", "[dd亲]", "[dd怒]", "[dd期待]", "[dd签到]",
            "[dd飞]", "[dd画]", "[dd左右]", "[dd棒棒糖]", "[dd花花]",
            "[dd点烟]", "[dd惊讶]", "[dd鄙视]", "[dd装傻]", "[dd再见]"};

    /**
     * 会员等级与UI绑定
     */
    public static int[] userLevel = {R.drawable.v0, R.drawable.v1, R.drawable.v2,
            R.drawable.v3, R.drawable.v4, R.drawable.v5, R.drawable.v6,
            R.drawable.v7, R.drawable.v8, R.drawable.v9, R.drawable.v10,
            R.drawable.v11, R.drawable.v12, R.drawable.v13, R.drawable.v14,
            R.drawable.v15, R.drawable.v16, R.drawable.v17, R.drawable.v18,
            R.drawable.v19, R.drawable.v20, R.drawable.v21, R.drawable.v22};
    /**
     * 房间等级与UI绑定
     */
    public static int[] hostLevel = {R.drawable.h1, R.drawable.h2, R.drawable.h3,
            R.drawable.h4, R.drawable.h5, R.drawable.h6, R.drawable.h7,
            R.drawable.h8, R.drawable.h9, R.drawable.h10, R.drawable.h11,
            R.drawable.h12, R.drawable.h13, R.drawable.h14, R.drawable.h15,
            R.drawable.h16, R.drawable.h17, R.drawable.h18, R.drawable.h19,
            R.drawable.h20};

    public static String[] vipLevel;
    /**
     * Returns null if called before onCreate has assigned mApplication.
     */
    public static synchronized Application getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, because the receiver registered below reads mApplication
        // when a broadcast arrives.
        mApplication = this;
        //初始化存储SD卡文件夹
        mSdcardDataDir = getLocalCacheDir();
        // Either directory field can end up null when mkdirs fails, so callers must check before
        // building paths from them.
        mSdcardDir = getLocalDir();
        // The state is read once before the receiver is registered, so mNetWorkState is valid even
        // before the first broadcast.
        mNetWorkState=NetworkUtils.getNetworkState(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new DetectNetBrocast(), filter);
        // The whole raw resource is read into a string, and fastjson then parses it into a
        // JSONObject.
        String jsonString = Utils.getLineString(getResources().openRawResource(R.raw.emotion));
        mJsonObject = JSON.parseObject(jsonString);
    }

    /**
     * Returns "<external storage>/flyshow" when external storage is mounted, otherwise "flyshow"
     * under the app cache directory. It returns null when the folder is missing and cannot be
     * created.
     */
    private String getLocalDir() {
        String localCacheDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File cachePath = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/flyshow/");

            if (cachePath.exists()) {
                localCacheDir = cachePath.getAbsolutePath();
            } else {
                if (cachePath.mkdirs()) {
                    localCacheDir = cachePath.getAbsolutePath();
                }
            }
        } else {
            File cachePath = new File(getCacheDir(), "/flyshow/");

            if (cachePath.exists()) {
                localCacheDir = cachePath.getAbsolutePath();
            } else {
                if (cachePath.mkdirs()) {
                    localCacheDir = cachePath.getAbsolutePath();
                }
            }
        }
        return localCacheDir;
    }

    /**
     * Logs the cookie count and each cookie name with the value masked, then keeps the store
     * itself and does not copy it.
     */
    public void setCookieSotre(CookieStore cookieStore) {
        List<Cookie> cookies = cookieStore.getCookies();
        Log.e("cooksize", cookies.size() + "");
        for (int j = 0; j < cookies.size(); j++) {
            Cookie cookie = cookies.get(j);
            Log.e("name:value", cookie.getName() + " : ***");

        }

        mCookieStore = cookieStore;
    }

    public CookieStore getCookieStore() {

        return mCookieStore;
    }

    /**
     * The level string must be a decimal integer, or Integer.valueOf throws NumberFormatException;
     * an empty or null string does nothing. For example, "5" shows userLevel[5], and "23" or
     * higher is ignored because the table has 23 entries.
     */
    public static void setUserLevel(String level, GifImageView gifImage) {
        if (!TextUtils.isEmpty(level)) {
            int l = Integer.valueOf(level);
            if (l < BaseApplication.userLevel.length) {
                gifImage.setImageResource(BaseApplication.userLevel[l]);
            }
        }
    }

    /**
     * Host levels are 1-based: "1" shows hostLevel[0] and "20" shows hostLevel[19]. "0" is clamped
     * to the first image as well, and anything above 20 leaves the view unchanged.
     */
    public static void setHostLevel(String level, GifImageView gifImage) {
        if (!TextUtils.isEmpty(level)) {
            int l = Integer.valueOf(level);
            if (l == 0) {
                gifImage.setImageResource(BaseApplication.hostLevel[0]);
            } else if (l <= BaseApplication.hostLevel.length) {
                gifImage.setImageResource(BaseApplication.hostLevel[l - 1]);
            }
        }
    }

    public ArrayList<String> iconStr = new ArrayList<>();


    /**
     * 默认分享内容：页面上的文字，交给系统的分享(silent时不弹出选择框，platform为目标应用包名)
     */
    public void showShare(boolean silent, String platform, View pageview) {
        // The text starts with the fixed prefix, and appendTexts then adds each TextView's text.
        // With two TextViews holding "A" and "B", the result is the prefix followed by " A B".
        StringBuilder text = new StringBuilder("我在秀场看直播");
        appendTexts(pageview, text);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Restricts delivery to the given package; a null platform leaves any matching app
        // eligible.
        intent.setPackage(platform);
        if (!silent) {
            // When not silent, the chooser wraps the send intent so the user picks the target;
            // when silent, the intent goes straight to the package.
            intent = Intent.createChooser(intent, "分享到");
        }
        // Required because the intent is started from the Application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Walks the tree depth-first in child order. TextView is tested first, so its subclasses such
     * as Button contribute their text, and views that are neither TextView nor ViewGroup are
     * skipped.
     */
    private static void appendTexts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }


    /**
     * 创建数据文件夹
     *
     * @return 文件夹路径，创建失败时为null
     */
    public String getLocalCacheDir() {
        // Same fallback scheme as getLocalDir, but for the "flyshow/config" subfolder, which
        // becomes mSdcardDataDir.
        String localCacheDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //在mSdcardDataDir文件夹 flyshow/config
            File cachePath = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/flyshow/config/");

            if (cachePath.exists()) {
                localCacheDir = cachePath.getAbsolutePath();
            } else {
                if (cachePath.mkdirs()) {
                    localCacheDir = cachePath.getAbsolutePath();
                }
            }
        } else {
            File cachePath = new File(getCacheDir(), "/flyshow/config/");

            if (cachePath.exists()) {
                localCacheDir = cachePath.getAbsolutePath();
            } else {
                if (cachePath.mkdirs()) {
                    localCacheDir = cachePath.getAbsolutePath();
                }
            }
        }
        return localCacheDir;
    }

    /**
     * Implementations are called from onReceive after mNetWorkState has been refreshed, so they
     * can read it directly.
     */
    public interface EventHandler {
        public void onNetChange();
    }

    /**
     * Static and unsynchronized; handlers must not add or remove entries inside onNetChange, since
     * the for-each loop would then throw ConcurrentModificationException.
     */
    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();
    /**
     * An inner class registered in onCreate; it reaches shared state only through the static
     * fields.
     */
    class DetectNetBrocast extends BroadcastReceiver {
       @Override
       public void onReceive(Context context, Intent intent) {
           String action = intent.getAction();
           // The filter only admits CONNECTIVITY_ACTION, so this check guards against other
           // actions reaching the receiver.
           if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
               // Updated first, so listeners read the new state in onNetChange
               mNetWorkState=NetworkUtils.getNetworkState(mApplication);
               if(mListeners.size()>0){
                   // Handlers run in list order, each seeing the same updated state.
                   for (EventHandler ev : mListeners) {
                       ev.onNetChange();
                   }
               }

           }
       }
    }

        /*
         * 礼物表情缓存目录
         */
        public File getGiftDir() {
            //首先判断是否有SD卡
            File giftCacheDir = null;
            // Unlike the String getters, this method always returns a File, even when mkdirs
            // fails, so callers should check exists() before writing.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The gift folder sits under the external "flyshow" folder, and the leading dot in
                // ".gift" hides it from listings that skip dot-files.
                giftCacheDir = new File(Environment.getExternalStorageDirectory(),"flyshow/.gift/");
                if (!giftCacheDir.exists()) {
                    giftCacheDir.mkdirs();
                }
            } else {
                // Fallback when external storage is not mounted, using the same relative path
                // under the app cache directory.
                giftCacheDir = new File(getCacheDir(), "flyshow/.gift/");
                if (!giftCacheDir.exists()) {
                    giftCacheDir.mkdirs();
                }
                return giftCacheDir;
            }
            return giftCacheDir;
        }

    }
