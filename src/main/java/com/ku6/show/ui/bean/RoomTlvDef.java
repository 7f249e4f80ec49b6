package com.ku6.show.ui.bean;

/**
 * Tag lists for the room protocol's TLV messages, one enum per command. Each enum starts with a
 * placeholder at ordinal 0, so real tags start at 1. A tag's ordinal shifts when a constant is
 * inserted or moved ahead of it, so add new tags only at the end. Public enums are usable outside
 * this package; the rest only inside it.
 */
public class RoomTlvDef {

	/*************************   1xxx 命令请求 （ 进 出直播间 ）****************************/
	// 命令号：0x1000
	public enum CMDNO_KEEP_LIVE_REQ { 
		/**
		 * Holds only the placeholder, so this command carries no tags.
		 */
		x1000_tag_disable_used,		// unused tag, just for start 
	}
	
	// 命令号：0x1000
	enum x1000_tag {
		/**
		 * Same command number 0x1000 as CMDNO_KEEP_LIVE_REQ and equally empty, but visible only
		 * within this package.
		 */
		x1000_tag_disable_used,		// unused tag, just for start 
	}
	
	// 命令号：0x1109
	public enum CMDNO_LEAVE_ROOM_REQ {
		x1109_tag_disable_used,		// unused tag, just for start 
		x1109_tag_session,			// SESSION,         			用来检验登陆的合法性
		x1109_tag_usrid,			// 9XXXXXXX,              		用户的唯一标识，不能为0
		x1109_tag_roomid,			// 房间id，必须是套餐支持的房间
		
	}
	
	// 命令号：0x1110
	public enum CMDNO_MSG_SEND_REQ {
		x1110_tag_disable_used,		
		x1110_tag_session,							// SESSION,     用来检验登陆的合法性
		x1110_tag_src_usrid,						// 源,9XXXXXXX,最终会被管理后台解析为用户的一个属性
		/**
		 * Because -1 means send to all, this id must be handled as a signed value.
		 */
		x1110_tag_dst_usrid,						// 目的,9XXXXXXX，目的-1时群发
		x1110_tag_channelid,						// 频道id,0:所有频道
		x1110_tag_roomid,							// 房间id,0:取user的direct_orderid房间,免得每个合作方都要去填房间ID 
		x1110_tag_msgtype,							// 消息类型:1:普通消息 2:送花 3:自定义，具体定义由各合作方去确定
		x1110_tag_timstamp,							// N/A
		x1110_tag_operater_l,						// N/A
		x1110_tag_operater_h,						// N/A
		x1110_tag_issetopera,						// N/A
		x1110_tag_msginfo,							// 瞬时消息的内容，要求管理后台保存成用户的一个属性
		x1110_tag_src_lucknumber,					// N/A
		x1110_tag_dst_lucknumber,  					// N/A
		x1110_tag_src_nickname,						// N/A
		x1110_tag_dst_nickname,						// N/A
		x1110_tag_ext_type,							// 扩展类型，用于合作方自行扩展信息,直接透传	
	}
	
	/*************************   3xxx 命令通知 （ 直播间 ）****************************/
	
	// 命令号：0x3105
	public enum CMDNO_USERLIST_NOTIFY {
		x3105_tag_disable_used,		// unused tag, just for start 
		x3105_tag_roomid,			// roomid
		x3105_tag_count,			// count of userinfo
		x3105_tag_userinfo,			// nested userinfo, java: byte[], c: USERINFO_S[]
	}
	
	// 命令号：0x3106
	public enum CMDNO_USERUPDATE_NOTIFY {
		x3106_tag_disable_used,		// unused tag, just for start 
		x3106_tag_roomid,			// roomid
		x3106_tag_update,			// update type, 0:delete 1:insert
		x3106_tag_userinfo,			// nested userinfo, java: byte[], c: USERINFO_S
		/**
		 * Listed after userinfo, so roomid, update and userinfo keep ordinals 1 to 3.
		 */
		x3106_tag_count,
		x3106_tag_svrtime,
		x3106_tag_ip,
	}
	
