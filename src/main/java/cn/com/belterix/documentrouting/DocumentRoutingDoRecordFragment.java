/*
 * Loads record entries for the gwId argument with GetDocumentRoutingRecordApproveList and lists
 * them. A loading window shows while the request runs, and an empty-state view appears when
 * nothing comes back. onCreate keeps the host activity, and onCreateView reads the arguments,
 * attaches the adapter, shows loading and starts the request. The listener hides loading and then
 * refills datas or shows the empty view. onDestroy cancels a running task and dismisses the
 * window.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingTransmitRecordAdapter;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingRecordApproveList;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingDoRecordFragment extends BaseFragment {

    @Bind(R.id.lv_transmit)
    ListView lvTransmit;
    @Bind(R.id.empty_view)
    View empty_view;

    private Activity ctx;
    private DocumentRoutingTransmitRecordAdapter adapter;
    private AppContext appContext;
    /**
     * One list instance is handed to the adapter and refilled in place on each load, never
     * replaced.
     */
    private List<DocumentRoutingRecordBean.RecordBean> datas = new ArrayList<DocumentRoutingRecordBean.RecordBean>();
    private String id;
    private String gwId;
    private LoadingWindow loadingWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give empty strings. With no arguments at all, both fields stay null.
            id = bundle.getString("id", "");
            gwId = bundle.getString("gwId", "");
        }
        adapter = new DocumentRoutingTransmitRecordAdapter(ctx, "transmit_from_approve");
        lvTransmit.setAdapter(adapter);
        showLoading();
        // The parameter named id in getRecordApproveList receives gwId here, not the id field.
        getRecordApproveList(gwId);
        return view;
    }

    GetDocumentRoutingRecordApproveList getDocumentRoutingRecordApproveList;

    private void getRecordApproveList(String id) {
        if (getDocumentRoutingRecordApproveList != null) {
            if (getDocumentRoutingRecordApproveList.getStatus() == AsyncTask.Status.RUNNING) {
                getDocumentRoutingRecordApproveList.cancel(true);
            }
        }
        getDocumentRoutingRecordApproveList = new GetDocumentRoutingRecordApproveList(id);
        getDocumentRoutingRecordApproveList.setTaskListener(new BaseTask.TaskListener<DocumentRoutingRecordBean>() {
            @Override
            public void onSuccess(DocumentRoutingRecordBean result) {
                hideLoading();
                // datas is cleared before the result is checked, so an empty result also empties
                // what the adapter shows.
                datas.clear();
                // A null result, null data or zero entries all give an empty adapter list and a
                // visible empty view. One or more entries hide the view and are appended to datas.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    showEmptyView(false);
                } else {
                    adapter.setList(datas);
                    showEmptyView(true);
                    return;
                }
                datas.addAll(result.getData());
                adapter.setList(datas);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the adapter keeps its previous list, while the empty view is made
                // visible anyway.
                hideLoading();
                showEmptyView(true);
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentRoutingRecordApproveList.asyncExecute();
    }

    private void showLoading() {
        // Any earlier window is dismissed first so only one is open; the new window is attached to
        // the activity's decor view.
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
        loadingWindow = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
        loadingWindow.show();
    }

    private void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task still RUNNING is cancelled. The window is dismissed too, in case the request
        // never completed.
        if (getDocumentRoutingRecordApproveList != null) {
            if(getDocumentRoutingRecordApproveList.getStatus() == AsyncTask.Status.RUNNING){
                getDocumentRoutingRecordApproveList.cancel(true);
            }
        }
        hideLoading();
    }
}
