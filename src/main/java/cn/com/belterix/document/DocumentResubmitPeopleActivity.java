/*
 * Lets the user pick people and forwards a document to them. onCreate reads the document's id and
 * gwId from the intent, points the shared host setting at the district host, starts loading the
 * platform user info, and then opens a contact-selection fragment. The fragment needs that user
 * info. If the info is not loaded yet, choosePeople shows a loading window and fetches it first.
 * When the fragment reports a non-empty selection, the users' ids are joined with ";" and passed
 * to transmitDocument. That method runs a TransmitDocumentTask, shows a toast, and closes the
 * screen on both success and failure. An empty selection closes the screen without sending.
 */
package cn.com.belterix.document;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.task.TransmitDocumentTask;
import cn.com.belterix.mail.bean.ReceiverInfo;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 转发
 */

public class DocumentResubmitPeopleActivity extends BaseActivity {

    /**
     * Application context used for the toasts, which are shown just before finish().
     */
    private AppContext appContext;
    /**
     * Both values are passed unchanged to TransmitDocumentTask. They stay null if the intent
     * carried no extras.
     */
    private String id, gwId;
    /**
     * Starts true and nothing in this class changes it, so the district branches are the ones that
     * run.
     */
    private boolean isDistrict = true;
    /**
     * Never reassigned here. Every district ReceiverInfo gets this empty value as its school id.
     */
    private String schoolId = "";

    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;
    @Bind(R.id.header_operate) TextView headerOperate;
    @Bind(R.id.ll_main_send) LinearLayout llMainSend;
    @Bind(R.id.tv_send_people) TextView tvSendPeople;
    @Bind(R.id.ll_copy_send) LinearLayout llCopySend;
    @Bind(R.id.tv_copy_people) TextView tvCopyPeople;

    /**
     * Shown only while choosePeople waits for the user info.
     */
    private LoadingWindow loading;
    /**
     * Created lazily by showLoadingDialog. hideLoadingDialog does nothing while it is still null.
     */
    private LoadingWindow mLoading;
    /**
     * 跨校的数据结构
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();

    /**
     * Shared with the fragment through getSelected and replaced by whatever list onSelected
     * receives.
     */
    private List<TreeNodeDTO> selectedList = new ArrayList<>();
    /**
     * Filled by getPlatUserInfo on success. choosePeople checks it to decide whether a fetch is
     * needed.
     */
    private PlatUserInfo platUserInfo;

