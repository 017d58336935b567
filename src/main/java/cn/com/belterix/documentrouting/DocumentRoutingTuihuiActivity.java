/*
 * Collects a note and, unless the screen type is "dengji", a node to send the document back to,
 * then submits it through one of two background tasks. `onCreate` reads the extras and, for the
 * node path, starts `GetDocumentRoutingLastKonesTask` to prefill a default node; the user can pick
 * another in `DocumentTuihuiHuanjieAcivity`, whose answer arrives in `onActivityResult`. A single
 * `params` object is shared: it is seeded by `initParams`, and the fetch callback, the picker
 * result and the delete listener all write its node fields, which `operate` reads when submitting.
 * On success either task posts `EVENT_OPERATE_SUCCESS` and closes the screen, while the loading
 * window shown before submitting is hidden in every callback and in `onDestroy`.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingLastKonesResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateParams;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.DocumentRoutingDengjiTuihuiTask;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLastKonesTask;
import cn.com.belterix.documentrouting.task.PostDocumentRoutingReturn;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;
import cn.com.belterix.documentrouting.widget.DocumentTuihuiHuanjieAcivity;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 退回 对于登记环节，只能直接退回，附言必填
 */
public class DocumentRoutingTuihuiActivity extends BaseActivity {
    /**
     * Request code that `onActivityResult` matches to recognise the answer coming back from the
     * node picker.
     */
    private static final int REQUEST_FOR_LINK_PEOPLE = 10;

