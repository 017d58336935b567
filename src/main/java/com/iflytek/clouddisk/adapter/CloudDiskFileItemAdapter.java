/*
 * Binds a list of cloud-disk file records to list rows, reusing row views through a holder, and
 * draws each row's icon, name, date, size, selection button and download state. The owner passes
 * records to setList, switches selection with setEditMode, marks a stopped download with setStop,
 * and registers ClickListener and ItemClickListener to hear row clicks. getView reads those fields
 * on every redraw, so a change shows only after the list is redrawn; setList and setEditMode
 * trigger that themselves, setStop does not. Records are changed in place: getView writes their
 * down flag and saved path, and the choose button flips the selected flag that getSelectedItem
 * later collects.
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

public class CloudDiskFileItemAdapter extends BaseAdapter {

    /**
     * Starts empty, but setList stores whatever list the caller passes, including null, which
     * getCount reports as zero rows.
     */
    private List<IflytekFileRecordWraper> mItems = new ArrayList<IflytekFileRecordWraper>();
    private Context mContext;
    private BitmapManager bitmapManager;
    private ClickListener listener;
    private ItemClickListener itemlistener;
    /**
     * Only the value 2 is tested: it enables the selection button in edit mode, and any other
     * value takes the local-file branch in getView.
     */
    private int pageType;
    private boolean editMode = false;
    private String savePath;

    /**
     * Set together with stopItem by setStop and read in getView. When true, the download box is
     * hidden for every record not yet on disk.
     */
    private boolean isStop = false;
    /**
     * When isStop is false, only the row whose file id equals this record's id keeps its download
     * box visible among records not yet on disk.
     */
    private IflytekFileRecordWraper stopItem;

    /**
     * The bitmap manager comes from the application instance and loads remote thumbnails; savePath
     * is read only by isExist.
     */
    public CloudDiskFileItemAdapter(Context mContext, int pageType, String savePath) {
        this.mContext = mContext;
        this.pageType = pageType;
        this.savePath = savePath;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Leaving edit mode clears every record's selected flag, so the next edit session starts with
     * nothing chosen, and the rows are redrawn to hide the buttons.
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
     * No redraw happens here, so the caller must call notifyDataSetChanged before rows reflect the
     * new stop state.
     */
    public void setStop(boolean stop, IflytekFileRecordWraper item) {
        isStop = stop;
        this.stopItem = item;
    }

    /**
     * Builds a new list on each call, in display order, holding the records whose selected flag is
     * set; it is empty when nothing is chosen.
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
     * Keeps a reference to the caller's list rather than a copy, so later edits to it appear on
     * the next redraw.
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
     * Returns the position boxed as an Integer, not the record, so callers look up records in
     * their own list.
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
     * Fills one row in a fixed order: text and icon, then selection or local-file state, then the
     * download label, and last the download box, each step overriding views a recycled row may
     * still show.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.online_disk_file_item, null);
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
        // Timestamps are in seconds. Multiplying by 1000L keeps the product in long, so
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms without int overflow. Create time
        // wins over update time, and the text stays empty when both are zero or less.
        String time = "";
        if (item.getCreateTime() > 0) {
            time = DateUtils.getDateToStr(item.getCreateTime() * 1000L);
        } else if (item.getUpdateTime() > 0) {
            time = DateUtils.getDateToStr(item.getUpdateTime() * 1000L);
        }
        holder.time.setText(time);
        // Sets the helper's name first so the folder branches below can replace it with a resource
        // label.
        holder.name.setText("" + CloudFileHelper.getFileNameById(item.getFileName()));
        // Folders hide the size. Four fixed folder names get their own icon, and three of them
        // also get a label from string resources. The fourth keeps the helper name, and any other
        // folder gets the generic folder icon.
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
            // For files the formatted length is shown. Word and slide extensions always use the
            // extension icon; other files use the thumbnail path when it is non-empty, otherwise
            // the extension icon.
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

        // Page type 2 hides the function area and shows the choose button only in edit mode,
        // restoring the record's saved selection on recycled rows.
        if (pageType == 2) {
            holder.ll_function.setVisibility(View.GONE);
            if (editMode) {
                holder.choose.setVisibility(View.VISIBLE);
                holder.choose.setSelected(item.isSelected());
                // A final copy of the holder lets the anonymous listener reach the button, since
                // holder is assigned on two paths.
                final ViewHolder holder2 = holder;
                // A click flips the record's flag and the button state directly, without a full
                // redraw, then reports the new state to the listener.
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
            // On other pages the down flag is refreshed from whether the file exists locally,
            // under its id and extension.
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
                // The function-area listener passes the record, its position and the clicked view
                // as a popup anchor.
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
        // Re-registered on every bind, so a recycled row's download label reports the record it
        // now shows, not the one it showed before.
        holder.tv_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemlistener!=null){
                    itemlistener.onDownloadClick(v, item);
                }
            }
        });
        // Status 0 means idle and hides the label and progress. Status 1 shows the cancel label
        // and progress out of 100, so getProgress is read as a percentage. Any other status shows
        // the finished label without progress.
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
        // The local file decides last. If the file exists, the finished label always shows
        // whatever the status. Otherwise the label is visible only while status is 1; a record
        // with status 2 whose file was deleted shows no label.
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
        // A file on disk always shows the download box and stores its full saved path on the
        // record for opening later.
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
     * Looks for savePath, then the separator, then name.extension. For example, "/sdcard/disk",
     * "a" and "pdf" give "/sdcard/disk/a.pdf". On a hit, that path is stored on the record.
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

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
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
     * onChooseBtnClick receives the new selected state; onFunctionBtnClick receives the record,
     * its row position and the clicked view.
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
     * Receives the clicked download label and the record bound to that row at the time of the
     * click.
     */
    public interface ItemClickListener{
        void onDownloadClick(View v,IflytekFileRecordWraper itemClick);
    }
    
    public void setItemlistener(ItemClickListener itemlistener) {
        this.itemlistener = itemlistener;
    }
    
}
