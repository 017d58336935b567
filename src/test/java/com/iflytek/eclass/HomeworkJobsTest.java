package com.iflytek.eclass;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.utilities.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		FragmentActivity main = (FragmentActivity) TeachingJobsFlow.login("zhangls", "Clover#1001");
		UIUtils.launchHomeWoke(main);
		Activity list = TeachingJobsFlow.awaitNext();
		assertEquals(TeacherHomeworkListView.class, list.getClass());
		TeachingJobsFlow.awaitText(list, "抄写生字");
		TeachingJobsFlow.awaitText(list, "朗读课文《春晓》");
		assertTrue(TeachingJobsFlow.awaitRequest("method=homeworkex.list&").endsWith("200"));
	}

	/** Job 65: the student opens homework and sees the homework of her class. */
	@Test
	public void studentSeesTheClassHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) TeachingJobsFlow.login("wangxm", "Clover#1004");
		UIUtils.launchHomeWoke(main);
		Fragment list = TeachingJobsFlow.stackedFragment(main);
		assertEquals(StuHomeworkListView.class, list.getClass());
		TeachingJobsFlow.awaitText(list, "抄写生字");
		TeachingJobsFlow.awaitText(list, "朗读课文《春晓》");
		assertTrue(TeachingJobsFlow.awaitRequest("method=homeworkex.list.student&").endsWith("200"));
	}
}
