package cn.com.belterix.notice;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;

import com.iflytek.eclass.JobFlow;
import com.widget.VoteView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import standin.StandIn;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class notice jobs (jobs.md §2 F, notices), against the backend stand-in and its seed-notice.json
 * (notice 801 for class 3001, receipt requested).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NoticeJobsTest {

	/** Each job starts from the seed (nothing read or confirmed). */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * Job 56: the parent opens the class notices from the message tab's notice row (as
	 * RecentMessageFragment.jumpToNotice does), reads the notice and confirms receipt.
	 */
	@Test
	public void job56_readNoticeAndConfirmReceipt() throws Exception {
		Activity main = JobFlow.loginToMain("wangmama", "Clover#1003");
		final Activity detail = openNotice(main);
		JobFlow.awaitTexts(detail, "下周三全班去植物园春游，请家长确认孩子参加。", detail.getString(R.string.notice_send_receipt));

		final Button receipt = findButton(detail, detail.getString(R.string.notice_send_receipt));
		JobFlow.click(receipt);
		JobFlow.await("the receipt to be confirmed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.getString(R.string.notice_receipted).equals(receipt.getText().toString());
			}
		});
		assertFalse(JobFlow.requests("/clazz/1003/notice/simplt/801/receipt -> 200").isEmpty());
	}

	/**
	 * Job 58: the teacher who sent the notice sees who has not read it yet (the class's parent and student)
	 * and reminds them by private message.
	 */
	@Test
	public void job58_whoReadAndRemindUnread() throws Exception {
		Activity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		final Activity detail = openNotice(main);
		JobFlow.awaitTexts(detail, "下周三全班去植物园春游，请家长确认孩子参加。");
		JobFlow.await("the read and unread lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("/class/notice/801/read/user/list -> 200").isEmpty();
			}
		});
		JobFlow.settle(1000);
		// the page of notice 801 in the detail pager
		View page = findView(detail, TextView.class, "下周三全班去植物园春游，请家长确认孩子参加。");
		while (page.findViewById(R.id.ll_feedback) == null) {
			page = (View) page.getParent();
		}
		JobFlow.click(page.findViewById(R.id.btn_not_read));
		JobFlow.awaitTexts(detail, "王妈妈", "王小明");

		JobFlow.click(page.findViewById(R.id.ll_feedback));
		JobFlow.click(((Dialog) ShadowDialog.getLatestDialog())
				.findViewById(R.id.dialog_button_positive));
		JobFlow.await("the reminder to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.getString(R.string.leak_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(JobFlow.requests("/clazz/notice/801/leak/pm -> 200").isEmpty());
	}

	/** Job 57: the parent votes in a notice's vote; the vote is counted by the server and its result shown. */
	@Test
	public void job57_voteInNotice() throws Exception {
		Activity main = JobFlow.loginToMain("wangmama", "Clover#1003");
		final Activity detail = openNotice(main, "亲子活动时间");
		JobFlow.awaitTexts(detail, "周六上午", "周日下午");
		RadioButton choice = findView(detail, RadioButton.class, "周六上午");
		JobFlow.check(choice);
		View voteView = choice;
		while (!(voteView instanceof VoteView)) {
			voteView = (View) voteView.getParent();
		}
		JobFlow.click(voteView.findViewById(R.id.item_tweet_vote_button));
		JobFlow.await("the vote to be counted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/clazz/1003/save/802/61/answer -> 200").isEmpty();
			}
		});
		JobFlow.awaitTexts(detail, "100%", "0%");
	}

	/**
	 * Job 59: the teacher publishes a class notice from the notice list's plus menu, picking class 3001's
	 * receivers; the notice list then shows it.
	 */
	@Test
	public void job59_publishClassNotice() throws Exception {
		Activity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		NoticeFragment notices = new NoticeFragment();
		notices.setForceRefresh(true);
		UIhelper.addFragmentToStack((FragmentActivity) main, notices);
		JobFlow.idle();
		JobFlow.awaitTexts(main, "春游通知");
		JobFlow.click(notices.getView().findViewById(R.id.header_plus));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.clickPosition(JobFlow.listIn(menu.getContentView()), 0);
		final Activity pub = JobFlow.awaitActivity(TweetPubView.class);

		// receivers: the parents and students of the class
		JobFlow.check((CheckBox) pub.findViewById(R.id.notifacation_receiver_checkbox_parent));
		JobFlow.check((CheckBox) pub.findViewById(R.id.notifacation_receiver_checkbox_student));
		JobFlow.click(pub.findViewById(R.id.receiver_ll));
		JobFlow.awaitTexts(pub, "三年级(1)班");
		ViewGroup tree = (ViewGroup) pub.findViewById(R.id.recyclerView);
		View classRow = null;
		for (int i = 0; i < tree.getChildCount(); i++) {
			if (JobFlow.texts(tree.getChildAt(i), false).contains("三年级(1)班")) {
				classRow = tree.getChildAt(i);
			}
		}
		JobFlow.click(classRow.findViewById(R.id.cb_all_selected));
		JobFlow.click(pub.findViewById(R.id.header_operate));

		JobFlow.type(pub, R.id.view_tweet_publish_title_input, "运动会通知");
		JobFlow.type(pub, R.id.view_tweet_publish_content_input, "本周五上午举行秋季运动会，请穿运动服。");
		JobFlow.click(pub.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.await("the notice to be published", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/class/notice/1001/publish -> 200").isEmpty();
			}
		});

		NoticeFragment again = new NoticeFragment();
		again.setForceRefresh(true);
		UIhelper.addFragmentToStack((FragmentActivity) main, again);
		JobFlow.idle();
		JobFlow.awaitTexts(main, "运动会通知");
	}

	private static Activity openNotice(Activity main) throws Exception {
		return openNotice(main, "春游通知");
	}

	/** NoticeFragment as RecentMessageFragment.jumpToNotice opens it, then the row of the notice. */
	private static Activity openNotice(Activity main, String title) throws Exception {
		NoticeFragment notices = new NoticeFragment();
		notices.setForceRefresh(true);
		UIhelper.addFragmentToStack((FragmentActivity) main, notices);
		JobFlow.idle();
		JobFlow.awaitTexts(main, title);
		ListView list = (ListView) notices.getView().findViewById(R.id.listview);
		JobFlow.clickRow(list, title);
		return JobFlow.awaitActivity(NoticeDetailView.class);
	}

	private static Button findButton(Activity activity, String text) {
		return findView(activity, Button.class, text);
	}

	/** The shown view of the type with the text. */
	private static <T extends TextView> T findView(Activity activity, Class<T> type, String text) {
		ArrayDeque<View> queue = new ArrayDeque<View>();
		queue.add(activity.getWindow().getDecorView());
		while (!queue.isEmpty()) {
			View v = queue.poll();
			if (type.isInstance(v) && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return type.cast(v);
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					queue.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}
}
