/*
 * Shows a full-width drop-down panel of mail folders below an anchor view, sending every row's
 * click to one listener supplied by the caller. The constructor inflates the layout, wires the
 * rows and caches the label and icon views. stepCount fills the unread and draft badges from those
 * cached views, and stepSelect marks the current folder using them. show dims the host activity's
 * window to 0.9 alpha through setWindowAlpha and opens the panel a density-scaled 10 units below
 * the anchor.
 */
package cn.com.belterix.mail.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

public class EmailFilterWindow extends PopupWindow {
	private Activity context;
	private View     anchor;
	private View.OnClickListener itemClickListener;
	private int yOffet;
	private TextView tvInbox,tvGroupbox,tvSendbox,tvStardbox,tvDraftbox,tvGarbagebox,tvFolder;
	private ImageView ivInbox,ivGroupbox,ivSendbox,ivStardbox,ivDraftbox,ivGarbagebox,ivFolder;
	private TextView tvInboxUnread,tvGroupboxUnread,tvDraftboxCount;
	private int normColor,checkedColor;
	
	public EmailFilterWindow(Activity context,View anchor,View.OnClickListener itemClickListener){
		super(context);
		this.context  = context;
		this.anchor   = anchor;
		// The listener must be stored before initView runs, because initView attaches this field
		// to each row; assigning it later would leave the rows with a null listener.
		this.itemClickListener = itemClickListener;
		View contentView = context.getLayoutInflater().inflate(R.layout.email_filter,null);
		setContentView(contentView);
		initView(contentView);
		// Converts ten density-independent units to pixels, e.g. a density of 3.0 gives a 30-pixel
		// gap between anchor and panel; the int cast drops any fraction.
		this.yOffet = (int) (UIhelper.getDensity() * 10.0f);
		setWidth(UIhelper.getScreenWidth());
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// Only stepSelect reads these colours, so loading them after initView is enough.
		normColor = context.getResources().getColor(R.color.notice_title_color);
		checkedColor = context.getResources().getColor(R.color.green); 
	}
	
	/**
	 * Changes the alpha of the whole host activity window, not of the popup itself; 1.0 is fully
	 * opaque.
	 */
	public void setWindowAlpha(float alpha){
		android.view.WindowManager.LayoutParams lpy = context.getWindow().getAttributes();
		lpy.alpha = alpha;
		context.getWindow().setAttributes(lpy);
	}
	
	private void initView(View view){
		View vInbox = view.findViewById(R.id.layout_inbox);
		tvInboxUnread = (TextView) view.findViewById(R.id.tv_inbox_unread);
		View vGroupbox = view.findViewById(R.id.layout_groupbox);
		tvGroupboxUnread = (TextView) view.findViewById(R.id.tv_groupbox_unread);
		View vStardbox = view.findViewById(R.id.layout_star);
		View vSendbox  = view.findViewById(R.id.layout_sendbox);
		View vDraftbox = view.findViewById(R.id.layout_draftbox);
		tvDraftboxCount = (TextView) view.findViewById(R.id.tv_draftbox_count);
		View vGarbagebox = view.findViewById(R.id.layout_garbagebox);
		vInbox.setOnClickListener(itemClickListener);
		vGroupbox.setOnClickListener(itemClickListener);
		vStardbox.setOnClickListener(itemClickListener);
		vSendbox.setOnClickListener(itemClickListener);
		vDraftbox.setOnClickListener(itemClickListener);
		vGarbagebox.setOnClickListener(itemClickListener);
		// The folder row keeps no cached reference, so its listener is attached straight from the
		// lookup; seven rows share itemClickListener, which must tell them apart by the clicked
		// view.
		view.findViewById(R.id.layout_folder).setOnClickListener(itemClickListener);
		tvInbox = (TextView) view.findViewById(R.id.inbox);
		tvGroupbox = (TextView) view.findViewById(R.id.groupbox);
		tvStardbox = (TextView) view.findViewById(R.id.starbox);
		tvSendbox  = (TextView) view.findViewById(R.id.senderbox);
		tvDraftbox = (TextView) view.findViewById(R.id.draftbox);
		tvGarbagebox = (TextView) view.findViewById(R.id.garbagebox);
		tvFolder    = (TextView) view.findViewById(R.id.folder);
		ivInbox = (ImageView) view.findViewById(R.id.iv_inbox);
		ivGroupbox = (ImageView) view.findViewById(R.id.iv_groupbox);
		ivSendbox = (ImageView) view.findViewById(R.id.iv_senderbox);
		ivStardbox = (ImageView) view.findViewById(R.id.iv_starbox);
		ivDraftbox = (ImageView) view.findViewById(R.id.iv_draftbox);
		ivGarbagebox = (ImageView) view.findViewById(R.id.iv_garbagebox);
		ivFolder =  (ImageView) view.findViewById(R.id.iv_folder);
	}
	
