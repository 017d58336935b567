/*
 * Drives a bottom tab bar in which child i of the LinearLayout is a FrameLayout whose first child
 * is a Button, and that button shows fragments.get(i). The constructor adds fragment 0, hides tabs
 * according to TabManager flags, sets titles and click listeners, and may schedule a delayed click
 * on a default tab. A click on the button at curIndex goes to the double-click listener. Any other
 * click pauses the current fragment, then resumes or adds the target, shows only the target
 * through showTab, and swaps button colors and icons between the green and black arrays.
 * currentTab is set only by showTab, and getCurrentFragment reads it.
 */
package cn.com.belterix.clover.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.OnDoubleClickLister;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.common.tab.TabManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.util.List;

/**
 * 主界面底部Tab管理器
 */

public class FragmentTabAdapter implements View.OnClickListener {

    /**
     * The order must match the child positions of linearGroup, because onClick takes
     * fragments.get(i) for child i; the list needs at least as many entries as there are children.
     */
    private List<BaseFragment> fragments; // 一个tab页面对应一个Fragment
    private LinearLayout linearGroup;      // 用于切换tab
    private FragmentActivity fragmentActivity; // Fragment所属的Activity
    private int fragmentContentId;          // Activiy中所要被替换的区域的id

    /**
     * Starts at 0, so before any click getCurrentFragment returns fragment 0, the one added in the
     * constructor.
     */
    private int currentTab;     // 当前Tab页面索引

    private FragmentManager fm;

    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    /**
     * Both arrays are indexed by tab position and have five slots, so onClick expects at most five
     * children; a 0 in the green array means the icon is left as it is when that tab is selected.
     */
    private int[] drawablegreenIcons = new int[5];
    private int[] drawableblackIcons = new int[5];
    private TabManager tabManager;
    private boolean isTeacher;

    /**
     * 构造方法
     *
     * @param fragmentActivity   Fragment所属的Activity
     * @param fragments   要分页显示的Fragment
     * @param fragmentContentId   Activity中所要被替换的区域的id
     * @param linearGroup  用于切Tab换的LinearGroup
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<BaseFragment> fragments, int fragmentContentId, LinearLayout linearGroup) {
        tabManager = TabManager.getInstance();
        this.fragments = fragments;
        this.linearGroup = linearGroup;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;

        // 默认显示第一页
        fm = fragmentActivity.getSupportFragmentManager();
        if (!CollectionUtils.isEmpty(fm.getFragments())) {
            fm.getFragments().clear();
        }

        // Only fragment 0 is added here; every other fragment is added the first time its tab is
        // clicked in onClick.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commitAllowingStateLoss();

        // This must run before initResources, which picks the XunFei icon set from isTeacher.
        isTeacher = AppContext.getInstance().getHost().isTeacher();

        initResources();

        // Positions 0, 2, 3 and 4 each have a fixed flag; a tab hidden here gets no click listener
        // in the loop below, because that loop checks visibility.
        if (tabManager.isHideMsgTab()) {
            linearGroup.getChildAt(0).setVisibility(View.GONE);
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

        // The visibility of position 1 comes from one of three flags: the JX flag when isXFNormal
        // is true, otherwise the XQ flag for parent hosts and the study flag for all other hosts.
        if (Constants.isXFNormal()) {
            if (tabManager.isHideJXTab()) {
                linearGroup.getChildAt(1).setVisibility(View.GONE);
            }
        } else {
            if (AppContext.getInstance().getHost().isParent()) {
                if (tabManager.isHideXQTab()) {
                    linearGroup.getChildAt(1).setVisibility(View.GONE);
                }
            } else {
                if (tabManager.isHideStudyTab()) {
                    linearGroup.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }

        // Titles are set on every tab, but click listeners are set only on visible tabs.
        for (int i = 0, len = linearGroup.getChildCount(); i < len; i++) {
            FrameLayout layout = (FrameLayout) linearGroup.getChildAt(i);
            changeTitleByRole(i, (Button) layout.getChildAt(0));
            if (layout.getVisibility() == View.VISIBLE) {
                layout.getChildAt(0).setOnClickListener(this);
            }
        }
        // The default tab must be a child position in [0, child count). It is read again inside the
        // runnable, which checks that the child exists and is visible and then clicks it, so the
        // normal onClick path runs after a 200 ms delay.
        if (tabManager.getDefaultShowTab() > -1 && tabManager.getDefaultShowTab() < linearGroup.getChildCount()) {
            linearGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout layout = (FrameLayout) linearGroup.getChildAt(tabManager.getDefaultShowTab());
                    if (layout != null) {
                        if (layout.getVisibility() == View.VISIBLE) {
                            layout.getChildAt(0).callOnClick();
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Outside the XunFei build, both arrays hold the same five icon pairs in order. In the XunFei
     * teacher case green[2] is 0, and onClick also skips blackening tab 2 for teachers, so that
     * tab's icon is never changed there. In the XunFei non-teacher case, positions 0 and 1 swap
     * classroom and interaction, and the app icon fills both 2 and 3.
     */
    private void initResources() {

        // 初始化绿色图片数组
        // 初始化黑色图片数组

        if (!Constants.isXunFeiVersion()) {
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
        } else {
            if (isTeacher) {
                drawablegreenIcons[0] = R.drawable.ic_interaction_c;
                drawablegreenIcons[1] = R.drawable.ic_classroom_c;
                drawablegreenIcons[2] = 0;
                drawablegreenIcons[3] = R.drawable.ic_tab_contact_c;
                drawablegreenIcons[4] = R.drawable.ic_me_c;

                drawableblackIcons[0] = R.drawable.ic_interaction_n;
                drawableblackIcons[1] = R.drawable.ic_classroom_n;
                drawableblackIcons[2] = R.drawable.ic_app_n;
                drawableblackIcons[3] = R.drawable.ic_tab_contact_n;
                drawableblackIcons[4] = R.drawable.ic_me_n;
            } else {
                drawablegreenIcons[0] = R.drawable.ic_classroom_c;
                drawablegreenIcons[1] = R.drawable.ic_interaction_c;
                drawablegreenIcons[2] = R.drawable.ic_app_c;
                drawablegreenIcons[3] = R.drawable.ic_app_c;
                drawablegreenIcons[4] = R.drawable.ic_me_c;

                drawableblackIcons[0] = R.drawable.ic_classroom_n;
                drawableblackIcons[1] = R.drawable.ic_interaction_n;
                drawableblackIcons[2] = R.drawable.ic_app_n;
                drawableblackIcons[3] = R.drawable.ic_app_n;
                drawableblackIcons[4] = R.drawable.ic_me_n;
            }
        }

    }

