/*
 * Shows the people who viewed a feed item as named cells, with the divider and background chosen
 * per position and per the model's view type. Tapping a cell whose model has a user id opens
 * FeedPublishedView for that user, passing the id as a string extra named user_id. Cells are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ScanPersonModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.FeedPublishedView;

import java.util.ArrayList;

public class ScanPeopleAdapter extends BaseAdapter {

    private ArrayList<ScanPersonModel> taskSubmitpeople = new ArrayList<ScanPersonModel>();
    private LayoutInflater inflater;
    private Context context;
    private EClassApplication app;

    public ScanPeopleAdapter(Context context, ArrayList<ScanPersonModel> taskSubmitpeople) {
        super();
        this.context = context;
        this.taskSubmitpeople = taskSubmitpeople;
        inflater = LayoutInflater.from(context);
        // The application context is cast to EClassApplication, so the running application must be
        // that class.
        this.app = (EClassApplication) context.getApplicationContext();

    }

    @Override
    public int getCount() {
        return taskSubmitpeople.size();
    }

    @Override
    public Object getItem(int position) {
        return taskSubmitpeople.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // Views are looked up only on first inflation; recycled cells take their holder from the
        // tag.
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.feed_detail_scan_people, null);
            myViewHolder.name = (TextView) convertView.findViewById(R.id.sunmit_name);
            myViewHolder.downDivde = (ImageView) convertView.findViewById(R.id.down_divider);
            myViewHolder.rightDivde = (ImageView) convertView.findViewById(R.id.right_divider);
            myViewHolder.submitLayout = (LinearLayout) convertView.findViewById(R.id.submit_layout);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.name.setText(taskSubmitpeople.get(position).getUserName());
        // Every fourth item (positions 3, 7, 11 and so on) hides its right divider, and the others
        // show it. Setting both cases also resets recycled cells.
        if ((position + 1) % 4 == 0) {
            myViewHolder.rightDivde.setVisibility(View.GONE);
        } else {
            myViewHolder.rightDivde.setVisibility(View.VISIBLE);
        }
        // View type 0 gets a transparent background; any other value draws the triangle drawable
        // behind the cell.
        if (taskSubmitpeople.get(position).getViewType() == 0) {
            myViewHolder.submitLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            Drawable backDrawable = context.getResources().getDrawable(R.drawable.group_ico_triangle);
            myViewHolder.submitLayout.setBackgroundDrawable(backDrawable);
        }

        // A new listener is set on every bind, replacing the one a recycled cell held, so a tap
        // always reads the current position.
        myViewHolder.submitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Entries without a user id ignore the tap. The id is turned into a string with +
                // "" before it goes into the intent, which is started from the adapter's context.
                if (taskSubmitpeople.get(position).getUserId() != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, FeedPublishedView.class);
                    intent.putExtra("user_id", taskSubmitpeople.get(position).getUserId() + "");
                    context.startActivity(intent);

                }
            }
        });

        return convertView;
    }

    private class MyViewHolder {
        public TextView name;
        public ImageView rightDivde;
        public ImageView downDivde;
        public LinearLayout submitLayout;
    }
}
