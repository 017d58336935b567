/*
 * Routes a tap on a notification to the right screen and then closes itself. It resets the unread
 * counter and reads the notification type. If no user is logged in, it opens LoginView and records
 * in the application which page to open afterwards (type 9 feed, 12 feed detail with its id,
 * anything else messages). If a user is logged in, it opens that page directly.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NotifyUtil;

/**
 * 此为从通知栏进入的界面，如果已登录则按通知类型进入对应页面，
 * 如果没有登录则弹出登录界面，登录完成跳转至其它页面。
 */
public class NotifyView extends InsideActivity {
    private EClassApplication app;

    private final String TAG = "NotifyView";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (EClassApplication) getApplicationContext();

        NotifyUtil.unreadNum = 0; //将未阅读的消息数置0

        // A missing type defaults to 1, which falls into the else branches and leads to the
        // message page.
        int type = getIntent().getIntExtra("type", 1);

        Intent it = null;
        if (!app.isLogin()) {
            it = new Intent(this, LoginView.class);
            if (type == 9) {
                app.setIntentAction("FeedView");
            } else if (type == 12) {
                // The feed id defaults to -1 when the notification carries none.
                int feedId = getIntent().getIntExtra("feedId", -1);
                app.setIntentAction("FeedDetailView");
                app.setIntentId(feedId);
            } else {
                app.setIntentAction("FeedMessageView");
            }
        } else {
            if (type == 9) {
                it = new Intent(this, HomepageView.class);
                app.setIntentAction("FeedView");
            } else if (type == 12) {
                it = new Intent(this, FeedDetailView.class);
                it.putExtra("feedId", getIntent().getIntExtra("feedId", -1));
            } else {
                it = new Intent(this, FeedMessageView.class);
            }
        }

        // Every branch above assigns it, so it is non-null here.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 结束栈中位于目标Activity之上的所有activity，使目标Activity处于栈顶
        startActivity(it);

        // Finishing right away keeps this routing screen out of the back stack.
        finish();
    }
}
