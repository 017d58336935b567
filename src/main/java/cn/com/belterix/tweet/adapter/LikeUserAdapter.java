/*
 * List adapter that shows each user who liked a post as an avatar plus a name. setList swaps in
 * new data and refreshes. getView reuses recycled rows through a ViewHolder and builds each avatar
 * URL from the HTTP host and the user's uid.
 */
package cn.com.belterix.tweet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.tweet.entity.LikeUser;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞的人：头像与姓名。
 */
public class LikeUserAdapter extends BaseAdapter {

	private Context context;
	private HttpUtils httpUtils;
	private BitmapManager bitmapManager;
	/**
	 * Starts empty, so getCount is 0 before any setList call.
	 */
	private List<LikeUser> list = new ArrayList<LikeUser>();

	public LikeUserAdapter(Context context, HttpUtils httpUtils) {
		this.context = context;
		this.httpUtils = httpUtils;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	public void setList(List<LikeUser> list) {
		// A null list is replaced by an empty one, so getCount and getView never see null.
		this.list = list != null ? list : new ArrayList<LikeUser>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id; it is not stable across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder as a tag, so views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_like_user, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LikeUser user = list.get(position);
		holder.name.setText(user.getName());
		// Called on every bind, recycled rows included, so a reused ImageView is pointed at the
		// current user's avatar.
		bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), user.getUid()), holder.avatar);
		return convertView;
	}

	/**
	 * Caches a row's child views so they are looked up only once per inflated row.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
