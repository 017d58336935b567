/*
 * Binds micro-lecture entries to list rows and drives each row's download controls. getView fills
 * the source label, duration overlay, type label, date, thumbnail and play count. It then sets the
 * download button and progress bar from the item's status, and lets a file already on disk
 * override that state. Two pieces of shared state shape every row: the type-id→name map from
 * setMap, and the stop flag and item from setStop, which decide whether the download boxes show.
 * Download clicks are passed to the ItemClickListener given by setListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.models.CloudWeikeModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.utils.BitmapManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudDiskWeikeAdapter extends BaseAdapter {

    /**
     * May stay null until setList is called; getCount then reports zero rows.
     */
    private List<CloudWeikeModel.DataBean.WeikeListBean> lists;
    /**
     * Maps a weike type id to its display name; it may be null, and then every row's type label is
     * cleared.
     */
    private Map<String, String> map;
    private Context context;
    private BitmapManager bitmapManager;
    //判断是否成功暂停下载
    private boolean isStop = false;
    /**
     * When isStop is false and the file is not on disk, only the row whose fid equals this item's
     * fid keeps its download boxes visible.
     */
    private CloudWeikeModel.DataBean.WeikeListBean stopItem;

    public CloudDiskWeikeAdapter(Context mContext) {
        this.context = mContext;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<CloudWeikeModel.DataBean.WeikeListBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so the new flag and item only show on rows bound after the next
     * redraw.
     */
    public void setStop(boolean isStop,CloudWeikeModel.DataBean.WeikeListBean stopItem) {
        this.isStop = isStop;
        this.stopItem = stopItem;
    }
    @Override
    public int getCount() {
        // Null and empty lists both yield zero rows.
        return (!CollectionUtils.isEmpty(lists)) ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Declared final because the download click listener below captures it.
        final CloudWeikeModel.DataBean.WeikeListBean item = lists.get(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_disk_weike, null);
            holder.imageThumb = (ImageView) convertView.findViewById(R.id.image_thumb);
            holder.tvVideoFrom = (TextView) convertView.findViewById(R.id.tv_video_from);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tvWeikeTitle = (TextView) convertView.findViewById(R.id.tv_weike_title);
            holder.tvWeikeType = (TextView) convertView.findViewById(R.id.tv_weike_type);
            holder.ivWeikeType = (ImageView) convertView.findViewById(R.id.iv_weike_type);
            holder.tvWeikeCreateTime =
                    (TextView) convertView.findViewById(R.id.tv_weike_create_time);
            holder.tvWeikePlayTimes =
                    (TextView) convertView.findViewById(R.id.tv_weike_play_times);
            holder.btnDownload = (TextView) convertView.findViewById(R.id.btn_download);
            holder.progressBar =
                    (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.ll_download_box1 = (LinearLayout) convertView.findViewById(R.id.ll_download_box1);
            holder.ll_download_box2 = (LinearLayout) convertView.findViewById(R.id.ll_download_box2);
            holder.weikeMiss = (RelativeLayout) convertView.findViewById(R.id.weike_miss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set media_view info if exist
        HashMap<String, AppSourceModel> appSourceMap = EClassApplication.getApplication().getAppSourceMap();
        // Sets the source label only for apps found in the map. For unknown apps, a nonzero
        // duration hides the label with INVISIBLE, which keeps its space, while a zero duration
        // hides the whole overlay.
        if (appSourceMap.get(item.getFromApp()) != null) {
            JXTUIhelper.setAppFromName(context, holder.tvVideoFrom, 0, item.getFromApp());
            String shortName = appSourceMap.get(item.getFromApp()).getShortName();

            if (StringUtils.isEmpty(shortName)) {
                if (item.getDuration() == 0) {
                    holder.weikeMiss.setVisibility(View.GONE);
                } else {
                    holder.weikeMiss.setVisibility(View.VISIBLE);

                    String formatTime = DateUtils.formatTime(item.getDuration());
                    holder.tvDuration.setText(formatTime);
                }

            } else {
                holder.weikeMiss.setVisibility(View.VISIBLE);

                String formatTime = DateUtils.formatTime(item.getDuration());
                holder.tvDuration.setText(formatTime);
            }
        } else {
            if (item.getDuration() == 0) {
                holder.weikeMiss.setVisibility(View.GONE);
            } else {
                holder.tvVideoFrom.setVisibility(View.INVISIBLE);
                holder.weikeMiss.setVisibility(View.VISIBLE);

                String formatTime = DateUtils.formatTime(item.getDuration());
                holder.tvDuration.setText(formatTime);
            }
        }

        // The type label and icon show only when the item has a type id and the map holds a
        // non-empty name for it; every other case clears the text and hides the icon.
        if (StringUtils.isEmpty(item.getWeikeTypeId())) {
            holder.tvWeikeType.setText("");
            holder.ivWeikeType.setVisibility(View.GONE);
        } else {
            if (map == null || StringUtils.isEmpty(map.get(item.getWeikeTypeId()))) {
                holder.tvWeikeType.setText("");
                holder.ivWeikeType.setVisibility(View.GONE);
            } else {
                holder.tvWeikeType.setText(map.get(item.getWeikeTypeId()));
                holder.ivWeikeType.setVisibility(View.VISIBLE);
            }
        }


        holder.tvWeikeTitle.setText(item.getFileName());
        String createTime = "";
        Calendar c = Calendar.getInstance();
        // The modify time wins over the create time, and a value of 0 or less in both leaves the
        // date blank. Times are in seconds: 60 becomes 60000 ms, and the multiply happens on a
        // long, so large second counts do not overflow int.
        if (item.getModifyTime() > 0) {
            c.setTimeInMillis(Long.valueOf(item.getModifyTime()) * 1000);
            // The formatter uses the device's default time zone and locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            createTime = format.format(c.getTime());
        } else if (item.getCreateTime() > 0) {
            c.setTimeInMillis(Long.valueOf(item.getCreateTime()) * 1000);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            createTime = format.format(c.getTime());
        }
        holder.tvWeikeCreateTime.setText(createTime);
        // With no thumbnail path a bundled default picture is shown, so a recycled row does not
        // keep the previous item's image.
        if (StringUtils.isEmpty(item.getThumbPath())) {
            holder.imageThumb.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.pic_ketangshilu_default));
        } else {
            bitmapManager.displayImage(item.getThumbPath(), holder.imageThumb);
        }
        holder.tvWeikePlayTimes.setText(
                context.getString(R.string.weike_play_times, String.valueOf(item.getViewCount())));

        // A new listener is attached on every bind so a recycled button reports the current item.
        // setOnClickListener also makes the view clickable again, which undoes setClickable(false)
        // from an earlier downloaded row. Clicks are dropped until setListener is called.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(v, item);
                }
            }
        });

        //下载的显示方式
        if (item.getStatus() == 0) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.btnDownload.setVisibility(View.GONE);
            holder.btnDownload.setText(R.string.download_text);
            holder.btnDownload.setBackgroundResource(R.drawable.bg_rectangle_shape_blue);
            holder.btnDownload.setTextColor(context.getResources().getColor(R.color.white));
        } else if (item.getStatus() == 1) {
            holder.btnDownload.setText(R.string.download_cancel_text);
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.btnDownload.setBackgroundResource(R.drawable.transparent_rect_bg);
            holder.btnDownload.setTextColor(context.getResources().getColor(R.color.dark_grey));

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(item.getProgress());
        } else {
            holder.btnDownload.setText(R.string.download_already);
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.btnDownload.setClickable(false);
            holder.btnDownload.setBackgroundResource(R.drawable.transparent_rect_bg);
            holder.btnDownload.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }

        // A local file with this fid and extension overrides the status styling and shows the
        // disabled "downloaded" button. Otherwise the button stays visible only while status is 1,
        // so a finished status without a file hides it.
        boolean flag = CloudFileHelper.isFileExist(item.getFid(),item.getExtension());
        if(flag){
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.btnDownload.setText(R.string.download_already);
            // This runs after setOnClickListener, so the disabled state set here is not undone on
            // the same bind.
            holder.btnDownload.setClickable(false);
            holder.btnDownload.setBackgroundResource(R.drawable.transparent_rect_bg);
            holder.btnDownload.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }else{
            //查看是否是正在下载的view如果是，显示按钮，否则不显示组件
            if(item.getStatus() == 1)
                holder.btnDownload.setVisibility(View.VISIBLE);
            else
                holder.btnDownload.setVisibility(View.GONE);
        }
        // The download boxes always show for files on disk. Otherwise isStop hides them on every
        // row, and when isStop is false only the row matching stopItem by fid shows them;
        // stopItem's fid must be non-null for that comparison.
        if(flag){
            holder.ll_download_box1.setVisibility(View.VISIBLE);
            holder.ll_download_box2.setVisibility(View.VISIBLE);
        }else {
            if(isStop){
                holder.ll_download_box1.setVisibility(View.GONE);
                holder.ll_download_box2.setVisibility(View.GONE);
            }else{
                if(stopItem!=null&&stopItem.getFid().equals(item.getFid())) {
                    holder.ll_download_box1.setVisibility(View.VISIBLE);
                    holder.ll_download_box2.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_download_box1.setVisibility(View.GONE);
                    holder.ll_download_box2.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Stays null until setListener is called; the click handler checks for that.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to act on a download button press; it receives the pressed view and
     * the row's item.
     */
    public interface ItemClickListener {
        void onDownloadClick(View view, CloudWeikeModel.DataBean.WeikeListBean item);
    }

    static class ViewHolder {
        ImageView imageThumb;
        TextView tvVideoFrom;
        TextView tvDuration;
        TextView tvWeikeTitle;
        TextView tvWeikeType;
        ImageView ivWeikeType;
        TextView tvWeikeCreateTime;
        TextView tvWeikePlayTimes;
        TextView btnDownload;
        ProgressBar progressBar;
        LinearLayout ll_download_box1;
        LinearLayout ll_download_box2;
        RelativeLayout weikeMiss;

    }
}
