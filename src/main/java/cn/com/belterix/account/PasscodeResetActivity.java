/*
 * Screen where a user enters an account, picks a role and types a locally generated four-digit
 * check code to start a password reset. The role comes from the device's app type, an intent extra
 * or a bottom popup, and is kept as a string in mRole. The Next button checks the account and
 * code, then runs a background task that asks the server for retrieval info for the account and
 * role. result() picks the next screen from the type the server returns. A failed check or an
 * unsuccessful reply generates a fresh code.
 */
package cn.com.belterix.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class PasscodeResetActivity extends BaseActivity {

    @Bind(R.id.id_user_account)
    EditText id_user_account;
    @Bind(R.id.id_role_chose)
    TextView id_role_chose;
    @Bind(R.id.tv_tip)
    TextView tv_tip;
    
    @Bind(R.id.id_auth_code)
    TextView id_auth_code;
    @Bind(R.id.id_auth_code_change)
    TextView id_auth_code_change;
    @Bind(R.id.id_input_auth_code)
    EditText id_input_auth_code;
    
    private HeaderView headerView;
    private TextView tvNext;
    /**
     * Role string sent to the server: "teacher" by default, otherwise "student" or "parent".
     */
    private String mRole = "teacher";
    /**
     * Current check code shown on screen. Each call to initAuthCode replaces it, so the user must
     * type the latest value.
     */
    private String mAuthCode;
    private AccountApiImpl api = new AccountApiImpl();
    private BottomPopuWindow window;
    /**
     * Last retrieval task, kept so a still-running request can be cancelled before a new one.
     */
    private BaseTask<Void, PasscodeRetrieve> mTask;
    private LoadingDialog loadingDialog;
    @Bind(R.id.roleIcn)
    ImageView roleIcn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_reset_layout);
        initHeaderView(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        
        initAuthCode();
        initRole();
        
        // An account passed in the intent pre-fills the input. Empty or absent extras leave it
        // blank.
        String account = getIntent().getStringExtra("account");
        if(!TextUtils.isEmpty(account)){
            id_user_account.setText(account);
        }

        int role = getIntent().getIntExtra("role",0);
        List<String> resList= Arrays.asList(getResources().getStringArray(R.array.roles));
        // A device set up as the parent app fixes the role to "parent" and disables the selector
        // and its icon. Otherwise a role extra between 1 and the array size minus one picks the
        // label from R.array.roles and sets mRole. For example, role 2 gives the third label and
        // "parent". Role 0 or an out-of-range value keeps "teacher" and the layout's own label.
        if(Constants.DEVICE_APP_ROLE== AppType.PARENT){
            id_role_chose.setText("家长");
            mRole = "parent";
            id_role_chose.setEnabled(false);
            roleIcn.setVisibility(View.GONE);
        }else if(role > 0 && role < resList.size()){
            id_role_chose.setText(resList.get(role));
            mRole = role == 1 ? "student" : role == 2 ? "parent" : mRole;
        }

        id_role_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once, on first tap, and reused on later taps.
                if (window == null) {
                    window = new BottomPopuWindow(PasscodeResetActivity.this, v);
                    List<String> types = Arrays.asList(getResources()
                            .getStringArray(R.array.roles));
                    window.setInitAdapter(types);
                    window.setListViewItemListener(popItemClickListener);
                }
                window.show();
            }
        });
    }

    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.account_passcode_reset);
        tvNext = headerView.getOperateTextView();
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(R.string.next);

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String account = id_user_account.getText().toString().trim();
                // An empty account, after trimming, shows a warning and regenerates the code
                // before returning.
                if (StringUtils.isEmpty(account)) {
                    FoxToast.showWarning(PasscodeResetActivity.this,
                            R.string.warn_account_empty_input, Toast.LENGTH_SHORT);
                    initAuthCode();
                    return;
                }
                
                String authCode = id_input_auth_code.getText().toString();
                
                // The code is checked only against mAuthCode on the device, with an exact string
                // match. A mismatch also regenerates it.
                if (StringUtils.isEmpty(authCode) || !mAuthCode.equals(authCode)) {
                    FoxToast.showWarning(PasscodeResetActivity.this,
                            R.string.input_auth_code_fail, Toast.LENGTH_SHORT);
                    initAuthCode();
                    return;
                }
                
                // 执行恢复密码任务
                showLoadingDialog();
                executeRetrieveInfoTask(account, mRole);
            }

        });

    }

    private void initRole(){
    }

    /**
     * Routes on passcodeRetrieve.getType(). The whole object goes along as a Serializable extra
     * under "PasscodeRetrieve". "username" opens ResetPatternActivity only if an email or mobile
     * is present, and otherwise shows an error, with a separate message for students. "email"
     * opens EmailPatternActivity and "mobile" opens SmsPatternActivity. Any other type does
     * nothing.
     */
    private void result(PasscodeRetrieve passcodeRetrieve) {
        String next = passcodeRetrieve.getType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PasscodeRetrieve", passcodeRetrieve);
        intent.putExtras(bundle);
        
        if ("username".equals(next)) {
            if (StringUtils.isEmpty(passcodeRetrieve.getEmail())
                    && StringUtils.isEmpty(passcodeRetrieve.getMobile())) {
                if(mRole.equals("student")){
                    FoxToast.showException(getApplicationContext(),
                            R.string.passcode_retrieve_error_student, Toast.LENGTH_SHORT);
                }else{
                    FoxToast.showException(getApplicationContext(),
                            R.string.passcode_retrieve_error, Toast.LENGTH_SHORT);
                }
            } else {
                intent.setClass(getApplicationContext(), ResetPatternActivity.class);
                startActivity(intent);
            }
        } else if ("email".equals(next)) {
            intent.setClass(getApplicationContext(), EmailPatternActivity.class);
            startActivity(intent);
        } else if ("mobile".equals(next)) {
            intent.setClass(getApplicationContext(), SmsPatternActivity.class);
            startActivity(intent);
        }
    }

    private void initAuthCode() {
        mAuthCode = getAuthCode();
        id_auth_code.setText(mAuthCode);
        
        // A new listener is set on each call, replacing the old one. The refresh button
        // regenerates the code without touching the input field.
        id_auth_code_change.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mAuthCode = getAuthCode();
                id_auth_code.setText(mAuthCode);
            }
        });
    }
    
    /**
     * Builds four random decimal digits. Math.random()*10 lies in [0,10) and the cast truncates
     * it, so 0.73 gives 7.3 and then 7. Leading zeros are kept because digits are appended as
     * text, for example "0471".
     */
    private String getAuthCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int random = (int) (Math.random() * 10);
            builder.append(random);
        }
        return builder.toString();
    }

    /**
     * Popup positions 0, 1 and 2 set the teacher, student and parent roles. Only the student role
     * shows tv_tip. Any other position changes nothing but still closes the popup.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    id_role_chose.setText("教师");
                    mRole = "teacher";
                    tv_tip.setVisibility(View.GONE);
                    break;
                case 1:
                    id_role_chose.setText("学生");
                    mRole = "student";
                    tv_tip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    id_role_chose.setText("家长");
                    mRole = "parent";
                    tv_tip.setVisibility(View.GONE);
                    break;
            }
            window.dismiss();
        }
    };

    private void executeRetrieveInfoTask(final String account, final String role) {
        // Cancelling a running request first keeps an older reply from arriving after a newer one
        // starts.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);
        
        mTask = new BaseTask<Void, PasscodeRetrieve>() {
            @Override
            protected PasscodeRetrieve doInBackground(Void... arg0) {
                PasscodeRetrieve retrieveInfo = null;
                try {
                    // On exception retrieveInfo stays null. The error is reported through
                    // publishProgress as an HttpConnectException.
                    retrieveInfo = api.getRetrieveInfo(account, role);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return retrieveInfo;
            }
        };
        
        mTask.setTaskListener(new BaseTask.TaskListener<PasscodeRetrieve>() {

            @Override
            public void onSuccess(PasscodeRetrieve result) {
                hideLoadingDialog();
                // Only a non-null, successful reply moves on. Otherwise the code is regenerated,
                // and the server's message is shown if a reply exists.
                if(result != null && result.getSuccess()){
                    result(result);
                }else{
                    initAuthCode();
                    if(result != null){
                        FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // The dialog is hidden on both paths, so it never stays up after a reply or
                // failure.
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext() , e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        
        mTask.execute();
    }
    
    private void showLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }
    
    private void hideLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

}
