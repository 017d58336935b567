/*
 * Drives the remaining me-tab and app screens under Robolectric against the StandIn server, which
 * is started once for the whole class. The tests cover the video meeting list, joining, creating
 * and the parent's refusal, then learning beans recharge, the beans row, the honour wall, the
 * feedback form and the asset QR scan. Each test logs in through JobFlow, opens an app by id or
 * the me tab through meTab, then taps, types and waits on server requests, toasts and text.
 * Results from screens started for a result are handed back by hand with receiveResult. The scan
 * feeds CaptureActivity a camera frame built by frame.
 */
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
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.view.HonourWallActivity;
import cn.com.belterix.clover.JobFlow;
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
 * Video meeting jobs (up to the meeting SDK stand-in's answer) and learning beans (up to the pay stand-in's unpaid
 * answer), honour wall, questions and suggestions, asset scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MeExtrasJobsTest {

	/**
	 * App ids passed to JobFlow.openApp together with each app's shown label.
	 */
	static final String MEETING = "758d10539e0244debeaef8b499d761ca";
	static final String SCAN = "56bd366e279947a8aa2288f381a55b44";

	/**
	 * Runs once before all tests, so the meeting created in createMeeting stays on the server for
	 * later tests.
	 */
	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** My meetings are listed; a running one is entered through the meeting SDK, which is unavailable here. */
	@Test
	public void meetingListAndJoin() throws Exception {
		FragmentActivity main = JobFlow.login("zhangls");
		Activity meetings = JobFlow.openApp(main, MEETING, "视频会议");
		assertTrue(meetings instanceof VideoMettingListActivity);
		// The list is loaded through the init request for user 1001.
		JobFlow.awaitRequest("/meeting/1001/init");
		JobFlow.awaitText(meetings, "三年级教研会(2人)");
		JobFlow.awaitText(meetings, "期末家长会筹备(2人)");

		// The toasts are read right after each click, without a wait. A meeting that has not
		// started is refused, and the running one reaches the meeting SDK, which fails to start
		// here.
		JobFlow.click(JobFlow.view(JobFlow.rowOf(meetings, "期末家长会筹备(2人)"), "btn_attend"));
		assertEquals("会议未开始", ShadowToast.getTextOfLatestToast());
		JobFlow.click(JobFlow.view(JobFlow.rowOf(meetings, "三年级教研会(2人)"), "btn_attend"));
		assertEquals("视频会议初始化失败", ShadowToast.getTextOfLatestToast());
	}

	/** A teacher starts a meeting with a colleague; it is created on the server and listed, the SDK answers unavailable. */
	@Test
	public void createMeeting() throws Exception {
		FragmentActivity main = JobFlow.login("zhangls");
		final Activity meetings = JobFlow.openApp(main, MEETING, "视频会议");
		JobFlow.awaitText(meetings, "三年级教研会(2人)");
		JobFlow.click(meetings, "header_operate");
		JobFlow.awaitRequest("/meeting/1001/isCanCreateMeeting");
		// The create screen opens only after the server answers the create right check.
		Activity create = JobFlow.awaitNext();
		assertTrue(create instanceof VideoMeetingCreateActivity);

		JobFlow.click(create, "ll_choose_people");
		// 选人页（ShareToContactsActivity）选了李老师后返回
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The picker's answer is built by hand: parallel lists of ids and names, one colleague
		// each.
		Intent picked = new Intent();
		picked.putExtra("ids", new ArrayList<Long>(Arrays.asList(1002L)));
		picked.putExtra("names", new ArrayList<String>(Arrays.asList("李老师")));
		shadowOf(create).receiveResult(picker, Activity.RESULT_OK, picked);
		JobFlow.idle();
		// The counter rises to 2, the creator and the picked colleague.
		JobFlow.awaitText(create, "2/10");

		JobFlow.type(JobFlow.view(create, "et_meeting_name"), "语文组周会");
		JobFlow.click(create, "tv_create_meeting");
		JobFlow.awaitRequest("/meeting/1001/create");
		// 会议 SDK 替身初始化失败，留在发起页
		JobFlow.settle(300);
		// The create screen must still be open after the SDK fails.
		assertTrue(!create.isFinishing());

		// The screen is closed by hand; a pull refresh of the meeting list then shows the meeting
		// created on the server.
		create.finish();
		((cn.com.belterix.widget.xlistview.IXListView) JobFlow.view(meetings, "listview")).startRefresh();
		JobFlow.awaitText(meetings, "语文组周会(2人)");
	}

	/** 146, no right: a parent may not start a meeting and is told so. */
	@Test
	public void parentMayNotCreateMeeting() throws Exception {
		FragmentActivity main = JobFlow.login("wangmama");
		Activity meetings = JobFlow.openApp(main, MEETING, "视频会议");
		JobFlow.click(meetings, "header_operate");
		JobFlow.awaitRequest("/meeting/1003/isCanCreateMeeting");
		// Polls for a showing dialog whose texts hold the refusal; a dialog that exists but is not
		// showing does not count.
		JobFlow.await("the warning", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing()
						&& JobFlow.texts(d.getWindow().getDecorView()).contains("您没有发起视频会议的权限");
			}
		});
	}

	/** The me tab (the fifth tab) of the main screen. */
	private static void meTab(FragmentActivity main) {
		// Clicks the first child of the fifth child of the footer tab bar.
		JobFlow.click(((ViewGroup) ((ViewGroup) JobFlow.view(main, "widget_footer_tabs")).getChildAt(4)).getChildAt(0));
	}

	/**
	 * The clover-flavour student's learning beans (me tab) show the bills; a recharge order goes to Alipay,
	 * which answers unpaid, so nothing is credited.
	 */
	@Test
	public void learningBeansRechargeUnpaid() throws Exception {
		FragmentActivity main = JobFlow.login("sunxl");
		meTab(main);
		// the balance of her bills: 60 bought, 10 spent
		final TextView count = (TextView) JobFlow.view(main, "beansCount");
		// 60 bought minus 10 spent gives the balance, shown as the exact text "50.0".
		JobFlow.await("the balance on the me tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "50.0".equals(count.getText().toString());
			}
		});
		JobFlow.click(main, "beanView");
		// Waits until the beans fragment is resumed and has a view, then uses that fragment.
		final LearnBeansFragment beans = await(main, LearnBeansFragment.class);
		JobFlow.awaitRequest("/charge/1011/lb/record/list");
		JobFlow.awaitText(beans.getView(), "50.0");
		JobFlow.awaitText(main, "购买微课");

		JobFlow.click(JobFlow.view(beans.getView(), "rechargeBtn"));
		final AipayFragment pay = await(main, AipayFragment.class);
		JobFlow.awaitRequest("/charge/1011/lb/config");
		// Before a package is chosen, the subtotal shows 1.0元.
		JobFlow.awaitText(main, "小计：1.0元");
		JobFlow.click(JobFlow.view(pay.getView(), "beansCountText"));
		// Picks the row whose text is beans_price formatted with "60" and "6".
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "item_bottom_pup_list"),
				main.getString(cn.com.belterix.clover.R.string.beans_price, "60", "6"));
		JobFlow.click(JobFlow.view(pay.getView(), "aipay"));
		JobFlow.click(JobFlow.view(pay.getView(), "submit_order"));
		// The order is first made on the school server, then at the pay service; the pay answer is
		// unpaid.
		JobFlow.awaitRequest("/charge/1011/lb/recharge");
		JobFlow.awaitRequest("/unitePay/order/create");
		JobFlow.await("the unpaid answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After a short settle, no credit check request may have been made, and the recharge
		// fragment must still be resumed.
		JobFlow.settle(300);
		assertNull("no credit without payment", JobFlow.request("/lb/check/"));
		assertTrue("the recharge screen stays", pay.isResumed());
	}

	/** 150, 151: the learning-beans and medal row is the clover-flavour student's; a changyan student's me tab has none. */
	@Test
	public void changyanStudentHasNoBeansRow() throws Exception {
		FragmentActivity main = JobFlow.login("wangxm");
		meTab(main);
		// A changyan student's me tab shows the settings row but no learning row.
		assertTrue(JobFlow.view(main, "me_settiing").isShown());
		assertTrue(!JobFlow.view(main, "learningView").isShown());
	}

	/**
	 * The clover-flavour student's honour wall (me tab, medals) shows the honours got and those still to get,
	 * with their icons; the first tap on a medal shows its description.
	 */
	@Test
	public void honourWall() throws Exception {
		FragmentActivity main = JobFlow.login("sunxl");
		meTab(main);
		JobFlow.click(main, "metalView");
		Activity wall = JobFlow.awaitStarted(HonourWallActivity.class);
		JobFlow.awaitRequest("/user/1011/space/1011/decoration");
		JobFlow.awaitText(wall, "阅读之星");
		JobFlow.awaitText(wall, "全勤小标兵");
		// The medal icon must have been fetched with status 200.
		JobFlow.awaitRequest("/static/images/honor/reading_star.png -> 200");

		// The tap goes to the medal title's parent; it must reveal the description text.
		JobFlow.click((View) JobFlow.viewWithText(wall, "阅读之星").getParent());
		assertTrue(JobFlow.viewWithText(wall, "本学期读完 20 本课外书").isShown());
	}

	/** From the settings, a problem report with an option, a type and text is sent to the feedback service. */
	@Test
	public void questionsAndSuggestions() throws Exception {
		FragmentActivity main = JobFlow.login("zhangls");
		JobFlow.click(((ViewGroup) ((ViewGroup) JobFlow.view(main, "widget_footer_tabs")).getChildAt(4)).getChildAt(0));
		JobFlow.click(main, "me_settiing");
		Activity settings = JobFlow.followNext();
		assertTrue(settings instanceof JXTSettingsView);
		JobFlow.click(settings, "view_settings_feedback");
		Activity qs = JobFlow.followNext();
		assertTrue(qs instanceof QuestionAndSuggestActivity);
		JobFlow.awaitRequest("method=problems");
		JobFlow.awaitText(qs, "登录问题");

		// Sending before anything is chosen is refused at once with a toast.
		JobFlow.click(qs, "header_operate");
		assertEquals("请选择并填写反馈内容", ShadowToast.getTextOfLatestToast());

		JobFlow.clickRow((AdapterView<?>) JobFlow.view(qs, "lv_question"), "消息收不到");
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(qs, "lv_type"), "功能异常");
		JobFlow.type(JobFlow.view(qs, "et_suggest"), "班级群的消息有时收不到提醒。");
		// 附一张相册里的截图：点附件，选"从相册选择"，相册交回这张图
		JobFlow.phonePicture("消息截图.png");
		JobFlow.click(qs, "iv_attachment");
		JobFlow.clickPopupRow("从相册选择");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(qs).getNextStartedActivityForResult();
		// The attachment must start a pick intent; its answer carries a media content uri.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(qs).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		JobFlow.idle();
		// The delete badge shows once the picture is attached.
		assertTrue(JobFlow.view(qs, "rl_delete").isShown());
		JobFlow.click(qs, "header_operate");
		JobFlow.awaitRequest("/api-feedback-svc");
		JobFlow.await("the thanks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "反馈成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(qs.isFinishing());
		// 先传图，再交反馈
		assertEquals(2, JobFlow.requests("POST", "/api-feedback-svc", "-> 200").size());
	}

	/** The scan app reads an asset's QR code from the camera and shows the asset found on the school server. */
	@Test
	public void scanAsset() throws Exception {
		// A back camera facing the back with orientation 90 is registered before the scan app
		// opens, so the capture screen finds a camera.
		FragmentActivity main = JobFlow.login("zhangls");
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Activity scan = JobFlow.openApp(main, SCAN, "扫一扫");
		assertTrue(scan instanceof CaptureActivity);

		// 预览画面出现（surface 建好），相机送来一帧带资产二维码的画面
		SurfaceView surface = find(scan.getWindow().getDecorView(), SurfaceView.class);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric does not create the surface itself, so each registered callback is told that
		// it was created.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// 相机预览的尺寸（打开的相机的参数）
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		((Camera.PreviewCallback) scan).onPreviewFrame(frame("ZC2026001", size.width, size.height), camera);
		JobFlow.awaitRequest("/zc/queryAssetInfo.do");
		Activity detail = JobFlow.awaitStarted(PropertyDetailActivity.class);
		// The detail screen gets exactly the text held in the QR code.
		assertEquals("ZC2026001", detail.getIntent().getStringExtra("code"));
		assertTrue(scan.isFinishing());
		// The shown line is the device name label followed by the asset name from the server.
		JobFlow.awaitText(detail, detail.getString(cn.com.belterix.clover.R.string.property_detail_sbmc) + "多媒体投影仪");
	}

	/** An NV21 preview frame (w x h) showing the text as a QR code in its middle. */
	private static byte[] frame(String text, int w, int h) throws Exception {
		// QRCodeWriter may make a matrix larger than 200, so the placement below uses the matrix's
		// own width and height.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes. For 640x480 that
		// gives 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[w * h * 3 / 2];
		// Luma 255 is white, and chroma 128 (filled from w*h on) carries no colour.
		Arrays.fill(data, (byte) 255);
		Arrays.fill(data, w * h, data.length, (byte) 128);
		// Centres the code. For 640x480 and a 200 matrix, left = 220 and top = 140; w and h must
		// be at least the matrix size, or the indexes go out of range.
		int left = (w - qr.getWidth()) / 2;
		int top = (h - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Each dark module is written as black luma in the frame's row-major luma
					// plane.
					data[(top + y) * w + left + x] = 0;
				}
			}
		}
		return data;
	}

	/**
	 * Depth-first, root included; returns the first view of the type, or null.
	 */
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

	/**
	 * Polls until a fragment of the type is among the activity's fragments, resumed and holding a
	 * view, then looks it up again to return it.
	 */
	static <T extends Fragment> T await(final FragmentActivity activity, final Class<T> type) throws Exception {
		JobFlow.await(type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				T f = find(activity.getSupportFragmentManager().getFragments(), type);
				return f != null && f.isResumed() && f.getView() != null;
			}
		});
		return find(activity.getSupportFragmentManager().getFragments(), type);
	}

	/**
	 * Looks only at the top-level fragments, in list order, and not at their child fragments.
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
