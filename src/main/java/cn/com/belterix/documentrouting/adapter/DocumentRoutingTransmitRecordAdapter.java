/*
 * Binds a list of RecordBean entries to the rows of a forwarding-record timeline. The from mode
 * set in the constructor decides which name and which advice text each row shows. setList swaps in
 * the backing list and redraws, and getView reuses rows through a ViewHolder kept in the view tag.
 * Taps on the detail text go to the ClickListener, which is read at tap time, so a later
 * setListener also covers rows already drawn.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean.RecordBean;

import com.iflytek.eclass.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 转发记录列表Adapter
 */
public class DocumentRoutingTransmitRecordAdapter extends BaseAdapter {

	private Context ctx;
	private Resources res;
	/**
	 * Mode values compared with from in getView. Any other value leaves the name, advice text and
	 * icon untouched, so a recycled row keeps what it showed before.
	 */
	public static final String TRANSMIT_FROM_APPROVE = "transmit_from_approve";
	public static final String TRANSMIT_FROM_NOTIFY = "transmit_from_notify";
	/**
	 * Set once by the constructor and compared with equals on every getView call, so it must be
	 * non-null.
	 */
	private String from;
	private ClickListener listener;
	/**
	 * Starts empty so getCount is 0 before setList; setList keeps the caller's list object itself,
	 * so later edits to it appear after the next notifyDataSetChanged.
	 */
	private List<RecordBean> datas = new ArrayList<RecordBean>();

	public DocumentRoutingTransmitRecordAdapter(Context ctx,String from) {
		this.ctx = ctx;
		res = this.ctx.getResources();
		this.from = from;
	}

	/**
	 * Passing null makes getCount return 0, so the list asks for no rows.
	 */
	public void setList(List<RecordBean> datas) {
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
		// The id is just the position, so ids do not follow a record across setList calls.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_transmit_record, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
			holder.view_advice = (ImageView) convertView.findViewById(R.id.view_advice);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.view_circle = (ImageView) convertView.findViewById(R.id.view_circle);
			holder.tv_submit_date = (TextView) convertView.findViewById(R.id.tv_submit_date);
			holder.tv_reord_detail = (TextView) convertView.findViewById(R.id.tv_reord_detail);

			// The tag lets the recycled branch reach the same holder without repeating the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RecordBean item = (RecordBean) getItem(position);
		
		// Approve mode names the approving user; notify mode names the current user.
		if(from.equals(TRANSMIT_FROM_APPROVE)){
			holder.tv_name.setText(item.getApproveUserName());
		}else if(from.equals(TRANSMIT_FROM_NOTIFY)){
			holder.tv_name.setText(item.getCurUserName());
		}
		
		if (StringUtils.isEmpty(item.getTaskNodeName())) {
			holder.tv_level.setText("无");
		} else {
			holder.tv_level.setText(item.getTaskNodeName());
		}
		
		if(from.equals(TRANSMIT_FROM_APPROVE)){
			holder.view_advice.setImageResource(R.drawable.icon_document_advice);
			if (StringUtils.isEmpty(item.getAdvice())) {
				holder.tv_advice.setText("无");
			} else {
				holder.tv_advice.setText(item.getAdvice());
			}
		}else if(from.equals(TRANSMIT_FROM_NOTIFY)){
			holder.view_advice.setImageResource(R.drawable.icon_document_transmit);
			// Builds the count text by concatenation, for example a notify count of 3 gives
			// "共知会3人".
			holder.tv_advice.setText("共知会"+item.getNotifyNum()+"人");
		}

		String submitDate = item.getScrq();
		// Only the first space becomes a line break, so a date and time joined by one space show
		// on two lines while any later spaces stay.
		if (submitDate.contains(" ")) {
			submitDate = submitDate.replaceFirst(" ", "\n");
		}
		holder.tv_submit_date.setText(submitDate);
		
		// The result label is shown as is and also picks the badge background; without a result
		// the badge is GONE and takes no space.
		if (!StringUtils.isEmpty(item.getResult())) {
			holder.tv_state.setVisibility(View.VISIBLE);
			holder.tv_state.setText(item.getResult());
			holder.tv_state.setBackgroundResource(getTransmitStateColor(item.getResult()));
		} else {
			holder.tv_state.setVisibility(View.GONE);
		}
		
		// Every row but the last gets the downward circle and the last gets the done circle; with
		// 3 rows, positions 0 and 1 get the first icon and position 2 the second.
		if (position != datas.size()-1) {
			holder.view_circle.setImageResource(R.drawable.icon_document_transmit_point_not_do_down);
		}else{
			holder.view_circle.setImageResource(R.drawable.icon_document_transmit_point_ok);
		} 

		if (StringUtils.isEmpty(item.getGwId())) {
			holder.tv_reord_detail.setVisibility(View.GONE);
		}else{
			holder.tv_reord_detail.setVisibility(View.VISIBLE);
			holder.tv_reord_detail.setText("阅览详情");
		}
		
		// A new listener is attached on each bind so the captured item and position match the row
		// now shown, not the one the recycled view held before.
		holder.tv_reord_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemShortClick(item, position, view);
				}
			}
		});
		
		return convertView;
	}
    
    /**
     * Maps a result code string to its label; any unmatched code, null included, gives an empty
     * string.
     */
    private String getTransmitStateStr(String id){
    	if("0".equals(id)){
    		return "不通过";
    	}else if("1".equals(id)){
    		return "通过";
    	}else if("2".equals(id)){
    		return "发文";
    	}else if("3".equals(id)){
    		return "修改";
    	}else if("7".equals(id)){
    		return "办结";
    	}else if("6".equals(id)){
    		return "放弃呈批";
    	}else{
    		return "";
    	}
    }
    
    /**
     * Compares the result label: "不同意" and "退回" give pink, "办结" gives green, and every other label
     * gives blue.
     */
    private int getTransmitStateColor(String id){
    	if("不同意".equals(id)){
    		return R.drawable.bg_document_cornor_pink;
    	}else if("退回".equals(id)){
    		return R.drawable.bg_document_cornor_pink;
    	}else if("办结".equals(id)){
    		return R.drawable.bg_document_cornor_green;
    	}else{
    		return R.drawable.bg_document_cornor_blue;
    	}
    }
	
	
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Caches the row's child views so each inflated row looks them up only once.
	 */
	private static class ViewHolder {
		private TextView tv_name; //名称
		private TextView tv_level; //层级（秘书局）
		private TextView tv_advice; //意见或共知会人数
		private ImageView view_advice; //意见或共知会图标
		private TextView tv_state; //办理结果
		private ImageView view_circle; //进度圆圈
		private TextView tv_submit_date; //办理时间
		private TextView tv_reord_detail; //阅览详情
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
		public void onItemShortClick(RecordBean bean, int postion, View view);
	}
	
}
