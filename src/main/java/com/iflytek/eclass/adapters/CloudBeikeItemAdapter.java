/*
 * Binds a list of cloud file items to reusable list rows, showing each item's name, source-app
 * label, date, cover thumbnail and a download control. setList swaps the backing list and redraws.
 * getView then derives the download text, colours and visibility from the item's status, and lets
 * a matching file on local storage override that status. setStop stores a flag and one item that
 * decide, on the next redraw, which rows show the download box. Taps on the download text go to
 * the single listener given to setListener, together with the row's item.
 */
package com.iflytek.eclass.adapters;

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
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.models.CloudBeikeListModel;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudBeikeItemAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount and getView work before setList is called. setList may later store
     * null, which getCount reports as zero rows.
     */
    private List<CloudBeikeListModel.DataBean.FileListBean> items = new ArrayList<>();
    private BitmapManager bitmapManager;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * When true, every row without a local file hides its download box. When false, only the row
     * whose fid equals stopItem's fid shows it.
     */
    private boolean isStop = false;
    private CloudBeikeListModel.DataBean.FileListBean stopItem;

    private ItemClickListener listener;

    /**
     * Keeps the caller's list by reference and redraws right away, so the caller should not change
     * the list afterwards without calling this again.
     */
    public void setList(List<CloudBeikeListModel.DataBean.FileListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new flag only shows once the caller or another
     * setter triggers a redraw.
     */
    public void setStop(boolean isStop, CloudBeikeListModel.DataBean.FileListBean item) {
        this.isStop = isStop;
        this.stopItem = item;
    }

    public CloudBeikeItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null or range check, unlike getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The item is final so the click listener below can capture this row's own item.
        final CloudBeikeListModel.DataBean.FileListBean item = items.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cloud_beike_item, null);
            viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.ll_download_box = (LinearLayout) convertView.findViewById(R.id.ll_download_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(item.getFileName());
        String appName = item.getFromApp();
        JXTUIhelper.setAppFromName(context,viewHolder.tv_label,0,appName);

        String date = "";
        Calendar calendarGlobal = Calendar.getInstance();

        // Modify time wins over create time. Both are in seconds, so they are multiplied by 1000L
        // into milliseconds in long arithmetic, e.g. 1500000000 becomes 1500000000000. If neither
        // is positive, the date text is cleared to empty.
        if (item.getModifyTime() > 0) {
            calendarGlobal.setTimeInMillis(item.getModifyTime() * 1000L);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(calendarGlobal.getTime());
        } else if (item.getCreateTime() > 0) {
            calendarGlobal.setTimeInMillis(item.getCreateTime() * 1000L);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(calendarGlobal.getTime());
        }
        viewHolder.tv_date.setText(date);

        // An empty thumbnail path sets the default drawable explicitly, which also replaces an
        // image left over from a recycled row.
        if (StringUtils.isEmpty(item.getThumbPath())) {
            viewHolder.iv_cover.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_ketangshilu_default));
        } else {
            bitmapManager.displayImage(item.getThumbPath(), viewHolder.iv_cover);
        }

        // A fresh listener is attached on every bind so a recycled view reports its current item.
        // The listener field is read at click time, so setListener may be called after rows exist.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDownloadClick(v,item);
                }
            }
        });


        // Status 0 hides the button and progress but still resets its text and blue style, so a
        // recycled row carries no old look. Status 1 shows the cancel text and progress out of
        // 100. Any other status shows the "already downloaded" look.
        if (item.getStatus() == 0) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.tv_download.setVisibility(View.GONE);
            viewHolder.tv_download.setText(R.string.download_text);
            viewHolder.tv_download.setBackgroundResource(R.drawable.bg_rectangle_shape_blue);
            viewHolder.tv_download.setTextColor(context.getResources().getColor(R.color.white));
        } else if (item.getStatus() == 1) {

            viewHolder.tv_download.setText(R.string.download_cancel_text);
            viewHolder.tv_download.setVisibility(View.VISIBLE);
            viewHolder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
            viewHolder.tv_download.setTextColor(context.getResources().getColor(R.color.darkgray));
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setMax(100);
            viewHolder.progressBar.setProgress(item.getProgress());

        } else {
            viewHolder.tv_download.setText(R.string.download_already);
            viewHolder.tv_download.setVisibility(View.VISIBLE);
            viewHolder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
            viewHolder.tv_download.setTextColor(context.getResources().getColor(R.color.darkgray));
            viewHolder.progressBar.setVisibility(View.INVISIBLE);

        }

        // The local file check runs after the status branch and overrides it. If the file exists,
        // the button always shows "already downloaded". If it does not, only status 1 keeps the
        // button visible; for example, status 2 with no file ends up hidden.
        String localPath = Constants.buildFilePath() + item.getFid() + "." + item.getExtension();
        if (FileUtils.isFileExist(localPath)) {
            viewHolder.tv_download.setVisibility(View.VISIBLE);
            viewHolder.tv_download.setText(R.string.download_already);
            viewHolder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
            viewHolder.tv_download.setTextColor(context.getResources().getColor(R.color.darkgray));
        } else {
            if (item.getStatus() == 1) {
                viewHolder.tv_download.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_download.setVisibility(View.GONE);
            }
        }

        // A local file always shows the box. Otherwise isStop hides it, or only the row matching
        // stopItem's fid shows it. stopItem's getFid must be non-null for that comparison.
        if (FileUtils.isFileExist(localPath)) {
            viewHolder.ll_download_box.setVisibility(View.VISIBLE);
        } else {
            if (isStop) {
                viewHolder.ll_download_box.setVisibility(View.GONE);
            } else {
                if (stopItem != null && stopItem.getFid().equals(item.getFid())) {
                    viewHolder.ll_download_box.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_download_box.setVisibility(View.GONE);
                }
            }

        }


        return convertView;
    }


    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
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


    //点击事件回调
    public interface ItemClickListener {

        /**
         * 下载按钮点击回调
         * @param v view
         */
        void onDownloadClick(View v,CloudBeikeListModel.DataBean.FileListBean item);

    }


    /**
     * Holds one listener; a later call replaces the earlier one, and null stops click callbacks.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


}
