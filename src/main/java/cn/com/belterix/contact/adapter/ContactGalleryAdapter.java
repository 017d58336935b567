/*
 * RecyclerView adapter that shows each ContactItem's name as a tag-styled TextView. setList
 * replaces the data and redraws all items. A null list gives zero items.
 */
package cn.com.belterix.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.contact.bean.ContactItem;

import java.util.List;

/**
 * 
 * 联系人
 *
 */
public class ContactGalleryAdapter extends RecyclerView.Adapter<ContactGalleryAdapter.CViewHolder> {

	private List<ContactItem> mList ;
	private Context mContext ;

	public void setList(List<ContactItem> list) {
		this.mList = list ;
		notifyDataSetChanged() ;
	}

 	public ContactGalleryAdapter(Context context) {
		this.mContext = context ;

	}

	@Override
	public CViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent without attaching lets the RecyclerView supply the layout
		// params and add the view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false) ;
			return new CViewHolder(view) ;
	 }

	@Override
	public void onBindViewHolder(CViewHolder holder, int position) {
		ContactItem contactItem = mList.get(position);
		holder.textView.setText(contactItem.getName()) ;
	}


	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}
	
	class CViewHolder extends RecyclerView.ViewHolder  {
		TextView textView;
		CViewHolder(View itemView) {
			 super(itemView);
			 // The root of tag_item is cast straight to TextView, so that layout's root must be a
			 // TextView.
			 this.textView = (TextView) itemView;
			// The tag background is set once, when the holder is created, not on each bind.
			this.textView.setBackgroundResource(R.drawable.bg_rec_tag) ;
		}
		
	}
	
}
