/*
 * Supplies the five fragments for the bottom tabs and the tab adapter that switches between them.
 * getFragmentList builds the list lazily, while getTabAdapter always builds a fresh one. Two
 * fields keep the first two fragments so the adapter's callbacks can reach them directly: a double
 * click on tab 0 or 1 is forwarded, selecting tab 1 can start a refresh, and each footer button
 * about to be checked sets the app-wide current view type.
 */
package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.belterix.appstore.NewAppListFragment;
import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;

import com.iflytek.XFMeView;
import com.iflytek.XfFragmentTabAdapter;
import com.iflytek.eclass.fragments.GroupFragment;
import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/><b>项目：</b>clover
 * <br/><b>功能：</b>XF版本的底部tab页面：消息 0、课堂 1、应用 2、通讯录 3、我 4（与 XfFragmentTabAdapter 的五个选项卡一一对应）
 */
class XFMainFactory implements MainViewFactory {
    /**
     * Kept apart from the list so the tab callbacks can call its doubleClick. It is null until a
     * fragment list has been built.
     */
    private RecentMessageFragment recentMsgFragment;
    private GroupFragment classTweetFragment;
    private List<BaseFragment> fragments;
    /**
     * Shared application context whose currViewType is updated by the pre-check callback.
     */
    private AppContext appContext = AppContext.getInstance();

    /**
     * The callbacks below treat indices 0 and 1 as the message and group fragments, which matches
     * the order in which they are added here.
     */
    private void createFragmentList() {
        fragments = new ArrayList<BaseFragment>();
        recentMsgFragment = new RecentMessageFragment();
        classTweetFragment = new GroupFragment();
        fragments.add(recentMsgFragment);
        fragments.add(classTweetFragment);
        fragments.add(new NewAppListFragment());
        fragments.add(new ContactsFragment());
        fragments.add(new XFMeView());
    }

    @Override
    public List<BaseFragment> getFragmentList() {
        // Builds the list only on first use; later calls return the same instances.
        if(fragments == null)
            createFragmentList();
        return fragments;
    }

    @Override
    public Fragment getRecentMessage() {
        // Null until getFragmentList or getTabAdapter has run.
        return recentMsgFragment;
    }

    @Override
    public Fragment getTweetView() {
        return classTweetFragment;
    }

    @Override
    public TabAdapter getTabAdapter(FragmentActivity activity, ViewGroup frgContainer) {
        // Always builds a new list here and replaces any earlier one, so the fragments handed to
        // the adapter are the same ones the two fields point to.
        createFragmentList();
        XfFragmentTabAdapter tabAdapter = new XfFragmentTabAdapter(activity, fragments,
                R.id.view_main_real_tab_content, (LinearLayout) frgContainer);
        tabAdapter.setDoubleClickListener(new OnDoubleClickLister() {
            @Override
            public void onDoubleClick(View superView, int currIndex) {
                // Only the first two tabs react to a double click; any other index is ignored.
                if (currIndex == 0) {
                    recentMsgFragment.doubleClick(superView);
                } else if (currIndex == 1) {
                    classTweetFragment.doubleClick();
                }
            }
        });

        tabAdapter.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(LinearLayout parent, int currentIndex,
                                                 int checkedId) {
                // XfFragmentTabAdapter hands the tab index in as checkedId: 1 is the classroom tab.
                if (checkedId == 1 && XmppMsgController.jxTweetCounter.get() > 0) {
                    // Refreshes only while the shared jxTweetCounter is above zero.
                    classTweetFragment.startRefresh();
                }
            }

            @Override
            public void onPreChecked(int checkedId) {
                // Runs before a footer button becomes checked. Ids not listed leave currViewType
                // unchanged, and both the applications and discover buttons map to APP.
                switch (checkedId) {
                    case R.id.widget_footer_classroom:
                        appContext.currViewType = ViewType.CLASS_APP;
                        break;
                    case R.id.widget_footer_conversation:
                        appContext.currViewType = ViewType.TWEET;
                        break;
                    case R.id.widget_footer_applications:
                        appContext.currViewType = ViewType.APP;
                        break;
                    case R.id.widget_footer_me:
                        appContext.currViewType = ViewType.ME;
                        break;
                    case R.id.widget_footer_discover:
                        appContext.currViewType = ViewType.APP;
                        break;
                }
            }
        });

        return tabAdapter;
    }

}
