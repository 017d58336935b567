/*
 * Settings screen that mirrors two on/off switches and a cache-size line, and routes taps to
 * logout, password, mobile, about and cache cleaning. The new-message push switch is stored only
 * in local preferences. The teacher-only substitute switch is read from and written to the server
 * through SettingsController, and server results update the switch and its on/off labels. Cache
 * cleaning goes through a confirm dialog, then a loading dialog, and ends in a CacheDataManager
 * callback that refreshes the size text. Fields are filled in onCreate and later methods rely on
 * them.
 */
package com.iflytek.eclass.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.cache.CacheDataManager;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.SlipButton;
import com.iflytek.utilities.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingsView extends InsideActivity {
    /**
     * log标签
     */
    public static String TAG = "SettingInfoView";
    /**
     * 应用
     */
    private EClassApplication app;
    /**
     * 偏好设置
     */
    private SharedPreferences preference;
    private RelativeLayout aboutlay;

    private LinearLayout send_homework;
    private LinearLayout push_message;
    private SlipButton push_button;
    private TextView push_message_on, push_message_off;
    CacheDataManager mCacheDataManager;
    /**
     * 缓存
     */
    private Dialog mCleanCacheDialog, mCacheCleaningDialog;
    /**
     * 缓存大小
     */
    TextView mCacheSizeTextView;

    private SlipButton homework_button;
    private TextView homework_message_on, homework_message_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_view);
        // 初始化app
        app = (EClassApplication) getApplicationContext();
        // 统计用户
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

        // The private preferences file "SettingInfo" holds the key isNewMessagePush, which
        // defaults to true, so a user who never touched the switch sees push as on.
        preference = getSharedPreferences("SettingInfo", Context.MODE_PRIVATE);
        aboutlay = (RelativeLayout) findViewById(R.id.about);
        send_homework = (LinearLayout) findViewById(R.id.send_homework);
        push_message = (LinearLayout) findViewById(R.id.push_message);
        // buttonClickListener acts only on the about id, so a tap on the push_message row reaches
        // it but opens nothing.
        aboutlay.setOnClickListener(this.buttonClickListener);
        push_message.setOnClickListener(this.buttonClickListener);
        push_button = (SlipButton) findViewById(R.id.push_button);
        push_message_on = (TextView) findViewById(R.id.push_message_on);
        push_message_off = (TextView) findViewById(R.id.push_message_off);
        boolean isPushOn = preference.getBoolean("isNewMessagePush", true);
        push_button.setCheck(isPushOn);
        // The on/off labels are set by hand to match the stored value, because the change listener
        // is attached only afterwards.
        if (isPushOn) {
            push_message_on.setVisibility(View.VISIBLE);
            push_message_off.setVisibility(View.GONE);
        } else {
            push_message_on.setVisibility(View.GONE);
            push_message_off.setVisibility(View.VISIBLE);
        }
        push_button.SetOnChangedListener(new SlipButton.OnChangedListener() {
            public void OnChanged(boolean checkState) {
                if (checkState) {
                    push_message_on.setVisibility(View.VISIBLE);
                    push_message_off.setVisibility(View.GONE);
                } else {
                    push_message_on.setVisibility(View.GONE);
                    push_message_off.setVisibility(View.VISIBLE);
                }
                // commit() writes synchronously, so the new value is stored before the callback
                // returns.
                preference.edit().putBoolean("isNewMessagePush", checkState).commit();
            }

        });

        // 缓存
        mCacheSizeTextView = (TextView) findViewById(R.id.cache_size_info);
        // Only a reference to the shared instance is kept here; the size text itself is filled in
        // onResume.
        mCacheDataManager = CacheDataManager.getInstance();

        //发送作业
        homework_button = (SlipButton) findViewById(R.id.homework_button);
        homework_message_on = (TextView) findViewById(R.id.homework_message_on);
        homework_message_off = (TextView) findViewById(R.id.homework_message_off);
        // Non-teachers get the whole send_homework row hidden and no server request; teachers get
        // the listener first and then the server fetch.
        if (AppUtils.isTeacher()) {
            homework_button.SetOnChangedListener(new SlipButton.OnChangedListener() {
                public void OnChanged(boolean checkState) {
                    if (checkState) {
                        homework_message_on.setVisibility(View.VISIBLE);
                        homework_message_off.setVisibility(View.GONE);
                        // Checked maps to state 0 and unchecked to state 1, matching the parameter
                        // rule documented on setSubstitutestate.
                        setSubstitutestate(0);
                    } else {
                        homework_message_on.setVisibility(View.GONE);
                        homework_message_off.setVisibility(View.VISIBLE);
                        setSubstitutestate(1);
                    }
                }

            });
            getSubstitutestate();
        } else {
            send_homework.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The size is re-read on every resume, so the label stays current after returning from
        // other screens, not only after cleaning.
        mCacheSizeTextView.setText(mCacheDataManager.getExternFileSize());
        // A null or empty mobile leaves the text view with whatever the layout or an earlier
        // resume put there.
        if (app.getCurrentUser().getMobile() != null && app.getCurrentUser().getMobile().length() > 0) {
            ((TextView) findViewById(R.id.mobile_text)).setText(app.getCurrentUser().getMobile());
        }
    }

    /**
     * 按钮点击OnClickListener
     *
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.about) {
                Intent intent = new Intent();
                intent.setClass(SettingsView.this, SettingsAboutView.class);
                startActivity(intent);
            }
        }
    };

    /**
     * 点击事件
     *
     */
    public void buttonClick(View v) {
        int id = v.getId();
        // Ids not listed here fall through with no action.
        switch (id) {
            case R.id.logout:
                logout();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.pass:
                startActivity(new Intent(this, SettingsEditpassView.class));
                break;
            case R.id.mobile:
                startActivity(new Intent(this, SettingsEditMobileActivity.class));
                break;
            case R.id.clean_cache_layout:
                // 确认清理缓存
                DialogUtil.cancelDialog(mCleanCacheDialog);
                mCleanCacheDialog = DialogUtil.createChooseDialog(
                        SettingsView.this,
                        "确认清除缓存吗?",
                        "取消",
                        "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.cancelDialog(mCleanCacheDialog);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirm dialog is closed before cleaning starts, so only the
                                // loading dialog from cleanCache stays visible.
                                DialogUtil.cancelDialog(mCleanCacheDialog);
                                //清除缓存
                                cleanCache();
                            }
                        });
                mCleanCacheDialog.show();
                break;
        }

    }

    /**
     * 退出
     */
    private void logout() {
        // 退出
        EClassApplication.getApplication().logout(this);
        LogUtil.error(TAG, "logout click", "release  audioplayer");
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        // The flow is: show the loading dialog, start cleaning, and in onComplete refresh the
        // size, show a toast, then close the loading dialog.
        DialogUtil.cancelDialog(mCacheCleaningDialog);
        mCacheCleaningDialog = DialogUtil.createLoadingDialog(SettingsView.this,
                "正在清除缓存...");
        mCacheCleaningDialog.show();
        mCacheDataManager
                .cleanSafeCache(new CacheDataManager.CleanCacheCompleteInterface() {

                    @Override
                    public void onComplete() {
                        // The size is read again after cleaning so the label reflects what
                        // remains.
                        mCacheSizeTextView
                                .setText(mCacheDataManager
                                        .getExternFileSize());
                        ToastUtil.showHookToast(
                                SettingsView.this,
                                "缓存已清除");
                        DialogUtil.cancelDialog(mCacheCleaningDialog);
                    }
                });
    }

    /**
     * 获取代课状态
     */
    public void getSubstitutestate() {
        // Without a network a toast is shown and nothing is requested, so the switch keeps the
        // state it had from the layout.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("teacherId", app.getCurrentUser().getUserId());
        SettingsController.INSTANCE.getSubstitutestate(this, param, new OnControllerResponseHandler<Boolean>() {
            @Override
            public void onSuccess(MessageModel message, Boolean model) {
                // A true result means substitute mode is on: the switch is checked and the on
                // label shown, while false shows the off label.
                if (model) {
                    homework_button.setCheck(true);
                    homework_message_on.setVisibility(View.VISIBLE);
                    homework_message_off.setVisibility(View.GONE);
                } else {
                    homework_button.setCheck(false);
                    homework_message_on.setVisibility(View.GONE);
                    homework_message_off.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(MessageModel message) {
                // On failure the switch is left as it was and only the message is shown.
                MessageConfig.showToast(SettingsView.this, message);
            }
        });
    }

    /**
     * 设置代课状态
     *
     * @param stateId 0 开启, 1 关闭
     */
    public void setSubstitutestate(int stateId) {
        // Without a network no request is sent, although the switch and labels have already moved
        // to the new position in the listener.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("teacherId", app.getCurrentUser().getUserId());
        // stateId is sent as given; the listener only ever passes 0 or 1.
        param.put("state", stateId);
        SettingsController.INSTANCE.setSubstitutestate(this, param, new OnControllerResponseHandler<Boolean>() {
            // Success needs no UI work because the switch already shows the new state.
            @Override
            public void onSuccess(MessageModel message, Boolean model) {
            }

            @Override
            public void onFailure(MessageModel message) {
                MessageConfig.showToast(SettingsView.this, message);
            }
        });
    }
}