	// 命令号：0x3108
	public enum CMDNO_LIVESTATUS_NOFITY {
		x3108_tag_disable_used,		// unused tag, just for start 
		x3108_tag_roomid, 
		x3108_tag_livestatus,		// 0 无直播; 1 直播中; 2 回播中
		/**
		 * Read livestatus first: the layout of this value depends on it, and its parts must be
		 * split on the separators described below.
		 */
		x3108_tag_video_param, 		// 参数说明
									// livestatus == 0 时：空
									// livestatus == 1 时：video码率 & audio码率 | livestart开始时间(timestamp)
									// livestatus == 2 时：视频播放地址 | 当前回播视频播放到的时刻(0~视频总时长)（eg:30） | 虚拟在线人数(0~100)
		x3108_tag_livetype, 		// 0 rtmp; 1 mp2p;
	}
	
	// 命令号：0x3109
	enum CMDNO_SHOW_SCOREUSER_NOTIFY {
		x3109_tag_disable_used,		// unused tag, just for start 
		x3109_tag_roomid,			// roomid
		x3109_tag_count,			// count of userinfo
		x3109_tag_userscore,		// nested USERSCORE_INFO_S, java: byte[], c: USERSCORE_INFO_S[]
	}
	
	// 命令号：0x3110
	public enum CMDNO_MSG_SEND_NOTIFY {
		/**
		 * Same fields as the 0x1110 request minus session, but the nicknames follow the user ids,
		 * so ordinals differ. For example, msginfo is 11 in CMDNO_MSG_SEND_REQ and 12 here. Never
		 * map one enum onto the other by ordinal.
		 */
		x3110_tag_disable_used,		// unused tag, just for start 
		x3110_tag_src_usrid,		// 源,9XXXXXXX,最终会被管理后台解析为用户的一个属性
		x3110_tag_dst_usrid,		// 目的,9XXXXXXX，目的-1时群发
		x3110_tag_src_nickname,		// N/A
		x3110_tag_dst_nickname,		// N/A
		x3110_tag_channelid,		// 频道id,0:所有频道
		x3110_tag_roomid,			// 房间id,0:取user的direct_orderid房间,免得每个合作方都要去填房间ID
		x3110_tag_msgtype,			// 消息类型:1:普通消息 2:送花 3:自定义，具体定义由各合作方去确定
		x3110_tag_timstamp,
		x3110_tag_operater_l,		// N/A
		x3110_tag_operater_h,		// N/A
		x3110_tag_issetopera,		// N/A
		x3110_tag_msginfo,			// 聊天的内容，要求管理后台保存成用户的一个属性
		x3110_tag_src_lucknumber,	// N/A
		x3110_tag_dst_lucknumber,	// N/A
		x3110_tag_ext_type,			// 扩展类型，用于合作方自行扩展信息,直接透传	
	}

	public enum userinfo_tag {
		tag_user_disable_used,		// unused tag, just for start 
		tag_usrid,					// 用户ID						Q
		tag_usrLevel,				// 用户等级						Q
		tag_usrName,				// 用户昵称(最大20个字符/10个汉字)	Q
		tag_lucknumber,				// 幸运号				Q
		tag_badge_l,				// N/A	Q
		tag_badge_h,				// N/A	Q
		tag_hide,					// 隐身开关						Q
		/**
		 * The prop code is split across propcode_l and propcode_h; both halves are needed to
		 * rebuild it.
		 */
		tag_propcode_l,				// 使用道具opcode低4字节          N/A
		tag_propcode_h,				// 使用道具opcode第4字节		N/A	
		tag_star,					// N/A							Q
		tag_sort,					// N/A							Q
		tag_badge_pic,				// N/A							Q
	}
	
