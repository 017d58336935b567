/*
 * Changes the signed-in user's password from three fields: edit1 holds the old password, edit2 the
 * new one, and edit3 a repeat of the new one. Save checks the network, a minimum length of 6 on
 * every field and that edit2 equals edit3. It then encrypts the old and new values with EncodeUtil
 * and sends them through SettingsController.editPassword. On success the new password is stored
 * through updateMyPassword, the keyboard is hidden and the page closes.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.EncodeUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑密码流程<br/>
 */
public class SettingsEditpassView extends InsideActivity {
	private static String TAG = SettingsEditpassView.class.getSimpleName();
	
	private EClassApplication app;

	private EditText edit1;
	private EditText edit2;
	private EditText edit3;
	private TextView save;
	/**
	 * Built once in onCreate; it is set to null if its constructor throws.
	 */
	private EncodeUtil encodeutil;
	private InputMethodManager imm;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_edit_pass);
		app = (EClassApplication) getApplicationContext();
		// The activity itself, used for toasts and for the controller call.
		context = SettingsEditpassView.this;
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		try {
			encodeutil = new EncodeUtil();
		} catch (Exception e1) {
			encodeutil = null;
		}
	}

	// 初始化视图
	private void initView() {
		save = (TextView) this.findViewById(R.id.save);
		edit1 = (EditText) this.findViewById(R.id.edit1);
		edit2 = (EditText) this.findViewById(R.id.edit2);
		edit3 = (EditText) this.findViewById(R.id.edit3);
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The network is checked before any field, so no validation toast appears while
			// offline.
			if (!Util.isNetOn()) {
				NetAlertEnum.NO_NET.showToast();
				return;
			}
			// Each field needs at least 6 characters; for example, "12345" in any one field stops
			// the save here.
			if (edit1.getText().length() < 6 || edit2.getText().length() < 6
					|| edit3.getText().length() < 6) {
				ToastUtil.showErrorToast(context, context.getResources()
						.getString(R.string.settingeditpassview_editpassword__fail1));
				return;
			}

			// New and confirm must match exactly; they are compared without trimming.
			if (!edit2.getText().toString()
					.equals(edit3.getText().toString())) {
				ToastUtil.showErrorToast(context, context.getResources()
						.getString(R.string.settingeditpassview_editpassword__fail2));
				return;
			}
			// Save is disabled to block repeat submits; both callbacks enable it again.
			save.setEnabled(false);
			// The request carries userId, key "user_password", oldPassword from edit1 and value
			// from edit2, with both passwords trimmed and then encrypted.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", app.getCurrentUser().getUserId());
			map.put("key", "user_password");

			try {
				map.put("oldPassword", encodeutil.encrypt(edit1.getText()
						.toString().trim()));
				map.put("value", encodeutil.encrypt(edit2.getText().toString()
						.trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			SettingsController.INSTANCE.editPassword(
					context, map, new OnControllerResponseHandler<String>() {
						@Override
						public void onSuccess(MessageModel messageModel,
								String response) {
							save.setEnabled(true);
							// The new password is stored trimmed and unencrypted, and the keyboard
							// is hidden for every field before the page closes.
							SettingsController.INSTANCE.updateMyPassword(edit2
									.getText().toString().trim());
							MessageConfig.showHookToast(context, messageModel);
							imm.hideSoftInputFromWindow(edit1.getWindowToken(),
									0);
							imm.hideSoftInputFromWindow(edit2.getWindowToken(),
									0);
							imm.hideSoftInputFromWindow(edit3.getWindowToken(),
									0);
							finish();
						}

						@Override
						public void onFailure(MessageModel message) {
							// On failure, Save is re-enabled and the message is shown, leaving the
							// fields as entered.
							save.setEnabled(true);
							MessageConfig.showToast(context, message);
						}
					});
			break;
		// The back button hides the keyboard for all three fields and closes the page without
		// saving.
		case R.id.back:
			imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit3.getWindowToken(), 0);
			finish();
			break;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit3.getWindowToken(), 0);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
