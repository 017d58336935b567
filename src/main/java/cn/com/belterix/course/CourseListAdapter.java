/*
 * Shows a list of courses as rows, using helpers taken from app-wide singletons in the
 * constructor: an HTTP helper bean, a bitmap manager and the current user. getView reuses rows
 * through a ViewHolder in the row tag. It fills in the course name, the author (only for students
 * and parents) and the subject. It then loads a thumbnail whose URL is built from the course's
 * resource id, and marks courses that have an assistant with an icon beside the subject.
 */
package cn.com.belterix.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ContactItem;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseListAdapter extends BaseAdapter {
	/** 数据源 */
	private List<CourseDTO> datas = new ArrayList<CourseDTO>();
	private HttpUtils httpUtils;
	private Context ctx;
	private BitmapManager bitmapManager;
	private ContactItem host;

	/**
	 * The list is kept by reference and may be null. getCount then returns 0.
	 */
	public CourseListAdapter(Context ctx, List<CourseDTO> datas) {
		this.ctx = ctx;
		this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		this.bitmapManager = AppContext.getInstance().getBitmapManager();
		this.datas = datas;
		this.host = AppContext.getInstance().getHost();
	}

	/**
	 * 设置数据
	 * 
	 * @param datas
	 */
	public void setList(List<CourseDTO> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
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
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.iv_assistent = (ImageView) convertView.findViewById(R.id.iv_assistent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CourseDTO item = (CourseDTO) getItem(position);
		holder.tv_course_name.setText(item.getCourseName());// 标题
		if (host.isStudent() || host.isParent()) {
			holder.tv_author_name.setVisibility(View.VISIBLE);
			// A null creator name is shown as an empty string.
			String author = item.getCreateCourseUName()==null?"":item.getCreateCourseUName();
			holder.tv_author_name.setText(author);// 作者
		} else {
			holder.tv_author_name.setVisibility(View.GONE);
		}
		String subjectName=item.getSubjectName()==null?"":item.getSubjectName();
		holder.tv_subject.setText(subjectName);// 科目名称
		// 课程缩略图
		String url = Constants.buildVideoThumbnailUrl(httpUtils,
				item.getResourceId());
		// The default drawable shows while the thumbnail loads and stays if loading fails.
		bitmapManager.displayImage(url, holder.iv_cover,
				R.drawable.bg_weike_default);
		
		//判断是否有助教
		if(item.getAssistantStatus()==1){
			Drawable drawable= ctx.getResources().getDrawable(R.drawable.icon_assistent);
			// setCompoundDrawables draws only with explicit bounds, so they are set here at two
			// thirds of the intrinsic size using integer division. For example, 48 becomes 32 and
			// 50 becomes 33.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*2/3, drawable.getIntrinsicHeight()*2/3);
			holder.tv_subject.setCompoundDrawables(null,null,drawable,null);
			// The padding value is in pixels.
			holder.tv_subject.setCompoundDrawablePadding(12);
		}else{
			// This branch clears the icon and padding so a recycled row from an assistant course
			// does not keep them.
			holder.tv_subject.setCompoundDrawables(null,null,null,null);
			holder.tv_subject.setCompoundDrawablePadding(0);
		}
		return convertView;
	}

	/**
	 * The holder caches the row's child views for reuse when a row is recycled.
	 */
	static class ViewHolder {
		/** 课程封面 */
		private ImageView iv_cover;
		/** 课程名称 */
		private TextView tv_course_name;
		/** 创建人姓名 */
		private TextView tv_author_name;
		/** 科目 */
		private TextView tv_subject;
		/** 助教 */
		private ImageView iv_assistent;
	}

}
