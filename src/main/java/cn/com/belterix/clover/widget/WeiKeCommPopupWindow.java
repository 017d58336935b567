/*
 * A bottom popup with send, reply, delete and cancel actions for a comment. The three-argument
 * constructor inflates and configures it, and initEvent routes all four taps to the given
 * fragment. show displays delete only when the uid given at construction equals the owner, then
 * dims the hosting window; the dismiss listener restores full opacity.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.weike.WeiKeCommentFragment;

public class WeiKeCommPopupWindow extends PopupWindow {

	private LayoutInflater inflater;
	private Context mContext;
	private View anchorView;
	private String uid;
	private TextView tv_delete;
	private TextView tv_reply;
	private TextView tv_send;
	private TextView tv_cancle;

	public WeiKeCommPopupWindow(Context context, String uid, View anchorView) {
		mContext = context;
		this.anchorView = anchorView;
		this.uid = uid;
		this.inflater = LayoutInflater.from(mContext);
		init();
	}

	public WeiKeCommPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		View contView = inflater.inflate(R.layout.popup_weike_comm_layout, null);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		setBackgroundDrawable(new ColorDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		tv_send = (TextView) contView.findViewById(R.id.tv_send);
		tv_reply = (TextView) contView.findViewById(R.id.tv_reply);
		tv_delete = (TextView) contView.findViewById(R.id.tv_delete);
		tv_cancle = (TextView) contView.findViewById(R.id.tv_cancle);

		setContentView(contView);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});

		setOutsideTouchable(true);
		setFocusable(true);
		setTouchable(true);
		setAnimationStyle(R.style.PpopupGroupSettingStyle);
		update();
	}

	public void initEvent(WeiKeCommentFragment weiKeCommentActivity) {
		tv_send.setOnClickListener(weiKeCommentActivity);
		tv_reply.setOnClickListener(weiKeCommentActivity);
		tv_delete.setOnClickListener(weiKeCommentActivity);
		tv_cancle.setOnClickListener(weiKeCommentActivity);
	}

	public void show(String owner) {
		if(uid.equals(owner)){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		// Shows only when not already visible and only when the anchor is attached to a window,
		// since showAtLocation needs its window token.
		if (!this.isShowing() && anchorView.getWindowToken() != null) {
			setWindowAlpha(0.6f);
			showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
	}

	public void setWindowAlpha(float alpha) {
		// mContext must be an Activity. The alpha applies to its whole window: 0.6 while the popup
		// is shown and 1.0 after dismissal.
		WindowManager.LayoutParams params = ((Activity) this.mContext).getWindow().getAttributes();
		params.alpha = alpha;
		((Activity) this.mContext).getWindow().setAttributes(params);
	}

	public void hide() {
		if (this.isShowing() && anchorView.getWindowToken() != null) {
			dismiss();
		}
	}
}
