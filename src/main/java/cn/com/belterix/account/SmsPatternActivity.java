/*
 * Runs an SMS verification screen in two modes, chosen by the "ViewFlag" extra. With
 * "myaccount_view_flag" the user types a new mobile number, requests a code and rebinds the
 * account's mobile. Otherwise the screen takes a PasscodeRetrieve extra, lets the user pick one of
 * its listed users, and resets that user's passcode with a code sent to the retrieve's mobile. The
 * captcha button starts a 60-second countdown and a background request; the header's confirm text
 * view starts either the update-mobile task or the retrieve-password task. Each task calls
 * AccountApiImpl off the UI thread, and its listener hides the loading dialog and reports the
 * Result.
 */
package cn.com.belterix.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.model.PasscodeRetrieveUser;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

public class SmsPatternActivity extends BaseActivity {
    private AppContext appContext;
    private HeaderView headerView;
    @Bind(R.id.id_sms_code_input)
    EditText id_sms_code_input;
    @Bind(R.id.id_new_mobile)
    EditText id_new_mobile;
    /**
     * viewFlag selects the mode and is also passed to the captcha request; userStr is a format
     * string that receives the selected user's name.
     */
    private String viewFlag, userStr;
    private AccountApiImpl api = new AccountApiImpl();
    private LoadingDialog loadingDialog;
    @Bind(R.id.id_auth_code)
    TextView id_auth_code;
    @Bind(R.id.ll_auth_layout)
    LinearLayout ll_auth_layout;
    @Bind(R.id.ll_phone_layout)
    LinearLayout ll_phone_layout;
    @Bind(R.id.id_phone)
    TextView id_phone;
    @Bind(R.id.id_phone_def)
    TextView id_phone_def;
    /**
     * retrieveUser stays null until create finds a non-empty name list; while it is null, both
     * click handlers outside mobile-change mode show the empty-account warning.
     */
    private PasscodeRetrieve retrieve;
    private PasscodeRetrieveUser retrieveUser;
    @Bind(R.id.id_auth_rg)
    RadioGroup mRadioGroup;
    private FoxConfirmDialog retrieveDialog;
    private TextView tvConfirm;
    @Bind(R.id.id_get_captcha)
    Button btnCaptcha;
    /**
     * Shared by the captcha click and the task listeners: it is started on each request, and
     * cancelled after a failed captcha Result or a successful mobile update.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_pattern_layout);
        appContext = (AppContext) getApplication();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        userStr = getResources().getString(R.string.user_account_def);
        Bundle data = getIntent().getExtras();
        // Extras are optional. Without them viewFlag and retrieve stay null, which selects the
        // retrieval layout but leaves retrieveUser null.
        if (data != null) {
            viewFlag = data.getString("ViewFlag");
            retrieve = (PasscodeRetrieve) data.getSerializable("PasscodeRetrieve");
        }
        // create runs before the header is built and writes to the bound views; it also picks the
        // default user.
        if (retrieve != null) {
            create(retrieve);
            id_phone.setText(retrieve.getMobile());
        }
        initHeaderView(savedInstanceState);
        // Mobile-change mode shows only the new-number field, while retrieval mode shows the user
        // selection and the fixed phone number instead.
        if ("myaccount_view_flag".equals(viewFlag)) {
            id_new_mobile.setVisibility(View.VISIBLE);
            ll_auth_layout.setVisibility(View.GONE);
            ll_phone_layout.setVisibility(View.GONE);
        } else {
            id_new_mobile.setVisibility(View.GONE);
            ll_auth_layout.setVisibility(View.VISIBLE);
            ll_phone_layout.setVisibility(View.VISIBLE);
        }
        // 60000 ms in total with a 1000 ms tick; while it runs, the button is disabled and shows
        // the remaining seconds.
        mTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 42500 ms left shows 42 followed by the
                // seconds label.
                btnCaptcha.setText(millisUntilFinished / 1000 + getString(R.string.second));
            }

            // Re-enables the button so a new code can be requested; the captcha task also calls
            // this directly when the request fails.
            public void onFinish() {
                btnCaptcha.setEnabled(true);
                btnCaptcha.setText(R.string.re_get_sms_code);
            }
        };
        btnCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mobile-change mode the code goes to the typed number under the host id; in
                // retrieval mode it goes to the retrieve's phone under the selected user's id.
                if ("myaccount_view_flag".equals(viewFlag)) {
                    if (StringUtils.isEmpty(id_new_mobile.getText().toString())) {
                        FoxToast.showException(appContext, R.string.passcode_mobile_empty_def, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The button is disabled and the countdown started before the request returns;
                    // a failed Result undoes both through cancel and onFinish.
                    showLoadingDialog();
                    btnCaptcha.setEnabled(false);
                    mTimer.start();
                    executeRequestCaptchaTask(id_new_mobile.getText().toString(), appContext.getHost().getId());
                } else if (retrieveUser != null) {
                    if (StringUtils.isEmpty(id_phone.getText().toString())) {
                        FoxToast.showException(appContext, R.string.passcode_mobile_empty_def, Toast.LENGTH_SHORT);
                        return;
                    }
                    showLoadingDialog();
                    btnCaptcha.setEnabled(false);
                    mTimer.start();
                    executeRequestCaptchaTask(id_phone.getText().toString(), retrieveUser.getUserId());
                } else {
                    FoxToast.showException(appContext, R.string.warn_account_empty_input, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Sets the title for the current mode and turns the header's operate text view into the
     * confirm action, so it must run after viewFlag is read from the extras.
     */
    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        if ("myaccount_view_flag".equals(viewFlag)) {
            headerView.setTitle(R.string.setting_passcode_mobile_reset);
        } else {
            headerView.setTitle(R.string.passcode_reset_pattern_sms);
        }
        tvConfirm = headerView.getOperateTextView();
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.elective_status_has_complished);
        id_phone_def.setText(getResources().getString(R.string.account_phone_code) + "：");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mobile-change mode needs both the new number and the SMS code, and it sends
                // "dialog" as the third argument; retrieval mode needs only the code, because the
                // phone comes from the retrieve.
                if ("myaccount_view_flag".equals(viewFlag)) {
                    if (StringUtils.isEmpty(id_new_mobile.getText() + "")) {
                        FoxToast.showException(appContext, R.string.warn_tel_invalid_input, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (StringUtils.isEmpty(id_sms_code_input.getText().toString())) {
                        FoxToast.showException(appContext, R.string.input_auth_code, Toast.LENGTH_SHORT);
                        return;
                    }
                    showLoadingDialog();
                    executeUpdateMobileTask(id_new_mobile.getText().toString(), id_sms_code_input.getText()
                            .toString(), "dialog");
                } else if (retrieveUser != null) {
                    if (StringUtils.isEmpty(id_sms_code_input.getText().toString())) {
                        FoxToast.showException(appContext, R.string.input_auth_code, Toast.LENGTH_SHORT);
                        return;
                    }
                    showLoadingDialog();
                    executeRetrievePasswordTask(retrieveUser.getUserId(), id_phone.getText().toString(),
                            id_sms_code_input.getText().toString());
                } else {
                    FoxToast.showException(appContext, R.string.warn_account_empty_input, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Takes the first entry of the name list as the default user and shows its name. With one
     * entry the radio group is hidden. With more, it adds a radio button and then a one-pixel
     * divider for each entry, so the group's children alternate radio, divider. A null or empty
     * list leaves retrieveUser null.
     */
    private void create(final PasscodeRetrieve retrieve) {
        if (retrieve.getNameList() != null && retrieve.getNameList().size() > 0) {
            retrieveUser = retrieve.getNameList().get(0);
            id_auth_code.setText(String.format(userStr, retrieveUser.getName()));
            if (retrieve.getNameList().size() == 1) {
                mRadioGroup.setVisibility(View.GONE);
                return;
            }
            mRadioGroup.setVisibility(View.VISIBLE);
            // 40 dp converted to pixels for the screen density, used as the height of each row.
            int height = MathUtils.dip2px(getApplicationContext(), 40);
            for (int i = 0, j = retrieve.getNameList().size(); i < j; i++) {
                RadioButton radio = new RadioButton(getApplicationContext());
                LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, height);
                radio.setButtonDrawable(R.drawable.widget_radio_box);
                radio.setCompoundDrawablePadding(10);
                // radio ids start at 1, so the checked id maps back to index id - 1
                radio.setId(i + 1);
                radio.setText(retrieve.getNameList().get(i).getName());
                radio.setTextSize(18.0f);
                radio.setTextColor(Color.BLACK);
                radio.setGravity(Gravity.CENTER_VERTICAL);
                radio.setLayoutParams(layoutParams_text);
                // The first row is checked to match the default retrieveUser set above.
                if (i == 0) {
                    radio.setChecked(true);
                }
                View view = new View(getApplicationContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
                view.setBackgroundColor(getResources().getColor(R.color.view_line));
                // This is set on every pass of the loop; each listener does the same lookup, so
                // the last one set handles every change.
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the checked id back to the list, e.g. choosing the third row (id 3)
                        // selects entry 2.
                        retrieveUser = retrieve.getNameList().get(checkedId - 1);
                        id_auth_code.setText(String.format(userStr, retrieveUser.getName()));
                    }
                });
                mRadioGroup.addView(radio);
                mRadioGroup.addView(view);
            }
        }
    }

    /**
     * Requests an SMS code for num on a background task, passing viewFlag and userId along with
     * it.
     */
    private void executeRequestCaptchaTask(final String num, final String userId) {
        BaseTask<Void, Result> loadTask = new BaseTask<Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    result = api.requestCaptcha(viewFlag, userId, num);
                } catch (Exception e) {
                    // The exception is not rethrown; it is handed to publishProgress as an
                    // HttpConnectException, and null is returned.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }

        };
        loadTask.setTaskListener(new BaseTask.TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                hideLoadingDialog();
                // A null Result counts as failure.
                if (result != null && result.isSuccess()) {
                    FoxToast.showToast(getApplicationContext(), R.string.setting_get_captcha_success,
                            Toast.LENGTH_SHORT);
                } else {
                    // cancel stops further ticks, and calling onFinish by hand re-enables the
                    // button and shows the re-request label at once.
                    mTimer.cancel();
                    mTimer.onFinish();
                    // Uses the server's message when there is one, and falls back to the generic
                    // failure text when there is no Result or its message is empty.
                    if (result != null && !StringUtils.isEmpty(result.getMessage())) {
                        FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        FoxToast.showException(getApplicationContext(), R.string.setting_get_captcha_fail,
                                Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        loadTask.execute();
    }

    /**
     * shielding is passed straight to updateMobile; the confirm handler sends "dialog", and the
     * follow-up from showCoverTelDialog sends "shielding".
     */
    private void executeUpdateMobileTask(final String mobile, final String captcha, final String shielding) {
        BaseTask<Void, Result> loadTask = new BaseTask<Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    result = api.updateMobile(mobile, captcha, shielding);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        loadTask.setTaskListener(new BaseTask.TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                hideLoadingDialog();
                // On success the new number is stored in the app context, RESULT_OK goes back to
                // the caller, the countdown is stopped and the screen closes.
                if (result.isSuccess()) {
                    FoxToast.showToast(getApplicationContext(), R.string.modify_success, Toast.LENGTH_SHORT);
                    appContext.setUserMobile(id_new_mobile.getText().toString());
                    setResult(RESULT_OK);
                    mTimer.cancel();
                    finish();
                } else {
                    if (!StringUtils.isEmpty(result.getMessage())) {
                        // A failed Result that has both a message and the confirm flag asks the
                        // user instead of only showing the message; agreeing repeats the update
                        // with "shielding".
                        if(result.isConfirm()){
                            showCoverTelDialog(result.getMessage());
                        }else{
                            FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                        }
                    } else {
                        FoxToast.showException(getApplicationContext(), R.string.modify_fail, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        loadTask.execute();
    }
    
    /**
     * 绑定手机弹出提示框
     */
    private void showCoverTelDialog(String info) {
        // Shows the server's message in a confirm dialog; the negative button gets a null
        // listener, and tapping outside cancels the dialog.
        FoxConfirmDialog dialog = new FoxConfirmDialog(this, getString(R.string.notice_msg), info);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads both fields again at tap time, so edits made after the first attempt are
                // the ones sent.
                executeUpdateMobileTask(id_new_mobile.getText().toString(),
                        id_sms_code_input.getText().toString(),"shielding");
            }
        }).setOnNegativeButtonClickListener(null).show();
    }

    /**
     * userId is the selected user, code is the retrieve's phone number and captcha is the typed
     * SMS code, passed in that order to retrievePasswordBySms.
     */
    private void executeRetrievePasswordTask(final String userId, final String code, final String captcha) {
        BaseTask<Void, Result> loadTask = new BaseTask<Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = null;
                try {
                    result = api.retrievePasswordBySms(userId, code, captcha);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        loadTask.setTaskListener(new BaseTask.TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                hideLoadingDialog();
                // Success opens a dialog that leads to the login screen; failure shows the
                // server's message or a generic retrieve-failure text.
                if (result != null && result.isSuccess()) {
                    hideLoadingDialog();
                    showRetrieveSuccess();
                } else {
                    hideLoadingDialog();
                    if (result != null && !StringUtils.isEmpty(result.getMessage())) {
                        FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        FoxToast.showException(getApplicationContext(), R.string.dialog_passcode_retrieve_fail,
                                Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        loadTask.execute();
    }

    /**
     * Both helpers check for null before touching the dialog.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * The positive button starts LoginView, and cancelling the dialog drops the retrieveDialog
     * reference.
     */
    private void showRetrieveSuccess() {
        retrieveDialog = new FoxConfirmDialog(this, R.string.sys_exit_title,
                R.string.dialog_passcode_retrieve_success);
        retrieveDialog
                .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The intent uses the application context and adds no flags, and this
                        // activity is not finished here.
                        intent.setClass(getApplicationContext(), LoginView.class);
                        startActivity(intent);
                    }
                })
                .setPositiveButtonText(R.string.dialog_passcode_retrieve_success_btn);
        retrieveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (retrieveDialog != null) {
                    retrieveDialog = null;
                }
            }
        });
        retrieveDialog.show();
    }

}
