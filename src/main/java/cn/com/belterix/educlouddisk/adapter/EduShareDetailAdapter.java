/*
 * Binds EduShareDetailModel entries to item_edu_share_detail rows showing name, time and a status
 * label. Status "1" shows "已转存"; anything else shows "未转存". Choose mode shows a select button.
 * Taps on the button or on the content area toggle a selected flag kept on the model and report it
 * through onItemChooseClick. chooseAll and getSelectedItem read and write those same flags, with
 * no cap on how many are selected.
 */
package cn.com.belterix.educlouddisk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.bean.EduShareDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 查询共享详情
 */
public class EduShareDetailAdapter extends BaseAdapter {
	/**
	 * Starts empty; setList swaps the reference, so selection is written onto the caller's
	 * objects.
	 */
	private List<EduShareDetailModel> datas = new ArrayList<EduShareDetailModel>();
	private Context ctx;
	private Resources res;
	private ClickListener listener;
	/**
	 * Controls only whether the choose button is visible.
	 */
	private boolean chooseModel;

	public EduShareDetailAdapter(Context ctx) {
		this.ctx = ctx;
		this.res = ctx.getResources();
	}
	
	//全选
	public void chooseAll(boolean checked){
		// Unlike the file adapter, there is no folder filter or count limit here.
		for(EduShareDetailModel f : this.datas){
			if(checked){
				f.setSelected(true);
			}else{
				f.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	public void setChooseModel(boolean chooseModel) {
		this.chooseModel = chooseModel;
		//退出选择模式时清除所有选中
		if(!chooseModel){
			for(EduShareDetailModel f : this.datas){
				f.setSelected(false);
			}
		}
		// Redraws so that every row shows or hides its button.
		notifyDataSetChanged();
	}

	public boolean isChooseModel() {
		return chooseModel;
	}

	public void setList(List<EduShareDetailModel> list) {
		this.datas = list;
		notifyDataSetChanged();
	}

	public List<EduShareDetailModel> getSelectedItem() {
		//获取已选择的共享文件
		List<EduShareDetailModel> models = new ArrayList<EduShareDetailModel>();
		// Builds a new list on each call by scanning all items in order.
		for (EduShareDetailModel fileModel : datas) {
			if (fileModel.isSelected()) {
				models.add(fileModel);
			}
		}
		return models;
	}

	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_edu_share_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			viewHolder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
			viewHolder.tv_share_time = (TextView) convertView.findViewById(R.id.tv_share_time);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.rbChoose = (Button) convertView.findViewById(R.id.rb_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final EduShareDetailModel item = (EduShareDetailModel) getItem(position);
		viewHolder.tv_share_name.setText(item.getName());
		viewHolder.tv_share_time.setText(item.getTime());
		// Compared as a string and dereferenced, so a null status throws here.
		if( item.getStatus().equals("1") ){
			viewHolder.tv_status.setText("已转存");
		}else{
			viewHolder.tv_status.setText("未转存");
		}
		// Set on every bind so recycled rows match the current mode.
		if (chooseModel) {
			viewHolder.rbChoose.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rbChoose.setVisibility(View.GONE);
		}
		
		// Mirrors the model so a recycled row never shows a stale check.
		viewHolder.rbChoose.setSelected(item.isSelected());
		final ViewHolder holder = viewHolder;
		// Toggles only this item and its button, with no full redraw.
		viewHolder.rbChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean selected = !item.isSelected();
				item.setSelected(selected);
				holder.rbChoose.setSelected(selected);
				if (listener != null) {
					listener.onItemChooseClick(item);
				}
			}
		});
		// This handler does not check chooseModel, so a tap on the content toggles the selected
		// flag even when the button is hidden.
		viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean selected = !item.isSelected();
				item.setSelected(selected);
				holder.rbChoose.setSelected(selected);
				if (listener != null) {
					listener.onItemChooseClick(item);
				}
			}
		});
		return convertView;
	}

	/**
	 * Called after every toggle with the toggled item.
	 */
	public interface ClickListener {
		void onItemChooseClick(EduShareDetailModel item);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the views found once per inflated row so that rebinding skips findViewById.
	 */
	private static class ViewHolder {
		private LinearLayout ll_content;
		private TextView tv_share_name;
		private TextView tv_share_time;
		private TextView tv_status;
		private Button rbChoose;

	}

}
