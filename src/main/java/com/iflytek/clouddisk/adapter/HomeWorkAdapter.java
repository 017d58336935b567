/*
 * Binds one homework entry to each list row and, when the row's report button is tapped, opens a
 * report screen for that homework. loadDataForViews takes the bean at the row position from the
 * inherited data list. It fills the icon, title, class, date range and commit/total count through
 * the bean's own formatting methods, and shows either the button or a text label. The click
 * handler wraps the bean's class in a one-item class list and sends it in an Intent with the
 * homework id. The bean's type string decides which screen opens and which extra keys it gets.
 */
package com.iflytek.clouddisk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.GeneralAdapter;
import com.iflytek.GeneralViewHolder;
import com.iflytek.clouddisk.bean.netbean.HomeWorkListResponse;
import com.iflytek.eclass.models.ClazzListModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.views.HomeworkAnalysisDetailView;
import com.iflytek.eclass.views.HomeworkReportActivity;

import java.util.ArrayList;

/**
 * 作业在线  主页 adapter
 */
public class HomeWorkAdapter extends GeneralAdapter<HomeWorkListResponse.HomeworkBean> {

    public HomeWorkAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void loadDataForViews(GeneralViewHolder helper, int position) {
        ImageView icon = (ImageView) helper.getViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) helper.getViewById(R.id.tv_hw_title);
        TextView tvClass = (TextView) helper.getViewById(R.id.tv_hw_class);
        TextView tvTime = (TextView) helper.getViewById(R.id.tv_hw_time);
        final TextView tvStatistic = (TextView) helper.getViewById(R.id.tv_submit_statistic);
        Button btnReport = (Button) helper.getViewById(R.id.btn_report);
        TextView tvReport = (TextView) helper.getViewById(R.id.tv_report);

        // data is the base adapter's list, so position must be a valid index into it.
        final HomeWorkListResponse.HomeworkBean bean = data.get(position);

        icon.setImageResource(bean.getIconRes());
        // Concatenating with "" turns a null title or time into the text "null" instead of
        // throwing.
        tvTitle.setText("" + bean.getTitle());
        tvClass.setText("" + bean.getclassName());
        tvTime.setText("" + bean.getTimeText());
        bean.loadStatistic(tvStatistic);
        // Each branch sets both views, so exactly one of the button and the label is visible
        // whatever state the views had before.
        if (bean.getTextOrButton()) {
            btnReport.setVisibility(View.VISIBLE);
            tvReport.setVisibility(View.GONE);
        } else {
            btnReport.setVisibility(View.GONE);
            tvReport.setVisibility(View.VISIBLE);
        }


        // The listener is set again on every bind and captures this row's final bean, so a tap
        // always acts on the entry shown.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ClazzModel> clazzList = new ArrayList<>();
                // bean.getMyClass() must be non-null here. The list holds exactly one class, and
                // the index 0 sent below points at it.
                ClazzModel clazzModel = new ClazzModel();
                clazzModel.setClassId(bean.getMyClass().getClassId());
                clazzModel.setClassName(bean.getMyClass().getClassName());
                clazzModel.setSchoolId(bean.getMyClass().getSchoolId());
                clazzList.add(clazzModel);
                ClazzListModel clazzListModel = new ClazzListModel();
                clazzListModel.setClassList(clazzList);

                String sourceId = bean.getSourceId();
                // A null sourceId leaves the id at 0, while a non-numeric one makes parseInt throw
                // NumberFormatException.
                int homeworkId = 0;
                if (sourceId != null) {
                    homeworkId = Integer.parseInt(sourceId);
                }

                Intent intent = new Intent();
                // Types "1", "5" and "6" open HomeworkAnalysisDetailView. Any other value, null
                // included since "1".equals(null) is false, opens HomeworkReportActivity, which
                // also gets the bean's own classId under "class_id".
                if ("1".equals(bean.getType()) || "5".equals(bean.getType()) || "6".equals(bean.getType())) {
                    intent.setClass(context, HomeworkAnalysisDetailView.class);
                    intent.putExtra("EXTRA_CLASS_INDEX", 0);
                    intent.putExtra("EXTRA_CLASS_INFO", clazzListModel);
                    intent.putExtra("EXTRA_HOMEWORK_ID", homeworkId);
                } else {
                    intent.setClass(context, HomeworkReportActivity.class);
                    intent.putExtra("class_id", bean.getClassId());
                    intent.putExtra("homework_id", homeworkId);
                    intent.putExtra("EXTRA_CLASS_INFO", clazzListModel);
                    intent.putExtra("EXTRA_CLASS_INDEX", 0);
                }

                context.startActivity(intent);
            }


        });
    }

}
