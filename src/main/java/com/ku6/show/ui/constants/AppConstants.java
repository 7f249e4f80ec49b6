package com.ku6.show.ui.constants;

/**
 * 服务器接口地址。服务器地址是一项设置：系统属性 show.server（host:port），默认为本机。
 */
public class AppConstants {

	public static final String SERVER = System.getProperty("show.server", "localhost:8080");

	public static final String BASE_URL = "http://" + SERVER + "/";

	/** 直播间TCP服务：同一主机，端口为HTTP端口+1 */
	public static final String ROOM_HOST = SERVER.substring(0, SERVER.lastIndexOf(':'));
	public static final int ROOM_PORT = Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1)) + 1;
	/** 直播流地址，后接房间号 */
	public static final String LIVE_STREAM_PATH = "rtmp://" + SERVER + "/live/";

	/** 登录 POST userName, password(MD5), remember */
	public static final String USER_LOGIN = BASE_URL + "user/login";
	/** 注册 POST userName, password(MD5), type, nickName */
	public static final String USER_REG = BASE_URL + "user/reg";
	/** 金币余额 GET skyid */
	public static final String GET_USER_COIN = BASE_URL + "user/coin";
	/** QQ登录 POST openId, imsi, imei, time, sign */
	public static final String QQ_AUTH = BASE_URL + "user/qqAuth";

	/** 上传头像 POST skyid, head(Base64) */
	public static final String UPLOAD_HEAD = BASE_URL + "user/head";
	/** 修改密码 POST skyId, oldPwd(MD5), newPwd(MD5) */
	public static final String MODIFY_PWD = BASE_URL + "user/modifyPwd";

	/** 大厅主播列表，后接 getRoomPop / getRoomTime / getRoomLevel */
	public static final String GET_HOST_LIST_ = BASE_URL + "hall/";

	/** 关注列表 ?skyId= */
	public static final String GET_ALL_ATT_LIST = BASE_URL + "att/list";
	/** 关注 GET skyId, roomId */
	public static final String PAY_HOST_ATTE = BASE_URL + "att/add";
	/** 取消关注 GET skyId, roomId */
	public static final String PAY_HOST_UNATTE = BASE_URL + "att/remove";

	/** 房间粉丝 ?roomId=&num= */
	public static final String GET_HOST_FAN = BASE_URL + "room/fans";

	/** 排行榜 */
	public static final String RICH_RANK = BASE_URL + "rank/rich";
	public static final String HOST_RANK = BASE_URL + "rank/host";
	public static final String GIFT_RANK_THIS_WEEK = BASE_URL + "rank/giftThisWeek";
	public static final String GIFT_RANK_PRE_WEEK = BASE_URL + "rank/giftPreWeek";

	/** 商城：VIP、靓号、座驾的列表和购买(GET skyid 与 vipId / numberId / carId, level_limit) */
	public static final String SHOP_GET_VIP = BASE_URL + "shop/vip";
	public static final String SHOP_BUY_VIP = BASE_URL + "shop/buyVip";
	public static final String SHOP_GET_SURFING = BASE_URL + "shop/surfing";
	public static final String SHOP_BUY_SURFING = BASE_URL + "shop/buySurfing";
	public static final String SHOP_GET_CAR = BASE_URL + "shop/cars";
	public static final String SHOP_BUY_CAR = BASE_URL + "shop/buyCar";

	/** 充值订单 POST skyid, card_type, order_amount */
	public static final String GET_ALIPAY_ORDER = BASE_URL + "pay/order";
	public static final String ALIPAY_NOTIFY_URL = BASE_URL + "pay/notify";

	/** 图片路径 */
	public static final String BASE_HEAD_PATH = BASE_URL + "head/";
	public static final String BASE_HALL_PATH = BASE_URL + "hall_pic/";
	public static final String DIRVER_CAR_PATH = BASE_URL + "car_pic/";
}
