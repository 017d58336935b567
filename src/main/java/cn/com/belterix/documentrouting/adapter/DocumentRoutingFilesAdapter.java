/*
 * Lists the attachments of a document and shows whether each file is already saved locally. Each
 * bind checks the save directory, built once from Constants, for a file named by the attachment id
 * and type. If found, the bind records the path and downloaded state on the bean and shows a view
 * label; otherwise it shows a download label. Download progress is read from the bean and shown in
 * a progress bar. Taps on the label go to the listener, which can use the state recorded during
 * binding.
 */
package cn.com.belterix.documentrouting.adapter;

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
import cn.com.belterix.documentrouting.model.DocumentRoutingAttachmentBean;
import cn.com.belterix.util.LogUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingFilesAdapter extends BaseAdapter{
    private List<DocumentRoutingAttachmentBean> datas =new ArrayList<>();
    private Context ctx;
    private ClickListener listener;
    private RemoteManager remoteManager;
    private Resources res;
    private String savePath;
    private int modeId;
    public DocumentRoutingFilesAdapter(Context ctx) {
        this.ctx = ctx;
        res=ctx.getResources();
        // Computed once per adapter; each existence check appends the file name straight onto this
        // string.
        savePath = Constants.buildFilePath();
        remoteManager=AppContext.getInstance().getRemoteManager();
    }

    
    /**
     * Keeps the caller's list by reference; the down flag and file path set while binding are
     * written into those beans.
     */
    public void setList(List<DocumentRoutingAttachmentBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_file, null);
            holder=new ViewHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.iv_file_icon);
            holder.name=(TextView)convertView.findViewById(R.id.tv_file_name);
            holder.size=(TextView)convertView.findViewById(R.id.tv_file_size);
            holder.tvDownload=(TextView)convertView.findViewById(R.id.tv_download);
            holder.progressbar=(ProgressBar)convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final DocumentRoutingAttachmentBean item= (DocumentRoutingAttachmentBean)getItem(position);
        holder.icon.setImageBitmap(UIhelper.getFileBm(ctx, item.getFileType()));
        holder.name.setText(item.getFileName()+"."+item.getFileType());
        holder.size.setText(FileUtils.formatFileSize(item.getFileSize()));
        // Binding changes the bean: its down flag and file path are refreshed every time the row
        // is drawn.
        if(isExist(item)){
            item.setDown(true);
            holder.tvDownload.setText("查看");
        }else{
            item.setDown(false);
            holder.tvDownload.setText("下载");
        }
        if(item.isDownloading()){
            holder.progressbar.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the row height the same whether or not a download
            // is running.
            holder.progressbar.setVisibility(View.INVISIBLE);
        }
        // Progress is set on every bind, so a recycled row never keeps an earlier item's value.
        holder.progressbar.setProgress(item.getCurProgress());
        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The adapter does not start downloads or open files itself; the listener
                    // receives the item, its position and the tapped view.
                    listener.onItemShortClick(item, position, v);
                }
            }
        });
        return convertView;
    }
    
    /**
     * Builds savePath + id + "." + fileType, for example savePath + "42.pdf" for id 42 and type
     * pdf. When that file exists, its path is stored on the item and true is returned. Otherwise
     * the item's stored path is left unchanged.
     */
    private boolean isExist(DocumentRoutingAttachmentBean item){
        String filePath = savePath+item.getId()+"."+item.getFileType();
        File f=new File(filePath);
        if(f.exists()){
            item.setFilepath(filePath);
            return true;
        }
        return false;
    }

    private void mSendBroadCast(String fileId) {
        LogUtils.e(fileId);
        Intent intent= new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("file_id",fileId);
        intent.setAction("class_file_broadcast_action");
        ctx.sendBroadcast(intent);
    }

    /**
     * Passes the count straight to the app-wide remote manager and returns its queued jobs.
     */
    public List<RemoteJob> getQueuedJobs(int howManyJobs) {
        return remoteManager.getQueuedRemotes(howManyJobs);
    }

    private static class ViewHolder{
        private ImageView icon;
        private TextView name;
        private TextView size;
        private TextView tvDownload;
        private ProgressBar progressbar;
    }

    public interface ClickListener{
        void onItemShortClick(DocumentRoutingAttachmentBean item, int position, View v);
    }
    public void setListener(ClickListener listener){
        this.listener=listener;
    }
}
