/*
 * Lets the user pick contacts to share a disk item with and returns them to the caller. onCreate
 * places one department tree fragment in a ViewPager and builds a header whose action text shows
 * the selected count. updateHeader rebuilds selectedMap from the checked user nodes in the two
 * public cache lists. Tapping the action text returns those nodes as the "users" extra with
 * RESULT_OK.
 */
package com.iflytek.iflytekonlinedisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.torrevio.view.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网盘内容分享页面
 */
public class IflytekOnlineDiskShareActivity extends BaseActivity {

    private AppContext         appContext;
    private Activity           ctx;
    private RadioButton        rb_homework;
    private RadioButton        rb_course;
    private RadioGroup         headerGroup;
    private HeaderView         headerView;
    private TextView           tv_operate;
    private List<Fragment>     listfrag        = new ArrayList<Fragment>();
    private SectionsPagerAdapter mAdapter;
    @Bind(R.id.pager)
    ViewPager mPager;
    //当前tab
    private int                curTabIndex     = 0;
    //由于右上角显示的数量应该为所有部门和个人分组中共计所有已选择数量，需要从这两个列表遍历
    public List<IflytekContactNodeBean> cacheDeptList = new ArrayList<IflytekContactNodeBean>();
    public List<IflytekContactNodeBean> cacheAddressList = new ArrayList<IflytekContactNodeBean>();


    /**
     * Keyed by node id, so a user checked in both cache lists is counted only once.
     */
    public Map<String,IflytekContactNodeBean> selectedMap = new HashMap<String,IflytekContactNodeBean>(1);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        appContext = AppContext.getInstance();
        setContentView(R.layout.iflytek_online_disk_share_layout);
        IflytekOnlineDiskShareTreeViewFragment coursefrag = new IflytekOnlineDiskShareTreeViewFragment();
        Bundle bl_c = new Bundle();
        bl_c.putString("PAGE_TYPE", "department");
        coursefrag.setArguments(bl_c);
        listfrag.add(coursefrag);
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        initHeaderView(savedInstanceState);
    }

    public HeaderView getHeaderView(){
        return headerView;
    }


    /**
     * 若有选中人更新提交状态
     */
    public void updateHeader(){
        // Clearing first lets users who have been unchecked drop out. For example, three checked
        // users give "confirm (3)" through format_confirm, and zero gives an empty label.
        selectedMap.clear();
        if(!CollectionUtils.isEmpty(cacheDeptList)){
            for(IflytekContactNodeBean vo:cacheDeptList){
                if("user".equals(vo.getType())&&vo.isChecked()){
                    selectedMap.put(vo.getId(),vo);
                }
            }
        }
        if(!CollectionUtils.isEmpty(cacheAddressList)){
            for(IflytekContactNodeBean vo:cacheAddressList){
                if("user".equals(vo.getType())&&vo.isChecked()){
                    selectedMap.put(vo.getId(),vo);
                }
            }
        }
        int size = selectedMap.keySet().size();
        TextView operateTextView = headerView.getOperateTextView();
        if(size>0){
            operateTextView.setText(AppContext.getInstance().getString(R.string.format_confirm,size));
        }else{
            operateTextView.setText("");
        }
    }

    /**
     * The action text starts empty and gets a count only after updateHeader finds a selection.
     */
    private void initHeaderView(Bundle savedInstanceState){
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTitleTv().setText(R.string.iflytek_online_disk_contact_orgnization);
        tv_operate = headerView.getOperateTextView();
        tv_operate.setVisibility(View.VISIBLE);
        tv_operate.setText("");
        tv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map values are collected into an ArrayList because the intent extra is
                // passed as Serializable, which ArrayList is; the nodes themselves must be
                // serializable too.
                List<IflytekContactNodeBean> list = new ArrayList<IflytekContactNodeBean>();
                for (Map.Entry<String, IflytekContactNodeBean> entry : selectedMap.entrySet()){
                    list.add(entry.getValue());
                }
                Intent intent = new Intent();
                intent.putExtra("users",(Serializable)list);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, but the event still goes on to super because it is not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the fragments held in listfrag, so the page count equals that list's size, currently
     * one.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int index) {
            return listfrag.get(index);
        }
        @Override
        public int getCount() {
            return listfrag.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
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
