/*
 * Shows exam entries in a list and opens an exam report when a row's report link is tapped.
 * getView binds a row's ViewHolder into a shared field that initListItemData then fills. A row
 * with both an exam id and a class id gets a click handler. That handler sends a GET request with
 * the login ticket and app key and opens the returned URL in FleafWebView; a failed request or
 * unusable response shows a toast instead.
 */
package com.iflytek.clouddisk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.TgtManager;
import cn.com.belterix.clover.view.FleafWebView;

import com.google.gson.Gson;
import com.iflytek.clouddisk.UrlConst;
import com.iflytek.clouddisk.bean.netbean.ExamListBean;
import com.iflytek.clouddisk.bean.netbean.ExamReportBean;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;

import java.util.List;

public class ExamAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount calls size() without a check; the caller's list is kept by
     * reference.
     */
    private List<ExamListBean.DataBean.ExamModelListBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the holder of the row currently being bound; initListItemData reads it, so it must be
     * assigned in getView before that call.
     */
    public ExamViewHolder viewHolder = null;
    private EClassApplication app;

    public ExamAdapter(Context context, List<ExamListBean.DataBean.ExamModelListBean> scoreDetailList,EClassApplication app) {
        mContext = context;
        mList = scoreDetailList;
        this.app = app;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (null == convertView) {
            // Passing parent with attachToRoot false gives the row its layout params without
            // adding it to the list.
            convertView = mInflater.inflate(R.layout.item_cloud_disk_exam, parent, false);
            viewHolder = new ExamViewHolder();
            viewHolder.title =
                    (TextView) convertView.findViewById(android.support.design.R.id.title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.exma_time);
            viewHolder.className =
                    (TextView) convertView.findViewById(R.id.class_name);
            viewHolder.cheakReport =
                    (TextView) convertView.findViewById(R.id.check_report);
            viewHolder.tvCheakReport =
                    (TextView) convertView.findViewById(R.id.tv_check_report);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExamViewHolder) convertView.getTag();
        }
        // Runs after viewHolder points at this row's holder; calling it with a stale or null field
        // would fill the wrong row or fail.
        initListItemData(position);


        // The report link shows only when both ids are non-null. The click handler reads mList
        // again at click time using the captured position.
        if (mList.get(position).getExamId() != null&&mList.get(position).getZxClassId()!=null){
            viewHolder.cheakReport.setVisibility(View.VISIBLE);
            viewHolder.cheakReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToEaxmReport(mList.get(position).getExamId(),mList.get(position).getZxClassId());
                }
            });
        }else {
            viewHolder.cheakReport.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Builds a GET request from the exam id, class id, the app key from the current auth token and
     * the login ticket from TgtManager. The response callback either opens the report or shows a
     * failure toast.
     */
    private void jumpToEaxmReport(String examId, String zxClassId) {
        String tgt = TgtManager.getInstance().getTgt();
        RequestParams requestParams = new RequestParams();
        requestParams.put("examId",examId);
        requestParams.put("zxClassId",zxClassId);
        requestParams.put("client_id", AppContext.getInstance().getAuthToken().getAppkey());
        requestParams.put("tgt",tgt);

        app.getClient().get(app, UrlConst.GET_EXAM_REPORT_URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                // HTTP failures produce the same toast as a bad response body.
                Toast.makeText(mContext, "查询考试报告失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                try {
                    ExamReportBean examReportBean = new Gson().fromJson(responseBody,ExamReportBean.class);
                    // Gson can return null, for example for an empty body, so the bean is
                    // null-checked before the response code 0 and the data are tested.
                    if (examReportBean!=null && examReportBean.getCode() == 0 && examReportBean.getData() != null){
                        String url = examReportBean.getData().getUrl();
                        Intent mIntent = new Intent(mContext, FleafWebView.class);
                        mIntent.putExtra("key_url", url);
                        // The flag tells FleafWebView that the page needs the login ticket.
                        mIntent.putExtra("NEED_TGT", true);
                        mContext.startActivity(mIntent);
                    }else {
                        Toast.makeText(mContext, "查询考试报告失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.debug("cheakReportFail",e.getMessage()+"");
                    Toast.makeText(mContext, "查询考试报告失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Null fields become empty text, so a recycled row never keeps old values. Non-null time and
     * class name get two leading spaces.
     */
    private void initListItemData(int position) {
        ExamListBean.DataBean.ExamModelListBean bean = mList.get(position);

        if (bean.getExamName() != null) {
            viewHolder.title.setText(bean.getExamName());
        } else {
            viewHolder.title.setText("");
        }

        if (bean.getExamCreateTime() != null) {
            viewHolder.time.setText("  "+bean.getExamCreateTime());
        } else {
            viewHolder.time.setText("");
        }

        if (bean.getClassName() != null) {
            viewHolder.className.setText("  "+bean.getClassName());
        } else {
            viewHolder.className.setText("");
        }
    }

    class ExamViewHolder {
        TextView title;// 考试名字
        TextView time;// 考试时间
        TextView className;// 所在的班级名字
        TextView cheakReport;// 查看报告
        TextView tvCheakReport;// 查看报告
    }
}
