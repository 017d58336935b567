/*
 * Builds its screen in code, with a header holding a back button and a title, then two labeled
 * lists sharing the remaining height, and fills the lists from two parallel requests for video
 * privileges and class-circle dynamic privileges. Each request gets its own PrivilegeHandler bound
 * to one adapter, and both handlers decrement the shared mPendingRequests counter so the loading
 * dialog closes only after both have answered. Class names missing from a reply are filled in from
 * the application's class list.
 */
package com.iflytek.eclass.views;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.SetStudentPrivilegeAdapter;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.StudentPrivilegeBean;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教师设置所教班级的学生权限：是否允许添加视频、是否允许查看其他同学的动态。每个班级一个开关，
 * 开关切换后立即提交。
 */
public class SetStudentPrivilegeActivity extends InsideActivity {

	private static final String TAG = "SetStudentPrivilegeActivity";

	private SetStudentPrivilegeAdapter mVideoAdapter;
	private SetStudentPrivilegeAdapter mCircleAdapter;
	private LoadingDialog mLoadingDialog;
	/**
	 * Requests still outstanding; set to 2 before both are sent, and lowered by each handler on
	 * success or failure.
	 */
	private int mPendingRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is built before the network check so the adapters exist even when no request
		// is sent.
		setContentView(createContentView());
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			// Without a network the lists stay empty and no loading dialog is shown.
			return;
		}
		// The counter is set before any request starts, so the first reply cannot close the dialog
		// while the other request is still open.
		mPendingRequests = 2;
		showLoading(true);
		// Each handler receives the adapter it fills, so the replies cannot be mixed up whatever
		// order they arrive in.
		DataProvider.queryVideoPrivilegeData(this, TAG + "video", new PrivilegeHandler(mVideoAdapter));
		DataProvider.queryClassCircleDynamicPrivilegeData(this, TAG + "circle", new PrivilegeHandler(mCircleAdapter));
	}

	private View createContentView() {
		int padding = dp(12);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(this);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding);
		TextView back = new TextView(this);
		back.setText(R.string.label_return);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setText("学生权限设置");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		header.addView(back);
		// Zero width with weight 1 lets the title take the space left after the back button and
		// center itself there.
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(header);

		// Both adapters use the same row layout and differ only by their type constant.
		mVideoAdapter = new SetStudentPrivilegeAdapter(this, R.layout.set_student_privilege_item,
				SetStudentPrivilegeAdapter.TYPE_VIDEO);
		mCircleAdapter = new SetStudentPrivilegeAdapter(this, R.layout.set_student_privilege_item,
				SetStudentPrivilegeAdapter.TYPE_CIRCLE_DYNAMIC);
		addSection(root, "允许学生添加视频", mVideoAdapter);
		addSection(root, "允许学生查看其他同学的动态", mCircleAdapter);
		return root;
	}

	private void addSection(LinearLayout root, String label, SetStudentPrivilegeAdapter adapter) {
		TextView labelView = new TextView(this);
		labelView.setText(label);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		labelView.setBackgroundColor(0xFFF0F0F0);
		labelView.setPadding(dp(12), dp(8), dp(12), dp(8));
		root.addView(labelView);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		// Zero height with weight 1 makes the two lists split the space below the header equally.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	private int dp(int value) {
		// Example: 12 dp at density 2.0 gives 24 px; the float result is truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 显示或隐藏加载框（提交开关时由适配器调用）。
	 */
	public void showLoading(boolean show) {
		if (show) {
			// Created once on first use and reused; it is not cancelable, so the user cannot
			// dismiss it while requests are pending.
			if (mLoadingDialog == null) {
				mLoadingDialog = DialogUtil.createLoadingDialog(this, "加载中");
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.show();
		} else if (mLoadingDialog != null) {
			// Hiding before the dialog was ever created does nothing.
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 班级名取自返回数据，缺少时取当前用户班级列表中的名称。
	 */
	private static String className(String classId, String name) {
		// A non-empty name from the reply wins; otherwise the app's class list is searched, and if
		// no class matches, the id itself is shown.
		if (name != null && name.length() > 0) {
			return name;
		}
		List<UserClazzModel> classes = EClassApplication.getApplication().getClassList();
		if (classes != null) {
			for (UserClazzModel clazz : classes) {
				// A null id matches nothing, so the fallback then returns null.
				if (classId != null && classId.equals(clazz.getClassId())) {
					return clazz.getClassName();
				}
			}
		}
		return classId;
	}

	/**
	 * 解析班级权限列表：{code, data:[{classId, className, status}]}，status 为 1 表示允许。
	 */
	private class PrivilegeHandler implements TextHttpResponseHandler {
		private final SetStudentPrivilegeAdapter mAdapter;

		PrivilegeHandler(SetStudentPrivilegeAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * The counter is the outer activity's field, shared by both handlers; reaching zero or
		 * below hides the dialog.
		 */
		private void finishOne() {
			mPendingRequests--;
			if (mPendingRequests <= 0) {
				showLoading(false);
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// Counted before parsing, so a parse error or a non-zero code still releases the
			// dialog.
			finishOne();
			try {
				JSONObject json = new JSONObject(content);
				// A missing code reads as -1 and is treated as a failure.
				if (json.optInt("code", -1) != 0) {
					ToastUtil.showErrorToast(SetStudentPrivilegeActivity.this, "获取权限设置失败");
					return;
				}
				JSONArray array = json.optJSONArray("data");
				List<StudentPrivilegeBean> list = new ArrayList<StudentPrivilegeBean>();
				// A missing data array yields an empty list, which still replaces the adapter's
				// data.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					StudentPrivilegeBean bean = new StudentPrivilegeBean();
					// optString gives "" for a missing classId; any status other than 1, including
					// a missing one, means off.
					bean.setClassId(item.optString("classId"));
					bean.setClassName(className(bean.getClassId(), item.optString("className")));
					bean.setOn(item.optInt("status") == 1);
					list.add(bean);
				}
				mAdapter.setData(list);
			} catch (Exception e) {
				// getJSONObject throws on a non-object element, which drops the whole list instead
				// of skipping that entry.
				LogUtil.error(TAG, "parse privilege: " + e.getMessage());
				ToastUtil.showErrorToast(SetStudentPrivilegeActivity.this, "获取权限设置失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			finishOne();
			// No-network is checked first, then statusCode picks the timeout or bad-response
			// message.
			NetAlertEnum.showHttpFailureToast(statusCode);
		}
	}
}
