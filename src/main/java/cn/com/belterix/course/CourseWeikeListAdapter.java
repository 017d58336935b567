/*
 * Draws rows of WeiKeDTO lessons from its own list, which setList replaces in full and then
 * redraws. getView reuses recycled rows through a ViewHolder stored in the view tag. It fills in
 * the name, resource name, click text and VIP badge, and loads a cover thumbnail whose URL is
 * built from the resource id and shown through BitmapManager.
 */
package cn.com.belterix.course;

import android.content.Context;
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
import cn.com.belterix.weike.bean.WeiKeDTO;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class CourseWeikeListAdapter extends BaseAdapter {
	
	private List<WeiKeDTO> 	datas = new ArrayList<>();
	private Context 	ctx;
	private HttpUtils 	httpUtils;
	private BitmapManager bitmapManager;
	
	public CourseWeikeListAdapter(Context ctx) {
		this.ctx = ctx;
		this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	
	public void setList(List<WeiKeDTO> list){
		// Clears and copies rather than keeping the caller's list. Later additions to the caller's
		// list appear only after another setList call, but the element objects are shared.
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return  datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row index.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and have their child views looked up once. Recycled rows get
		// the cached holder back from the tag.
		if(view == null){
			view = LayoutInflater.from(ctx).inflate(R.layout.item_course_weike, null);
			holder = new ViewHolder();
			holder.tv_resource_name = (TextView) view.findViewById(R.id.tv_resource_name);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_clicks = (TextView) view.findViewById(R.id.tv_clicks);
			holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
			holder.iv_isvip = (ImageView) view.findViewById(R.id.iv_isvip);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		WeiKeDTO item = (WeiKeDTO) getItem(position);
		holder.tv_name.setText(item.getName());
		holder.tv_resource_name.setText(item.getResourceName());
		holder.tv_clicks.setText(ctx.getString(R.string.weike_clicks, item.getClicks()));
		// Visibility is set in both branches because a recycled row may still show the badge state
		// of the lesson it last displayed.
		if (item.getIsVip() == 1) {
			holder.iv_isvip.setVisibility(View.VISIBLE);
		} else {
			holder.iv_isvip.setVisibility(View.GONE);
		}
		String url = Constants.buildVideoThumbnailUrl(httpUtils,String.valueOf(item.getResourceId()));
		bitmapManager.displayImage(url, holder.iv_cover);
		return  view;
	}
	
	static class ViewHolder {
		private TextView 	tv_resource_name;
		private TextView 	tv_name;
		private TextView 	tv_clicks;
		private ImageView 	iv_cover;
		private ImageView 	iv_isvip;
	}

}
