/*
 * Shows the detail of one maintenance approval record and lets the user go on to approve it.
 * onCreate reads a page tag and a list item from the intent extras, then requests the full record
 * by the item's id through GetExceptionDetailTask while a loading window is shown. On a successful
 * response the record is kept in curBean and a MSG_INIT message is sent to mHandler. The handler
 * holds the activity only weakly and calls init, which fills the header fields, colours the
 * overall approval status, loads the approval steps into the list adapter and wires the done
 * button. That button is shown only for the not-approved page tag and opens
 * MaintenanceApproveSuggestActivity with curBean.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.bean.ApproveCode;
import cn.com.belterix.attendance.bean.ExceptionCode;
import cn.com.belterix.attendance.bean.MaintenanceDetailBean;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.attendance.task.GetExceptionDetailTask;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * 审批详情页面
 */
public class MaintenanceDetailActivity extends BaseActivity {

    /**
     * These getters expose the private page tags so other classes can pass one as the "from" extra
     * that onCreate reads.
     */
    public static String getPageFromMaintenance() {
        return PAGE_FROM_MAINTENANCE;
    }

    public static String getPageFromNotApprove() {
        return PAGE_FROM_NOT_APPROVE;
    }

    public static String getPageFromDoneApprove() {
        return PAGE_FROM_DONE_APPROVE;
    }

