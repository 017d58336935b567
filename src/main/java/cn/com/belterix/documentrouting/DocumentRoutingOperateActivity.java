/*
 * Screen where the user writes remarks on a document task, may pick a next link and its handlers,
 * and submits. onCreate reads the launch extras, fills one shared DocumentRoutingOperateParams
 * through initParams and decides which rows are shown. The picker result and the selection view's
 * delete callback keep that params object in step with what is on screen. The header submit button
 * checks the selection, adds the checkbox values when pageFrom is 1, then sends the params as a
 * map on its own AsyncTask. A loading window covers the page while a request runs, and a
 * successful request posts EVENT_OPERATE_SUCCESS and closes the page.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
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
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateParams;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.DocumentDoSubmitTask;
import cn.com.belterix.documentrouting.task.PostDocumentRoutingReceiveSubmitTask;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 办理页面
 */
public class DocumentRoutingOperateActivity extends BaseActivity {

    /**
     * Values of operate_type set by the caller; operate() maps 0 and 1 to the advice flag, while 2
     * leaves that flag as it was.
     */
    public static final int OPERATE_NOT_APPROVE = 0; // 不同意
    public static final int OPERATE_APPROVE = 1; // 同意
    public static final int OPERATE_NORMAL = 2; // 正常提交

    /**
     * Ties onActivityResult to the link and people picker opened from ll_to_next.
     */
    private static final int REQUEST_FOR_LINK_PEOPLE = 10;


    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.et_info)
    EditText etInfo;
    @Bind(R.id.ll_to_next)
    View ll_to_next;
    @Bind(R.id.tv_info_title)
    TextView tv_info_title;
    @Bind(R.id.document_select_view)
    DocumentSelectView documentSelectView;
    @Bind(R.id.rtl_xieban)
    View rtl_xieban;
    @Bind(R.id.rtl_zhuban)
    View rtl_zhuban;
    @Bind(R.id.zhuban_checked)
    CheckBox zhuban_checked;
    @Bind(R.id.xiehan_checked)
    CheckBox xiehan_checked;
    private Activity activity;


    /**
     * Stays -1 when the activity starts without extras, matching none of the constants; with
     * extras but no such key, getInt gives 0, which is OPERATE_NOT_APPROVE.
     */
    private int operate_type = -1; // 同意 or 不同意
    private String id;
    private AppContext appContext;

    /**
     * Above 0, submit goes to dengjiSubmit and leaving the page posts event EVENT_OPERATE_DENGJI_BACK. At 0, submit
     * goes to operate().
     */
    private int flag = 0 ;
    private String gwId;

    private DocumentDoSubmitTask operateTask;
    private PostDocumentRoutingReceiveSubmitTask postsubMitTask;

    private DocumentRoutingDetail detailModel; // 公文基本信息
    private int pageFrom;
    /**
     * Built up step by step across onCreate, the picker result and submit, and converted to a map
     * only when a request is sent.
     */
    private DocumentRoutingOperateParams params = new DocumentRoutingOperateParams();

    private LoadingWindow mLoading;


    private DocumentRoutingChooseAgentResult chooseAgentResult;
    private DocumentRoutingBean itemModel;
    /**
     * Set to true in onCreate only when pageFrom is 1 and isNext is 1; the main and help rows are
     * then shown whenever a selection exists.
     */
    private boolean shouldShowSwitch = false; // 是否显示主办和协办的选项
    private String helpAgents; // 协办人员
    private String hostAgents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_document_routing_operate);

        appContext = AppContext.getInstance();
        activity = this;

        // With no extras every field keeps its default, including a null itemModel.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            operate_type = data.getInt("operate_type");
            id = data.getString("id");
            gwId = data.getString("gwId");
            pageFrom = data.getInt("pageFrom");
            detailModel = (DocumentRoutingDetail) data.getSerializable("detailModel");
            itemModel = (DocumentRoutingBean) data.getSerializable("DocumentRoutingBean");
            chooseAgentResult = (DocumentRoutingChooseAgentResult) data.getSerializable("ChooseAgentResult");
            // A missing flag reads as 0, which selects the normal operate path.
            flag = data.getInt("flag",0);
            helpAgents = data.getString("helpAgents");
            hostAgents = data.getString("hostAgents");
        }

        // initParams reads itemModel, so the launching intent has to carry a DocumentRoutingBean
        // under that key.
        initHeader();
        initParams();

        // Only the normal path with an approve or not-approve type retitles the remark field;
        // OPERATE_NORMAL and the dengji path keep the layout's title.
        if (flag==0 && ( operate_type == OPERATE_NOT_APPROVE || operate_type == OPERATE_APPROVE) ) {
            tv_info_title.setText("填写批注");
        }

        // An empty result lets the checks below call its getters without a null test.
        if (chooseAgentResult==null) {
            chooseAgentResult = new DocumentRoutingChooseAgentResult();
        }

        // 既不跳转环节也无下一环节时隐藏选择入口
        if (chooseAgentResult.getIsJumpLink() == 0 && chooseAgentResult.getIsNext() == 0 ) {
            ll_to_next.setVisibility(View.GONE);
        } else {
            ll_to_next.setVisibility(View.VISIBLE);
        }
        // Example: pageFrom 1 with isNext 1 turns the switch on; pageFrom 1 with isNext 0, or any
        // other pageFrom, leaves it off.
        if (pageFrom == 1 &&chooseAgentResult.getIsNext() == 1) {
            shouldShowSwitch = true;
        }



        //选择环节和经办人
        ll_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the document id, both task ids, the agent result and the operate
                // type; its answer comes back through onActivityResult with
                // REQUEST_FOR_LINK_PEOPLE.
                Intent intent = new Intent(activity,DocumentChooseLinkPeopleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gwId",gwId);
                bundle.putString("userTaskId",itemModel.getUserTaskId());
                bundle.putString("taskId",itemModel.getTaskId());
                bundle.putSerializable("chooseAgentResult",chooseAgentResult);
                bundle.putInt("operate_type",operate_type);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_FOR_LINK_PEOPLE);
            }
        });
        documentSelectView.setListener(new DocumentSelectView.ClickListener() {
            @Override
            public void onLinkDelete(LinkSelectModel linkSelectModel) {
                // Deleting the selection clears the view and the category and user fields of
                // params, so the submit check treats the step as unselected again.
                documentSelectView.setSeletDatas(null);
                documentSelectView.setVisibility(View.GONE);
                params.setCategoryId(null);

                params.setUserIds(null);
                params.setUserGroupIds(null);

                if (shouldShowSwitch) {
                    rtl_zhuban.setVisibility(View.GONE);
                    rtl_xieban.setVisibility(View.GONE);
                }
            }



            @Override
            public void onSelectCancel(DocumentChoooseSelectGroupBean documentChoooseSelectGroupBean) {
            }
        });
    }


    private void initHeader() {
        headerTitle.setText("公文办理");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same event as the hardware back key in onKeyDown, posted before the page closes.
                if(flag > 0){
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_DENGJI_BACK));
                }
                finish();
            }
        });


        headerOperate.setText("提交");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is blocked only while the next-step row is visible and both user ids and
                // user group ids are empty by StringUtils; with the row hidden no selection is
                // needed.
                if (ll_to_next.getVisibility()==View.VISIBLE && StringUtils.isEmpty(params.getUserIds()) && StringUtils.isEmpty(params.getUserGroupIds())) {
                    FoxToast.showWarning(activity,"请选择环节和经办人",Toast.LENGTH_SHORT);
                } else {

                    // The checkbox values are written only for pageFrom 1; for other pages params
                    // keep whatever the checkbox fields held before.
                    if (pageFrom == 1) {
                        // The dengji path always writes both host and help flags, as 1 for checked
                        // and 0 for unchecked.
                        if(flag >0 ){
                            if (zhuban_checked.isChecked()) {
                                params.setIsHostAgents(1);
                            } else {
                                params.setIsHostAgents(0);
                            }
                            if (xiehan_checked.isChecked()) {
                                params.setIsHelpAgents(1);
                            } else {
                                params.setIsHelpAgents(0);
                            }
                        }else{
                            // Here a value is written only when a box is checked, as "1".
                            // Unchecked boxes clear any earlier value.
                            if (zhuban_checked.isChecked()) {
                                params.setMainSendUser("1");
                            } else {
                                params.setMainSendUser(null);
                            }
                            if (xiehan_checked.isChecked()) {
                                params.setCopySendUser("1");
                            } else {
                                params.setCopySendUser(null);
                            }
                        }

                    }
                    // The dengji path sends the remark as explains through toDengjiParams, while
                    // the normal path fills advice inside operate().
                    if(flag >0 ){
                        params.setExplains(etInfo.getText().toString());
                        showLoadingDialog();
                        dengjiSubmit(params.toDengjiParams());
                    } else {
                        operate();
                    }



                }


            }
        });

    }

    /**
     * 设置提交参数
     */
    private void initParams() {
        // pageFrom is sent as text, so a pageFrom of 1 becomes "1".
        params.setWriteOrReceiving(String.valueOf(pageFrom));
        params.setGwId(gwId);
        params.setTaskId(itemModel.getTaskId());
        params.setNodeName(itemModel.getNodeName());
        params.setProcessId(itemModel.getProcessId());
        params.setFlowId(itemModel.getFlowId());
        params.setUserTaskId(itemModel.getUserTaskId());
        params.setFqsj(itemModel.getFqsj());
        // 设置缓存的附言
        params.setFy(DocumentRoutingConstants.savedFuyan);
    }

    /**
     * Completes the params for the normal path and starts the request; the loading window is shown
     * before the task starts and hidden by its listener.
     */
    private void operate(){
        // For OPERATE_NORMAL neither branch runs, so adviceFlag keeps its earlier value.
        if (operate_type == OPERATE_NOT_APPROVE) {
            params.setAdviceFlag("0");
        }
        if (operate_type == OPERATE_APPROVE) {
            params.setAdviceFlag("1");
        }
        params.setAdvice(etInfo.getText().toString());
        showLoadingDialog();
        operate(params.toOpeateParams());
    }

    private void operate(Map<String,Object> map) {
        // A request from an earlier tap that is still running is cancelled before the field is
        // replaced, so at most one submit task is kept.
        if (operateTask != null && operateTask.getStatus() == AsyncTask.Status.RUNNING) {
            operateTask.cancel(true);
        }
        operateTask = new DocumentDoSubmitTask(map);
        operateTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                // A null or unsuccessful result only closes the loading window; the page stays
                // open so the user can submit again.
                if (result!=null && result.isResult()) {
                    FoxToast.showToast(activity,"提交成功",Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
                    finish();
                }

            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                // Network failures show the exception message and leave the page and params as
                // they were.
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        // The thread pool executor lets this request run beside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        operateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 直接登记
     */
    private void dengjiSubmit(Map<String,Object> map){
        // Cancels a dengji request still running from an earlier tap, as operate(Map) does for its
        // own task.
        if (postsubMitTask != null && postsubMitTask.getStatus() == AsyncTask.Status.RUNNING) {
            postsubMitTask.cancel(true);
        }
        postsubMitTask = new PostDocumentRoutingReceiveSubmitTask(map);
        postsubMitTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                // This request is judged by isSuccess, while operate(Map) uses isResult; a failure
                // here shows a warning and keeps the page open.
                if ( result!=null && result.isSuccess()) {
                    FoxToast.showToast(activity,"登记成功",Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
                    finish();
                }else {
                    FoxToast.showWarning(activity,"操作失败",Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        postsubMitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_LINK_PEOPLE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result with extras is handled; leaving the picker any other way keeps
                // the current selection and params.
                if (data!=null&&data.getExtras()!=null) {
                    LinkSelectModel model = (LinkSelectModel) data.getExtras().getSerializable("LinkSelectModel");
                    documentSelectView.setSeletDatas(model);
                    // A model with a link id shows the selection and fills params; a null model or
                    // null link id clears them instead.
                    if (model!=null && model.getLinkId()!=null) {
                        documentSelectView.setVisibility(View.VISIBLE);
                        // A link id of "0" does not overwrite categoryId, so any value set earlier
                        // stays in params.
                        if(!model.getLinkId().equals("0")) {
                            params.setCategoryId(model.getLinkId());
                        }
                        // getSelectString gives two entries: index 0 fills userIds, and index 1
                        // fills both userGroupIds and groupIds.
                        params.setUserIds(documentSelectView.getSelectString()[0]);
                        params.setUserGroupIds(documentSelectView.getSelectString()[1]);
                        params.setGroupIds(documentSelectView.getSelectString()[1]);
                        if (shouldShowSwitch) {
                            rtl_zhuban.setVisibility(View.VISIBLE);
                            rtl_xieban.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Mirrors onLinkDelete so an empty pick leaves the same state as deleting
                        // the selection.
                        documentSelectView.setVisibility(View.GONE);
                        params.setCategoryId(null);

                        params.setUserIds(null);
                        params.setUserGroupIds(null);
                        if (shouldShowSwitch) {
                            rtl_zhuban.setVisibility(View.GONE);
                            rtl_xieban.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示等待加载的LoadingDialog
     */
    public void showLoadingDialog() {
        // The window is created once on first use and reused for every later request.
        if(mLoading == null){
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * 隐藏等待加载的LoadingDialog
     */
    public void hideLoadingDialog() {
        // Safe to call before any request, since no window exists until showLoadingDialog runs.
        if (mLoading != null){
            mLoading.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header back button, posting EVENT_OPERATE_DENGJI_BACK only on the dengji path. Default handling
        // then closes the page.
        if(keyCode == KeyEvent.KEYCODE_BACK && flag > 0){
            EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_DENGJI_BACK));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any request still running when the page goes away, then removes the loading window
        // from the closing page.
        if (operateTask != null && operateTask.getStatus() == AsyncTask.Status.RUNNING) {
            operateTask.cancel(true);
        }
        if (postsubMitTask != null && postsubMitTask.getStatus() == AsyncTask.Status.RUNNING) {
            postsubMitTask.cancel(true);
        }
        hideLoadingDialog();
    }
}
