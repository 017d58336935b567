/*
 * Shows one official document's details for the id and gwId passed in the launching intent,
 * fetches them in the background, and lets the user star the document or act on it. onCreate reads
 * the extras and closes at once if either id is empty. Otherwise it starts GetDocumentDetailTask,
 * whose onSuccess fills the title, metadata rows, latest handling record, attachment count and web
 * body, and stores the result in resultData for later click handlers. The follow field mirrors the
 * star and decides whether a tap calls saveFollow or removeFollow. A pageType of "lw" swaps the
 * operate buttons for a register button and hides the transmit records.
 */
package cn.com.belterix.document;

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
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentDetailResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.lw.DocumentXwConfigsActivity;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentDetailTask;
import cn.com.belterix.mail.view.MailPageHandler;
import cn.com.belterix.mail.widget.MailDetailContainer;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;

/**
 * 描述：公文详情
 */
public class DocumentDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_resubmit)
    TextView tvResubmit;
    @Bind(R.id.tv_done)
    TextView tvDone;
    @Bind(R.id.tv_receive)
    TextView tvReceive;
    @Bind(R.id.tv_no_approved)
    TextView tvNoApproved;
    @Bind(R.id.tv_approved)
    TextView tvApproved;
    @Bind(R.id.iv_star)
    ImageView ivStar;
    @Bind(R.id.tv_regist)
    TextView tvRegist;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(android.support.design.R.id.container)
    MailDetailContainer container;

    @Bind(R.id.wb_content)
    WebView webView;

    @Bind(R.id.ll_file)
    View llFileContainer;
    @Bind(R.id.tv_filecount)
    TextView tvFileCount;
    @Bind(R.id.iv_file_status)
    ImageView ivFileStatus;
    @Bind(R.id.ll_doc_info)
    LinearLayout llDocInfo;
    @Bind(R.id.ll_doc_info_all)
    View llDocInfoAll;
    @Bind(R.id.tv_docNum_tip)
    TextView tvDocNumTip;
    @Bind(R.id.tv_show)
    TextView tvShow;
    @Bind(R.id.tv_dismiss)
    TextView tvDismiss;
    @Bind(R.id.tv_schoolNum)
    TextView tvSchoolNum;
    @Bind(R.id.ll_schoolNum)
    LinearLayout llSchoolNum;
    @Bind(R.id.tv_docType)
    TextView tvDocType;
    @Bind(R.id.ll_docType)
    LinearLayout llDocType;
    @Bind(R.id.tv_urgentLevel)
    TextView tvUrgentLevel;
    @Bind(R.id.ll_urgentLevel)
    LinearLayout llUrgentLevel;
    @Bind(R.id.tv_privacyLevel)
    TextView tvPrivacyLevel;
    @Bind(R.id.ll_privacyLevel)
    LinearLayout llPrivacyLevel;
    @Bind(R.id.tv_docNum)
    TextView tvDocNum;
    @Bind(R.id.ll_docNum)
    LinearLayout llDocNum;
    @Bind(R.id.tv_writeDept)
    TextView tvWriteDept;
    @Bind(R.id.ll_writeDept)
    LinearLayout llWriteDept;
    @Bind(R.id.tv_writer)
    TextView tvWriter;
    @Bind(R.id.ll_writer)
    LinearLayout llWriter;
    @Bind(R.id.ll_doc_from)
    LinearLayout ll_doc_from;
    @Bind(R.id.tv_doc_from)
    TextView tv_doc_from;

    @Bind(R.id.ll_transmit_record)
    View llTransmitRecord;
    @Bind(R.id.tv_submit_date)
    TextView tvSubmitDate;
    @Bind(R.id.view_circle)
    ImageView view_circle;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_level)
    TextView tvLevel;
    @Bind(R.id.tv_advice)
    TextView tvAdvice;
    @Bind(R.id.tv_state)
    TextView tvState;
    @Bind(R.id.tv_reord_detail)
    TextView tvReordDetail;
    @Bind(R.id.ll_transmit_record_first)
    View llTransmitRecordFirst;
    @Bind(R.id.hr)
    View hr;

    /**
     * The activity itself, kept as the Context for intents, toasts, dialogs and the JavaScript
     * bridge.
     */
    private Activity ctx;
    private AppContext appContext;
    /**
     * Stays null until the detail request succeeds and is never cleared afterwards; the file,
     * record-attachment and transmit-record handlers check it before reading.
     */
    private DocumentDetailResult resultData;
    /**
     * Required together with gwId: onCreate finishes when either is empty. Both are forwarded
     * unchanged to the operate and resubmit screens.
     */
    private String id;
    /**
     * Besides the detail request, this is the key passed to the follow tasks when the star is
     * tapped.
     */
    private String gwId;
    /**
     * Compared only as a string: "1" allows the approve, reject, done and resubmit buttons and "2"
     * allows receive. It is distinct from the int parameter of jumpToOperate.
     */
    private String operateType;
    /**
     * When equal to "lw", the register button replaces the operate buttons, both transmit-record
     * entries are hidden, and follow requests use type 2 instead of 1.
     */
    private String pageType;
    /**
     * "1" means starred. It is seeded from the intent, overwritten by the detail result, then set
     * to "1" or "0" after a follow task succeeds.
     */
    private String follow;
    /**
     * Read with getInt, so it is 0 when the extra is absent; the value 2 can force the resubmit
     * button in showOperateButtons.
     */
    private int flag;

    /**
     * Created lazily by showLoadingDialog and reused for every later show.
     */
    private LoadingWindow mLoading;

    /**
     * Each task is kept in a field so a repeat request can cancel a running one and onDestroy can
     * cancel whatever is still running.
     */
    private GetDocumentDetailTask getDocumentDetailTask;
    private DocumentRemoveFollowTask documentRemoveFollowTask;
    private DocumentStartFollowTask documentStartFollowTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        ButterKnife.bind(this);
        ctx = this;
        appContext = AppContext.getInstance();
        // Registration happens before the early finish below, so the unregister in onDestroy
        // always matches it.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        gwId = bundle.getString("gwId");
        operateType = bundle.getString("operateType");
        follow = bundle.getString("follow");
        // getInt returns 0 when the key is missing, unlike the string extras, which come back
        // null.
        flag = bundle.getInt("flag");
        pageType = bundle.getString("pageType");
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(gwId)) {
            finish();
            return;
        }
        initHeader();
        // The spinner is hidden in both the success and the failure callback of the detail task.
        showLoadingDialog();
        getDocumentDetail(id, gwId, operateType, flag);
        initView();

        // This seeds the star from the intent so it shows a state before the detail result arrives
        // and replaces follow.
        if ("1".equals(follow)) {
            ivStar.setSelected(true);
        } else {
            ivStar.setSelected(false);
        }
        if ("lw".equals(pageType)) {
            llTransmitRecord.setVisibility(View.GONE);
        }
        ivStar.setOnClickListener(this);
        llTransmitRecord.setOnClickListener(this);
        llFileContainer.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvApproved.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvNoApproved.setOnClickListener(this);
        tvResubmit.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvShow.setOnClickListener(this);
        tvDismiss.setOnClickListener(this);
        llTransmitRecordFirst.setOnClickListener(this);
        tvReordDetail.setOnClickListener(this);
    }

    /**
     * The title text is fixed here; the back arrow simply finishes the activity.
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

    private void initView() {
        /* webview */
        WebSettings settings = webView.getSettings();
        // JavaScript must stay enabled for the injected image-click script and the "callback"
        // bridge below.
        settings.setJavaScriptEnabled(true);// 设置支持javascript
        // Pinch zoom works through built-in zoom while the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Exposes MailPageHandler to page scripts as window.callback; addImageClickListener's
        // script calls callback.onImageClick on it.
        webView.addJavascriptInterface(new MailPageHandler(ctx), "callback");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UIhelper.goToWebView(ctx, url, "", false);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                addImageClickListener();
            }
        });
        container.setChild(webView);
    }

    // 向webview中添加图片点击的函数
    private void addImageClickListener() {
        // Runs in the current page as a javascript: URL and sets an onclick on every img present
        // at that moment, passing its src to the bridge; images inserted later get no handler.
        String jsString = "javascript:(function(){" +
                "var elements = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<elements.length;i++){" +
                "elements[i].onclick=function(){callback.onImageClick(this.src);}}" +
                "})()";
        webView.loadUrl(jsString);
    }

    private void getDocumentDetail(String id, String gwId, String operateType, int flag) {
        // A request still running is cancelled before the new one starts, so only the newest
        // request updates the views.
        if (getDocumentDetailTask != null && getDocumentDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentDetailTask.cancel(true);
        }
        getDocumentDetailTask = new GetDocumentDetailTask(id, gwId, operateType, flag);
        getDocumentDetailTask.setTaskListener(new BaseTask.TaskListener<DocumentDetailResult>() {
            @Override
            public void onSuccess(DocumentDetailResult result) {
                hideLoadingDialog();
                resultData = result;
                tvTitle.setText(result.getDocName());

                // 判断是收文还是发文，显示相应按钮
                if ("lw".equals(pageType)) {
                    tvRegist.setVisibility(View.VISIBLE);
                } else {
                    showOperateButtons(result);
                }
                // The server's follow value replaces the intent's, so later star taps act on the
                // fresh state.
                follow = result.getFollow();
                if ("1".equals(result.getFollow())) {
                    ivStar.setSelected(true);
                } else {
                    ivStar.setSelected(false);
                }

                // 公文信息
                if (StringUtils.isEmpty(result.getDispatchDetail().getDocNum())) {
                    tvDocNumTip.setText("无");
                } else {
                    tvDocNumTip.setText(result.getDispatchDetail().getDocNum());
                }
                // Each metadata row is only ever hidden here, never re-shown. A non-empty value
                // therefore keeps the layout's own visibility for its row.
                if (StringUtils.isEmpty(result.getDispatchDetail().getSchoolNum())) {
                    llSchoolNum.setVisibility(View.GONE);
                } else {
                    tvSchoolNum.setText(result.getDispatchDetail().getSchoolNum());
                }
                if (StringUtils.isEmpty(result.getDispatchDetail().getDocType())) {
                    llDocType.setVisibility(View.GONE);
                } else {
                    tvDocType.setText(result.getDispatchDetail().getDocType());
                }
                if (StringUtils.isEmpty(result.getDispatchDetail().getUrgentLevel())) {
                    llUrgentLevel.setVisibility(View.GONE);
                } else {
                    tvUrgentLevel.setText(result.getDispatchDetail().getUrgentLevel());
                }
                if (StringUtils.isEmpty(result.getDispatchDetail().getPrivacyLevel())) {
                    llPrivacyLevel.setVisibility(View.GONE);
                } else {
                    tvPrivacyLevel.setText(result.getDispatchDetail().getPrivacyLevel());
                }
                if (StringUtils.isEmpty(result.getDispatchDetail().getDocNum())) {
                    llDocNum.setVisibility(View.GONE);
                } else {
                    tvDocNum.setText(result.getDispatchDetail().getDocNum());
                }
                if (StringUtils.isEmpty(result.getDispatchDetail().getWriteDept())) {
                    llWriteDept.setVisibility(View.GONE);
                } else {
                    tvWriteDept.setText(result.getDispatchDetail().getWriteDept());
                }
                if (StringUtils.isEmpty(result.getDispatchDetail().getWriter())) {
                    llWriter.setVisibility(View.GONE);
                } else {
                    tvWriter.setText(result.getDispatchDetail().getWriter());
                }
                //comeDept
                if (StringUtils.isEmpty(result.getDispatchDetail().getComeDept())) {
                    ll_doc_from.setVisibility(View.GONE);
                } else {
                    tv_doc_from.setText(result.getDispatchDetail().getComeDept());
                }
                // 转所记录
                if (result.getLastHandleProcess() == null || "lw".equals(pageType)) {
                    llTransmitRecordFirst.setVisibility(View.GONE);
                } else {
                    llTransmitRecordFirst.setVisibility(View.VISIBLE);
                    hr.setVisibility(View.VISIBLE);
                    tvName.setText(result.getLastHandleProcess().getName());
                    if (StringUtils.isEmpty(result.getLastHandleProcess().getLevel())) {
                        tvLevel.setText("无");
                    } else {
                        tvLevel.setText(result.getLastHandleProcess().getLevel());
                    }
                    if (StringUtils.isEmpty(result.getLastHandleProcess().getAdvice())) {
                        tvAdvice.setText("无");
                    } else {
                        tvAdvice.setText(result.getLastHandleProcess().getAdvice());
                    }
                    // Assumes getTime() is non-null. Only the first space becomes a line break, so
                    // "day time" renders as two lines and a value with no space stays on one.
                    String date = result.getLastHandleProcess().getTime();
                    if (date.contains(" ")) {
                        date = date.replaceFirst(" ", "\n");
                    }
                    tvSubmitDate.setText(date);
                    // The not-done dot is used when either cz or readFlag is "0"; any other
                    // combination, including both empty, gets the done dot.
                    if ("0".equals(result.getLastHandleProcess().getCz()) || "0".equals(result.getLastHandleProcess().getReadFlag())) {
                        view_circle.setImageResource(R.drawable.icon_document_transmit_point_not_do);
                    } else {
                        view_circle.setImageResource(R.drawable.icon_document_transmit_point_ok);
                    }
                    // A non-empty cz takes priority over readFlag. For example, cz "7" shows the
                    // label from getTransmitStateStr with a green background even if readFlag is
                    // "0". With cz empty, readFlag "0" or "1" picks a gray or blue label, and
                    // anything else hides it.
                    if (!StringUtils.isEmpty(result.getLastHandleProcess().getCz())) {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText(getTransmitStateStr(result.getLastHandleProcess().getCz()));
                        tvState.setBackgroundResource(getTransmitStateColor(result.getLastHandleProcess().getCz()));
                    } else if ("0".equals(result.getLastHandleProcess().getReadFlag())) {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("未读");
                        tvState.setBackgroundResource(R.drawable.bg_document_cornor_gray);
                    } else if ("1".equals(result.getLastHandleProcess().getReadFlag())) {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("已读");
                        tvState.setBackgroundResource(R.drawable.bg_document_cornor_blue);
                    } else {
                        tvState.setVisibility(View.GONE);
                    }

                    // The attachment link is only made visible here. Its click handler in onClick
                    // relies on this to find a non-null last handling process.
                    if (!CollectionUtils.isEmpty(result.getLastHandleProcess().getHandleAttaches())) {
                        tvReordDetail.setVisibility(View.VISIBLE);
                        tvReordDetail.setText("查看附件");
                    }
                }

                // With attachments, the count text is their list size, e.g. three files show "3".
                // Without them, the icon and count switch to the gray style.
                if (!CollectionUtils.isEmpty(result.getDocAttaches())) {
                    llFileContainer.setClickable(true);
                    tvFileCount.setText(result.getDocAttaches().size() + "");
                } else {
                    ivFileStatus.setImageResource(R.drawable.icon_document_file_dispatch_none);
                    tvFileCount.setTextColor(getResources().getColor(R.color.main_text_gray));
                }
                // The body is wrapped by getMessageHtml, then passed through
                // UIhelper.formatImgHtml, and loaded as UTF-8 HTML with a null base URL.
                webView.loadDataWithBaseURL(null, UIhelper.formatImgHtml(getMessageHtml(result.getDocContent())), "text/html", "UTF-8", null);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps the cz code to a label. Only "0", "1", "2", "3", "6" and "7" have labels; any other
     * code, including "4" or "5", gives an empty string.
     */
    private String getTransmitStateStr(String cz) {
        if ("0".equals(cz)) {
            return "不通过";
        } else if ("1".equals(cz)) {
            return "通过";
        } else if ("2".equals(cz)) {
            return "发文";
        } else if ("3".equals(cz)) {
            return "修改";
        } else if ("7".equals(cz)) {
            return "办结";
        } else if ("6".equals(cz)) {
            return "放弃呈批";
        }
        return "";
    }

    /**
     * "0" maps to pink and "7" to green; every other code, known or not, falls back to blue.
     */
    private int getTransmitStateColor(String cz) {
        if ("0".equals(cz)) {
            return R.drawable.bg_document_cornor_pink;
        } else if ("1".equals(cz)) {
            return R.drawable.bg_document_cornor_blue;
        } else if ("2".equals(cz) || "3".equals(cz) || "6".equals(cz)) {
            return R.drawable.bg_document_cornor_blue;
        } else if ("7".equals(cz)) {
            return R.drawable.bg_document_cornor_green;
        }
        return R.drawable.bg_document_cornor_blue;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_star:
                // The star acts on the current follow value: "1" removes and anything else adds.
                // The second argument is 2 on "lw" pages and 1 otherwise.
                if ("1".equals(follow)) {
                    if ("lw".equals(pageType)) {
                        removeFollow(gwId, 2);
                    } else {
                        removeFollow(gwId, 1);
                    }
                } else {
                    if ("lw".equals(pageType)) {
                        saveFollow(gwId, 2);
                    } else {
                        saveFollow(gwId, 1);
                    }
                }
                break;
            case R.id.ll_transmit_record:
                jumpToTransmitRecord();
                break;
            case R.id.ll_file:
                intent = new Intent(ctx, DocumentFilesActivity.class);
                bundle = new Bundle();
                // If the details never loaded, the file screen is started with an empty bundle and
                // so gets no "fileList" extra.
                if (resultData != null) {
                    bundle.putSerializable("fileList", (Serializable) resultData.getDocAttaches());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Each button maps to the operate code listed above jumpToOperate: receive 2, reject
            // 0, approve 1, done 3.
            case R.id.tv_receive:
                jumpToOperate(2);
                break;
            case R.id.tv_no_approved:
                jumpToOperate(0);
                break;
            case R.id.tv_approved:
                jumpToOperate(1);
                break;
            case R.id.tv_done:
                jumpToOperate(3);
                break;
            case R.id.tv_regist:
                //lw
                intent = new Intent(ctx, DocumentXwConfigsActivity.class);
                bundle = new Bundle();
                // resultData is read without a check because tvRegist is made visible only inside
                // the detail success callback, after resultData is set.
                bundle.putString("id", resultData.getId());
                bundle.putString("gwId", resultData.getGwId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_resubmit:
                intent = new Intent(ctx, DocumentResubmitPeopleActivity.class);
                bundle = new Bundle();
                // Forwards the intent's ids, not the ones from resultData, which matters if the
                // server returned different values.
                bundle.putString("id", id);
                bundle.putString("gwId", gwId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_show:
                // The two toggles swap the collapsed and full document-info panels; each hides the
                // other.
                llDocInfoAll.setVisibility(View.VISIBLE);
                llDocInfo.setVisibility(View.GONE);
                break;
            case R.id.tv_dismiss:
                llDocInfoAll.setVisibility(View.GONE);
                llDocInfo.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_transmit_record_first:
                jumpToTransmitRecord();
                break;
            case R.id.tv_reord_detail:
                intent = new Intent(ctx, DocumentFilesActivity.class);
                bundle = new Bundle();
                if (resultData != null) {
                    // getLastHandleProcess() is non-null here because this link is made visible
                    // only in the branch that reads that process.
                    bundle.putSerializable("fileList",
                            (Serializable) resultData.getLastHandleProcess().getHandleAttaches());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    // operateType: 0 不通过, 1 通过, 2 接收, 3 完成
    private void jumpToOperate(int operateType) {
        // These buttons become visible only through showOperateButtons after a successful load,
        // which keeps resultData non-null here.
        Intent intent = new Intent(ctx, DocumentOperateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        bundle.putInt("operate_type", operateType);
        // Reject and done never offer forwarding. For receive and approve, transmitType "0" or "1"
        // sets the flag, and any other value leaves the "showTransmit" key unset.
        if (operateType == 3 || operateType == 0) {
            bundle.putBoolean("showTransmit", false);
        } else {
            if ("0".equals(resultData.getTransmitType())) {
                bundle.putBoolean("showTransmit", false);
            } else if ("1".equals(resultData.getTransmitType())) {
                bundle.putBoolean("showTransmit", true);
            }
        }
        // Only approve also carries the next approvers and the multiselect value. For example,
        // approve with transmitType "1" sends showTransmit true plus both extras.
        if (operateType == 1) {
            bundle.putSerializable("next_approve", (Serializable) resultData.getNextApproval());
            bundle.putString("multiselect", resultData.getMultiselect());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void jumpToTransmitRecord() {
        // If the details never loaded, the record screen receives an empty bundle with neither
        // list.
        Intent intent = new Intent(ctx, DocumentTransmitDetailActivity.class);
        Bundle bundle = new Bundle();
        if (resultData != null) {
            bundle.putSerializable("processList", (Serializable) resultData.getHandleProcess());
            bundle.putSerializable("transmitList", (Serializable) resultData.getTransmitDetail());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private String getMessageHtml(String messagData) {
        // Null or empty content is returned unchanged, so the web view is given it without the
        // wrapper.
        if (TextUtils.isEmpty(messagData)) {
            return messagData;
        }

        // Wraps the content with a link to the app's bundled ueditor-default.css. For example,
        // "<p>x</p>" becomes "<html><link ...><p>x</p></html>".
        StringBuilder builder = new StringBuilder();
        builder.append("<html>")
                .append("<link href='file:///android_asset/ueditor-default.css' rel='stylesheet' type='text/css'>")
                .append(messagData)
                .append("</html>");
        return builder.toString();
    }

    private void showOperateButtons(DocumentDetailResult result) {
        // 是否转发
        if ("1".equals(result.getTransmitType())
                && !result.isReadOnly() && "1".equals(operateType)
                && !StringUtils.isEmpty(result.getMultiselect())) {
            tvResubmit.setVisibility(View.VISIBLE);
        } else {
            tvResubmit.setVisibility(View.GONE);
        }

        // This runs after the branch above and can only add the button. flag 2 with transmitType
        // "1" shows resubmit even for read-only results or other operateType values.
        if (flag == 2 && "1".equals(result.getTransmitType())) {
            tvResubmit.setVisibility(View.VISIBLE);
        }

        // 是否要接收
        if (!result.isReadOnly() && "2".equals(operateType)) {
            tvReceive.setVisibility(View.VISIBLE);
        } else {
            tvReceive.setVisibility(View.GONE);
        }

        // 是否通过、不通过	multiselect
        if (!result.isReadOnly() && "1".equals(operateType) && !StringUtils.isEmpty(result.getMultiselect())) {
            tvNoApproved.setVisibility(View.VISIBLE);
            tvApproved.setVisibility(View.VISIBLE);
        } else {
            tvNoApproved.setVisibility(View.GONE);
            tvApproved.setVisibility(View.GONE);
        }

        // 是否完成
        if (!result.isReadOnly() && "1".equals(operateType) && StringUtils.isEmpty(result.getMultiselect())) {
            tvDone.setVisibility(View.VISIBLE);
        } else {
            tvDone.setVisibility(View.GONE);
        }
    }

    public void showLoadingDialog() {
        // The window is anchored to this activity's decor view and built on first use only.
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if the window was never created.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Delivered by EventBus on the main thread for each posted BaseEvents. Types 2001 and 2005
     * close the screen, and every other type is ignored.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        int type = event.getType();
        if (type == 2001) {
            finish();
        } else if (type == 2005) {
            finish();
        }
    }

    /* 转发对话框 */
    private void showTransmitDialog() {
        // Either button ends this screen: negative just finishes, while positive first opens the
        // resubmit-people screen through jumpToTransmit. Touching outside dismisses the dialog
        // without finishing.
        FoxConfirmDialog confirmDialog = new FoxConfirmDialog(ctx, "提示", "是否转发此公文");
        confirmDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        confirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jumpToTransmit();
                finish();
            }
        });
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void jumpToTransmit() {
        // Sends the same id and gwId as the resubmit button, then closes this screen.
        Intent intent = new Intent(ctx, DocumentResubmitPeopleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("gwId", gwId);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * The id and pageType parameters shadow the fields; onClick passes gwId and the number 1 or 2.
     */
    private void saveFollow(final String id, int pageType) {
        if (documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentStartFollowTask.cancel(true);
        }
        documentStartFollowTask = new DocumentStartFollowTask(id, pageType);
        documentStartFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult result) {
                hideLoadingDialog();
                if (result != null) {
                    follow = "1";
                    ivStar.setSelected(true);
                    FoxToast.showToast(ctx, "已添加星标", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, id));
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Mirror of saveFollow. Success with a non-null result sets follow to "0", clears the star and
     * posts DOCUMENT_REMOVE_FOLLOW with the id.
     */
    private void removeFollow(final String id, int pageType) {
        if (documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentRemoveFollowTask.cancel(true);
        }
        documentRemoveFollowTask = new DocumentRemoveFollowTask(id, pageType);
        documentRemoveFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
            @Override
            public void onSuccess(DocumentOperateResult result) {
                hideLoadingDialog();
                if (result != null) {
                    follow = "0";
                    ivStar.setSelected(false);
                    FoxToast.showToast(ctx, "已移除星标", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, id));
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (getDocumentDetailTask != null && getDocumentDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentDetailTask.cancel(true);
        }
        if (documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentRemoveFollowTask.cancel(true);
        }
        if (documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentStartFollowTask.cancel(true);
        }
    }

}
