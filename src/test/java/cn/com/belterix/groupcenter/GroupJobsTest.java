package cn.com.belterix.groupcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.JXTMain;
import cn.com.belterix.clover.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SlipButton;
import cn.com.belterix.contact.group.GroupInfoActivity;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group jobs (jobs.md §2 D), against the backend stand-in and its seed-group.json (group 4001 of 李老师
 * with 王妈妈).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupJobsTest {

	/** The QR code GroupCodeActivity shows for group 4001, shared by its member 1002. */
	private static final String GROUP_QR = "{\"type\":\"groupCode\",\"id\":\"4001\",\"uid\":\"1002\"}";

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() {
		StandIn.stop();
	}

	/** The scanner hands its text back to the main screen (request 4), which opens the group's join screen. */
	private static Activity scan(JXTMain main, String text) throws Exception {
		main.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("result", text));
		JobFlow.idle();
		return JobFlow.awaitActivity(QRGroupActivity.class);
	}

	/**
	 * Job 43: the teacher scans a group's QR code, sees the group and joins it; the chat opens. Scanning
	 * it again shows one member more, and a second join is refused with the server's message.
	 */
	@Test
	public void job43_joinGroupByQrCode() throws Exception {
		final JXTMain main = (JXTMain) JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity join = scan(main, GROUP_QR);
		JobFlow.awaitTexts(join, "三年级家委会", "2" + join.getString(R.string.member));

		JobFlow.click(join.findViewById(R.id.add));
		JobFlow.await("the join to succeed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.getString(R.string.join_succes).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FleafChatView.class.getName(), chat.getComponent().getClassName());
		assertFalse(JobFlow.requests("/forum/1001/join/4001/by/1002 -> 200").isEmpty());
		join.finish();

		final Activity again = scan(main, GROUP_QR);
		JobFlow.awaitTexts(again, "三年级家委会", "3" + again.getString(R.string.member));
		JobFlow.click(again.findViewById(R.id.add));
		JobFlow.await("the second join to be refused", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "你已是该群成员".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Joins group 4001 from its QR code and returns the group chat the app opens then. */
	private static Activity joinAndOpenChat(final JXTMain main) throws Exception {
		Activity join = scan(main, GROUP_QR);
		JobFlow.awaitTexts(join, "三年级家委会");
		JobFlow.click(join.findViewById(R.id.add));
		return JobFlow.awaitActivity(FleafChatView.class);
	}

	/** The chat's settings button (header plus) opens the group's info screen. */
	private static Activity groupInfo(Activity chat) throws Exception {
		JobFlow.click(chat.findViewById(R.id.widget_header_plus));
		final Activity info = JobFlow.awaitActivity(GroupInfoActivity.class);
		// the member data from the server fills the screen (leave/ungroup button, switches)
		JobFlow.await("the group's member data", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) info.findViewById(R.id.member_layout)).getChildCount() > 0;
			}
		});
		JobFlow.awaitTexts(info, "三年级家委会");
		return info;
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		JobFlow.idle();
	}

	/** Job 38: a member mutes the group in its info screen; the setting is kept by the server. */
	@Test
	public void job38_muteGroup() throws Exception {
		JXTMain main = (JXTMain) JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity chat = joinAndOpenChat(main);
		Activity info = groupInfo(chat);
		SlipButton mute = (SlipButton) info.findViewById(R.id.slipBtn);
		assertFalse(mute.getCheck());
		tap(mute);
		JobFlow.await("the setting to reach the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/1001/forum/4001/3/set/update -> 200").isEmpty();
			}
		});
		info.finish();

		Activity again = JobFlow.start(new Intent(chat, FleafChatView.class).putExtras(chat.getIntent()));
		final Activity info2 = groupInfo(again);
		JobFlow.await("the muted setting from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((SlipButton) info2.findViewById(R.id.slipBtn)).getCheck();
			}
		});
	}

	/**
	 * Job 40: a member opens the group notices from the group's info screen and reads them; only the
	 * group's creator or admins get the publish button.
	 */
	@Test
	public void job40_readGroupNotices() throws Exception {
		JXTMain main = (JXTMain) JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_notice));
		Activity notices = JobFlow.awaitActivity(GroupNoticeActivity.class);
		JobFlow.awaitTexts(notices, "家委会例会", "本周四晚七点在三楼会议室开家委会例会。", "李老师");
		assertEquals(View.GONE, notices.findViewById(R.id.widget_header_plus).getVisibility());
	}

	/** Job 41: a member opens the group files from the group's info screen and sees the group's files. */
	@Test
	public void job41_browseGroupFiles() throws Exception {
		JXTMain main = (JXTMain) JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_file));
		Activity files = JobFlow.awaitActivity(GroupFileView.class);
		JobFlow.awaitTexts(files, "家委会章程.docx");
	}

	/** Job 42: a member creates an album from the group album's plus menu; the album list then shows it. */
	@Test
	public void job42_createGroupAlbum() throws Exception {
		JXTMain main = (JXTMain) JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_pic));
		Activity albums = JobFlow.awaitActivity(GroupAlbumActivity.class);
		JobFlow.click(albums.findViewById(R.id.widget_header_plus));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.click(menu.getContentView().findViewById(R.id.item_pop_create));
		Activity create = JobFlow.awaitActivity(GroupAlbumCreateAcitivity.class);
		JobFlow.type(create, R.id.widget_class_pics_create_name, "春游照片");
		JobFlow.click(create.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.await("the album to be saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/forum/1001/4001/3/album/save -> 200").isEmpty();
			}
		});
		create.finish();
		albums.finish();

		JobFlow.click(info.findViewById(R.id.group_pic));
		Activity again = JobFlow.awaitActivity(GroupAlbumActivity.class);
		JobFlow.awaitTexts(again, "春游照片");
	}
}
