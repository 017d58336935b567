package cn.com.belterix.courseelective;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.JobFlow;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Elective course jobs (choose, cancel, a closed term's results), from the apps tab, against the school's elective host of the
 * backend stand-in (stubs/standin/ElectiveEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ElectiveJobsTest {

	private static final String APP = "cf2a632f5a9e48088bb6419159ba1f60";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	private static TextView op(Activity list, String course) {
		return (TextView) JobFlow.rowOf(list, course).findViewById(R.id.tv_op);
	}

	/**
	 * The notices the list opens with, as the student closes them: the several terms' notice (我知道了), then the
	 * open term's rules (取消).
	 */
	private static void closeNotices() throws Exception {
		closeDialog("我知道了");
		closeDialog("取消");
	}

	private static void closeDialog(final String button) throws Exception {
		JobFlow.await("a dialog with " + button, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog shown = JobFlow.latestDialog();
				return shown != null && shown.isShowing() && JobFlow.find(shown.getWindow().getDecorView(), button) != null;
			}
		});
		JobFlow.clickDialog(button);
	}

	/** The student chooses an open course; it then offers cancelling, and cancelling frees it again. */
	@Test
	public void studentChoosesAndCancelsCourse() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, APP, "选修课");
		final Activity list = JobFlow.awaitNext();
		assertEquals(CourseElectiveCourseListActivity.class, list.getClass());
		JobFlow.awaitText(list, "机器人编程");
		closeNotices();
		assertEquals("选此课程", op(list, "机器人编程").getText().toString());
		// each row's cover is the course's own picture on the elective host
		JobFlow.awaitRequest("GET " + StandIn.address() + " /xk/upload/course/C1.png -> 200");
		assertTrue(JobFlow.requests("/xk/null").isEmpty());
		// the open term's countdown runs to its close
		JobFlow.await("the countdown's label", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "距结束".equals(((TextView) JobFlow.view(list, "tv_time_status")).getText().toString());
			}
		});

		JobFlow.click(op(list, "机器人编程"));
		final String success = list.getString(R.string.elective_course_select_success);
		JobFlow.await("the choice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return success.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		final String cancel = list.getString(R.string.elective_course_status_cancel);
		JobFlow.await("the course to offer cancelling", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cancel.equals(op(list, "机器人编程").getText().toString());
			}
		});

		JobFlow.click(op(list, "机器人编程"));
		JobFlow.clickInDialog("dialog_button_positive");
		JobFlow.await("the course to be open again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "选此课程".equals(op(list, "机器人编程").getText().toString());
			}
		});
	}

	/** A full course cannot be chosen: its button says so and sends nothing. */
	@Test
	public void fullCourseCannotBeChosen() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, APP, "选修课");
		Activity list = JobFlow.awaitNext();
		JobFlow.awaitText(list, "国画入门");
		closeNotices();
		assertEquals(list.getString(R.string.elective_course_status_full), op(list, "国画入门").getText().toString());
		int before = StandIn.requests().size();
		JobFlow.click(op(list, "国画入门"));
		JobFlow.settle(300);
		assertFalse(JobFlow.requestsSince(before).toString().contains("saveSelectCourse"));
	}

	/**
	 * A term whose window has closed (by the server's time): switching to it shows the student's results, the
	 * course she had chosen there and none of the others, without choose buttons.
	 */
	@Test
	public void studentSeesResultsOfClosedTerm() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, APP, "选修课");
		final Activity list = JobFlow.awaitNext();
		JobFlow.awaitText(list, "机器人编程");
		closeNotices();
		JobFlow.click(list, "widget_header_tweet_text_operate");
		JobFlow.clickRow(JobFlow.listIn(JobFlow.popup()), "2025学年第二学期二年级");
		JobFlow.awaitText(list, "围棋启蒙");
		assertEquals("2025学年第二学期二年级", ((TextView) JobFlow.view(list, "widget_header_title")).getText().toString());
		assertFalse(JobFlow.requests("getElectiveResult.do", "termId=T2025B").isEmpty());
		assertTrue(JobFlow.view(list, "view_time_finish").isShown());
		assertEquals("选课已结束", ((TextView) JobFlow.view(list, "view_time_finish")).getText().toString());
		assertFalse(JobFlow.view(list, "ll_time_container").isShown());
		List<String> shown = JobFlow.visibleTexts(list);
		assertTrue(shown.toString(), shown.contains("棋艺室"));
		assertFalse(shown.toString(), shown.contains("合唱") || shown.contains("机器人编程"));
		assertFalse(op(list, "围棋启蒙").isShown());
	}

	/** A class that chooses by priority: the parent opens the electives and sees its term's courses. */
	@Test
	public void parentOpensPriorityElective() throws Exception {
		FragmentActivity main = JobFlow.login("zhaoba");
		JobFlow.openApp(main, APP, "选修课");
		Activity list = JobFlow.awaitNext();
		JobFlow.awaitText(list, "校园足球");
		assertEquals("选此课程", op(list, "校园足球").getText().toString());
	}

	/** Choosing from the course's detail: the success is told once, and the detail then offers cancelling. */
	@Test
	public void studentChoosesCourseFromDetail() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, APP, "选修课");
		Activity list = JobFlow.awaitNext();
		JobFlow.awaitText(list, "机器人编程");
		closeNotices();
		JobFlow.clickText(list, "机器人编程");
		Activity detail = JobFlow.awaitNext();
		assertEquals(CourseElectiveCourseDetailActivity.class, detail.getClass());
		final TextView op = (TextView) JobFlow.view(detail, "tv_op");
		JobFlow.awaitText(detail, "选此课程");
		int toasts = ShadowToast.shownToastCount();
		JobFlow.click(op);
		final String cancel = detail.getString(R.string.elective_course_status_cancel);
		JobFlow.await("the detail to offer cancelling", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cancel.equals(op.getText().toString());
			}
		});
		JobFlow.settle(500);
		assertEquals(detail.getString(R.string.elective_course_select_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount() - toasts);
	}
}
