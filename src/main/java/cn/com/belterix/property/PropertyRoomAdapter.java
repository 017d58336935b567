/*
 * Binds each equipment record to a row of eight text fields, putting a shared no-data string in
 * any field that is empty. The adapter holds the caller's list by reference, so add appends to
 * that same list and the caller sees the new items too. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package cn.com.belterix.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import java.util.List;

/**
 * 固定资产--房间设备列表适配器
 * 
 * 
 */
public class PropertyRoomAdapter extends BaseAdapter {

	private List<CaptureEquip> list;
	private Context context;
	private String nodata;

	public PropertyRoomAdapter(List<CaptureEquip> list, Context context) {
		this.list = list;
		this.context = context;
		// Read once from the application context when the adapter is built.
		nodata=AppContext.getInstance().getString(R.string.no_data);
	}
	
	public void add(List<CaptureEquip> listAdd) {
		// Mutates the list passed to the constructor, then tells the ListView to redraw.
		list.addAll(listAdd);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its eight fields looked up once. Recycled rows reuse the
		// holder from the tag, so every field must be set below to replace old values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_property_room_layout, null);
			holder.sbmc = (TextView) convertView.findViewById(R.id.captureroom_item_sbmc);
			holder.ggxh = (TextView) convertView.findViewById(R.id.captureroom_item_ggxh);
			holder.pp = (TextView) convertView.findViewById(R.id.captureroom_item_pp);
			holder.dj = (TextView) convertView.findViewById(R.id.captureroom_item_dj);
			holder.bz = (TextView) convertView.findViewById(R.id.captureroom_item_bz);
			holder.teacher = (TextView) convertView.findViewById(R.id.captureroom_item_teacher);
			holder.department = (TextView) convertView.findViewById(R.id.captureroom_item_department);
			holder.lsh=(TextView) convertView.findViewById(R.id.captureroom_item_lsh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CaptureEquip cer = list.get(position);
		// Every field goes through checkEmptyData, so a recycled row never keeps text from an
		// earlier item.
		String sbmc = checkEmptyData(cer.getSbmc(),nodata);
		holder.sbmc.setText(sbmc);
		String teacher = checkEmptyData(cer.getTeacher(),nodata);
		holder.teacher.setText(teacher);
		String lsh=checkEmptyData(cer.getLsh(),nodata);
		holder.lsh.setText(lsh);
		String ggxh = checkEmptyData(cer.getGgxh(),nodata);
		holder.ggxh.setText(ggxh);
		String pp = checkEmptyData(cer.getPp(),nodata);
		holder.pp.setText(pp);
		String dj = checkEmptyData(cer.getDj(),nodata);
		holder.dj.setText(dj);
		String department = checkEmptyData(cer.getDepartment(),nodata);
		holder.department.setText(department);
		String bz = checkEmptyData(cer.getBz(),nodata);
		holder.bz.setText(bz);
		return convertView;
	}

	private String checkEmptyData(String data,String nodata){
		// Anything StringUtils.isEmpty reports as empty becomes the placeholder; other values pass
		// through unchanged.
		if(StringUtils.isEmpty(data)){
			return nodata;
		}
		return data;
	}

	private static class ViewHolder {
		private TextView sbmc, ggxh, pp, dj, bz, teacher,department,lsh;
	}

}
