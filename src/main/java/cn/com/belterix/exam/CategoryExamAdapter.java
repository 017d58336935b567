/*
 * Flattens a list of CategoryExamDTO groups into a single ListView sequence. Each group
 * contributes getItemCount() rows, and the first row of each group is a disabled header whose item
 * is drawn as a String; the other rows are ExamDTOs. getCount, getItem and getItemViewType each
 * walk the groups and add up their counts to map a flat position to a group and a local index. Row
 * content depends on the host role read in the constructor: students and parents see the
 * publisher, the date and a colored status, while others see a statistics button and image whose
 * clicks go to the Context.
 */
package cn.com.belterix.exam;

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
import cn.com.belterix.clover.manager.dto.CategoryExamDTO;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.util.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 考试adapter
 */
public class CategoryExamAdapter extends BaseAdapter {

	private ArrayList<CategoryExamDTO> mListData;

	private LayoutInflater mInflater;

	/**
	 * View type values must stay below getViewTypeCount() (2), because ListView uses them as
	 * indexes for recycling.
	 */
	private final static int TYPE_ITEM = 1;

	private final static int TYPE_CATEGORY_ITEM = 0;

	private Context mContext;

	/**
	 * Format string filled with two ints, the completed count and the student count.
	 */
	private String statisticsFormatStr;

	private String statisticsTempStr;

	private boolean isStudent;

	private boolean isParent;

	private AppContext mAppContext;
	private String datelineStr;
	private String completeStr;
	private String exam_status_not_answer;
	private String exam_status_answering;
	private String exam_status_answered;

	public CategoryExamAdapter(Context context, ArrayList<CategoryExamDTO> items) {
		mContext = context;
		mListData = items;
		statisticsFormatStr = mContext.getString(R.string.view_exam_class_readcount);
		statisticsTempStr = mContext.getString(R.string.btn_statistic_temp);
		// The application object must be an AppContext, or this cast throws.
		mAppContext = (AppContext) mContext.getApplicationContext();
		// Role flags are read once and fixed for the adapter's lifetime.
		isStudent = mAppContext.getHost().isStudent();
		isParent = mAppContext.getHost().isParent();
		mInflater = LayoutInflater.from(context);
		datelineStr = mContext.getResources().getString(R.string.tv_item_dateline);
		completeStr = mContext.getResources().getString(R.string.tv_item_complete);
		exam_status_not_answer = mContext.getString(R.string.exam_status_not_answer);
		exam_status_answering = mContext.getString(R.string.exam_status_answering);
		exam_status_answered = mContext.getString(R.string.exam_status_answered);

	}

