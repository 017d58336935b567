/*
 * Shows the users who chose one vote answer of a notice. Creation reads the title and the two ids
 * from the launching intent, wires the back button to close the screen, attaches an empty adapter,
 * and then starts a background request. The request's listener hides the loading window and either
 * fills the adapter or shows the empty view. The loading window and the current task are fields,
 * so a repeat request replaces the earlier one.
 */
package cn.com.belterix.notice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.adapter.NoticeVoteUserAdapter;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.NoticeVoteUserBean;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.widget.RotateImageView;

/**
 * @Description 查看选票的详情列表 通知投票查看投票人详情界面
 */

public class NoticeVoteItemDetailActivity extends BaseActivity {
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.user_list)
	ListView userList;
	@Bind(R.id.emptyView)
	View emptyView;
	private LoadingWindow mLoading;
	private String noticeId;
	private String voteAnswerId;
	private String title;
	private Context context;
	HttpUtils httpUtils;
	private BaseTask<Void, NoticeVoteUserBean> requestVoteUserTask;
	private NoticeApi service;
	NoticeVoteUserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_vote_item_detail);
		// Kept so the background task can pass the activity to the API call.
		context=this;
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		service=new NoticeApiImpl();
		Bundle value = getIntent().getExtras();
		// Without extras the title and both ids stay null, and the request is still sent with null
		// ids.
		if (value != null) {
			title = value.getString("title");
			noticeId = value.getString("noticeId");
			voteAnswerId = value.getString("voteAnswerId");
		}
		headerTitle.setText(title);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is attached before the request starts, so the success path only has to hand
		// it data.
		adapter=new NoticeVoteUserAdapter(this);
		userList.setAdapter(adapter);
		requestVoteUser(noticeId, voteAnswerId);
	}

	/**
	 * 网络获取投票用户数据
	 * 
	 * @param id
	 */
	private void requestVoteUser(final String id, final String voteAnswerId) {
		showLoadingDialog();
		// A still-running earlier request is cancelled before the field is overwritten, so only
		// the newest task's result is expected.
		if (requestVoteUserTask != null
				&& requestVoteUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestVoteUserTask.cancel(true);
		}
		requestVoteUserTask = new BaseTask<Void, NoticeVoteUserBean>() {

			@Override
			protected NoticeVoteUserBean doInBackground(Void... arg0) {
				NoticeVoteUserBean bean = null;
				// On an HTTP failure the error is wrapped and published as progress, and null is
				// returned as the result.
				try {
					bean = service.loadNoticeVoteUser(context, id, voteAnswerId);
				} catch (HttpException e) {
					this.publishProgress(new HttpConnectException(e
							.getMessage()));
				}
				return bean;
			}
		};
		requestVoteUserTask
				.setTaskListener(new BaseTask.TaskListener<NoticeVoteUserBean>() {

					@Override
					public void onSuccess(NoticeVoteUserBean result) {
						hideLoadingDialog();
						// A null or unsuccessful result only hides the loading window and leaves
						// the list and empty view as they were.
						if (result != null) {
							if(result.isSuccess()){
								// A non-empty user list replaces the adapter's data and hides the
								// empty view. An empty or missing list shows the empty view
								// instead.
								if (!CollectionUtils
										.isEmpty(result.getUsers())) {
									adapter.setDatas(result.getUsers());
									emptyView.setVisibility(View.GONE);
								}else{
									emptyView.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailed(HttpConnectException error) {
						hideLoadingDialog();
						// On failure the empty view is shown and the error message appears in a
						// short toast.
						emptyView.setVisibility(View.VISIBLE);
						FoxToast.showException(getApplicationContext(),error.getMessage(),Toast.LENGTH_SHORT);
					}
				});
		// Runs on the shared thread pool, so it is not queued behind other tasks on the default
		// serial executor.
		requestVoteUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 显示加载窗口
	 */
	private void showLoadingDialog() {
		// Created once on first use over the window's decor view, then reused for later requests.
		if (mLoading == null)
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		mLoading.show();
	}

	/**
	 * 隐藏加载窗口
	 */
	private void hideLoadingDialog() {
		// Guards against hiding before any window was ever created.
		if (mLoading != null)
			mLoading.dismiss();
	}
}
