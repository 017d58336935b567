/*
 * Shows a list of detail entries for one item id. onCreate takes the id from the intent extras,
 * shows a loading overlay and starts a background request for that id. On success the overlay is
 * hidden and the list adapter is filled, or, when the result or its detail list is empty, the
 * empty view is shown instead; on failure the overlay is hidden and the error message is shown.
 * The header only offers a back button, and onDestroy cancels a request that is still running.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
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
import cn.com.belterix.document.adapter.DocumentSplcDetailAdapter;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;
import cn.com.belterix.document.task.GetDocumentSplcDetailTask;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

/**
 * 流程详情
 */
public class DocumentSplcDetailActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.view_empty)
    View view_empty;
    private Activity activity;
    private AppContext appContext;
    /**
     * Read from the "id" extra; stays null when there are no extras and is passed on unchanged.
     */
    private String id;
    private GetDocumentSplcDetailTask getDocumentSplcDetailTask;
    private DocumentSplcDetailAdapter adapter;
    /**
     * Created on the first show and reused afterwards.
     */
    private LoadingWindow mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_splc_detail);
        activity = this;
        appContext = AppContext.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            id = bundle.getString("id");
        }
        initHeader();
        adapter = new DocumentSplcDetailAdapter(activity);
        listView.setAdapter(adapter);
        // The overlay goes up before the request, and both callbacks take it down.
        showLoadingDialog();
        getDocumentSplcDetail(id);
    }

    private void initHeader() {
        headerTitle.setText("流程说明");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送获取流程详情的异步
     */
    private void getDocumentSplcDetail(String id) {
        // A request still running is cancelled with interruption before a new one is created.
        if (getDocumentSplcDetailTask != null && getDocumentSplcDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentSplcDetailTask.cancel(true);
        }

        getDocumentSplcDetailTask = new GetDocumentSplcDetailTask(id);
        getDocumentSplcDetailTask.setTaskListener(new BaseTask.TaskListener<DocumentSplcDetailResult>() {
            @Override
            public void onSuccess(DocumentSplcDetailResult result) {
                hideLoadingDialog();
                // A null result and an empty detail list both lead to the empty view.
                if (result!= null && !CollectionUtils.isEmpty(result.getSpDetailList())) {
                    updateEmptyStatus(false);
                    // The adapter is only given a non-empty list; on the empty path it keeps its
                    // old rows, but the list is hidden.
                    adapter.setList(result.getSpDetailList());
                } else {
                    updateEmptyStatus(true);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure only the overlay is hidden; the list and empty-view visibility stay
                // as they were.
                hideLoadingDialog();
                //请求出错
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        // Runs on the shared thread pool instead of the default serial executor.
        getDocumentSplcDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 更新空窗口
     */
    private void updateEmptyStatus(boolean isEmplty) {
        if (isEmplty) {
            listView.setVisibility(View.GONE);
            view_empty.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            view_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 显示progress
     */
    public void showLoadingDialog() {
        if(mLoading == null){
            // The overlay is tied to the window's decor view.
            mLoading = new LoadingWindow(this , getWindow().getDecorView());
        }
        mLoading.show();
    }

    /***
     * 隐藏progress
     */
    public void hideLoadingDialog() {
        // Does nothing if the overlay was never shown.
        if(mLoading != null){
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running is cancelled when the screen is destroyed.
        if (getDocumentSplcDetailTask != null && getDocumentSplcDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentSplcDetailTask.cancel(true);
        }
    }
}
