/*
 * Shows a list of exams as rows, laid out according to the role of the user loaded once in the
 * constructor. The constructor caches the display strings, and setList swaps in a new list and
 * redraws. getView reuses rows through a ViewHolder stored in each row's tag, then fills the row
 * by role. Students and parents see the plain deadline, the publisher and a coloured answer
 * status. Teachers see a formatted deadline and a completion-count button with an image, and
 * clicks on these go to the listener given to setListener.
 */
package cn.com.belterix.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程考试 列表 适配器
 */
public class CourseExamListAdapter extends BaseAdapter {
	/**   数据源   */
	private List<ExamDTO> datas = new ArrayList<ExamDTO>();
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**   接口回调   */
	private OnBtnClickListener listener;
	
	/**   显示文本   */
	private String datelineStr, completeStr,exam_status_not_answer,exam_status_answering,exam_status_answered;
	/**   统计类 信息   */
    private String statisticsFormatStr, statisticsTempStr;
    
    /**   当前用户   */
	private ContactItem host;
	
	/**
	 * Only teacher rows call these callbacks. Each call passes the clicked view and the exam that
	 * was bound to that row when it was last drawn.
	 */
	public interface OnBtnClickListener {
		/**
		 * 统计
		 * @param view
		 * @param exam
		 */
		void onBtnStatisticsClick(View view, ExamDTO exam);
		/**
		 * 图标统计
		 * @param view
		 * @param exam
		 */
		void onImageStatisticsClick(View view, ExamDTO exam);
	}
	
	/**
	 * The host user is read once here, and every later getView uses it to pick the row layout.
	 */
	public CourseExamListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		host = AppContext.getInstance().getHost();
		
        datelineStr = mContext.getResources().getString(R.string.tv_item_dateline);
		completeStr = mContext.getResources().getString(R.string.tv_item_complete);
		// This string is later used as a format with two integers: the completed count first, then
		// the total.
		statisticsFormatStr = mContext.getString(R.string.view_exam_class_readcount);
		statisticsTempStr = mContext.getString(R.string.btn_statistic_temp);
		// 考试状态
        exam_status_not_answer = mContext.getString(R.string.exam_status_not_answer);
        exam_status_answering =mContext.getString(R.string.exam_status_answering);
        exam_status_answered = mContext.getString(R.string.exam_status_answered);
	}
	
	/**
	 * 设置数据
	 * @param datas
	 */
	public void setList(List<ExamDTO> datas) {
		// The list is kept by reference. A null list makes getCount return 0, so no rows are
		// requested.
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not tied to an exam and change when setList
		// reorders the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and the findViewById lookups. A recycled row takes
		// its cached holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_exam_layout, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.tv_dateline = (TextView) convertView.findViewById(R.id.tv_dateline);
			holder.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
			holder.btnStatistics = (Button) convertView.findViewById(R.id.btn_statistics);
			holder.tvPublisher = (TextView) convertView.findViewById(R.id.tv_publisher);
			holder.imageStatistics=(ImageView)convertView.findViewById(R.id.statistics_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ExamDTO exam = (ExamDTO) getItem(position);

		// The deadline is kept in seconds and multiplied by the long 1000L before formatting,
		// which avoids int overflow. For example, 86400 becomes 86400000 ms.
		holder.content.setText(exam.getExamName());
		// 截止日期
		String dateline = DateUtils.getDateToStr(exam.getDateline() * 1000L);
		
		// 完成人数
		int complete=exam.getComplete();
		// 总人数
		int stdCount=exam.getStdCount();
		
		if(host.isStudent()|| host.isParent()){
			// 完成情况 学生
		    holder.tv_complete.setVisibility(View.VISIBLE);
            holder.btnStatistics.setVisibility(View.GONE);
            holder.tv_dateline.setText(dateline);
            // 发布人
            holder.tvPublisher.setVisibility(View.VISIBLE);
            holder.tvPublisher.setText(exam.getName());
            
            // The status code picks the text and colour: 0 is not answered (red), 1 is answering
            // (orange), 2 is answered (green).
            switch (exam.getStatus()) {
            case 0:
                holder.tv_complete.setText(exam_status_not_answer);
                holder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 1:
                holder.tv_complete.setText(exam_status_answering);
                holder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.orange_normal));
                break;

            case 2:
                holder.tv_complete.setText(exam_status_answered);
                holder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.green));
                break;
            // Any other status code falls back to the not-answered text and red colour.
            default:
                holder.tv_complete.setText(exam_status_not_answer);
                holder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            }
		}else if(host.isTeacher()){
			// 统计
		    holder.imageStatistics.setVisibility(View.VISIBLE);
            holder.tvPublisher.setVisibility(View.GONE);
            // Here the date string is passed through a format, which is unlike the student branch
            // where it is set as is.
            holder.tv_dateline.setText(String.format(datelineStr, dateline));
            holder.btnStatistics.setVisibility(View.VISIBLE);
            holder.tv_complete.setVisibility(View.GONE);
            holder.btnStatistics.setTag(Integer.valueOf(position));
            holder.imageStatistics.setTag(Integer.valueOf(position));
            // The placeholder text, with the image hidden, is used only when both counts are zero.
            // For example, complete=3 and stdCount=0 still gives the formatted "3"/"0" text.
            if(complete==0 && stdCount==0){
            	holder.btnStatistics.setText(statisticsTempStr);
            	holder.imageStatistics.setVisibility(View.GONE);
            }else{
            	holder.imageStatistics.setVisibility(View.VISIBLE);
            	holder.btnStatistics.setText(String.format(statisticsFormatStr,
                    complete,
                    stdCount)
                );
            }
            
            // A new listener is set on every bind and replaces the old one. This way a recycled
            // row reports the exam it now shows, captured in the final local, and not the tag.
            holder.btnStatistics.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks made before setListener has been called are ignored.
					if(listener != null){
						listener.onBtnStatisticsClick(v, exam);
					}
				}
			});
            holder.imageStatistics.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onImageStatisticsClick(v, exam);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * The holder caches the row's child views so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		private ImageView contentIcon;
		private TextView content, tv_dateline, tv_complete;
		public Button btnStatistics;
        TextView tvPublisher;
        ImageView imageStatistics;
	}
	
	/**
	 * The field is read at click time, so a listener set later also applies to rows already drawn.
	 */
	public void setListener(OnBtnClickListener listener){
		this.listener = listener;
	}

}
