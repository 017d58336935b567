package com.iflytek;

import android.annotation.SuppressLint;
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
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.TabAdapter;
import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统主导航
 */
public class JXTFragmentTabAdapter implements TabAdapter
{
	private List<BaseFragment> fragments;
	private FragmentManager fm;
	private int fragmentContentId;
	private FragmentActivity fragmentActivity;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
	private LinearLayout linearGroup;
	private ArrayList<Integer> tabPressIconList = new ArrayList<Integer>();
	private ArrayList<Integer> tabNormalIconList = new ArrayList<Integer>();
	private ArrayList<String> tabTextList = new ArrayList<String>();
	private ArrayList<FrameLayout> tabList = new ArrayList<FrameLayout>();

	private boolean isTeacher;
	private int currentTab;
	private Button btn;

	// 初始化适配器
	public JXTFragmentTabAdapter(FragmentActivity fragmentActivity,
			 List<BaseFragment> fragments, int fragmentContentId,
			LinearLayout linearGroup)
	{
		this.fragments = fragments;
		this.linearGroup = linearGroup;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第一页
		fm = fragmentActivity.getSupportFragmentManager();
		if(!CollectionUtils.isEmpty(fm.getFragments())) {
			fm.getFragments().clear();
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commitAllowingStateLoss();

		isTeacher =AppContext.getInstance().getHost().isTeacher();

		initResources();
		
		int tabNum=linearGroup.getChildCount();
		for(int i=0;i<tabNum;i++){
			FrameLayout fl = (FrameLayout) linearGroup.getChildAt(i);

			//移除第三个tab的外部button
			if(i==2){
				fl.removeView(fl.getChildAt(0));
			}
			tabList.add(fl);
		}
		onChangeHWFragment(true);
	}
	
	private void initResources(){
		if (isTeacher){
			tabPressIconList.add(R.drawable.homepage_tab_message_press);
			tabPressIconList.add(R.drawable.homepage_tab_class_press);
			tabPressIconList.add(R.drawable.homepage_tab_apps_press);
			tabPressIconList.add(R.drawable.homepage_tab_contact_press);
			tabPressIconList.add(R.drawable.homepage_tab_mine_press);
			
			tabNormalIconList.add(R.drawable.homepage_tab_message_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_class_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_apps_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_contact_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_mine_normal);
			
			tabTextList.add(fragmentActivity.getResources().getString(R.string.view_conversation_title));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.view_title_class_ring));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.widget_apps));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.contacts));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.widget_footer_my));
			
		}
		else
		{
			tabPressIconList.add(R.drawable.homepage_tab_class_press);
			tabPressIconList.add(R.drawable.homepage_tab_message_press);
			tabPressIconList.add(R.drawable.homepage_tab_homework_press);
			tabPressIconList.add(R.drawable.homepage_tab_apps_press);
			tabPressIconList.add(R.drawable.homepage_tab_mine_press);
			
			tabNormalIconList.add(R.drawable.homepage_tab_class_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_message_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_homework_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_apps_normal);
			tabNormalIconList.add(R.drawable.homepage_tab_mine_normal);
			
			tabTextList.add(fragmentActivity.getResources().getString(R.string.view_title_class_ring));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.view_conversation_title));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.appliction_homework));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.widget_apps));
			tabTextList.add(fragmentActivity.getResources().getString(R.string.widget_footer_my));
		}
	}
	int curIndex=0;
	private void changeTitleByRole(int i, Button b) {

		if(CommonUtil.showHWTab()){
			b.setText(tabTextList.get(i));
			b.setCompoundDrawablesWithIntrinsicBounds(0, tabNormalIconList.get(i), 0, 0);
		}else{
			if(i >= 2){
				b.setText(tabTextList.get(i+1));
				b.setCompoundDrawablesWithIntrinsicBounds(0, tabNormalIconList.get(i+1), 0, 0);
			}else{
				b.setText(tabTextList.get(i));
				b.setCompoundDrawablesWithIntrinsicBounds(0, tabNormalIconList.get(i), 0, 0);
			}
		}

		if(i == curIndex){
			if(!CommonUtil.showHWTab() && i >= 2) {
				b.setCompoundDrawablesWithIntrinsicBounds(0, tabPressIconList.get(i+1), 0, 0);
			}else{
				b.setCompoundDrawablesWithIntrinsicBounds(0, tabPressIconList.get(i), 0, 0);
			}
		}
	}


	@Override
	@SuppressLint("NewApi")
	public void toPage(int pos)
	{
		FrameLayout fl = (FrameLayout) linearGroup.getChildAt(pos);
		Button hrOld = (Button) fl.getChildAt(0);

		if(hrOld!=null){
			hrOld.callOnClick();
		}
	}

	/**
	 * 作业模块切换后重建tab；init为false时调整当前索引
	 */
	@Override
	public void onChangeHWFragment(boolean init) {

		if(!init && curIndex>=2){
			if(CommonUtil.showHWTab()){
				curIndex++;
			}else{
				curIndex--;
			}
		}

		linearGroup.removeAllViews();

		int maxNum = tabList.size();
		for(int i=0;i<maxNum;i++){
			if(!CommonUtil.showHWTab() && i==2){
				continue;
			}else{
				FrameLayout fl=tabList.get(i);
				linearGroup.addView(fl);
			}
		}

		int tabNum=linearGroup.getChildCount();
		for(int i=0;i<tabNum;i++){
			FrameLayout frameLayout =(FrameLayout) linearGroup.getChildAt(i);
			changeTitleByRole(i,(Button)frameLayout.getChildAt(0));

			frameLayout.getChildAt(0).setOnClickListener(this);
		}

		// 头像id为"10"时隐藏部分tab
		if(AppContext.getInstance().getHost().getPhoto() != null && "10".equals(AppContext.getInstance().getHost().getPhoto().getId())){
			linearGroup.getChildAt(1).setVisibility(View.GONE);
			if(CommonUtil.showHWTab()){
				linearGroup.getChildAt(3).setVisibility(View.GONE);
				linearGroup.getChildAt(4).setVisibility(View.GONE);
			}else{
				linearGroup.getChildAt(2).setVisibility(View.GONE);
				linearGroup.getChildAt(3).setVisibility(View.GONE);
			}
		}
	}

	OnDoubleClickLister doubleClick;
	@Override
	public void setDoubleClickListener(OnDoubleClickLister tabDoubleClickLister) {
		this.doubleClick = tabDoubleClickLister;
	}

	// 点击当前tab触发双击回调，否则切换到目标tab
	@Override
	public void onClick(View v)
	{
		int tabNum=linearGroup.getChildCount();

		if(currentTab<tabNum && curIndex>=0) {
			Button hrOld = (Button) ((FrameLayout)linearGroup.getChildAt(curIndex)).getChildAt(0);
			if (hrOld.getId() == v.getId()) {
				if (doubleClick != null) {
					doubleClick.onDoubleClick(v, curIndex);
				}
				return;
			}
		}

		for(int i=0;i<tabNum;i++){

			int curBtnTitle;

			if(!CommonUtil.showHWTab() && i>=2) {
				curBtnTitle = i + 1;
			}else{
				curBtnTitle = i;
			}

			FrameLayout fl=(FrameLayout)linearGroup.getChildAt(i);
			Button hr=(Button)fl.getChildAt(0);
			if(hr.getId()==v.getId()){
				curIndex = i;

				Fragment fragment = fragments.get(i);

				FragmentTransaction ft = obtainFragmentTransaction(i);

				getCurrentFragment().onPause(); // 暂停当前tab

				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.onPreChecked(v.getId());
				}

				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					ft.add(fragmentContentId, fragment);
				}

				showTab(i); // 显示目标tab
				ft.commitAllowingStateLoss();

				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(linearGroup, v.getId(), i);
				}
				
				ChangButtonState(
						(Button)fl.getChildAt(0),
						fragmentActivity.getResources().getColor(R.color.green),
					tabPressIconList.get(curBtnTitle));
				
			}else{
				ChangButtonState(
						(Button)fl.getChildAt(0),
						fragmentActivity.getResources().getColor(R.color.black),
					tabNormalIconList.get(curBtnTitle));
				
			}
		}
	}
	
	private void ChangButtonState(Button btn,int color,int resId){
		Drawable drawable =  fragmentActivity.getResources().getDrawable(resId); 
		drawable.setBounds(btn.getCompoundDrawables()[1].copyBounds()); 
		btn.setCompoundDrawables(null, drawable, null, null);
		btn.setTextColor(color);
		
	}

	private void showTab(int idx)
	{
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

	private FragmentTransaction obtainFragmentTransaction(int index)
	{
		return fm.beginTransaction();
	}

	public Fragment getCurrentFragment()
	{
		return fragments.get(currentTab);
	}

	/*
	 * 添加postChecked回调
	 */
	@Override
	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener)
	{
		onRgsExtraCheckedChangedListener = listener;
	}

}
