package com.iflytek.clouddisk;

import android.app.Activity;
import android.content.Intent;


import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskBeikeDetailActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.clouddisk.activity.SearchActivity;
import cn.com.belterix.clover.JobFlow;
import com.iflytek.eclass.views.StandardShareToTrendsActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskFileListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cloud resource jobs: the cloud homework centre, the resource hall, lesson-prep files,
 * micro-lessons, class records, the online disk and sharing to the class feed, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudResourceJobsTest {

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

	/** The teacher opens the cloud homework centre and sees her homework per class. */
	@Test
	public void teacherSeesTheHomeworkCentre() throws Exception {
		// login returns the main activity. The seed account's open id, open-1001, is what the
		// homework request must carry further down.
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		// the app named 作业 (openApp opens it by its name)
		Activity centre = JobFlow.openApp(main, "8e1f0c2d3b4a59687a6b5c4d3e2f1a09", "作业");
		// The class check proves that this app id and name route to the homework centre and not to
		// another screen.
		assertEquals(HomeWorkActivity.class, centre.getClass());
		JobFlow.awaitText(centre, "朗读课文《春晓》");
		JobFlow.awaitText(centre, "三年级(2)班");
		// awaitRequest returns the recorded request that matches the fragment. Its query must name
		// the logged-in teacher.
		assertTrue(JobFlow.awaitRequest("method=homework.center.list").contains("teacherId=open-1001"));
	}

	/** The resource hall shows the teacher's cards with the latest item of each kind; a search finds her files by part of the name. */
	@Test
	public void resourceHallShowsTheCards() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity hall = JobFlow.openApp(main, "ff918df1ad8441a9b9ff3c7021e7e40d", "云盘");
		assertEquals(HallActivity.class, hall.getClass());
		assertTrue(JobFlow.awaitRequest("/service/pan/getYunInfoByScene.do").endsWith("200"));
		// 先是全部文件的列表，卡片不叠在上面；切换：卡片，再切换：全部文件的列表
		JobFlow.awaitText(hall, "春晓教案");
		// Waits before a negative check. Without it, the absence assertion could pass only because
		// the cards had not been drawn yet.
		JobFlow.settle(300);
		assertFalse(JobFlow.visibleTexts(hall).contains("生字复习"));
		// btn_change toggles the hall between the full file list and the cards. The first press
		// shows the cards and hides the list; the second press brings the list back.
		JobFlow.click(hall, "btn_change");
		JobFlow.awaitText(hall, "第三课生字卡片");
		JobFlow.awaitText(hall, "春晓朗读示范");
		JobFlow.awaitText(hall, "生字复习");
		assertFalse(JobFlow.visibleTexts(hall).contains("春晓教案"));
		JobFlow.click(hall, "btn_change");
		JobFlow.awaitText(hall, "春晓教案");

		JobFlow.click(hall, "widget_header_plus");
		// The search field is looked up by its id name after the header's plus button has opened
		// the search bar.
		android.widget.EditText field = (android.widget.EditText) JobFlow.view(hall, "search_src_text");
		JobFlow.type(field, "春晓");
		// Typing alone does not search. Firing IME_ACTION_SEARCH stands in for the keyboard's
		// search key, which starts the search screen.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Activity search = JobFlow.awaitNext();
		assertEquals(SearchActivity.class, search.getClass());
		assertTrue(JobFlow.awaitRequest("method=pan.children.search").endsWith("200"));
		JobFlow.awaitText(search, "春晓教案");
		JobFlow.awaitText(search, "春晓朗读示范");
		// The visible texts are joined with toString, so even a partial text that contains the
		// name would fail this check.
		assertFalse(JobFlow.visibleTexts(search).toString().contains("第三课生字卡片"));
	}

	/** The hall's 其他 card lists the resource files; a folder tapped there shows its own files. */
	@Test
	public void restResourceFolderOpens() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity hall = JobFlow.openApp(main, "ff918df1ad8441a9b9ff3c7021e7e40d", "云盘");
		JobFlow.awaitText(hall, "春晓教案");
		JobFlow.click(hall, "btn_change");
		JobFlow.awaitText(hall, "公开课听课记录");
		// The card is found by its label and opens the screen that lists the remaining resources.
		JobFlow.clickText(hall, "其他");
		Activity rest = JobFlow.awaitNext();
		assertEquals(com.iflytek.clouddisk.activity.RestResourceActivity.class, rest.getClass());
		JobFlow.awaitText(rest, "教研资料");
		// Before the folder is opened, only its own name is listed and none of its contents.
		assertFalse(JobFlow.visibleTexts(rest).contains("公开课听课记录"));
		// Opening the folder fetches its children by folderId, f501 in the seed, and the next line
		// checks that this request succeeded.
		JobFlow.clickRow(rest, "file_list", "教研资料");
		assertTrue(JobFlow.awaitRequest("folderId=f501").endsWith("200"));
		JobFlow.awaitText(rest, "公开课听课记录");
	}

	/**
	 * Lesson-prep files list the teacher's own files; a file's detail shows its name and size, previews,
	 * and deletes it.
	 */
	@Test
	public void lessonPrepFilesAreListed() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity beike = JobFlow.openApp(main, "822450803b5d4409a6330b2a188a71f7", "备课");
		assertEquals(CloudDiskBeikeActivity.class, beike.getClass());
		JobFlow.awaitText(beike, "春晓教案");
		JobFlow.awaitText(beike, "第三课生字卡片");

		cn.com.belterix.clover.JobFlow.clickRow(beike, "list", "第三课生字卡片");
		final Activity detail = JobFlow.awaitNext();
		assertEquals(CloudDiskBeikeDetailActivity.class, detail.getClass());
		// await polls the callable until it returns true. The title is filled in only after the
		// detail has loaded, so a plain assertion could run too early.
		JobFlow.await("the file's detail", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "第三课生字卡片".equals(((android.widget.TextView) JobFlow.view(detail, "title_txt")).getText().toString());
			}
		});
		assertTrue(JobFlow.visibleTexts(detail).contains("文件大小：1.00MB"));
		JobFlow.click(detail, "ll_preview");
		assertTrue(JobFlow.awaitRequest("method=pan.file.preview.get").endsWith("200"));
		// The web view becomes visible only once the preview request has been answered.
		JobFlow.await("the preview", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.view(detail, "webview_box").isShown();
			}
		});

		// Deleting goes through the detail's "more" popup, then the confirm dialog. The detail
		// finishing is the sign that the delete succeeded.
		JobFlow.click(detail, "more");
		cn.com.belterix.clover.JobFlow.clickPopupRow("删除");
		cn.com.belterix.clover.JobFlow.clickDialog("确定");
		assertTrue(JobFlow.awaitRequest("method=pan.file.delete").endsWith("200"));
		JobFlow.await("the detail to close", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
	}

	/** Micro-lessons list only the teacher's own micro-lessons; one opens with its detail in the player. */
	@Test
	public void microLessonsAreListed() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity weike = JobFlow.openApp(main, "648abbcc946d48e391722fae29d064fb", "班级微课");
		assertEquals(CloudDiskWeikeActivity.class, weike.getClass());
		JobFlow.awaitText(weike, "春晓朗读示范");
		// The seed also holds another teacher's micro-lesson. Its absence shows that the list is
		// limited to the logged-in teacher.
		assertFalse(JobFlow.visibleTexts(weike).toString().contains("两位数加法"));

		cn.com.belterix.clover.JobFlow.clickRow(weike, "cloud_weike_list", "春晓朗读示范");
		final Activity play = JobFlow.awaitNext();
		assertEquals(com.iflytek.eclass.views.CloudWeikePlayView.class, play.getClass());
		assertTrue(JobFlow.awaitRequest("method=weike.file.get").endsWith("200"));
		JobFlow.await("the micro-lesson's detail", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "春晓朗读示范".equals(((android.widget.TextView) JobFlow.view(play, "weike_title")).getText().toString());
			}
		});
		JobFlow.awaitText(play, "文件大小：5.00MB");
		JobFlow.awaitText(play, "2026-12-12");
		// getTextOfLatestToast returns null when no toast has been shown, so this check passes
		// either when there is no toast at all or when the latest toast is not the failure text.
		assertFalse("请求失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	/** Class records list the recorded lessons with their classes; a lesson opens its timeline of events and statistics. */
	@Test
	public void classRecordsAreListed() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity records = JobFlow.openApp(main, "a3612e7a637740e4b4561bc43fd21cdc", "班级档案");
		assertEquals(CloudDiskClassRecordActivity.class, records.getClass());
		JobFlow.awaitText(records, "古诗《春晓》");
		JobFlow.awaitText(records, "三年级(1)班");

		cn.com.belterix.clover.JobFlow.clickRow(records, "list", "古诗《春晓》");
		Activity timeline = JobFlow.awaitNext();
		assertEquals(com.iflytek.eclass.views.ClassRecordTimelineView.class, timeline.getClass());
		// The timeline's events and statistics come from this incident request. The texts below
		// are what the seed returns for this record.
		assertTrue(JobFlow.awaitRequest("method=ktsl.incident.info").endsWith("200"));
		JobFlow.awaitText(timeline, "播放春晓朗读示范");
		JobFlow.awaitText(timeline, "提问：春眠不觉晓的下一句");
		JobFlow.awaitText(timeline, "09:40");
		// 下课：统计表里的记录数
		JobFlow.awaitText(timeline, "12");
	}

	/**
	 * The online disk lists all of the teacher's files; a file is shared (转发) to a colleague picked from
	 * the school's teachers; the colleague, logged in, finds it among her received files, with its receivers, and
	 * deletes received files from the file's screen: they leave her list. The rows show no menu
	 * (IflytekOnlineDiskFileAdapter hides it): the file's screen's "more" holds 转发, 查看详情 and 删除.
	 */
	@Test
	public void onlineDiskListsAllFiles() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity disk = JobFlow.openApp(main, "e696e65d96934d3aa76d4d918dd4ef41", "个人网盘", "web");
		assertEquals(IflytekOnlineDiskActivity.class, disk.getClass());
		JobFlow.click(disk, "ll_all_file");
		Activity files = JobFlow.followNext();
		assertEquals(IflytekOnlineDiskFileListActivity.class, files.getClass());
		JobFlow.awaitText(files, "春晓教案");
		JobFlow.awaitText(files, "春晓朗读示范");
		assertTrue(JobFlow.awaitRequest("method=pan.children.directly").endsWith("200"));

		// The size cell is read from the row that shows the file. 204800 bytes / 1024 = 200 KB,
		// which is shown with two decimals as 200.00KB.
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) JobFlow.view(files, "file_list");
		// 行上是文件的大小（204800 字节）
		assertEquals("200.00KB", ((android.widget.TextView) JobFlow.view(JobFlow.rowView(list, "春晓教案"), "tv_file_size"))
				.getText().toString());
		JobFlow.clickRow(list, "春晓教案");
		// awaitStarted waits for an activity of the given class and returns it.
		Activity mine = JobFlow.awaitStarted(com.iflytek.iflytekonlinedisk.IflytekOnlineDiskDetailActivity.class);
		JobFlow.click(mine, "more");
		JobFlow.clickPopupRow("转发");
		// The intent is captured before the picker starts, so that the picker's result can later
		// be handed back to the file's screen.
		Intent pickerIntent = JobFlow.nextIntent();
		Activity picker = JobFlow.awaitStarted(com.iflytek.iflytekonlinedisk.IflytekOnlineDiskShareActivity.class);
		assertTrue(JobFlow.awaitRequest("/common/getDepartmentAndTeacher.do").endsWith("200"));
		android.support.v7.widget.RecyclerView tree = (android.support.v7.widget.RecyclerView) JobFlow.view(picker,
				"container");
		// Tapping the group row expands it. Its members appear below it, hence the scroll that
		// follows.
		JobFlow.clickRecyclerRow(tree, "数学组");
		// 展开的组员在下面：往下滑
		tree.scrollToPosition(tree.getAdapter().getItemCount() - 1);
		JobFlow.awaitText(picker, "李老师");
		// 勾选数学组（组里的老师随之选中），确定
		for (int i = 0; i < tree.getChildCount(); i++) {
			// Only laid-out child views are searched, so the group row must be on screen after the
			// scroll.
			if (JobFlow.find(tree.getChildAt(i), "数学组") != null) {
				// Ticking the group's checkbox selects all of its members, which includes the
				// colleague the share must reach.
				JobFlow.click(JobFlow.view(tree.getChildAt(i), "cb_all_selected"));
				// 点一次：点后各行重绘，组行可能又排在后面
				break;
			}
		}
		JobFlow.click(picker, "widget_header_tweet_text_operate");
		// Confirming finishes the picker at once, which is what makes its result code and intent
		// readable here.
		assertTrue(picker.isFinishing());
		// The file's screen gets the picker's result only through this call. Without it, the share
		// request below would never be sent.
		org.robolectric.Shadows.shadowOf(mine).receiveResult(pickerIntent,
				org.robolectric.Shadows.shadowOf(picker).getResultCode(),
				org.robolectric.Shadows.shadowOf(picker).getResultIntent());
		// Runs the pending main-looper work so that the dialog opened by the delivered result is
		// showing.
		JobFlow.idle();
		JobFlow.answerDialog("请参考", "dialog_button_positive");
		String share = JobFlow.awaitRequest("method=pan.file.share");
		// The request line is also the assertion message, so a failure prints it. circleIds must
		// carry the picked colleague's open id.
		assertTrue(share, share.contains("circleIds=open-1002") && share.endsWith("200"));
		JobFlow.await("the share notice", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "分享成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});

		// 张老师退出登录，李老师登录：我接收的文件里有张老师分享的文件，详情里是它的接收人
		JobFlow.openTab(main, 4);
		// Logging out goes through the me tab's settings screen. The login screen must come back
		// before the second account can log in.
		JobFlow.click(main.findViewById(cn.com.belterix.clover.R.id.me_settiing));
		JobFlow.click(JobFlow.followNext().findViewById(cn.com.belterix.clover.R.id.view_settings_offline));
		assertEquals(cn.com.belterix.account.LoginView.class, JobFlow.awaitNext().getClass());
		Activity colleague = JobFlow.login("lils", "Clover#1002");
		Activity herDisk = JobFlow.openApp(colleague, "e696e65d96934d3aa76d4d918dd4ef41", "个人网盘", "web");
		JobFlow.click(herDisk, "ll_receive_file");
		Activity received = JobFlow.followNext();
		JobFlow.awaitText(received, "春晓教案");
		assertTrue(JobFlow.awaitRequest("method=pan.file.receive.list").endsWith("200"));
		android.widget.AdapterView<?> receivedList = (android.widget.AdapterView<?>) JobFlow.view(received, "file_list");
		JobFlow.clickRow(receivedList, "春晓教案");
		// Captured before the file's screen starts, so that its result can be delivered to the
		// received list after the delete.
		Intent firstIntent = JobFlow.nextIntent();
		final Activity first = JobFlow.awaitStarted(com.iflytek.iflytekonlinedisk.IflytekOnlineDiskDetailActivity.class);
		JobFlow.click(first, "more");
		JobFlow.clickPopupRow("查看详情");
		Activity detail = JobFlow.awaitStarted(com.iflytek.iflytekonlinedisk.IflytekOnlineDiskReceiveDetailActivity.class);
		JobFlow.awaitText(detail, "李老师");
		// 接收人对照她的通讯录，头像按接收人的 openId 取
		assertTrue(JobFlow.awaitRequest("/common/getAddresslist.do").endsWith("200"));
		assertTrue(JobFlow.awaitRequest("/open/userAvatar.do?userId=open-1002").endsWith("200"));

		// 她删掉收到的文件，都从文件页的“更多”：春晓教案，第三课生字卡片（张老师也分享给了宋老师）
		JobFlow.returnTo(first);
		JobFlow.click(first, "more");
		JobFlow.clickPopupRow("删除");
		JobFlow.answerDialog(null, "dialog_button_positive");
		assertTrue(JobFlow.awaitRequest("method=pan.file.receive.delete").endsWith("200"));
		JobFlow.await("the file screen closes", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return first.isFinishing();
			}
		});
		// The received list drops the row only after it gets the file screen's result. The
		// awaitText with false then waits for the name to disappear.
		org.robolectric.Shadows.shadowOf(received).receiveResult(firstIntent,
				org.robolectric.Shadows.shadowOf(first).getResultCode(), org.robolectric.Shadows.shadowOf(first).getResultIntent());
		JobFlow.awaitText(receivedList, "春晓教案", false);
		// The second received file is deleted by the same steps. Each deletion needs its own
		// captured intent and delivered result.
		JobFlow.clickRow(receivedList, "第三课生字卡片");
		Intent fileIntent = JobFlow.nextIntent();
		final Activity file = JobFlow.awaitStarted(com.iflytek.iflytekonlinedisk.IflytekOnlineDiskDetailActivity.class);
		JobFlow.click(file, "more");
		JobFlow.clickPopupRow("删除");
		JobFlow.answerDialog(null, "dialog_button_positive");
		JobFlow.await("the file screen closes", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return file.isFinishing();
			}
		});
		org.robolectric.Shadows.shadowOf(received).receiveResult(fileIntent,
				org.robolectric.Shadows.shadowOf(file).getResultCode(), org.robolectric.Shadows.shadowOf(file).getResultIntent());
		JobFlow.awaitText(receivedList, "第三课生字卡片", false);
		// 再打开收到的文件：两个都不在了
		received.finish();
		JobFlow.returnTo(herDisk);
		JobFlow.click(herDisk, "ll_receive_file");
		final Activity again = JobFlow.followNext();
		JobFlow.await("her received files, none left", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With nothing received, the screen hides the list view altogether, so GONE is the
				// sign of an empty result.
				return JobFlow.view(again, "file_list").getVisibility() == android.view.View.GONE;
			}
		});
	}

	/** The teacher shares a class record to her classes' feed; the post then is in the class feed. */
	@Test
	public void classRecordIsSharedToTheFeed() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity records = JobFlow.openApp(main, "a3612e7a637740e4b4561bc43fd21cdc", "班级档案");
		// A different seeded record from the one in classRecordsAreListed.
		JobFlow.awaitText(records, "生字复习");
		cn.com.belterix.clover.JobFlow.clickRow(records, "list", "生字复习");
		Activity timeline = JobFlow.awaitNext();
		assertEquals(com.iflytek.eclass.views.ClassRecordTimelineView.class, timeline.getClass());
		JobFlow.click(timeline, "more");
		cn.com.belterix.clover.JobFlow.clickPopupRow("分享");
		final Activity screen = JobFlow.awaitNext();
		assertEquals(StandardShareToTrendsActivity.class, screen.getClass());
		JobFlow.type(screen, "post_description", "请同学们复习生字");
		JobFlow.click(screen, "sure");
		// Kept in a variable so that the assertion message shows the full request line if the
		// status is wrong.
		String request = JobFlow.awaitRequest("method=jx.feed.add.ex");
		assertTrue(request, request.endsWith("200"));
		JobFlow.await("the share screen to close", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// The expected toast is read from the app's own string resource, so this check follows
		// whatever that resource holds.
		assertEquals(screen.getString(cn.com.belterix.clover.R.string.wrong_question_share_success),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
