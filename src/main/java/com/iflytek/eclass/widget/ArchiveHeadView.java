/*
 * Builds the header of the growth archive: a styled attribute chooses one of two layouts, and the
 * full variant adds previous and next buttons and a contact button. initData fills in the view
 * count, the last view date and the avatar from an ArchiveUserModel, and updateHeadImg and
 * getPhoneContact later read that stored model. The previous and next buttons tell the hosting
 * ArchiveView to switch records and disable themselves until setTabEnableStatus(true) is called
 * again. The contact button checks the stored mobile number and opens a dialog that either dials
 * it or opens an SMS to it.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ArchiveUserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.eclass.views.ArchiveView;
import com.iflytek.eclass.views.dialogs.ChooseContactDialog;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 成长档案列表头部的view
 *
 */
public class ArchiveHeadView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Values of the first ArchiveHeadView styled attribute; only ARCHIVE_VIEW binds the arrow and
	 * contact buttons.
	 */
	private final static int ARCHIVE_FRAGMENT = 0;
	private final static int ARCHIVE_VIEW = 1;
	private int viewType = ARCHIVE_FRAGMENT;
	
	//个人信息
	private ImageView archive_head_image;
	private TextView archive_head_name;

    /**
     * The arrow and contact cases can only arrive in ARCHIVE_VIEW mode, because initArchiveView is
     * the only place that registers those listeners.
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.archive_head_left:
			if(Util.isNetOn()) {
				// Both arrows are disabled before switching, so further taps are ignored until the
				// host calls setTabEnableStatus(true); the context must be an ArchiveView for the
				// cast.
				setTabEnableStatus(false);
				((ArchiveView)_context).switchToPrevious();
			} else {
				NetAlertEnum.NO_NET.showToast();
			}
			break;
		case R.id.archive_head_right:
			if(Util.isNetOn()) {
				setTabEnableStatus(false);
				((ArchiveView)_context).switchToNext();
			} else {
				NetAlertEnum.NO_NET.showToast();
			}
			break;
		case R.id.connect_to_parent:
			getPhoneContact();
			break;
		// initCommonView turns the image back to not clickable after setting this listener, so
		// this case runs only if something makes the image clickable again.
		case R.id.archive_head_image:
			Intent intent = new Intent(_context, AlbumView.class);
			intent.putExtra("from", 4);
			intent.putExtra("maxnum", 1);
			_context.startActivity(intent);
		default:
			break;
		}
    }

    /**
     * Touches both arrow buttons, which are bound only in ARCHIVE_VIEW mode.
     */
    public void setTabEnableStatus(boolean status) {
		archive_head_left.setEnabled(status);
		archive_head_right.setEnabled(status);
    }
	private TextView archive_head_class;
	
	private Button archive_head_left, archive_head_right;
	private TextView archive_head_num;
	private TextView archive_head_date;
	private LinearLayout last_watch_lay;
	
	/**
	 * Set by initData or setDefaultData and read by updateHeadImg and getPhoneContact; null means
	 * no data has arrived yet.
	 */
	ArchiveUserModel userModel;
	
	/**
	 * Formats the last view time as a date only, for example "yyyy-MM-dd" gives four-digit year,
	 * month and day.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	
	private Context _context;
	public ArchiveHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		initViews(_context,attrs);
	}

	/**
	 * The attribute is read at index 0 with ARCHIVE_FRAGMENT as the default; any other value
	 * inflates no layout.
	 */
	public void initViews(Context context,AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArchiveHeadView);
		viewType = typedArray.getInt(0,ARCHIVE_FRAGMENT);
		typedArray.recycle();
		switch (viewType) {
		case ARCHIVE_FRAGMENT:
			initCommonView(R.layout.archive_head_fragment_layout);
			break;
		case ARCHIVE_VIEW:
			initCommonView(R.layout.archive_head_layout);
			initArchiveView();
			break;
		default:
			break;
		}
	}
	
	private void initCommonView(@LayoutRes int layoutRes) {
		inflate(_context,layoutRes,this);
		archive_head_name = ((TextView) findViewById(R.id.archive_head_name));
		archive_head_class = ((TextView)findViewById(R.id.archive_head_class));
		archive_head_image = ((ImageView) findViewById(R.id.archive_head_image));
		archive_head_image.setOnClickListener(this);
		archive_head_num = ((TextView)findViewById(R.id.archive_head_num));
		archive_head_date = ((TextView)findViewById(R.id.archive_head_date));
		last_watch_lay = (LinearLayout) findViewById(R.id.last_watch_lay);
		// setOnClickListener makes the view clickable, so it is switched off here afterwards.
		archive_head_image.setClickable(false);
	}
	
	private void initArchiveView(){
		archive_head_left = (Button)findViewById(R.id.archive_head_left);
		archive_head_right = (Button)findViewById(R.id.archive_head_right);
		archive_head_left.setOnClickListener(this);
		archive_head_right.setOnClickListener(this);
		findViewById(R.id.connect_to_parent).setOnClickListener(this);
		// The arrows start disabled until the host enables them through setTabEnableStatus.
		archive_head_left.setEnabled(false);
		archive_head_right.setEnabled(false);
	}
	/**
	 * The model is stored before the null check, so a null model makes getPhoneContact show the
	 * loading toast, while the labels keep their earlier text.
	 */
	public void initData(EClassApplication application,ArchiveUserModel userModel){
		this.userModel = userModel;
		if(userModel == null) return;
		
		// The last-watch row is shown only when the view count is above zero.
		archive_head_num.setText(String.valueOf(userModel.getViewCount()));
		archive_head_date.setText(format.format(new Date(userModel.getLastViewTime())));
		if(userModel.getViewCount() > 0) {
			last_watch_lay.setVisibility(View.VISIBLE);
		} else {
			last_watch_lay.setVisibility(View.GONE);
		}
		updateHeadImg(application,userModel.isActive());
	}
	
	/**
	 * Requires userModel to be set; an inactive user always gets the inactive photo, and an active
	 * user without a middle avatar URL gets the default picture.
	 */
	public void updateHeadImg(EClassApplication application,boolean isActive){
		if(isActive) {
			if(userModel.getAvatar() != null && !TextUtils.isEmpty(userModel.getAvatar().getMiddle())) {
				ImageLoader.getInstance().displayImage(userModel.getAvatar().getMiddle(), archive_head_image, 
						application.getCircleImageOptions());
			} else {
				archive_head_image.setImageResource(R.drawable.user_default_archive_s);
			}
		}
		else {
			archive_head_image.setImageResource(R.drawable.contact_inactive_photo);
		}
	}
	
	public void setClassInfo(String classInfo){
		archive_head_class.setText(classInfo);
	}
	
	/**
	 * An empty model replaces any null one, so later contact taps check its mobile number instead
	 * of showing the loading toast.
	 */
	public void setDefaultData(){
		userModel = new ArchiveUserModel();
		archive_head_num.setText("");
		archive_head_date.setText("");
		archive_head_image.setImageResource(R.drawable.user_default_archive_s);
	}
	
	public void setHeadName(String headName){
		archive_head_name.setText(headName);
	}
	
	/**
	 * A null model means data is still loading, or there is no network. Otherwise the number must
	 * be non-empty and pass Util.isValidPhoneNum before the dialog opens.
	 */
	private void getPhoneContact(){
		if (userModel != null) {
			phoneNum = userModel.getMobile();
		} else {
			if(Util.isNetOn()) {
				ToastUtil.showNoticeToast(_context, _context.getResources().getString(
						R.string.phone_data_loading));
			} else {
				NetAlertEnum.NO_NET.showToast();
			}
			return;
		}

		if (!TextUtils.isEmpty(phoneNum)) {
			if (!Util.isValidPhoneNum(phoneNum)) {
				ToastUtil.showNoticeToast(_context, _context.getResources().getString(
						R.string.archive_phone_invalid));
			} else {
				showContactDialog();
			}
		} else {
			ToastUtil.showNoticeToast(_context, _context.getResources()
					.getString(R.string.archive_phone_none));
		}
	}
	private ChooseContactDialog mChooseContactDialog;
	/**
	 * Read by the dialog listeners when they are clicked, not when the dialog is built.
	 */
	private String phoneNum;
	private void showContactDialog() {
		showChooseContactDialog(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callPhone(phoneNum);
				DialogUtil.cancelDialog(mChooseContactDialog);
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSMS(phoneNum);
				DialogUtil.cancelDialog(mChooseContactDialog);
			}
		});
	}
	/**
	 * Any dialog that is still open is cancelled first, so at most one dialog is referenced at a
	 * time.
	 */
	private void showChooseContactDialog(
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		DialogUtil.cancelDialog(mChooseContactDialog);
		mChooseContactDialog = DialogUtil.createChooseContactDialog(
				_context, positiveListener, negativeListener, phoneNum);
		mChooseContactDialog.show();
	}
	/**
	 * ACTION_CALL dials the number directly instead of opening the dialer.
	 */
	private void callPhone(String number) {
		Intent intent = new Intent();
		// 给Intent指定打电话行为
		intent.setAction(Intent.ACTION_CALL);
		// 因为需要启动一个activity来实现打电话，所以需要给intent添加category
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// 指定打的电话号码
		intent.setData(Uri.parse("tel:" + number));

		_context.startActivity(intent);
	}

	/**
	 * The smsto URI opens a messaging app addressed to the number.
	 */
	private void sendSMS(String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + number));
		_context.startActivity(intent);
	}
}
