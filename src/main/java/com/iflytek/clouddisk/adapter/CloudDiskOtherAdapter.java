/*
 * Adapts cloud-disk file records to rows of the item_cloud_disk_other layout and keeps per-row
 * views in a holder stored on each recycled row. setList supplies the records, setEditMode toggles
 * the choose buttons, setStop records which download was stopped, and two listener interfaces
 * forward choose, function and download clicks to the owner. Every redraw recomputes each row from
 * the record fields and from whether the file exists locally. setStop does not redraw by itself.
 * Records are mutated in place by getView and by the choose button, and getSelectedItem reads
 * their selected flags back.
 */
package com.iflytek.clouddisk.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudDiskOtherAdapter extends BaseAdapter {

/**
 * May be replaced by null through setList; getCount then returns zero.
 */
private List<IflytekFileRecordWraper> mItems = new ArrayList<IflytekFileRecordWraper>();
private Context mContext;
private BitmapManager bitmapManager;
private ClickListener listener;
private ItemClickListener itemlistener;
/**
 * Compared only against 2: that value enables edit-mode selection, and any other value runs the
 * local-file check in getView.
 */
private int pageType;
private boolean editMode = false;
private String savePath;

/**
 * Written with stopItem by setStop. When true, every record not yet downloaded hides its download
 * box.
 */
private boolean isStop = false;
/**
 * Used only while isStop is false: the row whose file id equals this record's id keeps its
 * download box visible.
 */
private IflytekFileRecordWraper stopItem;

/**
 * savePath feeds isExist only; the bitmap manager is shared from the application instance and
 * loads thumbnails.
 */
public CloudDiskOtherAdapter(Context mContext, int pageType, String savePath) {
    this.mContext = mContext;
    this.pageType = pageType;
    this.savePath = savePath;
    bitmapManager = AppContext.getInstance().getBitmapManager();
}

/**
 * Turning edit mode off resets all selected flags, so stale choices never carry into the next
 * session, then redraws the rows.
 */
public void setEditMode(boolean isEditMode) {
    this.editMode = isEditMode;
    if (!editMode) {
        for (IflytekFileRecordWraper ifytekFileItems : mItems) {
            ifytekFileItems.setSelected(false);
        }
    }
    notifyDataSetChanged();
}

/**
 * Does not call notifyDataSetChanged; rows keep their old download-box state until the next
 * redraw.
 */
public void setStop(boolean stop, IflytekFileRecordWraper item) {
    isStop = stop;
    this.stopItem = item;
}

/**
 * Returns a fresh list of the records currently marked selected, in list order, or an empty list
 * if none are.
 */
public List<IflytekFileRecordWraper> getSelectedItem() {
    List<IflytekFileRecordWraper> items = new ArrayList<IflytekFileRecordWraper>();
    for (IflytekFileRecordWraper ifytekFileItems : mItems) {
        if (ifytekFileItems.isSelected()) {
            items.add(ifytekFileItems);
        }
    }
    return items;
}

/**
 * Stores the given list by reference and redraws the rows.
 */
public void setList(List<IflytekFileRecordWraper> list) {
    this.mItems = list;
    this.notifyDataSetChanged();
}

@Override
public int getCount() {
    return mItems == null ? 0 : mItems.size();
}

/**
 * Yields the position itself instead of the record at it.
 */
@Override
public Object getItem(int position) {
    return position;
}

@Override
public long getItemId(int position) {
    return position;
}

/**
 * Binds one row. Later steps overwrite visibility set by earlier ones, so the final state of the
 * download label and box comes from the local-file checks near the end.
 */
@Override
public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // New rows are inflated and their views looked up once; recycled rows take the holder back
    // from the tag.
    if (convertView == null) {
        convertView = View.inflate(mContext, R.layout.item_cloud_disk_other, null);
        holder = new ViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
        holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
        holder.time = (TextView) convertView.findViewById(R.id.tv_file_time);
        holder.size = (TextView) convertView.findViewById(R.id.tv_file_size);
        holder.choose = (Button) convertView.findViewById(R.id.rb_choose);
        holder.ll_function = (LinearLayout) convertView.findViewById(R.id.ll_function);
        holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
        holder.ll_download_box = (LinearLayout) convertView.findViewById(R.id.ll_download_box);
        convertView.setTag(holder);
    } else {
        holder = (ViewHolder) convertView.getTag();
    }

    final IflytekFileRecordWraper item = mItems.get(position);
    // Seconds become milliseconds through 1000L, which keeps the math in long: 1,700,000,000
    // seconds becomes 1,700,000,000,000 ms. An empty string stays when neither time is positive.
    String time = "";
    if (item.getCreateTime() > 0) {
        time = DateUtils.getDateToStr(item.getCreateTime() * 1000L);
    } else if (item.getUpdateTime() > 0) {
        time = DateUtils.getDateToStr(item.getUpdateTime() * 1000L);
    }
    holder.time.setText(time);
    holder.name.setText("" + CloudFileHelper.getFileNameById(item.getFileName()));
    // Folders drop the size. Four fixed names map to dedicated icons, three of them also to
    // resource labels, and other folders use the generic icon.
    if (item.isDir()) {
        holder.size.setVisibility(View.GONE);
        if (item.getFileName().equals("云备课")) {
            holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.img_bk_84));
            holder.name.setText(mContext.getResources().getString(R.string.prepare_class));
        } else if (item.getFileName().equals("云微课")) {
            holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.img_wk_84));
            holder.name.setText(mContext.getResources().getString(R.string.micro_class));
        } else if (item.getFileName().equals("云作业")) {
            holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.img_zy_84));
            holder.name.setText(mContext.getResources().getString(R.string.home_work));
        } else if (item.getFileName().equals("课堂实录")) {
            holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.img_ktsl_84));
        } else {
            holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.img_file));
        }
    } else {
        // Files show their formatted length. Word and slide types always take the extension icon;
        // others load the thumbnail when its path is non-empty.
        holder.size.setVisibility(View.VISIBLE);
        String length = FileUtils.formatFileSize(item.getFileLength());
        holder.size.setText(length);
        if ("doc".equals(item.getExtension()) || "docx".equals(item.getExtension())
                || "ppt".equals(item.getExtension()) || "pptx".equals(item.getExtension())) {
            // 没有缩略图
            holder.icon.setImageBitmap(UIhelper.getFileBm(mContext, item.getExtension()));
        }
        else {
            if (StringUtils.isEmpty(item.getThumbPath())) {
                holder.icon.setImageBitmap(UIhelper.getFileBm(mContext, item.getExtension()));
            } else {
                bitmapManager.displayImageBySimpleHeader(item.getThumbPath(), holder.icon);
            }
        }
    }

    // On page type 2 the function area is hidden, and the choose button appears only in edit mode
    // with the record's selection restored.
    if (pageType == 2) {
        holder.ll_function.setVisibility(View.GONE);
        if (editMode) {
            holder.choose.setVisibility(View.VISIBLE);
            holder.choose.setSelected(item.isSelected());
            // Holder is assigned on two paths, so a final copy is needed inside the listener.
            final ViewHolder holder2 = holder;
            // Toggles the record and button directly, then passes the new state to the listener.
            holder.choose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean flag = !item.isSelected();
                    item.setSelected(flag);
                    holder2.choose.setSelected(flag);
                    if (listener != null) {
                        listener.onChooseBtnClick(flag);
                    }
                }
            });
        } else {
            holder.choose.setVisibility(View.GONE);
        }
    }
    else {
        // Refreshes the down flag from the local file check on every bind.
        if (CloudFileHelper.isFileExist(item.getFileId(), item.getExtension())) {
            item.setDown(true);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
        } else {
            item.setDown(false);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
        }
        // if exist, set true not else set false
        if (item.isSys()) {
            holder.ll_function.setVisibility(View.GONE);
        } else {
            holder.ll_function.setVisibility(View.GONE);
            holder.ll_function.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFunctionBtnClick(item, position, v);
                    }
                }
            });
        }
    }
    // Replaced on every bind so the label always reports the record currently shown.
    holder.tv_download.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(itemlistener!=null){
                itemlistener.onDownloadClick(v, item);
            }
        }
    });
    // Status 0 is idle, status 1 shows the cancel label with percentage progress up to 100, and
    // any other status shows the finished label.
    if (item.getStatus() == 0) {
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.tv_download.setVisibility(View.GONE);
        holder.tv_download.setText(R.string.download_text);
        holder.tv_download.setBackgroundResource(R.drawable.bg_rectangle_shape_blue);
        holder.tv_download.setTextColor(mContext.getResources().getColor(R.color.white));
    } else if (item.getStatus() == 1) {
        holder.tv_download.setText(R.string.download_cancel_text);
        holder.tv_download.setVisibility(View.VISIBLE);
        holder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
        holder.tv_download.setTextColor(mContext.getResources().getColor(R.color.darkgray));
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(item.getProgress());
    } else {
        holder.tv_download.setText(R.string.download_already);
        holder.tv_download.setVisibility(View.VISIBLE);
        holder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
        holder.tv_download.setTextColor(mContext.getResources().getColor(R.color.darkgray));
        holder.progressBar.setVisibility(View.INVISIBLE);
    }
    // An existing local file forces the finished label. Without the file, the label stays only
    // while status is 1.
    if(CloudFileHelper.isFileExist(item.getFileId(), item.getExtension())){
        holder.tv_download.setVisibility(View.VISIBLE);
        holder.tv_download.setText(R.string.download_already);
        holder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
        holder.tv_download.setTextColor(mContext.getResources().getColor(R.color.darkgray));
    }else{
        if(item.getStatus()==1){
            holder.tv_download.setVisibility(View.VISIBLE);
        }else{
            holder.tv_download.setVisibility(View.GONE);
        }
    }
    // A downloaded file shows the box and records its full saved path on the record.
    if(CloudFileHelper.isFileExist(item.getFileId(), item.getExtension())){
        holder.ll_download_box.setVisibility(View.VISIBLE);
        item.setFilepath(CloudFileHelper.getFileSavedFullName(item.getFileId(), item.getExtension()));
    }else{
        if(isStop){
            holder.ll_download_box.setVisibility(View.INVISIBLE);
        }else{
            if(stopItem!=null&&stopItem.getFileId().equals(item.getFileId())){
                holder.ll_download_box.setVisibility(View.VISIBLE);
            }else{
                holder.ll_download_box.setVisibility(View.INVISIBLE);
            }
        }
    }
    return convertView;
}

