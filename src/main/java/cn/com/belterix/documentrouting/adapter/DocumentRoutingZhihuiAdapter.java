/*
 * Binds DocumentTransmitModel entries to progress-style rows that show a name, a school name, a
 * submit time and how many people were notified. setList replaces the backing list and redraws.
 * getView reuses rows through a ViewHolder kept in the view tag. Each tap on the detail text goes
 * to the ClickListener from setListener, which is read at tap time.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentTransmitModel;

import java.util.ArrayList;
import java.util.List;

/** 
 * 知会记录列表Adapter
 */
public class DocumentRoutingZhihuiAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	private ClickListener listener;
	/**
	 * Empty at start so getCount is 0 before setList; a null list passed to setList also gives 0
	 * rows.
	 */
	private List<DocumentTransmitModel> datas = new ArrayList<DocumentTransmitModel>();

	public DocumentRoutingZhihuiAdapter(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
	}

	public void setList(List<DocumentTransmitModel> datas) {
		this.datas = datas;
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout parameters from the XML are not
			// applied against the list.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_progress, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
			holder.tv_submit_date = (TextView) convertView.findViewById(R.id.tv_submit_date);
			holder.tv_reord_detail = (TextView) convertView.findViewById(R.id.tv_reord_detail);
			// Kept as a plain View because only its background is set.
			holder.view_advice = convertView.findViewById(R.id.view_advice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DocumentTransmitModel item = (DocumentTransmitModel) getItem(position);
		
		holder.tv_name.setText(item.getName());
		
		holder.tv_level.setText(item.getSchoolName());
		
		holder.view_advice.setBackgroundResource(R.drawable.icon_document_advice);
		
		String submitDate = item.getScrq();
		// A null time is allowed here and passed to setText unchanged; otherwise only the first
		// space becomes a line break.
		if (submitDate!=null&&submitDate.contains(" ")) {
			submitDate = submitDate.replaceFirst(" ", "\n");
		}
		holder.tv_submit_date.setText(submitDate);
		
		// Always visible here, so every row's detail text can be tapped.
		holder.tv_reord_detail.setVisibility(View.VISIBLE);
		holder.tv_reord_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemShortClick(item, position, view);
				}
			}
		});
		// The count is the size of the model's getJsDetail list inside a font tag, so 4 entries
		// render as "共知会4人" with the 4 in color #40ADFA once Html.fromHtml turns the tag into a
		// styled span.
		String str = "共知会<font color='#40ADFA'>"+item.getJsDetail().size()+"</font>人";
		holder.tv_advice.setText(Html.fromHtml(str));
		
		return convertView;
	}
    
	
	
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	private static class ViewHolder {
		private TextView tv_name;
		private TextView tv_level;
		private TextView tv_advice;
		private TextView tv_submit_date;
		private TextView tv_reord_detail;
		private View view_advice;
	}

	/**
	 * 普通点击事件监听器
	 */
	public interface ClickListener {
		/**
		 * 短按
		 * 
		 * @param bean 点击对象
		 * @param postion 点击位置
		 * @param view 点击视图
		 */
		public void onItemShortClick(DocumentTransmitModel bean, int postion, View view);
	}
	
}
