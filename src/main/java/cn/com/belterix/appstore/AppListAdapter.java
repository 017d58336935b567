/*
 * A ListView adapter that shows ClassApp rows, each with an icon, a name, an optional classify
 * label, a property badge and an operate button. The button's text and style come from appStatus.
 * Rows are recycled through a ViewHolder stored in the view tag. Button taps go to the
 * ClickListener given to setClickListener, except for system apps.
 */
package cn.com.belterix.appstore;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private Context mContext;
	private BitmapManager bitmapManager;
	private Resources res;
	/**
	 * setList can replace this with null, and getCount then reports zero rows.
	 */
	private List<ClassApp> mItems = new ArrayList<ClassApp>();
	
	public AppListAdapter(Context context) {
		mContext = context;
		res=mContext.getResources();
        bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	/**
	 * Keeps the caller's list itself, so later edits to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<ClassApp> items){
		mItems=items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mItems == null ? 0 : mItems.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the ClassApp, so callers needing the item must
		// index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Only a fresh row pays for the findViewById lookups. The holder stored in the tag
			// lets recycled rows skip them.
			convertView = View.inflate(mContext, R.layout.item_app_list, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content_classify = (TextView) convertView.findViewById(R.id.tv_content_classify);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.btn_operate = (Button) convertView
					.findViewById(R.id.btn_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassApp item = mItems.get(position);
		bitmapManager.displayAppIcon(holder.iv_img, item.getImg());
		holder.tv_name.setText(item.getName());
        String contentClassify = item.getContentClassify();
        // Visibility is set in both branches because a recycled row may carry the previous item's
        // state.
        if(StringUtils.isEmpty(contentClassify)) {
            holder.tv_content_classify.setVisibility(View.GONE);
        } else {
            holder.tv_content_classify.setVisibility(View.VISIBLE);
            holder.tv_content_classify.setText(contentClassify);
        }
        if(StringUtils.isEmpty(item.getAppProperty())) {
            holder.iv_type.setVisibility(View.GONE);
        } else {
            holder.iv_type.setVisibility(View.VISIBLE);
            if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_province));
            } else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_TOWN)) {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_town));
            } else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_CLOUD)) {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
            } else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_school));
            } else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_WEB)) {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_web));
            } else if (item.getAppProperty().equals(ClassApp.APP_PROPERTY_GROUP)) {
                holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_group));
            }
        }

		// The status maps as follows: "-1" shows a gray not-authorized button, even for system
		// apps. "0" shows add and "1" shows remove, for non-system apps only. Any other value,
		// including null, hides the button.
		String appStatus = item.getAppStatus();
		// The button is reset to visible first because a recycled row may have been hidden by an
		// earlier item.
		holder.btn_operate.setVisibility(View.VISIBLE);
		if ("-1".equals(appStatus)) {
			holder.btn_operate.setText(res.getString(R.string.app_op_not_auth));
			holder.btn_operate.setTextColor(res
					.getColor(R.color.app_op_gray));
			holder.btn_operate
					.setBackgroundResource(R.drawable.bg_btn_app_not_auth);
		} else if ("0".equals(appStatus)) {
            if(!item.isSysApp()) {
                holder.btn_operate.setText(res.getString(R.string.app_op_add));
                holder.btn_operate.setTextColor(res
                        .getColorStateList(R.color.white_and_green));
                holder.btn_operate
                        .setBackgroundResource(R.drawable.bg_btn_app_add);
            } else {
                holder.btn_operate.setVisibility(View.GONE);
            }
		} else if ("1".equals(appStatus)){
            if(!item.isSysApp()) {
                holder.btn_operate.setText(res.getString(R.string.app_op_remove));
                holder.btn_operate.setTextColor(res
                        .getColorStateList(R.color.app_op_remove_textcolor));
                holder.btn_operate
                        .setBackgroundResource(R.drawable.bg_btn_app_remove);
            } else {
                holder.btn_operate.setVisibility(View.GONE);
            }
		} else {
            holder.btn_operate.setVisibility(View.GONE);
        }
		// A new listener is made on each bind so it captures this row's item and position. The
		// listener field is read at click time, so one set after binding still takes effect.
		holder.btn_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // System-app taps are dropped, even when a "-1" button is shown for them.
                if(!item.isSysApp()) {
                    if (listener != null) {
                        listener.onFunctionBtnClick(item, position, v);
                    }
                }
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_img,iv_type;
		private TextView tv_name,tv_content_classify;
		private Button btn_operate;
	}

	/**
	 * 设置按钮点击事件监听器
	 * */
	public interface ClickListener {
		public void onFunctionBtnClick(ClassApp item, int position, View view);
	}

	/**
	 * Stays null until setClickListener is called, and taps are ignored until then.
	 */
	private ClickListener listener;

	/** 设置按钮监听器 */
	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

}
