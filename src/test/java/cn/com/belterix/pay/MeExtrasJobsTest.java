package cn.com.belterix.pay;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.view.HonourWallActivity;
import cn.com.belterix.onlinedisk.JobsFlow;
import cn.com.belterix.property.PropertyDetailActivity;
import cn.com.belterix.question_suggest.QuestionAndSuggestActivity;
import cn.com.belterix.videomeeting.VideoMeetingCreateActivity;
import cn.com.belterix.videomeeting.VideoMettingListActivity;
import com.google.zxing.CaptureActivity;
import com.iflytek.JXTMain;
import com.iflytek.JXTSettingsView;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 145-146 (video meeting, up to the meeting SDK stand-in's answer) and 150-153 (learning beans up to the
 * pay stand-in's unpaid answer, honour wall, questions and suggestions, asset scan).
 */
@RunWith(RobolectricTestRunner.class)
public class MeExtrasJobsTest {

	static final String MEETING = "758d10539e0244debeaef8b499d761ca";
	static final String SCAN = "56bd366e279947a8aa2288f381a55b44";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** 145: my meetings are listed; a running one is entered through the meeting SDK, which is unavailable here. */
	@Test
	public void meetingListAndJoin() throws Exception {
		FragmentActivity main = JobsFlow.login("zhangls");
		Activity meetings = JobsFlow.openApp(main, MEETING, "视频会议");
		assertTrue(meetings instanceof VideoMettingListActivity);
		JobsFlow.awaitRequest("/meeting/1001/init");
		JobsFlow.awaitText(meetings, "三年级教研会(2人)");
		JobsFlow.awaitText(meetings, "期末家长会筹备(2人)");
		AdapterView<?> list = (AdapterView<?>) JobsFlow.view(meetings, "listview");

		JobsFlow.click(JobsFlow.view(JobsFlow.rowView(list, "期末家长会筹备(2人)"), "btn_attend"));
		assertEquals("会议未开始", ShadowToast.getTextOfLatestToast());
		JobsFlow.click(JobsFlow.view(JobsFlow.rowView(list, "三年级教研会(2人)"), "btn_attend"));
		assertEquals("视频会议初始化失败", ShadowToast.getTextOfLatestToast());
	}

	/** 146: a teacher starts a meeting with a colleague; it is created on the server and listed, the SDK answers unavailable. */
	@Test
	public void createMeeting() throws Exception {
		FragmentActivity main = JobsFlow.login("zhangls");
		final Activity meetings = JobsFlow.openApp(main, MEETING, "视频会议");
		JobsFlow.awaitText(meetings, "三年级教研会(2人)");
		JobsFlow.click(meetings, "header_operate");
		JobsFlow.awaitRequest("/meeting/1001/isCanCreateMeeting");
		Activity create = JobsFlow.awaitNext();
		assertTrue(create instanceof VideoMeetingCreateActivity);

		JobsFlow.click(create, "ll_choose_people");
		// 选人页（ShareToContactsActivity）选了李老师后返回
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent picked = new Intent();
		picked.putExtra("ids", new ArrayList<Long>(Arrays.asList(1002L)));
		picked.putExtra("names", new ArrayList<String>(Arrays.asList("李老师")));
		shadowOf(create).receiveResult(picker, Activity.RESULT_OK, picked);
		JobsFlow.idle();
		JobsFlow.awaitText(create, "2/10");

		((EditText) JobsFlow.view(create, "et_meeting_name")).setText("语文组周会");
		JobsFlow.click(create, "tv_create_meeting");
		JobsFlow.awaitRequest("/meeting/1001/create");
		// 会议 SDK 替身初始化失败，留在发起页
		JobsFlow.settle(300);
		assertTrue(!create.isFinishing());

		create.finish();
		((cn.com.belterix.widget.xlistview.IXListView) JobsFlow.view(meetings, "listview")).startRefresh();
		JobsFlow.awaitText(meetings, "语文组周会(2人)");
	}

	/** 146, no right: a parent may not start a meeting and is told so. */
	@Test
	public void parentMayNotCreateMeeting() throws Exception {
		FragmentActivity main = JobsFlow.login("wangmama");
		Activity meetings = JobsFlow.openApp(main, MEETING, "视频会议");
		JobsFlow.click(meetings, "header_operate");
		JobsFlow.awaitRequest("/meeting/1003/isCanCreateMeeting");
		JobsFlow.await("the warning", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing()
						&& JobsFlow.texts(d.getWindow().getDecorView()).contains("您没有发起视频会议的权限");
			}
		});
	}

	/** The me tab (the fifth tab) of the main screen. */
	private static void meTab(FragmentActivity main) {
		JobsFlow.click(((ViewGroup) ((ViewGroup) JobsFlow.view(main, "widget_footer_tabs")).getChildAt(4)).getChildAt(0));
	}

	/**
	 * 150: the clover-flavour student's learning beans (me tab) show the bills; a recharge order goes to Alipay,
	 * which answers unpaid, so nothing is credited.
	 */
	@Test
	public void learningBeansRechargeUnpaid() throws Exception {
		FragmentActivity main = JobsFlow.login("sunxl");
		meTab(main);
		// the balance of her bills: 60 bought, 10 spent
		final TextView count = (TextView) JobsFlow.view(main, "beansCount");
		JobsFlow.await("the balance on the me tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "50.0".equals(count.getText().toString());
			}
		});
		JobsFlow.click(main, "beanView");
		final LearnBeansFragment beans = await(main, LearnBeansFragment.class);
		JobsFlow.awaitRequest("/charge/1011/lb/record/list");
		assertTrue(JobsFlow.texts(beans.getView()).contains("50.0"));
		JobsFlow.awaitText(main, "购买微课");

		JobsFlow.click(JobsFlow.view(beans.getView(), "rechargeBtn"));
		final AipayFragment pay = await(main, AipayFragment.class);
		JobsFlow.awaitRequest("/charge/1011/lb/config");
		JobsFlow.awaitText(main, "小计：1.0元");
		JobsFlow.click(JobsFlow.view(pay.getView(), "beansCountText"));
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(JobsFlow.popup(), "item_bottom_pup_list"),
				main.getString(cn.com.belterix.clover.R.string.beans_price, "60", "6"));
		JobsFlow.click(JobsFlow.view(pay.getView(), "aipay"));
		JobsFlow.click(JobsFlow.view(pay.getView(), "submit_order"));
		JobsFlow.awaitRequest("/charge/1011/lb/recharge");
		JobsFlow.awaitRequest("/unitePay/order/create");
		JobsFlow.await("the unpaid answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JobsFlow.settle(300);
		assertNull("no credit without payment", JobsFlow.request("/lb/check/"));
		assertTrue("the recharge screen stays", pay.isResumed());
	}

	/** 150, 151: the learning-beans and medal row is the clover-flavour student's; a changyan student's me tab has none. */
	@Test
	public void changyanStudentHasNoBeansRow() throws Exception {
		FragmentActivity main = JobsFlow.login("wangxm");
		meTab(main);
		assertTrue(JobsFlow.view(main, "me_settiing").isShown());
		assertTrue(!JobsFlow.view(main, "learningView").isShown());
	}

	/** 151: the clover-flavour student's honour wall (me tab, medals) shows the honours got and those still to get. */
	@Test
	public void honourWall() throws Exception {
		FragmentActivity main = JobsFlow.login("sunxl");
		meTab(main);
		JobsFlow.click(main, "metalView");
		Activity wall = JobsFlow.awaitStarted(HonourWallActivity.class);
		JobsFlow.awaitRequest("/user/1011/space/1011/decoration");
		JobsFlow.awaitText(wall, "阅读之星");
		JobsFlow.awaitText(wall, "全勤小标兵");
	}

	/** 152: from the settings, a problem report with an option, a type and text is sent to the feedback service. */
	@Test
	public void questionsAndSuggestions() throws Exception {
		FragmentActivity main = JobsFlow.login("zhangls");
		JobsFlow.click(((ViewGroup) ((ViewGroup) JobsFlow.view(main, "widget_footer_tabs")).getChildAt(4)).getChildAt(0));
		JobsFlow.click(main, "me_settiing");
		Activity settings = JobsFlow.followNext();
		assertTrue(settings instanceof JXTSettingsView);
		JobsFlow.click(settings, "view_settings_feedback");
		Activity qs = JobsFlow.followNext();
		assertTrue(qs instanceof QuestionAndSuggestActivity);
		JobsFlow.awaitRequest("method=problems");
		JobsFlow.awaitText(qs, "登录问题");

		JobsFlow.click(qs, "header_operate");
		assertEquals("请选择并填写反馈内容", ShadowToast.getTextOfLatestToast());

		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(qs, "lv_question"), "消息收不到");
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(qs, "lv_type"), "功能异常");
		((EditText) JobsFlow.view(qs, "et_suggest")).setText("班级群的消息有时收不到提醒。");
		JobsFlow.click(qs, "header_operate");
		JobsFlow.awaitRequest("/api-feedback-svc");
		JobsFlow.await("the thanks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "反馈成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(qs.isFinishing());
	}

	/** 153: the scan app reads an asset's QR code from the camera and shows the asset found on the school server. */
	@Test
	public void scanAsset() throws Exception {
		FragmentActivity main = JobsFlow.login("zhangls");
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Activity scan = JobsFlow.openApp(main, SCAN, "扫一扫");
		assertTrue(scan instanceof CaptureActivity);

		// 预览画面出现（surface 建好），相机送来一帧带资产二维码的画面
		SurfaceView surface = find(scan.getWindow().getDecorView(), SurfaceView.class);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// 相机预览的尺寸（打开的相机的参数）
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		((Camera.PreviewCallback) scan).onPreviewFrame(frame("ZC2026001", size.width, size.height), camera);
		JobsFlow.awaitRequest("/zc/queryAssetInfo.do");
		Activity detail = JobsFlow.awaitStarted(PropertyDetailActivity.class);
		assertEquals("ZC2026001", detail.getIntent().getStringExtra("code"));
		assertTrue(scan.isFinishing());
		JobsFlow.awaitText(detail, detail.getString(cn.com.belterix.clover.R.string.property_detail_sbmc) + "多媒体投影仪");
	}

	/** An NV21 preview frame (w x h) showing the text as a QR code in its middle. */
	private static byte[] frame(String text, int w, int h) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] data = new byte[w * h * 3 / 2];
		Arrays.fill(data, (byte) 255);
		Arrays.fill(data, w * h, data.length, (byte) 128);
		int left = (w - qr.getWidth()) / 2;
		int top = (h - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					data[(top + y) * w + left + x] = 0;
				}
			}
		}
		return data;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends Fragment> T await(final FragmentActivity activity, final Class<T> type) throws Exception {
		JobsFlow.await(type.getSimpleName(), new Callable<Boolean>() {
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