    /**
     * These fields are assigned by the matching ViewBinder from the same ids and become null again
     * on unbind.
     */
    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;
    @Bind(R.id.header_operate) TextView headerOperate;
    @Bind(R.id.et_info) EditText etInfo;
    @Bind(R.id.ll_to_next) View ll_to_next;
    @Bind(R.id.tv_info_title) TextView tv_info_title;
    @Bind(R.id.document_select_view) DocumentSelectView documentSelectView;
    private Activity activity;
    private AppContext appContext;
    private int pageFrom;
    private String gwId;
    private String type;        //退回方式
    private DocumentRoutingDetail detailModel;
    private PostDocumentRoutingReturn doTuihuioTask;
    private GetDocumentRoutingLastKonesTask lastKonesTask;
    private LoadingWindow mLoading;
    private DocumentRoutingBean itemModel;
    /**
     * One request object for the whole screen; later writers overwrite `backtaskId` and
     * `taskName`, so the last selection made wins.
     */
    private DocumentRoutingOperateParams params = new DocumentRoutingOperateParams();
    private DocumentRoutingDengjiTuihuiTask dengjiTuihuiTask;
    private String id;
    /**
     * Stays null until the default-node fetch answers; the node-row click handler uses it to
     * decide what to hand to the picker.
     */
    private DocumentRoutingLastKonesResult lastKonesResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_tuihui);
        appContext = AppContext.getInstance();
        activity = this;
        // With no extras, every field read here keeps its default and `type` is null, so all the
        // non-"dengji" branches run.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
            gwId = b.getString("gwId");
            pageFrom = b.getInt("pageFrom");
            type = b.getString("type");
            detailModel = (DocumentRoutingDetail) b.getSerializable("detailModel");
            itemModel = (DocumentRoutingBean) b.getSerializable("DocumentRoutingBean");
        }
        // On the "dengji" path the node row is hidden, which also makes `operate`'s node check
        // skip itself.
        if ("dengji".equals(type)){
            ll_to_next.setVisibility(View.GONE);
            etInfo.setHint("必填，200字以内");
        }
        // The default node is applied asynchronously, so the selector may fill in after the screen
        // is already shown.
        if (!"dengji".equals(type)){
            getLaskKones(gwId, itemModel.getUserTaskId());
        }
        initHeader();
        // `initParams` reads `pageFrom` and `itemModel`, so it has to run after the extras above
        // have been read.
        initParams();
        ll_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("dengji".equals(type)){
                    Intent i = new Intent(activity,DocumentTuihuiHuanjieAcivity.class);
                    Bundle b = new Bundle();
                    b.putString("gwId", gwId);
                    b.putString("userTaskId", itemModel.getUserTaskId());
                    b.putString("taskId", itemModel.getTaskId());
                    i.putExtras(b);
                    startActivityForResult(i, REQUEST_FOR_LINK_PEOPLE);
                }else{
                    Intent i = new Intent(activity,DocumentTuihuiHuanjieAcivity.class);
                    Bundle b = new Bundle();
                    // Example: if the fetch answered with result code 1, only the fetched node
                    // bean is passed; if the code is anything else, or the fetch has not answered
                    // yet, the picker gets `gwId`, `userTaskId` and `taskId` instead.
                    if (lastKonesResult != null && lastKonesResult.getResult() == 1){
                        b.putSerializable("LastKonesBean", lastKonesResult.getData());
                    }else {
                        b.putString("gwId", gwId);
                        b.putString("userTaskId", itemModel.getUserTaskId());
                        b.putString("taskId", itemModel.getTaskId());
                    }
                    i.putExtras(b);
                    startActivityForResult(i, REQUEST_FOR_LINK_PEOPLE);
                }
            }
        });
        documentSelectView.setListener(new DocumentSelectView.ClickListener() {
            @Override
            public void onSelectCancel(DocumentChoooseSelectGroupBean rul) {

            }

            @Override
            public void onLinkDelete(LinkSelectModel lkm) {
                // Clearing both node fields means `operate` will again refuse to submit while the
                // node row is visible.
                documentSelectView.setSeletDatas(null);
                documentSelectView.setVisibility(View.GONE);
                params.setBacktaskId(null);
                params.setTaskName(null);
            }
        });
    }

    private void initParams() {
        // `pageFrom` is sent as text, e.g. 2 becomes "2"; when the extra is absent `getInt` yields
        // 0, so "0" is sent.
        params.setWriteOrReceiving(String.valueOf(pageFrom));
        params.setGwId(gwId);//公文Id
        params.setTaskId(itemModel.getTaskId());
        params.setNodeName(itemModel.getNodeName());
        params.setProcessId(itemModel.getProcessId());
        params.setFlowId(itemModel.getFlowId());
        params.setUserTaskId(itemModel.getUserTaskId());
        params.setFqsj(itemModel.getFqsj()); //发起时间
        // The shared `savedFuyan` value is copied at creation time; changes to it after this point
        // are not picked up.
        params.setFy(DocumentRoutingConstants.savedFuyan);
    }

    private void initHeader() {
        headerTitle.setText("退回");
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
                // "dengji" path: the trimmed note must be non-empty and at most 200 characters.
                // For example, 201 characters shows a warning and returns before any loading
                // window appears.
                if ("dengji".equals(type)){
                    String info = etInfo.getText().toString().trim();
                    if (StringUtils.isNotEmpty(info)) {
                        if (info.length() > 200) {
                            FoxToast.showWarning(activity, "意见最多填写200字", Toast.LENGTH_SHORT);
                            return;
                        }
                        showLoadingDialog();
                        // This call takes the `jsId` from the list item and the note only; the
                        // `params` object is not used on this path.
                        dengjiTuihui(itemModel.getJsId(), info);
                    } else {
                        FoxToast.showWarning(activity, "请先填写办理意见", Toast.LENGTH_SHORT);
                    }

                }else {
                    operate();
                }
            }
        });
    }

    /**
     * On this path the note is optional and may be sent empty. Only a missing node (null or empty
     * `backtaskId`) blocks submission, and only while the node row is visible.
     */
    private void operate() {
        if (ll_to_next.getVisibility() == View.VISIBLE && StringUtils.isEmpty(params.getBacktaskId())) {
            FoxToast.showWarning(activity, "请选择退回环节", Toast.LENGTH_SHORT);
        } else {
            params.setNote(etInfo.getText().toString().trim());
            showLoadingDialog();
            tuihuiOperate(params.toTuihuiParams());
        }
    }

    /**
     * 退回操作
     */
    private void tuihuiOperate(Map<String, Object> params) {
        // The field tracks one task at a time, so a still-running earlier submission is cancelled
        // before it is replaced.
        if (doTuihuioTask != null && doTuihuioTask.getStatus() == AsyncTask.Status.RUNNING) {
            doTuihuioTask.cancel(true);
        }
        doTuihuioTask = new PostDocumentRoutingReturn(params);
        doTuihuioTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                // Only a non-null result whose `isResult()` is true counts as success. Anything
                // else shows a failure toast and leaves the screen open so the user can try again.
                if (result != null && result.isResult()) {
                    FoxToast.showToast(activity, "退回成功", Toast.LENGTH_SHORT);
                    // Subscribers to EventBus event code EVENT_OPERATE_SUCCESS are notified before this screen
                    // closes.
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
                    finish();
                } else {
                    FoxToast.showException(appContext, "操作失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                // On a connection failure the screen stays open and shows the exception's own
                // message.
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // `THREAD_POOL_EXECUTOR` lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial default executor.
        doTuihuioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取默认退回环节
     * @param gwId
     * @param userTaskId
     */
    private void getLaskKones(String gwId, String userTaskId) {
        if (lastKonesTask != null && lastKonesTask.getStatus() == AsyncTask.Status.RUNNING) {
            lastKonesTask.cancel(true);
        }
        lastKonesTask = new GetDocumentRoutingLastKonesTask(gwId, userTaskId);
        lastKonesTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingLastKonesResult>() {
            @Override
            public void onSuccess(DocumentRoutingLastKonesResult result) {
                // The result is stored even when null, so a null answer makes the node-row click
                // fall back to passing the ids.
                lastKonesResult = result;
                if (result != null) {
                    // The default node is prefilled whenever `data` is present, whatever the
                    // result code; if `data` is null nothing is prefilled and the user must pick a
                    // node.
                    if (lastKonesResult.getData() != null){
                        LinkSelectModel linkSelectModel = new LinkSelectModel();
                        linkSelectModel.setLinkId(lastKonesResult.getData().getNodeId());
                        linkSelectModel.setLink(lastKonesResult.getData().getName());
                        documentSelectView.setSeletDatas(linkSelectModel);
                        documentSelectView.setVisibility(View.VISIBLE);
                        // The node's id goes to `backtaskId` and its name to `taskName`, matching
                        // what the selector displays.
                        params.setBacktaskId(lastKonesResult.getData().getNodeId());
                        params.setTaskName(lastKonesResult.getData().getName());
                    }
                } else {
                    FoxToast.showException(appContext, "操作失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // No loading window is shown for this fetch, so a failure only warns and leaves
                // `lastKonesResult` as it was.
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        lastKonesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 登记办理退回
     *
     * @param al   jsId
     * @param note 附言
     */
    private void dengjiTuihui(String al, String note) {
        if (dengjiTuihuiTask != null && dengjiTuihuiTask.getStatus() == AsyncTask.Status.RUNNING) {
            dengjiTuihuiTask.cancel(true);
        }
        dengjiTuihuiTask = new DocumentRoutingDengjiTuihuiTask(al, note);
        dengjiTuihuiTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                // Success on this path is read from `isSuccess()`; a null result or a false flag
                // shows the failure toast and keeps the screen open.
                if (result != null && result.isSuccess()) {
                    FoxToast.showToast(activity, "退回成功", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
                    finish();
                } else {
                    FoxToast.showException(appContext, "操作失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        dengjiTuihuiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current selection untouched.
        if (requestCode == REQUEST_FOR_LINK_PEOPLE && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                LinkSelectModel linkSelectModel = (LinkSelectModel) data.getExtras().getSerializable("LinkSelectModel");
                // Only the first person in the returned list is used. Example: with three people,
                // the first one's id is shown in the selector, while its `nodeId` and name go into
                // `params`.
                if (linkSelectModel != null && !CollectionUtils.isEmpty(linkSelectModel.getPeople())) {
                    LinkSelectModel linkSelectModel1 = new LinkSelectModel();
                    linkSelectModel1.setLinkId(linkSelectModel.getPeople().get(0).getId());
                    linkSelectModel1.setLink(linkSelectModel.getPeople().get(0).getName());
                    documentSelectView.setSeletDatas(linkSelectModel1);
                    documentSelectView.setVisibility(View.VISIBLE);
                    params.setBacktaskId(linkSelectModel.getPeople().get(0).getNodeId());
                    params.setTaskName(linkSelectModel.getPeople().get(0).getName());
                } else {
                    // A missing or empty selection hides the selector and clears both node fields,
                    // the same as deleting the selection.
                    documentSelectView.setVisibility(View.GONE);
                    params.setBacktaskId(null);
                    params.setTaskName(null);
                }
            }
        }
    }
    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // The loading window is created on first use, anchored to the window's decor view, and
        // reused for later shows.
        if(mLoading == null){
            mLoading = new LoadingWindow(this,getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadingDialog() {
        // Does nothing if the loading window was never shown.
        if(mLoading != null){
            mLoading.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // The loading window is dismissed first, then each of the three tasks that is still
        // running is cancelled as the screen goes away.
        hideLoadingDialog();
        super.onDestroy();
        if (doTuihuioTask != null && doTuihuioTask.getStatus() == AsyncTask.Status.RUNNING) {
            doTuihuioTask.cancel(true);
        }
        if (lastKonesTask != null && lastKonesTask.getStatus() == AsyncTask.Status.RUNNING) {
            lastKonesTask.cancel(true);
        }
        if (dengjiTuihuiTask != null && dengjiTuihuiTask.getStatus() == AsyncTask.Status.RUNNING) {
            dengjiTuihuiTask.cancel(true);
        }
    }
}
