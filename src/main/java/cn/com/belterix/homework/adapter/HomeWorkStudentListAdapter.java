/*
 * Binds student homework entries to rows showing an avatar and a name. For list type 1 it also
 * shows the submission time and a correction badge. setList supplies both the data and the list
 * type, and only type 1 rows are clickable. When the caller sets loadCompleted, the last row gets
 * 100 dp of extra bottom padding.
 */
package cn.com.belterix.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.homework.bean.HomeWorkStudentListDTO;
import cn.com.belterix.util.DateUtils;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生作业列表
 */
public class HomeWorkStudentListAdapter extends BaseAdapter {

	private List<HomeWorkStudentListDTO> datas =new ArrayList<HomeWorkStudentListDTO>();
	private Context mContext;
    private Resources res;
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;
	/**
	 * Set through setList. A value of 1 enables row clicks, the time and the badges; any other
	 * value hides and disables them.
	 */
	private int cur_list_type = 1;
	/**
	 * 100 dp converted once to pixels, for example 200 px at density 2.0. The int cast drops any
	 * fraction.
	 */
	int padding;
	/**
	 * Set by the caller when no more data will load; only then does the last row get the bottom
	 * padding. It is read while binding, so a change shows only after the rows are rebound.
	 */
	public boolean loadCompleted;

    public HomeWorkStudentListAdapter(Context context, BitmapManager bitmapManager, HttpUtils httpUtils){
    	this.mContext = context;
    	this.bitmapManager = bitmapManager;
    	this.httpUtils = httpUtils;
    	res = this.mContext.getResources();
        padding = (int) (100 * res.getDisplayMetrics().density);
    }

    /**
     * @param list       数据源
     * @param list_type  数据源类型
     */
	public void setList(List<HomeWorkStudentListDTO> list, int list_type) {
		this.datas = list;
		this.cur_list_type = list_type;
		notifyDataSetChanged();
	}

    //只有 cur_list_type==1 时条目可点击
	@Override
	public boolean isEnabled(int position) {
		return cur_list_type == 1 ? true : false;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

    @Override
    public long getItemId(int itemId) {
        return itemId;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if ( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hw_list, null);
            viewHolder = new ViewHolder();
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.img_photo_default = (ImageView) convertView.findViewById(R.id.img_photo_default);
            viewHolder.item_conversation_arrow = (ImageView) convertView.findViewById(R.id.item_conversation_arrow);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_cls_name = (TextView) convertView.findViewById(R.id.tv_cls_name);
            viewHolder.tv_attach_count = (TextView) convertView.findViewById(R.id.tv_attach_count);
            viewHolder.tv_excellent = (ImageView) convertView.findViewById(R.id.tv_excellent);
            viewHolder.tv_hasCorrected = (TextView) convertView.findViewById(R.id.tv_hasCorrected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		HomeWorkStudentListDTO bean = datas.get(position);
        String userId = bean.getUid();
        // The avatar URL is built from the server host and the student's uid.
        String url = Constants.buildAvatarUrl(httpUtils.getHost(), userId);
        bitmapManager.displayAvatarImage(url, viewHolder.img_photo );
        viewHolder.tv_name.setText(bean.getName()); //学生姓名
        // The arrow is hidden for every row in this list.
        viewHolder.item_conversation_arrow.setVisibility(View.GONE);

        /*cur_list_type==1 时显示时间*/
        if(cur_list_type == 1) {
            viewHolder.tv_date.setVisibility(View.VISIBLE);
            // A dateline of 0 means no time, so the field is left blank instead of showing the
            // epoch.
            if(bean.getDateline() != 0){
                //秒转毫秒后格式化为时间字符串
                String formatTime = DateUtils.getDateToStr(bean.getDateline()*1000L);
                viewHolder.tv_date.setText(formatTime);
            } else {
                viewHolder.tv_date.setText("");
            }
        } else {
        	viewHolder.tv_date.setVisibility(View.GONE);
        }

        // Both badges start hidden so reused rows don't keep an old state. They stay hidden for
        // other list types and for any correction value other than 0, 1 and 10.
        viewHolder.tv_excellent.setVisibility(View.GONE);
        viewHolder.tv_hasCorrected.setVisibility(View.GONE);
        if(cur_list_type == 1) {
        	// An excellent entry (getExcellent() == 1) shows only the excellent badge, whether it
        	// is uncorrected or corrected. Otherwise 0 shows the not-corrected label and 1 the
        	// gray corrected label. A rejected entry (10) always shows the red rejected label and
        	// ignores the excellent flag.
        	if(bean.getHasCorrected() == 0) { //已提交
        		if (bean.getExcellent() == 1) {
        			viewHolder.tv_excellent.setVisibility(View.VISIBLE);
                    viewHolder.tv_hasCorrected.setVisibility(View.GONE);
        		} else {
                    viewHolder.tv_excellent.setVisibility(View.GONE);
        			viewHolder.tv_hasCorrected.setVisibility(View.VISIBLE);
                    viewHolder.tv_hasCorrected.setText(res.getString(R.string.homework_not_correct));
                    viewHolder.tv_hasCorrected.setBackgroundResource(R.drawable.homework_btn_not_correct_border);
                    viewHolder.tv_hasCorrected.setTextColor(res.getColor(R.color.view_header_bg_color));
        		}
        		
        	} else if (bean.getHasCorrected() == 1) { //已批改
        		if (bean.getExcellent() == 1) {
        			viewHolder.tv_hasCorrected.setVisibility(View.GONE);
        			viewHolder.tv_excellent.setVisibility(View.VISIBLE);
        		} else {
        			viewHolder.tv_excellent.setVisibility(View.GONE);
        			viewHolder.tv_hasCorrected.setVisibility(View.VISIBLE);
        			viewHolder.tv_hasCorrected.setText(res.getString(R.string.homework_has_corrected));
        			viewHolder.tv_hasCorrected.setBackgroundResource(R.drawable.homework_btn_has_corrected_border);
        			viewHolder.tv_hasCorrected.setTextColor(res.getColor(R.color.gray));

        		}
        	} else if (bean.getHasCorrected() == 10) { //已驳回
                viewHolder.tv_excellent.setVisibility(View.GONE);
                viewHolder.tv_hasCorrected.setVisibility(View.VISIBLE);
                viewHolder.tv_hasCorrected.setText(res.getString(R.string.homework_has_reject));
                viewHolder.tv_hasCorrected.setBackgroundResource(R.drawable.homework_btn_has_reject_border);
                viewHolder.tv_hasCorrected.setTextColor(res.getColor(R.color.red));
            }
        }

        // Padding is set on every bind because a reused view may still carry the extra padding
        // from an earlier last row. For example, with 20 rows and loadCompleted true, only row 19
        // gets the bottom padding.
        if (position == getCount() - 1 && loadCompleted){
        	convertView.setPadding(0,0,0,padding);
        } else {
        	convertView.setPadding(0,0,0,0);
        }
		return convertView;
	}

	/**
	 * Holds the row's child views, which are found once when the row is inflated.
	 */
	static class ViewHolder {
        private ImageView img_photo;
        private ImageView img_photo_default;
        private ImageView item_conversation_arrow;
        private TextView tv_date;
        private TextView tv_name;
        private TextView tv_cls_name;
        private TextView tv_attach_count;
        private ImageView tv_excellent;
        private TextView tv_hasCorrected;
	}
}
