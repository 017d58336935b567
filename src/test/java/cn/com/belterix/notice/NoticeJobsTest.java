package cn.com.belterix.notice;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;

import com.iflytek.eclass.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import standin.StandIn;

import static org.junit.Assert.assertFalse;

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
		JobFlow.click(detail.findViewById(R.id.btn_not_read));
		JobFlow.awaitTexts(detail, "王妈妈", "王小明");

		JobFlow.click(detail.findViewById(R.id.ll_feedback));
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
		JobFlow.check(findView(detail, RadioButton.class, "周六上午"));
		JobFlow.click(detail.findViewById(R.id.item_tweet_vote_button));
		JobFlow.await("the vote to be counted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/clazz/1003/save/802/61/answer -> 200").isEmpty();
			}
		});
		JobFlow.awaitTexts(detail, "100%", "0%");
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
