/*
 * RecyclerView adapter that shows each ClassNoticeReceiver's name as a TextView styled as a tag.
 * setList swaps in a new list and redraws every item.
 */
package cn.com.belterix.notice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import java.util.List;

public class ReceiverGalleryAdapter extends RecyclerView.Adapter<ReceiverGalleryAdapter.CViewHolder>
{
	private List<ClassNoticeReceiver> mList;
	private Context mContext;

	public void setList(List<ClassNoticeReceiver> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public ReceiverGalleryAdapter(Context context)
	{
		mContext = context;
	}
	
	@Override
	public CViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Passing false lets the layout use the parent's layout params without attaching it,
		// because RecyclerView attaches the view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
		CViewHolder holder = new CViewHolder(view);
		
		return holder;
	}

	@Override
	public void onBindViewHolder(CViewHolder holder, int position)
	{
		ClassNoticeReceiver item = mList.get(position);
		holder.textView.setText(item.getName());
	}

	@Override
	public int getItemCount()
	{
		// A null list gives zero items, so binding never runs before setList.
		return mList != null ? mList.size() : 0;
	}
	
	class CViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		
		CViewHolder(View itemView)
		{
			super(itemView);
			// The root of tag_item is cast directly to TextView, so the layout root must be a
			// TextView. The tag background is set once, when the holder is created.
			this.textView = (TextView) itemView;
			this.textView.setBackgroundResource(R.drawable.bg_rec_tag);
		}
	}
}
