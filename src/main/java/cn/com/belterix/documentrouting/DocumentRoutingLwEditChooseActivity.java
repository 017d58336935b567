/*
 * Shows a single-choice list loaded by one of two background tasks and returns the picked item to
 * the caller. onCreate reads the "type" and "headTitle" extras, sets up the header and adapter,
 * and then starts the task that matches type. The task's success callback refills mList and hands
 * it to the adapter. Tapping a row makes it the only selected bean, and the header's submit action
 * tags that bean with type and returns it as the "extra" result with RESULT_OK. onDestroy cancels
 * whichever task is still running.
 */
package cn.com.belterix.documentrouting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingArchiveCatalog;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingReceiveApproveList;
import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingLwEditChooseActivity extends BaseActivity {

    /**
     * Task handles are kept so a new load can cancel a running one and onDestroy can cancel it on
     * exit.
     */
    private GetDocumentRoutingReceiveApproveList getDocumentRoutingReceiveApproveList;
    private GetDocumentRoutingArchiveCatalog getDocumentRoutingArchiveCatalog;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.listview)
    IXListView mListView;

    private chooseApproveTypeAdapter mAdapter;
    public static final int REQUEST_CHOOSE_APPROVE = 1;
    public static final int REQUEST_ARCHIVE_CATALOG = 2;//归档目录
    private Context ctx;
    /**
     * The adapter holds this list by reference after the first load; callbacks clear and refill it
     * in place rather than replacing it.
     */
    private List<DocumentRoutingEditChooseBean> mList = new ArrayList<DocumentRoutingEditChooseBean>();
    /**
     * "chooseApprove" or "archiveCatalog" picks both which task loads and which bean field a row
     * shows; any other value, or none, loads nothing and leaves the list empty.
     */
    private String type;
    private String headTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_document_routing_lw_edit_choose);
        type = getIntent().getStringExtra("type");
        headTitle = getIntent().getStringExtra("headTitle");
        // Both setup calls must come before the load starts, because the task callback calls
        // mAdapter.setList and mAdapter is created in init.
        initHeader();
        init();
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("chooseApprove")) {
                getReceiveApprove();
            } else if (type.equals("archiveCatalog")) {
                getArchiveCatalog();
            }
        }
    }

    private void initHeader() {
        headerTitle.setText(headTitle);
        // Back closes without calling setResult, so the caller gets the default RESULT_CANCELED
        // and no bean.
        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setText("提交");
        headerOperate.setVisibility(View.VISIBLE);
        // The operate button is shown as a visible submit action that routes to Done.
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Done();
            }
        });
    }

    private void init() {
        mAdapter = new chooseApproveTypeAdapter(ctx);
        mListView.setAdapter(mAdapter);
    }

    private void Done() {
        // If nothing is selected, submit does nothing and the screen stays open.
        if (mAdapter.getSelectBean() == null) {
            return;
        }
        // activity_from records which list the choice came from, so the returned bean carries its
        // source type.
        mAdapter.getSelectBean().setActivity_from(type);
        Intent intent = new Intent();
        // The bean travels as an Intent extra, so its type must be one that extras accept, such as
        // Parcelable or Serializable.
        intent.putExtra("extra", mAdapter.getSelectBean());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Keeps the selection in two places: each bean's select flag drives the check boxes, and
     * selectBean is the one Done returns.
     */
    private class chooseApproveTypeAdapter extends BaseAdapter {
        private List<DocumentRoutingEditChooseBean> datas = new ArrayList<DocumentRoutingEditChooseBean>();
        private Context ctx;
        private Resources res;
        private DocumentRoutingEditChooseBean selectBean;

        public chooseApproveTypeAdapter(Context ctx) {
            super();
            this.ctx = ctx;
            res = ctx.getResources();
        }

        public void setList(List<DocumentRoutingEditChooseBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public DocumentRoutingEditChooseBean getSelectBean() {
            return selectBean;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows until data arrives.
            return (datas != null ? datas.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated once and its child views are cached in a ViewHolder tag. Recycled
            // rows reuse that holder, so every field below has to be set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.item_choose_approve_type, null);
                holder = new ViewHolder();
                holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DocumentRoutingEditChooseBean bean = datas.get(position);
            // The title field depends on the activity type: "chooseApprove" shows getGwmc() and
            // "archiveCatalog" shows getName(). Any other type leaves a recycled row's old text in
            // place.
            if (!StringUtils.isEmpty(type)) {
                if (type.equals("chooseApprove")) {
                    holder.tvTitle.setText(bean.getGwmc());
                } else if (type.equals("archiveCatalog")) {
                    holder.tvTitle.setText(bean.getName());
                }
            }
            holder.cbSelect.setChecked(bean.isSelect());
            // A bean already flagged as selected in the loaded data becomes selectBean when its
            // row is drawn, so it can be submitted without a tap.
            if (bean.isSelect())
                selectBean = bean;
            holder.rlBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing every flag first keeps at most one bean selected, and
                    // notifyDataSetChanged redraws the check boxes. Example: with rows A
                    // (selected) and B, tapping B clears A, sets B, and selectBean becomes B.
                    for (DocumentRoutingEditChooseBean item : datas) {
                        item.setSelect(false);
                    }
                    bean.setSelect(true);
                    selectBean = bean;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rlBg;
            private TextView tvTitle;
            private CheckBox cbSelect;
        }
    }

    //收文
    private void getReceiveApprove() {
        // An earlier load that is still running is cancelled before a new task replaces it in the
        // field, so the two do not run side by side.
        if (getDocumentRoutingReceiveApproveList != null && getDocumentRoutingReceiveApproveList.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingReceiveApproveList.cancel(true);
        }
        getDocumentRoutingReceiveApproveList = new GetDocumentRoutingReceiveApproveList();
        getDocumentRoutingReceiveApproveList.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingEditChooseBean>>() {
            @Override
            public void onSuccess(List<DocumentRoutingEditChooseBean> documentRoutingSXCheckBeans) {
                // Clearing first makes a reload replace the rows instead of appending to them; a
                // null result leaves an empty list.
                mList.clear();
                if (documentRoutingSXCheckBeans != null) {
                    mList.addAll(documentRoutingSXCheckBeans);
                }
                mAdapter.setList(mList);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A failure only shows the exception message as a short warning, and the list
                // keeps whatever it already held.
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentRoutingReceiveApproveList.asyncExecute();
    }


    //归档目录
    private void getArchiveCatalog() {
        // Follows the same cancel, replace and refill steps as getReceiveApprove, but uses the
        // archive catalog task, whose rows show getName().
        if (getDocumentRoutingArchiveCatalog != null && getDocumentRoutingArchiveCatalog.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingArchiveCatalog.cancel(true);
        }
        getDocumentRoutingArchiveCatalog = new GetDocumentRoutingArchiveCatalog();
        getDocumentRoutingArchiveCatalog.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingEditChooseBean>>() {
            @Override
            public void onSuccess(List<DocumentRoutingEditChooseBean> documentRoutingSXCheckBeans) {
                mList.clear();
                if (documentRoutingSXCheckBeans != null) {
                    mList.addAll(documentRoutingSXCheckBeans);
                }
                mAdapter.setList(mList);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentRoutingArchiveCatalog.asyncExecute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running loads are cancelled on exit so they do not keep working for a destroyed screen.
        if (getDocumentRoutingArchiveCatalog != null && getDocumentRoutingArchiveCatalog.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingArchiveCatalog.cancel(true);
        }
        if (getDocumentRoutingReceiveApproveList != null && getDocumentRoutingReceiveApproveList.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingReceiveApproveList.cancel(true);
        }
    }
}
