/*
 * Shows a class feed of tweet items in a pull-to-refresh list backed by the item list that
 * appContext holds, so the adapter, the loaders and every user action read and change that one
 * shared list. onCreate looks up the services, and onCreateView builds the dialogs, header rows
 * and adapter and then either refreshes from the network or reads the disk cache. loadMsgList
 * merges server pages into the list, and flushCache writes it back. Background work such as
 * loading, praising, voting, deleting and downloading reports back through tweetHandler messages,
 * and upload status, observable push messages and media player callbacks also patch rows in place.
 * onDestroyView deregisters the observers and saves the scroll position, and onDestroy clears the
 * shared list.
 */
package cn.com.belterix.tweet;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.ActivityDetailsActivity;
import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.classcenter.ClassCreateActivity;
import cn.com.belterix.classcenter.JoinClassByCodeActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.ExecutorProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.OnTweetActionAdapter;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.comment.OnSendMessageListener;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.PraiseResultDTO;
import cn.com.belterix.clover.manager.dto.TweetCommentDTO;
import cn.com.belterix.clover.manager.dto.UpdateData;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.model.ThreadStatus;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.utils.upload.UploadJob;
import cn.com.belterix.clover.utils.upload.UploadObserver;
import cn.com.belterix.clover.view.RelatedMeActivity;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.tweet.adapter.TweetGalleryAdapter;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.Attachment.Type;
import cn.com.belterix.tweet.entity.CommentExtra;
import cn.com.belterix.tweet.entity.LikeUser;
import cn.com.belterix.tweet.entity.PraiseExtra;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.Tweet.TweetType;
import cn.com.belterix.tweet.entity.TweetComment;
import cn.com.belterix.tweet.entity.TweetCommentItem;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetModel;
import cn.com.belterix.tweet.entity.VoteBean;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.tweet.utils.PictureViewPool;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.JXClassMsgController;
import com.torrevio.view.BaseFragment;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@SuppressWarnings("unused")
public class TweetView extends BaseFragment implements UploadObserver<Tweet>, Observer, OnSendMessageListener{

	/**
	 * Arguments for updateEmptyStatus; any other value, such as the 0 passed after a refresh
	 * starts, falls to the default branch and shows the list again.
	 */
	private static final int STATUS_EMPTY = 1;
	private static final int STATUS_FAILED = 2;
	public static final int LIMIT = 6;
	/**
	 * Page size asked of the server. A first page shorter than this disables load-more, and
	 * saveListState trims the cache to this many items.
	 */
	private static final int TWEETSLIMIT = 15;
	
	@Bind(R.id.header_plus) View rivPlus;
	@Bind(R.id.widget_attachment_download_icon) ImageView ivFileDownloadIcon;
	@Bind(R.id.widget_attachment_download_pb) ProgressBar pbFileDownload;
	@Bind(R.id.widget_attachment_download_cancel) ImageView tvFileDownloadCancel;
	@Bind(R.id.widget_attachment_download_title) TextView tvFileDownloadTitle;
	@Bind(R.id.widget_attachment_download_rate) TextView tvFileDownloadRate;
	@Bind(R.id.download_box) View vFileDownload;
	@Bind(R.id.header_back) View back;
	@Bind(R.id.tv_back) TextView tvBack;
	@Bind(R.id.header_title) TextView title;
	@Bind(R.id.view_load_fail) View loadFailView;
	@Bind(R.id.view_http_err) View httpErrView;
	@Bind(R.id.refresh_page) View refreshView;
	
	@Bind(R.id.topBar) View topBar;
	@Bind(R.id.add_layout) View addLayout;
	@Bind(R.id.tv1) TextView addTtitle;
	@Bind(R.id.add_class) TextView addTextView;
	
	@Bind(R.id.tweet_layout) View tweetLayout;
	@Bind(R.id.create_class) TextView createTextView;
	
	HeaderView headerView;

	/**
	 * Position in the tweet list of the row last clicked or long-pressed. deleteTweet, doTransmit
	 * and the report action read it, and -1 means no row has been chosen yet.
	 */
	private int operateTweetItemIndex = -1;
	private long currFileLength = 0; 
	private long currFileTotalLength = 0;

	/**
	 * Vote state shared by every row: the list index of the tweet being voted on, the vote whose
	 * options were last toggled, and the chosen option ids. Multi-choice ids are joined with a
	 * trailing comma, e.g. "12,15,"; a single choice is a bare id.
	 */
	private int currentVoteTweetIndex = -1;
	private String currentVoteId = null;
	private String selectedVoteIds = null;
	/**
	 * Offset between adapter positions and list-view positions, used to map a tweet index to its
	 * on-screen child. Adapter index 4 with first visible position 2 gives child 4 - 2 + 3 = 5.
	 */
	private int headerCount = 3;
	
	private View view;

	/**
	 * When true, onResume starts a network refresh each time the fragment resumes.
	 */
	private boolean needRefresh;
	/**
	 * Read once in onCreateView. When true, the first load goes to the network instead of the disk
	 * cache.
	 */
	private boolean forceRefresh;
	private int currentProgress;
	
	public void setForceRefresh(boolean forceRefresh){
		this.forceRefresh = forceRefresh;
	}

	/**
	 * Asks appContext on every call instead of caching the player, so this fragment always acts on
	 * the player appContext currently holds.
	 */
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance(){
		return AppContext.getInstance().getOpenMediaPlayer();
	}

	private Animation praiseAnim;
	/**
	 * Loaded once on first use and reused for every praise, so repeated taps do not reload the
	 * animation resource.
	 */
	private Animation getPraiseAnimtion(){
		if(praiseAnim == null){
			praiseAnim = AnimationUtils.loadAnimation(appContext, R.anim.applaud_anim);
		}
		return praiseAnim;
	}

	/**
	 * Lazily taken from appContext; praise and vote work is submitted here rather than to the
	 * single-thread executorService.
	 */
	private ExecutorProxy getExecutor(){
		if(execProxy == null){
			execProxy = appContext.getExecutor();
		}
		return execProxy;
	}

	private AppContext appContext = AppContext.getInstance();
	private SharedPreferenceUtils preferences = AppContext.getSharedPreferenceUtils();
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;
	private Future<?> mFuture;
	private ExecutorProxy execProxy;
	private BaseTask<Integer, Boolean> deleteTask;
	private ExecutorService executorService;

	/**
	 * Returns early until onCreate has looked up tweetService. Otherwise it starts the list's
	 * refresh, which reaches loadMsgList through the refresh listener set in onCreateView.
	 */
	public void refreshTweetItems(){
		if(tweetService == null){
			return;
		}
		lvTweets.startRefresh();
	}

