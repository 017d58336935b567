package com.iflytek.eclass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.iflytek.eclass.views.HomeworkTeacherArrangeView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.TeacherHomeworkListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import cn.com.belterix.clover.JobFlow;

/**
 * Homework jobs of the open-platform accounts: the teacher's list, assigning, submissions and
 * remarks, the posting right, the student's list and submitting, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

	/** A fresh stand-in (the seed's data) for each test. */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	/** The homework tile of the apps tab (open-platform accounts). */
	static final String HOMEWORK_APP = "b926485553ee4a66a5a2384f7a6d3c72";
	static final String HOMEWORK_NAME = "课堂作业";

	/** Homework 5001's deadline in the seed, 2026-12-20 20:00:00, as the teacher's list and the details show it. */
	static final String DEADLINE_5001 = "截止时间：12-20 20:00";

	/** The row of a homework list that shows the text, as the list's adapter makes it. */
	static View row(View root, String text) {
		ListView list = (ListView) JobFlow.view(root, "stu_homework_list");
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null && JobFlow.texts(row).toString().contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The row of a homework list that shows the text, on the screen: the list scrolled to it, as a user swipes. */
	static View shownRow(View root, String text) throws Exception {
		return shownRow((ListView) JobFlow.view(root, "stu_homework_list"), text);
	}

	/** The row of the list that shows the text, on the screen: the list scrolled to it, as a user swipes. */
	static View shownRow(final ListView list, final String text) throws Exception {
		final View[] row = new View[1];
		JobFlow.await("a row on the screen showing " + text, new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < list.getChildCount(); i++) {
					if (JobFlow.texts(list.getChildAt(i)).toString().contains(text)) {
						row[0] = list.getChildAt(i);
						return true;
					}
				}
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View made = list.getAdapter().getView(i, null, list);
					if (made != null && JobFlow.texts(made).toString().contains(text)) {
						list.setSelectionFromTop(i, 0);
					}
				}
				return false;
			}
		});
		return row[0];
	}

	/** The student's homework list from the homework tile. */
	static Fragment studentList(FragmentActivity main) throws Exception {
		JobFlow.openApp(main, HOMEWORK_APP, HOMEWORK_NAME);
		Fragment list = JobFlow.stackedFragment(main);
		assertEquals(StuHomeworkListView.class, list.getClass());
		JobFlow.awaitText(list, "抄写生字");
		return list;
	}

	/** The teacher's + menu on the message tab: 布置作业, normal homework. */
	static Activity arrangeFromPlusMenu(Activity main) throws Exception {
		JobFlow.plusMenu(main, main.getString(cn.com.belterix.clover.R.string.publish_homework));
		// a teacher of Chinese or English chooses the kind of homework first
		android.app.Dialog kinds = ShadowDialog.getLatestDialog();
		ListView list = (ListView) kinds.findViewById(JobFlow.id(main, "subject_list"));
		JobFlow.clickRow(list, main.getString(cn.com.belterix.clover.R.string.homework_type_normal));
		Activity arrange = JobFlow.awaitNext();
		assertEquals(HomeworkTeacherArrangeView.class, arrange.getClass());
		return arrange;
	}

	/** The teacher opens homework and sees what she assigned to her class. */
	@Test
	public void teacherSeesHerHomeworkList() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openApp(main, HOMEWORK_APP, HOMEWORK_NAME);
		Activity list = JobFlow.awaitNext();
		assertEquals(TeacherHomeworkListView.class, list.getClass());
		JobFlow.awaitText(list, "抄写生字");
		JobFlow.awaitText(list, "朗读课文《春晓》");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.list&").endsWith("200"));
		// the seed's deadline 2026-12-20 20:00 (Beijing time), as the row shows it
		assertTrue(JobFlow.texts(row(list.getWindow().getDecorView(), "朗读课文《春晓》")).contains(DEADLINE_5001));
	}

	/**
	 * The student opens homework and sees the homework of her class; what she has not submitted
	 * yet offers 提交作业, what she submitted shows 已提交 and takes no tap.
	 */
	@Test
	public void studentSeesTheClassHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		Fragment list = studentList(main);
		JobFlow.awaitText(list, "朗读课文《春晓》");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.list.student&").endsWith("200"));
		Button open = (Button) JobFlow.view(row(list.getView(), "抄写生字"), "btn_commit");
		assertEquals(main.getString(cn.com.belterix.clover.R.string.commit_homework), open.getText().toString());
		assertTrue(open.hasOnClickListeners());
		Button done = (Button) JobFlow.view(row(list.getView(), "朗读课文《春晓》"), "btn_commit");
		assertEquals(main.getString(cn.com.belterix.clover.R.string.commit_already), done.getText().toString());
		assertFalse(done.isClickable());
	}

	/** Homework without a receiver is not assigned; the teacher is told to choose one. */
	@Test
	public void assigningNeedsAReceiver() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity arrange = arrangeFromPlusMenu(main);
		JobFlow.type(arrange, "homework_name_p1", "背诵春晓");
		JobFlow.type(arrange, "post_description", "明天上课抽查背诵");
		// next: the settings page, then send
		JobFlow.click(arrange, "post_save");
		JobFlow.click(arrange, "post_save");
		JobFlow.settle(300);
		assertEquals(arrange.getString(cn.com.belterix.clover.R.string.homework_receiver_not_empty),
				ShadowToast.getTextOfLatestToast());
		assertFalse(arrange.isFinishing());
		assertFalse(StandIn.requests().toString().contains("homeworkex.assign"));
	}

	/** The teacher's homework list from the homework tile, once it shows the homework. */
	private static Activity teacherList(String title) throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openApp(main, HOMEWORK_APP, HOMEWORK_NAME);
		Activity list = JobFlow.awaitNext();
		JobFlow.awaitText(list, title);
		return list;
	}

	/** Taps the homework's row in the teacher's list: its details. */
	private static Activity details(Activity list, String title) throws Exception {
		JobFlow.click(JobFlow.view(shownRow(list.getWindow().getDecorView(), title), "root_layout"));
		Activity detail = JobFlow.awaitNext();
		assertEquals(TaskDetailView.class, detail.getClass());
		return detail;
	}

	/** 王小明's submitted work as its row shows it: the homework's title, then his answer. */
	private static final String WORK = "#朗读课文《春晓》#我读了三遍，妈妈签了字";

	/**
	 * The teacher opens her homework, sees who submitted it and the submitted work, and remarks on it
	 * (优秀); opened again, the work shows the remark the server kept and nothing waits for a remark.
	 */
	@Test
	public void teacherRemarksOnASubmission() throws Exception {
		Activity list = teacherList("朗读课文《春晓》");
		Activity detail = details(list, "朗读课文《春晓》");
		JobFlow.awaitText(detail, "把《春晓》朗读三遍，家长签字");
		JobFlow.awaitText(detail, DEADLINE_5001);
		JobFlow.awaitText(detail, "未批阅 1");
		JobFlow.awaitText(detail, "作业列表 1");
		JobFlow.awaitText(detail, WORK);
		ListView works = (ListView) JobFlow.view(detail, "task_details");
		JobFlow.click(JobFlow.view(shownRow(works, WORK), "task_remark"));
		JobFlow.clickDialog(detail.getString(cn.com.belterix.clover.R.string.task_Y));
		JobFlow.clickInDialog("buttonR");
		String remark = JobFlow.awaitRequest("method=homeworkex.appraise&");
		assertTrue(remark, remark.contains("homeworkCommitId=50011004") && remark.endsWith("200"));
		JobFlow.awaitText(detail, "未批阅 0");

		detail.onBackPressed();
		JobFlow.returnTo(list);
		Activity again = details(list, "朗读课文《春晓》");
		JobFlow.awaitText(again, WORK);
		JobFlow.awaitText(again, "未批阅 0");
		View work = JobFlow.rowView((ListView) JobFlow.view(again, "task_details"), WORK);
		assertEquals(View.GONE, JobFlow.view(work, "task_remark").getVisibility());
		assertEquals(View.VISIBLE, JobFlow.view(work, "task_level").getVisibility());
	}

	/** A homework deleted meanwhile closes its details with a notice. */
	@Test
	public void deletedHomeworkClosesItsDetails() throws Exception {
		Activity list = teacherList("抄写生字");
		// deleted meanwhile on the teacher's other device
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/services/lexin/homework/1001/del/5002").openConnection();
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
		final Activity detail = details(list, "抄写生字");
		JobFlow.await("the details to close", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(detail.getString(cn.com.belterix.clover.R.string.homework_already_delete), ShadowToast.getTextOfLatestToast());
	}

	/** A student without the teacher's permission cannot post homework for the class. */
	@Test
	public void studentWithoutPermissionCannotPostHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		Fragment list = studentList(main);
		JobFlow.click(JobFlow.view(list.getView(), "homework_assign_setting"));
		assertTrue(JobFlow.awaitRequest("method=homeworkex.substitutestate.subject.list").endsWith("200"));
		JobFlow.await("the refusal", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "您没有代发作业权限，如有问题请联系老师。".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Intent next;
		while ((next = JobFlow.nextIntent()) != null) {
			assertFalse("no arrange screen opens", next.getComponent() != null
					&& next.getComponent().getClassName().endsWith("HomeworkArrangeView"));
		}
	}
}
