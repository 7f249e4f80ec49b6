/*
 * Runs a live room screen over TCP. It opens a connection to the room server, sends a quick-login
 * packet, and turns server packets into chat lines, an audience list, a song list and player start
 * or stop. Outgoing packets are built from tag-length-value items by tlv() and queued on a
 * single-thread executor, so they reach the socket in the order they were sent. A separate reader
 * thread hands each parsed packet to uiHandler, which makes all list and view changes on the main
 * thread. connect() must run before send() or leave(). leave() ends the session, so rejoining
 * needs a new connect().
 */
package com.ku6.show.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.adapter.SongOrderdAdapter;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Chanel_Type;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.bean.Login_Quick;
import com.ku6.show.ui.bean.RoomTlvDef;
import com.ku6.show.ui.bean.RoomUser;
import com.ku6.show.ui.bean.Song;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.socket.Packet;
import com.ku6.show.ui.socket.ProtocolDef;
import com.ku6.show.ui.socket.TLVParser;
import com.ku6.show.ui.utils.ByteUtils;
import com.ku6.show.ui.utils.PlayerViewController;
import com.ku6.show.ui.utils.UserSort;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.views.MyViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import pl.droidsonroids.gif.GifImageView;

/**
 * 直播间：视频、公聊、观众、点歌、关注主播、粉丝榜。房间消息走TCP(socket包)，整数为网络字节序，文字为UTF-8
 */
public class ChatRoomActivity extends BaseActivity {

	/**
	 * Message codes for uiHandler. MSG_PACKET carries a parsed Packet in obj. MSG_KEEP_ALIVE has
	 * no payload and reschedules itself.
	 */
	private static final int MSG_PACKET = 1;
	private static final int MSG_KEEP_ALIVE = 2;
	/** PlayerViewController 请求重连 */
	public static final int MSG_RECONNECT = 160;
	/**
	 * Keep-alive interval of 30 seconds, first counted from the successful login response.
	 */
	private static final int KEEP_ALIVE_MS = 30 * 1000;
	/**
	 * Matches one bracketed token with no brackets inside it, such as "[abc]". In "hi [a][b]" it
	 * finds "[a]" and "[b]" as two separate matches.
	 */
	private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** 承载MyViewPager的层，滑动时不拦截 */
	public ViewGroup layer;

	private Host_ mHost;
	private User_ mUser;
	/** 房间服务器给的用户ID(游客也有) */
	private String mUsrid = "";
	/**
	 * Last live status reported by the server. MSG_RECONNECT restarts the stream only while this
	 * is true.
	 */
	private boolean mLive;
	/**
	 * Sequence number for outgoing packets, pre-incremented for each one, so the login packet of
	 * the first connect() gets 1. It is never reset, so it keeps counting across reconnects.
	 */
	private int mSeq;

	private PlayerViewController playerController;
	private TextView tvLiveStatus;
	private EditText etChat;
	private MyViewPager mPager;
	private TextView tvAudience;
	private FinalBitmap finalBitmap;

	/**
	 * Backing list of chatAdapter. It is only appended to, so the chat history grows for the life
	 * of the activity.
	 */
	private final ArrayList<CharSequence> chatLines = new ArrayList<CharSequence>();
	private final ArrayList<RoomUser> users = new ArrayList<RoomUser>();
	private final ArrayList<Song> songs = new ArrayList<Song>();
	private ArrayAdapter<CharSequence> chatAdapter;
	private AudienceAdapter audienceAdapter;
	private SongOrderdAdapter songAdapter;

