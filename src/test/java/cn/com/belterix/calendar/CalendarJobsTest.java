package cn.com.belterix.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.JobFlow;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calendar jobs (add, complete and delete events), from the apps tab, against the school host of the backend
 * stand-in (stubs/standin/CalendarEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
// a tall phone: the teacher's apps tab shows the 日程 tile without scrolling
@Config(qualifiers = "w360dp-h1200dp")
public class CalendarJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** Month view (its title names this month) → add an activity today → it is listed for the day → edit it from its bubble → delete it → gone. */
	@Test
	public void teacherAddsAndDeletesEvent() throws Exception {
		final FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "cc8df4a31af140fdb0168ba682faa67e", "日程");
		final Fragment month = JobFlow.shownFragment(main);
		assertTrue(String.valueOf(month), month instanceof MonthFragment || month instanceof WeekFragment);
		if (month instanceof MonthFragment) {
			// the title names the month shown, this month (in December too)
			Calendar today = Calendar.getInstance();
			assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
					((TextView) JobFlow.view(month, "calendar_main_title")).getText().toString());
		}

		JobFlow.click(JobFlow.view(month, "calendar_bt_addact"));
		final Fragment add = JobFlow.shownFragment(main);
		assertTrue(String.valueOf(add), add instanceof AddOrUpdateEventFragment);
		JobFlow.type(JobFlow.view(add, "addActContent"), "教研组会议");
		save(main, add, month);
		final ListView events = (ListView) JobFlow.view(month, "calendar_main_listview");
		JobFlow.awaitText(events, "教研组会议", true);
		assertTrue(StandIn.requests().toString().contains("/pad/calendar/addCalendarEvent.do -> 200"));

		// its bubble's edit icon opens it again; the new text is saved
		JobFlow.click(JobFlow.rowOf(main, "教研组会议").findViewById(cn.com.belterix.clover.R.id.calendar_go_detail));
		android.widget.PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.click(bubble.getContentView().findViewById(cn.com.belterix.clover.R.id.calendar_detail_act_update));
		final Fragment edit = JobFlow.shownFragment(main);
		assertTrue(String.valueOf(edit), edit instanceof AddOrUpdateEventFragment);
		JobFlow.type(JobFlow.view(edit, "addActContent"), "教研组会议（改到三楼）");
		save(main, edit, month);
		JobFlow.awaitText(events, "教研组会议（改到三楼）", true);
		assertTrue(StandIn.requests().toString().contains("/pad/calendar/updateCalendarEvent.do -> 200"));

		JobFlow.clickRow(events, "教研组会议（改到三楼）");
		JobFlow.click(JobFlow.view(month, "calendar_bt_delete"));
		JobFlow.clickInDialog("dialog_button_positive");
		JobFlow.awaitText(events, "教研组会议（改到三楼）", false);
		assertTrue(StandIn.requests().toString().contains("/pad/calendar/removeEvent.do -> 200"));
	}

	/** The form's 保存 (header_operate): the month comes back. */
	private static void save(final FragmentActivity main, Fragment form, final Fragment month) throws Exception {
		JobFlow.click(JobFlow.view(form, "header_operate"));
		JobFlow.await("back to the month", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.shownFragment(main) == month;
			}
		});
	}

	/** The add screen's calendar row: a tap on it drops down the calendars the teacher may add to, and one is picked. */
	@Test
	public void eventCalendarIsPickedFromTheDropDown() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "cc8df4a31af140fdb0168ba682faa67e", "日程");
		final int asked = StandIn.requests().size();
		JobFlow.click(JobFlow.view(JobFlow.shownFragment(main), "calendar_bt_addact"));
		final android.widget.Spinner calendars = (android.widget.Spinner) JobFlow.view(JobFlow.shownFragment(main), "addActCalendar");
		// the form refills the calendars from its own request: the row is tapped once that answer is in (the test
		// host counts its windows unseen, and a drop-down open at the refill's layout would close)
		JobFlow.await("the teacher's calendars", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.requestsSince(asked).toString().contains("/getSelfCalendar.do")
						&& http.OkHttpUtils.INSTANCE.get().getClient().dispatcher().runningCallsCount() == 0
						&& calendars.getCount() > 0 && String.valueOf(calendars.getItemAtPosition(0)).endsWith("的日程");
			}
		});
		JobFlow.click(calendars);
		android.widget.PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dropDown != null && dropDown.isShowing());
		JobFlow.clickPopupItem(0);
		assertEquals(0, calendars.getSelectedItemPosition());
		assertFalse(dropDown.isShowing());
	}

	/** An activity without text is refused before anything is sent. */
	@Test
	public void emptyEventIsRefused() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "cc8df4a31af140fdb0168ba682faa67e", "日程");
		Fragment month = JobFlow.shownFragment(main);
		JobFlow.click(JobFlow.view(month, "calendar_bt_addact"));
		Fragment add = JobFlow.shownFragment(main);
		int before = StandIn.requests().size();
		JobFlow.click(JobFlow.view(add, "header_operate"));
		assertEquals(main.getString(cn.com.belterix.clover.R.string.warn_empty_input), ShadowToast.getTextOfLatestToast());
		assertTrue(JobFlow.shownFragment(main) == add);
		assertFalse(JobFlow.requestsSince(before).toString().contains("addCalendarEvent"));
	}
	/** A task added for today is completed from its detail bubble; the bubble then offers no completing. */
	@Test
	public void teacherCompletesTask() throws Exception {
		final FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "cc8df4a31af140fdb0168ba682faa67e", "日程");
		final Fragment month = JobFlow.shownFragment(main);
		JobFlow.click(JobFlow.view(month, "calendar_bt_addtask"));
		Fragment add = JobFlow.shownFragment(main);
		JobFlow.type(JobFlow.view(add, "addActContent"), "批改单元测验");
		save(main, add, month);
		ListView events = (ListView) JobFlow.view(month, "calendar_main_listview");
		JobFlow.awaitText(events, "批改单元测验", true);

		// the list may still be redrawn by a later load: tap the row that shows the task until its bubble opens
		final android.widget.PopupWindow[] opened = new android.widget.PopupWindow[1];
		JobFlow.await("the task's bubble", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.click(JobFlow.rowOf(main, "批改单元测验").findViewById(cn.com.belterix.clover.R.id.calendar_go_detail));
				opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (opened[0].getContentView().findViewById(cn.com.belterix.clover.R.id.calendar_detail_task_complete) != null) {
					return true;
				}
				opened[0].dismiss();
				return false;
			}
		});
		android.widget.PopupWindow bubble = opened[0];
		JobFlow.click(bubble.getContentView().findViewById(cn.com.belterix.clover.R.id.calendar_detail_task_complete));
		JobFlow.await("the task to be completed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/pad/calendar/completeEvent.do -> 200");
			}
		});
		bubble.dismiss();
		// the list reloads after the request: the reloaded row's bubble no longer offers to complete the task
		JobFlow.await("the completed task to lose its complete button", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.click(JobFlow.rowOf(main, "批改单元测验").findViewById(cn.com.belterix.clover.R.id.calendar_go_detail));
				android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				int visibility = shown.getContentView().findViewById(cn.com.belterix.clover.R.id.calendar_detail_task_complete).getVisibility();
				shown.dismiss();
				return visibility == View.GONE;
			}
		});
	}
}
