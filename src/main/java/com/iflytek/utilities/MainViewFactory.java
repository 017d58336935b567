/*
 * Declares what the main screen needs for its bottom tabs: the page fragments, the recent-message
 * and tweet pages, and a tab adapter. Creator returns JXTMainFactory when Constants.SCHOOL_TYPE is
 * JXT and XFMainFactory otherwise.
 */
package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;

import com.torrevio.view.BaseFragment;

import java.util.List;

/**
 * <br/><b>项目：</b>clover
 * <br/><b>功能：</b>底部tab切换
 */
public interface MainViewFactory {
    public List<BaseFragment> getFragmentList();
    public Fragment getRecentMessage();
    public Fragment getTweetView();
    public TabAdapter getTabAdapter(FragmentActivity content, ViewGroup tab);

    public static class Creator {
        public static MainViewFactory create() {
            if(Constants.SCHOOL_TYPE == CustomVersion.JXT)
                return new JXTMainFactory();
            return new XFMainFactory();
        }
    }
}
