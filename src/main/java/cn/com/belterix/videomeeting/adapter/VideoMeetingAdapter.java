/*
 * Binds a list of video meetings to list rows. setList swaps in the caller's list and refreshes,
 * and getView fills each recycled row from its model. Each row shows the title with a participant
 * count, a state label on the attend button, the creator's name, and the other members joined by
 * full-width commas. Taps on the button and long presses on the row are passed, with the model and
 * position, to one optional click listener set by setListener.
 */
package cn.com.belterix.videomeeting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.bean.VideoMeetingModel;

import java.util.ArrayList;
import java.util.List;

public class VideoMeetingAdapter extends BaseAdapter {
    private Resources res;
    private Context ctx;
    /** 列表数据源 */
    private List<VideoMeetingModel> datas = new ArrayList<VideoMeetingModel>();
    private ClickListener listener;

    public VideoMeetingAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = ctx.getResources();
    }

    public void setList(List<VideoMeetingModel> list) {
        // Stores the caller's list itself, so later edits to it show after the next refresh. A
        // null list is allowed, and getCount treats it as empty.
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
        // Row ids are just positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its child views cached in a holder. Recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_video_meeting_list, null);
            holder = new ViewHolder();
            holder.llMeeting = convertView.findViewById(R.id.ll_meeting);
            holder.tvMeetingType = (TextView) convertView.findViewById(R.id.tv_meeting_type);
            holder.tvMeetingName = (TextView) convertView.findViewById(R.id.tv_meeting_name);
            holder.tvCreatePerson = (TextView) convertView.findViewById(R.id.tv_create_person);
            holder.tvAttendPerson = (TextView) convertView.findViewById(R.id.tv_attend_person);
            holder.btnAttend = (Button) convertView.findViewById(R.id.btn_attend);
            holder.viewType1 = convertView.findViewById(R.id.view_type1);
            holder.ivMeetingStatus = (ImageView) convertView.findViewById(R.id.iv_meeting_status);
            convertView.setTag(holder);
        } else {
            holder = (VideoMeetingAdapter.ViewHolder) convertView.getTag();
        }

        final VideoMeetingModel item = (VideoMeetingModel) getItem(position);
        // For example, title "Weekly" with 5 users reads "Weekly(5人)".
        holder.tvMeetingName.setText(item.getTitle() + "(" + item.getUserNumber() + "人)");
        // States 0 and 1 get their own labels, and any other value, for example 2, falls to the
        // ended label. All three branches apply the same color and images, so only the text tells
        // them apart.
        if (item.getState() == 0) {
            holder.btnAttend.setText("未开始");
            holder.btnAttend.setTextColor(res.getColor(R.color.theme_color));
            holder.btnAttend.setBackgroundResource(R.drawable.bg_videomeeting_text_cornor_green);
            holder.viewType1.setBackgroundResource(R.drawable.bg_videomeeting_cornor_green);
            holder.ivMeetingStatus.setImageResource(R.drawable.icon_videomeeting_nomeeting);
        } else if (item.getState() == 1) {
            holder.btnAttend.setText("进入会议");
            holder.btnAttend.setTextColor(res.getColor(R.color.theme_color));
            holder.btnAttend.setBackgroundResource(R.drawable.bg_videomeeting_text_cornor_green);
            holder.viewType1.setBackgroundResource(R.drawable.bg_videomeeting_cornor_green);
            holder.ivMeetingStatus.setImageResource(R.drawable.icon_videomeeting_nomeeting);
        } else {
            holder.btnAttend.setText("会议结束");
            holder.btnAttend.setTextColor(res.getColor(R.color.theme_color));
            holder.btnAttend.setBackgroundResource(R.drawable.bg_videomeeting_text_cornor_green);
            holder.viewType1.setBackgroundResource(R.drawable.bg_videomeeting_cornor_green);
            holder.ivMeetingStatus.setImageResource(R.drawable.icon_videomeeting_nomeeting);
        }


        // sb1 gathers the creator: every member whose id equals the meeting's uid, appended with
        // no separator. sb2 gathers the rest, each followed by a full-width comma.
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < item.getList().size(); i++) {
            if (item.getList().get(i).getId().equals(item.getUid())) {
                sb1.append(item.getList().get(i).getName());
            } else {
                sb2.append(item.getList().get(i).getName() + "，");
            }
        }
        holder.tvCreatePerson.setText(sb1.toString());
        String attendPersons = sb2.toString();

        // Drops the trailing comma. For members A (creator), B and C, the built text is "B，C，" and
        // becomes "B，C". This step is skipped when nobody but the creator is listed.
        if (StringUtils.isNotEmpty(attendPersons)) {
            attendPersons = attendPersons.substring(0, attendPersons.length() - 1);
        }
        holder.tvAttendPerson.setText(attendPersons);

        // Listeners are reattached on every bind, so a recycled row reports the current item and
        // position rather than those it was first built for.
        holder.btnAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttendClick(item, position);
                }
            }
        });
        holder.llMeeting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onChangeMeetingStatus(item, position);
                }
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
        return convertView;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        private View llMeeting;
        private View viewType1;
        private TextView tvMeetingType;
        private TextView tvMeetingName;
        private TextView tvCreatePerson;
        private TextView tvAttendPerson;
        private Button btnAttend;
        private ImageView ivMeetingStatus;
    }

    /**
     * Receives both row actions, with the model and position captured when the row was bound.
     */
    public interface ClickListener {
        public void onAttendClick(VideoMeetingModel item, int position);

        public void onChangeMeetingStatus(VideoMeetingModel item, int position);
    }

}
