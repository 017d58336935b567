package cn.com.belterix.mail;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.com.belterix.mail.view.MailDetailActivity;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.mail.view.MailSearcher;
import cn.com.belterix.mail.view.MailSendActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import cn.com.belterix.clover.JobFlow;

/**
 * Mail jobs: the school mail app (apps tab id ca88c0a6) of the seed teacher 张老师, against the stand-in's
 * mail service (stubs/standin/MailEndpoints.java, mails from seed-mail.json; a fresh store for each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MailJobsTest {

	private static final String SCHOOL_MAIL = "ca88c0a6ba1040bdb16fa71241b72beb";

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	private static Activity openMail(String username, String password) throws Exception {
		FragmentActivity main = JobFlow.loginToMain(username, password);
		Activity mail = JobFlow.openApp(main, SCHOOL_MAIL, "校信件");
		assertEquals(MailMainActivity.class, mail.getClass());
		return mail;
	}

	/** Picks a box from the title's box menu. */
	private static void showBox(Activity mail, String layoutIdName) throws Exception {
		// 等上一步的加载窗口关掉（它盖在信箱上）
		JobFlow.await("the loading window to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.PopupWindow loading = JobFlow.latestPopup();
				return loading == null || !loading.isShowing();
			}
		});
		JobFlow.click(mail, "header_title");
		JobFlow.click(JobFlow.popup().findViewById(JobFlow.id(mail, layoutIdName)));
	}

	/** Waits (bounded) until the shown box's list has its reply from the server. */
	private static void awaitLoaded(Activity mail) throws Exception {
		final cn.com.belterix.widget.xlistview.IXListView list =
				(cn.com.belterix.widget.xlistview.IXListView) JobFlow.view(mail, "listview");
		JobFlow.await("the list to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.isRefreashing();
			}
		});
	}

	/**
	 * As the system does for the screen in front on a phone (Robolectric doesn't): its window is shown and has the
	 * focus, so that a field's suggestions pop up under it. Its frames then come as the clock runs (a frame that
	 * moved the clock on by itself kept a fading scroll bar drawing without end).
	 */
	private static void frontWindow(Activity activity) {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		Object root = activity.getWindow().getDecorView().getParent();
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
		((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(root))
				.callWindowFocusChanged(true);
		JobFlow.idle();
	}

	private static String title(Activity activity) {
		return ((TextView) JobFlow.view(activity, "header_title")).getText().toString();
	}

	/** The inbox lists the teacher's mails (urgent marked); the box menu leads to her own folder and its mails. */
	@Test
	public void inboxAndOwnFolder() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.awaitText(mail, "下周教研活动安排");
		JobFlow.awaitText(mail, "!期末监考安排");
		assertEquals("收件箱", title(mail));

		showBox(mail, "layout_folder");
		assertEquals("我的文件夹", title(mail));
		JobFlow.awaitText(mail, "教研资料");
		JobFlow.clickRow(mail, "listview", "教研资料");
		Activity folder = JobFlow.awaitNext();
		JobFlow.awaitText(folder, "公开课听课记录");
		// 文件夹页也能写信
		JobFlow.click(folder, "iv_mail_write");
		assertEquals(MailSendActivity.class, JobFlow.awaitNext().getClass());
	}

	/** Opening an inbox mail shows it with its sender; the asked-for read receipt is sent once. */
	@Test
	public void readMailAndSendReceipt() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.awaitText(mail, "下周教研活动安排");
		JobFlow.clickRow(mail, "listview", "下周教研活动安排");
		Activity detail = JobFlow.awaitNext();
		assertEquals(MailDetailActivity.class, detail.getClass());
		JobFlow.awaitText(detail, "发件人：李老师");
		final View receipt = JobFlow.view(detail, "layout_mail_detail_receipt");
		JobFlow.await("the read receipt request", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return receipt.getVisibility() == View.VISIBLE;
			}
		});
		JobFlow.click(detail, "btn_mail_detail_send");
		JobFlow.awaitRequest("/lexueserver/mail/sendReceipt.do -> 200");
		JobFlow.await("the receipt area to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return receipt.getVisibility() == View.GONE;
			}
		});

		// 再次打开：已回执，不再询问
		detail.finish();
		JobFlow.clickRow(mail, "listview", "下周教研活动安排");
		Activity again = JobFlow.awaitNext();
		JobFlow.awaitText(again, "发件人：李老师");
		final android.webkit.WebView body = (android.webkit.WebView) JobFlow.view(again, "wb_mail_detail");
		JobFlow.await("the mail body", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(body).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(org.robolectric.Shadows.shadowOf(body).getLastLoadDataWithBaseURL().data.contains("联合教研活动"));
		// 信件正文来自他人，不执行其中的脚本
		assertFalse(body.getSettings().getJavaScriptEnabled());
		// the cached mail shows first; the server's reply closes the receipt area
		final View againReceipt = JobFlow.view(again, "layout_mail_detail_receipt");
		JobFlow.await("no receipt area once the server's mail is shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return againReceipt.getVisibility() == View.GONE;
			}
		});
	}

	/** In edit mode a mail is starred (the star box lists it), then moved to the trash. */
	@Test
	public void starThenTrashMail() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.awaitText(mail, "下周教研活动安排");
		awaitLoaded(mail);
		JobFlow.click(mail, "header_operate");
		assertEquals("完成", ((TextView) JobFlow.view(mail, "header_operate")).getText().toString());
		JobFlow.clickRow(mail, "listview", "下周教研活动安排");
		JobFlow.click(mail, "tv_mail_list_mark");
		JobFlow.clickPopupRow("标记为星标");
		JobFlow.awaitRequest("/lexueserver/mail/star.do -> 200");

		showBox(mail, "layout_star");
		JobFlow.awaitRequest("/lexueserver/mail/star/queryMailList.do -> 200");
		JobFlow.awaitText(mail, "下周教研活动安排");
		assertFalse(JobFlow.texts(mail).contains("!期末监考安排"));

		showBox(mail, "layout_inbox");
		JobFlow.awaitText(mail, "!期末监考安排");
		awaitLoaded(mail);
		JobFlow.click(mail, "header_operate");
		JobFlow.clickRow(mail, "listview", "!期末监考安排");
		JobFlow.click(mail, "tv_mail_list_delete");
		JobFlow.click(JobFlow.latestDialog().findViewById(JobFlow.id(mail, "dialog_button_positive")));
		JobFlow.awaitRequest("/lexueserver/mail/updateMail2Delete.do -> 200");
		final Activity box = mail;
		JobFlow.await("the mail to leave the inbox", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.texts(box).contains("!期末监考安排");
			}
		});

		showBox(mail, "layout_garbagebox");
		assertEquals("垃圾箱", title(mail));
		JobFlow.awaitText(mail, "!期末监考安排");
	}

	/** Marking with nothing selected asks for a selection and sends nothing. */
	@Test
	public void markWithoutSelectionAsksForOne() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.awaitText(mail, "下周教研活动安排");
		JobFlow.click(mail, "header_operate");
		JobFlow.click(mail, "tv_mail_list_delete");
		assertEquals("请选择邮件", ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.requests().toString().contains("updateMail2Delete.do"));
	}

	/** A new mail to a teacher picked from the suggestions is sent; her inbox and the sent box list it. */
	@Test
	public void writeAndSendMail() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.click(mail, "iv_mail_write");
		final Activity write = JobFlow.awaitNext();
		assertEquals(MailSendActivity.class, write.getClass());

		final AutoCompleteTextView receiver = (AutoCompleteTextView) ((cn.com.belterix.mail.widget.ChipInputView)
				JobFlow.view(write, "view_mail_send_receiver")).getEditText();
		frontWindow(write);
		JobFlow.type(receiver, "李");
		JobFlow.awaitRequest("/lexueserver/mail/getTeachers.do -> 200");
		JobFlow.await("the suggestion 李老师", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return receiver.getAdapter().getCount() == 1;
			}
		});
		// 点选弹出的联想列表里的李老师
		JobFlow.clickRow(JobFlow.listIn(JobFlow.popup()), "李老师");
		// angle brackets in the subject are the user's words, shown as written
		JobFlow.type(write, "et_mail_send_subject", "家长会材料 <Part 2>");
		JobFlow.type(write, "et_mail_send_message", "请把家长会签到表放在三楼办公室。");
		JobFlow.click(write, "header_operate");
		JobFlow.awaitToast("邮件发送成功");
		assertTrue(write.isFinishing());

		showBox(mail, "layout_sendbox");
		assertEquals("已发送", title(mail));
		JobFlow.awaitText(mail, "家长会材料 <Part 2>");
		JobFlow.clickRow(mail, "listview", "家长会材料 <Part 2>");
		Activity detail = JobFlow.awaitNext();
		assertEquals(MailDetailActivity.class, detail.getClass());
		JobFlow.awaitText(detail, "家长会材料 <Part 2>");
	}

	/** A mail to a teacher picked with the "+" picker from the school's teacher tree is sent. */
	@Test
	public void sendToTeacherPickedFromTree() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.click(mail, "iv_mail_write");
		final android.support.v4.app.FragmentActivity write = (android.support.v4.app.FragmentActivity) JobFlow.awaitNext();
		JobFlow.click(write, "iv_mail_send_add_receiver");
		JobFlow.awaitText(write, "数学组");
		JobFlow.clickText(write, "数学组");
		JobFlow.awaitText(write, "李老师");
		JobFlow.clickText(write, "李老师");
		android.support.v4.app.Fragment picker =
				write.getSupportFragmentManager().findFragmentById(JobFlow.id(write, "fragment_container"));
		JobFlow.click(picker.getView().findViewById(JobFlow.id(write, "header_operate")));
		JobFlow.type(write, "et_mail_send_subject", "教研组长会议");
		JobFlow.type(write, "et_mail_send_message", "周四下午三点在会议室。");
		JobFlow.click(write, "header_operate");
		JobFlow.awaitToast("邮件发送成功");
		JobFlow.awaitRequest("/lexueserver/mail/sendMail.do -> 200");
		assertTrue(write.isFinishing());
	}

	/** Sending without a receiver is refused on the screen and reaches no server. */
	@Test
	public void sendWithoutReceiverIsRefused() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.click(mail, "iv_mail_write");
		Activity write = JobFlow.awaitNext();
		JobFlow.type(write, "et_mail_send_subject", "没有收件人");
		JobFlow.click(write, "header_operate");
		assertEquals("请添加收件人", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		assertFalse(StandIn.requests().toString().contains("sendMail.do"));
	}

	/** The search screen finds the mails whose subject holds the typed words. */
	@Test
	public void searchMail() throws Exception {
		Activity mail = openMail("zhangls", "Clover#1001");
		JobFlow.awaitText(mail, "下周教研活动安排");
		JobFlow.click(mail, "et_search_keyword");
		Activity search = JobFlow.awaitNext();
		assertEquals(MailSearcher.class, search.getClass());
		JobFlow.type(search, "et_search_keyword", "监考");
		JobFlow.awaitText(search, "![收件箱]期末监考安排");
		assertFalse(JobFlow.texts(search).toString().contains("下周教研活动安排"));
	}
}
