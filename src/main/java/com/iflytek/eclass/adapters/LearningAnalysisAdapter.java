/*
 * Shows a list of analysis app names and marks one row as selected. The selected row's name view
 * is disabled and its line image is shown, while every other row has its name enabled and its line
 * hidden. The selected position starts at 0 and changes through setSelectedPosition, which does
 * not refresh the list, so the caller must redraw afterwards.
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

import java.util.ArrayList;

/**
 * 学情分析adapter
 * 
 */
public class LearningAnalysisAdapter extends BaseAdapter {

    /**
     * Zero-based row index: 0 selects the first row, and a value outside the list marks no row.
     */
    private int selectPosition = 0;

    private LayoutInflater inflater;

    private ArrayList<String> analysisApps;
    
    private Context context;

    public LearningAnalysisAdapter(Context context,
            ArrayList<String> analysisApps) {
        this.context = context;
        this.analysisApps = analysisApps;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getSelectedPosition() {
        return selectPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectPosition = position;
    }

    @Override
    public int getCount() {
        // The list is held by reference and must not be null; changes to it appear after the next
        // refresh.
        return this.analysisApps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.analysisApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AnalysisViewHolder holder = null;
        // New rows are inflated and cached in a holder, and recycled rows reuse it, so both
        // branches of the selection check must set their state to undo the previous row's look.
        if (convertView == null) {
            holder = new AnalysisViewHolder();
            view = this.inflater.inflate(R.layout.learning_analysis_item, null);
            holder.analysisAppName = (TextView)view.findViewById(R.id.learning_analysis_app_name);
            holder.analysisLine = (ImageView)view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AnalysisViewHolder) convertView.getTag();
        }
        if (position == this.selectPosition) {
            holder.analysisAppName.setEnabled(false);
            holder.analysisLine.setVisibility(View.VISIBLE);
        } else {
            holder.analysisAppName.setEnabled(true);
            holder.analysisLine.setVisibility(View.GONE);
        }
        holder.analysisAppName.setText(this.analysisApps.get(position));
        return view;
    }

    public class AnalysisViewHolder{
        TextView analysisAppName;
        ImageView analysisLine;
    }
}
