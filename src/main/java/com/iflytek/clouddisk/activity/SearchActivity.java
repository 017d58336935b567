/*
 * Opens the cloud-disk search screen by passing the caller's "searchName" extra to a new
 * CloudDiskSearchFragment as its arguments and pushing that fragment.
 */
package com.iflytek.clouddisk.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.clouddisk.fragment.CloudDiskSearchFragment;
import com.iflytek.eclass.views.InsideActivity;

/**
 * 云盘搜索
 */
public class SearchActivity extends InsideActivity{

    CloudDiskSearchFragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Bundle bundle = new Bundle();
        // If the extra is missing, searchName is null and is passed on to the fragment as null.
        String searchName = getIntent().getStringExtra("searchName");
        bundle.putString("searchName", searchName);
        fragment = new CloudDiskSearchFragment();
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(this, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity is finished, but the key is still handed to the superclass, whose
            // result is returned.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
