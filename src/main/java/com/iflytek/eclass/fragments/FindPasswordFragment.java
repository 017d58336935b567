/*
 * Runs the forgot-password screen: the user enters a mobile number, picks one of the accounts
 * registered to it, receives an SMS code and moves on to the reset screen. The get-code button
 * posts the number to the user-list query, and the results fill an account dialog. Choosing an
 * account records its login name, starts a 60-tick button countdown driven by delayed handler
 * messages, and requests the code. The next-step button sends the number and the MD5 of the typed
 * code for checking, and it proceeds only once an account has been chosen. mMobile and mLoginName
 * carry state between these requests and the reset screen's intent.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.databody.FindPwdAccountsData;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BasicRetModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ResetPasswordActivity;
import com.iflytek.eclass.views.dialogs.FindPasswordAccountsDialog;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密碼（忘记密碼）界面
 */
public class FindPasswordFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Log tag passed to LogUtil for the request and response lines written here.
     */
    public static final String TAG = "FindPasswordFragment";

    /**
     * Message code for one countdown tick, sent through getHandler() and handled in handleMessage.
     */
    public static final int MSG_COUNT_DOWN = 0;

    /**
     * Number of one-second ticks the get-code button stays disabled after an account is chosen.
     */
    public static final int COUNT_INTERVAL = 60;

    /**
     * Delay in milliseconds between countdown ticks.
     */
    public static final long MILLS_TIMER = 1000L;

    private TopBar mTopBar;

    private EditText mMobileEdit;

    private EditText mVerifyEdit;

    private Button mGetVerifyButton;

    private Button mNextStepButton;

    /**
     * Remaining countdown ticks; zero means no countdown is running and the button can be used.
     */
    private int mCountDown;

    /**
     * Trimmed code as typed; only its MD5 hash is sent to the server or passed to the reset
     * screen.
     */
    private String mVerifyCode;

    /**
     * Trimmed number read on each button press and reused by all three requests and the reset
     * intent; it is also put back into the field when the view is rebuilt.
     */
    private String mMobile;

    /**
     * Login name of the account chosen in the dialog; it stays null until a choice is made, and
     * while null doAccountVerify refuses to send.
     */
    private String mLoginName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountDown = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_password, container, false);
        mTopBar = (TopBar) rootView.findViewById(R.id.top_bar);
        mMobileEdit = (EditText) rootView.findViewById(R.id.edit_mobile);
        mVerifyEdit = (EditText) rootView.findViewById(R.id.edit_verify);
        mGetVerifyButton = (Button) rootView.findViewById(R.id.btn_get_verify);
        mNextStepButton = (Button) rootView.findViewById(R.id.btn_next_step);

        mTopBar.init(true, R.string.find_password, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.hideKeyboardLayout(v);
                getActivity().finish();
            }
        });
        mTopBar.setLeftText(R.string.label_return);
        mGetVerifyButton.setText(R.string.get_verify_code);
        mMobileEdit.addTextChangedListener(this);
        mVerifyEdit.addTextChangedListener(this);
        // Next step stays off until afterTextChanged sees both fields non-empty.
        mNextStepButton.setEnabled(false);

        mGetVerifyButton.setOnClickListener(this);
        mNextStepButton.setOnClickListener(this);

        // If this instance already holds a number from an earlier press, refill the field when the
        // view is recreated and place the cursor at the end.
        if (!TextUtils.isEmpty(mMobile)) {
            mMobileEdit.setText(mMobile);
            mMobileEdit.setSelection(mMobile.length());
        }

        return rootView;
    }

    /**
     * Each call shows the current tick, decrements it and schedules the next call one second
     * later; at zero it restores the label and re-enables the button. Starting from 60, the label
     * reads 60 at once and 1 after 59 seconds, and the button returns after 60 seconds.
     */
    public void upateVerfiyButton() {
        if (mCountDown > 0) {
            // The post-decrement puts the value before decrementing into the label, so the last
            // label shown is 1, not 0.
            mGetVerifyButton.setText(String.format(getResources().getString(
                    R.string.formater_regain), mCountDown--));
            getHandler().sendEmptyMessageDelayed(MSG_COUNT_DOWN, MILLS_TIMER);
        } else {
            // restore
            mGetVerifyButton.setText(R.string.get_verify_code);
            mGetVerifyButton.setEnabled(true);
        }
    }

    /**
     * Ends a countdown at once. The queued tick is dropped so that no further tick runs after the
     * reset, the count is zeroed, and the update call restores the button immediately.
     */
    private void resetVerifyButton() {
        getHandler().removeMessages(MSG_COUNT_DOWN);
        mCountDown = 0;
        upateVerfiyButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify:

                Util.hideKeyboardLayout(v);

                mMobile = mMobileEdit.getText().toString().trim();

                // An empty field and a badly formatted number get separate notices; only a valid
                // number reaches the user-list query.
                if (TextUtils.isEmpty(mMobile)) {
                    ToastUtil.showNoticeToast(getActivity(),
                            getResources().getString(R.string.input_mobile_number));
                } else if (!StringUtils.isMobileNumber(mMobile)) {
                    ToastUtil.showNoticeToast(getActivity(),
                            getResources().getString(R.string.notice_wrong_mobile_format));
                } else {
                    doQueryUserList();
                }

                break;
            case R.id.btn_next_step:

                Util.hideKeyboardLayout(v);

                // Only the number format is checked here, because the button is disabled while
                // either trimmed field is empty.
                mMobile = mMobileEdit.getText().toString().trim();
                mVerifyCode = mVerifyEdit.getText().toString().trim();
                if (!StringUtils.isMobileNumber(mMobile)) {
                    ToastUtil.showNoticeToast(getActivity(),
                            getResources().getString(R.string.notice_wrong_mobile_format));
                } else {
                    if (!Util.isNetOn()) {
                        NetAlertEnum.NO_NET.showToast();
                    } else {
                        doAccountVerify();
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * The dialog position indexes users directly, so the rows must stay in the same order as
     * users; the loop keeps that order by appending in iteration order.
     */
    private void showAccountListDialog(final List<UserModel> users) {
        final List<FindPwdAccountsData> accounts = new ArrayList();

        for (UserModel user : users) {
            // Each row carries the middle-size avatar, the display name and the login name.
            accounts.add(new FindPwdAccountsData(user.getAvatar().getMiddle(), user.getUserName(), user.getLoginName()));
        }

        final FindPasswordAccountsDialog dialog = new FindPasswordAccountsDialog(getActivity(), accounts);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The countdown starts before the code request returns; every failure path in
                // doGetVerifyCode and processGetVeriCodeOK resets it.
                mGetVerifyButton.setEnabled(false);
                mCountDown = COUNT_INTERVAL;
                getHandler().sendEmptyMessage(MSG_COUNT_DOWN);
                UserModel user = users.get(position);
                mLoginName = user.getLoginName();
                doGetVerifyCode(user.getUserId());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests an SMS code for mMobile, with the timeout set to 25000 on the shared client before
     * posting. Because a dialog choice has already started the countdown, a missing network or an
     * HTTP failure calls resetVerifyButton so the user can try again.
     */
    private void doGetVerifyCode(String uid) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            resetVerifyButton();
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.add("phoneNum", mMobile);

            String url = UrlConfig.GET_VERIFY_CODE;
            LogUtil.info(TAG, "doGetVerifyCode", "url: " + url + ", requestParams: " + requestParams);

            EClassApplication.getApplication().getClient().setTimeOut(25000).post(getActivity(), url, requestParams,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            NetAlertEnum.showHttpFailureToast(statusCode);
                            resetVerifyButton();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            processGetVeriCodeOK(response);
                        }
                    });
        }
    }

    /**
     * Parses the body into BasicRetModel. Status 0 confirms the code was sent. The codes -7005,
     * -7003, -7002 and -7001 each map to their own error message, and any other status gets the
     * generic service error. Every non-zero status ends the countdown.
     */
    private void processGetVeriCodeOK(String response) {

        LogUtil.info(TAG, "doGetVerifyCode", "response: " + response);

        Gson gson = new Gson();
        BasicRetModel basicRet = gson.fromJson(response, BasicRetModel.class);

        LogUtil.info(TAG, "doGetVerifyCode", "BasicRetModel: " + basicRet);

        if (basicRet.getStatusCode() == 0) {
            ToastUtil.showHookToast(EClassApplication.getApplication(), R.string.msg_verify_code_sent);
        } else {
            if (basicRet.getStatusCode() == -7005) {
                ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.msg_error_too_many_times);
            } else if (basicRet.getStatusCode() == -7003) {
                ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.msg_user_not_exist);
            } else if (basicRet.getStatusCode() == -7002) {
                ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.msg_sms_send_error);
            } else if (basicRet.getStatusCode() == -7001) {
                ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.msg_vericode_generate_error);
            } else {
                ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.service_error);
            }

            resetVerifyButton();
        }
    }

    /**
     * Checks the typed code against the number. A null mLoginName means no account was chosen, so
     * the user is told to get a code first. The code goes out as its MD5 hash. On status 0 the
     * same hash, the number and the login name are passed to ResetPasswordActivity, and the host
     * activity finishes so Back does not return here. Status -7004 gets its own
     * verification-failed message.
     */
    private void doAccountVerify() {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
        } else {

            if (mLoginName == null) {
                ToastUtil.showNoticeToast(getActivity(), R.string.please_get_vericode_first);
                return;
            }

            RequestParams requestParams = new RequestParams();
            requestParams.add("mobile", mMobile);
            requestParams.add("securityCode", Util.MD5(mVerifyCode));

            String url = UrlConfig.VERIFY_MOBILE_ACCOUNT;
            // the request params carry the security code, so they are not logged
            LogUtil.info(TAG, "doAccountVerify", "url: " + url);

            EClassApplication.getApplication().getClient().post(getActivity(), url, requestParams,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            NetAlertEnum.showHttpFailureToast(statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {

                            LogUtil.info(TAG, "doAccountVerify", "response: " + response);

                            Gson gson = new Gson();
                            BasicRetModel basicRet = gson.fromJson(response, BasicRetModel.class);

                            LogUtil.info(TAG, "doAccountVerify", "BasicRetModel: " + basicRet);

                            if (basicRet.getStatusCode() == 0) {

                                Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);

                                intent.putExtra("mobile", mMobile);
                                intent.putExtra("securityCode", Util.MD5(mVerifyCode));
                                intent.putExtra("login_name", mLoginName);

                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                if (basicRet.getStatusCode() == -7004) {
                                    ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.msg_verify_code_fail);
                                } else {
                                    ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.service_error);
                                }
                            }
                        }
                    });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Looks up the accounts tied to mMobile. Only a response with status 0 and a result array is
     * acted on. An empty list shows the user-not-exist error, and a non-empty list opens the
     * account dialog. A body that cannot be parsed as JSON shows the incorrect-response notice.
     */
    private void doQueryUserList() {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            resetVerifyButton();
        } else {

            RequestParams params = new RequestParams();
            params.add("phone", mMobile);

            String url = UrlConfig.QUERY_USER_LIST;
            EClassApplication.getApplication().getClient().post(getActivity(), url, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            NetAlertEnum.showHttpFailureToast(statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            try {
                                JSONObject json = new JSONObject(response);


                                if (json.optInt("statusCode") == 0) {
                                    JSONArray results = json.optJSONArray("result");
                                    if (results == null) {
                                        return;
                                    }

                                    Gson gson = new Gson();
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // each array entry as a UserModel.
                                    Type type = new TypeToken<ArrayList<UserModel>>() {
                                    }.getType();
                                    ArrayList<UserModel> lists = gson.fromJson(results.toString(), type);


                                    if (Util.isEmptyList(lists)) {
                                        ToastUtil.showErrorToast(getActivity(), R.string.msg_user_not_exist);
                                    } else {
                                        showAccountListDialog(lists);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                NetAlertEnum.RESPONSE_INCORRECT.showToast();
                            }

                        }

                    });
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT_DOWN:
                upateVerfiyButton();

                break;

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        String mobile = mMobileEdit.getText().toString().trim();
        String verifyCode = mVerifyEdit.getText().toString().trim();
        if (mobile.isEmpty() || verifyCode.isEmpty()) {
            mNextStepButton.setEnabled(false);
        } else {
            mNextStepButton.setEnabled(true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
