package cn.com.belterix.tweet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.service.UploadService;
import cn.com.belterix.clover.utils.upload.UploadTweetManager;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.tweet.entity.TweetItem;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class post jobs, against the backend stand-in and its seed-tweet.json
 * (post 901 by 李老师, 902 by 张老师).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TweetJobsTest {

	private static final String POST_901 = "今天数学课上同学们用七巧板拼出了很多图形。";
	private static final String POST_902 = "班级图书角新到了一批绘本，欢迎借阅。";

	/** Each job starts from the seed's posts. */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	/**
	 * The post list, built on the main screen as RecentMessageFragment.jumpToTweet builds it: this build's message
	 * tab lists no class-post row (XmppDbTool.selectConversations, as the first commit has it), so no path opens it.
	 */
	private static TweetView openPosts(Activity main) throws Exception {
		JobFlow.openTab(main, 0);
		boolean refresh = AppContext.getInstance().getSettingManager().forceRefreshTweet;
		if (XmppMsgController.tweetCounter.get() > 0) {
			XmppMsgController.Factory.create(0).reset(SysType.NEW_FEED);
			refresh = true;
		}
		final TweetView posts = new TweetView();
		posts.setForceRefresh(refresh);
		UIhelper.addFragmentToStack((FragmentActivity) main, posts);
		JobFlow.idle();
		JobFlow.await("the post list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return posts.getView() != null;
			}
		});
		return posts;
	}

	/**
	 * Back from the post list to the message tab: its 返回 (JXTMain.onBackPressed asks only the eclass fragments and
	 * leaves the post list on screen).
	 */
	private static void back(final TweetView posts) throws Exception {
		JobFlow.click(posts.getView().findViewById(R.id.header_back));
		JobFlow.await("the post list to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return posts.getView() == null;
			}
		});
	}

	/** Waits until the post list shows the texts (the message tab's row may show a post's text too). */
	private static void awaitShown(final TweetView posts, final String... texts) throws Exception {
		JobFlow.await("the posts " + java.util.Arrays.toString(texts), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.texts(posts.getView(), true).containsAll(java.util.Arrays.asList(texts));
			}
		});
	}

	private static View row(TweetView posts, String text) {
		ListView list = (ListView) posts.getView().findViewById(R.id.view_tweets_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (JobFlow.texts(list.getChildAt(i), false).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no post row shows " + text);
	}

	/** The teacher reads the class posts and likes one; the like goes to the server and shows. */
	@Test
	public void readPostsAndLike() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
		final TweetView posts = openPosts(main);
		awaitShown(posts, POST_901, POST_902);

		JobFlow.click(row(posts, POST_901).findViewById(R.id.item_tweet_praise_lay));
		JobFlow.await("the like to show", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(((TextView) row(posts, POST_901).findViewById(R.id.item_tweet_praise)).getText()
						.toString());
			}
		});
		assertEquals(1, JobFlow.requests("/user/1001/essay/901/praise -> 200").size());
	}

	/** The teacher comments on a class post; the comment is kept by the server and shows under the post. */
	@Test
	public void commentOnPost() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
		final TweetView posts = openPosts(main);
		awaitShown(posts, POST_901);

		JobFlow.click(row(posts, POST_901).findViewById(R.id.item_tweet_comment_layout));
		Activity input = JobFlow.awaitActivity(ViewSoftInput.class);
		final String comment = "七巧板的作品可以贴到教室后墙上。";
		JobFlow.type(input, R.id.widget_chat_input_msg_box, comment);
		JobFlow.click(input.findViewById(R.id.widget_chat_input_send_msg));
		JobFlow.await("the comment under the post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.texts(row(posts, POST_901), false).toString().contains(comment);
			}
		});
		assertEquals(1, JobFlow.requests("POST", "/user/1001/901/feedcomment -> 200").size());

		// the post list, opened again, shows the comment the server kept
		back(posts);
		final TweetView again = openPosts(main);
		JobFlow.await("the kept comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.getView() != null && JobFlow.texts(again.getView(), true).toString().contains(comment);
			}
		});
	}

	/**
	 * 李老师 likes and comments on 张老师's post 902, as her app sends it; 张老师's "related to me" row of the
	 * post list lists both.
	 */
	@Test
	public void relatedToMeListsOthersCommentsAndLikes() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
		String lexin = "https://api.example/services/lexin";
		String comment = "绘本我借两本给班上的孩子读。";
		JobFlow.requestAsOtherUser("GET", lexin + "/user/1002/essay/902/praise", null);
		JobFlow.requestAsOtherUser("POST", lexin + "/user/1002/902/feedcomment",
				"msg=" + java.net.URLEncoder.encode(comment, "UTF-8"));
		TweetView posts = openPosts(main);
		awaitShown(posts, POST_902);

		View header = null;
		ListView list = (ListView) posts.getView().findViewById(R.id.view_tweets_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (JobFlow.texts(list.getChildAt(i), true).contains(main.getString(R.string.view_settings_related_me))) {
				header = list.getChildAt(i);
			}
		}
		JobFlow.click(header);
		Activity related = JobFlow.awaitActivity(cn.com.belterix.clover.view.RelatedMeActivity.class);
		JobFlow.awaitTexts(related, "李老师", comment, related.getString(R.string.view_settings_praise_me));
	}

	/**
	 * The teacher posts a mood from the post list's plus menu (心情, the third emotion); the upload service
	 * publishes it with no error and the post takes the id the server answered; the post list, opened again, shows
	 * it under that id, with its emotion.
	 */
	@Test
	public void postMood() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
		TweetView posts = openPosts(main);
		awaitShown(posts, POST_901);

		JobFlow.click(posts.getView().findViewById(R.id.header_plus));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.clickPosition(JobFlow.listIn(menu.getContentView()), 1);
		Activity pub = JobFlow.awaitActivity(NotePubView.class);
		JobFlow.clickPosition((android.widget.AdapterView<?>) pub.findViewById(R.id.view_note_emotion_pictures), 2);
		final String mood = ((TextView) pub.findViewById(R.id.view_note_publish_words)).getText().toString();
		assertEquals(pub.getResources().getStringArray(R.array.emotions_teacher)[2], mood);
		JobFlow.click(pub.findViewById(R.id.widget_header_tweet_text_operate));
		// the upload manager hands the post to UploadService
		Intent upload = nextUpload("the mood goes to the upload service");
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		JobFlow.await("the mood to be published", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/postMessage/essay/1001/publish -> 200").isEmpty();
			}
		});
		final UploadTweetManager uploads = AppContext.getInstance().getUploadManager();
		JobFlow.await("the upload to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return uploads.getQueuedUploadJobs().isEmpty();
			}
		});
		assertTrue("no failed upload", uploads.getUploadFailedJobs().isEmpty());
		String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		assertFalse("no error toast: " + toast, toast != null && (toast.contains("For input string")
				|| toast.equals(pub.getString(R.string.view_emotion_tweet_publish_failer))
				|| toast.equals(pub.getString(R.string.send_tweet_failed))));

		back(posts);
		TweetView again = openPosts(main);
		awaitShown(again, mood);
		// the list shows each post once; the mood's row is the post the server stored: its id, its emotion
		java.util.List<String> ids = new java.util.ArrayList<String>();
		int shown = 0;
		for (TweetItem item : AppContext.getInstance().getTweetItems()) {
			assertFalse("post " + item.getId() + " shown twice", ids.contains(item.getId()));
			ids.add(item.getId());
			if (mood.equals(item.getWords())) {
				assertTrue("the server's id: " + item.getId(), item.getId().matches("\\d+"));
				assertEquals(53, item.getEmotionId());
				shown++;
			}
		}
		assertEquals(1, shown);
		assertTrue(ids.containsAll(java.util.Arrays.asList("901", "902")));
	}

	/** The next start of UploadService the program asked for. */
	private static Intent nextUpload(String what) {
		Intent upload;
		do {
			upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (upload != null && (upload.getComponent() == null
				|| !UploadService.class.getName().equals(upload.getComponent().getClassName())));
		assertNotNull(what, upload);
		return upload;
	}

	/** Writes the essay on the publish screen and sends it; returns the upload service start it made. */
	private static Intent publish(Activity pub, String essay) {
		JobFlow.type(pub, R.id.view_note_publish_words, essay);
		JobFlow.click(pub.findViewById(R.id.widget_header_tweet_text_operate));
		return nextUpload("the post goes to the upload service");
	}

	/**
	 * Clover flavour: the student writes an essay from the message tab's "+" menu while the server
	 * cannot be reached; the post waits in the me tab's draft box, and sent from there it is published.
	 */
	@Test
	public void failedEssayWaitsInDraftsAndIsSentFromThere() throws Exception {
		Activity main = JobFlow.loginToMain("sunxl", "Clover#1011");
		JobFlow.openTab(main, 0);
		JobFlow.plusMenu(main, main.getString(R.string.essay_count_pref));
		Activity pub = JobFlow.awaitActivity(NotePubView.class);
		String essay = "今天我给向日葵浇了水。";
		Intent upload = publish(pub, essay);
		StandIn.stop();
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		JobFlow.settle(1500);
		StandIn.start();

		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.view_settings_draft_box));
		final Activity drafts = JobFlow.awaitActivity(ViewDraftBox.class);
		JobFlow.awaitTexts(drafts, essay);
		JobFlow.click(JobFlow.rowOf(drafts, essay).findViewById(R.id.view_draft_send_btn));
		Intent resend = nextUpload("the draft goes to the upload service");
		Robolectric.buildService(UploadService.class, resend).create().startCommand(0, 2);
		JobFlow.await("the draft to be published", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/postMessage/essay/1011/publish -> 200").isEmpty();
			}
		});
	}

	/**
	 * Clover flavour: the student opens her person space from the me tab, which lists her posts under
	 * its cover, and changes its cover to a built-in picture.
	 */
	@Test
	public void personSpaceAndCover() throws Exception {
		Activity main = JobFlow.loginToMain("sunxl", "Clover#1011");
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.clover_me_person_space));
		Activity space = JobFlow.awaitActivity(UserCenterRoom.class);
		JobFlow.awaitTexts(space, "我们班的小菜园里种下了向日葵。");
		JobFlow.await("the space's cover", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("GET", "/space/1011/frontcover -> 200").isEmpty();
			}
		});

		JobFlow.click(((cn.com.belterix.clover.widget.FleafUserList) space.findViewById(R.id.list_view)).getVgView());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.click(popup.getContentView().findViewById(R.id.dialog_title));
		Activity covers = JobFlow.awaitActivity(ChangeBackgroudActivity.class);
		android.widget.GridView grid = (android.widget.GridView) covers.findViewById(R.id.widget_class_pics_album_gridview);
		JobFlow.clickPosition(grid, 0);
		final Activity preview = JobFlow.awaitActivity(PreviewActivity.class);
		JobFlow.click(preview.findViewById(R.id.dialog_button_positive));
		JobFlow.await("the cover change", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return preview.isFinishing();
			}
		});
		assertEquals(preview.getString(R.string.preview_success_chage), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, JobFlow.requests("POST", "/user/1011/cover/upload -> 200").size());
	}
}
