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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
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
import cn.com.belterix.clover.JobFlow;

/**
 * Account and settings jobs through the program's own screens, against the backend stand-in.
 * Each test logs in through the real login screen (logging in itself is StartTest's).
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

	/** The account page's password row -> old, new, confirm -> done; the next login takes the new one. */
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

	/** A wrong old password or a mismatched confirmation is refused on the screen; nothing is sent. */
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

	/** The account page's mobile row (the school allows changing it) -> new number -> code by SMS -> done. */
	@Test
	public void changeMobile() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		openAccountPage(main);
		JobFlow.click(main.findViewById(R.id.tel_ll));
		Activity screen = JobFlow.followNext();
		assertEquals(SmsPatternActivity.class, screen.getClass());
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

	/** A parent without email binds one through the account page's email row; it stays pending. */
	@Test
	public void bindEmail() throws Exception {
		JXTMain main = JobFlow.login("wangmama", "Clover#1003");
		openAccountPage(main);
		JobFlow.click(main.findViewById(R.id.email_ll));
		Activity screen = JobFlow.followNext();
		assertEquals(ModifyMail.class, screen.getClass());
		JobFlow.type(screen.findViewById(R.id.et_email), "wangmama@home.example");
		JobFlow.click(screen.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.awaitToast(JobFlow.string(R.string.email_verf));
		assertTrue(screen.isFinishing());
		assertEquals("wangmama@home.example", AccountSettingsEndpoints.userField("1003", "pendingEmail"));
		assertNull(AccountSettingsEndpoints.userField("1003", "email"));

		JobFlow.click(main.findViewById(R.id.email_ll));
		Activity again = JobFlow.followNext();
		assertEquals(View.VISIBLE, again.findViewById(R.id.id_confirm_layout).getVisibility());
		assertTrue(JobFlow.texts(again).contains("wangmama@home.example"));
	}

	/** Login menu -> reset password -> account and picture code -> by SMS -> SMS code -> new password by SMS -> login. */
	@Test
	public void resetPasswordBySms() throws Exception {
		LoginView login = JobFlow.launchToLogin();
		JobFlow.click(login.findViewById(R.id.view_clear));
		PopupWindow menu = JobFlow.latestPopup();
		JobFlow.clickText(menu.getContentView(), JobFlow.string(R.string.account_passcode_reset));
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

	/** Login menu -> clear local data (toast), and -> login help screen. */
	@Test
	public void clearLocalDataAndLoginHelp() throws Exception {
		LoginView login = JobFlow.launchToLogin();
		JobFlow.click(login.findViewById(R.id.view_clear));
		PopupWindow menu = JobFlow.latestPopup();
		JobFlow.click(menu.getContentView().findViewById(R.id.dialog_title));
		assertEquals(JobFlow.string(R.string.view_clear_suc), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShowing());

		JobFlow.click(login.findViewById(R.id.view_clear));
		JobFlow.clickText(JobFlow.latestPopup().getContentView(), JobFlow.string(R.string.login_qa));
		Activity help = JobFlow.followNext();
		assertEquals(QALoginActivity.class, help.getClass());
		assertFalse(JobFlow.texts(help).isEmpty());
	}

	/** Settings -> clear cache (confirmed: 0 B) -> log out -> the login screen with the name filled in. */
	@Test
	public void logOut() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_settiing));
		Activity settings = JobFlow.followNext();
		assertEquals(com.iflytek.JXTSettingsView.class, settings.getClass());
		JobFlow.click(settings.findViewById(R.id.ll_clear_cache));
		JobFlow.click(JobFlow.latestDialog().findViewById(R.id.dialog_button_positive));
		assertEquals("0 B", String.valueOf(((android.widget.TextView) settings.findViewById(R.id.view_settings_cache_size)).getText()));
		JobFlow.click(settings.findViewById(R.id.view_settings_offline));
		Activity login = JobFlow.awaitNext();
		assertEquals(LoginView.class, login.getClass());
		assertEquals(JobFlow.TEACHER,
				((android.widget.EditText) login.findViewById(R.id.view_login_username)).getText().toString());
		assertFalse(cn.com.belterix.clover.AppContext.getInstance().isLogin());
	}

	/** Me tab -> settings. */
	private static Activity openSettings(JXTMain main) throws Exception {
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.me_settiing));
		Activity settings = JobFlow.followNext();
		assertEquals(com.iflytek.JXTSettingsView.class, settings.getClass());
		return settings;
	}

	/** Settings -> message reminders -> switch group messages; the server keeps the choice. */
	@Test
	public void reminderSettings() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		Activity settings = openSettings(main);
		JobFlow.click(settings.findViewById(R.id.view_settings_new_msg_remind));
		final Activity reminders = JobFlow.followNext();
		assertEquals(cn.com.belterix.clover.view.SettingsMessageView.class, reminders.getClass());
		final android.widget.CheckBox group = (android.widget.CheckBox) reminders.findViewById(R.id.view_group_msg);
		final boolean before = group.isChecked();
		JobFlow.click(group);
		JobFlow.await("the server to keep the reminder setting", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(!before).equals(AccountSettingsEndpoints.noticeConfig("1001", "isGroupNotice"));
			}
		});
		assertEquals(!before, group.isChecked());
	}

	/** Settings -> about (version shown) -> check for update: the newest version is installed; release notes. */
	@Test
	public void aboutAndUpdateCheck() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		Activity settings = openSettings(main);
		JobFlow.click(settings.findViewById(R.id.view_settings_about_fleaf));
		Activity about = JobFlow.followNext();
		assertEquals(cn.com.belterix.clover.view.AboutfleafView.class, about.getClass());
		assertTrue(String.valueOf(((android.widget.TextView) about.findViewById(R.id.view_aboutfleaf_version)).getText())
				.endsWith("V4.8.0"));
		JobFlow.click(about.findViewById(R.id.view_aboutfleaf_version_update));
		JobFlow.awaitToast(JobFlow.string(R.string.view_about_lastest_version));
		JobFlow.click(about.findViewById(R.id.view_aboutfleaf_introduce));
		Intent next = JobFlow.nextIntent();
		assertNotNull(next);
		assertEquals(cn.com.belterix.clover.view.IntroduceView.class.getName(), next.getComponent().getClassName());
	}

	/** The about page as a user taps: the settings row labelled about, then the about page's function introduction row. */
	@Test
	public void aboutRowsTappedByLabel() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		Activity settings = openSettings(main);
		JobFlow.tap(settings, JobFlow.string(R.string.view_settings_about_fleaf));
		Activity about = JobFlow.followNext();
		assertNotNull("the about row opens nothing", about);
		assertEquals(cn.com.belterix.clover.view.AboutfleafView.class, about.getClass());
		JobFlow.tap(about, JobFlow.string(R.string.view_settings_function_introduction));
		Intent next = JobFlow.nextIntent();
		assertNotNull(next);
		assertEquals(cn.com.belterix.clover.view.IntroduceView.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * A parent -> settings -> accounts -> add account -> the student's login -> the program switches to
	 * him: his requests carry his own ids and class (none of the parent's child's), and his classroom tab shows
	 * his class's feed.
	 */
	@Test
	public void addAndSwitchAccount() throws Exception {
		JXTMain main = JobFlow.login("zhaoba", "Clover#1005");
		Activity settings = openSettings(main);
		JobFlow.click(settings.findViewById(R.id.view_settings_account_manager));
		final Activity accounts = JobFlow.followNext();
		assertEquals(SettingsAccountsView.class, accounts.getClass());
		JobFlow.await("the account list with its add button", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return accounts.findViewById(R.id.view_add_account) != null;
			}
		});
		JobFlow.click(accounts.findViewById(R.id.view_add_account));
		Activity add = JobFlow.followNext();
		assertEquals(AddAccountView.class, add.getClass());
		int before = StandIn.requests().size();
		JobFlow.type(add.findViewById(R.id.view_add_account_username), "wangxm");
		JobFlow.type(add.findViewById(R.id.view_add_account_password), "Clover#1004");
		JobFlow.click(add.findViewById(R.id.tv_add_account));
		JobFlow.awaitToast(JobFlow.string(R.string.view_settings_add_account_success));
		JobFlow.await("the switch to the added account", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return accounts.isFinishing()
						&& "1004".equals(cn.com.belterix.clover.AppContext.getInstance().getHost().getId());
			}
		});
		// his requests carry his own ids, and the main screen built again shows his class's feed
		Activity again = cn.com.belterix.clover.AppContext.getInstance().getBaseActivity();
		JobFlow.openTab(again, 1);
		JobFlow.awaitText(again.getWindow().getDecorView(), "今天的语文课学习了《秋天的雨》，请同学们回家朗读课文三遍。");
		assertFalse(JobFlow.texts(again).contains("四年级(1)班下周一开始期中复习。"));
		String since = JobFlow.requestsSince(before).toString();
		assertTrue(since, since.contains("method=jx.feed.list.temp") && since.contains("openId=open-1004"));
		assertFalse(since, since.contains("open-1006") || since.contains("userId=1006"));
	}

	/** The view of the fragment now shown in the main screen's fragment container. */
	private static View shownFragment(JXTMain main) {
		android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertNotNull("no fragment shown", fragment);
		return fragment.getView();
	}

	/**
	 * The account page shows the server's profile (school, classes, mobile); the avatar row ->
	 * from album -> the gallery hands back a picture -> the cropper shows it -> OK -> the cropped
	 * picture is uploaded and becomes the user's avatar on the server.
	 */
	@Test
	public void profileAndAvatar() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		openAccountPage(main);
		View page = shownFragment(main);
		JobFlow.awaitText(page, "三年级(1)班,三年级(2)班");
		List<String> texts = JobFlow.texts(page);
		assertTrue(texts.toString(), texts.contains("四叶草实验小学"));
		assertTrue(texts.toString(), texts.contains(AccountSettingsEndpoints.userField("1001", "mobile")));
		// each row the page makes clickable shows its label and has a height to tap
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("头像", "手机号", "邮箱", "角色", "学校", "班级")));
		page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		for (int row : new int[] {R.id.avatar_view, R.id.tel_ll, R.id.email_ll, R.id.rolelinear, R.id.classlinear}) {
			assertTrue(page.findViewById(row).getMeasuredHeight() > 0);
		}

		JobFlow.click(page.findViewById(R.id.avatar_view));
		Dialog choose = JobFlow.latestDialog();
		assertTrue(choose.isShowing());
		android.widget.ListView options = (android.widget.ListView) choose.findViewById(R.id.dialog_listview);
		assertNotNull(options);
		JobFlow.clickPosition(options, 0);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// the gallery's picture
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		file.getParentFile().mkdirs();
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		android.net.Uri picture = android.net.Uri.fromFile(file);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		JobFlow.idle();
		Intent crop = JobFlow.nextIntent();
		assertEquals(cn.com.belterix.clover.view.CropperActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(picture, crop.getParcelableExtra("uri"));

		final Activity cropper = JobFlow.followNext();
		final View ok = cropper.findViewById(R.id.ok);
		JobFlow.await("the picture in the cropper", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ok.hasOnClickListeners();
			}
		});
		assertEquals(cropper.findViewById(R.id.cropper),
				((android.widget.ViewSwitcher) cropper.findViewById(R.id.switcher)).getCurrentView());
		JobFlow.click(ok);
		JobFlow.await("the crop", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cropper.isFinishing();
			}
		});
		final int before = StandIn.requests().size();
		shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		JobFlow.await("the uploaded avatar", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountSettingsEndpoints.avatar("1001") != null;
			}
		});
		byte[] uploaded = AccountSettingsEndpoints.avatar("1001");
		assertNotNull(android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length));
		// the page fetches the new avatar after the upload
		JobFlow.await("the new avatar fetched", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> requests = StandIn.requests();
				int upload = -1;
				for (int i = before; i < requests.size(); i++) {
					if (requests.get(i).contains("/user/1001/avatar/upload")) {
						upload = i;
					} else if (upload >= 0 && requests.get(i).contains("/account/1001/avatar")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The account page's role row -> my roles: the teacher's own role at her school, checked as the current one;
	 * "+" -> add role (parent, by the child's account) -> commit -> my roles lists the new parent role.
	 */
	@Test
	public void roleList() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		openAccountPage(main);
		JobFlow.click(main.findViewById(R.id.rolelinear));
		View roles = shownFragment(main);
		final android.widget.ListView list = (android.widget.ListView) roles.findViewById(R.id.class_listview);
		JobFlow.await("the roles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		JobFlow.layout(list);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("老师 四叶草实验小学", String.valueOf(((android.widget.TextView) row.findViewById(R.id.roleDesTv)).getText()));
		assertTrue(((android.widget.CheckBox) row.findViewById(R.id.roleRd)).isChecked());
		// a tap on the row (its box only shows the state) of the current role keeps her account: no switch
		JobFlow.clickPosition(list, 0);
		for (Intent sent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("cn.com.belterix.ACCOUNT_TRANS".equals(sent.getAction()));
		}
		assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.roleRd)).isChecked());
		assertEquals("1001", cn.com.belterix.clover.AppContext.getInstance().getHost().getId());

		JobFlow.click(roles.findViewById(R.id.header_plus));
		View add = shownFragment(main);
		assertEquals("添加角色", String.valueOf(((android.widget.TextView) add.findViewById(R.id.header_title)).getText()));
		JobFlow.type(add.findViewById(R.id.edit), "zhaoxg");
		JobFlow.click(add.findViewById(R.id.button));
		JobFlow.awaitToast(JobFlow.string(R.string.add_role_success));
		JobFlow.awaitText(main, "家长 赵小刚");
		assertEquals(2, list.getCount());
	}

	/**
	 * Share target: logged out, another app shares two pictures -> the program is offered (for one
	 * picture too) -> login -> the main screen hands the share to the forward screen -> new chat -> colleagues
	 * -> the colleague -> confirm -> the chat with her (a group of the two) opens with both pictures.
	 */
	@Test
	public void sharedPicturesGoToAChatAfterLogin() throws Exception {
		java.util.ArrayList<android.net.Uri> pictures = new java.util.ArrayList<android.net.Uri>();
		for (String name : new String[] {"a.jpg", "b.jpg"}) {
			java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + name);
			file.getParentFile().mkdirs();
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
			out.close();
			pictures.add(android.net.Uri.fromFile(file));
		}
		Intent one = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, pictures.get(0));
		assertFalse(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(one, 0).isEmpty());
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
		Activity forward = JobFlow.shareFromAnotherApp(share);
		assertEquals(cn.com.belterix.chat.ForwardViewActivity.class, forward.getClass());
		Activity login = JobFlow.followNext();
		assertEquals(LoginView.class, login.getClass());
		JobFlow.typeLogin(login, JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		assertEquals(JXTMain.class, JobFlow.awaitNext().getClass());
		final Activity again = JobFlow.followNext();
		assertEquals(cn.com.belterix.chat.ForwardViewActivity.class, again.getClass());

		// new chat -> the contacts picker -> colleagues -> the colleague -> confirm
		JobFlow.click(again.findViewById(R.id.newChat));
		final android.support.v4.app.FragmentManager fragments =
				((android.support.v4.app.FragmentActivity) again).getSupportFragmentManager();
		JobFlow.await("the colleague in the picker", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.support.v4.app.Fragment fuzzy = fragments.findFragmentByTag("FuzzyQueryContacts");
				if (fuzzy != null && fuzzy.getView() != null && JobFlow.withText(fuzzy.getView(), "李老师") != null) {
					return true;
				}
				android.support.v4.app.Fragment picker = fragments.findFragmentById(R.id.fragment_container);
				View colleagues = picker == null || picker.getView() == null ? null : JobFlow.withText(picker.getView(), "同事");
				if (colleagues != null) {
					tapRow(colleagues);
				}
				return false;
			}
		});
		View fuzzy = fragments.findFragmentByTag("FuzzyQueryContacts").getView();
		tapRow(JobFlow.withText(fuzzy, "李老师"));
		JobFlow.click(fuzzy.findViewById(R.id.header_operate));
		JobFlow.await("the forward dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.latestDialog() != null && JobFlow.latestDialog().isShowing();
			}
		});
		JobFlow.click(JobFlow.latestDialog().findViewById(R.id.dialog_button_positive));
		Intent chat = JobFlow.nextIntent();
		assertEquals(cn.com.belterix.chat.FleafChatView.class.getName(), chat.getComponent().getClassName());
		assertEquals("张老师、李老师", ((cn.com.belterix.contact.bean.ForumDTO) chat.getParcelableExtra("key_forum_dto")).getName());
		List<String> paths = (List<String>) chat.getSerializableExtra(Intent.EXTRA_STREAM);
		assertEquals(2, paths.size());
		assertTrue(paths.get(0).endsWith("DCIM/a.jpg") && paths.get(1).endsWith("DCIM/b.jpg"));
	}

	/** Taps the list row that holds the view, as a user taps it. */
	private static void tapRow(View view) {
		while (!(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
		JobFlow.clickPosition(list, list.getPositionForView(view));
	}

	/**
	 * A student's account page -> my parents (from the server) -> add -> father, mobile, SMS code
	 * -> the new parent account exists (its password sent to the phone) and the account page lists it.
	 */
	@Test
	public void studentAddsParent() throws Exception {
		JXTMain main = JobFlow.login("wangxm", AccountSettingsEndpoints.userField("1004", "password"));
		openAccountPage(main);
		JobFlow.awaitText(shownFragment(main), "王妈妈");
		JobFlow.click(main.findViewById(R.id.parentlinear));
		final View parents = shownFragment(main);
		JobFlow.awaitText(parents, "王妈妈");
		JobFlow.click(parents.findViewById(R.id.header_operate));
		View form = shownFragment(main);
		JobFlow.click(form.findViewById(R.id.check_father));
		JobFlow.type(form.findViewById(R.id.tel_input), "13900003004");
		JobFlow.click(form.findViewById(R.id.get_auth));
		JobFlow.await("the SMS code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountSettingsEndpoints.captchaSentTo("13900003004") != null;
			}
		});
		JobFlow.type(form.findViewById(R.id.auth_input), AccountSettingsEndpoints.captchaSentTo("13900003004"));
		JobFlow.click(form.findViewById(R.id.view_regist_positive));
		JobFlow.awaitToast(JobFlow.string(R.string.account_regist_success));
		assertNotNull("the new parent's password went to the phone", AccountSettingsEndpoints.lastMessageTo("13900003004"));
		// back on the account page, the parents row lists the new parent too
		final JXTMain screen = main;
		JobFlow.await("the new parent on the account page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.TextView row = (android.widget.TextView) screen.findViewById(R.id.parentTv);
				return row != null && row.isShown() && String.valueOf(row.getText()).contains("王小明爸爸");
			}
		});
	}

	/**
	 * A parent's me tab names the child; my children lists the child with the class, and the
	 * current child stays current on a tap (switching to a second child: AccountMoreJobsTest). The
	 * account page stacked over the me tab takes the taps on its own area: a tap on its read-only
	 * child row (over the me tab's my-children row) opens nothing underneath; after back the row opens.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myChildren() throws Exception {
		JXTMain main = JobFlow.login("wangmama", "Clover#1003");
		openAccountPage(main);
		JobFlow.awaitText(shownFragment(main), "王小明");
		JobFlow.tap(main, "孩子");
		assertEquals(PerfectInfoFragment.class, JobFlow.stackedFragment(main).getClass());
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		JobFlow.click(shownFragment(main).findViewById(R.id.header_back));
		assertNull(JobFlow.stackedFragment(main));
		View row = main.findViewById(R.id.myChildren);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals("王小明", String.valueOf(((android.widget.TextView) main.findViewById(R.id.myChild)).getText()));
		JobFlow.tap(main, "我的孩子");
		assertEquals(com.iflytek.XFMyChildrenFragment.class, JobFlow.stackedFragment(main).getClass());
		View children = shownFragment(main);
		android.widget.ListView list = (android.widget.ListView) children.findViewById(R.id.list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1200);
		assertEquals(1, list.getCount());
		List<String> texts = JobFlow.texts(list.getChildAt(0));
		assertTrue(texts.toString(), texts.contains("王小明") && texts.contains("三年级(1)班"));
		JobFlow.clickPosition(list, 0);
		assertEquals("1004", cn.com.belterix.clover.AppContext.getInstance().getCurrentChild().getSchoolUserId());
	}

	/** The list views under a view, in order. */
	private static List<android.widget.ListView> listViews(View root, List<android.widget.ListView> found) {
		if (root instanceof android.widget.ListView) {
			found.add((android.widget.ListView) root);
		} else if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				listViews(group.getChildAt(i), found);
			}
		}
		return found;
	}

	/** The switch of the row naming the class in a laid-out list, or null. */
	private static com.iflytek.utilities.SlipButton classSwitch(android.widget.ListView list, String className) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (className.equals(String.valueOf(((android.widget.TextView) row.findViewById(R.id.tv)).getText()))) {
				return (com.iflytek.utilities.SlipButton) row.findViewById(R.id.slipButton);
			}
		}
		return null;
	}

	/**
	 * Settings -> student privileges -> each class the teacher teaches with its two switches;
	 * switching off "add videos" for a class is kept on the server.
	 */
	@Test
	public void studentPrivileges() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		Activity settings = openSettings(main);
		View row = settings.findViewById(R.id.set_student_privilege);
		assertEquals(View.VISIBLE, row.getVisibility());
		JobFlow.click(row);
		Activity screen = JobFlow.followNext();
		assertEquals(com.iflytek.eclass.views.SetStudentPrivilegeActivity.class, screen.getClass());
		final List<android.widget.ListView> lists = listViews(screen.getWindow().getDecorView(),
				new java.util.ArrayList<android.widget.ListView>());
		assertEquals(2, lists.size());
		JobFlow.await("the classes with their switches", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return classSwitch(lists.get(0), "三年级(2)班") != null && classSwitch(lists.get(1), "三年级(2)班") != null;
			}
		});
		final com.iflytek.utilities.SlipButton videos = classSwitch(lists.get(0), "三年级(1)班");
		assertTrue(videos.isChecked());
		// a tap toggles the switch (it has no click listener of its own: it reads the touch)
		JobFlow.touch(videos);
		JobFlow.await("the privilege kept on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AccountSettingsEndpoints.privilege("video", "3001");
			}
		});
		assertTrue(AccountSettingsEndpoints.privilege("video", "3002"));
		assertTrue(AccountSettingsEndpoints.privilege("circle", "3001"));
	}

	/**
	 * An account api kept from one user's login to the next (log out, another user logs in) binds the
	 * email of the user logged in now, not of the first.
	 */
	@Test
	public void accountUpdateAfterSwitchGoesToTheNewUser() throws Exception {
		cn.com.belterix.account.api.AccountApiImpl api = new cn.com.belterix.account.api.AccountApiImpl();
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		api.updateEmail("zhangls@school.example");
		JobFlow.click(openSettings(main).findViewById(R.id.view_settings_offline));
		JobFlow.typeLogin(JobFlow.awaitNext(), "zhaoba", "Clover#1005");
		assertEquals(JXTMain.class, JobFlow.awaitNext().getClass());
		api.updateEmail("zhaoba@home.example");
		assertEquals("zhaoba@home.example", AccountSettingsEndpoints.userField("1005", "pendingEmail"));
	}

	/** The main screen's logout and account receiver takes no broadcasts from other apps. */
	@Test
	public void mainLogoutReceiverIsNotExported() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		Integer flags = null;
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver.getClass().getEnclosingClass() == JXTMain.class && w.intentFilter.hasAction("action.main.logout")) {
				flags = w.flags;
			}
		}
		assertNotNull(flags);
		assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, flags & android.content.Context.RECEIVER_NOT_EXPORTED);
	}
}
