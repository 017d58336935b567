/*
 * Lists document attachments (DocumentFileModel) with a type icon, full name, size, an action
 * label and a progress bar. On each bind it looks in the local save directory for a file named
 * id.type. If the file is there, the model is marked downloaded, gets that path and the label
 * switches; otherwise the model is marked not downloaded. The progress bar mirrors the model's own
 * downloading flag and progress, so the download code must update the model and refresh the
 * adapter. Taps on the label go to the ClickListener with the model whose down flag and path were
 * just refreshed.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.document.bean.DocumentFileModel;
import cn.com.belterix.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentFileAdapter extends BaseAdapter {
    
    private Context ctx;
    private Resources res;
    private RemoteManager remoteManager;
    private String savePath;
    private int modeId;
    
    private List<DocumentFileModel> datas = new ArrayList<DocumentFileModel>();
    private ClickListener listener;
    
    public DocumentFileAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
        
        // Read once here; isExist appends the id directly after it with nothing in between, so the
        // path has to end with a separator for files to be found.
        savePath = Constants.buildFilePath();
        // Used only by getQueuedJobs to ask for queued remote jobs.
        remoteManager = AppContext.getInstance().getRemoteManager();
    }

    public void setList(List<DocumentFileModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_file, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_file_icon);
            holder.name = (TextView)convertView.findViewById(R.id.tv_file_name);
            holder.size = (TextView)convertView.findViewById(R.id.tv_file_size);
            holder.tvDownload = (TextView)convertView.findViewById(R.id.tv_download);
            holder.progressbar = (ProgressBar)convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final DocumentFileModel item = (DocumentFileModel)getItem(position);
        holder.icon.setImageBitmap(UIhelper.getFileBm(ctx, item.getType()));
        // Name and type are joined by a dot, e.g. name "plan" and type "pdf" show as "plan.pdf".
        holder.name.setText(item.getName() + "." + item.getType());
        holder.size.setText(item.getSize());
        
        // The down flag is reset on every bind, so a file removed from disk turns back into the
        // download label at the next redraw.
        if (isExist(item)) {
            item.setDown(true);
            holder.tvDownload.setText("查看");
        }else {
            item.setDown(false);
            holder.tvDownload.setText("下载");
        }
        // INVISIBLE, rather than GONE, keeps the bar's space in the layout while no download runs.
        if (item.isDownloading()) {
            holder.progressbar.setVisibility(View.VISIBLE);
        }else {
            holder.progressbar.setVisibility(View.INVISIBLE);
        }
        // Progress is set even when the bar is hidden, so it already holds the model's value when
        // it appears.
        holder.progressbar.setProgress(item.getCurProgress());
        
        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onItemShortClick(item, position, arg0);
                }
            }
        });
        
        return convertView;
    }
    
    /**
     * Checks savePath + id + "." + type, e.g. id "42" and type "doc" give savePath followed by
     * "42.doc"; only existence is checked, not size, and on a hit the path is stored on the model.
     */
    private boolean isExist(DocumentFileModel item) {
        String realPath = savePath + item.getId() + "." +item.getType();
        File tmpFile = new File(realPath);
        if (tmpFile.exists()) {
            item.setFilepath(realPath);
            return true;
        }else {
            return false;
        }
    }
    
    private static class ViewHolder{
        private ImageView icon;
        private TextView name;
        private TextView size;
        private TextView tvDownload;
        private ProgressBar progressbar;
    }
    
    /**
     * Logs the file id, then sends a broadcast with action "class_file_broadcast_action" and extra
     * "file_id"; setPackage limits delivery to receivers in this app's own package.
     */
    private void mSendBroadCast(String fileId) {
        LogUtils.e(fileId);
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("file_id", fileId);
        intent.setAction("class_file_broadcast_action");
        ctx.sendBroadcast(intent);
    }
    
    /**
     * Passes the given mode id straight to the remote manager and returns its queued jobs.
     */
    public List<RemoteJob> getQueuedJobs(int modeId) {
        List<RemoteJob> queuedJobs = remoteManager.getQueuedRemotes(modeId);
        return queuedJobs;
    }
    
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    
    public interface ClickListener {
        public void onItemShortClick(DocumentFileModel item, int position, View btn);
    }
}
