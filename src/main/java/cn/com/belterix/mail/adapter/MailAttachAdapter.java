/*
 * List adapter for a mail's attachments. Each row shows the file name and a file-type icon. A tap
 * opens the local copy if one exists; otherwise it asks the FileDownloadOperation set by the
 * caller to fetch the file. The local copy is looked up only by file name, so two attachments with
 * the same name map to one file.
 */
package cn.com.belterix.mail.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.mail.bean.MailAttachmentFile;

import com.tools.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 邮件详情附件列表：已下载的附件直接打开，否则交给FileDownloadOperation下载
 */
public class MailAttachAdapter extends BaseAdapter {
	private Context mContext;
	private List<MailAttachmentFile> mList;
	private FileDownloadOperation fileDownloadOperation;

	public MailAttachAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once. A null list shows
	 * zero rows.
	 */
	public void setList(List<MailAttachmentFile> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setFileDownloadOperation(FileDownloadOperation fileDownloadOperation) {
		this.fileDownloadOperation = fileDownloadOperation;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setList has supplied a list; position must be below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Standard view recycling: a new row is inflated and its views cached in a ViewHolder tag,
		// and a recycled row reuses that holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_mail_send_attach, null);
			holder = new ViewHolder();
			holder.ivFileIcon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
			holder.ivFileDelete = (ImageView) convertView.findViewById(R.id.iv_file_delete);
			holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's attachment. Each bind installs a
		// fresh listener, so a recycled row never opens the item it showed before.
		final MailAttachmentFile attach = mList.get(position);
		holder.tvFileName.setText(attach.getFileName());
		holder.ivFileIcon.setImageBitmap(UIhelper.getFileBm(mContext, attach.getFileType()));
		// 详情中的附件不能删除
		holder.ivFileDelete.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealAttachmentFile(attach);
			}
		});
		return convertView;
	}

	private void dealAttachmentFile(MailAttachmentFile attach) {
		// The local path is the folder from Constants.buildFilePath plus the file name; the
		// attachment's id and server path play no part.
		String localPath = Constants.buildFilePath() + attach.getFileName();
		if (new File(localPath).exists()) {
			try {
				FileUtils.openFile(localPath, AppContext.getInstance());
			} catch (FileNotFoundException e) {
				// Errors while opening only show a warning; the file is not downloaded again.
				FoxToast.showWarning(AppContext.getInstance(), R.string.ex_file_not_found, Toast.LENGTH_SHORT);
			} catch (ActivityNotFoundException e) {
				FoxToast.showWarning(AppContext.getInstance(), R.string.ex_file_not_open, Toast.LENGTH_SHORT);
			}
		} else if (fileDownloadOperation != null) {
			// Reached only when no local file exists; with no operation set, the tap does nothing.
			fileDownloadOperation.download(attach);
		}
	}

	private static class ViewHolder {
		ImageView ivFileIcon;
		ImageView ivFileDelete;
		TextView tvFileName;
	}

	/**
	 * 附件下载
	 */
	public interface FileDownloadOperation {
		void download(MailAttachmentFile file);
	}
}
