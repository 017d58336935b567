/*
 * Report screen. onCreate reads the target from the Intent extras and fills a single-choice list
 * of reasons. submit checks that a reason is picked, then posts it on a background task, with any
 * extra text appended. A loading dialog stays up until the listener gets either a result or a
 * failure; success closes the screen, and a server-side refusal leaves it open.
 */
package cn.com.belterix.tweet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ServerResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;

import com.google.gson.Gson;
import com.tools.HttpUtils;
import com.torrevio.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报动态或评论：选择举报原因（可补充说明）后提交。
 * 入参：key_tweet_id 被举报的动态/评论 id，key_target_uid 发布人，key_tweet_type 类型（动态类型或 "comment"）。
 */
public class ReportView extends BaseActivity {

	private String tweetId;
	private String targetUid;
	private String tweetType;
	private ListView reasonList;
	private EditText descEdit;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_tweet_view);
		// Each missing extra comes back as null and is sent in the request as null.
		tweetId = getIntent().getStringExtra("key_tweet_id");
		targetUid = getIntent().getStringExtra("key_target_uid");
		tweetType = getIntent().getStringExtra("key_tweet_type");
		((TextView) findViewById(R.id.header_title)).setText(R.string.report);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reasonList = (ListView) findViewById(R.id.report_reason_list);
		// Single-choice mode is what lets getCheckedItemPosition report the picked reason in
		// submit.
		reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		reasonList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.report_reasons)));
		descEdit = (EditText) findViewById(R.id.report_desc);
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		int checked = reasonList.getCheckedItemPosition();
		// Nothing is picked yet, so the user is warned and no request is made.
		if (checked == ListView.INVALID_POSITION) {
			FoxToast.showWarning(this, getString(R.string.report_choose_reason), Toast.LENGTH_SHORT);
			return;
		}
		// The adapter holds the reason strings, so the cast matches what was added in onCreate.
		final String reason = (String) reasonList.getItemAtPosition(checked);
		// Trimmed, so a description of only spaces counts as empty and the reason is sent alone.
		final String desc = descEdit.getText().toString().trim();
		// Shown before the task starts; both listener callbacks hide it.
		loadingDialog.show();
		BaseTask<Void, ServerResult> task = new BaseTask<Void, ServerResult>() {
			@Override
			protected ServerResult doInBackground(Void... params) {
				try {
					HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
					String uid = AppContext.getInstance().getHost().getId();
					// Built from the HTTP host, then services/lexin/user/, then the current user's
					// id, then /report.
					String url = httpUtils.getHost() + "services/lexin/user/" + uid + "/report";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("targetId", tweetId);
					map.put("targetUid", targetUid);
					map.put("type", tweetType);
					// Example: reason "spam" with description "ads" is sent as "spam：ads" using a
					// full-width colon; an empty description sends just "spam".
					map.put("reason", TextUtils.isEmpty(desc) ? reason : reason + "：" + desc);
					String json = httpUtils.httpPostForString(url, map);
					return new Gson().fromJson(json, ServerResult.class);
				} catch (Exception e) {
					// Any failure, network or JSON parsing, is wrapped as HttpConnectException and
					// handed to publishProgress, and the method then returns null.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<ServerResult>() {
			public void onSuccess(ServerResult result) {
				loadingDialog.hide();
				// The screen closes only on success; otherwise it stays open with the server's
				// message so the user can retry.
				if (result.getSuccess()) {
					FoxToast.showToast(ReportView.this, R.string.report_success, Toast.LENGTH_SHORT);
					finish();
				} else {
					FoxToast.showWarning(ReportView.this, result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			public void onFailed(HttpConnectException e) {
				loadingDialog.hide();
				FoxToast.showException(ReportView.this, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Runs on the shared thread pool rather than the default serial executor, so it does not
		// wait behind other AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
