package com.iflytek.eclass;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.iflytek.eclass.views.HomeworkTeacherArrangeView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.utilities.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import cn.com.belterix.clover.JobFlow;

/**
 * Homework jobs of the open-platform accounts (jobs 61-68): the teacher's list, assigning, submissions and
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
	public void stopStandIn() {
		StandIn.stop();
	}

	/** Job 61: the teacher opens homework and sees what she assigned to her class. */
	@Test
	public void teacherSeesHerHomeworkList() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		UIUtils.launchHomeWoke(main);
		Activity list = JobFlow.awaitNext();
		assertEquals(TeacherHomeworkListView.class, list.getClass());
		JobFlow.awaitText(list, "抄写生字");
		JobFlow.awaitText(list, "朗读课文《春晓》");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.list&").endsWith("200"));
	}

	/** Job 65: the student opens homework and sees the homework of her class. */
	@Test
	public void studentSeesTheClassHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		UIUtils.launchHomeWoke(main);
		Fragment list = JobFlow.stackedFragment(main);
		assertEquals(StuHomeworkListView.class, list.getClass());
		JobFlow.awaitText(list, "抄写生字");
		JobFlow.awaitText(list, "朗读课文《春晓》");
		assertTrue(JobFlow.awaitRequest("method=homeworkex.list.student&").endsWith("200"));
	}

	/** Job 62: homework without a receiver is not assigned; the teacher is told to choose one. */
	@Test
	public void assigningNeedsAReceiver() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		// as JXTMain.toHomeworkArrangeViewPre opens normal homework
		Intent intent = new Intent(main, HomeworkTeacherArrangeView.class);
		intent.putExtra("homework_type", "key_type_normal");
		Activity arrange = JobFlow.start(intent);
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

	/** Opens a homework's details as the teacher's list row does. */
	private static Activity details(Activity main, int homeworkId) throws Exception {
		Intent intent = new Intent(main, TaskDetailView.class);
		intent.putExtra("taskId", Integer.valueOf(homeworkId));
		intent.putExtra("class_id", "3001");
		return JobFlow.start(intent);
	}

	/** Job 63: the teacher opens her homework and sees who submitted it and what waits for a remark. */
	@Test
	public void teacherSeesTheSubmissions() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity detail = details(main, 5001);
		JobFlow.awaitText(detail, "把《春晓》朗读三遍，家长签字");
		JobFlow.awaitText(detail, "未批阅 1");
		JobFlow.awaitText(detail, "作业列表 1");
	}

	/** Job 63: a homework deleted meanwhile closes its details with a notice. */
	@Test
	public void deletedHomeworkClosesItsDetails() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		final Activity detail = details(main, 5999);
		JobFlow.await("the details to close", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(detail.getString(cn.com.belterix.clover.R.string.homework_already_delete), ShadowToast.getTextOfLatestToast());
	}

	/** Job 68: a student without the teacher's permission cannot post homework for the class. */
	@Test
	public void studentWithoutPermissionCannotPostHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		UIUtils.launchHomeWoke(main);
		Fragment list = JobFlow.stackedFragment(main);
		JobFlow.awaitText(list, "抄写生字");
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
