/*
 * Adapter for an online-disk transfer list that mixes four row kinds: a header for active
 * transfers, rows for active uploads and downloads, a header for finished transfers with a clear
 * action, and rows for finished transfers. Each item's getType() picks its row kind. The header
 * counts come from setCount, not from the list. setType records a status, and when that status is
 * ERRED the row at position 1 becomes a retry row. Cancelling an active row broadcasts the file id
 * inside the app package, deletes the job through RemoteManager, removes it from the list and
 * redraws.
 */
package cn.com.belterix.onlinedisk.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.onlinedisk.bean.OnlinediskTransListResult;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.FileUtils;

import java.util.List;

public class OnlineDiskTransAdapter extends ArrayListAdapter<OnlinediskTransListResult> {

	/**
	 * Shared manager taken from AppContext; the cancel button deletes jobs through it and
	 * getQueuedJobs reads from it.
	 */
	private RemoteManager remoteManager;
	private ClearListener listener;
	/**
	 * Volatile, so a status written by setType on any thread is seen by the next getView read.
	 */
	private volatile OperatingStatus type;

	/**
	 * Queue mode handed to ClassFileTaskService.continueLoad when a failed transfer is retried.
	 */
	private int modeId;
	/**
	 * Header counts are kept apart from mList, so callers must keep them in step through setCount.
	 */
	private int doingCount;
	private int doneCount;

	public OnlineDiskTransAdapter(Activity mocontext, int modeId) {
		super(mocontext);
		this.modeId = modeId;
		remoteManager = AppContext.getInstance().getRemoteManager();
	}

	public void setType(OperatingStatus type) {
		this.type = type;
	}

