/*
 * Screen where a user records an approval decision on a maintenance item. It takes one of two
 * radio options, an explanation of up to 100 characters and, when the server lists next approvers,
 * a chosen next approver. onCreate reads the item from the intent and fetches the approver list;
 * that result decides whether the approver row is visible, and the row's visibility later decides
 * whether a next approver is required. Tapping the row opens SelectMaintenanceApproverActivity,
 * whose result fills nextUserId. Submitting posts the item id, state, text and nextUserId, and on
 * success returns to AttendanceMainActivity. Both network tasks share one loading window and are
 * cancelled in onDestroy if still running.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.bean.ApproveUser;
import cn.com.belterix.attendance.bean.MaintenanceDetailBean;
import cn.com.belterix.attendance.bean.PostResult;
import cn.com.belterix.attendance.task.GetAppeovalUserIds;
import cn.com.belterix.attendance.task.PostMyApproval;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

public class MaintenanceApproveSuggestActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.widget_header_group)
    RadioGroup headerGroup;
    @Bind(R.id.rb_left)
    RadioButton rbLeft;
    @Bind(R.id.rb_right)
    RadioButton rbRight;
    @Bind(R.id.et_explain)
    EditText etExplain;
    @Bind(R.id.ll_approve)
    LinearLayout llApprove;
    @Bind(R.id.tv_approve)
    TextView tvApprove;
    @Bind(R.id.tv_done)
    TextView tvDone;

    private Activity activity;

    /**
     * Required; the screen finishes in onCreate without it. Supplies taskId to the approver lookup
     * and picker, and id to the submission.
     */
    private MaintenanceDetailBean curBean;

    private LoadingWindow loadingWindow;

    private GetAppeovalUserIds getAppeovalUserIds;

    private PostMyApproval postMyApproval;

    /**
     * Set only by a successful approver lookup; read when the left option is rechecked to decide
     * whether the approver row reappears.
     */
    private ApproveUser curApproveUser;

    /**
     * "1" for the left radio button, "2" for the right; sent unchanged as the decision in
     * postMyApproval.
     */
    private String state;

    /**
     * Filled only from the picker's RESULT_OK reply. nextUserId stays null until then and is sent
     * as is; nextUserName is only displayed.
     */
    private String nextUserId,nextUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_approve_suggest);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The item travels under the Intent.EXTRA_STREAM key as a Serializable.
            curBean = (MaintenanceDetailBean) bundle.getSerializable(Intent.EXTRA_STREAM);
        }
        if (curBean == null) {
            finish();
            return;
        }
        // Starts with the left option's value, before any radio change is seen.
        state = "1";
        initHeader();
        init();
        // The approver row's visibility is settled only when this lookup returns; until then the
        // loading window is shown.
        getAppeovalUserIds();
    }

    private void initHeader() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        headerTitle.setText("审批意见");
    }

    private void init() {
        headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing the right option hides the approver row, which also removes the
                // next-approver requirement in postMyApproval. Choosing the left option shows the
                // row again only if the lookup returned at least one user.
                switch (i) {
                    case R.id.rb_left:
                        state = "1";
                        if (curApproveUser.getData() != null && curApproveUser.getData().size() != 0) {
                            llApprove.setVisibility(View.VISIBLE);
                        } else {
                            llApprove.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_right:
                        state = "2";
                        llApprove.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        //选取审批人
        llApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the item's taskId and a requestType value taken from
                // SelectMaintenanceApproverActivity itself.
                Intent intent = new Intent(activity, SelectMaintenanceApproverActivity.class);
                Bundle b = new Bundle();
                b.putString("requestType", SelectMaintenanceApproverActivity.getRequestSomeApprover());
                b.putString("taskId", curBean.getTaskId());
                intent.putExtras(b);
                // REQUEST_CODE_APPROVER must match the case handled in onActivityResult.
                startActivityForResult(intent, SelectMaintenanceApproverActivity.REQUEST_CODE_APPROVER);
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postMyApproval();
            }
        });
    }

    /**
     * 获取审批人的信息
     */
    private void getAppeovalUserIds() {
        showLoadingView();
        // Stops a lookup still in flight so only the newest result updates curApproveUser.
        if (getAppeovalUserIds != null && getAppeovalUserIds.getStatus() == AsyncTask.Status.RUNNING)
            getAppeovalUserIds.cancel(true);
        getAppeovalUserIds = new GetAppeovalUserIds(curBean.getTaskId());
        getAppeovalUserIds.setTaskListener(new BaseTask.TaskListener<ApproveUser>() {
            @Override
            public void onSuccess(ApproveUser result) {
                hideLoadingView();
                curApproveUser = result;
                if (result.getData() != null && result.getData().size() != 0) {
                    llApprove.setVisibility(View.VISIBLE);
                } else {
                    llApprove.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
                finish();
            }
        });
        getAppeovalUserIds.asyncExecute();
    }

    private void postMyApproval() {
        // Runs before validation, so even a tap that fails validation below stops an earlier
        // submission still in flight.
        if (postMyApproval != null && postMyApproval.getStatus() == AsyncTask.Status.RUNNING)
            postMyApproval.cancel(true);
        // The approver check comes first and applies only while the row is visible; with it
        // hidden, nextUserId may be null in the post.
        if (llApprove.getVisibility() == View.VISIBLE && StringUtils.isEmpty(nextUserId)) {
            FoxToast.showException(activity, "请选择审批人", Toast.LENGTH_SHORT);
            return;
        }

        // Counts characters of the current text; for example 101 characters shows a message
        // containing 101 and sends nothing.
        if(etExplain.getText().length() > 100){
            FoxToast.showException(activity, "异常原因限制在100字以内,现在" + etExplain.getText().length() + "字",
                    Toast.LENGTH_SHORT);
            return;
        }

        showLoadingView();
        postMyApproval = new PostMyApproval(curBean.getId(), state, etExplain.getText().toString(), nextUserId);
        postMyApproval.setTaskListener(new BaseTask.TaskListener<PostResult>() {
            @Override
            public void onSuccess(PostResult result) {
                hideLoadingView();
                // The loading window is hidden on every outcome; a result that is not a success
                // shows the generic request-error string and keeps the screen open.
                if (result.isSuccess()) {
                    FoxToast.showToast(activity, "提交成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(activity, AttendanceMainActivity.class);
                    // CLEAR_TOP finishes the activities above an existing AttendanceMainActivity
                    // in the task, including this screen, rather than stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    FoxToast.showException(activity, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingView();
                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        postMyApproval.asyncExecute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are read, so backing out of the picker keeps any earlier
        // selection.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case SelectMaintenanceApproverActivity.REQUEST_CODE_APPROVER:
                        // These extra keys must match the ones the picker puts in its result
                        // intent.
                        nextUserId = data.getStringExtra("nextUserId");
                        nextUserName = data.getStringExtra("nextUserName");
                        tvApprove.setText(nextUserName);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Created on first use with the decor view and then reused, so both tasks show and hide the
     * same window.
     */
    private void showLoadingView() {
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    private void hideLoadingView() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    /**
     * cancel(true) on a running task also requests interruption of its worker thread; finished or
     * never-started tasks are left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (postMyApproval != null && postMyApproval.getStatus() == AsyncTask.Status.RUNNING)
            postMyApproval.cancel(true);
        if (getAppeovalUserIds != null && getAppeovalUserIds.getStatus() == AsyncTask.Status.RUNNING)
            getAppeovalUserIds.cancel(true);
    }
}
