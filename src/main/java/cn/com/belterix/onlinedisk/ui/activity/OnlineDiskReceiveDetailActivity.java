/*
 * Shows the details of one online-disk file or folder passed in the launching Intent. Icon, name,
 * size, time and sharer come straight from the passed bean, while the remark and the receiver
 * names are fetched in the background through OnlineDiskApiImpl. onCreate reads the extras, binds
 * the views, starts the fetch through getDetail, then fills the local fields, and the task
 * listener fills the remark and receiver views later. A LoadingDialog is shown when the fetch
 * starts and hidden on success, on failure or on destroy.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskReceiveDetail;
import cn.com.belterix.onlinedisk.bean.OnlineDiskReceiverInfo;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

public class OnlineDiskReceiveDetailActivity extends BaseActivity{

	private Context ctx;
	private Resources res;
	private OnlineDiskFileBean file;
	private TextView remark;
	private TextView receiver;
	/**
	 * Read from the "isShare" extra, defaulting to false; when true the sharer line is hidden
	 * whatever the username holds.
	 */
	private boolean ifShare;
	private LoadingDialog dialogLoading;
	private OnlineDiskApiImpl api;
	/**
	 * Kept so that a later call to getDetail can cancel a fetch that is still running.
	 */
	private BaseTask<Void, OnlineDiskReceiveDetail> getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_disk_receive_detail_layout);
		ctx = this;
		// Must be set before initHeader, which reads the header title string through it.
		res= getResources();
		dialogLoading = new LoadingDialog(this);
		initHeader();
		Bundle bundle = getIntent().getExtras();
		// Without extras the activity finishes and returns before binding views or starting the
		// fetch.
		if(bundle!=null){
			file =(OnlineDiskFileBean) bundle.get("file");
			ifShare = bundle.getBoolean("isShare", false);
		}else{
			finish();
			return;
		}
		api = new OnlineDiskApiImpl();
		ImageView iv = (ImageView) findViewById(R.id.iv_receiver_detail);
		TextView name = (TextView) findViewById(R.id.tv_receiver_detail_name);
		TextView time = (TextView) findViewById(R.id.tv_receiver_detail_time);
		TextView size = (TextView) findViewById(R.id.tv_receiver_detail_size);
		TextView share = (TextView) findViewById(R.id.tv_receiver_detail_share);
		receiver = (TextView) findViewById(R.id.tv_receiver_detail_receiver);
		remark = (TextView) findViewById(R.id.tv_receiver_detail_remark);
		// The fetch starts before the local fields below are filled; its results only touch the
		// remark and receiver views.
		getDetail();
		// Folders get the fixed folder icon, a hidden size and the folder name; any other type
		// gets an icon chosen by its file type, a formatted size and the file name.
		if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(file.getFileType())) {
			iv.setImageBitmap(
					BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_onlinedisk_folder));
			size.setVisibility(View.GONE);
			name.setText(file.getFolderName());
		} else {
			iv.setImageBitmap(UIhelper.getFileBm(ctx, file.getFileType()));
			size.setText(FileUtils
					.formatFileSize(file.getFileSize()));
			name.setText(file.getFileName());
		}
		time.setText(file.getScrq());
		// An empty username hides the sharer line; otherwise the username is put into the HTML
		// sharer string resource.
		if(StringUtils.isEmpty(file.getUsername())){
			share.setVisibility(View.GONE);
		}else{
			share.setText(Html.fromHtml(getResources().getString(R.string.online_disk_sharer,file.getUsername())));
		}
		// Applied after the username check, so it hides the sharer line even when a username is
		// present.
		if(ifShare){
			share.setVisibility(View.GONE);
		}
	}
	private void initHeader() {
		((TextView)findViewById(R.id.header_title)).setText(res.getString(R.string.online_disk_file_detail));
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getDetail() {
		showLoadingDialog();
		// Only a task in the RUNNING state is cancelled; a pending or finished one is simply
		// replaced.
		if(getDataTask!=null&&getDataTask.getStatus()==AsyncTask.Status.RUNNING){
			getDataTask.cancel(true);
		}
		getDataTask = new BaseTask<Void, OnlineDiskReceiveDetail>(){
			@Override
			protected OnlineDiskReceiveDetail doInBackground(Void... args) {
				try {
					// On any exception the message is wrapped in an HttpConnectException, handed
					// on through publishProgress, and null is returned.
					return api.getReceiveDetail(file.getId(),file.getFileType());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return null;
			}
		};
		getDataTask.setTaskListener(new BaseTask.TaskListener<OnlineDiskReceiveDetail>() {
			@Override
			public void onSuccess(OnlineDiskReceiveDetail t) {
				hideLoadingDialog();
				// An empty remark hides its view; otherwise it is put into the HTML remark string
				// resource.
				if(StringUtils.isEmpty(t.getRemark())){
					remark.setVisibility(View.GONE);
				}else{
					remark.setText(Html.fromHtml(getResources().getString(R.string.online_disk_bz,t.getRemark())));
				}
				// Each name is followed by a space, so receivers "A" and "B" give "A B " with a
				// trailing space.
				StringBuilder receive = new StringBuilder();
				for(OnlineDiskReceiverInfo f:t.getReceivePersonList()){
					receive.append(f.getName());
					receive.append(" ");
				}
				receiver.setText(Html.fromHtml(getResources().getString(R.string.online_disk_receiver,receive.toString())));
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showWarning(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Runs on the thread pool executor rather than the default serial one, so other AsyncTasks
		// do not queue it.
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}
	private void hideLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.hide();
		}
	}

	@Override
	protected void onDestroy() {
		hideLoadingDialog();
		super.onDestroy();
	}
}
