/*
 * Lists attendance addresses and lets the user delete one after confirming, or open the add
 * screen. Addresses live in datas, which is shared with the adapter. getAddressList reloads datas
 * on every onResume, so entries added elsewhere appear on return, and deleteAddress removes one
 * entry when the server replies with success. Both network calls run as tasks on the thread pool
 * and are cancelled if still running when the activity is destroyed.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.attendance.adapter.AttendanceAddressAdapter;
import cn.com.belterix.attendance.bean.AddAddressResult;
import cn.com.belterix.attendance.bean.AddressModel;
import cn.com.belterix.attendance.bean.AddressResult;
import cn.com.belterix.attendance.task.DeleteAddressTask;
import cn.com.belterix.attendance.task.GetAddressListTask;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤地点列表（管理员设置考勤地点）：显示、删除考勤地点，右上角添加考勤地点
 */
public class AttendanceLoctionListActivity extends BaseActivity {

	/**
	 * Kept so the anonymous listeners can use this activity as their Context.
	 */
	private Activity activity;
	private AttendanceAddressAdapter adapter;
	/**
	 * Changed in place and shared with the adapter through setList, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<AddressModel> datas = new ArrayList<>();
	/**
	 * Shown whenever datas is empty after a load or a delete.
	 */
	private View viewEmpty;
	private GetAddressListTask getAddressListTask;
	private DeleteAddressTask deleteAddressTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_location_list);
		activity = this;

		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("考勤地点");
		TextView operate = (TextView) findViewById(R.id.header_operate);
		operate.setVisibility(View.VISIBLE);
		operate.setText("添加");
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, AttendanceAddAddressActivity.class));
			}
		});

		viewEmpty = findViewById(R.id.view_empty);
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new AttendanceAddressAdapter(activity);
		adapter.setListener(new AttendanceAddressAdapter.ClickListener() {
			@Override
			public void onDeleteClick(final AddressModel model, int i, View v) {
				// Deletion waits for the positive button; dismissing the dialog leaves the address
				// untouched.
				FoxConfirmDialog dialog = new FoxConfirmDialog(activity, getString(R.string.notice_msg), "确定删除该考勤地点？");
				dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAddress(model);
					}
				});
				dialog.show();
			}

			@Override
			public void onChooseRangeClick(AddressModel model, int i, View v) {
			}
		});
		adapter.setList(datas);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加地点后回到本页面时重新加载
		getAddressList();
	}

	private void getAddressList() {
		// A running load is cancelled so only the newest request fills the list, for example when
		// onResume fires twice in quick succession.
		if (getAddressListTask != null && getAddressListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getAddressListTask.cancel(true);
		}
		getAddressListTask = new GetAddressListTask();
		getAddressListTask.setTaskListener(new BaseTask.TaskListener<AddressResult>() {
			@Override
			public void onSuccess(AddressResult result) {
				// Cleared before the result is checked, so a failed or empty reply shows the empty
				// view rather than stale rows.
				datas.clear();
				if (result != null && result.isSuccess() && result.getData() != null) {
					datas.addAll(result.getData());
				}
				adapter.notifyDataSetChanged();
				viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// A connection failure keeps the previous rows and only rechecks the empty view.
				viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
				FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getAddressListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void deleteAddress(final AddressModel model) {
		// A second delete while one is running is ignored; the user can tap again once it
		// finishes.
		if (deleteAddressTask != null && deleteAddressTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		deleteAddressTask = new DeleteAddressTask(model.getId());
		deleteAddressTask.setTaskListener(new BaseTask.TaskListener<AddAddressResult>() {
			@Override
			public void onSuccess(AddAddressResult result) {
				if (result != null && result.isSuccess()) {
					// List.remove(Object) matches by equals, and model came from this same list,
					// so its entry is found and removed.
					datas.remove(model);
					adapter.notifyDataSetChanged();
					viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
					FoxToast.showToast(activity, "删除成功", Toast.LENGTH_SHORT);
				} else {
					// A null result has no message, so a fixed failure text is shown instead.
					FoxToast.showException(activity, result != null ? result.getMessage() : "删除失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		deleteAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each task is cancelled with interruption only if it is still running; a finished task is
		// left alone.
		if (getAddressListTask != null && getAddressListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getAddressListTask.cancel(true);
		}
		if (deleteAddressTask != null && deleteAddressTask.getStatus() == AsyncTask.Status.RUNNING) {
			deleteAddressTask.cancel(true);
		}
	}
}
