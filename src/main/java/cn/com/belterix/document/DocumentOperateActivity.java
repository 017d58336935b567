/*
 * Screen for acting on one document, chosen by the operate_type extra: declining or approving it,
 * receiving it, or closing it with a file number. The header's done button runs operate, which
 * checks the input and starts OperateDocumentTask or OverDocumentTask. In close mode, a third task
 * first prefills the file number. The shared loading window is shown before each task starts and
 * hidden in both of its callbacks. On success an OPERATE_SUCCESS event carrying gwId is posted.
 * The screen then finishes or, when showTransmit is set, asks whether to forward the document.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.NextApprovePeopleAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentEndNumberResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.NextApprovalModel;
import cn.com.belterix.document.task.GetDocumentEndNumberTask;
import cn.com.belterix.document.task.OperateDocumentTask;
import cn.com.belterix.document.task.OverDocumentTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 公文办理  办理 结束
 * */
public class DocumentOperateActivity extends BaseActivity {

    private Activity activity;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.et_info)
    EditText etInfo;
    @Bind(R.id.listview)
    ListView listView;


    @Bind(R.id.ll_to_next)
    View ll_to_next;
    @Bind(R.id.tv_info_title)
    TextView tv_info_title;

    /**
     * 不办理
     */
    public static final int OPERATE_NOT_APPROVE = 0;
    /**
     * 办理
     */
    public static final int OPERATE_APPROVE = 1;
    /**
     * Receiving: operate sends the advice text at once, with no handler list and no input check.
     */
    public static final int OPERATE_RECEIVE = 2;
    /**
     * 结束办理
     */
    public static final int OPERATE_OVER = 3;

    /**
     * Stays -1 when the intent has no extras, which matches no branch in operate, so the done
     * button then does nothing. If there are extras but no operate_type key, getInt yields 0, the
     * decline mode.
     */
    private int operate_type = -1;
    private AppContext appContext;
    private String id;
    private String gwId;
    /**
     * Candidates for the next handler, each with a selected flag that anySelected reads; replaced
     * by an empty list when the extras omit it.
     */
    private List<NextApprovalModel> nextLists;
    private NextApprovePeopleAdapter nextApproveAdapter;
    private String multiselect;

    private LoadingWindow mLoading;
    /**
     * When true, a successful action asks whether to forward the document instead of simply
     * closing.
     */
    private boolean showTransmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_operate);

        appContext = AppContext.getInstance();
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            operate_type = bundle.getInt("operate_type");
            id = bundle.getString("id");
            gwId = bundle.getString("gwId");
            nextLists = (List<NextApprovalModel>) bundle.getSerializable("next_approve");
            multiselect = bundle.getString("multiselect");
            showTransmit = bundle.getBoolean("showTransmit");
            if (nextLists == null) {
                nextLists = new ArrayList<>();
            }
        }

        initHeader();
        nextApproveAdapter = new NextApprovePeopleAdapter(activity, nextLists, multiselect);
        listView.setAdapter(nextApproveAdapter);
        // Close mode relabels the input as the required file number and fetches a number from the
        // server to prefill it.
        if (operate_type == OPERATE_OVER) {
            tv_info_title.setText("公文编号(必填)");
            etInfo.setHint("请在此处填写公文编号…");
            showLoadingDialog();
            getDocumentEndNumber(id, gwId);
        }
        // The next-handler list appears only when approving with at least one candidate; otherwise
        // its visibility is left as the layout sets it.
        if (operate_type == OPERATE_APPROVE && !CollectionUtils.isEmpty(nextLists)) {
            listView.setVisibility(View.VISIBLE);
            ll_to_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * advice holds the input text read at the last done tap. leader holds the selected candidate
     * IDs joined by ';', as built by anySelected.
     */
    private String advice;
    private String leader;
    private OperateDocumentTask operateDocumentTask;
    private GetDocumentEndNumberTask getDocumentEndNumberTask;

    private void initHeader() {
        if (operate_type == OPERATE_OVER) {
            headerTitle.setText("公文办结");
        } else {
            headerTitle.setText("公文办理");
        }
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerOperate.setText("完成");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operate();
            }
        });
    }

    /**
     * Each mode has its own check: closing needs a non-empty number, approving needs a selected
     * handler, and receiving or declining send at once. A failed check shows a warning and starts
     * nothing.
     */
    private void operate() {
        advice = etInfo.getText().toString();
        if (operate_type == OPERATE_OVER) {
            if (!StringUtils.isEmpty(advice)) {
                showLoadingDialog();
                overDocument(id, gwId, advice);
            } else {
                FoxToast.showWarning(appContext, "请输入公文编号", Toast.LENGTH_SHORT);
            }

        } else if (operate_type == OPERATE_RECEIVE) {
            showLoadingDialog();
            // Receiving and declining pass null as leader, so only approval sends handler IDs; the
            // mode value itself goes out as promotionFlag.
            operateDocument(id, gwId, null, advice, operate_type);
        } else if (operate_type == OPERATE_APPROVE) {
            // anySelected also fills leader, so it must run before operateDocument reads that
            // field.
            if (anySelected()) {
                showLoadingDialog();
                operateDocument(id, gwId, leader, advice, operate_type);
            } else {
                FoxToast.showWarning(appContext, "请选择办理人", Toast.LENGTH_SHORT);
            }
        } else if (operate_type == OPERATE_NOT_APPROVE) {
            showLoadingDialog();
            operateDocument(id, gwId, null, advice, operate_type);
        }

    }

    /**
     * Returns true at once when CollectionUtils reports the list empty, without touching leader,
     * which then keeps its earlier value (null on first use). Otherwise it joins the IDs of
     * selected candidates with ';' and trims the trailing separator: ids "a" and "c" give "a;c;"
     * and then "a;c". It returns false when nothing is selected, leaving leader as an empty
     * string.
     */
    public boolean anySelected() {
        if (CollectionUtils.isEmpty(nextLists)) {
            return true;
        }
        StringBuffer buffer = new StringBuffer();
        boolean any = false;
        for (int i = 0; i < nextLists.size(); i++) {
            if (nextLists.get(i).isSelected()) {
                any = true;
                String id = nextLists.get(i).getId();
                buffer.append(id + ";");
            }
        }
        leader = buffer.toString();
        if (leader.length() > 0) {
            leader = leader.substring(0, leader.length() - 1);
        }
        return any;
    }

    /**
     * Cancels an earlier request that is still running before replacing the field. The thread pool
     * executor lets this task run alongside other AsyncTasks instead of queuing behind them on the
     * default serial executor.
     */
    private void operateDocument(String id, String gwId, String leader, String advice, int promotionFlag) {
        if (operateDocumentTask != null && operateDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            operateDocumentTask.cancel(true);
        }
        operateDocumentTask = new OperateDocumentTask(id, gwId, leader, advice, promotionFlag);
        operateDocumentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hideLoadingDialog();
                // A false result is shown as a network status error, and the screen stays open for
                // another try.
                if (result) {
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.OPERATE_SUCCESS, gwId));
                    // With showTransmit the dialog decides when to close; without it, a toast
                    // confirms the action and the screen finishes.
                    if (showTransmit) {
                        showTransmitDialog();
                    } else {
                        FoxToast.showToast(appContext, "操作成功", Toast.LENGTH_SHORT);
                        finish();
                    }
                } else {
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        operateDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates the loading window once, anchored to this window's decor view, and reuses it on
     * later calls.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if the window was never created.
     */
    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Called from onCreate only in close mode; it replaces a running fetch in the same way as
     * operateDocument.
     */
    private void getDocumentEndNumber(String id, String gwId) {
        if (getDocumentEndNumberTask != null && getDocumentEndNumberTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentEndNumberTask.cancel(true);
        }
        getDocumentEndNumberTask = new GetDocumentEndNumberTask(id, gwId);
        getDocumentEndNumberTask.setTaskListener(new BaseTask.TaskListener<DocumentEndNumberResult>() {
            @Override
            public void onSuccess(DocumentEndNumberResult result) {
                hideLoadingDialog();
                // Prefills the fetched number, which the user can still edit, and moves the cursor
                // to its end so typing appends.
                etInfo.setText(result.getGwFileNo());
                Editable ea = etInfo.getText();
                Selection.setSelection(ea, ea.length());
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentEndNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private OverDocumentTask overDocumentTask;

    /**
     * fileNo is the input text, and operate calls this only when that text is non-empty.
     */
    private void overDocument(String id, String gwId, String fileNo) {
        if (overDocumentTask != null && overDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            overDocumentTask.cancel(true);
        }
        overDocumentTask = new OverDocumentTask(id, gwId, fileNo);
        overDocumentTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult result) {
                hideLoadingDialog();
                if (result != null) {
                    // This exact server message means the number is already taken. A warning is
                    // shown and the screen stays open with no event posted, so the user can enter
                    // another number.
                    if ("文号已存在，请重新选择".equals(result.getMsg())) {
                        FoxToast.showException(appContext, "该公文编号已存在，请重新操作！", Toast.LENGTH_SHORT);
                        return;
                    }
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.OPERATE_SUCCESS, gwId));
                    // Unlike operateDocument, the success toast appears here even when the forward
                    // dialog follows.
                    FoxToast.showToast(appContext, "操作成功", Toast.LENGTH_SHORT);
                    if (showTransmit) {
                        showTransmitDialog();
                    } else {
                        finish();
                    }

                } else {
                    FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        overDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Declining closes the screen, and accepting opens the forward screen; both paths end by
     * finishing this activity.
     */
    private void showTransmitDialog() {
        FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "提示",
                "操作成功，是否转发此公文");
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                jumpToTransmit();
            }
        });
        dialog.show();
    }

    /**
     * Hands id and gwId to the forward screen, then finishes so that going back does not return to
     * this completed action.
     */
    private void jumpToTransmit() {
        Intent intent = new Intent(activity, DocumentResubmitPeopleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any of the three tasks still running is cancelled when the screen is destroyed.
        if (operateDocumentTask != null && operateDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            operateDocumentTask.cancel(true);
        }
        if (getDocumentEndNumberTask != null && getDocumentEndNumberTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentEndNumberTask.cancel(true);
        }
        if (overDocumentTask != null && overDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            overDocumentTask.cancel(true);
        }

    }
}
