/*
 * Shows contact tree nodes as receiver choices, each with a name, a first-character avatar and,
 * when present, pinyin and school lines. It implements Filterable through a ReceiverFilter that is
 * created lazily and kept. Each setList call also sends the new list to a FilterCallback if one is
 * set.
 */
package cn.com.belterix.mail.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.mail.ReceiverFilter;
import cn.com.belterix.mail.widget.NameImage;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import java.util.List;

public class ReceiverListAdapter extends ArrayListAdapter<TreeNodeDTO> implements Filterable{
	static class ViewHolder {
		TextView nameTv, userNameTv, schoolTv;
		NameImage nameImg;
	}
	
	private ReceiverFilter filter;
	private boolean isDistrict;
	private FilterCallback filterCallback;
	public void setFilterCallback(FilterCallback filterCallback) {
		this.filterCallback = filterCallback;
	}
	public ReceiverListAdapter(Activity context,boolean isDistrict) {
		super(context);
		this.isDistrict = isDistrict;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_receiver_list, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.view_item_contact_child_tv);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.nameImg = (NameImage) convertView.findViewById(R.id.item_conversation_photo);
			holder.schoolTv = (TextView) convertView.findViewById(R.id.school_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreeNodeDTO contact = mList.get(position);
		holder.nameTv.setText(contact.getName());
		// The name must be non-empty, since substring(0, 1) throws on an empty string.
		holder.nameImg.setText(contact.getName().substring(0, 1));
		
		if (TextUtils.isEmpty(contact.getPinyin())) {
			holder.userNameTv.setVisibility(View.GONE);
		}
		else{
			holder.userNameTv.setVisibility(View.VISIBLE);
			// The pinyin is shown through a format string resource.
			holder.userNameTv.setText(mContext.getString(R.string.Cusp_brackets,contact.getPinyin()));
		}
		
		if(TextUtils.isEmpty(contact.getSchoolName())){
			holder.schoolTv.setVisibility(View.GONE);
		}
		else{
			holder.schoolTv.setVisibility(View.VISIBLE);
			holder.schoolTv.setText(contact.getSchoolName());
		}
		
		return convertView;
	}
	@Override
	public Filter getFilter() {
		if(filter != null)return filter;
		// Built on the first call and then reused, carrying the district flag given to the
		// constructor.
		return filter = new ReceiverFilter(this, isDistrict);
	}
	
	@Override
	public void setList(List<TreeNodeDTO> list) {
		// The callback gets the same list after the parent class has stored it.
		super.setList(list);
		if(filterCallback != null){
			filterCallback.onResult(list);
		}
	}
	public interface FilterCallback{
		void onResult(List<TreeNodeDTO> list);
	}
}
