package cn.com.belterix.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.notice.api.NoticeApiImpl;

import com.torrevio.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发往多个班级的通知：按班级列出已读/未读人数，点班级查看该班的阅读情况。
 * 入参：id 通知 id，uid 发布者 id。
 */
public class NoticeClassList extends BaseActivity {

	private String id;
	private String uid;
	private ListView listView;
	private TextView emptyView;
	private LoadingDialog loadingDialog;
	private ArrayAdapter<String> adapter;
	private final List<String> rows = new ArrayList<String>();
	/** 与 rows 对应的班级通知 id，校区标题行为 null */
	private final List<String> rowNoticeIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_notice_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			uid = bundle.getString("uid");
		}
		((TextView) findViewById(R.id.header_title)).setText(R.string.read_statistics);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.empty_text);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				String noticeId = rowNoticeIds.get(position);
				if (noticeId == null) {
					return;
				}
				Intent intent = new Intent(NoticeClassList.this, TweetNoticeView.class);
				Bundle extras = new Bundle();
				extras.putString("NOTICEID", noticeId);
				extras.putString("UID", uid);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		loadingDialog = new LoadingDialog(this);
		if (id == null) {
			finish();
			return;
		}
		load();
	}

	private void load() {
		loadingDialog.show();
		BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String result = new NoticeApiImpl().getNoticeClasses(NoticeClassList.this, id);
					if (TextUtils.isEmpty(result)) {
						return false;
					}
					JSONObject object = new JSONObject(result);
					JSONArray list = object.optJSONArray("list");
					if (list == null) {
						return false;
					}
					rows.clear();
					rowNoticeIds.clear();
					if (object.optBoolean("hasCampus")) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject campus = list.getJSONObject(i);
							rows.add(campus.optString("campusName"));
							rowNoticeIds.add(null);
							addClasses(campus.optJSONArray("list"));
						}
					} else {
						addClasses(list);
					}
					return true;
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return false;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
			public void onSuccess(Boolean result) {
				loadingDialog.hide();
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			public void onFailed(HttpConnectException e) {
				loadingDialog.hide();
				emptyView.setVisibility(View.VISIBLE);
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 每个班级一行：班级名 已读数/总人数 */
	private void addClasses(JSONArray classes) {
		if (classes == null) {
			return;
		}
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.optJSONObject(i);
			if (c == null) {
				continue;
			}
			int read = c.optInt("readCount");
			rows.add(c.optString("className") + "  "
					+ getString(R.string.read_statics, read, read + c.optInt("notReadCount")));
			rowNoticeIds.add(c.optString("id"));
		}
	}
}
