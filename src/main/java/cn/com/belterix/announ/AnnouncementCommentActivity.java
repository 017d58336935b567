/*
 * Shows the comment thread of one school announcement passed in the "data" extra, and lets the
 * user post a comment, reply to one, or like one. Pull-to-refresh and the retry view call
 * requestData, which loads the top-level and all comments in a background task and nests each
 * reply under its parent before refilling mList. Writing goes through ViewSoftInput:
 * openReplyWindow records the target comment in currentOperateId, the typed text comes back
 * through onSend on the listener registered with AppContext, and submitReply sends it. Likes go
 * through submitPraise. Both paths update the shown list locally instead of reloading it.
 */
package cn.com.belterix.announ;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.announ.adapter.AnnouncementCommentAdapter;
import cn.com.belterix.announ.api.AnnouncementApi;
import cn.com.belterix.announ.api.AnnouncementApiImpl;
import cn.com.belterix.announ.bean.AnnouncementComment;
import cn.com.belterix.announ.bean.AnnouncementCommentMessage;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.clover.common.comment.OnSendMessageListener;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.ViewSoftInput;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 校园公告评论
 */
public class AnnouncementCommentActivity extends BaseActivity implements IXListViewRefreshListener,OnSendMessageListener {

	/**
	 * Assigned by the companion ViewBinder's bind and set back to null by its unbind.
	 */
	@Bind(R.id.header_back) RotateImageView ivBack;
	@Bind(R.id.header_title) TextView tvTitle;
	@Bind(R.id.header_plus) RotateImageView rivPlus;
	@Bind(R.id.listView) IXListView mListView;
	/**
	 * nodataView appears when the load returns null, erroView when a load fails with nothing
	 * shown, and errFreshView retries the load.
	 */
	@Bind(R.id.view_load_fail) View nodataView;
	@Bind(R.id.view_http_err) View erroView;
	@Bind(R.id.refresh_page) View errFreshView;
	
