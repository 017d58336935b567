/*
 * Renders a transfer list that mixes two section headers with upload and download rows, picking
 * one of four row layouts from each item's type code: 0 is the in-progress header, 1 an active
 * transfer, 2 the finished header and 3 a finished transfer. The counts shown in the headers come
 * from setCount, and the error state set through setType decides whether the first active row
 * offers a retry. Cancelling a row notifies other components by broadcast, drops the job from the
 * remote manager and then removes it from the list.
 */
package cn.com.belterix.educlouddisk.adapter;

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
import cn.com.belterix.educlouddisk.bean.EdudiskTransListResult;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.FileUtils;

import java.util.List;

public class EduDiskTransAdapter  extends ArrayListAdapter<EdudiskTransListResult> {

	/**
	 * Read in getView under the name this.type, because the local variable in getView that holds
	 * the row type shadows this field.
	 */
	private volatile OperatingStatus type;
	private ClearListener listener;
	private RemoteManager remoteManager;
	/**
	 * Both counts are set only through setCount and are shown in the header titles, for example
	 * "进行中(3)".
	 */
	private int doingCount;
	private int doneCount;
    private int modeId;
	
	public EduDiskTransAdapter(Activity context ,int modeId) {
		super(context);
		this.modeId  = modeId;
		 // The adapter holds the app-wide remote manager, so cancelling and queue lookups act on
		 // the shared transfer queue rather than on a copy kept here.
		 remoteManager = AppContext.getInstance().getRemoteManager();
	}
	public void setType(OperatingStatus type) {
		this.type = type;
	}
	/**
	 * Both counts are replaced together and the list is redrawn at once so the headers show the
	 * new numbers.
	 */
	public void setCount(int doingCount, int doneCount){
		this.doingCount = doingCount;
		this.doneCount = doneCount;
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return (0 to 3); a row type
		// outside that range would break view recycling.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type code stored on each item picks the layout, so the order and headers of the list
		// depend entirely on how the caller filled mList.
		return mList.get(position).getType();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EdudiskTransListResult job = mList.get(position);
        LoadViewHolder inflateHolder = null;
        LoadDoneViewHolder doneHolder = null;
        // This local shadows the type field; the retry check below reads the field explicitly
        // through this.type.
        int type =getItemViewType(position);
        if(type==0){
        	TitleViewHolder holder = null;
        	if (convertView==null) {
				holder = new TitleViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_file_down_title, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			}else{
				holder = (TitleViewHolder)convertView.getTag();
			}
        	holder.title.setText("进行中("+doingCount+")");
        }else if(type==1){
        	if (convertView==null) {
				inflateHolder = new LoadViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_files_downing, null);
				inflateHolder.completeCount = (TextView) convertView.findViewById(R.id.complete_count);
				inflateHolder.name = (TextView) convertView.findViewById(R.id.name);
				inflateHolder.completePer  = (TextView) convertView.findViewById(R.id.complete_percent);
				inflateHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
				inflateHolder.button = (Button) convertView.findViewById(R.id.button);
				inflateHolder.stateTextView = (TextView) convertView.findViewById(R.id.complete_state_tv);
				inflateHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(inflateHolder);
			}else{
				inflateHolder = (LoadViewHolder)convertView.getTag();
			}
        	// The cancel action is bound again on every bind, so a recycled row that last showed
        	// the retry action goes back to cancelling.
        	inflateHolder.button.setText(R.string.cancel);
        	inflateHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//取消
					mSendBroadCast(job.getFileBean().getClassFile().getId());
					remoteManager.deleteRemote(job.getFileBean());
					mList.remove(job);
					notifyDataSetChanged();
				}
			});

        	// Before a total size is known, the row shows zero against the file's declared size;
        	// once known, it shows loaded against total, e.g. 512 KB loaded of 2 MB reads "512
        	// KB/2 MB".
        	if (job.getFileBean().getTotalSize()== 0 ) {
				inflateHolder.completeCount.setText(FileUtils.formatFileSize(0)+"/"+FileUtils.formatFileSize(job.getFileBean().getClassFile().getSize()));
			}else{
				inflateHolder.completeCount.setText(FileUtils.formatFileSize(job.getFileBean().getLoadedSize()) + "/"+FileUtils.formatFileSize(job.getFileBean().getTotalSize()));
			}

			inflateHolder.completePer.setText(job.getFileBean().getProgress()+ "%");
			inflateHolder.progressBar.setProgress(job.getFileBean().getProgress());
			inflateHolder.name.setText(job.getFileBean().getClassFile().getResName());
			// A progress of 0 is treated as still waiting in the queue, and any higher value as
			// actively transferring; the action string "download" selects the download wording,
			// and any other action gets the upload wording.
			if (job.getFileBean().getProgress() == 0) {
				if ("download".equals(job.getFileBean().getAction())) {
					inflateHolder.stateTextView.setText(R.string.classfile_wait_down);
				}else{
					inflateHolder.stateTextView.setText(R.string.classfile_wait_upload);
				}
			}else{
				if ("download".equals(job.getFileBean().getAction())) {
					inflateHolder.stateTextView.setText(R.string.classfile_downloading);
				}else{
					inflateHolder.stateTextView.setText(R.string.classfile_uploading);
				}
			}
			final LoadViewHolder finalHolder = inflateHolder;
			// Only the row at list index 1, the one directly after the first header, becomes a
			// retry row, and only while the status set through setType is ERRED; that row then
			// shows a network error.
			if (position == 1 && OperatingStatus.ERRED.equals(this.type)) {
				if ("download".equals(job.getFileBean().getAction())) {
					inflateHolder.button.setText("重新下载");
				}else{
					inflateHolder.button.setText("重新上传");
				}
				inflateHolder.stateTextView.setText("网络异常");
				
				inflateHolder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(NetWorkUtils.hasNet(mContext)){
							ClassFileTaskService.continueLoad(modeId);
							// After a retry has started, the button's listener is removed, so
							// further taps do nothing until the row is bound again.
							finalHolder.button.setOnClickListener(null);
						}else{
							// With no network, the tap only shows a warning and keeps the retry
							// listener so the user can try again.
							FoxToast.showWarning(mContext, R.string.ex_net_not_found, 100);
						}
					}
				});
			}
        }else if(type==2){
        	TitleViewHolder holder = null;
        	if (convertView==null) {
				holder = new TitleViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_file_down_title, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvClear = (TextView) convertView.findViewById(R.id.tv_clear);
				convertView.setTag(holder);
			}else{
				holder = (TitleViewHolder)convertView.getTag();
			}
        	holder.title.setText("已完成("+doneCount+")");
        	holder.tvClear.setVisibility(View.VISIBLE);
        	// The clear action is handed to the registered ClearListener, and taps are ignored
        	// when none is set.
        	holder.tvClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onClear(v);
					}
				}
			});
        }else if(type==3){
        	if (convertView==null) {
        		doneHolder = new LoadDoneViewHolder();
        		convertView = View.inflate(mContext, R.layout.item_class_files_downing_complete, null);
        		doneHolder.completeCount = (TextView) convertView.findViewById(R.id.complete_count);
        		doneHolder.name = (TextView) convertView.findViewById(R.id.name);
        		doneHolder.button = (Button) convertView.findViewById(R.id.button);
        		doneHolder.stateTextView = (TextView) convertView.findViewById(R.id.complete_state_tv);
        		doneHolder.tv_upload_path = (TextView) convertView.findViewById(R.id.tv_upload_path);
        		doneHolder.ivFileIcon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
        		convertView.setTag(doneHolder);
        	}else{
        		doneHolder = (LoadDoneViewHolder)convertView.getTag();
        	}
        	doneHolder.button.setText(R.string.classfile_see);
        	// The view button is hidden, so a finished row is opened by tapping the whole row
        	// instead.
        	doneHolder.button.setVisibility(View.GONE);
        	doneHolder.completeCount.setText(FileUtils.formatFileSize(job.getFileBean().getClassFile().getSize()));
        	
        	// Any pending image display on this recycled icon is cancelled first, so an earlier
        	// load cannot replace the file-type bitmap set just after it.
        	AppContext.getInstance().getBitmapManager().cancelDisplayTask(doneHolder.ivFileIcon);
        	doneHolder.ivFileIcon.setVisibility(View.VISIBLE);
			doneHolder.ivFileIcon.setImageBitmap(UIhelper.getYunpanFileBm(mContext, job.getFileBean().getClassFile().getSuffix()));
        	
        	doneHolder.stateTextView.setVisibility(View.GONE);
			if ("download".equals(job.getFileBean().getAction())) {
				doneHolder.stateTextView.setText(R.string.classfile_down_complete);
				doneHolder.tv_upload_path.setVisibility(View.GONE);
				doneHolder.name.setText(job.getFileBean().getClassFile().getResName());
			}else{
				doneHolder.stateTextView.setText(R.string.classfile_upload_complete);
				doneHolder.tv_upload_path.setVisibility(View.VISIBLE);
				// Uploaded files show the name with its suffix, such as "notes" and "pdf" giving
				// "notes.pdf", while downloads show the bare resource name.
				doneHolder.name.setText(job.getFileBean().getClassFile().getResName() + "." + job.getFileBean().getClassFile().getSuffix());
				String path = job.getFileBean().getClassFile().getSavePath();
				// The destination text is set only when the save path is non-empty.
				if(StringUtils.isNotEmpty(path)){
					doneHolder.tv_upload_path.setText("上传到：" + path);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a save name, the path is the save path and save name joined with no
					// separator added, e.g. "/sdcard/disk/" and "a.pdf" give "/sdcard/disk/a.pdf";
					// otherwise the file's own file path is used.
					String path = job.getFileBean().getClassFile().getSaveName() != null ? job.getFileBean().getClassFile().getSavePath() + job.getFileBean().getClassFile().getSaveName() : job.getFileBean().getClassFile().getFilePath();
					FileUtils.openLocalFile(path, null, mContext);
				}
			});
        }
		return convertView;
	}
	
	static class TitleViewHolder{
		TextView title,tvClear;
		LinearLayout ll_root;
	}
	
	static class LoadViewHolder{
		TextView name;
		TextView completeCount;
		TextView completePer;
		ProgressBar progressBar;
		ImageView icon;
		Button button;
		TextView stateTextView;
		LinearLayout ll_root;
	}
	
	static class LoadDoneViewHolder{
		TextView name;
		TextView completeCount;
		Button button;
		TextView stateTextView;
		TextView tv_upload_path;
		ImageView ivFileIcon;
	}
	
	private void mSendBroadCast(String fileId){
		LogUtils.e(fileId);
		Intent intent = new Intent();
		// Setting the package limits delivery to receivers inside this app, which listen for the
		// action string and read the "file_id" extra.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("file_id", fileId);
		intent.setAction("class_file_broadcast_action");
		mContext.sendBroadcast(intent);
	}
	/**
	 * 获取当前任务列表
	 */
	public List<RemoteJob> getQueuedJobs (int modeId) {
		// Queued jobs are looked up by mode id in the shared remote manager, so the mode passed in
		// can differ from the one given to the constructor.
		return remoteManager.getQueuedRemotes(modeId);
	}
	
	/**
	 * Extensions are matched case-insensitively; every image extension maps to PNG, audio and
	 * video share VIDEO, and any unmatched or null extension falls through to LINK.
	 */
	private Attachment.Type getFileType(String ext) {
		/** 表示是文档 */
		if ("pdf".equalsIgnoreCase(ext)) {
			return Attachment.Type.PDF;
		}
		if ("ppt".equalsIgnoreCase(ext) || "pptx".equalsIgnoreCase(ext)) {
			return Attachment.Type.PPT;
		}
		if ("xls".equalsIgnoreCase(ext) || "xlsx".equalsIgnoreCase(ext)) {
			return Attachment.Type.XLS;
		}
		if ("doc".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext)) {
			return Attachment.Type.DOC;
		}
		if ("txt".equalsIgnoreCase(ext)) {
			return Attachment.Type.TXT;
		}

		/** 表示是压缩文件 */
		if ("rar".equalsIgnoreCase(ext) || "zip".equalsIgnoreCase(ext)) {
			return Attachment.Type.ZIP;
		}

		/** 图片 */
		if ("png".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext) || "bmp".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)
				|| "jpeg".equalsIgnoreCase(ext)) {
			return Attachment.Type.PNG;
		}

		if ("mp3".equalsIgnoreCase(ext) || "mp4".equalsIgnoreCase(ext) || "wav".equalsIgnoreCase(ext) || "avi".equalsIgnoreCase(ext)
				|| "mov".equalsIgnoreCase(ext) || "amv".equalsIgnoreCase(ext) || "dmv".equalsIgnoreCase(ext)|| "wmv".equalsIgnoreCase(ext)
				|| "rmvb".equalsIgnoreCase(ext)|| "rm".equalsIgnoreCase(ext)|| "3gp".equalsIgnoreCase(ext)) {
			return Attachment.Type.VIDEO;
		}

		return Attachment.Type.LINK;
	}
	
	
	/**
	 * The finished header's clear control calls back here, leaving the actual clearing to whoever
	 * registered.
	 */
	public interface ClearListener{
		
		void onClear(View v);
		
	}
	
	public void setListener(ClearListener listener) {
		this.listener = listener;
	}
}
