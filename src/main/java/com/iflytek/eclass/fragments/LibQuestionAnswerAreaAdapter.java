/*
 * Binds sub-question rows in a question-bank answer area, labels each row with its number, and
 * leaves the answer view of each row to subclasses.
 */
package com.iflytek.eclass.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.GeneralAdapter;
import com.iflytek.GeneralViewHolder;
import com.iflytek.eclass.databody.LibQuestionUtil;
import com.iflytek.eclass.databody.LibSubQuestionData;

import java.util.List;

/**
 * 题库的答题区域
 */
public abstract class LibQuestionAnswerAreaAdapter extends GeneralAdapter<LibSubQuestionData> {

    public LibQuestionAnswerAreaAdapter(Context context, int layoutID) {
        super(context, layoutID);
    }

    @Override
    public void setData(List<LibSubQuestionData> data) {
        super.setData(data);
    }

    @Override
    public void loadDataForViews(GeneralViewHolder holder, int position) {
        LibSubQuestionData subQuestionData = data.get(position);
        TextView tvIndex = (TextView) holder.getViewById(R.id.tv_index);

        // The number label appears only when the parent question has sub-questions. It reads
        // parent index, dot, then the 1-based position, so the first row under parent 3 shows 3.1.
        if (LibQuestionUtil.containsSubQuestion(subQuestionData.getMyParent())) {

            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText(
                    LibQuestionUtil.getParentIndex(subQuestionData) + "." + (position + 1));
        } else {

            tvIndex.setVisibility(View.GONE);
        }

        loadDataForAimView(holder.getViewById(R.id.aimView), subQuestionData);
    }

    /**
     * Fills the row's aimView for one sub-question; it runs on each bind after the index label is
     * set.
     */
    public abstract void loadDataForAimView(View aimView, LibSubQuestionData subQuestionData);

}
