/*
 * Hosts the micro-course screen: it sets up a top bar with a return label and places a
 * MicroCourseFragment into the container.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.MicroCourseFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.TopBar;

public class MicroCourseActivity extends InsideActivity implements View.OnClickListener {

    private static final String TAG = "MicroCourseActivity";

    private EClassApplication app;
    private TopBar mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_micro_course);

        app = (EClassApplication) getApplicationContext();
        // The user id is reported to FlowerCollector only when a user is present and their id is
        // non-empty.
        if(app.getCurrentUser()!=null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())){
            FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        }

        initTopBar();

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MicroCourseFragment())
                    .commit();
        }
    }

    private void initTopBar() {
        mTopBar = (TopBar) findViewById(R.id.top_bar);
        // Passing this activity as the listener sends top-bar clicks to onClick, where only
        // left_area is handled.
        mTopBar.init(true, R.string.my_micro_course, this);
        mTopBar.setLeftText(R.string.label_return);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_area:
                finish();
                break;
        }
    }
}
