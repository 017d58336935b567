package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.document.DocumentMainContainerActivity;
import cn.com.belterix.mail.AppJobFlow;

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
 * Jobs 87-98 (official documents: the routing system, and the older system of districts before version 3.0.0):
 * the documents app (apps tab id 76a9a5b1) of the seed teacher
 * 张老师, against the stand-in's district document service (stubs/standin/DocumentEndpoints.java, documents from
 * seed-document.json; a fresh store for each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DocumentJobsTest {

	private static final String DOCUMENTS = "76a9a5b1543b44948c49a9fccbd66a38";
	private static final String SAFETY = "关于开展冬季校园安全教育的通知";
	private static final String DUTY = "2027年寒假值班安排";

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() {
		StandIn.stop();
		System.clearProperty("standin.document.version");
	}

	/** The district on the older document system (a version before 3.0.0): the app stays on its own screens. */
	private static Activity openOldDocuments() throws Exception {
		System.setProperty("standin.document.version", "2.1.0");
		FragmentActivity main = AppJobFlow.loginToMain("zhangls", "Clover#1001");
		Activity container = AppJobFlow.openApp(main, DOCUMENTS, "公文");
		assertEquals(DocumentMainContainerActivity.class, container.getClass());
		AppJobFlow.awaitRequest("/document/who.do?");
		return container;
	}

	private static Activity openOldDetail(Activity container, String title) throws Exception {
		AppJobFlow.awaitText(container, title);
		AppJobFlow.clickRow(container, "listview", title);
		Activity detail = AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentDetailActivity.class, detail.getClass());
		AppJobFlow.awaitText(detail, title);
		return detail;
	}

	/** Opens the app: the version check (3.0.0) hands over to the routing system's main screen. */
	private static Activity openDocuments() throws Exception {
		return openDocuments(AppJobFlow.loginToMain("zhangls", "Clover#1001"));
	}

	private static Activity openDocuments(FragmentActivity main) throws Exception {
		Activity container = AppJobFlow.openApp(main, DOCUMENTS, "公文");
		assertEquals(DocumentMainContainerActivity.class, container.getClass());
		Activity routing = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingMainActivity.class, routing.getClass());
		assertTrue(container.isFinishing());
		return routing;
	}

	private static Activity openDetail(Activity routing, String title) throws Exception {
		AppJobFlow.awaitText(routing, title);
		AppJobFlow.clickRow(routing, "listview", title);
		Activity detail = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingDetailActivity.class, detail.getClass());
		return detail;
	}

	private static void awaitShown(final View view) throws Exception {
		AppJobFlow.await("the view " + view + " to show", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isShown();
			}
		});
	}

	/** Job 87: the documents pending with the teacher are listed with their numbers and drafter. */
	@Test
	public void pendingDocumentsAreListed() throws Exception {
		Activity routing = openDocuments();
		AppJobFlow.awaitText(routing, SAFETY);
		AppJobFlow.awaitText(routing, DUTY);
		assertTrue(AppJobFlow.texts(routing).contains("四叶草校发〔2026〕12号"));
		assertTrue(AppJobFlow.texts(routing).contains("李老师"));
	}

	/**
	 * Job 88: a document opens with its title, current step, card fields and the approve buttons; its attachments,
	 * postscripts and handling record open with the drafter's file, postscript and submission.
	 */
	@Test
	public void readDocument() throws Exception {
		Activity detail = openDetail(openDocuments(), SAFETY);
		AppJobFlow.awaitText(detail, "当前环节：校长审批");
		assertEquals(SAFETY, ((TextView) AppJobFlow.view(detail, "tv_title")).getText().toString());
		assertEquals("四叶草校发〔2026〕12号", ((TextView) AppJobFlow.view(detail, "tv_docNum_tip")).getText().toString());
		awaitShown(AppJobFlow.view(detail, "tv_approved"));
		assertTrue(AppJobFlow.view(detail, "tv_no_approved").isShown());
		assertFalse(AppJobFlow.view(detail, "tv_done").isShown());
		assertEquals("1", ((TextView) AppJobFlow.view(detail, "tv_filecount")).getText().toString());

		AppJobFlow.click(detail, "ll_file");
		Activity files = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingFilesListActivity.class, files.getClass());
		AppJobFlow.awaitText(files, "冬季安全教育主题班会方案.docx");
		files.finish();

		AppJobFlow.click(detail, "iv_fuyan");
		Activity postscripts = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingFuyanActivity.class, postscripts.getClass());
		AppJobFlow.awaitText(postscripts, "班会记录请于周五前交教务处。");
		assertTrue(AppJobFlow.texts(postscripts).contains("李老师"));
		postscripts.finish();

		AppJobFlow.click(detail, "tv_transmit_record");
		Activity records = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingTransmitRecordActivity.class, records.getClass());
		AppJobFlow.awaitText(records, "请校长审批。");
		assertTrue(AppJobFlow.texts(records).contains("拟稿"));
		AppJobFlow.awaitRequest("/documentrouting/gwpendingnotifyloglist.do?");
		assertFalse(StandIn.requests().toString().contains("loglist.do?gwId=gw601&version=3.0.0 -> 404"));
	}

	/** Job 89: approving with a remark hands the document on; it leaves the pending list for the handled one. */
	@Test
	public void approveDocument() throws Exception {
		FragmentActivity main = AppJobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		Activity detail = openDetail(routing, SAFETY);
		View approve = AppJobFlow.view(detail, "tv_approved");
		awaitShown(approve);
		AppJobFlow.click(approve);
		Activity operate = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingOperateActivity.class, operate.getClass());
		assertFalse(AppJobFlow.view(operate, "ll_to_next").isShown());
		AppJobFlow.type(operate, "et_info", "同意，请各班落实。");
		AppJobFlow.click(operate, "header_operate");
		AppJobFlow.awaitToast("提交成功");
		assertTrue(operate.isFinishing());
		AppJobFlow.awaitRequest("/documentrouting/commitlog.do -> 200");

		// 再打开：待办里没有了，已办里有它
		routing.finish();
		Activity again = openDocuments(main);
		AppJobFlow.awaitText(again, DUTY);
		assertTrue(AppJobFlow.currentPageTexts(again, "viewpager").contains(DUTY));
		assertFalse(AppJobFlow.currentPageTexts(again, "viewpager").contains(SAFETY));
		AppJobFlow.click(again, "tv_do");
		AppJobFlow.awaitText(again, SAFETY);
	}

	/** Job 93: a document at a step that may finish is finished with a chosen sender; without one it is refused. */
	@Test
	public void finishDocument() throws Exception {
		Activity detail = openDetail(openDocuments(), DUTY);
		View done = AppJobFlow.view(detail, "tv_done");
		awaitShown(done);
		AppJobFlow.click(done);
		Activity finish = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingOperateDoneActivity.class, finish.getClass());
		AppJobFlow.click(finish, "header_operate");
		assertEquals("请选择发文人", ShadowToast.getTextOfLatestToast());
		assertFalse(finish.isFinishing());
		assertFalse(StandIn.requests().toString().contains("commitforfinish.do"));

		AppJobFlow.click(finish, "ll_to_next");
		android.content.Intent pick = AppJobFlow.peekNext();
		Activity senders = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingChooseFawenPropleActivity.class, senders.getClass());
		AppJobFlow.awaitText(senders, "李老师");
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) AppJobFlow.view(senders, "listview");
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppJobFlow.texts(list.getChildAt(i)).contains("李老师")) {
				AppJobFlow.click(list.getChildAt(i).findViewById(AppJobFlow.id(senders, "rb_choose")));
			}
		}
		AppJobFlow.click(senders, "header_operate");
		assertTrue(senders.isFinishing());
		org.robolectric.Shadows.shadowOf(finish).receiveResult(pick,
				org.robolectric.Shadows.shadowOf(senders).getResultCode(),
				org.robolectric.Shadows.shadowOf(senders).getResultIntent());
		AppJobFlow.idle();
		AppJobFlow.click(finish, "header_operate");
		AppJobFlow.awaitToast("办结成功");
		AppJobFlow.awaitRequest("/documentrouting/commitforfinish.do -> 200");
	}

	/** Job 94: searching by a word of the title finds the pending document. */
	@Test
	public void searchDocuments() throws Exception {
		Activity routing = openDocuments();
		AppJobFlow.awaitText(routing, SAFETY);
		AppJobFlow.click(routing, "header_plus");
		Activity search = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingSearchActivity.class, search.getClass());
		EditText field = (EditText) search.findViewById(android.support.design.R.id.search_src_text);
		field.setText("值班");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppJobFlow.awaitRequest("/documentrouting/writelist/search.do");
		AppJobFlow.awaitText(search, DUTY);
		assertTrue(AppJobFlow.texts(search).contains("待办流转到我的"));
		assertFalse(AppJobFlow.texts(search).contains(SAFETY));
	}

	/** Job 95: on the older system the to-do list shows the documents waiting for the teacher, the done list hers. */
	@Test
	public void oldToDoAndDoneLists() throws Exception {
		Activity container = openOldDocuments();
		AppJobFlow.awaitText(container, "关于召开期末工作会议的通知");
		AppJobFlow.awaitText(container, "2026年度图书采购清单");
		assertFalse(container.isFinishing());
		assertFalse(AppJobFlow.currentPageTexts(container, "viewpager").contains("秋季运动会总结"));
		AppJobFlow.click(container, "tv_do");
		AppJobFlow.awaitText(container, "秋季运动会总结");
	}

	/** Job 95: a to-do document is starred from its row; the starred view then lists it alone. */
	@Test
	public void oldStarDocument() throws Exception {
		final Activity container = openOldDocuments();
		final String meeting = "关于召开期末工作会议的通知";
		AppJobFlow.awaitText(container, meeting);
		View star = rowChild(container, "listview", meeting, "iv_star");
		assertFalse(star.isSelected());
		AppJobFlow.click(star);
		AppJobFlow.awaitToast("已添加星标");
		AppJobFlow.awaitRequest("/document/saveFollow.do -> 200");
		assertTrue(rowChild(container, "listview", meeting, "iv_star").isSelected());

		AppJobFlow.click(container, "ll_star");
		AppJobFlow.awaitRequest("follow=1");
		AppJobFlow.await("the starred list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				java.util.List<String> texts = AppJobFlow.currentPageTexts(container, "viewpager");
				return texts.contains(meeting) && !texts.contains("2026年度图书采购清单");
			}
		});
	}

	/** Job 96: a handled document that may be forwarded is forwarded to a colleague picked from the contacts. */
	@Test
	public void oldForwardDocument() throws Exception {
		Activity container = openOldDocuments();
		AppJobFlow.click(container, "tv_do");
		AppJobFlow.awaitText(container, "秋季运动会总结");
		AppJobFlow.clickText(container, "秋季运动会总结");
		Activity detail = AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentDetailActivity.class, detail.getClass());
		View forward = AppJobFlow.view(detail, "tv_resubmit");
		awaitShown(forward);
		AppJobFlow.click(forward);
		final FragmentActivity people = (FragmentActivity) AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentResubmitPeopleActivity.class, people.getClass());
		AppJobFlow.awaitText(people, "全体教师");
		AppJobFlow.clickText(people, "全体教师");
		AppJobFlow.awaitText(people, "李老师");
		AppJobFlow.clickText(people, "李老师");
		android.support.v4.app.Fragment picker =
				people.getSupportFragmentManager().findFragmentById(AppJobFlow.id(people, "fragment_container"));
		AppJobFlow.click(picker.getView().findViewById(AppJobFlow.id(people, "header_operate")));
		AppJobFlow.awaitToast("操作成功");
		AppJobFlow.awaitRequest("/document/transmit.do -> 201");
	}

	/** Job 96: on the older system a document is handed to the chosen next handler with a remark. */
	@Test
	public void oldHandToNextHandler() throws Exception {
		Activity detail = openOldDetail(openOldDocuments(), "关于召开期末工作会议的通知");
		View approve = AppJobFlow.view(detail, "tv_approved");
		awaitShown(approve);
		assertFalse(AppJobFlow.view(detail, "tv_done").isShown());
		// 这份公文不可转发
		assertFalse(AppJobFlow.view(detail, "tv_resubmit").isShown());
		AppJobFlow.click(approve);
		Activity operate = AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentOperateActivity.class, operate.getClass());
		assertEquals("公文办理", ((TextView) AppJobFlow.view(operate, "header_title")).getText().toString());
		AppJobFlow.click(operate, "header_operate");
		assertEquals("请选择办理人", ShadowToast.getTextOfLatestToast());

		AppJobFlow.clickRow(operate, "listview", "李老师");
		AppJobFlow.type(operate, "et_info", "请教务处安排会场。");
		AppJobFlow.click(operate, "header_operate");
		AppJobFlow.awaitToast("操作成功");
		AppJobFlow.awaitRequest("/document/document.do -> 200");
	}

	/** Job 96: finishing on the older system takes a document number; a number already used is refused. */
	@Test
	public void oldFinishWithNumber() throws Exception {
		Activity detail = openOldDetail(openOldDocuments(), "2026年度图书采购清单");
		View done = AppJobFlow.view(detail, "tv_done");
		awaitShown(done);
		AppJobFlow.click(done);
		Activity over = AppJobFlow.awaitNext();
		assertEquals("公文办结", ((TextView) AppJobFlow.view(over, "header_title")).getText().toString());
		final EditText number = (EditText) AppJobFlow.view(over, "et_info");
		AppJobFlow.await("the suggested number", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "四叶草校发〔2026〕21号".equals(number.getText().toString());
			}
		});
		AppJobFlow.type(over, "et_info", "四叶草校发〔2026〕20号");
		AppJobFlow.click(over, "header_operate");
		AppJobFlow.awaitToast("该公文编号已存在，请重新操作！");
		assertFalse(over.isFinishing());

		AppJobFlow.type(over, "et_info", "四叶草校发〔2026〕21号");
		AppJobFlow.click(over, "header_operate");
		AppJobFlow.awaitToast("操作成功");
	}

	/** Job 98: the older system's search finds documents by a word of the title. */
	@Test
	public void oldSearch() throws Exception {
		Activity container = openOldDocuments();
		AppJobFlow.awaitText(container, "2026年度图书采购清单");
		AppJobFlow.click(container, "header_plus");
		Activity search = AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.DocumentSearchActivity.class, search.getClass());
		EditText field = (EditText) search.findViewById(android.support.design.R.id.search_src_text);
		field.setText("会议");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppJobFlow.awaitRequest("/document/documentSearch.do");
		AppJobFlow.awaitText(search, "关于召开期末工作会议的通知");
		assertFalse(AppJobFlow.texts(search).contains("2026年度图书采购清单"));
	}

	/** Job 91: a document is returned to its drafting step with a remark; it leaves the pending list. */
	@Test
	public void returnDocument() throws Exception {
		FragmentActivity main = AppJobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		Activity detail = openDetail(routing, SAFETY);
		View more = AppJobFlow.view(detail, "iv_point_more");
		awaitShown(more);
		AppJobFlow.click(more);
		AppJobFlow.clickPopupRow("退回");
		Activity back = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingTuihuiActivity.class, back.getClass());
		AppJobFlow.awaitText(back, "拟稿");
		AppJobFlow.type(back, "et_info", "请补充安全教育的具体安排。");
		AppJobFlow.click(back, "header_operate");
		AppJobFlow.awaitToast("退回成功");
		AppJobFlow.awaitRequest("/documentrouting/commitforback.do -> 200");

		routing.finish();
		Activity again = openDocuments(main);
		AppJobFlow.awaitText(again, DUTY);
		assertTrue(AppJobFlow.currentPageTexts(again, "viewpager").contains(DUTY));
		assertFalse(AppJobFlow.currentPageTexts(again, "viewpager").contains(SAFETY));
	}

	/**
	 * Job 92: entrusting needs a reminder message and the person entrusted; with a colleague picked from the
	 * contacts the document is handed to her and leaves the teacher's pending list.
	 */
	@Test
	public void entrustDocument() throws Exception {
		FragmentActivity main = AppJobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		Activity detail = openDetail(routing, SAFETY);
		View more = AppJobFlow.view(detail, "iv_point_more");
		awaitShown(more);
		AppJobFlow.click(more);
		AppJobFlow.clickPopupRow("委托");
		final FragmentActivity entrust = (FragmentActivity) AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingWeituoActivity.class, entrust.getClass());
		AppJobFlow.click(entrust, "header_operate");
		assertEquals("请填写消息提醒", ShadowToast.getTextOfLatestToast());
		AppJobFlow.type(entrust, "et_info", "出差期间请代为办理");
		AppJobFlow.click(entrust, "header_operate");
		assertEquals("请选择委托人", ShadowToast.getTextOfLatestToast());
		assertFalse(entrust.isFinishing());
		assertFalse(StandIn.requests().toString().contains("commitfordelegate.do"));

		// 从通讯录选人
		AppJobFlow.click(entrust, "ll_to_next");
		AppJobFlow.awaitText(entrust, "全体教师");
		AppJobFlow.clickText(entrust, "全体教师");
		AppJobFlow.awaitText(entrust, "李老师");
		AppJobFlow.clickText(entrust, "李老师");
		android.support.v4.app.Fragment picker =
				entrust.getSupportFragmentManager().findFragmentById(AppJobFlow.id(entrust, "fragment_container"));
		AppJobFlow.click(picker.getView().findViewById(AppJobFlow.id(entrust, "header_operate")));
		AppJobFlow.await("the picker to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return entrust.getSupportFragmentManager().findFragmentById(
						AppJobFlow.id(entrust, "fragment_container")) == null;
			}
		});
		assertTrue(AppJobFlow.texts(AppJobFlow.view(entrust, "document_select_view")).contains("李老师"));
		AppJobFlow.click(entrust, "header_operate");
		AppJobFlow.awaitToast("委托成功!");
		assertTrue(entrust.isFinishing());
		AppJobFlow.awaitRequest("/documentrouting/commitfordelegate.do -> 200");

		routing.finish();
		Activity again = openDocuments(main);
		AppJobFlow.awaitText(again, DUTY);
		assertFalse(AppJobFlow.currentPageTexts(again, "viewpager").contains(SAFETY));
	}

	/**
	 * Job 90: the registrar opens a received document waiting for registration; registering without the approval
	 * type is refused; with the type chosen on its chooser the document is registered and submitted, and it leaves
	 * the list of documents to register.
	 */
	@Test
	public void registerReceivedDocument() throws Exception {
		FragmentActivity main = AppJobFlow.loginToMain("zhangls", "Clover#1001");
		Activity routing = openDocuments(main);
		AppJobFlow.awaitText(routing, SAFETY);
		AppJobFlow.click(routing, "sw_box");
		AppJobFlow.click(AppJobFlow.popup().findViewById(AppJobFlow.id(routing, "tv_lw")));
		final String received = "示例区教育局关于做好寒假安全工作的通知";
		Activity detail = openDetail(routing, received);
		AppJobFlow.awaitText(detail, "当前环节：待登记");
		View register = AppJobFlow.view(detail, "tv_dengji");
		awaitShown(register);
		assertTrue(AppJobFlow.view(detail, "tv_tuihui").isShown());
		AppJobFlow.click(register);
		Activity form = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingNwEdit.class, form.getClass());
		awaitShown(AppJobFlow.view(form, "ll_bg"));
		AppJobFlow.awaitText(form, "登记公文信息");
		AppJobFlow.click(form, "header_operate");
		assertEquals("请选择审批类型", ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.requests().toString().contains("/receive/registration/"));

		// 选审批类型
		AppJobFlow.click(rowChild(form, "list_view", "选择审批类型", "rl_right"));
		android.content.Intent pick = AppJobFlow.peekNext();
		Activity chooser = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingLwEditChooseActivity.class, chooser.getClass());
		AppJobFlow.awaitText(chooser, "收文审批");
		AppJobFlow.click(rowChild(chooser, "listview", "收文审批", "rl_bg"));
		AppJobFlow.click(chooser, "header_operate");
		assertTrue(chooser.isFinishing());
		org.robolectric.Shadows.shadowOf(form).receiveResult(pick,
				org.robolectric.Shadows.shadowOf(chooser).getResultCode(),
				org.robolectric.Shadows.shadowOf(chooser).getResultIntent());
		AppJobFlow.idle();
		AppJobFlow.click(form, "header_operate");
		Activity submit = AppJobFlow.awaitNext();
		assertEquals(DocumentRoutingOperateActivity.class, submit.getClass());
		assertTrue(form.isFinishing());
		AppJobFlow.awaitRequest("/documentrouting/receive/registration/link/js801.do -> 200");
		assertFalse(AppJobFlow.view(submit, "ll_to_next").isShown());
		AppJobFlow.type(submit, "et_info", "已登记，请校长审批。");
		AppJobFlow.click(submit, "header_operate");
		AppJobFlow.awaitToast("登记成功");
		assertTrue(submit.isFinishing());
		AppJobFlow.awaitRequest("/documentrouting/receive/registration/submit.do -> 200");

		// 再打开来文：按所选的审批类型到了张老师的待办来文里，不在待登记里了
		routing.finish();
		final Activity again = openDocuments(main);
		AppJobFlow.awaitText(again, SAFETY);
		AppJobFlow.click(again, "sw_box");
		AppJobFlow.click(AppJobFlow.popup().findViewById(AppJobFlow.id(again, "tv_lw")));
		AppJobFlow.click(again, "tv_not_do");
		AppJobFlow.await("the received document among the pending ones", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageTexts(again, 1).contains(received);
			}
		});
		assertFalse(pageTexts(again, 0).contains(received));
	}

	/** The texts of the page at the index of the shown pager with id viewpager (pages lie side by side). */
	private static java.util.List<String> pageTexts(Activity activity, int index) {
		java.util.List<View> pagers = new java.util.ArrayList<View>();
		shownPagers(activity.getWindow().getDecorView(), AppJobFlow.id(activity, "viewpager"), pagers);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pagers.get(0);
		int left = index * (pager.getWidth() + pager.getPageMargin());
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == left) {
				return AppJobFlow.texts(pager.getChildAt(i));
			}
		}
		return new java.util.ArrayList<String>();
	}

	private static void shownPagers(View view, int id, java.util.List<View> pagers) {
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
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) AppJobFlow.view(activity, listIdName);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppJobFlow.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i).findViewById(AppJobFlow.id(activity, childIdName));
			}
		}
		throw new IllegalStateException("no row reads " + text + " in " + AppJobFlow.texts(list));
	}

	/**
	 * Job 97: on the older system the registrar's incoming tab lists a district document; its registration asks
	 * for the secrecy and urgency first, then for the approval flow; with the approver chosen it is registered and
	 * leaves the incoming tab.
	 */
	@Test
	public void oldRegisterIncoming() throws Exception {
		final Activity container = openOldDocuments();
		final View tabs = AppJobFlow.view(container, "widget_header_group");
		awaitShown(tabs);
		// 选中"来文"（单选按钮的点击由所在组处理）
		AppJobFlow.view(container, "rb_lw").performClick();
		AppJobFlow.idle();
		assertTrue(((android.widget.RadioButton) AppJobFlow.view(container, "rb_lw")).isChecked());
		final String incoming = "示例区教育局关于开展校园消防检查的通知";
		AppJobFlow.awaitText(container, incoming);
		Activity detail = openOldDetail(container, incoming);
		View register = AppJobFlow.view(detail, "tv_regist");
		awaitShown(register);
		AppJobFlow.click(register);
		Activity configs = AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.lw.DocumentXwConfigsActivity.class, configs.getClass());
		AppJobFlow.awaitText(configs, "秘密");
		AppJobFlow.click(configs, "header_operate");
		assertEquals("请登记公文信息", ShadowToast.getTextOfLatestToast());
		AppJobFlow.clickRow(configs, "gv_mj", "普通");
		AppJobFlow.clickRow(configs, "gv_jjcd", "急件");
		AppJobFlow.click(configs, "header_operate");
		assertEquals("请选择审批类型", ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.requests().toString().contains("gwDj.do"));

		AppJobFlow.clickRow(configs, "lv_splx", "校长审批");
		AppJobFlow.click(configs, "header_operate");
		Activity people = AppJobFlow.awaitNext();
		assertEquals(cn.com.belterix.document.lw.DocumentOperateChoosePeopleActivity.class, people.getClass());
		AppJobFlow.click(people, "header_operate");
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
		AppJobFlow.click(people, "view_people_title");
		Activity approvers = AppJobFlow.awaitNext();
		AppJobFlow.awaitText(approvers, "李老师");
		AppJobFlow.clickRow(approvers, "listview", "李老师");
		AppJobFlow.click(approvers, "header_operate");
		assertTrue(approvers.isFinishing());
		AppJobFlow.awaitText(people, "李老师");
		AppJobFlow.click(people, "header_operate");
		AppJobFlow.await("the registered dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppJobFlow.latestDialog() != null && AppJobFlow.latestDialog().isShowing();
			}
		});
		AppJobFlow.awaitRequest("/document/gwDj.do -> 200");
		AppJobFlow.clickDialog("我知道了");
		assertTrue(people.isFinishing());
		// 来文列表重新加载：已登记的不在了
		AppJobFlow.await("the incoming tab without " + incoming, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppJobFlow.texts(container).contains(incoming);
			}
		});
	}
}
