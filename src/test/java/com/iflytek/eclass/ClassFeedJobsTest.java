package com.iflytek.eclass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.eclass.api.asyncupload.AsyncUploadService;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.eclass.views.BanSpeechActivity;
import com.iflytek.eclass.views.HomepageSendShareActivity;
import com.iflytek.eclass.views.RecipentActivity;
import com.iflytek.eclass.views.TrendsFilteredByTagActivity;
import com.iflytek.eclass.views.UpLoadTaskListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import cn.com.belterix.clover.JobFlow;

/**
 * Classroom feed jobs (the classroom tab of the main screen), logged in as the seed teacher
 * (classes 3001 and 3002) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ClassFeedJobsTest {

	private static final String FEED_BOTH = "本周五下午三点召开家长会，请各位家长准时到校。";
	private static final String FEED_3001 = "今天的语文课学习了《秋天的雨》，请同学们回家朗读课文三遍。";
	private static final String FEED_3002 = "数学练习册第 12 页明天交。";

	/** Each job starts from the seed (no likes, favourites or bans). */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	private static Activity classroomTab() throws Exception {
		Activity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		JobFlow.openTab(main, 1);
		JobFlow.awaitTexts(main, FEED_BOTH, FEED_3002);
		return main;
	}

	/** The row view of the feed list that shows the text. */
	private static View feedRow(Activity main, String content) {
		return feedRow(main, R.id.trends_listview_all, content);
	}

	/** The row view of the screen's feed list (by id) that shows the text. */
	private static View feedRow(Activity main, int listId, String content) {
		ListView list = (ListView) main.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (JobFlow.texts(row, false).contains(content)) {
				return row;
			}
		}
		throw new AssertionError("no feed row shows " + content);
	}

	private static PopupWindow latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("a popup is shown", popup != null && popup.isShowing());
		return popup;
	}

	/** The feed of all the teacher's classes, then filtered to one class from the title. */
	@Test
	public void browseFeedAndFilterByClass() throws Exception {
		final Activity main = classroomTab();

		JobFlow.click(main.findViewById(R.id.group_title_teacher));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()), "三年级(2)班");
		JobFlow.await("only class 3002's feed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(main);
				return texts.contains(FEED_3002) && texts.contains(FEED_BOTH) && !texts.contains(FEED_3001);
			}
		});
		assertFalse(JobFlow.requests("method=jx.feed.list.temp", "classIds=3002").isEmpty());
	}

	/**
	 * In the classroom filtered to class 3002 the teacher taps a feed's label: that class's feed with the label
	 * shows. She turns the phone and back, then taps another label on a feed there: its feed still keeps to
	 * class 3002.
	 */
	@Test
	public void labelFeedKeepsItsClassAfterTurning() throws Exception {
		final Activity main = classroomTab();
		JobFlow.click(main.findViewById(R.id.group_title_teacher));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()), "三年级(2)班");
		JobFlow.await("only class 3002's feed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(main);
				return texts.contains(FEED_3002) && !texts.contains(FEED_3001);
			}
		});
		JobFlow.click(JobFlow.withText(feedRow(main, FEED_3002), "家校沟通"));
		Activity labelled = JobFlow.awaitActivity(TrendsFilteredByTagActivity.class);
		JobFlow.awaitTexts(labelled, FEED_BOTH, FEED_3002);

		final Activity turned = JobFlow.turn(JobFlow.turn(labelled));
		JobFlow.awaitTexts(turned, FEED_3002);
		JobFlow.click(JobFlow.withText(feedRow(turned, FEED_3002), "课后练习"));
		JobFlow.await("class 3002's feed with the label 课后练习", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(turned);
				return texts.contains(FEED_3002) && !texts.contains(FEED_BOTH) && !texts.contains(FEED_3001);
			}
		});
	}

	/** A like on a feed goes to the server and shows on the feed. */
	@Test
	public void likeFeed() throws Exception {
		final Activity main = classroomTab();
		JobFlow.click(feedRow(main, FEED_3002).findViewById(R.id.talk_praise_layout));
		JobFlow.await("the like to reach the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("method=jx.feed.operate", "feedId=503", "operation=like", "isDelete=false",
						" -> 200").isEmpty();
			}
		});
		View row = feedRow(main, FEED_3002);
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.talk_praise_tv)).getText().toString());
		assertTrue(JobFlow.texts(row, false).contains("张老师"));
	}

	/**
	 * The teacher opens her own feed from the classroom, comments on it (the comment shows under it and is
	 * kept by the server), then deletes it from the detail's menu; the classroom no longer lists it.
	 */
	@Test
	public void commentAndDeleteOwnFeed() throws Exception {
		final Activity main = classroomTab();
		JobFlow.click(feedRow(main, FEED_3001).findViewById(R.id.feed_layout));
		final Activity detail = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedDetailView.class);
		JobFlow.awaitTexts(detail, FEED_3001);
		// the praise, comment and collect bar shows once the feed's detail has come
		JobFlow.await("the feed's actions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.talk_comment_layout).isShown();
			}
		});
		JobFlow.click(detail.findViewById(R.id.talk_comment_layout));
		JobFlow.await("the comment box", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.etComment).isShown();
			}
		});
		String comment = "请大家把朗读录音发到班级群里。";
		JobFlow.type(detail, R.id.etComment, comment);
		JobFlow.click(detail.findViewById(R.id.send_comment_btn));
		JobFlow.awaitTexts(detail, comment);
		assertFalse(JobFlow.requests("method=jx.asynchronization.feed.comment", " -> 200").isEmpty());
		// opened again, the feed shows the comment the server kept
		detail.finish();
		JobFlow.click(feedRow(main, FEED_3001).findViewById(R.id.feed_layout));
		final Activity again = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedDetailView.class);
		JobFlow.awaitTexts(again, FEED_3001, comment);

		JobFlow.click(again.findViewById(R.id.handle));
		clickDialogText(again.getString(R.string.delete));
		clickDialogText(again.getString(R.string.sure));
		JobFlow.await("the feed to leave the classroom", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.isFinishing() && !JobFlow.visibleTexts(main).contains(FEED_3001)
						&& JobFlow.visibleTexts(main).contains(FEED_BOTH);
			}
		});
		assertFalse(JobFlow.requests("method=jx.feed.delete", "feedId=501", " -> 200").isEmpty());
	}

	/**
	 * 李老师 (class 3002) likes and comments on 张老师's feed to both classes, as her app sends it; 张老师's
	 * "comments and likes on me" on the me tab lists both.
	 */
	@Test
	public void commentsAndLikesOnMe() throws Exception {
		Activity main = classroomTab();
		String open = "https://open.edu-host.example/api?format=json";
		String comment = "家长会我也参加。";
		JobFlow.requestAsOtherUser("GET", open + "&method=jx.feed.operate&feedId=502&userId=1002&operation=like"
				+ "&isDelete=false", null);
		JobFlow.requestAsOtherUser("POST", open + "&method=jx.asynchronization.feed.comment", "userId=1002&feedId=502"
				+ "&attachInfo=%5B%5D&content=" + java.net.URLEncoder.encode(java.net.URLEncoder.encode(comment, "UTF-8"),
						"UTF-8"));

		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.reletve_me));
		Activity relative = JobFlow.awaitActivity(com.iflytek.eclass.views.RelativeActivity.class);
		JobFlow.awaitTexts(relative, "李老师", comment);
		ListView list = JobFlow.listIn(relative.findViewById(R.id.listview));
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (JobFlow.texts(list.getChildAt(i), true).contains("李老师")) {
				rows++;
			}
		}
		assertEquals("a comment row and a like row", 2, rows);
	}

	/** "my posts" on the me tab lists the teacher's own feeds, not those of others. */
	@Test
	public void myPostsListOwnFeeds() throws Exception {
		Activity main = classroomTab();
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_person_space));
		Activity posts = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedPublishedView.class);
		JobFlow.awaitTexts(posts, FEED_BOTH, FEED_3001);
		assertFalse(JobFlow.visibleTexts(posts).contains(FEED_3002));
	}

	/**
	 * In "my posts" the teacher opens her own feed and deletes it from the detail's menu; back on her posts
	 * the feed is gone and the count of her posts above the list is one less.
	 */
	@Test
	public void deletingOwnFeedLowersMyPostsCount() throws Exception {
		Activity main = classroomTab();
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_person_space));
		final Activity posts = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedPublishedView.class);
		JobFlow.awaitTexts(posts, FEED_BOTH, FEED_3001);
		final android.widget.TextView count = (android.widget.TextView) posts.findViewById(R.id.trend_num);
		final int before = Integer.parseInt(count.getText().toString());

		JobFlow.click(feedRow(posts, R.id.feed_published_list, FEED_3001).findViewById(R.id.feed_layout));
		final Activity detail = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedDetailView.class);
		JobFlow.awaitTexts(detail, FEED_3001);
		JobFlow.await("the feed's actions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.handle).isShown();
			}
		});
		JobFlow.click(detail.findViewById(R.id.handle));
		clickDialogText(detail.getString(R.string.delete));
		clickDialogText(detail.getString(R.string.sure));
		JobFlow.await("the feed to leave her posts and the count to go down", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing() && !JobFlow.visibleTexts(posts).contains(FEED_3001)
						&& String.valueOf(before - 1).equals(count.getText().toString());
			}
		});
	}

	/**
	 * On "my posts" the teacher comments twice on her own feed from the list; the count of her comments
	 * above the list goes up by two.
	 */
	@Test
	public void twoCommentsOnMyPostsCountTwice() throws Exception {
		Activity main = classroomTab();
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_person_space));
		final Activity posts = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedPublishedView.class);
		JobFlow.awaitTexts(posts, FEED_BOTH, FEED_3001);
		final android.widget.TextView commented = (android.widget.TextView) posts.findViewById(R.id.commented_num);
		final int before = Integer.parseInt(commented.getText().toString());

		for (String comment : new String[] { "课文已经读了三遍。", "明天再听写生字。" }) {
			JobFlow.click(feedRow(posts, R.id.feed_published_list, FEED_3001).findViewById(R.id.talk_comment_layout));
			JobFlow.await("the comment box", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return posts.findViewById(R.id.etComment).isShown();
				}
			});
			JobFlow.type(posts, R.id.etComment, comment);
			JobFlow.click(posts.findViewById(R.id.send_comment_btn));
			JobFlow.awaitTexts(posts, comment);
		}
		JobFlow.await("her comment count up by two", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(before + 2).equals(commented.getText().toString());
			}
		});
	}

	/** Taps the view of the latest dialog that shows the text (or the nearest clickable parent). */
	private static void clickDialogText(String text) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
		java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<View>();
		queue.add(dialog.getWindow().getDecorView());
		while (!queue.isEmpty()) {
			View v = queue.poll();
			if (v instanceof android.widget.TextView && v.isShown()
					&& text.equals(((android.widget.TextView) v).getText().toString())) {
				while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
					v = (View) v.getParent();
				}
				JobFlow.click(v);
				return;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					queue.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no dialog view shows " + text);
	}

	/** The teacher bans a student from the classroom menu; the ban is kept by the server. */
	@Test
	public void banStudentFromPosting() throws Exception {
		Activity main = classroomTab();
		Activity ban = openBanScreen(main);
		JobFlow.awaitTexts(ban, "王小明", "禁言");
		JobFlow.click(rowText(ban, "禁言"));
		JobFlow.await("the ban to reach the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("method=jx.blacklist.update.batch", "userIds=1004", "status=1", " -> 200")
						.isEmpty();
			}
		});
		ban.finish();

		Activity again = openBanScreen(main);
		JobFlow.awaitTexts(again, "王小明", "取消禁言");
	}

	/** A feed the teacher keeps as a favourite shows under "my favourites" on the me tab. */
	@Test
	public void favouritesListTheCollectedFeed() throws Exception {
		Activity main = classroomTab();
		JobFlow.click(feedRow(main, FEED_3001).findViewById(R.id.talk_collection_layout));
		JobFlow.await("the favourite to reach the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("method=jx.feed.operate", "feedId=501", "operation=collect", "isDelete=false",
						" -> 200").isEmpty();
			}
		});
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_collect));
		Activity favourites = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedCollectedView.class);
		JobFlow.awaitTexts(favourites, FEED_3001);
		List<String> shown = JobFlow.visibleTexts(favourites);
		assertFalse(shown.contains(FEED_3002));
		assertFalse(shown.contains(FEED_BOTH));
	}

	/**
	 * The teacher posts a share to class 3001 from the classroom's plus menu: she types the text, then adds a
	 * picture from the album (the album hands it to the open share screen, the text stays), picks the class as
	 * recipients and sends; the picture is uploaded, and the class's feed from the server shows the post with it.
	 */
	@Test
	public void postShare() throws Exception {
		final Activity main = classroomTab();
		JobFlow.phonePicture("clean.png");
		JobFlow.click(main.findViewById(R.id.message));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()), main.getString(R.string.menu_add_eassy));
		Activity share = JobFlow.awaitActivity(HomepageSendShareActivity.class);
		final String text = "今天大扫除，同学们把教室打扫得干干净净。";
		JobFlow.type(share, R.id.post_description, text);
		// the voice and video buttons open the recorder and the camera; she comes back without recording
		View bar = share.findViewById(R.id.bottom_commet);
		JobFlow.click(bar.findViewById(R.id.img_recorder));
		JobFlow.awaitIntent(com.iflytek.eclass.views.MediaRecordView.class);
		JobFlow.click(bar.findViewById(R.id.img_video));
		JobFlow.awaitIntent(com.iflytek.eclass.views.ShootingView.class);
		pickPicture(share);
		pickClass(share, "三年级(1)班");

		JobFlow.click(share.findViewById(R.id.sure));
		JobFlow.awaitRequest("method=jx.upload.beforeinfo");
		runUploadService();
		awaitUpload(" -> 200");
		awaitPostWithPicture(main, text);
	}

	/**
	 * The teacher takes the share's picture with the camera, from the album's first cell: when the camera comes
	 * back the album answers at once (the photo is looked for off the main thread) and hands the photo to the
	 * share screen; posted to class 3001, the class's feed shows the post with it.
	 */
	@Test
	public void postShareWithCameraPhoto() throws Exception {
		final Activity main = classroomTab();
		JobFlow.phonePicture("clean.png");
		JobFlow.click(main.findViewById(R.id.message));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()), main.getString(R.string.menu_add_eassy));
		Activity share = JobFlow.awaitActivity(HomepageSendShareActivity.class);
		final String text = "运动会入场式，三年级(1)班的合影。";
		JobFlow.type(share, R.id.post_description, text);
		JobFlow.click(share.findViewById(R.id.bottom_commet).findViewById(R.id.img_pic));
		Activity album = JobFlow.awaitActivity(AlbumView.class);
		final GridView grid = (GridView) album.findViewById(R.id.gridview);
		JobFlow.await("the album's camera cell", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.layout(grid);
				return grid.getChildCount() == 2;
			}
		});
		JobFlow.click(grid.getChildAt(0).findViewById(R.id.image));
		long back = System.currentTimeMillis();
		JobFlow.takePhoto(album);
		long held = System.currentTimeMillis() - back;
		assertTrue("the album held the main thread " + held + " ms after the camera came back", held < 500);
		JobFlow.deliverNewIntent(share, JobFlow.awaitIntent(HomepageSendShareActivity.class), album);
		pickClass(share, "三年级(1)班");

		JobFlow.click(share.findViewById(R.id.sure));
		JobFlow.awaitRequest("method=jx.upload.beforeinfo");
		runUploadService();
		awaitUpload(" -> 200");
		awaitPostWithPicture(main, text);
	}

	/**
	 * On the share screen: the picture button, the phone's picture ticked in the album, 完成; the album starts the
	 * share screen with CLEAR_TOP, and the system hands the open one the pictures.
	 */
	private static void pickPicture(Activity share) throws Exception {
		JobFlow.click(share.findViewById(R.id.bottom_commet).findViewById(R.id.img_pic));
		Activity album = JobFlow.awaitActivity(AlbumView.class);
		final GridView grid = (GridView) album.findViewById(R.id.gridview);
		JobFlow.await("the phone's picture in the album", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.layout(grid);
				return grid.getChildCount() == 2;
			}
		});
		JobFlow.click(grid.getChildAt(1).findViewById(R.id.select));
		assertTrue(grid.getChildAt(1).findViewById(R.id.mask).isShown());
		JobFlow.click(album.findViewById(R.id.finish));
		JobFlow.deliverNewIntent(share, JobFlow.awaitIntent(HomepageSendShareActivity.class), album);
	}

	/**
	 * The classroom filtered to class 3001 shows the post with its picture (the sender's own file while it is on the
	 * phone); opened, the post from the server shows the picture that the server serves.
	 */
	private static void awaitPostWithPicture(final Activity main, final String text) throws Exception {
		JobFlow.click(main.findViewById(R.id.group_title_teacher));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()), "三年级(1)班");
		JobFlow.await("the post with its picture in class 3001's feed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(main);
				return texts.contains(text) && !texts.contains(FEED_3002)
						&& feedRow(main, text).findViewById(R.id.talk_single_picture).isShown();
			}
		});
		JobFlow.click(feedRow(main, text).findViewById(R.id.feed_layout));
		final Activity detail = JobFlow.awaitActivity(com.iflytek.eclass.views.FeedDetailView.class);
		JobFlow.await("the post's picture from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.visibleTexts(detail).contains(text) && detail.findViewById(R.id.talk_single_picture).isShown()
						&& !JobFlow.requests("GET", "/attach/", "/thumb -> 200").isEmpty();
			}
		});
	}

	/** On the share screen: 接收人, the whole class ticked in the recipient picker, 确定. */
	private static void pickClass(Activity share, String className) throws Exception {
		JobFlow.click(share.findViewById(R.id.receiver_choose));
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult().intent;
		final Activity recipients = JobFlow.awaitActivity(RecipentActivity.class);
		JobFlow.awaitTexts(recipients, className);
		ExpandableListView classes = (ExpandableListView) recipients.findViewById(R.id.all_class_members);
		View classRow = null;
		for (int i = 0; i < classes.getChildCount(); i++) {
			if (JobFlow.texts(classes.getChildAt(i), false).contains(className)) {
				classRow = classes.getChildAt(i);
			}
		}
		// the picker shows the recipients picked last in this process (RecipentListModel) ticked already
		CheckBox wholeClass = (CheckBox) classRow.findViewById(R.id.selcet_all);
		if (!wholeClass.isChecked()) {
			JobFlow.check(wholeClass);
		}
		JobFlow.click(recipients.findViewById(R.id.recipient_ok));
		shadowOf(share).receiveResult(pick, shadowOf(recipients).getResultCode(), shadowOf(recipients).getResultIntent());
		JobFlow.idle();
	}

	/** Waits until the stand-in has answered an attachment upload with the status. */
	private static void awaitUpload(final String status) throws Exception {
		JobFlow.await("an upload" + status, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/attach/upload/", status).isEmpty();
			}
		});
	}

	/** Waits until the program asks the system to start the upload service, then runs it as the system does. */
	private static void runUploadService() throws Exception {
		// other services the program starts meanwhile are passed over
		final Intent[] upload = new Intent[1];
		JobFlow.await("the upload service start", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while (upload[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (AsyncUploadService.class.getName().equals(next.getComponent().getClassName())
							&& AsyncUploadService.getActionUpload().equals(next.getAction())) {
						upload[0] = next;
					}
				}
				return upload[0] != null;
			}
		});
		org.robolectric.Robolectric.buildService(AsyncUploadService.class, upload[0]).create().startCommand(0, 1);
		JobFlow.idle();
	}

	/**
	 * The teacher posts a share with a picture from the album (classroom "+" → 发随笔, the picture button,
	 * a picture ticked, 完成); its upload is refused once by the upload server, so the classroom shows the bar of
	 * failed uploads; the bar opens the upload queue, which lists the post as failed, and 重新上传 uploads it: the
	 * queue is empty again, and the class's feed shows the post with its picture.
	 */
	@Test
	public void failedPictureUploadIsRetriedFromTheQueue() throws Exception {
		final Activity main = classroomTab();
		JobFlow.phonePicture("clean.png");
		standin.OpenPlatformEndpoints.refuseNextUpload();
		JobFlow.click(main.findViewById(R.id.message));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()), main.getString(R.string.menu_add_eassy));
		Activity share = JobFlow.awaitActivity(HomepageSendShareActivity.class);

		pickPicture(share);
		final String text = "教室的新绿植，大家一起照顾它。";
		JobFlow.type(share, R.id.post_description, text);
		pickClass(share, "三年级(1)班");
		JobFlow.click(share.findViewById(R.id.sure));
		JobFlow.awaitRequest("method=jx.upload.beforeinfo");
		final Activity posted = share;
		JobFlow.await("the share screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return posted.isFinishing();
			}
		});
		JobFlow.returnTo(main);

		runUploadService();
		awaitUpload(" -> 503");
		JobFlow.await("the bar of failed uploads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.upload_info_layout).isShown();
			}
		});
		JobFlow.click(main.findViewById(R.id.upload_info_layout));
		Activity queue = JobFlow.awaitActivity(UpLoadTaskListActivity.class);
		JobFlow.awaitTexts(queue, "[动态] " + text, "上传失败");

		final ListView tasks = (ListView) queue.findViewById(R.id.listview);
		JobFlow.layout(tasks);
		JobFlow.click(JobFlow.withText(tasks.getChildAt(0), "重新上传"));
		JobFlow.awaitRequest("method=jx.attach.reupload");
		runUploadService();
		awaitUpload(" -> 200");
		JobFlow.await("the queue to empty", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks.getAdapter().getCount() == 0;
			}
		});
		queue.finish();
		JobFlow.returnTo(main);
		awaitPostWithPicture(main, text);
	}

	private static Activity openBanScreen(Activity main) throws Exception {
		JobFlow.click(main.findViewById(R.id.message));
		JobFlow.clickRow(JobFlow.listIn(latestPopup().getContentView()),
				main.getString(R.string.group_forbid_speech));
		return JobFlow.awaitActivity(BanSpeechActivity.class);
	}

	private static View rowText(Activity activity, String text) {
		ListView list = JobFlow.listIn(activity.findViewById(R.id.listview));
		for (int i = 0; i < list.getChildCount(); i++) {
			View tv = list.getChildAt(i).findViewById(R.id.right_tv_BanSpeech);
			if (tv != null && tv.isShown() && text.equals(((android.widget.TextView) tv).getText().toString())) {
				return tv;
			}
		}
		throw new AssertionError("no row button " + text);
	}
}
