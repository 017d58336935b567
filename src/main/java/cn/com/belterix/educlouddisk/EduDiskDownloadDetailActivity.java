/*
 * Shows the details of one cloud-disk file, downloads it through the app-wide RemoteManager, then
 * previews or opens the local copy. onCreate registers an observer, reads the file model from the
 * intent extras, and lets initViews check whether the file is already saved. If it is, the file is
 * shown at once; if not, a download is offered. RemoteManager status changes arrive as Messages on
 * MHandler, which updates the progress views. The first time progress reaches 100, MHandler posts
 * a second message that opens the file by its type. The back button, the back key and the cancel
 * button each delete the first queued job of the single-download mode.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.DocumentPreviewHelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduFileDownloadInfoResult;
import cn.com.belterix.educlouddisk.task.GetEduFileDownloadInfoTask;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class EduDiskDownloadDetailActivity extends BaseActivity {

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;
	@Bind(R.id.iv_icon)
	ImageView      ivIcon;
	@Bind(R.id.tv_progress)
	TextView       tvProgress;
	@Bind(R.id.progressbar)
	ProgressBar    progressbar;
	@Bind(R.id.btn_cancel_download)
	ImageView      btnCancelDownload;
	@Bind(R.id.ll_progress_box)
	LinearLayout   llProgressBox;
	@Bind(R.id.root)
	RelativeLayout root;
	@Bind(R.id.tv_file_name)
	TextView       tvFileName;
	@Bind(R.id.tv_download)
	TextView       tvDownload;
	@Bind(R.id.photoview)
	PhotoView      photoview;
	@Bind(R.id.tv_percent)
	TextView       tvPercent;
	@Bind(R.id.view_file)
	View view_file;
	private AppContext appContext;
	private Activity   context;

	/**
	 * Comes from the "file_bean" extra; isExist fills in its filepath when the file is found on
	 * disk, and later branches read that path.
	 */
	private EduDiskFileModel bean;
	/**
	 * Set in onCreate; used as the folder prefix of the download's target path.
	 */
	private String           savePath = "";
	/**
	 * Called by RemoteManager, so it only builds a Message and leaves all view changes to
	 * mHandler. ERRED is sent as VIEW_STATE_ERROR.
	 */
	private RemotoObserver   observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(final RemoteManager remoteManager, OperatingStatus status) {
			Message msg = mHandler.obtainMessage();
			if (OperatingStatus.CANCELED == status) {
				msg.what = VIEW_STATE_CANCEL;

			} else if (OperatingStatus.ERRED == status) {
				msg.what = VIEW_STATE_ERROR;

			} else {
				// Copies the queued single-download jobs into a new list, so the handler later
				// reads this list rather than the manager's own.
				msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
				ArrayList<RemoteJob> arrayList = new ArrayList<>();
				arrayList.addAll(remoteManager.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE));
				msg.obj = arrayList;
			}
			mHandler.sendMessage(msg);
		}
	};
	/**
	 * Set on the first 100% message, so the open-file message is posted at most once for each
	 * activity instance.
	 */
	private boolean hasComplete = false; //是否已经下载完成
	/**
	 * Built in a field initializer, so it uses the looper of the thread that creates the activity.
	 * Its messages are handled on that thread, even though the observer may call from elsewhere.
	 */
	private Handler mHandler    = new MHandler(this);

	/**
	 * Static, and holds the activity only weakly, so pending messages do not keep a destroyed
	 * activity alive. A cleared reference makes it drop the message.
	 */
	private static class MHandler extends Handler {
		WeakReference<EduDiskDownloadDetailActivity> ref;

		public MHandler(EduDiskDownloadDetailActivity activity) {
			this.ref = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EduDiskDownloadDetailActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case VIEW_STATE_ERROR:
					activity.tvDownload.setVisibility(View.VISIBLE);
					activity.llProgressBox.setVisibility(View.GONE);
					activity.tvProgress.setText("");
					activity.tvPercent.setText("");
					FoxToast.showToast(activity.context, "下载失败", Toast.LENGTH_SHORT);
					break;
				case VIEW_STATE_CANCEL:
					activity.tvDownload.setVisibility(View.VISIBLE);
					activity.llProgressBox.setVisibility(View.GONE);
					activity.tvProgress.setText("");
					activity.tvPercent.setText("");
					break;
				case VIEW_STATE_NOTIFY_PROGRESSBAR:
					// Only the first queued job is shown. An empty list or an "upload" job leaves
					// the views unchanged.
					ArrayList<RemoteJob> list = (ArrayList<RemoteJob>) msg.obj;
					if (CollectionUtils.isEmpty(list)) {
						break;
					}
					RemoteJob remoteFile = list.get(0);
					if (remoteFile.getAction().equals("upload")) {
						break;
					}
					// For example, progress 40 sets the bar to 40 and the percent text to "40%",
					// with loaded size over total size shown beside it.
					if (remoteFile.getProgress() != 100) {
						activity.progressbar.setProgress(remoteFile.getProgress());
						StringBuilder progress = new StringBuilder();
						progress.append(FileUtils.formatFileSize(remoteFile.getLoadedSize()))
								.append("/")
								.append(FileUtils.formatFileSize(remoteFile.getTotalSize()));
						activity.tvProgress.setText(progress);
						activity.tvPercent.setText(remoteFile.getProgress() + "%");
					} else {
						if (!activity.hasComplete) {
							activity.llProgressBox.setVisibility(View.INVISIBLE);
							StringBuilder completed = new StringBuilder();
							completed.append("下载完成");
							completed.append("(");
							completed.append(FileUtils.formatFileSize(remoteFile.getTotalSize()));
							completed.append(")");
							activity.tvProgress.setText(completed);
							activity.tvPercent.setText("100%"); //显示进度100%
							// Opening the file is posted as a new message instead of run here, so
							// it happens on a later pass after the completed text is set.
							Message successMsg = activity.mHandler.obtainMessage();
							successMsg.obj = remoteFile.getClassFile().getFilePath();
							successMsg.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
							activity.mHandler.sendMessage(successMsg);
						}
						activity.hasComplete = true;
					}
					break;
				case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST: //下载完成后打开文件
					activity.tvDownload.setText("打开");
					activity.headerOperate.setVisibility(View.VISIBLE);
					activity.llProgressBox.setVisibility(View.GONE);
					String filePath = (String) msg.obj;
					if (FileUtils.isDocument(FileUtils.getExt(filePath))) {
						activity.previewFile(filePath);
					} else if (FileUtils.isImage(FileUtils.getExt(filePath))) {
						activity.view_file.setVisibility(View.GONE);
						activity.photoview.setVisibility(View.VISIBLE);
						AppContext.getInstance().getBitmapManager().displayImage("file://" + filePath, activity.photoview);
					} else {
						FileUtils.openLocalFile(filePath, activity);
					}
					break;
			}
		}
	}

	/**
	 * Message codes for MHandler. The observer sends the three public ones, and the handler itself
	 * sends this one.
	 */
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
	public static final  int VIEW_STATE_CANCEL                    = 0x04;
	public static final  int VIEW_STATE_ERROR                     = 0x03;
	public static final  int VIEW_STATE_NOTIFY_PROGRESSBAR        = 0x05;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_disk_download_detail);
		appContext = AppContext.getInstance();
		context = this;

		// Registered before the views are set up; onDestroy deregisters it.
		appContext.getRemoteManager().registerRemoteObserver(observer);


		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			bean = (EduDiskFileModel) bundle.getSerializable("file_bean");
		} else {
			this.finish();
		}
		// Ends with a separator only if Constants.buildFilePath supplies one, since file names are
		// appended to it directly.
		savePath = Constants.buildFilePath();
		initViews();
		tvDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the file is not on disk, the progress box replaces the download text before
				// the job is queued. With cyStorage 1 the model's own file_url is used. Otherwise
				// a host ending in /xbzy gives .../xbzy/download?id=7, and replace rewrites every
				// "/xbzy/" to give .../cy/download?id=7.
				if (!isExist(bean)) {
					tvDownload.setVisibility(View.GONE);
					llProgressBox.setVisibility(View.VISIBLE);
					if (EduDiskConstants.cyStorage == 1) {
						bean.setDownloadUrl(bean.getFile_url());
						showDownloadDialog(bean);
					} else {
						String url = AccountConfig.INSTANCE.xbzyHost + "/download?id=" + bean.getId();
						url = url.replace("/xbzy/", "/cy/");
						bean.setDownloadUrl(url);
						showDownloadDialog(bean);
					}
				} else {
					if (FileUtils.isDocument(FileUtils.getExt(bean.getFilepath()))) {
						previewFile(bean.getFilepath());
					} else if (FileUtils.isImage(FileUtils.getExt(bean.getFilepath()))) {
						photoview.setVisibility(View.VISIBLE);
						AppContext.getInstance().getBitmapManager().displayImage("file://" + bean.getFilepath(), photoview);
					} else {
						FileUtils.openLocalFile(bean.getFilepath(), context);
					}
				}
			}
		});

	}

	/**
	 * Builds buildFilePath() + name + "." + suffix; for example, name "notes" with suffix "pdf"
	 * ends in "notes.pdf". A match is stored on the model as a side effect.
	 */
	private boolean isExist(EduDiskFileModel bean) {
		String filePath = Constants.buildFilePath() + bean.getName() + "." + bean.getSuffix();
		File file = new File(filePath);
		if (file.exists()) {
			bean.setFilepath(filePath);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the server for the download address on the thread-pool executor. A successful result
	 * sets the URL and queues the job. A failed result or a network error restores the download
	 * text and hides the progress box.
	 */
	private void getDownloadInfo(final EduDiskFileModel bean) {
		GetEduFileDownloadInfoTask task = new GetEduFileDownloadInfoTask(bean.getId());
		task.setTaskListener(new BaseTask.TaskListener<EduFileDownloadInfoResult>() {
			@Override
			public void onSuccess(EduFileDownloadInfoResult result) {
				if (result.isSuccess()) {
					bean.setDownloadUrl(result.getSrc());
					showDownloadDialog(bean);
				} else {
					tvDownload.setVisibility(View.VISIBLE);
					llProgressBox.setVisibility(View.GONE);
					FoxToast.showToast(context,
							"获取下载地址失败",
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				tvDownload.setVisibility(View.VISIBLE);
				llProgressBox.setVisibility(View.GONE);
				FoxToast.showToast(context,
						"获取下载地址失败",
						Toast.LENGTH_SHORT);
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Needs bean to be non-null, because the title, icon and existence check all read it.
	 */
	private void initViews() {
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<RemoteJob> arrayList = AppContext.getInstance()
						.getRemoteManager()
						.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE);
				if (!CollectionUtils.isEmpty(arrayList)) {
					RemoteJob job = arrayList.get(0);
					AppContext.getInstance().getRemoteManager().deleteRemote(job);
				}
				EduDiskDownloadDetailActivity.this.finish();
			}
		});
		headerOperate.setImageResource(R.drawable.point_more);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileUtils.openLocalFile(bean.getFilepath(), context);
			}
		});
		headerTitle.setText("文件详情");
		tvFileName.setText(bean.getName() + "." + bean.getSuffix());
		ivIcon.setImageBitmap(UIhelper.getYunpanFileBm(context, bean.getSuffix()));
		if (!isExist(bean)) {
			// Long.valueOf throws NumberFormatException if the size string is not a whole number.
			tvDownload.setText("共" + FileUtils.formatFileSize(Long.valueOf(bean.getSize())) + "，点击下载");
			llProgressBox.setVisibility(View.GONE);
			headerOperate.setVisibility(View.GONE);
		} else {
			headerOperate.setVisibility(View.VISIBLE);
			if (FileUtils.isDocument(FileUtils.getExt(bean.getFilepath()))) {
				previewFile(bean.getFilepath());
			} else if (FileUtils.isImage(FileUtils.getExt(bean.getFilepath()))) {
				view_file.setVisibility(View.GONE);
				photoview.setVisibility(View.VISIBLE);
				AppContext.getInstance().getBitmapManager().displayImage("file://" + bean.getFilepath(), photoview);
			} else {
				tvDownload.setText("打开");
				llProgressBox.setVisibility(View.GONE);
			}
		}
		// Deletes only the first queued job of the single-download mode and does nothing when none
		// is queued.
		btnCancelDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<RemoteJob> arrayList = AppContext.getInstance()
						.getRemoteManager()
						.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE);
				if (!CollectionUtils.isEmpty(arrayList)) {
					RemoteJob job = arrayList.get(0);
					AppContext.getInstance().getRemoteManager().deleteRemote(job);
				}
			}
		});
	}

	/**
	 * Deletes the pending download before the default back handling runs. The return value still
	 * comes from the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayList<RemoteJob> arrayList = AppContext.getInstance()
					.getRemoteManager()
					.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE);
			if (!CollectionUtils.isEmpty(arrayList)) {
				RemoteJob job = arrayList.get(0);
				AppContext.getInstance().getRemoteManager().deleteRemote(job);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Which branch runs depends on the notify status a newly built ClassFileDTO reports. Branch 0
	 * fills in the dto and passes it to remoteLoad. Its modelId is the same mode that the observer
	 * and the back and cancel handlers query.
	 */
	private void showDownloadDialog(EduDiskFileModel bean) {
		ClassFileDTO dto = new ClassFileDTO();
		switch (dto.getNotityStatus()) {
			case 0:
				dto.setId(bean.getId());
				dto.setName(bean.getName() + "." + bean.getSuffix());
				dto.setFilePath(savePath + bean.getName() + "." + bean.getSuffix());
				dto.setNotityStatus(2);
				dto.setUrl(bean.getDownloadUrl());
				dto.setSavePath(savePath);
				dto.setSaveName(bean.getName() + "." + bean.getSuffix());
				dto.setAction("download");
				dto.setModelId(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE);
				dto.setSuffix(bean.getSuffix());
				dto.setResName(bean.getName() + "." + bean.getSuffix());
				// Same number parsing as in initViews, so a non-numeric size fails here as well.
				dto.setSize(Long.valueOf(bean.getSize()));
				appContext.getRemoteManager().remoteLoad(dto);
				break;
			case 1:
				FileUtils.openLocalFile(dto.getSavePath(), context);
				break;
			case 2:
				FoxToast.showToast(context, R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
				break;
		}
	}

	/**
	 * Re-initialises the shared preview helper with root as its container and an empty callback
	 * each time, then previews by extension.
	 */
	private void previewFile(String filePath) {
		DocumentPreviewHelper.getInstance().init(context, root, new TbsReaderView.ReaderCallback() {
			@Override
			public void onCallBackAction(Integer integer, Object o, Object o1) {

			}
		});
		DocumentPreviewHelper.getInstance().preview(filePath, FileUtils.getExt(filePath));
	}

	/**
	 * Deregistering stops the manager from reporting to this activity; cancel stops the shared
	 * preview helper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		DocumentPreviewHelper.getInstance().cancel();
	}
}
