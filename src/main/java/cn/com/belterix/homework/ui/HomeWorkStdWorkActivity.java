/*
 * Hosts the student-work screen. onCreate registers the activity with ActivityManager, hands the
 * launching intent's extras to a new HomeWorkStdWorkFragment in fragment_container, and then
 * builds the header. The header's back icon, its back text and the hardware back key all call
 * setResultIfNeed before asking ActivityManager to finish the activity. The public
 * corrected_just_now flag decides the returned result: for a teacher host it yields RESULT_OK.
 */
package cn.com.belterix.homework.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

@SuppressWarnings("all")
public class HomeWorkStdWorkActivity extends BaseActivity {

	/**
	 * Assigned in onCreate. initHeader and setResultIfNeed both read its host, so neither may run
	 * before that assignment.
	 */
	private AppContext appContext;
	
	/**
	 * 教师刚批改过作业时为 true，返回时据此设置 RESULT_OK
	 */
	public boolean corrected_just_now = false;
	
	/**
	 * Shared by the back icon and the back text, so both leave the screen the same way the back
	 * key does.
	 */
	private OnClickListener backBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The result is set before the finish request, because a result set after the activity
			// finishes is not delivered.
			setResultIfNeed();
			ActivityManager.getInstance().finishActivity(HomeWorkStdWorkActivity.this);
		}
	};
	private RotateImageView headerBack;
	private HeaderView headerView;
	private TextView headerOperate;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.homework_submit);
		appContext = (AppContext) this.getApplication();
		
		Bundle extras = getIntent().getExtras(); 
		HomeWorkStdWorkFragment fragment = new HomeWorkStdWorkFragment();
		fragment.setArguments(extras);
		addFragment(fragment);
		
		// Runs after appContext is assigned because it reads the host. getHeaderView returns null
		// until this call.
		initHeader(savedInstanceState);
		
	}

	public void addFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace swaps out any fragment already in the container instead of stacking a second
		// one. Without addToBackStack, the back key never pops it.
		transaction.replace(R.id.fragment_container, fragment);
		// The commit goes through even after state has been saved, but the change can be lost if
		// the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResultIfNeed();
			ActivityManager.getInstance().finishActivity(HomeWorkStdWorkActivity.this);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public boolean shouldShowRequestPermissionRationale(
			@NonNull String permission) {
		// Returns true for every permission, so any caller that asks this activity whether to show
		// a rationale is always told yes.
		return true;
	}
	
	private void initHeader(Bundle savedInstanceState) {
		if (appContext.getHost().isTeacher()) {
			headerView = new HeaderView(this, ViewType.FROM_HOMEWORK);
		} else {
			headerView = new HeaderView(this);
		}
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.hw_homework_content_title2);
		headerView.getTvClose().setVisibility(View.GONE);
		
		headerBack = headerView.getRivBack();
		headerBack.setOnClickListener(backBtnClickListener);
		headerView.getTvBack().setOnClickListener(backBtnClickListener);
		headerOperate = headerView.getOperateTextView();
	}
	
	private void setResultIfNeed() {
		// For non-teachers, or while the flag is false, nothing is set and the caller sees the
		// default RESULT_CANCELED.
		if (appContext.getHost().isTeacher()) {
			if (corrected_just_now) {
				setResult(RESULT_OK);
			} 
		}
	}
	
	public HeaderView getHeaderView() {
		return headerView;
	}
}