	// 命令号：0x310f
	// 服务器向该合作方返回对方信息
	public enum CMDNO_JSON_INFO_NOTIFY {
		x310f_tag_disable_used,		// unused tag, just for start 
		x310f_tag_content,			// json类型信息内容
	}
	
	
	/*************************   1xxx 命令请求 （ 其他 ）****************************/
	
	// 命令号：0x1115
	enum x1115_tag {
		x1115_tag_disable_used,		// unused tag, just for start 
		x1115_tag_roomid,			// 房间ID
		x1115_tag_wellcome,			// 欢迎词TLV，REQ_WELLCOME_S类型
	}
	// 命令号：0x1116
	enum x1116_tag {
		x1116_tag_disable_used,		// unused tag, just for start 
		x1116_tag_session,			// SESSION
		x1116_tag_usrid,			// 9xxxxxxx用户ID,合法性检验来源
		x1116_tag_roomid,			// 房间ID
	}
	
	// 命令号：0x1117
	enum x1117_tag {
		x1117_tag_disable_used,		// unused tag, just for start 
		x1117_tag_session,			// SESSION
		x1117_tag_usrid,			// userid
		x1117_tag_roomid,			// roomid
	}
	
	// 命令号：0x1118
	enum x1118_tag {
		x1118_tag_disable_used,		// unused tag, just for start 
		x1118_tag_session,			// SESSION
		x1118_tag_usrid,			// userid
		x1118_tag_roomid,			// roomid
		x1118_tag_dstid,			// dstid
		x1118_tag_remove,			// 0: 添加播放歌曲到队列，1：移除歌曲从队列
		x1118_tag_status,
		x1118_tag_index,
		x1118_tag_addtime,
		x1118_tag_window_id,
		x1118_tag_operator,
	}
	
	// 命令号：0x111a
	enum x111a_tag {
		x111a_tag_disable_used,		// unused tag, just for start 
		x111a_tag_session,			// SESSION
		x111a_tag_usrid,			// userid
		x111a_tag_roomid,			// roomid
		x111a_tag_enable,			// 是否播放甜歌王
		x111a_tag_name,				// 歌名
		x111a_tag_singer,			// 歌手
		x111a_tag_dst_usrid,		// 点歌目的地用户ID
	}
	
	// 命令号：0x111b
	enum x111b_tag {
		x111b_tag_disable_used,		// unused tag, just for start 
		x111b_tag_session,			// SESSION
		x111b_tag_usrid,			// userid
		x111b_tag_roomid,			// roomid
		x111b_tag_index,			// 下标
		x111b_tag_agree,			// 开始/结束
	}
	
	// 命令号：0x111c
	enum x111c_tag {
		x111c_tag_disable_used,		// unused tag, just for start 
		x111c_tag_session,			// SESSION
		x111c_tag_usrid,			// userid
		x111c_tag_roomid,			// roomid
		x111c_tag_content,			// 评论内容
	}
	
	// 命令号：0x111d
	enum x111d_tag {
		x111d_tag_disable_used,		// unused tag, just for start 
		x111d_tag_content,			// 评论内容
	}
	
	// 命令号：0x1113
	enum x1113_tag {
		x1113_tag_disable_used,		// unused tag, just for start 
		/**
		 * Java has no unsigned 16-bit type. Read these with & 0xFFFF, or a count such as 40000
		 * comes out as -25536.
		 */
		x1113_tag_midgift_mount, 	//	中型礼物上麦人数	uint16
		x1113_tag_lrggift_mount, 	//	大型礼物上麦人数	uint16
	}
	
	/**
	 * 用户余额查询
	 */
	// 命令号：0x1114
	enum x1114_tag {
		x1114_tag_disable_used,		// unused tag, just for start 
		x1114_tag_session,			// SESSION
		x1114_tag_usrid,			// 9xxxxxxx用户ID,合法性检验来源
		x1114_tag_roomid,			// 房间ID
	}
	