	/**
	 * A count of zero or less clears its badge instead of showing "0"; e.g. inbox 5, group 0,
	 * draft -1 shows "5" on the inbox and leaves the group and draft badges empty.
	 */
	public void stepCount(int inbox,int group,int draft){ 
		if(inbox > 0){
			tvInboxUnread.setText(String.valueOf(inbox));
		}else{
			tvInboxUnread.setText("");
		}
		if(group > 0){
			tvGroupboxUnread.setText(String.valueOf(group));
		}else{
			tvGroupboxUnread.setText("");
		}
		if(draft > 0){
			tvDraftboxCount.setText(String.valueOf(draft));
		}else{
			tvDraftboxCount.setText("");
		}
	}
	
	/**
	 * Every label and icon is first reset to the normal colour and plain icon, so only one row is
	 * highlighted at a time. The recognised keys are "inbox", "groupbox", "sendbox", "star",
	 * "draftbox", "garbage" and "myfolder"; any other string leaves all rows plain. A null filter
	 * throws NullPointerException, because a switch on a String calls hashCode.
	 */
	public void stepSelect(String filter){
		tvInbox.setTextColor(normColor);
		tvGroupbox.setTextColor(normColor);
		tvSendbox.setTextColor(normColor);
		tvStardbox.setTextColor(normColor);
		tvDraftbox.setTextColor(normColor);
		tvGarbagebox.setTextColor(normColor);
		tvFolder.setTextColor(normColor);
		
		ivInbox.setImageResource(R.drawable.icon_mail_inbox);
		ivGroupbox.setImageResource(R.drawable.icon_mail_groupbox);
		ivSendbox.setImageResource(R.drawable.icon_mail_sendbox);
		ivStardbox.setImageResource(R.drawable.icon_mail_starbox);
		ivDraftbox.setImageResource(R.drawable.icon_mail_draftbox);
		ivGarbagebox.setImageResource(R.drawable.icon_mail_garbagebox);
		ivFolder.setImageResource(R.drawable.icon_mail_my_folder);
		
		switch (filter) {
		case "inbox":
			tvInbox.setTextColor(checkedColor);
			ivInbox.setImageResource(R.drawable.icon_mail_inbox_select);
			break;
		case "groupbox":
			tvGroupbox.setTextColor(checkedColor);
			ivGroupbox.setImageResource(R.drawable.icon_mail_groupbox_select);
			break;
		case "sendbox":
			tvSendbox.setTextColor(checkedColor);
			ivSendbox.setImageResource(R.drawable.icon_mail_sendbox_select);
			break;
		case "star":
			tvStardbox.setTextColor(checkedColor);
			ivStardbox.setImageResource(R.drawable.icon_mail_starbox_select);
			break;
		case "draftbox":
			tvDraftbox.setTextColor(checkedColor);
			ivDraftbox.setImageResource(R.drawable.icon_mail_draftbox_select);
			break;
		case "garbage":
			tvGarbagebox.setTextColor(checkedColor);
			ivGarbagebox.setImageResource(R.drawable.icon_mail_garbagebox_select);
			break;
		case "myfolder":
			tvFolder.setTextColor(checkedColor);
			ivFolder.setImageResource(R.drawable.icon_mail_my_folder_select);
			break;
		}
	}
	
	/**
	 * Dims the window first, then shows the panel; an x offset of 0 keeps the panel's left edge in
	 * line with the anchor.
	 */
	public void show(){
		setWindowAlpha(0.9f);
		showAsDropDown(anchor, 0, yOffet);
	}
}
