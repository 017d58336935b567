/*
 * Binds online-disk file records to list rows, showing each record's name, a time taken from its
 * create or else its update time, a folder icon, file-type icon or thumbnail, and its download
 * state. On page type 2, rows carry a selection toggle that is shown only while edit mode is on.
 * Other page types check whether a same-named file already exists under savePath and mark the
 * record. Download controls follow the record's status, then are overridden by whether the local
 * file exists and by the stop flag and stop item set through setStop. Taps go to the ClickListener
 * and ItemClickListener the caller registers.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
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

import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IflytekOnlineDiskFileAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list by reference after setList, so selection flags set on its records
	 * are what getSelectedItem reads back.
	 */
	private List<IflytekFileRecordWraper> mItems = new ArrayList<IflytekFileRecordWraper>();
	private BitmapManager bitmapManager;
	private int pageType;
	private ClickListener listener;
	private ItemClickListener itemlistener;
	private boolean editMode = false;
	/**
	 * Read only in getView, and setStop does not refresh the list, so the caller must trigger a
	 * redraw for a new stop state to appear.
	 */
	private boolean isStop = false;
	private IflytekFileRecordWraper stopItem;
	/**
	 * Directory that isExist searches for downloaded copies.
	 */
	private String savePath;

	public IflytekOnlineDiskFileAdapter(Context context, int pageType, String savePath) {
		mContext = context;
		this.pageType = pageType;
		this.savePath = savePath;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	
	/**
	 * Leaving edit mode clears the selected flag of every record, so entering it again starts with
	 * nothing chosen; in both cases the list is redrawn.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!editMode) {
			for (IflytekFileRecordWraper record : mItems) {
				record.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	public void setStop(boolean isStop, IflytekFileRecordWraper temp) {
		this.isStop = isStop;
		this.stopItem = temp;
	}

	/**
	 * Returns a new list of the selected records in list order, or an empty list when none are
	 * selected.
	 */
	public List<IflytekFileRecordWraper> getSelectedItem() {
		List<IflytekFileRecordWraper> list = new ArrayList<IflytekFileRecordWraper>();
		for (IflytekFileRecordWraper record : mItems) {
			if (record.isSelected()) {
				list.add(record);
			}
		}
		return list;
	}
	
	public void setList(List<IflytekFileRecordWraper> mItems) {
		this.mItems = mItems;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and cached only for a new row; a recycled row reuses the holder
		// from its tag, so every view below must be set on each call to clear the previous row's
		// state.
		if(convertView == null){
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final IflytekFileRecordWraper item = mItems.get(position);
		String time = "";
		// Create time wins over update time, and when both are zero or less the time text is
		// blank. The 1000L factor makes the product a long, so 1,500,000,000 becomes
		// 1,500,000,000,000 without int wrap-around.
		if(item.getCreateTime() > 0){
			time = DateUtils.getDateToStr(item.getCreateTime()*1000L);
		}else if (item.getUpdateTime() > 0){
			time = DateUtils.getDateToStr(item.getUpdateTime()*1000L);
		}
		holder.time.setText(time);
		holder.name.setText(item.getFileName());
		if(item.isDir()){ //如果是目录，则显示默认的目录图标
			holder.size.setVisibility(View.GONE);
			
			// Two fixed folder names get their own icons; every other folder gets the generic
			// folder icon.
			if (item.getFileName().equals("云备课")) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.feed_attachmentlist_ybk));
			} else if (item.getFileName().equals("云微课")) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.feed_attachmentlist_ywk));
			} else {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.feed_attachmentlist_folder));
			}
		} else {
			holder.size.setVisibility(View.VISIBLE);
			String size = FileUtils.formatFileSize(item.getFileLength());
			holder.size.setText(size);
			// Word and PowerPoint extensions always use the type icon, even when a thumbnail path
			// exists.
			if ("doc".equals(item.getExtension()) || "docx".equals(item.getExtension()) || "ppt".equals(item.getExtension()) || "pptx".equals(item.getExtension())) {
				holder.icon.setImageBitmap(UIhelper.getFileBm(mContext, item.getExtension()));
			} else if(StringUtils.isEmpty(item.getThumbPath())){ //如果没有缩略图，则显示默认的文件图标
				holder.icon.setImageBitmap(UIhelper.getFileBm(mContext, item.getExtension()));
			} else { //如果存在缩略图地址，则显示
				bitmapManager.displayImageBySimpleHeader(item.getThumbPath(), holder.icon);
			}
		}

		if (pageType == 2) { //编辑模式下显示选择按钮，隐藏功能按钮
			holder.ll_function.setVisibility(View.GONE);
			if (editMode) {
				holder.choose.setVisibility(View.VISIBLE);
				holder.choose.setSelected(item.isSelected());
				final ViewHolder chooseHolder = holder;
				// The listener is replaced on every bind so a recycled button toggles the record
				// now shown; it flips the record's flag and the button state together and reports
				// the new state.
				holder.choose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean selected = !item.isSelected();
						item.setSelected(selected);
						chooseHolder.choose.setSelected(selected);
						if (listener != null) {
							listener.onChooseBtnClick(selected);
						}
					}
				});
			} else {
				holder.choose.setVisibility(View.GONE);
			}
		} else {
			// Marks the record as downloaded when its local copy exists; isExist also stores that
			// path on the record.
			if (isExist(item)) {
				item.setDown(true);
				holder.name
						.setTextColor(mContext.getResources().getColor(R.color.main_text));
			} else {
				item.setDown(false);
				holder.name
						.setTextColor(mContext.getResources().getColor(R.color.main_text));
			}
			if (item.isSys()) {
				holder.ll_function.setVisibility(View.GONE);
			} else {
				holder.ll_function.setVisibility(View.GONE);
				holder.ll_function.setOnClickListener(new View.OnClickListener() { //设置功能按钮的点击监听

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onFunctionBtnClick(item, position, v);
						}
					}
				});
			}
		}

		// Set for every page type; whether this label is visible is decided by the blocks below.
		holder.tv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemlistener != null) {
					itemlistener.onDownloadClick(v, item);
				}
			}
		});
		
		if (item.getStatus() == 0) { //未下载
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.tv_download.setVisibility(View.GONE);
			holder.tv_download.setText(R.string.download_text);
			holder.tv_download.setBackgroundResource(R.drawable.bg_rectangle_shape_blue);
			holder.tv_download.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else if (item.getStatus() == 1) { //下载中
			holder.tv_download.setText(R.string.download_cancel_text);
			holder.tv_download.setVisibility(View.VISIBLE);
			holder.tv_download
					.setBackgroundResource(R.drawable.transparent_rect_bg);
			holder.tv_download.setTextColor(mContext.getResources().getColor(
					R.color.darkgray));
			holder.progressBar.setVisibility(View.VISIBLE);
			// Progress is read against a fixed maximum of 100, so a record progress of 40 fills 40
			// percent of the bar.
			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(item.getProgress());
		} else { //已下载
			holder.tv_download.setText(R.string.download_already);
			holder.tv_download.setVisibility(View.VISIBLE);
			holder.tv_download
					.setBackgroundResource(R.drawable.transparent_rect_bg);
			holder.tv_download.setTextColor(mContext.getResources().getColor(
					R.color.darkgray));
			holder.progressBar.setVisibility(View.INVISIBLE);
		}

		// Overrides the status-based label: a local file always shows the downloaded label, and
		// without one the label stays only while status is 1, so status 2 with no file ends
		// hidden.
		if (isExist(item)) {
			holder.tv_download.setVisibility(View.VISIBLE);
			holder.tv_download.setText(R.string.download_already);
			holder.tv_download
					.setBackgroundResource(R.drawable.transparent_rect_bg);
			holder.tv_download.setTextColor(mContext.getResources().getColor(
					R.color.darkgray));
		} else {
			if (item.getStatus() == 1) {
				holder.tv_download.setVisibility(View.VISIBLE);
			} else {
				holder.tv_download.setVisibility(View.GONE);
			}
		}

		// The download box shows for any record with a local file. Otherwise it shows only when
		// stop is off and the record's file id equals the stop item's; while stop is on it stays
		// hidden.
		if (isExist(item)) {
			holder.ll_download_box.setVisibility(View.VISIBLE);
		} else {
			if (isStop) {
				holder.ll_download_box.setVisibility(View.INVISIBLE);
			} else {
				if ((stopItem != null)
						&& stopItem.getFileId().equals(item.getFileId())) { // 暂停文件
					holder.ll_download_box.setVisibility(View.VISIBLE);
				} else {
					holder.ll_download_box.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Joins savePath, the separator, the name, a dot and the extension; for example "/data/x" with
	 * name "a" and extension "doc" gives "/data/x/a.doc". On a hit it records that path on the
	 * record before returning true.
	 */
	private boolean isExist(IflytekFileRecordWraper stopitem){
		String filePath = savePath + File.separator + stopitem.getFileName() + "."
		+ stopitem.getExtension();
		File file = new File(filePath);
		if (file.exists()) {
			stopitem.setFilepath(filePath);
			return true;
		} else {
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
	 * Implemented by the caller; each callback is skipped while no listener is set.
	 */
	public interface ClickListener {
	    /** 选择按钮被点击 */
		void onChooseBtnClick(boolean selected);
		 /** 操作按钮被点击 */
		void onFunctionBtnClick(IflytekFileRecordWraper item, int position, View anchorView);
		
	}
	
	public interface ItemClickListener{
		void onDownloadClick(View v,IflytekFileRecordWraper item);
	}

	public void setClickListener(ClickListener listener) {
	    this.listener = listener;
	}
	
	public void setItemlistener(ItemClickListener itemlistener) {
		this.itemlistener = itemlistener;
	}
}