    private void changeTitleByRole(int i, Button tab) {
        // Only position 1 is retitled: host types 4 and 6 get st_classroom, type 5 gets
        // pa_classroom, and any other type keeps the text from the layout.
        int type = AppContext.getInstance().getHost().getType();
        if (i == 1) {
            switch (type) {
                case 4:
                case 6:
                    tab.setText(R.string.st_classroom);
                    break;
                case 5:
                    tab.setText(R.string.pa_classroom);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Goes through callOnClick so the full onClick path runs; calling it with the index of the
     * current tab therefore triggers the double-click callback, not a switch.
     */
    @SuppressLint("NewApi")
    public void toPage(int index) {
        FrameLayout layout = (FrameLayout) linearGroup.getChildAt(index);
        Button tab = (Button) layout.getChildAt(0);
        if (tab != null) {
            tab.callOnClick();
        }
    }

    public void setDoubleClickListener(OnDoubleClickLister doubleClick) {
        this.doubleClick = doubleClick;
    }

    /**
     * The index of the last tab that onClick switched to; it starts at 0 to match the fragment
     * added first.
     */
    int curIndex = 0;

    OnDoubleClickLister doubleClick;

    @Override
    public void onClick(View v) {
        // A click on the button at curIndex counts as a repeat tap: it is forwarded with that
        // index and nothing switches. Because curIndex starts at 0, a first click on tab 0
        // (including the delayed default click when the default tab is 0) reaches only the
        // double-click listener.
        if (currentTab < 5 && curIndex >= 0 && curIndex < linearGroup.getChildCount() && ((FrameLayout) linearGroup.getChildAt(curIndex)).getChildAt(0).getId() == v.getId()) {
            if (doubleClick != null) {
                doubleClick.onDoubleClick(v, curIndex);
            }
            return;
        }
        // Buttons are matched by view id, so each tab button needs its own id; every button that
        // does not match is reset to black in the same pass.
        for (int i = 0, len = linearGroup.getChildCount(); i < len; i++) {
            FrameLayout layout = (FrameLayout) linearGroup.getChildAt(i);
            if (layout.getChildAt(0).getId() == v.getId()) {
                Fragment fragment = fragments.get(i);
                curIndex = i;
                FragmentTransaction ft = obtainFragmentTransaction(i);

                // getCurrentFragment still returns the old tab at this point because currentTab
                // changes only inside showTab below, so this pause has to come before showTab.
                getCurrentFragment().onPause(); // 暂停当前tab
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.onPreChecked(v.getId());
                }

                // A fragment that is already added has onResume called on it directly; a fragment
                // shown for the first time is added through ft instead.
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    ft.add(fragmentContentId, fragment);
                }
                // showTab commits a separate show or hide transaction for each fragment and sets
                // currentTab before ft, which carries any add, is committed.
                showTab(curIndex); // 显示目标tab
                ft.commitAllowingStateLoss();
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(linearGroup, v.getId(), curIndex);
                }
                // The selected tab gets green text and its green icon unless its array entry is 0.
                if (drawablegreenIcons[i] != 0) {
                    ChangButtonState((Button) layout.getChildAt(0), fragmentActivity.getResources().getColor(R.color.green), drawablegreenIcons[i]);
                }

            } else {
                // In the XunFei build, tab 2 is left untouched for teachers; in every other case a
                // tab that was not clicked gets black text and its black icon.
                if (!Constants.isXunFeiVersion()) {
                    ChangButtonState((Button) layout.getChildAt(0), fragmentActivity.getResources().getColor(R.color.black), drawableblackIcons[i]);
                } else {
                    if (i == 2 && isTeacher) {

                    } else {
                        ChangButtonState((Button) layout.getChildAt(0), fragmentActivity.getResources().getColor(R.color.black), drawableblackIcons[i]);
                    }
                }

            }

        }

    }

    /**
     * Copies the bounds of the current top compound drawable (index 1) so the new icon is drawn at
     * the same size; the button must already have a top drawable.
     */
    private void ChangButtonState(Button button, int color, int resid) {
        Drawable drawable = fragmentActivity.getResources().getDrawable(resid);
        Rect r = button.getCompoundDrawables()[1].copyBounds();
        drawable.setBounds(r);
        button.setCompoundDrawables(null, drawable, null, null);
        button.setTextColor(color);
    }

    /**
     * 切换tab
     *
     * @param idx
     */
    private void showTab(int idx) {
        // Every fragment index gets its own transaction: idx is shown and all others are hidden.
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
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * 获取一个FragmentTransaction
     * @param index
     * @return
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // The index argument is not read; each call starts a new transaction from fm.
        return fm.beginTransaction();
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * The listener gets onPreChecked before a switch and OnRgsExtraCheckedChanged after the
     * commit, both with the clicked button's id.
     */
    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }
}
