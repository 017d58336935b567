package cn.com.belterix.classcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.belterix.clover.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.belterix.clover.album.tools.UIhelper;
import com.iflytek.eclass.fragments.ContactFragment;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My class jobs: joining and creating a class, the class space, activeness, timetable,
 * appraising students and their archive, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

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

	/** The me tab's row: clicks it and starts the screen it opens. */
	private static Activity meRow(Activity main, String row) throws Exception {
		android.view.ViewGroup tabs = (android.view.ViewGroup) JobFlow.view(main, "widget_footer_tabs");
		JobFlow.click(((android.view.ViewGroup) tabs.getChildAt(4)).getChildAt(0));
		JobFlow.click(main, row);
		return JobFlow.awaitNext();
	}

	/** My classes, as the me tab opens it. */
	private static Activity myClasses(Activity main) throws Exception {
		return JobFlow.start(new Intent(main, ClassesCodeActivity.class));
	}

	/** The positive button of the confirmation dialog on screen; null while there is none. */
	private static View positiveButton() {
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			View positive = dialog.findViewById(dialog.getContext().getResources()
					.getIdentifier("dialog_button_positive", "id", dialog.getContext().getPackageName()));
			if (dialog.isShowing() && positive != null && positive.getVisibility() == View.VISIBLE) {
				return positive;
			}
		}
		return null;
	}

	/** Clicks the positive button of the confirmation dialog, as a user confirms. */
	private static void confirm() throws Exception {
		JobFlow.await("a confirmation dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return positiveButton() != null;
			}
		});
		JobFlow.click(positiveButton());
	}

	/** How often the user's classes were loaded so far. */
	private static int classLoads(String uid) {
		int loads = 0;
		for (String line : StandIn.requests()) {
			if (line.contains("/services/lexin/teacher/" + uid + "/classes")) {
				loads++;
			}
		}
		return loads;
	}

	/** Waits until the user's classes are loaded once more than before. */
	private static void awaitClassReload(final String uid, final int before) throws Exception {
		JobFlow.await("the classes to reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return classLoads(uid) > before;
			}
		});
		JobFlow.settle(200);
	}

	/** Swipes to the last class card, the class added last. */
	private static void showLastClass(Activity classes) {
		ViewPager pager = (ViewPager) JobFlow.view(classes, "mViewPager");
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		JobFlow.idle();
	}

	/**
	 * The seed teacher without a school logs in (the complete-profile page shows instead of the main screen) and
	 * starts the app again, which keeps her logged in: the main screen sends her to join a class or a school.
	 */
	private static Activity joinScreenWithoutSchool() throws Exception {
		final cn.com.belterix.account.LoginView login = JobFlow.launchToLogin();
		JobFlow.typeLogin(login, "xinls", "Clover#1009");
		JobFlow.await("the complete-profile page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.getSupportFragmentManager().findFragmentById(cn.com.belterix.clover.R.id.fragment_container)
						instanceof cn.com.belterix.account.PerfectInfoFragment;
			}
		});
		JobFlow.launch();
		JobFlow.awaitStarted(com.iflytek.JXTMain.class);
		Activity join = JobFlow.awaitStarted(JoinClassByCodeActivity.class);
		assertEquals(View.VISIBLE, JobFlow.view(join, "just_join_school").getVisibility());
		return join;
	}

	/**
	 * A teacher without a school joins a class by its invitation code; she joins its school with it and
	 * the main screen opens and stays (it no longer sends her back to joining).
	 */
	@Test
	public void teacherJoinsAClassByCode() throws Exception {
		final Activity join = joinScreenWithoutSchool();
		JobFlow.type(join, "join_code_edt", "K3001");
		JobFlow.click(join, "view_regist_positive");
		confirm();
		assertTrue(JobFlow.awaitRequest("/services/lexin/1009/json/join/classcode/K3001").endsWith("200"));
		JobFlow.await("the join screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return join.isFinishing();
			}
		});
		assertEquals(join.getString(cn.com.belterix.clover.R.string.join_succes), ShadowToast.getTextOfLatestToast());

		Activity main = JobFlow.awaitStarted(com.iflytek.JXTMain.class);
		JobFlow.settle(1500);
		assertTrue(!main.isFinishing());
		Intent next = JobFlow.nextIntent();
		assertTrue(String.valueOf(next), next == null
				|| !JoinClassByCodeActivity.class.getName().equals(next.getComponent().getClassName()));
		assertEquals("2001", cn.com.belterix.clover.AppContext.getInstance().getHost().getSchoolId());
		assertTrue(cn.com.belterix.clover.AppContext.getInstance().getHost().getClassId().contains("3001"));
	}

	/** An unknown code keeps the join screen and shows the server's message. */
	@Test
	public void unknownCodeIsRefused() throws Exception {
		Activity join = joinScreenWithoutSchool();
		JobFlow.type(join, "join_code_edt", "K9999");
		JobFlow.click(join, "view_regist_positive");
		JobFlow.await("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有找到该邀请码对应的班级".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!join.isFinishing());
	}

	/** A teacher creates a class in a grade and gets its invitation code; the class is then hers. */
	@Test
	public void teacherCreatesAClass() throws Exception {
		Activity main = JobFlow.login("lils", "Clover#1002");
		Activity classes = myClasses(main);
		JobFlow.awaitText(classes, "三年级(2)班");
		JobFlow.click(classes, "createClass");
		Intent createIntent = JobFlow.nextIntent();
		final Activity create = JobFlow.start(createIntent);
		assertEquals(ClassCreateActivity.class, create.getClass());

		JobFlow.click(create, "ll_class_level");
		JobFlow.await("the grade list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog instanceof cn.com.belterix.clover.dialog.AlbumDialog && dialog.isShowing();
			}
		});
		Dialog grades = ShadowDialog.getLatestDialog();
		ListView list = (ListView) grades.findViewById(JobFlow.id(create, "widget_album_dialog_lv"));
		JobFlow.clickRow(list, "二年级");
		JobFlow.awaitText(create, "二年级");
		JobFlow.type(create, "et_class_annual", "2026");
		JobFlow.type(create, "et_class_name", "(3)班");
		JobFlow.click(create, "btn_create");
		JobFlow.await("the class to be created", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.view(create, "ll_create_completed").getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(JobFlow.awaitRequest("POST api.example /services/lexin/clazz/1002/create").endsWith("200"));

		// skip the sharing: back to my classes, which lists the new class with its code
		JobFlow.clickActive(create, "widget_header_tweet_text_operate");
		int loads = classLoads("1002");
		shadowOf(classes).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
		awaitClassReload("1002", loads);
		showLastClass(classes);
		JobFlow.awaitText(classes, "二年级(3)班");
		JobFlow.awaitText(classes, "K3101");
	}

	/**
	 * Clover flavour: the clover-flavour teacher logs in; her login's configs hide the classroom tab (hideTab
	 * jiaxiao), so the bar shows 消息, 应用, 通讯录, 我, and a tap on each of these opens its page.
	 */
	@Test
	public void cloverTeachersMainScreenHasNoClassroomTab() throws Exception {
		tabsWithoutClassroom("songls");
	}

	/** Clover flavour: the same for the clover-flavour parent (whose middle tab would be another page). */
	@Test
	public void cloverParentsMainScreenHasNoClassroomTab() throws Exception {
		tabsWithoutClassroom("sunmama");
	}

	/** The user logs in; the main screen shows every tab but the classroom one, and each shown tab opens its page. */
	private static void tabsWithoutClassroom(String user) throws Exception {
		FragmentActivity main = JobFlow.login(user);
		android.view.ViewGroup tabs = JobFlow.tabs(main);
		java.util.List<String> labels = new java.util.ArrayList<String>();
		java.util.List<View> shown = new java.util.ArrayList<View>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View label = ((android.view.ViewGroup) tabs.getChildAt(i)).getChildAt(0);
			if (label.isShown()) {
				labels.add(((android.widget.TextView) label).getText().toString());
				shown.add(label);
			}
		}
		assertEquals(java.util.Arrays.asList("消息", "应用", "通讯录", "我"), labels);
		assertEquals(cn.com.belterix.chat.RecentMessageFragment.class, shownPage(main).getClass());
		Class<?>[] pages = {cn.com.belterix.appstore.NewAppListFragment.class,
				cn.com.belterix.contact.ContactsFragment.class, com.iflytek.XFMeView.class,
				cn.com.belterix.chat.RecentMessageFragment.class};
		for (int i = 0; i < pages.length; i++) {
			JobFlow.click(shown.get((i + 1) % shown.size()));
			assertEquals(pages[i], shownPage(main).getClass());
		}
	}

	/** The main screen's tab page that is shown. */
	private static Fragment shownPage(FragmentActivity main) {
		Fragment page = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible() && fragment.getView() != null && fragment.getView().isShown()
					&& ((View) fragment.getView().getParent()).getId() == JobFlow.id(main, "view_main_real_tab_content")) {
				assertEquals("one tab page shown", null, page);
				page = fragment;
			}
		}
		return page;
	}

	/** The clover-flavour teacher's timetable (me tab) opens on her class and loads its schedule page. */
	@Test
	public void teacherSeesTheClassTimetable() throws Exception {
		Activity main = JobFlow.login("songls", "Clover#1010");
		final Activity timetable = meRow(main, "view_class_timetable_ll");
		assertEquals(TimeTableActivity.class, timetable.getClass());
		JobFlow.awaitText(timetable, "六年级(1)班");
		final WebView web = (WebView) JobFlow.view(timetable, "webview");
		JobFlow.await("the schedule page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.example/app/courseSchedule?uid=1010&date="));
		assertTrue(url, url.endsWith("&classId=3005"));
	}

	/** The row of a list (made by its adapter) that shows the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (JobFlow.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The clover-flavour student cheers for her class (me tab, activeness); it then shows as cheered. */
	@Test
	public void studentCheersForHerClass() throws Exception {
		Activity main = JobFlow.login("sunxl", "Clover#1011");
		final Activity activeness = meRow(main, "view_activeness_ll");
		assertEquals(cn.com.belterix.classcenter.active.ActivenessMainView.class, activeness.getClass());
		JobFlow.awaitText(activeness, "六年级(1)班");
		final ListView list = (ListView) JobFlow.view(activeness, "myclass_list");
		final String power = activeness.getString(cn.com.belterix.clover.R.string.string_power);
		final String powered = activeness.getString(cn.com.belterix.clover.R.string.already_powered);
		assertTrue(JobFlow.texts(row(list, "六年级(1)班")).contains(power));

		JobFlow.click(JobFlow.view(JobFlow.rowIn(list, "六年级(1)班"), "activeness_cheer_bt"));
		assertTrue(JobFlow.awaitRequest("POST api.example /services/lexin/cs/3005/support").endsWith("200"));
		JobFlow.await("the class to show as cheered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.texts(row(list, "六年级(1)班")).contains(powered);
			}
		});
	}

	/** The teacher praises a student of her class roster with an appraisal item. */
	@Test
	public void teacherPraisesAStudent() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		// as the roster app opens it
		UIhelper.addFragmentToStack(main, new ContactFragment());
		final Fragment roster = JobFlow.stackedFragment(main);
		JobFlow.awaitText(roster, "王小明");
		ListView students = (ListView) JobFlow.view(roster.getView(), "contact_list");
		String before = ((android.widget.TextView) JobFlow.view(row(students, "王小明"), "praise_total")).getText().toString();
		long praises = Long.parseLong(before.replaceAll("[^0-9]", ""));
		// the roster's first-use guides (点这里表扬或批评学生, then the second one) go with the back key
		closeGuide(main.getString(cn.com.belterix.clover.R.string.guide_praise));
		closeGuide(main.getString(cn.com.belterix.clover.R.string.guide_comment));
		JobFlow.click(JobFlow.view(JobFlow.rowIn(students, "王小明"), "contct_praise_layout"));

		final Dialog[] appraise = new Dialog[1];
		JobFlow.await("the praise items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog == null || !dialog.isShowing()) {
					return false;
				}
				appraise[0] = dialog;
				return JobFlow.texts(dialog.getWindow().getDecorView()).contains("上课认真听讲");
			}
		});
		closeGuide(main.getString(cn.com.belterix.clover.R.string.guide_free_edit));
		android.widget.GridView grid = (android.widget.GridView) appraise[0].findViewById(JobFlow.id(main, "evaluate_list"));
		JobFlow.click(JobFlow.view(JobFlow.rowIn(grid, "上课认真听讲"), "evaluate_item_lay"));
		JobFlow.click(appraise[0].findViewById(JobFlow.id(main, "evaluate_sure")));
		String request = JobFlow.awaitRequest("method=jx.appraise.add");
		assertTrue(request, request.contains("studentId=1004") && request.contains("appraiseItemId=701") && request.endsWith("200"));
		final ListView list = students;
		final String praised = main.getString(cn.com.belterix.clover.R.string.contact_fragment_praise_total, praises + 1);
		JobFlow.await("the student's praise count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.texts(row(list, "王小明")).contains(praised);
			}
		});

		// the offer to share the praise: 关闭
		JobFlow.clickDialog("关闭");

		// 评价: several students at once; she picks 王小明 and praises him again
		JobFlow.clickText(roster.getView(), main.getString(cn.com.belterix.clover.R.string.contact_fragment_evaluate));
		JobFlow.awaitText(roster, "取消");
		JobFlow.click(JobFlow.view(JobFlow.rowIn(students, "王小明"), "contact"));
		JobFlow.click(JobFlow.view(roster.getView(), "evaluate_much_appraise"));
		JobFlow.await("the praise items again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && JobFlow.texts(dialog.getWindow().getDecorView()).contains("积极举手发言");
			}
		});
		final int sent = StandIn.requests().size();
		JobFlow.click(JobFlow.view(JobFlow.rowIn(grid, "积极举手发言"), "evaluate_item_lay"));
		JobFlow.click(appraise[0].findViewById(JobFlow.id(main, "evaluate_sure")));
		JobFlow.awaitRequest("method=jx.appraise.add");
		JobFlow.await("the praise of the picked student", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String line : JobFlow.requestsSince(sent)) {
					if (line.contains("method=jx.appraise.add") && line.contains("studentId=1004") && line.endsWith("200")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Presses the back key on the guide popup that shows the text, as a user closes it. */
	private static void closeGuide(final String text) throws Exception {
		JobFlow.await("the guide " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.PopupWindow guide = JobFlow.latestPopup();
				return guide != null && guide.isShowing() && JobFlow.texts(guide.getContentView()).contains(text);
			}
		});
		View window = JobFlow.latestPopup().getContentView().getRootView();
		window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		JobFlow.idle();
		assertTrue("the guide closes", !JobFlow.latestPopup().isShowing() || !JobFlow.texts(JobFlow.latestPopup().getContentView()).contains(text));
	}

	/**
	 * The class space opens on the teacher's first class with its director and its albums; its 共享文件
	 * tab lists the class's files, newest first, with who shared them.
	 */
	@Test
	public void classSpaceShowsTheClassAlbumsAndFiles() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity space = meRow(main, "me_class_space");
		assertEquals(com.iflytek.eclass.views.ClassCenterView.class, space.getClass());
		JobFlow.awaitText(space, "三年级(1)班");
		JobFlow.awaitText(space, "班主任：张老师");
		JobFlow.awaitText(space, "秋游");
		JobFlow.awaitText(space, "运动会");
		assertTrue(!JobFlow.visibleTexts(space).contains("读书节"));
		// 相册的封面按相册的 resourceId 取，取得到；没有一次请求 img_thumb/null
		assertTrue(JobFlow.awaitRequest("/resource/view/img_thumb/ra401?").endsWith("200"));
		assertTrue(JobFlow.awaitRequest("/resource/view/img_thumb/ra402?").endsWith("200"));
		assertEquals("[]", JobFlow.requests("img_thumb/null").toString());

		JobFlow.clickText(space, space.getString(cn.com.belterix.clover.R.string.classfile_share));
		JobFlow.awaitText(space, "秋游安全须知.pdf");
		JobFlow.awaitText(space, "来自王妈妈");
		JobFlow.awaitText(space, "春晓朗读示范.mp3");
		JobFlow.awaitText(space, "第三单元生字表.doc");
		java.util.List<String> shown = JobFlow.visibleTexts(space);
		assertTrue(shown.toString(), shown.indexOf("秋游安全须知.pdf") < shown.indexOf("第三单元生字表.doc"));
		assertTrue(!shown.contains("读书节书目.xls"));
		assertTrue(JobFlow.awaitRequest("/class/lib/list").contains("classId=3001"));
	}

	/** The student's archive shows the appraisals she received and the remarks written to her. */
	@Test
	public void studentArchiveShowsAppraisalsAndRemarks() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(cn.com.belterix.clover.R.id.me_archives));
		Fragment archive = JobFlow.stackedFragment(main);
		JobFlow.awaitRequest("method=jx.file.initiate");
		JobFlow.awaitText(archive, "王小明");
		JobFlow.awaitText(archive, "上课认真听讲 1次");
		JobFlow.awaitText(archive, "积极举手发言 1次");
		JobFlow.awaitText(archive, "希望你每天坚持读书");
		assertTrue(JobFlow.texts(archive.getView()).contains("王妈妈"));
	}
}
