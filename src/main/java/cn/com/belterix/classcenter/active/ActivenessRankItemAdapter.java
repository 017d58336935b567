/*
 * Turns a list of ActivenessClassItem into ranking rows. The popup gets a compact layout and the
 * activity gets a layout with a progress bar. getView clamps each item's percent to 100 and writes
 * it back into the item. It then gives the item a rank based on the row above it, so equal
 * percents share a rank, and marks ranks 1 to 3 with a medal icon.
 */
package cn.com.belterix.classcenter.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.List;

public class ActivenessRankItemAdapter extends BaseAdapter {
	
	public static final int VIEW_POPUPWINDOW = 1;
	public static final int VIEW_ACTIVITY = 2;
	private Context mContext;
	private List<ActivenessClassItem> list;
	private int mViewType = VIEW_POPUPWINDOW;
	
	public ActivenessRankItemAdapter(Context context, int viewType){
		this.mContext = context;
		this.mViewType = viewType;
	}
	
	public void setList(List<ActivenessClassItem> list) {
		// Keeps the caller's list object itself rather than a copy, so rows appended to it later
		// show up on the next notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Before setList is called the list is null, and the adapter reports no rows.
		return list == null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if(mViewType == VIEW_POPUPWINDOW){
				convertView = inflater.inflate(R.layout.item_class_activeness_rank2, null);
			}else {
				convertView = inflater.inflate(R.layout.item_class_activeness, null);
				// Only the activity layout has a progress bar; in the popup this holder field
				// stays null, which is why the progress update below checks the view type.
				viewHolder.clazzActivenessPb = (ProgressBar) convertView.findViewById(R.id.completion_pb);
			}
			viewHolder.clazzNameTv = (TextView) convertView.findViewById(R.id.class_name_tv);
			viewHolder.clazzActivenessTv = (TextView) convertView.findViewById(R.id.activeness_num_tv);
			viewHolder.clazzRankTv = (TextView) convertView.findViewById(R.id.class_rank_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ActivenessClassItem bean = (ActivenessClassItem) getItem(position);
		
		viewHolder.clazzNameTv.setText(bean.getClassName());
		double itemPercent = bean.getPercent() > 100? 100 : bean.getPercent();
		// String.format uses the default locale, so the decimal separator can differ by device;
		// 87.456 is shown as 87.46.
		String dobule = String.format("%.2f", itemPercent);
		bean.setPercent(itemPercent);
		viewHolder.clazzActivenessTv.setText(dobule);
		// The bar gets the clamped percent truncated to an int, so 87.456 becomes 87 out of 100.
		int progress = (int) (1.0 * itemPercent);
		
		// 设置自定义排名(添加并列逻辑)
		int rank;
		// Ranks are dense and rely on the previous item's order having been set when its row was
		// bound: percents 95, 95, 80 give ranks 1, 1, 2. Both percents are clamped before the
		// comparison, so 120 and 100 count as a tie.
		if(position > 0) {
			ActivenessClassItem preBean = (ActivenessClassItem) getItem(position - 1);
			double percent = preBean.getPercent();
			double percent2 = percent > 100? 100 : percent;
			if(percent2 == itemPercent){
				bean.setOrder(preBean.getOrder());
			} else {
				bean.setOrder(preBean.getOrder()+1);
			}
		} else {
			bean.setOrder(1);
		}
		rank = bean.getOrder();
		
		// Rows below third place clear the drawable, because a recycled view may still carry a
		// medal.
		if (rank == 1) {
			viewHolder.clazzNameTv.setCompoundDrawablesWithIntrinsicBounds(
					null, null, mContext.getResources().getDrawable(R.drawable.ic_rank_1), null);
			viewHolder.clazzNameTv.setCompoundDrawablePadding(10);
		} else if (rank == 2) {
			viewHolder.clazzNameTv.setCompoundDrawablesWithIntrinsicBounds(
					null, null, mContext.getResources().getDrawable(R.drawable.ic_rank_2), null);
			viewHolder.clazzNameTv.setCompoundDrawablePadding(10);
		} else if (rank == 3) {
			viewHolder.clazzNameTv.setCompoundDrawablesWithIntrinsicBounds(
					null, null, mContext.getResources().getDrawable(R.drawable.ic_rank_3), null);
			viewHolder.clazzNameTv.setCompoundDrawablePadding(10);
		} else {
			viewHolder.clazzNameTv.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
		}
		
		// Rank 2 is shown as "2.".
		viewHolder.clazzRankTv.setText((rank)+".");
		if(mViewType == VIEW_ACTIVITY){
			viewHolder.clazzActivenessPb.setMax(100);
			viewHolder.clazzActivenessPb.setProgress(progress);
		}
		return convertView;
	}

	static class ViewHolder{
		TextView clazzRankTv;
		ImageView rankIconIv;
		TextView clazzNameTv;
		TextView clazzActivenessTv;
		ProgressBar clazzActivenessPb;
	}
}
