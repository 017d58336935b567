package cn.com.belterix.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.JXTMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import standin.AccountSettingsEndpoints;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs A.2-A.16 (account and settings) through the program's own screens, against the backend stand-in.
 * Each test logs in through the real login screen (job 1 is StartTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** Me tab -> the user header -> the account page (PerfectInfoFragment in the main screen). */
	private static void openAccountPage(JXTMain main) throws Exception {
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.view_settings_user));
	}

	/** Job 8: the account page's password row -> old, new, confirm -> done; the next login takes the new one. */
	@Test
	public void changePassword() throws Exception {
		JXTMain main = JobFlow.login("wangxm", "Clover#1004");
		openAccountPage(main);
		JobFlow.click(main.findViewById(R.id.my_pw));
		Activity screen = JobFlow.followNext();
		assertEquals(SettingPasscodeActivity.class, screen.getClass());
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_old), "Clover#1004");
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_new), "Clover#2004");
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_new_confirm), "Clover#2004");
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.awaitToast(JobFlow.string(R.string.pw_modify_success));
		assertTrue(screen.isFinishing());
		assertEquals("Clover#2004", AccountSettingsEndpoints.userField("1004", "password"));
	}

	/** Job 8: a wrong old password or a mismatched confirmation is refused on the screen; nothing is sent. */
	@Test
	public void changePasswordRefusesWrongInput() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		openAccountPage(main);
		JobFlow.click(main.findViewById(R.id.my_pw));
		Activity screen = JobFlow.followNext();
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_old), "Clover#9999");
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_new), "Clover#2001");
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_new_confirm), "Clover#2001");
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		assertEquals(JobFlow.string(R.string.setting_passcode_old_error), ShadowToast.getTextOfLatestToast());

		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_old), JobFlow.TEACHER_PASSWORD);
		JobFlow.type(screen.findViewById(R.id.id_setting_passcode_new_confirm), "Clover#2002");
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		assertEquals(JobFlow.string(R.string.setting_passcode_no_same), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(JobFlow.TEACHER_PASSWORD, AccountSettingsEndpoints.userField("1001", "password"));
	}

	/**
	 * Jobs 6, 7: where the school does not allow changing them (the stand-in's login and preload say
	 * isSupportAccountModify 0), the account page's mobile and email rows only tell so and open nothing.
	 */
	@Test
	public void accountPageKeepsMobileAndEmailWhenTheSchoolLocksThem() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		openAccountPage(main);
		JobFlow.click(main.findViewById(R.id.tel_ll));
		assertEquals("个人信息不能修改", ShadowToast.getTextOfLatestToast());
		JobFlow.click(main.findViewById(R.id.email_ll));
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(JobFlow.nextIntent());
	}

	/** Job 6: the change-mobile screen as the account page opens it -> new number -> code by SMS -> done. */
	@Test
	public void changeMobile() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		Intent entry = new Intent(main, SmsPatternActivity.class);
		entry.putExtra("ViewFlag", "myaccount_view_flag");
		Activity screen = JobFlow.start(entry);
		JobFlow.type(screen.findViewById(R.id.id_new_mobile), "13900002001");
		JobFlow.click(screen.findViewById(R.id.id_get_captcha));
		JobFlow.awaitToast(JobFlow.string(R.string.setting_get_captcha_success));
		String code = AccountSettingsEndpoints.captchaSentTo("13900002001");
		assertNotNull(code);

		JobFlow.type(screen.findViewById(R.id.id_sms_code_input), "000000".equals(code) ? "111111" : "000000");
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.awaitToast("验证码错误");
		assertFalse(screen.isFinishing());

		JobFlow.type(screen.findViewById(R.id.id_sms_code_input), code);
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.awaitToast(JobFlow.string(R.string.modify_success));
		assertTrue(screen.isFinishing());
		assertEquals("13900002001", AccountSettingsEndpoints.userField("1001", "mobile"));
	}

	/** Job 7: a parent without email binds one (the screen as the account page opens it); it stays pending. */
	@Test
	public void bindEmail() throws Exception {
		JXTMain main = JobFlow.login("wangmama", "Clover#1003");
		Activity screen = JobFlow.start(new Intent(main, ModifyMail.class));
		JobFlow.type(screen.findViewById(R.id.et_email), "wangmama@home.example");
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.awaitToast(JobFlow.string(R.string.email_verf));
		assertTrue(screen.isFinishing());
		assertEquals("wangmama@home.example", AccountSettingsEndpoints.userField("1003", "pendingEmail"));
		assertNull(AccountSettingsEndpoints.userField("1003", "email"));

		Activity again = JobFlow.start(new Intent(main, ModifyMail.class));
		assertEquals(View.VISIBLE, again.findViewById(R.id.id_confirm_layout).getVisibility());
		assertTrue(JobFlow.texts(again).contains("wangmama@home.example"));
	}

	/** Job 2: login menu -> reset password -> account and picture code -> by SMS -> SMS code -> new password by SMS -> login. */
	@Test
	public void resetPasswordBySms() throws Exception {
		LoginView login = JobFlow.launchToLogin();
		JobFlow.click(login.findViewById(R.id.view_clear));
		PopupWindow menu = JobFlow.latestPopup();
		JobFlow.click(menu.getContentView().findViewById(R.id.id_dialog_passcode_reset));
		Activity reset = JobFlow.followNext();
		assertEquals(PasscodeResetActivity.class, reset.getClass());
		JobFlow.type(reset.findViewById(R.id.id_user_account), "lils");
		String picture = ((android.widget.TextView) reset.findViewById(R.id.id_auth_code)).getText().toString();
		JobFlow.type(reset.findViewById(R.id.id_input_auth_code), picture);
		JobFlow.click(reset.findViewById(R.id.widget_header_tweet_text_operate));
		Activity pattern = JobFlow.awaitNext();
		assertEquals(ResetPatternActivity.class, pattern.getClass());
		JobFlow.click(pattern.findViewById(R.id.id_passcode_reset_pattern_sms));
		Activity sms = JobFlow.followNext();
		assertEquals(SmsPatternActivity.class, sms.getClass());
		JobFlow.click(sms.findViewById(R.id.id_get_captcha));
		JobFlow.awaitToast(JobFlow.string(R.string.setting_get_captcha_success));
		JobFlow.type(sms.findViewById(R.id.id_sms_code_input), AccountSettingsEndpoints.captchaSentTo("13800001002"));
		JobFlow.click(sms.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.await("the success dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = JobFlow.latestDialog();
				return dialog != null && dialog.isShowing()
						&& JobFlow.texts(dialog.getWindow().getDecorView())
								.contains(JobFlow.string(R.string.dialog_passcode_retrieve_success));
			}
		});
		JobFlow.click(JobFlow.latestDialog().findViewById(R.id.dialog_button_positive));
		Activity again = JobFlow.followNext();
		assertEquals(LoginView.class, again.getClass());
		String newPassword = AccountSettingsEndpoints.lastMessageTo("13800001002");
		JobFlow.typeLogin(again, "lils", newPassword);
		assertEquals(JXTMain.class, JobFlow.awaitNext().getClass());
	}

	/** Job 3: login menu -> clear local data (toast), and -> login help screen. */
	@Test
	public void clearLocalDataAndLoginHelp() throws Exception {
		LoginView login = JobFlow.launchToLogin();
		JobFlow.click(login.findViewById(R.id.view_clear));
		PopupWindow menu = JobFlow.latestPopup();
		JobFlow.click(menu.getContentView().findViewById(R.id.dialog_title));
		assertEquals(JobFlow.string(R.string.view_clear_suc), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShowing());

		JobFlow.click(login.findViewById(R.id.view_clear));
		JobFlow.click(JobFlow.latestPopup().getContentView().findViewById(R.id.id_login_qa));
		Activity help = JobFlow.followNext();
		assertEquals(QALoginActivity.class, help.getClass());
		assertFalse(JobFlow.texts(help).isEmpty());
	}

	/** Job 16: settings -> log out -> the login screen with the name filled in; the session ends on the server. */
	@Test
	public void logOut() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_settiing));
		Activity settings = JobFlow.followNext();
		assertEquals(com.iflytek.JXTSettingsView.class, settings.getClass());
		JobFlow.click(settings.findViewById(R.id.view_settings_offline));
		Activity login = JobFlow.awaitNext();
		assertEquals(LoginView.class, login.getClass());
		assertEquals(JobFlow.TEACHER,
				((android.widget.EditText) login.findViewById(R.id.view_login_username)).getText().toString());
		assertFalse(cn.com.belterix.clover.AppContext.getInstance().isLogin());
	}
}
