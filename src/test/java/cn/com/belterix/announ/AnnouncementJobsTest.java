package cn.com.belterix.announ;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import cn.com.belterix.clover.JobFlow;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Campus announcement jobs (categories, newest list, reading, read statistics, comments), from the apps tab,
 * against the school host of the backend stand-in (stubs/standin/AnnouncementEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementJobsTest {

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

	/** Category → newest announcement → its text, the title in an opaque colour → read statistics that count the reader. */
	@Test
	public void teacherReadsAnnouncementAndSeesReaders() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "3a388f0ed6c7456188866e4eedfe6fa8", "校公告");
		Activity sorts = next(AnnouncementMainActivity.class);
		JobFlow.awaitText(sorts, "学校通知");
		JobFlow.clickRow(sorts, "学校通知");

		Activity newest = next(AnnouncementActivity.class);
		JobFlow.awaitText(newest, "食堂窗口调整");
		JobFlow.clickRow(newest, "关于期末考试安排的通知");

		Activity detail = next(AnnouncementDetailActivity.class);
		final WebView content = (WebView) JobFlow.view(detail, "wb_content");
		JobFlow.await("the announcement's text", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(content).getLastLoadDataWithBaseURL() != null;
			}
		});
		String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("关于期末考试安排的通知") && html.contains("期末考试定于下月第二周进行"));
		// #RGB or #RRGGBB; a four-digit #RGBA such as #0000 would make the title fully transparent
		assertTrue(html, Pattern.compile("color:#(\\p{XDigit}{3}|\\p{XDigit}{6});\">关于期末考试安排的通知").matcher(html).find());

		JobFlow.click(detail, "header_plus");
		JobFlow.clickPopupItem(1);
		Activity stats = next(AnnouncementStatisticsActivity.class);
		// 李老师 had read it before; reading it made 张老师 the second reader
		JobFlow.awaitText(stats, "已读 2 人");
		JobFlow.awaitText(stats, "张老师、李老师");
	}
	/** An announcement's comments: the teacher writes one and it is listed. */
	@Test
	public void teacherCommentsOnAnnouncement() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "3a388f0ed6c7456188866e4eedfe6fa8", "校公告");
		Activity sorts = next(AnnouncementMainActivity.class);
		JobFlow.awaitText(sorts, "学校通知");
		JobFlow.clickRow(sorts, "学校通知");
		Activity newest = next(AnnouncementActivity.class);
		JobFlow.awaitText(newest, "食堂窗口调整");
		JobFlow.clickRow(newest, "食堂窗口调整");
		Activity detail = next(AnnouncementDetailActivity.class);
		JobFlow.await("the menu", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/mobile/infomation/infomation.do -> 200")
						&& JobFlow.view(detail, "header_plus").hasOnClickListeners();
			}
		});
		JobFlow.click(detail, "header_plus");
		JobFlow.clickPopupItem(0);
		Activity comments = next(AnnouncementCommentActivity.class);
		JobFlow.click(comments, "header_plus");
		Activity input = JobFlow.awaitNext();
		JobFlow.type(input, "widget_chat_input_msg_box", "二楼窗口什么时候恢复？");
		JobFlow.click(input, "widget_chat_input_send_msg");
		JobFlow.awaitText(comments, "二楼窗口什么时候恢复？");
		assertTrue(StandIn.requests().toString().contains("/mobile/infomation/addComment.do -> 200"));
	}
}
