/*
 * Shows a paged list of feed items relating to the current user, filtered by a category picked
 * from a popup under the title, with a second list of vote tweets held behind a ViewSwitcher. The
 * feed list loads through loadDataFromNet: refresh resets to page 1, loadMore advances
 * currentPage, and the task callbacks replace or append items and toggle the footer, no-data and
 * error views. The vote list pages by the id of its last loaded item via loadVoteList, started by
 * pull gestures on IXListView and by MsgObservable messages. The observer is registered in
 * onCreate and removed in onDestroy. The popup handler keeps selectedPosition, viewType and the
 * switcher's shown child in step.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.RelateMeDTO;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.RelateMeCenterPop;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.TweetCommentView;
import cn.com.belterix.tweet.VoteListAdapter;
import cn.com.belterix.tweet.adapter.RelateMeAdapter;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RelatedMeActivity extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore, Observer {
	
	/**
	 * Popup index of the vote entry; the switcher is flipped both when entering and when leaving
	 * this index.
	 */
	private static final int VOTE_INDEX = 4;

	@Bind(R.id.view_tweets_listview)
	RefreshListView listView;
	@Bind(R.id.view_load_fail)
	View nodataView;
	@Bind(R.id.view_http_err)
	View erroView;
	@Bind(R.id.refresh_page)
	View errFreshView;

	/**
	 * Same list instance the adapter reads; it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<RelateMeDTO> tweetItems = new ArrayList<RelateMeDTO>();
	private RelateMeAdapter adapter;
	/**
	 * Null means no filter; loadDataFromNet sends a null type for null and for any value outside
	 * its four branches.
	 */
	private ViewType viewType = null;
	/**
	 * 1-based page; refresh sets it to 1, loadMore increments before requesting, and a failed
	 * later page decrements it back.
	 */
	int currentPage = 1;
	/**
	 * Starts at 0 to match the initial title and null viewType.
	 */
	private int selectedPosition = 0;
	private List<TweetItem> voteList = new ArrayList<TweetItem>();
	private VoteListAdapter voteAdapter = new VoteListAdapter(this);
	private HttpUtils httpUtils;
	private TweetApi tweetService;
	private AppContext appContext;
	/**
	 * A page of at least this many items is taken as a sign that more may exist.
	 */
	private int pageLimit = 10;
	/**
	 * Latest feed task, kept so a still-running one can be cancelled when a new load starts.
	 */
	private BaseTask<Void, List<RelateMeDTO>> feedTask;
	
	@Bind(R.id.voteListView) IXListView voteListView;
	@Bind(R.id.switcher) ViewSwitcher switcher;
	
	private HeaderView headerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_relate_me);
		appContext = (AppContext)getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		MsgObservable.getInstance().addObserver(this);
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.getTitleTv().setOnClickListener(titleClickListener);
		headerView.setTitle(R.string.view_settings_related_me);
		// setCompoundDrawables draws with the bounds as given, so they are set to the intrinsic
		// size first.
		Drawable rightDrawable = getResources().getDrawable(R.drawable.action_expand);
		rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), 
								rightDrawable.getIntrinsicHeight());
		headerView.getTitleTv().setCompoundDrawables(null, null, rightDrawable, null);
		adapter = new RelateMeAdapter(httpUtils, tweetItems, RelatedMeActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listItemClickListener);
		listView.setOnTaskDoingListener(onTaskDoingListener);
		refresh();
		errFreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		
		// Both lists share listItemClickListener, which tells them apart by the parent's view id.
		voteListView.setAdapter(voteAdapter);
		voteListView.setPullLoadEnable(this);
		voteListView.setPullRefreshEnable(this);
		voteListView.setOnItemClickListener(listItemClickListener);
		voteListView.NotRefreshAtBegin();
	}
	
	private View.OnClickListener titleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Marks the title selected while the popup is open; the dismiss listener clears it.
			v.setSelected(!v.isSelected());
			// The popup is built once on first click and reused afterwards.
			if(null == popuWindow) {
				popuWindow = new RelateMeCenterPop(RelatedMeActivity.this, headerView.getRivBack());
				popuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.related_me)));
				popuWindow.setListViewItemListener(pupOnItemClickListener);
				popuWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						headerView.getTitleTv().setSelected(false);
					}
				});
			}
			popuWindow.setPosition(selectedPosition);
			popuWindow.show();
		}
	};
	
	/**
	 * Null until the title is first clicked.
	 */
	RelateMeCenterPop popuWindow;
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Feed rows are offset by one, so a tap at position 1 opens tweetItems index 0; vote
			// rows go through the adapter's getItem and a null item is ignored.
			if(parent.getId() != R.id.voteListView) {
				Intent intent = new Intent(RelatedMeActivity.this, TweetCommentView.class);
				intent.putExtra("key_tweet_id", tweetItems.get(position - 1).getFeedId());
				intent.putExtra("key_tweet_module", "feed");
				intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
				intent.putExtra("key_tweet_type", tweetItems.get(position - 1).getFeedType());
				startActivity(intent);
			} else {
				TweetItem tweetItem = (TweetItem)parent.getAdapter().getItem(position);
				if(null == tweetItem) return;
				appContext.setTempTweetItem(tweetItem);
				UIUtils.toTweetDetailView(position, tweetItem, ViewType.VOTE, RelatedMeActivity.this);
			}
		}
	};
	private AdapterView.OnItemClickListener pupOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popuWindow.dismiss();
			headerView.getTitleTv().setSelected(false);
			// Choosing the entry already shown does nothing.
			if(selectedPosition == position) return;
			// Leaving the vote view flips back to the feed list. Example: from 4 to 1 flips here,
			// then loads category 1; from 1 to 4 flips only at the vote case.
			if(selectedPosition == VOTE_INDEX) switcher.showNext();
			switch (position) {
			case 0:
				// Clearing the items before refresh hides the previous category's rows and lets
				// the success and failure callbacks see an empty list, so they show the no-data or
				// error view.
				currentPage = 1;
				tweetItems.clear();
				adapter.notifyDataSetChanged();
				viewType = null;
				refresh();
				headerView.setTitle(R.string.view_settings_related_me);
				break;
			case 1:
				currentPage = 1;
				tweetItems.clear();
				adapter.notifyDataSetChanged();
				viewType = ViewType.TWEET_AT_ME;
				refresh();
				headerView.setTitle(R.string.view_conversation_at_me);
				break;
			case 2:
				currentPage = 1;
				tweetItems.clear();
				adapter.notifyDataSetChanged();
				viewType = ViewType.TWEET_COMMENT_AT_ME;
				refresh();
				headerView.setTitle(R.string.view_title_tweet_comments);
				break;
			case 3:
				currentPage = 1;
				tweetItems.clear();
				adapter.notifyDataSetChanged();
				viewType = ViewType.TWEET_PRAISE_ME;
				refresh();
				headerView.setTitle(R.string.praise);
				break;
			case 4: // 投票
				switcher.showNext();
				// nodataView is shared with the feed list, so any no-data state left from it is
				// hidden.
				nodataView.setVisibility(View.GONE);
				// The vote list is fetched only the first time it is shown empty; later visits
				// keep what was loaded.
				if(voteAdapter.getCount() == 0) voteListView.startRefresh();
				headerView.setTitle(R.string.my_vote);
				break;
			}
			// Recorded after the switch so the next choice knows whether the vote view is showing.
			selectedPosition = position;
		}
	};
	
	/**
	 * Pull-to-refresh and load-more callbacks of the feed list.
	 */
	private RefreshListView.OnTaskDoingListener onTaskDoingListener = new RefreshListView.OnTaskDoingListener() {
		
		@Override
		public void refreshingData(RefreshListView lv) {
			refresh();
		}
		
		@Override
		public void loadMoreData(RefreshListView lv) {
			listView.showLoadingFooterView();
			loadMore();
		}
	};
	
	private void loadMore() {
		currentPage++;
		loadDataFromNet(viewType, currentPage);
	}

	private void refresh() {
		erroView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The footer is removed here and re-added by onSuccess only when page 1 comes back full.
		listView.removeFooterView();
		listView.showHeaderView();
		currentPage = 1;
		loadDataFromNet(viewType, currentPage);
	}

	/**
	 * Runs one background request for the given page; viewType and pageNum are captured so the
	 * callbacks act on the page they asked for. Exceptions are reported through publishProgress
	 * wrapped in HttpConnectException, and null is returned.
	 */
	private void loadDataFromNet(final ViewType viewType, final int pageNum) {
		final BaseTask<Void, List<RelateMeDTO>> task = new BaseTask<Void, List<RelateMeDTO>>() {
			@Override
			protected List<RelateMeDTO> doInBackground(Void... params) {
				List<RelateMeDTO> dataList = null;
				try {
					String type = null;
					if(viewType == ViewType.TWEET_COMMENT_AT_ME) {
						type = "comment";
					} else if(viewType == ViewType.TWEET_RELATE_ME){
						type = "comment_like";
					} else if(viewType == ViewType.TWEET_PRAISE_ME){
						type = "like";
					} else if(viewType == ViewType.TWEET_AT_ME){
						type = "relative";
					}
					dataList = tweetService.loadRelateMeItem(
							type, appContext.getHost().getId(), pageNum, pageLimit, RelatedMeActivity.this);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
				}

				return dataList;
			}
		};
		
		// Only a task in RUNNING state is cancelled; cancel(true) may interrupt its thread.
		if (feedTask != null && feedTask.getStatus() == AsyncTask.Status.RUNNING)
			feedTask.cancel(true);
		feedTask = task;
		task.setTaskListener(new BaseTask.TaskListener<List<RelateMeDTO>>() {

			@Override
			public void onSuccess(List<RelateMeDTO> t) {
				// Page 1 with no items keeps any rows already shown and shows no-data only when
				// the list is empty. Otherwise it replaces the list; example: 10 items meets
				// pageLimit and adds the load-more footer, 7 items adds none.
				if (pageNum == 1) {
					if (CollectionUtils.isEmpty(t)) {
						listView.refreshingDataComplete();
						if (CollectionUtils.isEmpty(tweetItems)) {
							listView.setVisibility(View.GONE);
							nodataView.setVisibility(View.VISIBLE);
						}
					} else {
						tweetItems.clear();
						tweetItems.addAll(t);
						adapter.notifyDataSetChanged();
						listView.refreshingDataComplete();
						if (t.size() >= pageLimit){
							listView.addFooterView();
							listView.setExistMoreData(true);
						}
					}
				} else {
					// For later pages an empty or short page ends paging; example: page 3
					// returning 4 items is below 10, so noMoreDataToBeLoaded is called.
					if (CollectionUtils.isEmpty(t)) {
						listView.noMoreDataToBeLoaded();
					} else {
						tweetItems.addAll(t);
						adapter.notifyDataSetChanged();
						if (t.size() < pageLimit){
							listView.noMoreDataToBeLoaded();
						} else {
							listView.setLoadingMoreDataState(false);
						}
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException exce) {
				showErrorMessage(exce.getMessage());
				// A failed first page shows the error view only when nothing is displayed.
				if (pageNum == 1) {
					listView.refreshingDataComplete();
					// -- 如果数据为空，则显示错误view
					if (CollectionUtils.isEmpty(tweetItems)) {
						listView.setVisibility(View.GONE);
						erroView.setVisibility(View.VISIBLE);
					}
				} else {
					// Stepping back keeps the page number in step; example: page 3 fails,
					// currentPage returns to 2, and the next loadMore asks for 3 again.
					currentPage--;
					listView.loadMoreErro();
				}
			}
		});
		task.execute();
	}

	private void showErrorMessage(String message) {
		FoxToast.showWarning(this, message, Toast.LENGTH_SHORT);
	}
	
	public void onLinkButtonClicked(Attachment attachment){
		UIhelper.goToWebView(this, attachment.getUrl(), attachment.getText());
	}
	
	/**
	 * Request kinds for loadVoteList: refresh starts from the top, load more continues after the
	 * last loaded vote.
	 */
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;
	
	private void loadVoteList(final int type){
		BaseTask<Void, List<TweetItem>> listTask = new BaseTask<Void, List<TweetItem>>(){

			@Override
			protected List<TweetItem> doInBackground(Void... arg0) {
				List<TweetItem> list = null;
				try {
					// Load more uses the last vote's id as the cursor; with an empty voteList the
					// get throws and the catch reports it as a failure.
					String lastId = type == LOAD_REFREASH ? null : voteList.get(voteList.size() - 1).getId();
					// Page size 15 here matches the full-page check in onSuccess.
					list = tweetService.loadTweets(null, lastId, -1L, 15, Tweet.TweetType.VOTE);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return list;
			}
		};
		
		listTask.setTaskListener(new BaseTask.TaskListener<List<TweetItem>>() {
			@Override
			public void onSuccess(List<TweetItem> result) {
				// Both indicators are stopped whichever request this was.
				voteListView.stopRefresh();
				voteListView.stopLoadMore();
				// An empty result keeps existing votes; no-data is shown and load-more disabled
				// only when none have been loaded.
				if(CollectionUtils.isEmpty(result)) {
					if(voteList.size() == 0) {
						voteListView.disablePullLoad();
						nodataView.setVisibility(View.VISIBLE);
					}
				} else {
					// Example: 15 results leave load-more enabled, 9 results disable it.
					if(result.size() < 15) {
						voteListView.disablePullLoad();
					} else {
						voteListView.setPullLoadEnable(RelatedMeActivity.this);
					}
					// Refresh replaces the votes, load more appends to them.
					if(type == LOAD_REFREASH) {
						voteList.clear();
						voteList.addAll(result);
					} else {
						voteList.addAll(result);
					}
					voteAdapter.setList(voteList);
				}
			}
			@Override
			public void onFailed(HttpConnectException exce) {
				// Existing votes stay on failure; load-more is disabled only when the list is
				// empty.
				if(voteList.size() == 0) voteListView.disablePullLoad();
				voteListView.stopRefresh();
				voteListView.stopLoadMore();
			}
		});
		listTask.execute();
	}

	/**
	 * Called by voteListView, registered as its load-more listener in onCreate.
	 */
	@Override
	public void onLoadMore() {
		loadVoteList(LOAD_MORE);
	}

	@Override
	public void onRefresh() {
		loadVoteList(LOAD_REFREASH);
	}

	/**
	 * Both the vote-refresh and vote-delete messages reload the vote list from the top; other data
	 * is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof Message){
			int what = ((Message) data).what;
			switch(what){
			case MsgObservable.TYPE_VOTE_REFRESH_AT_ME:
				voteListView.startRefresh();
				break;
			case MsgObservable.TYPE_VOTE_DELETE_AT_ME:
				voteListView.startRefresh();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared observable so it is no longer notified after
		// destruction.
		MsgObservable.getInstance().deleteObserver(this);
	}
}
