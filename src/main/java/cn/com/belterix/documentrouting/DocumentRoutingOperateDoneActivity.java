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
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateParams;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.DocumentCommitforFinishTask;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Completes a routed document. It reads the item from the extras, lets the user pick recipients
 * unless pageFrom is 2, and submits.
 */
public class DocumentRoutingOperateDoneActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;

    private Activity activity;
    private String id;
    private String gwId;
    private int pageFrom;

    @Bind(R.id.et_info)
    EditText etInfo;
    @Bind(R.id.ll_to_next)
    View ll_to_next;
    @Bind(R.id.tv_info_title)
    TextView tv_info_title;
    @Bind(R.id.document_select_view)
    DocumentSelectView documentSelectView;

    private LoadingWindow mLoading;
    private AppContext appContext;
    private DocumentCommitforFinishTask operateDoneTask;
    private DocumentRoutingOperateParams params = new DocumentRoutingOperateParams();

    private DocumentRoutingBean itemModel;
    private DocumentRoutingDetail detailModel;
    /**
     * Request code that onActivityResult matches for the recipient picker.
     */
    private static final int REQUEST_FOR_LINK_PEOPLE = 0x0a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_operate_done);
        appContext = AppContext.getInstance();
        activity = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            gwId = extras.getString("gwId");
            pageFrom = extras.getInt("pageFrom");
            detailModel = (DocumentRoutingDetail) extras.getSerializable("detailModel");
            itemModel = (DocumentRoutingBean) extras.getSerializable("DocumentRoutingBean");
        }

        initHeader();

        // Must run after the extras are read. It dereferences itemModel, so the
        // "DocumentRoutingBean" extra is required.
        initParams();

        // With pageFrom 2 the recipient row is hidden, which is why operate() skips the recipient
        // check for that value.
        if (pageFrom == 2) {
            ll_to_next.setVisibility(View.GONE);
        }
        ll_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DocumentRoutingChooseFawenPropleActivity.class);
                startActivityForResult(intent, REQUEST_FOR_LINK_PEOPLE);
            }
        });
    }

    private void initParams() {
        // Example: pageFrom 2 gives "1" and pageFrom 1 gives "0". A missing extra leaves pageFrom
        // at 0 and yields "-1".
        params.setWriteOrReceiving(String.valueOf(pageFrom - 1));
        params.setGwId(gwId);
        params.setTaskId(itemModel.getTaskId());
        params.setNodeName(itemModel.getNodeName());
        params.setProcessId(itemModel.getProcessId());
        params.setFlowId(itemModel.getFlowId());
        params.setUserTaskId(itemModel.getUserTaskId());
        params.setFqsj(itemModel.getFqsj());
        params.setFy(DocumentRoutingConstants.savedFuyan);
    }

    private void initHeader() {
        headerTitle.setText("公文办理");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setText("提交");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
    }

    /**
     * Any pageFrom other than 2 needs at least one chosen recipient. onActivityResult clears
     * userIds when the picker returns nobody, so the warning shows again.
     */
    private void operate() {
        if (pageFrom == 2) {
            showLoadingDialog();
            operateDone(params.toOpeateDoneParams());
        } else {
            if (StringUtils.isEmpty(params.getUserIds())) {
                FoxToast.showWarning(activity, "请选择发文人", Toast.LENGTH_SHORT);
            } else {
                showLoadingDialog();
                operateDone(params.toOpeateDoneParams());
            }
        }
    }

    private void operateDone(Map<String, Object> parmasMap) {
        // A repeated submit cancels a still-running earlier task before a new one starts.
        if (operateDoneTask != null && operateDoneTask.getStatus() == AsyncTask.Status.RUNNING) {
            operateDoneTask.cancel(true);
        }
        operateDoneTask = new DocumentCommitforFinishTask(parmasMap);
        operateDoneTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                // A null or false result only dismisses the loading window, and the screen stays
                // open for another try.
                if (result != null && result.isResult()) {
                    FoxToast.showToast(activity, "办结成功", Toast.LENGTH_SHORT);
                    //发通知
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
                    finish();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        operateDoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The loading window is built on first use and reused after that.
     */
    public void showLoadingDialog() {
        if (mLoading == null)
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null)
            mLoading.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_LINK_PEOPLE && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                LinkSelectModel resultModel = (LinkSelectModel) data.getExtras().getSerializable("LinkSelectModel");
                // The selection view gets the model even when it is null or empty, before
                // visibility is decided below.
                documentSelectView.setSeletDatas(resultModel);

                if (resultModel == null || CollectionUtils.isEmpty(resultModel.getPeople())) {
                    documentSelectView.setVisibility(View.GONE);
                    params.setUserIds(null);
                    params.setUserNames(null);
                } else {
                    documentSelectView.setVisibility(View.VISIBLE);
                    // Index 0 of getSelectString() is sent as the ids and index 2 as the names.
                    params.setUserIds(documentSelectView.getSelectString()[0]);
                    params.setUserNames(documentSelectView.getSelectString()[2]);
                }

            }
        }
    }
}
