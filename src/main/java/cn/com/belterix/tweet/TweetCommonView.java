/*
 * Shows one of several tweet lists in a pull-to-refresh list: at-me, comments, praises, homework
 * or notifications, chosen by the "key_view_type" extra. From that list the user can praise,
 * delete, play voice clips and download attachments. Network work runs as Runnables on the app
 * executor, which post what-codes to MyHandler; the handler changes tweetItems on the main thread
 * and then calls the matching show or refresh method. A refresh loads page 1 and replaces the
 * items, while load-more advances currentPage and appends. Voice clips and files share
 * MediaDownloadManager, whose listener, set in onResume, sends audio to playback and other media
 * to the download box.
 */
package cn.com.belterix.tweet;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.PraiseResultDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.TweetNoticeView;
import cn.com.belterix.tweet.adapter.TweetAdapter;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetCommentItem;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.PhoneUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.FleafGallery;
import com.widget.GoogleGallery;
import com.widget.RotateImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TweetCommonView extends BaseActivity implements View.OnClickListener {

	public static final String TAG                               = "Clover-TweetView";
	/**
	 * What-codes posted to tweetHandler; each is handled by one case in MyHandler, so the values
	 * must stay distinct from each other and from the receipt codes below.
	 */
	public static final int    VIEW_STATE_TWEETS_ERROR           = -1;            // 其他错误
	public static final int    VIEW_STATE_TWEETS_LOAD_SUCCESS    = 0;
	public static final int    VIEW_STATE_TWEETS_REFRESH_SUCCESS = 1;             // 消息
	public static final int    VIEW_STATE_VOICE_DOWNLOAD_SUCCESS = 10;            // 语音文件下载成功
	public static final int    VIEW_STATE_PRAISE_SUCCESS         = 20;            // 消息
	public static final int    VIEW_STATE_DELETE_SUCCESS         = 21;            // 消息
	public static final int    VIEW_STATE_SHOW_PICTURES_IN_TWEET = 31;
	public static final int    VIEW_STATE_FILE_DOWNLOAD_SUCCESS  = 41;            // 文件（doc，excel，ppt）下载成功
	public static final int    VIEW_STATE_FILE_FLUSH_RATE        = 42;            // 文件下载进度

	/**
	 * Receipt outcome codes, handled in MyHandler alongside the view-state codes.
	 */
	private static final int   RECEIPT_SUCCESS                   = 1000;
	private static final int   RECEIPT_FAIL                      = 1001;

	private Bitmap             bmpErrorBitmap;
	private ViewType           viewType;

	private AnimationDrawable  animCloverLoading;

	@Bind(R.id.pull_to_refresh_header_view) View            vRefreshHeaderView;
	@Bind(R.id.pull_to_refresh_header_view_icon) View            vCloverLoading;
	@Bind(R.id.view_tweets_listview) RefreshListView lvTweets;

	private TweetAdapter              adtTweets;
	/**
	 * Number of items in the last refreshed first page that were not already in tweetItems.
	 * RefreshTweetItems sets it, and onTweetsRefreshedSuccess shows the nothing-new toast only
	 * when it is zero or less.
	 */
	private int                       newTweetCount             = 0;
	private boolean                   isAdmin;
	/**
	 * True when the last page fetched held at least 15 items (the page size), so the list footer
	 * offers loading more. Each load and refresh sets it back to false before fetching.
	 */
	private boolean                   isExistMoreData           = false;

	/**
	 * Tweet whose voice clip is being prepared or played. stopAudio puts it back to READY, and a
	 * finished voice download plays only while its URL still matches this item's voice.
	 */
	private TweetItem                 activeTweetItem;
	private MediaPlayer               mediaPlayer;
	private HttpUtils                  httpUtils;
	private AppContext               appContext;
	private BitmapManager            bitmapManager;
	private List<TweetItem>          tweetItems;
	/**
	 * Page request used by load-more, with a page size of 15. It is replaced on each load-more,
	 * while a refresh builds its own first-page pager, so the two never share a page object.
	 */
	private Pager<TweetItem>         pager;
	private TweetApi                 tweetService;
	/**
	 * 1-based page number; loadMoreData advances it before building the next pager, and
	 * onTweetsRefreshedSuccess resets it to 1.
	 */
	private int                      currentPage               = 1;
	private ImageSpanUtils 			 imageSpanUtils;
	private HeaderView headerView;

	private FoxConfirmDialog dialogCancelDownload;

	@Bind(R.id.download_box) View            vFileDownload;

	@Bind(R.id.widget_attachment_download_cancel) ImageView       tvFileDownloadCancel;

	/* 下载  */
	@Bind(R.id.widget_attachment_download_icon) ImageView       ivFileDownloadIcon;

	@Bind(R.id.widget_attachment_download_title) TextView        tvFileDownloadTitle;
	@Bind(R.id.widget_attachment_download_rate) TextView        tvFileDownloadRate;
	@Bind(R.id.widget_attachment_download_pb) ProgressBar     pbFileDownload;
	private MediaDownloadManager mediaDownloadManager;
	private FoxMedia             currFile;
	/**
	 * Saved and total lengths of the attachment being downloaded, fed by the download listeners
	 * and read by flushDownloadRate. Both return to 0 when the download finishes or is cancelled.
	 */
	private long                 currFileLength            = 0;
	private long                 currFileTotalLength       = 0;

	/* 作业操作选项框 */
	private FoxListViewDialog    dialogOperater;
	private List<TagItem>        operationsList;
	private TagItem              deleteTag;
	private TagItem              rePublish;
	/**
	 * Row index of the homework whose long press opened the operations dialog. deleteHomeworkTask
	 * and the class-name result in onActivityResult both act on this index.
	 */
	private int operatePosition;

	/**
	 * Row index taken from the tag of the clicked receipt view; the RECEIPT_SUCCESS case updates
	 * the item at this index.
	 */
	private int mPosition;

	/**
	 * Holds the activity only through a weak reference, so queued messages do not keep a finished
	 * activity in memory, and messages arriving after it is collected are dropped. It is built in
	 * onCreate, so it handles messages on the main thread's looper.
	 */
	static class MyHandler extends Handler {

		WeakReference<TweetCommonView> reference;

		public MyHandler(TweetCommonView tweetCommonView) {
			reference = new WeakReference<TweetCommonView>(tweetCommonView);
		}

		@Override
		public void handleMessage(Message msg) {
			TweetCommonView tweetCommonView = reference.get();
			if (tweetCommonView == null) {
				return;
			}
			switch (msg.what) {
				case VIEW_STATE_TWEETS_ERROR:
					tweetCommonView.showErrorMessage((String) msg.obj);
					break;
				case VIEW_STATE_TWEETS_LOAD_SUCCESS:
					// Load-more result: the new page is appended to the items already listed.
					if (msg.obj != null) {
						// 更新数据
						tweetCommonView.tweetItems.addAll((List<TweetItem>) msg.obj);
					}
					tweetCommonView.showTweetView();
					break;
				case VIEW_STATE_TWEETS_REFRESH_SUCCESS:
					// Refresh result: the items are replaced in place by the new first page. A
					// null list leaves them unchanged and an empty list clears them. This case is
					// also reached with no list when a load-more page comes back empty.
					if (msg.obj != null) {
						tweetCommonView.tweetItems.clear();
						tweetCommonView.tweetItems.addAll((List<TweetItem>) msg.obj);
					}
					tweetCommonView.onTweetsRefreshedSuccess();
					break;
					case RECEIPT_SUCCESS:
						// Marks the receipted item: its read count rises by one and its not-read
						// count falls by one but never below 0, e.g. not-read 3 becomes 2 while 0
						// stays 0.
						TweetItem tweetItem = tweetCommonView.tweetItems.get(tweetCommonView.mPosition);
						tweetItem.setReceiptStatus(2);
						tweetItem.setReadCount(tweetItem.getReadCount() + 1);
						tweetItem.setNotReadCount(tweetItem
								.getNotReadCount() > 0? tweetItem.getNotReadCount() - 1: tweetItem.getNotReadCount());
						tweetCommonView.adtTweets.notifyDataSetChanged();
						break;
					case RECEIPT_FAIL:
						FoxToast.showException(tweetCommonView, R.string.receipt_fail, Toast.LENGTH_SHORT);
						break;
				case VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
					// Plays only if the finished audio is still the active tweet's voice, compared
					// by URL. A clip that finishes downloading after the user started another is
					// therefore ignored.
					if (msg.obj == null) {
						return;
					}
					FoxAudio audio = (FoxAudio) msg.obj;
					if (audio != null && tweetCommonView.activeTweetItem != null
							&& tweetCommonView.activeTweetItem.getVoice() != null) {
						final String newUrl = tweetCommonView.activeTweetItem.getVoice().getUrl();
						if (newUrl.equals(audio.getUrl())) {
							tweetCommonView.playAudio();
						}
					}
					break;
				case VIEW_STATE_PRAISE_SUCCESS:
					FoxToast.showToast(tweetCommonView, R.string.item_tweet_praise_success, Toast.LENGTH_SHORT);
					tweetCommonView.adtTweets.notifyDataSetChanged();
					break;
				case VIEW_STATE_DELETE_SUCCESS:
					// arg1 is the index captured when the delete task was created. The item is
					// removed here on the main thread before the adapter is notified.
					tweetCommonView.tweetItems.remove(msg.arg1);
					tweetCommonView.onTweetDeletedSuccessful();
					break;
				case VIEW_STATE_SHOW_PICTURES_IN_TWEET:
					tweetCommonView.loadPicturesInTweet();
					break;
				case VIEW_STATE_FILE_DOWNLOAD_SUCCESS:
					tweetCommonView.onFileDownloadSuccess((FoxMedia) msg.obj);
					break;
				case VIEW_STATE_FILE_FLUSH_RATE:
					tweetCommonView.flushDownloadRate();
					break;
			}
			super.handleMessage(msg);
		}

	};

	private MyHandler              tweetHandler;

	private TweetItem  praisedTweetItem;

	private String courseId;
	private String classroomId;
	/**
	 * Receives the row actions reported by TweetAdapter; network actions are handed to executor
	 * tasks, and state changes are followed by notifyDataSetChanged.
	 */
	private TweetAdapter.OnTweetActionListener onTweetActionListener = new TweetAdapter.OnTweetActionListener() {

		@Override
		public void onTweetPraised(TweetItem tweetItem, int position) {
			// Set before praise(), which queues no task while this is null. A tweet already marked
			// as loved is not sent again.
			praisedTweetItem = tweetItem;
			if (!tweetItem.isLove()) {
				praise(position);
			}
		}

		@Override
		public void onTweetDeleted(final TweetItem tweetItem, final int position) {
			deleteTweet(position);
		}

		@Override
		public void onTweetClicked(TweetItem tweetItem, int position) {
			// 查看详情
			if (viewType != ViewType.TWEET_NOTIFIFATION && viewType != ViewType.TWEET_HOMEWORK) {
				// Homework and notification rows open no detail view; all other types go to the
				// tweet detail view.
				UIUtils.toTweetDetailView(-1, tweetItem, viewType, TweetCommonView.this);
			}
		}

		@Override
		public void onStartPlayButtonClicked(TweetItem tweetItem, int position) {
			// Order matters: stopAudio resets the previously active item to READY before
			// activeTweetItem points to this one. The voice URL is rebuilt from the host and the
			// file key in obj. The file listeners are cleared so this download does not move the
			// attachment progress box. Playback starts from the handler once the download reports
			// back.
			tweetItem.setVoiceState(MediaState.PREPARING);
			stopAudio();
			activeTweetItem = tweetItem;
			tweetItem.getVoice().setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String) tweetItem.getVoice().obj));
			mediaDownloadManager.setOnFileDownloadListener(null).setOnFileSaveListener(null);
			mediaDownloadManager.download(tweetItem.getVoice());
			adtTweets.notifyDataSetChanged();
		}

		@Override
		public void onPauseButtonClicked(TweetItem tweetItem, int position) {
			// Pause and resume act only on an existing player. If none exists yet, for example
			// while the clip is still downloading, only the row state changes.
			tweetItem.setVoiceState(MediaState.PAUSED);
			pauseAudio();
			adtTweets.notifyDataSetChanged();
		}

		@Override
		public void onPlayButtonClicked(TweetItem tweetItem, int position) {
			tweetItem.setVoiceState(MediaState.PLAYING);
			continuToPlayAudio();
			adtTweets.notifyDataSetChanged();
		}

		@Override
		public void onLinkButtonClicked(Attachment link) {
			UIhelper.goToWebView(TweetCommonView.this, link.getUrl(), link.getText());
		}

		@Override
		public void onFileButtonClicked(Attachment file) {
			// Homework attachments are addressed by their id and all others by the key held in
			// obj. The two listeners then record the total length and accumulate the saved length.
			// Each saved chunk posts a rate refresh to the main thread.
			currFile = file.toFoxMedia();
			currFile.setFileName(file.getText());
			currFile.setFilePath(Constants.buildFilePath());
			//作业部分使用的下载方式与其他模块不同
			if (viewType == ViewType.TWEET_HOMEWORK) {
				currFile.setUrl(Constants.buildFileUrl(httpUtils.getHost(), currFile.getId()));
			} else {
				currFile.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String) currFile.obj));
			}
			showDownloadView(file.getType(), file.getText());
			mediaDownloadManager.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {

				@Override
				public void onFileDownloading(long totalLength) {
					currFileTotalLength = totalLength;
				}
			}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {

				@Override
				public void onFileSaving(long savedLength) {
					// savedLength is added to the running total, so each call adds one newly saved
					// chunk; e.g. three chunks of 4096 give 12288.
					currFileLength += savedLength;
					tweetHandler.sendEmptyMessage(VIEW_STATE_FILE_FLUSH_RATE);
				}
			});
			mediaDownloadManager.download(currFile);
		}

		@Override
		public void onOperationsShow(TweetItem tweetItem, int position) {
			// The position is recorded for the delete task and for onActivityResult.
			dialogOperater.show();
			operatePosition = position;
		}
	};

	/**
	 * Adjusts each row as it is shown, according to viewType. Depending on the type it hides the
	 * praise and comment areas, rewrites the date line with a type-specific string, or for
	 * homework disables the card and adds the long-press operations menu.
	 */
	private TweetAdapter.OnItemShowListener   onItemShowListener    = new TweetAdapter.OnItemShowListener() {

														  @Override
														  public void onItemShow(TweetAdapter.ContentHolder holder, final TweetItem tweetItem,
																  final int position) {
															  if (viewType == ViewType.TWEET_PRAISE_ME) {
																  holder.rlPraiseComment.setVisibility(View.GONE);
																  holder.llCommentBrief.setVisibility(View.GONE);
																  String timeAgo = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
																  holder.tvPublishDate.setText(getString(R.string.item_tweet_praise_me, timeAgo));
															  } else if (viewType == ViewType.TWEET_COMMENT_AT_ME) {
																  holder.rlPraiseComment.setVisibility(View.GONE);
																  holder.llCommentBrief.setVisibility(View.GONE);
																  String timeAgo = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
																  if (tweetItem.getReplayTweet() == null) {
																	  holder.tvPublishDate.setText(getString(R.string.item_tweet_comment_me_feed, timeAgo));
																  } else {
																	  holder.tvPublishDate.setText(getString(R.string.item_tweet_comment_me_topic, timeAgo));
																  }
															  } else if (viewType == ViewType.TWEET_AT_ME) {
																  String timeAgo = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
																  holder.tvPublishDate.setText(getString(R.string.item_tweet_at_me, timeAgo));
																  // The praise button is rebound here, so taps go
																  // through onTweetPraised with this row's item and
																  // position.
																  holder.btnPraise.setOnClickListener(new View.OnClickListener() {

																	  @Override
																	  public void onClick(View v) {
																		  onTweetActionListener.onTweetPraised(tweetItem, position);
																	  }
																  });
															  } else if (viewType == ViewType.TWEET_NOTIFIFATION) {
																  holder.rlPraiseComment.setVisibility(View.GONE);
																  holder.llCommentBrief.setVisibility(View.GONE);
																  holder.llCard.setEnabled(false);
															  } else if (viewType == ViewType.TWEET_HOMEWORK) {
																  String timeAgo = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
																  holder.rlPraiseComment.setVisibility(View.GONE);
																  holder.llCommentBrief.setVisibility(View.GONE);
																  // The card stays enabled only for hosts whose type
																  // is 4; for every other host it is disabled.
																  if (appContext.getHost().getType() != 4) {
																  	holder.llCard.setEnabled(false);
																  }
																  holder.llCard.setOnLongClickListener(new View.OnLongClickListener() {

																	  @Override
																	  public boolean onLongClick(View v) {
																	  	// The dialog's entries are rebuilt with delete and
																	  	// republish on each long press. Returning false
																	  	// leaves the long click unconsumed.
																	  	if (onTweetActionListener != null) {
																			operationsList.clear();
																			operationsList.add(deleteTag);
																			operationsList.add(rePublish);
																			onTweetActionListener.onOperationsShow(tweetItem, position);
																	  	}
																		  return false;
																	  }
																  });
																  holder.rivOwenerPhoto.setVisibility(View.GONE);
																  holder.tvVoiceLength.setVisibility(View.GONE);

																  if (appContext.getHost().isTeacher()) {
																	  holder.tvPublishDate.setText(getString(R.string.item_tweet_homework, tweetItem.getClassesName(), timeAgo));
																  }

															  }
														  }
													  };

	/**
	 * Forwards scroll events to the list itself, which also needs them. Row pictures are loaded
	 * only when scrolling stops, so rows flicked past fetch no images.
	 */
	private AbsListView.OnScrollListener      onScrollListener      = new AbsListView.OnScrollListener() {

														  @Override
														  public void onScrollStateChanged(AbsListView view, int scrollState) {
															  lvTweets.onScrollStateChanged(view, scrollState);
															  if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
																  loadPicturesInTweet();
															  }
														  }

														  @Override
														  public void onScroll(AbsListView view, int firstVisibleItem,
																  int visibleItemCount, int totalItemCount) {
															  lvTweets.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
														  }
													  };

	/**
	 * Load-more on a worker thread: it fills pager for the current view type and then posts the
	 * page as a load result. A page of 15 or more marks that more may follow. An empty page is
	 * posted as a refresh with no list, so the items stay and the footer is marked as having no
	 * more data. A failure shows the error and finishes the activity.
	 */
	private Runnable                          loadTweetsTask        = new Runnable() {

														  @Override
														  public void run() {
															  isExistMoreData = false;
															  // Created only when absent; loadMoreData normally
															  // supplies a fresh pager for the next page.
															  if (pager == null) {
																  pager = new Pager<TweetItem>(15, currentPage);
															  }
															  try {
																  if (viewType == ViewType.TWEET_AT_ME) {
																	  tweetService.loadTweetsOfAtMe(appContext.getHost().getId(),
																			  pager, TweetCommonView.this);
																  } else if (viewType == ViewType.TWEET_COMMENT_AT_ME) {
																	  tweetService.loadTweetsOfComment(appContext.getHost().getId(),
																			  pager, TweetCommonView.this);
																  } else if (viewType == ViewType.TWEET_PRAISE_ME) {
																	  tweetService.loadTweetsOfPraise(appContext.getHost().getId(), pager,
																			  TweetCommonView.this);
																  } else if (viewType == ViewType.TWEET_HOMEWORK) {
																	  tweetService.loadHomeworks(appContext.getHost().getId(),
																			  pager, courseId, TweetCommonView.this);
																  } else if (viewType == ViewType.TWEET_NOTIFIFATION) {
																	  if (isAdmin) {
																		  tweetService.adminLoadNotifications(appContext.getHost()
																				  .getId(), classroomId, pager, TweetCommonView.this);
																	  } else {
																		  tweetService.loadNotifications(appContext.getHost()
																				  .getId(), classroomId, pager, TweetCommonView.this);
																	  }
																  }

															  } catch (Exception e) {
																  sendErrorMessage(e.getMessage());
																  TweetCommonView.this.finish();
																  return;
															  }
															  List<TweetItem> tweetItems = pager.getContent();
															  if (CollectionUtils.isEmpty(tweetItems)) {
																  isExistMoreData = false;
																  tweetHandler.sendEmptyMessage(VIEW_STATE_TWEETS_REFRESH_SUCCESS);
																  return;
															  }
															  if (tweetItems.size() >= 15) {
																  isExistMoreData = true;
															  }
															  tweetHandler
																	  .obtainMessage(VIEW_STATE_TWEETS_LOAD_SUCCESS, tweetItems).sendToTarget();
														  }
													  };

	/**
	 * Deletes the homework at operatePosition on a worker thread. On success the same index goes
	 * to the handler as arg1. On a TweetException or HttpException only the error is shown and the
	 * list stays unchanged.
	 */
	private Runnable deleteHomeworkTask = new Runnable() {
		@Override
		public void run() {
			try {
				tweetService.deleteHomework(appContext.getHost().getId(), tweetItems.get(operatePosition), courseId, TweetCommonView.this);
			} catch (TweetException e) {
				e.printStackTrace();
				sendErrorMessage(e.getMessage());
				return;
			} catch (HttpException e) {
				e.printStackTrace();
				sendErrorMessage(e.getMessage());
				return;
			}
			tweetHandler.obtainMessage(VIEW_STATE_DELETE_SUCCESS, operatePosition, 0).sendToTarget();
		}
	};


	/**
	 * Fetches page 1 into its own pager and counts returned items not yet in tweetItems. contains
	 * decides this through equals. The page is then posted as a refresh. E.g. 15 items of which 12
	 * are already listed give newTweetCount 3 and isExistMoreData true.
	 */
	private class RefreshTweetItems implements Runnable {

		Pager<TweetItem> newPager;

		private RefreshTweetItems(Pager<TweetItem> newPager) {
			super();
			this.newPager = newPager;
		}

		@Override
		public void run() {
			try {
				if (viewType == ViewType.TWEET_AT_ME) {
					tweetService.loadTweetsOfAtMe(appContext.getHost().getId(), newPager, TweetCommonView.this);
				} else if (viewType == ViewType.TWEET_COMMENT_AT_ME) {
					tweetService.loadTweetsOfComment(appContext.getHost().getId(), newPager, TweetCommonView.this);
				} else if (viewType == ViewType.TWEET_PRAISE_ME) {
					tweetService.loadTweetsOfPraise(appContext.getHost().getId(), newPager, TweetCommonView.this);
				} else if (viewType == ViewType.TWEET_HOMEWORK) {
					tweetService.loadHomeworks(appContext.getHost().getId(), newPager, courseId, TweetCommonView.this);
				} else if (viewType == ViewType.TWEET_NOTIFIFATION) {
					if (isAdmin) {
						tweetService.adminLoadNotifications(appContext.getHost().getId(), classroomId, newPager, TweetCommonView.this);
					} else {
						tweetService.loadNotifications(appContext.getHost().getId(), classroomId, newPager, TweetCommonView.this);
					}

				}
			} catch (Exception e) {
				sendErrorMessage(e.getMessage());
				TweetCommonView.this.finish();
				return;
			}
			// 比较是否有新微博
			List<TweetItem> newTweetItems = newPager.getContent();
			if (CollectionUtils.isEmpty(newTweetItems)) {
				// 没有新微博显示
				newTweetCount = 0;
			} else {
				newTweetCount = 0;
				for (Tweet i : newTweetItems) {
					if (tweetItems == null) {
						tweetItems = new ArrayList<TweetItem>();
					}
					if (!tweetItems.contains(i)) {
						newTweetCount++;
					}
				}
				// 可能还有更多数据，加载更多显示
				if (newTweetItems.size() >= 15) {
					isExistMoreData = true;
				}
			}
			TweetCommonView.this.tweetHandler.obtainMessage(
					VIEW_STATE_TWEETS_REFRESH_SUCCESS, newTweetItems).sendToTarget();
		}
	}

	/**
	 * Deletes the tweet at the given index on a worker thread. The index is fixed when the task is
	 * built and is passed on to the handler unchanged.
	 */
	private class DeleteTweet implements Runnable {

		int deletedTweetItemIndex;

		private DeleteTweet(int deletedTweetItemIndex) {
			this.deletedTweetItemIndex = deletedTweetItemIndex;
		}

		@Override
		public void run() {
			try {
				tweetService.deleteTweet(appContext.getHost().getId(), tweetItems.get(deletedTweetItemIndex),
						TweetCommonView.this);
			} catch (TweetException e) {
				e.printStackTrace();
				sendErrorMessage(e.getMessage());
				return;
			} catch (HttpException e) {
				e.printStackTrace();
				sendErrorMessage(e.getMessage());
				return;
			}
			// The item is removed from this screen's list by the handler on the main thread.
			tweetHandler.obtainMessage(VIEW_STATE_DELETE_SUCCESS, deletedTweetItemIndex, 0).sendToTarget();
		}
	}

	/**
	 * Sends a praise for the stored tweet, then copies the returned count and love flag (1 means
	 * loved) onto that tweet. The same values also go onto the row at pos while pos is still in
	 * range.
	 */
	private class Praise implements Runnable {

		int pos;
		// The tapped tweet is kept when the task is created, as a later tap reassigns the field.
		private final TweetItem praisedTweetItem = TweetCommonView.this.praisedTweetItem;

		private Praise(int pos) {
			this.pos = pos;
		}

		@Override
		public void run() {
			PraiseResultDTO dto;
			try {
				dto = tweetService.praise(appContext.getHost().getId(), praisedTweetItem.getModule(),
						praisedTweetItem.getId(), TweetCommonView.this);
			} catch (Exception e) {
				sendErrorMessage(e.getMessage());
				return;
			}
			// A null result drops the tweet's id from the app's praise id map and skips the
			// success message.
			if (dto == null) {
				appContext.getPraiseIdMap().remove(praisedTweetItem.getId());
				return;
			}
			boolean isLove = dto.getLove() == 1 ? true : false;
			praisedTweetItem.setPraiseCount(dto.getCount());
			praisedTweetItem.setLove(isLove);

			// The range check keeps a row index that no longer exists from throwing, e.g. pos 5
			// after the list shrank to 3 items.
			if (tweetItems != null && pos <= tweetItems.size() - 1) {
				tweetItems.get(pos).setPraiseCount(dto.getCount());
				tweetItems.get(pos).setLove(isLove);
			}

			tweetHandler.sendEmptyMessage(VIEW_STATE_PRAISE_SUCCESS);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_common_tweets);

		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		tweetHandler = new MyHandler(this);
		isAdmin = appContext.getHost().isAdmin();
		bitmapManager = appContext.getBitmapManager();
		mediaDownloadManager = MediaDownloadManager.getInstance();
		imageSpanUtils = new ImageSpanUtils();
		// An unknown view-type name makes Enum.valueOf throw IllegalArgumentException. A missing
		// extra or bundle falls back to TWEET_AT_ME below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String viewTypeText = bundle.getString("key_view_type");
			if (viewTypeText != null) {
				viewType = Enum.valueOf(ViewType.class, viewTypeText);
			}
		}
		if (viewType == null) {
			viewType = ViewType.TWEET_AT_ME;
		}
		// getExtras() needs no null check here: only a non-null bundle can set viewType to
		// homework or notification.
		if (viewType == ViewType.TWEET_HOMEWORK) {
			courseId = getIntent().getExtras().getString("key_course_id");
		} else if (viewType == ViewType.TWEET_NOTIFIFATION) {
			classroomId = getIntent().getExtras().getString("key_classroom_id");
		}

		headerView = new HeaderView(this, viewType);
		headerView.onCreate(savedInstanceState);

		// The list starts empty, so showRefreshView chooses the full-screen loading header;
		// refreshTweetItems then fetches page 1.
		tweetItems = new ArrayList<TweetItem>();
		currentPage = 1;
		showRefreshView();
		refreshTweetItems();

		/* 下载框 */
		dialogCancelDownload = new FoxConfirmDialog(this, R.string.file_download_cancel_title, R.string.file_download_cancel_content);
		dialogCancelDownload.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelFileDownload();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogCancelDownload.hide();
			}
		}).setPositiveButtonText(R.string.file_download_cancel_yes).setNegativeButtonText(R.string.file_download_cancel_no);

		// Pull-down reloads page 1. Reaching the end advances currentPage and builds a new 15-item
		// pager before the load-more task runs.
		lvTweets.setOnTaskDoingListener(new RefreshListView.OnTaskDoingListener() {

			@Override
			public void refreshingData(RefreshListView listView) {
				refreshTweetItems();
			}

			@Override
			public void loadMoreData(RefreshListView listView) {
				currentPage++;
				pager = new Pager<TweetItem>(15, currentPage);
				loadTweetsFromServer();

			}
		});
		// The cancel icon asks for confirmation, naming the current file, before anything is
		// cancelled.
		tvFileDownloadCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
				dialogCancelDownload.show();
			}
		});
		initOperationsDialog();
	}

	/**
	 * 作业管理操作对话框
	 * */
	private void initOperationsDialog() {
		operationsList = new ArrayList<TagItem>();
		rePublish = new TagItem(getString(R.string.item_tweet_operation_republish_homework));
		deleteTag = new TagItem(getString(R.string.item_tweet_operation_delete));

		ListDialogAdapter adapter = new ListDialogAdapter(operationsList, false,
				this, false);
		dialogOperater = new FoxListViewDialog(this, R.string.operation, adapter);
		// operationsList starts empty and is filled by the homework long press. onDialogShow
		// flushes the dialog, so it shows the entries current at that moment.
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
				// Options are told apart by equals against the two stored tags, and the dialog is
				// dismissed before the chosen action runs.
				TagItem operationOption = operationsList.get(position);
				dialogOperater.dismiss();
				if (deleteTag.equals(operationOption)) {
					deleteHomework();
				} else if (rePublish.equals(operationOption)) {
					UIUtils.toTweetPubView(TweetCommonView.this, ViewType.TWEET_PUB_HOMEWORK, false);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 carries a new class-name string for the item at operatePosition, applied
		// only when it is non-empty. Result code 10010 shows the list header and reloads page 1.
		if (resultCode == 4) {
			String result = data.getStringExtra("key_homework_class_data");
			if (result != null && !"".equals(result)) {
				tweetItems.get(operatePosition).setClassesName(result);
				adtTweets.notifyDataSetChanged();
			}
		} else if (resultCode == 10010) {
			lvTweets.showHeaderView();
			lvTweets.startLoadingAnimation();
			refreshTweetItems();
		}
	}

	/**
	 * With no items, the full-screen header and its frame animation are shown; otherwise the
	 * list's own header is used. The animation is kept in a field so the first adapter setup can
	 * stop it.
	 */
	private void showRefreshView() {
		if (CollectionUtils.isEmpty(tweetItems)) {
			vRefreshHeaderView.setVisibility(View.VISIBLE);
			animCloverLoading = (AnimationDrawable) vCloverLoading.getBackground();
			animCloverLoading.start();
		} else {
			lvTweets.showHeaderView();
			lvTweets.startLoadingAnimation();
		}
	}

	private void loadTweetsFromServer() {
		appContext.getExecutor().execute(loadTweetsTask);
	}

	/**
	 * 刷新列表，重新加载第一页
	 */
	private void refreshTweetItems() {
		// Stops voice playback first. newTweetCount and isExistMoreData are reset before the
		// worker sets them again from the new page.
		stopAudio();
		final Pager<TweetItem> newPager = new Pager<TweetItem>(15, 1);
		newTweetCount = 0;
		isExistMoreData = false;
		appContext.getExecutor().execute(new RefreshTweetItems(newPager));
	}

	private void onTweetsRefreshedSuccess() {
		currentPage = 1;

		// The first result creates the adapter over tweetItems, attaches the row and scroll
		// listeners, and hides the full-screen header. Later results only notify the adapter.
		// currentPage is reset to 1 above in either case.
		if (adtTweets == null) {
			if (tweetItems == null) {
				tweetItems = new ArrayList<TweetItem>();
			}
			adtTweets = new TweetAdapter(appContext.getHost().getId(), tweetItems, bitmapManager, TweetCommonView.this);
			adtTweets.setOnItemShowListener(onItemShowListener);
			adtTweets.setOnTweetActionListener(onTweetActionListener);
			lvTweets.setAdapter(adtTweets);
			lvTweets.setOnScrollListener(onScrollListener);
			if (animCloverLoading != null) {
				vRefreshHeaderView.setVisibility(View.GONE);
				animCloverLoading.stop();
				animCloverLoading = null;
			}
		} else {
			adtTweets.notifyDataSetChanged();
		}

		lvTweets.refreshingDataComplete();
		// 仅在没有新内容时提示
		if (newTweetCount <= 0) {
			if (viewType == ViewType.TWEET_AT_ME) {
				FoxToast.showToast(TweetCommonView.this,
						getString(R.string.item_tweet_no_at_me_refreshed), Toast.LENGTH_SHORT);
			} else if (viewType == ViewType.TWEET_COMMENT_AT_ME) {
				FoxToast.showToast(TweetCommonView.this,
						getString(R.string.item_tweet_no_comment_me_refreshed), Toast.LENGTH_SHORT);
			} else if (viewType == ViewType.TWEET_PRAISE_ME) {
				FoxToast.showToast(TweetCommonView.this,
						getString(R.string.item_tweet_no_praise_me_refreshed), Toast.LENGTH_SHORT);
			} else if (viewType == ViewType.TWEET_HOMEWORK) {
				FoxToast.showToast(TweetCommonView.this,
						getString(R.string.item_tweet_no_homework_refreshed), Toast.LENGTH_SHORT);
			} else if (viewType == ViewType.TWEET_NOTIFIFATION) {
				FoxToast.showToast(TweetCommonView.this,
						getString(R.string.item_tweet_no_notification_refreshed), Toast.LENGTH_SHORT);
			}
		}
		// 没有更多数据显示
		if (!isExistMoreData) {
			lvTweets.noMoreDataToBeLoaded();
		} else {
			lvTweets.loadMoreDataComplete();
		}
	}

	/**
	 * Same adapter setup as after a refresh, but currentPage is kept and no toast is shown; used
	 * after a load-more page is appended.
	 */
	private void showTweetView() {
		if (adtTweets == null) {
			if (tweetItems == null) {
				tweetItems = new ArrayList<TweetItem>();
			}
			adtTweets = new TweetAdapter(appContext.getHost().getId(), tweetItems, bitmapManager,TweetCommonView.this);
			adtTweets.setOnItemShowListener(onItemShowListener);
			adtTweets.setOnTweetActionListener(onTweetActionListener);
			lvTweets.setAdapter(adtTweets);
			lvTweets.setOnScrollListener(onScrollListener);
			if (animCloverLoading != null) {
				vRefreshHeaderView.setVisibility(View.GONE);
				animCloverLoading.stop();
				animCloverLoading = null;
			}
		} else {
			adtTweets.notifyDataSetChanged();
		}
		if (!isExistMoreData) {
			lvTweets.noMoreDataToBeLoaded();
		} else {
			lvTweets.loadMoreDataComplete();
		}
	}

	/**
	 * Runs from the handler once the active voice file is on disk. It marks the item as playing
	 * and builds a new player that stops itself on completion, then starts the file through
	 * PhoneUtils. The play count rises only when starting did not throw. Each failure resets the
	 * state and shows a broken-audio warning.
	 */
	private void playAudio() {
		// 设置播放状态
		activeTweetItem.setVoiceState(MediaState.PLAYING);
		adtTweets.notifyDataSetChanged();
		// 初始化媒体播放器、设置播放监听
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudio();
			}
		});

		// 准备播放
		try {
			PhoneUtils.playAudio(mediaPlayer, activeTweetItem.getVoice().getUri());
			// 修改语音播放次数
			activeTweetItem.setVoicePlayCount(activeTweetItem.getVoicePlayCount() + 1);
		} catch (IllegalArgumentException e) {
			stopAudio();
			sendErrorMessage(getString(R.string.ex_audio_is_broken));
			e.printStackTrace();
		} catch (SecurityException e) {
			stopAudio();
			sendErrorMessage(getString(R.string.ex_audio_is_broken));
			e.printStackTrace();
		} catch (IllegalStateException e) {
			stopAudio();
			sendErrorMessage(getString(R.string.ex_audio_is_broken));
			e.printStackTrace();
		} catch (IOException e) {
			stopAudio();
			sendErrorMessage(getString(R.string.ex_audio_is_broken));
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放模块的语音
	 */
	private synchronized void stopAudio() {
		// Works with no player and no active item. The active item goes back to READY, and any
		// player is stopped, released and dropped. The adapter is notified only when a player
		// existed.
		if (activeTweetItem != null) {
			activeTweetItem.setVoiceState(MediaState.READY);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			if (adtTweets != null) {
				adtTweets.notifyDataSetChanged();
			}
		}
	}

	private void pauseAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	private void continuToPlayAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	private void deleteHomework() {
		if (operatePosition >= 0) {
			appContext.getExecutor().execute(deleteHomeworkTask);
		}
	}

	private void praise(int pos) {
		if (praisedTweetItem != null) {
			appContext.getExecutor().execute(new Praise(pos));
		}
	}

	private void deleteTweet(int position) {
		if (position >= 0) {
			appContext.getExecutor().execute(
					new DeleteTweet(position));
		}
	}

	private void onTweetDeletedSuccessful() {
		adtTweets.notifyDataSetChanged();
		FoxToast.showToast(this, R.string.item_tweet_homework_deleted, Toast.LENGTH_SHORT);
	}

	private void viewTweet(int position) {
		Intent intent = new Intent(TweetCommonView.this, TweetCommentView.class);
		intent.putExtra("key_tweet_index", position);
		startActivity(intent);
	}

	/**
	 * Worker tasks call this, so the text goes through tweetHandler and the warning is shown on
	 * the main thread.
	 */
	private void sendErrorMessage(String text) {
		Message msg = new Message();
		msg.what = VIEW_STATE_TWEETS_ERROR;
		msg.obj = text;
		tweetHandler.sendMessage(msg);
	}

	private void showErrorMessage(String text) {
		FoxToast.showWarning(this, text, Toast.LENGTH_SHORT);
	}

	/**
	 * List positions are shifted down by one to get tweetItems indexes, and index -1 is skipped;
	 * child views are counted from the first visible one. E.g. positions 0 to 4 visible give
	 * indexes -1 to 3, and index 2 uses child 3. The end is capped at the adapter's last row.
	 * adtTweets must exist, which holds for the scroll listener since it is set together with the
	 * adapter.
	 */
	private void loadPicturesInTweet() {
		final int start = lvTweets.getFirstVisiblePosition() - 1;
		int end = lvTweets.getLastVisiblePosition() - 1;
		if (end >= adtTweets.getCount()) {
			end = adtTweets.getCount() - 1;
		}
		for (int i = start; i <= end; i++) {
			if (i < 0) {
				continue;
			}
			View view = lvTweets.getChildAt(i - start);
			GoogleGallery picturesLayout = ((GoogleGallery) view.findViewById(R.id.item_tweet_pictures));
			final TweetItem tweetItem = tweetItems.get(i);
			// 加载发布图片
			if (picturesLayout != null) {
				// Every slot gets a click listener that opens the gallery at its own index. A
				// single picture uses the full-size URL in slot 0 and hides the rest. Several
				// pictures use thumbnails in the first slots and hide the others, e.g. with 2
				// pictures only slots 0 and 1 are shown.
				for (int k = 0; k < picturesLayout.getChildCount(); k++) {
					ImageView picture = (ImageView) picturesLayout.getChildAt(k);
					picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
					final int pictureIndex = k;
					picture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIhelper.showPicInGallery(TweetCommonView.this,
									GalleryType.tweetImages.getType(), pictureIndex, tweetItem.getPictures());
						}
					});
					if (CollectionUtils.isEmpty(tweetItem.getPictures())) {
						continue;
					}
					if (tweetItem.getPictures().size() == 1) {
						if (k == 0) {
							picture.setVisibility(View.VISIBLE);
							bitmapManager.displayImage(Constants.buildPictureUrl(httpUtils.getHost(),
									tweetItem.getPictures().get(0)), picture);
						} else {
							picture.setVisibility(View.GONE);
							picture.setImageResource(R.drawable.pic_image_loading_thumb);
						}
					} else {
						picture.setImageResource(R.drawable.pic_image_loading_thumb);
						if (k < tweetItem.getPictures().size()) {
							picture.setVisibility(View.VISIBLE);
							FoxBitmap bitmap = tweetItem.getPictures().get(k);
							bitmapManager.displayImage(Constants.buildThumbPictureUrl(httpUtils.getHost(), bitmap), picture);
						} else {
							picture.setVisibility(View.GONE);
						}
					}

				}
			}

			// 加载评论头像
			final FleafGallery commentsLayout = ((FleafGallery) view.findViewById(R.id.item_tweet_comments));
			if (commentsLayout != null) {
				final LinearLayout bubble = (LinearLayout) view
						.findViewById(R.id.item_tweet_comment_brief);
				final LinearLayout bubbleBrife = (LinearLayout) view.findViewById(R.id.item_tweet_comment_brife);
				final Button button = (Button) view.findViewById(R.id.item_tweet_write_comment);
				// With comments, up to three avatars are filled and the first comment appears as
				// "publisher:content" in the preview. Selecting an avatar later shows that comment
				// instead. The comments gallery must hold at least three child views, as each is
				// cast and used directly.
				if (!CollectionUtils.isEmpty(tweetItem.getTweetCommentItems())) {
					bubbleBrife.setVisibility(View.VISIBLE);
					bubble.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					final TextView tvCommentPreview = (TextView) view.findViewById(R.id.item_tweet_comment_brief_content);
					for (int k = 0; k < 3; k++) {
						RotateImageView ivAvatar = ((RotateImageView) commentsLayout.getChildAt(k));
						ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
						if (k < tweetItem.getTweetCommentItems().size()) {
							TweetCommentItem commentItem = tweetItem.getTweetCommentItems().get(k);
							ivAvatar.setVisibility(View.VISIBLE);
							bitmapManager.displayImage(Constants.buildAvatarUrl(httpUtils.getHost(),
									commentItem.getPhotoId()), ivAvatar);
							if (k == 0) {
								imageSpanUtils.setImgTextView(
										tvCommentPreview, commentItem.getPublisherName() + ":" + commentItem.getContent());
							}
						} else {
							ivAvatar.setVisibility(View.GONE);
						}
					}
					commentsLayout.setOnItemSelectdListener(new FleafGallery.OnItemSelectdListener() {

						@Override
						public void onItemSelected(int index) {
							if (index < tweetItem.getTweetCommentItems().size()) {
								imageSpanUtils.setImgTextView(
										tvCommentPreview, tweetItem.getTweetCommentItems().get(index).getPublisherName()
										+ ":" + tweetItem.getTweetCommentItems().get(index).getContent());
							}
						}
					});
				} else {
					// Without comments, the brief area stays visible while the bubble and the
					// write-comment button are hidden.
					bubbleBrife.setVisibility(View.VISIBLE);
					bubble.setVisibility(View.GONE);
					button.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 附件下载完成
	 * */
	private void onFileDownloadSuccess(final FoxMedia media) {
		// Opens the file and warns if it is missing or no app can open it. In every case the
		// download state is cleared and the box hidden.
		FoxToast.showToast(this, getString(R.string.file_download_success, media.getFileName()), Toast.LENGTH_SHORT);
		try {
			FileUtils.openFile(media.getUri(), TweetCommonView.this);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(TweetCommonView.this, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(TweetCommonView.this, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
		currFile = null;
		currFileLength = 0;
		currFileTotalLength = 0;
		vFileDownload.setVisibility(View.GONE);
	}

	/**
	 * 取消文件下载
	 * */
	private void cancelFileDownload() {
		// Removes both the target file and the same path with ".tmp" appended, then hides the box,
		// closes the dialog and clears the state.
		mediaDownloadManager.cancelDownload(0);
		if (currFile != null) {
			FileUtils.deleteFile(currFile.getUri());
			FileUtils.deleteFile(currFile.getUri() + ".tmp");
		}
		hideDownloadView();
		dialogCancelDownload.hide();
		currFile = null;
		currFileLength = 0;
		currFileTotalLength = 0;
	}

	private void hideDownloadView() {
		// Resets the rate text to zero of zero, so the next time the box opens it starts from a
		// blank count.
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
		vFileDownload.setVisibility(View.GONE);
	}

	/**
	 * 刷新文件下载进度
	 * */
	private void flushDownloadRate() {
		// The percentage is computed in long arithmetic before the int cast, e.g. 512000 of
		// 2048000 gives 25. While no total is known, the bar stays at 0 instead of dividing by
		// zero.
		final String total = FileUtils.formatFileSize(currFileTotalLength);
		final String current = FileUtils.formatFileSize(currFileLength);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, current, total));
		int progress = 0;
		if (currFileTotalLength > 0) {
			progress = (int) (100 * currFileLength / currFileTotalLength);
		}
		pbFileDownload.setProgress(progress);
	}

	/**
	 * 显示文件下载提示框
	 * */
	private void showDownloadView(Attachment.Type type, String fileName) {
		vFileDownload.setVisibility(View.VISIBLE);
		// Types other than these five keep whatever icon was set before.
		if (type == Attachment.Type.DOC) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_doc);
		} else if (type == Attachment.Type.PPT) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if (type == Attachment.Type.XLS) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_xls);
		} else if (type == Attachment.Type.TXT) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_txt);
		} else if (type == Attachment.Type.ZIP) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_rar);
		}
		tvFileDownloadTitle.setText(fileName);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
	}

	@Override
	public void onResume() {
		if (adtTweets != null) {
			adtTweets.notifyDataSetChanged();
		}
		// Set again on each resume. Downloaded audio goes to the voice-download case and any other
		// media to the file-download case, both through the handler so the work runs on the main
		// thread. Media already on disk skip downloading: the box is hidden, audio is played the
		// same way, and other files are opened at once.
		mediaDownloadManager.setOnMediaDownloadListener(new MediaDownloadManager.OnMediaDownloadListener<FoxMedia>() {

			@Override
			public void onMediaDownloaded(FoxMedia media) {
				Message msg = new Message();
				if (media instanceof FoxAudio) {
					msg.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
				} else {
					msg.what = VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
				}
				msg.obj = media;
				tweetHandler.sendMessage(msg);
			}

			@Override
			public void onMediaAlreadyExist(FoxMedia media) {
				hideDownloadView();
				if (media instanceof FoxAudio) {
					Message msg = new Message();
					msg.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
					msg.obj = media;
					tweetHandler.sendMessage(msg);
				} else {
					try {
						FileUtils.openFile(media.getUri(), TweetCommonView.this);
					} catch (FileNotFoundException e) {
						FoxToast.showWarning(TweetCommonView.this, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
					} catch (ActivityNotFoundException e) {
						FoxToast.showWarning(TweetCommonView.this, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
					}
				}
			}
		});
		if (viewType == ViewType.TWEET_AT_ME) {
			headerView.setTitle(R.string.view_conversation_at_me);
		} else if (viewType == ViewType.TWEET_COMMENT_AT_ME) {
			headerView.setTitle(R.string.view_title_tweet_comments);
		} else if (viewType == ViewType.TWEET_PRAISE_ME) {
			headerView.setTitle(R.string.praise);
		} else if (viewType == ViewType.TWEET_HOMEWORK) {
			// The homework title is built from the "key_course_title" extra.
			String courseTitle = getIntent().getExtras().getString("key_course_title");
			headerView.setTitle(getString(R.string.view_title_tweet_homework, courseTitle));
		} else if (viewType == ViewType.TWEET_NOTIFIFATION) {
			if (isAdmin) {
				headerView.setTitle(R.string.notice_tv_title_admin);
			} else {
				headerView.setTitle(R.string.notice_tv_title);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops and releases any playing voice clip.
		stopAudio();
		super.onPause();
	}

	@Override
	public void onDestroy() {

		if (bmpErrorBitmap != null && !bmpErrorBitmap.isRecycled()) {
			bmpErrorBitmap.recycle();
			bmpErrorBitmap = null;
		}

		// Pending messages are removed and the download listener is unset, so no queued message or
		// download callback reaches this activity after it is destroyed.
		tweetHandler.removeCallbacksAndMessages(null);
		mediaDownloadManager.setOnMediaDownloadListener(null);
		super.onDestroy();
	}

	private void receiptNotice(String nid) {
		appContext.getExecutor().execute(
				new ReceiptNotice(nid));
	}

	private class ReceiptNotice implements Runnable {

		String nid;

		private ReceiptNotice(String nid) {
			this.nid = nid;
		}

		@Override
		public void run() {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the download box is visible, any key opens the cancel confirmation and is consumed
		// instead of reaching the activity.
		if (vFileDownload.getVisibility() == View.VISIBLE) {
			dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content,
					currFile.getFileName()));
			dialogCancelDownload.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_tweet_receipt:
				// The row index comes from the view's Integer tag and is kept in mPosition for the
				// RECEIPT_SUCCESS case; with an empty list nothing is sent.
				mPosition = (Integer) v.getTag();
				String nid = null;
				if (tweetItems!=null && tweetItems.size()>0) {
					nid = tweetItems.get(mPosition).getId();
				}
				if (nid!=null) {
					receiptNotice(nid);
				}
			break;
			case R.id.item_tweet_readcount:
				// Opens the notice view with the row's notice id and user id as the NOTICEID and
				// UID extras; with an empty list nothing happens.
				int position = (Integer) v.getTag();
				String noticeId = null;
				String uid = null;
				if (tweetItems != null && tweetItems.size() > 0) {
					noticeId = tweetItems.get(position).getId();
					uid = tweetItems.get(position).getUid();
				}
				if (noticeId != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("NOTICEID", noticeId);
					bundle.putString("UID", uid);
					intent.putExtras(bundle);
					intent.setClass(TweetCommonView.this, TweetNoticeView.class);
					startActivityForResult(intent, 0);
				}
			break;
		}

	}
}
