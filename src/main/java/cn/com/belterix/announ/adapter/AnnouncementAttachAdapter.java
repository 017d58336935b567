/*
 * List adapter that shows one row per announcement attachment, with its name, formatted size, type
 * icon and an action button. The button label depends on whether a file with that name already
 * exists under the directory from Constants.buildFilePath. A click hands the row's attachment to
 * the FileDownloadOperation callback set by the owner. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package cn.com.belterix.announ.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.announ.bean.AnnouncementAttachFile;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;

import com.tools.FileUtils;

import java.io.File;

public class AnnouncementAttachAdapter extends ArrayListAdapter<AnnouncementAttachFile> {

    /**
     * Optional callback, null until setFileDownloadOperation is called; while null, button clicks
     * do nothing.
     */
    private FileDownloadOperation fileDownloadOperation;

    public AnnouncementAttachAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are cached in a holder on the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_announcement_detail, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.btnLoad = (Button) convertView.findViewById(R.id.btn_load);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AnnouncementAttachFile item = mList.get(position);
        // The existence check below joins this path and the file name with no separator added, so
        // a file is found only if the returned path already ends with one.
        String filePath = Constants.buildFilePath();
        String fileName = item.getFileName();
        holder.tvSize.setText(FileUtils.formatFileSize(item.getFileSize()));
        holder.ivIcon.setImageBitmap(UIhelper.getFileBm(mContext, item.getFileType()));
        holder.tvName.setText(fileName);
        // The file is checked on every getView, so the label follows the file's presence each time
        // the list redraws.
        if (new File(filePath + fileName).exists()) {
            holder.btnLoad.setText(R.string.classfile_see);
        } else {
            holder.btnLoad.setText(R.string.classfile_download);
        }
        // A new listener is attached on each bind so that a recycled button always acts on the
        // item at its current position. The same callback runs whichever label is shown.
        holder.btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileDownloadOperation != null){
                    fileDownloadOperation.download(item);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvSize;
        ImageView ivIcon;
        Button btnLoad;
    }

    public FileDownloadOperation getFileDownloadOperation() {
        return fileDownloadOperation;
    }

    public void setFileDownloadOperation(FileDownloadOperation fileDownloadOperation) {
        this.fileDownloadOperation = fileDownloadOperation;
    }

    /**
     * Implemented by the owner to act on a button click; it receives the row's attachment whether
     * or not the file is already on disk.
     */
    public interface FileDownloadOperation {
        void download(AnnouncementAttachFile item);
    }
}
