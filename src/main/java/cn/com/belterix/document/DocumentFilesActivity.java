/*
 * Lists the attachments that arrive in the launching intent and acts on a tap. Downloaded files
 * are opened, images are shown in a gallery straight from their URL, and other files are queued as
 * single downloads through the app's RemoteManager. A RemotoObserver registered in onCreate and
 * deregistered in onDestroy turns download status changes into messages for MHandler. MHandler
 * writes progress and the downloaded flag into the shared datas models and then notifies the
 * adapter.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentFileAdapter;
import cn.com.belterix.document.bean.DocumentFileModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DocumentFilesActivity extends BaseActivity {

	@Bind(R.id.listview)
	ListView listView;
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.empty_view)
	View empty_view;



	private Activity ctx;
	private AppContext appContext;

	private DocumentFileAdapter adapter;
	/**
	 * Replaced by the list stored under "fileList" when the intent has extras. MHandler changes
	 * the models in this list in place.
	 */
	private List<DocumentFileModel> datas = new ArrayList<DocumentFileModel>();

	/**
	 * Directory prefix for attachment files. A file path is savePath + id + "." + type, so id "a1"
	 * with type "pdf" gives savePath + "a1.pdf".
	 */
	private String savePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_files);
		ctx = this;
		appContext = AppContext.getInstance();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			datas = (List<DocumentFileModel>) bundle.getSerializable("fileList");
		}
		// Registered before the list is filled, so status changes of downloads already in the
		// queue also reach the handler.
		appContext.getRemoteManager().registerRemoteObserver(observer);

		initHeader();

		savePath = Constants.buildFilePath();

		adapter = new DocumentFileAdapter(ctx);
		listView.setAdapter(adapter);
		// With an empty list the empty view is shown and the adapter is given no list.
		if (CollectionUtils.isEmpty(datas)) {
			showEmptyView(true);
		} else {
			adapter.setList(datas);
		}
		adapter.setListener(new DocumentFileAdapter.ClickListener() {
			@Override
			public void onItemShortClick(DocumentFileModel item, int pos, View view) {
				// For a downloaded item a missing path is rebuilt from id and type. Any exception
				// thrown while opening is printed and ignored.
				if (item.isDown()) {
					if (StringUtils.isEmpty(item.getFilepath())) {
						item.setFilepath(savePath + item.getId() + "." + item.getType());
					}
					try {
						com.tools.FileUtils.openLocalFile(item.getFilepath(), null, AppContext.getInstance());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// An image that is not downloaded is viewed from its URL at gallery position 0
					// and is not saved. Other types go through showOrDownload.
					if (FileUtils.isImage(item.getType())) {
						GalleryParam param = new GalleryParam();
						param.setUrl(item.getUrl());
						UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), 0, param);
					} else {
						showOrDownload(item);
					}
				}
			}
		});
	}

	private void initHeader() {
		headerTitle.setText("公文附件");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Before queueing, every queued single-download job is compared by class file id. A match only
	 * shows the "downloading" toast, so repeated taps do not queue the same file twice.
	 */
	private void showOrDownload(DocumentFileModel item) {
		if (!item.isDown()) {
			ArrayList<RemoteJob> remoteJobs = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
			boolean isClick = true;
			if (CollectionUtils.isEmpty(remoteJobs)) {
				FoxToast.showToast(ctx, "加入到下载列表", Toast.LENGTH_SHORT);
				showDownloadDialog(item);
			} else {
				for (RemoteJob remoteJob : remoteJobs) {
					if (remoteJob.getClassFile().getId().equals(item.getId())) {
						isClick = false;
					}
				}
				if (isClick) {
					FoxToast.showToast(ctx, "加入到下载列表", Toast.LENGTH_SHORT);
					showDownloadDialog(item);
				} else {
					FoxToast.showToast(ctx, "正在下载", Toast.LENGTH_SHORT);
				}
			}
		} else {
			// In this branch a missing path becomes savePath + id, with no type suffix added.
			if (StringUtils.isEmpty(item.getFilepath())) {
				item.setFilepath(savePath + item.getId());
			}
			try {
				com.tools.FileUtils.openFile(item.getFilepath(), AppContext.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a ClassFileDTO from the item and acts on its notify status. Case 0 fills in the URL,
	 * save directory, save name (id + "." + type) and single-download mode, sets status 2 and
	 * passes the DTO to remoteLoad.
	 */
	private void showDownloadDialog(DocumentFileModel item) {
		final ClassFileDTO classFile = new ClassFileDTO();

		switch (classFile.getNotityStatus()) {
			case 0:
				classFile.setId(item.getId());
				classFile.setName(item.getId());
				classFile.setFilePath(savePath + item.getId() + "." + item.getType());
				classFile.setNotityStatus(2);
				classFile.setUrl(item.getUrl());
				classFile.setSavePath(savePath);
				classFile.setSaveName(item.getId() + "." + item.getType());
				classFile.setAction("download");
				classFile.setModelId(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
				classFile.setSuffix(item.getType());
				classFile.setResName(item.getId());
				classFile.setSize(1 * 1024);
				appContext.getRemoteManager().remoteLoad(classFile);

				break;
			case 1:
				com.tools.FileUtils.openLocalFile(classFile.getSavePath(), ctx);
				break;
			case 2:
				FoxToast.showToast(ctx, R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
				break;
		}
	}



	private void showEmptyView(boolean isShow) {
		if (isShow) {
			empty_view.setVisibility(View.VISIBLE);
		} else {
			empty_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Created along with the activity, so its messages are handled on that thread's looper,
	 * whatever thread the observer is called on.
	 */
	private Handler mHandler = new MHandler(this);
	/**
	 * Code for the follow-up message MHandler sends itself when a download reaches 100.
	 */
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
	public static final int VIEW_STATE_ERROR = 3;
	public static final int VIEW_STATE_CANCEL = 4;
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;
	/**
	 * In the progress branch the message carries its own copy of the queued jobs, so the handler
	 * reads a snapshot taken at the time of the callback.
	 */
	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
			Message msg = mHandler.obtainMessage();
			if (OperatingStatus.CANCELED == status) {
				msg.what = VIEW_STATE_CANCEL;
				LogUtils.d("下载取消**********************");
			} else if (OperatingStatus.ERRED == status) {
				LogUtils.d("下载失败-----------------------");
			} else {
				LogUtils.d("下载进行中");
				msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;

				ArrayList<RemoteJob> remoteJobs = new ArrayList<RemoteJob>();
				remoteJobs.addAll(manager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE));
				msg.obj = remoteJobs;
			}
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a finished
	 * activity alive. Messages that arrive after it has been collected are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<DocumentFilesActivity> ref;

		public MHandler(DocumentFilesActivity context) {
			ref = new WeakReference<DocumentFilesActivity>(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			DocumentFilesActivity context = ref.get();
			if (context == null) {
				return;
			}

			switch (msg.what) {
				// Every row whose id matches the finished download is marked downloaded and no
				// longer downloading.
				case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
					String id = (String)msg.obj;
					for (DocumentFileModel item: context.datas) {
						if (item.getId().equals(id)) {
							item.setDown(true);
							item.setDownloading(false);
							context.adapter.notifyDataSetChanged();
						}
					}
					break;
				// Only the first queued job is looked at, and upload jobs change nothing.
				case VIEW_STATE_NOTIFY_PROGRESSBAR:
					ArrayList<RemoteJob> jobs = (ArrayList<RemoteJob>)msg.obj;
					if (jobs == null || jobs.size() == 0) {
						return;
					}
					RemoteJob remoteJob = jobs.get(0);
					if (remoteJob.getAction().equals("upload")) {
						int progress = remoteJob.getProgress();
					} else {
						// At 100 the row is not updated here. A
						// DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST message with the file id is posted
						// and handled on a later pass.
						if (remoteJob.getProgress() == 100) {
							FoxToast.showToast(context.ctx, "下载成功", Toast.LENGTH_SHORT);
							Message message = context.mHandler.obtainMessage();
							message.obj = remoteJob.getClassFile().getId();
							message.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
							context.mHandler.sendMessage(message);
						} else {
							// Below 100, for example 40, the matching row is marked downloading
							// with progress 40.
							for (DocumentFileModel item: context.datas) {
								if (item.getId().equals(remoteJob.getClassFile().getId())) {
									item.setDownloading(true);
									item.setCurProgress(remoteJob.getProgress());
									context.adapter.notifyDataSetChanged();
								}
							}
						}
					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Deregistering stops the manager from calling into this destroyed activity.
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
	}
}
