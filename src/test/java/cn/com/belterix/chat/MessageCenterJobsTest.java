package cn.com.belterix.chat;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.todo.TodoActivity;
import standin.MessageCenterEndpoints;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import cn.com.belterix.clover.JobFlow;

/**
 * Message tab jobs (the message tab's system rows: app messages, to-dos, approval notices; search) through the
 * program's own screens, against the backend and chat server stand-ins. The servers' system notices reach the
 * teacher over the chat server once the app has connected to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MessageCenterJobsTest {

	/** On a failure, the requests the stand-in answered (in the test's output). */
	@org.junit.Rule
	public final org.junit.rules.TestWatcher requests = JobFlow.requestLog();

	/** The last notice that sendNotices pushes to zhangls. */
	private static final String REPAIR_NOTICE = "三年级一班报修的投影仪已修好，请确认";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * The message-centre row of the message tab opens the app messages, listed from the server; a tap
	 * on one marks it read on the server and opens its page.
	 */
	@Test
	public void appMessagesRowOpensTheMessagesAndTheirPage() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		connectChat();
		MessageCenterEndpoints.sendNotices("1001");
		// the message-centre row shows one of the messages (both came in at once)
		final String drill = "本周五下午进行消防演练，请各班主任提前组织学生。";
		final String exams = "期末考试安排已发布。";
		final Activity tab = main;
		JobFlow.await("the message-centre row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(tab);
				// the notices pushed after the app messages have come in too: the list no longer changes under the tap
				return (texts.contains(drill) || texts.contains(exams)) && texts.contains(REPAIR_NOTICE);
			}
		});
		JobFlow.clickText(main, JobFlow.visibleTexts(main).contains(drill) ? drill : exams);
		final AppListFragment messages = (AppListFragment) ChatJobsTest.fragment(main, AppListFragment.class);
		JobFlow.await("the app messages", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.texts(messages.getView());
				return texts.contains(drill) && texts.contains("校园安全") && texts.contains("教务管理");
			}
		});
		JobFlow.clickText(messages.getView(), drill);
		FleafWebView page = JobFlow.awaitStarted(FleafWebView.class);
		String url = loadedUrl(page);
		assertTrue(url, url.startsWith("http://" + StandIn.address() + "/h5/safety/drill.html?"));
		JobFlow.await("the read mark", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/services/lexin/msgcenter/1001/change/readed -> 200");
			}
		});
	}

	/**
	 * The app messages' title opens the server's message categories; picking one lists only that
	 * category's messages, under its name.
	 */
	@Test
	public void appMessagesTitleFiltersByCategory() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		connectChat();
		MessageCenterEndpoints.sendNotices("1001");
		final String drill = "本周五下午进行消防演练，请各班主任提前组织学生。";
		final String exams = "期末考试安排已发布。";
		JobFlow.awaitText(main, REPAIR_NOTICE);
		JobFlow.clickText(main, JobFlow.visibleTexts(main).contains(drill) ? drill : exams);
		final AppListFragment messages = (AppListFragment) ChatJobsTest.fragment(main, AppListFragment.class);
		JobFlow.awaitText(messages, drill);
		JobFlow.click(JobFlow.view(messages, "header_title"));
		JobFlow.clickRow((android.widget.AdapterView<?>) JobFlow.view(JobFlow.popup(), "leftLv"), "教务通知");
		JobFlow.await("the messages of the category", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.texts(messages.getView());
				return texts.contains("教务通知") && texts.contains(exams) && !texts.contains(drill);
			}
		});
	}

	/**
	 * The to-do row of the message tab (from the server's latest to-dos, with the app's icon, not a
	 * user's avatar) opens the app's to-dos: the pending one is listed, the finished one only under "finished";
	 * a tap opens the to-do's page.
	 */
	@Test
	public void todoRowOpensThePendingTodos() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		String pending = "王小明家长提交了请假申请（12月17日，病假）";
		JobFlow.awaitText(main, pending);
		JobFlow.clickText(main, pending);
		final TodoActivity todos = JobFlow.awaitStarted(TodoActivity.class);
		JobFlow.awaitText(todos, pending);
		assertTrue(JobFlow.requests("/account/1f2e3d4c5b6a79880716253443526170/avatar").isEmpty());
		JobFlow.clickText(todos, pending);
		FleafWebView page = JobFlow.awaitStarted(FleafWebView.class);
		String url = loadedUrl(page);
		assertTrue(url, url.startsWith("http://" + StandIn.address() + "/h5/leave/detail.html?id=t201&"));
	}

	/**
	 * The leave-approval notice row opens the school's leave app (from the platform's app list) in
	 * the web view.
	 */
	@Test
	public void leaveNoticeRowOpensTheLeaveApp() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		connectChat();
		MessageCenterEndpoints.sendNotices("1001");
		String notice = "王小明家长提交了请假申请，请审批";
		JobFlow.awaitText(main, notice);
		JobFlow.awaitText(main, REPAIR_NOTICE);
		JobFlow.clickText(main, notice);
		FleafWebView page = JobFlow.awaitStarted(FleafWebView.class);
		// the web view adds the device and a service ticket for the app
		String url = loadedUrl(page);
		assertTrue(url, url.startsWith("http://" + StandIn.address() + "/h5/leave/approve.html?"));
	}

	/**
	 * The school without the repair app: the repair notice row opens nothing and tells the teacher
	 * she has not added the app.
	 */
	@Test
	public void repairNoticeWithoutTheAppIsRefused() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		connectChat();
		MessageCenterEndpoints.sendNotices("1001");
		String notice = REPAIR_NOTICE;
		JobFlow.awaitText(main, notice);
		JobFlow.clickText(main, notice);
		JobFlow.await("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "对不起，你还没有添加此应用".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(StandIn.requests().toString().contains("method=store.user.mobile.app.list"));
		android.content.Intent next;
		while ((next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertTrue(String.valueOf(next), !FleafWebView.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	/**
	 * A parent's teaching-reminder row (the server's "remind" notice) opens the reminders due soon,
	 * listed from the open platform with the teacher who set them.
	 */
	@Test
	public void remindRowOpensTheDueReminders() throws Exception {
		Activity main = JobFlow.login("wangmama", "Clover#1003");
		connectChat();
		MessageCenterEndpoints.sendNotices("1003");
		String notice = "您有一项作业即将到期";
		JobFlow.awaitText(main, notice);
		JobFlow.clickText(main, notice);
		Activity reminders = JobFlow.awaitStarted(com.iflytek.eclass.views.MessageDeadlineView.class);
		JobFlow.awaitText(reminders, "《秋天的雨》朗读作业将于明天截止，请督促孩子按时提交。");
		JobFlow.awaitText(reminders, "张老师");
	}

	/**
	 * From the message tab's search bar the teacher types a colleague's surname: her contacts (loaded
	 * from the server into the contacts store on the first search) list the colleague in a normal-sized row.
	 */
	@Test
	public void searchFindsAColleague() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.click(main.findViewById(cn.com.belterix.clover.R.id.search));
		final Activity search = JobFlow.awaitStarted(cn.com.belterix.search.SearchActivity.class);
		JobFlow.type(search, cn.com.belterix.clover.R.id.search_src_text, "李");
		JobFlow.awaitText(search, "李老师");
		View row = shownText(search.getWindow().getDecorView(), "李老师");
		while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			row = (View) row.getParent();
		}
		assertTrue("row height " + row.getHeight(), row.getHeight() > 0 && row.getHeight() < 300);
		// the app messages do not name her
		assertTrue(!JobFlow.visibleTexts(search).contains("校园安全"));
		assertTrue(StandIn.requests().toString().contains("/services/lexin/pm/1001/receivers/group/classify"));
	}

	/**
	 * The teacher clears the box before the answers for her letter are in; they leave the cleared
	 * screen empty, and typing the letter again finds the colleague.
	 */
	@Test
	public void searchClearedBeforeTheAnswersStaysEmpty() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.click(main.findViewById(cn.com.belterix.clover.R.id.search));
		final Activity search = JobFlow.awaitStarted(cn.com.belterix.search.SearchActivity.class);
		JobFlow.type(search, cn.com.belterix.clover.R.id.search_src_text, "李");
		JobFlow.type(search, cn.com.belterix.clover.R.id.search_src_text, "");
		JobFlow.settle(1500);
		assertTrue(!JobFlow.visibleTexts(search).contains("李老师"));
		JobFlow.type(search, cn.com.belterix.clover.R.id.search_src_text, "李");
		JobFlow.awaitText(search, "李老师");
	}

	/**
	 * Runs, as the system would, the services the main screen started: the daemon service, then the chat
	 * service it starts, which logs the teacher in to the chat server; waits until she is logged in there.
	 */
	private static void connectChat() throws Exception {
		// the previous test's chat threads, ending after JobFlow dropped the native helper, may have made
		// a new one on that test's app (and its account): the new process has none of it
		java.lang.reflect.Field utils = cn.com.belterix.clover.utils.NativeUtils.class.getDeclaredField("nativeUtils");
		utils.setAccessible(true);
		Object helper = utils.get(null);
		if (helper != null) {
			java.lang.reflect.Field context = cn.com.belterix.clover.utils.NativeUtils.class.getDeclaredField("context");
			context.setAccessible(true);
			if (context.get(helper) != cn.com.belterix.clover.AppContext.getInstance()) {
				utils.set(null, null);
			}
		}
		JobFlow.connectChat();
	}

	/** The address the screen's web view loaded (ShadowWebView fetches nothing). */
	private static String loadedUrl(Activity activity) throws Exception {
		final WebView web = webView(activity.getWindow().getDecorView());
		if (web == null) {
			throw new AssertionError("no web view on " + activity);
		}
		JobFlow.await("the page to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The shown text view under root whose text is the given one. */
	private static View shownText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shownText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = webView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * An app message from the district calendar opens the calendar on the district server, not on
	 * the school's.
	 */
	@Test
	public void districtCalendarMessageOpensOnTheDistrictHost() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		AppMsg msg = new AppMsg();
		msg.setAppId(Constants.APP_ID_SCHEDULERS_CLOUD);
		assertTrue(UIhelper.openLocalApp(main, msg));
		Fragment calendar = JobFlow.stackedFragment(main);
		assertTrue(String.valueOf(calendar), calendar instanceof MonthFragment || calendar instanceof WeekFragment);
		assertEquals(AccountConfig.INSTANCE.districtHost, Constants.leXueHost);
	}

	/**
	 * The to-do's page on the school server gets the teacher's tokens from the app; a page on another site,
	 * reached from it by a link, does not.
	 */
	@Test
	public void todoPageLinkToAnotherSiteGetsNoToken() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		String pending = "王小明家长提交了请假申请（12月17日，病假）";
		JobFlow.awaitText(main, pending);
		JobFlow.clickText(main, pending);
		final TodoActivity todos = JobFlow.awaitStarted(TodoActivity.class);
		JobFlow.awaitText(todos, pending);
		JobFlow.clickText(todos, pending);
		FleafWebView page = JobFlow.awaitStarted(FleafWebView.class);
		loadedUrl(page);
		WebView web = webView(page.getWindow().getDecorView());
		cn.com.belterix.clover.common.JavascriptInterfacePay bridge =
				(cn.com.belterix.clover.common.JavascriptInterfacePay) shadowOf(web).getJavascriptInterface("mCall");
		assertTrue(!bridge.getPlatformToken().isEmpty());
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://news.example/701/1", null);
		assertTrue(bridge.getPlatformToken(), bridge.getPlatformToken().isEmpty());
		assertTrue(bridge.getJWTToken(), bridge.getJWTToken().isEmpty());
	}
}
