/*
 * Hosts the common-questions fragment in a blank container layout.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.CommonQuestionFragment;

public class CommonQuestionActivity extends BaseActivity {

    public static final String TAG = "CommonQuestionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_container);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and a second add would duplicate it.
        if (savedInstanceState == null) {
            CommonQuestionFragment fragment = new CommonQuestionFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }



}
