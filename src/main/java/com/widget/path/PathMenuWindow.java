/*
 * A popup anchored to the bottom of the window that shows a grid of actions chosen from the
 * current user's role and the app settings. getView fills the list through loadMenus, hands it to
 * PathMenuAdapter and picks two or three columns. Tapping an icon passes that entry's bean to the
 * OnMenuClickListener and then dismisses the popup. dismiss slides the grid down and closes the
 * popup only when that animation ends. Methods that use mGrid need getView to have run first.
 */
package com.widget.path;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.clover.widget.MenuGridView;
import cn.com.belterix.contact.bean.ContactItem;

import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class PathMenuWindow extends PopupWindowHelper{
    
    /**
     * loadMenus adds only EASSY, CLASS_NOTICE, SCHOOL_NOTICE, HOMEWORK, DO_HOMEWORK, CALL and
     * SCAN.
     */
    public enum MenuAction{
        EASSY/**晒宝*/
        ,EMOTION
        ,CLASS_NOTICE/**班级通知*/, SCHOOL_NOTICE
        ,HOMEWORK, WEIKE/**布置作业,微课*/
        ,CALL, ADD, ROSTER,SCOREMANAGER
        ,SCAN
        ,NOTICE_ALL
        ,DO_HOMEWORK/**写作业*/
    }
    
    private OnMenuClickListener mMenuListener;
    private PathMenuAdapter mAdapter;
    private MenuGridView mGrid;
    public PathMenuWindow(Context context, View parent) {
        super(context, parent);
    }
    public void setHeight(int height){
        popupWindow.setHeight(height);
    }
    @Override
    public View getView() {
        List<PathMenuBean> list = new ArrayList<PathMenuBean>();
        View view = View.inflate(mContext, R.layout.path_menu, null);
        mGrid = (MenuGridView) view.findViewById(R.id.path_menus);
        // Below API level 18 the view is drawn in software and the interpolator of the grid's
        // layout animation is cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mGrid.getLayoutAnimation().getAnimation().setInterpolator(null);
        }
        // Tapping empty space in the grid starts the same slide-out as dismiss.
        mGrid.setOnSpaceClickListener(new MenuGridView.OnSpaceClickListener() {
            @Override
            public boolean onSpaceClick() {
                dismiss();
                return false;
            }
        });
        mAdapter = new PathMenuAdapter((Activity)mContext);
        mGrid.setAdapter(mAdapter);
        loadMenus(list);
        // The list is complete before the adapter receives it, so the column count below matches
        // what the grid shows.
        mAdapter.setList(list);
        //menu item 为4和其它数的显示样式不一样
        final int size = list.size();
        // Example: an admin gets share, school notice, call and scan, which is 4 entries and gives
        // a 2×2 grid; any other count uses 3 columns.
        if(size == 4){
            mGrid.setNumColumns(2);
        }else{
            mGrid.setNumColumns(3);
        }
        return view;
    }
    public void setOnMenuClickListener(OnMenuClickListener l){
        mMenuListener = l;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        mGrid.setOnItemClickListener(listener);
    }
    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
    }
    public boolean isShowing(){
        return popupWindow.isShowing();
    }
    public void attach() {}
    
    @Override
    public void show() {
        // Shown at the bottom of the window over parent, with no offset.
        popupWindow.showAtLocation(parent, 
                Gravity.BOTTOM, 0, 0);
    }
    
    public void dismiss() {
        
        // Moves the grid from its place down by one full height of itself, relative to its own
        // size.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, 
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        mGrid.startAnimation(animation);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup closes only after the slide finishes, so it stays on screen for those
                // 200 ms.
                popupWindow.dismiss();
            }
        });
    }
    private boolean hasZuoye() {
        // Returns true when the app list does not contain "zuoye", so the homework entries appear
        // only in that case.
        return !AppContext.getInstance().getApps().contains("zuoye");
    }
    /**
     * Role-specific entries come first, and CALL and SCAN are always last. Example: a teacher with
     * essay publishing on, school notice on, hasZuoye true and another school type gets share,
     * class notice, school notice, homework, call and scan, which is 6 entries in 3 columns.
     */
    private void loadMenus(List<PathMenuBean> list){
        //组装菜单信息
        ContactItem host = AppContext.getInstance().getHost();
        boolean publishEssay = AppContext.getInstance().isPublishEssay();
        if(host.isAdmin()){
            list.add(new PathMenuBean(R.drawable.ic_menu_share, R.string.essay_count_pref, MenuAction.EASSY));
            list.add(new PathMenuBean(R.drawable.ic_menu_school_notifacation, R.string.notice_tv_title_admin, MenuAction.SCHOOL_NOTICE));
        }else if(host.isTeacher()){
          //进来晒宝
            if(publishEssay){
                list.add(new PathMenuBean(R.drawable.ic_menu_share, R.string.essay_count_pref, MenuAction.EASSY));
            }
            // With school notice on, teachers get both class and school entries; otherwise they
            // get one class entry with a different title.
            if(AppContext.getInstance().isSchoolNotice()){
                //班级通知
                list.add(new PathMenuBean(R.drawable.ic_menu_class_notifacation, R.string.notice_tv_title, MenuAction.CLASS_NOTICE));
                //全校通知
                list.add(new PathMenuBean(R.drawable.ic_menu_school_notifacation, R.string.notice_tv_title_admin, MenuAction.SCHOOL_NOTICE));
            }else{
                list.add(new PathMenuBean(R.drawable.ic_menu_class_notifacation, R.string.view_tweet_publish_title_notifacation, MenuAction.CLASS_NOTICE));
            }
            //布置作业
            if(hasZuoye() && Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX){
                list.add(new PathMenuBean(R.drawable.icon_menu_do_homework, R.string.publish_homework, MenuAction.HOMEWORK));
            }
        }else{
            // Covers every host that is neither admin nor teacher; students and others differ only
            // in the homework title.
            if(publishEssay){
                list.add(new PathMenuBean(R.drawable.ic_menu_share, R.string.essay_count_pref, MenuAction.EASSY));
            }
            // 写作业
            if(hasZuoye() && Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX){
                if(host.isStudent()){
                    list.add(new PathMenuBean(R.drawable.icon_menu_do_homework, R.string.publish_homework_student, MenuAction.DO_HOMEWORK));
                }else{
                    list.add(new PathMenuBean(R.drawable.icon_menu_do_homework, R.string.publish_homework_parent, MenuAction.DO_HOMEWORK));
                }
            }
        }
        list.add(new PathMenuBean(R.drawable.ic_menu_chat, R.string.call, MenuAction.CALL));
        list.add(new PathMenuBean(R.drawable.ic_menu_scan, R.string.qr_code_scan, MenuAction.SCAN));
         
    }
    
    private class PathMenuAdapter extends ArrayListAdapter<PathMenuBean>{
        public PathMenuAdapter(Activity activity) {
            super(activity);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_path_menu, null);
            RotateImageView icon = (RotateImageView)convertView.findViewById(R.id.item_path_menu_icon);
            TextView text = (TextView)convertView.findViewById(R.id.item_path_menu_text);
            final PathMenuBean menu = mList.get(position);
            icon.setImageResource(menu.getResImageId());
            text.setText(menu.getResTextId());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the icon takes taps, and without a listener a tap neither reports nor
                    // dismisses.
                    if(mMenuListener!=null){
                        mMenuListener.onMenuClick(menu);
                        dismiss();
                    }
                }
            });
            return convertView;
        }
    }
    public interface OnMenuClickListener{
        public void onMenuClick(PathMenuBean bean);
    }
}
