/*
 * Shows a pull-to-refresh, page-by-page list of class-album tweets and lets the user praise,
 * comment on, open and delete them. Fetch and praise calls run on a lazily made single-thread
 * executor, and deletion runs on the app context's executor. All of them report back as messages
 * to MyHandler, which merges pages into list, sorts it newest id first and switches the footer,
 * empty and error views. The adapter reads list and, on taps, stores the chosen item in
 * praisedTweetItem, activeTweetItem, convertTweet or deletingTweetItem, which praise(),
 * onActivityResult, onResume and the delete task then read. onCreateView starts the first load and
 * registers an observer and a broadcast receiver that onDestroyView removes.
 */
package cn.com.belterix.classcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.task.UpdatePicTweetManager;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.OnTweetActionAdapter;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.PraiseResultDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.ThreadStatus;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.PubCommentTask;
import cn.com.belterix.tweet.RelationView;
import cn.com.belterix.tweet.ViewSoftInput;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.tweet.entity.LikeUser;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetComment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClassTweenPictureFragement extends BaseFragment implements Observer{



	
	/**
	 * Caches one row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	private static class ContentHolder {
		public TextView tvOwenerName;
		public TextView tvPublishDate;
		public TextView tvWords;
		public TextView tvFunction;
		public TextView btnCommentCount;
		public GoogleGallery ggPictures;
		public LinearLayout llCard;
		private TextView btnPraise;
		private ImageView imagePraise;
		private View viewPraise;
		public RelativeLayout rlPictureGallery;
		
		public ImageView rivOwenerPhoto;
		
		public View viewComment;
		
		RelationView relationView;
	}
	public static final String TAG="ClassTweenPictureFragement";
	
	@Bind(R.id.pull_to_refresh_header_view)
	View vRefreshHeaderView;
	
	@Bind(R.id.pull_to_refresh_header_view_icon)
	View vCloverLoading;
	
	/**
	 * Builds rows straight from the fragment's list. The constructor reads appContext, so the
	 * adapter must be created after onCreateView assigns it.
	 */
	public class TweetAdapter extends BaseAdapter {
		private Drawable paiseLikedImage;
		private Drawable paiseImage;
		public TweetAdapter() {
			paiseLikedImage = appContext.getResources().getDrawable(R.drawable.ic_praise_p);
			paiseImage = appContext.getResources().getDrawable(R.drawable.ic_praise_n);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an item's id changes when list is re-sorted or a row is
			// removed.
			return position;
		}

		private ImageSpanUtils imageSpanUtils = new ImageSpanUtils();
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContentHolder holder = null;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder stored as the tag; otherwise the stored holder is reused.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_class_picture, null);
				holder = new ContentHolder();
				holder.btnCommentCount = (TextView) convertView.findViewById(R.id.item_tweet_comment_count);
				holder.viewComment = convertView.findViewById(R.id.item_tweet_comment_layout);
				holder.btnPraise = (TextView) convertView.findViewById(R.id.item_tweet_praise);
				holder.imagePraise = (ImageView) convertView.findViewById(R.id.item_tweet_praise_icon);
				holder.viewPraise = convertView.findViewById(R.id.item_tweet_praise_lay);
				holder.ggPictures  = (GoogleGallery) convertView.findViewById(R.id.item_tweet_pictures);
				holder.llCard = (LinearLayout) convertView.findViewById(R.id.item_tweet_card);
				holder.rivOwenerPhoto = (ImageView) convertView.findViewById(R.id.item_tweet_photo);
				holder.rlPictureGallery = (RelativeLayout) convertView.findViewById(R.id.item_tweet_picture_gallery);
				holder.relationView = (RelationView) convertView.findViewById(R.id.relation_view);
				holder.tvOwenerName = (TextView) convertView.findViewById(R.id.item_tweet_username);
				holder.tvFunction = (TextView) convertView.findViewById(R.id.item_tweet_function);
				holder.tvPublishDate = (TextView) convertView.findViewById(R.id.item_tweet_publish_date);
				holder.tvWords = (TextView) convertView.findViewById(R.id.item_tweet_words);
				convertView.setTag(holder);
			} else {
				holder = (ContentHolder) convertView.getTag();
			}
			
			final TweetItem tweetItem = list.get(position);
			holder.tvOwenerName.setText(tweetItem.getOwenerName() + " ");
			// Every branch sets both text and visibility because a recycled row may still show the
			// previous item's state.
			if(!StringUtils.isEmpty(tweetItem.getTweetTitle())){
				holder.tvFunction.setText(tweetItem.getTweetTitle());
				holder.tvFunction.setVisibility(View.VISIBLE);
			} else {
				holder.tvFunction.setText("");
				holder.tvFunction.setVisibility(View.GONE);
			}
			holder.relationView.attachRelation(tweetItem);
			// Runs after the plain name is set and overwrites it, so a student in class 3B is
			// shown as "name (3B) ".
			if("student".equals(tweetItem.getRole()) && !StringUtils.isEmpty(tweetItem.getClassName())){
				holder.tvOwenerName.setText(tweetItem.getOwenerName() + " (" + tweetItem.getClassName() + ") ");
			}
			String timeStr = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
			holder.tvPublishDate.setText(timeStr);
			holder.rivOwenerPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// Items without a photo get the default avatar; otherwise the avatar URL is built from
			// the HTTP host and the photo id.
			if (tweetItem.getPhoto() == null){
				holder.rivOwenerPhoto.setImageResource(R.drawable.photo_default);
			} else { 
				bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), tweetItem.getPhoto().getId()), holder.rivOwenerPhoto);
			}
			if (StringUtils.isEmpty(tweetItem.getWords())) {
				holder.tvWords.setVisibility(View.GONE);
			}else {
				// When isMore is set, "..." and the "more" string inside a blue font tag are
				// appended before ImageSpanUtils renders the text.
				if (!tweetItem.isMore()) {
					imageSpanUtils.setImgTextView(holder.tvWords,tweetItem.getWords());
				} else {
					imageSpanUtils.setImgTextView(holder.tvWords, tweetItem.getWords()+"...<font color=\"#0088cc\">"+appContext.getString(R.string.more)+"</font>");
				}
				holder.tvWords.setVisibility(View.VISIBLE);
			}
			// With no pictures the gallery is hidden, unless the emotion id lies in 51–59; then
			// only the first gallery child shows the matching emotion drawable.
			if (CollectionUtils.isEmpty(tweetItem.getPictures())) {
				holder.rlPictureGallery.setVisibility(View.GONE);
				if (tweetItem.getEmotionId() >= 51
						&& tweetItem.getEmotionId() <= 59) {
					holder.rlPictureGallery.setVisibility(View.VISIBLE);
					holder.ggPictures.setVisibility(View.VISIBLE);
					for (int i = 0; i < holder.ggPictures.getChildCount(); i++) {
						ImageView imageView = (ImageView) holder.ggPictures.getChildAt(i);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						if (i == 0) {
							imageView.setVisibility(View.VISIBLE);
							// The id is shifted to a zero-based array index, so emotion id 53
							// selects EMOTIONS_NORMAL[2].
							imageView.setImageResource(EmotionUtils.EMOTIONS_NORMAL[tweetItem.getEmotionId() - 51]);
							// The listener is cleared because a recycled child may still carry a
							// picture-click listener from an earlier item.
							imageView.setOnClickListener(null);
						}
						else {
							imageView.setVisibility(View.GONE);
						}
					}
				}
			} else{
				holder.rlPictureGallery.setVisibility(View.VISIBLE);
				for (int i = 0; i < holder.ggPictures.getChildCount(); i++) {
					final ImageView imageView = (ImageView) holder.ggPictures.getChildAt(i);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Copied into a final local so each click listener reports its own child index
					// rather than the loop variable.
					final int pictureIndex = i;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onGalleryItemClicked(pictureIndex, tweetItem);
						}
					});
					// A single picture fills only the first child and loads with isThumb false.
					// With several, each child below the picture count shows its picture and the
					// rest are hidden; for example, 3 pictures show children 0–2.
					if (tweetItem.getPictures().size() == 1) {
						if (i == 0) {
							imageView.setVisibility(View.VISIBLE);
							setCacheImage(imageView,tweetItem.getPictures().get(0),false,false);
						}else {
							imageView.setVisibility(View.GONE);
						}
					}else {
						if (i < tweetItem.getPictures().size()) {
							imageView.setVisibility(View.VISIBLE);
							setCacheImage(imageView,tweetItem.getPictures().get(i),true,false);
						} else {
							imageView.setVisibility(View.GONE);
						}
					}
				}
				holder.ggPictures.postInvalidate();
			}
			// Concatenating with an empty string turns the count into text; passing the int
			// straight to setText would be read as a string resource id.
			holder.btnPraise.setText(""+tweetItem.getPraiseCount());
			if (tweetItem.isLove()) {
				holder.imagePraise.setImageDrawable(paiseLikedImage);
			} else {
				holder.imagePraise.setImageDrawable(paiseImage);
			}
			// The tapped item is stored in praisedTweetItem before praise() is called, since that
			// method reads the field rather than taking a parameter.
			holder.viewPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					praisedTweetItem = tweetItem;
					praise();
				}
			});
			holder.btnCommentCount.setText(""+tweetItem.getCommentsCount());
			// activeTweetItem is remembered because onActivityResult later publishes the entered
			// comment against it; request code 1 is the one that method checks.
			holder.viewComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activeTweetItem = tweetItem;
					Intent intent = new Intent(getActivity(),ViewSoftInput.class);
					intent.putExtra("id", activeTweetItem.getId());
					startActivityForResult(intent, 1);
				}
			});
			// The index and item are kept so onResume can swap in the updated copy after the
			// detail screen returns.
			holder.llCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtils.toTweetDetailView(position, tweetItem, ViewType.CLASS_PICTURE, getActivity());
					operateTweetItemIndex = position;
					convertTweet = tweetItem;
				}
			});
			//意思是自己则有个删除的权限
			holder.llCard.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The delete dialog opens only when the item's photo id equals the current
					// host's id. Returning true consumes the long press; false lets it pass on.
					if (tweetItem.getPhoto() != null && appContext.getHost().getId().equals(tweetItem.getPhoto().getId())) {
						operateTweetItemIndex = position;
						deletingTweetItem = tweetItem;
						dialogTweetDeleteConfirm.show();
						return true;
					}
					return false;
				}
			});
			return convertView;
		}
	}
	/**
	 * 刷新视图的 相当于重新走一次 getView 方法
	 */
	private void syncRefreshTweetView() {
		// The adapter exists only after onCreateView, so calls made before that do nothing.
		if (adtTweets != null) {
			adtTweets.notifyDataSetChanged();
		}
	}
	@Bind(R.id.widget_class_tween_pics_fragement_listview)
	RefreshListView lvTweets;
	@Bind(R.id.view_load_fail)
	View nodataView;//没数据
	@Bind(R.id.view_http_err)
	View erroView;//网络不正常
	@Bind(R.id.refresh_page)
	View errFreshView;
	@Bind(R.id.reload_page)
	View reLoadView;//无数据重新加载
	HeaderView headerView;
	/**
	 * -1 means no row has been chosen; deleteTweet runs only for an index of 0 or more.
	 */
	private int operateTweetItemIndex = -1;
	/**
	 * Rows shown by the adapter, re-sorted by descending numeric id after each merged page.
	 */
	private List<TweetItem> list = new ArrayList<>();
	private TweetItem activeTweetItem;
	private TweetItem praisedTweetItem;
	private TweetItem deletingTweetItem;
	/**
	 * Praise requests waiting for praiseTask; each executor submission polls and sends one of
	 * them.
	 */
	private final ConcurrentLinkedQueue<TweetItem> praiseQueue = new ConcurrentLinkedQueue<>();
	private TweetItem convertTweet;
	private AppContext appContext;
	private BitmapManager bitmapManager;
	private TweetAdapter adtTweets;
	private FoxConfirmDialog dialogTweetDeleteConfirm;
	private HttpUtils httpUtils;
	/**
	 * Cleared once a page returns fewer than 15 items; while it is true, refresh results re-add
	 * the load-more footer.
	 */
	private boolean hasMore = true;
	private final int TWEETSLIMIT = 15;
	private TweetApi tweetService;
	private OnTweetActionListener mListener;
	/**
	 * Any broadcast with the album-create action triggers a refresh through freshData(null).
	 */
	private void registerBraodCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.belterix.Album_create");
		getActivity().registerReceiver(broadcastReceiver, filter);
	}
	/**
	 * Removes the load-more footer and shows the refresh header, then fetches items newer than id;
	 * a null id fetches the first page.
	 */
	private void freshData(String id) {
		lvTweets.removeFooterView();
		lvTweets.showHeaderView();
		getTweetDataFromNet(id,null);
	}
	/**
	 * Callers in this fragment set at most one of the ids: preId for a refresh, nextId for the
	 * next older page. GetTweetDataTask treats a null nextId as a refresh.
	 */
	private void getTweetDataFromNet(String preId, String nextId) {
		getExecutor().execute(new GetTweetDataTask(preId,nextId));
	}
	/**
	 * The app context's praise map marks ids that have a request in flight. Repeated taps on an
	 * item marked RUNNING are ignored until praiseTask succeeds (FINISHED) or fails (entry
	 * removed).
	 */
	private void praise() {
		if (appContext.getPraiseIdMap().get(praisedTweetItem.getId()) != ThreadStatus.RUNNING
				&& praisedTweetItem != null) {
			appContext.getPraiseIdMap().put(praisedTweetItem.getId(), ThreadStatus.RUNNING);
			praiseQueue.add(praisedTweetItem);
			getExecutor().execute(praiseTask);
		}
	}
	/**
	 * Runs on the app context's executor, not this fragment's, and deletes whatever
	 * deletingTweetItem holds when the task starts.
	 */
	private void deleteTweet() {
		if (operateTweetItemIndex >= 0) {
			appContext.getExecutor().execute(deleteTask);
		}
	}
	/**
	 * Runs on the handler's thread after praiseTask has updated the item. The toast follows the
	 * new isLove state, and marking the id FINISHED lets the item be praised again.
	 */
	private void onTweetPraisedSuccessful() {
		syncRefreshTweetView();
		if (praisedTweetItem.isLove()) {
			FoxToast.showToast(getActivity(), R.string.item_tweet_praise_success, Toast.LENGTH_SHORT);
		}else {
			FoxToast.showToast(getActivity(), R.string.item_tweet_cancel_praise_success, Toast.LENGTH_SHORT);
		}
		appContext.getPraiseIdMap().put(praisedTweetItem.getId(), ThreadStatus.FINISHED);
	}
	/**
	 * Image loading pauses during touch scrolls and flings and resumes when scrolling stops; the
	 * idle state and every scroll event are also forwarded to lvTweets.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				bitmapManager.resume();
				lvTweets.onScrollStateChanged(view, scrollState);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				bitmapManager.pause();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				bitmapManager.pause();
				break;
				default:
					break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			lvTweets.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	};
	/**
	 * Removal matches deletingTweetItem by equality; the index only serves as a check that a row
	 * was chosen.
	 */
	private void onTweetDeletedSuccessful() {
		// Removes the item chosen by the long press.
		if (operateTweetItemIndex > -1) {
			list.remove(deletingTweetItem);
		}
		syncRefreshTweetView();
		FoxToast.showToast(getActivity(), R.string.item_tweet_delete_successful, Toast.LENGTH_SHORT);
	}
	/**
	 * Lets worker threads hand an error text to the handler, which shows it through
	 * showErrorMessage.
	 */
	private void sendErrorMessage(String text){
		Message message = new Message();
		message.what = R.id.VIEW_STATE_TWEETS_ERROR;
		message.obj = text;
		tweetHandler.sendMessage(message);
	}
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// appContext must be set before the dialog, the adapter and the first fetch below use it.
		final View view = inflater.inflate(R.layout.view_class_tween_pics_fregement,  null);	
		appContext = AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = new TweetApiImpl();
		bitmapManager = appContext.getBitmapManager();
		dialogTweetDeleteConfirm = new FoxConfirmDialog(getActivity(), R.string.item_tweet_delete_confirm_title, R.string.item_tweet_delete_confirm);
		dialogTweetDeleteConfirm.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						deleteTweet();
					}
				}).setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int which) {
								dialogTweetDeleteConfirm.hide();
							}
						}).setPositiveButtonText(
								R.string.sys_delete_now).setNegativeButtonText(
										R.string.sys_delete_cancel);
		lvTweets.setOnScrollListener(onScrollListener);
		adtTweets = new TweetAdapter();
		lvTweets.setAdapter(adtTweets);
		// Pull-down refreshes from the newest id in list (index 0, since list is sorted
		// descending) or from scratch when list is empty. Load-more asks for items older than the
		// last id and does nothing on an empty list.
		lvTweets.setOnTaskDoingListener(new RefreshListView.OnTaskDoingListener() {
			@Override
			public void refreshingData(RefreshListView view) {
				if (!CollectionUtils.isEmpty(list)) {
					freshData(list.get(0).getId());
				}else {
					freshData(null);
				}
			}
			@Override
			public void loadMoreData(RefreshListView view) {
				if (list.size()>0) {
					lvTweets.addFooterView();
					getTweetDataFromNet(null,list.get(list.size()-1).getId());
				}
			}
		});
		//无数据加载重新刷新
		errFreshView.setOnClickListener(freshClickListener);
		reLoadView.setOnClickListener(freshClickListener);
		// Initial load. The observer and receiver registered next are removed again in
		// onDestroyView.
		freshData(null);
		UpdatePicTweetManager.getInstance().addObserver(this);
		registerBraodCast();
		return view;
	}
	
	/**
	 * Hides the error and no-data views that the handler shows over an empty list, then refetches
	 * the first page.
	 */
	private View.OnClickListener freshClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			lvTweets.setVisibility(View.VISIBLE);
			freshData(null);
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			freshData(null);
		}
	};
	
	/**
	 * Fetches one page of class-album items on the executor and posts the outcome. A null nextId
	 * marks a refresh, so results, empty pages and exceptions each map to the refresh or the
	 * load-more variant of the message.
	 */
	private class GetTweetDataTask implements Runnable {
		private String preId;
		private String nextId;
		private GetTweetDataTask(String preId,String nextId) {
			super();
			this.preId = preId;
			this.nextId = nextId;
		}
		@Override
		public void run() {
			try {
				// The handler's "fewer than 15" checks treat this page size of 15 as the sign that
				// more pages may exist.
				List<TweetItem> lists = tweetService.loadTweets(preId,nextId,-1L, 15, Tweet.TweetType.CLASS_ALBUM);
				if(!CollectionUtils.isEmpty(lists)){
					Message message = tweetHandler.obtainMessage();
					message.obj = lists;
					if (nextId == null) {
						message.what = R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS;
						tweetHandler.sendMessage(message);
					} else {
						message.what = R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS;
						tweetHandler.sendMessage(message);
					}
				}else {
					if (nextId == null) {
						tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_REFRESH_NODATA);
					} else {
						tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_NO_MORE);
					}
				}
			}catch(Exception e){
				// Any exception, not only network errors, is reported as a refresh or load-more
				// error.
				if (nextId==null) {
					tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_REFRESH_ERRO);
				}else {
					tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO);
				}
			}
		}
	}
	/**
	 * Handles one queued praise per run. The server's reply sets the love flag (getLove() == 1)
	 * and the count. The host user is then added to the front of the like list or removed from it,
	 * and the cache is flushed before success is posted.
	 */
	private Runnable praiseTask = new Runnable(){
		@Override
		public void run() {
			final TweetItem praisedTweetItem = praiseQueue.poll();
			appContext.getPraiseIdMap().put(praisedTweetItem.getId(),ThreadStatus.RUNNING);
			PraiseResultDTO praiseResultDTO = null;
			try {
				praiseResultDTO = tweetService.praise(appContext.getHost().getId(), 
						praisedTweetItem.getModule(), 
						praisedTweetItem.getId(),
						getActivity());
			} catch (Exception e) {
				// Removing the entry on failure lets the user tap praise again; a null result is
				// handled the same way but shows no message.
				appContext.getPraiseIdMap().remove(praisedTweetItem.getId());
				sendErrorMessage(e.getMessage());
				return;
			}
			if(praiseResultDTO == null) {
				appContext.getPraiseIdMap().remove(praisedTweetItem.getId());
				return;
			}
			boolean isLove = praiseResultDTO.getLove() == 1 ? true: false;
			praisedTweetItem.setLove(isLove);
			praisedTweetItem.setPraiseCount(praiseResultDTO.getCount());
			if (isLove) {
				praisedTweetItem.getLikeUsers().add(0,
						new LikeUser(appContext.getHost().getId(),
								appContext.getHost().getName(),
								null));
			} else {
				// Removal matches the existing entry through LikeUser equality with a new object
				// built from the host's id and name.
				praisedTweetItem.getLikeUsers().remove(
						new LikeUser(appContext.getHost().getId(),
								appContext.getHost().getName(),
								null));
			}
			appContext.flushTweetCache(praisedTweetItem);
			appContext.flushTweetCache();
			//成功的返回
			tweetHandler.sendMessage(tweetHandler.obtainMessage(R.id.VIEW_STATE_PRAISE_SUCCESS, praisedTweetItem));
		}
	};
	/**
	 * Catches only TweetException and HttpException; on either, the error text is posted and no
	 * success message is sent.
	 */
	private Runnable deleteTask = new Runnable(){
		@Override
		public void run() {
			try{
				tweetService.deleteTweet(appContext.getHost().getId(),
						deletingTweetItem,getActivity());
			}catch(TweetException ex){
				ex.printStackTrace();
				sendErrorMessage(ex.getMessage());
				return;
			}catch(HttpException ex){
				ex.printStackTrace();
				sendErrorMessage(ex.getMessage());
				return;
			}
			tweetHandler.sendEmptyMessage(R.id.VIEW_STATE_DELETE_SUCCESS);
		}
	};
	private ExecutorService exec;
	/**
	 * Created on first use. Its single thread runs fetch and praise tasks one at a time in
	 * submission order. onDestroy shuts it down and clears the field.
	 */
	private ExecutorService getExecutor() {
		if (exec == null) {
			exec = Executors.newSingleThreadExecutor();
		}
		return exec;
	}
	/**
	 * 显示执行错误信息
	 * @param message
	 */
	private void showErrorMessage(String message) {
		// Does nothing when the text is empty or the fragment is detached.
		if (!StringUtils.isEmpty(message) && getActivity() != null) {
			FoxToast.showWarning(getActivity(), message, Toast.LENGTH_SHORT);
			// When the server text reports the item as already praised, the local state is
			// corrected: a not-loved item with count 4 becomes loved with count 5, while an
			// already loved item keeps its count.
			if (message.contains("已经赞过了") && praisedTweetItem != null) {
				if (!praisedTweetItem.isLove()) {
					praisedTweetItem.setPraiseCount(praisedTweetItem.getPraiseCount() + 1);
				}
				praisedTweetItem.setLove(true);
				syncRefreshTweetView();
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the comment click in getView; a comment is published only when
		// the result is OK and sendFlag is true.
		switch (requestCode) {
		case 1:
			if (resultCode == getActivity().RESULT_OK) {
				String words = "";
				boolean send = data.getBooleanExtra("sendFlag", false);
				words = data.getStringExtra("words");
				if (send ) {
					pubComment(words,null);
				}
			}
			break;
			default:
				break;
		}
	}
	/**
	 * Publishes against activeTweetItem, which the last comment click set; reply is null here, so
	 * the comment is top-level.
	 */
	private void pubComment(String comment, TweetComment reply) {
		PubCommentTask dataTask = new PubCommentTask();
		dataTask.setFeedListener(new DefaultFeedListener(lvTweets));
		dataTask.setTaskListener(mPubCommentListener);
		dataTask.execute(comment, activeTweetItem,reply);
	}
	private BaseTask.TaskListener<Boolean> mPubCommentListener = new BaseTask.TaskListener<Boolean>() {
		@Override
		public void onSuccess(Boolean data) {
			// true means the comment was accepted: the list is redrawn and both the item's cache
			// entry and the whole tweet cache are flushed.
			if (data) {
				syncRefreshTweetView();
				appContext.flushTweetCache(activeTweetItem);
				appContext.flushTweetCache();
				FoxToast.showToast(appContext,
						R.string.send_weike_comment_success, Toast.LENGTH_SHORT);
			}else {
				FoxToast.showWarning(appContext,
						R.string.send_weike_comment_error, Toast.LENGTH_SHORT);
			}
		}
		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(appContext,e.getMessage(),Toast.LENGTH_SHORT);
		}
	};
	@Override
	public void onResume() {
		// appContext is normally set in onCreateView; this fallback takes it from the application.
		if (appContext == null)
			appContext = (AppContext) getActivity().getApplication();
		TweetItem tweetItem = appContext.getCurrTweetComment();
		// If the item last opened in the detail view matches the app context's current tweet by
		// id, the returned copy replaces it at the same index.
		if (convertTweet != null && tweetItem != null && convertTweet.getId().equals(tweetItem.getId())) {
			int index = list.indexOf(convertTweet);
			if (index != -1) {
				list.remove(convertTweet);
				list.add(index, tweetItem);
				syncRefreshTweetView();
			}
		}
		// The listener used by gallery picture clicks is created here, so those clicks depend on
		// onResume having run.
		if (mListener == null) {
			mListener = new OnTweetActionAdapter(this.getActivity());
		}
		super.onResume();
	}
	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; messages that arrive once
	 * it is gone or detached are dropped.
	 */
	private static class MyHandler extends Handler{
		WeakReference<ClassTweenPictureFragement> reference;
		public MyHandler(ClassTweenPictureFragement fragement) {
			super();
			reference = new WeakReference<ClassTweenPictureFragement>(fragement);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ClassTweenPictureFragement fragment = reference.get();
			if (fragment ==null || fragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case R.id.VIEW_STATE_PRAISE_SUCCESS:
				fragment.praisedTweetItem = (TweetItem) msg.obj;
				fragment.onTweetPraisedSuccessful();
				break;
			case R.id.VIEW_STATE_DELETE_SUCCESS:
				fragment.onTweetDeletedSuccessful();
				break;
				//下拉刷新成功
			case R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS:
				List<TweetItem> lists = (List<TweetItem>) msg.obj;
				// A short first page on an empty list means everything is loaded; for example, 8
				// items disable load-more. Otherwise the footer, which freshData removed, is
				// re-added while more pages may exist.
				if (fragment.list.size() == 0 && lists.size() < 15) {
					fragment.lvTweets.noMoreDataToBeLoaded();
					fragment.hasMore = false;
				} else if( fragment.hasMore){
					fragment.lvTweets.addFooterView();
				}
				
				// Items that are already present (by equals) are skipped, so overlapping pages do
				// not duplicate rows; the merged list is then re-sorted.
				for(TweetItem tmp : lists){
					if (!fragment.list.contains(tmp)) {
						fragment.list.add(tmp);
					}
				}
				fragment.lvTweets.refreshingDataComplete();
				fragment.list = fragment.listSort(fragment.list);
				fragment.adtTweets.notifyDataSetChanged();
				break;
				//加载更多成功
			case R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS:
				List<TweetItem> loads = (List<TweetItem>) msg.obj;
				for(TweetItem tmp : loads){
					if (!fragment.list.contains(tmp)) {
						fragment.list.add(tmp);
					}
				}
				fragment.list = fragment.listSort(fragment.list);
				fragment.adtTweets.notifyDataSetChanged();
				// A page shorter than 15 means the oldest end has been reached.
				if (loads.size() < 15) {
					fragment.lvTweets.noMoreDataToBeLoaded();
					fragment.hasMore = false;
				} else {
					fragment.lvTweets.setLoadingMoreDataState(false);
				}
				break;
			case R.id.VIEW_STATE_TWEETS_ERROR:
				fragment.showErrorMessage((String)(msg.obj));
				break;
			case R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO:
				fragment.lvTweets.setLoadingMoreDataState(false);
				fragment.showErrorMessage(fragment.getString(R.string.ex_network_error));
				break;
			case R.id.VIEW_STATE_TWEETS_NO_MORE:
				fragment.lvTweets.noMoreDataToBeLoaded();
				fragment.hasMore = false;
				break;
			// With nothing loaded, the error view replaces the list; otherwise the old rows stay
			// and the footer comes back.
			case R.id.VIEW_STATE_TWEETS_REFRESH_ERRO:
				fragment.lvTweets.refreshingDataComplete();
				fragment.showErrorMessage(AppContext.getInstance().getString(R.string.ex_network_error));
				if (fragment.list.size() == 0) {
					fragment.erroView.setVisibility(View.VISIBLE);
					fragment.lvTweets.setVisibility(View.GONE);
				}else{
					if ( fragment.hasMore ) {
						fragment.lvTweets.addFooterView();
					}
				}
				break;
			case R.id.VIEW_STATE_TWEETS_REFRESH_NODATA:
				fragment.lvTweets.refreshingDataComplete();
				// An empty result on an empty list shows the no-data and reload views; with rows
				// already shown, only the footer is restored.
				if (fragment.list.size() == 0) {
					fragment.lvTweets.noMoreDataToBeLoaded();
					fragment.hasMore = false;
					fragment.nodataView.setVisibility(View.VISIBLE);
					fragment.reLoadView.setVisibility(View.VISIBLE);
					fragment.lvTweets.setVisibility(View.GONE);
				} else {
					if ( fragment.hasMore ) {
						fragment.lvTweets.addFooterView();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * fragment.
	 */
	private MyHandler tweetHandler = new MyHandler(this);
	
	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		if (bmpErrorBitmap != null && !bmpErrorBitmap.isRecycled()) {
			bmpErrorBitmap.recycle();
			bmpErrorBitmap = null;
		}
		// Drops pending messages so none reach the fragment after destruction; shutdown lets
		// running tasks finish but accepts no new ones.
		tweetHandler.removeCallbacksAndMessages(null);
		if (exec != null) {
			exec.shutdown();
			exec = null;
		}
		super.onDestroy();
	}
	private Bitmap bmpErrorBitmap;
	/**
	 * Reads the app context's shared tweet list, not this fragment's list, and returns null when
	 * position is past its end.
	 */
	public synchronized TweetItem getTweetItemByPosition(int position) {
		if (!CollectionUtils.isEmpty(appContext.getTweetItems()) && appContext.getTweetItems().size() > position) {
			return appContext.getTweetItems().get(position);
		}
		return null;
	}
	
	public boolean isRefreshing() {
		return lvTweets.isRefreshing();
	}
	/**
	 * 加载缓存图片,从本地/http
	 * 
	 * @param iv
	 * @param pic
	 */
	public void setCacheImage(ImageView iv, FoxBitmap pic,boolean isThumb,boolean isEmotion) {
		// Shows the full-size picture only if it is already cached; otherwise it loads the
		// thumbnail URL.
		String url = Constants.buildPictureUrl(httpUtils.getHost(), pic);
		if (bitmapManager.imageExists(url)) {
			bitmapManager.displayImage(url, iv);
		}else {
			String thumbUrl = Constants.buildThumbPictureUrl(httpUtils.getHost(), pic);
			bitmapManager.displayImage(thumbUrl, iv);
		}
	}
	/**
	 * 按照id大小进行排序
	 */
	private Comparator<TweetItem> comparator = new Comparator<TweetItem>() {
		@Override
		public int compare(TweetItem lhs, TweetItem rhs) {
			if (Long.valueOf(lhs.getId())>Long.valueOf(rhs.getId())) {
				return -1;
			} else if (Long.valueOf(lhs.getId()).equals(Long.valueOf(rhs.getId()))) {
				return 0;
			}else {
				return 1;
			}
		}
	};
	/**
	 * Sorts in place and returns the same list; an empty list is returned as it is.
	 */
	private List<TweetItem> listSort(List<TweetItem> list) {
		if (!CollectionUtils.isEmpty(list)) {
			Collections.sort(list, comparator);
		}
		return list;
	}
	/**
	 * Called on notifications from UpdatePicTweetManager. A TweetItem found in list is removed by
	 * equality and the rows are redrawn; any other data is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof TweetItem) {
			TweetItem tweetItem = (TweetItem) data;
			if (list.contains(tweetItem)) {
				list.remove((TweetItem)data);
				adtTweets.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Undoes the observer and receiver registrations made in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UpdatePicTweetManager.getInstance().deleteObserver(this);
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
