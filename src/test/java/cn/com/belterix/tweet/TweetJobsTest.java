package cn.com.belterix.tweet;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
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

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.service.UploadService;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class post jobs (jobs.md §2 F, posts), against the backend stand-in and its seed-tweet.json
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
	public void stopStandIn() {
		StandIn.stop();
	}

	/** The post list as RecentMessageFragment.jumpToTweet opens it from the message tab's post row. */
	private static TweetView openPosts(Activity main) throws Exception {
		TweetView posts = new TweetView();
		posts.setForceRefresh(true);
		UIhelper.addFragmentToStack((FragmentActivity) main, posts);
		JobFlow.idle();
		return posts;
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

	/** Job 51: the teacher reads the class posts and likes one; the like goes to the server and shows. */
	@Test
	public void job51_readPostsAndLike() throws Exception {
		Activity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		final TweetView posts = openPosts(main);
		JobFlow.awaitTexts(main, POST_901, POST_902);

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

	/**
	 * Job 52: the teacher writes an essay from the post list's plus menu; the upload service publishes it
	 * and the post list, opened again, shows it.
	 */
	@Test
	public void job52_postEssay() throws Exception {
		Activity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		TweetView posts = openPosts(main);
		JobFlow.awaitTexts(main, POST_901);

		JobFlow.click(posts.getView().findViewById(R.id.header_plus));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.clickPosition(JobFlow.listIn(menu.getContentView()), 0);
		Activity pub = JobFlow.awaitActivity(NotePubView.class);
		String essay = "春天来了，我们去公园找春天。";
		JobFlow.type(pub, R.id.view_note_publish_words, essay);
		JobFlow.click(pub.findViewById(R.id.widget_header_tweet_text_operate));

		// the upload manager hands the post to UploadService
		Intent upload;
		do {
			upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (upload != null && (upload.getComponent() == null
				|| !UploadService.class.getName().equals(upload.getComponent().getClassName())));
		assertNotNull("the post goes to the upload service", upload);
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		JobFlow.await("the essay to be published", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/postMessage/essay/1001/publish -> 200").isEmpty();
			}
		});

		openPosts(main);
		JobFlow.awaitTexts(main, essay);
	}
}
