/*
 * Popup that downloads one class file through the app's RemoteManager and shows its progress, then
 * tells an OnDownloadListener when the file is on disk. The subclass supplies getFilePath().
 * download() checks that path and either hands the file to the manager or reports the finish at
 * once. show() must come after download() because it reads the exists flag that download() sets.
 * While shown, the window observes the manager: each status change posts an UpdateProgressTask to
 * the window's handler, which refreshes the counters and the bar, then finishes and dismisses at
 * 100%.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.util.CollectionUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class DownloadWindow extends PopupWindow implements
		RemotoObserver {

	private Activity context;
	private TextView completeCount, name, completePer;
	private ProgressBar progressBar;
	private RemoteJob job;
	private RemoteManager downloadManager = AppContext.getInstance().getRemoteManager();
	private Handler mHandler = new Handler();
	private TextView stateTextView;
	/**
	 * Set by download() and read by show(); false until download() runs.
	 */
	private boolean exists;
	private String fileId;
	private OnDownloadListener mOnDownloadListener;

	public void setOnDownloadListener(OnDownloadListener mOnDownloadListener) {
		this.mOnDownloadListener = mOnDownloadListener;
	}

	public DownloadWindow(Activity context) {
		super(context);
		this.context = context;
		setContentView(getView());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	public void download(ClassFileDTO file) {
		// The subclass path is checked before anything is queued, so a file already on disk is
		// never fetched again.
		exists = new File(getFilePath()).exists();
		fileId = file.getId();
		if (!exists) {
			downloadManager.remoteLoad(file);
		} else {
			// In this case the listener is told at once, and a later show() does nothing because
			// exists is true.
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onFinished(this);
			}
		}
	}

	public void show(View parent) {
		// Registering before showing means status changes arrive only while the window can show
		// them.
		if (!exists) {
			downloadManager.registerRemoteObserver(this);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			setWindowAlpha(0.6f);
		}
	}

	@Override
	public void dismiss() {
		// Every dismissal, by finish or by the cancel button, deregisters the observer; the
		// dismiss listener also restores full window alpha.
		super.dismiss();
		downloadManager.deregisterRemoteObserver(this);
	}

	private void setWindowAlpha(float alpha) {
		// Changing the activity window's alpha dims the whole activity behind the popup (0.6 while
		// shown, 1.0 after).
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	private View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_download_window, null);
		completeCount = (TextView) view.findViewById(R.id.complete_count);
		name = (TextView) view.findViewById(R.id.name);
		completePer = (TextView) view.findViewById(R.id.complete_percent);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		stateTextView = (TextView) view.findViewById(R.id.complete_state_tv);
		Button button = (Button) view.findViewById(R.id.button);
		button.setText(R.string.cancel);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel deletes the first queued job in ATTACH_MODE, if any, and then closes the
				// window.
				ArrayList<RemoteJob> queuedJobs = downloadManager.getQueuedRemotes(RemoteJob.ATTACH_MODE);
				if (!CollectionUtils.isEmpty(queuedJobs)) {
					downloadManager.deleteRemote(queuedJobs.get(0));
				}
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus status) {
		// Views are only touched inside the posted task, which runs on the thread that owns the
		// handler created with this window.
		mHandler.post(new UpdateProgressTask());
	}

	private class UpdateProgressTask implements Runnable {

		@Override
		public void run() {
			// The job is looked up once by the file's id, among the queued and the completed jobs (a
			// small file can finish, and leave the queue, before the first update runs), and tracked
			// from then on; an update that finds no such job (cancelled or removed) shows nothing.
			// Updates still queued when the window was dismissed (after the finish or cancel) do
			// nothing, so the listener is told once.
			if (!isShowing()) {
				return;
			}
			if (job == null) {
				for (RemoteJob remoteJob : downloadManager.getAllRemotes()) {
					if (remoteJob.getClassFile().getModelId() == RemoteJob.ATTACH_MODE
							&& TextUtils.equals(fileId, remoteJob.getClassFile().getId())) {
						job = remoteJob;
					}
				}
				if (job == null) {
					return;
				}
			}
			// Shows loaded bytes over total file size, each formatted by FileUtils.formatFileSize.
			completeCount.setText(FileUtils.formatFileSize(job.getLoadedSize()) + "/"
					+ FileUtils.formatFileSize(job.getClassFile().getSize()));
			completePer.setText(job.getProgress() + "%");
			progressBar.setProgress(job.getProgress());
			stateTextView.setText(R.string.classfile_downloading);
			// At 100%, once the finished file has its name (it is renamed after the last bytes), the
			// listener is told before dismiss() deregisters this observer.
			if (job.getProgress() == 100 && new File(getFilePath()).exists()) {
				if (mOnDownloadListener != null) {
					mOnDownloadListener.onFinished(DownloadWindow.this);
				}
				dismiss();
			}
		}
	}

	/**
	 * Must return the local path of the file being downloaded; both download() and the progress
	 * task test it for existence.
	 */
	public abstract String getFilePath();

	public interface OnDownloadListener {

		void onFinished(DownloadWindow dw);
	}
}
