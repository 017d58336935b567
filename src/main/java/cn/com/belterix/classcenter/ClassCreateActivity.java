/*
 * Screen where a user creates a class and then shares its invite code. Tapping the level row
 * fetches the level list through GetClassLevelTask while none is cached and shows it in a dialog;
 * picking an entry fills levelId. The create button checks level, year and name, then runs
 * CreateClassTask. On success it stores the returned code and class id, swaps the form for the
 * completed panel and turns the header action into a skip button. The share buttons act only once
 * classCode is set and go through FriendsInviteShare, which is built with MyHandler; that handler
 * turns message codes -143 and -144 into toasts.
 */
package cn.com.belterix.classcenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.bean.ClassLevelModel;
import cn.com.belterix.classcenter.bean.CreateClassModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.AlbumDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.FriendsInviteShare;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassCreateActivity extends BaseActivity {

	@Bind(R.id.tv_class_level)
	TextView tvClassLevel;
	@Bind(R.id.ll_class_level)
	LinearLayout llClassLevel;
	@Bind(R.id.et_class_annual)
	TextView etClassAnnual;
	@Bind(R.id.et_class_name)
	TextView etClassName;
	@Bind(R.id.btn_create)
	TextView btnCreate;
	@Bind(R.id.ll_create_view)
	LinearLayout llCreateView;
	@Bind(R.id.ll_create_completed)
	LinearLayout llCreateCompleted;
	@Bind(R.id.id_share_wechat)
	TextView shareWechat;
	@Bind(R.id.id_share_sms)
	TextView shareSMS;

	/**
	 * Level list from the last successful GetClassLevelTask. It is null until then, and the level
	 * row fetches again while it or its list is null.
	 */
	private ClassLevelModel createClassLevelModel;
	/**
	 * Id of the chosen level. Only levelItemClickListener sets it, and the create button refuses
	 * to proceed while it is empty.
	 */
	private String levelId;
	private AlbumDialog classLevelDialog;
	private LoadingWindow loadingWindow;
	private IWXAPI wxApi;
	private FriendsInviteShare friendsInviteShare;
	/**
	 * Invite code returned by a successful create; both share buttons do nothing while it is
	 * empty.
	 */
	private String classCode;
	private HeaderView mHeaderView;
	private InputMethodManager imm;
	
	/**
	 * Handed to FriendsInviteShare in onCreate.
	 */
	private MyHandler settingHandler = new MyHandler(this);

	/**
	 * Holds the activity through a WeakReference so a queued message does not keep a finished
	 * activity alive. handleMessage returns early once the activity has been collected.
	 */
	static class MyHandler extends Handler {

		WeakReference<ClassCreateActivity> reference;
        
        public MyHandler(ClassCreateActivity activity) {
			reference = new WeakReference<ClassCreateActivity>(activity);
		}
        
        @Override
		public void handleMessage(Message msg) {
			final ClassCreateActivity activity = reference.get();
			if (activity == null) {
				return;
			}
        	switch (msg.what) {
            case -143: // share completed
            	FoxToast.showToast(activity,R.string.share_completed,Toast.LENGTH_SHORT);
                break;

            case -144: // WeChat client not available
            	FoxToast.showWarning(activity,R.string.wechat_client_is_not_installed_correctly,Toast.LENGTH_SHORT);
                break;
        	}
			super.handleMessage(msg);
		}
        
    };
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_class_create);
		friendsInviteShare = new FriendsInviteShare(this, settingHandler);
		initHeader(b);
		// setListeners dereferences the bound view fields, so it must run after setContentView.
		setListeners();

		// The WeChat API object is registered with the app id here and later passed to sharePlat
		// by the WeChat share button.
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				Constants.WEIXIN_APPID);
		wxApi.registerApp(Constants.WEIXIN_APPID);
	}

	/**
	 * Builds the dialog labels in the same order as createClassLevelModel's list, so a dialog
	 * position indexes that list directly. A null list gives an empty dialog.
	 */
	private List<String> getLevelNames() {
		List<String> levelNames = new ArrayList<String>();
		if (createClassLevelModel.getList() != null) {
			for (int index = 0; index < createClassLevelModel.getList().size(); index++) {
				levelNames.add(createClassLevelModel.getList().get(index)
						.getName());
			}
		}
		return levelNames;
	}

	/**
	 * Creates a fresh dialog on each call and keeps it in classLevelDialog so the item listener
	 * can dismiss it.
	 */
	private void showLevelDialog() {
		classLevelDialog = new AlbumDialog(ClassCreateActivity.this);
		classLevelDialog.setTitle(R.string.join_level_hint);
		classLevelDialog.setAdapter(getLevelNames());
		classLevelDialog
				.setListViewItemListern(levelItemClickListener);
		classLevelDialog.show();
	}

	private AdapterView.OnItemClickListener levelItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking the level already chosen only closes the dialog. For example, choosing id
			// "3" again while levelId is "3" leaves the label untouched.
			if (createClassLevelModel.getList().get(position).getId()
					.equals(levelId)) {
				classLevelDialog.dismiss();
				return;
			}
			levelId = createClassLevelModel.getList().get(position).getId();
			tvClassLevel.setText(createClassLevelModel.getList().get(position)
					.getName());
			classLevelDialog.dismiss();
		}
	};

	private void setListeners() {
		llClassLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches levels only while none are cached. After one successful fetch, every
				// later tap reopens the dialog from createClassLevelModel without a request.
				if (createClassLevelModel == null
						|| createClassLevelModel.getList() == null) {
					// The loading window is created on this first fetch, anchored to the tapped
					// row, and later reused by the create button.
					if (loadingWindow == null)
						loadingWindow = new LoadingWindow(ClassCreateActivity.this, v);
					loadingWindow.show();
					GetClassLevelTask task = new GetClassLevelTask(
							ClassCreateActivity.this);
					task.setTaskListener(new BaseTask.TaskListener<ClassLevelModel>() {
						@Override
						public void onSuccess(ClassLevelModel result) {
							if (loadingWindow != null)
								loadingWindow.dismiss();
							// A response flagged unsuccessful shows the server message and leaves
							// createClassLevelModel unchanged, so the next tap tries again.
							if (!result.getSuccess()) {
								FoxToast.showWarning(ClassCreateActivity.this,
										result.getMsg(), Toast.LENGTH_SHORT);
								return;
							}
							createClassLevelModel = result;
							showLevelDialog();
						}

						@Override
						public void onFailed(HttpConnectException e) {
							if (loadingWindow != null)
								loadingWindow.dismiss();
							FoxToast.showException(ClassCreateActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT);
						}
					});
					// The single parameter becomes params[0] in GetClassLevelTask, which passes it
					// to getClassLevel after the context.
					task.execute("");
				} else {
					showLevelDialog();
				}
			}
		});
		
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order level, year, name. The first empty one shows its hint
				// with duration 1000 and returns, so each tap shows at most one warning.
				if (StringUtils.isEmpty(levelId)) {
					FoxToast.showWarning(ClassCreateActivity.this,
							getString(R.string.class_level_hint),
							1000);
					return;
				}
				if (StringUtils.isEmpty(etClassAnnual.getText()
						.toString())) {
					FoxToast.showWarning(ClassCreateActivity.this,
							getString(R.string.class_annual_hint),
							1000);
					return;
				}
				if (StringUtils.isEmpty(etClassName.getText()
						.toString())) {
					FoxToast.showWarning(ClassCreateActivity.this,
							getString(R.string.class_name_hint),
							1000);
					return;
				}
				// loadingWindow is non-null here: levelId can only be set from the level dialog,
				// and that dialog is shown only after the level row has created the window.
				loadingWindow.show();
				CreateClassTask createClassTask = new CreateClassTask(ClassCreateActivity.this);
				createClassTask.setTaskListener(new BaseTask.TaskListener<CreateClassModel>() {

					@Override
					public void onSuccess(CreateClassModel result) {
						loadingWindow.dismiss();
						if (!result.isSuccess()) {
							FoxToast.showException(ClassCreateActivity.this, result.getMsg(),
									1000);
							return;
						}
						// The code enables the share buttons. The id is written both to the host
						// object and to the setting key key_class_id.
						classCode = result.getCode();
						AppContext appContext = AppContext.getInstance();
						appContext.getHost().setClassId(result.getId());
						appContext.getSettingManager().putConfig("key_class_id",
										result.getId());
						// The keyboard is hidden before the form is swapped out for the completed
						// panel.
						hideSoftInput();
						llCreateCompleted.setVisibility(View.VISIBLE);
						llCreateView.setVisibility(View.GONE);

						// The header's operate text becomes a skip action that sets result code 1
						// and finishes the activity.
						if (mHeaderView != null) {
							mHeaderView.getOperateTextView().setVisibility(
									View.VISIBLE);
							mHeaderView.getOperateTextView().setText(
									getString(R.string.skip));
							mHeaderView.getOperateTextView().setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											setResult(1);
											finish();
										}
									});
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						loadingWindow.dismiss();
						FoxToast.showException(ClassCreateActivity.this,
								e.getMessage(), Toast.LENGTH_SHORT);
					}
				});
				// Arguments map to params[0] through params[3] in CreateClassTask: the level id,
				// the trimmed year, the trimmed name and an empty fourth value.
				createClassTask.execute(levelId, etClassAnnual.getText().toString().trim(),
						etClassName.getText().toString().trim(), "");
			}
		});
		
		// The WeChat button is hidden when Constants.noWechatShare() is true, but its listener is
		// still attached below.
		if (Constants.noWechatShare()) {
		    shareWechat.setVisibility(View.GONE);
		}
		shareWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(classCode)) {
					String title = getString(R.string.class_invite_code_title_info);
					// The invite text fills the format string with the host's name and then the
					// class code. The SMS button sends the same text without a title.
					String content = String.format(getString(R.string.class_invite_code_text_info), 
							AppContext.getInstance().getHost().getName(), classCode);
					friendsInviteShare.sharePlat(wxApi, title, content);
				}
			}
		});

		shareSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(classCode)) {
					String content = String.format(getString(R.string.class_invite_code_text_info), 
							AppContext.getInstance().getHost().getName(), classCode);
					friendsInviteShare.shareSMS(content);
				}
			}
		});
	}

	/**
	 * Sets up the header from the saved state with the create-class title. The create success
	 * handler later reuses mHeaderView to show the skip action.
	 */
	private void initHeader(Bundle b) {
		mHeaderView = new HeaderView(ClassCreateActivity.this);
		mHeaderView.onCreate(b);
		mHeaderView.setTitle(getString(R.string.create_class_title));
	}

	/**
	 * Runs the level request off the main thread and parses the returned JSON into ClassLevelModel
	 * with Gson. Any exception, from the request or from parsing, is published as an
	 * HttpConnectException progress value, and the method then returns null.
	 */
	private class GetClassLevelTask extends
	BaseTask<String, ClassLevelModel> {
		public GetClassLevelTask(Context context) {
			super(context);
		}

		@Override
		protected ClassLevelModel doInBackground(String... params) {
			ClassesApi classesApi = new ClassesApiImpl();
			Gson gson = new Gson();
			try {
				ClassLevelModel result = gson.fromJson(
						classesApi.getClassLevel(mContext,
								params[0]),
								new TypeToken<ClassLevelModel>() {
						}.getType());
				return result;
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
			return null;
		}

	}

	/**
	 * Follows the same pattern as GetClassLevelTask for createClass: it passes the four params in
	 * order and parses the reply into CreateClassModel. Failures are published as an
	 * HttpConnectException and null is returned.
	 */
	private class CreateClassTask extends
	BaseTask<String, CreateClassModel> {

		public CreateClassTask(Context context) {
			super(context);
		}

		@Override
		protected CreateClassModel doInBackground(String... params) {
			ClassesApi classesApi = new ClassesApiImpl();
			Gson gson = new Gson();
			try {
				CreateClassModel createClassModel = gson.fromJson(classesApi.createClass(
						mContext, params[0], params[1], params[2], params[3]), 
						new TypeToken<CreateClassModel>() {
						}.getType());
				return createClassModel;
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
			return null;
		}

	}
	
	/**
	 * Gets the InputMethodManager on first use and keeps it. If no view has focus there is no
	 * window token to pass, so nothing is hidden.
	 */
	private void hideSoftInput() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
}
