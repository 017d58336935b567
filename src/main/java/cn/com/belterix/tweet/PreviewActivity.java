/*
 * Shows a full-screen preview of one of eight bundled background pictures. It places the current
 * user's avatar, status text and the picture's name over the picture, and asks whether to apply
 * it. The picture is picked by the intent extra "drawbleId", which indexes both the drawable table
 * and a string array of names. On confirmation it runs a ChangeBackTask with an id derived from
 * that index and shows a loading window while it runs. The task listener then re-enables the
 * button and closes the loading window. On success it also stores the returned value, clears a
 * cached image, sets result 1 and finishes.
 */
package cn.com.belterix.tweet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.ChangeBackTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.io.File;

public class PreviewActivity extends BaseActivity{
	@Bind(R.id.background_img) ImageView backImageView;
	@Bind(R.id.user_avatar) ImageView avar;
	@Bind(R.id.user_name) TextView userName;
	@Bind(R.id.sign_tv)TextView signTextView;
	@Bind(R.id.pic_name_tv)TextView picNameTextView;
	@Bind(R.id.pic_content_tv)TextView conTextView;
	@Bind(R.id.dialog_button_negative)Button cancleButton;
	@Bind(R.id.dialog_button_positive)Button changeButton;
	
	private BitmapManager bitmapManager;
	private AppContext appContext;
	private HttpUtils httpUtils;
	private String uid;
	private SharedPreferenceUtils preferenceUtils;
	private LoadingWindow loadingWindow;
	/**
	 * Base id added to the picture index to form the id sent to the server.
	 */
	private static final int numId=151;
	Bitmap bitmap;
	private String[] picNames;
	int drawableId;
	private HeaderView headerView;
	/**
	 * Order matters: position i must match entry i of R.array.preview_name_list, because both are
	 * read with the same index.
	 */
	int[] ids = new int[]{
			 R.drawable.preview_backgroud_1,R.drawable.preview_backgroud_2,R.drawable.preview_backgroud_3,
			 R.drawable.preview_backgroud_4,R.drawable.preview_backgroud_5,R.drawable.preview_backgroud_6,
			 R.drawable.preview_backgroud_7,R.drawable.preview_backgroud_8
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_preview);
		// Must be set before initView, which reads httpUtils.getHost() to build the avatar URL.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		preferenceUtils = SharedPreferenceUtils.getInstances("account_settings", this);
		appContext = AppContext.getInstance();
		uid = appContext.getHost().getId();
		picNames = getResources().getStringArray(R.array.preview_name_list);
		bitmapManager = appContext.getBitmapManager();
		bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), uid), avar);
		// Uses the user's saved status as the signature line, or a placeholder string when it is
		// empty.
		if(!StringUtils.isEmpty(AppContext.getInstance().getHost().getStatus()))
			signTextView.setText(AppContext.getInstance().getHost().getStatus()); 
		else signTextView.setText(R.string.view_settings_signature_nodata);
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.preview_title);
		drawableId = getIntent().getIntExtra("drawbleId",0);
		// An index past the end of the table falls back to picture 0 and resets drawableId, so the
		// later upload uses a matching id.
		if(drawableId<ids.length){
			backImageView.setBackgroundResource(ids[drawableId]);
			picNameTextView.setText(picNames[drawableId]);
		}else{
			drawableId = 0;
			backImageView.setBackgroundResource(ids[0]);
			picNameTextView.setText(picNames[0]);
		}
		cancleButton.setOnClickListener(cancleClickListener);
		changeButton.setOnClickListener(changeClickListener);
		
	}
	
	private View.OnClickListener cancleClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private View.OnClickListener changeClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Disabled so the task cannot start twice. Both listener callbacks turn it back on.
			changeButton.setEnabled(false);
			bitmap = BitmapFactory.decodeResource(getResources(), ids[drawableId]);
			loadingWindow = new LoadingWindow(PreviewActivity.this, v);
			loadingWindow.show();
			// No file is uploaded here. The task gets null for the picture and relies on the id
			// string alone.
			initTask(null);
		}
		
	};
	
	private void initTask(File pic) {
		ChangeBackTask task = new ChangeBackTask(this);
		task.setTaskListener(taskListener);
		// numId+drawableId is added as integers before the string is appended. For index 2 this
		// gives 151+2 = 153, sent as "153".
		task.execute(pic,numId+drawableId+"");
	}
	
	private BaseTask.TaskListener<String> taskListener = new BaseTask.TaskListener<String>(){
		@Override
		public void onSuccess(String result) {
			changeButton.setEnabled(true);
			loadingWindow.dismiss();
			// The result "0" counts as a failure and keeps the screen open. Any other value is
			// treated as success.
			if(!"0".equals(result)){
				FoxToast.showToast(PreviewActivity.this, R.string.preview_success_chage, 1000);
	    		// The returned value is saved under a key made from "center_room_update" plus the
	    		// user id.
	    		preferenceUtils.put("center_room_update"+AppContext.getInstance().getHost().getId(), result);
	    		// Removes the cached background image for this user so that the new one is loaded
	    		// the next time it is shown.
	    		bitmapManager.clearFrontCache(PreviewActivity.this, Constants.buildLoadBgViewUrl(httpUtils.getHost(), uid));
				// Result code 1 tells the calling screen that the background changed.
				setResult(1);
				finish();
			} else {
				FoxToast.showWarning(PreviewActivity.this, R.string.preview_fail_chage, 1000);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			// On failure the screen stays open and shows the message of the exception's cause.
			changeButton.setEnabled(true);
			loadingWindow.dismiss();
			FoxToast.showWarning(PreviewActivity.this, e.getCause().getMessage(), 1000);
		}
	};
	
}
