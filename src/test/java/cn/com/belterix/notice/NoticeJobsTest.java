package cn.com.belterix.notice;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;

import com.iflytek.eclass.JobFlow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * Job 56: the parent opens the class notices from the message tab's notice row (as
	 * RecentMessageFragment.jumpToNotice does), reads the notice and confirms receipt.
	 */
	@Test
	public void job56_readNoticeAndConfirmReceipt() throws Exception {
		Activity main = JobFlow.loginToMain("wangmama", "Clover#1003");
		NoticeFragment notices = new NoticeFragment();
		notices.setForceRefresh(true);
		UIhelper.addFragmentToStack((FragmentActivity) main, notices);
		JobFlow.idle();
		JobFlow.awaitTexts(main, "春游通知");

		ListView list = (ListView) notices.getView().findViewById(R.id.listview);
		JobFlow.clickRow(list, "春游通知");
		final Activity detail = JobFlow.awaitActivity(NoticeDetailView.class);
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

	private static Button findButton(Activity activity, String text) {
		java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<android.view.View>();
		queue.add(activity.getWindow().getDecorView());
		while (!queue.isEmpty()) {
			android.view.View v = queue.poll();
			if (v instanceof Button && v.isShown() && text.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					queue.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no button " + text);
	}
}
