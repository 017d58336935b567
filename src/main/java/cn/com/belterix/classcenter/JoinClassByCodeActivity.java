/*
 * Lets a user join a class by typing or scanning a class code: the code is looked up first, then
 * the user confirms which class to join. A code from the text field or a scanned QR result goes to
 * initSearchTask, which validates it and runs GetClassNamesTask. searchListener then hands the
 * returned classes to createJoinClassTips, which shows a confirm dialog for one match or a pick
 * list for several. Confirming either dialog calls initTask, which runs JoinClassByCodeTask, and
 * taskListener records the joined class id before finishing. The fields className and curClassCode
 * carry the chosen class from the dialogs to the join result.
 */
package cn.com.belterix.classcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.ClassList;
import cn.com.belterix.classcenter.bean.ClassList.ClassBean;
import cn.com.belterix.classcenter.bean.JoinClassResult;
import cn.com.belterix.classcenter.task.GetClassNamesTask;
import cn.com.belterix.classcenter.task.JoinClassByCodeTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.view.BaseStackActivity;
import cn.com.belterix.clover.view.JoinSchoolView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.RegexpUtil;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JoinClassByCodeActivity extends BaseStackActivity{

    /**
     * The bound fields are filled by JoinClassByCodeActivity$$ViewBinder.bind and nulled by its
     * unbind. They are package-private so that the binder can assign them.
     */
    @Bind(R.id.join_code_edt)
    EditText codeEditText;
    @Bind(R.id.join_code_bt)
    TextView codeButton;
    @Bind(R.id.scan_qr_code)
    View scanButton;
    @Bind(R.id.just_join_school)
    View joinSchoolButton;
    @Bind(R.id.view_regist_positive)
    View complete;
    @Bind(R.id.tv_create_class)
    TextView tvCreateClass;

    private HeaderView headerView;
    private SettingManager setting;
    /**
     * Built on first use and then reused, and each call replaces only its positive listener and
     * its message.
     */
    private FoxConfirmDialog dialog;
    /**
     * Holds the class name that is returned to the caller in selection mode. It is set from the
     * single match or from the tapped list item.
     */
    private String className;
    private FoxListViewDialog listDialog;
    private ListDialogAdapter listAdapter;
    /**
     * True when the activity was started with action "join_class". In that case a successful join
     * returns RESULT_OK with extras to the caller instead of opening the main screen.
     */
    private boolean isSelctClass;
    /**
     * Code of the class picked in the list dialog. It is reset to null each time the list is
     * rebuilt, so confirming without a pick makes initTask return early.
     */
    private String curClassCode;
    /**
     * The currently selected row, kept so that its selection can be cleared when another row is
     * tapped.
     */
    private TagItem preTagItem;

    /**
     * Backing list for listAdapter. It is cleared and refilled in place, so the adapter that is
     * created once keeps seeing the current data.
     */
    private List<TagItem> classList = new ArrayList<TagItem>();

    private OnClickListener createClassListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(JoinClassByCodeActivity.this, ClassCreateActivity.class);
            // Uses request code 1. onActivityResult reacts to a result code of 1 by opening
            // ClassesCodeActivity.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_bycode);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        setting = AppContext.getInstance().getSettingManager();
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        complete.setOnClickListener(pululishClickListener);
        headerView.setTitle(R.string.join_code_title);
        if (setting.isDaXingVersion()) {
            codeButton.setText(R.string.join_class_from_Daxing);
        }
        codeButton.setOnClickListener(clickListener);
        scanButton.setOnClickListener(scanQRListener);
        if (setting.isCanCreateClass()) {
            tvCreateClass.setVisibility(View.VISIBLE);
            tvCreateClass.setOnClickListener(createClassListener);
        } else {
            tvCreateClass.setVisibility(View.GONE);
        }
        isSelctClass = "join_class".equals(getIntent().getAction());
        // Without a school, the join-school button replaces the search-join button. The code field
        // and the scan button stay active in both cases.
        if (!setting.isHaveSchool()) {
            joinSchoolButton.setVisibility(View.VISIBLE);
            joinSchoolButton.setOnClickListener(joinSchoolListener);
            codeButton.setVisibility(View.GONE);
        } else {
            joinSchoolButton.setVisibility(View.GONE);
        }
    }

    private OnClickListener joinSchoolListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(JoinClassByCodeActivity.this, JoinSchoolView.class);
            startActivity(intent);
        }
    };

    private OnClickListener scanQRListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UIhelper.StartActionForScanQR(JoinClassByCodeActivity.this);
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whether joining through search is allowed comes from SettingManager. This activity
            // is finished after opening the search screen, so Back does not return here.
            if(isCanJoinClass()) {
                Intent intent = new Intent();
                intent.setClass(JoinClassByCodeActivity.this, JoinClassBySearchActivity.class);
                startActivity(intent);
                finish();
            } else {
                FoxToast.showToast(JoinClassByCodeActivity.this, R.string.not_open_join_class, Toast.LENGTH_SHORT);
            }
        }
    };

    private void showConfimDialog(String schoolName, final String classCode) {
        // The dialog is built only once. The positive listener is reset on every call so that it
        // joins the classCode passed this time, not one from an earlier call.
        if(dialog == null) {
            dialog = new FoxConfirmDialog(this, getString(R.string.sys_exit_title), "");
            dialog.setOnNegativeButtonClickListener(null);
        }
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initTask(classCode);
            }
        });
        // createJoinClassTips passes the class name as schoolName, so the message shows that name.
        String msg = getString(R.string.select_join_school_dialog_title, schoolName);
        dialog.setContent(msg);
        dialog.show();
    }

    private void showListDialog(List<ClassBean> classBeans) {
        // Clears the previous selection state so that an earlier pick cannot carry over into a new
        // search result.
        classList.clear();
        preTagItem = null;
        curClassCode = null;
        for (ClassBean classBean : classBeans) {
            TagItem classItem = new TagItem(classBean);
            classList.add(classItem);
        }
        // The adapter and dialog are created only on the first call. Later calls reuse them over
        // the refilled classList.
        if (listDialog == null) {
            listAdapter = new ListDialogAdapter(classList, false, this);
            listDialog = new FoxListViewDialog(this, getString(R.string.view_tweet_publish_classroom_select), listAdapter);
            listDialog.setOnNegativeButtonClickListener(null);
            listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    TagItem item = (TagItem) parent.getAdapter().getItem(position);
                    // Tapping the row that is already selected changes nothing.
                    if(preTagItem == item) {
                        return;
                    }
                    if(preTagItem != null) {
                        preTagItem.setSelected(false);
                    }
                    preTagItem = item;
                    preTagItem.setSelected(true);
                    listAdapter.notifyDataSetChanged();
                    // The code to join is read from the tapped item's getLevel() and the display
                    // name from its getTitle().
                    curClassCode = preTagItem.getLevel();
                    className = preTagItem.getTitle();
                }
            });
            listDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // If no row was picked, curClassCode is still null and initTask returns
                    // without joining.
                    initTask(curClassCode);
                }
            });
        }
        // Needed when the dialog is reused, because the list contents changed after the adapter
        // was created.
        listAdapter.notifyDataSetChanged();
        listDialog.show(false);
    }

    private boolean isCanJoinClass() {
        return setting.isCanJoinClass();
    }

    private void initSearchTask(String classCode) {

        // Codes that fail RegexpUtil.verifyClassCode are rejected with a warning and no request is
        // sent.
        boolean validate = RegexpUtil.verifyClassCode(classCode);
        if(!validate) {
            FoxToast.showWarning(this, R.string.warn_classcode_invalid_input, Toast.LENGTH_SHORT);
            return;
        } else {
            GetClassNamesTask task = new GetClassNamesTask(this);
            task.setTaskListener(searchListener);
            DefaultFeedListener feedListener = new DefaultFeedListener(codeEditText);
            task.setFeedListener(feedListener);
            String schoolId = AppContext.getInstance().getHost().getSchoolId();
            // "-1" stands for a user without a school
            schoolId = StringUtils.isEmpty(schoolId) ? "-1" : schoolId;
            // The code is trimmed before it is sent, while the format check above ran on the
            // untrimmed text.
            task.execute(schoolId, classCode.trim());
        }
    }

    private OnClickListener pululishClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty input gets its own prompt before the format check in initSearchTask runs.
            if(StringUtils.isEmpty(codeEditText.getText().toString())) {
                FoxToast.showWarning(JoinClassByCodeActivity.this, R.string.join_input_code, 1000);
                return;
            }
            initSearchTask(codeEditText.getText().toString());
        }
    };

    private BaseTask.TaskListener<ClassList> searchListener = new BaseTask.TaskListener<ClassList>() {

        @Override
        public void onSuccess(ClassList result) {
            // A request that completed can still carry an unsuccessful result, in which case the
            // server's message is shown.
            if(result.isSuccess()) {
                createJoinClassTips(result);
            } else {
                FoxToast.showWarning(JoinClassByCodeActivity.this, result.getMessage(), 1000);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            FoxToast.showWarning(JoinClassByCodeActivity.this, e.getMessage(), 1000);
        }
    };

    private void createJoinClassTips(ClassList result) {
        // An empty or missing match list shows nothing at all.
        if(CollectionUtils.isEmpty(result.getList())) {
            return;
        }
        // One match skips the pick list and asks the user to confirm that class directly. Two or
        // more matches open the list dialog.
        if(result.getList().size() == 1) {
            ClassBean bean = result.getList().get(0);
            className = bean.getClassName();
            showConfimDialog(className, bean.getClassCode());
        } else {
            showListDialog(result.getList());
        }
    }

    private BaseTask.TaskListener<JoinClassResult> taskListener = new BaseTask.TaskListener<JoinClassResult>() {
        @Override
        public void onSuccess(JoinClassResult result) {
            if (result.isSuccess()) {
                // Approved join: the new class id is appended to the comma-separated list in
                // key_class_id, and the same value is set on the host. For example, stored "12"
                // and new id 34 give "12,34".
                if(result.isApprove()) {
                    SharedPreferenceUtils sp = AppContext.getSharedPreferenceUtils();
                    AppContext.getInstance().getHost().setClassId(sp.getString("key_class_id", "") + "," + result.getClassId());
                    sp.put("key_class_id", sp.getString("key_class_id", "") + "," + result.getClassId());

                    FoxToast.showToast(JoinClassByCodeActivity.this, R.string.join_success, 1000);
                    // In selection mode the caller receives the launching Intent back with
                    // isApprove set to true.
                    if(isSelctClass) {
                        Intent data = getIntent();
                        data.putExtra("isApprove", true);
                        setResult(RESULT_OK, data);
                    }
                    finish();
                } else {
                    // Otherwise the same class-id bookkeeping runs, and the result's school id is
                    // also saved to key_user_school_id and to the host.
                    FoxToast.showToast(JoinClassByCodeActivity.this, R.string.join_succes, 1000);
                    SharedPreferenceUtils sp = AppContext.getSharedPreferenceUtils();
                    AppContext.getInstance().getHost().setClassId(sp.getString("key_class_id", "") + "," + result.getClassId());
                    sp.put("key_class_id", sp.getString("key_class_id", "") + "," + result.getClassId());
                    sp.put("key_user_school_id", result.getSchoolId());
                    AppContext.getInstance().getHost().setSchoolId(result.getSchoolId());
                    if(isSelctClass) {
                        Intent data = getIntent();
                        data.putExtra("className", className);
                        setResult(RESULT_OK, data);
                    } else {
                        Configs configs = result.getConfigs();
                        AppContext.getInstance().getSettingManager().saveLoginConfig(configs);
                        Intent intent = new Intent(JoinClassByCodeActivity.this, Constants.getMainClazz());
                        startActivity(intent);
                        sendExitInfo();
                    }
                    finish();
                }
            } else {
                // Falls back to a generic failure message when the result carries no message.
                if(result != null && result.getMsg() != null) {
                    FoxToast.showWarning(JoinClassByCodeActivity.this, result.getMsg(), 1000);
                } else {
                    FoxToast.showWarning(JoinClassByCodeActivity.this, R.string.join_fail, 1000);
                }
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            FoxToast.showWarning(JoinClassByCodeActivity.this, e.getCause().getMessage(), 1000);
        }
    };

    private void initTask(String classCode) {
        // An empty or null code, as from an unpicked list dialog, ends here without any request.
        if(StringUtils.isEmpty(classCode)) {
            return;
        }
        JoinClassByCodeTask registTask = new JoinClassByCodeTask();
        registTask.setTaskListener(taskListener);
        DefaultFeedListener feedListener = new DefaultFeedListener(codeEditText);
        registTask.setFeedListener(feedListener);
        registTask.execute(classCode.trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4: result of the QR code scanner
        if(requestCode == 4 && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            if(!StringUtils.isEmpty(result))  {

                // class code carried as "param=" in a scanned link
                if(result.contains("param=")) {
                    // "param=" is six characters long, so the substring starts right after it. For
                    // example, "x?param=AB12" yields "AB12", which is put in the field and
                    // searched.
                    result = result.substring(result.indexOf("param=") + 6);
                    codeEditText.setText(result);
                    initSearchTask(result);

                } else if (StringUtils.isJson(result) && result.contains("classCode")) {
                    Gson gson = new Gson();
                    GroupQRModel groupQRModel = gson.fromJson(result, GroupQRModel.class);
                    if (!StringUtils.isEmpty(groupQRModel.getId())) {
                        codeEditText.setText(groupQRModel.getId());
                        initSearchTask(groupQRModel.getId());
                    } else {
                        codeEditText.setText(result);
                    }
                } else if (StringUtils.isJson(result) && result.contains("groupCode")) {
                    // A JSON group code is refused with a warning instead of being searched.
                    FoxToast.showWarning(this, getString(R.string.join_class_scan_group_code_warning), 2000);
                } else {
                    // Any other scanned text is placed in the field for the user to submit, and no
                    // search starts.
                    codeEditText.setText(result);
                }
            }
        }
        // a class was created: show its codes
        if (resultCode == 1) {
            // CLEAR_TOP together with SINGLE_TOP reuses an existing ClassesCodeActivity instance
            // on the stack instead of stacking a new one above it.
            Intent intent = new Intent(JoinClassByCodeActivity.this, ClassesCodeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    private void sendExitInfo() {
        Intent intent = new Intent();
        intent.setAction("com.belterix.login.finish");
        // Limiting the broadcast to this app's package means only this app's receivers get the
        // login-finish action.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
