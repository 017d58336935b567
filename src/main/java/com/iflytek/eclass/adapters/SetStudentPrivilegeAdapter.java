/*
 * Binds one row per StudentPrivilegeBean, each with a slip switch, and sends each toggle to the
 * server. The type given at construction picks the request: TYPE_VIDEO calls
 * DataProvider.setVideoPrivilege and TYPE_CIRCLE_DYNAMIC calls setCirclePrivilege, both with the
 * class id and 1 or 0. The reply is parsed with Gson as a CommonResp. The bean's on-state is
 * written only when the code is 0 and data is true. The switch is then redrawn from the bean, so a
 * failed toggle springs back.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.GeneralAdapter;
import com.iflytek.GeneralViewHolder;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CommonResp;
import com.iflytek.eclass.models.StudentPrivilegeBean;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.SetStudentPrivilegeActivity;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.SlipButton;

public class SetStudentPrivilegeAdapter extends GeneralAdapter<StudentPrivilegeBean> {
	/**
	 * These values are compared against the type field in the change listener; 0 is the default
	 * when no other value is set.
	 */
	public static int TYPE_VIDEO = 0;// 默认是设置学生添加视频的权限
	public static int TYPE_CIRCLE_DYNAMIC = 1;// 设置学生查看其他同学动态的权限

	private int type = TYPE_VIDEO;
	private SetStudentPrivilegeActivity activity;

	public SetStudentPrivilegeAdapter(Context context, int layoutResId, int type) {
		super(context, layoutResId);
		this.type = type;
		// The constructor context must be a SetStudentPrivilegeActivity, or this cast throws; the
		// activity is kept for showLoading.
		activity = (SetStudentPrivilegeActivity) context;
	}

	@Override
	public void loadDataForViews(GeneralViewHolder view, int position) {
		SlipButton CheckButton = (SlipButton) view.getViewById(R.id.slipButton);
		TextView textView = (TextView) view.getViewById(R.id.tv);
		final StudentPrivilegeBean bean = this.data.get(position);
		// The switch always shows the stored bean state, so a later rebind undoes any toggle the
		// server did not confirm.
		CheckButton.setCheck(bean.isOn());
		textView.setText(bean.getClassName());
		// A new listener is attached on every bind, so a recycled row's switch acts on the bean at
		// its current position.
		CheckButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {

				// The loading indicator is shown before the request, and handleResult hides it
				// when the request ends.
				activity.showLoading(true);
				if (type == TYPE_VIDEO) {
					setVideoPrivilege(bean, CheckState);
				} else if (type == TYPE_CIRCLE_DYNAMIC) {
					setCirclePrivilege(bean, CheckState);
				}
			}

		});

	}

	private void setVideoPrivilege(final StudentPrivilegeBean bean, final boolean CheckState) {

		// CheckState is sent as 1 for on and 0 for off.
		DataProvider.setVideoPrivilege(context, "设置学生添加视频权限", bean.getClassId(), CheckState ? 1 : 0, new TextHttpResponseHandler() {

			// Every outcome ends here, so loading is hidden once per request. The bean changes
			// only on success, and notifyDataSetChanged then rebinds the rows from bean state
			// either way.
			private void handleResult(boolean res) {
				activity.showLoading(false);
				if (res) {
					ToastUtil.showHookToast(context, "设置成功");
					bean.setOn(CheckState);
				} else {
					ToastUtil.showErrorToast(context, "设置失败");
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				handleResult(false);
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				// A null body counts as failure, the same as a transport error.
				if (arg1 == null) {

					handleResult(false);

				} else {
					try {
						Gson gson = new Gson();
						CommonResp res = gson.fromJson(arg1, CommonResp.class);
						// All three checks must hold. For example, code 0 with data false ends in
						// the failure toast and leaves the bean unchanged.
						if (res != null && res.getCode() == 0 && res.isData()) {
							handleResult(true);
							return;
						}
					} catch (Exception e) {
						// A parse exception is only logged; control falls through to the failure
						// result below.
						LogUtil.debug("设置学生添加视频权限", e.getMessage() + "");
					}
					handleResult(false);

				}
			}
		});
	}

	/**
	 * Follows the same flow as setVideoPrivilege, but uses the circle-privilege endpoint and its
	 * own log tag.
	 */
	private void setCirclePrivilege(final StudentPrivilegeBean bean, final boolean CheckState) {

		DataProvider.setCirclePrivilege(context, "设置学生查看其他同学动态权限", bean.getClassId(), CheckState ? 1 : 0, new TextHttpResponseHandler() {

			private void handleResult(boolean res) {
				activity.showLoading(false);
				if (res) {
					// On success this path shows a notice toast, where the video path shows a hook
					// toast.
					ToastUtil.showNoticeToast(context, "设置成功");
					bean.setOn(CheckState);
				} else {
					ToastUtil.showErrorToast(context, "设置失败");
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				handleResult(false);
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				if (arg1 == null) {

					handleResult(false);

				} else {
					try {
						Gson gson = new Gson();
						CommonResp res = gson.fromJson(arg1, CommonResp.class);
						if (res != null && res.getCode() == 0 && res.isData()) {
							handleResult(true);
							return;
						}
					} catch (Exception e) {
						LogUtil.debug("设置学生查看其他同学动态权限", e.getMessage() + "");
					}
					handleResult(false);

				}
			}
		});
	}

}
