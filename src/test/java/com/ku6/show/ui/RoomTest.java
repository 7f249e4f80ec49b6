/*
 * Enters ChatRoomActivity for rooms on the server started before each test, and checks the
 * audience, chat, players, follow actions and login prompts. enter builds each room with a Host_
 * extra and records its controller in rooms, so leaveRooms can pause, stop and destroy every room
 * still open. Tests that close a room themselves remove it from that list first. page reads the
 * ListView adapters inside room_pager: position 0 holds chat lines and position 1 holds RoomUser
 * entries.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.field;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.bean.RoomUser;
import com.ku6.show.ui.utils.PlayerViewController;
import com.lorvalio.sixshot.player.FlyAudioPlayer;
import com.lorvalio.sixshot.player.FlyRtmpPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {

	private Context app;
	/**
	 * Controllers of rooms still open; leaveRooms tears each one down so no room keeps running
	 * into the next test.
	 */
	private final List<ActivityController<ChatRoomActivity>> rooms = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void leaveRooms() {
		for (ActivityController<ChatRoomActivity> room : rooms) {
			room.pause().stop().destroy();
		}
		// Lets work posted during teardown run before the next test starts.
		TestSupport.idleFor(100);
	}

	private ChatRoomActivity enter(String roomId, String name) {
		Host_ host = new Host_();
		host.setRoomId(roomId);
		host.setShowerName(name);
		ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class,
				new Intent(app, ChatRoomActivity.class).putExtra("host", host)).setup();
		rooms.add(room);
		return room.get();
	}

	private static ListAdapter page(ChatRoomActivity room, int position) {
		// Reads the pager's children directly rather than through its adapter, so the three lists
		// must all be attached as children 0, 1 and 2.
		return ((ListView) ((android.view.ViewGroup) room.findViewById(R.id.room_pager)).getChildAt(position)).getAdapter();
	}

	private static String audience(ChatRoomActivity room) {
		return ((TextView) room.findViewById(R.id.tv_tab_audience)).getText().toString();
	}

	/**
	 * Compares each chat item's toString with the expected line, so spans such as emotion images
	 * do not affect the match.
	 */
	private static boolean saw(ChatRoomActivity room, String line) {
		ListAdapter chat = page(room, 0);
		for (int i = 0; i < chat.getCount(); i++) {
			if (chat.getItem(i).toString().equals(line)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void enteringShowsTheAudienceTheSongsAndTheLiveVideo() throws Exception {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		ChatRoomActivity room = enter("1001", "小美");
		// Waits until the audience tab counts the one logged-in user and page 2 holds 3 entries.
		waitFor(() -> audience(room).equals("观众(1)") && page(room, 2).getCount() == 3);
		assertEquals("小美", ((TextView) room.findViewById(R.id.title_text)).getText().toString());
		assertEquals("小明", ((RoomUser) page(room, 1).getItem(0)).getUsrName());
		waitFor(() -> room.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
		assertEquals(View.GONE, room.findViewById(R.id.tv_live_status).getVisibility());
		// The player is reached through private fields: playerController, then its rtmpPlayer.
		FlyRtmpPlayer player = (FlyRtmpPlayer) field(field(room, "playerController"), "rtmpPlayer");
		assertTrue(player.isRunning());
		// Entering a room also records its host in the trace that TraceHostSeeActivity keeps.
		assertEquals("小美", TraceHostSeeActivity.getTrace(app).get(0).getShowerName());

		// Room 1003 is offline: its status text appears and the loading image is hidden.
		ChatRoomActivity offline = enter("1003", "糖糖");
		waitFor(() -> offline.findViewById(R.id.tv_live_status).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, offline.findViewById(R.id.iv_loading).getVisibility());
	}

	@Test
	public void anEngineStopReconnects() throws Exception {
		ChatRoomActivity room = enter("1001", "小美");
		PlayerViewController controller = (PlayerViewController) field(room, "playerController");
		FlyRtmpPlayer player = (FlyRtmpPlayer) field(controller, "rtmpPlayer");
		waitFor(player::isRunning);
		// After stopPlay the player must stop running and then run again without any other call.
		controller.stopPlay();
		waitFor(() -> !player.isRunning());
		waitFor(player::isRunning);
	}

	@Test
	public void leavingTheRoomEndsTheAudioBeforeThePlayerGoes() throws Exception {
		ChatRoomActivity room = enter("1001", "小美");
		FlyAudioPlayer audio = (FlyAudioPlayer) field(field(field(room, "playerController"), "rtmpPlayer"), "audioPlayer");
		waitFor(audio::isRunning);
		// The room is removed from rooms before teardown so leaveRooms does not destroy it a
		// second time. The audio player must already be stopped when destroy returns.
		rooms.remove(0).pause().stop().destroy();
		assertFalse(audio.isRunning());
	}

	@Test
	public void twoClientsSeeEachOthersChatJoinAndLeave() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		ChatRoomActivity first = enter("1002", "甜甜");
		waitFor(() -> audience(first).equals("观众(1)"));
		// Logging in u2 replaces the saved user, so the second room joins as a different person
		// while the first room stays connected.
		TestSupport.logIn("u2", "dahu@example.com", "abcdef", "200000");
		ChatRoomActivity second = enter("1002", "甜甜");
		// The second user's join reaches the first room as a chat line, and both audience tabs
		// rise to 2.
		waitFor(() -> audience(second).equals("观众(2)") && saw(first, "大户 进入了房间"));
		assertEquals("大户", ((RoomUser) page(second, 1).getItem(0)).getUsrName());

		((EditText) second.findViewById(R.id.et_chat)).setText("你好[抱抱]");
		second.findViewById(R.id.bt_send).performClick();
		// A sent line comes back to both clients. The bracketed emotion code stays in the text,
		// but the first room renders it as one ImageSpan.
		waitFor(() -> saw(first, "大户: 你好[抱抱]") && saw(second, "大户: 你好[抱抱]"));
		Spanned line = (Spanned) page(first, 0).getItem(1);
		assertEquals(1, line.getSpans(0, line.length(), ImageSpan.class).length);

		// Closing the second room posts a leave line in the first room and drops its audience back
		// to 1.
		rooms.remove(1).pause().stop().destroy();
		waitFor(() -> saw(first, "大户 离开了房间") && audience(first).equals("观众(1)"));
	}

	@Test
	public void emotionsPickedFromTheGridAreSentAsImages() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		ChatRoomActivity room = enter("1005", "可可");
		waitFor(() -> audience(room).equals("观众(1)"));
		GridView grid = (GridView) room.findViewById(R.id.gv_emotion);
		room.findViewById(R.id.bt_emotion).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		EditText chat = (EditText) room.findViewById(R.id.et_chat);
		chat.setText("好");
		// With the cursor after "好", emotion 0 is inserted after the text; with the cursor at 0,
		// emotion 50 goes before it. The sent line is therefore emotion 50, the text, then emotion
		// 0, carrying two image spans.
		chat.setSelection(1);
		grid.performItemClick(null, 0, 0);
		chat.setSelection(0);
		grid.performItemClick(null, 50, 50);
		// A second tap on bt_emotion hides the grid again.
		room.findViewById(R.id.bt_emotion).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		room.findViewById(R.id.bt_send).performClick();
		waitFor(() -> saw(room, "小明: [dd嗨]好[抱抱]"));
		Spanned line = (Spanned) page(room, 0).getItem(page(room, 0).getCount() - 1);
		assertEquals(2, line.getSpans(0, line.length(), ImageSpan.class).length);
	}

	@Test
	public void aGuestListensButIsAskedToLogInToTalkOrFollow() {
		ChatRoomActivity room = enter("1002", "甜甜");
		waitFor(() -> audience(room).equals("观众(1)"));
		assertTrue(((RoomUser) page(room, 1).getItem(0)).getUsrName().startsWith("游客"));
		// An empty message is rejected with a toast before any login check. A non-empty message
		// from a guest opens the login dialog instead of being sent.
		room.findViewById(R.id.bt_send).performClick();
		assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
		((EditText) room.findViewById(R.id.et_chat)).setText("hello");
		room.findViewById(R.id.bt_send).performClick();
		assertEquals("您还没有登录,请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(10);
		// Login from this dialog starts with fromChatRoom true, and the guest's line never reaches
		// the chat.
		assertTrue(shadowOf(room).getNextStartedActivity().getBooleanExtra("fromChatRoom", false));
		assertFalse(saw(room, "游客1: hello"));
	}

	@Test
	public void followAndFansFromTheRoom() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		ChatRoomActivity room = enter("1004", "可可");
		// Following twice gives the success toast and then the already-following toast; each is
		// polled for, since both come from the server.
		for (String answer : new String[] { "关注成功", "已经关注了" }) {
			room.findViewById(R.id.bt_follow).performClick();
			waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
		}
		room.findViewById(R.id.bt_fans).performClick();
		Intent fans = shadowOf(room).getNextStartedActivity();
		assertEquals(RoomFunActivity.class.getName(), fans.getComponent().getClassName());
		// bt_fans opens RoomFunActivity with the same host, carrying room id 1004.
		assertEquals("1004", ((Host_) fans.getSerializableExtra("host")).getRoomId());
	}
}
