/*
 * Shared activity base that keeps login flags across state restore, stops and releases audio on
 * lifecycle changes, and cancels this activity's network requests on destroy. ActivityHandler lets
 * subclasses receive Handler messages through handleMessage without the queue keeping a destroyed
 * activity alive. Back presses go to BaseFragment children first and fall back to onBackKeyPressed
 * only when none of them reports the press as handled.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import cn.com.belterix.clover.common.ActivityManager;

import com.iflytek.eclass.common.IResult;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.media.AudioPlay;
import com.iflytek.eclass.media.record.AudioPlayManager;
import com.iflytek.eclass.mvc.EClassApplication;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseActivity extends com.torrevio.view.BaseActivity implements
        IResult {
    private ActivityHandler mHandler;
    private EClassApplication app;

    public static class ActivityHandler extends Handler {

        /**
         * A weak reference, so pending messages do not keep a finished activity in memory;
         * messages that arrive after it is collected are dropped.
         */
        WeakReference<BaseActivity> reference;

        public ActivityHandler(BaseActivity activity) {
            reference = new WeakReference<BaseActivity>(activity);
        }

        public void handleMessage(Message msg) {
            BaseActivity activity = reference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the application-wide login flags saved by onSaveInstanceState, so a recreated
        // activity sees the same login state.
        if (savedInstanceState != null) {
            boolean isLogin = savedInstanceState.getBoolean("login", false);
            boolean isOffineLogin = savedInstanceState.getBoolean("login_offine", false);
            EClassApplication.getApplication().setLogin(isLogin);
            EClassApplication.getApplication().setOfflineLoginFlag(isOffineLogin);
        }

        mHandler = new ActivityHandler(this);
        app = (EClassApplication) getApplicationContext();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean isLogin = EClassApplication.getApplication().isLogin();
        boolean isOffineLogin = EClassApplication.getApplication().isOfflineLogin();
        outState.putBoolean("login", isLogin);
        outState.putBoolean("login_offine", isOffineLogin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayManager.getManager().stop();

        // Requests tagged with this activity in both HTTP clients are cancelled, so their
        // callbacks do not reach a destroyed screen.
        EClassApplication.getApplication().getClient().cancelRequests(this, true);

        HttpRequester.getInstance().cancelRequest(this);

        // Queued messages are cleared and the handler dropped, so getHandler returns null after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayManager.getManager().stop();


    }

    @Override
    protected void onPause() {
        super.onPause();

        AudioPlay.getInstance(this).releaseAll();

    }

    /**
     * 清理所有的Activity
     */
    public void killAllActivity() {
        ActivityManager.getInstance().finishAllActivity();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void handleMessage(Message msg) {

    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // -1 means not handled. A fragment's result overwrites it, and the loop stops at the first
        // 0. Example: fragments returning -1 then 0 leave i = 0, so the activity does nothing
        // more.
        int i = -1;
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment) {
                    i = ((BaseFragment) f).onBackKeyPressed();
                    if (i == 0)
                        break;
                }
            }
        }
        // Falls back to the activity's own handling when no fragment returned 0 and the last
        // BaseFragment result, if any, was -1.
        if (i == -1)
            onBackKeyPressed();
    }

    /**
     * 子类可根据需要是否重写此处理
     *
     * @return 0:表示已经处理 -1:表示未被处理
     */
    protected int onBackKeyPressed() {
        super.onBackPressed();
        return 0;
    }

    /**
     * 退出应用
     */
    public void exitApplication() {
        // All tracked activities are finished first, then the process is killed outright.
        killAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