	private AnnouncementCommentAdapter mAdapter;
	private AnnouncementApi api = new AnnouncementApiImpl();
	private SchoolAnnouncement data = null;
	/**
	 * The same list instance is given to the adapter in initView, so every change below is made in
	 * place and followed by notifyDataSetChanged.
	 */
	private List<AnnouncementCommentMessage> mList = new ArrayList<AnnouncementCommentMessage>();
	
	
	private LoadingWindow loadingWindow;
	/**
	 * Kept in a field so that a new submit can cancel one that is still running.
	 */
	private BaseTask<String, String> submitReplyTask;
	private BaseTask<String, String> submitPraiseTask;
	// 正在操作的评论ID，详细点评列表中表示需要点赞或者回复的评论
	private String currentOperateId;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_comment);
	
		
		Bundle bundle = getIntent().getExtras();
		// Without a serializable "data" extra the activity finishes with no views set up and no
		// listener registered, so the other methods can rely on data being non-null.
		if (null != bundle && null != bundle.getSerializable("data")) {
			data = (SchoolAnnouncement) bundle.getSerializable("data");
			initView();
			setListener();
			/**设置发送消息监听器*/
			AppContext.getInstance().setOnSendMessageListener(this);
		} else {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		/**移除发送消息监听器*/
		AppContext.getInstance().setOnSendMessageListener(null);
		super.onDestroy();
	}
	private void initView() {
		tvTitle.setText(R.string.comment);

		rivPlus.setVisibility(View.VISIBLE);
		rivPlus.setImageResource(R.drawable.icon_pen_white);

		mAdapter = new AnnouncementCommentAdapter(this);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(this);
		mListView.startRefresh();
	}

	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rivPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty id marks a new top-level comment, which onReplySuccess puts at the top
				// of the list.
				openReplyWindow("");
			}
		});
		
		// initView has always run before this point in onCreate, so mAdapter is set here.
		if (mAdapter != null) {
			mAdapter.setOperation(new AnnouncementCommentAdapter.Operation() {

				@Override
				public void onReply(String commentId) {
					openReplyWindow(commentId);
				}

				@Override
				public void onPraise(String commentId, int index) {
					// index is the position in mList that onPraiseSuccess updates when the like
					// succeeds.
					submitPraise(commentId, index);
				}
			});
		}

		errFreshView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}
	
	private void openReplyWindow(String commentId) {
		// The reply text arrives later through onSend, so the target id has to be stored here
		// until then.
		currentOperateId = commentId;
		Intent intent = new Intent(AnnouncementCommentActivity.this, ViewSoftInput.class);
		intent.putExtra("sendType", 1);
		startActivity(intent);		
	}
	
	private void requestData() {
		// Resets the views so that a retry after an error or an empty result shows the list again.
		mListView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
		erroView.setVisibility(View.GONE);
		
		BaseTask<String, AnnouncementComment> task = new BaseTask<String, AnnouncementComment>() {

			@Override
			protected AnnouncementComment doInBackground(String... params) {
				try {
					String id = params[0];
					return api.getAnnouncementComment(id);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure is wrapped in an HttpConnectException and published as progress,
					// and null is returned as the result.
					publishProgress(new HttpConnectException(e));
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<AnnouncementComment>() {

			@Override
			public void onSuccess(AnnouncementComment response) {
				mListView.stopRefresh();
				if (response == null) {
					mListView.setVisibility(View.GONE);
					nodataView.setVisibility(View.VISIBLE);
					return;
				}
				List<AnnouncementCommentMessage> parentList = response.getParent();
				List<AnnouncementCommentMessage> allList = response.getAll();
				// 列表反转，按照时间从先到晚排到后
				if (allList != null) {
					// addAChild appends, so each parent's replies follow the reversed order; for
					// example, [c3, c2, c1] ends up as c1, c2, c3 under their parent.
					Collections.reverse(allList);
				}

				// Replies whose parentId is empty or matches no top-level comment are not added
				// anywhere.
				if (parentList != null && allList != null) {
					for (AnnouncementCommentMessage msg : allList) {
						addAChild(parentList, msg);
					}
				}
				mList.clear();
				if (parentList != null) {
					mList.addAll(parentList);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(HttpConnectException jsonException) {
				mListView.stopRefresh();
				// After a failed refresh, any list already shown is kept, and the error view
				// replaces the list only when nothing has been loaded yet.
				if (CollectionUtils.isEmpty(mList)) {
					mListView.setVisibility(View.GONE);
					erroView.setVisibility(View.VISIBLE);
				}

				FoxToast.showWarning(getApplicationContext(),
						jsonException.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		
		// The announcement id becomes params[0] in doInBackground.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getId());
	}

	/**
	 * <p>
	 *     将某二级评论放在相应的一级评论的子列表里
	 * </p>
	 * @param parentList 所有的一级评论列表
	 * @param sChild 某二级评论（父ID）
	 */
	private void addAChild(List<AnnouncementCommentMessage> parentList, AnnouncementCommentMessage sChild) {
		// Only the first top-level comment whose id equals parentId receives the child, so only
		// direct replies to top-level comments are nested.
		if (!CollectionUtils.isEmpty(parentList) && sChild != null
				&& !TextUtils.isEmpty(sChild.getParentId())) {
			for (AnnouncementCommentMessage pMsg: parentList) {
				if (sChild.getParentId().equals(pMsg.getId())) {
					if (pMsg.getChildlist() == null) {
						List<AnnouncementCommentMessage> childList = new ArrayList<AnnouncementCommentMessage>();
						childList.add(sChild);
						pMsg.setChildlist(childList);
					} else {
						pMsg.getChildlist().add(sChild);
					}
					break;
				}
			}
		}
	}
	
	private void submitReply(final String words) {
		if (TextUtils.isEmpty(words)) {
			return;
		}
		showLoading();
		// Only a task that is still RUNNING is cancelled; a finished task is simply replaced.
		if (submitReplyTask != null
				&& AsyncTask.Status.RUNNING == submitReplyTask.getStatus()) {
			submitReplyTask.cancel(true);
		}
		
		submitReplyTask = new BaseTask<String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					String parentId = params[0];
					String id = params[1];
					String content = params[2];
					
					// parentId is the announcement id and id is the comment being answered, which
					// is empty for a top-level comment.
					return api.replyAnnouncementComment(parentId, id, content);

				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		submitReplyTask.setTaskListener(new BaseTask.TaskListener<String>() {

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					onReplySuccess(words, response);
					// This reset must come after onReplySuccess, because that method reads
					// currentOperateId to decide where the new item goes.
					currentOperateId = "";
				} else {
					FoxToast.showException(getApplicationContext(),
							getString(R.string.warn_service_repose_isnull), Toast.LENGTH_SHORT);
				}
				hideLoading();
			}

			@Override
			public void onFailed(HttpConnectException jsonException) {
				FoxToast.showWarning(getApplicationContext(),
						jsonException.getMessage(), Toast.LENGTH_SHORT);
				hideLoading();
			}
		});

		// currentOperateId is read when the task starts, so it is the target chosen by the last
		// openReplyWindow call.
		submitReplyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getId(),
				currentOperateId, words);
	}
	/**
	 * 添加一条回复
	 * @param words 回复内容
	 * @param id 服务端返回的JSON
	 */
	private void onReplySuccess(String words, String id) {
		try {
			// A response without "commentId" throws here, and the list is then reloaded from the
			// server.
			JSONObject obj = new JSONObject(id);

			String commentId = obj.getString("commentId");
			// The new item is built locally from the typed text, the current time and the host
			// user, so no reload is needed.
			String time = DateUtils.formatNowDate("yyyy-MM-dd HH:mm:ss.0");
			String authorName = AppContext.getInstance().getHost().getName();
			String authorId = AppContext.getInstance().getHost().getId();
			
			if (!TextUtils.isEmpty(commentId)) {
				AnnouncementCommentMessage bean =
						new AnnouncementCommentMessage(commentId, words, currentOperateId,
								authorId, authorName, 0, null, time);
				
				// A top-level comment goes to index 0 of mList. A reply goes under its parent and
				// is not shown if that parent is not a top-level comment in mList.
				if (TextUtils.isEmpty(currentOperateId)) {
					mList.add(0, bean);
				} else {
					addAChild(mList, bean);
				}
				
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If parsing or building the item fails, the whole list is reloaded instead.
			requestData();
		}
	}
	
	private void submitPraise(final String id, final int index) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		showLoading();
		if (submitPraiseTask != null
				&& AsyncTask.Status.RUNNING == submitPraiseTask.getStatus()) {
			submitPraiseTask.cancel(true);
		}
		
		submitPraiseTask = new BaseTask<String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					String id = params[0];
					return api.praiseAnnouncementComment(id);

				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		submitPraiseTask.setTaskListener(new BaseTask.TaskListener<String>() {

			@Override
			public void onSuccess(String response) {
				// A like counts as successful when the response is non-empty and contains the
				// character "0" anywhere.
				if (!TextUtils.isEmpty(response) && response.contains("0")) {
					onPraiseSuccess(index);
				} else {
					FoxToast.showException(getApplicationContext(),
							getString(R.string.warn_service_repose_isnull), Toast.LENGTH_SHORT);
				}
				hideLoading();
			}

			@Override
			public void onFailed(HttpConnectException jsonException) {
				FoxToast.showWarning(getApplicationContext(),
						jsonException.getMessage(), Toast.LENGTH_SHORT);
				hideLoading();
			}
		});

		submitPraiseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
	}
	
	private void onPraiseSuccess(int index) {
		// mList may have changed since the click, for example after a refresh, so the index is
		// checked against the current size.
		if (mList.size() > index) {
			AnnouncementCommentMessage item = mList.get(index);
			item.setSupportCheck(false);
			item.setSupportNum(item.getSupportNum() + 1);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Any window that is already open is dismissed first, so at most one loading window is kept in
	 * the field.
	 */
	private void showLoading() {
		if (loadingWindow != null) {
			loadingWindow.dismiss();
		}
		loadingWindow = new LoadingWindow(AnnouncementCommentActivity.this,
				AnnouncementCommentActivity.this.getWindow().getDecorView());
		loadingWindow.show();
	}
	
	private void hideLoading() {
		if (loadingWindow != null) {
			loadingWindow.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		requestData();
	}
	@Override
	public void onSend(Map<String, Object> map) {
		String words = (String) map.get("words");
		// The text is submitted only when sendFlag is true; the value is unboxed from the map.
		if ((Boolean) map.get("sendFlag")) {
			submitReply(words);
		}
	}
}
