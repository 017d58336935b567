/*
 * Lets the user pick the step a document is returned to. onCreate reads gwId, taskId and an
 * optional last-step bean from the extras. A bean becomes the single preselected entry; without
 * one, a background task loads the steps behind a loading window and preselects the first. The
 * confirm button packs the adapter's selection into a LinkSelectModel and returns it with
 * RESULT_OK. onDestroy cancels a running load and dismisses the window.
 */
package cn.com.belterix.documentrouting.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRountingChooseFawenPeopleAdapter;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingHuanjieResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingLastKonesResult;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.GetTuihuiLinsTask;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentTuihuiHuanjieAcivity extends BaseActivity {
    private AppContext appContext;
    private Activity activity;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.listview)
    ListView listview;
    private DocumentRountingChooseFawenPeopleAdapter adapter;

    private String gwId;
    private String taskId;
    private LoadingWindow mLoading;
    private GetTuihuiLinsTask getTuihuiLinsTask;
    /**
     * Backs the adapter. A successful load replaces it with the result's list rather than filling
     * it.
     */
    List<DocumentChoooseSelectGroupBean> searchDatas = new ArrayList<>();
    private DocumentRoutingLastKonesResult.DocumentRoutingLastKonesBean lastKonesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_tuihui_huanjie_acivity);
        appContext = AppContext.getInstance();
        activity = this;
        // Without extras, gwId, taskId and lastKonesBean all stay null, so the load path runs with
        // null ids.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gwId = bundle.getString("gwId");
            taskId = bundle.getString("taskId");
            lastKonesBean = (DocumentRoutingLastKonesResult.DocumentRoutingLastKonesBean) bundle.getSerializable("LastKonesBean");
        }
        adapter = new DocumentRountingChooseFawenPeopleAdapter(activity);
        listview.setAdapter(adapter);
        if (lastKonesBean != null) {
            DocumentChoooseSelectGroupBean bean = new DocumentChoooseSelectGroupBean();
            // The node id fills both id and nodeId, so the returned selection carries it in either
            // field.
            bean.setId(lastKonesBean.getNodeId());
            bean.setNodeId(lastKonesBean.getNodeId());
            bean.setName(lastKonesBean.getName());
            // Preselected so that tapping confirm right away returns this step.
            bean.setSelect(true);
            searchDatas.add(bean);
            adapter.setList(searchDatas);
        } else {
            showLoadingDialog();
            getFawenSelectors(gwId, taskId);
        }
        initHeader();
    }

    private void initHeader() {
        headerTitle.setText("选择退回环节");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setText("确定");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult is called only for a non-empty selection; otherwise finish returns the
                // activity's default canceled result, as the back button does.
                if (!CollectionUtils.isEmpty(adapter.getSelect())) {
                    LinkSelectModel linkSelectModel = new LinkSelectModel();
                    // The chosen steps go into the people slot of the model. Shown in
                    // DocumentSelectView, their ids would land in slot 0 of getSelectString.
                    linkSelectModel.setPeople(adapter.getSelect());
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LinkSelectModel", linkSelectModel);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

    }

    private void getFawenSelectors(final String fileId, final String taskId) {
        // A still-running earlier load is cancelled before a new task starts.
        if (getTuihuiLinsTask != null && getTuihuiLinsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTuihuiLinsTask.cancel(true);
        }
        getTuihuiLinsTask = new GetTuihuiLinsTask(fileId, taskId);
        getTuihuiLinsTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingHuanjieResult>() {
            @Override
            public void onSuccess(DocumentRoutingHuanjieResult result) {
                hideLoadingDialog();
                // A null result leaves the list as it was, though the loading window is still
                // hidden.
                if (result != null) {
                    searchDatas = result.getData();
                    if (!CollectionUtils.isEmpty(searchDatas)) {
                        // The first returned step is preselected; an empty or null list preselects
                        // nothing.
                        searchDatas.get(0).setSelect(true);
                    }
                    adapter.setList(searchDatas);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the thread pool rather than the default serial executor, so other queued tasks
        // cannot delay it.
        getTuihuiLinsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    }


    public void showLoadingDialog() {
        // The loading window is created on first use and reused afterwards.
        if (mLoading == null)
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a running load, and the loading window tied to this activity's
        // decor view is dismissed.
        if (getTuihuiLinsTask != null && getTuihuiLinsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTuihuiLinsTask.cancel(true);
        }
        hideLoadingDialog();
    }
}
