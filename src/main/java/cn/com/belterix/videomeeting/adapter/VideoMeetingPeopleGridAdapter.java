/*
 * Fills a grid of meeting participants. Each User gets a name and an avatar loaded from a URL
 * built from the HTTP host and its user id. Entries whose type is "add" instead show a bundled add
 * icon with no name. setList swaps in the caller's list, and only add entries pass taps, with
 * their position, to one optional click listener.
 */
package cn.com.belterix.videomeeting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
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
import cn.com.belterix.contact.bean.User;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class VideoMeetingPeopleGridAdapter extends BaseAdapter {

    /**
     * 列表数据源
     */
    private List<User> datas = new ArrayList<User>();
    private Context ctx;
    private Resources res;

    private ClickListener listener;

    private BitmapManager bitmapManager;
    private HttpUtils httpUtils;

    public VideoMeetingPeopleGridAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = ctx.getResources();
        // The image loader and the HTTP helper come from app-wide objects; the host is read again
        // for every avatar URL.
        this.bitmapManager = AppContext.getInstance().getBitmapManager();
        this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    /**
     * 设置列表数据
     */
    public void setList(List<User> list) {
        // Keeps the caller's list itself rather than a copy, and refreshes the grid.
        this.datas = list;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_video_meeting_people, null);
            holder = new ViewHolder();
            holder.userAvatarIv = (ImageView) convertView.findViewById(R.id.userAvatarIv);
            holder.personalNameTv = (TextView) convertView.findViewById(R.id.personalNameTv);
            convertView.setTag(holder);
        } else {
            holder = (VideoMeetingPeopleGridAdapter.ViewHolder) convertView.getTag();
        }

        User item = (User) getItem(position);
        // Called on every bind, before this possibly recycled image view is given a new image.
        bitmapManager.cancelDisplayTask(holder.userAvatarIv);
        // The add entry uses a bundled icon and a blank name, clearing whatever a recycled cell
        // showed before.
        if ("add".equals(item.getType())) {
            holder.userAvatarIv.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_videomeeting_add_personm));
            // An add entry at position 10 (the eleventh cell) has its icon hidden; at any other
            // position the icon shows.
            if (position == 10) {
                holder.userAvatarIv.setVisibility(View.GONE);
            } else {
                holder.userAvatarIv.setVisibility(View.VISIBLE);
            }
            holder.personalNameTv.setText("");
        } else {
            // The avatar URL is built from the host and the numeric user id turned into text.
            bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), String.valueOf(item.getUserId())), holder.userAvatarIv);
            holder.userAvatarIv.setVisibility(View.VISIBLE);
            holder.personalNameTv.setText(item.getName());
        }

        // Non-add cells drop the listener and clickability, because a recycled view may still
        // carry an add cell's listener. Setting a listener makes a view clickable again.
        if ("add".equals(item.getType())) {
            holder.userAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemShortClick(position, v);
                    }
                }
            });
        } else {
            holder.userAvatarIv.setOnClickListener(null);
            holder.userAvatarIv.setClickable(false);
        }

        return convertView;
    }

    // 设置监听
    public void setListener(ClickListener l) {
        listener = l;
    }

    private static class ViewHolder {
        private ImageView userAvatarIv;
        private TextView personalNameTv;
    }

    // 监听器接口
    public interface ClickListener { // 短按监听
        /**
         * Gets the position of the tapped add cell and its image view.
         */
        public void onItemShortClick(int position, View view);
    }
}
