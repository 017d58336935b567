/*
 * Shows read statistics for one notice. The notice id comes from the intent extras; a background
 * task loads a TweetNoticeDTO, calls setGroup on it with the HTTP host and the AppContext, and the
 * rows from getNoticeList() fill the list through TweetNoticeAdapter. A loading dialog covers the
 * request, and the empty text appears when there are no rows or the load fails.
 */
package cn.com.belterix.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.notice.adapter.TweetNoticeAdapter;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.TweetNoticeDTO;

import com.tools.HttpUtils;
import com.torrevio.view.BaseActivity;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.AppContext;

import java.util.ArrayList;

/**
 * 一条通知的阅读情况：按未读、已读分组列出接收人及阅读时间。
 * 入参：NOTICEID 通知 id，UID 发布者 id。
 */
public class TweetNoticeView extends BaseActivity {

	private String noticeId;
	private ListView listView;
	private TextView emptyView;
	private TweetNoticeAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * One list shared with the adapter and refilled in place by each load.
	 */
	private final ArrayList<TweetNoticeDTO> datas = new ArrayList<TweetNoticeDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_notice_view);
		Bundle bundle = getIntent().getExtras();
		noticeId = bundle != null ? bundle.getString("NOTICEID") : null;
		((TextView) findViewById(R.id.header_title)).setText(R.string.read_statistics);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.empty_text);
		adapter = new TweetNoticeAdapter(this, datas);
		listView.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		// Without a notice id the activity closes right after building its views and never starts
		// a load.
		if (noticeId == null) {
			finish();
			return;
		}
		load();
	}

	private void load() {
		loadingDialog.show();
		BaseTask<Void, TweetNoticeDTO> task = new BaseTask<Void, TweetNoticeDTO>() {
			@Override
			protected TweetNoticeDTO doInBackground(Void... params) {
				try {
					TweetNoticeDTO dto = new NoticeApiImpl().loadTweetNotice(noticeId, TweetNoticeView.this);
					if (dto != null) {
						// setGroup runs on the worker thread, with the host from the "httpUtils"
						// bean and the app context, before the result reaches onSuccess.
						HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
						dto.setGroup(httpUtils.getHost(), AppContext.getInstance());
					}
					return dto;
				} catch (Exception e) {
					// Any failure is passed to publishProgress as an HttpConnectException with its
					// message, and null is returned.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<TweetNoticeDTO>() {
			public void onSuccess(TweetNoticeDTO result) {
				loadingDialog.hide();
				// Contents are replaced rather than appended, so a reload does not duplicate rows.
				datas.clear();
				datas.addAll(result.getNoticeList());
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
			}

			public void onFailed(HttpConnectException e) {
				loadingDialog.hide();
				// On failure the empty text is shown, the same as for a result with no rows.
				emptyView.setVisibility(View.VISIBLE);
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
