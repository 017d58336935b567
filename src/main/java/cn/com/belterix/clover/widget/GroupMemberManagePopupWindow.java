/*
 * Bottom-anchored popup menu of group member actions whose rows are shown according to the
 * caller's forum role. The three-argument constructor stores the context, anchor and role. It then
 * has init inflate the layout, set row visibility and configure the window, and has initEvent
 * route each row's clicks to the context, which must be an Activity that implements
 * View.OnClickListener. show dims the host window to 0.6 alpha before displaying it. The dismiss
 * listener set in init restores alpha 1.0, so a dismissal through hide or an outside tap undims
 * the screen.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;

public class GroupMemberManagePopupWindow extends PopupWindow {
	/**
	 * Role codes compared against forumRole: "2" shows all four action rows and "1" only the add
	 * and delete member rows; "0" or any other value matches neither branch and leaves the
	 * visibility set in the layout file.
	 */
	private static final String FORUM_ROLE_CREATER="2",FORUM_ROLE_ADMIN="1",FORUM_ROLE_PERSONAL="0";

	private Context mContext;
	private RelativeLayout ll_delete_group_members;
	private RelativeLayout ll_add_group_members;
	private RelativeLayout ll_delete_admin_setting;
	private RelativeLayout ll_add_admin_setting;
	private RelativeLayout ll_cancel;
	private String forumRole;
	private LayoutInflater inflater;
	private View anchorView;
	/**
	 * Only calls the PopupWindow constructor; no content is inflated and no fields are set here.
	 */
	public GroupMemberManagePopupWindow(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupMemberManagePopupWindow(Context context, View anchorView,String forumRole) {
		this.mContext = context;
		this.anchorView = anchorView;
		this.forumRole = forumRole;
		this.inflater = LayoutInflater.from(mContext);
		init();
		initEvent();
	}

	private void init() {
		View popView = inflater.inflate(R.layout.popup_group_manage_layout, null);
		ll_delete_group_members = (RelativeLayout) popView.findViewById(R.id.ll_delete_group_members);
		ll_add_group_members = (RelativeLayout) popView.findViewById(R.id.ll_add_group_members);
		ll_delete_admin_setting = (RelativeLayout) popView.findViewById(R.id.ll_delete_admin_setting);
		ll_add_admin_setting = (RelativeLayout) popView.findViewById(R.id.ll_add_admin_setting);
		if(FORUM_ROLE_CREATER.equals(forumRole)){
			ll_delete_group_members.setVisibility(View.VISIBLE);
			ll_add_group_members.setVisibility(View.VISIBLE);
			ll_delete_admin_setting.setVisibility(View.VISIBLE);
			ll_add_admin_setting.setVisibility(View.VISIBLE);
		}else if(FORUM_ROLE_ADMIN.equals(forumRole)){
			ll_delete_group_members.setVisibility(View.VISIBLE);
			ll_add_group_members.setVisibility(View.VISIBLE);
			ll_delete_admin_setting.setVisibility(View.GONE);
			ll_add_admin_setting.setVisibility(View.GONE);
		}
		
		ll_cancel = (RelativeLayout) popView.findViewById(R.id.ll_cancel);
		// On older platform versions a PopupWindow dismisses on an outside touch only when it has
		// a background, so an empty ColorDrawable is set to go with setOutsideTouchable below.
		setBackgroundDrawable(new ColorDrawable());
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		setContentView(popView);
		setOutsideTouchable(true);
		setFocusable(true);
		setTouchable(true);
		setAnimationStyle(R.style.PpopupGroupSettingStyle);
		update();
	}
	
	private void initEvent(){
		ll_delete_group_members.setOnClickListener((View.OnClickListener) mContext);
		ll_add_group_members.setOnClickListener((View.OnClickListener) mContext);
		ll_delete_admin_setting.setOnClickListener((View.OnClickListener) mContext);
		ll_add_admin_setting.setOnClickListener((View.OnClickListener) mContext);
		ll_cancel.setOnClickListener((View.OnClickListener) mContext);
	}

	public void show(){
		// The isShowing guard keeps repeated calls from dimming the window and showing the popup a
		// second time.
		if (!isShowing()) {
			setWindowAlpha(0.6f);
			showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
		
	}
	
	/**
	 * Changes the alpha of the whole host Activity window, not of the popup; mContext must be an
	 * Activity or the cast throws ClassCastException.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = alpha;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	public void hide(){
		if (isShowing()) {
			this.dismiss();
		}
	}
}
