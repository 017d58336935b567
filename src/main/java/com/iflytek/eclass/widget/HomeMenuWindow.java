/*
 * Builds a popup menu anchored to the bottom of the screen. Its grid entries depend on the
 * signed-in user's role and settings, and opening and closing are animated. getView inflates the
 * layout, fills the adapter from loadMenus and picks the column count. show rotates the home
 * button by -45 degrees and shows the popup, while dismiss slides the grid down, rotates the
 * button back and closes the popup only when the slide ends. Icon taps go to the listener from
 * setOnMenuClickListener and then dismiss; taps on the cover, home button or empty grid space only
 * dismiss.
 */
package com.iflytek.eclass.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.clover.widget.MenuGridView;
import cn.com.belterix.contact.bean.ContactItem;

import com.iflytek.utilities.CommonUtil;
import com.widget.RotateImageView;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuWindow extends PopupWindowHelper
{
	private MenuGridView mGrid;
	/**
	 * Receives the tapped PathMenuBean; while it is null, tapping an item icon neither reports nor
	 * dismisses.
	 */
	private PathMenuWindow.OnMenuClickListener mMenuListener;
	private PathMenuAdapter mAdapter;
	private View pathMenu;
	/**
	 * Built on first use and reused by every show; fillAfter keeps the home button at -45 degrees
	 * until dismiss rotates it back.
	 */
	private Animation rotateAntiClockwiseAnimation;
	/**
	 * When true, loadMenus returns the call entry alone.
	 */
	protected boolean isOrgAccount;

	public HomeMenuWindow(Context context, View parent)
	{
		super(context, parent);
	}

	public void attach() {
		
	}

	public void setHeight(int height){
		popupWindow.setHeight(height);
	}
	
	@Override
	public View getView() 
	{
		// mGrid and pathMenu exist only after this has run, so setOnItemClickListener, show and
		// dismiss depend on it having been called first.
		View result = View.inflate(mContext, R.layout.home_menu_window, null);
		mGrid = (MenuGridView) result.findViewById(R.id.path_menus);
		// Below API 18 the content is drawn in software and the grid's layout-animation
		// interpolator is cleared.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
			result.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			mGrid.getLayoutAnimation().getAnimation().setInterpolator(null);
		}
		mGrid.setOnSpaceClickListener(new MenuGridView.OnSpaceClickListener() {
			@Override
			public boolean onSpaceClick() {
				dismiss();
				return false;
			}
		});
		mAdapter = new PathMenuAdapter((Activity) mContext);
		mGrid.setAdapter(mAdapter);
		pathMenu = result.findViewById(R.id.home_menu);
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		};
		result.findViewById(R.id.cover).setOnClickListener(listener);
		pathMenu.setOnClickListener(listener);
		List<PathMenuBean> menuList = loadMenus();
		mAdapter.setList(menuList);
		// Four entries form a 2x2 grid; any other count uses three columns, so six teacher entries
		// give two rows of three.
		if(menuList.size() == 4)
		{
			mGrid.setNumColumns(2);
		}
		else
		{
			mGrid.setNumColumns(3);
		}
		return result;
	}

	public void setOnMenuClickListener(PathMenuWindow.OnMenuClickListener listener)
	{
		mMenuListener = listener;
	}
	
	/**
	 * Forwards to the grid created in getView.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mGrid.setOnItemClickListener(listener);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		this.popupWindow.setOnDismissListener(listener);
	}
	
	private Animation getRotateAnimation(){
		if(rotateAntiClockwiseAnimation==null){
			rotateAntiClockwiseAnimation = new RotateAnimation(0, -45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAntiClockwiseAnimation.setDuration(400);
			rotateAntiClockwiseAnimation.setFillAfter(true);
		}
		return rotateAntiClockwiseAnimation;
	}
	
	@Override
	public void show() {
		pathMenu.startAnimation(getRotateAnimation());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void dismiss(){
		// Slides the grid down by its own full height (Y offset from 0 to 1.0 of itself) over 200
		// ms.
		Animation animationBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 1);
		animationBottom.setDuration(200);
		mGrid.startAnimation(animationBottom);
		
		// Reverses the -45 degree turn that show applied, in the same 200 ms as the slide.
		Animation animationAntiClockwise = new RotateAnimation(-45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationAntiClockwise.setDuration(200);
		animationAntiClockwise.setFillAfter(true);
		pathMenu.startAnimation(animationAntiClockwise);
		
		// The popup closes only when the slide finishes, so the exit animation stays visible; with
		// no grid animation the window would stay open.
		animationBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				popupWindow.dismiss();
			}
		});
	}
	
	public class PathMenuAdapter extends ArrayListAdapter<PathMenuBean>
	{
		public PathMenuAdapter(Activity context)
		{
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_path_menu, null);
			RotateImageView icon = (RotateImageView) rootView.findViewById(R.id.item_path_menu_icon);
			TextView text = (TextView) rootView.findViewById(R.id.item_path_menu_text);
			
			// Held final so the click listener below keeps the entry for this position.
			final PathMenuBean menu = mList.get(position);
			icon.setImageResource(menu.getResImageId());
			text.setText(menu.getResTextId());
			
			icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mMenuListener != null)
					{
						mMenuListener.onMenuClick(menu);
						HomeMenuWindow.this.dismiss();
					}
				}
			});
			
			return rootView;
		}
	}
	
	private boolean hasZuoye(){
		String apps = AppContext.getInstance().getApps();
		boolean noZN = !apps.contains("zuoye");
		return noZN;
	}

	/**
	 * List order is the grid order. For example, a teacher with school notice and homework
	 * permission gets essay, class notice, school notice, homework, call and scan, which is six
	 * entries in three columns. A non-teacher without permission gets essay, call and scan.
	 */
	public List<PathMenuBean> loadMenus(){
		List<PathMenuBean> menus = new ArrayList<PathMenuBean>();
		PathMenuBean call = new PathMenuBean(R.drawable.ic_menu_chat, R.string.call, PathMenuWindow.MenuAction.CALL);
    	if(this.isOrgAccount){
    		menus.add(call);
    		return menus;
    	}
		// Any homework entry needs bit 0x20 of the forward flag; a flag of 0x21 passes and 0x01
		// does not.
		boolean isMenuAuth = (AppContext.getInstance().getSettingManager().getMsgForwardFlag() & 0x20) > 0;
		ContactItem userRole = AppContext.getInstance().getHost();
		boolean isTeacher = userRole.isTeacher();
		PathMenuBean classNotification = new PathMenuBean(R.drawable.ic_menu_class_notifacation, R.string.view_tweet_publish_title_notifacation, PathMenuWindow.MenuAction.CLASS_NOTICE);
    	PathMenuBean homework = new PathMenuBean(R.drawable.ic_menu_jiaozuoye, R.string.publish_homework, PathMenuWindow.MenuAction.HOMEWORK);
    	PathMenuBean eassy = new PathMenuBean(R.drawable.ic_menu_share, R.string.menu_add_eassy, PathMenuWindow.MenuAction.EASSY);
		if(isTeacher){
			menus.add(eassy);
			// Teachers see the class notification under a different label.
			classNotification.setResTextId(R.string.notice_tv_title);
			menus.add(classNotification);
			if(AppContext.getInstance().isSchoolNotice()){
				menus.add(new PathMenuBean(R.drawable.ic_menu_school_notifacation, R.string.notice_tv_title_admin, PathMenuWindow.MenuAction.NOTICE_ALL));
			}
			// Teachers also need one of the two homework switches on top of the permission bit.
			if(isMenuAuth&&(CommonUtil.showAssignHWInWindow()||Constants.isXFNormal())){
				menus.add(homework);
			}
			menus.add(call);
			menus.add(new PathMenuBean(R.drawable.ic_menu_scan, R.string.qr_code_scan, PathMenuWindow.MenuAction.SCAN));
		}else {
			// Non-teachers get relabeled entries, and parents differ from other users only in the
			// homework label.
			if(userRole.isParent()){
				homework.setResTextId(R.string.publish_homework_parent);
			}else {
				homework.setResTextId(R.string.menu_add_stu_homework);
			}
			eassy.setResTextId(R.string.menu_add_stu_eassy);
			call.setResTextId(R.string.menu_add_stu_chat);
			// Same condition as the teacher branch, split into two checks.
			if(isMenuAuth){
				if(Constants.isXFNormal()){
					menus.add(homework);
				}else if(CommonUtil.showAssignHWInWindow()){
					menus.add(homework);
				}
			}
			menus.add(eassy);
			menus.add(call);
			menus.add(new PathMenuBean(R.drawable.ic_menu_scan, R.string.qr_code_scan, PathMenuWindow.MenuAction.SCAN));
		}
		return menus;
	}
}
