/*
 * Shows class names in a RecyclerView, highlighting the selected class in the theme color with an
 * underline image and reporting taps on a name to a listener. Selection comes only from each
 * model's isSelected() flag, which this adapter never changes, so the caller updates the flags and
 * notifies the adapter to move the highlight.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.widget.looperpager.LooperViewPager;

import java.util.List;

/**
 * 班级列表，选中项高亮并显示下划线
 */
public class PicClassListAdapter extends RecyclerView.Adapter<PicClassListAdapter.MyViewHolder> {

    private Context context;

    private List<UserClazzModel> modelList;

    private LooperViewPager.OnItemClickListener listener;

    /**
     * Optional; while it is null, taps on a class name do nothing.
     */
    public void setOnItemClickListener(LooperViewPager.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Taken from the list size when the adapter is built and not updated afterwards.
     */
    int tabCount = 0;

    public PicClassListAdapter(Context context, List<UserClazzModel> modelList) {
        this.context = context;
        this.modelList = modelList;
        tabCount = modelList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pic_class_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        UserClazzModel model = modelList.get(position);
        holder.textView.setText(model.getClassName());
        // Both branches set the colour and the underline visibility because holders are recycled
        // between selected and unselected classes.
        if (model.isSelected()) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.notice_title_color));
            holder.img.setVisibility(View.GONE);
        }
        // Only the text view reacts to taps, and it reports the position captured when the row was
        // bound.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            // The text view is found by the design support library's id text rather than an id
            // from the app's R class, so the row layout has to use that id.
            textView = (TextView) view.findViewById(android.support.design.R.id.text);
            img = (ImageView) view.findViewById(R.id.line);
        }
    }
}
