/*
 * Shows a settings screen for message alerts: sound, vibration and seven kinds of notice. onCreate
 * reads the stored NativeSetting into nine boolean flags, checks the boxes to match and attaches
 * one shared listener to them. It also hides rows based on the user's role or the build variant.
 * Each toggle updates its flag and starts a background task that sends only that key and value to
 * the server's setNoticeConfig endpoint. When the task listener's onSuccess fires, all nine flags
 * are saved to the local database and to NativeUtils, and the push notification type is reset.
 * Coming back with request code 1 refreshes the do-not-disturb text.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsMessageView extends BaseActivity{
	
	/**
	 * Built in onCreate and given its title in onResume, so onCreate must run first.
	 */
	private HeaderView headerView;
	@Bind(R.id.view_settings_sound_box)
    View vSoundSetting;
	@Bind(R.id.view_settings_sound)
	CheckBox toggleSoundRemind;
	@Bind(R.id.view_settings_vibration_box)
    View vVibrationSetting;
	@Bind(R.id.view_settings_vibration)
	CheckBox toggleVibrationRemind;
	@Bind(R.id.view_settings_msg_select_interval)
	TextView tvSelectMsgReceiveInterval;
	@Bind(R.id.view_tween_notice)
	CheckBox cbTweenNotice;
    @Bind(R.id.view_info_notice)
    CheckBox cbInfoNotice;
    @Bind(R.id.view_group_msg)
    CheckBox cbGroupNotice;
    @Bind(R.id.view_weike_notice)
    CheckBox cbWeiKeNotice;
    @Bind(R.id.view_homework_notice)
    CheckBox cbHomeWorkNotice;
    @Bind(R.id.view_exam_notice)
    CheckBox cbExamNotice;
    @Bind(R.id.view_me_notice)
    CheckBox cbAtMeNotice;
    @Bind(R.id.view_settings_weike_notice)
    View weikeView;
    @Bind(R.id.view_settings_exam_notice)
    View examView;
    @Bind(R.id.view_settings_tween_notice)
    LinearLayout view_settings_tween_notice;
    @Bind(R.id.view_settings_me_notice)
    LinearLayout view_settings_me_notice;
    @Bind(R.id.view_settings_homework_notice)
    LinearLayout view_settings_homework_notice;
    @Bind(R.id.view_settings_info_notice)
    LinearLayout view_settings_info_notice;
    @Bind(R.id.do_not_disturb)
    View freeTimeSetting;
    @Bind(R.id.do_not_disturb_time)
    TextView freeTimeText;
    
    private AppContext appContext;
    private HttpUtils httpUtils;
    private DbUtils db;
    private NativeSetting nativeSetting;
    /**
     * mListener and mFeed are created on the first sync and then shared by every later task.
     */
    private BaseTask.TaskListener<Boolean> mListener;
	private DefaultFeedListener mFeed;
	
    /**
     * Each flag starts as true, so if no stored NativeSetting is found, every box starts out
     * checked.
     */
    private boolean isSoundRemind = true;
    private boolean isVibrationRemind = true;
    private boolean isTweenNotice = true;
    private boolean isInfoNotice = true;
    private boolean isGroupNotice = true;
    private boolean isWeiKeNotice = true;
    private boolean isHomeWorkNotice = true;
    private boolean isExamNotice = true;
    private boolean isAtMeNotice = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be laid out before the loading and setup steps below, because
		// initNotificationSettings and initView use the bound fields at once.
		setContentView(R.layout.view_settings_msg);
		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		SharedPreferenceUtils.getInstances("account_settings", this);
		headerView = new HeaderView(this, ViewType.SETTINGS_SON);
		headerView.onCreate(savedInstanceState);
		
		// db is kept for saveNativeSettings, which writes the whole NativeSetting row.
		db = DbManager.getCloverDbUtils(this);
        // loadNativeSettings must run before initNotificationSettings, or the boxes would show the
        // defaults of true instead of the stored values.
        loadNativeSettings();
        initNotificationSettings();
        initView();
	}
	
	/**
	 * Reads a start hour (default 20) and a length in hours (default 12). A length of 0 shows the
	 * no-silent-period text.
	 */
	private void setFreeTimeTextTime(){
	    SharedPreferenceUtils sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
	    int start = sharedPreferenceUtils.getInt("free_time_start", 20);
	    int duration = sharedPreferenceUtils.getInt("free_time_duration", 12);
	    if(duration == 0) {
	        freeTimeText.setText(R.string.silent_period_none);
	    } else {
	        // The end hour wraps past midnight. Start 20 with length 12 gives 32, then 8, shown as
	        // "08", and since 32-24>0 the next-day string is used. Start 20 with length 4 gives
	        // 24, which is not above 24, so it stays "24" with the same-day string. Start 9 with
	        // length 3 gives "12".
	        int end = start + duration;
	        end = end > 24 ? end - 24 : end;
	        // Only the end hour is padded to two digits, because start is passed to the format as
	        // an int.
	        String endHour = end < 10 ? "0" + end : String.valueOf(end);
	        freeTimeText.setText(getString((start + duration - 24 > 0) ? R.string.next_free_time_des : 
	            R.string.free_time_des, start,
                endHour));
	    }
	}
	
	private void initView(){
	    // In this build variant, six notice rows are hidden whatever the user's role, after
	    // initNotificationSettings has already wired their boxes.
	    if(Constants.isXunFeiVersion()){
	        UIhelper.setViewsVisibility(View.GONE, weikeView,view_settings_tween_notice,view_settings_me_notice,view_settings_homework_notice,examView,view_settings_info_notice);
	    }
	}

    private void loadNativeSettings() {
        NativeUtils nativeUtils = NativeUtils.getInstance(null);
        nativeSetting = nativeUtils.getNativeSettings();
        // When no stored setting exists, the flags keep their defaults and nativeSetting stays
        // null until the first save creates one.
        if(null != nativeSetting){
           isSoundRemind = nativeSetting.getIsSoundRemind();
           isVibrationRemind = nativeSetting.isVibrationRemind();
           isTweenNotice = nativeSetting.isTweet();
           isInfoNotice = nativeSetting.isInfoNotice();
           isGroupNotice = nativeSetting.isGroupNotice();
           isWeiKeNotice = nativeSetting.isWeiKeNotice();
           isHomeWorkNotice = nativeSetting.isHomeWorkNotice();
           isExamNotice = nativeSetting.isExamNotice();
           isAtMeNotice = nativeSetting.isAtMeNotice();
        }
    }
    
    /**
     * Writes all nine current flags, not just the one that changed, under the current user's id. A
     * later save therefore also stores earlier toggles whose own save never happened.
     */
    private void saveNativeSettings(){
        if(null == nativeSetting){
            nativeSetting = new NativeSetting();
        }
        nativeSetting.setUserId(appContext.getHost().getId());
        nativeSetting.setIsSoundRemind(isSoundRemind);
        nativeSetting.setIsVibrationRemind(isVibrationRemind);
        nativeSetting.setIsTweet(isTweenNotice);
        nativeSetting.setInfoNotice(isInfoNotice);
        nativeSetting.setGroupNotice(isGroupNotice);
        nativeSetting.setWeiKeNotice(isWeiKeNotice);
        nativeSetting.setHomeWorkNotice(isHomeWorkNotice);
        nativeSetting.setExamNotice(isExamNotice);
        nativeSetting.setAtMeNotice(isAtMeNotice);
        // A database error is only logged, so the NativeUtils cache and the push type below are
        // still updated with the new values.
        try {
            db.saveOrUpdate(nativeSetting);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        NativeUtils nativeUtils = NativeUtils.getInstance(appContext);
        nativeUtils.setNativeSetting(nativeSetting);
        PushUtils.setLocalNotificationType();
    }
    
    private void initNotificationSettings() {
    		// The host decides below which role-specific rows are shown and wired.
    		ContactItem host = appContext.getHost();
    		// setChecked is called before each listener is attached, so setting the starting
    		// values does not trigger a server sync.
    		toggleSoundRemind.setChecked(isSoundRemind);
        toggleSoundRemind.setOnCheckedChangeListener(listener);
        toggleVibrationRemind.setChecked(isVibrationRemind);
        toggleVibrationRemind.setOnCheckedChangeListener(listener);
        cbTweenNotice.setChecked(isTweenNotice);
        cbTweenNotice.setOnCheckedChangeListener(listener);
        cbInfoNotice.setChecked(isInfoNotice);
        cbInfoNotice.setOnCheckedChangeListener(listener);
        cbAtMeNotice.setChecked(isAtMeNotice);
        cbAtMeNotice.setOnCheckedChangeListener(listener);
        cbGroupNotice.setChecked(isGroupNotice);
        cbGroupNotice.setOnCheckedChangeListener(listener);
        cbHomeWorkNotice.setChecked(isHomeWorkNotice);
        cbHomeWorkNotice.setOnCheckedChangeListener(listener);
        // Parents see neither the weike row nor the exam row, and those two boxes get no listener.
        // Teachers lose only the weike row. Every other role gets both boxes wired.
        if(host.isParent()){
            weikeView.setVisibility(View.GONE);
            examView.setVisibility(View.GONE);
        } else if(host.isTeacher()) {
            weikeView.setVisibility(View.GONE);
            cbExamNotice.setChecked(isExamNotice);
            cbExamNotice.setOnCheckedChangeListener(listener);
        } else {
            cbWeiKeNotice.setChecked(isWeiKeNotice);
            cbWeiKeNotice.setOnCheckedChangeListener(listener);
            cbExamNotice.setChecked(isExamNotice);
            cbExamNotice.setOnCheckedChangeListener(listener);
        }
    }
    
    /**
     * As a field initializer, this is assigned when the activity is constructed, before onCreate,
     * so initNotificationSettings never attaches null. It uses the view id to pick which flag and
     * server key to update.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.view_settings_sound:
                isSoundRemind = isChecked;
                if(!isSoundRemind){
                    toggleSoundRemind.setChecked(false);
                }
                // The flag changes straight away, while the local save waits for the task's
                // onSuccess.
                synNoticeConfigs("isSoundRemind", isSoundRemind);
                break;
            case R.id.view_settings_vibration:
                isVibrationRemind = isChecked;
                if(!isVibrationRemind){
                    toggleVibrationRemind.setChecked(false);
                }
                synNoticeConfigs("isVibrationRemind", isVibrationRemind);
                break;
            case R.id.view_tween_notice:
                isTweenNotice = isChecked;
                synNoticeConfigs("isTweenNotice", isTweenNotice);
                break;
            case R.id.view_info_notice:
                isInfoNotice = isChecked;
                synNoticeConfigs("isInfoNotice", isInfoNotice);
                break;
            case R.id.view_group_msg:
                isGroupNotice = isChecked;
                synNoticeConfigs("isGroupNotice", isGroupNotice);
                break;
            case R.id.view_weike_notice:
                isWeiKeNotice = isChecked;
                synNoticeConfigs("isWeiKeNotice", isWeiKeNotice);
                break;
            case R.id.view_homework_notice:
                isHomeWorkNotice = isChecked;
                synNoticeConfigs("isHomeWorkNotice", isHomeWorkNotice);
                break;
            case R.id.view_exam_notice:
                isExamNotice = isChecked;
                synNoticeConfigs("isExamNotice", isExamNotice);
                break;
            case R.id.view_me_notice:
                isAtMeNotice = isChecked;
                synNoticeConfigs("isAtMeNotice", isAtMeNotice);
                break;
            }
        }
    };
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The title is set again on every resume, before super.onResume.
		headerView.setTitle(R.string.view_settings_new_msg_remind);
		super.onResume();
	}

    /**
     * Sends one setting per call. For example, unchecking vibration builds the base URL host +
     * "services/lexin/<user id>/setNoticeConfig" and passes it to formatUrl with the single pair
     * isVibrationRemind=false.
     */
    private void synNoticeConfigs(final String key,final boolean value) {
        BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>(this) {
            @Override
            protected Boolean doInBackground(Void... params) {
                
                String url = httpUtils.getHost() + "services/lexin/" + appContext.getHost().getId()
                        + "/setNoticeConfig";
                String requestUrl = null;
                Map<String, Object> kvMap = new HashMap<String, Object>();
                kvMap.put(key,value);
                requestUrl = HttpUtils.formatUrl(url, kvMap);
                String data;
                try {
                    // Any exception, whether from the network or from parsing JSON, is published
                    // as an HttpConnectException, and the task then returns false. A response with
                    // no "success" field also gives false through optBoolean.
                    data = httpUtils.httpGetForString(appContext, requestUrl);
                    JSONObject rst = new JSONObject(data);
                    return rst.optBoolean("success");
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return false;
            }
        };
        // One feed listener, tied to the sound toggle view, is created once and given to every
        // task.
        if(mFeed == null){
            mFeed = new DefaultFeedListener(toggleSoundRemind);
        }
        
        task.setFeedListener(mFeed);
        // onSuccess saves all the flags. onFailed shows the error message as a short warning,
        // while the box and its flag keep the new value.
        if(mListener == null){
            mListener = new BaseTask.TaskListener<Boolean>() {

                @Override
                public void onSuccess(Boolean t) {
                    saveNativeSettings();
                }

                @Override
                public void onFailed(HttpConnectException e) {
                    FoxToast.showWarning(SettingsMessageView.this, e.getMessage(), Toast.LENGTH_SHORT);
                }
                
            };
        }
        task.setTaskListener(mListener);
        task.execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            setFreeTimeTextTime();
            break;

        default:
            break;
        }
    }
}
