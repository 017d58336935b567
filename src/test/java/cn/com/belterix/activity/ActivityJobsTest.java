package cn.com.belterix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.JobFlow;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class activity jobs (create, join, comment), from the apps tab, against the backend stand-in
 * (stubs/standin/ActivityEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
// a tall phone: the list's carousel header leaves room for the rows below it
@Config(qualifiers = "w360dp-h1200dp")
public class ActivityJobsTest {

	private static final String APP = "686587f23088424d8604b25ed3d27798";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	private static Activity next(Class<?> expected) throws Exception {
		Activity activity = JobFlow.awaitNext();
		assertEquals(expected, activity.getClass());
		return activity;
	}

	/** The teacher creates an activity for parents (dates from the picker) and finds it in the list. */
	@Test
	public void teacherCreatesActivity() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, APP, "活动");
		Activity index = next(ActivityIndexActivity.class);
		JobFlow.click(index, "widget_header_plus");
		Activity create = next(ActivityCreateActivity.class);
		JobFlow.type(create, "et_create_activity_name", "植树节义务劳动");
		JobFlow.type(create, "et_create_activity_location", "学校后山");
		// the description is written on the input screen and comes back into its field
		describe(create, "每班带好工具。");
		JobFlow.click(create, "tv_create_activity_begintime");
		JobFlow.clickInDialog("btn_datetime_sure");
		JobFlow.click(create, "tv_create_activity_endtime");
		JobFlow.clickInDialog("btn_datetime_sure");
		JobFlow.click(create, "cb_parent");
		JobFlow.click(create, "widget_header_tweet_text_operate");
		final String success = create.getString(R.string.publish_activity_success);
		JobFlow.await("the activity to be published", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return success.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(StandIn.requests().toString().contains("/activity/1001/save -> 200"));

		assertTrue(create.isFinishing());
		// back on the list, it is reloaded with the new activity
		JobFlow.returnTo(index);
		JobFlow.awaitText(index, "植树节义务劳动");
	}

	/** Publishing names the first missing part of the form, one after the other, and sends nothing; back asks first. */
	@Test
	public void incompleteFormSaysWhatIsMissing() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, APP, "活动");
		Activity index = next(ActivityIndexActivity.class);
		JobFlow.click(index, "widget_header_plus");
		Activity create = next(ActivityCreateActivity.class);
		int sent = StandIn.requests().size();
		assertEquals("请输入活动名称", publish(create));
		JobFlow.type(create, "et_create_activity_name", "冬季长跑");
		assertEquals("请选择活动开始时间", publish(create));
		JobFlow.click(create, "tv_create_activity_begintime");
		JobFlow.clickInDialog("btn_datetime_sure");
		assertEquals("请选择活动结束时间", publish(create));
		JobFlow.click(create, "tv_create_activity_endtime");
		JobFlow.clickInDialog("btn_datetime_sure");
		assertEquals("请输入活动地点", publish(create));
		JobFlow.type(create, "et_create_activity_location", "操场");
		assertEquals("请输入活动简介", publish(create));
		describe(create, "每天早上跑两圈。");
		assertEquals("请选择参与对象", publish(create));
		assertFalse(JobFlow.requestsSince(sent).toString().contains("/save"));
		// the phone's back key, down and up: the form asks first and stays open; 继续编辑 keeps the typed name
		create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		JobFlow.idle();
		assertFalse("the form stays open", create.isFinishing());
		assertTrue(JobFlow.texts(JobFlow.latestDialogView()).contains("内容尚未发布，确定退出吗？"));
		JobFlow.clickDialog("继续编辑");
		assertFalse(JobFlow.latestDialog().isShowing());
		assertFalse(create.isFinishing());
		assertEquals("冬季长跑", ((EditText) JobFlow.view(create, "et_create_activity_name")).getText().toString());
	}

	/** Taps the description, writes it on the input screen and goes back with it (the screen's back keeps the text). */
	private static void describe(Activity create, String text) throws Exception {
		JobFlow.click(create, "et_create_activity_describle");
		Intent input = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity typing = next(cn.com.belterix.clover.InputView.class);
		ViewGroup row = (ViewGroup) ((ViewGroup) typing.findViewById(android.R.id.content)).getChildAt(0);
		JobFlow.type(row.getChildAt(0), text);
		typing.onBackPressed();
		assertTrue(typing.isFinishing());
		shadowOf(create).receiveResult(input, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
		JobFlow.returnTo(create);
		JobFlow.awaitText(create, text);
	}

	private static String publish(Activity create) {
		ShadowToast.reset();
		JobFlow.click(create, "widget_header_tweet_text_operate");
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The parent joins the teacher's reading activity (in progress: only then does the detail screen offer
	 * 参加活动) from its detail screen, then joins its discussion.
	 */
	@Test
	public void parentJoinsActivity() throws Exception {
		FragmentActivity main = JobFlow.loginAs("parent");
		JobFlow.openApp(main, APP, "活动");
		Activity index = next(ActivityIndexActivity.class);
		JobFlow.awaitText(index, "亲子阅读分享会");
		JobFlow.awaitText(index, index.getString(R.string.in_progress));
		JobFlow.clickRow(index, "亲子阅读分享会");
		Activity detail = next(ActivityDetailsActivity.class);
		JobFlow.awaitText(detail, "学校图书馆");
		// the discussion (with the join count) has loaded before the tap
		JobFlow.awaitRequest("/activity/1003/discuss/401/list");
		JobFlow.settle(300);
		JobFlow.awaitText(detail, "0\r\n参与");
		assertTrue(JobFlow.view(detail, "rl_attend_activity").isShown());
		JobFlow.tap(detail, "参加活动");
		final String joined = detail.getString(R.string.attend_activity_success);
		JobFlow.await("the join", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return joined.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(StandIn.requests().toString().contains("/activity/1003/attend/401 -> 200"));
		// joined: the count goes up and the button is gone
		JobFlow.awaitText(detail, "1\r\n参与");
		assertFalse(JobFlow.view(detail, "rl_attend_activity").isShown());

		// the discussion's pen shows for a joined parent (the stand-in takes comments only from those who joined)
		assertTrue(JobFlow.view(detail, "widget_header_plus").isShown());
		JobFlow.click(detail, "widget_header_plus");
		Activity comment = next(ActivityAddCommentActivity.class);
		JobFlow.type(comment, "et_reply_main_content", "我们家准备分享《夏洛的网》。");
		JobFlow.click(comment, "widget_header_tweet_text_operate");
		final String sent = comment.getString(R.string.send_weike_comment_success);
		JobFlow.await("the comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sent.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(StandIn.requests().toString().contains("/activity/1003/discuss/401/save -> 200"));
	}
}
