/*
 * Shows a ranked list of paper scores with name, score, rank and rank change on each row, reusing
 * rows through a ViewHolder kept in the view tag. An empty id or a negative number marks data as
 * missing, and missing values are drawn as a slash.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.PaperScoreModel;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ReportSortListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PaperScoreModel> scorelist;
    private LayoutInflater inflater;
    /**
     * Set up once in the constructor to print at most one decimal: 87.46 becomes 87.5 and 90.0
     * becomes 90.
     */
    private NumberFormat nf;

    public ReportSortListAdapter(Context context, ArrayList<PaperScoreModel> scorelist) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.scorelist = scorelist;
        
        /** 保留一位小数 **/
        nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
    }

    @Override
    public int getCount() {

        return scorelist.size();
    }

    @Override
    public Object getItem(int index) {

        return scorelist.get(index);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // from the tag, so each branch below sets every field it uses.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.report_sortlist_item, null);

            viewHolder.name = (TextView) convertView.findViewById(us.zoom.videomeetings.R.id.name);
            viewHolder.score = (TextView) convertView.findViewById(R.id.score);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
            viewHolder.progress = (TextView) convertView.findViewById(R.id.progress);
            viewHolder.progress_img = (ImageView) convertView.findViewById(R.id.progress_img);
            viewHolder.item_bg = (LinearLayout) convertView.findViewById(R.id.item_bg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Alternates white and light grey backgrounds by even and odd position.
        if (position % 2 == 0) {
            viewHolder.item_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            viewHolder.item_bg.setBackgroundColor(Color.parseColor("#F9F9F9"));
        }
        /** 判断成绩存在与否 **/
        if (scorelist.get(position).getId().length() == 0 || scorelist.get(position).getScore() < 0) {
            /** 无成绩 **/

            viewHolder.name.setText(scorelist.get(position).getName());
            // A row with an empty id or a negative score has no result: the name is shown, every
            // other column gets a slash, and the method returns before the later checks.
            viewHolder.score.setText("/");
            viewHolder.rank.setText("/");
            viewHolder.progress.setText("/");
            viewHolder.progress_img.setVisibility(View.INVISIBLE);
            return convertView;
        }

        viewHolder.name.setText(scorelist.get(position).getName());

        /** 成绩 **/

        if (scorelist.get(position).getScore() < 0) {
            viewHolder.score.setText("/");
        } else {
            viewHolder.score.setText(String.valueOf(nf.format(scorelist.get(position).getScore())));
        }

        /** 排名 **/
        if (scorelist.get(position).getRank() < 0) {
            viewHolder.rank.setText("/");
        } else {
            viewHolder.rank.setText(String.valueOf(scorelist.get(position).getRank()));
        }

        /** 是否显示前后箭头 **/
        /** 1.上次成绩或排名为空 **/
        /** 2.进步为预设值（-1000） **/

        if (scorelist.get(position).getLastRank() < 0 || scorelist.get(position).getLastScore() < 0
                || scorelist.get(position).getProgress() == -1000) {

            // INVISIBLE hides the arrow but keeps its space, so the columns stay aligned across
            // rows.
            viewHolder.progress_img.setVisibility(View.INVISIBLE);
            viewHolder.progress.setText("/");

        } else {

            viewHolder.progress_img.setVisibility(View.VISIBLE);
            /** 进步 **/
            int gainRank = scorelist.get(position).getLastRank() - scorelist.get(position).getRank();
            // The arrow follows lastRank minus rank, where a smaller rank number is better:
            // lastRank 5 and rank 2 give 3, which shows an upward arrow. Equal ranks hide the
            // arrow.
            if (gainRank > 0) {
                // 箭头向上
                viewHolder.progress_img.setVisibility(View.VISIBLE);
                viewHolder.progress_img.setBackgroundResource(R.drawable.round_arrow_up);
            } else if (gainRank < 0) {
                // 箭头向下
                viewHolder.progress_img.setVisibility(View.VISIBLE);
                viewHolder.progress_img.setBackgroundResource(R.drawable.round_arrow_down);
            } else {

                viewHolder.progress_img.setVisibility(View.INVISIBLE);
            }

            // The text shows the size of progress without its sign, since the arrow carries the
            // direction: -4 shows as 4.
            viewHolder.progress.setText(String.valueOf(Math.abs(scorelist.get(position).getProgress())));
        }

        return convertView;
    }

    /**
     * Holds the row's views so getView can skip findViewById on recycled rows.
     */
    public class ViewHolder {
        TextView name;

        TextView score;

        TextView rank;

        TextView progress;

        ImageView progress_img;

        LinearLayout item_bg;
    }
}
