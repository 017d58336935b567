/*
 * Shows the detail screen for one routed document. onCreate reads the document ids, flag, pageType
 * and docWhite from the launching Intent. It then starts a background detail fetch (Nw when
 * pageType is 1, Lw when it is 3) and either a permission fetch or a bean built locally. The
 * detail callback fills the title, field rows, last flow record, attachment row and HTML body,
 * while the permission callback decides which bottom buttons and popup entries appear. Clicks open
 * other routing screens carrying the cached detailModel and itemBean, or first run a choose-agent
 * task whose result is forwarded; every task field is cancelled when replaced and again in
 * onDestroy.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.document.DocumentFilesActivity;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingDetailContentAdapter;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetailContentModel;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetailModel;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetailTitleModel;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperatePermissionBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.task.DocumentRoutingLwQianyueTask;
import cn.com.belterix.documentrouting.task.DocumentRoutingNwQianyueTask;
import cn.com.belterix.documentrouting.task.DocumentRoutingQianyueTask;
import cn.com.belterix.documentrouting.task.GetDocumentChooseAgentTask;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwDetail;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingNwDetail;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingOperPermissionTask;
import cn.com.belterix.mail.view.MailPageHandler;
import cn.com.belterix.mail.widget.MailDetailContainer;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick switch on the view id serves every view registered in onCreate; only the header
 * back arrow and the dengji button get listeners of their own.
 */
