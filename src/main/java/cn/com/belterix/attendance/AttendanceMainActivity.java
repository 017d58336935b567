/*
 * Hosts two content fragments in one container and switches between them from the bottom tabs; the
 * maintenance tab opens a separate activity instead. mContent tracks the visible fragment.
 * switchContent hides it and then adds or shows the target, tagging each fragment with its class
 * name so onCreate can find them again after recreation. The bottom bar starts hidden and appears
 * only when showHideBottomView(true) is called, and onNewIntent refreshes the approval list.
 */
package cn.com.belterix.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.belterix.attendance.fragment.ApproveFragment;
import cn.com.belterix.attendance.fragment.LocationFragment;
import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;

/**
 * 考勤主页面：底部切换"考勤打卡"（LocationFragment）和"考勤审批"（ApproveFragment），
 * "异常维护"打开我的异常维护列表。获取个人考勤信息失败时隐藏底部栏
 */
public class AttendanceMainActivity extends BaseActivity implements View.OnClickListener {

	private View bottomView;
	private View tabSign;
	private View tabMaintenance;
	private View tabApprove;

	private LocationFragment locationFragment;
	private ApproveFragment approveFragment;
	/**
	 * Fragment currently shown in the container; switchContent hides it before showing another.
	 */
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_main);

		bottomView = findViewById(R.id.ll_bottom);
		tabSign = findViewById(R.id.tv_tab_sign);
		tabMaintenance = findViewById(R.id.tv_tab_maintenance);
		tabApprove = findViewById(R.id.tv_tab_approve);
		tabSign.setOnClickListener(this);
		tabMaintenance.setOnClickListener(this);
		tabApprove.setOnClickListener(this);
		// 获取到个人考勤信息后再显示底部栏
		bottomView.setVisibility(View.GONE);

		// After recreation the FragmentManager has already restored the fragments, so they are
		// looked up by tag. Creating them again would stack duplicates in the container.
		if (savedInstanceState != null) {
			locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(LocationFragment.class.getName());
			approveFragment = (ApproveFragment) getSupportFragmentManager().findFragmentByTag(ApproveFragment.class.getName());
		}
		// Created and added only on a fresh start, or when it was not restored.
		if (locationFragment == null) {
			locationFragment = new LocationFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fl_content, locationFragment, LocationFragment.class.getName());
			transaction.commit();
		}
		mContent = locationFragment;
		tabSign.setSelected(true);
		// If the approval fragment was restored as visible, it stays the current content and its
		// tab is selected, so the tabs match what is on screen.
		if (approveFragment != null && !approveFragment.isHidden()) {
			mContent = approveFragment;
			tabSign.setSelected(false);
			tabApprove.setSelected(true);
		}
	}

	/**
	 * 审批提交后回到本页面（FLAG_ACTIVITY_CLEAR_TOP），刷新审批列表
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// isAdded skips the refresh when the approval tab has never been opened or its fragment is
		// not attached.
		if (approveFragment != null && approveFragment.isAdded()) {
			approveFragment.refreshList();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_tab_sign) {
			switchContent(locationFragment);
			tabSign.setSelected(true);
			tabApprove.setSelected(false);
		} else if (id == R.id.tv_tab_approve) {
			// Created lazily on the first visit to the approval tab.
			if (approveFragment == null) {
				approveFragment = new ApproveFragment();
			}
			switchContent(approveFragment);
			tabSign.setSelected(false);
			tabApprove.setSelected(true);
		} else if (id == R.id.tv_tab_maintenance) {
			// Opens a separate screen; the tab selection and mContent stay unchanged.
			startActivity(new Intent(this, MaintenanceListActivity.class));
		}
	}

	/**
	 * 显示或隐藏底部栏
	 */
	public void showHideBottomView(boolean show) {
		bottomView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void switchContent(Fragment to) {
		// Tapping the tab that is already shown does nothing.
		if (mContent == to) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first display adds the fragment with its class-name tag, matching the lookup in
		// onCreate; later displays just show it.
		if (!to.isAdded()) {
			transaction.hide(mContent).add(R.id.fl_content, to, to.getClass().getName()).commit();
		} else {
			transaction.hide(mContent).show(to).commit();
		}
		mContent = to;
	}
}
