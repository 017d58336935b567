/*
 * Shows and edits two privacy choices for the logged-in host: who can see their space and whose
 * chat messages they receive. For hosts that are not parents, onCreate loads the current setting
 * from a local cache when one exists and is still valid, otherwise from the server on the shared
 * executor. Each later radio-group change sends both values to the server in a background
 * ChangePrivacy task. Background work reports back only through MyHandler messages, whose handlers
 * swap the loading spinner for the settings panel and call flush to check the buttons matching
 * privacyZone and privacyChatMessage.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.PrivacySettingDTO;
import cn.com.belterix.clover.manager.tweet.SettingService;
import cn.com.belterix.clover.manager.tweet.SettingServiceImpl;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.PrivacySetting;
import cn.com.belterix.tweet.exception.SettingException;

import com.torrevio.view.BaseActivity;
import com.tools.CacheUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SettingsPrivacyView extends BaseActivity {
	
	/**
	 * Values of Message.what posted to settingsHandler; handleMessage acts on the error,
	 * sync-success and both update codes and ignores any other.
	 */
	public static final int VIEW_STATE_ERROR = -1;
	public static final int VIEW_STATE_SYN_SETTINGS_SUCCESS = 0;
	public static final int VIEW_STATE_SYN_SETTINGS_FAIL = 1;
	public static final int VIEW_STATE_UPDATE_SETTING_SUCCESS = 3;
	public static final int VIEW_STATE_UPDATE_SETTING_FAILED = 4;
	
	// 0,全校老师及学生可见 1,班级同学及好友可见 2,仅对好友可见 3,仅对自己可见
	public static final int ALL_IN_SCHOOL = 0;
	/**
	 * Each value is also the child index of its radio button in both groups, which flush relies
	 * on: FRIENDS_ONLY, 2, checks the third child.
	 */
	public static final int CLASSMATES_FRIENDS = 1;
	public static final int FRIENDS_ONLY = 2;
	public static final int MYSELF_ONLY = 3;
	
	private CacheUtils cacheUtilsForPrivacySettings;
	private AppContext appContext;
	private HeaderView headerView;
	private SettingService settingService;
	
	private Animation animCircle;
	
	private PrivacySetting privacySetting;
	/**
	 * Values the radio groups show; set from the loaded setting and changed afterwards only once
	 * the server accepts an update.
	 */
	private int privacyZone = ALL_IN_SCHOOL;
	private int privacyChatMessage = FRIENDS_ONLY;
	
	/**
	 * True while buttons are being set from code rather than by the user, so the change listeners
	 * send nothing; flush clears it and onUpdateSettingFailed sets it again.
	 */
	private boolean isFirst = true;

	@Bind(R.id.view_settings_privacy_zone_title)
	TextView zoneSettingTitle;
	@Bind(R.id.view_settings_privacy_zone)
	RadioGroup rgZone;

	@Bind(R.id.view_settings_privacy_receive_whose_chat_message_title)
	TextView tvChatMessageTitle;
	@Bind(R.id.view_settings_privacy_receive_whose_chat_message)
	RadioGroup rgChatMessage;

	@Bind(R.id.loading_box)
	View vLoadingBox;
	@Bind(R.id.loading)
	ImageView ivLoading;

	@Bind(R.id.view_settings_privacy)
	View vSettings;

	/**
	 * Built as a field initializer, so it runs on the main looper and its handlers may touch
	 * views; it holds the activity weakly and drops messages once the activity has been collected.
	 */
	static class MyHandler extends Handler {

		WeakReference<SettingsPrivacyView> reference;

		public MyHandler(SettingsPrivacyView view) {
			this.reference = new WeakReference<SettingsPrivacyView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingsPrivacyView view = reference.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
			case VIEW_STATE_SYN_SETTINGS_SUCCESS:
				view.onSynSuccess();
				break;
			case VIEW_STATE_ERROR:
				String exMsg = (String)msg.obj;
				view.showErrorMsg(exMsg);
				break;
				
			case VIEW_STATE_UPDATE_SETTING_FAILED:
				String exUpt = (String)msg.obj;
				view.onUpdateSettingFailed(exUpt);
				break;	
			case VIEW_STATE_UPDATE_SETTING_SUCCESS:
				view.onUpdateSettingSuccess();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private MyHandler settingsHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_settings_privacy);

		appContext = (AppContext) getApplication();
		cacheUtilsForPrivacySettings = new CacheUtils(86400000L);
		settingService = new SettingServiceImpl();
		
		headerView = new HeaderView(this, ViewType.SETTINGS_SON);
		headerView.onCreate(savedInstanceState);
		animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		ivLoading.startAnimation(animCircle);
		
		// Parents get no zone choice and no loaded setting: the panel is shown at once, no change
		// listeners are attached and flush never runs.
		if(appContext.getHost().isParent()){
			zoneSettingTitle.setVisibility(View.GONE);
			rgZone.setVisibility(View.GONE);
			hideLoadingView();
			showSettingsView();			
		}else {
			// The cache is used only when it exists and isCacheDataFailure returns false;
			// otherwise the server is asked.
			if (cacheUtilsForPrivacySettings.isExistDataCache(appContext.getPrivacySettingCacheName())
					&&!cacheUtilsForPrivacySettings.isCacheDataFailure(appContext.getPrivacySettingCacheName())) {
				loadPrivacySettingsFromCache();
			} else {
				loadPrivacySettingsFromServer();
			}
			// The child index of the checked chat button is its privacy value; the isFirst checks
			// keep flush() from triggering changePrivacy.
			rgChatMessage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(!isFirst){
						changePrivacy("messagePrivacy", group.indexOfChild(group.findViewById(checkedId)));
					}
				}
			});
			// Zone buttons are matched by id rather than by index; an unlisted id does nothing.
			rgZone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.view_settings_privacy_zone_school:
						if(!isFirst){
							changePrivacy("spacePrivacy", ALL_IN_SCHOOL);
						}
						break;
					case R.id.view_settings_privacy_zone_classmates:
						if(!isFirst){
							changePrivacy("spacePrivacy", CLASSMATES_FRIENDS);
						}						
						break;
					case R.id.view_settings_privacy_zone_friends:
						if(!isFirst){
							changePrivacy("spacePrivacy", FRIENDS_ONLY);
						}						
						break;
					case R.id.view_settings_privacy_zone_self:
						if(!isFirst){
							changePrivacy("spacePrivacy", MYSELF_ONLY);
						}						
						break;
					}
					
				}
			});
					

		}
	}

	private void loadPrivacySettingsFromCache() {
		headerView.setTitle(R.string.view_settings_syning);
		privacySetting = (PrivacySetting) cacheUtilsForPrivacySettings
				.readObject(appContext.getPrivacySettingCacheName());
		// Although the cache is read synchronously, success is still posted, so it is handled
		// after onCreate returns and the listeners are already attached.
		privacyZone = privacySetting.getSpacePrivacy();
		privacyChatMessage = privacySetting.getMessagePrivacy();
		settingsHandler.sendEmptyMessage(VIEW_STATE_SYN_SETTINGS_SUCCESS);
	}

	private void loadPrivacySettingsFromServer() {
		headerView.setTitle(R.string.view_settings_syning);
		appContext.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				try {
					privacySetting = settingService
							.loadPrivacySetting(
									appContext.getHost().getId(),
									SettingsPrivacyView.this);
					privacyZone = privacySetting.getSpacePrivacy();
					privacyChatMessage = privacySetting.getMessagePrivacy();
					// The fresh setting is cached before success is posted, so a later visit can
					// skip the server.
					cacheUtilsForPrivacySettings.saveObject(privacySetting, appContext.getPrivacySettingCacheName());
					settingsHandler.sendEmptyMessage(VIEW_STATE_SYN_SETTINGS_SUCCESS);
				} catch (SettingException e) {
					e.printStackTrace();
					// Either failure posts VIEW_STATE_ERROR with the exception text; that path
					// shows the panel without flush, so isFirst stays true and taps on the radio
					// groups send no update.
					sendErrorMessage(e.getMessage());
				} catch (HttpException e) {
					sendErrorMessage(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}
	
	private  void  onSynSuccess(){
		headerView.setTitle(R.string.view_settings_privacy);
		hideLoadingView();
		showSettingsView();
		// flush comes last because it checks the buttons while isFirst is still true and only then
		// enables the listeners.
		flush();
	}

	private void sendErrorMessage(String exq) {
		Message msg = new Message();
		msg.what = VIEW_STATE_ERROR;
		msg.obj = exq;
		settingsHandler.sendMessage(msg);
	}
	
	private void showErrorMsg(String msg){
		FoxToast.showException(SettingsPrivacyView.this, getString(R.string.view_settings_syn_failed, msg), Toast.LENGTH_SHORT);
		hideLoadingView();
		showSettingsView();
	}
	
	private void sendUpdateFailMessage(String excmsg){
		Message msg = new Message();
		msg.what = VIEW_STATE_UPDATE_SETTING_FAILED;
		msg.obj = excmsg;
		settingsHandler.sendMessage(msg);
	}
	
	private void onUpdateSettingSuccess(){
		hideLoadingView();
		showSettingsView();
		// The buttons already show the new value, so re-checking them changes no state and fires
		// no listener.
		flush();
		FoxToast.showToast(SettingsPrivacyView.this, R.string.view_settings_update_success, Toast.LENGTH_SHORT);
	}
	
	private void onUpdateSettingFailed(String exmsg){
		FoxToast.showException(SettingsPrivacyView.this, getString(R.string.view_settings_update_failed, exmsg), Toast.LENGTH_LONG);
		hideLoadingView();
		showSettingsView();
		// isFirst goes back to true so flush can restore the values kept before the request
		// without sending another update; a failed zone change from 0 to 2 re-checks child 0.
		isFirst = true;
		flush();
	}
	
	private void hideLoadingView(){
		ivLoading.clearAnimation();
		vLoadingBox.setVisibility(View.GONE);
	}
	
	private void showLoadingView(){
		headerView.setTitle(R.string.view_settings_syning);
		vLoadingBox.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animCircle);
	}
	
	private void showSettingsView(){
		headerView.setTitle(R.string.view_settings_privacy);
		vSettings.setVisibility(View.VISIBLE);
		// For parents the third child of each group, index 2, is hidden.
		if(appContext.getHost().isParent()){
			rgChatMessage.getChildAt(2).setVisibility(View.GONE);
			rgZone.getChildAt(2).setVisibility(View.GONE);
		}
	}
	private void hideSettingsView(){
		vSettings.setVisibility(View.GONE);
	}

	/**
	 * The child at each value's index must be a RadioButton, and each value must lie within the
	 * group's child count.
	 */
	private void flush() {
		((RadioButton)rgChatMessage.getChildAt(privacyChatMessage)).setChecked(true);
		((RadioButton)rgZone.getChildAt(privacyZone)).setChecked(true);
		isFirst = false;
	}
	
	/**
	 * Sends the changed value together with the other, unchanged value from the current fields,
	 * both converted by PrivacySettingDTO for the host's role. The field is updated only after
	 * changePrivacySetting returns, so after an exception it keeps its old value.
	 */
	private class ChangePrivacy implements Runnable{
		
		String privacyModule;
		int  value;
		
		private ChangePrivacy(String privacyModule, int value) {
			super();
			this.privacyModule = privacyModule;
			this.value = value;
		}

		@Override
		public void run() {
			try {
				if("messagePrivacy".equals(privacyModule)){
					HashMap<String, Object> settings = new HashMap<String, Object>();
					settings.put("spacePrivacy", PrivacySettingDTO.privacyValueNative2Server(privacyZone, appContext.getHostRole()));
					settings.put("messagePrivacy", PrivacySettingDTO.privacyValueNative2Server(value, appContext.getHostRole()));
					settingService.changePrivacySetting(appContext.getHost()
							.getId(), appContext.getHostRole(), settings, SettingsPrivacyView.this);
					privacyChatMessage = value;
				}else if("spacePrivacy".equals(privacyModule)){
					HashMap<String, Object> settings = new HashMap<String, Object>();
					settings.put("spacePrivacy", PrivacySettingDTO.privacyValueNative2Server(value, appContext.getHostRole()));
					settings.put("messagePrivacy", PrivacySettingDTO.privacyValueNative2Server(privacyChatMessage, appContext.getHostRole()));
					settingService.changePrivacySetting(appContext.getHost()
							.getId(), appContext.getHostRole(), settings, SettingsPrivacyView.this);
					privacyZone = value;
				}										
				// Reached after either module branch; a module name matching neither sends nothing
				// yet still reports success.
				flushCache();
				settingsHandler.sendEmptyMessage(VIEW_STATE_UPDATE_SETTING_SUCCESS);
			} catch (SettingException e) {
				e.printStackTrace();
				sendUpdateFailMessage(e.getMessage());
			} catch (HttpException e) {
				e.printStackTrace();
				sendUpdateFailMessage(e.getMessage());
			}
			
		}		
	}
	
	private void changePrivacy(String privacyModule, int value){
		// The panel is hidden while the request runs, so no second change can start before the
		// result arrives.
		hideSettingsView();
		showLoadingView();
		appContext.getExecutor().execute(new ChangePrivacy(privacyModule,value));
	}
	/**
	 * Copies the current fields into the loaded PrivacySetting and saves it under the same cache
	 * name, so privacySetting must already be loaded.
	 */
	private void flushCache(){
		privacySetting.setMessagePrivacy(privacyChatMessage);
		privacySetting.setSpacePrivacy(privacyZone);
		cacheUtilsForPrivacySettings.saveObject(privacySetting, appContext.getPrivacySettingCacheName());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
