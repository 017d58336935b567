/*
 * Binds FileListBean records to list rows that show the name, a source-app label, a date, a cover
 * image and a download control. The host passes records in through setList and registers an
 * ItemClickListener for the download button. It calls setStop to pick which record's download box
 * stays visible, and getView reads all of this shared state on each bind. A row's download area is
 * first set from the record's status field, then overridden by whether CloudFileHelper finds the
 * file already saved locally.
 */
package com.iflytek.clouddisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.models.CloudBeikeListModel;
import com.utils.BitmapManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudDiskBeikeAdapter extends BaseAdapter {

    /**
     * setList can replace this with null; getCount then reports 0, so getView is never asked for a
     * row.
     */
    private List<CloudBeikeListModel.DataBean.FileListBean> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context;
    private BitmapManager bitmapManager;
    private ItemClickListener listener;
    /**
     * isStop and stopItem together decide whether ll_download_box shows for records that are not
     * yet saved locally.
     */
    private boolean isStop = false;
    private CloudBeikeListModel.DataBean.FileListBean stopItem;

    public CloudDiskBeikeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<CloudBeikeListModel.DataBean.FileListBean> list) {
        this.items = list;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the state and does not notify the list, so rows change on their next getView
     * unless the caller refreshes the adapter.
     */
    public void setStop(boolean stop, CloudBeikeListModel.DataBean.FileListBean stopItem) {
        isStop = stop;
        this.stopItem = stopItem;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        // Final so the download click listener below captures the record bound to this position at
        // bind time.
        final CloudBeikeListModel.DataBean.FileListBean item = items.get(position);

        // Recycled rows keep their ViewHolder, so every visible property below is set on each
        // bind; otherwise a previous record's text, visibility or progress would leak into this
        // row.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cloud_disk_beike, null);
            vh.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            vh.tv_label = (TextView)convertView.findViewById(R.id.tv_label);
            vh.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
            vh.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            vh.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            vh.ll_download_box = (LinearLayout)convertView.findViewById(R.id.ll_download_box);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }

        vh.tv_name.setText(item.getFileName());

        String fromApp = item.getFromApp();
        JXTUIhelper.setAppFromName(context,vh.tv_label,0,fromApp);

        String dateStr = "";
        // Modify time wins over create time. Both are in seconds, and Long.valueOf makes the
        // multiplication use long arithmetic, so 90 becomes 90000 ms. If neither time is positive,
        // the date shows as empty.
        Calendar ca = Calendar.getInstance();
        if (item.getModifyTime() > 0) {
            ca.setTimeInMillis(Long.valueOf(item.getModifyTime()) * 1000);
            dateStr = new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime());
        } else if (item.getCreateTime() > 0) {
            ca.setTimeInMillis(Long.valueOf(item.getCreateTime()) * 1000);
            dateStr = new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime());
        }
        vh.tv_date.setText(dateStr);

        // An empty thumbnail path falls back to the default drawable; otherwise BitmapManager
        // loads the image into the cover.
        if (StringUtils.isEmpty(item.getThumbPath())){
            vh.iv_cover.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_ketangshilu_default));
        } else {
            bitmapManager.displayImage(item.getThumbPath(), vh.iv_cover);
        }

        // A new listener is set on every bind, so a recycled row reports its current record rather
        // than the record it was first created for.
        vh.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(v, item);
                }
            }
        });

        // Status 0 hides both the progress bar and the button. Status 1 shows the cancel text and
        // progress out of 100. Any other value shows the already-downloaded text.
        if (item.getStatus() == 0) {
            vh.progressBar.setVisibility(View.INVISIBLE);
            vh.tv_download.setVisibility(View.GONE);
            vh.tv_download.setText(R.string.download_text);
            vh.tv_download.setBackgroundResource(R.drawable.bg_rectangle_shape_blue);
            vh.tv_download.setTextColor(context.getResources().getColor(R.color.white));
        } else if (item.getStatus() == 1) {
            vh.tv_download.setText(R.string.download_cancel_text);
            vh.tv_download.setVisibility(View.VISIBLE);
            vh.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
            vh.tv_download.setTextColor(context.getResources().getColor(R.color.darkgray));
            vh.progressBar.setVisibility(View.VISIBLE);
            vh.progressBar.setMax(100);
            vh.progressBar.setProgress(item.getProgress());
        } else {
            vh.tv_download.setText(R.string.download_already);
            vh.tv_download.setVisibility(View.VISIBLE);
            vh.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
            vh.tv_download.setTextColor(context.getResources().getColor(R.color.darkgrey));
            vh.progressBar.setVisibility(View.INVISIBLE);
        }

        // The local file check overrides the styling above. A saved file always shows the
        // already-downloaded text. Without one, the button is visible only while status is 1, so a
        // status of 2 with no local file hides it.
        boolean isfileExist = CloudFileHelper.isFileExist(item.getFid(), item.getExtension());
        if (isfileExist) {
            vh.tv_download.setVisibility(View.VISIBLE);
            vh.tv_download.setText(R.string.download_already);
            vh.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
            vh.tv_download.setTextColor(context.getResources().getColor(R.color.darkgray));
        } else {
            if (item.getStatus() == 1) {
                vh.tv_download.setVisibility(View.VISIBLE);
            } else {
                vh.tv_download.setVisibility(View.GONE);
            }
        }
        // Example: with no local file, isStop false and stopItem sharing this row's fid, the box
        // shows. With isStop true, it is hidden for every unsaved row.
        if (isfileExist) {
            vh.ll_download_box.setVisibility(View.VISIBLE);
        } else {
            if (isStop) {
                vh.ll_download_box.setVisibility(View.GONE);
            } else {
                if (stopItem != null && stopItem.getFid().equals(item.getFid())) {
                    vh.ll_download_box.setVisibility(View.VISIBLE);
                } else {
                    vh.ll_download_box.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's child views, looked up once per inflated row.
     */
    private static class ViewHolder {
        ImageView iv_cover;
        TextView tv_name;
        TextView tv_label;
        TextView tv_date;
        TextView tv_download;
        ProgressBar progressBar;
        LinearLayout ll_download_box;
    }

    /**
     * Receives download button presses along with the tapped view and the bound record.
     */
    public interface ItemClickListener {
        void onDownloadClick(View view, CloudBeikeListModel.DataBean.FileListBean item);
    }

}
