/*
 * Binds SchoolShareResourceFolderResult entries to the same row layout used for disk files,
 * showing every entry as a folder. Only row 0 gets the "文件夹" header, the size/time block is always
 * hidden, and the icon depends on the share flag and ownership. A tap on a row is reported through
 * ClickListener.onFolderClick with the item and its position.
 */
package cn.com.belterix.educlouddisk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceFolderResult;

import java.util.ArrayList;
import java.util.List;

public class EduFoldersAdapter extends BaseAdapter {
	/**
	 * setList swaps the reference; getCount treats a null list as zero rows.
	 */
	private List<SchoolShareResourceFolderResult> datas = new ArrayList<SchoolShareResourceFolderResult>();
	private Context ctx;
	private Resources res;
	private ClickListener listener;

	public EduFoldersAdapter(Context ctx) {
		this.ctx = ctx;
		this.res = ctx.getResources();
	}

	public void setList(List<SchoolShareResourceFolderResult> list) {
		this.datas = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
			// The holder is stored in the tag so that recycled rows skip the view lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SchoolShareResourceFolderResult item = (SchoolShareResourceFolderResult) getItem(position);
		// Every entry is a folder, so one header at the top is enough. Other rows set GONE
		// explicitly so a recycled row 0 does not keep its header.
		if(position == 0 ){
			viewHolder.tvFileType.setVisibility(View.VISIBLE);
			viewHolder.tvFileType.setText("文件夹");
		}else{
			viewHolder.tvFileType.setVisibility(View.GONE);
		}
		// Hidden on every bind because folders have no size or time.
		viewHolder.llFileContent.setVisibility(View.GONE);
		// A share flag of 1 picks the owner or the shared-with-me icon; any other value gets the
		// plain folder icon.
		if( item.getIsShareFolder() == 1 ){
			if(item.isOwner()){
				viewHolder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.icon_folder_my_share));
			}else{
				viewHolder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.icon_folder_share));
			}
		}else{
			viewHolder.ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.onlinedisk_folder));
		}
		viewHolder.tvFileName.setText(item.getName());

		// The listener is read at click time, so setListener may be called after the rows are
		// bound.
		viewHolder.llFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( listener != null ) listener.onFolderClick(item, position, v);
			}
		});
		return convertView;
	}

	public interface ClickListener {
		void onFolderClick(SchoolShareResourceFolderResult item, int position, View view);

		void onFunctionClick(SchoolShareResourceFolderResult item, int position, View view);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the views found once per inflated row.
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
	}
}