	/**
	 * Sums the item counts of all groups, e.g. groups of 3 and 4 give 7; a null list gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mListData != null) {
			Iterator<CategoryExamDTO> itr = mListData.iterator();
			while (itr.hasNext()) {
				CategoryExamDTO exam = itr.next();
				count += exam.getItemCount();
			}
		}
		return count;
	}

	/**
	 * With group counts 3 and 4, position 5 skips the first group (curCount 3), and realPos 2 then
	 * selects the second group's item 2; position 3 maps to that group's item 0, its header.
	 */
	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount())
			return null;

		int curCount = 0;
		Iterator<CategoryExamDTO> itr = mListData.iterator();
		while (itr.hasNext()) {
			CategoryExamDTO exam = itr.next();
			int itemCount = exam.getItemCount();
			int realPos = position - curCount;
			if (realPos < itemCount) {
				Object obj = exam.getItem(realPos);
				if (obj instanceof ExamDTO) {
					ExamDTO dto = (ExamDTO) obj;
					// Copies the group name into the ExamDTO on every lookup; tvPublisher later
					// shows it.
					dto.setName(exam.getName());
				}
				return obj;
			}
			curCount += itemCount;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A position is a header when it equals the starting offset of some group, e.g. 0 and 3 for
	 * counts 3 and 4.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount())
			return TYPE_ITEM;
		int curPos = 0;
		for (int i = 0; i < mListData.size(); i++) {
			CategoryExamDTO exam = mListData.get(i);
			int itemCount = exam.getItemCount();
			int realPos = position - curPos;
			if (realPos == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			curPos += itemCount;
		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Headers are not clickable; areAllItemsEnabled returning false makes ListView consult this
	 * method.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_category_exam_header, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.header);
			tv.setText((String) getItem(position));
			break;
		case TYPE_ITEM:
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_exam_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.tv_dateline = (TextView) convertView.findViewById(R.id.tv_dateline);
				viewHolder.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
				viewHolder.btnStatistics = (Button) convertView.findViewById(R.id.btn_statistics);
				viewHolder.tvPublisher = (TextView) convertView.findViewById(R.id.tv_publisher);
				viewHolder.imageStatistics = (ImageView) convertView.findViewById(R.id.statistics_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// entity
			ExamDTO exam = (ExamDTO) getItem(position);

			viewHolder.content.setText(exam.getExamName());
			// The cast applies before the multiplication, so converting seconds to milliseconds is
			// done in long arithmetic.
			String publish = DateUtils.getDateToStr((long) exam.getDateline() * 1000);
			int completeTemp = exam.getComplete();
			int studentCountTemp = exam.getStdCount();
			if (isStudent || isParent) {
				viewHolder.tv_complete.setVisibility(View.VISIBLE);
				viewHolder.btnStatistics.setVisibility(View.GONE);
				viewHolder.tv_dateline.setText(publish);
				viewHolder.tvPublisher.setVisibility(View.VISIBLE);
				viewHolder.tvPublisher.setText(exam.getName());
				int examStatus = exam.getStatus();
				// Status 0, 1 and 2 get red, orange and green labels; any other value is shown as
				// not answered.
				switch (examStatus) {
				case 0:// 未答题
					viewHolder.tv_complete.setText(exam_status_not_answer);
					viewHolder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.red));
					break;
				case 1:// 答题中
					viewHolder.tv_complete.setText(exam_status_answering);
					viewHolder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.orange_normal));
					break;
				case 2:// 已完成
					viewHolder.tv_complete.setText(exam_status_answered);
					viewHolder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.green));
					break;
				default:
					viewHolder.tv_complete.setText(exam_status_not_answer);
					viewHolder.tv_complete.setTextColor(mContext.getResources().getColor(R.color.red));
					break;
				}
			} else {
				viewHolder.imageStatistics.setVisibility(View.VISIBLE);
				viewHolder.tvPublisher.setVisibility(View.GONE);
				viewHolder.tv_dateline.setText(String.format(datelineStr, publish));
				viewHolder.btnStatistics.setVisibility(View.VISIBLE);
				viewHolder.tv_complete.setVisibility(View.GONE);
				// The row position is stored as the tag so the shared click handler can tell which
				// row was tapped.
				viewHolder.btnStatistics.setTag(position);
				viewHolder.imageStatistics.setTag(position);
				// When both counts are zero, the placeholder text is shown and the image is
				// hidden; otherwise the text shows completed/total.
				if (completeTemp == 0 && studentCountTemp == 0) {
					viewHolder.btnStatistics.setText(statisticsTempStr);
					viewHolder.imageStatistics.setVisibility(View.GONE);
				} else {
					viewHolder.imageStatistics.setVisibility(View.VISIBLE);
					viewHolder.btnStatistics.setText(String.format(statisticsFormatStr, completeTemp, studentCountTemp));
				}

				// The Context must implement View.OnClickListener, or this cast throws a
				// ClassCastException.
				viewHolder.btnStatistics.setOnClickListener((View.OnClickListener) mContext);
				viewHolder.imageStatistics.setOnClickListener((View.OnClickListener) mContext);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Caches a row's child views after inflation so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private ImageView contentIcon;

		private TextView content;// 考试的名字
		ImageView imageStatistics;
		TextView tvPublisher;
		private TextView tv_dateline;
		public Button btnStatistics;
		private TextView tv_complete;
	}
}
