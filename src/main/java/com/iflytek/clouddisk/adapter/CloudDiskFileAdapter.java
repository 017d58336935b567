/*
 * Backs a list of online disk file records in one of two modes: a picker (pageType 2) with per-row
 * selection, or a browser with download controls. Rows show a name, a date, a size and an icon
 * chosen from the directory name, the extension or a thumbnail. Selection state is stored on the
 * records themselves; the choose button toggles it, setEditMode(false) clears it, and
 * getSelectedItem collects it. Download display combines the record's status with a local file
 * check, and setStop decides which unsaved row keeps its download box. getView also writes the
 * down flag and the saved path back onto records.
 */
package com.iflytek.clouddisk.adapter;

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

import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.adapters.IflytekOnlineDiskFileAdapter;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudDiskFileAdapter extends BaseAdapter {
	/**
	 * setList keeps the caller's list by reference, so the selection, down and filepath flags set
	 * here are visible through that list too.
	 */
	private List<IflytekFileRecordWraper> mItems = new ArrayList<IflytekFileRecordWraper>();
	private Context mContext;
	private BitmapManager bitmapManager;

	private boolean editMode = false;
	/**
	 * 2 selects picker mode; any other value gives the browser branch in getView.
	 */
	private int pageType;
	private IflytekOnlineDiskFileAdapter.ClickListener listener;
	private IflytekOnlineDiskFileAdapter.ItemClickListener itemlistener;
	/**
	 * Read only by isExist to build a local file path.
	 */
	private String savePath;

	private boolean isStop = false;
	private IflytekFileRecordWraper stopItem;

	public CloudDiskFileAdapter(Context context, int pageType, String savePath) {
		this.mContext = context;
		this.pageType = pageType;
		this.savePath = savePath;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	/**
	 * Leaving edit mode clears every record's selection, so entering again starts with nothing
	 * chosen. The notify call redraws the choose buttons.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!editMode) {
			for (IflytekFileRecordWraper item : mItems) {
				item.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Only stores the state; rows pick it up on their next getView because nothing is notified
	 * here.
	 */
	public void setStop(boolean isStop, IflytekFileRecordWraper stopItem) {
		this.isStop = isStop;
		this.stopItem = stopItem;
	}

	/**
	 * Builds a new list on each call, in backing-list order; it is empty when nothing is selected.
	 */
	public List<IflytekFileRecordWraper> getSelectedItem() {
		List<IflytekFileRecordWraper> list = new ArrayList<IflytekFileRecordWraper>();
		for (IflytekFileRecordWraper item : mItems) {
			if (item.isSelected()) {
				list.add(item);
			}
		}
		return list;
	}

	public void setList(List<IflytekFileRecordWraper> list) {
		this.mItems = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int postion) {
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.online_disk_file_item,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_file_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_file_time);
			holder.size = (TextView) convertView
					.findViewById(R.id.tv_file_size);
			holder.choose = (Button) convertView.findViewById(R.id.rb_choose);
			holder.ll_function = (LinearLayout) convertView.findViewById(R.id.ll_function);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.ll_download_box = (LinearLayout) convertView.findViewById(R.id.ll_download_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the choose, function and download listeners capture this position's record.
		final IflytekFileRecordWraper item = mItems.get(postion);
		// Unlike the other date logic, create time is preferred here over update time. The value
		// is multiplied by 1000 before formatting, so 60 becomes 60000. The date is empty if
		// neither time is positive.
		String dateStr = "";
		if (item.getCreateTime() > 0) {
			dateStr = DateUtils.getDateToStr(item.getCreateTime() * 1000);
		} else if (item.getUpdateTime() > 0) {
			dateStr = DateUtils.getDateToStr(item.getUpdateTime() * 1000);
		}
		holder.time.setText(dateStr);

		// Ordinary rows keep this name; three of the fixed directory names below overwrite it with
		// a string resource.
		holder.name.setText(""
				+ CloudFileHelper.getFileNameById(item.getFileName()));
		// Directories hide the size. Four fixed names get dedicated icons; three of them also get
		// a resource name, while the fourth keeps the text set above. Any other directory gets the
		// generic folder icon.
		if (item.isDir()) {
			holder.size.setVisibility(View.GONE);
			if (item.getFileName().equals("云备课")) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.img_bk_84));
				holder.name.setText(mContext.getResources().getString(
						R.string.prepare_class));
			} else if(item.getFileName().equals("云微课")) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.img_wk_84));
				holder.name.setText(mContext.getResources().getString(
						R.string.micro_class));
			} else if(item.getFileName().equals("云作业")) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.img_zy_84));
				holder.name.setText(mContext.getResources().getString(
						R.string.home_work));
			} else if(item.getFileName().equals("课堂实录")) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.img_ktsl_84));
			} else {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.img_file));
			}
		} else {
			holder.size.setVisibility(View.VISIBLE);
			String sizeStr = FileUtils.formatFileSize(item.getFileLength());
			holder.size.setText(sizeStr);
			// doc, docx, ppt and pptx always use the extension-based icon, even when a thumbnail
			// exists. Other types use the thumbnail when its path is non-empty, falling back to
			// the extension icon.
			if (("doc".equals(item.getExtension()))
					|| ("docx".equals(item.getExtension()))
					|| ("ppt".equals(item.getExtension()))
					|| ("pptx".equals(item.getExtension()))) {
				holder.icon.setImageBitmap(UIhelper.getFileBm(mContext,
						item.getExtension()));
			} else {
				if (StringUtils.isEmpty(item.getThumbPath())){
					holder.icon
							.setImageBitmap(UIhelper.getFileBm(mContext, item.getExtension()));
				} else {
					bitmapManager.displayImageBySimpleHeader(item.getThumbPath(), holder.icon);
				}
			}
		}
		// In picker mode the function area is hidden, and the choose button appears only in edit
		// mode, reflecting the record's selection.
		if (pageType == 2) {// 选择器
			holder.ll_function.setVisibility(View.GONE);
			if (editMode) {
				holder.choose.setVisibility(View.VISIBLE);
				holder.choose.setSelected(item.isSelected());
				final ViewHolder holder2 = holder;
				// A click flips the record flag and the button state together, then reports the
				// new state. For example, clicking an unselected record selects it and the
				// listener receives true.
				holder.choose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean selected = !item.isSelected();
						item.setSelected(selected);
						holder2.choose.setSelected(selected);
						if (listener != null) {
							listener.onChooseBtnClick(selected);
						}
					}
				});

			} else {
				holder.choose.setVisibility(View.GONE);
			}
		} else {// 在线网盘
			// Stores on the record whether its file exists locally, so anything reading isDown
			// sees the result of the latest bind.
			if (CloudFileHelper.isFileExist(item.getFileId(),item.getExtension())) {
				item.setDown(true);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
			} else {
				item.setDown(false);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
			}
			// The function area is hidden for both system and non-system records. Non-system rows
			// also attach a listener that passes the record, position and view to the
			// ClickListener.
			if (item.isSys()) {
				holder.ll_function.setVisibility(View.GONE);
			} else {
				holder.ll_function.setVisibility(View.GONE);
				holder.ll_function.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onFunctionBtnClick(item, postion, v);
						}
					}
				});
			}
		}

		// Reattached on each bind so a recycled row reports its current record.
		holder.tv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemlistener != null) {
					itemlistener.onDownloadClick(v, item);
				}
			}
		});

		// Status 0 hides the progress bar and the button, 1 shows cancel with progress out of 100,
		// and anything else shows the already-downloaded text.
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

		// The saved-file check overrides the status styling. Without a local file, the button
		// stays visible only while status is 1.
		boolean isfileExist = CloudFileHelper.isFileExist(item.getFileId(), item.getExtension());
		if (isfileExist) {
			holder.tv_download.setVisibility(View.VISIBLE);
			holder.tv_download.setText(R.string.download_already);
			holder.tv_download.setBackgroundResource(R.drawable.transparent_rect_bg);
			holder.tv_download.setTextColor(mContext.getResources().getColor(R.color.darkgray));
		} else {
			if (item.getStatus() == 1) {
				holder.tv_download.setVisibility(View.VISIBLE);
			} else {
				holder.tv_download.setVisibility(View.GONE);
			}
		}
		// When the file is saved, the box is shown and the record's filepath is set from
		// CloudFileHelper. Unsaved rows use INVISIBLE, which keeps the row height. Only the row
		// whose fileId matches stopItem, and only while isStop is false, shows the box.
		if (isfileExist) {
			holder.ll_download_box.setVisibility(View.VISIBLE);
			item.setFilepath(CloudFileHelper.getFileSavedFullName(item.getFileId(), item.getExtension()));
		} else {
			if (isStop) {
				holder.ll_download_box.setVisibility(View.INVISIBLE);
			} else {
				if (stopItem == null) {
					holder.ll_download_box.setVisibility(View.INVISIBLE);
				} else {
					if (stopItem.getFileId().equals(item.getFileId())) {
						holder.ll_download_box.setVisibility(View.VISIBLE);
					} else {
						holder.ll_download_box.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Joins savePath, file name and extension: savePath "/d", name "a" and extension "pdf" give
	 * "/d/a.pdf" with Android's "/" separator. It stores that path on the record when the file
	 * exists.
	 */
	private boolean isExist(IflytekFileRecordWraper item) {
		StringBuilder sb = new StringBuilder();
		sb.append(savePath + File.separator + item.getFileName() + "."
				+ item.getExtension());
		File temp = new File(sb.toString());
		if (temp.exists()) {
			item.setFilepath(sb.toString());
			return true;
		}
		return false;
	}

	/**
	 * Caches the row's child views, looked up once per inflated row.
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
	 * The type is IflytekOnlineDiskFileAdapter's nested ClickListener, not the interface declared
	 * in this class.
	 */
	public void setClickListener(IflytekOnlineDiskFileAdapter.ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * This too uses IflytekOnlineDiskFileAdapter's nested interface; it receives download button
	 * presses.
	 */
	public void setItemlistener(IflytekOnlineDiskFileAdapter.ItemClickListener listener) {
		this.itemlistener = listener;
	}

	/**
	 * onChooseBtnClick gets the selection state after a toggle, and onFunctionBtnClick gets the
	 * record, its position and the pressed view.
	 */
	public interface ClickListener {
		void onChooseBtnClick(boolean checked);

		void onFunctionBtnClick(IflytekFileRecordWraper item, int position,
				View functionBtn);
	}

	/**
	 * Reports a download button press with the tapped view and its record.
	 */
	public interface ItemClickListener {
		void onDownloadClick(View view, IflytekFileRecordWraper item);
	}

}
