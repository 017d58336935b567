/*
 * Binds homework items to list rows whose content depends on the current user's role, which is
 * read once from AppContext when the adapter is built. Teachers see submission and correction
 * counts. Students and parents see a star, the item's name, an unread dot and a coloured
 * submission status, but only students can tap the star; the tap is forwarded to the
 * OnStarListener set through setStarListener. setList replaces the data and refreshes the list,
 * and row views are reused through a ViewHolder.
 */
package cn.com.belterix.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表适配器
 */
public class HomeWorkListAdapter extends BaseAdapter {

	/**
	 * The constructor and setList replace this with the caller's list, which may be null. getCount
	 * then reports 0, so the list never asks for a row.
	 */
	private List<HomeWorkDTO> datas = new ArrayList<HomeWorkDTO>();
	private Context ctx;
	private Resources res;
	private OnStarListener onStarListener;
	/**
	 * Values compared with HomeWorkDTO.getStar(). Only NO_STAR is tested, so any value other than
	 * 0 shows the selected star.
	 */
	public static final int STAR = 1;
	public static final int NO_STAR = 0;
	/**
	 * Captured once in the constructor, so a change of role is only seen by a newly built adapter.
	 */
	private ContactItem host;
    public HomeWorkListAdapter(Context ctx,List<HomeWorkDTO> datas){
    	this.ctx = ctx;
		res = this.ctx.getResources();
    	this.datas = datas;
    	host = AppContext.getInstance().getHost();
    }
    
