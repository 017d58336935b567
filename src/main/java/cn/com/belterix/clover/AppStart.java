/*
 * Routes the app on launch and then closes itself. The first-launch check runs before anything
 * else, so on that run the introduction opens without push registration or a login check. Later
 * launches register push and then choose the next screen: login for relogin and role-switch
 * actions, the main screen with the chat service when logged in, and login otherwise.
 */
package cn.com.belterix.clover;

import android.content.Intent;
import android.os.Bundle;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.view.IntroduceView;

import com.iflytek.eclass.cache.SettingsManager;
import com.torrevio.view.BaseActivity;

/**
 * 启动页
 * <p>首次启动先显示引导页，引导页结束后回到这里；重新登录、切换角色或未登录时进入登录页；
 * 已登录则启动聊天服务并进入主界面，推送、分享等带来的 intent 内容一并交给主界面。推送注册也在这里进行。</p>
 */
public class AppStart extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is assigned before super.onCreate, so the base class setup already sees the title
		// bar turned off.
		showTitleBar = false;
		super.onCreate(savedInstanceState);
		if (SettingsManager.isLaunchFirstTime()) {
			// The flag is cleared before navigating, so the next launch takes the normal path even
			// if the introduction is left early.
			SettingsManager.setLaunchFirstTime(false);
			Intent intent = new Intent(this, IntroduceView.class);
			intent.putExtra("key_welcome_back", true);
			startActivity(intent);
			finish();
			return;
		}
		PushUtils.registPush();
		AppContext appContext = AppContext.getInstance();
		String action = getIntent().getAction();
		Intent next;
		if (Constants.ACTION_ACCOUNT_RELOGIN.equals(action) || Constants.ACTION_ACCOUNT_TRANS.equals(action)) {
			// 重新登录时登录页按 action 清理旧账号；切换角色时带上要切换到的账号
			next = new Intent(this, LoginView.class);
			next.setAction(action);
			if (Constants.ACTION_ACCOUNT_TRANS.equals(action)) {
				next.putExtra("key_username", appContext.getSettingManager().getString(Constants.KEY_TRANSNAME, ""));
			}
		} else if (appContext.isLogin()) {
			startService(new Intent(this, XmppChatService.class));
			next = new Intent(this, Constants.getMainClazz());
			// The main-screen path copies all extras and also calls transmissionIntent; the plain
			// login path below only calls transmissionIntent.
			if (getIntent().getExtras() != null) {
				next.putExtras(getIntent().getExtras());
			}
			UIhelper.transmissionIntent(getIntent(), next);
		} else {
			next = new Intent(this, LoginView.class);
			UIhelper.transmissionIntent(getIntent(), next);
		}
		// Every branch that reaches here runs both steps, so this screen is never left on the back
		// stack.
		startActivity(next);
		finish();
	}
}
