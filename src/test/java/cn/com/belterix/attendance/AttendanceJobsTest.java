package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.attendance.bean.SignRecordModel;
import cn.com.belterix.attendance.service.AMapLocationManager;
import cn.com.belterix.clover.JobFlow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.AttendanceEndpoints;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attendance jobs: the attendance app (apps tab id 376aedaa) of the seed teachers against the stand-in's
 * attendance service (stubs/standin/AttendanceEndpoints.java, data from seed-attendance.json; a fresh store for each
 * test). 张老师 has face and voiceprint enrolled and approves; 李老师 has neither and applies. Face, voiceprint and
 * location need the speech cloud, camera and location service: their jobs are followed up to those stand-ins' answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AttendanceJobsTest {

	private static final String ATTENDANCE = "376aedaa3586485e947fce4716155f83";
	/** 学校考勤地点里的一点 */
	private static final double SCHOOL_LAT = 31.2305;
	private static final double SCHOOL_LNG = 121.4738;

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	private static Activity openAttendance(FragmentActivity main) throws Exception {
		Activity attendance = JobFlow.openApp(main, ATTENDANCE, "考勤");
		assertEquals(AttendanceMainActivity.class, attendance.getClass());
		JobFlow.awaitRequest("/kq/face/who -> 200");
		return attendance;
	}

	private static void awaitShown(final View view) throws Exception {
		JobFlow.await("the view " + view + " to show", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isShown();
			}
		});
	}

	/** Waits (bounded) until the text view shows some text. */
	private static void awaitText(final Activity activity, final String idName) throws Exception {
		JobFlow.await(idName + " to show a text", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, idName).length() > 0;
			}
		});
	}

	private static String text(Activity activity, String idName) {
		return ((TextView) JobFlow.view(activity, idName)).getText().toString();
	}

	/**
	 * The location service's answer, as the attendance screen's AMap client passes it on (the SDK finds no position
	 * on the JVM).
	 */
	private static void locate(double lat, double lng, String address) throws Exception {
		Field listener = AMapLocationManager.class.getDeclaredField("LOCATION_LISTENER");
		listener.setAccessible(true);
		AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAddress(address);
		((AMapLocationListener) listener.get(null)).onLocationChanged(fix);
		JobFlow.idle();
	}

	/** The phone's cameras: a back one (0) and a front one (1), as a phone has them. */
	private static void phoneCameras() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
	}

	/**
	 * The window system has made the check-in screen's preview surface (Robolectric's SurfaceView makes none): the
	 * screen hears of it as on a device.
	 */
	private static void previewSurfaceCreated(Activity sign) {
		SurfaceView preview = (SurfaceView) JobFlow.view(sign, "sfv_preview");
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		JobFlow.idle();
	}

	/** Presses the view with a finger, holds it for the time, lets go. */
	private static void hold(View view, long millis) throws Exception {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		JobFlow.settle(millis);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		JobFlow.idle();
	}

	/**
	 * One face check on the check-in screen: the photo (shutter), then the eight digits shown are read aloud while
	 * the talk button is held; the speech cloud stand-in ends the session with 20001. Returns the digits read.
	 */
	private static String faceCheck(Activity sign) throws Exception {
		final View camera = JobFlow.view(sign, "surfaceView");
		awaitShown(camera);
		hold(JobFlow.view(sign, "btn_cam"), 500);
		// 拍好照片：换成念数字的界面
		final View voice = JobFlow.view(sign, "voice_verify_layout");
		awaitShown(voice);
		assertFalse(camera.isShown());
		String digits = text(sign, "vocal_edt_result");
		assertTrue(digits, digits.matches("\\d{4} \\d{4}"));
		assertEquals("请按住说话", text(sign, "voice_tip_text"));
		// 看清数字再按住说话（离按快门过了一秒多）
		JobFlow.settle(1500);
		hold(JobFlow.view(sign, "btn_vocal_press_to_talk"), 2500);
		return digits;
	}

	/** At school, 确定 on the location view opens the check-in screen with the phone's cameras. */
	private static AttendanceSignActivity signScreen(final Activity attendance) throws Exception {
		JobFlow.await("the position to be sought", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(attendance, "locationReusultTextView").contains("正在获取位置中...");
			}
		});
		locate(SCHOOL_LAT, SCHOOL_LNG, "四叶草实验小学");
		phoneCameras();
		JobFlow.click(attendance, "sure_sign_btn_result");
		AttendanceSignActivity sign = JobFlow.awaitStarted(AttendanceSignActivity.class);
		previewSurfaceCreated(sign);
		return sign;
	}

	/**
	 * The password screen as the check-in screen opens it (pageType 3): the user's face check fails twice (the speech
	 * cloud stand-in ends each session with 20001).
	 */
	private static Activity passwordCheckIn(Activity attendance) throws Exception {
		AttendanceSignActivity sign = signScreen(attendance);
		faceCheck(sign);
		JobFlow.awaitToast("验证不成功");
		faceCheck(sign);
		Activity password = JobFlow.awaitNext();
		assertEquals(AttendanceVertifyPassWordActivity.class, password.getClass());
		assertTrue(sign.isFinishing());
		assertEquals("密码打卡", text(password, "header_title"));
		assertEquals("验证不成功，请输入系统密码打卡", ((TextView) JobFlow.view(password, "et_password")).getHint().toString());
		return password;
	}

	/**
	 * An enrolled teacher sees the check-in view with the server's date while her position is sought; out of
	 * range she can only locate again, at school 确定 shows and opens the check-in screen: the face photo, then eight
	 * digits to read aloud; the speech cloud's answer that it is not available fails the check, and she is back at the
	 * photo with new digits, nothing signed.
	 */
	@Test
	public void checkInWaitsForPositionAndSpeechCloud() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity attendance = openAttendance(main);
		awaitShown(JobFlow.view(attendance, "ll_bottom"));
		awaitShown(JobFlow.view(attendance, "loactionView"));
		awaitText(attendance, "locationDateTextView");
		String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
		assertTrue(text(attendance, "locationDateTextView").startsWith(today));
		// 打卡资格确认后定时开始定位
		final Activity screen = attendance;
		JobFlow.await("the position to be sought", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(screen, "locationReusultTextView").contains("正在获取位置中...");
			}
		});
		assertFalse(JobFlow.view(attendance, "ll_not_register_face").isShown());
		// 还没有位置：没有打卡的确定，已注册的人也没有注册按钮
		assertFalse(JobFlow.view(attendance, "sure_sign_btn_result").isShown());
		assertFalse(JobFlow.view(attendance, "btn_regist_face").isShown());
		assertFalse(JobFlow.view(attendance, "btn_regist_voice").isShown());

		// 定位服务报来校外的位置：不能打卡，只能重新定位
		locate(31.30, 121.60, "城东公园");
		assertTrue(text(attendance, "locationReusultTextView").contains("您目前不在打卡范围内"));
		assertFalse(JobFlow.view(attendance, "sure_sign_btn_result").isShown());
		JobFlow.click(attendance, "refresh_location_btn");
		assertTrue(text(attendance, "locationReusultTextView").contains("正在获取位置中..."));
		// 在学校里：确定出现，点它进打卡页
		locate(SCHOOL_LAT, SCHOOL_LNG, "四叶草实验小学");
		assertTrue(text(attendance, "locationReusultTextView").contains("您在考勤范围内"));
		assertFalse(JobFlow.view(attendance, "refresh_location_btn").isShown());
		phoneCameras();
		JobFlow.click(attendance, "sure_sign_btn_result");
		AttendanceSignActivity sign = JobFlow.awaitStarted(AttendanceSignActivity.class);
		assertEquals("四叶草实验小学", sign.getIntent().getStringExtra("locName"));
		JobFlow.awaitToast("引擎初始化失败，错误码：20001");
		previewSurfaceCreated(sign);
		assertEquals("打卡", text(sign, "header_title"));
		// 拍照、念数字；语音云替身答复不可用：提示验证不成功，回到拍照，换一组数字
		String read = faceCheck(sign);
		JobFlow.awaitToast("验证不成功");
		awaitShown(JobFlow.view(sign, "surfaceView"));
		assertFalse(JobFlow.view(sign, "voice_verify_layout").isShown());
		String next = text(sign, "vocal_edt_result");
		assertTrue(next, next.matches("\\d{4} \\d{4}") && !next.equals(read));
		assertFalse(sign.isFinishing());
		assertFalse(StandIn.requests().toString().contains("/kq/face/teacher/sign"));
	}

	/**
	 * After two failed face checks the check-in screen hands over to the password; with her login password
	 * the server signs her in at the school (mode 2), and the location view shows the check-in done.
	 */
	@Test
	public void checkInWithPassword() throws Exception {
		Activity attendance = openAttendance(JobFlow.loginToMain("zhangls", "Clover#1001"));
		Activity password = passwordCheckIn(attendance);
		JobFlow.type(password, "et_password", "Clover#1001");
		JobFlow.click(password, "btn_vertify");
		JobFlow.awaitToast("打卡成功");
		JobFlow.awaitRequest("/kq/face/teacher/sign -> 200");
		assertEquals(Arrays.asList("四叶草实验小学 2"), AttendanceEndpoints.signsOf("1001"));
		assertTrue(password.isFinishing());
		JobFlow.returnTo(attendance);
		awaitShown(JobFlow.view(attendance, "sign_success_layout"));
		assertFalse(JobFlow.view(attendance, "ll_sign_container").isShown());
	}

	/** A wrong password on the password check-in signs nothing. */
	@Test
	public void checkInWithPasswordRefusals() throws Exception {
		Activity attendance = openAttendance(JobFlow.loginToMain("zhangls", "Clover#1001"));
		Activity password = passwordCheckIn(attendance);
		JobFlow.type(password, "et_password", "wrong-password");
		JobFlow.click(password, "btn_vertify");
		JobFlow.awaitToast("密码验证失败，请重试！");
		assertFalse(StandIn.requests().toString().contains("/kq/face/teacher/sign"));
		assertFalse(password.isFinishing());
	}

	/** A teacher without a face model is asked to enrol; after her password the speech cloud is asked. */
	@Test
	public void enrolFace() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("lils", "Clover#1002");
		Activity attendance = openAttendance(main);
		View notRegistered = JobFlow.view(attendance, "ll_not_register_face");
		awaitShown(notRegistered);
		assertTrue(JobFlow.view(attendance, "btn_regist_face").isShown());
		assertFalse(JobFlow.view(attendance, "btn_regist_voice").isShown());
		assertFalse(JobFlow.view(attendance, "loactionView").isShown());
		JobFlow.click(attendance, "btn_regist_face");
		Activity password = JobFlow.awaitNext();
		assertEquals(AttendanceVertifyPassWordActivity.class, password.getClass());
		JobFlow.type(password, "et_password", "Clover#1002");
		JobFlow.click(password, "btn_vertify");
		// 删除旧模型时语音云替身答复不可用
		JobFlow.awaitToast("删除失败");
		assertFalse(StandIn.requests().toString().contains("/kq/face/teacher/collect"));
	}

	/** An exception application with type, reason and approver is submitted for approval. */
	@Test
	public void applyForException() throws Exception {
		JobFlow.loginToMain("lils", "Clover#1002");
		// 打卡记录页（缺失的页面）打开申请页时带的日期和那条打卡记录
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				AttendanceMaintenanceActivity.class);
		intent.putExtra("day", "2026-12-15");
		intent.putExtra("model", new Gson().fromJson("{\"name\":\"上班\",\"time\":\"08:42\",\"state\":0,\"defendType\":16}",
				SignRecordModel.class));
		Activity apply = JobFlow.start(intent);
		assertEquals("2026-12-15  08:42", text(apply, "tv_title"));

		JobFlow.click(apply, "tv_submit");
		assertEquals("请选择维护类型", ShadowToast.getTextOfLatestToast());

		JobFlow.awaitRequest("/kq/maintainList");
		JobFlow.click(apply, "ll_type");
		JobFlow.clickPopupRow("忘记打卡");
		assertEquals("忘记打卡", text(apply, "tv_type"));
		JobFlow.click(apply, "ll_approve");
		Intent chooser = JobFlow.peekNext();
		Activity approvers = JobFlow.awaitNext();
		assertEquals(SelectMaintenanceApproverActivity.class, approvers.getClass());
		JobFlow.awaitText(approvers, "张老师");
		JobFlow.clickRow(approvers, "list_view", "张老师");
		assertTrue(approvers.isFinishing());
		shadowOf(apply).receiveResult(chooser, shadowOf(approvers).getResultCode(), shadowOf(approvers).getResultIntent());
		JobFlow.idle();
		assertEquals("张老师", text(apply, "tv_approve"));

		JobFlow.type(apply, "et_explain", "早上送孩子去医院，到校后忘记打卡");
		JobFlow.click(apply, "tv_submit");
		JobFlow.awaitRequest("POST " + standin.StandIn.address() + " /kq/myException -> 200");
		final Activity screen = apply;
		JobFlow.await("the application screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** The applicant's list shows her pending application; its detail shows type, reason and state. */
	@Test
	public void trackMyApplications() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("lils", "Clover#1002");
		Activity attendance = openAttendance(main);
		awaitShown(JobFlow.view(attendance, "ll_bottom"));
		assertEquals("异常维护", text(attendance, "tv_tab_maintenance"));
		JobFlow.click(attendance, "tv_tab_maintenance");
		Activity list = JobFlow.awaitNext();
		assertEquals(MaintenanceListActivity.class, list.getClass());
		JobFlow.awaitText(list, "外出公干");
		JobFlow.clickRow(list, "list_view", "外出公干");
		Activity detail = JobFlow.awaitNext();
		assertEquals(MaintenanceDetailActivity.class, detail.getClass());
		JobFlow.awaitText(detail, "上午在区教研室开会");
		assertEquals("审批中", text(detail, "tv_sp_content"));
		assertEquals("外出公干", text(detail, "tv_whw_content"));
		assertFalse(JobFlow.view(detail, "tv_done").isShown());
	}

	/**
	 * The approver opens a pending application and approves it with her remark; it moves to her approved
	 * list, whose detail shows the remark beside the applicant's reason.
	 */
	@Test
	public void approveApplication() throws Exception {
		FragmentActivity main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity attendance = openAttendance(main);
		awaitShown(JobFlow.view(attendance, "ll_bottom"));
		JobFlow.click(attendance, "tv_tab_approve");
		JobFlow.awaitText(attendance, "外出公干");
		// 待审批的申请显示提交的日期（种子里 12-14 当天晚上提交）
		assertEquals("2026-12-14 提交",
				((TextView) JobFlow.view(JobFlow.rowOf(attendance, "外出公干"), "tv_state_left")).getText().toString());
		JobFlow.clickRow(attendance, "list_view", "外出公干");
		Activity detail = JobFlow.awaitNext();
		assertEquals(MaintenanceDetailActivity.class, detail.getClass());
		JobFlow.awaitText(detail, "上午在区教研室开会");
		JobFlow.click(detail, "tv_done");
		Activity suggest = JobFlow.awaitNext();
		assertEquals(MaintenanceApproveSuggestActivity.class, suggest.getClass());
		// 最后一级审批：没有下一级审批人可选
		final View next = JobFlow.view(suggest, "ll_approve");
		JobFlow.await("the next-approver row to go", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return next.getVisibility() == View.GONE;
			}
		});
		JobFlow.type(suggest, "et_explain", "情况属实，同意");
		JobFlow.click(suggest, "tv_done");
		JobFlow.awaitToast("提交成功");
		JobFlow.awaitRequest("POST " + standin.StandIn.address() + " /kq/myApproval -> 200");

		Activity back = JobFlow.awaitNext();
		assertEquals(AttendanceMainActivity.class, back.getClass());
		awaitShown(JobFlow.view(back, "ll_bottom"));
		JobFlow.click(back, "tv_tab_approve");
		// 选中"已审批"（单选按钮的点击由所在组处理）
		JobFlow.check((android.widget.RadioButton) JobFlow.view(back, "rb_right"));
		JobFlow.awaitText(back, "外出公干");
		JobFlow.clickRow(back, "list_view", "外出公干");
		Activity approved = JobFlow.awaitNext();
		assertEquals(MaintenanceDetailActivity.class, approved.getClass());
		JobFlow.awaitText(approved, "情况属实，同意");
		assertTrue(JobFlow.texts(approved).contains("上午在区教研室开会"));
	}

	/** After the manager's password check the check-in locations are listed (the records screen is missing). */
	@Test
	public void checkInLocations() throws Exception {
		openAttendance(JobFlow.loginToMain("zhangls", "Clover#1001"));
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				AttendanceVertifyPassWordActivity.class);
		intent.putExtra("pageType", 2);
		Activity password = JobFlow.start(intent);
		JobFlow.type(password, "et_password", "Clover#1001");
		JobFlow.click(password, "btn_vertify");
		Activity locations = JobFlow.awaitNext();
		assertEquals(AttendanceLoctionListActivity.class, locations.getClass());
		assertTrue(password.isFinishing());
		JobFlow.awaitText(locations, "四叶草实验小学");
	}
}