	/**
	 * The list is kept by reference, not copied, and notifyDataSetChanged makes the attached view
	 * redraw.
	 */
	public void setList(List<HomeWorkDTO> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas != null ? datas.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the data order changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_homework, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.img_star = (ImageView) convertView.findViewById(R.id.img_star);
			holder.tv_be_scored = (TextView) convertView.findViewById(R.id.tv_be_scored);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.ll_statics_container = convertView.findViewById(R.id.ll_statics_container);
			holder.img_dot = convertView.findViewById(R.id.img_dot);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_english_read_type = (ImageView) convertView.findViewById(R.id.iv_english_read_type);
			holder.tv_submit = (TextView) convertView.findViewById(R.id.tv_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are reused, so the subject text, divider, statistics block and name are cleared or
		// hidden first. Only the branches that need them show them again.
		final HomeWorkDTO hwBean = datas.get(position);
		// Content is parsed as HTML, so any markup in it is rendered instead of shown as text.
		holder.tv_content.setText(Html.fromHtml(hwBean.getContent()));
		String timeStr = DateUtils.getDateToStr(hwBean.getDateline());
		holder.tv_date.setText(timeStr);
		holder.tv_subject.setText("");
		holder.divider.setVisibility(View.GONE);
		holder.ll_statics_container.setVisibility(View.GONE);
		holder.tv_name.setVisibility(View.GONE);
		// Role checks run in the order teacher, student, parent, and only the first match applies.
		// A user with none of these roles gets no role-specific content from this chain.
		if (host.isTeacher()) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.ll_statics_container.setVisibility(View.VISIBLE);
			// The counts are formatted into string resources and the result is parsed as HTML; for
			// example, 12 submitted with stdCount "40" fills both placeholders of the
			// submit-statistics string.
			int submitCount = hwBean.getSubmitCount();
			int correctedCount = hwBean.getCorrectedCount();
			String stdCount = hwBean.getStdCount();
			//作业已提交统计
			holder.tv_count.setText(Html.fromHtml(ctx.getString(R.string.homework_sumbit_staitics, submitCount, stdCount)));
			//作业已订正统计
			holder.tv_be_scored.setText(Html.fromHtml(ctx.getString(R.string.homework_scored_staitics, correctedCount, stdCount)));
		} else if(host.isStudent()){
			holder.img_star.setVisibility(View.VISIBLE);
			// NO_STAR (0) shows the default star; any other value shows the selected one.
			if (hwBean.getStar() == NO_STAR) {
				holder.img_star.setImageDrawable(ctx.getResources().getDrawable(R.drawable.hw_star_default));
			} else {
				holder.img_star.setImageDrawable(ctx.getResources().getDrawable(R.drawable.hw_star_selected));
			}
			// The handler is rebuilt on every bind, so a reused row refers to its current item. It
			// reads onStarListener at tap time and does nothing when no listener is set.
			holder.img_star.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (onStarListener != null) {
						onStarListener.onStar(v, hwBean);
					}
				}
			});
		}else if(host.isParent()){
			// Parents see the star state, but no click handler is attached in this branch.
			holder.img_star.setVisibility(View.VISIBLE);
			if (hwBean.getStar() == NO_STAR) {
				holder.img_star.setImageDrawable(ctx.getResources().getDrawable(R.drawable.hw_star_default));
			} else {
				holder.img_star.setImageDrawable(ctx.getResources().getDrawable(R.drawable.hw_star_selected));
			}
		}
		
		// The English-reading icon appears only for the exact type "english_read"; a null type
		// hides it, because equals is called on the literal.
		if ("english_read".equals( hwBean.getHomeworkType() )) {
			holder.iv_english_read_type.setVisibility(View.VISIBLE);
		} else {
			holder.iv_english_read_type.setVisibility(View.GONE);
		}
		
		// Name, unread dot and submission status are shown only to students and parents.
		if (host.isStudent() || host.isParent()) {
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText( hwBean.getName() );

			//设置红点
			if ( hwBean.getReaded() == 0 ) {
				// Reached when getReaded() is 0; any other value hides the dot.
				holder.img_dot.setVisibility(View.VISIBLE);
			} else {
				holder.img_dot.setVisibility(View.GONE);
			}
			
			holder.tv_submit.setVisibility(View.VISIBLE);

			// color holds a resource id. It starts green and becomes red only for rejected or
			// unsubmitted work.
			int color = R.color.green;
			String str;
			// An answered item is labelled by its correction state: 0 is submitted, 1 is finished,
			// 10 is rejected in red, and any other value falls back to submitted. For example,
			// answered with hasCorrected 10 gives the reject string in red, while an unanswered
			// item gives the not-submitted string in red whatever its correction state.
			if (1 == hwBean.getIsAnswered()) {
				switch (hwBean.getHasCorrected()) {							
				case 0: 
					str = res.getString(R.string.homework_has_submited);
					break;

				case 1: 									
					str = res.getString(R.string.homework_has_finished);
					break;
					
				case 10: 
					str = res.getString(R.string.homework_has_reject);
					color = R.color.red;
					break;

				default: 
					str = res.getString(R.string.homework_has_submited);
					break;
				}
			} else {
				str = res.getString(R.string.homework_not_submit);
				color = R.color.red;
			}

			holder.tv_submit.setText(str);
			// The colour resource id has to be resolved through Resources before it can be applied
			// as a text colour.
			holder.tv_submit.setTextColor(ctx.getResources().getColor(color));
		}
		return convertView;
	}
	/**
	 * Caches each row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		private TextView tv_content;
		private TextView tv_date;
		private TextView tv_subject;//学科名称
		private TextView tv_count;  //作业提交统计
		private TextView tv_be_scored; //作业订正统计
		private ImageView img_star;
		private View divider;
		private View ll_statics_container;
		private View img_dot;
		private TextView tv_name;
		private ImageView iv_english_read_type;
		private TextView tv_submit;
	}
	
	/**
	 * The click handler reads this field when tapped, so setting or changing it also affects rows
	 * that are already bound.
	 */
	public void setStarListener(OnStarListener onStarListener) {
		this.onStarListener = onStarListener;
	}


	/**
	 * Receives the tapped star view and the item of that row; it is only called for students.
	 */
	public interface OnStarListener {
		void onStar(View view, HomeWorkDTO hwBean);
	}
}
