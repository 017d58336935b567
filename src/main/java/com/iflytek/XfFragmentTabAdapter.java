/*
 * Drives a bottom tab bar and swaps fragments in one container to match. Each tab is a FrameLayout
 * child of linearGroup that wraps a TextView. The constructor adds the first fragment, hides tabs
 * as TabManager configures, retitles some tabs, puts click listeners on the visible ones, and may
 * post a click on a default tab. onClick is the one switching path, and toPage and the default-tab
 * click go through it too. Tapping the tab at curIndex is passed on as a double click; otherwise
 * the tapped tab's fragment is added or resumed, shown while the others are hidden, the listener
 * is told before and after, and every tab is recolored. Tab index i lines up with fragments,
 * drawablegreenIcons and drawableblackIcons at index i.
 */
package com.iflytek;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.common.tab.TabManager;

import com.iflytek.utilities.TabAdapter;
import com.torrevio.view.BaseFragment;

import java.util.List;

/**
 * 主界面的Tab 适配器
 */
public class XfFragmentTabAdapter implements TabAdapter {

    /**
     * Tab fragments in order, where fragment i belongs to linearGroup child i.
     */
    private List<BaseFragment> fragments;
    private LinearLayout linearGroup;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    /**
     * Index of the shown fragment, set only in showTab and read by getCurrentFragment. It starts
     * at 0, matching the fragment the constructor adds.
     */
    private int currentTab;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    /**
     * Told when the already-selected tab is tapped again. It may be null.
     */
    OnDoubleClickLister doubleClick;
    private FragmentManager fm;
    /**
     * Icon ids by tab index, green for the selected tab and black for the others. Both arrays are
     * filled by initResources.
     */
    private int[] drawablegreenIcons = new int[5];
    private int[] drawableblackIcons = new int[5];
    /**
     * Because this starts at 0, the first tap on tab 0 takes the double-click path and does not
     * switch fragments.
     */
    int curIndex = 0;//当前显示页面
    private TabManager tabManager = TabManager.getInstance();