	// 命令号：0x1101
	enum x1101_tag {
		x1101_tag_disable_used,		// unused tag, just for start 
		x1101_tag_session,			// SESSION,         			用来检验登陆的合法性
		x1101_tag_usrid,			// 9XXXXXXX,              		用户的唯一标识，不能为0
		x1101_tag_entry,            //  1-- 平台模式, 2-- 号码制模式, 对于平台模式,roomid为必填项
		x1101_tag_level,
		/**
		 * Carried as a long: an int cannot hold values above 2147483647.
		 */
		x1101_tag_lucknumber,       //  改用长整型
		x1101_tag_badge_l,          //  暂时保留无用
		x1101_tag_badge_h,          //  暂时保留无用
	}
	
	// 命令号：0x1111
	enum x1111_tag {
		x1111_tag_disable_used,		// unused tag, just for start 
		x1111_tag_count,
		x1111_tag_usrname,
	}
	
	// 命令号：0x1112
	enum x1112_tag {
		x1112_tag_disable_used,		// unused tag, just for start 
		x1112_tag_roomid,
		x1112_tag_count,
		x1112_tag_usrid,
	}
	
	// 命令号：0x1102
	enum x1102_tag {
		x1102_tag_disable_used,		// unused tag, just for start 
		x1102_tag_session,			// SESSION,         	用来检验登陆的合法性
		x1102_tag_usrid,			// 9XXXXXXX,              		用户的唯一标识，不能为0
		x1102_tag_roomid,			// 房间id，必须是套餐支持的房间
		x1102_tag_password,			// 房间密码,敏感,8个字节,不知道就传0
	}
	
	// 删除
	enum x1103_tag {
		/**
		 * Same layout as x1104_tag below; per their comments, one removes and the other adds.
		 */
		x1103_tag_disable_used,		// unused tag, just for start 
		x1103_tag_session,			// SESSION,         			用来检验登陆的合法性
		x1103_tag_usrid,			// 9XXXXXXX,              		用户的唯一标识，不能为0
		x1103_tag_channelid,		// 频道id, 10001、10002		超级管理员忽略该字段,管理员一定要检查该字段
		x1103_tag_roomid,			// 房间id，必须是套餐支持的房间			
	}
	
	// 增加
	enum x1104_tag {
		x1104_tag_disable_used,		// unused tag, just for start 
		x1104_tag_session,			// SESSION,         			用来检验登陆的合法性
		x1104_tag_usrid,			// 9XXXXXXX,              		用户的唯一标识，不能为0
		x1104_tag_channelid,		// 频道id, 10001、10002		超级管理员忽略该字段,管理员一定要检查该字段
		x1104_tag_roomid,			// 房间id，必须是套餐支持的房间			
	}
	
	// 命令号：0x1105
	enum x1105_tag {
		/**
		 * Login_Quick repeats these constants in the same order and adds x1105_tag_json at ordinal
		 * 16, so a change here must be mirrored there.
		 */
		x1105_tag_disable_used,		// unused tag, just for start 
		x1105_tag_session,
		x1105_tag_usrid,
		x1105_tag_entry,
		x1105_tag_level,
		x1105_tag_lucknumber,
		x1105_tag_badge_l,
		x1105_tag_badge_h,
		x1105_tag_roomid,
		x1105_tag_password,
		x1105_tag_channelid,
		x1105_tag_hide,
		x1105_tag_propcode_l,
		x1105_tag_propcode_h,
		x1105_tag_star,
		x1105_tag_badge_pic,
	}
	
	/*************************   2xxx 命令响应 （ 其他 ）****************************/

	// 命令号：0x2101
	enum x2101_tag {
		x2101_tag_disable_used,		// unused tag, just for start 
		x2101_tag_usrid,			// 用户ID
	}
	
	// 命令号：0x2111
	public enum CMDNO_VIRTUALUSERLIST_REQ {
		x2111_tag_disable_used,		// unused tag, just for start 
		x2111_tag_roomid,			// roomid
		x2111_tag_count,
	}
	
