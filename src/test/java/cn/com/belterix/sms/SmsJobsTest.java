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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.onlinedisk.JobsFlow;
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
 * Jobs 147-149 (SMS platform), from the apps tab (af44c429).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

	static final String SMS = "af44c4298d9741a39fbf6f9ba7627ded";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	private static FragmentActivity openSms(String username) throws Exception {
		FragmentActivity main = JobsFlow.login(username);
		Activity sms = JobsFlow.openApp(main, SMS, "短信平台");
		assertTrue(sms instanceof SmsMainActivity);
		JobsFlow.awaitRequest("/oasms/sms/canSendSmsAndInfo.do");
		return (FragmentActivity) sms;
	}

	/** 147: a teacher without the right sees the notice and contacts the platform admin (a chat with him opens). */
	@Test
	public void noRightContactsAdmin() throws Exception {
		FragmentActivity sms = openSms("lils");
		JobsFlow.await("the forbidden notice", visible(sms, "forbidView"));
		JobsFlow.click(sms, "contactBtn");
		JobsFlow.awaitRequest("/oasms/sms/getAdminInfo.do");
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(JobsFlow.popup(), "item_bottom_pup_list"), "张老师");
		JobsFlow.awaitRequest("/oasms/sms/getFleafIdByUserId.do?userId=1001");
		Intent chat = JobsFlow.awaitIntent(FleafChatView.class);
		assertEquals("1001", chat.getStringExtra("key_contact_id"));
		assertEquals("张老师", chat.getStringExtra("key_contact_name"));
	}

	/** 148: a class director writes an SMS to a typed-in number; a text with a black word is stopped, a clean one is sent and listed. */
	@Test
	public void composeAndSend() throws Exception {
		FragmentActivity sms = openSms("zhangls");
		SmsListFragment list = await(sms, SmsListFragment.class);
		JobsFlow.awaitText(sms, "明天上午九点开运动会，请穿运动服。");
		JobsFlow.click(JobsFlow.view(list.getView(), "header_operate"));
		SmsSenderFragment sender = await(sms, SmsSenderFragment.class);

		JobsFlow.click(JobsFlow.view(sender.getView(), "otherL"));
		OuterListFragment outer = await(sms, OuterListFragment.class);
		JobsFlow.click(JobsFlow.view(outer.getView(), "header_operate"));
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(JobsFlow.popup(), "item_bottom_pup_list"), "手动添加");
		AddReceiverFragment add = await(sms, AddReceiverFragment.class);
		((android.widget.EditText) JobsFlow.view(add.getView(), "name_input")).setText("赵师傅");
		((android.widget.EditText) JobsFlow.view(add.getView(), "tel_input")).setText("13900002001");
		JobsFlow.click(JobsFlow.view(add.getView(), "header_operate"));
		JobsFlow.settle(300);
		JobsFlow.click(JobsFlow.view(outer.getView(), "header_back"));
		JobsFlow.settle(400);
		JobsFlow.awaitText(sms, "赵师傅");

		// 含敏感词：服务器检查出来，不发送
		((android.widget.EditText) JobsFlow.view(sender.getView(), "edit")).setText("本周可代开发票。");
		JobsFlow.click(JobsFlow.view(sender.getView(), "header_operate"));
		JobsFlow.awaitRequest("/oasms/sms/checkBlackWords.do");
		JobsFlow.await("the black words", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && JobsFlow.texts(d.getWindow().getDecorView()).contains("代开发票");
			}
		});
		assertTrue(JobsFlow.request("/oasms/sms/sendTerminalSms.do") == null);
		JobsFlow.answerDialog(null, "dialog_button_positive");

		((android.widget.EditText) JobsFlow.view(sender.getView(), "edit")).setText("周五下午校门口施工，请绕行。");
		JobsFlow.click(JobsFlow.view(sender.getView(), "header_operate"));
		JobsFlow.awaitRequest("/oasms/sms/checkBlackWords.do");
		JobsFlow.awaitRequest("/oasms/sms/sendTerminalSms.do");
		JobsFlow.await("the sent notice", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getString(cn.com.belterix.clover.R.string.sms_send_complete)
						.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// 回到列表，下拉刷新后有这条短信
		list.onRefresh();
		JobsFlow.awaitText(sms, "周五下午校门口施工，请绕行。");
	}

	/** 149: a sent message shows its receiver groups; a group opens its receivers, who can be sent it again. */
	@Test
	public void sentListDetailReceivers() throws Exception {
		FragmentActivity sms = openSms("zhangls");
		SmsListFragment list = await(sms, SmsListFragment.class);
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(list.getView(), "listview"), "明天上午九点开运动会，请穿运动服。");
		SmsDetailFragment detail = await(sms, SmsDetailFragment.class);
		JobsFlow.awaitRequest("/oasms/sms/getTerminalSendDetails.do?msgid=sms-1");
		String parents = sms.getString(cn.com.belterix.clover.R.string.teacher_receivers, "家长");
		JobsFlow.awaitText(sms, parents);
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(detail.getView(), "list_view"), parents);
		Activity receivers = JobsFlow.followNext();
		assertTrue(receivers instanceof SmsReceiverActivity);
		JobsFlow.awaitRequest("/oasms/sms/getTerminalSmsDetails.do");
		JobsFlow.awaitText(receivers, "王妈妈");

		// 全选后重发：写短信页带着原内容
		JobsFlow.click(receivers, "cb_user_selected");
		JobsFlow.click(receivers, "resend_sms");
		SmsSenderFragment resend = await((FragmentActivity) receivers, SmsSenderFragment.class);
		assertEquals("明天上午九点开运动会，请穿运动服。",
				((android.widget.EditText) JobsFlow.view(resend.getView(), "edit")).getText().toString());
	}

	static java.util.concurrent.Callable<Boolean> visible(final Activity activity, final String id) {
		return new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobsFlow.view(activity, id).isShown();
			}
		};
	}

	/** Waits until a fragment of the type is shown (resumed) on the activity. */
	static <T extends Fragment> T await(final FragmentActivity activity, final Class<T> type) throws Exception {
		JobsFlow.await(type.getSimpleName(), new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				T f = find(activity.getSupportFragmentManager().getFragments(), type);
				return f != null && f.isResumed() && f.getView() != null;
			}
		});
		return find(activity.getSupportFragmentManager().getFragments(), type);
	}

	private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}
}
