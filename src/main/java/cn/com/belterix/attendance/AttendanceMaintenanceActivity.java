/*
 * Lets the user file an attendance-exception request for one day's sign record: pick an exception
 * type, write an explanation, choose an approver, then submit. onCreate reads the day and the
 * SignRecordModel from the intent extras and starts loading the type list. Tapping the type row
 * opens a bottom popup of the loaded names, the approver row starts
 * SelectMaintenanceApproverActivity for a result, and the submit button checks the choices and
 * posts them. Each network call is an async task kept in a field, so a running one is cancelled
 * before a new one of its kind starts and again in onDestroy. A loading window is shown while a
 * call runs and is hidden when its listener fires.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.bean.MaintenanceStateBean;
import cn.com.belterix.attendance.bean.MaintenanceTypeBean;
import cn.com.belterix.attendance.bean.PostResult;
import cn.com.belterix.attendance.bean.SignRecordModel;
import cn.com.belterix.attendance.task.GetCurrWorkFlowTask;
import cn.com.belterix.attendance.task.GetMaintenanceTypeList;
import cn.com.belterix.attendance.task.PostMyException;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤异常维护界面
 */

public class AttendanceMaintenanceActivity extends BaseActivity {

    /**
     * Not used inside this class except through getRequestCodeAma.
     */
    private static final int REQUEST_CODE_AMA = 0;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.ll_type)
    LinearLayout llType;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.et_explain)
    EditText etExplain;
    @Bind(R.id.ll_approve)
    LinearLayout llApprove;
    @Bind(R.id.tv_approve)
    TextView tvApprove;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    private Activity activity;
    private String curDate = "";//当前日期
    private SignRecordModel curSignRecordModel;//签到记录
    /**
     * Type beans in server order; a popup position indexes this list, so it must not be reordered.
     */
    private List<MaintenanceTypeBean.DataBean> operateLists = new ArrayList<>();
    /**
     * Display names for the popup, filled in the same order as operateLists.
     */
    private List<String> typeNameList = new ArrayList<>();//组件所需
    private BottomPopuWindow window;
    private LoadingWindow loadingWindow;
    /**
     * Set only by a popup choice; submit is refused while it is empty.
     */
    private String typeId;//异常类型编号
    /**
     * Filled from the approver screen's result; submit is refused while it is empty.
     */
    private String nextUserId;//选中的审批人编号
    private String nextUserName;//选中的审批人名称
    private String typeName;//选中类型名称
    /**
     * Copied from etExplain at submit time; it may be empty, since only its length is checked.
     */
    private String bz;//异常原因
    private GetCurrWorkFlowTask getCurrWorkFlowTask;
    private PostMyException postMyException;
    private GetMaintenanceTypeList getMaintenanceTypeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_maintenance);
        activity = this;
        this.initHeader();
        // The type list request starts before the extras are read; its tag "1" goes straight to
        // GetMaintenanceTypeList.
        getMaintenanceTypeList("1");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            curDate = bundle.getString("day");
            curSignRecordModel = (SignRecordModel) bundle.getSerializable("model");
        } else finish();
        this.init();
    }

    /**
     * 头部初始化
     */
    private void initHeader() {
        headerTitle.setText("考勤异常维护");
        headerBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 界面初始化
     */
    private void init() {
        // Builds the heading from whatever is present: a day D and a record time T give "D  T"
        // with two spaces, a record without a time gives just "D", and neither gives an empty
        // heading.
        String s = "";
        if (StringUtils.isNotEmpty(curDate)) {
            s = curDate;
        }
        if (curSignRecordModel != null && StringUtils.isNotEmpty(curSignRecordModel.getTime())) {
            s += "  " + curSignRecordModel.getTime();
        }
        tvTitle.setText(s);
        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypeWindow(v);
            }
        });
        llApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到审批人选择列表
                Intent intent = new Intent(activity, SelectMaintenanceApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("requestType", SelectMaintenanceApproverActivity.getRequestStartApprover());
                intent.putExtras(bundle);
                // REQUEST_CODE_APPROVER must match the check in onActivityResult, or the chosen approver
                // is ignored.
                startActivityForResult(intent, SelectMaintenanceApproverActivity.REQUEST_CODE_APPROVER);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMyException();
            }
        });
    }

    /**
     * 底部弹窗
     */
    private void showSelectTypeWindow(View v) {
        // The popup is built on the first tap and reused; later taps only show it again, using the
        // list reference given when it was created.
        if (null == window) {
            window = new BottomPopuWindow(activity, v);
            window.setInitAdapter(typeNameList);
            window.setListViewItemListener(popItemClickListener);
        }
        window.show();
    }

    /**
     * 选择类型的窗口点击响应
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The position indexes operateLists directly. This relies on typeNameList being filled
            // in the same order.
            typeId = operateLists.get(position).getId();
            // The chosen name is shown in the type row, while typeId is the value that submit
            // sends.
            typeName = operateLists.get(position).getName();
            tvType.setText(typeName);
            window.dismiss();
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The intent data is read only for REQUEST_CODE_APPROVER with RESULT_OK. A cancelled pick keeps the
        // previous approver.
        if (resultCode == RESULT_OK && requestCode == SelectMaintenanceApproverActivity.REQUEST_CODE_APPROVER) {
            nextUserId = data.getStringExtra("nextUserId");
            nextUserName = data.getStringExtra("nextUserName");
            tvApprove.setText(nextUserName);
        }
    }

    /**
     * 获取审批流程
     */
    private void getCurrWorkFlow(String type, String flow_code) {
        showLoadingView();
        if (getCurrWorkFlowTask != null && getCurrWorkFlowTask.getStatus() == AsyncTask.Status.RUNNING) {
            getCurrWorkFlowTask.cancel(true);
        }
        getCurrWorkFlowTask = new GetCurrWorkFlowTask(type, flow_code);
        getCurrWorkFlowTask.setTaskListener(new BaseTask.TaskListener<MaintenanceStateBean>() {
            @Override
            public void onSuccess(MaintenanceStateBean data) {
                hideLoadingView();
                if (!data.isSuccess()) showNoWorkFlow("尚未设置考勤异常维护申请审批流程，无法发起申请。请联系管理员。");
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
                finish();
            }
        });
        getCurrWorkFlowTask.asyncExecute();
    }

    /**
     * 获取维护类型列表
     */
    private void getMaintenanceTypeList(String tag) {
        showLoadingView();
        if (getMaintenanceTypeList != null && getMaintenanceTypeList.getStatus() == AsyncTask.Status.RUNNING) {
            getMaintenanceTypeList.cancel(true);
        }
        getMaintenanceTypeList = new GetMaintenanceTypeList(tag);
        getMaintenanceTypeList.setTaskListener(new BaseTask.TaskListener<MaintenanceTypeBean>() {
            @Override
            public void onSuccess(MaintenanceTypeBean data) {
                hideLoadingView();
                // Results are appended and their names are added in the same order, so popup
                // position p maps to operateLists entry p. After a failure both lists stay empty.
                operateLists.addAll(data.getData());
                for(MaintenanceTypeBean.DataBean dataBean:operateLists){
                    typeNameList.add(dataBean.getName());
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();
                // A failed load only shows a toast; the screen stays open with no types to choose
                // from.
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getMaintenanceTypeList.asyncExecute();
    }

    /**
     * 提交数据
     */
    private void postMyException() {
        // An earlier submit that is still running is cancelled before the checks, so even a
        // rejected tap stops it.
        if (postMyException != null && postMyException.getStatus() == AsyncTask.Status.RUNNING) {
            postMyException.cancel(true);
        }
        if (StringUtils.isEmpty(typeId)) {
            FoxToast.showException(activity, "请选择维护类型", Toast.LENGTH_SHORT);
            return;
        }
        // The limit counts the characters in the edit text: 100 passes, while 101 is refused with
        // a toast that reports 101.
        if (etExplain.getText().length() > 100) {
            FoxToast.showException(activity, "异常原因限制在100字以内,现在" + etExplain.getText().length() + "字", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.isEmpty(nextUserId)) {
            FoxToast.showException(activity, "请选择审批人", Toast.LENGTH_SHORT);
            return;
        }
        // Loading is shown only after every check passes, so a rejected tap never leaves the
        // window up.
        showLoadingView();
        bz = etExplain.getText().toString();
        // Sends the day from the extras and the record's defend type as a string, so
        // curSignRecordModel must be non-null here.
        postMyException = new PostMyException(curDate, bz, nextUserId, typeId, String.valueOf(curSignRecordModel.getDefendType()));
        postMyException.setTaskListener(new BaseTask.TaskListener<PostResult>() {
            @Override
            public void onSuccess(PostResult data) {
                hideLoadingView();
                if (data.isSuccess()) {
                    // RESULT_OK tells the starting screen that a request was filed; a server
                    // refusal shows its message instead and keeps the form open for another try.
                    setResult(RESULT_OK);
                    finish();
                } else FoxToast.showToast(activity, data.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        postMyException.asyncExecute();
    }


    /**
     * Created once, anchored on the window's decor view, and reused by every call.
     */
    private void showLoadingView() {
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    /**
     * Does nothing before the first show, so listeners can call it without checking.
     */
    private void hideLoadingView() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    /**
     * Shows a notice dialog whose confirm button dismisses it and closes this screen; touching
     * outside the dialog only cancels it and leaves the screen open.
     */
    public void showNoWorkFlow(String msg) {
        final FoxConfirmDialog foxDialog = new FoxConfirmDialog(activity, activity.getString(R.string.notice_msg), msg);
        foxDialog.setCanceledOnTouchOutside(true);
        foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int isSure) {
                foxDialog.dismiss();
                finish();
            }
        });
        foxDialog.setPositiveButtonText(R.string.confirm);
        foxDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three tasks is cancelled only if it is still running, and then the loading
        // window is dismissed.
        if (getCurrWorkFlowTask != null && getCurrWorkFlowTask.getStatus() == AsyncTask.Status.RUNNING) {
            getCurrWorkFlowTask.cancel(true);
        }
        if (postMyException != null && postMyException.getStatus() == AsyncTask.Status.RUNNING) {
            postMyException.cancel(true);
        }
        if (getMaintenanceTypeList != null && getMaintenanceTypeList.getStatus() == AsyncTask.Status.RUNNING) {
            getMaintenanceTypeList.cancel(true);
        }
        hideLoadingView();
    }

    /**
     * Exposes the private request code 0.
     */
    public static int getRequestCodeAma() {
        return REQUEST_CODE_AMA;
    }
}
