/*
 * Hosts a two-page study screen, with the homework list first and the course list second, in a
 * ViewPager and keeps the pager and a header radio group in step. onCreateView builds the view,
 * the two child fragments and the adapter once, and later calls hand back the same view. Each
 * onResume rebuilds the header from that view: a sort button for students on the course page and,
 * for teachers, a plus button that opens a publishing menu. curTabIndex records the chosen page so
 * a rebuilt header checks the right button, and both the radio listener and the page listener
 * write it.
 */
package cn.com.belterix.clover.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.Main;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.course.CourseListFragment;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.weike.WeikeUploadActivity;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment{

    /**
     * Cached root view; onCreateView inflates it only while it is null, and onResume passes it to
     * initHeader.
     */
    private View view;
    /**
     * Current user, read once from AppContext in onCreate; its student and teacher flags decide
     * which header buttons appear.
     */
    private ContactItem host;
    private HeaderView headerView;
    private BaseActivity activity;
    /**
     * Pages in pager order, with homework at index 0 and course at index 1; filled once in
     * onCreateView, so it is empty until then.
     */
    private List<Fragment> listfrag;
    private SectionsPagerAdapter mAdapter;
    private HomeWorkListFragment homeworkView;
    private RadioGroup headerGroup;
    /**
     * Selected page, 0 or 1; it outlives each header rebuild on resume.
     */
    private int curTabIndex = 0;
    /**
     * Publishing menu, built on first use and reused afterwards.
     */
    private RTListWindow mOptListWindow;
    private ImageView plus;
    private TextView headerSift;
    private CourseListFragment courseView;
    private AppContext appContext;
    private RadioButton rb_homework, rb_course;

    public StudyFragment() {
        listfrag = new ArrayList<>();
    }

    @Bind(R.id.pager)
    ViewPager mPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a Main; any other host throws
        // ClassCastException here.
        activity = (Main) getActivity();
        appContext = AppContext.getInstance();
        host = appContext.getHost();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is rebuilt on every resume, so the listeners and visibility set in initHeader
        // are applied again each time the fragment comes back.
        initHeader(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(activity == null)
            return;
        // Only in the class-app view type are the sort and plus buttons hidden on pause and the
        // plus listener dropped, so they are not left showing while this fragment is paused.
        if( appContext.currViewType == ViewType.CLASS_APP) {
            if(headerSift!=null&&headerSift.getVisibility()==View.VISIBLE) {
                headerSift.setVisibility(View.GONE);
            }
            if(plus != null && plus.getVisibility() == View.VISIBLE) {
                plus.setVisibility(View.GONE);
                plus.setOnClickListener(null);
            }

        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created once and cached. On later calls it is detached from its old parent,
        // if it still has one, because a view can only have one parent.
        if(view == null) {
            view = inflater.inflate(R.layout.view_study, null);
            homeworkView = HomeWorkListFragment.newInstance(false);
            courseView = CourseListFragment.newInstance(false,false);
            listfrag.add(homeworkView);
            listfrag.add(courseView);
            // The child fragment manager makes the page fragments belong to this fragment rather
            // than to the activity.
            mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            mPager.setAdapter(mAdapter);
            // Swipes are mirrored into the header radio group through MyOnPageChangeListener.
            mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        }else{
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initHeader(View view){
        // A new HeaderView wraps the cached root each time, and headerSift, headerGroup and plus
        // are taken from it afresh.
        headerView = new HeaderView(view);
        headerView.onCreate(null);
        headerSift = headerView.getOperateTextView();

        // Sort starts hidden and the back icon is always hidden here; the branches below show sort
        // only to students on the course page.
        headerSift.setVisibility(View.GONE);
        headerView.getRivBack().setVisibility(View.GONE);
        headerSift.setText(R.string.tv_sort);
        headerSift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // courseView is null until onCreateView has run.
                if (courseView != null) {
                    courseView.onFilterBtnClick();
                }
            }
        });

        headerGroup = headerView.getStudyRadioGroup();
        headerGroup.setVisibility(View.VISIBLE);
        headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_homework:
                        mPager.setCurrentItem(0);
                        // curTabIndex is set here as well as in the page listener, so it stays
                        // right whichever side starts the change.
                        curTabIndex = 0;
                        //当角色为学生时，隐藏此按钮
                        if (host.isStudent()) {
                            headerSift.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_course:
                        curTabIndex = 1;
                        mPager.setCurrentItem(1);
                        // Students see the sort button only on the course page; for other roles it
                        // stays hidden.
                        if (host.isStudent()) {
                            headerSift.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        rb_homework = (RadioButton)headerGroup.findViewById(R.id.rb_homework);
        rb_course = (RadioButton)headerGroup.findViewById(R.id.rb_course);
        rb_course.setText(R.string.header_course_student);

        // Checks the button that matches curTabIndex, which may fire the listener above; e.g.
        // after leaving on the course page, curTabIndex 1 checks rb_course and shows sort for a
        // student.
        if(curTabIndex == 0){
            rb_homework.setChecked(true);
        }else{
            rb_course.setChecked(true);
            if(host.isStudent()) {
                headerSift.setVisibility(View.VISIBLE);
            }
        }

        //当角色为老师时，显示新增按钮
        if(host.isTeacher()){
            // plus is only assigned for teachers, so for other roles it stays null, which onPause
            // checks before using it.
            plus = headerView.getRivPlus();
            plus.setVisibility(View.VISIBLE);
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptListPopup();
                }
            });
        }

    }


    private void showOptListPopup() {
        // The menu is created once, with item 0 for publishing homework and item 1 for uploading a
        // weike.
        if (mOptListWindow == null) {
            mOptListWindow = new RTListWindow(getActivity());
            List<OperItem> list = new ArrayList<>();
            list.add(new OperItem(R.string.publish_homework, R.drawable.ic_popup_publish_homework));
            list.add(new OperItem(R.string.publish_weike, R.drawable.ic_popup_publish_weike));
            mOptListWindow.setList(list);
            mOptListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        // Publishing homework needs a class; without one the join-class dialog
                        // opens, and the return skips dismiss, so the menu stays open.
                        if(appContext.getSettingManager().isHaveClass()) {
                            UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_HOMEWORK,false);
                        } else {
                            UIhelper.showJoinClassDialog(getActivity(), null);
                            return;
                        }

                    } else if (position == 1) {
                        // Opens the upload activity with the action string upload.
                        startActivity(new Intent(getActivity(), WeikeUploadActivity.class) .setAction("upload"));
                    }
                    mOptListWindow.dismiss();
                }
            });
        }
        // Anchored to the plus button, which exists only for teachers.
        mOptListWindow.show(plus);
    }

    public void hideOptListPopup() {
        if (mOptListWindow != null && mOptListWindow.isShowing()) {
            mOptListWindow.dismiss();
        }
    }

    /**
     * index must be 0 or 1 because listfrag holds two pages, and other values throw from
     * listfrag.get; calls made while mPager is null do nothing. Only the homework page is
     * refreshed: setCurrentItem(0) switches pages and calls refreshPageData, while
     * setCurrentItem(1) only switches pages.
     */
    public void setCurrentItem(int index){
        if(mPager != null){
            mPager.setCurrentItem(index);
            Fragment fragment = listfrag.get(index);
            if(fragment instanceof HomeWorkListFragment){
                ((HomeWorkListFragment)fragment).refreshPageData();
            }
        }
    }


    /**
     * Pages come straight from listfrag, so the page count and order follow that list.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listfrag.get(position);
        }
        @Override
        public int getCount() {
            return listfrag.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {}
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override
        public void onPageSelected(int currentIndex) {
            switch (currentIndex) {
                case 0:
                    rb_homework.setChecked(true);
                    curTabIndex = 0;
                    break;
                case 1:
                    rb_course.setChecked(true);
                    curTabIndex = 1;
                    break;
            }
        }
    }

}