    /**
     * Holds the same object as this. It is used as the Context for the loading window, toasts, the
     * adapter and the done button's intent.
     */
    private Activity activity;
    /**
     * The what-code of the message that makes mHandler call init.
     */
    private static final int MSG_INIT = 0;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.list_view)
    NoScrollListView mListView;
    @Bind(R.id.tv_done)
    TextView tvDone;

    @Bind(R.id.tv_fqr_content)
    TextView tv_fqr_content;    //申请人
    @Bind(R.id.tv_bm_content)
    TextView tv_bm_content;        //部门
    @Bind(R.id.tv_rq_content)
    TextView tv_rq_content;        //日期
    @Bind(R.id.tv_zt_content)
    TextView tv_zt_content;        //状态
    @Bind(R.id.tv_whw_content)
    TextView tv_whw_content;    //维护位
    @Bind(R.id.tv_sm_content)
    TextView tv_sm_content;        //说明
    @Bind(R.id.tv_sp_content)
    TextView tv_sp_content;        //审批


    /**
     * Of the three tags, only PAGE_FROM_NOT_APPROVE changes anything in this class: it makes the
     * done button visible in init.
     */
    private static final String PAGE_FROM_MAINTENANCE = "page_from_maintenance";        //从 审批首页
    private static final String PAGE_FROM_NOT_APPROVE = "page_from_not_approve";        //从 未审批
    private static final String PAGE_FROM_DONE_APPROVE = "page_from_done_approve";    //从 已审批
    /**
     * Defaults to "" when the extras lack "from", so the equals call in init never runs on null.
     */
    private String pageFrom;
    /**
     * The list row passed in. Only its id is used, to request the full record.
     */
    private MaintenanceListBean.DataBean MDBean;

    private LoadingWindow loadingWindow;
    private GetExceptionDetailTask getExceptionDetailTask;

    /**
     * Set only when a response reports success. init reads it and the done button forwards it.
     */
    private MaintenanceDetailBean curBean;

    private detailAdapter mAdapter;

    /**
     * Handler's no-argument constructor ties it to the looper of the thread that creates the
     * activity. Messages to mHandler therefore run init on that thread.
     */
    private Handler mHandler = new mHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_detail);
        activity = this;
        initHeader();

        // With no extras at all the page closes at once. If the extras carry no list item, no
        // request is made and the fields stay empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            pageFrom = b.getString("from", "");
            // The list item travels as a Serializable under the Intent.EXTRA_STREAM key. The done
            // button uses the same key to send curBean onward.
            MDBean = (MaintenanceListBean.DataBean) b.getSerializable(Intent.EXTRA_STREAM);
            if (MDBean != null) {
                getExceptionDetail(MDBean.getId());
            }
        } else {
            finish();
        }
    }

    private void initHeader() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitle.setText("详情页");
    }

    private void init() {
        // Shows the done button only when the page was opened from the not-approved list; for
        // every other tag it is GONE.
        if (pageFrom.equals(PAGE_FROM_NOT_APPROVE)) {
            tvDone.setVisibility(View.VISIBLE);
        } else {
            tvDone.setVisibility(View.GONE);
        }
        //赋值
        tv_fqr_content.setText(curBean.getName());
        tv_bm_content.setText(curBean.getSsbmmc());
        tv_rq_content.setText(curBean.getDate());
        // When times is non-empty it is placed directly before the defend-type text, with no
        // separator.
        if (!StringUtils.isEmpty(curBean.getTimes())) {
            tv_zt_content.setText(curBean.getTimes() + ExceptionCode.getDefendTypeString(String.valueOf(curBean.getDefendType())));
        } else {
            tv_zt_content.setText(ExceptionCode.getDefendTypeString(String.valueOf(curBean.getDefendType())));
        }
        tv_whw_content.setText(curBean.getTypeName());
        tv_sm_content.setText(curBean.getBz());
        // A note that fits on one line is right-aligned; a note that wraps is left-aligned.
        if (tv_sm_content.getLineCount() == 1) {
            tv_sm_content.setGravity(Gravity.RIGHT);
        } else {
            tv_sm_content.setGravity(Gravity.LEFT);
        }
        //审批状态
        tv_sp_content.setBackgroundDrawable(null);
        tv_sp_content.setTextColor(getResources().getColor(R.color.main_text));
        // The numeric status is turned into a String and compared with the ApproveCode values. Any
        // status that matches none of the three codes falls to the last branch and shows "未批准" in
        // red.
        if (String.valueOf(curBean.getStatus()).equals(ApproveCode.getApprovalStart())) {
            tv_sp_content.setText("审批中");
            tv_sp_content.setTextColor(getResources().getColor(R.color.blue));
            tv_sp_content.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_attendance_corner_blue_stroke));
        } else if (String.valueOf(curBean.getStatus()).equals(ApproveCode.getApprovalYes())) {
            tv_sp_content.setText("已批准");
            tv_sp_content.setTextColor(getResources().getColor(R.color.green));
            tv_sp_content.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_attendance_corner_green_stroke));
        } else if (String.valueOf(curBean.getStatus()).equals(ApproveCode.getApprovalEnd())) {
            tv_sp_content.setText("已审批");
        } else {
            tv_sp_content.setText("未批准");
            tv_sp_content.setTextColor(getResources().getColor(R.color.red));
            tv_sp_content.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_attendance_corner_red_stroke));
        }

        // Each call to init creates and attaches a fresh adapter.
        mAdapter = new detailAdapter(activity);
        mListView.setAdapter(mAdapter);
        //刷新列表
        mAdapter.setList(curBean.getData());

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the approval page with the whole detail record in the extras, under the
                // same EXTRA_STREAM key.
                Intent intent = new Intent(activity, MaintenanceApproveSuggestActivity.class);
                Bundle b = new Bundle();
                b.putSerializable(Intent.EXTRA_STREAM, curBean);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }

    //----------------
    //请求接口
    //----------------

    private void getExceptionDetail(String id) {
        // The loading window stays up until one of the two listener callbacks hides it.
        showLoadingView();
        // A request that is still running is cancelled before the field is pointed at the new
        // task. Tasks in any other state are left alone.
        if (getExceptionDetailTask != null && getExceptionDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getExceptionDetailTask.cancel(true);
        }

        getExceptionDetailTask = new GetExceptionDetailTask(id);
        getExceptionDetailTask.setTaskListener(new BaseTask.TaskListener<MaintenanceDetailBean>() {
            @Override
            public void onSuccess(MaintenanceDetailBean info) {
                hideLoadingView();
                if (info.isSuccess()) {
                    // curBean is assigned before the message is sent, so init always finds the new
                    // record when the handler runs.
                    curBean = info;
                    Message msg = new Message();
                    msg.what = MSG_INIT;
                    mHandler.sendMessage(msg);
                } else {
                    //返回错误 提示
                    FoxToast.showException(activity, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getExceptionDetailTask.asyncExecute();
    }

    private void showLoadingView() {
        // The window is built once over the decor view and reused by later requests.
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    private void hideLoadingView() {
        // Does nothing if the window was never created.
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task in the RUNNING state is cancelled.
        if (getExceptionDetailTask != null && getExceptionDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getExceptionDetailTask.cancel(true);
        }
    }

    //------------------
    //Adapter
    //------------------
    private class detailAdapter extends BaseAdapter {
        private List<MaintenanceDetailBean.DataBean> mList;

        private Context context;

        public detailAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list reference and redraws the rows; later changes to that list show
         * after the next notify.
         */
        public void setList(List<MaintenanceDetailBean.DataBean> list) {
            mList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the item layout and cache their child views in a ViewHolder tag;
            // recycled rows reuse that tag instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_maintenance_detail, null);

                holder.iv_circle = (ImageView) convertView.findViewById(R.id.iv_circle);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
                holder.view_vertical_line = convertView.findViewById(R.id.view_vertical_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MaintenanceDetailBean.DataBean tmp = mList.get(position);
            // Each text is set on every call, even to "", so a recycled row never keeps text from
            // its previous item.
            if (StringUtils.isNotEmpty(tmp.getNodeName())) {
                holder.tv_state.setText(tmp.getNodeName());
            } else {
                holder.tv_state.setText("");
            }
            if (StringUtils.isNotEmpty(tmp.getName())) {
                holder.tv_name.setText(tmp.getName());
            } else {
                holder.tv_name.setText("");
            }
            if (StringUtils.isNotEmpty(tmp.getApprovalDay())) {
                // approvalDay must be a decimal count of milliseconds since the epoch, because
                // Long.parseLong throws NumberFormatException on anything else. The date is then
                // shown in the "yyyy-MM-dd HH:mm" pattern.
                Date d = new Date(Long.parseLong(tmp.getApprovalDay()));
                holder.tv_date.setText(DateUtils.formatDate(d, "yyyy-MM-dd HH:mm"));
            } else {
                holder.tv_date.setText("");
            }
            // The note row is hidden when there is no note, so an empty note takes no space.
            if (StringUtils.isNotEmpty(tmp.getBz())) {
                holder.tv_bz.setVisibility(View.VISIBLE);
                holder.tv_bz.setText(tmp.getBz());
            } else {
                holder.tv_bz.setVisibility(View.GONE);
                holder.tv_bz.setText("");
            }
            //设置审批状态图标与颜色
            holder.iv_circle.setImageDrawable(null);
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.main_text));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.main_text));
            if (StringUtils.isNotEmpty(tmp.getApproveState())) {
                if (tmp.getApproveState().equals(ApproveCode.getApprovalYes())) {
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.green));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.green));
                    holder.iv_circle.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_via));
                } else if (tmp.getApproveState().equals(ApproveCode.getApprovalNo())) {
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.red));
                    holder.iv_circle.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_refuse));
                } else if (tmp.getApproveState().equals(ApproveCode.getApprovalStart())) {
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.iv_circle.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approveing));
                } else {
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.main_text));
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.main_text));
                }
            }
            //最后一项隐藏竖线
            holder.view_vertical_line.setVisibility(View.VISIBLE);
            if (position == mList.size() - 1) {
                holder.view_vertical_line.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_circle;            //审批状态图标
            private TextView tv_state;            //审批状态
            private TextView tv_name;            //审批人
            private TextView tv_date;            //审批时间
            private TextView tv_bz;                //审批建议
            private View view_vertical_line;    //竖线
        }
    }

    //---------------------
    //Handler
    //---------------------
    private static class mHandler extends Handler {
        /**
         * The reference is weak, so a message still queued does not keep a destroyed activity in
         * memory.
         */
        private WeakReference<MaintenanceDetailActivity> ref;

        private mHandler(MaintenanceDetailActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MaintenanceDetailActivity host = ref.get();
            // When the activity has already been collected, the message is dropped and init is not
            // called.
            if (host == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INIT:
                    //初始化
                    host.init();
                    break;
                default:
                    break;
            }
        }
    }

}
