/*
 * Binds a list of shared-file models to list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. For every bound row it decides whether to show a folder/file group label
 * by comparing the row's folder flag with the previous row's. It checks local storage for a copy
 * of the file and writes the result into the model. It then fills in the icon, size, time and full
 * name. Clicks on the row body and on the function icon go to an optional ClickListener together
 * with the model and its position.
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
import cn.com.belterix.educlouddisk.bean.EduShareFileModel;
import cn.com.belterix.util.StringUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EduShareRecordResourceAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so getCount works before setList. If setList is given null, getCount reports 0
	 * rows.
	 */
	private List<EduShareFileModel> datas = new ArrayList<EduShareFileModel>();

	private Resources res;

	private Context ctx;
	
	private ClickListener listener;
	
	private boolean chooseModel;

	public EduShareRecordResourceAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		res = ctx.getResources();
	}
	
	public void setChooseModel(boolean chooseModel) {
        this.chooseModel = chooseModel;
    }
	
	public void setList(List<EduShareFileModel> lists) {
		// Keeps the caller's list itself, so changes made to it later appear only after another
		// notifyDataSetChanged.
		this.datas = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_edu_disk_file, null);
			holder = new ViewHolder();

			holder.tvFileType = (TextView) convertView
					.findViewById(R.id.tv_file_type);
			holder.llFile = (LinearLayout) convertView
					.findViewById(R.id.ll_file);
			holder.ivFileIcon = (ImageView) convertView
					.findViewById(R.id.iv_file_icon);
			holder.tvFileName = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			holder.llFileContent = (LinearLayout) convertView
					.findViewById(R.id.ll_file_content);
			holder.tvFileSize = (TextView) convertView
					.findViewById(R.id.tv_file_size);
			holder.tvFileCreator = (TextView) convertView
					.findViewById(R.id.tv_file_creator);
			holder.tvFileTime = (TextView) convertView
					.findViewById(R.id.tv_file_time);
			holder.ivFunction = (ImageView) convertView
					.findViewById(R.id.iv_function);
			holder.rbChoose = (Button) convertView
					.findViewById(R.id.rb_choose);

			convertView.setTag(holder);
		} else {
			// A recycled row still holds the previous item's state, so every view set below must
			// be set on each bind.
			holder = (ViewHolder) convertView.getTag();
		}

		final EduShareFileModel item = (EduShareFileModel) getItem(position);
		// show the section header only where the folder/file group starts
		if (position == 0) {
            holder.tvFileType.setVisibility(View.VISIBLE);
            if (item.getFolder() == 1) {
                holder.tvFileType.setText("文件夹");
            } else {
                holder.tvFileType.setText("文件");
            }
        } else {
            // For folder flags [1, 1, 0], row 0 shows the folder label, row 1 hides its label and
            // row 2 shows the file label. This gives one label per group only if the list is
            // ordered with items of the same flag kept together.
            if (datas.get(position-1).getFolder() == item.getFolder()) {
                holder.tvFileType.setVisibility(View.GONE);
            } else {
                holder.tvFileType.setVisibility(View.VISIBLE);
                if (item.getFolder() == 1) {
                    holder.tvFileType.setText("文件夹");
                } else {
                    holder.tvFileType.setText("文件");
                }
            }
        }
		// Resets visibility on each bind because a recycled row may carry another item's settings.
		holder.ivFunction.setVisibility(View.VISIBLE);
		holder.rbChoose.setVisibility(View.GONE);
		holder.tvFileCreator.setVisibility(View.GONE);
		holder.tvFileTime.setText(item.getTime());
		
		// Runs a file-system check on every bind and changes the model's downloaded flag, so the
		// model reflects local storage as of its last display.
		if (isExist(item)) {
		    item.setDown(true);
        } else {
            item.setDown(false);
        }
		if (item.getFolder() == 1) {
            holder.llFileContent.setVisibility(View.VISIBLE);
            holder.tvFileSize.setText("");
            holder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.onlinedisk_folder));
        } else {
            holder.llFileContent.setVisibility(View.VISIBLE);
            // The size string is parsed with Long.parseLong, which throws NumberFormatException
            // for a null or non-numeric size on a non-folder item.
            holder.tvFileSize.setText(FileUtils.formatFileSize(Long.parseLong(item.getSize())));
            holder.ivFileIcon.setImageBitmap(UIhelper.getYunpanFileBm(ctx, item.getSuffix()));
        }
		// A name "notes" with suffix "pdf" shows as "notes.pdf". With an empty suffix only "notes"
		// is shown.
		holder.tvFileName.setText(item.getName() + (StringUtils.isEmpty(item.getSuffix()) ? "" : ("."+item.getSuffix())));
		
		// New listeners are attached on each bind so that a recycled row reports its current item
		// and position, not the one it was first inflated for.
		holder.ivFunction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFunctionClick(item, position, v);
                }
            }
        });
		holder.llFile.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onFileClick(item, position, v);
                }
            }
        });
		
		return convertView;
	}
	
	// checks whether the file is already downloaded locally and records its path
	private boolean isExist(EduShareFileModel file) {
        // The path is always the build directory plus name, a dot and the suffix. setFilepath is
        // called only when that file exists, so a model keeps any earlier path when nothing is
        // found.
        String path = Constants.buildFilePath() + file.getName() + "." + file.getSuffix();
        if (new File(path).exists()) {
            file.setFilepath(path);
            return true;
        }
        return false;
    }

	public void setListener(ClickListener listener) {
        this.listener = listener;
    }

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

	/**
	 * getView calls onFunctionClick and onFileClick, passing the clicked view as the anchor.
	 */
	public static interface ClickListener{
	    
	    public void onItemChooseClick(EduShareFileModel file);
	    
	    public void onFunctionClick(EduShareFileModel file, int position, View anchor);
	    
	    public void onFileClick(EduShareFileModel file, int position, View anchor);
	}

}
