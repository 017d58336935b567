package cn.com.belterix.notice;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;

import cn.com.belterix.clover.JobFlow;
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

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import standin.StandIn;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class notice jobs, against the backend stand-in and its seed-notice.json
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
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	/**
	 * The parent opens the class notices (as RecentMessageFragment.jumpToNotice builds them), reads the
	 * notice and confirms receipt.
	 */
	@Test
	public void readNoticeAndConfirmReceipt() throws Exception {
		Activity main = JobFlow.loginWithChat("wangmama", "Clover#1003");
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
	 * The parent searches from the message tab's search bar; the notice results are those whose title or
	 * text holds the words, not whichever notice is newest.
	 */
	@Test
	public void searchFindsTheNotice() throws Exception {
		Activity main = JobFlow.loginToMain("wangmama", "Clover#1003");
		JobFlow.openTab(main, 0);
		JobFlow.click(main.findViewById(R.id.search));
		final Activity search = JobFlow.awaitActivity(cn.com.belterix.search.SearchActivity.class);
		JobFlow.type(search, R.id.search_src_text, "亲子");
		JobFlow.awaitTexts(search, "亲子活动时间");
		JobFlow.settle(500);
		assertFalse(JobFlow.visibleTexts(search).contains("春游通知"));
		assertFalse(JobFlow.requests("/clazz/1003/notice/simple/list", "search=", " -> 200").isEmpty());
	}

	/**
	 * The teacher who sent the notice sees who has not read it yet (the class's parent and student)
	 * and reminds them by private message.
	 */
	@Test
	public void whoReadAndRemindUnread() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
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
		JobFlow.click(ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_button_positive));
		JobFlow.await("the reminder to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.getString(R.string.leak_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(JobFlow.requests("/clazz/notice/801/leak/pm -> 200").isEmpty());
	}

	/** The parent votes in a notice's vote; the vote is counted by the server and its result shown. */
	@Test
	public void voteInNotice() throws Exception {
		Activity main = JobFlow.loginWithChat("wangmama", "Clover#1003");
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
	 * 王妈妈 votes 周六上午 in notice 802, as her app sends it; the teacher who sent the notice taps the
	 * option and sees who chose it.
	 */
	@Test
	public void senderSeesVoters() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
		JobFlow.requestAsOtherUser("POST", "https://api.example/services/lexin/clazz/1003/save/802/61/answer",
				"answerIds=611");
		Activity detail = openNotice(main, "亲子活动时间");
		JobFlow.awaitTexts(detail, "100%");
		View option = null;
		for (View v : shownTextViews(detail)) {
			if (((TextView) v).getText().toString().startsWith("周六上午")) {
				option = v;
			}
		}
		while (!option.hasOnClickListeners()) {
			option = (View) option.getParent();
		}
		JobFlow.click(option);
		Activity voters = JobFlow.awaitActivity(NoticeVoteItemDetailActivity.class);
		JobFlow.awaitTexts(voters, "王妈妈");
		assertFalse(JobFlow.requests("/clazz/notice/802/answer/user/list", "voteAnswerId=611", " -> 200").isEmpty());
	}

	private static java.util.List<View> shownTextViews(Activity activity) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		ArrayDeque<View> queue = new ArrayDeque<View>();
		queue.add(activity.getWindow().getDecorView());
		while (!queue.isEmpty()) {
			View v = queue.poll();
			if (v instanceof TextView && v.isShown()) {
				found.add(v);
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					queue.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		return found;
	}

	/**
	 * A teacher without the school-management right publishes a class notice from the message
	 * tab's plus menu, picking class 3002's receivers; the notice list (as RecentMessageFragment.jumpToNotice
	 * builds it) then shows it, and its plus menu offers no right setting to him.
	 */
	@Test
	public void publishClassNotice() throws Exception {
		Activity main = JobFlow.loginWithChat("lils", "Clover#1002");
		cn.com.belterix.clover.JobFlow.plusMenu(main, main.getString(R.string.notice_tv_title));
		final Activity pub = JobFlow.awaitActivity(TweetPubView.class);

		// receivers: the teachers of the class
		JobFlow.check((CheckBox) pub.findViewById(R.id.notifacation_receiver_checkbox_teacher));
		JobFlow.click(pub.findViewById(R.id.receiver_ll));
		JobFlow.awaitTexts(pub, "三年级(2)班");
		ViewGroup tree = (ViewGroup) pub.findViewById(R.id.recyclerView);
		View classRow = null;
		for (int i = 0; i < tree.getChildCount(); i++) {
			if (classRow == null && JobFlow.texts(tree.getChildAt(i), false).contains("三年级(2)班")) {
				classRow = tree.getChildAt(i);
			}
		}
		// the class opens; its teacher 张老师 is picked
		JobFlow.click(classRow);
		View teacherRow = null;
		for (int i = 0; i < tree.getChildCount(); i++) {
			if (JobFlow.texts(tree.getChildAt(i), false).contains("张老师")) {
				teacherRow = tree.getChildAt(i);
			}
		}
		JobFlow.click(teacherRow.findViewById(R.id.container));
		JobFlow.click(pub.findViewById(R.id.header_operate));

		JobFlow.type(pub, R.id.view_tweet_publish_title_input, "运动会通知");
		JobFlow.type(pub, R.id.view_tweet_publish_content_input, "本周五上午举行秋季运动会，请穿运动服。");
		JobFlow.click(pub.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.await("the notice to be published", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/class/notice/1002/publish -> 200").isEmpty();
			}
		});
		// the publish screen closes once the server has the notice
		JobFlow.await("the publish screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pub.isFinishing();
			}
		});

		NoticeFragment notices = openNotices(main);
		awaitListed(notices, "运动会通知");
		JobFlow.click(notices.getView().findViewById(R.id.header_plus));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = JobFlow.listIn(menu.getContentView());
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			assertFalse(JobFlow.texts(items.getAdapter().getView(i, null, items), false)
					.contains(main.getString(R.string.authoritySetting)));
		}
	}

	/**
	 * The director (school-management right in his login configs) opens the right setting from
	 * the notice list's plus menu, finds 李老师 and grants her the school-notice right; the list of
	 * holders then shows her.
	 */
	@Test
	public void grantSchoolNoticeRight() throws Exception {
		Activity main = JobFlow.loginWithChat("zhangls", "Clover#1001");
		NoticeFragment notices = openNotices(main);
		awaitListed(notices, "春游通知");
		JobFlow.click(notices.getView().findViewById(R.id.header_plus));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.clickRow(JobFlow.listIn(menu.getContentView()), main.getString(R.string.authoritySetting));
		Activity rights = JobFlow.awaitActivity(AuthorityListActivity.class);
		JobFlow.awaitTexts(rights, "张老师");

		JobFlow.click(rights.findViewById(R.id.header_plus));
		final Activity setting = JobFlow.awaitActivity(AuthoritySettingActivity.class);
		JobFlow.type(setting, R.id.et_search_keyword, "李老师");
		JobFlow.click(setting.findViewById(R.id.btn_cancel_search));
		final ListView found = (ListView) setting.findViewById(R.id.listview);
		JobFlow.await("李老师 among the search results", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowOf(found, "李老师") != null;
			}
		});
		JobFlow.click(rowOf(found, "李老师").findViewById(R.id.tv_setting));
		JobFlow.await("the right to be granted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "设置成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(JobFlow.requests("POST", "/permission/school_notice/user/add -> 200").isEmpty());
		setting.finish();

		Activity again = JobFlow.start(new android.content.Intent(main, AuthorityListActivity.class));
		JobFlow.awaitTexts(again, "张老师", "李老师");
	}

	/** The shown row of a list that shows the text. */
	private static View rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).isShown() && JobFlow.texts(list.getChildAt(i), true).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static Activity openNotice(Activity main) throws Exception {
		return openNotice(main, "春游通知");
	}

	/**
	 * The notice list, built on the main screen as RecentMessageFragment.jumpToNotice builds it: this build's message
	 * tab lists no notice row (XmppDbTool.selectConversations, as the first commit has it), so no path opens it.
	 */
	private static NoticeFragment openNotices(Activity main) throws Exception {
		JobFlow.openTab(main, 0);
		SettingManager setting = AppContext.getInstance().getSettingManager();
		boolean refresh;
		if (XmppMsgController.noticeCounter.get() > 0) {
			XmppMsgController.Factory.create(0).reset(SysType.NEW_NOTICE);
			refresh = true;
		} else {
			int tag = setting.getRefreshTag();
			if ((tag & 0x1) != 0) {
				setting.setRefreshTag((tag & ~0x1));
				refresh = true;
			} else {
				refresh = setting.isRefreshNoticeList();
			}
		}
		final NoticeFragment notices = new NoticeFragment();
		notices.setForceRefresh(refresh);
		UIhelper.addFragmentToStack((FragmentActivity) main, notices);
		JobFlow.idle();
		JobFlow.await("the notice list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notices.getView() != null;
			}
		});
		return notices;
	}

	/** The notice list, then the row of the notice. */
	private static Activity openNotice(Activity main, String title) throws Exception {
		NoticeFragment notices = openNotices(main);
		awaitListed(notices, title);
		ListView list = (ListView) notices.getView().findViewById(R.id.listview);
		JobFlow.clickRow(list, title);
		final Activity detail = JobFlow.awaitActivity(NoticeDetailView.class);
		// the detail opens on the tapped notice's page (the pager also holds its neighbours, off the screen)
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.notice_detail_pager);
		JobFlow.await("the page of " + title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View page = pager.getChildAt(i);
					if (page.getLeft() == pager.getScrollX() && JobFlow.texts(page, true).contains(title)) {
						return true;
					}
				}
				return false;
			}
		});
		return detail;
	}

	/** Waits until the notice list shows the notice. */
	private static void awaitListed(final NoticeFragment notices, final String title) throws Exception {
		JobFlow.await("the notice " + title + " in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.texts(notices.getView(), true).contains(title);
			}
		});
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