	/**
	 * Redraws after storing because the header texts are built only inside getView.
	 */
	public void setCount(int doingCount, int doneCount) {
		this.doingCount = doingCount;
		this.doneCount = doneCount;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// ListView indexes its recycled views by this value, so every item's type must stay within
		// 0 to 3 to match getViewTypeCount.
		return mList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleViewHolder titleViewHolder = null;
		LoadViewHolder viewHolder = null;
		LoadDoneViewHolder doneViewHolder = null;
		final OnlinediskTransListResult job = mList.get(position);
		// ListView only hands back a convertView of the same type, so each branch can cast the tag
		// to its own holder.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (convertView == null) {
				titleViewHolder = new TitleViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_file_down_title, null);
				titleViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				titleViewHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(titleViewHolder);
			}
			else {
				titleViewHolder = (TitleViewHolder) convertView.getTag();
			}
			// Builds the header from the stored count; for example, doingCount 3 gives "进行中(3)".
			titleViewHolder.title.setText("进行中(" + doingCount + ")");
			break;
		case 1:
			if (convertView == null) {
				viewHolder = new LoadViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_files_downing, null);
				viewHolder.completeCount = (TextView) convertView.findViewById(R.id.complete_count);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.completePer = (TextView) convertView.findViewById(R.id.complete_percent);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
				viewHolder.button = (Button) convertView.findViewById(R.id.button);
				viewHolder.stateTextView = (TextView) convertView.findViewById(R.id.complete_state_tv);
				viewHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (LoadViewHolder) convertView.getTag();
			}
			// The label and listener are reset on every bind because a recycled row may still
			// carry the retry label and listener from an earlier error binding.
			viewHolder.button.setText(R.string.cancel);
			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Broadcasts before removal so receivers learn which class file was cancelled;
					// removal uses the item captured at bind time, not the position.
					mSendBroadCast(job.getFileBean().getClassFile().getId());
					remoteManager.deleteRemote(job.getFileBean());
					mList.remove(job);
					notifyDataSetChanged();
				}
			});
			// Before the total size is known, the label shows zero over the class file's declared
			// size instead of the loaded and total sizes.
			if (job.getFileBean().getTotalSize() == 0) {
				viewHolder.completeCount.setText(FileUtils.formatFileSize(0) + "/" + FileUtils.formatFileSize(job.getFileBean().getClassFile().getSize()));
			}
			else {
				viewHolder.completeCount.setText(FileUtils.formatFileSize(job.getFileBean().getLoadedSize()) + "/" + FileUtils.formatFileSize(job.getFileBean().getTotalSize()));
			}
			viewHolder.completePer.setText(job.getFileBean().getProgress() + "%");
			viewHolder.progressBar.setProgress(job.getFileBean().getProgress());
			viewHolder.name.setText(job.getFileBean().getClassFile().getResName());
			// Progress 0 means the job is still waiting, and any other value means it is
			// transferring; the action "download" selects download wording, and any other action
			// selects upload wording.
			if (job.getFileBean().getProgress() == 0) {
				if ("download".equals(job.getFileBean().getAction())) {
					viewHolder.stateTextView.setText(R.string.classfile_wait_down);
				}
				else {
					viewHolder.stateTextView.setText(R.string.classfile_wait_upload);
				}
			}
			else {
				if ("download".equals(job.getFileBean().getAction())) {
					viewHolder.stateTextView.setText(R.string.classfile_downloading);
				}
				else {
					viewHolder.stateTextView.setText(R.string.classfile_uploading);
				}
			}
			// Only position 1 gets error handling, which is the first job when the list opens with
			// the type-0 header; it overrides the button and state text set above.
			if (position == 1 && OperatingStatus.ERRED.equals(this.type)) {
				if ("download".equals(job.getFileBean().getAction())) {
					viewHolder.button.setText("重新下载");
				}
				else {
					viewHolder.button.setText("重新上传");
				}
				viewHolder.stateTextView.setText("网络异常");

				// Kept as a final copy so the retry listener can detach itself from the button.
				final LoadViewHolder holder = viewHolder;
				viewHolder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a network, resumes the queue for modeId and removes the listener so
						// extra taps do not resume it again; without one, a warning shows and the
						// listener stays for another try.
						if (NetWorkUtils.hasNet(mContext)) {
							ClassFileTaskService.continueLoad(modeId);
							holder.button.setOnClickListener(null);
						}
						else {
							FoxToast.showWarning(mContext, R.string.ex_net_not_found, 100);
						}
					}
				});
			}
			break;
		case 2:
			if (convertView == null) {
				titleViewHolder = new TitleViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_file_down_title, null);
				titleViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				titleViewHolder.tvClear = (TextView) convertView.findViewById(R.id.tv_clear);
				convertView.setTag(titleViewHolder);
			}
			else {
				titleViewHolder = (TitleViewHolder) convertView.getTag();
			}
			// Builds the finished header from doneCount and makes the clear link visible on every
			// bind.
			titleViewHolder.title.setText("已完成(" + doneCount + ")");
			titleViewHolder.tvClear.setVisibility(View.VISIBLE);
			titleViewHolder.tvClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clear taps do nothing until setListener has been called.
					if(listener != null) {
						listener.onClear(v);
					}
				}
			});
			break;
		case 3:
			if (convertView == null) {
				doneViewHolder = new LoadDoneViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_files_downing_complete, null);
				doneViewHolder.completeCount = (TextView) convertView.findViewById(R.id.complete_count);
				doneViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				doneViewHolder.button = (Button) convertView.findViewById(R.id.button);
				doneViewHolder.stateTextView = (TextView) convertView.findViewById(R.id.complete_state_tv);
				doneViewHolder.tv_upload_path = (TextView) convertView.findViewById(R.id.tv_upload_path);
				doneViewHolder.ivFileIcon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
				convertView.setTag(doneViewHolder);
			}
			else {
				doneViewHolder = (LoadDoneViewHolder) convertView.getTag();
			}
			// The view button is hidden and the state text is hidden too, so the row shows a name,
			// a size, an icon and, for uploads, a path.
			doneViewHolder.button.setText(R.string.classfile_see);
			doneViewHolder.button.setVisibility(View.GONE);
			doneViewHolder.completeCount.setText(FileUtils.formatFileSize(job.getFileBean().getClassFile().getSize()));
			// Cancels any pending bitmap display bound to this recycled ImageView, so a late load
			// cannot overwrite the suffix icon set next.
			AppContext.getInstance().getBitmapManager().cancelDisplayTask(doneViewHolder.ivFileIcon);
			doneViewHolder.ivFileIcon.setVisibility(View.VISIBLE);
			doneViewHolder.ivFileIcon.setImageBitmap(UIhelper.getYunpanFileBm(mContext, job.getFileBean().getClassFile().getSuffix()));
			doneViewHolder.stateTextView.setVisibility(View.GONE);
			// Download rows show only the resource name; upload rows append the suffix and show
			// the destination. Both branches reset the path text so recycled rows do not keep
			// stale text.
			if ("download".equals(job.getFileBean().getAction())) {
				doneViewHolder.stateTextView.setText(R.string.classfile_down_complete);
				doneViewHolder.tv_upload_path.setVisibility(View.GONE);
				doneViewHolder.tv_upload_path.setText("");
				doneViewHolder.name.setText(job.getFileBean().getClassFile().getResName());
			}
			else {
				doneViewHolder.stateTextView.setText(R.string.classfile_upload_complete);
				doneViewHolder.tv_upload_path.setVisibility(View.VISIBLE);
				doneViewHolder.name.setText(job.getFileBean().getClassFile().getResName() + "." + job.getFileBean().getClassFile().getSuffix());

				String savePath = job.getFileBean().getClassFile().getSavePath();
				if (StringUtils.isNotEmpty(savePath)) {
					doneViewHolder.tv_upload_path.setText("上传到：" + savePath);
				}
				else {
					doneViewHolder.tv_upload_path.setText("");
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If saveName is set, the path is savePath joined directly to saveName with no
					// separator added; otherwise the stored filePath is opened.
					FileUtils.openLocalFile(job.getFileBean().getClassFile().getSaveName() != null ? (job.getFileBean().getClassFile().getSavePath() + job.getFileBean().getClassFile().getSaveName()) : job.getFileBean().getClassFile().getFilePath(),
					                        null,
					                        mContext);
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * setPackage keeps the broadcast inside this app; receivers match on the action string and
	 * read the id from the "file_id" extra. The id is also logged at error level.
	 */
	private void mSendBroadCast(String fileId) {
		LogUtils.e(fileId);
		Intent intent_refresh = new Intent();
		intent_refresh.setPackage(mContext.getPackageName());
		intent_refresh.putExtra("file_id", fileId);
		intent_refresh.setAction("class_file_broadcast_action");
		mContext.sendBroadcast(intent_refresh);
	}

	/**
	 * Passes straight through to the remote manager and does not read or change the adapter's
	 * list.
	 */
	public List<RemoteJob> getQueuedJobs(int mode) {
		return remoteManager.getQueuedRemotes(mode);
	}

	/**
	 * Compares suffixes without regard to case. Image suffixes map to PNG, audio and video
	 * suffixes map to VIDEO, and any unmatched suffix, including null, falls through to LINK.
	 */
	private Attachment.Type getFileType(String suffix) {
		if ("pdf".equalsIgnoreCase(suffix)) {
			return Attachment.Type.PDF;
		}
		if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
			return Attachment.Type.PPT;
		}
		if ("xls".equalsIgnoreCase(suffix) || "xlsx".equalsIgnoreCase(suffix)) {
			return Attachment.Type.XLS;
		}
		if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)) {
			return Attachment.Type.DOC;
		}
		if ("txt".equalsIgnoreCase(suffix)) {
			return Attachment.Type.TXT;
		}
		if ("rar".equalsIgnoreCase(suffix) || "zip".equalsIgnoreCase(suffix)) {
			return Attachment.Type.ZIP;
		}
		if ("png".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix)
					|| "jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)) {
			return Attachment.Type.PNG;
		}
		if ("mp3".equalsIgnoreCase(suffix) || "mp4".equalsIgnoreCase(suffix) || "wav".equalsIgnoreCase(suffix)
					|| "avi".equalsIgnoreCase(suffix) || "mov".equalsIgnoreCase(suffix) || "amv".equalsIgnoreCase(suffix)
					|| "dmv".equalsIgnoreCase(suffix) || "wmv".equalsIgnoreCase(suffix) || "rmvb".equalsIgnoreCase(suffix)
					|| "rm".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix)) {
			return Attachment.Type.VIDEO;
		}
		return Attachment.Type.LINK;
	}

	public void setListener(ClearListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Callback for the clear tap on the finished header; it receives the tapped view.
	 */
	public interface ClearListener {
		public void onClear(View v);
	}

	/**
	 * Shared by both header types: ll_root is filled only for the active header and tvClear only
	 * for the finished header.
	 */
	static class TitleViewHolder {
	    LinearLayout  ll_root;
		TextView      title;
		TextView      tvClear;
	}

	/**
	 * Stored as the tag of active-transfer rows so a recycled row skips findViewById.
	 */
	static class LoadViewHolder {
	    LinearLayout  ll_root;
		TextView      name;
		ImageView     icon;
		TextView      completeCount;
		TextView      completePer;
		ProgressBar   progressBar;
		Button        button;
		TextView      stateTextView;
	}

	/**
	 * Stored as the tag of finished rows; it holds the icon, the upload path and the hidden
	 * button.
	 */
	static class LoadDoneViewHolder {
		TextView      name;
		ImageView     ivFileIcon;
		TextView      completeCount;
		Button        button;
		TextView      stateTextView;
		TextView      tv_upload_path;
	}
}
