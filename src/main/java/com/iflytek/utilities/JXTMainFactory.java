/*
 * Builds the JXT variant's bottom-tab pages and the adapter that switches between them, in an
 * order that depends on whether the host user is a teacher. createFragmentList fills the shared
 * fragments list and the two fields that the listeners call into, so the tab indices in those
 * listeners must match the list order. getFragmentList builds the list lazily, while getTabAdapter
 * always rebuilds it with new instances. The listeners refresh the class tweet page when unread
 * tweets are counted, and record the current view type on appContext.
 */
package com.iflytek.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;

import com.iflytek.JXTFragmentTabAdapter;
import com.iflytek.JXTH5AppsFragment;
import com.iflytek.JXTMeView;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/><b>项目：</b>clover
 * <br/><b>功能：</b>JXT版本的底部tab页面（教师与学生）
 */
class JXTMainFactory implements MainViewFactory {
    private RecentMessageFragment recentMsgFragment;
    private GroupFragment classTweetFragment;
    private List<BaseFragment> fragments;
    private AppContext appContext = AppContext.getInstance();
    /**
     * Read once, when the factory is created; the double-click listener uses this value, while the
     * checked-change listener asks the host again on each call.
     */
    private boolean isTeacher = appContext.getHost().isTeacher();

    /**
     * Teacher order: recent messages, class tweets, H5 apps, contacts, me. Student order: class
     * tweets, recent messages, the homework list only when CommonUtil.showHWTab() is true, H5
     * apps, me. Each call creates new fragments and a new list.
     */
    private void createFragmentList() {
        fragments = new ArrayList<BaseFragment>();
        recentMsgFragment = new RecentMessageFragment();
        classTweetFragment = new GroupFragment();
        JXTMeView jxtMeView = new JXTMeView();
        JXTH5AppsFragment jxth5AppFragment = new JXTH5AppsFragment();
        if(isTeacher) {
            fragments.add(recentMsgFragment);
            fragments.add(classTweetFragment);
            fragments.add(jxth5AppFragment);
            ContactsFragment contactsFragment = new ContactsFragment();
            fragments.add(contactsFragment);
        }else {
            fragments.add(classTweetFragment);
            fragments.add(recentMsgFragment);
            if(CommonUtil.showHWTab()){
                StuHomeworkListView stuHomeworklistview = new StuHomeworkListView();
                fragments.add(stuHomeworklistview);
            }
            fragments.add(jxth5AppFragment);
        }
        fragments.add(jxtMeView);
    }

    @Override
    public List<BaseFragment> getFragmentList() {
        // Later calls return the same list until getTabAdapter rebuilds it.
        if(fragments == null)
            createFragmentList();
        return fragments;
    }

    @Override
    public Fragment getRecentMessage() {
        // Null until getFragmentList or getTabAdapter has built the fragments.
        return recentMsgFragment;
    }

    @Override
    public Fragment getTweetView() {
        return classTweetFragment;
    }

    @Override
    public TabAdapter getTabAdapter(FragmentActivity activity, ViewGroup frgContainer) {
        // Rebuilt on every call, so this replaces the list and fragment fields that
        // getFragmentList returned earlier. frgContainer must be a LinearLayout, or the cast below
        // throws ClassCastException.
        createFragmentList();
        JXTFragmentTabAdapter tabAdapter = new JXTFragmentTabAdapter(activity, fragments,
                R.id.view_main_real_tab_content, (LinearLayout) frgContainer);
        tabAdapter.setDoubleClickListener(new OnDoubleClickLister() {
            @Override
            public void onDoubleClick(View superView, int currIndex) {
                // Teachers have recent messages at index 0 and tweets at 1, students the reverse.
                // Double clicks on other tabs do nothing.
                if(isTeacher) {
                    if( currIndex == 0 ) {
                        recentMsgFragment.doubleClick(superView);
                    } else if( currIndex == 1 ) {
                        classTweetFragment.doubleClick();
                    }
                } else {
                    if(currIndex == 1) {
                        recentMsgFragment.doubleClick(superView);
                    } else if(currIndex == 0) {
                        classTweetFragment.doubleClick();
                    }
                }

            }
        });

        tabAdapter.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(LinearLayout parent, int currentIndex,
                                                 int checkedId) {
                // Refreshes the class tweet page only when its tab is checked and the shared
                // unread tweet counter is positive. That is index 1 for teachers and 0 for
                // students.
                if(appContext.getHost().isTeacher()){
                    if (checkedId == 1) {
                        if (XmppMsgController.jxTweetCounter.get() > 0) {
                            classTweetFragment.startRefresh();
                        }
                    }
                }else{
                    if (checkedId == 0) {
                        if (XmppMsgController.jxTweetCounter.get() > 0) {
                            classTweetFragment.startRefresh();
                        }
                    }
                }
            }

            @Override
            public void onPreChecked(int checkedId) {
                // Sets the view type before the tab changes. Both applications and discover map to
                // APP, and other ids leave it as it was.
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
