/*
 * Binds a list of CourseBean items to rows of the elective-course layout, recycling inflated rows
 * through a ViewHolder kept in each view's tag. Callers hand over the data and a server time
 * string together via setList, and may toggle the operation button and remaining-seat text before
 * the list is shown. Each bind reads the course's status to style the operation button. For status
 * 3 it compares the parsed server time with CourseElectiveConstants.startTimeStamp. Row and button
 * taps are forwarded to an optional Listener along with the bound item.
 */
package cn.com.belterix.courseelective.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.util.StringUtils;

import com.utils.BitmapManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {
	private Context ctx;
	private Resources res;
	/**
	 * Holds the caller's list reference as given by setList; a null list is tolerated by getCount,
	 * which then reports zero rows.
	 */
	private List<CourseBean> datas = new ArrayList<CourseBean>();
	private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
	private Listener listener;
	/**
	 * Read only when a row with status 3 is bound; it must follow the "yyyy-MM-dd HH:mm:ss"
	 * pattern, or the device clock is used instead.
	 */
	private String serverTime;
	/**
	 * Both display flags are adapter-wide and are applied on the next getView, so call
	 * notifyDataSetChanged or setList after changing them.
	 */
	private boolean showOpBtn = true;
	private boolean showStuNum = true;
	private BitmapManager bitmapManager;

	public void showOpBtn(boolean showOpBtn) {
		this.showOpBtn = showOpBtn;
	}

	public void showStuNum(boolean showStuNum) {
		this.showStuNum = showStuNum;
	}

	/**
	 * Replacing the list and the server time together keeps the status-3 comparison consistent
	 * with the data being shown.
	 */
	public void setList(List<CourseBean> list, String serverTime) {
		this.datas = list;
		this.serverTime = serverTime;
		notifyDataSetChanged();
	}

	public CourseListAdapter(Context ctx) {
		this.ctx = ctx;
		bitmapManager = AppContext.getInstance().getBitmapManager();
		res = this.ctx.getResources();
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
		// Row ids are just positions, so they are not stable across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// happen only once per inflated view.
		if (convertView == null) {
			// A null parent inflates without attaching to the ListView.
			view = LayoutInflater.from(ctx).inflate(R.layout.item_elective_course, null);
			holder = new ViewHolder();
			holder.tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
			holder.tv_author_name = (TextView) view.findViewById(R.id.tv_author_name);
			holder.tv_op = (TextView) view.findViewById(R.id.tv_op);
			holder.tv_stu_number = (TextView) view.findViewById(R.id.tv_stu_number);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_course_position = (TextView) view.findViewById(R.id.tv_course_position);
			holder.tv_course_time = (TextView) view.findViewById(R.id.tv_course_time);
			holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
			holder.iv_already_choose = (ImageView) view.findViewById(R.id.iv_already_choose);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final CourseBean item = (CourseBean) getItem(position);
		// 封面
		api.displayCourseCoverImage(item.getUrl(), holder.iv_cover);
		holder.tv_course_name.setText(item.getCourseName());
		holder.tv_course_position.setText(item.getCourseClassroom());
		holder.tv_course_time.setText(item.getClassTimeName());
		holder.tv_author_name.setText(item.getTeacherName());
		if (showStuNum) {
			holder.tv_stu_number.setVisibility(View.VISIBLE);
			// "selected/total" text is turned into remaining seats. For example, "12/30" gives 30
			// - 12 = 18 and shows 剩余18人. Both halves must be integer text for parseInt. Text
			// without a slash is shown as is.
			if (item.getPersonNum().contains("/")) {
				String[] ss = item.getPersonNum().split("/");
				int selectedNum = Integer.parseInt(ss[0]);
				int totalNum = Integer.parseInt(ss[1]);
				holder.tv_stu_number.setText("剩余" + (totalNum - selectedNum) + "人");
			} else {
				holder.tv_stu_number.setText("剩余" + item.getPersonNum() + "人");
			}
		} else {
			holder.tv_stu_number.setVisibility(View.GONE);
		}
		// Falls back to the type name when the course type is null or empty.
		if (!StringUtils.isEmpty(item.getCourseType())) {
			holder.tv_type.setText(item.getCourseType());
		} else {
			holder.tv_type.setText(item.getTypeName());
		}
		//已选标记设置为隐藏
		holder.iv_already_choose.setVisibility(View.GONE);
		// The already-chosen mark is hidden just above so recycled rows start clean. Only statuses
		// 2 and 4 make it visible again.
		if (showOpBtn) {
			// Each case sets text, color and background, because a recycled row may still carry
			// the styling of another status.
			switch (item.getStatus()) {
			case 1:
				holder.tv_op.setText("选此课程");
				holder.tv_op.setTextColor(res.getColor(R.color.white));
				holder.tv_op.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_orange));
				break;
			case 2:
				holder.tv_op.setText(R.string.elective_course_status_selected);
				holder.tv_op.setTextColor(res.getColor(R.color.brief));
				holder.tv_op.setBackgroundColor(res.getColor(R.color.white));
				holder.iv_already_choose.setVisibility(View.VISIBLE);
				break;
			case 3:
				// 此处需要辨别是人数满, 还是时间到
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Server time is converted to epoch milliseconds for comparison with the start
				// timestamp. A ParseException falls back to System.currentTimeMillis().
				long serverTimeInt = 0;
				try {
					Date d = sdf.parse(serverTime);
					serverTimeInt = d.getTime();
				} catch (ParseException e) {
					// 解析失败时打印日志并使用当前时间
					serverTimeInt = System.currentTimeMillis();
					e.printStackTrace();
				}
				//服务器时间晚于开课时间戳时显示已满
				if (serverTimeInt > CourseElectiveConstants.startTimeStamp) {
					// The full label appears only once the server time is past the start
					// timestamp. Before that the button text stays blank.
					holder.tv_op.setText(R.string.elective_course_status_full);
				} else {
					holder.tv_op.setText("");
				}
				holder.tv_op.setTextColor(res.getColor(R.color.brief));
				holder.tv_op.setBackgroundColor(res.getColor(R.color.white));
				break;
			case 4:
				holder.tv_op.setText(R.string.elective_course_status_cancel);
				holder.tv_op.setTextColor(res.getColor(R.color.brief));
				holder.tv_op.setBackgroundDrawable(res.getDrawable(R.drawable.bg_retangle_gray));
				holder.iv_already_choose.setVisibility(View.VISIBLE);
				break;

			default:
				holder.tv_op.setText("");
				holder.tv_op.setTextColor(res.getColor(R.color.brief));
				holder.tv_op.setBackgroundColor(res.getColor(R.color.white));
				break;
			}
			// Re-shown explicitly because the row may have been recycled while showOpBtn was
			// false.
			holder.tv_op.setVisibility(View.VISIBLE);
			// The listener is recreated on every bind so the captured item matches this position,
			// not the one the recycled view last showed. The listener field is read at click time.
			holder.tv_op.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOpBtnClick(item);
					}
				}
			});

		} else {
			holder.tv_op.setVisibility(View.GONE);
		}
		// A tap on the row reports onItemClick, while a tap on the button reports onOpBtnClick.
		// Which view receives the touch is decided by Android's click dispatch.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(item);
				}
			}
		});
		return view;
	}


	/**
	 * Caches the child views of one inflated row. It is stored with setTag and read back with
	 * getTag.
	 */
	private static class ViewHolder {
		private TextView tv_course_name;
		private TextView tv_author_name;
		private TextView tv_stu_number;
		private TextView tv_op;
		private TextView tv_type;
		private TextView tv_course_position;
		private TextView tv_course_time;
		private ImageView iv_cover;
		private ImageView iv_already_choose;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks receive the CourseBean bound to the tapped row at the time of the last bind.
	 */
	public interface Listener {
		void onItemClick(CourseBean item);

		void onOpBtnClick(CourseBean item);
	}

}
