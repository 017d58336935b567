/*
 * Binds a list of cloud video items to reusable list rows, showing the source app, a type name
 * looked up by type ID, title, duration, date, cover, play count and a download control. setList
 * and setMap each replace their data and redraw. getView combines the item's status with a check
 * for a matching local file to set the button's text, style, clickability and visibility. The same
 * check, together with the stop state from setStop, decides whether two download boxes show. Taps
 * on the download button go to the single listener from setListener, together with the row's item.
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
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.models.CloudWeikeModel;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CloudWeikeAdapter extends BaseAdapter {

    /**
     * Null until setList is called; getCount reports zero rows for a null or empty list.
     */
    private List<CloudWeikeModel.DataBean.WeikeListBean> lists;
    /**
     * Maps a type ID to its display name. It may be null, in which case every row hides its type.
     */
    private Map<String, String> map;
    private Context context;
    private BitmapManager bitmapManager;
    /**
     * Together with stopItem, this drives both download boxes in getView. True hides them on every
     * row without a local file; false shows them only on the row whose fid matches stopItem's.
     */
    private boolean isStop = false;
    private CloudWeikeModel.DataBean.WeikeListBean stopItem;

    private ItemClickListener listener;

    public CloudWeikeAdapter(Context context) {
        this.context = context;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Keeps the caller's list by reference and redraws immediately.
     */
    public void setList(List<CloudWeikeModel.DataBean.WeikeListBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Redraws so rows already on screen pick up the type names.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    /**
     * Unlike the other setters, this does not redraw, so the change shows only on the next
     * notifyDataSetChanged.
     */
    public void setStop(boolean isStop, CloudWeikeModel.DataBean.WeikeListBean stopItem) {
        this.isStop = isStop;
        this.stopItem = stopItem;
    }


    @Override
    public int getCount() {
        if (!CollectionUtils.isEmpty(lists)) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Has no null or range check, unlike getCount.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Final so the click listener below captures this row's own item.
        final CloudWeikeModel.DataBean.WeikeListBean bean = lists.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated only when there is no recycled view to reuse; a recycled view gets its
            // holder back from the tag instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_weike_list, null);
            viewHolder.imageThumb = (ImageView) convertView.findViewById(R.id.image_thumb);
            viewHolder.tvVideoFrom = (TextView) convertView.findViewById(R.id.tv_video_from);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.tvWeikeTitle = (TextView) convertView.findViewById(R.id.tv_weike_title);
            viewHolder.tvWeikeType = (TextView) convertView.findViewById(R.id.tv_weike_type);
            viewHolder.ivWeikeType = (ImageView) convertView.findViewById(R.id.iv_weike_type);
            viewHolder.tvWeikeCreateTime = (TextView) convertView.findViewById(R.id.tv_weike_create_time);
            viewHolder.tvWeikePlayTimes = (TextView) convertView.findViewById(R.id.tv_weike_play_times);
            viewHolder.btnDownload = (TextView) convertView.findViewById(R.id.btn_download);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.ll_download_box1 = (LinearLayout) convertView.findViewById(R.id.ll_download_box1);
            viewHolder.ll_download_box2 = (LinearLayout) convertView.findViewById(R.id.ll_download_box2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String appName = bean.getFromApp();
        JXTUIhelper.setAppFromName(context, viewHolder.tvVideoFrom, 0, appName);

        // 类型ID为空或找不到类型名时，隐藏类型
        if (StringUtils.isEmpty(bean.getWeikeTypeId())) {
            viewHolder.tvWeikeType.setText("");
            viewHolder.ivWeikeType.setVisibility(View.GONE);
        } else {
            // An ID that is missing from the map and an ID mapped to an empty name are handled the
            // same way.
            if (map != null && !StringUtils.isEmpty(map.get(bean.getWeikeTypeId()))) {
                viewHolder.tvWeikeType.setText(map.get(bean.getWeikeTypeId()));
                viewHolder.ivWeikeType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvWeikeType.setText("");
                viewHolder.ivWeikeType.setVisibility(View.GONE);
            }
        }

        // 设置名称
        viewHolder.tvWeikeTitle.setText(bean.getFileName());
        // 视频时长
        if (bean.getDuration() == 0) {
            viewHolder.tvDuration.setVisibility(View.GONE);
        } else {
            viewHolder.tvDuration.setVisibility(View.VISIBLE);
        }
        viewHolder.tvDuration.setText(DateUtils.formatTime(bean.getDuration()));

        // 发布时间
        String date = "";
        Calendar calendarGlobal = Calendar.getInstance();

        // Modify time wins over create time. Both are in seconds, multiplied by 1000L into
        // milliseconds as a long, e.g. 1500000000 becomes 1500000000000. The date stays empty when
        // neither is positive.
        if (bean.getModifyTime() > 0) {
            calendarGlobal.setTimeInMillis(bean.getModifyTime() * 1000L);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(calendarGlobal.getTime());
        } else if (bean.getCreateTime() > 0) {
            calendarGlobal.setTimeInMillis(bean.getCreateTime() * 1000L);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(calendarGlobal.getTime());
        }
        viewHolder.tvWeikeCreateTime.setText(date);

        // 显示封面图
        if (StringUtils.isEmpty(bean.getThumbPath())) {
            viewHolder.imageThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_ketangshilu_default));
        } else {
            bitmapManager.displayImage(bean.getThumbPath(), viewHolder.imageThumb);
        }

        // 浏览量
        viewHolder.tvWeikePlayTimes.setText(context.getString(R.string.weike_play_times, String.valueOf(bean.getViewCount())));

        // Setting a click listener makes the view clickable again, so every bind starts clickable.
        // The setClickable(false) calls further down must stay after this line to take effect.
        viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDownloadClick(v,bean);
                }
            }
        });


        // Status 0 hides the button and progress while resetting its text and blue style for
        // recycled rows. Status 1 shows cancel with progress out of 100. Any other status shows
        // "already downloaded" and turns clicks off.
        if (bean.getStatus() == 0) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.btnDownload.setVisibility(View.GONE);
            viewHolder.btnDownload.setText(R.string.download_text);
            viewHolder.btnDownload.setBackgroundResource(R.drawable.bg_rectangle_shape_blue);
            viewHolder.btnDownload.setTextColor(context.getResources().getColor(R.color.white));
        } else if (bean.getStatus() == 1) {

            viewHolder.btnDownload.setText(R.string.download_cancel_text);
            viewHolder.btnDownload.setVisibility(View.VISIBLE);
            viewHolder.btnDownload.setBackgroundResource(R.drawable.transparent_rect_bg);
            viewHolder.btnDownload.setTextColor(context.getResources().getColor(R.color.dark_grey));
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setMax(100);
            viewHolder.progressBar.setProgress(bean.getProgress());

        } else {
            viewHolder.btnDownload.setText(R.string.download_already);
            viewHolder.btnDownload.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.btnDownload.setClickable(false);
            viewHolder.btnDownload.setBackgroundResource(R.drawable.transparent_rect_bg);
            viewHolder.btnDownload.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }

        // The local file check overrides the status branch. An existing file always shows "already
        // downloaded", with clicks off. Without the file, only status 1 keeps the button; for
        // example, status 2 without a file ends up hidden.
        String localPath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
        if (FileUtils.isFileExist(localPath)) {
            viewHolder.btnDownload.setVisibility(View.VISIBLE);
            viewHolder.btnDownload.setText(R.string.download_already);
            viewHolder.btnDownload.setClickable(false);
            viewHolder.btnDownload.setBackgroundResource(R.drawable.transparent_rect_bg);
            viewHolder.btnDownload.setTextColor(context.getResources().getColor(R.color.dark_grey));
        } else {
            if (bean.getStatus() == 1) {
                viewHolder.btnDownload.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnDownload.setVisibility(View.GONE);
            }
        }

        // Both boxes always change together. A local file shows them; otherwise isStop hides them,
        // or only the row matching stopItem's fid shows them. That fid must be non-null.
        if (FileUtils.isFileExist(localPath)) {
            viewHolder.ll_download_box1.setVisibility(View.VISIBLE);
            viewHolder.ll_download_box2.setVisibility(View.VISIBLE);
        } else {
            if (isStop) {
                viewHolder.ll_download_box1.setVisibility(View.GONE);
                viewHolder.ll_download_box2.setVisibility(View.GONE);
            } else {
                if (stopItem != null && stopItem.getFid().equals(bean.getFid())) {
                    viewHolder.ll_download_box1.setVisibility(View.VISIBLE);
                    viewHolder.ll_download_box2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_download_box1.setVisibility(View.GONE);
                    viewHolder.ll_download_box2.setVisibility(View.GONE);
                }
            }

        }

        return convertView;
    }

    /**
     * Caches child views in the row tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imageThumb;
        TextView tvVideoFrom;
        TextView tvDuration;
        ImageView ivWeikeType;
        TextView tvWeikeType;
        TextView tvWeikeTitle;
        TextView tvWeikeCreateTime;
        TextView tvWeikePlayTimes;
        TextView btnDownload;
        ProgressBar progressBar;
        LinearLayout ll_download_box1;
        LinearLayout ll_download_box2;
    }


    //点击事件回调
    public interface ItemClickListener {

        /**
         * 下载按钮点击回调
         * @param v view
         */
        void onDownloadClick(View v, CloudWeikeModel.DataBean.WeikeListBean item);

    }


    /**
     * Holds one listener; a later call replaces the earlier one, and null stops click callbacks.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }





}
