/*
 * Shows who received one sent SMS, split into two pager tabs: list 4000 from the presenter fills
 * the first tab, and list 6000, or a status-filtered part of it, fills the second. onCreate reads
 * msgId, role and content from the launching intent, wires the header, search overlay and
 * select-all box, attaches the presenter and asks for the full detail. update() redraws both tabs,
 * their titles and the three status counters. filter() narrows the request to one level, grade or
 * class of the department tree kept in SmsConfigs. The count field tracks checked contacts for the
 * check text and resend button, and the flag bitmask selects which status sublists the second tab
 * shows. resendSms hands the checked contacts to SmsSenderFragment through SmsConfigs.
 */
package cn.com.belterix.sms.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.Html;
import cn.com.belterix.clover.common.sort.PinyinSortTextFilter;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.sms.SmsConfigs;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.DepartmentResult;
import cn.com.belterix.sms.sender.SmsSenderFragment;

import com.iflytek.eclass.widget.ViewPagerIndicator;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiverActivity extends BaseActivity
        implements SmsReceiverMvpView, SmsSelectionFragment.Filter
        , ReceiverListFragment.OnItemClickListener {

    /**
     * Bit values OR-ed into flag; each is a distinct power of two, so any mix of the three can be
     * stored and tested independently.
     */
    static final int F_NO_TEL = 1;
    static final int F_SENDING = 2;
    static final int F_SEND_F = 4;

    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.pageIndicator)
    ViewPagerIndicator pagerIndicator;
    @Bind(R.id.failure_filter_view)
    View failureFilterView;
    @Bind(R.id.cb_user_selected)
    CheckBox allCheck;
    @Bind(R.id.check_text)
    TextView checkTv;
    @Bind(R.id.resend_sms)
    Button resendBtn;
    @Bind(R.id.search)
    SelectorSearchView searchView;
    @Bind(R.id.container)
    View mainView;
    @Bind(R.id.send_fail_text)
    TextView sendFailTv;
    @Bind(R.id.no_tel_text)
    TextView noTelTv;
    @Bind(R.id.sending_text)
    TextView sendingTv;

    private SmsReceiverMvpPresenter<SmsReceiverMvpView> presenter;
    private LoadingWindow loadingWindow;
    private String role;
    /**
     * sFrag is page 0 and shows list 4000; fFrag is page 1 and shows list 6000 or the subset
     * picked by flag.
     */
    private ReceiverListFragment sFrag;
    private ReceiverListFragment fFrag;
    private String content;
    /**
     * Number of checked contacts. onItemClick moves it up or down by one, and updateCheckText
     * overwrites it with an absolute value.
     */
    private int count;

    private String msgId;
    /**
     * -1 means nothing chosen at that depth. filter() stores the chosen indexes, and the sort
     * button passes them back to SmsSelectionFragment so it reopens at the last choice.
     */
    private int curLevelIndex = -1;//当前成员层级
    private int curGradeIndex = -1;//当前成员年级
    private int curClassIndex = -1;//当前成员班级
    /**
     * -1 means the status filter was never touched, 0 means touched with no bit set, and a
     * positive value holds set bits. Example: first tap on send_fail_text gives -1 → 0 → 0|4 = 4,
     * and a second tap gives 4 & ~4 = 0.
     */
    int flag = -1;

    private List<ReceiverListFragment> fragmentList = new ArrayList<>(2);

    /**
     * The three extras are read back under the same keys in onCreate. role must be non-null,
     * because getTitle switches on it.
     */
    public static void launcherReceiversView(Activity cxt, String msgId, String role, String content) {
        Intent intent = new Intent(cxt, SmsReceiverActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("role", role);
        intent.putExtra("content", content);
        cxt.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgId = getIntent().getStringExtra("msgId");
        role = getIntent().getStringExtra("role");
        content = getIntent().getStringExtra("content");

        setContentView(R.layout.sms_receiver_act);

        HeaderView headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(getTitle(role));

        TextView tv_sort = headerView.getOperateTextView();

        // The sort button is made visible only for the student and parent roles.
        if ("student".equals(role) || "parent".equals(role)) {
            tv_sort.setVisibility(View.VISIBLE);
            tv_sort.setText(R.string.tv_sort);
        }
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity implements SmsSelectionFragment.Filter, whose filter() takes the
                // indexes chosen in that screen.
                SmsSelectionFragment fragment = SmsSelectionFragment.newInstance(role, msgId, curLevelIndex, curGradeIndex, curClassIndex);
                UIhelper.addFragmentToStack(SmsReceiverActivity.this
                        , fragment);
            }
        });

        allCheck.setOnCheckedChangeListener(listener);
        searchView.setMainView(mainView);

        // The search source is rebuilt on every call from the presenter's current lists: first all
        // of 4000, then all of 6000.
        searchView.setTextFilter(new PinyinSortTextFilter() {
            @Override
            public List getSource() {
                List<Contacts> successList = presenter.getList(4000);
                List<Contacts> failureList = presenter.getList(6000);
                List<Contacts> totalList = new ArrayList<>(successList.size() + failureList.size());
                totalList.addAll(successList);
                totalList.addAll(failureList);
                return totalList;
            }
        });
        final SmsReceiverAdapter adapter = new SmsReceiverAdapter(this);
        searchView.setListAdapter(adapter);
        searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
            @Override
            public void onListItemClick(ViewGroup parent, View view, int position) {
                // Toggles the contact's checked state, then lets onItemClick adjust count. After
                // that, the tab matching isReceived is refreshed so its rows redraw the new state.
                Contacts contacts = (Contacts) adapter.getItem(position);
                contacts.setChecked(!contacts.isChecked());
                adapter.notifyDataSetChanged();
                onItemClick(contacts);
                if (contacts.isReceived()) {
                    sFrag.notifyDataSetChanged();
                } else {
                    fFrag.notifyDataSetChanged();
                }
            }
        });
        searchView.setHint(R.string.search_sms_receiver_hint);

        // The presenter is attached before the first request. Passing all three ids as null asks
        // for every recipient of the message.
        presenter = new SmsReceiverPresenter<>();
        presenter.attach(this);
        presenter.getTerminalSmsDetail(msgId, role, null, null, null);

        initPager();
    }

    /**
     * The two fragments are created once and kept in fragmentList, so the adapter hands the pager
     * these same instances by position.
     */
    private void initPager() {
        sFrag = ReceiverListFragment.newInstance(0, role);
        fFrag = ReceiverListFragment.newInstance(1, role);
        fragmentList.add(sFrag);
        fragmentList.add(fFrag);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                pagerIndicator.updateTextColor(position);
                // Page 0 always hides the status filter bar. On page 1 the bar is shown if the
                // user has touched the filter (flag >= 0), or if the failure list is non-empty
                // while flag is still -1. If flag is -1 and the list is empty, the bar keeps its
                // previous visibility.
                if (position == 0) {
                    failureFilterView.setVisibility(View.GONE);
                } else if (!fFrag.isEmpty() && flag == -1) {
                    failureFilterView.setVisibility(View.VISIBLE);
                } else if (flag >= 0) {
                    failureFilterView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps "teacher" and "other" to their own labels and every other role, such as "parent", to
     * the student label. The result is formatted into the sms_receivers string.
     */
    private String getTitle(String role) {
        String receiver = "";
        switch (role) {
            case "teacher":
                receiver = "教师";
                break;
            case "other":
                receiver = "外部";
                break;
            default:
                receiver = "学生";
        }
        return getString(R.string.sms_receivers, receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and calls SmsConfigs.INSTANCE.clearGraph. SmsConfigs is a
        // singleton also used here for getDepartment and setSelectedList.
        presenter.detach();
        SmsConfigs.INSTANCE.clearGraph();
    }

    @Override
    public void showLoading() {
        // The loading window is created on first use and reused after that. hideLoading does
        // nothing if it was never shown.
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(this, getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    @Override
    public void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is offered first to the fragment in fragment_container, which is cast to
            // BaseFragment. If that fragment does not consume it, the activity finishes, and
            // super.onKeyDown still runs afterwards.
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (frag != null && ((BaseFragment) frag).onKeyDown(keyCode, event)) {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The indexes are stored even when levelIndex is out of range, but a new request is made only
     * for a valid level. sms must be non-null for msgId.
     */
    @Override
    public void filter(int levelIndex, int gradeIndex, int classIndex) {
        curClassIndex = classIndex;
        curGradeIndex = gradeIndex;
        curLevelIndex = levelIndex;

        DepartmentResult.Department sms = SmsConfigs.INSTANCE.getDepartment(msgId);
        if (levelIndex > -1 && levelIndex < sms.getChildren().size()) {
            // allCheck is unchecked while its listener is attached, so if it was checked this also
            // runs presenter.checkAll(false).
            allCheck.setChecked(false);
            DepartmentResult.Department level = sms.getChildren().get(levelIndex);
            String curLevelId = level.getId();
            String cruGradeId = null;
            String curClassId = null;
            if (gradeIndex > -1 && gradeIndex < level.getChildren().size()) {
                DepartmentResult.Department grade = level.getChildren().get(gradeIndex);
                cruGradeId = grade.getId();

                if (classIndex > -1 && classIndex < grade.getChildren().size()) {
                    DepartmentResult.Department aClass = grade.getChildren().get(classIndex);
                    curClassId = aClass.getId();
                }
            }

            // The narrowest resolved id wins: class, then grade, then level. Example: levelIndex
            // 1, gradeIndex 0, classIndex -1 leaves curClassId null, so the request goes by grade
            // id.
            if (curClassId != null) {
                presenter.getTerminalSmsDetail(msgId, role, null, null, curClassId);
            } else if (cruGradeId != null) {
                presenter.getTerminalSmsDetail(msgId, role, null, cruGradeId, null);
            } else if (curLevelId != null) {
                presenter.getTerminalSmsDetail(msgId, role, curLevelId, null, null);
            } else {
                presenter.getTerminalSmsDetail(msgId, role, null, null, null);
            }

        }
    }

    @Override
    public void update() {
        List<Contacts> successList = presenter.getList(4000);
        List<Contacts> failureList = presenter.getList(6000);
        sFrag.setList(successList);
        // When flag is positive, the failure tab shows only the selected statuses. When flag is 0
        // or -1, it gets the whole list 6000 instead.
        if (flag > 0) {
            showFailureList();
        } else {
            fFrag.setList(failureList);
        }

        String successTitle = getString(R.string.success_count, successList.size());
        String failureTitle = getString(R.string.failure_count, failureList.size());

        pagerIndicator.setTitles(new String[]{successTitle, failureTitle});
        pagerIndicator.setOnPageTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked title view's tag is cast to int and used as the page index, so the
                // indicator must tag each title with its Integer position.
                pager.setCurrentItem((int)v.getTag());
            }
        });

        // The three counters show the sizes of lists 5000, 0 and -1, the same lists
        // showFailureList draws from.
        sendFailTv.setText(getString(R.string.sms_send_failed, presenter.getList(5000).size()));
        sendingTv.setText(getString(R.string.sms_sending, presenter.getList(0).size()));
        noTelTv.setText(getString(R.string.sms_no_mobile, presenter.getList(-1).size()));
    }

    /**
     * Reads the box's state rather than isChecked. updateCheckText detaches this listener around
     * its own setChecked calls, so only user taps reach checkAll.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.checkAll(allCheck.isChecked());
        }
    };

    @Override
    public void onItemClick(Contacts contact) {
        // Expects the contact's checked state to be toggled already. Example: with count 2 and the
        // contact now checked, count becomes 3.
        if (contact.isChecked()) {
            count++;
        } else {
            count--;
        }
        updateCheckText(count);
    }

    @Override
    public void updateCheckText(int count) {
        // resendBtn is enabled only for a positive count. Both tabs are refreshed so their
        // checkboxes match the model.
        this.count = count;
        checkTv.setText(Html.fromHtml(getString(R.string.sms_check_text, count)));
        resendBtn.setEnabled(count > 0);

        sFrag.notifyDataSetChanged();
        fFrag.notifyDataSetChanged();

        // The listener is removed while the box is set by code, so this sync does not call
        // checkAll and start a new round of updates.
        allCheck.setOnCheckedChangeListener(null);
        // The box is checked only when count is positive and equals the sizes of lists 6000 and
        // 4000 added together. Example: with 3 and 2 contacts, count must be 5.
        if (count > 0 && count == presenter.getList(6000).size() + presenter.getList(4000).size()) {
            allCheck.setChecked(true);
        } else {
            allCheck.setChecked(false);
        }
        allCheck.setOnCheckedChangeListener(listener);
    }

    @OnClick({R.id.send_fail_text, R.id.no_tel_text, R.id.sending_text})
    void updateFailureList(View v) {
        // The first tap on any label moves flag from -1 to 0, so the bit operations below start
        // from an empty mask.
        if (flag == -1) {
            flag = 0;
        }
        // The label's selected state is its toggle. Each branch sets or clears the bit matching
        // the new state.
        v.setSelected(!v.isSelected());
        switch (v.getId()) {
            case R.id.sending_text:
                if (v.isSelected()) {
                    flag |= F_SENDING;
                } else {
                    flag &= ~F_SENDING;
                }
                break;
            case R.id.no_tel_text:
                if (v.isSelected()) {
                    flag |= F_NO_TEL;
                } else {
                    flag &= ~F_NO_TEL;
                }
                break;
            case R.id.send_fail_text:
                if (v.isSelected()) {
                    flag |= F_SEND_F;
                } else {
                    flag &= ~F_SEND_F;
                }
                break;
        }
        showFailureList();
    }

    /** Fills the failure tab with the statuses whose bits are set in flag. */
    private void showFailureList() {
        // Sublists are appended in a fixed order: send failed (5000), no mobile (-1), sending (0).
        // Example: flag 5 = F_SEND_F | F_NO_TEL shows 5000 then -1. With no bit set, all three
        // lists are shown.
        List<Contacts> list = new ArrayList<>();
        if (flag > 0) {

            if ((flag & F_SEND_F) > 0) {
                list.addAll(presenter.getList(5000));
            }
            if ((flag & F_NO_TEL) > 0) {
                list.addAll(presenter.getList(-1));

            }
            if ((flag & F_SENDING) > 0) {
                list.addAll(presenter.getList(0));
            }

        } else {
            list.addAll(presenter.getList(5000));
            list.addAll(presenter.getList(-1));
            list.addAll(presenter.getList(0));
        }

        fFrag.setList(list);
    }

    @OnClick(R.id.resend_sms)
    void resendSms() {
        // The checked contacts are stored in SmsConfigs because only role and content go to
        // SmsSenderFragment.newInstance.
        ArrayList<Contacts> info = presenter.getSelectedList();
        SmsConfigs.INSTANCE.setSelectedList(info);
        UIhelper.addFragmentToStack(this
                , SmsSenderFragment.newInstance(role, content));
    }
}
