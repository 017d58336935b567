/*
 * Screen where a student reads an English text aloud and submits the recording as homework.
 * onCreate takes the homework id and a JSON list of reading resources from the intent extras and
 * keeps the first item. getData then downloads that item's text on a background task and shows
 * each non-blank line as a TextView. Once audio and storage permissions are granted, tapping the
 * record button alternates between starting an AMR recording and stopping it with a confirm dialog
 * whose submit path hands the file to HomeworkUploadPresenter. The start and isRecording flags are
 * shared by the record handler and the evaluator callbacks to keep the icon and animation in step,
 * and the presenter reports back through the IHomeworkUploadView methods.
 */
package cn.com.belterix.homework.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.ReadResourceItem;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.bean.HomeworkUploadResult;
import cn.com.belterix.homework.presenter.HomeworkUploadPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkUploadView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.xiaona.bean.Result;
import cn.com.belterix.xiaona.utils.SpeechEvaluatorProxy;
import cn.com.belterix.xiaona.utils.XmlResultParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation ties this class to HomeWorkEnglishReadActivityPermissionsDispatcher, which both
 * the record button and onRequestPermissionsResult call.
 */
@RuntimePermissions
public class HomeWorkEnglishReadActivity extends BaseActivity implements IHomeworkUploadView {
	/**
	 * The view fields are package-private because HomeWorkEnglishReadActivity$$ViewBinder assigns
	 * them directly.
	 */
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate)
	TextView headerOperate;
	@Bind(R.id.rl_show_record)
	RelativeLayout rlShowRecord;
	@Bind(R.id.ll_txt_content)
	LinearLayout llTxtContent;
	@Bind(R.id.iv_record)
	ImageView ivRecord;
	@Bind(R.id.iv_record_anim)
	ImageView ivRecordAnim;
	@Bind(R.id.tv_name)
	TextView tvName;

	private Activity ctx;
	private SpeechEvaluatorProxy evaluator;
	private LoadingDialog dialogLoading;
	private HomeworkUploadPresenter mPresenter = new HomeworkUploadPresenter(this);
	private BaseTask<Void, TxtResult> getDataTask;
	private Result evaluateResult;
	private String readResource;
	private ReadResourceItem readResourceItem;
	private Resources res;
	/**
	 * Holds the downloaded text as trimmed lines, each followed by a newline. It is set only when
	 * the download succeeds.
	 */
	private String fullText = "";

	/**
	 * True between the first and second tap of the record button. startRecordWithPerm flips it at
	 * the end of every call, and both evaluator callbacks reset it to false.
	 */
	private boolean start = false;
	/**
	 * Multiplier applied to the evaluator's total_score before display; for example, 4.5 is shown
	 * as 90.
	 */
	private static final int RADIO = 20;

	/**
	 * When true, the upload receives oldVoiceId as its voice id; otherwise it receives null.
	 */
	private boolean repartSubmit = false;
	private String oldVoiceId = "";
	private String homeworkId;

	private AnimationDrawable animVoice;
	/**
	 * True only while the recorder is capturing. It guards the icon and animation reset so that
	 * reset runs once per round.
	 */
	private boolean isRecording = false;

	private FleafMediaRecorder mRecorder;

	/**
	 * Outcome of the text download. On success, txt holds the non-blank lines and msg the whole
	 * text; on failure, success is false and msg carries the error text.
	 */
	class TxtResult {
		boolean success;
		String msg;
		List<String> txt;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public List<String> getTxt() {
			return txt;
		}

		public void setTxt(List<String> txt) {
			this.txt = txt;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}
	}

	private String voiceId;

	/**
	 * Recording duration read from the recorder on stop and passed unchanged to the upload as its
	 * length.
	 */
	private int mediaLength;

	/**
	 * Path of the current .amr file, rebuilt from a fresh voiceId each time a recorder is created.
	 * Empty checks on it decide whether there is a file to delete or submit.
	 */
	private String voicePath;

	/**
	 * Generated once per activity instance and passed with every upload from this screen, so
	 * repeated submits share it.
	 */
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_sumbit_english_read_layout);
		this.ctx = this;
		this.res = getResources();
		uuid = UUID.randomUUID().toString();
		// Both the result and error callbacks reset start, the record icon, the animation and the
		// loading dialog, so the next tap starts a new round.
		evaluator = new SpeechEvaluatorProxy(ctx, new SpeechEvaluatorProxy.SimpleEvaluatorListener() {
			@Override
			public void onResult(EvaluatorResult result, boolean isLast) {
				start = false;
				if (isRecording) {
					ivRecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_record));
					stopRecordAnim();
					isRecording = false;
				}
				hideLoadingDialog();
				String result1 = result.getResultString();
				// Only the final, non-empty result string is parsed; earlier chunks are ignored.
				if (isLast) {
					if (!TextUtils.isEmpty(result1)) {
						String buffer = "";
						buffer += result1;
						XmlResultParser resultParser = new XmlResultParser();
						evaluateResult = resultParser.parse(buffer);
						// The shown score is RADIO times total_score, truncated to int: a
						// total_score of 3.87 gives 77.4, which is shown as 77.
						String resultString = res.getString(R.string.homework_english_read_sys_score, Double.valueOf(RADIO * evaluateResult.total_score).intValue());
						FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, res.getString(R.string.sys_exit_title), resultString);
						dialog.setPositiveButtonText(R.string.homework_english_dialog_submit)
								.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										submitHomework();
									}
								});
						// Cancel only closes the dialog; the recording file is kept.
						dialog.setNegativeButtonText(R.string.homework_english_dialog_cancel)
								.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						dialog.show();
					}
				}
			}


			@Override
			public void onError(SpeechError error) {
				start = false;
				if (isRecording) {
					ivRecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_record));
					stopRecordAnim();
					isRecording = false;
				}
				hideLoadingDialog();
				FoxToast.showWarning(getApplication(), R.string.english_read_sdk_error, Toast.LENGTH_SHORT);
			}

			@Override
			public void onBeginOfSpeech() {
				FoxToast.showToast(getApplication(), R.string.start_evaluate_english_voice, Toast.LENGTH_SHORT);
			}
		});
		// Missing extras, or an empty id or resource, call finish(). finish only schedules
		// closing, so the parsing, initView and getData below still run.
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			homeworkId = extras.getString("HomeWorkId");
			readResource = extras.getString("ReadResource");
			repartSubmit = extras.getBoolean("RepartSubmit");
			oldVoiceId = extras.getString("OldVoiceId");
			if (StringUtils.isEmpty(homeworkId) || StringUtils.isEmpty(readResource)) {
				finish();
			}
		} else {
			finish();
		}
		if (!StringUtils.isEmpty(readResource)) {
			Gson gson = new Gson();
			// ReadResource is a JSON array of ReadResourceItem. Only the first element is used,
			// and an empty array leaves readResourceItem null.
			List<ReadResourceItem> list = gson.fromJson(readResource, new TypeToken<List<ReadResourceItem>>() {
			}.getType());
			if (!CollectionUtils.isEmpty(list)) {
				readResourceItem = list.get(0);
			}
		}
		initView();
		getData();
	}

	private void initView() {
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerTitle.setText(R.string.do_homework);
		dialogLoading = new LoadingDialog(this);
		if (null != readResourceItem) {
			tvName.setText(readResourceItem.getOutResourceName());
		}
		ivRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dispatcher calls startRecordWithPerm directly when RECORD_AUDIO and
				// WRITE_EXTERNAL_STORAGE are already granted, and otherwise requests them first.
				HomeWorkEnglishReadActivityPermissionsDispatcher.startRecordWithPermWithPermissionCheck(HomeWorkEnglishReadActivity.this);
			}
		});
	}


	@NeedsPermission({android.Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startRecordWithPerm() {
		// The first tap (start false) begins a fresh recording; the second tap stops it and asks
		// whether to submit.
		if (!start) {
			startRecordAnim();
			// Resets and drops any earlier recorder, so startRecording builds a new one with a new
			// file path instead of resuming the old one.
			if (null != mRecorder) {
				mRecorder.resertMediaRecord();
				mRecorder = null;
			}
			startRecording();
			isRecording = true;
			ivRecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_stop_record));
		} else {
			// isRecording is already false if an evaluator callback ended the round, and then only
			// the dialog is shown.
			if (isRecording) {
				ivRecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_record));
				stopRecordAnim();
				// pauseRecording runs before recordComplete, which stops the recorder and stores
				// mediaLength for the upload.
				pauseRecording();
				recordComplete();
				isRecording = false;
			}
			FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, res.getString(R.string.sys_exit_title), res.getString(R.string.homework_english_sumbit_tip));
			dialog.setPositiveButtonText(R.string.homework_english_dialog_submit)
					.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							submitHomework();
						}
					});
			dialog.setNegativeButtonText(R.string.homework_english_dialog_cancel).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel deletes the recorded file; with no path there is nothing to remove.
					if (StringUtils.isEmpty(voicePath)) {
						return;
					}
					FileUtils.deleteFile(new File(voicePath));
				}
			});
			dialog.show();
		}
		// Flipped after either branch, so successive taps alternate between start and stop.
		start = !start;
	}

	@OnShowRationale({android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void RecordRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_record));
	}

	@OnNeverAskAgain({android.Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void RecordNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_record));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the grant result to the dispatcher, which then runs the pending
		// startRecordWithPerm or the rationale or never-ask handler.
		HomeWorkEnglishReadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	private void startRecordAnim() {
		ivRecordAnim.setVisibility(View.VISIBLE);
		if (animVoice == null) {
			// The frame animation is the view's background, fetched once and cached.
			// stopRecordAnim uses this cached value, so it is called only after this method has
			// run.
			animVoice = (AnimationDrawable) ivRecordAnim.getBackground();
		}
		animVoice.start();
	}

	private void stopRecordAnim() {
		ivRecordAnim.setVisibility(View.GONE);
		animVoice.stop();
		// Rewinds to the first frame so the next start begins from it.
		animVoice.selectDrawable(0);
	}

	private void initVoiceRecorder() {
		voiceId = StringUtils.getUUID();
		// The file is named voiceId.amr under Constants.buildFilePath().
		voicePath = StringUtils.concat(Constants.buildFilePath(), voiceId, ".amr");
		// The recorder is given a new ImageView that is never added to the layout.
		ImageView view = new ImageView(this);
		mRecorder = new FleafMediaRecorder(view, voicePath);
	}

	private void startRecording() {
		try {
			// A missing recorder is created and started on a new file; an existing one is resumed
			// with continueToPlay. Any exception goes to onRecorderError.
			if (mRecorder == null) {
				initVoiceRecorder();
				mRecorder.start();
			} else {
				mRecorder.continueToPlay();
			}
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}

	}

	private void pauseRecording() {
		if (mRecorder != null) {
			mRecorder.pause();
		}
	}

	private void recordComplete() {
		try {
			// Any failure here deletes the file through onRecorderError and leaves mediaLength at
			// its previous value.
			mRecorder.stop();
			mediaLength = mRecorder.getRecordDuration();
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}
	}

	/**
	 * Deletes the partial file and shows a toast, or returns silently when no path was ever built.
	 * The incoming message is replaced by fixed text before display.
	 */
	private void onRecorderError(String msg) {
		if (StringUtils.isEmpty(voicePath)) {
			return;
		}
		FileUtils.deleteFile(new File(voicePath));
		msg = "麦克风权限没有开启";
		FoxToast.showException(this, getString(R.string.ex_record_prefix, msg), Toast.LENGTH_SHORT);
	}

	@Override
	protected void onDestroy() {
		// Releases the evaluator and recorder, cancels the presenter's tasks and the download, and
		// dismisses the loading dialog so no window outlives the activity.
		super.onDestroy();
		evaluator.destory();
		if (null != mRecorder) {
			mRecorder.onDestroy();
		}
		mPresenter.clearTasks();
		if (getDataTask != null) {
			getDataTask.cancel(true);
		}
		if (null != dialogLoading) {
			dialogLoading.dismiss();
		}
	}

	private void showLoadingDialog() {
		if (null != dialogLoading) {
			dialogLoading.show();
		}
	}

	private void hideLoadingDialog() {
		if (null != dialogLoading) {
			// hide keeps the dialog instance for reuse; only onDestroy dismisses it.
			dialogLoading.hide();
		}
	}

	private void getData() {
		showLoadingDialog();
		// Cancels a still-running earlier download before the field is replaced by a new task.
		if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDataTask.cancel(true);
		}
		getDataTask = new BaseTask<Void, TxtResult>() {
			@Override
			protected TxtResult doInBackground(Void... params) {
				TxtResult result = null;
				try {
					// Runs off the main thread. A null readResourceItem or a bad URL lands in the
					// catch, which publishes an HttpConnectException and returns null.
					java.net.URL url = new URL(readResourceItem.getOutResourceStr());
					result = getTxtContent(url, "utf-8");
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getDataTask.setTaskListener(new BaseTask.TaskListener<TxtResult>() {
			@Override
			public void onSuccess(TxtResult result) {
				hideLoadingDialog();
				// On failure, msg holds the error text, which is shown as-is.
				if (!result.isSuccess()) {
					FoxToast.showException(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
					return;
				}
				// The record area becomes visible only after the text has loaded successfully.
				rlShowRecord.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int padding = res.getDimensionPixelSize(R.dimen.padding_medium);

				List<String> txt = result.getTxt();
				fullText = result.getMsg();
				if (!CollectionUtils.isEmpty(txt)) {
					// Adds one TextView per line, at full width, with padding_medium on every side
					// and 16sp text.
					for (int i = 0; i < txt.size(); i++) {
						TextView textView = new TextView(ctx);
						textView.setLayoutParams(params);
						textView.setPadding(padding, padding, padding, padding);
						textView.setTextColor(res.getColor(R.color.main_text));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						textView.setText(txt.get(i));
						llTxtContent.addView(textView);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		});
		// The thread pool executor lets this task run without waiting behind tasks on the serial
		// executor.
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fetches the URL with 20-second connect and read timeouts and decodes it with the given
	 * encoding. Lines are trimmed and blank ones dropped: "  Hi ", "", "Bye" gives txt [Hi, Bye]
	 * and msg "Hi\nBye\n".
	 */
	private TxtResult getTxtContent(java.net.URL url, String encoding) {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		StringBuffer buffer = new StringBuffer();
		// 缓存行列表. 新处理的行都加入列表末尾.
		List<String> bufferLineList = new ArrayList<String>();
		HttpURLConnection uc = null;
		TxtResult result = new TxtResult();
		try {
			uc = (HttpURLConnection) url.openConnection();
			uc.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			uc.setConnectTimeout(20 * 1000);
			uc.setReadTimeout(20 * 1000);
			int code = uc.getResponseCode();
			// getResponseCode returns -1 when the reply is not valid HTTP.
			if (code == -1) {
				result.setMsg(String.valueOf(url) + " : connection is failure...");
				result.setSuccess(false);
				return result;
			}
			// Any 4xx or 5xx status fails without reading the body.
			if (code >= 400) {
				result.setMsg("请求失败:get response code: " + code);
				result.setSuccess(false);
				return result;
			}

			is = uc.getInputStream();
			isr = new InputStreamReader(is, encoding); // 设置读取流的编码格式，自定义编码
			br = new BufferedReader(isr);

			String line = null;
			while ((line = br.readLine()) != null) {
				String bufferLine = line.trim();
				if (StringUtils.isEmpty(bufferLine)) {
					continue;
				}
				// 1. 加入行缓存
				buffer.append(bufferLine);
				buffer.append("\n");
				// 2.添加至行缓存列表
				bufferLineList.add(bufferLine);
			}

			is.close(); // 关闭输入流
			result.setSuccess(true);
			result.setTxt(bufferLineList);
			result.setMsg(buffer.toString());
		} catch (IOException e) {
			result.setMsg("error: " + e.getMessage());
			result.setSuccess(false);
		} finally {
			// Runs on every path, including the early returns above.
			uc.disconnect();
		}
		return result;
	}


	/**
	 * Uploads the single recording. The file map is keyed by absolute path, the name list holds
	 * one entry built from the device info plus ".amr", and length is the recorded duration.
	 */
	private void submitHomework() {
		showLoadingDialog();
		LinkedHashMap<String, File> uploadFiles = new LinkedHashMap<>();
		if (StringUtils.isEmpty(voicePath)) {
			return;
		}
		File voice = new File(voicePath);
		uploadFiles.put(voice.getAbsolutePath(), voice);
		LinkedList<String> uploadFileNames = new LinkedList<>();
		uploadFileNames.push(getString(R.string.sys_voice_from_android, AppContext.getInstance().getDevicesInfo()) + ".amr");
		int length = mediaLength;
		String VoiceId = null;
		// A repeat submit passes the previous voice id; a first submit passes null.
		if (repartSubmit) {
			VoiceId = oldVoiceId;
		}
		mPresenter.uploadHomeWork(homeworkId, null, uploadFiles, uploadFileNames, length, null, null, repartSubmit, VoiceId, uuid);
	}

	@Override
	public void closeLoading() {

	}

	@Override
	public void showLoding() {

	}

	@Override
	public void onPublishSuccess(String result) {
		
	}

	/**
	 * On success, a non-cancelable dialog requires a confirm tap. That tap broadcasts
	 * TYPE_HOMEWORK_SUBMIT_SUCCESS with the result through MsgObservable and closes the screen. A
	 * failed result only shows its message.
	 */
	@Override
	public void onUploadSuccess(final HomeworkUploadResult result) {
		hideLoadingDialog();
		if (result.isSuccess()) {
			FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, R.string.sys_exit_title, R.string.hw_submit_success);
			dialog.setPositiveButtonText(R.string.btn_dialog_confirm).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Message msg = new Message();
					msg.obj = result;
					msg.what = MsgObservable.TYPE_HOMEWORK_SUBMIT_SUCCESS;
					MsgObservable.getInstance().notifyMsgObservers(msg);
					finish();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		} else {
			FoxToast.showWarning(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onUploadFailed(String result) {
		hideLoadingDialog();
		FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
	}
}
