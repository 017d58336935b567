/*
 * Logs in with a username and password in the background, stores the returned account as the
 * current one and, when enabled, may request a newer splash image. The Boolean result is false
 * only for the invalid-credentials case, whose prompt is then kept for getMsg. Other login and
 * connection failures are reported through publishProgress, and the task still returns true.
 */
package cn.com.belterix.account;

import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.TweetApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.lechat.core.exception.ContactLoginException;
import cn.com.belterix.util.SharedPreferenceUtils;

/**
 * username/password 登陆
 */
public class CheckAccountTask extends BaseTask<String, Boolean>{
	
	private String msg;
	
	private AccountApi contactService;
	
	private SettingManager setting;
	
	public CheckAccountTask() {
		contactService = new AccountApiImpl();
		
		setting = AppContext.getInstance().getSettingManager();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Cleared at the start of each run so getMsg does not return a prompt from a previous
		// attempt.
		msg = null;
		
		// params must hold the username at index 0 and the password at index 1.
		final String username = params[0];
		final String password = params[1];
		
		SharedPreferenceUtils sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
		AppContext appContext = AppContext.getInstance();
		
		try {
			Account account = null;
				
			account = contactService.login( username, password, mContext);
			
			if(account == null)
			{
				cancel(true);
				return true;
			}	
			account.setUsername(username);
			account.setPassword(password);
					
			appContext.setHost(null);
			appContext.setDefaultAccount(sharedPreferenceUtils, account);			//设置当前登陆用户信息
					
			// 请求启动页面的图片
			if (Constants.isLoadServerSplash())
			{
				long loadingLatestTime = account.getLoadingLatestTime();		
				// The setting manager compares the account's loadingLatestTime to decide whether a
				// new splash image is due; the same time is sent as a string with the request.
				boolean isPullSplash = setting.isSwitchSplash(loadingLatestTime);
				if (isPullSplash)
				{
					new TweetApiImpl().getSplashImage(mContext, "" + loadingLatestTime);			
				}
			}
		} catch (ContactLoginException e) {
			String prompt = mContext.getString(R.string.ex_login_failed_username_or_password_invalide);
			// Only an error message equal to the invalid-credentials string yields false; any
			// other message is wrapped and published.
			if (prompt.equals(e.getMessage())) {
				this.msg = prompt;
				return false;
			} else {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
		} catch (HttpConnectException e) {
			publishProgress(mContext.getString(R.string.ex_login_failed_server_not_response));
		}
		return true;
	}
	
	public String getMsg() {
		return msg;
	}

}
