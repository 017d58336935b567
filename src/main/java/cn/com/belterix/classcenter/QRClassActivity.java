/*
 * Lets the user look up a class by the code passed in the launching intent, then join it. onCreate
 * starts a name lookup at once and spins the loading image; searchListener shows the returned name
 * and reveals the add button. Pressing add restarts the spinner, disables the button and runs the
 * join task. Its listener re-enables the button and, on success, appends the new class id to the
 * stored comma-separated list. An approved join just closes the screen; otherwise the saved login
 * config is refreshed, the main screen opened and a finish broadcast sent.
 */
package cn.com.belterix.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.JoinClassResult;
import cn.com.belterix.classcenter.task.GetClassNameTask;
import cn.com.belterix.classcenter.task.JoinClassByCodeTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.torrevio.view.BaseActivity;

public class QRClassActivity extends BaseActivity {
	@Bind(R.id.loading) ImageView loading;
	@Bind(R.id.icon) ImageView icon;
	@Bind(R.id.name) TextView tvName;
	@Bind(R.id.number) TextView tvNumber;
	@Bind(R.id.add) Button btAdd;

	private HeaderView mHeaderView;
	private AppContext appContext;
	private Animation animLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_class_activity);
		appContext = AppContext.getInstance();
		mHeaderView = new HeaderView(this);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(R.string.class_code_add);
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);

		Intent intent = getIntent();
		String classCode = intent.getStringExtra("classCode");
		initSearchTask(classCode);
		loading.startAnimation(animLoading);
		// The code is copied into a final local so the anonymous click listener can capture it;
		// the same code drives both the lookup and the join.
		final String id = classCode;
        btAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				loading.startAnimation(animLoading);
				btAdd.setEnabled(false);
				initTask(id);
			}
		});

	}
	
	/**
	 * On a successful lookup the result's message carries the class name rather than a status
	 * text. Only this path makes the add button visible, so a failed lookup offers no join.
	 */
	private BaseTask.TaskListener<Result> searchListener = new BaseTask.TaskListener<Result>() {

		@Override
		public void onSuccess(Result result) {
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
			if (result.isSuccess()) {
				tvName.setText(result.getMessage());
				btAdd.setVisibility(View.VISIBLE);
			} else {
				FoxToast.showWarning(QRClassActivity.this, result.getMessage(), 1000);
			}
		}

		@Override
		public void onFailed(HttpConnectException err) {
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
			FoxToast.showWarning(QRClassActivity.this, err.getMessage(), 1000);
		}
	};

	/**
	 * Every branch first re-enables the add button and stops the spinner, so the user can try
	 * again after any outcome.
	 */
	private BaseTask.TaskListener<JoinClassResult> taskListener = new BaseTask.TaskListener<JoinClassResult>() {

		@Override
		public void onFailed(HttpConnectException e) {
			btAdd.setEnabled(true);
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
			FoxToast.showWarning(QRClassActivity.this, e.getCause().getMessage(), 1000);
		}

		@Override
		public void onSuccess(JoinClassResult result) {
			btAdd.setEnabled(true);
			loading.clearAnimation();
			loading.setVisibility(View.GONE);

			if (result.isSuccess()) {
				if (result.isApprove()) {
					SharedPreferenceUtils preference = AppContext.getSharedPreferenceUtils();
					// The stored list is extended by prefixing a comma: stored "12" plus new id 34
					// gives "12,34", and an empty stored value gives ",34". The host and the
					// preferences receive the same string so they stay in step.
					AppContext.getInstance().getHost()
							.setClassId(preference.getString("key_class_id", "") + "," + result.getClassId());
					preference.put("key_class_id", preference.getString("key_class_id", "") + "," + result.getClassId());
					FoxToast.showToast(QRClassActivity.this, R.string.join_success, 1000);
					finish();
				} else {
					FoxToast.showToast(QRClassActivity.this, R.string.join_succes, 1000);
					SharedPreferenceUtils preference = AppContext.getSharedPreferenceUtils();
					AppContext.getInstance().getHost()
							.setClassId(preference.getString("key_class_id", "") + "," + result.getClassId());
					preference.put("key_class_id", preference.getString("key_class_id", "") + "," + result.getClassId());
					preference.put("key_user_school_id", result.getClassId());
					//添加或更新系统菜单数据
					Configs config = result.getConfigs();
					AppContext.getInstance().getSettingManager().saveLoginConfig(config);
					//跳至主页面
					Intent intent = new Intent(QRClassActivity.this, Constants.getMainClazz());
					QRClassActivity.this.startActivity(intent);
					sendExitInfo();
					finish();
				}
			} else {
				// Reached when isSuccess is false. The server's message is preferred, and the
				// generic join_fail text is shown only when no message came back.
				if (result != null && result.getMsg() != null) {
					FoxToast.showWarning(QRClassActivity.this, result.getMsg(), 1000);
					return;
				}
				FoxToast.showWarning(QRClassActivity.this, R.string.join_fail, 1000);
			}
		}
	};

	/**
	 * Trims the code before sending, so spaces around the intent value do not reach the join
	 * request.
	 */
	private void initTask(String classCode) {
		JoinClassByCodeTask task = new JoinClassByCodeTask();
		task.setTaskListener(taskListener);
		task.execute(classCode.trim());
	}

	/**
	 * The lookup is scoped by the signed-in host's school id together with the code as received.
	 */
	private void initSearchTask(String classCode) {
		GetClassNameTask task = new GetClassNameTask(this);
		task.setTaskListener(searchListener);
		task.execute(AppContext.getInstance().getHost().getSchoolId(), classCode);
	}

	/**
	 * Broadcasts the login-finish action, limited by setPackage to this app, so its receivers for
	 * that action can react after the main screen is opened.
	 */
	private void sendExitInfo() {
		Intent intent = new Intent();
		intent.setAction("com.belterix.login.finish");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);//仅应用内有效
	}
}
