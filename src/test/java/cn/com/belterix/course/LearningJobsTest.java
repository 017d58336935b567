package cn.com.belterix.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.view.ChannelActivity;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GrowthRecordActivity;
import cn.com.belterix.clover.view.RssContentListView;
import cn.com.belterix.clover.view.RssListView;
import cn.com.belterix.clover.widget.GrowthRecordView;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import cn.com.belterix.clover.JobFlow;

/**
 * Learning jobs (micro-lessons, upload a micro-lesson, courses, online test, exam scores, growth record, class situations, parent courses, channels,
 * RSS, wrong-question book, spoken-English books, repair report page), from the apps tab, against the backend stand-in (stubs/standin/LearningEndpoints, seed-learning.json).
 */
@RunWith(RobolectricTestRunner.class)
// a tall phone, so that whole short lists are on screen
@Config(qualifiers = "w360dp-h1200dp")
public class LearningJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	private static Activity next(Class<?> expected) throws Exception {
		Activity activity = JobFlow.awaitNext();
		assertEquals(expected, activity.getClass());
		return activity;
	}

	/** The teacher's courses → a course → its resources. */
	@Test
	public void teacherOpensCourseResources() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "334ab1138e334b34a3002be99dba1f2e", "课程", "web");
		assertTrue(JobFlow.shownFragment(main) instanceof CourseListFragment);
		JobFlow.awaitText(main, "三年级数学·分数的初步认识");
		// 李老师's course is not hers
		assertFalse(JobFlow.visibleTexts(main).contains("三年级语文·古诗二首"));
		assertCoversServed("rc601");

		JobFlow.clickRow(main, "三年级数学·分数的初步认识");
		Activity detail = next(CourseDetailActivity.class);
		JobFlow.awaitText(detail, "三年级数学·分数的初步认识");
		// the resources card is the second one
		View cards = JobFlow.view(detail, "ll_pager_container");
		View resources = ((android.view.ViewGroup) cards).getChildAt(1);
		JobFlow.click(resources.findViewById(cn.com.belterix.clover.R.id.tv_see_material));
		Activity list = next(CourseResourceListActivity.class);
		JobFlow.awaitText(list, "分数课件");
		// the row's date is the resource's (2026-12-08), not 1970-01-01
		View row = JobFlow.rowView((android.widget.AdapterView<?>) JobFlow.view(list, "listView"), "分数课件.ppt");
		String date = ((android.widget.TextView) JobFlow.view(row, "tv_file_time")).getText().toString();
		assertTrue(date, date.contains("12-08"));
	}

	/** A parent's courses are those of the child's classes; a keyword narrows them. */
	@Test
	public void parentSearchesCourses() throws Exception {
		FragmentActivity main = JobFlow.loginAs("parent");
		JobFlow.openApp(main, "cb7f76b6c26b4ba08b5a4fb1d322e5cb", "家长课程");
		final Activity courses = next(ParentCourseActivity.class);
		JobFlow.awaitText(courses, "三年级数学·分数的初步认识");
		assertCoversServed("rc601");
		JobFlow.type(courses, "et_search_keyword", "古诗");
		JobFlow.click(courses, "btn_cancel_search");
		JobFlow.await("the search to leave no course", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.visibleTexts(courses).contains("三年级数学·分数的初步认识");
			}
		});
	}

	/** The parent sees the child's counts of the year. */
	@Test
	public void parentSeesGrowthRecord() throws Exception {
		FragmentActivity main = JobFlow.loginAs("parent");
		JobFlow.openApp(main, "1d0bee68f109468e87a5a1850779d019", "成长档案");
		final Activity growth = next(GrowthRecordActivity.class);
		final GrowthRecordView view = (GrowthRecordView) JobFlow.view(growth, "view_growth_record");
		JobFlow.await("the growth counts", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "2".equals(field(view, "homeworkText"));
			}
		});
		assertEquals("1", field(view, "examText"));
		assertEquals("1", field(view, "weikeText"));
		assertEquals("0", field(view, "actionText"));
		assertEquals("1", field(view, "tweetText"));
	}

	/** A teacher has no growth record: the server's message is shown. */
	@Test
	public void teacherGetsGrowthRecordRefusal() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "1d0bee68f109468e87a5a1850779d019", "成长档案");
		next(GrowthRecordActivity.class);
		JobFlow.await("the server's message", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "只有家长和学生有成长记录".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The parent's class situations list the child's records. */
	@Test
	public void parentSeesClassSituations() throws Exception {
		FragmentActivity main = JobFlow.loginAs("parent");
		JobFlow.openApp(main, "eb3cbadef8304f7cbb163a0e418ecc57", "学情");
		Activity learning = next(LearningActivity.class);
		// newest first
		JobFlow.awaitText(learning, "背诵古诗两首");
		JobFlow.awaitText(learning, "第一单元测验");
	}

	/** The teachers' channel lists its threads; a thread opens in the web view. */
	@Test
	public void teacherOpensChannelThread() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "b2429bc501c447c4ab4050bb174b2f5a", "频道");
		Activity channel = next(ChannelActivity.class);
		JobFlow.awaitText(channel, "期中复习资料分享");
		assertFalse(JobFlow.visibleTexts(channel).contains("孩子写作业拖拉怎么办"));
		JobFlow.clickRow(channel, "期中复习资料分享");
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FleafWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("key_url"), web.getStringExtra("key_url").endsWith("forum/bbs/thread/801/index"));
	}

	/** RSS channels → a channel's items. */
	@Test
	public void teacherReadsRssChannel() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "ae583c5152874ceba35756760173bedd", "RSS");
		Activity rss = next(RssListView.class);
		JobFlow.awaitText(rss, "教研动态");
		JobFlow.clickRow(rss, "校园新闻");
		Activity items = next(RssContentListView.class);
		JobFlow.awaitText(items, "春季运动会圆满结束");
		assertFalse(JobFlow.visibleTexts(items).contains("数学组公开课安排"));
	}

	/** The repair report page is the bundled one, loaded in the app's web view. */
	@Test
	public void teacherOpensRepairReportPage() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "79977098440f4bf4bff9d0978efb522c", "报修");
		Activity web = next(FleafWebView.class);
		final android.webkit.WebView view = (android.webkit.WebView) JobFlow.view(web, "webview");
		JobFlow.await("the page to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(view).getLastLoadedUrl() != null;
			}
		});
		// the web view adds the device to every page it opens
		assertEquals("file:///android_asset/repair/index.html?device=android", shadowOf(view).getLastLoadedUrl());
	}

	/** The parent's exam list, its older exams after a refused try → an exam → the child's scores and the teacher's words. */
	@Test
	public void parentSeesExamScores() throws Exception {
		final FragmentActivity main = JobFlow.loginAs("parent");
		JobFlow.openApp(main, "96551c45cf214b668e945fa148177ae3", "考试成绩");
		assertTrue(JobFlow.shownFragment(main) instanceof cn.com.belterix.schoolreport.ExamResultsFragment);
		JobFlow.awaitText(main, "第一单元测验");
		JobFlow.awaitText(main, "总分：193");
		assertFalse(JobFlow.view(JobFlow.shownFragment(main), "txt_neterr").isShown());
		// 查看更多 brings the older exams; a try the server refuses leaves them for the next tap
		assertFalse(JobFlow.visibleTexts(main).contains("开学摸底测验"));
		standin.LearningEndpoints.refuseNextExamList();
		moreExams(main);
		JobFlow.awaitToast("网络状态异常(503)");
		moreExams(main);
		JobFlow.awaitText(main, "开学摸底测验");
		JobFlow.clickRow(main, "listview", "总分：193");
		JobFlow.await("the score page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.shownFragment(main) instanceof cn.com.belterix.schoolreport.ScoreResultFragment;
			}
		});
		View page = JobFlow.shownFragment(main).getView();
		JobFlow.awaitText(page, "基础扎实，继续保持。", true);
		List<String> texts = JobFlow.texts(page);
		assertTrue(texts.toString(), texts.contains("语文") && texts.contains("95") && texts.contains("98"));
	}

	/** The user taps 查看更多 below the exam list. */
	private static void moreExams(FragmentActivity main) {
		android.widget.ListView list = (android.widget.ListView) JobFlow.view(JobFlow.shownFragment(main), "listview");
		JobFlow.touchRow(list, list.getCount() - 1, "查看更多");
	}

	/**
	 * The student's own wrong-question collection of the class; the filter bar offers the school's subjects
	 * and the chosen subject's knowledge points.
	 */
	@Test
	public void studentSeesWrongQuestions() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, "917338bd76ab47e0b176f3c2d8f7a52d", "错题本");
		Activity book = next(com.iflytek.wrongquestion.WrongQuestionMainView.class);
		JobFlow.click(book, "ll_stuCollection");
		final Activity mine = next(com.iflytek.wrongquestion.StudentWrongQuestionView.class);
		// the first of the school's subjects is chosen (the first list may come before it, with every subject)
		JobFlow.awaitText(mine, "古诗默写");
		assertTrue(StandIn.requests().toString().contains("method=ctb.student.list.class"));
		final android.widget.TextView title = (android.widget.TextView) JobFlow.view(mine, "widget_header_title");
		JobFlow.await("the subjects", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "语文".equals(title.getText().toString());
			}
		});
		JobFlow.click(title);
		List<String> subjects = JobFlow.texts(JobFlow.popup());
		assertTrue(subjects.toString(), subjects.containsAll(java.util.Arrays.asList("语文", "数学", "英语")));
		JobFlow.clickPopupItem(subjects.indexOf("数学"));
		JobFlow.await("the maths questions only", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(mine);
				return texts.contains("分数的大小比较") && !texts.contains("古诗默写");
			}
		});

		// the knowledge points of maths
		JobFlow.click(mine, "tv_filter_2");
		final android.widget.PopupWindow[] shown = new android.widget.PopupWindow[1];
		JobFlow.await("the knowledge points", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shown[0] = JobFlow.latestPopup();
				return shown[0] instanceof com.iflytek.wrongquestion.KnowledgePopupWindow && shown[0].isShowing();
			}
		});
		List<String> points = JobFlow.texts(shown[0].getContentView(), false);
		assertTrue(points.toString(), points.contains("分数的大小比较") && !points.contains("古诗默写"));
		// a point without sub-points is the filter: the popup closes and the list is asked for that point's questions
		JobFlow.clickRow(listShowing(shown[0].getContentView(), "分数的大小比较"), "分数的大小比较");
		assertFalse(shown[0].isShowing());
		JobFlow.awaitRequest("knowledge=k-fraction");
		JobFlow.awaitText(mine, "分数的大小比较");
	}

	/**
	 * The student's spoken-English books → a book's page with its units and lessons; the whole book is
	 * downloaded as one package, a lesson opens with its sentences, and recording for the evaluation shows that
	 * the speech service is not there.
	 */
	@Test
	public void studentOpensSpokenEnglishBook() throws Exception {
		final FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, "6ff3f3be09df406faa3605b9768f67db", "口语", "web");
		assertTrue(JobFlow.shownFragment(main) instanceof cn.com.belterix.xiaona.BookListFragment);
		JobFlow.awaitText(main, "人教版英语三年级上册");
		JobFlow.clickRow(main, "人教版英语三年级上册");
		JobFlow.await("the book's page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.shownFragment(main) instanceof cn.com.belterix.xiaona.BookDetailFragment;
			}
		});
		final android.support.v4.app.Fragment book = JobFlow.shownFragment(main);
		JobFlow.awaitText(book.getView(), "人教版英语三年级上册", true);
		JobFlow.awaitText(book.getView(), "Part A Let's talk", true);

		// the download bar over the book (the rows hold download bars of their own)
		android.view.ViewGroup page = (android.view.ViewGroup) JobFlow.view(book, "maskView").getParent();
		View bar = null;
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getId() == cn.com.belterix.clover.R.id.loading) {
				bar = page.getChildAt(i);
			}
		}
		JobFlow.click(bar);
		JobFlow.runStartedServices();
		final View downloading = bar;
		JobFlow.await("the book downloaded and unpacked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !downloading.isShown();
			}
		});
		assertFalse(JobFlow.requests("/spoken/res/PEP-EN-3A.zip", " -> 200").isEmpty());

		JobFlow.clickRow(main, "Part A Let's talk");
		JobFlow.await("the lesson", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.shownFragment(main) instanceof cn.com.belterix.xiaona.CourseDetailsFragment;
			}
		});
		android.support.v4.app.Fragment lesson = JobFlow.shownFragment(main);
		JobFlow.awaitTextContaining(main, "Hello! I'm Miss Lin.");
		JobFlow.awaitTextContaining(main, "Goodbye, Tom.");

		// the first lesson shows the guide to the modes; a tap on it closes it
		JobFlow.touch(JobFlow.find(JobFlow.popup(), "点按“全文播放”可换成逐句跟读或口语评测"));
		// the evaluation: the user records the text; the speech service is not there
		JobFlow.click(JobFlow.view(lesson, "menu_text"));
		JobFlow.clickPopupRow(main.getResources().getStringArray(cn.com.belterix.clover.R.array.training_menu)[2]);
		JobFlow.click(JobFlow.view(lesson, "record"));
		JobFlow.awaitToast("语音服务不可用");
	}

	/**
	 * The clover student's school micro-lessons (the course of her class), grouped by course, and the
	 * outside tab's public ones; a lesson opens in the player, with its teacher as author and its comments; seen
	 * again later, it counts her earlier view.
	 */
	@Test
	public void studentOpensMicroLesson() throws Exception {
		FragmentActivity main = JobFlow.login("sunxl");
		JobFlow.openApp(main, "0a2f89ce5add4e84aee269a7ad2b70da", "微课");
		Activity weike = next(cn.com.belterix.weike.WeikeIndexActivity.class);
		JobFlow.awaitText(weike, "《春晓》朗读指导");
		List<String> school = JobFlow.currentPageTexts(weike, "pager");
		assertTrue(school.toString(), school.contains("六年级语文·古诗词诵读"));
		// class 3001's course is not hers
		assertFalse(school.toString(), school.contains("认识分数"));

		// 校外微课
		JobFlow.clickText(weike, "校外微课");
		awaitPageText(weike, "pager", "圆的面积公式推导");
		List<String> outside = JobFlow.currentPageTexts(weike, "pager");
		assertTrue(outside.toString(), outside.contains("古诗朗读的停顿") && outside.contains("滨江第二小学"));
		assertFalse(outside.toString(), outside.contains("《春晓》朗读指导"));
		JobFlow.clickText(weike, "校内微课");
		awaitPageText(weike, "pager", "《春晓》朗读指导");

		// 详情：作者是上课的老师，浏览数算上这一次
		final Activity play = openLesson(weike, "《春晓》朗读指导");
		assertEquals("m703", play.getIntent().getStringExtra("MicroId"));
		JobFlow.awaitText(play, "作者：宋老师");
		int views = viewsShown(play);

		// 评论：看到已有的评论，发一条，再删掉自己的
		JobFlow.click(play, "tv_comment");
		awaitPageText(play, "vpager_fragment_content", "跟着视频读三遍，注意“晓”字的读音。");
		JobFlow.click(play, "et_comment_parent");
		Intent input = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity typing = JobFlow.awaitNext();
		assertEquals(cn.com.belterix.clover.InputView.class, typing.getClass());
		android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) typing.findViewById(android.R.id.content)).getChildAt(0);
		JobFlow.type(row.getChildAt(0), "我会背了。");
		JobFlow.click(row.getChildAt(1));
		assertTrue(typing.isFinishing());
		shadowOf(play).receiveResult(input, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
		JobFlow.idle();
		JobFlow.awaitText(play, "我会背了。");
		assertTrue(StandIn.requests().toString().contains("/courseMicro/1011/m703/comment -> 200"));

		JobFlow.clickRow(play, "我会背了。");
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		JobFlow.click(menu.getContentView().findViewById(
				play.getResources().getIdentifier("tv_delete", "id", play.getPackageName())));
		JobFlow.await("the comment to be deleted", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/remove/ -> 200");
			}
		});
		JobFlow.awaitText(play, "跟着视频读三遍，注意“晓”字的读音。");
		assertFalse(JobFlow.visibleTexts(play).contains("我会背了。"));

		// 返回（离开播放时记下播放历史），再来一次：上次的浏览已记下
		JobFlow.click(play, "widget_header_back");
		JobFlow.openApp(main, "0a2f89ce5add4e84aee269a7ad2b70da", "微课");
		Activity again = next(cn.com.belterix.weike.WeikeIndexActivity.class);
		assertTrue(JobFlow.awaitRequest("/resource/saveVideoPlayHistory?").endsWith("-> 200"));
		JobFlow.awaitText(again, "《春晓》朗读指导");
		Activity replay = openLesson(again, "《春晓》朗读指导");
		JobFlow.awaitText(replay, "作者：宋老师");
		assertEquals(views + 1, viewsShown(replay));
	}

	/** The student turns the phone on the micro-lessons; the filter button still opens the school tab's filter. */
	@Test
	public void studentFiltersMicroLessonsAfterTurningThePhone() throws Exception {
		FragmentActivity main = JobFlow.login("sunxl");
		JobFlow.openApp(main, "0a2f89ce5add4e84aee269a7ad2b70da", "微课");
		Activity weike = next(cn.com.belterix.weike.WeikeIndexActivity.class);
		JobFlow.awaitText(weike, "《春晓》朗读指导");
		weike = JobFlow.turn(weike);
		JobFlow.awaitText(weike, "《春晓》朗读指导");
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			continue;
		}
		JobFlow.clickText(weike, weike.getString(cn.com.belterix.clover.R.string.tv_sort));
		Intent sift = JobFlow.nextIntent();
		assertTrue(String.valueOf(sift), sift != null && sift.getComponent().getClassName().endsWith("SiftView"));
	}

	/** Taps the lesson in the school tab (confirming play over the mobile network when asked); the player it opens. */
	private static Activity openLesson(Activity weike, String title) throws Exception {
		// what the screen started before (not the user's tap)
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			continue;
		}
		// the lesson's item, its picture over its title, takes the tap (the title's own height comes from font
		// metrics that the test's graphics leave at 0)
		JobFlow.click((View) JobFlow.viewWithText(weike, title).getParent());
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (player == null) {
			// not on wifi: the user confirms playing over the mobile network
			JobFlow.clickInDialog("dialog_button_positive");
			player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue(String.valueOf(player), player != null && player.getComponent() != null);
		assertEquals(cn.com.belterix.weike.WeikePlayerActivity.class.getName(), player.getComponent().getClassName());
		return JobFlow.start(player);
	}

	/** The player's view count (“n次浏览”). */
	private static int viewsShown(Activity player) {
		for (String text : JobFlow.texts(player)) {
			if (text.endsWith("次浏览")) {
				return Integer.parseInt(text.substring(0, text.length() - "次浏览".length()));
			}
		}
		throw new AssertionError("no view count in " + JobFlow.texts(player));
	}

	/** The student takes a course's online test: answers, submits, and sees the result. */
	@Test
	public void studentTakesOnlineTest() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, "334ab1138e334b34a3002be99dba1f2e", "课程", "web");
		JobFlow.awaitText(main, "三年级数学·分数的初步认识");
		assertCoversServed("rc601");
		JobFlow.clickRow(main, "三年级数学·分数的初步认识");
		Activity detail = next(CourseDetailActivity.class);
		// micro-lessons, resources, tests: the tests card is the last one
		android.view.ViewGroup cards = (android.view.ViewGroup) JobFlow.view(detail, "ll_pager_container");
		View tests = cards.getChildAt(cards.getChildCount() - 1);
		JobFlow.click(tests.findViewById(cn.com.belterix.clover.R.id.tv_see_material));
		Activity list = next(CourseExamListActivity.class);
		JobFlow.awaitText(list, "分数单元小测");
		JobFlow.clickRow(list, "分数单元小测");
		Activity exam = next(cn.com.belterix.exam.ExamQuestionView.class);
		JobFlow.awaitText(exam, "每份是它的几分之几");
		assertFalse(JobFlow.visibleTexts(exam).toString().contains("平均分成4份，每份是四分之一。"));
		JobFlow.clickRow(exam, "四分之一");
		JobFlow.click(exam, "widget_header_tweet_text_operate");
		JobFlow.clickInDialog("dialog_button_positive");
		JobFlow.await("the answers to be handed in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/courseExam/1004/anwser -> 200");
			}
		});
		// reloaded with the result: the analysis is shown once the test is handed in
		JobFlow.awaitText(exam, "平均分成4份，每份是四分之一。");
	}

	/**
	 * The student opens a course's test with a question whose standard answer has an attachment, taps it: a
	 * window downloads it and the attachment opens once, in another app, and the window goes.
	 */
	@Test
	public void studentOpensAnswerAttachmentOnce() throws Exception {
		FragmentActivity main = JobFlow.loginAs("student");
		JobFlow.openApp(main, "334ab1138e334b34a3002be99dba1f2e", "课程", "web");
		JobFlow.awaitText(main, "三年级数学·分数的初步认识");
		JobFlow.clickRow(main, "三年级数学·分数的初步认识");
		Activity detail = next(CourseDetailActivity.class);
		android.view.ViewGroup cards = (android.view.ViewGroup) JobFlow.view(detail, "ll_pager_container");
		View tests = cards.getChildAt(cards.getChildCount() - 1);
		JobFlow.click(tests.findViewById(cn.com.belterix.clover.R.id.tv_see_material));
		Activity list = next(CourseExamListActivity.class);
		JobFlow.awaitText(list, "分数应用题");
		JobFlow.clickRow(list, "分数应用题");
		Activity exam = next(cn.com.belterix.exam.ExamQuestionView.class);
		JobFlow.awaitText(exam, "剪去它的四分之一");
		JobFlow.click(exam, "attachImage");
		JobFlow.runStartedServices();
		final List<Intent> opened = new java.util.ArrayList<Intent>();
		JobFlow.await("the attachment to open", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				takeViewIntents(opened);
				return !opened.isEmpty();
			}
		});
		assertTrue(opened.get(0).getData().getPath(), opened.get(0).getData().getPath().endsWith(".txt"));
		assertFalse(JobFlow.requests("/resource/ea802/download", " -> 200").isEmpty());
		// what the window still had queued runs too
		JobFlow.settle(500);
		takeViewIntents(opened);
		assertEquals("the attachment opened " + opened.size() + " times", 1, opened.size());
	}

	/** Adds to opened the view intents among the screens the app started since the last look. */
	private static void takeViewIntents(List<Intent> opened) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				opened.add(intent);
			}
		}
	}

	/**
	 * 微课 → 上传: the teacher picks a video on the phone and, under 发布到, her course, and publishes it as a
	 * micro-lesson of that course; it is then listed.
	 */
	@Test
	public void teacherUploadsMicroLesson() throws Exception {
		FragmentActivity main = JobFlow.loginAs("teacher");
		JobFlow.openApp(main, "0a2f89ce5add4e84aee269a7ad2b70da", "微课");
		Activity index = next(cn.com.belterix.weike.WeikeIndexActivity.class);
		JobFlow.awaitText(index, "认识分数");
		JobFlow.click(index, "id_upload_weike");
		Activity upload = next(cn.com.belterix.weike.WeikeUploadActivity.class);

		// the user picks a video of the phone
		java.io.File video = new java.io.File(upload.getFilesDir(), "分数的意义.mp4");
		java.nio.file.Files.write(video.toPath(), new byte[2048]);
		JobFlow.click(upload, "add");
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
		JobFlow.idle();
		// 发布到: the courses she may upload to
		JobFlow.click(upload, "view_weike_publish_to");
		Intent pickCourse = JobFlow.awaitIntent(cn.com.belterix.weike.WeikeSelectCourseActivity.class);
		Activity courses = JobFlow.start(pickCourse);
		JobFlow.awaitText(courses, "三年级数学·分数的初步认识");
		assertFalse(JobFlow.visibleTexts(courses).contains("三年级语文·古诗二首"));
		JobFlow.clickRow(courses, "三年级数学·分数的初步认识");
		assertTrue(courses.isFinishing());
		shadowOf(upload).receiveResult(pickCourse, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
		JobFlow.idle();
		JobFlow.awaitText(upload, "三年级数学·分数的初步认识");
		JobFlow.type(upload, "view_weike_publish_words", "用折纸理解分数的意义");
		JobFlow.click(upload, "widget_header_tweet_text_operate");
		assertTrue(upload.isFinishing());

		// the system starts the upload service the screen asked for
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (service != null && !cn.com.belterix.clover.service.ClassFileTaskService.class.getName()
				.equals(service.getComponent().getClassName())) {
			// the services the main screen started
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertTrue("the upload service was started", service != null);
		org.robolectric.Robolectric.buildService(cn.com.belterix.clover.service.ClassFileTaskService.class, service)
				.create().startCommand(0, 1);
		JobFlow.await("the upload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/course/1001/uploadSmallClass -> 200");
			}
		});

		JobFlow.openApp(main, "0a2f89ce5add4e84aee269a7ad2b70da", "微课");
		Activity weike = JobFlow.awaitNext();
		while (!(weike instanceof cn.com.belterix.weike.WeikeIndexActivity)) {
			weike = JobFlow.awaitNext();
		}
		JobFlow.awaitText(weike, "分数的意义");
		assertCoversServed();
	}

	/** 课程的封面按课程的 resourceId 取，取得到；没有一次请求 img_thumb/null */
	private static void assertCoversServed(String... resourceIds) throws Exception {
		for (String id : resourceIds) {
			assertTrue(JobFlow.awaitRequest("/resource/view/img_thumb/" + id + "?").endsWith("200"));
		}
		assertEquals("[]", JobFlow.requests("img_thumb/null").toString());
	}

	/**
	 * Waits until the shown page of the screen's pager reads the text: the pager scrolls to a tab's page as the
	 * screen draws its frames.
	 */
	private static void awaitPageText(final Activity activity, final String pager, final String text) throws Exception {
		JobFlow.await("the page with " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.drawFrame(activity);
				return JobFlow.currentPageTexts(activity, pager).contains(text);
			}
		});
	}

	/** The list under root (a popup's pages hold one each) whose shown rows read the text, or null. */
	private static android.widget.ListView listShowing(View root, String text) {
		if (root instanceof android.widget.ListView && root.isShown() && JobFlow.texts(root, true).contains(text)) {
			return (android.widget.ListView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				android.widget.ListView found = listShowing(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** A course resource's online view signs the teacher on with her server user name, which the server reads as it is. */
	@Test
	public void onlineViewSignOnKeepsTheUserName() throws Exception {
		JobFlow.loginAs("teacher");
		cn.com.belterix.clover.AppContext.getSharedPreferenceUtils().put(
				cn.com.belterix.clover.manager.utils.Constants.KEY_SERVER_USERNAME, "li+ming");
		String url = cn.com.belterix.clover.manager.utils.Constants.buildSSO("http://api.example/", "course/601/online/view");
		assertEquals(url, "li+ming", android.net.Uri.parse(url).getQueryParameter("username"));
	}
}
