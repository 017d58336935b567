/*
 * Binds ChannelDTO entries to rows showing the subject, the author or an anonymous label, the
 * reply count, a formatted date and an avatar. setData copies entries into the adapter's own list
 * and refreshes. getView reuses a ViewHolder kept in each row's tag and loads avatars through the
 * app-wide BitmapManager.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.ChannelDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息大厅栏目列表适配器
 */
public class ChannelAdapter extends BaseAdapter{
	
	private List<ChannelDTO> mlist=new ArrayList<ChannelDTO>();
	private Context mContext;
    private BitmapManager bitmapManager;

	public ChannelAdapter(Context context){
		this.mContext = context;
        bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}
	
	public void setData(List<ChannelDTO> list) {
		// A list that CollectionUtils judges empty is ignored, so the previous rows stay on
		// screen. Otherwise every entry is replaced by copies of the given references in the
		// adapter's own list.
		if(!CollectionUtils.isEmpty(list)){
			mlist.clear();
			mlist.addAll(list);
			notifyDataSetChanged();
		}
	}

	
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (null == view){
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_channel, null);
			holder.title = (TextView) view.findViewById(R.id.item_channel_title);
			holder.photo = (ImageView) view.findViewById(R.id.item_channel_photo);
			holder.name = (TextView) view.findViewById(R.id.item_channel_name);
			holder.views = (TextView) view.findViewById(R.id.item_channel_views);
			holder.date = (TextView) view.findViewById(R.id.item_channel_date);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (null == mlist)return view;
		
		ChannelDTO dto = mlist.get(position);
		// A null subject leaves the title untouched, so a recycled row keeps its earlier text.
		// Otherwise the subject is parsed as HTML so that its markup is rendered.
		if (null != dto.getSubject()) {
			holder.title.setText(Html.fromHtml(dto.getSubject()));
		}
		if(!StringUtils.isEmpty(dto.getAuthor())){
		    holder.name.setText(dto.getAuthor());
		}else{
			holder.name.setText(R.string.channel_anonymous);
		}
		holder.views.setText(dto.getReplies());
		// The dateline is multiplied by 1000, taking it as seconds and passing milliseconds to
		// DateUtils; e.g. 1000 becomes 1000000.
		String createDate = DateUtils.getDateToStr(Long.valueOf(dto.getDateline())* 1000);
		holder.date.setText( createDate);

        // Runs on every bind, so a recycled row's avatar is replaced with this entry's avatar.
        bitmapManager.displayAvatarImage(dto.getAvatar(), holder.photo);

		return view;
	}

	private static class ViewHolder{
		private TextView title;
		private TextView name;
		private TextView views;
		private TextView date;
		private ImageView photo;
	}
	
}