    public XfFragmentTabAdapter(FragmentActivity fragmentActivity, List<BaseFragment> fragments, int fragmentContentId,
                                LinearLayout linearGroup) {
        this.fragments = fragments;
        this.linearGroup = linearGroup;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        fm = fragmentActivity.getSupportFragmentManager();

        // Only fragment 0 is added here. commitAllowingStateLoss lets the commit go ahead even
        // after the activity saved its state.
        FragmentTransaction trx = fm.beginTransaction();
        Fragment fragment = fragments.get(0);
        trx.add(fragmentContentId, fragment);
        trx.commitAllowingStateLoss();

        initResources();

        // 根据配置隐藏选项卡
        if (tabManager.isHideMsgTab()) {
            // Children 0 to 4 are taken as the message, JX, app, contact and me tabs by fixed
            // position.
            linearGroup.getChildAt(0).setVisibility(View.GONE);
        }
        if (tabManager.isHideJXTab()) {
            linearGroup.getChildAt(1).setVisibility(View.GONE);
        }
        if (tabManager.isHideAppTab()) {
            linearGroup.getChildAt(2).setVisibility(View.GONE);
        }
        if (tabManager.isHideContactTab()) {
            linearGroup.getChildAt(3).setVisibility(View.GONE);
        }
        if (tabManager.isHideMeTab()) {
            linearGroup.getChildAt(4).setVisibility(View.GONE);
        }

        //底部选项卡点击事件
        // Only visible tabs get the click listener. A hidden tab therefore cannot be selected by
        // tapping.
        for (int i = 0; i < linearGroup.getChildCount(); i++) {
            // Each child is cast to a FrameLayout whose first child is the tab TextView, and other
            // code in this class relies on that same shape.
            FrameLayout _FrameLayout = (FrameLayout) linearGroup.getChildAt(i);
            TextView _TextView = (TextView) _FrameLayout.getChildAt(0);
            changeTitleByRole(i, _TextView);
            if (_FrameLayout.getVisibility() == View.VISIBLE) {

                // Hidden tabs get no listener, so callOnClick on them later does nothing.
                _TextView.setOnClickListener(this);
            }
        }
        // getDefaultShowTab addresses all children. The visibility check inside run skips a
        // target that is hidden.
        if (tabManager.getDefaultShowTab() > -1 && tabManager.getDefaultShowTab() < linearGroup.getChildCount()) {
            // After 200 ms the default tab is clicked through onClick, just like a tap. If the
            // default is 0, that click counts as a double click because curIndex already is 0.
            linearGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout _FrameLayout = (FrameLayout) linearGroup.getChildAt(tabManager.getDefaultShowTab());
                    if (_FrameLayout != null && _FrameLayout.getVisibility() == View.VISIBLE) {
                        _FrameLayout.getChildAt(0).callOnClick();
                    }

                }
            }, 200);
        }
    }

    private void initResources() {
        drawablegreenIcons[0] = R.drawable.ic_interaction_c;
        drawablegreenIcons[1] = R.drawable.ic_classroom_c;
        drawablegreenIcons[2] = R.drawable.ic_app_c;
        drawablegreenIcons[3] = R.drawable.ic_tab_contact_c;
        drawablegreenIcons[4] = R.drawable.ic_me_c;

        drawableblackIcons[0] = R.drawable.ic_interaction_n;
        drawableblackIcons[1] = R.drawable.ic_classroom_n;
        drawableblackIcons[2] = R.drawable.ic_app_n;
        drawableblackIcons[3] = R.drawable.ic_tab_contact_n;
        drawableblackIcons[4] = R.drawable.ic_me_n;
    }

    /**
     * Sets text only for indices 1, 3 and 4, and other tabs keep their layout text.
     */
    private void changeTitleByRole(int index, TextView _TextView) {
        if (index == 1) {
            _TextView.setText(R.string.st_classroom);
        } else if (index == 3) {
            _TextView.setText(R.string.tab_contacts);
        } else if (index == 4) {
            _TextView.setText(R.string.tab_me);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void toPage(int index) {
        // Goes through the tab's click listener, so a hidden tab, which has none, is not selected.
        FrameLayout _FrameLayout = (FrameLayout) linearGroup.getChildAt(index);
        TextView _TextView = (TextView) _FrameLayout.getChildAt(0);
        if (_TextView != null) {
            _TextView.callOnClick();
        }

    }

    @Override
    public void setDoubleClickListener(OnDoubleClickLister doubleClick) {
        this.doubleClick = doubleClick;
    }

    @Override
    public void onClick(View v) {
        // Guards the index before getChildAt, then checks whether the tapped view is the current
        // tab.
        if (curIndex >= 0 && curIndex < linearGroup.getChildCount()) {
            FrameLayout _FrameLayout = (FrameLayout) linearGroup.getChildAt(curIndex);
            // Tabs are matched by view id, so every tab TextView needs its own id.
            if (_FrameLayout.getChildAt(0).getId() == v.getId()) {
                if (doubleClick != null) {
                    doubleClick.onDoubleClick(v, curIndex);
                }
                return;
            }
        }

        // One pass over every tab both switches to the tapped one and recolors all of them.
        for (int i = 0; i < linearGroup.getChildCount(); i++) {
            FrameLayout _FrameLayout = (FrameLayout) linearGroup.getChildAt(i);
            TextView _TextView = (TextView) _FrameLayout.getChildAt(0);
            if (_TextView.getId() == v.getId()) {
                curIndex = i;
                Fragment fragment = fragments.get(curIndex);

                // ft is used only to add a new fragment, while showTab opens its own transactions.
                FragmentTransaction ft = obtainFragmentTransaction(curIndex);
                // currentTab still holds the old index here because only showTab changes it. For
                // example, with tab 0 shown, tapping tab 2 sets curIndex to 2, pauses fragment 0,
                // and then showTab(2) sets currentTab to 2.
                getCurrentFragment().onPause();
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.onPreChecked(v.getId());
                }
                // An added fragment has onResume called directly, and one not added yet is added
                // to the container through ft.
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    ft.add(fragmentContentId, fragment);
                }
                // showTab commits its show and hide transactions before ft is committed.
                showTab(curIndex);
                ft.commitAllowingStateLoss();
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(linearGroup, v.getId(), curIndex);
                }

                // The selected tab gets green text and its green icon, and every other tab gets
                // tab_text_color and its black icon, picked by the same index i.
                ChangButtonState(_TextView, fragmentActivity.getResources().getColor(R.color.green), drawablegreenIcons[i]);
            } else {
                ChangButtonState(_TextView, fragmentActivity.getResources().getColor(R.color.tab_text_color), drawableblackIcons[i]);
            }
        }

    }

    @Override
    public void onChangeHWFragment(boolean scfulscreen) {

    }

    /**
     * Copies the bounds of the current top drawable so the new icon takes the same size, which
     * means the TextView must already have a top drawable.
     */
    private void ChangButtonState(TextView mButton, int textState, int drawableId) {
        Drawable drawable = fragmentActivity.getResources().getDrawable(drawableId);
        drawable.setBounds(mButton.getCompoundDrawables()[1].copyBounds());
        mButton.setCompoundDrawables(null, drawable, null, null);
        mButton.setTextColor(textState);
    }

    /**
     * 切换tab
     *
     */
    private void showTab(int idx) {
        // Opens and commits one transaction per fragment, showing only fragment idx and hiding the
        // rest.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        currentTab = idx; // 更新当前的tab
    }

    /**
     * 开启一个新的fragment事务，index 未使用
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // Always returns a fresh transaction from fm, whatever the index.
        return fm.beginTransaction();
    }

    public Fragment getCurrentFragment() {
        // Reads currentTab, so during onClick it returns the fragment being left.
        return fragments.get(currentTab);
    }

    @Override
    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

}