	// 命令号：0x2118
	enum x2118_tag {
		x2118_tag_disable_used,		// unused tag, just for start 
		x2118_tag_roomid, 
	}
	
	// 命令号：0x2117
	enum x2117_tag {
		x2117_tag_disable_used,		// unused tag, just for start 
		x2117_tag_roomid,			// 房间ID
	}
	
	// 命令号：0x2116
	enum x2116_tag {
		x2116_tag_disable_used,		// unused tag, just for start 
		x2116_tag_roomid,			// 房间ID
	}
	
	// 控制上麦(0x211d)
	enum x211d_tag {
		x211d_tag_disable_used,		// unused tag, just for start 
		x211d_tag_content,			// 评论内容
	}
	
	// 命令号：0x211c
	enum x211c_tag {
		/**
		 * Holds only the placeholder, as do x211b_tag, x211a_tag and x2000_tag, so these messages
		 * carry no tags.
		 */
		x211c_tag_disable_used,		// unused tag, just for start 
	}
	
	// 命令号：0x211b
	enum x211b_tag {
		x211b_tag_disable_used,		// unused tag, just for start 
	}
	
	// 命令号：0x211a
	enum x211a_tag {
		x211a_tag_disable_used,		// unused tag, just for start 
	}
	
	// 命令号：0x2109
	enum x2109_tag {
		x2109_tag_disable_used,		// unused tag, just for start 
		x2109_tag_roomid, 
	}
	
	// 命令号：0x2114
	enum x2114_tag {
		x2114_tag_disable_used,		// unused tag, just for start 
		x2114_tag_roomid, 
	}
	
	// 命令号：0x2110
	enum x2110_tag {
		x2110_tag_disable_used,		// unused tag, just for start 
		x2110_tag_usrid,
		x2110_tag_operater_l,		// N/A
		x2110_tag_operater_h,		// N/A
	}
	
	// 命令号：0x2103
	enum x2103_tag {
		x2103_tag_disable_used,		// unused tag, just for start 
		x2103_tag_channelid,
		x2103_tag_roomid,
	}
	
	
	// 命令号：0x2104
	enum x2104_tag {
		x2104_tag_disable_used,		// unused tag, just for start 
		x2104_tag_channelid,
		x2104_tag_roomid,
	}
	
	// 命令号：0x2105
	public enum x2105_tag {
		x2105_tag_disable_used,		// unused tag, just for start 
		x2105_tag_usrid,			// 用户ID
		x2105_tag_roomid,           // 房间ID
		x2105_tag_svrtime,
	}
	
	// 命令号：0x2000
	enum x2000_tag {
		x2000_tag_disable_used,		// unused tag, just for start 
	}
	
	/*************************   3xxx 命令通知 （ 其他 ）****************************/
	
	enum sysnotify_tag {
		sysnotify_tag_disable_used,		// unused tag, just for start 
		sysnotify_tag_content,			// STRING      发布的系统消息内容
	}
	
	enum levelnotify_tag {
		levelnotify_tag_disable_used,		// unused tag, just for start 
		/**
		 * These fields overlap userinfo_tag but at different ordinals: level is 1 here, while
		 * tag_usrLevel is 2 there.
		 */
		levelnotify_tag_level,            //  2bytes  用户等级
		levelnotify_tag_star,           // 1byte 是否明星
		/**
		 * Together with prop_h this forms a four-byte prop code: value = (high << 16) | low. For
		 * example, low 0x0001 and high 0x0002 give 0x00020001. Mask each half with 0xFFFF before
		 * joining, or a low half above 0x7FFF sign-extends over the high one.
		 */
		levelnotify_tag_prop_l,           // 2bytes 道具code低2bytes
		levelnotify_tag_prop_h,           // 2bytes 道具code第2bytes
		levelnotify_tag_sort,           // 1byte 排序
		levelnotify_tag_flag,           // 1byte 保留字段
		levelnotify_tag_nickname,           // STRING 20bytes 用户昵称
		levelnotify_tag_badge_pic,          // STRING 
	}
	
