/*
 * Fetches a list of approvers and returns the one the user taps to the calling screen. The intent
 * extras pick one of two requests. GetAppeovalUserIds uses a taskId to fetch approvers for a given
 * node. GetStartUserIds, used for any other request type, fetches the next-level approvers. Both
 * requests show a loading window, hand their result to the adapter and toggle the empty view.
 * Tapping a row sets RESULT_OK with the approver's id and name and closes the screen.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.bean.ApproveUser;
import cn.com.belterix.attendance.task.GetAppeovalUserIds;
import cn.com.belterix.attendance.task.GetStartUserIds;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人
 */

public class SelectMaintenanceApproverActivity extends BaseActivity {

    @Bind(R.id.header_back)RotateImageView headerBack;
    @Bind(R.id.header_title)TextView headerTitle;

    @Bind(R.id.list_view) ListView mListView;
    @Bind(R.id.emptyView) View emptyView;

    private LoadingWindow loadingWindow;

    private Activity activity;

    /**
     * Holds one of the two request constants. It stays null when the intent has no extras, and
     * then no request is made.
     */
    private String requestType;
    /**
     * Read only for the node request and passed to GetAppeovalUserIds.
     */
    private String taskId;

    /**
     * Public accessors let callers put the expected "requestType" value in the intent without
     * seeing the private constants.
     */
    public static String getRequestSomeApprover() {return REQUEST_SOME_APPROVER; }
    public static String getRequestStartApprover(){return REQUEST_START_APPROVER; }
    private static final String REQUEST_SOME_APPROVER = "request_some_approver";
    private static final String REQUEST_START_APPROVER = "request_start_approver";

    public static final int REQUEST_CODE_APPROVER = 3;

    private GetStartUserIds getStartUserIds;
    private GetAppeovalUserIds getAppeovalUserIds;

    private ApproverAdapter adapter;
    private List<ApproveUser.DataBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_maintenance_approver);
        this.activity = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaulting to "" lets the equals call below work when the extra is absent. Any value
            // other than the node constant falls through to the next-level request.
            String type = bundle.getString("requestType","");
            if (type.equals(SelectMaintenanceApproverActivity.getRequestSomeApprover())){//获取指定节点审批人id列表
                taskId = bundle.getString("taskId");
                requestType = REQUEST_SOME_APPROVER;
            } else {//获取下一级审批人id列表
                requestType = REQUEST_START_APPROVER;
            }
        }

        initHeader();
        adapter = new ApproverAdapter(activity);
        mListView.setAdapter(adapter);

        // Chooses which fetch runs. A null requestType matches neither branch.
        if (REQUEST_START_APPROVER.equals(requestType)){//下一级审批人id
            getStartUserIds();
        } else if (REQUEST_SOME_APPROVER.equals(requestType)){//指定节点审批人id
            getAppeovalUserIds();
        }
    }

    private void initHeader() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        headerTitle.setText("选择审批人");
    }

    /**
     * 获取下一级审批人id
     */
    private void getStartUserIds() {
        // The loading window is shown before the task starts, and each callback hides it again.
        showLoadingView();
        if (getStartUserIds != null && getStartUserIds.getStatus() == AsyncTask.Status.RUNNING) {
            getStartUserIds.cancel(true);
        }
        getStartUserIds = new GetStartUserIds();
        getStartUserIds.setTaskListener(new BaseTask.TaskListener<ApproveUser>() {
            @Override
            public void onSuccess(ApproveUser result) {
                hideLoadingView();
                // The list is handed over before the null check because the adapter reports zero
                // rows for a null list.
                adapter.setList(result.getData());

                if (result.getData() == null){
                    updateEmptyStatus(true);
                } else {
                    if (result.getData().size() == 0){
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();

                // On failure the empty view is shown, while the adapter keeps whatever list it
                // already had.
                updateEmptyStatus(true);

                FoxToast.showException(activity, e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        getStartUserIds.asyncExecute();
    }

    /**
     * 获取发起异常维护的获取指定节点审批人id
     */
    private void getAppeovalUserIds() {
        showLoadingView();
        if (getAppeovalUserIds != null && getAppeovalUserIds.getStatus() == AsyncTask.Status.RUNNING) {
            getAppeovalUserIds.cancel(true);
        }
        // taskId is null if the intent carried no "taskId" extra.
        getAppeovalUserIds = new GetAppeovalUserIds(taskId);
        getAppeovalUserIds.setTaskListener(new BaseTask.TaskListener<ApproveUser>() {
            @Override
            public void onSuccess(ApproveUser result) {
                hideLoadingView();
                adapter.setList(result.getData());

                if (result.getData() == null){
                    updateEmptyStatus(true);
                } else {
                    if (result.getData().size() == 0){
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();

                updateEmptyStatus(true);

                FoxToast.showException(activity, e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        getAppeovalUserIds.asyncExecute();
    }


    /**
     * Creates one LoadingWindow anchored on the window's decor view and reuses it for later shows.
     */
    private void showLoadingView(){
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(activity,activity.getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    /**
     * The null check makes a hide before any show do nothing.
     */
    private void hideLoadingView(){
        if (loadingWindow != null)
            loadingWindow.dismiss();
    }

    private void updateEmptyStatus(boolean isEmpty){
        if (isEmpty){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever fetch is still running, so its callback does not touch the destroyed
        // screen.
        if (getStartUserIds != null && getStartUserIds.getStatus() == AsyncTask.Status.RUNNING)
            getStartUserIds.cancel(true);
        if (getAppeovalUserIds != null && getAppeovalUserIds.getStatus() == AsyncTask.Status.RUNNING)
            getAppeovalUserIds.cancel(true);
    }


    /**
     * Renders approver names, and each row ends the activity with its approver as the result. Its
     * own mList field shadows the activity's field of the same name and holds the list from the
     * last setList.
     */
    private class ApproverAdapter extends BaseAdapter {

        private List<ApproveUser.DataBean> mList;
        private Context context;

        public ApproverAdapter(Context context){
            this.context = context;
        }

        private void setList(List<ApproveUser.DataBean> mList){
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, which a response without data can give, counts as zero rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty string instead of a row when no list is set.
            return mList == null ? "" : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates a row and caches its name view in a tag holder the first time. Recycled
            // rows reuse the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_select_maintenance_approver, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final ApproveUser.DataBean bean = mList.get(position);
            holder.tvName.setText(bean.getName());

            // A new listener is attached on every bind so it captures this position's bean. A
            // recycled row therefore reports the approver it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("nextUserId",bean.getId());
                    intent.putExtra("nextUserName",bean.getName());
                    // The caller reads "nextUserId" and "nextUserName" from the result intent, and
                    // finish then returns control to it.
                    setResult(RESULT_OK, intent);

                    finish();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
        }
    }

}
