/*
 * Text-entry screen built entirely in code, with an EditText and an optional button in a
 * bottom-aligned horizontal row. Builder carries the hint, the button label, the initial text and
 * the no-button flag through the launching intent, and onCreate reads it back or falls back to
 * defaults. finishWithText is the single exit that returns text, and it is reached from the button
 * or, in no-button mode, from the back key.
 */
package cn.com.belterix.clover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * 独立的文字输入页：launcher 打开，输入的文字以 RESULT_OK 和 extra "data" 返回给调用的界面
 * （onActivityResult，请求码 REQUEST_CODE）。
 * 有“发送”按钮时点按钮返回；setNoSendAction(true) 时没有按钮，按返回键时返回文字。
 */
public class InputView extends Activity {

	/**
	 * Callers match this code in onActivityResult; launcher is what starts the screen with it.
	 */
	public static final int REQUEST_CODE = 0x1001;
	/**
	 * launcher stores the Builder under this intent extra key, and onCreate reads it back from the
	 * same key.
	 */
	private static final String KEY_BUILDER = "key_input_builder";

	/**
	 * 输入页参数
	 */
	public static class Builder implements Serializable {

		private static final long serialVersionUID = 1L;

		private String hintText;
		private String actionText;
		private String content;
		private boolean noSendAction;

		/** 输入框提示 */
		public Builder setHintText(String hintText) {
			this.hintText = hintText;
			return this;
		}

		/** 发送按钮文字 */
		public Builder setActionText(String actionText) {
			this.actionText = actionText;
			return this;
		}

		/** 初始内容 */
		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/** 不显示发送按钮，返回时带回文字 */
		public Builder setNoSendAction(boolean noSendAction) {
			this.noSendAction = noSendAction;
			return this;
		}
	}

	private EditText editText;
	private Builder builder;

	public static void launcher(Activity activity, Builder builder) {
		Intent intent = new Intent(activity, InputView.class);
		// Builder is Serializable, so it travels in the intent as a serializable extra.
		intent.putExtra(KEY_BUILDER, builder);
		// startActivityForResult lets RESULT_OK and the text reach the caller's onActivityResult.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		builder = (Builder) getIntent().getSerializableExtra(KEY_BUILDER);
		// A launch without the extra still works with an empty Builder, which gives no hint, the
		// default button label and a visible button.
		if (builder == null) {
			builder = new Builder();
		}
		// This shows the keyboard on entry and resizes the window for it, so the bottom-aligned
		// row stays above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.BOTTOM);
		editText = new EditText(this);
		editText.setHint(builder.hintText);
		if (!TextUtils.isEmpty(builder.content)) {
			editText.setText(builder.content);
			// The cursor is placed after the prefilled text; for example, content "abc" puts the
			// selection at 3.
			editText.setSelection(builder.content.length());
		}
		// A width of 0 with weight 1 lets the field take all the width the button leaves.
		root.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (!builder.noSendAction) {
			Button send = new Button(this);
			// The label falls back to the platform OK string when none was given or it is empty.
			send.setText(TextUtils.isEmpty(builder.actionText) ? getString(android.R.string.ok) : builder.actionText);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Input that is only whitespace is ignored, so the button does nothing until
					// there is visible text; the text that is returned is still untrimmed.
					if (editText.getText().toString().trim().length() == 0) {
						return;
					}
					finishWithText();
				}
			});
			root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
		editText.requestFocus();
	}

	@Override
	public void onBackPressed() {
		// In no-button mode, back returns whatever was typed, even empty text, with RESULT_OK.
		// Otherwise the default back closes the screen without a result, so the caller sees
		// RESULT_CANCELED.
		if (builder.noSendAction) {
			finishWithText();
		} else {
			super.onBackPressed();
		}
	}

	private void finishWithText() {
		Intent data = new Intent();
		// This is the raw field text, spaces included, stored under the extra key data.
		data.putExtra("data", editText.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