	enum sys_tag {
		sys_tag_disable_used,		// unused tag, just for start 
		sys_tag_content,			// STRING      发布的系统消息内容
	}
	
	// 公告  跑到喇叭通知
	enum marquee_tag {
		marquee_tag_disable_used,
		marquee_tag_orderid,
		marquee_tag_content,
	}
	
	enum rule_tag {
		rule_tag_disable_used,
		rule_tag_orderid,
		rule_tag_prompt,
	}
	
	enum prize_tag {
		prize_tag_disable_used,
		prize_tag_orderid,
		prize_tag_multiple,
		prize_tag_count, 								// byte 中奖列表总条数
		prize_tag_gift_group_id, 						// byte
		prize_tag_gift_group_name, 						// byte       中奖礼物组名称
		prize_tag_gift_group_count, 					// byte       中奖礼物赠送个数
		prize_tag_prize_roomid, 						// byte       中奖房间id
		/**
		 * Divisor for prize_tag_multiple: a multiple of 15 with den 10 means 1.5 times. Check for
		 * 0 before dividing.
		 */
		prize_tag_multiple_den, 						// byte       倍率分母
		prize_tag_prize_msg,							// byte       公屏消息
	}
	
	// 命令号：0x3107
	// 发布的公告列表
	enum x3107_tag {
		x3107_tag_disable_used,		// unused tag, just for start 
		x3107_tag_roomid,
		x3107_tag_count,
		x3107_tag_channelinfo, 
	}

	// 命令号：0x3104
	enum x3104_tag{
		x3104_tag_disable_used,		// unused tag, just for start 
		x3104_tag_roomid,
		x3104_tag_reason,
	}

	enum x2102_tag{
		x2102_tag_disable_used,		// unused tag, just for start 
		x2102_tag_roomid,
		x2102_tag_svrtime,
	}

	// 命令号：0x310a
	enum x310a_tag {
		x310a_tag_disable_used,		// unused tag, just for start 
		x310a_tag_roomid,				//房间id
		x310a_tag_type,					//请求方式byte　０无效１增加２删除３查询4开始5结束
		x310a_tag_count,				//该消息之下的所有记录条数
		x310a_tag_ktv_queue,			//排麦列表信息:KTV_QUEUE_INFO_S[]	数量类型
	}

	enum ktv_queue_tag {
		tag_ktv_queue_disable_used,		// unused tag, just for start 
		tag_ktv_queue_userinfo,				//排麦用户id
		tag_ktv_queue_index,			//排麦下标
		tag_ktv_queue_status,			//排麦用户状态 0等待，1唱歌
		tag_ktv_queue_window_id,
		tag_ktv_queue_remaining_time,
		tag_ktv_queue_timestamp,		//加入排麦时候时间戳
		tag_ktv_queue_rtmp_stream,		//唱歌用户rtmp地址
	}

	// 命令号：0x310b
	// 推送麦位列表信息
	enum x310b_tag {
		x310b_tag_disable_used,		// unused tag, just for start 
		x310b_tag_roomid,			//房间id
		x310b_tag_count,				//该消息之下的所有记录条数
		x310b_tag_safa_info,		//:SAFA_INFO_S S [] 数量
	}	
	
	// 命令号：0x310c
	// 推送点歌列表信息
	public enum x310c_tag {
		x310c_tag_disable_used,		// unused tag, just for start 
		x310c_tag_roomid,				//房间id
		x310c_tag_count,				//该消息之下的所有记录条数
		x310c_tag_song_info,		//:小喇叭请求信息:SONG_INFO_S[]	数量
	}
	
	// 命令号：0x310d
	enum x310d_tag {
		
		x310d_tag_disable_used,		// unused tag, just for start 
		x310d_tag_roomid,				//房间id
		x310d_tag_content,  //点歌后显示信息
	}