	/**
	 * Returns at once when the list holds any items, so the empty and error panels only replace
	 * the list when there is nothing to show. In the failed case the refresh view gets a retry
	 * click; the other cases clear that click.
	 */
	private void updateEmptyStatus(int type){
		if(!CollectionUtils.isEmpty(appContext.getTweetItems())){
			return;
		}
		switch (type) {
		case STATUS_EMPTY:
			loadFailView.setVisibility(View.VISIBLE);
			lvTweets.setVisibility(View.GONE);
			httpErrView.setVisibility(View.GONE);
			refreshView.setOnClickListener(null);
			break;
		case STATUS_FAILED:
			loadFailView.setVisibility(View.GONE);
			lvTweets.setVisibility(View.GONE);
			httpErrView.setVisibility(View.VISIBLE);
			refreshView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					lvTweets.startRefresh();
					lvTweets.setVisibility(View.VISIBLE);
				}
			});
			break;
		default:
			loadFailView.setVisibility(View.GONE);
			lvTweets.setVisibility(View.VISIBLE);
			httpErrView.setVisibility(View.GONE);
			refreshView.setOnClickListener(null);
			break;
		}
	}

	private boolean isRefreshVote;

	private TagItem transTag;
	private TagItem deleteTag;
	private TagItem accusationTag;
	List<OperItem> operItems;
	
	/**
	 * Copies pending server counters from appContext's update map onto matching items by tweet id:
	 * comment count, praise flag (1 means praised), praise count, liker names and the latest
	 * comments. Empty name strings or empty comment lists leave the item's existing values
	 * unchanged.
	 */
	private boolean refreshTweetData(){
		Map<String, UpdateData> updataMaps = appContext.getUpdataMaps();
		// The result tells the handler whether the cache needs writing; the map is read here but
		// not cleared.
		boolean hasUpdates = ((updataMaps.size() > 0) ? true : false);
		if(hasUpdates){
			List<TweetItem> items = appContext.getTweetItems();
			for(TweetItem item : items){
				if(updataMaps.containsKey(item.getId())){
					UpdateData data = updataMaps.get(item.getId());
					item.setCommentsCount(data.getCommentCount());
					item.setLove(data.getLove() == 1? true : false);
					item.setPraiseCount(data.getLikeCount());
					if(!StringUtils.isEmpty(data.getLikeUsers())){
						List<LikeUser> users = new ArrayList<LikeUser>();
						// Only names arrive, so each liker is rebuilt from a name alone: "Ann,Bo"
						// yields two LikeUser objects named Ann and Bo.
						String[] likeUserNames = data.getLikeUsers().split(",");
						for(String name : likeUserNames){
							LikeUser user = new LikeUser();
							user.setName(name);
							users.add(user);
						}
						item.setLikeUsers(users);
					}
					if(!CollectionUtils.isEmpty(data.getComments())){
						List<TweetCommentItem> tweetCommentItems = new ArrayList<TweetCommentItem>();
						for(TweetCommentDTO dto : data.getComments()){
							tweetCommentItems.add(dto.toTweetComment());
						}
						item.setTweetCommentItems(tweetCommentItems);
					}
				}
			}
		}
		return hasUpdates;
	}

	/**
	 * Looks up the HTTP helper and tweet API from the bean factory and registers the download
	 * listener before any view exists, because onCreateView and the adapter rely on all of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetApi)BeanFactoryProxy.getBean("tweetService");
		mediaDownloadManager = MediaDownloadManager.getInstance();
		mediaDownloadManager.setOnMediaDownloadListener(listener);
		setting = appContext.getSettingManager();
		
		IntentFilter intent = new IntentFilter();
		intent.addAction("cn.com.belterix.Message.TWEET_HAS_NEW");
		intent.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
		intent.addAction("cn.com.belterix.Message.AT_HAS_NO");
	}

	/**
	 * Builds the list, its two header rows, the confirm dialogs and the long-press operation
	 * dialog, then picks the first load. forceRefresh starts a network refresh; otherwise the disk
	 * cache is read inline, or on the single-thread executor when saveListState has stored the
	 * isAsync setting.
	 */
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_tweets, null);
		initHeader();
		lvTweets = (IXListView)view.findViewById(R.id.view_tweets_listview);
		// Paired with deregisterRemoteObserver in onDestroyView, so upload callbacks only arrive
		// while the view exists.
		appContext.getUploadManager().registerRemoteObserver(this);
		
		imageSpanUtils = new ImageSpanUtils();
		bitmapManager = appContext.getBitmapManager();

		dialogTweetDeleteConfirm = new FoxConfirmDialog(getActivity(), R.string.item_tweet_delete_confirm_title, R.string.item_tweet_delete_confirm);
		dialogTweetDeleteConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteTweet();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialogTweetDeleteConfirm.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);

		dialogCancelDownload = new FoxConfirmDialog(getActivity(), R.string.file_download_cancel_title, R.string.file_download_cancel_content);
		dialogCancelDownload.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelFileDownload();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialogCancelDownload.hide();
			}
		}).setPositiveButtonText(R.string.file_download_cancel_yes).setNegativeButtonText(R.string.file_download_cancel_no);

		// Pull-to-refresh asks only for tweets newer than the first item. When the
		// forceRefreshTweet setting is on or the list is empty, lastId stays null and a full first
		// page is fetched.
		lvTweets.setPullRefreshEnable(new IXListViewRefreshListener(){
			@Override
			public void onRefresh() {
				String lastId = null;
				if(!setting.forceRefreshTweet){
					if(!CollectionUtils.isEmpty(appContext.getTweetItems())){
						lastId = getLatelyId();
					}
				}
				loadMsgList(lastId, null);
				// Passing 0 hits the default branch, which brings the list back if an empty or
				// error panel had replaced it.
				updateEmptyStatus(0);
			}
		});
		// Load-more uses the oldest item's id as the cursor; with an empty list no request is
		// made.
		lvTweets.setPullLoadEnable(new IXListViewLoadMore(){
			@Override
			public void onLoadMore() {
				int size = appContext.getTweetItems().size();
				if(size > 0){
					String lastId = appContext.getTweetItems().get(size - 1).getId();
					loadMsgList(null, lastId);
				}
			}
		});

		adtTweets = new TweetAdapter();
		lvTweets.setAdapter(adtTweets);
		lvTweets.setOnScrollListener(onScrollListener);
		operationsList = new ArrayList<TagItem>();
		transTag = new TagItem(getString(R.string.item_tweet_operation_republish_tweet));
		deleteTag = new TagItem(getString(R.string.item_tweet_operation_delete));
		accusationTag = new TagItem(getString(R.string.item_tweet_operation_accusation));
		ListDialogAdapter dialogAdapter = new ListDialogAdapter(operationsList, false, getActivity(), false);
		dialogOperater = new FoxListViewDialog(getActivity(), R.string.operation, dialogAdapter);
		// flush runs every time the dialog opens because the long-press handler rebuilds
		// operationsList just before calling show.
		dialogOperater.setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
			@Override
			public void onDialogShow() {
				dialogOperater.flush();
			}
			@Override
			public void onDialogHide() {

			}
		}).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TagItem item = operationsList.get(position);
				dialogOperater.dismiss();
				if(accusationTag.equals(item)){
					// Guards against an index past the end after items were removed: with 5 items,
					// index 5 fails 4 >= 5 and nothing is reported.
					if(appContext.getTweetItems().size() - 1 >= operateTweetItemIndex){
						TweetItem tweetItem = appContext.getTweetItems().get(operateTweetItemIndex);
						toReportView(tweetItem.getId(), tweetItem.getPhoto().getId(), tweetItem.getTweetType().toString().toLowerCase(Locale.ENGLISH));
					}
				} else if(transTag.equals(item)){
					doTransmit();
				} else if(deleteTag.equals(item)){
					dialogTweetDeleteConfirm.show();
				}
			}
		});

		// First header row; clicks open the related-to-me screen, and msgController is attached to
		// it so the controller can update this row.
		relateMeView = View.inflate(appContext, R.layout.relative_top_header, null);
		relateMeView.setOnClickListener(mRelateListener);
		relateMeView.setTag("tag2");
		msgController.attachView(relateMeView);
		lvTweets.addHeaderView(relateMeView);

		// Second header row, the upload status banner that showSendView and HideDelayedSendView
		// toggle.
		tweetSendView = View.inflate(appContext, R.layout.view_send_tweet, null);
		sendviewContiner = tweetSendView.findViewById(R.id.view_send_continer);
		userFace = (ImageView)tweetSendView.findViewById(R.id.view_send_photo);
		userName = (TextView)tweetSendView.findViewById(R.id.view_send_username);
		sendTips = (TextView)tweetSendView.findViewById(R.id.view_send_tips);
		lvTweets.addHeaderView(tweetSendView);

		tvFileDownloadCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currFile is set by the attachment click before the download box appears, so the
				// dialog names the file now downloading.
				dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
				dialogCancelDownload.show();
			}
		});

		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the handler instead of calling setSelection directly; the handler
				// case scrolls the list back to the first position.
				tweetHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
			}
		});
		
		// Removed again in onDestroyView; update receives push messages about new tweets, praise,
		// comments, votes and deletions.
		MsgObservable.getInstance().addObserver(this);
		if(forceRefresh){
			lvTweets.startRefresh();
		} else {
			lvTweets.NotRefreshAtBegin();
			// The isAsync flag is written by saveListState when the user left deep in a long list,
			// so a large cache is then read off the UI thread.
			if(setting.getBoolean("isAsync")){
				getExecutorService().execute(loadCacheTask);
			} else {
				loadCacheTask.run();
			}
		}
		// Unbound in onDestroy; until then player state changes repaint the matching row's voice
		// controls.
		appContext.bindPlayerListener(mediaplayerListener);
		appContext.setOnSendMessageListener(this);
		pool = new PictureViewPool(getActivity());
		return view;
	}
	
	private PictureViewPool pool;

	/**
	 * Cancels the delete and load tasks only while they are running, so a finished task is left
	 * untouched after the page is popped.
	 */
	private void exitPage(){
		FragmentActivity activity = getActivity();
		
		if(activity != null){
			activity.getSupportFragmentManager().popBackStack();
		}
		
		if(deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING){
			deleteTask.cancel(true);
		}
		if(mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING){
			mTask.cancel(true);
		}
	}
	
	/**
	 * The plus button exists only when essay publishing is enabled. Users who fail the author
	 * check get the join-class dialog instead of the publish popup.
	 */
	private void initHeader(){
		title.setText(R.string.view_title_class_ring);
		
		OnClickListener backListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				exitPage();
			}
		};
		tvBack.setOnClickListener(backListener);
		back.setOnClickListener(backListener);
		
		if(appContext.isPublishEssay()){
			rivPlus.setVisibility(View.VISIBLE);
			rivPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!appContext.OperAuthorVerify()){
						UIhelper.showJoinClassDialog(getActivity(), null);
					} else {
						showListPopup();
					}
				}
			});
		}
	}
	
	/**
	 * Hands the sharing screen only the list index, so that screen is expected to read the same
	 * shared item list.
	 */
	private void doTransmit(){
		if(isAuth()){
			Intent intent = new Intent(getActivity(), ShareView.class);
			intent.putExtra("key_tweet_index", operateTweetItemIndex);
			intent.putExtra("key_view_type", ViewType.MAIN.toString());
			startActivity(intent);
		} else {
			UIhelper.showJoinClassDialog(getActivity(), null);
		}
	}
	
	/**
	 * Authorised when either the author check passes or the account is a verified teacher;
	 * comments, praise, sharing and the main layout all depend on this.
	 */
	private boolean isAuth(){
		return appContext.OperAuthorVerify() || appContext.isAuthTeacherAccount();
	}

	/**
	 * Reads the disk cache on the calling thread, which may be the executor, then posts the list
	 * change to the handler so the shared list is only changed there.
	 */
	private void loadTweetsFromCache(){
		final List<TweetItem> tweets = tweetService.loadTweetFromCache(appContext.getTweetCacheName());
		tweetHandler.post(new Runnable(){
			@Override
			public void run(){
				// Completed uploads are folded in only when the cache has items; with an empty
				// cache they stay in the manager's list and a network refresh starts instead.
				List completedJobs = appContext.getUploadManager().getCompletedUploadJobs();
				if(!CollectionUtils.isEmpty(tweets)){
					boolean refreshed = false;
					// Walks backwards and removes each job as it goes, so indexes stay valid and
					// each upload is added only once.
					for(int i = completedJobs.size() - 1; i >= 0; --i){
						Tweet tweet = (Tweet)((UploadJob)completedJobs.remove(i)).getUploadData();
						if(tweet == null){
							continue;
						}
						if(!appContext.getTweetItems().contains(tweet)){
							TweetItem item = new TweetItem(tweet);
							item.setCache(true);
							item.setVoiceState(MediaState.READY);
							appContext.getTweetItems().add(item);
						}
						refreshed = true;
					}
					for(TweetItem item : tweets){
						// Voice state is not trusted from the cache; every cached row starts with
						// its player in the ready state.
						item.setVoiceState(MediaState.READY);
					}
					appContext.getTweetItems().addAll(tweets);
					// The flag tells the handler whether uploads were merged, in which case the
					// merged list is written back to the cache.
					tweetHandler.obtainMessage(
							R.id.VIEW_STATE_TWEETS_LOAD_CHCHE_SUCCESS, refreshed).sendToTarget();
				} else {
					lvTweets.startRefresh();
				}
			}
		});
	}
	
	private BaseTask<Void, List<TweetItem>> mTask;
	private FoxConfirmDialog dialogTweetDeleteConfirm;
	private FoxConfirmDialog dialogCancelDownload;
	private SettingManager setting;
	private TweetApi tweetService;
	
	/**
	 * Stored per host account under "<hostId>_refresh_date"; it tells the server how recent the
	 * client's copy is.
	 */
	private long getLastUpdateTime() {
		return preferences.getLong(appContext.getHost().getId() + "_refresh_date");
	}
	
	/**
	 * Items are kept newest-first, since new ones are inserted at index 0, so this is the newest
	 * id. Callers must ensure the list is not empty.
	 */
	private String getLatelyId() {
		return appContext.getTweetItems().get(0).getId();
	}
	
	/**
	 * Cancels any task in flight first, so only one page request runs at a time and late results
	 * cannot arrive out of order. preId fetches newer tweets, nextId fetches older ones, and both
	 * null fetches a first page.
	 */
	private void loadMsgList(final String preId, final String nextId) {
		if(mTask != null){
			mTask.cancelTask();
		}
		mTask = new BaseTask<Void, List<TweetItem>>(){
			@Override
			protected List<TweetItem> doInBackground(Void... p) {
				List<TweetItem> result = null;
				try {
					// Paging older items sends -1 instead of the last refresh time.
					long lastDate = (nextId != null) ? -1 : getLastUpdateTime();
					result = tweetService.loadTweets(preId, nextId, lastDate, TWEETSLIMIT, tweetType);
					// An empty page with pending updates still changes the rows: the handler
					// applies the update map via refreshTweetData.
					if(CollectionUtils.isEmpty(result) && appContext.getUpdataMaps().size() > 0){
						tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_NEED_UPDATE);
					}
				} catch (Exception e){
					// Errors are handed to publishProgress instead of being thrown, and result
					// stays null.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		mTask.setTaskListener(new TaskListener<List<TweetItem>>(){
			@Override public void onSuccess(List<TweetItem> result) {
				lvTweets.stopRefresh();
				lvTweets.stopLoadMore();
				if(nextId == null){
					if(result.size() == 0){
						updateEmptyStatus(STATUS_EMPTY);
					} else {
						List<TweetItem> items = appContext.getTweetItems();
						// A forced refresh replaces the whole list and clears the flag, so the
						// next pull goes back to incremental mode.
						if(setting.forceRefreshTweet){
							items.clear();
							items.addAll(result);
							setting.forceRefreshTweet = false;
						} else {
							// Removes stale copies before prepending, so an item the server sent
							// again keeps only its fresh copy. With items [C, B, A] and result [D,
							// C], C is dropped and the list becomes [D, C, B, A].
							for(TweetItem item : result){
								int index = items.indexOf(item);
								if(index != -1){
									items.remove(index);
								}
							}
							items.addAll(0, result);
						}
						// Fewer than 15 items means the server has nothing older to page, so
						// load-more is switched off.
						if(result.size() < TWEETSLIMIT){
							lvTweets.disablePullLoad();
						}
						flushCache();
						onTweetsRefreshedSuccess();
					}
				} else {
					// An empty older page marks the end of the feed, so load-more is disabled.
					if(result.size() > 0){
						appContext.getTweetItems().addAll(result);
						flushCache();
					} else {
						lvTweets.disablePullLoad();
					}
					adtTweets.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				updateEmptyStatus(STATUS_FAILED);
				lvTweets.stopRefresh();
				lvTweets.setLoadFailed();
				FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		mTask.asyncExecute();
	}
	
	/**
	 * Clears the new-feed badges only when there is something to show, then redraws and dismisses
	 * the message state for index 0.
	 */
	private void onTweetsRefreshedSuccess() {
		if(!CollectionUtils.isEmpty(appContext.getTweetItems())){
			sendRefreshedAction();
		}
		adtTweets.notifyDataSetChanged();
		appContext.dismissMsgState(0);
	}
	
	/**
	 * Acts only when the pushed tweet counter is above zero. The DAXING build also resets notices
	 * for non-parent hosts.
	 */
	private void sendRefreshedAction() {
		if(XmppMsgController.tweetCounter.get() > 0){
			XmppMsgController.Factory.create(0).reset(SysType.NEW_FEED);
			XmppMsgController.Factory.create(0).refresh();
			if(Constants.SCHOOL_TYPE == CustomVersion.DAXING && !AppContext.getInstance().getHost().isParent()	){
				XmppMsgController.Factory.create(4).reset(SysType.NEW_NOTICE);
				XmppMsgController.Factory.create(4).refresh();
			}
		}
	}
	
	/**
	 * Saves the first visible row and its pixel offset for restoreList. With more than 15 items it
	 * trims the cache to 15 when the user was near the top (position 0 to 3), and past position 75
	 * it stores isAsync so the next cache load runs in the background.
	 */
	private void saveListState() {
		View v = lvTweets.getChildAt(0);
		if(v != null){
			int top = v.getTop();
			int position = lvTweets.getFirstVisiblePosition();
			setting.setTweetTopOffet(top);
			setting.setTweetVisPos(position);
			if(appContext.getTweetItems().size() > TWEETSLIMIT){
				if(position >= 0 && position <= headerCount){
					appContext.flushTweetCache(TWEETSLIMIT);
				} else if(position > 75){
					setting.putConfig("isAsync", true);
				}
			}
		}
	}
	
	/**
	 * Shows the back-to-top bar when the saved position is past TOP_EDGE (8), since no scroll
	 * event fires for this jump.
	 */
	private void restoreList() {
		int topOffet = setting.getTweetTopOffet();
		int visiblePos = setting.getTweetVisPos();
		if(visiblePos > TOP_EDGE){
			topBar.setVisibility(View.VISIBLE);
		}
		lvTweets.setSelectionFromTop(visiblePos, topOffet);
	}
	
	/**
	 * Called after a cache load; redraws the rows and refreshes the class message controller's
	 * counters.
	 */
	private void showTweetView() {
		syncRefreshTweetView();
		JXClassMsgController.instance.refresh();
	}
	
	/**
	 * Stops other voice playback first. If the player is playing another tweet, it switches to the
	 * active one; if it is playing this one, it pauses, so a second tap works as a toggle. If
	 * nothing plays, it binds and starts.
	 */
	private void playAudio(){
		appContext.stopPlayOtherVoice();
		if(getMediaPlayerInstance().isPlaying()){
			if(getMediaPlayerInstance().getBindedAudioSource() != null &&
					getMediaPlayerInstance().getBindedAudioSource() != activeTweetItem){
				getMediaPlayerInstance().bindAudioSource(activeTweetItem);
				getMediaPlayerInstance().play();
			} else {
				getMediaPlayerInstance().pause();
			}
		} else {
			getMediaPlayerInstance().bindAudioSource(activeTweetItem);
			getMediaPlayerInstance().play();
		}
	}
	
	public void pause(){
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().pause();
		}
	}
	
	public void stop(){
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().stop();
		}
	}
	
	private void flushCache(){
		appContext.flushTweetCache();
	}
	
	/**
	 * The praise map keeps one status per tweet id, so a tap is ignored while a request for that
	 * tweet is RUNNING. Only an absent or FINISHED entry submits a new Praise job.
	 */
	private void praise(TweetItem tweetItem, int POS){
		ThreadStatus replyStatus = appContext.getPraiseIdMap().get(tweetItem.getId());
		if(tweetItem != null){
			if(replyStatus == null || replyStatus == ThreadStatus.FINISHED){
				appContext.getPraiseIdMap().put(tweetItem.getId(), ThreadStatus.RUNNING);
				mFuture = getExecutor().subit(new Praise(POS, tweetItem));
			}
		}
	}
	
	/**
	 * Captures the item object when the user confirms, and removes that object (not an index) on
	 * success. If the list shifted while the request ran, the right row still disappears, and a
	 * row already gone leaves the list unchanged.
	 */
	private void deleteTweet() {
		if(operateTweetItemIndex >= 0){
			final TweetItem deleteItem = operateTweetItemIndex < appContext.getTweetItems().size()
					? appContext.getTweetItems().get(operateTweetItemIndex) : null;
			deleteTask = new BaseTask<Integer, Boolean>(){
				@Override
				protected Boolean doInBackground(Integer... p) {
					boolean success = false;
					try {
						success = tweetService.deleteTweet(appContext.getHost().getId(), 
								deleteItem, getActivity());
					} catch (Exception e){
						publishProgress(new HttpConnectException(e.getMessage()));
					}
					return success;
				}
			};
			deleteTask.setFeedListener(new DefaultFeedListener(lvTweets));
			deleteTask.setTaskListener(new TaskListener<Boolean>(){
				@Override
				public void onSuccess(Boolean result) {
					if(result){
						if(deleteItem != null && appContext.getTweetItems().remove(deleteItem)){
							flushCache();
							adtTweets.notifyDataSetChanged();
						}
						FoxToast.showToast(appContext, R.string.item_tweet_delete_successful, Toast.LENGTH_SHORT);
					}
				}
				@Override public void onFailed(HttpConnectException e) {
					FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);
				}
			});
			deleteTask.execute(operateTweetItemIndex);
		}
	}
	
	/**
	 * Marks the praise FINISHED here, on the handler's thread, which allows the next tap for this
	 * tweet.
	 */
	private void onTweetPraisedSuccessful(TweetItem item, int POS) {
		showPraiseAnimation(item, POS);
		if(item.isLove()){
			FoxToast.showToast(appContext, R.string.item_tweet_praise_success, Toast.LENGTH_SHORT);
		} else {
			FoxToast.showToast(appContext, R.string.item_tweet_cancel_praise_success, Toast.LENGTH_SHORT);
		}
		appContext.getPraiseIdMap().put(item.getId(), ThreadStatus.FINISHED);
	}

	/**
	 * Updates the visible row directly instead of rebuilding the whole list. childIndex maps the
	 * tweet index to the on-screen child via headerCount; when that child is off screen the
	 * adapter is refreshed instead.
	 */
	private void showPraiseAnimation(TweetItem item, int position){
		int childIndex = position - lvTweets.getFirstVisiblePosition() + headerCount;
		View v = lvTweets.getChildAt(childIndex);
		if(v != null){
			ImageView ivPraise = (ImageView)v.findViewById(R.id.item_tweet_praise_icon);
			TextView tvPraise = (TextView)v.findViewById(R.id.item_tweet_praise);
			TextView tvLove = (TextView)v.findViewById(R.id.love_text);
			if(ivPraise != null){
				String names = "";
				if(item.isLove()){
					ivPraise.setImageResource(R.drawable.ic_praise_p);
					ivPraise.startAnimation(getPraiseAnimtion());
				} else {
					ivPraise.setImageResource(R.drawable.ic_praise_n);
				}
				tvPraise.setText("" + item.getPraiseCount());
				if(!CollectionUtils.isEmpty(item.getLikeUsers())){
					// at most five names are listed
					Iterator<LikeUser> iterator = item.getLikeUsers().iterator();
					int count = 0;
					while(iterator.hasNext()){
						names = names + "," + iterator.next().getName();
						if(++count == 5){
							names = names + appContext.getString(R.string.think_praise);
							break;
						}
					}
					tvLove.setVisibility(View.VISIBLE);
					// Names are built with a leading comma, so substring(1) drops it: likers A to
					// F give "A,B,C,D,E" followed by the think_praise string.
					tvLove.setText(names.substring(1));
					return;
				}
				tvLove.setVisibility(View.GONE);
			}
		} else {
			syncRefreshTweetView();
		}
	}
	
	/**
	 * Lets background code such as Praise report an error, which the handler then shows as a
	 * toast.
	 */
	private void sendErrorMessage(String message){
		Message msg = new Message();
		msg.what = R.id.VIEW_STATE_TWEETS_ERROR;
		msg.obj = message;
		tweetHandler.sendMessage(msg);
	}
	
	/**
	 * Skips empty messages and does nothing once the fragment is detached from its activity.
	 */
	private void showErrorMessage(String message) {
		if(!StringUtils.isEmpty(message)){
			if( this.getActivity() != null){
				FoxToast.showWarning(this.getActivity(), message, Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Removes all queued handler work so no callback touches the destroyed views, then saves the
	 * scroll state while lvTweets still has children.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		appContext.getUploadManager().deregisterRemoteObserver(this);
		MsgObservable.getInstance().deleteObserver(this);
		appContext.setOnSendMessageListener(null);
		if(mFuture != null && !mFuture.isDone()){
			mFuture.cancel(true);
		}
		tweetHandler.removeCallbacksAndMessages(null);
		saveListState();
	}
	
	/**
	 * Percent is bytes saved times 100 over total: 512000 of 2048000 gives 25. A total of 0,
	 * before the size is known, shows 0 and avoids dividing by zero.
	 */
	private void flushDownloadRate(){
		String totalFormatSize = FileUtils.formatFileSize(currFileTotalLength);
		String fileLengthFormatSize = FileUtils.formatFileSize(currFileLength);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, fileLengthFormatSize, totalFormatSize));
		int percent = currFileTotalLength > 0 ? (int)(currFileLength * 100 / currFileTotalLength) : 0;
		pbFileDownload.setProgress(percent);
	}
	
	/**
	 * Only document, slide, sheet, text and archive types set an icon; other types keep whatever
	 * icon the view had.
	 */
	private void showDownloadView(Type type, String title){
		vFileDownload.setVisibility(View.VISIBLE);
		if(type == Type.DOC){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_doc);
		} else if(type == Type.PPT){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if(type == Type.XLS){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_xls);
		} else if(type == Type.TXT){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_txt);
		} else if(type == Type.ZIP){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_rar);
		}
		tvFileDownloadTitle.setText(title);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
	}
	
	private void hideDownloadView(){
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
		vFileDownload.setVisibility(View.GONE);
	}
	
	private void toReportView(String tweetId, String targetUid, String tweetType){
		Intent intent = new Intent(getActivity(), ReportView.class);
		intent.putExtra("key_tweet_id", tweetId);
		intent.putExtra("key_target_uid", targetUid);
		intent.putExtra("key_tweet_type", tweetType);
		startActivity(intent);
	}

	/**
	 * Any key routed here is consumed: with a download showing it asks to cancel it, otherwise it
	 * leaves the page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(vFileDownload.getVisibility() == View.VISIBLE){
			dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
			dialogCancelDownload.show();
		}
		else{
			this.exitPage();
		}
		return true;
	}
	
	/**
	 * Resets the download counters after opening the file, so the next download's progress starts
	 * from zero.
	 */
	private void onFileDownloadSuccess(FoxMedia file){
		FoxToast.showToast(appContext, appContext.getString(R.string.file_download_success, file.getFileName()), Toast.LENGTH_SHORT);
		try {
			FileUtils.openFile(file.getUri(), getActivity());
		} catch (FileNotFoundException e){
			FoxToast.showWarning(getActivity(), R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e){
			FoxToast.showWarning(appContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
		currFile = null;
		currFileLength = 0;
		currFileTotalLength = 0;
		vFileDownload.setVisibility(View.GONE);
	}
	
	/**
	 * Resets currFile and both counters, so a later attachment click starts a fresh progress
	 * count.
	 */
	private void cancelFileDownload(){
		mediaDownloadManager.cancelDownload(0);
		if(currFile != null){
			// 删除未下载完成的文件和缓存文件
			FileUtils.deleteFile(currFile.getUri());
			FileUtils.deleteFile(currFile.getUri() + ".tmp");
		}
		hideDownloadView();
		dialogCancelDownload.hide();
		currFile = null;
		currFileLength = 0;
		currFileTotalLength = 0;
	}
	
	/**
	 * The selection belongs to the vote last picked in, and one request runs at a time.
	 */
	private boolean canVote(Vote vote){
		// currentVoteId is set by the option listeners, so a vote whose options were never touched
		// since the last vote is refused.
		if(!vote.getId().equals(currentVoteId)){
			FoxToast.showWarning(getActivity(), R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
			return false;
		}
		if(currentVoteTweetIndex >= 0 && currentVoteTweetIndex < appContext.getTweetItems().size()
				&& appContext.getTweetItems().get(currentVoteTweetIndex).isVoting()){
			FoxToast.showWarning(getActivity(), R.string.item_tweet_voting, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * Runs the request only when both a vote and at least one option are chosen; otherwise it
	 * clears the row's voting flag so the button works again.
	 */
	private void vote(){
		if(!StringUtils.isEmpty(currentVoteId) && 
				!StringUtils.isEmpty(selectedVoteIds)){
			getExecutor().execute(voteRunnable);
		} else {
			if(currentVoteTweetIndex >= 0){
				appContext.getTweetItems().get(currentVoteTweetIndex).setVoting(false);
				syncRefreshTweetView();
			}
			FoxToast.showWarning(getActivity(), R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Clears all three selection fields only after storing the new result, so the next vote starts
	 * with no options picked.
	 */
	private void onVoteSuccess(Vote vote){
		if(currentVoteTweetIndex >= 0){
			appContext.getTweetItems().get(currentVoteTweetIndex).setVoting(false);
			appContext.getTweetItems().get(currentVoteTweetIndex).setVote(vote);
			syncRefreshTweetView();
			flushCache();
			selectedVoteIds = null;
			currentVoteId = null;
			currentVoteTweetIndex = -1;
		}
	}
	
	/**
	 * voteRunnable stripped the trailing comma before sending, so one is added back to keep the
	 * "id," format the checkbox listener appends to.
	 */
	private void onVoteFail(String error){
		if(currentVoteTweetIndex >= 0){
			appContext.getTweetItems().get(currentVoteTweetIndex).setVoting(false);
			syncRefreshTweetView();
			selectedVoteIds += ",";
			FoxToast.showWarning(getActivity(), error, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Rebuilds the no-class panel on every resume because authorisation can change while away.
	 * Parents see text only, other users get a join link, and teachers with the key_createClass
	 * preference also get a create link.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e("tweetView onresume");
		if(appContext == null){
			appContext = (AppContext)getActivity().getApplication();
		}
		
		if(!isAuth()){
			tweetLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			boolean isParent = appContext.getHost().isParent();
			if(isParent){
				addTextView.setText(R.string.child_no_classid);
				addTtitle.setText("");
			} else {
				addTtitle.setText(R.string.no_class_id_warning);
				addTextView.setText(Html.fromHtml("<u>"+getString(R.string.join_code_title)+"</u>"));
				addTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), JoinClassByCodeActivity.class);
						startActivity(intent);
					}
				});
				boolean isCreator = appContext.getHost().isTeacher()
						&& AppContext.getSharedPreferenceUtils().getBoolean("key_createClass",false);
				if(isCreator){
					createTextView.setVisibility(View.VISIBLE);
					createTextView.setText(Html.fromHtml("<u>"+getString(R.string.create_class_title)+"</u>"));
					createTextView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ClassCreateActivity.class);
							startActivity(intent);
						}
					});
				}
			}
		} else {
			addLayout.setVisibility(View.GONE);
			tweetLayout.setVisibility(View.VISIBLE);
		}
		
		syncRefreshTweetView();
		if (mListener == null){
			mListener = new OnTweetActionAdapter(getActivity());
		}
		
		if (needRefresh) {
			lvTweets.startRefresh();
		}
	}
	
	/**
	 * Pauses playback only when the app is leaving the foreground, not when another screen of the
	 * app covers this one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(!ActivityManager.getInstance().isForeground(getActivity())){
			pause();
		}
	}
	
	/**
	 * Clears the shared list and the pushed tweet counter, so the next instance starts from the
	 * cache or the network. The executor is shut down and nulled so getExecutorService builds a
	 * new one.
	 */
	@Override
	public void onDestroy() {
		appContext.getTweetItems().clear();
		super.onDestroy();
		stop();
		XmppMsgController.tweetCounter.set(0);
		appContext.unbindPlayerListener(mediaplayerListener);
		if(executorService != null){
			executorService.shutdown();
			executorService = null;
		}
	}
	
	/**
	 * Reports true before the list exists, so callers treat an unbuilt view as busy.
	 */
	public boolean isRefreshing(){
		if(lvTweets != null){
			return lvTweets.isRefreashing();
		}
		return true;
	}
	
	/**
	 * Binds the shared tweet list to rows. Every binding resets each optional section's
	 * visibility, because rows are recycled and otherwise keep the previous tweet's state.
	 */
	public class TweetAdapter extends BaseAdapter{

		/**
		 * Row types for getItemViewType: a plain tweet, or a share that carries a referred tweet
		 * and uses a different layout.
		 */
		private static final int DIRECT = 0;
		private static final int TRANSMIT = 1;

		/**
		 * Most comments drawn in a row; the layout's comment panel must have at least this many
		 * child text views.
		 */
		private final int COMMENT_SIZE = 3;

		private Drawable paiseLikedImage, paiseImage;

		public TweetAdapter(){
			paiseLikedImage = appContext.getResources().getDrawable(R.drawable.ic_praise_p);
			paiseImage = appContext.getResources().getDrawable(R.drawable.ic_praise_n);
		}

		@Override
		public int getCount() {
			return appContext.getTweetItems().size();
		}

		@Override
		public Object getItem(int position) {
			return appContext.getTweetItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Two types keep the list from handing a plain row to a share and back; only the share
		 * layout has tvReferedName.
		 */
		@Override
		public int getItemViewType(int position) {
			TweetItem tweet = appContext.getTweetItems().get(position);
			if(tweet.getReferedTweet() == null){
				return DIRECT;
			} else {
				return TRANSMIT;
			}
		}

		/**
		 * Inflates and caches child views once per row in a ContentHolder, then fills every
		 * section for the tweet at this position. Listeners are created on every binding because
		 * they capture the current item and position.
		 */
		@SuppressLint("NewApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ContentHolder holder;
			final View view;
			if(convertView == null){
				holder = new ContentHolder();
				if(type == DIRECT){
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ring, null);
				} else {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ring_transmit, null);
					holder.tvReferedName = (FleafTextView)convertView.findViewById(R.id.item_tweet_transmit_username);
				}
				holder.btnCommentCount = (TextView)convertView.findViewById(R.id.item_tweet_comment_count);
				holder.viewComment = convertView.findViewById(R.id.item_tweet_comment_layout);
				holder.btnPraise = (TextView)convertView.findViewById(R.id.item_tweet_praise);
				holder.imagePraise = (ImageView)convertView.findViewById(R.id.item_tweet_praise_icon);
				holder.viewPraise = convertView.findViewById(R.id.item_tweet_praise_lay);
				holder.loveText = (TextView) convertView.findViewById(R.id.love_text);
				holder.ggPictures = (GoogleGallery) convertView.findViewById(R.id.item_tweet_pictures);
				holder.commentPanel = (LinearLayout) convertView.findViewById(R.id.comment_panel);
				holder.ivMetal = (ImageView)convertView.findViewById(R.id.item_tweet_metal);
				holder.llAttachments = (LinearLayout)convertView.findViewById(R.id.item_tweet_attachments);
				holder.llCard = (LinearLayout)convertView.findViewById(R.id.item_tweet_card);
				holder.rivOwenerPhoto = (ImageView)convertView.findViewById(R.id.item_tweet_photo);
				holder.rivVoicePlay = (ImageView)convertView.findViewById(R.id.item_tweet_voice_play);
				holder.rivVoiceAnim = (ImageView)convertView.findViewById(R.id.item_tweet_voice_anim_image);
				holder.rlPictureGallery = (RelativeLayout)convertView.findViewById(R.id.item_tweet_picture_gallery);
				holder.rlVoice = convertView.findViewById(R.id.item_tweet_voice);
				holder.tvOwenerName = (TextView)convertView.findViewById(R.id.item_tweet_username);
				holder.relationView = (RelationView)convertView.findViewById(R.id.relation_view);
				holder.tvPublishDate = (TextView)convertView.findViewById(R.id.item_tweet_publish_date);
				holder.tvVisual = (TextView)convertView.findViewById(R.id.item_tweet_publish_visual);
				holder.tvVoiceLength = (TextView)convertView.findViewById(R.id.item_tweet_voice_length);
				holder.tvVoicePlayCount = (TextView)convertView.findViewById(R.id.item_tweet_voice_play_count);
				holder.tvWords = (FleafTextView)convertView.findViewById(R.id.item_tweet_words);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.item_tweet_title);
				holder.llActivity = (LinearLayout)convertView.findViewById(R.id.item_tweet_activity);
				holder.ivActivity = (ImageView)convertView.findViewById(R.id.iv_activity);
				holder.tvActivityTitle = (TextView)convertView.findViewById(R.id.tv_activity_title);
				holder.tvActivityContent = (TextView)convertView.findViewById(R.id.tv_activity_content);
				holder.vVote = convertView.findViewById(R.id.item_tweet_vote);
				holder.llVoteItems = (LinearLayout)convertView.findViewById(R.id.item_tweet_vote_items);
				holder.rgVoteItems = (RadioGroup)convertView.findViewById(R.id.item_tweet_vote_radio_buttons);
				holder.tvVoteTotalCount = (TextView)convertView.findViewById(R.id.item_tweet_vote_total_count);
				holder.vVoteButtonBox = convertView.findViewById(R.id.item_tweet_vote_button_box);
				holder.tvVoteLimit = (TextView)convertView.findViewById(R.id.item_tweet_vote_limit);
				holder.btnVote = (Button)convertView.findViewById(R.id.item_tweet_vote_button);
				holder.btnRefresh = (Button)convertView.findViewById(R.id.item_tweet_vote_refresh);
				holder.preview = (TextView)convertView.findViewById(R.id.preview);
				view = convertView;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ContentHolder)view.getTag();
			}
			final TweetItem item = appContext.getTweetItems().get(position);
			// Opens the detail screen for this position unless the operation dialog is up. A long
			// press that opens the dialog is followed by a click on release, and this check stops
			// that click from navigating.
			OnClickListener listener =  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!dialogOperater.isShowing()){
						UIUtils.toTweetDetailView(position, null, ViewType.MAIN, getActivity());
						operateTweetItemIndex = position;
					}
				}
			};

			if(type == TRANSMIT){
				holder.tvReferedName.setOnClickListener(listener);
			}

			// Activity cards appear only in plain rows; the share layout may lack llActivity,
			// hence the null check in the else branch.
			if (type == DIRECT
					&& (TweetType.ACTIVITY == item.getTweetType() || TweetType.JOIN_ACTIVITY == item.getTweetType())) {
				holder.llActivity.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivity bean = item.getActivityBean();
						if (bean != null) {
							Intent intent = new Intent(getActivity(), ActivityDetailsActivity.class);
							intent.putExtra("activity_bean",bean.toActivityListItemBean());
							intent.putExtra("index", position);
							startActivityForResult(intent, 5);
						}
					}
				});

				// Shows only the first picture of an activity, and a bundled placeholder when
				// there are none.
				if (item.getPictures() != null) {
					setCacheImage(holder.ivActivity, item.getPictures().get(0), true);
				} else {
					bitmapManager.loadBitmapFromDrawable(R.drawable.activity_no_picture_thumb, holder.ivActivity);
				}
				holder.tvActivityTitle.setText(item.getTitle());
				holder.tvActivityContent.setText(item.getEditorWords());
				holder.llActivity.setVisibility(View.VISIBLE);
			} else if (holder.llActivity != null){
				holder.llActivity.setVisibility(View.GONE);
			}
			holder.tvTitle.setVisibility(View.GONE);
			holder.tvOwenerName.setText(item.getOwenerName() + " ");
			holder.relationView.attachRelation(item);
			holder.rivOwenerPhoto.setScaleType(ScaleType.CENTER_CROP);
			bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), item.getPhoto().getId()), holder.rivOwenerPhoto);
			holder.rivOwenerPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIhelper.toSinature(getActivity(), item.getUid(), item.getRole(), item.getOwenerName());
				}
			});
			holder.tvWords.setOnLongClickListener(copyLongClickListener);
			holder.tvWords.setOnClickListener(listener);
			// Activity and join-activity tweets replace the body with fixed text; other tweets
			// hide it when empty, and isMore appends a coloured "more" marker.
			if (TweetType.ACTIVITY == item.getTweetType()) {
				holder.tvWords.setMText(String.format(getString(R.string.view_tweet_activity_title), item.getTitle()));
				holder.tvWords.setVisibility(View.VISIBLE);
			} else if (TweetType.JOIN_ACTIVITY == item.getTweetType()) {
				holder.tvWords.setMText(getString(R.string.join_activity));
				holder.tvWords.setVisibility(View.VISIBLE);
			} else if(StringUtils.isEmpty(item.getWords())){
				holder.tvWords.setVisibility(View.GONE);
				holder.tvWords.setOnClickListener(null);
			} else {
				if(!item.isMore()){
					imageSpanUtils.setImgTextView(holder.tvWords, item.getWords());
				}else{
					imageSpanUtils.setImgTextView(holder.tvWords, item.getWords()+"...<font color=\"#0088cc\">"+getString(R.string.more)+"</font>");
				}

				holder.tvWords.setVisibility(View.VISIBLE);
			}
			// Tracks whether a vote title took the title line, so a missing medal does not hide it
			// afterwards.
			boolean hasViewTitle = false;
			Vote vote = item.getVote();
			if(vote != null && !StringUtils.isEmpty(vote.getTitle())){
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(vote.getTitle());
				hasViewTitle = true;
			} else {
				holder.tvTitle.setVisibility(View.GONE);
			}
			String publishDate = DateUtils.getDateToStr(item.getCreateDate().getTime());
			FoxBitmap medalBmp = item.getMetal();
			// A medal with a URL takes over the title line with the medal text.
			if(medalBmp != null && !StringUtils.isEmpty(medalBmp.getUrl())){
				holder.ivMetal.setVisibility(View.VISIBLE);
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(R.string.item_tweet_get_medal);
				bitmapManager.loadBitmapFromAssets(medalBmp.getUrl(), holder.ivMetal);
			} else {
				if(!hasViewTitle){
					holder.tvTitle.setVisibility(View.GONE);
				}
				holder.ivMetal.setVisibility(View.GONE);
			}

			holder.tvPublishDate.setText(publishDate);
			// A new gallery adapter is built per binding but shares the picture view pool, so
			// image views are reused across rows.
			TweetGalleryAdapter pictureGalleryAdapter = new TweetGalleryAdapter(pool);
			pictureGalleryAdapter.setData(item);
			holder.ggPictures.setOnItemClickListener(mListener);
			holder.ggPictures.setAdapter(pictureGalleryAdapter);

			holder.btnPraise.setText(String.valueOf(item.getPraiseCount()));
			if (item.isLove()) {
				holder.imagePraise.setImageDrawable(paiseLikedImage);
			} else {
				holder.imagePraise.setImageDrawable(paiseImage);
			}

			holder.viewPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isAuth()){
						praise(item, position);
					} else {
						UIhelper.showJoinClassDialog(getActivity(), null);
					}
				}
			});

			// Shows at most 3 comments and a "view all" line when the server count is higher. With
			// 4 loaded and 7 in total, three comments show and the line reads 7.
			holder.preview.setVisibility(View.GONE);
			if(CollectionUtils.isEmpty(item.getTweetCommentItems())){
				holder.commentPanel.setVisibility(View.GONE);
			} else {
				holder.commentPanel.setVisibility(View.VISIBLE);
				int needReplayCount = item.getCommentsCount();
				int actualReplyCount = Math.min(item.getTweetCommentItems().size(), COMMENT_SIZE);
				if(needReplayCount > COMMENT_SIZE){
					holder.preview.setVisibility(View.VISIBLE);
					holder.preview.setText(getString(R.string.format_review_all_comment, needReplayCount));
				}
				int i = 0;
				String userId = appContext.getHost().getId();
				for(; i < actualReplyCount; ++i){
					FleafTextView tv = (FleafTextView) holder.commentPanel.getChildAt(i);
					tv.setVisibility(View.VISIBLE);
					final TweetCommentItem commentItem = item.getTweetCommentItems().get(i);
					String content = commentItem.getContent();
					// Tapping someone else's comment starts a reply to it; tapping your own
					// comment does nothing.
					if(userId != null){
						if(!userId.equals(commentItem.getPhotoId())){
							tv.setOnClickListener(new ReplyOnclickListener(commentItem, item));
						}else{//如果评论的是本人评论
							tv.setOnClickListener(null);
						}
					}

					if(!StringUtils.isEmpty(commentItem.getReplyName())){
						content = getString(R.string.item_tweet_comment_reply_content_user, commentItem.getPublisherName(), commentItem.getReplyName(), content);
					} else {
						content = getString(R.string.item_tweet_content, commentItem.getPublisherName(), content);
					}
					imageSpanUtils.setImgTextView(tv, content);
				}
				// Hides the leftover comment slots, which a recycled row may still show.
				for(; i < COMMENT_SIZE; ++i){
					holder.commentPanel.getChildAt(i).setVisibility(View.GONE);
				}
			}

			if(!CollectionUtils.isEmpty(item.getLikeUsers())){
				holder.loveText.setVisibility(View.VISIBLE);
				holder.loveText.setText(appContext.getPraiseString(item));
			} else {
				holder.loveText.setVisibility(View.GONE);
			}

			holder.btnCommentCount.setText(item.getCommentsCount() + "");
			// A top-level comment has no parent, so parentComment is cleared before onSend uses
			// it.
			holder.viewComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activeTweetItem = item;
					parentComment = null;
					doComment(false);
				}
			});
			
			if(item.getVoice() != null){
				holder.rlVoice.setVisibility(View.VISIBLE);
				holder.tvVoicePlayCount.setText(getActivity().getString(R.string.item_tweet_voice_play_count, item.getVoicePlayCount()));
				String voiceTime = DateUtils.formatTimeLong(item.getVoice().getLength(), 12);
				holder.tvVoiceLength.setText(voiceTime);

				holder.rivVoicePlay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						activeTweetItem = item;
						if(activeTweetItem.getVoiceState() != MediaState.PREPARING){
							playAudio();
						}
					}
				});
				// Each player state has its own icon and animation: ready resets to the first
				// frame, preparing spins, playing runs the frame animation, and paused stops it
				// where it is.
				if(item.getVoiceState() == MediaState.READY){
					holder.rivVoicePlay.setImageResource(R.drawable.ic_tweet_voice_play);
					AnimationDrawable voicePlayAnimation = item.getVoicePlayAnimation(getActivity(), holder.rivVoiceAnim);
					voicePlayAnimation.stop();
					voicePlayAnimation.selectDrawable(0);
				} else if(item.getVoiceState() == MediaState.PREPARING){
					holder.rivVoicePlay.setImageResource(R.drawable.icon_media_loading_round_black);
					Animation anim = item.getAnimCircle(getActivity());
					holder.rivVoicePlay.startAnimation(anim);
				} else if(item.getVoiceState() == MediaState.PLAYING){
					holder.rivVoicePlay.clearAnimation();
					holder.rivVoicePlay.setImageResource(R.drawable.ic_tweet_voice_pause);
					AnimationDrawable anim = item.getVoicePlayAnimation(getActivity(), holder.rivVoiceAnim);
					anim.start();
				} else if(item.getVoiceState() == MediaState.PAUSED){
					holder.rivVoicePlay.setImageResource(R.drawable.ic_tweet_voice_play);
					AnimationDrawable anim = item.getVoicePlayAnimation(getActivity(), holder.rivVoiceAnim);
					anim.stop();
				}
			} else {
				holder.rlVoice.setVisibility(View.GONE);
			}
			
			List<Attachment> attachmentList = item.getAttachments();
			if(!CollectionUtils.isEmpty(attachmentList)){
				holder.llAttachments.setVisibility(View.VISIBLE);
				// Attachment views are rebuilt on each binding; only the last one gets no bottom
				// margin.
				holder.llAttachments.removeAllViews();
				for(int i = 0; i < attachmentList.size(); ++i){
					holder.llAttachments.addView(createAttachmentView(attachmentList.get(i), i == attachmentList.size() - 1));
				}
			} else {
				holder.llAttachments.setVisibility(View.GONE);
			}

			// A referred tweet with its none text set shows that text and hides the pictures;
			// otherwise the owner's name and words are shown, with copy on long press only when
			// there are words.
			if(item.getReferedTweet() != null){
				if(!StringUtils.isEmpty(item.getReferedTweet().getNone())){
					holder.tvReferedName.setMText(item.getReferedTweet().getNone());
					holder.ggPictures.setVisibility(View.GONE);
				} else {
					if(!StringUtils.isEmpty(item.getReferedTweet().getWords())){
						if(!item.getReferedTweet().isMore()){
							imageSpanUtils.setImgTextView(holder.tvReferedName, item.getReferedTweet().getOwenerName() + 
									": " + item.getReferedTweet().getWords() + "</font>");
						} else {
							imageSpanUtils.setImgTextView(holder.tvReferedName, item.getReferedTweet().getOwenerName() + 
									": " + item.getReferedTweet().getWords() + "...<font color=\"#0088cc\">"+getString(R.string.more)+"</font>");
						}
						holder.tvReferedName.setOnLongClickListener(copyLongClickListener);
					} else {
						holder.tvReferedName.setOnLongClickListener(null);
						holder.tvReferedName.setMText(item.getReferedTweet().getOwenerName());
					}
				}
			}
			// Picks one of three vote layouts: results with a refresh button, single choice with
			// radio buttons (type 0), or multiple choice with checkboxes (type 1).
			if(vote != null && !CollectionUtils.isEmpty(vote.getAnswerList())){
				holder.vVote.setVisibility(View.VISIBLE);
				if(vote.isShowResult()){
					holder.vVoteButtonBox.setVisibility(View.GONE);
					holder.tvVoteTotalCount.setVisibility(View.VISIBLE);
					holder.btnRefresh.setVisibility(View.VISIBLE);
					holder.rgVoteItems.setVisibility(View.GONE);
					holder.llVoteItems.setVisibility(View.VISIBLE);
					holder.btnVote.setOnClickListener(null);
					holder.llVoteItems.removeAllViews();
					for(final Vote.VoteItem voteItem : vote.getAnswerList()){
						View voteView = createVoteItemView(vote.getId(), voteItem.getId(), voteItem.getTitle(), 
								voteItem.getCount(), vote.getCount(), vote.isShowResult(), false);
						if(voteView != null){
							holder.llVoteItems.addView(voteView);
						}
					}
					// Refreshes this vote's result. The map entry is added after createTask, so a
					// second tap while the first request runs is skipped.
					holder.btnRefresh.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							createTask(item.getVote().getId());
							tweetItemMap.put(item.getVote().getId(), item);
						}
					});
					holder.tvVoteTotalCount.setText(getString(R.string.item_tweet_vote_total_count, vote.getCount()));
				} else if(vote.getType() == 0) {
					holder.vVoteButtonBox.setVisibility(View.VISIBLE);
					holder.tvVoteTotalCount.setVisibility(View.GONE);
					holder.btnRefresh.setVisibility(View.GONE);
					holder.llVoteItems.setVisibility(View.GONE);
					holder.rgVoteItems.setVisibility(View.VISIBLE);
					holder.tvVoteLimit.setText(getString(R.string.item_tweet_vote_limit, 1));
					holder.rgVoteItems.removeAllViews();
					for(final Vote.VoteItem voteItem : vote.getAnswerList()){
						View voteView = createVoteItemView(vote.getId(), voteItem.getId(), voteItem.getTitle(), 
								voteItem.getCount(), vote.getCount(), vote.isShowResult(), false);
						if(voteView != null){
							holder.rgVoteItems.addView(voteView);
						}
					}
					// While a vote request is running the button is disabled and has no listener,
					// so it cannot be sent twice.
					if(item.isVoting()){
						holder.btnVote.setEnabled(false);
						holder.btnVote.setText(R.string.item_tweet_voting);
						holder.btnVote.setOnClickListener(null);
					} else {
						holder.btnVote.setEnabled(true);
						holder.btnVote.setText(R.string.item_tweet_vote);
						holder.btnVote.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if(!canVote(item.getVote())){
									return;
								}
								currentVoteTweetIndex = position;
								item.setVoting(true);
								syncRefreshTweetView();
								vote();
							}
						});
					}
				} else if(vote.getType() == 1) {
					holder.vVoteButtonBox.setVisibility(View.VISIBLE);
					holder.tvVoteTotalCount.setVisibility(View.GONE);
					holder.btnRefresh.setVisibility(View.GONE);
					holder.llVoteItems.setVisibility(View.VISIBLE);
					holder.rgVoteItems.setVisibility(View.GONE);
					// An answer limit of -1 means no limit, so no limit text is shown.
					if(vote.getAnswerLimit() == -1){
						holder.tvVoteLimit.setText("");
					} else {
						holder.tvVoteLimit.setText(getString(R.string.item_tweet_vote_limit, vote.getAnswerLimit()));
					}
					holder.llVoteItems.removeAllViews();
					for(final Vote.VoteItem voteItem : vote.getAnswerList()){
						View voteView = createVoteItemView(vote.getId(), voteItem.getId(), voteItem.getTitle(), 
								voteItem.getCount(), vote.getCount(), vote.isShowResult(), true);
						if(voteView != null){
							holder.llVoteItems.addView(voteView);
						}
					}
					if(item.isVoting()){
						holder.btnVote.setEnabled(false);
						holder.btnVote.setText(R.string.item_tweet_voting);
						holder.btnVote.setOnClickListener(null);
					} else {
						holder.btnVote.setEnabled(true);
						holder.btnVote.setText(R.string.item_tweet_vote);
						holder.btnVote.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if(!canVote(item.getVote())){
									return;
								}
								// Checks the chosen count against the limit. "12,15,".split(",")
								// gives 2 ids, so a limit of 3 shows a warning; an empty selection
								// passes here and vote() reports it.
								int answerLimit = item.getVote().getAnswerLimit();
								if(answerLimit != -1 && !StringUtils.isEmpty(selectedVoteIds) && 
										(selectedVoteIds.split(",").length != answerLimit)){
									FoxToast.showWarning(getActivity(), getString(R.string.item_tweet_vote_warning, answerLimit), Toast.LENGTH_SHORT);
								} else {
									item.setVoting(true);
									syncRefreshTweetView();
									currentVoteTweetIndex = position;
									vote();
								}
							}
						});
					}
				}
			} else {
				if(holder.vVote != null){
					holder.vVote.setVisibility(View.GONE);
				}
			}
		
			holder.llCard.setOnClickListener(listener);
			// Builds the menu for this tweet: delete for the owner's own tweet that has no medal
			// and is not an activity, otherwise report except for activities and class albums, and
			// share for essays and shares. Decoration tweets or an empty menu get no dialog.
			holder.llCard.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean notAudioPlaying = item.getVoiceState() != MediaState.PLAYING;
					notAudioPlaying = true;
					if(notAudioPlaying){
						operationsList.clear();
						if(appContext.getHost().getId().equals(item.getPhoto().getId()) && item.getMetal() == null
								&& TweetType.ACTIVITY != item.getTweetType() && TweetType.JOIN_ACTIVITY != item.getTweetType()){
							operationsList.add(deleteTag);
						} else {
							if(item.getTweetType() != TweetType.ACTIVITY && item.getTweetType() != TweetType.CLASS_ALBUM){
								operationsList.add(accusationTag);
							}
						}
						if (item.getTweetType() == TweetType.ESSAY || item.getTweetType() == TweetType.SHARE) {
							operationsList.add(transTag);
						}
						if (item.getTweetType() != TweetType.DECORATION) {
							if (operationsList.size() > 0) {
								dialogOperater.show();
							}
						}
						operateTweetItemIndex = position;
					}
					// Returning false leaves the press unconsumed, so the card's click listener
					// also runs and relies on the dialog check above.
					return false;
				}
			});

			// Teachers see who can view their own posts: codes 0 to 4 pick a label, -1 hides it,
			// and other codes show an empty label.
			if("teacher".equals(appContext.getHostRole())){
				int visual = item.getVisual();
				if(visual != -1){
					holder.tvVisual.setVisibility(View.VISIBLE);
				} else {
					holder.tvVisual.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(item.getUid()) && 
						item.getUid().equals(appContext.getHost().getId())){
					switch(visual){
					case 0:
						holder.tvVisual.setText(getString(R.string.view_note_publish_visual_for_me) + 
								getString(R.string.view_note_publish_visual));
						break;
					case 1:
						holder.tvVisual.setText(getString(R.string.view_note_publish_visual_for_my_friend) + 
								getString(R.string.view_note_publish_visual));
						break;
					case 2:
						holder.tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_all_teacher) + 
								getString(R.string.view_note_publish_visual));
						break;
					case 3:
						holder.tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_my_student) +
								getString(R.string.view_note_publish_visual));
						break;
					case 4:
						holder.tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_parent) +
								getString(R.string.view_note_publish_visual));
						break;
					default:
						holder.tvVisual.setText("");
						break;
					}
				}else{
					holder.tvVisual.setVisibility(View.GONE);
				}
			}

			// Class album tweets use their own title, overriding the vote and medal title set
			// above.
			if(TweetType.CLASS_ALBUM.equals(item.getTweetType())){
				if(StringUtils.isEmpty(item.getTitle())){
					holder.tvTitle.setVisibility(View.GONE);
				}else{
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.getTitle());
				}

			}
			return convertView;
		}
		
		/**
		 * Link attachments open a web view. Other types start a download into currFile, showing
		 * the progress box and reporting bytes through tweetHandler so the rate view is updated on
		 * the handler's thread.
		 */
		private View createAttachmentView(final Attachment attachment, boolean isLast){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_attachment, null);
			ImageView ivIcon = (ImageView)view.findViewById(R.id.item_tweet_attachment_icon);
			TextView tvTitle = (TextView)view.findViewById(R.id.item_tweet_attachment_title);
			tvTitle.setText(attachment.getText());
			if(attachment.getType() == Type.LINK){
				ivIcon.setBackgroundResource(R.drawable.icon_link_green);
			} else if(attachment.getType() == Type.DOC){
				ivIcon.setBackgroundResource(R.drawable.icon_file_doc);
			} else if(attachment.getType() == Type.PPT){
				ivIcon.setBackgroundResource(R.drawable.icon_file_ppt);
			} else if(attachment.getType() == Type.XLS){
				ivIcon.setBackgroundResource(R.drawable.icon_file_xls);
			} else if(attachment.getType() == Type.TXT){
				ivIcon.setBackgroundResource(R.drawable.icon_file_txt);
			} else if(attachment.getType() == Type.ZIP){
				ivIcon.setBackgroundResource(R.drawable.icon_file_rar);
			}

			if(attachment.getType() == Type.LINK){
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIhelper.goToWebView(getActivity(), attachment.getUrl(), attachment.getText());
					}
				});
			} else {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currFile = attachment.toFoxMedia();
						currFile.setFileName(attachment.getText());
						currFile.setFilePath(Constants.buildFilePath());
						currFile.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String)currFile.obj));
						showDownloadView(attachment.getType(), attachment.getText());
						mediaDownloadManager.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
							@Override public void onFileDownloading(long fileSize) {
								currFileTotalLength = fileSize;
							}
						}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
							@Override public void onFileSaving(long len) {
								// Bytes accumulate per save callback; the total comes from
								// onFileDownloading, and flushDownloadRate turns both into a
								// percentage.
								currFileLength += len;
								tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_FILE_FLUSH_RATE);
							}
						});
						mediaDownloadManager.download(currFile);
					}
				});
			}
			// Inflating with a null parent gives no layout params, so defaults are created before
			// the margin is set.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
			if(params == null){
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			if(!isLast){
				params.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.padding_small);
			} else {
				params.bottomMargin = 0;
			}
			view.setLayoutParams(params);
			return view;
		}
		
		/**
		 * Result mode draws a bar per option. Otherwise it builds a radio button or checkbox whose
		 * listener writes the shared selection, and options already in selectedVoteIds come back
		 * checked after rows are redrawn.
		 */
		private View createVoteItemView(final String voteId, final String voteItemId,
				final String voteItemTitle, int voteCount, int totalCount, boolean isShowResult, boolean multiChoice){
			View view = null;
			if(isShowResult){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_vote, null);
				TextView tvTitle = (TextView)view.findViewById(R.id.item_vote_title);
				ProgressBar pb = (ProgressBar)view.findViewById(R.id.item_vote_pb);
				TextView tvPercentage = (TextView)view.findViewById(R.id.item_vote_persent);
				tvTitle.setText(Html.fromHtml(voteItemTitle + "<font color=\"#56CAB2\"> ( " 
						+ voteCount + getString(R.string.vote_item_title_suffix) + " )</font>"));
				if(totalCount > 0){
					// Rounded share of all votes: 3 of 7 gives round(42.86) = 43%. A total of 0
					// shows 0% rather than dividing by zero.
					int percentage = Math.round((float)voteCount * 100 / totalCount);
					pb.setProgress(percentage);
					tvPercentage.setText(percentage + "%");
				} else {
					pb.setProgress(0);
					tvPercentage.setText("0%");
				}
			} else if(!multiChoice) {
				view = (RadioButton)LayoutInflater.from(getActivity()).inflate(R.layout.item_horizontal_radiobutton, null);
				RadioButton radio = (RadioButton)view;
				radio.setText(voteItemTitle);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				radio.setLayoutParams(params);
				// Ids are matched whole, between commas.
				if(StringUtils.containsId(selectedVoteIds, voteItemId)){
					radio.setChecked(true);
				}
				radio.setOnCheckedChangeListener(new OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Any toggle marks this vote as current, which canVote then checks.
						// Checking a radio option replaces the selection with the bare id.
						currentVoteId = voteId;
						if(isChecked){
							selectedVoteIds = voteItemId;
						}
					}
				});
			} else if(multiChoice){
				view = (CheckBox)LayoutInflater.from(getActivity()).inflate(R.layout.item_horizontal_checkbox, null);
				CheckBox checkBox = (CheckBox)view;
				checkBox.setText(voteItemTitle);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				checkBox.setLayoutParams(params);
				if(StringUtils.containsId(selectedVoteIds, voteItemId)){
					checkBox.setChecked(true);
				}
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						currentVoteId = voteId;
						// Appends "id," once per option and removes it when unchecked: checking 12
						// then 15 gives "12,15,".
						if(isChecked){
							if(StringUtils.isEmpty(selectedVoteIds)){
								selectedVoteIds = voteItemId + ",";
							} else if(!StringUtils.containsId(selectedVoteIds, voteItemId)){
								selectedVoteIds += voteItemId + ",";
							}
						} else {
							selectedVoteIds = StringUtils.removeId(selectedVoteIds, voteItemId);
						}
					}
				});
			}
			return view;
		}
	}

	/**
	 * Row view cache stored as the row's tag; tvReferedName is only set for share rows.
	 */
	private static class ContentHolder {
		private TextView btnCommentCount;
		private View viewComment;
		private TextView preview;
		private TextView btnPraise;
		private ImageView imagePraise;
		private View viewPraise;
		private TextView loveText;
		private TextView tvTitle;
		private LinearLayout commentPanel;

		public GoogleGallery ggPictures;
		public LinearLayout llCard;
		public LinearLayout llAttachments;
		public RelativeLayout rlPictureGallery;
		public ImageView ivMetal;
		public ImageView rivOwenerPhoto;
		public ImageView rivVoicePlay;
		public ImageView rivVoiceAnim;
		public FleafTextView tvReferedName;
		public FleafTextView tvWords;
		public View rlVoice;
		public TextView tvOwenerName;
		public TextView tvPublishDate;
		public TextView tvVoiceLength;
		public TextView tvVoicePlayCount;
		RelationView relationView ;


		public LinearLayout llActivity;
		public ImageView ivActivity;
		public TextView tvActivityTitle;
		public TextView tvActivityContent;

		public TextView tvVisual;

		public View vVote;
		public View vVoteButtonBox;
		public LinearLayout llVoteItems;
		public RadioGroup rgVoteItems;
		public TextView tvVoteTotalCount;
		public TextView tvVoteLimit;
		public Button btnRefresh;
		public Button btnVote;
	}

	private OnTweetActionListener mListener;
	private TweetItem activeTweetItem;
	TweetComment parentComment;
	/**
	 * Every background result is routed through this handler so views and the shared list are
	 * changed on the handler's thread.
	 */
	private MyHandler tweetHandler = new MyHandler(this);

	private MediaListener listener = new MediaListener(this);
	/**
	 * Reply prefix passed to the input screen; set by ReplyOnclickListener just before
	 * doComment(true).
	 */
	private String replyStr;
	private MediaDownloadManager mediaDownloadManager;
	private FoxMedia currFile;
	private FoxListViewDialog dialogOperater;
	private List<TagItem> operationsList;
	private ImageSpanUtils imageSpanUtils;
	/**
	 * Called back with the input screen's result; only a result whose sendFlag is true posts a
	 * comment, against the tweet and parent comment chosen when the input was opened.
	 */
	@Override
	public void onSend(Map<String, Object> result) {
		String content = (String) result.get("words");
		boolean sendFlag = (Boolean) result.get("sendFlag");
		if (sendFlag) {
			pubComment(content, parentComment);
		}
	}

	/**
	 * Opens the input screen with the active tweet's id; the text comes back through onSend, since
	 * this fragment is registered as the send listener.
	 */
	private void doComment(boolean isReply){
		if(isAuth()){
			Intent writingIntent = new Intent(getActivity(), ViewSoftInput.class);
			writingIntent.putExtra("id", activeTweetItem.getId());
			writingIntent.putExtra("sendType", 1);
			if (isReply) {
				writingIntent.putExtra("replyStr", replyStr);
			}
			startActivity(writingIntent);
		} else {
			UIhelper.showJoinClassDialog(getActivity(), null);
		}
	}
	
	/**
	 * Parents and students need the publish-essay setting. The popup is built once and reused;
	 * item 0 opens the note composer and the other item opens the voice emotion composer.
	 */
	private void showListPopup() {
		if(appContext.getHost().isParent() || appContext.getHost().isStudent()){
			if(!setting.canPubEssay()){
				FoxToast.showToast(appContext, R.string.publish_essay_refused, Toast.LENGTH_SHORT);
				return;
			}
		}
		if (mListWindow == null) {
			mListWindow = new RTListWindow(getActivity());
			mListWindow.setList(createList());
			mListWindow.setWidth(appContext.getResources().getDimensionPixelSize(R.dimen.tweet_popup_width));
			mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position == 0){
						Intent intent = new Intent(getActivity(), NotePubView.class);
						intent.putExtra("key_main_menu_id", 11);
						startActivity(intent);
					}else{
						//语音表情
						String soundEmotionPublishTime = DateUtils.formatDay(new Date());
						// The last emotion publish day is stored under the host id, so an emotion
						// can be published at most once per day.
						String currDate = setting.getString(appContext.getHost().getId());
						
						if(!soundEmotionPublishTime.equals(currDate)){
							Intent intent = new Intent(getActivity(), NotePubView.class);
							intent.putExtra("key_main_menu_id", R.id.view_main_menu_note_emotion);
							startActivity(intent);
						}else{
							FoxToast.showToast(appContext, R.string.view_emotion_tweet_publish_failer, Toast.LENGTH_SHORT);
						}
					}
					mListWindow.dismiss();
				}
			});
		}
		mListWindow.show(rivPlus);
	}
	
	private View relateMeView; 
	private XmppMsgController msgController = JXClassMsgController.instance;
	/**
	 * Clears the related-to-me badge before opening the list.
	 */
	private OnClickListener mRelateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			msgController.reset(SysType.NEW_RELATIVE);
			msgController.refresh();

			XmppMsgController.Factory.create(3).refresh();
			Intent intent = new Intent();
			intent.setClass(getActivity(), RelatedMeActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Built once; its order matches the popup's position checks, with the essay at 0 and the
	 * emotion at 1.
	 */
	private List<OperItem> createList() {
		if (operItems == null) {
			operItems = new ArrayList<OperItem>();
			operItems.add(new OperItem(R.string.widget_footer_tweet,
					R.drawable.ic_popup_essay));
			operItems.add(new OperItem(R.string.emotion,
					R.drawable.ic_popup_emotion));
		}
		return operItems;
	}

	/**
	 * Remembers which comment is being answered, so the later onSend posts the reply under it.
	 */
	class ReplyOnclickListener implements View.OnClickListener{
		TweetComment comment;
		TweetItem tweetItem;

		public ReplyOnclickListener(TweetComment comment,
				TweetItem tweetItem) {
			this.comment = comment;
			this.tweetItem = tweetItem;
		}
		@Override
		public void onClick(View v) {
			parentComment = comment;
			if(isAuth()){
				replyStr = getString(R.string.item_tweet_comment_reply, comment.getPublisherName());
				activeTweetItem = tweetItem;
				doComment(true);
			} else {
				UIhelper.showJoinClassDialog(getActivity(), null);
			}
		}
	}

	/**
	 * Copies a text view's content through the image-span helper, passing true only for the
	 * referred tweet's view. Returning true consumes the long press, so no click follows.
	 */
	private OnLongClickListener copyLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(final View tv) {
			final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(getActivity(),tv);
			copyPopuWindow.setDismissListener(new CopyPopuWindow.WindowDismissListener() {
				@Override
				public void dismiss() {
				}
			});
			copyPopuWindow.setTvOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(
							Context.CLIPBOARD_SERVICE);
					if(tv.getId() == R.id.item_tweet_transmit_username){
						clip.setText(imageSpanUtils.getImageSpan((TextView) tv,true));
					}else{
						clip.setText(imageSpanUtils.getImageSpan((TextView) tv,false));
					}
					copyPopuWindow.dismiss();
				}
			});
			copyPopuWindow.show();
			return true;
		}
	};

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive, and drops messages that
	 * arrive after it has been collected.
	 */
	private static class MyHandler extends Handler{
		WeakReference<TweetView> reference;
		public MyHandler(TweetView view){
			reference = new WeakReference<TweetView>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			TweetView view = reference.get();
			if(view == null){
				return;
			}
			switch (msg.what) {
				case R.id.VIEW_STATE_TWEETS_LOAD_CHCHE_SUCCESS:
					view.showTweetView();
					view.restoreList();
					// The flag comes from loadTweetsFromCache and is true when completed uploads
					// were merged into the list.
					boolean refreshed = (Boolean) msg.obj;
					if(refreshed){
						view.flushCache();
					}
					break;
				case R.id.VIEW_TWEETS_REFRESH_TOP:
					view.lvTweets.setSelection(0);
					break;
				case R.id.VIEW_STATE_FILE_DOWNLOAD_SUCCESS:
					view.onFileDownloadSuccess((FoxMedia)msg.obj);
					break;
				case R.id.VIEW_STATE_FILE_FLUSH_RATE:
					view.flushDownloadRate();
					break;
				case R.id.VIEW_STATE_NEED_UPDATE:
					// Applies the pending server updates from the map, writes the cache only when
					// there were any, then redraws and clears the badges.
					boolean flushCache = view.refreshTweetData();
					if(flushCache){
						view.flushCache();
					}
					view.onTweetsRefreshedSuccess();
					break;
				case R.id.VIEW_STATE_PRAISE_SUCCESS:
					view.onTweetPraisedSuccessful((TweetItem)msg.obj, msg.arg1);
					break;
				case R.id.VIEW_STATE_TWEETS_ERROR:
					view.showErrorMessage((String)msg.obj);
					break;
				case R.id.VIEW_STATE_TWEETS_REFRESH_COMPLETE:
					view.sendRefreshedAction();
					break;
				case R.id.VIEW_STATE_VOTE_FAIL:
					view.onVoteFail((String)msg.obj);
					break;
				case R.id.VIEW_STATE_VOTE_SUCCESS:
					view.onVoteSuccess((Vote)msg.obj);
					break;
				case R.id.VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
					// Plays only if the downloaded audio matches the active tweet's voice URL, so
					// a late download does not start after the user moved on to another tweet.
					FoxAudio audio = (FoxAudio)msg.obj;
					if(audio != null && view.activeTweetItem != null && 
					view.activeTweetItem.getVoice() != null &&
					view.activeTweetItem.getVoice().getUrl().equals(audio.getUrl())){
						view.playAudio();
					}
					break;
				case R.id.VIEW_STATE_TWEETS_REFRESH_FAILED:
					// Empties the shared list and redraws, leaving no rows.
					AppContext.getInstance().getTweetItems().clear();
					view.syncRefreshTweetView();
					break;
			}
		}
	}

	private Runnable loadCacheTask = new Runnable() {
			@Override
			public void run() {
				loadTweetsFromCache();
			}
		};

	/**
	 * Runs on the appContext executor; the result or error message goes back through tweetHandler
	 * to onVoteSuccess or onVoteFail.
	 */
	private Runnable voteRunnable = new Runnable(){
		@Override
		public void run(){
			// Drops the trailing comma left by multi-choice selection: "12,15," is sent as
			// "12,15".
			if(selectedVoteIds.endsWith(",")){
				selectedVoteIds = selectedVoteIds.substring(0, selectedVoteIds.length() - 1);
			}
			Message msg = new Message();
			try {
				Vote vote = tweetService.vote(appContext.getHost().getId(), 
						currentVoteId, selectedVoteIds, getActivity());
				msg.obj = vote;
				msg.what = R.id.VIEW_STATE_VOTE_SUCCESS;
				tweetHandler.sendMessage(msg);
			} catch (Exception e){
				msg.obj = e.getMessage();
				msg.what = R.id.VIEW_STATE_VOTE_FAIL;
				tweetHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Routes download results by type: audio goes to the voice playback check and any other file
	 * to the open-file path. It holds the fragment weakly like MyHandler.
	 */
	private static class MediaListener implements MediaDownloadManager.OnMediaDownloadListener<FoxMedia> {

		private WeakReference<TweetView> context;
		private MediaListener(TweetView view){
			context = new WeakReference<TweetView>(view);
		}

		@Override
		public void onMediaDownloaded(FoxMedia obj) {
			if(context.get() == null){
				return;
			}
			
			Message message = new Message();
			message.obj = obj;
			if(obj instanceof FoxAudio){
				message.what = R.id.VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
			} else {
				message.what = R.id.VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
			}
			context.get().tweetHandler.sendMessage(message);
		}

		@Override
		public void onMediaAlreadyExist(FoxMedia obj) {
			if(context.get() == null){
				return;
			}
			// A file already on disk needs no progress box, so it is hidden and the file or audio
			// is used at once.
			context.get().hideDownloadView();
			if(obj instanceof FoxAudio){
				Message message = new Message();
				message.what = R.id.VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
				message.obj = obj;
				context.get().tweetHandler.sendMessage(message);
			} else {
				try {
					FileUtils.openFile(obj.getUri(), context.get().getActivity());
				} catch (FileNotFoundException e){
					FoxToast.showWarning(context.get().appContext, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
				} catch (ActivityNotFoundException e){
					FoxToast.showWarning(context.get().appContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	private RTListWindow mListWindow;

	/**
	 * Background praise toggle. It updates the item and cache on the executor thread and hands the
	 * UI update to tweetHandler with the list position in arg1.
	 */
	private class Praise implements Runnable{

		private int position;
		private TweetItem praiseItem;

		private Praise(int position, TweetItem praiseItem){
			this.position = position;
			this.praiseItem = praiseItem;
		}

		@Override
		public void run() {
			appContext.getPraiseIdMap().put(praiseItem.getId(), ThreadStatus.RUNNING);
			PraiseResultDTO result = null;
			try {
				result = tweetService.praise(appContext.getHost().getId(), 
						praiseItem.getModule(), praiseItem.getId(), getActivity());
			} catch (Exception e) {
				// Removing the entry on failure lets the user tap again at once.
				appContext.getPraiseIdMap().remove(praiseItem.getId());
				sendErrorMessage(e.getMessage());
				return;
			}
			if(result == null){
				appContext.getPraiseIdMap().remove(praiseItem.getId());
				return;
			}
			// A love value of 1 means the host now praises the tweet, so the host is put first
			// among the likers; otherwise the matching liker is removed.
			boolean isLove = (result.getLove() == 1) ? true : false;
			praiseItem.setLove(isLove);
			praiseItem.setPraiseCount(result.getCount());
			if(isLove){
				praiseItem.getLikeUsers().add(0, new LikeUser(appContext.getHost().getId(), appContext.getHost().getName(), null));
			} else {
				praiseItem.getLikeUsers().remove(new LikeUser(appContext.getHost().getId(), appContext.getHost().getName(), null));
			}
			// A count of 0 clears any likers still listed.
			if (0 == result.getCount()){
				praiseItem.getLikeUsers().clear();
			}
			flushCache();
			Message msg = tweetHandler.obtainMessage(R.id.VIEW_STATE_PRAISE_SUCCESS, praiseItem);
			msg.arg1 = position;
			msg.sendToTarget();
		}
	}

	private TweetType tweetType;
	private TweetAdapter adtTweets;
	private IXListView lvTweets;
	/**
	 * List position past which the back-to-top bar is shown, both while scrolling and after
	 * restoreList.
	 */
	private static final int TOP_EDGE = 8;
	private View sendviewContiner;
	private TextView sendTips;
	private ImageView userFace;
	private TextView userName;

	private View tweetSendView;

	/**
	 * Shows the full-size image when it is already cached, else the thumbnail.
	 */
	public void setCacheImage(ImageView view, FoxBitmap bmp, boolean isCache){
		String largeImageUrl = Constants.buildPictureUrl(httpUtils.getHost(), bmp);
		if(bitmapManager.imageExists(largeImageUrl)){
			bitmapManager.displayImage(largeImageUrl, view);
		}else {
			String smallImageUrl = Constants.buildThumbPictureUrl(httpUtils.getHost(), bmp);
			bitmapManager.displayImage(smallImageUrl, view);
		}
	}

	/**
	 * Pauses image loading while the list is dragged or flung and resumes when it settles, and
	 * toggles the back-to-top bar at TOP_EDGE.
	 */
	private OnScrollListener onScrollListener = new OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				bitmapManager.pause();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				bitmapManager.pause();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				bitmapManager.resume();
				break;
			default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem > TOP_EDGE){
				topBar.setVisibility(View.VISIBLE);
			} else {
				topBar.setVisibility(View.GONE);
			}
		}
	};	

	/**
	 * Created lazily as a single-thread pool, so cache loads run one at a time; onDestroy shuts it
	 * down.
	 */
	public ExecutorService getExecutorService(){
		if(executorService == null){
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}

	/**
	 * Maps vote ids to the tweet whose vote result is being refreshed, so mTaskListener can store
	 * the new result on the right item.
	 */
	private Map<String, TweetItem> tweetItemMap = new HashMap<String, TweetItem>();

	/**
	 * Clears the busy flag first, whatever the outcome; a result with no vote leaves the map entry
	 * in place.
	 */
	private BaseTask.TaskListener<VoteBean> mTaskListener = new TaskListener<VoteBean>() {

		@Override
		public void onSuccess(VoteBean result) {
			isRefreshVote = false;
			Vote vote = result.getVote();
			if(vote == null){
				return;
			}
			tweetItemMap.get(vote.getId()).setVote(vote);
			tweetItemMap.remove(vote.getId());
			syncRefreshTweetView();
		}

		@Override
		public void onFailed(HttpConnectException e) {
			isRefreshVote = false;
			FoxToast.showWarning(getActivity(), e.getCause().getMessage(), 1000);
		}
	};

	/**
	 * Skips only when a refresh is already running and this key is already waiting; otherwise it
	 * starts task type 7 and marks a refresh as running.
	 */
	private void createTask(String key) {
		if (isRefreshVote && tweetItemMap.containsKey(key)) {
			return;
		}
		RefreshVoteTask task = (RefreshVoteTask) TaskFactory.getTaskInstance(getActivity(), 7);
		task.setTaskListener(mTaskListener);
		task.execute(key);
		isRefreshVote = true;
	}

	/**
	 * Player callbacks update the current source's state, then repaint only the matching row when
	 * it is on screen, mapping positions through headerCount as showPraiseAnimation does.
	 */
	private MediaplayerListener<TweetItem> mediaplayerListener = new MediaplayerListener<TweetItem>() {

		// whether the row at this list position is currently on screen
		private boolean needNotify(int position) {
			return position + headerCount <= lvTweets.getLastVisiblePosition()
					&& position + headerCount >= lvTweets.getFirstVisiblePosition();
		}
		
		// whether the audio source is missing or no longer in the tweet list
		private boolean needIgnore(TweetItem source) {
			return source == null || !appContext.getTweetItems().contains(source);
		}
		
		@Override
		public boolean onVoicePrepare() {
			TweetItem item = AppContext.getInstance().getCurrentAudioSource();
			if(needIgnore(item)) return false;
			item.setVoiceState(MediaState.PREPARING);
			int position = appContext.getTweetItems().indexOf(item);
			if(needNotify(position)){
				int post2 = position - lvTweets.getFirstVisiblePosition() + headerCount;
				View v = lvTweets.getChildAt(post2);
				if(v != null){
					ImageView ivVoicePlay = (ImageView)v.findViewById(R.id.item_tweet_voice_play);
					if(ivVoicePlay != null){
						ivVoicePlay.setImageResource(R.drawable.icon_media_loading_round_black);
						Animation anim = item.getAnimCircle(appContext);
						ivVoicePlay.startAnimation(anim);
					}
				}
			}
			return true;
		}

		@Override
		public boolean onVoiceStart() {
			
			TweetItem source = appContext.getCurrentAudioSource();
			if(needIgnore(source)) return false;
			// Playback restarts the stored progress at zero.
			currentProgress = 0 ;
			source.setVoiceState(MediaState.PLAYING);
			source.getVoice().setProgress(currentProgress);
			int position = appContext.getTweetItems().indexOf(source);
			if(needNotify(position)){
				int post2 = position - lvTweets.getFirstVisiblePosition() + headerCount;
				View v = lvTweets.getChildAt(post2);
				if(v != null){
					ImageView ivVoicePlay = (ImageView)v.findViewById(R.id.item_tweet_voice_play);
					ImageView ivVoiceAnim = (ImageView)v.findViewById(R.id.item_tweet_voice_anim_image);
					if(ivVoicePlay != null ){
						ivVoicePlay.clearAnimation();
						ivVoicePlay.setImageResource(R.drawable.ic_tweet_voice_pause);
						AnimationDrawable anim = source.getVoicePlayAnimation(appContext, ivVoiceAnim);
						anim.start();
					}
				}
			}
			return true;
		}

		@Override
		public void onVoiceStop(TweetItem obj) {
			if(needIgnore(obj)) return;
			obj.setVoiceState(MediaState.READY);
			obj.getVoice().setProgress(0);
			int position = appContext.getTweetItems().indexOf(obj);
			if(needNotify(position)){
				int post2 = position - lvTweets.getFirstVisiblePosition() + headerCount;
				View v = lvTweets.getChildAt(post2);
				if(v != null){
					ImageView ivVoicePlay = (ImageView)v.findViewById(R.id.item_tweet_voice_play);
					ImageView ivVoiceAnim = (ImageView)v.findViewById(R.id.item_tweet_voice_anim_image);
					if(ivVoicePlay != null ){
						ivVoicePlay.clearAnimation();
						ivVoicePlay.setImageResource(R.drawable.ic_tweet_voice_play );
						AnimationDrawable anim = obj.getVoicePlayAnimation(appContext, ivVoiceAnim);
						anim.stop();
						anim.selectDrawable(0);
					}
				}
			}
		}

		@Override
		public void onVoicePause() {
			TweetItem item = AppContext.getInstance().getCurrentAudioSource();
			if(needIgnore(item)) return;
			item.setVoiceState(MediaState.PAUSED);
			int position = appContext.getTweetItems().indexOf(item);
			if(needNotify(position)){
				int post2 = position - lvTweets.getFirstVisiblePosition() + headerCount;
				View v = lvTweets.getChildAt(post2);
				if(v != null){
					ImageView ivVoicePlay = (ImageView)v.findViewById(R.id.item_tweet_voice_play);
					ImageView ivVoiceAnim = (ImageView)v.findViewById(R.id.item_tweet_voice_anim_image);
					if(ivVoicePlay != null ){
						ivVoicePlay.setImageResource(R.drawable.ic_tweet_voice_play);
						AnimationDrawable anim = item.getVoicePlayAnimation(appContext, ivVoiceAnim);
						anim.stop();
					}
				}
			}
		}

		@Override
		public void onVoiceChanged() {
		}

		@Override
		public void onVoiceProgress(int currentProgress) {
			// When the playing tweet's row is scrolled off screen, playback is paused.
			TweetItem item = appContext.getCurrentAudioSource();
			int position = appContext.getTweetItems().indexOf(item);
			if(!needNotify(position)){
				pause();
			}
		}

		@Override
		public void onVoiceStreamError() {
			FoxToast.showException(getActivity(), R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
			
		}
	};

	/**
	 * Posted after push updates; the rows are redrawn only while the fragment is visible.
	 */
	public Runnable refreshRun = new Runnable(){
		@Override
		public void run(){
			if(TweetView.this.isVisible()){
				syncRefreshTweetView();
			}
		}
	};

	/**
	 * A false result means the server rejected the comment, which is reported differently from a
	 * connection failure.
	 */
	private BaseTask.TaskListener<Boolean> mPubCommentListener = new BaseTask.TaskListener<Boolean>() {
		@Override
		public void onSuccess(Boolean result) {
			if (result) {
				syncRefreshTweetView();
			}else{
				FoxToast.showWarning(appContext, R.string.send_weike_comment_error, Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Besides redrawing rows it refreshes the message controller, which updates the related-to-me
	 * header row.
	 */
	private void syncRefreshTweetView() {
		if(adtTweets != null){
			adtTweets.notifyDataSetChanged();
			msgController.refresh();
		}
	}

	/**
	 * The feed listener gets the list view; activeTweetItem is the tweet chosen when the input
	 * screen was opened.
	 */
	private void pubComment(final String content, final TweetComment parentComment) {
		PubCommentTask pubCommentTask = new PubCommentTask();
		pubCommentTask.setFeedListener(new DefaultFeedListener(lvTweets));
		pubCommentTask.setTaskListener(mPubCommentListener);
		pubCommentTask.execute(content, activeTweetItem, parentComment);
		
	}

	/**
	 * Outside the tweet view a failed upload also shows a toast. Emotions with an id above 1 get
	 * no banner, a finish hides the banner at once and adds the tweet, and a failure shows a
	 * message for 3000 ms.
	 */
	@Override
	public void onUploadStatusChanged(Tweet t, OperatingStatus status) {
		if(appContext.currViewType != ViewType.TWEET && status == OperatingStatus.ERRED){
			showTipsMessage();
		}
		switch(status){
			case RUNNING:
				if(t.getEmotionId()>1)return;
				showSendView(R.string.send_tweet_msg);
				break;
			case FINISHED:
				HideDelayedSendView(0);
				break;
			case ERRED:
				if(t.getEmotionId()>1)return;
				showSendView(R.string.send_tweet_failed);
				HideDelayedSendView(3000);
				break;
		}
	}

	/**
	 * Posted to the handler because upload callbacks may come from another thread; it fills the
	 * banner with the host's avatar, name and the status text.
	 */
	private void showSendView(final int res){
		tweetHandler.post(new Runnable() {

			@Override
			public void run() {
				sendviewContiner.setVisibility(View.VISIBLE);
				String userId = appContext.getHost().getId();
				String userNameStr = appContext.getHost().getName();
				String url = Constants.buildAvatarUrl(httpUtils.getHost(), userId);
				bitmapManager.displayAvatarImage(url, userFace);
				sendTips.setText(res);
				userName.setText(userNameStr);
			}
		});
	}

	/**
	 * After the delay it hides the banner, takes the newest completed upload, removes it from the
	 * manager and inserts it at the top as a cached row.
	 */
	private void HideDelayedSendView(long delayed){
		tweetHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendviewContiner.setVisibility(View.GONE);
				List jobList = appContext.getUploadManager().getCompletedUploadJobs();
				if(jobList != null && jobList.size() > 0){
					Tweet tweet = (Tweet)((UploadJob)jobList.remove(jobList.size() - 1)).getUploadData();
					if (tweet != null) {
						TweetItem item = new TweetItem(tweet);
						item.setCache(true);
						appContext.getTweetItems().add(0,item);
						syncRefreshTweetView();
						flushCache();
					}
				}
			}
		}, delayed);
	}

	private void showTipsMessage(){
		tweetHandler.post(new Runnable() {

			@Override
			public void run() {
				FoxToast.showWarning(AppContext.getInstance(), R.string.send_tweet_failed, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Push messages from MsgObservable: a new tweet is inserted at the top on the handler thread,
	 * and the other types patch items through TweetModel and then post refreshRun.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof Message){
			Message msg = (Message)data;
			switch (msg.what) {
				case MsgObservable.HAS_NEW_TWEET:
					final TweetItem item = (TweetItem)msg.obj;
					// obj is read into item before the message is recycled.
					msg.recycle();
					tweetHandler.post(new Runnable(){
						@Override
						public void run(){
							appContext.getTweetItems().add(0, item);
							appContext.flushTweetCache();
							syncRefreshTweetView();
						}
					});
					break;
				case MsgObservable.TYPE_PRAISE_MSG:
					refreshPraiseCache((XmppMsg)msg.obj);
					break;
				case MsgObservable.TYPE_COMMENT_MSG:
					refreshTweetCommentCache((String)msg.obj);
					break;
				case MsgObservable.TYPE_VOTE_REFRESH:
					refreshVoteCache((Vote)msg.obj);
					break;
				case MsgObservable.TYPE_FEED_DEL_MSG:
					refreshTweetCache((String)msg.obj);
					break;
			}
		}
	}

	/**
	 * Only the first tweet carrying this vote id is updated, and its voting flag is cleared so the
	 * button works again.
	 */
	private void refreshVoteCache(final Vote vote){
		List<TweetItem> items = appContext.getTweetItems();
		for(TweetItem i : items){
			if(i.getVote() != null){
				if(i.getVote().getId().equals(vote.getId())){
					i.setVoting(false);
					i.setVote(vote);
					flushCache();
					tweetHandler.post(refreshRun);
					break;
				}
			}
		}
	}
	
	private void refreshTweetCache(final String json){
		TweetModel model = new TweetModel();
		// The view is redrawn only when TweetModel reports a change for this deletion payload.
		if (model.refreshTweet(json)) {
			tweetHandler.post(refreshRun);
		}
	}

	private void refreshTweetCommentCache(final String json){
		if(json == null){
			return;
		}
		// The comment payload arrives as JSON and is parsed before TweetModel applies it with the
		// current host.
		CommentExtra extra = new Gson().fromJson(json, CommentExtra.class);
		TweetModel model = new TweetModel();
		String host = httpUtils.getHost();
		model.refreshTweetComment(extra, host);
		tweetHandler.post(refreshRun);
	}

	private void refreshPraiseCache(final XmppMsg msg){
		if(msg == null || msg.getExtras() == null){
			return;
		}
		PraiseExtra extra = new Gson().fromJson(msg.getExtras(), PraiseExtra.class);
		// The sender's uid comes from the message, not the JSON extras, so it is set after
		// parsing.
		extra.setUid(msg.getFromUid());
		TweetModel model = new TweetModel();
		model.refreshTweetPraise(extra);
		tweetHandler.post(refreshRun);
	}
	
}
