/*
 * Shows the attachments of a mail being composed in a RecyclerView, each with an icon, a name and
 * a delete button. Tapping the icon calls dealAttachmentFile, which opens a local copy if one
 * exists and otherwise downloads the file through a loading window and opens it. Tapping delete
 * hands the attachment to the FileDeleteListener, and the caller must remove it.
 */
package cn.com.belterix.mail.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.OpusFileLoadingWindow;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.mail.bean.MailAttachmentFile;

import com.tools.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MailSendAttachAdapter extends RecyclerView.Adapter<MailSendAttachAdapter.ViewHolder> {
	private Context mContext;
	private List<MailAttachmentFile> mList;
	/**
	 * Stored and read back by the accessors; onBindViewHolder shows the delete button in every
	 * case.
	 */
	private boolean showDelete;
	private FileDeleteListener fileDeleteListener;
	public MailSendAttachAdapter(Context context, List<MailAttachmentFile> list) {
		super();
		showDelete = false;
		mContext = context;
		mList = list;
	}

	@Override
	public int getItemCount() {
		if(mList == null)return 0;
		return mList.size();
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = View.inflate(mContext, R.layout.item_mail_send_attach, null);
		ViewHolder holder = new ViewHolder(v);
		holder.ivFileIcon = (ImageView) v.findViewById(R.id.iv_file_icon);
		holder.ivFileDelete = (ImageView) v.findViewById(R.id.iv_file_delete);
		holder.tvFileName = (TextView) v.findViewById(R.id.tv_file_name);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		if(mList == null)return;
		MailAttachmentFile attach = mList.get(position);
		if(attach == null)return;
		holder.tvFileName.setText(attach.getFileName());
		holder.ivFileIcon.setImageBitmap(UIhelper.getFileBm(mContext, attach.getFileType()));
		holder.ivFileDelete.setVisibility(View.VISIBLE);
		// Both listeners look up the item by its bound position when clicked, not when bound.
		holder.ivFileIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealAttachmentFile(mList.get(position), null);
			}
		});
		holder.ivFileDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fileDeleteListener != null){
					fileDeleteListener.onFileDeleted(mList.get(position));
				}
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivFileIcon;
		ImageView ivFileDelete;
		TextView tvFileName;
		public ViewHolder(View v) {
			super(v);
		}

	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are added or removed.
		return position;
	}
	
	/**
	 * Opens the attachment if it exists locally, otherwise downloads it first.
	 */
	public void dealAttachmentFile(final MailAttachmentFile item, OpusFileLoadingWindow.OnLoadingListener listener) {
		// The context must be an Activity, because the loading window and its decor view are taken
		// from it.
		if (item == null)return;
		File existLocalFile = new File(item.getAbsoluteFilePath());
		if(existLocalFile.exists()){
			openFile(item.getAbsoluteFilePath());return;
		}
		ClassFileDTO file = new ClassFileDTO();
		file.setId(item.getId());
		// Downloads from the URI if there is one, and otherwise from the stored path.
		if(!TextUtils.isEmpty(item.getUri())){
			file.setUrl(item.getUri());
		}else{
			file.setUrl(item.getAbsoluteFilePath());
		}
		file.setName(item.getFileName());
		// The file is saved under its bare name in the shared file directory, and the same name
		// builds the path that is opened afterwards.
		final String saveName = localFileName(item.getFileName());
		file.setSaveName(saveName);
		file.setSavePath(Constants.buildFilePath());
		file.setAction("download");
		file.setModelId(RemoteJob.MAIL_ATTACHMENT_FILE);
		file.setSuffix(item.getFileType());
		OpusFileLoadingWindow downloader = new OpusFileLoadingWindow((Activity)mContext, 13) {
			@Override
			public String getFilePath() {
				return Constants.buildFilePath()+saveName;
			}
		};
		if(listener != null){
			downloader.setOnDownloadListener(listener);
		}else{
			// With no listener from the caller, the file is opened 500 ms after the download ends,
			// on the main thread. A caller's listener replaces this, so it must open the file
			// itself.
			downloader.setOnDownloadListener(new OpusFileLoadingWindow.OnLoadingListener() {
				@Override
				public void onFinished(OpusFileLoadingWindow uploader) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							openFile(Constants.buildFilePath()+saveName);
						}
					}, 500);
				}
				@Override
				public void onError() {
					FoxToast.showWarning(mContext, R.string.ex_file_file_not_found, Toast.LENGTH_SHORT);
				}
				@Override
				public void onCancled() {
				}
			});
		}
		downloader.download(file);
		downloader.show(((Activity) mContext).getWindow().getDecorView());
	}
	
	/**
	 * Removes any directory part, e.g. "docs/a.pdf" becomes "a.pdf"; null stays null.
	 */
	private static String localFileName(String name){
		if (name == null) return null;
		return new File(name).getName();
	}

	/**
	 * A missing file and a file no app can open each show their own warning toast, raised with the
	 * application context.
	 */
	private void openFile(String filePath){
		try {
			FileUtils.openFile(filePath, AppContext.getInstance());
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(AppContext.getInstance(), R.string.ex_file_not_found, Toast.LENGTH_SHORT);
			e.printStackTrace();
		} catch (ActivityNotFoundException e){
			FoxToast.showWarning(AppContext.getInstance(), R.string.ex_file_not_open, Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}
	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
		notifyDataSetChanged();
	}
	
	public void setFileDeleteListener(FileDeleteListener fileDeleteListener){
		this.fileDeleteListener = fileDeleteListener;
	}
	public interface FileDeleteListener{
		void onFileDeleted(MailAttachmentFile file);
	}
}
