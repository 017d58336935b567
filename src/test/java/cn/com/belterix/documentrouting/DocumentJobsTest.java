/*
 * Drives the documents app end to end under Robolectric against the StandIn server, which is
 * started before and stopped after every test. There are two paths through the app. By default the
 * version check answers 3.0.0, and the container activity hands over to the routing screens.
 * openOldDocuments first sets a system property to 2.1.0, so the container keeps its own screens;
 * the teardown clears that property again. Each test logs in, opens a list and a detail, runs an
 * operation screen, and waits for a toast and a logged request. It then reopens or rereads the
 * lists to see where the document moved. Shared helpers find list rows and pager pages, and hand
 * activity results back by hand where a screen started a chooser for a result.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.document.DocumentMainContainerActivity;
import cn.com.belterix.clover.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Official document jobs (the routing system, and the older system of districts before version 3.0.0):
 * the documents app (apps tab id 76a9a5b1) of the seed teacher
 * 张老师, against the stand-in's district document service (stubs/standin/DocumentEndpoints.java, documents from
 * seed-document.json; a fresh store for each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DocumentJobsTest {

	/**
	 * openApp uses this id, together with the label 公文, to open the documents app. SAFETY and DUTY
	 * are seed titles that pendingDocumentsAreListed shows both start in the teacher's pending
	 * list; most routing tests build on them.
	 */
	private static final String DOCUMENTS = "76a9a5b1543b44948c49a9fccbd66a38";
	private static final String SAFETY = "关于开展冬季校园安全教育的通知";
	private static final String DUTY = "2027年寒假值班安排";

	/**
	 * Starts the server per test rather than per class, so a test that approves, returns, entrusts
	 * or finishes a document does not start from another test's changes.
	 */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/**
	 * Order matters: requests are ended before the server stops. The version property is cleared
	 * last, so a test that used openOldDocuments cannot leave the next test on the older system.
	 */
	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
		System.clearProperty("standin.document.version");
	}

	/** The district on the older document system (a version before 3.0.0): the app stays on its own screens. */
	private static Activity openOldDocuments() throws Exception {
		// The property has to be set before login and before opening the app, so that the server's
		// version answer reads 2.1.0 when the container asks.
		System.setProperty("standin.document.version", "2.1.0");
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		final Activity container = JobFlow.openApp(main, DOCUMENTS, "公文");
		assertEquals(DocumentMainContainerActivity.class, container.getClass());
		// Waits until the container's version query has gone out. Polling for the tabs before that
		// answer arrives could see a screen that is about to be replaced.
		JobFlow.awaitRequest("/document/who.do?");
		// the version check's answer (2.1.0) keeps the old screen: its tabs show
		JobFlow.await("the old documents' tabs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// findViewById can return null while the old screen is still being built, so null
				// counts as "not yet" and does not fail the check.
				View tabs = container.findViewById(JobFlow.id(container, "tv_do"));
				return tabs != null && tabs.isShown();
			}
		});
		return container;
	}

	/**
	 * Unlike openDetail, this waits for the title inside the detail, because callers go straight
	 * on to its buttons. It asserts the older DocumentDetailActivity, not a routing one.
	 */
	private static Activity openOldDetail(Activity container, String title) throws Exception {
		JobFlow.awaitText(container, title);
		JobFlow.clickRow(container, "listview", title);
		Activity detail = JobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentDetailActivity.class, detail.getClass());
		JobFlow.awaitText(detail, title);
		return detail;
	}

	/** Opens the app: the version check (3.0.0) hands over to the routing system's main screen. */
	private static Activity openDocuments() throws Exception {
		// Logs in each time it is called. Tests that reopen the list after an operation use the
		// overload below with the same main activity instead.
		return openDocuments(JobFlow.loginToMain("zhangls", "Clover#1001"));
	}

	/**
	 * The container has to hand over and finish. If it were still open, the next awaitNext would
	 * not be the routing main screen and later lookups would hit the wrong activity.
	 */
	private static Activity openDocuments(FragmentActivity main) throws Exception {
		Activity container = JobFlow.openApp(main, DOCUMENTS, "公文");
		assertEquals(DocumentMainContainerActivity.class, container.getClass());
		Activity routing = JobFlow.awaitNext();
		assertEquals(DocumentRoutingMainActivity.class, routing.getClass());
		assertTrue(container.isFinishing());
		return routing;
	}

	/**
	 * Returns as soon as the detail activity starts, without waiting for its content. Callers wait
	 * for the text or button they need, since those appear only after the detail loads.
	 */
	private static Activity openDetail(Activity routing, String title) throws Exception {
		JobFlow.awaitText(routing, title);
		JobFlow.clickRow(routing, "listview", title);
		Activity detail = JobFlow.awaitNext();
		assertEquals(DocumentRoutingDetailActivity.class, detail.getClass());
		return detail;
	}

	/** The user taps the list's search button (header_plus) and searches the word; returns the search screen. */
	private static Activity search(Activity list, String word) throws Exception {
		// search_src_text is the SearchView's edit field from the design support library's
		// resources. Sending IME_ACTION_SEARCH to it acts as the keyboard's search key and submits
		// the word. Nothing here waits for results; callers await the search request and the found
		// titles.
		JobFlow.click(list, "header_plus");
		Activity search = JobFlow.awaitNext();
		EditText field = (EditText) search.findViewById(android.support.design.R.id.search_src_text);
		field.setText(word);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return search;
	}

	/**
	 * Buttons on the detail screens show only once the document's data has arrived. Clicking
	 * before then would hit a hidden view and do nothing.
	 */
	private static void awaitShown(final View view) throws Exception {
		JobFlow.await("the view " + view + " to show", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isShown();
			}
		});
	}

	/** The documents pending with the teacher are listed with their numbers and drafter. */
	@Test
	public void pendingDocumentsAreListed() throws Exception {
		Activity routing = openDocuments();
		JobFlow.awaitText(routing, SAFETY);
		JobFlow.awaitText(routing, DUTY);
		assertTrue(JobFlow.texts(routing).contains("四叶草校发〔2026〕12号"));
		assertTrue(JobFlow.texts(routing).contains("李老师"));

		// 已办里没有它们；回到待办又列出
		JobFlow.click(routing, "tv_do");
		// The tab click scrolls the pager, and currentPageTexts reads whatever page the scroll
		// currently sits on. Without this wait the assertion could read the pending page again.
		awaitPage(routing, 1);
		assertFalse(JobFlow.currentPageTexts(routing, "viewpager").contains(SAFETY));
		JobFlow.click(routing, "tv_not_do");
		awaitPage(routing, 0);
		assertTrue(JobFlow.currentPageTexts(routing, "viewpager").contains(SAFETY));
		assertTrue(JobFlow.currentPageTexts(routing, "viewpager").contains(DUTY));
	}

	/** Waits until the shown pager has scrolled to the page at the index. */
	private static void awaitPage(final Activity activity, final int index) throws Exception {
		// Pages lie side by side, each one pager width plus the page margin apart. For example,
		// with a width of 1000 px and a margin of 20 px, page 1 is reached at scrollX 1020 and
		// page 0 at 0.
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) JobFlow.view(activity, "viewpager");
		JobFlow.await("page " + index, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Draws a frame on every poll, because the pager's scroll moves on as frames are
				// drawn. Without the draw, scrollX could stay short of the target and the wait
				// would time out.
				JobFlow.drawFrame(activity);
				return pager.getScrollX() == index * (pager.getWidth() + pager.getPageMargin());
			}
		});
	}

	/**
	 * A document opens with its title, current step, card fields and the approve buttons; its attachments,
	 * postscripts and handling record open with the drafter's file, postscript and submission.
	 */
	@Test
	public void readDocument() throws Exception {
		Activity detail = openDetail(openDocuments(), SAFETY);
		// The detail first shows while its data loads, so the step text is awaited before the
		// fields are read.
		JobFlow.awaitText(detail, "当前环节：校长审批");
		assertEquals(SAFETY, ((TextView) JobFlow.view(detail, "tv_title")).getText().toString());
		assertEquals("四叶草校发〔2026〕12号", ((TextView) JobFlow.view(detail, "tv_docNum_tip")).getText().toString());
		awaitShown(JobFlow.view(detail, "tv_approved"));
		// At this step the document can be approved or refused but not finished, so tv_done must
		// stay hidden. The finishing case is DUTY in finishDocument.
		assertTrue(JobFlow.view(detail, "tv_no_approved").isShown());
		assertFalse(JobFlow.view(detail, "tv_done").isShown());
		assertEquals("1", ((TextView) JobFlow.view(detail, "tv_filecount")).getText().toString());

		JobFlow.click(detail, "ll_file");
		Activity files = JobFlow.awaitNext();
		assertEquals(DocumentRoutingFilesListActivity.class, files.getClass());
		JobFlow.awaitText(files, "冬季安全教育主题班会方案.docx");
		// Each sub-screen is finished before the next click, so that awaitNext returns the
		// activity started by that click rather than an older one.
		files.finish();

		JobFlow.click(detail, "iv_fuyan");
		Activity postscripts = JobFlow.awaitNext();
		assertEquals(DocumentRoutingFuyanActivity.class, postscripts.getClass());
		JobFlow.awaitText(postscripts, "班会记录请于周五前交教务处。");
		assertTrue(JobFlow.texts(postscripts).contains("李老师"));
		postscripts.finish();

		JobFlow.click(detail, "tv_transmit_record");
		Activity records = JobFlow.awaitNext();
		assertEquals(DocumentRoutingTransmitRecordActivity.class, records.getClass());
		JobFlow.awaitText(records, "请校长审批。");
		assertTrue(JobFlow.texts(records).contains("拟稿"));
		// The handling record has to be loaded through the pending notify-log request, and no
		// loglist call for this document at version 3.0.0 may have been answered 404.
		JobFlow.awaitRequest("/documentrouting/gwpendingnotifyloglist.do?");
		assertFalse(StandIn.requests().toString().contains("loglist.do?gwId=gw601&version=3.0.0 -> 404"));
	}

	/** Approving with a remark hands the document on; it leaves the pending list for the handled one. */
	@Test
	public void approveDocument() throws Exception {
		// Keeps main so that openDocuments(main) can reopen the list after the approval without a
		// second login.
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		Activity detail = openDetail(routing, SAFETY);
		View approve = JobFlow.view(detail, "tv_approved");
		awaitShown(approve);
		JobFlow.click(approve);
		Activity operate = JobFlow.awaitNext();
		assertEquals(DocumentRoutingOperateActivity.class, operate.getClass());
		// ll_to_next stays hidden here because approving at this step offers no choice of next
		// handler; only the remark is filled in.
		assertFalse(JobFlow.view(operate, "ll_to_next").isShown());
		JobFlow.type(operate, "et_info", "同意，请各班落实。");
		JobFlow.click(operate, "header_operate");
		JobFlow.awaitToast("提交成功");
		assertTrue(operate.isFinishing());
		JobFlow.awaitRequest("/documentrouting/commitlog.do -> 200");

		// 再打开：待办里没有了，已办里有它
		routing.finish();
		Activity again = openDocuments(main);
		JobFlow.awaitText(again, DUTY);
		assertTrue(JobFlow.currentPageTexts(again, "viewpager").contains(DUTY));
		assertFalse(JobFlow.currentPageTexts(again, "viewpager").contains(SAFETY));
		JobFlow.click(again, "tv_do");
		JobFlow.awaitText(again, SAFETY);
	}

	/** A document at a step that may finish is finished with a chosen sender; without one it is refused. */
	@Test
	public void finishDocument() throws Exception {
		Activity detail = openDetail(openDocuments(), DUTY);
		View done = JobFlow.view(detail, "tv_done");
		awaitShown(done);
		JobFlow.click(done);
		Activity finish = JobFlow.awaitNext();
		assertEquals(DocumentRoutingOperateDoneActivity.class, finish.getClass());
		// The first submit has no sender chosen. It must be refused with a toast, keep the screen
		// open and send no finish request.
		JobFlow.click(finish, "header_operate");
		assertEquals("请选择发文人", ShadowToast.getTextOfLatestToast());
		assertFalse(finish.isFinishing());
		assertFalse(StandIn.requests().toString().contains("commitforfinish.do"));

		JobFlow.click(finish, "ll_to_next");
		// The starting intent is peeked before awaitNext takes it. Robolectric does not return the
		// chooser's result by itself, so receiveResult below replays it with the chooser's own
		// result code and intent, as if the chooser had closed normally.
		android.content.Intent pick = JobFlow.peekNext();
		Activity senders = JobFlow.awaitNext();
		assertEquals(DocumentRoutingChooseFawenPropleActivity.class, senders.getClass());
		JobFlow.awaitText(senders, "李老师");
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) JobFlow.view(senders, "listview");
		// Only rows that are laid out are searched. The radio button of each row that reads the
		// colleague's name is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (JobFlow.texts(list.getChildAt(i)).contains("李老师")) {
				JobFlow.click(list.getChildAt(i).findViewById(JobFlow.id(senders, "rb_choose")));
			}
		}
		JobFlow.click(senders, "header_operate");
		assertTrue(senders.isFinishing());
		org.robolectric.Shadows.shadowOf(finish).receiveResult(pick,
				org.robolectric.Shadows.shadowOf(senders).getResultCode(),
				org.robolectric.Shadows.shadowOf(senders).getResultIntent());
		// Lets the result handling run on the main looper before the second submit reads the
		// chosen sender.
		JobFlow.idle();
		JobFlow.click(finish, "header_operate");
		JobFlow.awaitToast("办结成功");
		JobFlow.awaitRequest("/documentrouting/commitforfinish.do -> 200");
	}

	/** Searching by a word of the title finds the pending document. */
	@Test
	public void searchDocuments() throws Exception {
		Activity routing = openDocuments();
		JobFlow.awaitText(routing, SAFETY);
		// Searches for a word found only in DUTY's title. The section label 待办流转到我的 shows the hit
		// was grouped as pending, and SAFETY must not appear.
		Activity search = search(routing, "值班");
		assertEquals(DocumentRoutingSearchActivity.class, search.getClass());
		JobFlow.awaitRequest("/documentrouting/writelist/search.do");
		JobFlow.awaitText(search, DUTY);
		assertTrue(JobFlow.texts(search).contains("待办流转到我的"));
		assertFalse(JobFlow.texts(search).contains(SAFETY));
	}

	/** On the older system the to-do list shows the documents waiting for the teacher, the done list hers. */
	@Test
	public void oldToDoAndDoneLists() throws Exception {
		Activity container = openOldDocuments();
		JobFlow.awaitText(container, "关于召开期末工作会议的通知");
		JobFlow.awaitText(container, "2026年度图书采购清单");
		// A container that is not finishing shows that the 2.1.0 answer kept the older screens and
		// did not hand over to the routing system.
		assertFalse(container.isFinishing());
		assertFalse(JobFlow.currentPageTexts(container, "viewpager").contains("秋季运动会总结"));
		JobFlow.click(container, "tv_do");
		JobFlow.awaitText(container, "秋季运动会总结");
	}

	/**
	 * A to-do document is starred from its row; the starred view then lists it alone, and its count stays when
	 * another to-do document, found by the search, is finished.
	 */
	@Test
	public void oldStarDocument() throws Exception {
		final Activity container = openOldDocuments();
		final String meeting = "关于召开期末工作会议的通知";
		JobFlow.awaitText(container, meeting);
		// Uses the star of the row that reads the meeting title. It starts unselected, so the
		// click adds a star and does not remove one.
		View star = rowChild(container, "listview", meeting, "iv_star");
		assertFalse(star.isSelected());
		JobFlow.click(star);
		JobFlow.awaitToast("已添加星标");
		JobFlow.awaitRequest("/document/saveFollow.do -> 200");
		JobFlow.await("the row's star", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Looks the row up again on every poll rather than keeping the clicked view, so
				// the check still holds if the list rebinds its rows after the save.
				return rowChild(container, "listview", meeting, "iv_star").isSelected();
			}
		});

		JobFlow.click(container, "ll_star");
		// follow=1 in a request shows that the starred filter has reached the server. The poll
		// below then checks that only the starred document is on the current page.
		JobFlow.awaitRequest("follow=1");
		JobFlow.await("the starred list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				java.util.List<String> texts = JobFlow.currentPageTexts(container, "viewpager");
				return texts.contains(meeting) && !texts.contains("2026年度图书采购清单");
			}
		});
		// The to-do label carries the starred count in brackets: one starred to-do document gives
		// 待办公文(1).
		JobFlow.awaitText(container, "待办公文(1)");

		// 搜到另一份（没加星标的）待办并办结：星标待办还是一份
		Activity search = search(container, "图书");
		JobFlow.clickRow(search, "lv_result", "2026年度图书采购清单");
		Activity books = JobFlow.awaitNext();
		View done = JobFlow.view(books, "tv_done");
		awaitShown(done);
		JobFlow.click(done);
		Activity over = JobFlow.awaitNext();
		final EditText number = (EditText) JobFlow.view(over, "et_info");
		// The finish screen fills in a suggested number once its data arrives. Submitting before
		// then could send an empty number.
		JobFlow.await("the suggested number", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "四叶草校发〔2026〕21号".equals(number.getText().toString());
			}
		});
		JobFlow.click(over, "header_operate");
		JobFlow.awaitToast("操作成功");
		// Reads the container's label straight away, right after the success toast, so the count
		// has to be correct immediately after the finish.
		assertEquals("待办公文(1)", ((TextView) JobFlow.view(container, "tv_not_do")).getText().toString());
		// Closes the search screen so that the container is in front again for the row click
		// below.
		search.finish();

		// 详情里的星标：点一下去掉
		JobFlow.clickRow(container, "listview", meeting);
		Activity detail = JobFlow.awaitNext();
		final View detailStar = JobFlow.view(detail, "iv_star");
		// The detail shows its star already selected from the earlier save, so this click removes
		// the star.
		assertTrue(detailStar.isSelected());
		JobFlow.click(detailStar);
		JobFlow.awaitToast("已移除星标");
		JobFlow.awaitRequest("/document/removeFollow.do -> 200");
		JobFlow.await("the detail's star to go", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !detailStar.isSelected();
			}
		});
	}

	/** In the starred view one of two starred to-do documents loses its star, then the other is handled: none is left. */
	@Test
	public void oldUnstarThenHandle() throws Exception {
		final Activity container = openOldDocuments();
		final String meeting = "关于召开期末工作会议的通知";
		final String books = "2026年度图书采购清单";
		JobFlow.awaitText(container, books);
		// Stars both to-do documents one at a time, and waits for each star to show before
		// clicking the next.
		for (final String title : new String[] {meeting, books}) {
			JobFlow.click(rowChild(container, "listview", title, "iv_star"));
			JobFlow.await("the star of " + title, new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return rowChild(container, "listview", title, "iv_star").isSelected();
				}
			});
		}
		JobFlow.click(container, "ll_star");
		JobFlow.awaitRequest("follow=1");
		JobFlow.awaitText(container, "待办公文(2)");
		// Unstarring in the starred view drops the count from (2) to (1) without leaving the view.
		JobFlow.click(rowChild(container, "listview", books, "iv_star"));
		JobFlow.awaitToast("已移除星标");
		JobFlow.awaitText(container, "待办公文(1)");

		Activity detail = openOldDetail(container, meeting);
		View approve = JobFlow.view(detail, "tv_approved");
		awaitShown(approve);
		JobFlow.click(approve);
		Activity operate = JobFlow.awaitNext();
		JobFlow.clickRow(operate, "listview", "李老师");
		JobFlow.click(operate, "header_operate");
		JobFlow.awaitToast("操作成功");
		// Once no starred to-do documents are left, the label shows without a bracketed count, so
		// the whole text is compared.
		assertEquals("待办公文", ((TextView) JobFlow.view(container, "tv_not_do")).getText().toString());
	}

	/** A handled document that may be forwarded is forwarded to a colleague picked from the contacts. */
	@Test
	public void oldForwardDocument() throws Exception {
		final Activity container = openOldDocuments();
		JobFlow.click(container, "tv_do");
		// 已办页滑到位后再点
		JobFlow.await("the done page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.drawFrame(container);
				return JobFlow.currentPageTexts(container, "viewpager").contains("秋季运动会总结");
			}
		});
		JobFlow.clickText(container, "秋季运动会总结");
		Activity detail = JobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentDetailActivity.class, detail.getClass());
		View forward = JobFlow.view(detail, "tv_resubmit");
		awaitShown(forward);
		JobFlow.click(forward);
		final FragmentActivity people = (FragmentActivity) JobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentResubmitPeopleActivity.class, people.getClass());
		JobFlow.awaitText(people, "全体教师");
		JobFlow.clickText(people, "全体教师");
		JobFlow.awaitText(people, "李老师");
		JobFlow.clickText(people, "李老师");
		// The contact picker is a fragment in fragment_container with its own header. Its confirm
		// button is looked up inside the fragment's view, not through the activity's own
		// header_operate.
		android.support.v4.app.Fragment picker =
				people.getSupportFragmentManager().findFragmentById(JobFlow.id(people, "fragment_container"));
		JobFlow.click(picker.getView().findViewById(JobFlow.id(people, "header_operate")));
		JobFlow.awaitToast("操作成功");
		// A 201 answer to transmit.do confirms the forward was accepted, alongside the success
		// toast.
		JobFlow.awaitRequest("/document/transmit.do -> 201");
	}

	/** On the older system a document is handed to the chosen next handler with a remark. */
	@Test
	public void oldHandToNextHandler() throws Exception {
		Activity container = openOldDocuments();
		// The (2) is awaited before the detail opens, so that the (1) at the end really shows a
		// drop by one.
		JobFlow.awaitText(container, "待办公文(2)");
		Activity detail = openOldDetail(container, "关于召开期末工作会议的通知");
		View approve = JobFlow.view(detail, "tv_approved");
		awaitShown(approve);
		assertFalse(JobFlow.view(detail, "tv_done").isShown());
		// 这份公文不可转发
		assertFalse(JobFlow.view(detail, "tv_resubmit").isShown());
		JobFlow.click(approve);
		Activity operate = JobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentOperateActivity.class, operate.getClass());
		assertEquals("公文办理", ((TextView) JobFlow.view(operate, "header_title")).getText().toString());
		// Submitting before a next handler is chosen must be refused with the toast.
		JobFlow.click(operate, "header_operate");
		assertEquals("请选择办理人", ShadowToast.getTextOfLatestToast());

		JobFlow.clickRow(operate, "listview", "李老师");
		JobFlow.type(operate, "et_info", "请教务处安排会场。");
		JobFlow.click(operate, "header_operate");
		JobFlow.awaitToast("操作成功");
		JobFlow.awaitRequest("/document/document.do -> 200");
		// 办过的公文离开待办，待办数少一
		JobFlow.awaitText(container, "待办公文(1)");
	}

	/** Finishing on the older system takes a document number; a number already used is refused. */
	@Test
	public void oldFinishWithNumber() throws Exception {
		Activity detail = openOldDetail(openOldDocuments(), "2026年度图书采购清单");
		View done = JobFlow.view(detail, "tv_done");
		awaitShown(done);
		JobFlow.click(done);
		Activity over = JobFlow.awaitNext();
		assertEquals("公文办结", ((TextView) JobFlow.view(over, "header_title")).getText().toString());
		final EditText number = (EditText) JobFlow.view(over, "et_info");
		// The server's suggestion must fill the field first. Otherwise the later typing could be
		// overwritten when the suggestion arrives.
		JobFlow.await("the suggested number", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "四叶草校发〔2026〕21号".equals(number.getText().toString());
			}
		});
		// A number the server reports as already used brings the error toast and keeps the screen
		// open. Retyping the suggested number then succeeds.
		JobFlow.type(over, "et_info", "四叶草校发〔2026〕20号");
		JobFlow.click(over, "header_operate");
		JobFlow.awaitToast("该公文编号已存在，请重新操作！");
		assertFalse(over.isFinishing());

		JobFlow.type(over, "et_info", "四叶草校发〔2026〕21号");
		JobFlow.click(over, "header_operate");
		JobFlow.awaitToast("操作成功");
	}

	/** The older system's search finds documents by a word of the title. */
	@Test
	public void oldSearch() throws Exception {
		Activity container = openOldDocuments();
		JobFlow.awaitText(container, "2026年度图书采购清单");
		// Searches a word that appears in the meeting title but not in the book list's title, so
		// the book list must be absent from the results.
		Activity search = search(container, "会议");
		assertEquals(cn.com.belterix.document.DocumentSearchActivity.class, search.getClass());
		JobFlow.awaitRequest("/document/documentSearch.do");
		JobFlow.awaitText(search, "关于召开期末工作会议的通知");
		assertFalse(JobFlow.texts(search).contains("2026年度图书采购清单"));
	}

	/** A document is returned to its drafting step with a remark; it leaves the pending list. */
	@Test
	public void returnDocument() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		Activity detail = openDetail(routing, SAFETY);
		View more = JobFlow.view(detail, "iv_point_more");
		awaitShown(more);
		JobFlow.click(more);
		// Return is not a button on the detail. It sits in the popup that opens from the more
		// icon.
		JobFlow.clickPopupRow("退回");
		Activity back = JobFlow.awaitNext();
		assertEquals(DocumentRoutingTuihuiActivity.class, back.getClass());
		// The return screen lists the drafting step 拟稿 as its target once its data has loaded. The
		// remark is typed after that.
		JobFlow.awaitText(back, "拟稿");
		JobFlow.type(back, "et_info", "请补充安全教育的具体安排。");
		JobFlow.click(back, "header_operate");
		JobFlow.awaitToast("退回成功");
		JobFlow.awaitRequest("/documentrouting/commitforback.do -> 200");

		routing.finish();
		Activity again = openDocuments(main);
		JobFlow.awaitText(again, DUTY);
		assertTrue(JobFlow.currentPageTexts(again, "viewpager").contains(DUTY));
		assertFalse(JobFlow.currentPageTexts(again, "viewpager").contains(SAFETY));
	}

	/**
	 * Entrusting needs a reminder message and the person entrusted; with a colleague picked from the
	 * contacts the document is handed to her and leaves the teacher's pending list.
	 */
	@Test
	public void entrustDocument() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		Activity detail = openDetail(routing, SAFETY);
		View more = JobFlow.view(detail, "iv_point_more");
		awaitShown(more);
		JobFlow.click(more);
		JobFlow.clickPopupRow("委托");
		final FragmentActivity entrust = (FragmentActivity) JobFlow.awaitNext();
		assertEquals(DocumentRoutingWeituoActivity.class, entrust.getClass());
		// The checks run in a fixed order: an empty reminder is refused first, then a missing
		// person. Neither refusal sends the delegate request.
		JobFlow.click(entrust, "header_operate");
		assertEquals("请填写消息提醒", ShadowToast.getTextOfLatestToast());
		JobFlow.type(entrust, "et_info", "出差期间请代为办理");
		JobFlow.click(entrust, "header_operate");
		assertEquals("请选择委托人", ShadowToast.getTextOfLatestToast());
		assertFalse(entrust.isFinishing());
		assertFalse(StandIn.requests().toString().contains("commitfordelegate.do"));

		// 从通讯录选人
		JobFlow.click(entrust, "ll_to_next");
		JobFlow.awaitText(entrust, "全体教师");
		JobFlow.clickText(entrust, "全体教师");
		JobFlow.awaitText(entrust, "李老师");
		JobFlow.clickText(entrust, "李老师");
		android.support.v4.app.Fragment picker =
				entrust.getSupportFragmentManager().findFragmentById(JobFlow.id(entrust, "fragment_container"));
		JobFlow.click(picker.getView().findViewById(JobFlow.id(entrust, "header_operate")));
		// The picker fragment has to be removed before header_operate is clicked. Otherwise the
		// lookup could reach the picker's header rather than the entrust screen's.
		JobFlow.await("the picker to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return entrust.getSupportFragmentManager().findFragmentById(
						JobFlow.id(entrust, "fragment_container")) == null;
			}
		});
		// The chosen colleague appears in document_select_view, which shows that the picker's
		// choice reached the entrust form.
		assertTrue(JobFlow.texts(JobFlow.view(entrust, "document_select_view")).contains("李老师"));
		JobFlow.click(entrust, "header_operate");
		JobFlow.awaitToast("委托成功!");
		assertTrue(entrust.isFinishing());
		JobFlow.awaitRequest("/documentrouting/commitfordelegate.do -> 200");

		routing.finish();
		Activity again = openDocuments(main);
		JobFlow.awaitText(again, DUTY);
		assertFalse(JobFlow.currentPageTexts(again, "viewpager").contains(SAFETY));
	}

	/**
	 * In the entrust picker the teacher opens the choice of school and goes back while its list still loads: the
	 * picker stays, and the late reply builds nothing on the closed list.
	 */
	@Test
	public void leaveSchoolChoiceWhileLoading() throws Exception {
		Activity detail = openDetail(openDocuments(), SAFETY);
		View more = JobFlow.view(detail, "iv_point_more");
		awaitShown(more);
		JobFlow.click(more);
		JobFlow.clickPopupRow("委托");
		Activity entrust = JobFlow.awaitNext();
		JobFlow.click(entrust, "ll_to_next");
		JobFlow.awaitText(entrust, "全体教师");
		// Holds the server's answer to the schools query, so the school choice is still loading
		// when the back keys arrive.
		standin.DocumentEndpoints.holdSchools();
		JobFlow.click(entrust, "layout_select_school");
		// the phone's back key on the loading window, then on the screen
		for (View window : new View[] {JobFlow.latestPopup().getContentView().getRootView(), entrust.getWindow().getDecorView()}) {
			window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		}
		// After the release, the held reply comes back late. The 500 ms settle gives it time to be
		// handled, so the checks below see whatever that reply did.
		standin.DocumentEndpoints.releaseSchools();
		JobFlow.awaitRequest("/department/myschools.do");
		JobFlow.settle(500);
		assertFalse(entrust.isFinishing());
		assertTrue(JobFlow.visibleTexts(entrust).contains("全体教师"));
		assertFalse(JobFlow.visibleTexts(entrust).contains("选择学校"));
	}

	/**
	 * The registrar opens a received document waiting for registration; registering without the approval
	 * type is refused; with the type chosen on its chooser the document is registered and submitted, and it leaves
	 * the list of documents to register.
	 */
	@Test
	public void registerReceivedDocument() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		JobFlow.awaitText(routing, SAFETY);
		// sw_box opens a popup whose tv_lw entry switches the routing screen to received
		// documents.
		JobFlow.click(routing, "sw_box");
		JobFlow.click(JobFlow.popup().findViewById(JobFlow.id(routing, "tv_lw")));
		final String received = "示例区教育局关于做好寒假安全工作的通知";
		Activity detail = openDetail(routing, received);
		JobFlow.awaitText(detail, "当前环节：待登记");
		View register = JobFlow.view(detail, "tv_dengji");
		awaitShown(register);
		// A document waiting for registration also offers return (tv_tuihui) next to register.
		assertTrue(JobFlow.view(detail, "tv_tuihui").isShown());
		JobFlow.click(register);
		Activity form = JobFlow.awaitNext();
		assertEquals(DocumentRoutingNwEdit.class, form.getClass());
		awaitShown(JobFlow.view(form, "ll_bg"));
		JobFlow.awaitText(form, "登记公文信息");
		// Submitting without an approval type must be refused before any registration request is
		// sent.
		JobFlow.click(form, "header_operate");
		assertEquals("请选择审批类型", ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.requests().toString().contains("/receive/registration/"));

		// 选审批类型
		JobFlow.click(rowChild(form, "list_view", "选择审批类型", "rl_right"));
		// The intent is kept so that the chooser's result can be handed back by hand, as in
		// finishDocument.
		android.content.Intent pick = JobFlow.peekNext();
		Activity chooser = JobFlow.awaitNext();
		assertEquals(DocumentRoutingLwEditChooseActivity.class, chooser.getClass());
		JobFlow.awaitText(chooser, "收文审批");
		// 还没选就点确定：留在选择页
		JobFlow.click(chooser, "header_operate");
		assertFalse(chooser.isFinishing());
		JobFlow.click(rowChild(chooser, "listview", "收文审批", "rl_bg"));
		JobFlow.click(chooser, "header_operate");
		assertTrue(chooser.isFinishing());
		org.robolectric.Shadows.shadowOf(form).receiveResult(pick,
				org.robolectric.Shadows.shadowOf(chooser).getResultCode(),
				org.robolectric.Shadows.shadowOf(chooser).getResultIntent());
		JobFlow.idle();
		JobFlow.click(form, "header_operate");
		Activity submit = JobFlow.awaitNext();
		assertEquals(DocumentRoutingOperateActivity.class, submit.getClass());
		// Once the type is chosen, the form finishes and starts the submit screen. The link
		// request records the chosen approval flow for this document.
		assertTrue(form.isFinishing());
		JobFlow.awaitRequest("/documentrouting/receive/registration/link/js801.do -> 200");
		assertFalse(JobFlow.view(submit, "ll_to_next").isShown());
		JobFlow.type(submit, "et_info", "已登记，请校长审批。");
		JobFlow.click(submit, "header_operate");
		JobFlow.awaitToast("登记成功");
		assertTrue(submit.isFinishing());
		JobFlow.awaitRequest("/documentrouting/receive/registration/submit.do -> 200");

		// 再打开来文：按所选的审批类型到了张老师的待办来文里，不在待登记里了
		routing.finish();
		final Activity again = openDocuments(main);
		JobFlow.awaitText(again, SAFETY);
		JobFlow.click(again, "sw_box");
		JobFlow.click(JobFlow.popup().findViewById(JobFlow.id(again, "tv_lw")));
		// Opens the pending tab of the received documents. The registered document should now be
		// on page 1, and page 0 must no longer list it.
		JobFlow.clickActive(again, "tv_not_do");
		JobFlow.await("the received document among the pending ones", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageTexts(again, 1).contains(received);
			}
		});
		assertFalse(pageTexts(again, 0).contains(received));
	}

	/** The texts of the page at the index of the shown pager with id viewpager (pages lie side by side). */
	private static java.util.List<String> pageTexts(Activity activity, int index) {
		// Several pagers in the window can share the id viewpager. Only the ones that are shown
		// are collected, and the first of them is used.
		java.util.List<View> pagers = new java.util.ArrayList<View>();
		shownPagers(activity.getWindow().getDecorView(), JobFlow.id(activity, "viewpager"), pagers);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pagers.get(0);
		// The page sits at index times (width plus margin). For example, with a width of 1000 and
		// no margin, index 1 is the child whose left edge is at 1000.
		int left = index * (pager.getWidth() + pager.getPageMargin());
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == left) {
				return JobFlow.texts(pager.getChildAt(i));
			}
		}
		// ViewPager builds only the pages near the current one. A page that is not built yet gives
		// an empty list, so callers poll until it appears.
		return new java.util.ArrayList<String>();
	}

	private static void shownPagers(View view, int id, java.util.List<View> pagers) {
		// isShown requires every ancestor to be visible, so pagers inside hidden containers are
		// skipped. A match is not searched further inside.
		if (view.getId() == id && view.isShown()) {
			pagers.add(view);
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				shownPagers(group.getChildAt(i), id, pagers);
			}
		}
	}

	/** The view with the id in the shown row of the list that reads the text. */
	private static View rowChild(Activity activity, String listIdName, String text, String childIdName) {
		// Only the rows laid out as children are searched, because AdapterView builds views just
		// for visible rows. A row scrolled out of view fails with the texts that were visible.
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) JobFlow.view(activity, listIdName);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (JobFlow.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i).findViewById(JobFlow.id(activity, childIdName));
			}
		}
		throw new IllegalStateException("no row reads " + text + " in " + JobFlow.texts(list));
	}

	/**
	 * On the older system the registrar's incoming tab lists a district document; its registration asks
	 * for the secrecy and urgency first, then for the approval flow; with the approver chosen it is registered and
	 * leaves the incoming tab.
	 */
	@Test
	public void oldRegisterIncoming() throws Exception {
		final Activity container = openOldDocuments();
		final View tabs = JobFlow.view(container, "widget_header_group");
		// The header group holds the to-do and incoming tabs. It shows only after the version
		// answer keeps the older screen.
		awaitShown(tabs);
		// 选中"来文"（单选按钮的点击由所在组处理）
		JobFlow.check((android.widget.RadioButton) JobFlow.view(container, "rb_lw"));
		final String incoming = "示例区教育局关于开展校园消防检查的通知";
		JobFlow.awaitText(container, incoming);
		Activity detail = openOldDetail(container, incoming);
		View register = JobFlow.view(detail, "tv_regist");
		awaitShown(register);
		JobFlow.click(register);
		Activity configs = JobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.lw.DocumentXwConfigsActivity.class, configs.getClass());
		JobFlow.awaitText(configs, "秘密");
		// The registration is checked in stages. Secrecy and urgency come first, then the approval
		// type, and no gwDj request is sent until both checks pass.
		JobFlow.click(configs, "header_operate");
		assertEquals("请登记公文信息", ShadowToast.getTextOfLatestToast());
		JobFlow.clickRow(configs, "gv_mj", "普通");
		JobFlow.clickRow(configs, "gv_jjcd", "急件");
		JobFlow.click(configs, "header_operate");
		assertEquals("请选择审批类型", ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.requests().toString().contains("gwDj.do"));

		// Choosing an approval flow leads on to the people screen, where an approver is still
		// required.
		JobFlow.clickRow(configs, "lv_splx", "校长审批");
		JobFlow.click(configs, "header_operate");
		Activity people = JobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.lw.DocumentOperateChoosePeopleActivity.class, people.getClass());
		JobFlow.click(people, "header_operate");
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
		// The approver list opens from view_people_title. Once an approver is chosen and that list
		// finishes, the name is awaited on the people screen before submitting.
		JobFlow.click(people, "view_people_title");
		Activity approvers = JobFlow.awaitNext();
		JobFlow.awaitText(approvers, "李老师");
		// 还没有加入学校的辛老师不是本校的审批人
		assertFalse(JobFlow.texts(approvers).contains("辛老师"));
		JobFlow.clickRow(approvers, "listview", "李老师");
		JobFlow.click(approvers, "header_operate");
		assertTrue(approvers.isFinishing());
		JobFlow.awaitText(people, "李老师");
		JobFlow.click(people, "header_operate");
		// Registration ends in a dialog. Dismissing it with 我知道了 closes the people screen.
		JobFlow.await("the registered dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.latestDialog() != null && JobFlow.latestDialog().isShowing();
			}
		});
		JobFlow.awaitRequest("/document/gwDj.do -> 200");
		JobFlow.clickDialog("我知道了");
		assertTrue(people.isFinishing());
		// 来文列表重新加载：已登记的不在了
		JobFlow.await("the incoming tab without " + incoming, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.texts(container).contains(incoming);
			}
		});
	}
}
