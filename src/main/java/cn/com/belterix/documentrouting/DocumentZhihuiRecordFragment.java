/*
 * Shows a list of routing records for one document, fetched in the background when the view is
 * created. The document key gwId comes from the fragment arguments and is used for both the
 * request and the detail screen that a row click opens. A single loading overlay covers the
 * activity while the request runs. The result fills a list owned by this fragment that is also
 * handed to the adapter, and the empty view is shown when nothing comes back or the request fails.
 * A running request is cancelled before a new one starts and again when the fragment is destroyed.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Intent;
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
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean.RecordBean;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingRecordNotifyList;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

public class DocumentZhihuiRecordFragment extends BaseFragment {
    private AppContext appContext;
    private Activity ctx;
    private DocumentRoutingTransmitRecordAdapter adapter;
    @Bind(R.id.lv_transmit)
    ListView lvTransmit;
    @Bind(R.id.empty_view)
    View empty_view;
    /**
     * The adapter is given this same list instance, so clearing or filling it here changes what
     * the adapter shows.
     */
    private List<RecordBean> datas=new ArrayList<>();
    /**
     * Holds the most recent request so it can be cancelled before a new one starts or when the
     * fragment is destroyed.
     */
    GetDocumentRoutingRecordNotifyList getDocumentRoutingRecordNotifyList;
    private LoadingWindow loadingWindow;
    private String id;
    private String gwId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=getActivity();
        appContext=AppContext.getInstance();
        
    }
    
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_document_transmit_record, null);
        // A missing key falls back to an empty string; with no arguments at all, both fields stay
        // null.
        Bundle b=getArguments();
        if(b!=null){
            id=b.getString("id","");
            gwId=b.getString("gwId","");
        }
        adapter=new DocumentRoutingTransmitRecordAdapter(ctx, "transmit_from_notify");
        // Relies on lvTransmit already being bound to the inflated layout at this point.
        lvTransmit.setAdapter(adapter);
        adapter.setListener(new DocumentRoutingTransmitRecordAdapter.ClickListener() {
            @Override
            public void onItemShortClick(RecordBean item, int position, View v) {
                // Every row opens the same detail screen for the document; only gwId is passed,
                // not the clicked record or its position.
                Intent intent=new Intent(ctx, DocumentRoutingReadDeatilActivity.class);
                Bundle b=new Bundle();
                b.putString("gwId", gwId);
                intent.putExtras(b);
                ctx.startActivity(intent);
            }
        });
        // The overlay shown here is dismissed by whichever listener callback runs, success or
        // failure.
        showLoading();
        getRecordApproveList(gwId);
        return view;
    }

    private void getRecordApproveList(String gwId){
        // Only one request is active at a time, so an older, slower response cannot overwrite a
        // newer one.
        if(getDocumentRoutingRecordNotifyList != null
                && getDocumentRoutingRecordNotifyList.getStatus() == AsyncTask.Status.RUNNING){
            getDocumentRoutingRecordNotifyList.cancel(true);
        }
        getDocumentRoutingRecordNotifyList=new GetDocumentRoutingRecordNotifyList(gwId);
        getDocumentRoutingRecordNotifyList.setTaskListener(new BaseTask.TaskListener<DocumentRoutingRecordBean>() {
            @Override
            public void onSuccess(DocumentRoutingRecordBean result) {
                hideLoading();
                // Clearing first means a result with no data leaves the adapter showing an empty
                // list rather than the previous rows.
                datas.clear();
                if(result!=null&&result.getData()!=null&&result.getData().size()>0){
                    showEmptyView(false);
                    datas.addAll(result.getData());
                    adapter.setList(datas);
                }else{
                    adapter.setList(datas);
                    showEmptyView(true);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoading();
                // The list is not cleared on failure, so any earlier rows stay in the adapter
                // while the empty view is shown.
                showEmptyView(true);
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentRoutingRecordNotifyList.asyncExecute();
        
    }
    
    private void showEmptyView(boolean visible) {
        if (visible) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }
    /**
     * Dismissing an existing window before creating a new one leaves at most one overlay attached
     * to the activity's decor view.
     */
    private void showLoading() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request only while it is still running.
        if(getDocumentRoutingRecordNotifyList != null
                && getDocumentRoutingRecordNotifyList.getStatus() == AsyncTask.Status.RUNNING){
            getDocumentRoutingRecordNotifyList.cancel(true);
        }
        // Dismisses an overlay still on screen if the fragment is destroyed before the request
        // finishes.
        hideLoading();
        
    }
}