public class DocumentRoutingDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.wb_content)
    WebView webView;
    /**
     * The id comes from the design support library's R class, not the app's R; initView hands the
     * WebView to this container with setChild.
     */
    @Bind(android.support.design.R.id.container)
    MailDetailContainer container;
    @Bind(R.id.ll_doc_info)
    LinearLayout llDocInfo;
    /**
     * llDocInfoAll and llDocInfo are swapped by the tv_show and tv_dismiss clicks, so one of them
     * is shown while the other is gone.
     */
    @Bind(R.id.ll_doc_info_all)
    View llDocInfoAll;
    /**
     * Shows the Fwwh value when both its label and value are present, otherwise the placeholder
     * "无" (set in updateDetailView).
     */
    @Bind(R.id.tv_docNum_tip)
    TextView tvDocNumTip;
    @Bind(R.id.tv_show)
    TextView tvShow;
    @Bind(R.id.tv_dismiss)
    TextView tvDismiss;
    @Bind(R.id.lv_content)
    NoScrollListView lvContent;

    /*当前环节*/
    @Bind(R.id.tv_current_link)
    TextView tvCurrentLink;

    /*流转记录TextView*/
    @Bind(R.id.tv_transmit_record)
    TextView tvTransmitRecord;

    /*流转记录时间*/
    @Bind(R.id.tv_submit_date)
    TextView tvSubmitDate;

    /*流转记录view_circle*/
    @Bind(R.id.view_circle)
    ImageView view_circle;

    /*流转记录办理人*/
    @Bind(R.id.tv_name)
    TextView tvName;

    /*流转记录办理环节*/
    @Bind(R.id.tv_level)
    TextView tvLevel;

    /*流转记录办理意见*/
    @Bind(R.id.tv_advice)
    TextView tvAdvice;

    /*流转记录状态*/
    @Bind(R.id.tv_state)
    TextView tvState;

    /*查看记录详情*/
    @Bind(R.id.tv_reord_detail)
    TextView tvReordDetail;
    /**
     * Both record views are hidden by updateDetailView for pageType 3 with flag 4 or 6; a tap on
     * this row opens the full transmit record screen.
     */
    @Bind(R.id.ll_transmit_record_first)
    View llTransmitRecordFirst;
    @Bind(R.id.ll_transmit_record)
    View llTransRecord;

    @Bind(R.id.hr)
    View hr;
    @Bind(R.id.view_advice)
    ImageView view_advice;


    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.iv_point_more)
    ImageView ivPointMore;

    /*公文详情底部按钮*/
    @Bind(R.id.tv_done)
    TextView tvDone;
    @Bind(R.id.tv_no_approved)
    TextView tvNoApproved;
    @Bind(R.id.tv_approved)
    TextView tvApproved;
    @Bind(R.id.tv_qianyue)
    TextView tvQianyue;
    @Bind(R.id.tv_operate)
    TextView tvOperate;
    @Bind(R.id.tv_tiaozheng)
    TextView tvTiaozheng;
    @Bind(R.id.tv_dengji)
    TextView tvDengji;
    @Bind(R.id.tv_tuihui)
    TextView tvTuihui;

    @Bind(R.id.ll_file)
    View llFileContainer;
    @Bind(R.id.tv_filecount)
    TextView tvFileCount;
    @Bind(R.id.iv_file_status)
    ImageView ivFileStatus;

    /**
     * A tap opens DocumentRoutingFuyanActivity through toFuyan.
     */
    @Bind(R.id.iv_fuyan)
    ImageView ivFuyan;

    private AppContext appContext;
    /**
     * Not used for any fetch here; it is only forwarded as the "id" extra to the screens this
     * activity opens.
     */
    private String id;//公文详情ID
    /**
     * Drives every fetch and every forwarded bundle; onCreate finishes at once when it is empty.
     */
    private String gwId;//公文ID
    private String jsId;//签阅ID
    /**
     * 任务流程的主键id
     */
    private String userTaskId;
    private String operateType;
    /**
     * Picks the operations offered: flag 1 (pageType 1) and flag 5 without docWhite 2 (pageType 3)
     * trigger the permission fetch; flag 4 shows dengji and tuihui; flags 2 and 6, and flag 5 with
     * docWhite 2, show qianyue.
     */
    private int flag;
    /**
     * pageType为1表示收文，pageType为3表示办文
     */
    private int pageType;
    /**
     * flag==5且docWhite==2：标识签阅
     */
    private int docWhite;
    /**
     * Built on the first tap of the more icon and reused for later taps.
     */
    private BottomPopuWindow window;
    /**
     * Filled by showOperateButtons with menu labels; popItemClickListener matches the tapped label
     * by string, and the more icon is shown only when the list holds at least one entry.
     */
    private List<String> operateLists = new ArrayList<>();
    private Activity ctx;
    /**
     * Each task field below keeps the latest task of its kind so it can be cancelled before a new
     * one starts and again in onDestroy.
     */
    private GetDocumentRoutingNwDetail getNwDetailTask;
    private GetDocumentRoutingLwDetail getLwDetailTask;
    private GetDocumentRoutingOperPermissionTask getOperatePermTask;
    private DocumentRoutingQianyueTask qianyueTask;
    private DocumentRoutingNwQianyueTask nwQianyueTask;
    private DocumentRoutingLwQianyueTask lwQianyueTask;
    /**
     * Set by updateDetailView; it stays null until a detail fetch succeeds and is forwarded as
     * "detailModel" to child screens.
     */
    private DocumentRoutingDetail detailModel;
    /*办文的额外参数*/
    private DocumentRoutingDetail currentLwModel = null;
    /**
     * The list item passed in as "DocumentRoutingBean"; it supplies jsId, notifyDetailId, taskId
     * and userTaskId for the qianyue and choose-agent requests.
     */
    private DocumentRoutingBean itemBean;
    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private LoadingWindow mLoading;

    private DocumentRoutingDetailContentAdapter contentAdapter;
    private GetDocumentChooseAgentTask chooseAgentTask;

    /**
     * Reads the launch extras, then wires the views and starts the fetches only when gwId is
     * non-empty; otherwise the screen finishes without fetching or registering click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_detail);
        ButterKnife.bind(this);
        this.ctx = this;
        appContext = AppContext.getInstance();
        // Registered before the gwId check, so onDestroy's unregister is always paired with this
        // call.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = bundle.getString("id");
        gwId = bundle.getString("gwId");
        userTaskId = bundle.getString("userTaskId");
        operateType = bundle.getString("operateType");
        flag = bundle.getInt("flag");
        // pageType falls back to 1 when the extra is missing; flag and docWhite fall back to 0.
        pageType = bundle.getInt("pageType", 1);
        docWhite = bundle.getInt("docWhite");
        itemBean = (DocumentRoutingBean) bundle.getSerializable("DocumentRoutingBean");
        // jsId is taken from itemBean, not from a separate extra, and is later forwarded to the
        // edit screen.
        jsId = itemBean.getJsId();
        if (StringUtils.isEmpty(gwId))
            finish();
        else {
            initHeader();
            initView();
            // Shown before the fetches start; the detail callbacks hide it on success or failure.
            showLoadingDialog();
            // Example: pageType 1 with flag 1 fetches Nw detail and permissions in parallel, while
            // pageType 1 with flag 2 fetches only the detail and sets up buttons locally, which
            // makes qianyue visible.
            if (pageType == 1) {
                getNwDetail(gwId);
                if (flag == 1) {
                    getOperatePermission(gwId, userTaskId);
                } else {
                    // A freshly built permission bean lets the flag-based buttons be set up
                    // without a network call.
                    showOperateButtons(new DocumentRoutingOperatePermissionBean());
                }
            } else if (pageType == 3) {
                getLwDetail(gwId);
                // Example: pageType 3, flag 5, docWhite 2 skips the permission request;
                // showOperateButtons then shows qianyue through its flag 5 and docWhite 2 check.
                if (flag == 5 && docWhite != 2) {
                    getOperatePermission(gwId, userTaskId);
                } else {
                    showOperateButtons(new DocumentRoutingOperatePermissionBean());
                }
            }

            // These listeners are attached only when gwId is present; tvDengji is not included
            // because showOperateButtons gives it its own listener.
            tvTransmitRecord.setOnClickListener(this);
            llFileContainer.setOnClickListener(this);
            ivFuyan.setOnClickListener(this);
            ivPointMore.setOnClickListener(this);
            tvApproved.setOnClickListener(this);
            tvDone.setOnClickListener(this);
            tvNoApproved.setOnClickListener(this);
            tvQianyue.setOnClickListener(this);
            tvOperate.setOnClickListener(this);
            tvTiaozheng.setOnClickListener(this);
            tvTuihui.setOnClickListener(this);
            tvShow.setOnClickListener(this);
            tvDismiss.setOnClickListener(this);
            llTransmitRecordFirst.setOnClickListener(this);
            tvReordDetail.setOnClickListener(this);
        }
    }

    /**
     * Sets the header title and makes the back arrow finish the activity.
     */
    private void initHeader() {
        headerTitle.setText("公文详情");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets up the WebView for the document body and attaches the adapter for the field rows.
     */
    private void initView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the script injected by addImageClickListener to run and reach
        // the "callback" interface.
        settings.setJavaScriptEnabled(true);
        // Built-in pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        settings.setSupportZoom(true);// 支持缩放
        // 让页面中的js回调MailPageHandler
        webView.addJavascriptInterface(new MailPageHandler(ctx), "callback");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation inside the body goes to UIhelper.goToWebView; returning
                // true stops the WebView from loading it, so the body stays in place.
                UIhelper.goToWebView(ctx, url, "", false);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Handlers are attached after each page load because the img elements exist only
                // once the page has loaded.
                addImageClickListener();
            }
        });
        container.setChild(webView);

        // The adapter is created here and later given its rows by updateDetailView.
        contentAdapter = new DocumentRoutingDetailContentAdapter(ctx);
        lvContent.setAdapter(contentAdapter);
    }

    /**
     * Runs a javascript: URL that sets an onclick on every img element present at that moment,
     * passing the image src to callback.onImageClick in MailPageHandler; images added later get no
     * handler.
     */
    private void addImageClickListener() {
        webView.loadUrl("javascript:(function(){" +
                "var elements = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<elements.length;i++){" +
                "elements[i].onclick=function(){" +
                "callback.onImageClick(this.src);" +
                "}" +
                "}" +
                "})()");
    }

    /**
     * 获取收文详情
     *
     * @param id
     */
    private void getNwDetail(String id) {
        // A previous fetch still RUNNING is cancelled before the field is replaced, so the field
        // always refers to the latest request.
        if (getNwDetailTask != null && getNwDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getNwDetailTask.cancel(true);
        }
        getNwDetailTask = new GetDocumentRoutingNwDetail(id);
        getNwDetailTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingDetail>() {
            @Override
            public void onSuccess(DocumentRoutingDetail documentRoutingDetail) {
                // The loading window is hidden before the views are filled, and also on failure,
                // so it never stays up after either outcome.
                hideLoadingDialog();
                updateDetailView(documentRoutingDetail);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // THREAD_POOL_EXECUTOR runs this fetch alongside the permission fetch instead of queuing
        // it on the serial default executor, so the two callbacks can arrive in either order.
        getNwDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取办文详情
     *
     * @param gwId
     */
    private void getLwDetail(String gwId) {
        if (getLwDetailTask != null && getLwDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getLwDetailTask.cancel(true);
        }
        getLwDetailTask = new GetDocumentRoutingLwDetail(gwId);
        getLwDetailTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingDetail>() {
            @Override
            public void onSuccess(DocumentRoutingDetail documentRoutingDetail) {
                // Stored before updateDetailView so the dengji and 编辑 actions can forward it as
                // "info".
                currentLwModel = documentRoutingDetail;
                hideLoadingDialog();
                updateDetailView(documentRoutingDetail);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getLwDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the whole detail area from one response and stores it as detailModel for later
     * bundles.
     */
    private void updateDetailView(DocumentRoutingDetail documentRoutingDetail) {
        this.detailModel = documentRoutingDetail;
        tvTitle.setText(documentRoutingDetail.getDetail().getBt());
        tvCurrentLink.setText("当前环节：" + documentRoutingDetail.getDetail().getGwProgress());
        //公文信息
        DocumentRoutingDetailTitleModel titleModel = documentRoutingDetail.getBillField();
        DocumentRoutingDetailContentModel contentModel = documentRoutingDetail.getDetail();
        List<DocumentRoutingDetailModel> classContentModels = new ArrayList<>();
        //条目{titlename,content}
        if (StringUtils.isNotEmpty(titleModel.getBdwbh()) && StringUtils.isNotEmpty(contentModel.getBdwbh()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getBdwbh(), contentModel.getBdwbh()));
        // Example: a label present in BillField but an empty value in the detail drops that row
        // entirely.
        if (StringUtils.isNotEmpty(titleModel.getInfoGwJjcdId()) && StringUtils.isNotEmpty(contentModel.getJjcdName()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getInfoGwJjcdId(), contentModel.getJjcdName()));
        if (StringUtils.isNotEmpty(titleModel.getInfoGwMjId()) && StringUtils.isNotEmpty(contentModel.getMjName()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getInfoGwMjId(), contentModel.getMjName()));
        if (StringUtils.isNotEmpty(titleModel.getNwDepartmentName()) && StringUtils.isNotEmpty(contentModel.getNwDepartmentName()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getNwDepartmentName(), contentModel.getNwDepartmentName()));
        if (StringUtils.isNotEmpty(titleModel.getNwUserName()) && StringUtils.isNotEmpty(contentModel.getNwUserName()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getNwUserName(), contentModel.getNwUserName()));
        if (StringUtils.isNotEmpty(titleModel.getLxfs()) && StringUtils.isNotEmpty(contentModel.getLxfs()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getLxfs(), contentModel.getLxfs()));
        if (StringUtils.isNotEmpty(titleModel.getWritingDate()) && StringUtils.isNotEmpty(contentModel.getWritingDate()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getWritingDate(), contentModel.getWritingDate()));
        if (StringUtils.isNotEmpty(titleModel.getLwSchoolName()) && StringUtils.isNotEmpty(contentModel.getLwSchoolName()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getLwSchoolName(), contentModel.getLwSchoolName()));
        if (StringUtils.isNotEmpty(titleModel.getLwName()) && StringUtils.isNotEmpty(contentModel.getLwName()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getLwName(), contentModel.getLwName()));
        if (StringUtils.isNotEmpty(titleModel.getLwwh()) && StringUtils.isNotEmpty(contentModel.getLwwh()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getLwwh(), contentModel.getLwwh()));
        //文号，同时显示在tvDocNumTip中
        if (StringUtils.isNotEmpty(titleModel.getFwwh()) && StringUtils.isNotEmpty(contentModel.getFwwh())) {
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getFwwh(), contentModel.getFwwh()));
            tvDocNumTip.setText(contentModel.getFwwh());
        } else {
            tvDocNumTip.setText("无");
        }
        if (StringUtils.isNotEmpty(titleModel.getLwDate()) && StringUtils.isNotEmpty(contentModel.getLwDate()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getLwDate(), contentModel.getLwDate()));
        if (StringUtils.isNotEmpty(titleModel.getExplains()) && StringUtils.isNotEmpty(contentModel.getExplains()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getExplains(), contentModel.getExplains()));
        if (StringUtils.isNotEmpty(titleModel.getMainSendUser()) && StringUtils.isNotEmpty(contentModel.getMainSendUser()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getMainSendUser(), contentModel.getMainSendUser()));
        if (StringUtils.isNotEmpty(titleModel.getCopySendUser()) && StringUtils.isNotEmpty(contentModel.getCopySendUser()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getCopySendUser(), contentModel.getCopySendUser()));
        if (StringUtils.isNotEmpty(titleModel.getMainPendingDepartment()) && StringUtils.isNotEmpty(contentModel.getMainPendingDepartment()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getMainPendingDepartment(), contentModel.getMainPendingDepartment()));
        if (StringUtils.isNotEmpty(titleModel.getMainPendingUser()) && StringUtils.isNotEmpty(contentModel.getMainPendingUser()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getMainPendingUser(), contentModel.getMainPendingUser()));
        if (StringUtils.isNotEmpty(titleModel.getCopyPendingDepartment()) && StringUtils.isNotEmpty(contentModel.getCopyPendingDepartment()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getCopyPendingDepartment(), contentModel.getCopyPendingDepartment()));
        if (StringUtils.isNotEmpty(titleModel.getCopyPendingUser()) && StringUtils.isNotEmpty(contentModel.getCopyPendingUser()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getCopyPendingUser(), contentModel.getCopyPendingUser()));
        if (StringUtils.isNotEmpty(titleModel.getWritingOpinion()) && StringUtils.isNotEmpty(contentModel.getWritingOpinion()))
            classContentModels.add(new DocumentRoutingDetailModel(titleModel.getWritingOpinion(), contentModel.getWritingOpinion()));
        // The adapter receives a new list on every call, so a later response replaces the earlier
        // rows.
        contentAdapter.setList(classContentModels);

        //流转记录
        if (pageType == 3 && (flag == 4 || flag == 6)) {
            llTransmitRecordFirst.setVisibility(View.GONE);
            llTransRecord.setVisibility(View.GONE);
        } else {
            // With a last flow record both record views are shown and filled; without one only
            // llTransRecord is made visible and the first-record row keeps its layout visibility.
            if (documentRoutingDetail.getLastFlowDetail() != null) {
                llTransmitRecordFirst.setVisibility(View.VISIBLE);
                llTransRecord.setVisibility(View.VISIBLE);
                tvSubmitDate.setText(documentRoutingDetail.getLastFlowDetail().getScrq());
                tvName.setText(documentRoutingDetail.getLastFlowDetail().getApproveUserName());
                view_circle.setImageResource(R.drawable.icon_document_transmit_point_ok);
                // The state tag appears only for a non-empty result, tinted by
                // getTransmitStateColor.
                if (StringUtils.isNotEmpty(documentRoutingDetail.getLastFlowDetail().getResult())) {
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(documentRoutingDetail.getLastFlowDetail().getResult());
                    tvState.setBackgroundResource(getTransmitStateColor(documentRoutingDetail.getLastFlowDetail().getResult()));
                }
                // Empty node names and advice are shown as the placeholder "无" rather than left
                // blank.
                if (com.iflytek.eclass.utilities.StringUtils.isEmpty(documentRoutingDetail.getLastFlowDetail().getTaskNodeName())) {
                    tvLevel.setText("无");
                } else {
                    tvLevel.setText(documentRoutingDetail.getLastFlowDetail().getTaskNodeName());
                }
                view_advice.setImageResource(R.drawable.icon_document_advice);
                if (com.iflytek.eclass.utilities.StringUtils.isEmpty(documentRoutingDetail.getLastFlowDetail().getAdvice())) {
                    tvAdvice.setText("无");
                } else {
                    tvAdvice.setText(documentRoutingDetail.getLastFlowDetail().getAdvice());
                }
            } else {
                llTransRecord.setVisibility(View.VISIBLE);
            }
        }

        // Example: fileNum "3" makes the row clickable and shows 3; fileNum "0" or empty shows the
        // empty-file icon and greys the count, leaving its layout text in place.
        if (StringUtils.isNotEmpty(documentRoutingDetail.getDetail().getFileNum()) && Integer.parseInt(documentRoutingDetail.getDetail().getFileNum()) > 0) {
            //有附件
            llFileContainer.setClickable(true);
            ivFileStatus.setImageResource(R.drawable.icon_document_file_dispatch);
            tvFileCount.setText(documentRoutingDetail.getDetail().getFileNum());
        } else {
            //无附件
            llFileContainer.setClickable(false);
            ivFileStatus.setImageResource(R.drawable.icon_document_file_dispatch_none);
            tvFileCount.setTextColor(getResources().getColor(R.color.main_text_gray));
        }

        // The body is wrapped by getMessageHtml, passed through UIhelper.formatImgHtml and loaded
        // with no base URL; the stylesheet link in the wrapper uses an absolute asset URL.
        webView.loadDataWithBaseURL(null, UIhelper.formatImgHtml(getMessageHtml(documentRoutingDetail.getDetail().getZw())), "text/html", "UTF-8", null);
    }

    /**
     * Fetches which operations the current user may perform; on failure only a warning is shown
     * and no permission-based buttons appear.
     */
    private void getOperatePermission(String gwId, String userTaskId) {
        if (getOperatePermTask != null && getOperatePermTask.getStatus() == AsyncTask.Status.RUNNING) {
            getOperatePermTask.cancel(true);
        }
        getOperatePermTask = new GetDocumentRoutingOperPermissionTask(gwId, userTaskId);
        getOperatePermTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperatePermissionBean>() {
            @Override
            public void onSuccess(DocumentRoutingOperatePermissionBean documentRoutingOperatePermissionBean) {
                showOperateButtons(documentRoutingOperatePermissionBean);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getOperatePermTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only makes views visible and never hides them, so each button's starting visibility comes
     * from the layout.
     */
    private void showOperateButtons(DocumentRoutingOperatePermissionBean operatePermissionBean) {
        // getOptions is compared with three separate values, so one value shows one group: "1"
        // approve and disapprove, "2" the operate button, "3" the tiaozheng button.
        if ("1".equals(operatePermissionBean.getOptions())) {
            tvApproved.setVisibility(View.VISIBLE);
            tvNoApproved.setVisibility(View.VISIBLE);
        }
        if ("2".equals(operatePermissionBean.getOptions())) {
            tvOperate.setVisibility(View.VISIBLE);
        }
        if ("3".equals(operatePermissionBean.getOptions())) {
            tvTiaozheng.setVisibility(View.VISIBLE);
        }
        // Either sfkOver or isToEnd equal to "1" is enough to show the done button.
        if ("1".equals(operatePermissionBean.getSfkOver()) || "1".equals(operatePermissionBean.getIsToEnd())) {
            tvDone.setVisibility(View.VISIBLE);
        }

        // Labels are appended in this order, so the popup lists 委托, 退回, 加签, 知会 and then 编辑, which
        // pageType 3 alone can add.
        if (operatePermissionBean.getIsDepute() == 1) {
            operateLists.add("委托");
        }
        if (operatePermissionBean.getIsBack() == 1) {
            operateLists.add("退回");
        }
        if (operatePermissionBean.getIsAdd() == 1) {
            operateLists.add("加签");
        }
        if (operatePermissionBean.getIsCopy() == 1) {
            operateLists.add("知会");
        }
        if ("1".equals(operatePermissionBean.getSfkEdit()) && pageType == 3) {
            operateLists.add("编辑");
        }
        if (operateLists.size() > 0) {
            ivPointMore.setVisibility(View.VISIBLE);
        }

        // Flag 4 offers dengji and tuihui; dengji opens DocumentRoutingNwEdit, with the extras
        // below filled only for pageType 3 and no extras for any other pageType.
        if (flag == 4) {
            tvDengji.setVisibility(View.VISIBLE);
            tvTuihui.setVisibility(View.VISIBLE);
            //登记时进入编辑界面
            tvDengji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, DocumentRoutingNwEdit.class);
                    Bundle bundle = new Bundle();
                    if (pageType == 3) {
                        bundle.putString("from", "lwdj");
                        bundle.putSerializable("info", currentLwModel);
                        bundle.putString("gwId", gwId);
                        bundle.putString("jsId", jsId);
                        bundle.putSerializable("detailModel", detailModel);
                        bundle.putSerializable("DocumentRoutingBean", itemBean);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
            });
        }

        // These three conditions match the three branches of the tv_qianyue click handler, so a
        // visible qianyue button always has a request to send.
        if (flag == 6) {
            tvQianyue.setVisibility(View.VISIBLE);
        }
        if (flag == 2) {
            tvQianyue.setVisibility(View.VISIBLE);
        }
        if (flag == 5 && docWhite == 2) {
            //知会签阅(flag==5&&docWhite==2)
            tvQianyue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a flow result to a tag background: "不同意" and "退回" give pink, "办结" gives green, and any
     * other string, such as 同意, gives blue.
     */
    private int getTransmitStateColor(String state) {
        if (!"不同意".equals(state)) {
            if ("退回".equals(state))
                return R.drawable.bg_document_cornor_pink;
            else {
                if ("办结".equals(state))
                    return R.drawable.bg_document_cornor_green;
                else
                    return R.drawable.bg_document_cornor_blue;
            }
        } else {
            return R.drawable.bg_document_cornor_pink;
        }
    }

    @Override
    public void onClick(View v) {
        // The cases that open a screen or start a request are below; tv_show and tv_dismiss only
        // swap the two document-info views.
        switch (v.getId()) {
            case R.id.iv_point_more:
                //点击之后出来popupWindow
                if (window == null) {
                    window = new BottomPopuWindow(ctx, v);
                    window.setInitAdapter(operateLists);
                    window.setListViewItemListener(popItemClickListener);
                }
                window.show();
                break;
            case R.id.iv_fuyan:
                //评论
                toFuyan();
                break;
            case R.id.ll_file: {
                //附件
                Intent intent = new Intent(ctx, DocumentRoutingFilesListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pageType", pageType);
                bundle.putString("gwId", gwId);
                bundle.putInt("flag", flag);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            // Disapprove and approve do not open a screen directly; they run chooseAgent with
            // codes 0 and 1, and that code is forwarded as operate_type.
            case R.id.tv_no_approved://点击不同意
                jumpToOperate(0);
                break;
            case R.id.tv_approved://点击同意
                jumpToOperate(1);
                break;
            case R.id.tv_qianyue://点击签阅
                // Each qianyue branch needs its own id from itemBean: jsId for flag 6 and
                // notifyDetailId for flag 2 or flag 5 with docWhite 2; a missing id only shows a
                // "缺少参数" warning and sends nothing.
                if (flag == 6) {
                    if (StringUtils.isNotEmpty(itemBean.getJsId()))
                        qianyue(itemBean.getJsId());
                    else
                        FoxToast.showWarning(ctx, "缺少参数", Toast.LENGTH_SHORT);
                }
                if (flag == 2) {
                    if (StringUtils.isNotEmpty(itemBean.getNotifyDetailId()))
                        nwQianyue(itemBean.getNotifyDetailId());
                    else
                        FoxToast.showWarning(ctx, "缺少参数", Toast.LENGTH_SHORT);
                }
                if (flag == 5 && docWhite == 2) {
                    //知会签阅
                    if (StringUtils.isNotEmpty(itemBean.getNotifyDetailId()))
                        lwQianyue(itemBean.getNotifyDetailId());
                    else
                        FoxToast.showWarning(ctx, "缺少参数", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_operate://点击办结
                jumpToOperate(2);
                break;
            case R.id.tv_tiaozheng://点击调整
                // Code 999 makes chooseAgent show a notice dialog before moving on to the operate
                // screen.
                chooseAgent(gwId, itemBean.getTaskId(), itemBean.getUserTaskId(), 999);
                break;
            case R.id.tv_transmit_record://点击流转记录
                jumpToTransmitRecord();
                break;
            case R.id.tv_done://点击完成
                jumpToDone();
                break;
            case R.id.tv_tuihui://点击退回
                // "dengji" is passed as the type extra; the popup's 退回 entry passes null, so its
                // bundle has no type.
                jumpToTuihui("dengji");
                break;
            case R.id.tv_reord_detail: {
                //点击查看详情
                Intent intent = new Intent(ctx, DocumentFilesActivity.class);
                intent.putExtras(new Bundle());
                startActivity(intent);
                break;
            }
            case R.id.ll_transmit_record_first:
                //点击流转记录第一条进入流转记录页
                jumpToTransmitRecord();
                break;
            case R.id.tv_show://点击展开公文详情
                llDocInfoAll.setVisibility(View.VISIBLE);
                llDocInfo.setVisibility(View.GONE);
                break;
            case R.id.tv_dismiss://点击收起公文详情
                llDocInfoAll.setVisibility(View.GONE);
                llDocInfo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Forwards pageType, id, gwId, flag and docWhite to DocumentRoutingFuyanActivity.
     */
    private void toFuyan() {
        Intent intent = new Intent(ctx, DocumentRoutingFuyanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        bundle.putInt("flag", flag);
        bundle.putInt("docWhite", docWhite);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Uses itemBean's taskId and userTaskId, not the userTaskId extra read in onCreate.
     */
    private void jumpToOperate(int type) {
        chooseAgent(gwId, itemBean.getTaskId(), itemBean.getUserTaskId(), type);
    }

    /**
     * Here pageFrom is 1 for pageType 1 and 2 for pageType 3, unlike jumpToWeituo, jumpToTuihui
     * and jumpToDocument, which use 0 and 1.
     */
    private void jumpToDone() {
        Intent intent = new Intent(ctx, DocumentRoutingOperateDoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        if (pageType == 1) {
            bundle.putInt("pageFrom", 1);
        } else if (pageType == 3) {
            bundle.putInt("pageFrom", 2);
        }
        bundle.putSerializable("detailModel", detailModel);
        bundle.putSerializable("DocumentRoutingBean", itemBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * type is the operateType extra: the popup passes 1 for 委托, 2 for 加签 and 3 for 知会.
     */
    private void jumpToWeituo(int type) {
        Intent intent = new Intent(ctx, DocumentRoutingWeituoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        bundle.putInt("operateType", type);
        if (pageType == 1) {
            bundle.putInt("pageFrom", 0);
        } else if (pageType == 3) {
            bundle.putInt("pageFrom", 1);
        }
        bundle.putSerializable("detailModel", detailModel);
        bundle.putSerializable("DocumentRoutingBean", itemBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The parameter named flag hides the field of the same name; it is put as the "type" extra
     * only when non-empty.
     */
    private void jumpToTuihui(String flag) {
        Intent intent = new Intent(ctx, DocumentRoutingTuihuiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        if (pageType == 1) {
            bundle.putInt("pageFrom", 0);
        } else if (pageType == 3) {
            bundle.putInt("pageFrom", 1);
        }
        if (StringUtils.isNotEmpty(flag)) {
            bundle.putString("type", flag);
        }
        bundle.putSerializable("detailModel", detailModel);
        bundle.putSerializable("DocumentRoutingBean", itemBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only id and gwId are passed; the record screen does its own fetch.
     */
    private void jumpToTransmitRecord() {
        Intent intent = new Intent(ctx, DocumentRoutingTransmitRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 添加样式
     */
    private String getMessageHtml(String message) {
        if (TextUtils.isEmpty(message))
            return message;
        String html = "<html><link href='file:///android_asset/ueditor-default.css' rel='stylesheet' type='text/css'>" + message + "</html>";
        return html;
    }

    /**
     * 签阅（flag为6）
     *
     * @param jsId
     */
    private void qianyue(String jsId) {
        if (qianyueTask != null && qianyueTask.getStatus() == AsyncTask.Status.RUNNING) {
            qianyueTask.cancel(true);
        }
        qianyueTask = new DocumentRoutingQianyueTask(jsId);
        qianyueTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    FoxToast.showToast(appContext, "签阅成功！", Toast.LENGTH_SHORT);
                    // The event reaches every registered subscriber, including this activity's own
                    // onEventMainThread, which also calls finish.
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS, gwId));
                    finish();
                } else
                    FoxToast.showException(appContext, "操作失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        qianyueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 签阅（flag为2）
     *
     * @param notifyId
     */
    private void nwQianyue(String notifyId) {
        if (nwQianyueTask != null && nwQianyueTask.getStatus() == AsyncTask.Status.RUNNING) {
            nwQianyueTask.cancel(true);
        }
        nwQianyueTask = new DocumentRoutingNwQianyueTask(notifyId);
        nwQianyueTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    FoxToast.showToast(appContext, "签阅成功！", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS, gwId));
                    finish();
                } else
                    FoxToast.showException(appContext, "操作失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        nwQianyueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 办文签阅,知会--->签阅
     *
     * @param notifyId
     */
    private void lwQianyue(String notifyId) {
        if (lwQianyueTask != null && lwQianyueTask.getStatus() == AsyncTask.Status.RUNNING) {
            lwQianyueTask.cancel(true);
        }
        lwQianyueTask = new DocumentRoutingLwQianyueTask(notifyId);
        lwQianyueTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    FoxToast.showToast(appContext, "签阅成功！", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS, gwId));
                    finish();
                } else
                    FoxToast.showException(appContext, "操作失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        lwQianyueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 选人（同意、不同意、办结、调整）
     *
     * @param gwId
     * @param taskId
     * @param userTaskId
     */
    private void chooseAgent(String gwId, String taskId, String userTaskId, final int operate_type) {
        if (chooseAgentTask != null && chooseAgentTask.getStatus() == AsyncTask.Status.RUNNING) {
            chooseAgentTask.cancel(true);
        }
        chooseAgentTask = new GetDocumentChooseAgentTask(gwId, taskId, userTaskId);
        chooseAgentTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingChooseAgentResult>() {
            @Override
            public void onSuccess(final DocumentRoutingChooseAgentResult result) {
                hideLoadingDialog();
                if (operate_type == 999) {
                    //调整
                    FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "抱歉！目前不支持在移动端中调整公文内容。你仍可以继续办理，或前往网页端调整。");
                    dialog.setPositiveButtonText("我知道了");
                    dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jumpToDocument(result, operate_type);
                        }
                    });
                    dialog.show();
                } else if (operate_type != 1000) {
                    //1000时不跳转
                    jumpToDocument(result, operate_type);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        chooseAgentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Carries the choose-agent result as "ChooseAgentResult" together with the cached detail and
     * item bean; pageFrom is 0 for pageType 1 and 1 for pageType 3.
     */
    private void jumpToDocument(DocumentRoutingChooseAgentResult result, final int operate_type) {
        Intent intent = new Intent(ctx, DocumentRoutingOperateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        bundle.putInt("operate_type", operate_type);
        if (pageType == 1) {
            bundle.putInt("pageFrom", 0);
        } else if (pageType == 3) {
            bundle.putInt("pageFrom", 1);
        }
        bundle.putSerializable("detailModel", detailModel);
        bundle.putSerializable("DocumentRoutingBean", itemBean);
        bundle.putSerializable("ChooseAgentResult", result);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The window is attached to the decor view and created once, so repeated calls reuse it.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            //传activity根布局的view
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if the window was never created, which lets task callbacks and onDestroy call
     * it without a check.
     */
    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * EventBus delivers to this method on the main thread because of its onEventMainThread name;
     * both handled event types close the screen, and every other type is ignored.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        switch (event.getType()) {
            case DocumentRoutingConstants.EVENT_OPERATE_SUCCESS:
                finish();
                break;
            case DocumentRoutingConstants.EVENT_OPERATE_DENGJI_BACK:
                finish();
                break;
        }
    }

    /**
     * position indexes operateLists, the same list the popup was built from, so the tapped row and
     * the label switched on here match.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击委托退回知会编辑后window消失
            String title = operateLists.get(position);
            switch (title) {
                case "委托":
                    jumpToWeituo(1);
                    break;
                case "退回":
                    jumpToTuihui(null);
                    break;
                case "加签":
                    jumpToWeituo(2);
                    break;
                case "知会":
                    jumpToWeituo(3);
                    break;
                case "编辑":
                    Intent intent = new Intent(appContext, DocumentRoutingNwEdit.class);
                    Bundle bundle = new Bundle();
                    if (pageType == 3) {
                        bundle.putString("from", "lwbj");
                        bundle.putSerializable("info", currentLwModel);
                        bundle.putString("gwId", gwId);
                        bundle.putString("jsId", jsId);
                        bundle.putSerializable("detailModel", detailModel);
                        bundle.putSerializable("DocumentRoutingBean", itemBean);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    break;
            }
            // The popup is dismissed after every tap, including a label that matches no case.
            window.dismiss();
        }
    };

    /**
     * Releases what this screen holds: the EventBus registration, any running tasks and the
     * loading window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the shared static savedFuyan to an empty string whenever this screen is
        // destroyed.
        DocumentRoutingConstants.savedFuyan = "";
        if (getNwDetailTask != null && getNwDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getNwDetailTask.cancel(true);
        }
        if (getLwDetailTask != null && getLwDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getLwDetailTask.cancel(true);
        }
        if (qianyueTask != null && qianyueTask.getStatus() == AsyncTask.Status.RUNNING) {
            qianyueTask.cancel(true);
        }
        if (nwQianyueTask != null && nwQianyueTask.getStatus() == AsyncTask.Status.RUNNING) {
            nwQianyueTask.cancel(true);
        }
        if (lwQianyueTask != null && lwQianyueTask.getStatus() == AsyncTask.Status.RUNNING) {
            lwQianyueTask.cancel(true);
        }
        if (getOperatePermTask != null && getOperatePermTask.getStatus() == AsyncTask.Status.RUNNING) {
            getOperatePermTask.cancel(true);
        }
        if (chooseAgentTask != null && chooseAgentTask.getStatus() == AsyncTask.Status.RUNNING) {
            chooseAgentTask.cancel(true);
        }
        hideLoadingDialog();
    }
}
