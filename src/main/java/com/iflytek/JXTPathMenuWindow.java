/*
 * Shows the home path menu as a popup anchored at the bottom, holding a grid of menu entries.
 * getView builds the grid, fills its adapter from loadMenus and picks the column count. show and
 * setHeight drive the inherited popupWindow, and dismiss slides the grid down before closing the
 * popup. dismiss uses mGrid, so getView must have run first.
 */
package com.iflytek;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.MenuGridView;

import com.iflytek.eclass.widget.HomeMenuWindow;
import com.widget.path.PathMenuBean;

import java.util.List;

public class JXTPathMenuWindow extends HomeMenuWindow {
	private PathMenuAdapter mAdapter;
	private MenuGridView mGrid;

	public JXTPathMenuWindow(Context context, View vi){
		 super(context, vi);
	}
    
	@Override
	public void attach() {
	}
	
	@Override
	public void dismiss() {
		// Moves the grid from its own position down by 100% of its own height over 200 ms; the
		// popup is dismissed only in onAnimationEnd, so it stays up until the slide finishes.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        mGrid.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                popupWindow.dismiss();
            }

        });
		
	}

	@Override
	public void setHeight(int mHeight) {
			
		popupWindow.setHeight(mHeight);
	}

	@Override
	public void show() {
			
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	@Override
	
	public View getView() {
		// Reads the "key_org" flag again on every build, so the column choice follows the current
		// account.
		isOrgAccount= AppContext.getSharedPreferenceUtils().getBoolean("key_org"); 
		View view = View.inflate(mContext, R.layout.path_menu, null);
		mGrid = (MenuGridView) view.findViewById(R.id.path_menus);
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			mGrid.getLayoutAnimation().getAnimation().setInterpolator(null);
		}
		mGrid.setOnSpaceClickListener(new MenuGridView.OnSpaceClickListener() {
			
			@Override
			public boolean onSpaceClick() {
				// A tap on empty grid space closes the menu with the slide-down animation; the
				// handler returns false.
				dismiss();
				return false;
			}
		});
		mAdapter = new PathMenuAdapter((Activity)mContext);
		mGrid.setAdapter(mAdapter);
		List<PathMenuBean> list=loadMenus();
		mAdapter.setList(list);
        // Organisation accounts get one column. Otherwise four entries form a 2×2 grid and any
        // other count uses three columns; for example, five entries give rows of 3 and 2.
        if (isOrgAccount) {
            mGrid.setNumColumns(1);
		}else if (list.size()==4){
            mGrid.setNumColumns(2);
        }else{
			mGrid.setNumColumns(3);
		}
		return view;
	}
}
