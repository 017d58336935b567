/*
 * Shows each queued upload or download job as a list row with size, percentage, progress bar, file
 * name and state text. Rows are bound from the inherited job list. Cancelling a row broadcasts the
 * file id, asks the shared RemoteManager to delete the job, and drops the job from the list. When
 * a caller sets the status to ERRED through setType, the first row becomes a retry control that
 * resumes the mode's transfers through ClassFileTaskService once a network is available.
 */
package cn.com.belterix.clover.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;

import com.tools.FileUtils;

import java.util.List;

public class LoadFileAdapter extends ArrayListAdapter<RemoteJob> {

    /**
     * Volatile so that a status set from another thread is seen by the next getView; only ERRED
     * changes how rows are drawn.
     */
    private volatile OperatingStatus type;
    private int modeId;
    private RemoteManager remoteManager;

    public LoadFileAdapter(Activity context, int modeId) {
        super(context);
        this.modeId = modeId;
        remoteManager = AppContext.getInstance().getRemoteManager();
    }

    public void setType(OperatingStatus type){
        this.type=type;
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // when none is passed in.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_class_files_downing, null);
            holder.completeCount = (TextView) convertView.findViewById(R.id.complete_count);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.completePer = (TextView) convertView.findViewById(R.id.complete_percent);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.button = (Button) convertView.findViewById(R.id.button);
            holder.stateTextView = (TextView) convertView.findViewById(R.id.complete_state_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //根据position获取任务
        final RemoteJob job = mList.get(position);

        final ViewHolder holder2 = holder;

        // Reset on every bind, because a recycled row may still carry the retry text and listener
        // from an earlier error row.
        holder.button.setText(R.string.cancel);

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendBroadCast(job.getClassFile().getId());
                // Uses the position captured at bind time, so the job removed is whichever one
                // sits at that index when the button is pressed.
                remoteManager.deleteRemote(mList.get(position));
                mList.remove(mList.get(position));
                notifyDataSetChanged();
            }
        });

        // Before the transfer reports a total, the row shows zero loaded over the file's own
        // declared size; once totalSize is set, it shows loaded bytes over that total.
        if(job.getTotalSize()==0){
            holder.completeCount.setText(FileUtils.formatFileSize(0) + "/" + FileUtils.formatFileSize(job.getClassFile().getSize()));
        }else{
            holder.completeCount.setText(FileUtils.formatFileSize(job.getLoadedSize()) + "/" + FileUtils.formatFileSize(job.getTotalSize()));
        }
        holder.completePer.setText(job.getProgress()+"%");
        holder.progressBar.setProgress(job.getProgress());
        holder.name.setText(job.getClassFile().getResName() + "." + job.getClassFile().getSuffix());
        // A job at 0 percent counts as waiting and any higher value as in progress; any action
        // other than "download" is shown as an upload.
        if(job.getProgress()==0){
            if("download".equals(job.getAction())){
                holder.stateTextView.setText(R.string.classfile_wait_down);
            }else{
                holder.stateTextView.setText(R.string.classfile_wait_upload);
            }
        }else{
            if("download".equals(job.getAction())){
                holder.stateTextView.setText(R.string.classfile_downloading);
            }else{
                holder.stateTextView.setText(R.string.classfile_uploading);
            }
        }

        // Only the head of the queue shows the error state, and only while the status is ERRED.
        if(position == 0 && OperatingStatus.ERRED.equals(type)){
            if("download".equals(job.getAction())){
                holder.button.setText("重新下载");
            }else{
                holder.button.setText("重新上传");
            }
            holder.stateTextView.setText("网络异常");
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(NetWorkUtils.hasNet(mContext)){
                       ClassFileTaskService.continueLoad(modeId);
                       // Clearing the listener after resuming stops repeated taps on this row from
                       // calling continueLoad again; with no network a warning toast appears and
                       // the button stays active.
                       holder2.button.setOnClickListener(null);
                   } else {
                       FoxToast.showWarning(mContext, R.string.ex_net_not_found, 100);
                   }
                }
            });
        }

        return convertView;
    }

    /**
     * 发送广播，携带被取消文件的id
     */
    private void mSendBroadCast(String fid) {
        LogUtils.e(fid);
        Intent intent = new Intent();
        // Restricting the intent to this app's package keeps the broadcast inside the app;
        // receivers must use the same action string and the "file_id" extra key.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("file_id", fid);
        intent.setAction("class_file_broadcast_action");
        mContext.sendBroadcast(intent);
    }

    static class ViewHolder {
        ImageView icon;
        TextView completeCount;
        TextView completePer;
        TextView name;
        ProgressBar progressBar;
        Button button;
        TextView stateTextView;
    }

    /**
     * Queries the RemoteManager with the mode passed in rather than the adapter's own modeId, and
     * leaves the adapter's list unchanged.
     */
    public List<RemoteJob> getQueuedJobs(int modeId) {
        return remoteManager.getQueuedRemotes(modeId);
    }
}
