/*
 * Lists finished transfer jobs from the list kept by ArrayListAdapter, showing each file's name
 * with its suffix, its formatted size, a completion state and a button that opens the local file.
 * The state reads "download complete" only when the job action is exactly "download"; any other
 * action, including null, shows the upload message. getFileType maps an extension to an attachment
 * type.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.tweet.entity.Attachment;

import com.tools.FileUtils;

/**
 * 已完成的下载或上传文件列表适配器
 */
public class LoadCompleteFileAdapter extends ArrayListAdapter<RemoteJob> {

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        Button button;
        TextView name;
        TextView completeCount;
        TextView stateTextView;
    }

    public LoadCompleteFileAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;
        View convertView = arg1;
        if (arg1 == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_class_files_downing_complete, null);
            holder.completeCount = (TextView) convertView.findViewById(R.id.complete_count);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.button = (Button) convertView.findViewById(R.id.button);
            holder.stateTextView = (TextView) convertView.findViewById(R.id.complete_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The job is final so the click listener can capture it; a new listener is set on each
        // bind, so a recycled row never opens the file of an earlier job.
        final RemoteJob job = mList.get(arg0);
        holder.button.setText(R.string.classfile_see);
        holder.completeCount.setText(FileUtils.formatFileSize(job.getClassFile().getSize()));
        // Joins the resource name and suffix with a dot, e.g. "notes" and "pdf" give "notes.pdf".
        holder.name.setText(job.getClassFile().getResName() + "." + job.getClassFile().getSuffix());
        if ("download".equals(job.getAction())) {
            holder.stateTextView.setText(R.string.classfile_down_complete);
        } else {
            holder.stateTextView.setText(R.string.classfile_upload_complete);
        }
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When saveName is set, the path is savePath directly followed by saveName with no
                // separator added, so savePath must end with one; otherwise filePath is used.
                FileUtils.openLocalFile(job.getClassFile().getSaveName() != null ? job.getClassFile().getSavePath() + job.getClassFile().getSaveName() : job.getClassFile().getFilePath(), null, mContext);

            }
        });
        return convertView;
    }

    /**
     * Comparison ignores case; every image extension maps to PNG, audio and video extensions map
     * to VIDEO, and any other value, including null, falls through to LINK.
     */
    private Attachment.Type getFileType(String fileType) {
        if ("pdf".equalsIgnoreCase(fileType)) {
            return Attachment.Type.PDF;
        } else if ("ppt".equalsIgnoreCase(fileType)
                || "pptx".equalsIgnoreCase(fileType)) {
            return Attachment.Type.PPT;
        } else if ("xls".equalsIgnoreCase(fileType)
                || "xlsx".equalsIgnoreCase(fileType)) {
            return Attachment.Type.XLS;
        } else if ("doc".equalsIgnoreCase(fileType)
                || "docx".equalsIgnoreCase(fileType)) {
            return Attachment.Type.DOC;
        } else if ("txt".equalsIgnoreCase(fileType)) {
            return Attachment.Type.TXT;
        } else if ("rar".equalsIgnoreCase(fileType)
                || "zip".equalsIgnoreCase(fileType)) {
            return Attachment.Type.ZIP;
        } else if ("png".equalsIgnoreCase(fileType)
                || "gif".equalsIgnoreCase(fileType)
                || "bmp".equalsIgnoreCase(fileType)
                || "jpg".equalsIgnoreCase(fileType)
                || "jpeg".equalsIgnoreCase(fileType)) {
            return Attachment.Type.PNG;
        } else if ("mp3".equalsIgnoreCase(fileType)
                || "mp4".equalsIgnoreCase(fileType)
                || "wav".equalsIgnoreCase(fileType)
                || "avi".equalsIgnoreCase(fileType)
                || "mov".equalsIgnoreCase(fileType)
                || "amv".equalsIgnoreCase(fileType)
                || "dmv".equalsIgnoreCase(fileType)
                || "wmv".equalsIgnoreCase(fileType)
                || "rmvb".equalsIgnoreCase(fileType)
                || "rm".equalsIgnoreCase(fileType)
                || "3gp".equalsIgnoreCase(fileType)) {
            return Attachment.Type.VIDEO;
        }

        return Attachment.Type.LINK;
    }

}