/**
 * Joins savePath, the separator, the name, a dot and the extension, and stores the path on the
 * record when the file exists.
 */
private boolean isExist(IflytekFileRecordWraper wraper) {
    String file = savePath+File.separator+wraper.getFileName()+"."+wraper.getExtension();
    File f = new File(file);
    if(f.exists()){
        wraper.setFilepath(file);
        return true;
    }else{
        return false;
    }
}

private static class ViewHolder {
    private ImageView icon;
    private TextView name;
    private TextView time;
    private TextView size;
    private Button choose;
    private LinearLayout ll_function;
    TextView tv_download;
    ProgressBar progressBar;
    LinearLayout ll_download_box;
}

/**
 * The choose callback gets the new selection; the function callback gets the record, its position
 * and the clicked anchor view.
 */
public interface ClickListener {
    void onChooseBtnClick(boolean b);
    void onFunctionBtnClick(IflytekFileRecordWraper recordWraper, int position,
                            View anchorView);
}

public void setClickListener(ClickListener listener) {
    this.listener = listener;
}

/**
 * Reports a download label click with the record bound to that row.
 */
public interface ItemClickListener{
    void onDownloadClick(View v,IflytekFileRecordWraper itemClick);
}

public void setItemlistener(ItemClickListener itemlistener) {
    this.itemlistener = itemlistener;
}

}