	public enum song_info_tag {
		tag_song_disable_used,		// unused tag, just for start 
		tag_song_userinfo,				//用户id
		tag_song_index,			//点歌下标
		tag_song_time,					//用户点歌时间戳；离初始时间(1970-1-1 08：00：00的秒数)
		tag_song_status,				//点歌用户状态；0没人是点，1正在演唱
		tag_song_name,		//点歌用户点的歌曲STRING
		tag_song_singer,		// 歌手，STRING
		tag_song_dst_skyid,		// 点歌目的地用户Skyid，STRING
		tag_song_dst_nickname,		// 点歌目的地用户昵称，STRING
	}

	enum safa_info_tag {
		tag_safa_disable_used,		// unused tag, just for start 
		tag_safa_userinfo,				//麦手用户id
		tag_safa_index,			//麦手下标
		tag_safa_giftcount,					//麦手礼物数
	}
	
	// 命令号：0x310e
	enum x310e_tag {
		x310e_tag_disable_used,		// unused tag, just for start 
		x310e_tag_roomid,				//房间id
		x310e_tag_count,				//该消息之下的所有记录条数
		x310e_tag_userscore,		//:小喇叭请求信息:SCORE_INFO_S[]	数量
	}

	enum userscore_tag {
		tag_userscore_disable_used,		// unused tag, just for start 
		tag_us_userid,				//用户id
		tag_us_score,			//用户分数
		tag_us_level,					//用户等级
		tag_us_nickname,				//用户昵称
	}

	
	
	
	
	
	// 命令号：0x2112
	enum x2112_tag {
		x2112_tag_disable_used,		// unused tag, just for start 
		x2112_tag_roomid,			// roomid
		x2112_tag_count,
		x2112_tag_usronlineinfo,
	}
	
	enum usronlineinfo_tag {
		tag_online_disable_used,		// unused tag, just for start 
		tag_onlineusrid,
		tag_onlinestatus, // 0为不在线;1为在线
	}
	
	

	/*************************   *tag **********************************/
	

	// 欢迎词
	enum wellcome_tag {
		wellcome_tag_disable_used,		// unused tag, just for start 
		wellcome_tag_words,// N/A
		wellcome_tag_url, // 欢迎词图片URL
	}

	enum horn_tag {
		horn_tag_disable_used,		// unused tag, just for start 
		horn_tag_orderid,
		horn_tag_content, // 喇叭内容
	}

	enum remote_ctrl_tag {
		remote_ctrl_tag_disable_used,		// unused tag, just for start 
		remote_ctrl_tag_ctrltype,
		remote_ctrl_tag_ctrlinfo,
	}

	enum chat_tag {
		chat_tag_disable_used,		// unused tag, just for start 
		chat_tag_content,
		chat_tag_size,
		chat_tag_color,
	}

	public enum gift_up_tag {
		gift_up_tag_disable_used,		// unused tag, just for start 
		gift_up_tag_orderid,
		gift_up_tag_userparam,

	}

	public enum action_tag {
		action_tag_disable_used,		// unused tag, just for start 
		action_tag_timelimit,
		action_tag_selfparam,
	}

	/**
	 * Shares orderid and userparam with gift_up_tag at different ordinals: userparam is 2 there
	 * and 5 here.
	 */
	public enum gift_dn_tag {
		gift_dn_tag_disable_used,
		gift_dn_tag_orderid,
		gift_dn_tag_giftid,
		gift_dn_tag_giftnum,
		gift_dn_tag_giftname,
		gift_dn_tag_userparam,

	}

	enum giving_tag {
		giving_tag_disable_used,		// unused tag, just for start 
		giving_tag_orderid,
	}

	// 频道信息
	enum channelinfo_tag {
		tag_channel_disable_used,		// unused tag, just for start 
		tag_channelid,
		tag_channelname,
		tag_channeltype,
	}

}
