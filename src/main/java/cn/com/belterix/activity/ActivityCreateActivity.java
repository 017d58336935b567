/*
 * Screen that collects an activity's title, date range, location, description, participant roles,
 * optional attendee limit and cover image, then either publishes a new activity or, when started
 * with isEdit, submits an edit of the ActivityListItemBean passed in the intent. Dates come from a
 * picker into mStartTime and mEndTime, and the cover path reaches tempPath from the camera or from
 * the shared Bimp album list. The header's operate text validates through sumbitFilter and
 * publisActivity, converts dates to seconds and starts a background BaseTask; on success it sets
 * ActivityConstant.publishActivitySucceed and finishes. Back key and header back both go through
 * checkFinishCondition.
 */
package cn.com.belterix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.activity.bean.EditActivityBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.InputView;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AndroidBug5497Workaround;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.wheelview.DateTimeDialog;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.Bimp;
import com.tools.BitmapUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ActivityCreateActivity extends BaseActivity implements View.OnClickListener {

	private HeaderView mHeaderView;
	private InputMethodManager imm;
	@Bind(R.id.et_create_activity_name)
	EditText et_create_activity_name;

	@Bind(R.id.iv_create_activity_cover)
	ImageView iv_create_activity_cover;

	@Bind(R.id.tv_create_activity_begintime)
	TextView tv_create_activity_begintime;
	@Bind(R.id.tv_create_activity_endtime)
	TextView tv_create_activity_endtime;

	@Bind(R.id.et_create_activity_location)
	EditText et_create_activity_location;

	@Bind(R.id.et_create_activity_describle)
	TextView et_create_activity_describle;

	@Bind(R.id.limitCountEdit)
	EditText limitCountEdit;
	private BottomPopuWindow bottomWindow;
	private Activity ctx;
	private HttpUtils httpUtils;
	/**
	 * Capture path returned when the camera is launched; onActivityResult reads it for request
	 * code 1 and copies it into tempPath.
	 */
	private String photoPath;
	/**
	 * Local path of the newly chosen cover, from camera or album; a non-empty value means a cover
	 * was picked, which both the unsaved-changes check and the upload in publisActivity rely on.
	 */
	private String tempPath;
	private FoxConfirmDialog dialogBackWarning;
	/**
	 * At most one edit task and one publish task are kept; starting a new one cancels a
	 * still-running predecessor.
	 */
	private BaseTask<Void, EditActivityBean> editActivityTask;
	private BaseTask<Void, ActivityListBean> publishActivityTask;
	/**
	 * Set only in edit mode, from the intent; onEditSuccess writes the new values back into this
	 * same object before broadcasting it.
	 */
	private ActivityListItemBean itemBean;
	private LoadingDialog mLoadingDialog;
	private boolean isEdit = false; //是否是编辑状态
	private ActivityApiImpl api = new ActivityApiImpl();
	/**
	 * Picker dates, or the stored strings of the edited item; date2Long parses them with
	 * DATE_FORMAT and turns anything unparsable into 0.
	 */
	private String mStartTime;
	private String mEndTime;
	/**
	 * Parsed in publisActivity, -1 when the box is empty; the background tasks read this field,
	 * not a copy, so it holds the value from the latest submit.
	 */
	private int limit;
	@Bind(R.id.cb_teacher)
	TextView cbTeacher;
	@Bind(R.id.cb_student)
	TextView cbStudent;
	@Bind(R.id.cb_parent)
	TextView cbParent;
	private String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 编辑活动成功后数据展示
	 * 
	 * @param bean
	 */
	private void onEditSuccess(EditActivityBean bean) {
		// Values are taken from the form again, not from the server reply, so the broadcast bean
		// shows what the user submitted.
		itemBean.setTitle(et_create_activity_name.getText().toString());
		itemBean.setStart(mStartTime);
		itemBean.setEnd(mEndTime);
		itemBean.setLocation(et_create_activity_location.getText().toString());
		// getAttends needs at least one role selected, which sumbitFilter has already required on
		// this path.
		itemBean.setRoles(getAttends());
		itemBean.setLimitUserCount(limit);
		itemBean.setDescription(et_create_activity_describle.getText().toString());
		// The cover is replaced only when the reply carries at least one cover entry; otherwise
		// the previous cover stays.
		if (bean != null && bean.getCover() != null && bean.getCover().size() > 0) {
			itemBean.setCover(bean.getCover().get(0));
		}

		// Observers receive the updated itemBean with what set to TYPE_ACTIVITY_EDIT_SUCCESS.
		Message msg = new Message();
		msg.what = MsgObservable.TYPE_ACTIVITY_EDIT_SUCCESS;
		msg.obj = itemBean;
		MsgObservable.getInstance().notifyMsgObservers(msg);
		AppContext.getInstance().getSettingManager().forceRefreshTweet = true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_activity_main);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AndroidBug5497Workaround.assistActivity(this);
		}
		ctx = this;
		// isEdit must be read before initHeader, which picks the title and button text from it,
		// and before the initEditData branch.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		// 头部
		initHeader(savedInstanceState);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//loading
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(false);

		initBackDialog();

		// All these listeners route to onClick below, which dispatches by view id.
		iv_create_activity_cover.setOnClickListener(this);
		tv_create_activity_begintime.setOnClickListener(this);
		tv_create_activity_endtime.setOnClickListener(this);

		if (isEdit) {
			initEditData();
		}
		cbParent.setOnClickListener(this);
		cbStudent.setOnClickListener(this);
		cbTeacher.setOnClickListener(this);

		et_create_activity_describle.setOnClickListener(this);
	}

	private void initHeader(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CREATE_ACTIVITY);
		mHeaderView.onCreate(savedInstanceState);
		// The header's back button goes through the same unsaved-changes check as the hardware
		// back key in onKeyDown.
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View v) {

				checkFinishCondition();

				return true;
			}
		});
		TextView operateTextView = mHeaderView.getOperateTextView();
		if (isEdit) {
			mHeaderView.setTitle(getString(R.string.edit_activity));
			operateTextView.setText(getString(R.string.tv_ok));
		} else {
			mHeaderView.setTitle(getString(R.string.create_activity));
			operateTextView.setText(getString(R.string.group_notice_pub));
		}
		// The same operate text submits in both modes; only its label differs.
		operateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				publisActivity();

			}
		});
		operateTextView.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads the bean under "activity_bean"; if it is absent the form stays empty and itemBean
	 * stays null, so publisActivity publishes a new activity instead of editing.
	 */
	private void initEditData() {
		itemBean = (ActivityListItemBean) getIntent().getSerializableExtra("activity_bean");
		if (itemBean != null) {
			et_create_activity_name.setText(itemBean.getTitle());
			// Dates are also copied into mStartTime and mEndTime because validation and submit
			// read those fields, not the text views.
			if (!StringUtils.isEmpty(itemBean.getStart())) {
				tv_create_activity_begintime.setText(itemBean.getStart());
				mStartTime = itemBean.getStart();
			}
			if (!StringUtils.isEmpty(itemBean.getEnd())) {
				tv_create_activity_endtime.setText(itemBean.getEnd());
				mEndTime = itemBean.getEnd();
			}
			et_create_activity_location.setText(itemBean.getLocation());
			et_create_activity_describle.setText(itemBean.getDescription());
			setRoles(itemBean.getRoles());

			if (itemBean.getCover() != null) {
				// The existing cover is shown from its server thumbnail URL while tempPath stays
				// empty, so no file is uploaded unless a new cover is picked.
				String url = Constants.buildThumbPictureUrl(httpUtils.getHost(), itemBean.getCover());
				AppContext.getInstance().getBitmapManager().displayImage(url, iv_create_activity_cover);
			}

			// A stored limit of zero or less leaves the box empty, which then submits as -1.
			int count = itemBean.getLimitUserCount();
			if (count > 0) {
				limitCountEdit.setText(String.valueOf(count));
			}
		}
	}

	/**
	 * Roles arrive as a comma list such as "student,parent"; unknown tokens are ignored, and this
	 * only selects role views, never clears them.
	 */
	private void setRoles(String roles) {
		if (StringUtils.isEmpty(roles))
			return;

		String[] array = roles.split(",");
		for (int i = 0; i < array.length; i++) {
			if ("student".equals(array[i])) {
				cbStudent.setSelected(true);
			} else if ("teacher".equals(array[i])) {
				cbTeacher.setSelected(true);
			} else if ("parent".equals(array[i])) {
				cbParent.setSelected(true);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Bimp.drr is a shared static list of picked image paths; an empty list means nothing was
		// chosen, so the current cover is kept.
		if (!Bimp.drr.isEmpty()) {
			initCoverImager();
		}
	}

	private void initBackDialog() {
		// Built once; the positive button closes the screen and discards the input, the negative
		// one only hides the dialog so it can be shown again.
		dialogBackWarning = new FoxConfirmDialog(this, R.string.sys_exit_title,
				R.string.view_tweet_publish_back_warning);
		dialogBackWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogBackWarning.hide();
			}
		}).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);
	}

	private void initCoverImager() {
		// Only the last picked path becomes the cover; the shared lists are cleared afterwards so
		// a later onNewIntent does not reuse the pick.
		String path = Bimp.drr.get(Bimp.drr.size() - 1);
		try {
			// A downsized bitmap is loaded, then rotated by the angle read from the file so the
			// preview shows upright.
			Bitmap bitmap = Bimp.revitionImageSize(path);
			int digress = PhoneUtils.readPictureDegree(path);
			if (digress != 0) {
				bitmap = BitmapUtils.rotateBitmap(bitmap, digress);
			}
			if (bitmap != null) {
				iv_create_activity_cover.setImageBitmap(bitmap);
			}
			tempPath = path;
			Bimp.drr.clear();
			Bimp.bmp.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_create_activity_begintime:
				// 1 and 2 tell showDatePicker whether the start or the end date is filled.
				showDatePicker(1);
				break;
			case R.id.tv_create_activity_endtime:
				showDatePicker(2);
				break;
			case R.id.iv_create_activity_cover:
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

				addCoverView();
				break;
			case R.id.cb_teacher:
				// Role views act as toggles through their selected state, which getAttends and
				// sumbitFilter read.
				cbTeacher.setSelected(!cbTeacher.isSelected());
				break;
			case R.id.cb_student:
				cbStudent.setSelected(!cbStudent.isSelected());
				break;
			case R.id.cb_parent:
				cbParent.setSelected(!cbParent.isSelected());
				break;
			case R.id.et_create_activity_describle:
				// The description is edited on a separate InputView screen; its text comes back
				// through the non-camera branch of onActivityResult.
				openInput(getString(R.string.create_activity_hint3));
				break;
			default:
				break;
		}

	}

	/**
	 * 打开输入框（活动描述）
	 */
	private void openInput(String hintText) {
		InputView.Builder builder = new InputView.Builder();
		builder.setHintText(hintText);
		builder.setNoSendAction(true);
		builder.setContent(et_create_activity_describle.getText().toString());
		InputView.launcher(this, builder);
	}

	/**
	 * time is 1 for start and 2 for end; any other value leaves both untouched. The dialog shows
	 * only year, month and day but still reports a trailing time, which the callback cuts off.
	 */
	private void showDatePicker(final int time) {
		DateTimeDialog dateTimeDialog = new DateTimeDialog(this);
		dateTimeDialog.init();
		dateTimeDialog.setOnlyShowYearMonthDay();
		dateTimeDialog.setOnDateTimeChanged(new DateTimeDialog.DateTimeChange() {
			@Override
			public void onDateTimeChange(String dateValue) {

				// Values shorter than 9 characters are dropped, since cutting the 8-character time
				// part would leave too little to be a date.
				if (StringUtils.isEmpty(dateValue) || dateValue.length() < 9) {
					return;
				}

				// 去掉末尾的时间部分，只保留日期
				dateValue = dateValue.substring(0, dateValue.length() - 8).trim();
				// For a yyyy-MM-dd date followed by a space and an eight-character time, cutting 8
				// characters and trimming leaves the 10-character date that date2Long can parse.
				if (time == 1) {
					mStartTime = dateValue.substring(0);
					tv_create_activity_begintime.setText(dateValue);
				} else if (time == 2) {
					mEndTime = dateValue;
					tv_create_activity_endtime.setText(dateValue);
				}

			}

		});
	}

	/**
	 * Parses yyyy-MM-dd in the default locale and time zone to epoch milliseconds at local
	 * midnight; empty input and parse failures both give 0.
	 */
	private long date2Long(String date) {
		if (StringUtils.isEmpty(date)) {
			return 0;
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
			long time = 0;
			try {
				time = formatter.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return time;
		}
	}

	/**
	 * Builds the list in the fixed order student, teacher, parent, each with a trailing comma that
	 * the last substring strips: student and parent selected gives "student,parent," and then
	 * "student,parent". With nothing selected, substring(0, -1) throws, so callers must first pass
	 * the role check in sumbitFilter.
	 */
	private String getAttends() {
		String roles = "";
		if (cbStudent.isSelected()) {
			roles = roles + "student,";
		}
		if (cbTeacher.isSelected()) {
			roles = roles + "teacher,";
		}
		if (cbParent.isSelected()) {
			roles = roles + "parent,";
		}
		roles = roles.substring(0, roles.length() - 1);

		return roles;
	}

	/**
	 * The order matters: required fields first, then date order, then the limit, and only after
	 * that is the form read and a request started.
	 */
	private void publisActivity() {
		if (!sumbitFilter())
			return;
		long start = date2Long(mStartTime);
		long end = date2Long(mEndTime);
		// Equal dates pass, so an activity may start and end on the same day, since both values
		// are local midnights.
		if (start > end) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine7), Toast.LENGTH_SHORT);
			return;
		}
		// An empty box gives -1, which passes the check below; 0 and anything above 10000, such as
		// 10001, are rejected, while 1 to 10000 pass.
		limit = TextUtils.isEmpty(limitCountEdit.getText()) ? -1 : Integer.parseInt(limitCountEdit.getText()
				.toString());
		if (limit == 0 || limit > 10000) {
			FoxToast.showWarning(getString(R.string.war_limit_count), Toast.LENGTH_SHORT);
			return;
		}

		final String title = et_create_activity_name.getText().toString();
		final String description = et_create_activity_describle.getText().toString();
		final String address = et_create_activity_location.getText().toString();
		final String roles = getAttends();
		// The API gets seconds, so milliseconds are divided by 1000; for example 86,400,000 ms
		// becomes 86,400.
		final long start2 = start / 1000;
		final long end2 = end / 1000;
		Map<String, File> annexMap = null;
		File annexFile = null;
		// A cover file is sent only when a new local image was picked and still exists, keyed by
		// its absolute path; otherwise annexMap stays null.
		if (!StringUtils.isEmpty(tempPath)) {
			annexFile = new File(tempPath);
			if (annexFile.exists()) {
				annexMap = new HashMap<String, File>();
				annexMap.put(annexFile.getAbsolutePath(), annexFile);
			}

		}

		showLoadingDialog();
		// Editing needs both the flag and a bean to take the id from; isEdit without a bean falls
		// back to publishing a new activity.
		if (isEdit && itemBean != null) {
			long id = itemBean.getId();
			editActivity(id, title, description, address, start2, end2, roles, annexMap);
		} else {
			publishActivity(title, description, address, start2, end2, roles, annexMap);
		}

	}

	/**
	 * Runs api.publishActivity off the main thread; the limit it sends is the class field set by
	 * the last publisActivity call.
	 */
	private void publishActivity(final String title, final String description, final String location,
			final long start, final long end, final String roles, final Map<String, File> annexMap) {
		if (publishActivityTask != null && publishActivityTask.getStatus() == AsyncTask.Status.RUNNING) {
			publishActivityTask.cancel(true);
		}
		publishActivityTask = new BaseTask<Void, ActivityListBean>() {
			@Override
			protected ActivityListBean doInBackground(Void... arg0) {
				ActivityListBean bean = null;
				try {
					bean = api.publishActivity(title, description, location, start, end, roles, limit, annexMap);
				} catch (Exception e) {
					HttpConnectException ex = new HttpConnectException(e.getMessage());
					publishProgress(ex);
				}
				return bean;
			}
		};

		publishActivityTask.setTaskListener(new BaseTask.TaskListener<ActivityListBean>() {

			@Override
			public void onSuccess(ActivityListBean result) {
				hideLoadingDialog();
				// A null result or one that is not isSuccess shows a generic failure and keeps the
				// screen open; on success the static flag is set before closing.
				if (result != null && result.isSuccess()) {
					FoxToast.showToast(getApplicationContext(), R.string.publish_activity_success, Toast.LENGTH_SHORT);
					ActivityConstant.publishActivitySucceed = true;
					ctx.finish();
				} else {
					FoxToast.showWarning(getApplicationContext(), R.string.publish_activity_fail, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);

			}
		});
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// waiting in the default serial queue.
		publishActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	private void editActivity(final long activityId, final String title, final String description,
			final String location, final long start, final long end, final String roles,
			final Map<String, File> annexMap) {
		if (editActivityTask != null && editActivityTask.getStatus() == AsyncTask.Status.RUNNING) {
			editActivityTask.cancel(true);
		}
		editActivityTask = new BaseTask<Void, EditActivityBean>() {
			@Override
			protected EditActivityBean doInBackground(Void... arg0) {
				EditActivityBean result = null;
				try {
					result = api.editActivity(activityId, title, description, location, start, end, roles, limit,
							annexMap);
				} catch (Exception e) {
					HttpConnectException ex = new HttpConnectException(e.getMessage());
					publishProgress(ex);
				}

				return result;

			}
		};
		editActivityTask.setTaskListener(new BaseTask.TaskListener<EditActivityBean>() {

			@Override
			public void onSuccess(EditActivityBean result) {
				hideLoadingDialog();
				// On success the bean is updated and broadcast before finishing; a failed reply
				// shows the server's msg when it has one, and a fixed message otherwise.
				if (result != null && result.isSuccess()) {
					onEditSuccess(result);
					FoxToast.showToast(getApplicationContext(), R.string.edit_activity_success, Toast.LENGTH_SHORT);
					ActivityConstant.publishActivitySucceed = true;
					ctx.finish();
				} else if (result != null && !StringUtils.isEmpty(result.getMsg())) {
					FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);

				} else {
					FoxToast.showWarning(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);

			};
		});
		editActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * Both helpers do nothing when the dialog is null; hide keeps the dialog object for reuse on
	 * the next submit.
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.hide();
		}
	}

	//‘选择／拍摄’窗口

	private void addCoverView() {
		// The popup is built once and reused; its options come from R.array.takePicOps, where
		// position 0 opens the camera through the permission check and position 1 the album
		// picker.
		if (bottomWindow == null) {
			bottomWindow = new BottomPopuWindow(this, iv_create_activity_cover);

			List<String> arrDatas = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
			bottomWindow.setInitAdapter(arrDatas);
			bottomWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> view, View view2, int position, long arg3) {
					switch (position) {
						case 0:
							ActivityCreateActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(ActivityCreateActivity.this);
							break;
						case 1:
							UIhelper.startTakePicture(ctx, "start_from_create_activity", true);
							break;
					}

					// The popup closes after any item, including positions other than 0 and 1.
					bottomWindow.dismiss();
				}
			});

		}
		bottomWindow.show();

	}

	/**
	 * Called by the generated dispatcher once camera and storage permissions are granted; it
	 * stores the capture path for onActivityResult.
	 */
	@NeedsPermission({ "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" })
	public void startActionCamera() {
		photoPath = UIhelper.startActionCamera(ctx, "start_from_create_activity");
	}

	/**
	 * PermissionsDispatcher calls this before asking again after an earlier denial, passing the
	 * request to continue or cancel.
	 */
	@OnShowRationale({ "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" })
	public void CameraRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	/**
	 * Called when the user has asked not to be asked again, so the request cannot be shown; this
	 * hands off to UIhelper.showLauncherSetting with the camera message.
	 */
	@OnNeverAskAgain({ "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" })
	public void CameraNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The generated dispatcher needs the results forwarded to call startActionCamera or the
		// never-ask handler after the system prompt.
		ActivityCreateActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkFinishCondition();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is treated as the camera and any other code as a return from the
		// description input; only the request code picks the branch.
		if (requestCode == 1) {
			// 来自相机
			if (!StringUtils.isEmpty(photoPath)) {
				tempPath = photoPath;

				try {
					Bitmap bitmap = Bimp.revitionImageSize(photoPath);
					int digress = PhoneUtils.readPictureDegree(photoPath);
					if (digress != 0) {
						bitmap = BitmapUtils.rotateBitmap(bitmap, digress);
					}
					iv_create_activity_cover.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 来自活动简介
			if (data != null) {
				String value = data.getStringExtra("data");
				if (!TextUtils.isEmpty(value)) {
					et_create_activity_describle.setText(value);
				} else {
					et_create_activity_describle.setText("");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.destory();
	}

	/**
	 * Leaves at once only if title, location, description and new cover are all empty; dates,
	 * roles and limit are not checked, so changing only those exits without a prompt.
	 */
	private void checkFinishCondition() {
		boolean descriptionEmpty = StringUtils.isEmpty(et_create_activity_describle.getText().toString());
		boolean locationEmpty = StringUtils.isEmpty(et_create_activity_location.getText().toString());
		boolean nameEmpty = StringUtils.isEmpty(et_create_activity_name.getText().toString());
		boolean coverEmpty = StringUtils.isEmpty(tempPath);

		if (descriptionEmpty && locationEmpty && nameEmpty && coverEmpty) {
			finish();
		} else {
			if (dialogBackWarning != null) {
				dialogBackWarning.show();
			}
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast shows: title,
	 * start, end, location, description, then at least one role. Cover and limit are not checked
	 * here.
	 */
	private boolean sumbitFilter() {
		if (StringUtils.isEmpty(et_create_activity_name.getText().toString())) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine1), Toast.LENGTH_SHORT);
			return false;
		}
		if (StringUtils.isEmpty(mStartTime)) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine5), Toast.LENGTH_SHORT);
			return false;
		}
		if (StringUtils.isEmpty(mEndTime)) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine6), Toast.LENGTH_SHORT);
			return false;
		}
		if (StringUtils.isEmpty(et_create_activity_location.getText().toString())) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine2), Toast.LENGTH_SHORT);
			return false;
		}
		if (StringUtils.isEmpty(et_create_activity_describle.getText().toString())) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine3), Toast.LENGTH_SHORT);
			return false;
		}
		if (!cbTeacher.isSelected() && !cbStudent.isSelected() && !cbParent.isSelected()) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine8), Toast.LENGTH_SHORT);
			return false;

		}

		return true;
	}

}
