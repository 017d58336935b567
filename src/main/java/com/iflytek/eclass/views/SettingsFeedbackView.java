/*
 * Feedback form screen: the user types a message into edit1 and a contact into edit2, which starts
 * with the current user's mobile number, and the send button posts both through
 * SettingsController. Text watchers enable the clear buttons and send only while their fields hold
 * text. Send is turned off for the whole request and turned back on by whichever callback fires;
 * on success the screen shows a toast, hides the keyboard and finishes. The back button and the
 * back key both go through onBack, which shows a tracked ChooseDialog asking to confirm when
 * unsent content exists; onDestroy cancels that dialog.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.util.HashMap;
import java.util.Map;

public class SettingsFeedbackView extends InsideActivity {

	private final String TAG = "SettingsFeedbackView";
	private Context context;
	private EClassApplication app;

	private EditText edit1, edit2;
	private TextView send;
	private Button clear1, clear2;

	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback);
		context = this;
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initView();

		// Any failure while reading the mobile number is swallowed, leaving the contact field
		// empty; this must run after initView because edit2 is assigned there.
		try {
			String mobile = app.getCurrentUser().getMobile();
			edit2.setText(mobile);
		} catch (Exception e) {
		}
	}

	private void initView() {
		clear1 = (Button) findViewById(R.id.clear1);
		clear2 = (Button) findViewById(R.id.clear2);
		send = (TextView) findViewById(R.id.send);

		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);

		edit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send depends only on edit1, since the contact in edit2 is optional and its
				// watcher toggles only clear2. Example: typing one character enables clear1 and
				// send, and deleting it disables both.
				if (edit1.getText().length() > 0) {
					clear1.setEnabled(true);
					send.setEnabled(true);
				} else {
					clear1.setEnabled(false);
					send.setEnabled(false);
				}
			}
		});

		edit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edit2.getText().length() > 0) {
					clear2.setEnabled(true);
				} else {
					clear2.setEnabled(false);
				}
			}
		});
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBack();
			break;
		case R.id.send:
			// The network check runs before send is disabled, so with no network the button stays
			// usable and only a toast is shown.
			if (!Util.isNetOn()) {
				NetAlertEnum.NO_NET.showToast();
				return;
			}
			
			// Disabled here so repeated taps can't post duplicate feedback while the request is
			// running; both callbacks turn it back on.
			send.setEnabled(false);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", app.getCurrentUser().getUserId());
			try {
				// htmlEncode escapes characters such as <, >, & and quotes before the text is
				// sent; on any exception the field is sent as an empty string rather than dropping
				// the request.
				params.put("content", TextUtils.htmlEncode(edit1.getText().toString()));
			} catch (Exception e) {
				params.put("content", "");
				e.printStackTrace();
			}
			try {
				params.put("contact", TextUtils.htmlEncode(edit2.getText().toString()));
			} catch (Exception e) {
				params.put("contact", "");
				e.printStackTrace();
			}

			SettingsController.INSTANCE.feedBack(context, params, new OnControllerResponseHandler<String>() {

				@Override
				public void onSuccess(MessageModel message, String t) {
					send.setEnabled(true);
					MessageConfig.showHookToast(context, message);
					// The keyboard is hidden for both fields before finishing the screen.
					imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
					finish();
				}

				@Override
				public void onFailure(MessageModel message) {
					send.setEnabled(true);
					MessageConfig.showToast(context, message);
				}
			});

			break;
		case R.id.clear1:
			edit1.setText("");
			break;
		case R.id.clear2:
			edit2.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through onBack, so it gets the same unsent-content prompt as
		// the back button; every other key returns false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return false;
	}

	public void onBack() {
		// This uses trim, unlike the watcher, so whitespace-only content enables send yet exits
		// here without asking.
		if (edit1.getText().toString().trim().length() > 0) {
			showChooseDialog("内容尚未发送\n确定退出吗？", "取消", "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the prompt and keeps the user on the form.
					DialogUtil.cancelDialog(mChooseDialog);
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
					finish();
				}
			});
		} else {
			imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
			finish();
		}
	}

	private ChooseDialog mChooseDialog;

	private void showChooseDialog(String message, String cancelStr, String confirmStr,
			DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnClickListener confirmClickListener) {
		// Any previous dialog is cancelled first, so mChooseDialog only ever refers to the one on
		// screen.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, message, cancelStr, confirmStr, cancelClickListener,
				confirmClickListener);
		mChooseDialog.show();
	}

	@Override
	public void onDestroy() {
		// Cancelled before the activity is destroyed so an open prompt is not left attached to a
		// dead window.
		DialogUtil.cancelDialog(mChooseDialog);
		super.onDestroy();
	}
}