	/**
	 * Set on the writer thread once the connection is open. Later send and close tasks run on that
	 * same thread after the login task, because the executor runs its tasks one at a time in
	 * order.
	 */
	private Socket mSocket;
	/**
	 * Replaced by each connect() and shut down by leave(). Every socket write and the close go
	 * through it.
	 */
	private ExecutorService mWriter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHost = (Host_) getIntent().getSerializableExtra("host");
		if (mHost == null) {
			// 登录后回到上次的房间
			ArrayList<Host_> trace = TraceHostSeeActivity.getTrace(this);
			// With no recorded room there is nothing to open, so the activity closes before any
			// view or connection exists. In that case playerController stays null, which onDestroy
			// relies on.
			if (trace.isEmpty()) {
				finish();
				return;
			}
			// record() inserts at the front, so index 0 is the room entered most recently.
			mHost = trace.get(0);
		}
		// Moves this room to the front of the viewed-room list each time the room opens.
		TraceHostSeeActivity.record(this, mHost);
		setContentView(R.layout.chat_room_layout);
		tvTitle.setText(mHost.getShowerName());
		tvLiveStatus = (TextView) findViewById(R.id.tv_live_status);
		etChat = (EditText) findViewById(R.id.et_chat);
		layer = (ViewGroup) findViewById(R.id.layer);
		tvAudience = (TextView) findViewById(R.id.tv_tab_audience);
		finalBitmap = Utils.getBitmapLoad(this, false);
		initPages();
		initEmotions();

