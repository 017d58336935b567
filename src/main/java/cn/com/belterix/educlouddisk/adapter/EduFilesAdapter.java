/*
 * Binds a list of EduDiskFileModel entries to rows of item_edu_disk_file. A "文件夹" or "文件" header
 * appears above the first row and above any row whose folder flag differs from the row before it.
 * setChooseModel switches the rows into a choose mode: choose buttons appear and the function icon
 * is hidden. Taps on a row or its button then flip the item's selected flag, capped by maxCount,
 * and each outcome is reported through ClickListener. The selection is kept on the model objects,
 * so getSelectedItem and chooseAll work on the same list that setList installed. Each bind also
 * checks for a local copy of the file and records the result on the item.
 */
package cn.com.belterix.educlouddisk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.util.StringUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EduFilesAdapter extends BaseAdapter {
	/**
	 * Starts empty so the list can bind before any data arrives; setList swaps the reference, so
	 * selected flags are written onto the caller's own objects.
	 */
	private List<EduDiskFileModel> datas = new ArrayList<EduDiskFileModel>();
	private Context ctx;
	private Resources res;
	private ClickListener listener;
	/**
	 * When true, rows show the choose button and taps toggle selection; when false, row taps go to
	 * onFileClick.
	 */
	private boolean chooseModel;
	/**
	 * Only matters together with chooseModel: folders then get no choose button, cannot be
	 * selected, and row taps on them still go to onFileClick.
	 */
	private boolean chooseModelNoFolder;
	/**
	 * The default -1 means no cap; only values above zero limit selection. Example: with maxCount
	 * 3 and 3 items selected, tapping a fourth unselected file calls onChooseMax and changes
	 * nothing.
	 */
	private int maxCount = -1;

	public EduFilesAdapter(Context ctx) {
		this.ctx = ctx;
		this.res = ctx.getResources();
	}
	
	public void setMaxCount(int maxCount){
		this.maxCount = maxCount;
	}

	public void setChooseModel(boolean chooseModel) {
		this.chooseModel = chooseModel;
		//退出选择模式时清除所有选中
		if(!chooseModel){
			for(EduDiskFileModel f : this.datas){
				f.setSelected(false);
			}
		}
		// Redraws so every row re-evaluates button and icon visibility for the new mode.
		notifyDataSetChanged();
	}
	
	/**
	 * 选择文件时只能选文件
	 */
	public void setChooseModelNoFolder(boolean chooseModelNoFolder) {
		// Does not refresh the list, so call it before setChooseModel(true) so that the redraw
		// picks it up.
		this.chooseModelNoFolder = chooseModelNoFolder;
	}

	//全选
	public void chooseAll(boolean checked){
		// Does not consult maxCount, unlike row taps. Unchecking clears every item, folders
		// included.
		for(EduDiskFileModel f : this.datas){
			if(checked){
				if(chooseModelNoFolder ){
					if(f.getFolder() != 1){
						f.setSelected(true);
					}
				}else{
					f.setSelected(true);
				}
			}else{
				f.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	public boolean isChooseModel() {
		return chooseModel;
	}

	public void setList(List<EduDiskFileModel> list) {
		// getCount treats a null list as zero rows.
		this.datas = list;
		notifyDataSetChanged();
	}

	public List<EduDiskFileModel> getSelectedItem() {
		//获取已选择的文件
		List<EduDiskFileModel> models = new ArrayList<EduDiskFileModel>();
		// Builds a new list on each call by a full scan; row taps call it when maxCount is above
		// zero.
		for (EduDiskFileModel fileModel : datas) {
			if (fileModel.isSelected()) {
				models.add(fileModel);
			}
		}
		return models;
	}

	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only when no recycled row is offered; reused rows carry their holder in the
		// tag. Every visibility below is therefore set explicitly, so a recycled row never keeps
		// the previous item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_edu_disk_file, null);
			viewHolder = new ViewHolder();
			viewHolder.tvFileType = (TextView) convertView
					.findViewById(R.id.tv_file_type);
			viewHolder.llFile = (LinearLayout) convertView
					.findViewById(R.id.ll_file);
			viewHolder.ivFileIcon = (ImageView) convertView
					.findViewById(R.id.iv_file_icon);
			viewHolder.tvFileName = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			viewHolder.llFileContent = (LinearLayout) convertView
					.findViewById(R.id.ll_file_content);
			viewHolder.tvFileSize = (TextView) convertView
					.findViewById(R.id.tv_file_size);
			viewHolder.tvFileCreator = (TextView) convertView
					.findViewById(R.id.tv_file_creator);
			viewHolder.tvFileTime = (TextView) convertView
					.findViewById(R.id.tv_file_time);
			viewHolder.ivFunction = (ImageView) convertView
					.findViewById(R.id.iv_function);
			viewHolder.rbChoose = (Button) convertView.findViewById(R.id.rb_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final EduDiskFileModel item = (EduDiskFileModel) getItem(position);
		// Example: folder, folder, file gives a header on row 0 ("文件夹"), none on row 1, and a
		// header on row 2 ("文件").
		if(position == 0){
			viewHolder.tvFileType.setVisibility(View.VISIBLE);
			if(item.getFolder() == 1){
				viewHolder.tvFileType.setText("文件夹");
			}else{
				viewHolder.tvFileType.setText("文件");
			}
		}else{
			//上一个
			EduDiskFileModel before = datas.get(position - 1);
			if(before.getFolder() == item.getFolder()){
				viewHolder.tvFileType.setVisibility(View.GONE);
			}else{
				viewHolder.tvFileType.setVisibility(View.VISIBLE);
				if(item.getFolder() == 1){
					viewHolder.tvFileType.setText("文件夹");
				}else{
					viewHolder.tvFileType.setText("文件");
				}
			}
		}
		// Outside choose mode the button is hidden and the function icon is shown; inside it, the
		// reverse.
		if (chooseModel) {
			if(chooseModelNoFolder ){
				if(item.getFolder() == 1){
					viewHolder.rbChoose.setVisibility(View.GONE);
				}else{
					viewHolder.rbChoose.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.rbChoose.setVisibility(View.VISIBLE);
			}
			viewHolder.ivFunction.setVisibility(View.GONE);
		} else {
			viewHolder.ivFunction.setVisibility(View.VISIBLE);
			viewHolder.rbChoose.setVisibility(View.GONE);
		}
		
		// Mirrors the model on every bind, so a recycled button never shows a stale check.
		viewHolder.rbChoose.setSelected(item.isSelected());
		// Final copy so the click handlers below can update this row's button.
		final ViewHolder holder = viewHolder;
		
		// Follows the same rules as a row tap in choose mode, but does nothing outside it.
		viewHolder.rbChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(chooseModel){
					if(chooseModelNoFolder){
						if(item.getFolder() != 1){//文档
							// The cap is checked only when selecting; deselecting is always
							// allowed. The count covers the whole list.
							if(maxCount > 0 && !item.isSelected()){
								int selectedcount = getSelectedItem().size();
								if(selectedcount == maxCount){
									//通知当前已到最大值
									if (listener != null) {
										listener.onChooseMax();
									}
									return;
								}
							}
							// Updates the model and the button directly, without
							// notifyDataSetChanged, so the other rows are not redrawn.
							boolean selected = !item.isSelected();
							item.setSelected(selected);
							holder.rbChoose.setSelected(selected);
							if (listener != null) {
								listener.onItemChooseClick(item);
							}
						}else{
							if (listener != null) {
								listener.onFileClick(item, position, v);
							}
						}
					}else{
						if(maxCount > 0 && !item.isSelected()){
							int selectedcount = getSelectedItem().size();
							if(selectedcount == maxCount){
								//通知当前已到最大值
								if (listener != null) {
									listener.onChooseMax();
								}
								return;
							}
						}
						boolean selected = !item.isSelected();
						item.setSelected(selected);
						holder.rbChoose.setSelected(selected);
						if (listener != null) {
							listener.onItemChooseClick(item);
						}
					}
				}
			}
		});

		// Besides setting the flag, isExist stores the local path on the item when a file is
		// found.
		if (isExist(item)) {
			item.setDown(true);
		} else {
			item.setDown(false);
		}

		// Folder rows hide the size and time block and pick an icon by share state.
		if (item.getFolder() == 1) {//文件夹
			viewHolder.llFileContent.setVisibility(View.GONE);
			//共享的文件夹
			if(item.getIs_share() == 1){
				//判断是否当前用户在共享
				if(EduDiskConstants.currentId.equals(item.getUser_id())){
					// currentId is dereferenced here, so it must be set before a shared folder is
					// bound.
					viewHolder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.icon_folder_my_share));
				}else{//别人的共享
					viewHolder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.icon_folder_share));
				}
			}else{
				viewHolder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.onlinedisk_folder));
			}
		} else {
			viewHolder.llFileContent.setVisibility(View.VISIBLE);
			// For file rows the size string must parse as a long, or parseLong throws
			// NumberFormatException.
			viewHolder.tvFileSize.setText(FileUtils.formatFileSize(Long
					.parseLong(item.getSize())));
			viewHolder.tvFileTime.setText(item.getTime());
			viewHolder.ivFileIcon.setImageBitmap(UIhelper
					.getYunpanFileBm(ctx, item.getSuffix()));
		}
		// Example: name "notes" with suffix "pdf" shows "notes.pdf"; an empty suffix shows just
		// "notes".
		viewHolder.tvFileName.setText(item.getName()
				+ (StringUtils.isEmpty(item.getSuffix()) ? "" : "."
						+ item.getSuffix()));
		// Forwarded in every mode; in choose mode the icon is hidden, so it cannot be tapped.
		viewHolder.ivFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFunctionClick(item, position, v);
				}
			}
		});
		viewHolder.llFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In choose mode this repeats the toggle and cap logic of the choose button;
				// otherwise it opens the item through onFileClick.
				if(chooseModel){
					if(chooseModelNoFolder){
						if(item.getFolder() != 1){//文档
							if(maxCount > 0 && !item.isSelected()){
								int selectedcount = getSelectedItem().size();
								if(selectedcount == maxCount){
									//通知当前已到最大值
									if (listener != null) {
										listener.onChooseMax();
									}
									return;
								}
							}
							boolean selected = !item.isSelected();
							item.setSelected(selected);
							holder.rbChoose.setSelected(selected);
							if (listener != null) {
								listener.onItemChooseClick(item);
							}
						}else{
							if (listener != null) {
								listener.onFileClick(item, position, v);
							}
						}
					}else{
						if(maxCount > 0 && !item.isSelected()){
							int selectedcount = getSelectedItem().size();
							if(selectedcount == maxCount){
								//通知当前已到最大值
								if (listener != null) {
									listener.onChooseMax();
								}
								return;
							}
						}
						boolean selected = !item.isSelected();
						item.setSelected(selected);
						holder.rbChoose.setSelected(selected);
						if (listener != null) {
							listener.onItemChooseClick(item);
						}
					}
				}else{
					if (listener != null) {
						listener.onFileClick(item, position, v);
					}
				}
			}
		});
		return convertView;
	}

	//检测是否已经存在
	private boolean isExist(EduDiskFileModel item){
		// The path is the download directory plus name, a dot and suffix. On a hit it is saved to
		// the item; on a miss the item's filepath is left as it was.
		String filepath = Constants.buildFilePath() + item.getName() + "." + item.getSuffix();
		File file = new File(filepath);
		if(file.exists()){
			item.setFilepath(filepath);
			return true;
		}
		return false;
	}

	/**
	 * Implemented by the screen hosting the list; every call happens on a tap after the listener
	 * has been set.
	 */
	public interface ClickListener {
		void onItemChooseClick(EduDiskFileModel item);

		void onFunctionClick(EduDiskFileModel item, int position, View view);

		void onFileClick(EduDiskFileModel item, int position, View view);
		
		/**
		 * Called instead of a toggle when a selection attempt would exceed maxCount.
		 */
		void onChooseMax();
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Caches the lookups once per inflated row so that rebinding avoids findViewById.
	 */
	private static class ViewHolder {
		private TextView tvFileType;
		private LinearLayout llFile;
		private ImageView ivFileIcon;
		private TextView tvFileName;
		private LinearLayout llFileContent;
		private TextView tvFileSize;
		private TextView tvFileCreator;
		private TextView tvFileTime;
		private ImageView ivFunction;
		private Button rbChoose;

	}

}
