/*
 * Lets the user edit a signature of at most 45 characters and submit it. Tapping the header's
 * operate text starts submission: it shows a loading window, copies the field into sign and runs
 * an update task whose listener handles the server reply. A "true" reply stores the signature as
 * the host's status on AppContext and closes the screen. Any other reply or a failure only shows a
 * message. A live counter on the button below the field shows how many characters remain.
 */
package cn.com.belterix.clover.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.UpdateSignTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

/**
 * 签名发布控制器
 */
public class PublishSignActivity extends BaseActivity {

	/**
	 * Intent extra key for the current signature, which pre-fills the field.
	 */
	public static final String DEF_SIGN = "def_sign";
	@Bind(R.id.view_note_publish_words)
	EditText etWords;
	@Bind(R.id.view_note_publish_words_left)
	Button btnClearWords;

	private HeaderView headerView;

	/**
	 * The length filter and both counter updates read this one value, so changing it changes the
	 * cap and the displayed count together.
	 */
	private int PUB_WORDS_MAX_LENGTH = 45;

	private LoadingWindow loadingWindow;

	private FoxConfirmDialog dialogClearWordsWarning;

	String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_sign);

		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		sign = getIntent().getStringExtra(DEF_SIGN);
		etWords.setText(sign);
		headerView.getOperateTextView().setVisibility(View.VISIBLE);
		headerView.getOperateTextView().setText(R.string.view_settings_profiles_over);
		headerView.getOperateTextView().setOnClickListener(onPlusClickListener);
		headerView.setTitle(R.string.view_setting_sign_title);
		// The label shows the remaining characters; for example, a 12-character preset sign gives
		// 45 - 12 = 33.
		btnClearWords.setText(getString(R.string.view_note_publish_words_left, PUB_WORDS_MAX_LENGTH
				- etWords.getText().toString().length()));

		InputFilter[] filters = {new InputFilter.LengthFilter(PUB_WORDS_MAX_LENGTH)};
		etWords.setFilters(filters);
		etWords.addTextChangedListener(new TextWatcher() {

			int length = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count is recomputed from the whole field on every change, so typing, pasting
				// and deleting all keep it correct.
				btnClearWords.setText(getString(R.string.view_note_publish_words_left, PUB_WORDS_MAX_LENGTH
						- etWords.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				length = s.length();
			}
		});

		// The positive button empties the field, which fires the watcher and resets the counter to
		// the full 45.
		dialogClearWordsWarning = new FoxConfirmDialog(this, R.string.view_note_publish_words_clear_title,
				R.string.view_note_publish_words_clear_content);
		dialogClearWordsWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				etWords.setText("");
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogClearWordsWarning.hide();
			}
		}).setPositiveButtonText(R.string.confirm).setNegativeButtonText(R.string.cancel);
	}

	private View.OnClickListener onPlusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any earlier loading window is dismissed first, so repeated taps don't stack
			// overlays.
			if (loadingWindow != null) {
				loadingWindow.dismiss();
			}
			loadingWindow = new LoadingWindow(PublishSignActivity.this, headerView.getOperateTextView());
			loadingWindow.show();
			// The text is captured at tap time, so onSuccess stores exactly the submitted text
			// even if the field changes during the request.
			sign = etWords.getText().toString();
			initTask();
		}
	};

	/**
	 * AsyncTask监听
	 */
	private BaseTask.TaskListener<String> taskListener = new BaseTask.TaskListener<String>() {

		@Override
		public void onFailed(HttpConnectException exception) {
			FoxToast.showWarning(PublishSignActivity.this, exception.getCause().getMessage(), 1000);
			loadingWindow.dismiss();
		}

		@Override
		public void onSuccess(String result) {
			// Only the exact string "true" counts as success; null or any other reply shows the
			// failure toast and keeps the screen open.
			if ("true".equals(result)) {
				FoxToast.showToast(PublishSignActivity.this, R.string.settings_sign_suc, Toast.LENGTH_SHORT);
				AppContext.getInstance().getHost().setStatus(sign);
				finish();
			} else {
				FoxToast.showToast(PublishSignActivity.this, R.string.settings_sign_fail, Toast.LENGTH_SHORT);
			}

			// The window is dismissed on both branches, so the overlay closes whether or not the
			// update succeeded.
			loadingWindow.dismiss();
		}
	};

	private void initTask() {
		// 6: update-sign task type
		UpdateSignTask task = (UpdateSignTask) TaskFactory.getTaskInstance(this, 6);
		task.setTaskListener(taskListener);
		task.execute(sign);
	}

}
