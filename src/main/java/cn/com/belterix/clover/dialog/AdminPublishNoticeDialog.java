/*
 * AlertDialog that shows a notice from the dialog_admin_pub_noitce layout, with a content text,
 * positive and negative buttons and a "no longer tips" button. The constructor inflates and wires
 * the views. The two buttons become visible only when their listener setter is called. Tapping "no
 * longer tips" greys out and disables that button and stores true under
 * key_disable_admin_pub_notice_dialog in shared preferences.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

public class AdminPublishNoticeDialog extends AlertDialog{

	private TextView tvContent;
	private Button btnPositive;
	private Button btnNegative;
	private Button tvNoLongerTips;
	private Context  context;
	
	public AdminPublishNoticeDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * 完成控件初始化
	 */
	private void init(){
		// A tap outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		setTitle(R.string.notice_msg);
		View view = View.inflate(context, R.layout.dialog_admin_pub_noitce, null);
		tvContent = (TextView) view.findViewById(R.id.dialog_content);
		tvNoLongerTips = ((Button) view.findViewById(R.id.dialog_no_longer_tips));
		btnPositive = (Button) view.findViewById(R.id.dialog_button_positive);
		btnNegative = (Button) view.findViewById(R.id.dialog_button_negative);
		tvNoLongerTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNoLongerTips.setTextColor(context.getResources().getColor(R.color.gray));
				tvNoLongerTips.setEnabled(false);
				// The flag is only written here; nothing in this class reads it.
				AppContext.getSharedPreferenceUtils().put("key_disable_admin_pub_notice_dialog",true);
			}
		});
		setView(view);
	}
	
	public void setTitle(String title){
		super.setTitle(title);
	}
	
	public void setContent(String content){
		// The view is made visible, because the layout may hide it until content is set.
		if(tvContent != null){
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(content);
		}
	}
	public void setOnNegativeButtonClickListener(DialogInterface.OnClickListener listener){
		if(btnNegative == null){
			return ;
		}
		btnNegative.setVisibility(View.VISIBLE);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	public void setOnPositiveButtonClickListener(final DialogInterface.OnClickListener onPositiveButtonClickListener){
		if(btnPositive == null){
			return;
		}
		btnPositive.setVisibility(View.VISIBLE);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide() runs before the listener, so the dialog is already gone from the screen
				// when the callback fires, and show() can bring it back.
				hide();
				if(onPositiveButtonClickListener != null){
					// The which argument is always 0 here, not one of the DialogInterface button
					// constants.
					onPositiveButtonClickListener.onClick(AdminPublishNoticeDialog.this, 0);
					
				}
			}
		});
	}
	
}