    /**
     * Kept so that a forward still running can be cancelled before a new one starts or when the
     * screen is destroyed.
     */
    private TransmitDocumentTask transmitDocumentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_resubmit_people);
        // Must come before initHeader, which uses the bound header views.
        ButterKnife.bind(this);
        appContext = AppContext.getInstance();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            gwId = extras.getString("gwId");
        }
        initHeader();
        if (isDistrict) {
            // leXueHost is a static shared value. It is set before the first request so that
            // request and later ones use the district host.
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
            getPlatUserInfo(null);
        }
        // Runs right after the prefetch. If platUserInfo is still unset here, choosePeople makes
        // its own request behind a loading window.
        choosePeople();
    }

    private void initHeader() {
        headerTitle.setText("转发");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setText("发送");
        headerOperate.setVisibility(View.VISIBLE);
        // Sending is started from the fragment's onSelected callback, not from this button.
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void choosePeople() {
        final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
        // The fragment stores the tree nodes it has loaded, keyed by id, in cacheTreeNode and
        // reads them back from there. Putting the same id again replaces the earlier node.
        fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {

            @Override
            public TreeNodeDTO getCacheData(String id) {
                return cacheTreeNode.get(id);
            }

            @Override
            public void cacheData(String id, TreeNodeDTO treeNodeDTO) {
                cacheTreeNode.put(id, treeNodeDTO);
            }
        });
        fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
            @Override
            public List<TreeNodeDTO> getSelected() {
                return selectedList;
            }

            @Override
            public void onSelected(List<TreeNodeDTO> selected) {
                // A null selection changes nothing. An empty one hides the send line and closes
                // the screen without forwarding.
                if (selected != null) {
                    selectedList = selected;
                    if (selectedList != null && selectedList.size() > 0) {
                        StringBuffer receiver = new StringBuffer();
                        //区域
                        if (isDistrict) {
                            // Separators go only between ids. For ids A, B and C, the result is
                            // "A;B;C", and a single id has no ";".
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (i < selectedList.size() - 1) {
                                    receiver.append(selectedList.get(i).getAttributes().getUserId() + ";");
                                } else {
                                    receiver.append(selectedList.get(i).getAttributes().getUserId());
                                }
                            }
                        }
                        transmitDocument(receiver.toString());
                    } else {
                        tvSendPeople.setVisibility(View.GONE);
                        finish();
                    }
                }
            }
        });

        // The fragment's back button closes the whole activity. Its complete button does nothing
        // here.
        fragment.setListener(new PlatContactsSelectFragment.ClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onCompleteClick(View view) {
            }
        });
        // Final so that the async callback below can still add platUserInfo to it before attaching
        // it to the fragment.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isDistrict", isDistrict);
        bundle.putInt("isfrom", 2);
        // 转发的人群
        if (isDistrict) {
            // The user info is already known, so the fragment is shown at once.
            if (platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);
                fragment.setArguments(bundle);
                UIhelper.addFragmentToStack(DocumentResubmitPeopleActivity.this, fragment);
            } else {
                // Otherwise a fetch is made first. Only a non-null result opens the fragment, and
                // the loading window is dismissed in both cases.
                loading = new LoadingWindow(DocumentResubmitPeopleActivity.this, getWindow().getDecorView());
                loading.show();
                getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo result) {
                        if (result != null) {
                            bundle.putSerializable("platUserInfo", result);
                            fragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(DocumentResubmitPeopleActivity.this, fragment);
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        loading.dismiss();
                        FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            }
        } else {
            fragment.setArguments(bundle);
            UIhelper.addFragmentToStack(DocumentResubmitPeopleActivity.this, fragment);
        }
    }

    /**
     * Builds one ReceiverInfo per node and returns an empty list for null input. For a node with
     * text "T1" and school "S1", the receiver name becomes "T1(S1)". Without a school name it
     * stays "T1".
     */
    private List<ReceiverInfo> getSelectedReceiverList(List<TreeNodeDTO> selectedList) {
        List<ReceiverInfo> selectedReceiverlist = new ArrayList<ReceiverInfo>();
        if (selectedList != null) {
            for (TreeNodeDTO teacher : selectedList) {
                ReceiverInfo info = new ReceiverInfo();
                info.setReceiver(teacher.getId());
                String name = teacher.getText();
                if (isDistrict) {//区域
                    if (!TextUtils.isEmpty(teacher.getSchoolName())) {
                        info.setSchoolname(teacher.getSchoolName());
                        name += "(" + teacher.getSchoolName() + ")";
                    }
                    info.setType("member");// 区域内的人群类型为 "member"
                    info.setSchoolId(schoolId);
                }
                info.setReceiverName(name);
                info.setReceiverType("normal");
                selectedReceiverlist.add(info);
            }
        }
        return selectedReceiverlist;
    }

    /**
     * 获取平台用户信息
     */
    private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> listener) {
        // Any successful result, even null, is stored in platUserInfo before being passed on. With
        // a null listener, as in onCreate, the call only fills the field and a failure is dropped.
        final PlatGroupAndTeacherGetter getter = new PlatGroupAndTeacherGetter();
        getter.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo result) {
                platUserInfo = result;
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * 转发
     */
    private void transmitDocument(String receiver) {
        // A forward still running is cancelled first, so only the newest request reports back.
        if (transmitDocumentTask != null && transmitDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            transmitDocumentTask.cancel(true);
        }
        // A new task is built on each call, since an AsyncTask instance can only be executed once.
        transmitDocumentTask = new TransmitDocumentTask(id, gwId, receiver);
        transmitDocumentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The screen closes after both outcomes. The loading window is hidden only if
                // showLoadingDialog created it.
                hideLoadingDialog();
                FoxToast.showToast(appContext, "操作成功", Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
                finish();
            }
        });
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
        // does not queue behind other tasks.
        transmitDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and consumes the key, so the fragment on the stack is
        // not popped on its own first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A forward still running is asked to stop when the screen is destroyed.
        if (transmitDocumentTask != null && transmitDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            transmitDocumentTask.cancel(true);
        }
    }
}
