/*
 * List adapter that renders each File as a row built in code, with a checkbox followed by the
 * name. Directories get a trailing slash. The checkbox appears only for plain files while
 * selection mode is on, and it is ticked when the file's path is in selectedPaths. Rows are reused
 * through a Holder stored as the view tag.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * 本地文件浏览列表：文件夹名后带“/”；选择模式下文件前有勾选框，勾选状态取 selectedPaths（文件路径）。
 * 列表与已选路径由调用方持有并修改，修改后调用 notifyDataSetChanged。
 */
public class FileExpAdapter extends BaseAdapter {

	private final Context context;
	private final List<File> files;
	private final List<String> selectedPaths;
	private boolean select;

	public FileExpAdapter(Context context, List<File> files, List<String> selectedPaths) {
		this.context = context;
		this.files = files;
		this.selectedPaths = selectedPaths;
	}

	/** 是否为选择模式 */
	public void setSelect(boolean select) {
		// This does not refresh the list; call notifyDataSetChanged afterwards so visible rows
		// update.
		this.select = select;
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public File getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// 12dp is converted to pixels for the current screen; for example, a density of 2
			// gives 24 px.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			holder = new Holder();
			holder.check = new CheckBox(context);
			// The checkbox is neither clickable nor focusable, so taps and focus stay with the row
			// and reach the list's item click listener; the tick comes only from selectedPaths.
			holder.check.setClickable(false);
			holder.check.setFocusable(false);
			row.addView(holder.check);
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		File file = getItem(position);
		holder.name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		// A directory never shows a checkbox, even in selection mode.
		boolean showCheck = select && file.isFile();
		holder.check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		// This is set on every bind, because a recycled row would otherwise keep the previous
		// file's tick. The match is on the exact string returned by getPath.
		holder.check.setChecked(showCheck && selectedPaths != null && selectedPaths.contains(file.getPath()));
		return convertView;
	}

	private static class Holder {
		CheckBox check;
		TextView name;
	}
}
