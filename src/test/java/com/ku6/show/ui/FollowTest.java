/*
 * Robolectric tests of the followed-hosts list: rows load from the server, tapping a row opens its
 * host, and the cancel icon drops a row only when the server agrees. An account with no follows
 * shows the empty view, and a signed-out user is sent to login while the screen finishes.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.pullrefreshview.PullToRefreshListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	private HostHasAttActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private void launch() {
		activity = Robolectric.buildActivity(HostHasAttActivity.class).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.lv_host_att)).getRefreshableView();
	}

	private int count() {
		ListAdapter adapter = list.getAdapter();
		// Returning -1 tells "no adapter yet" apart from an empty list, so waits on a count never
		// pass early.
		return adapter == null ? -1 : adapter.getCount();
	}

	private View row(int position) {
		// Asks the adapter for a new view each time, so it doesn't depend on which rows the list
		// has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsTheFollowedHostsAndUnfollowRemovesTheRow() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		launch();
		waitFor(() -> count() == 3);
		assertEquals("小美的房间", ((TextView) row(0).findViewById(R.id.tv_nickname)).getText().toString());
		list.performItemClick(row(2), 2, 0);
		// The started intent carries the clicked row's host as a Serializable; row 2 is expected
		// to be room 1003.
		assertEquals("1003", ((Host_) shadowOf(activity).getNextStartedActivity().getSerializableExtra("host")).getRoomId());

		row(0).findViewById(R.id.iv_cancel).performClick();
		waitFor(() -> count() == 2);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Row 0 is gone, so the former second row, room 1002, is now first.
		assertEquals("1002", ((Host_) list.getAdapter().getItem(0)).getRoomId());
	}

	@Test
	public void aRefusedOrFailedUnfollowKeepsTheRow() throws Exception {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		launch();
		waitFor(() -> count() == 3);
		// Unfollows room 1001 directly before the screen tries, so the screen's own attempt gets
		// the not-following refusal and must keep the row.
		AjaxParams params = new AjaxParams();
		params.put("skyId", "u1");
		params.put("roomId", "1001");
		// A one-element array lets the anonymous callback set a flag that the waiting lambda can
		// read.
		boolean[] done = new boolean[1];
		new FinalHttp().get(AppConstants.PAY_HOST_UNATTE, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		row(0).findViewById(R.id.iv_cancel).performClick();
		waitFor(() -> "没有关注该主播".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count());

		// With the server gone the request fails, and that row must stay as well.
		TestSupport.stopServer();
		row(1).findViewById(R.id.iv_cancel).performClick();
		waitFor(() -> "服务器连接超时".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count());
	}

	@Test
	public void noFollowsShowTheEmptyView() {
		TestSupport.logIn("u3", "xiaohong@example.com", "654321", "10");
		launch();
		waitFor(() -> activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.lv_host_att).getVisibility());
	}

	@Test
	public void loggedOutGoesToLogin() {
		launch();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
