/*
 * Lets the user pick an attendance-exception maintenance type and hands that choice back to the
 * calling screen as the activity result. onCreate sets the layout and header, attaches a
 * TypeAdapter, and starts a background GetMaintenanceTypeList request. The request's listener
 * hides the loading window, then either fills the adapter or shows the empty view, with a toast on
 * failure. Tapping a row puts typeId and typeName into the result Intent with RESULT_OK and
 * finishes. The single task field is shared by the loader and onDestroy, so a request that is
 * still running can be cancelled from either place.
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

import cn.com.belterix.attendance.bean.MaintenanceTypeBean;
import cn.com.belterix.attendance.task.GetMaintenanceTypeList;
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
 * 选择考勤异常维护类型
 */
public class SelectMaintenanceTypeActivity extends BaseActivity {

    public static final int REQUEST_CODE_TYPE = 0x01;

    /**
     * Holds this activity so the anonymous listeners below can use it as a Context and call finish
     * on it.
     */
    private Activity activity;
    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;
    @Bind(R.id.list_view) ListView mListView;
    @Bind(R.id.emptyView) View emptyView;

    private TypeAdapter adapter;
    private LoadingWindow loadingWindow;
    private GetMaintenanceTypeList getMaintenanceTypeList;
    private List<MaintenanceTypeBean.DataBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_maintenance_type);
        activity = this;
        // initHeader and setAdapter use bound view fields, so they have to run after the layout
        // has been set.
        initHeader();
        adapter = new TypeAdapter(activity);
        mListView.setAdapter(adapter);
        // Loading starts as soon as the screen is created; "1" is passed through unchanged as the
        // task's isDefaultType argument.
        getMaintenanceTypeList("1");
    }

    private void initHeader() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        headerTitle.setText("选择考勤异常维护类型");
    }

    /**
     * 获取类别列表
     */
    private void getMaintenanceTypeList(String isDefaultType) {
        // The loading window is shown before the task starts, and each of the two callbacks hides
        // it again.
        showLoadingView();
        // Only a task in the RUNNING state is cancelled; a PENDING or FINISHED task is simply
        // replaced by the new one.
        if (getMaintenanceTypeList != null && getMaintenanceTypeList.getStatus() == AsyncTask.Status.RUNNING) {
            getMaintenanceTypeList.cancel(true);
        }
        getMaintenanceTypeList = new GetMaintenanceTypeList(isDefaultType);
        getMaintenanceTypeList.setTaskListener(new BaseTask.TaskListener<MaintenanceTypeBean>() {
            @Override
            public void onSuccess(MaintenanceTypeBean result) {
                hideLoadingView();
                // The list is handed to the adapter even when it is null, because the adapter
                // counts a null list as zero rows.
                adapter.setList(result.getData());
                // The empty view is shown when the data is either null or an empty list, so both
                // cases look the same to the user.
                if (result.getData() == null || result.getData().size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingView();
                // On failure the adapter keeps whatever list it already had, but the empty view is
                // made visible on top of it.
                updateEmptyStatus(true);
                FoxToast.showException(activity, exception.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getMaintenanceTypeList.asyncExecute();
    }

    /**
     * Creates the LoadingWindow once, anchored to the window's decor view, and reuses it for every
     * later call.
     */
    private void showLoadingView() {
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    /**
     * Does nothing if no request has ever shown the window.
     */
    private void hideLoadingView() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request that is still running when the screen is destroyed, using the same
        // RUNNING-only check as the loader.
        if (getMaintenanceTypeList != null && getMaintenanceTypeList.getStatus() == AsyncTask.Status.RUNNING) {
            getMaintenanceTypeList.cancel(true);
        }
    }

    /**
     * Keeps a reference to the list passed to setList rather than a copy, and reports zero rows
     * until that list is non-null.
     */
    private class TypeAdapter extends BaseAdapter {

        private Context context;
        private List<MaintenanceTypeBean.DataBean> mList;

        public TypeAdapter(Context context) {
            this.context = context;
        }

        private void setList(List<MaintenanceTypeBean.DataBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty String instead of a bean when no list has been set.
            return mList == null ? "" : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_select_maintenance_type, null);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final MaintenanceTypeBean.DataBean bean = mList.get(position);
            holder.tvName.setText(bean.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("typeId", bean.getId());
                    data.putExtra("typeName", bean.getName());
                    // The result is set before finish so the caller receives RESULT_OK along with
                    // the typeId and typeName extras.
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            return view;
        }

        private class ViewHolder {
            private TextView tvName;
        }
    }
}
