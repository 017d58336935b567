/*
 * Lists ranked entries, each with an avatar, a name and a text value, in one of two row layouts
 * chosen by the type passed to the constructor. Rows are recycled through a ViewHolder kept in the
 * view tag. Avatars load through the shared ImageLoader, using the round-rect options from the
 * application object.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.models.ReportViewRankAdapterModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReportViewRankAdapter extends BaseAdapter {

    /**
     * Compared against type in getView; any value other than TYPE_SCORE selects the improvement
     * layout.
     */
    public static int TYPE_SCORE = 0;
    public static int TYPE_IMPROVE = 1;
    private int type = TYPE_SCORE;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ReportViewRankAdapterModel> list;

    private EClassApplication app;

    public ReportViewRankAdapter(Context context, ArrayList<ReportViewRankAdapterModel> list, int type) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
        // The application context is cast to EClassApplication, so the running application must be
        // that class or the constructor throws.
        app = (EClassApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // The layout is picked only at inflation. Because type is fixed for the adapter, every
            // recycled row already has the right layout.
            if (type == TYPE_SCORE) {
                convertView = inflater.inflate(R.layout.report_view_rank_score_item, null);
            } else {
                convertView = inflater.inflate(R.layout.report_view_rank_improve_item, null);
            }

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.object = (TextView) convertView.findViewById(R.id.object);
            viewHolder.name = (TextView) convertView.findViewById(us.zoom.videomeetings.R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty avatar gets the bundled default image, which also replaces any image a recycled
        // row still shows. Other avatars go to ImageLoader with the round-rect options.
        if (StringUtils.isEmpty(list.get(position).getAvatar())) {
            viewHolder.avatar.setImageResource(R.drawable.user_default_s);
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), viewHolder.avatar, app.getOptionsForRoundRectAvatar());
        }

        viewHolder.object.setText(list.get(position).getObject());
        viewHolder.name.setText(list.get(position).getName());

        return convertView;
    }

    public class ViewHolder {
        ImageView avatar;
        TextView object;
        TextView name;
    }

}
