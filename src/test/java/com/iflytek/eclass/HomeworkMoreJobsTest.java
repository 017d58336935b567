package com.iflytek.eclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.eclass.homework.ReceiverGetter;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.views.HomeworkAssignSettingActivity;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.HomeworkCommitStepTwoView;
import com.iflytek.eclass.views.HomeworkCommitView;
import com.iflytek.eclass.views.HomeworkLibraryActivity;
import com.iflytek.eclass.views.HomeworkReceiverView;
import com.iflytek.eclass.views.HomeworkTeacherArrangeView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.TeacherHomeworkListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import cn.com.belterix.clover.JobFlow;

/**
 * More homework jobs of the open-platform accounts: assigning to a class, letting a student post
 * homework, the student's submission, the answer card and question library and a student posting homework, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkMoreJobsTest {

	/** A fresh stand-in for each test, and a fresh process. */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
		dropReceiverLists();
	}

	/** As after a restart of the app: the receiver lists (with their ticks) it keeps in memory are gone. */
	private static void dropReceiverLists() throws Exception {
		Field cache = ReceiverGetter.class.getDeclaredField("memoryCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	/** The receiver picker the screen opened: waits for its class list. */
	private static Activity receiverPicker(final Intent pick) throws Exception {
		assertEquals(HomeworkReceiverView.class.getName(), pick.getComponent().getClassName());
		Activity picker = JobFlow.start(pick);
		final ExpandableListView list = (ExpandableListView) JobFlow.view(picker, "lv_receiver");
		JobFlow.await("the classes to pick from", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		return picker;
	}

	private static int group(ExpandableListAdapter adapter, String classId) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (classId.equals(((ClazzConnectModel) adapter.getGroup(i)).getClassId())) {
				return i;
			}
		}
		throw new AssertionError("class " + classId + " is not offered");
	}

	/** The picker's result handed back to the screen that asked for it. */
	private static void returnResult(Activity picker, Activity caller, Intent pick) {
		JobFlow.click(picker, "tv_operate");
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		JobFlow.idle();
	}

	/** The teacher assigns homework to her class; it reaches the server and shows in her list. */
	@Test
	public void teacherAssignsHomeworkToAClass() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		final Activity arrange = HomeworkJobsTest.arrangeFromPlusMenu(main);
		JobFlow.type(arrange, "homework_name_p1", "背诵春晓");
		JobFlow.type(arrange, "post_description", "明天上课抽查背诵");
		JobFlow.click(arrange, "post_save");
		JobFlow.click(arrange, "homework_receiver_layout");
		Intent pick = JobFlow.nextIntent();
		Activity picker = receiverPicker(pick);
		ExpandableListView list = (ExpandableListView) JobFlow.view(picker, "lv_receiver");
		View row = shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(
				group(list.getExpandableListAdapter(), "3001"))));
		CheckBox all = (CheckBox) JobFlow.view(row, "view_item_contact_check_all");
		assertTrue("the class has students to choose", all.isEnabled());
		JobFlow.click(all);
		returnResult(picker, arrange, pick);
		JobFlow.click(arrange, "post_save");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.assign").endsWith("200"));
		JobFlow.await("the arrange screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return arrange.isFinishing();
			}
		});
		JobFlow.openApp(main, HomeworkJobsTest.HOMEWORK_APP, HomeworkJobsTest.HOMEWORK_NAME);
		Activity homework = JobFlow.awaitNext();
		assertEquals(TeacherHomeworkListView.class, homework.getClass());
		JobFlow.awaitText(homework, "背诵春晓");
	}

	/** On the arrange screen with title and text typed: next, class 3001 as the receiver, send; waits for the screen to close. */
	private static void sendToClass3001(final Activity arrange) throws Exception {
		JobFlow.click(arrange, "post_save");
		JobFlow.click(arrange, "homework_receiver_layout");
		Intent pick = JobFlow.nextIntent();
		Activity picker = receiverPicker(pick);
		ExpandableListView list = (ExpandableListView) JobFlow.view(picker, "lv_receiver");
		View row = shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(
				group(list.getExpandableListAdapter(), "3001"))));
		JobFlow.click((CheckBox) JobFlow.view(row, "view_item_contact_check_all"));
		returnResult(picker, arrange, pick);
		JobFlow.click(arrange, "post_save");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.assign").endsWith("200"));
		JobFlow.await("the arrange screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return arrange.isFinishing();
			}
		});
	}

	/**
	 * The teacher assigns homework with a title of more than twenty characters (within the fifty allowed) from
	 * her list, opens it there, and its details offer her to delete it.
	 */
	@Test
	public void teacherMayDeleteHomeworkSheJustAssigned() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openApp(main, HomeworkJobsTest.HOMEWORK_APP, HomeworkJobsTest.HOMEWORK_NAME);
		Activity list = JobFlow.awaitNext();
		JobFlow.awaitText(list, "抄写生字");
		JobFlow.click(list, "layout_assign_homework_self_design");
		Activity arrange = JobFlow.awaitNext();
		assertEquals(HomeworkTeacherArrangeView.class, arrange.getClass());
		JobFlow.type(arrange, "homework_name_p1", "背诵春晓并在明天上课前把全诗工整地默写在练习本上交给组长");
		JobFlow.type(arrange, "post_description", "明天上课抽查背诵");
		sendToClass3001(arrange);
		JobFlow.returnTo(list);
		JobFlow.awaitText(list, "背诵春晓");
		JobFlow.click(JobFlow.view(HomeworkJobsTest.shownRow(list.getWindow().getDecorView(), "背诵春晓"), "root_layout"));
		Activity detail = JobFlow.awaitNext();
		assertEquals(TaskDetailView.class, detail.getClass());
		JobFlow.awaitText(detail, "明天上课抽查背诵");
		JobFlow.click(detail, "handle");
		JobFlow.awaitText(JobFlow.dialog().getWindow().getDecorView(), "删除作业");
	}

	/** The row of the list on the screen at the (flat) position. */
	private static View shownRow(ExpandableListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " is not on the screen");
		}
		return row;
	}

	private static Activity assignSetting(Activity list) throws Exception {
		final int before = StandIn.requests().size();
		JobFlow.click(list, "homework_assign_setting");
		Activity setting = JobFlow.awaitNext();
		assertEquals(HomeworkAssignSettingActivity.class, setting.getClass());
		JobFlow.await("the allowed students", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.requestsSince(before).toString().contains("method=homeworkex.substitutestate.student.list");
			}
		});
		JobFlow.awaitLoaded(setting);
		return setting;
	}

	/** The teacher lets a student of her class post homework; the setting is kept on the server. */
	@Test
	public void teacherLetsAStudentPostHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openApp(main, HomeworkJobsTest.HOMEWORK_APP, HomeworkJobsTest.HOMEWORK_NAME);
		Activity list = JobFlow.awaitNext();
		final Activity setting = assignSetting(list);
		JobFlow.touch(JobFlow.view(setting, "btn_authorization"));
		JobFlow.click(setting, "layout_choose_student");
		Intent pick = JobFlow.nextIntent();
		Activity picker = receiverPicker(pick);
		ExpandableListView students = (ExpandableListView) JobFlow.view(picker, "lv_receiver");
		ExpandableListAdapter adapter = students.getExpandableListAdapter();
		assertEquals(1, adapter.getChildrenCount(0));
		View student = shownRow(students, students.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertTrue(JobFlow.texts(student).contains("王小明"));
		JobFlow.click(student);
		returnResult(picker, setting, pick);
		assertEquals("王小明", ((TextView) JobFlow.view(setting, "tv_students")).getText().toString());
		JobFlow.click(setting, "header_operate");
		JobFlow.await("the setting to be saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "设置成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		// opened again after a restart, the screen shows the student the server keeps
		dropReceiverLists();
		Activity again = assignSetting(list);
		assertEquals("王小明", ((TextView) JobFlow.view(again, "tv_students")).getText().toString());
	}

	/** The student writes her answer and submits it; the teacher's submissions count it. */
	@Test
	public void studentSubmitsHerAnswer() throws Exception {
		Activity commit = submitFromList("抄写生字", HomeworkCommitView.class);
		JobFlow.type(commit, "post_description", "生字抄写好了，每个五遍");
		JobFlow.click(commit, "next_step");
		final Activity stepTwo = JobFlow.awaitNext();
		assertEquals(HomeworkCommitStepTwoView.class, stepTwo.getClass());
		JobFlow.click(stepTwo, "post_save");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.commit").endsWith("200"));
		JobFlow.await("the submit screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stepTwo.isFinishing();
			}
		});
	}

	/** The student taps submit while her phone is offline; back online, submitting again hands her answer in. */
	@Test
	public void studentSubmitsAgainAfterBeingOffline() throws Exception {
		Activity commit = submitFromList("抄写生字", HomeworkCommitView.class);
		JobFlow.type(commit, "post_description", "生字抄写好了，每个五遍");
		JobFlow.click(commit, "next_step");
		final Activity stepTwo = JobFlow.awaitNext();
		assertEquals(HomeworkCommitStepTwoView.class, stepTwo.getClass());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		JobFlow.click(stepTwo, "post_save");
		JobFlow.awaitToast(RuntimeEnvironment.getApplication().getString(cn.com.belterix.clover.R.string.info_nonet));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		JobFlow.click(stepTwo, "post_save");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.commit").endsWith("200"));
		JobFlow.await("the submit screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stepTwo.isFinishing();
			}
		});
	}

	/** The teacher's setting that lets the student post homework, as her app sends it to the server. */
	private static void teacherAllows(String studentId) throws Exception {
		URL url = new URL("http://open.edu-host.example/api?method=homeworkex.substitutestate.student.set"
				+ "&teacherId=1001&classId=3001&subjectCode=01&state=1&studentId=" + studentId);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	/** Waits until the program has started the screen, passing over the intents it started before. */
	private static Intent awaitStarted(final Class<? extends Activity> screen) throws Exception {
		final Intent[] found = new Intent[1];
		JobFlow.await(screen.getSimpleName() + " to start", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while (found[0] == null && (next = JobFlow.nextIntent()) != null) {
					if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The student's homework list from the homework tile: the 提交作业 button of the homework's row opens its screen. */
	private static Activity submitFromList(String title, Class<? extends Activity> screen) throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		Fragment list = HomeworkJobsTest.studentList(main);
		JobFlow.awaitText(list, title);
		JobFlow.click(JobFlow.view(HomeworkJobsTest.shownRow(list.getView(), title), "btn_commit"));
		return JobFlow.start(awaitStarted(screen));
	}

	/** A student the teacher allowed posts homework for her class; the class's list shows it. */
	@Test
	public void allowedStudentPostsHomework() throws Exception {
		teacherAllows("1004");
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		final Fragment list = HomeworkJobsTest.studentList(main);
		JobFlow.click(JobFlow.view(list.getView(), "homework_assign_setting"));
		JobFlow.await("the menu of homework types", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return menu != null && menu.isShowing();
			}
		});
		JobFlow.clickPopupItem(0);
		final Activity arrange = JobFlow.start(awaitStarted(HomeworkTeacherArrangeView.class));
		JobFlow.type(arrange, "homework_name_p1", "收集秋天的树叶");
		JobFlow.type(arrange, "post_description", "老师让我通知大家：周五带三片树叶");
		JobFlow.click(arrange, "post_save");
		JobFlow.click(arrange, "post_save");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.assign").endsWith("200"));
		JobFlow.await("the arrange screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return arrange.isFinishing();
			}
		});
		JobFlow.click(JobFlow.view(list.getView(), "refreshAction"));
		JobFlow.awaitText(list, "收集秋天的树叶");
	}

	/** The student opens an answer-card homework and gets a card with its questions to answer. */
	@Test
	public void studentOpensTheAnswerCard() throws Exception {
		Activity card = submitFromList("第三单元练习", HomeworkCardActivity.class);
		JobFlow.awaitText(card, "按题号在答题卡上作答");
		final ListView questions = (ListView) JobFlow.view(card, "listview");
		JobFlow.await("the questions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return questions.getAdapter() != null && questions.getAdapter().getCount() == 3;
			}
		});
	}

	/** Whether a web view under the view has loaded a page with the text. */
	private static boolean pageShows(View view, String text) {
		if (view instanceof WebView) {
			ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
			return data != null && data.data.contains(text) || page != null && page.data.contains(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (pageShows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The student opens a question-library homework and reads its questions from the library. */
	@Test
	public void studentReadsTheLibraryQuestions() throws Exception {
		Activity library = submitFromList("古诗题库练习", HomeworkLibraryActivity.class);
		assertTrue(JobFlow.awaitRequest("method=homeworkex.questions.get.section").endsWith("200"));
		// the question text is shown as a web page
		final View root = library.getWindow().getDecorView();
		JobFlow.await("the first question's text", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageShows(root, "“春眠不觉晓”的下一句是");
			}
		});
		JobFlow.awaitText(library, "1/2");
		// she turns the phone and back: the screen made anew shows the questions again, and the old one is off the event bus
		Activity first = library;
		library = JobFlow.turn(JobFlow.turn(library));
		assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(first));
		final View turned = library.getWindow().getDecorView();
		JobFlow.await("the first question's text once turned", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageShows(turned, "“春眠不觉晓”的下一句是");
			}
		});
		JobFlow.awaitText(library, "1/2");
		// the first question has four options, and its row of option buttons shows once: A to D
		java.util.List<String> shown = JobFlow.visibleTexts(library);
		assertEquals("shown: " + shown, 1, java.util.Collections.frequency(shown, "A"));
		assertTrue("shown: " + shown, shown.contains("D") && !shown.contains("E"));
		// the answer buttons read their options: she picks A for the first question, turns to the second and picks 正确
		JobFlow.check((android.widget.ToggleButton) JobFlow.viewWithText(library, "A"));
		JobFlow.click(library, "right_page_button");
		JobFlow.frames(library);
		JobFlow.awaitText(library, "2/2");
		JobFlow.check((android.widget.ToggleButton) JobFlow.viewWithText(library, "正确"));
		assertEquals("错误", ((TextView) JobFlow.view(library, "wrong_toggle")).getText().toString());
	}

	/**
	 * The student taps 正确 and taps it again to take it back; the judgement is left unanswered, so
	 * submitting tells her a question is missing instead of handing in 错误 for it.
	 */
	@Test
	public void aJudgementTakenBackIsNotHandedIn() throws Exception {
		Activity library = submitFromList("古诗题库练习", HomeworkLibraryActivity.class);
		final View root = library.getWindow().getDecorView();
		JobFlow.await("the first question's text", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageShows(root, "“春眠不觉晓”的下一句是");
			}
		});
		JobFlow.check((android.widget.ToggleButton) JobFlow.viewWithText(library, "A"));
		JobFlow.click(library, "right_page_button");
		JobFlow.frames(library);
		JobFlow.awaitText(library, "2/2");
		android.widget.ToggleButton right = (android.widget.ToggleButton) JobFlow.viewWithText(library, "正确");
		JobFlow.check(right);
		JobFlow.click(right);
		assertFalse(right.isChecked());
		assertFalse(((android.widget.ToggleButton) JobFlow.view(library, "wrong_toggle")).isChecked());
		JobFlow.click(library, "right_area");
		JobFlow.awaitToast("有题做漏啦，赶紧找找，做完再提交哦");
		Intent next = JobFlow.nextIntent();
		assertTrue("no submit screen opens", next == null
				|| !HomeworkCommitStepTwoView.class.getName().equals(next.getComponent().getClassName()));
	}
}
