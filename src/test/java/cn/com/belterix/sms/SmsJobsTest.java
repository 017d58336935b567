/*
 * Drives the SMS platform app end to end under Robolectric. Each test logs in through JobFlow,
 * opens the app from its entry, then taps, types and waits on views looked up by resource-entry
 * name, and checks the request paths JobFlow reports. StandIn is started once before all tests and
 * stopped after them, so every test here runs between those two calls. openSms, writeToTypedNumber
 * and await hold the shared steps. await polls the activity's support fragment manager until a
 * fragment of the given type is resumed and has a view.
 */
package cn.com.belterix.sms;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.JobFlow;
import cn.com.belterix.sms.detail.SmsDetailFragment;
import cn.com.belterix.sms.list.SmsListFragment;
import cn.com.belterix.sms.receiver.SmsReceiverActivity;
import cn.com.belterix.sms.sender.SmsSenderFragment;
import cn.com.belterix.sms.sender.outer.AddReceiverFragment;
import cn.com.belterix.sms.sender.outer.OuterListFragment;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SMS platform jobs, from the apps tab (af44c429).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SmsJobsTest {

	/**
	 * Entry id that JobFlow.openApp is given together with the visible title 短信平台 to open this
	 * app.
	 */
	static final String SMS = "af44c4298d9741a39fbf6f9ba7627ded";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * Returns only once the canSendSmsAndInfo.do request has been recorded, so each caller starts
	 * after that request has gone out.
	 */
	private static FragmentActivity openSms(String username) throws Exception {
		FragmentActivity main = JobFlow.login(username);
		Activity sms = JobFlow.openApp(main, SMS, "短信平台");
		assertTrue(sms instanceof SmsMainActivity);
		JobFlow.awaitRequest("/oasms/sms/canSendSmsAndInfo.do");
		return (FragmentActivity) sms;
	}

	/** A teacher without the right sees the notice and contacts the platform admin (a chat with him opens). */
	@Test
	public void noRightContactsAdmin() throws Exception {
		FragmentActivity sms = openSms("lils");
		// For lils the forbidView must become shown, and the auth_tips text must be on screen with
		// it.
		JobFlow.await("the forbidden notice", visible(sms, "forbidView"));
		assertTrue(JobFlow.texts(sms).contains(JobFlow.string(cn.com.belterix.clover.R.string.auth_tips)));
		JobFlow.tap(sms, JobFlow.string(cn.com.belterix.clover.R.string.contact_the_manager));
		JobFlow.awaitRequest("/oasms/sms/getAdminInfo.do");
		// The admin list comes up as a bottom popup; choosing 张老师 leads to a request and a chat
		// intent that both carry user id 1001.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "item_bottom_pup_list"), "张老师");
		JobFlow.awaitRequest("/oasms/sms/getFleafIdByUserId.do?userId=1001");
		Intent chat = JobFlow.awaitIntent(FleafChatView.class);
		assertEquals("1001", chat.getStringExtra("key_contact_id"));
		assertEquals("张老师", chat.getStringExtra("key_contact_name"));
	}

	/** A class director writes an SMS to a typed-in number; a text with a black word is stopped; scheduled sending shows its time row (a past time is refused); a clean one is sent now and listed. */
	@Test
	public void composeAndSend() throws Exception {
		FragmentActivity sms = openSms("zhangls");
		// The list must be resumed and show a seeded message before writing starts, so the sender
		// opens over a loaded list.
		SmsListFragment list = await(sms, SmsListFragment.class);
		JobFlow.awaitText(sms, "明天上午九点开运动会，请穿运动服。");
		SmsSenderFragment sender = writeToTypedNumber(sms, list);

		// 含敏感词：服务器检查出来，不发送
		JobFlow.type(JobFlow.view(sender.getView(), "edit"), "本周可代开发票。");
		// header_operate on the sender sends the text, and the black-word check request is awaited
		// first.
		JobFlow.click(JobFlow.view(sender.getView(), "header_operate"));
		JobFlow.awaitRequest("/oasms/sms/checkBlackWords.do");
		JobFlow.await("the black words", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && JobFlow.texts(d.getWindow().getDecorView()).contains("代开发票");
			}
		});
		// A null result means no sendTerminalSms.do request was recorded for the flagged text.
		assertTrue(JobFlow.request("/oasms/sms/sendTerminalSms.do") == null);
		// Closing the dialog with its positive button hands control back to the sender for the
		// next steps.
		JobFlow.answerDialog(null, "dialog_button_positive");

		// 定时发送：开关打开后出现时间行；选择器默认的此刻已经过去，选不了，关掉后立即发送
		android.view.View timeSwitch = JobFlow.view(sender.getView(), "slipBtn");
		android.view.View time = JobFlow.view(sender.getView(), "timeText");
		assertTrue(!time.isShown());
		// The switch is driven with touch events; with it on, timeText is the row that opens the
		// picker.
		JobFlow.touch(timeSwitch);
		JobFlow.click(time);
		JobFlow.clickDialog("确定");
		JobFlow.awaitToast("不可以选择过去的时间");
		JobFlow.touch(timeSwitch);
		assertTrue(!time.isShown());

		JobFlow.type(JobFlow.view(sender.getView(), "edit"), "周五下午校门口施工，请绕行。");
		JobFlow.click(JobFlow.view(sender.getView(), "header_operate"));
		JobFlow.awaitRequest("/oasms/sms/checkBlackWords.do");
		JobFlow.awaitRequest("/oasms/sms/sendTerminalSms.do");
		// The send counts as done only when the latest toast equals the sms_send_complete string.
		JobFlow.await("the sent notice", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getString(cn.com.belterix.clover.R.string.sms_send_complete)
						.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// 回到列表，下拉刷新后有这条短信
		list.onRefresh();
		// The new text has to appear after the refresh triggered through onRefresh.
		JobFlow.awaitText(sms, "周五下午校门口施工，请绕行。");
	}

	/** A sent message shows its receiver groups; a group opens its receivers, who can be sent it again. */
	@Test
	public void sentListDetailReceivers() throws Exception {
		FragmentActivity sms = openSms("zhangls");
		SmsListFragment list = await(sms, SmsListFragment.class);
		// Tapping the seeded message opens its detail, which asks for msgid sms-1.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(list.getView(), "listview"), "明天上午九点开运动会，请穿运动服。");
		SmsDetailFragment detail = await(sms, SmsDetailFragment.class);
		JobFlow.awaitRequest("/oasms/sms/getTerminalSendDetails.do?msgid=sms-1");
		// Group rows are labelled with teacher_receivers formatted with the group name, here 家长.
		String parents = sms.getString(cn.com.belterix.clover.R.string.teacher_receivers, "家长");
		JobFlow.awaitText(sms, parents);
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(detail.getView(), "list_view"), parents);
		// followNext returns the activity that the row click started.
		Activity receivers = JobFlow.followNext();
		assertTrue(receivers instanceof SmsReceiverActivity);
		JobFlow.awaitRequest("/oasms/sms/getTerminalSmsDetails.do");
		JobFlow.awaitText(receivers, "王妈妈");
		// 接收人的头像按她的用户 id 取，取得到
		assertTrue(JobFlow.awaitRequest("/open/userAvatar.do?userId=1003 ").endsWith("200"));
		// No recorded request may use a message id such as sms-1 as its userId.
		assertEquals("[]", JobFlow.requests("userId=sms-").toString());

		// 全选后重发：写短信页带着原内容
		JobFlow.click(receivers, "cb_user_selected");
		JobFlow.click(receivers, "resend_sms");
		SmsSenderFragment resend = await((FragmentActivity) receivers, SmsSenderFragment.class);
		// The resend sender must come up with the original message already in its edit box.
		assertEquals("明天上午九点开运动会，请穿运动服。",
				((android.widget.EditText) JobFlow.view(resend.getView(), "edit")).getText().toString());
	}

	/** A text with a plus sign is listed as written (form values are form-encoded). */
	@Test
	public void sentTextKeepsPlusSign() throws Exception {
		// Unlike openSms, this does not wait for canSendSmsAndInfo.do or check the activity type.
		FragmentActivity main = JobFlow.login("zhangls");
		FragmentActivity sms = (FragmentActivity) JobFlow.openApp(main, SMS, "短信平台");
		SmsListFragment list = await(sms, SmsListFragment.class);
		JobFlow.awaitText(sms, "明天上午九点开运动会，请穿运动服。");
		SmsSenderFragment sender = writeToTypedNumber(sms, list);
		JobFlow.type(JobFlow.view(sender.getView(), "edit"), "运动会请带水+毛巾。");
		JobFlow.click(JobFlow.view(sender.getView(), "header_operate"));
		JobFlow.awaitRequest("/oasms/sms/sendTerminalSms.do");
		JobFlow.awaitToast(sms.getString(cn.com.belterix.clover.R.string.sms_send_complete));

		// Returning to main and opening the app again builds a fresh list, so the plus sign is
		// checked as the server lists it.
		JobFlow.returnTo(main);
		Activity again = JobFlow.openApp(main, SMS, "短信平台");
		JobFlow.awaitText(again, "运动会请带水+毛巾。");
	}

	/** A search lists the texts that hold the word; the next page (查看更多) brings the rest of them and no others. */
	@Test
	public void searchNextPageKeepsQuery() throws Exception {
		FragmentActivity sms = openSms("zhangls");
		SmsListFragment list = await(sms, SmsListFragment.class);
		JobFlow.awaitText(sms, "明天上午九点开运动会，请穿运动服。");
		JobFlow.type(JobFlow.view(list.getView(), "search_src_text"), "家长会");
		JobFlow.awaitText(sms, "第2次家长会安排见班级群。");
		// The footer's normal hint text is the 查看更多 control that loads the next page of the
		// search.
		JobFlow.tap(sms, sms.getString(cn.com.belterix.clover.R.string.xlistview_footer_hint_normal));
		JobFlow.awaitText(sms, "第1次家长会安排见班级群。");
		// Waits before counting so the appended page is in the adapter.
		JobFlow.settle(300);
		android.widget.ListView rows = (android.widget.ListView) JobFlow.view(list.getView(), "listview");
		// Data rows are the count minus header and footer views. All 13 must contain 家长会, which
		// shows the second page kept the query.
		assertEquals(13, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
			assertTrue(((cn.com.belterix.sms.bean.SmsListResult.SmsInfo) rows.getItemAtPosition(i)).content.contains("家长会"));
		}
	}

	/** From the list's write button: the sender with one receiver typed in by hand (赵师傅, 13900002001). */
	private static SmsSenderFragment writeToTypedNumber(FragmentActivity sms, SmsListFragment list) throws Exception {
		// header_operate on the list opens the sender; otherL opens the list of typed-in
		// receivers.
		JobFlow.click(JobFlow.view(list.getView(), "header_operate"));
		SmsSenderFragment sender = await(sms, SmsSenderFragment.class);
		JobFlow.click(JobFlow.view(sender.getView(), "otherL"));
		OuterListFragment outer = await(sms, OuterListFragment.class);
		JobFlow.click(JobFlow.view(outer.getView(), "header_operate"));
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "item_bottom_pup_list"), "手动添加");
		AddReceiverFragment add = await(sms, AddReceiverFragment.class);
		JobFlow.type(JobFlow.view(add.getView(), "name_input"), "赵师傅");
		JobFlow.type(JobFlow.view(add.getView(), "tel_input"), "13900002001");
		// Saves the receiver. The pauses let each fragment transaction finish before the next
		// click, and header_back returns to the sender, where 赵师傅 must then show.
		JobFlow.click(JobFlow.view(add.getView(), "header_operate"));
		JobFlow.settle(300);
		JobFlow.click(JobFlow.view(outer.getView(), "header_back"));
		JobFlow.settle(400);
		JobFlow.awaitText(sms, "赵师傅");
		return sender;
	}

	/**
	 * Condition for JobFlow.await. isShown is true only while the view and all its ancestors are
	 * visible and attached.
	 */
	static java.util.concurrent.Callable<Boolean> visible(final Activity activity, final String id) {
		return new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.view(activity, id).isShown();
			}
		};
	}

	/** Waits until a fragment of the type is shown (resumed) on the activity. */
	static <T extends Fragment> T await(final FragmentActivity activity, final Class<T> type) throws Exception {
		// Requiring both resumed and a non-null view lets callers use getView() right after this
		// returns.
		JobFlow.await(type.getSimpleName(), new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				T f = find(activity.getSupportFragmentManager().getFragments(), type);
				return f != null && f.isResumed() && f.getView() != null;
			}
		});
		// Searches again after the wait and returns the first match in the manager's order.
		return find(activity.getSupportFragmentManager().getFragments(), type);
	}

	/**
	 * Returns the first fragment that is an instance of type, subclasses included, or null when
	 * none matches.
	 */
	private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}
}