		// The controller has to exist before packets arrive, because onPacket calls it without a
		// check when a live-status packet comes in.
		playerController = new PlayerViewController(this, (ImageView) findViewById(R.id.iv_loading), uiHandler);
		playerController.initPlayerView();
		connect();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 登录后回到本房间：以登录的身份重新进入
		leave();
		// connect() reads the login state again, so the new session uses the current account.
		// leave() has already shut down the old executor, and connect() creates a new one.
		connect();
	}

	private void initPages() {
		chatAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, chatLines);
		audienceAdapter = new AudienceAdapter();
		songAdapter = new SongOrderdAdapter(this, songs);
		// One ListView per tab, in the order chat, audience, songs. The tab clicks in onClick
		// select them by the indexes 0, 1 and 2.
		final ListView[] pages = { new ListView(this), new ListView(this), new ListView(this) };
		pages[0].setAdapter(chatAdapter);
		pages[1].setAdapter(audienceAdapter);
		pages[2].setAdapter(songAdapter);
		mPager = (MyViewPager) findViewById(R.id.room_pager);
		// With a limit of 2 the pager keeps all three pages attached, so no page is destroyed and
		// re-added when the user switches tabs.
		mPager.setOffscreenPageLimit(pages.length - 1);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is also the key returned to the pager, which is why
				// isViewFromObject only compares identity.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 表情面板：点一个表情，把它的文字插到输入框的光标处
	 */
	private void initEmotions() {
		GridView gvEmotion = (GridView) findViewById(R.id.gv_emotion);
		gvEmotion.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return BaseApplication.emotion.length;
			}

			@Override
			public Object getItem(int position) {
				return BaseApplication.emotionStr[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(ChatRoomActivity.this) : (ImageView) convertView;
				image.setImageResource(BaseApplication.emotion[position]);
				return image;
			}
		});
		gvEmotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getSelectionStart() can be -1 when the field has no cursor. Clamping to 0 then
				// inserts the emotion text at the start.
				etChat.getText().insert(Math.max(etChat.getSelectionStart(), 0), BaseApplication.emotionStr[position]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_emotion:
			View grid = findViewById(R.id.gv_emotion);
			// Each press toggles the emotion grid between shown and gone.
			grid.setVisibility(grid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.tv_tab_chat:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_audience:
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_tab_song:
			mPager.setCurrentItem(2);
			break;
		case R.id.bt_send:
			sendChat();
			break;
		case R.id.bt_follow:
			follow();
			break;
		case R.id.bt_fans:
			Intent intent = new Intent(this, RoomFunActivity.class);
			intent.putExtra("host", mHost);
			startActivity(intent);
			break;
		}
	}

	private void sendChat() {
		// Leading and trailing spaces are dropped, so input made only of spaces counts as empty.
		String text = etChat.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Utils.MakeToast(this, "请输入聊天内容");
		} else if (mUser == null) {
			Utils.showLoginDialog(this, true);
		} else {
			// Tag numbers are the enum ordinals. The destination "-1" is a String and goes out as
			// two bytes of UTF-8 text, while message type 1 is an Integer and goes out as four
			// bytes.
			ArrayList<byte[]> tags = new ArrayList<byte[]>();
			tags.add(tlv(RoomTlvDef.CMDNO_MSG_SEND_REQ.x1110_tag_session.ordinal(), session()));
			tags.add(tlv(RoomTlvDef.CMDNO_MSG_SEND_REQ.x1110_tag_src_usrid.ordinal(), mUsrid));
			tags.add(tlv(RoomTlvDef.CMDNO_MSG_SEND_REQ.x1110_tag_dst_usrid.ordinal(), "-1"));
			tags.add(tlv(RoomTlvDef.CMDNO_MSG_SEND_REQ.x1110_tag_roomid.ordinal(), mHost.getRoomId()));
			tags.add(tlv(RoomTlvDef.CMDNO_MSG_SEND_REQ.x1110_tag_msgtype.ordinal(), 1));
			tags.add(tlv(RoomTlvDef.CMDNO_MSG_SEND_REQ.x1110_tag_msginfo.ordinal(), text));
			send(ProtocolDef.CMDNO_MSG_SEND_REQ, tags);
			// The input is cleared as soon as the packet is queued. A non-zero result in the later
			// CMDNO_MSG_SEND_RESP shows up only as a toast.
			etChat.setText("");
		}
	}

	private void follow() {
		// Following needs a logged-in user. Without one the login dialog opens and no request is
		// made.
		if (mUser == null) {
			Utils.showLoginDialog(this, true);
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("skyId", mUser.getSkyId());
		params.put("roomId", mHost.getRoomId());
		// A GET with the user's skyId and the room id. The JSON reply's errorMessage is shown as
		// it is, whether the follow worked or not.
		finalHttp.get(AppConstants.PAY_HOST_ATTE, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Utils.MakeToast(getApplicationContext(), JSON.parseObject(t.toString()).getString("errorMessage"));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.MakeToast(getApplicationContext(), "服务器连接超时");
			}
		});
	}

	/**
	 * 连接房间服务器并快速登录，读线程把收到的包交给界面线程
	 */
	private void connect() {
		// The login state is read again on each connect. A guest joins with an empty user id and a
		// logged-in user joins with their skyId.
		mUser = Utils.isUserLogin(this);
		// A fresh executor is needed each time, because leave() shuts down the previous one.
		mWriter = Executors.newSingleThreadExecutor();
		final ExecutorService writer = mWriter;
		ArrayList<byte[]> tags = new ArrayList<byte[]>();
		tags.add(tlv(Login_Quick.x1105_tag_session.ordinal(), session()));
		tags.add(tlv(Login_Quick.x1105_tag_usrid.ordinal(), mUser == null ? "" : mUser.getSkyId()));
		tags.add(tlv(Login_Quick.x1105_tag_roomid.ordinal(), mHost.getRoomId()));
		// The login packet is wrapped on the calling thread, so it takes its sequence number
		// before any later send() does.
		final byte[] login = Packet.wrapOnePacket(ProtocolDef.CMDNO_CLIENT_QUICK_LOGIN_REQ, ++mSeq, tags);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Opening the socket and the first write run on the writer thread, because
					// Android does not allow network calls on the main thread.
					final Socket socket = new Socket(AppConstants.ROOM_HOST, AppConstants.ROOM_PORT);
					mSocket = socket;
					socket.getOutputStream().write(login);
					// The reader gets its own thread because its blocking read would otherwise
					// stop the executor from writing.
					new Thread("room-reader") {
						@Override
						public void run() {
							try {
								InputStream in = socket.getInputStream();
								// Reads until the stream throws, which is how the loop ends after
								// leave() closes the socket. No packet is handled on this thread;
								// each one is passed to uiHandler.
								while (true) {
									Packet packet = Packet.readOnePacket(in);
									// Null results from readOnePacket are skipped.
									if (packet != null) {
										uiHandler.obtainMessage(MSG_PACKET, packet).sendToTarget();
									}
								}
							} catch (IOException e) {
								// 连接已关闭
							}
						}
					}.start();
				} catch (IOException e) {
					// The failure toast is posted to the main thread because a toast must be shown
					// from there.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Utils.MakeToast(getApplicationContext(), "连接直播间失败");
						}
					});
				}
			}
		});
	}

	/**
	 * 发出离开房间，然后关闭连接
	 */
	private void leave() {
		// The pending keep-alive is removed first, so none is scheduled for a session that is
		// ending.
		uiHandler.removeMessages(MSG_KEEP_ALIVE);
		ArrayList<byte[]> tags = new ArrayList<byte[]>();
		tags.add(tlv(RoomTlvDef.CMDNO_LEAVE_ROOM_REQ.x1109_tag_session.ordinal(), session()));
		tags.add(tlv(RoomTlvDef.CMDNO_LEAVE_ROOM_REQ.x1109_tag_usrid.ordinal(), mUsrid));
		tags.add(tlv(RoomTlvDef.CMDNO_LEAVE_ROOM_REQ.x1109_tag_roomid.ordinal(), mHost.getRoomId()));
		// The leave packet is queued before the close task, so the executor writes it first.
		send(ProtocolDef.CMDNO_LEAVE_ROOM_REQ, tags);
		mWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (mSocket != null) {
						mSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// shutdown() still runs the two queued tasks but accepts no new ones.
		mWriter.shutdown();
		// The audience list is emptied locally. The next user-list notification after a reconnect
		// fills it again.
		users.clear();
		audienceAdapter.notifyDataSetChanged();
	}

	private void send(int cmd, ArrayList<byte[]> tags) {
		// The sequence number is taken while wrapping on the calling thread, so the queue order
		// and the number order match.
		final byte[] packet = Packet.wrapOnePacket(cmd, ++mSeq, tags);
		mWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A write error is only printed, and the packet is dropped.
					mSocket.getOutputStream().write(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created by a field initialiser while the activity is constructed, so it handles messages on
	 * the main thread. The reader thread, the writer and PlayerViewController all post to it.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PACKET:
				onPacket((Packet) msg.obj);
				break;
			case MSG_KEEP_ALIVE:
				// A keep-alive is a packet with no tag items. It is sent again every KEEP_ALIVE_MS
				// until leave() or onDestroy removes the pending message.
				send(ProtocolDef.CMDNO_KEEP_LIVE_REQ, new ArrayList<byte[]>());
				sendEmptyMessageDelayed(MSG_KEEP_ALIVE, KEEP_ALIVE_MS);
				break;
			case MSG_RECONNECT:
				// Playback restarts only while the room is live and the player exists.
				if (mLive && playerController != null) {
					playerController.startPlay(AppConstants.LIVE_STREAM_PATH + mHost.getRoomId());
				}
				break;
			}
		}
	};

	private void onPacket(Packet packet) {
		Map<Integer, ArrayList<byte[]>> tlv = packet.getTlv().getElements();
		switch (packet.getHeader().getCmdId()) {
		case ProtocolDef.CMDNO_CLIENT_QUICK_LOGIN_RESP:
			// A header result of 0 means success. Only then is the room user id stored and the
			// keep-alive started, so a failed login never sends keep-alives.
			if (packet.getHeader().getResult() == 0) {
				mUsrid = text(tlv, RoomTlvDef.x2105_tag.x2105_tag_usrid.ordinal());
				uiHandler.sendEmptyMessageDelayed(MSG_KEEP_ALIVE, KEEP_ALIVE_MS);
			} else {
				Utils.MakeToast(this, "进入房间失败");
			}
			break;
		case ProtocolDef.CMDNO_USERLIST_NOTIFY:
			// The notification carries the whole list, so the old list is replaced. A missing tag
			// leaves the list empty.
			users.clear();
			ArrayList<byte[]> infos = tlv.get(RoomTlvDef.CMDNO_USERLIST_NOTIFY.x3105_tag_userinfo.ordinal());
			for (int i = 0; infos != null && i < infos.size(); i++) {
				users.add(roomUser(infos.get(i)));
			}
			showAudience();
			break;
		case ProtocolDef.CMDNO_USERUPDATE_NOTIFY:
			RoomUser user = roomUser(tlv.get(RoomTlvDef.CMDNO_USERUPDATE_NOTIFY.x3106_tag_userinfo.ordinal()).get(0));
			// An entry equal to this user is taken out first and added back only when the update
			// flag is 1. Any other flag value, or a missing flag read as 0, counts as leaving.
			users.remove(user);
			if (number(tlv, RoomTlvDef.CMDNO_USERUPDATE_NOTIFY.x3106_tag_update.ordinal()) == 1) {
				users.add(user);
				addLine(Chanel_Type.CH_SYSTEM, user.getUsrName() + " 进入了房间");
			} else {
				addLine(Chanel_Type.CH_SYSTEM, user.getUsrName() + " 离开了房间");
			}
			showAudience();
			break;
		case ProtocolDef.CMDNO_LIVESTATUS_NOFITY:
			// A value of 1 means live. Any other value, including a missing tag read as 0, means
			// not live.
			mLive = number(tlv, RoomTlvDef.CMDNO_LIVESTATUS_NOFITY.x3108_tag_livestatus.ordinal()) == 1;
			if (mLive) {
				tvLiveStatus.setVisibility(View.GONE);
				playerController.startPlay(AppConstants.LIVE_STREAM_PATH + mHost.getRoomId());
			} else {
				playerController.setLoadingGone();
				tvLiveStatus.setVisibility(View.VISIBLE);
			}
			break;
		case ProtocolDef.CMDNO_MSG_SEND_NOTIFY:
			addLine(Chanel_Type.CH_CHAT, text(tlv, RoomTlvDef.CMDNO_MSG_SEND_NOTIFY.x3110_tag_src_nickname.ordinal()) + ": "
					+ text(tlv, RoomTlvDef.CMDNO_MSG_SEND_NOTIFY.x3110_tag_msginfo.ordinal()));
			break;
		case ProtocolDef.CMDNO_MSG_SEND_RESP:
			if (packet.getHeader().getResult() != 0) {
				Utils.MakeToast(this, "发送失败");
			}
			break;
		case ProtocolDef.CMDNO_SONG_INFO_NOTIFY:
			songs.clear();
			ArrayList<byte[]> list = tlv.get(RoomTlvDef.x310c_tag.x310c_tag_song_info.ordinal());
			for (int i = 0; list != null && i < list.size(); i++) {
				// Each song entry is a nested tag block. Its userinfo item holds a further nested
				// block with the requesting user's id and name.
				Map<Integer, ArrayList<byte[]>> item = new TLVParser(list.get(i)).getElements();
				// Every song entry must carry a userinfo item, because its first value is read
				// without a check.
				Map<Integer, ArrayList<byte[]>> fan = new TLVParser(item.get(RoomTlvDef.song_info_tag.tag_song_userinfo.ordinal()).get(0)).getElements();
				Song song = new Song();
				// Index and status are numbers stored as strings. A missing tag becomes "0".
				song.setId(String.valueOf(number(item, RoomTlvDef.song_info_tag.tag_song_index.ordinal())));
				song.setRoom_id(mHost.getRoomId());
				song.setSongName(text(item, RoomTlvDef.song_info_tag.tag_song_name.ordinal()));
				song.setSong_singer(text(item, RoomTlvDef.song_info_tag.tag_song_singer.ordinal()));
				song.setSong_status(String.valueOf(number(item, RoomTlvDef.song_info_tag.tag_song_status.ordinal())));
				song.setFansID(text(fan, RoomTlvDef.userinfo_tag.tag_usrid.ordinal()));
				song.setFansName(text(fan, RoomTlvDef.userinfo_tag.tag_usrName.ordinal()));
				songs.add(song);
			}
			songAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Decodes one nested userinfo block into a RoomUser. Missing text tags become "" and missing
	 * numbers become "0".
	 */
	private RoomUser roomUser(byte[] info) {
		Map<Integer, ArrayList<byte[]>> tlv = new TLVParser(info).getElements();
		RoomUser user = new RoomUser();
		user.setUsrid(text(tlv, RoomTlvDef.userinfo_tag.tag_usrid.ordinal()));
		user.setUsrLevel(String.valueOf(number(tlv, RoomTlvDef.userinfo_tag.tag_usrLevel.ordinal())));
		user.setUsrName(text(tlv, RoomTlvDef.userinfo_tag.tag_usrName.ordinal()));
		user.setLucknumber(text(tlv, RoomTlvDef.userinfo_tag.tag_lucknumber.ordinal()));
		user.setSort(String.valueOf(number(tlv, RoomTlvDef.userinfo_tag.tag_sort.ordinal())));
		return user;
	}

	private void showAudience() {
		// The list is sorted with UserSort before every refresh. The tab label shows the count,
		// for example "观众(12)" for twelve users.
		Collections.sort(users, new UserSort());
		audienceAdapter.notifyDataSetChanged();
		tvAudience.setText("观众(" + users.size() + ")");
	}

	/**
	 * 系统消息灰色；聊天中的[表情]显示为表情图片
	 */
	private void addLine(Chanel_Type type, String text) {
		SpannableString line = new SpannableString(text);
		// System lines are grayed over their whole length and are never scanned for emotions.
		if (type == Chanel_Type.CH_SYSTEM) {
			line.setSpan(new ForegroundColorSpan(Color.GRAY), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			Matcher matcher = EMOTION.matcher(text);
			while (matcher.find()) {
				// Each matched token is looked up in BaseApplication.mJsonObject. A token with no
				// entry stays as plain text.
				String name = BaseApplication.mJsonObject.getString(matcher.group());
				if (name != null) {
					// The looked-up value is a drawable resource name, resolved at runtime. Bounds
					// are set to the image's own size because an ImageSpan draws nothing without
					// bounds.
					Drawable drawable = getResources().getDrawable(getResources().getIdentifier(name, "drawable", getPackageName()));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					line.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		chatLines.add(line);
		chatAdapter.notifyDataSetChanged();
	}

	private String session() {
		// The session value is the JSESSIONID cookie from the application's shared cookie store.
		// With no store, or no such cookie, it is "".
		if (((BaseApplication) getApplication()).getCookieStore() != null) {
			for (org.apache.http.cookie.Cookie cookie : ((BaseApplication) getApplication()).getCookieStore().getCookies()) {
				if (cookie.getName().equals("JSESSIONID")) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}

	/**
	 * Encodes one item as a 1-byte tag, a 2-byte length and the value. An Integer becomes 4 bytes
	 * and anything else becomes its UTF-8 text. For tag 3 and "-1" the item is 5 bytes: tag 3,
	 * length 2, then the two characters.
	 */
	private static byte[] tlv(int tag, Object value) {
		byte[] data;
		if (value instanceof Integer) {
			data = new byte[4];
			ByteUtils.writeUint32ToBytesArray(data, 0, (Integer) value);
		} else {
			try {
				data = value.toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		byte[] item = new byte[3 + data.length];
		ByteUtils.writeUint8ToBytesArray(item, 0, tag);
		ByteUtils.writeUint16ToBytesArray(item, 1, data.length);
		ByteUtils.merge(item, data, 3);
		return item;
	}

	private static String text(Map<Integer, ArrayList<byte[]>> tlv, int tag) {
		ArrayList<byte[]> values = tlv.get(tag);
		try {
			// Only the first value of a tag is read. A missing tag gives "".
			return values == null ? "" : new String(values.get(0), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int number(Map<Integer, ArrayList<byte[]>> tlv, int tag) {
		ArrayList<byte[]> values = tlv.get(tag);
		// A missing tag gives 0. Otherwise only the first value is decoded, starting at its first
		// byte.
		return values == null ? 0 : ByteUtils.readUint32FromBytesArray(values.get(0), 0);
	}

	@Override
	protected void onDestroy() {
		// playerController is null only when onCreate closed early without a room. In that case
		// there is no connection or executor to end.
		if (playerController != null) {
			leave();
			// Clears pending keep-alives and any packets queued by the reader, so none of them
			// runs after the activity is gone.
			uiHandler.removeCallbacksAndMessages(null);
			playerController.setUserStop(true);
			playerController.destoryPlayer();
		}
		super.onDestroy();
	}

	/**
	 * Audience rows reuse the attention-list item layout with its cancel button hidden. No view
	 * holder is used, so the views are looked up on every bind.
	 */
	class AudienceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public RoomUser getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.host_att_list_item_two, null);
				convertView.findViewById(R.id.iv_cancel).setVisibility(View.GONE);
			}
			RoomUser user = users.get(position);
			// The head image URL is built from the room user id with a 50x50 size suffix.
			finalBitmap.display(convertView.findViewById(R.id.iv_att_head), AppConstants.BASE_HEAD_PATH + user.getUsrid() + "_50x50.jpg");
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(user.getUsrName());
			BaseApplication.setUserLevel(user.getUsrLevel(), (GifImageView) convertView.findViewById(R.id.iv_host_level));
			return convertView;
		}
	}
}
