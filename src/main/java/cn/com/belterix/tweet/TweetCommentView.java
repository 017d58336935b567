/*
 * Shows one tweet and its comments in a single list. Row 0 of the adapter is the tweet itself, and
 * each later row is a comment. On start, loadTweetRunnable finds the tweet on the app executor,
 * either from the shared tweet list, an intent extra, a temporary item or the server. It then
 * fetches detail counts and queues TweetCommentLoader, which fetches comment pages on a private
 * single-thread executor. Every background task (praise, vote, publish or delete a comment, delete
 * the tweet, download an attachment) posts its result to MyHandler, and MyHandler applies it on
 * the main thread. Shared state lives in currentTweetItem, tweetCommentItems and three comment
 * indexes. The tweet's voice plays through the app-wide player, whose callbacks update the tweet
 * row in place, while comment voices use a private MediaPlayer.
 */
package cn.com.belterix.tweet;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.ActivityDetailsActivity;
import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.UpdatePicTweetManager;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.OnTweetActionAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.PraiseResultDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.model.ThreadStatus;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.utils.FleafShareUtils;
import cn.com.belterix.clover.utils.NotificationUtils;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ShareWindow;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetCommentApi;
import cn.com.belterix.tweet.api.TweetCommentApiImpl;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.LikeUser;
import cn.com.belterix.tweet.entity.PraiseExtra;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetComment;
import cn.com.belterix.tweet.entity.TweetCommentItem;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetModel;
import cn.com.belterix.tweet.entity.VoteBean;
import cn.com.belterix.tweet.exception.TweetCommentException;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.TweetItemDetial;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TweetCommentView extends BaseActivity implements
		IXListViewRefreshListener, IXListViewLoadMore, Observer {
	public static final String TAG = "Clover-TweetCommentView";
	/**
	 * Page size for comment loading. A page that returns exactly this many items re-enables
	 * pull-to-load, and a shorter page disables it, so a total of 30 comments costs one extra
	 * empty request.
	 */
	protected static final int LIMIT = 15;
	/**
	 * Handler code that stops comment playback. It is negative while resource ids in R.id are
	 * positive, so it cannot share a switch case with the R.id.VIEW_STATE_* codes.
	 */
	public static final int VIEW_COMMENT_AUDIO_STOP = -0x2a;
	public static final int VIEW_SHARE_SUCCESS = -0x2b;
	public static final int VIEW_SHARE_FAIL = -0x2c;
	/**
	 * Request code for ShareView. An OK result for it shifts tweetIndex by one in
	 * onActivityResult.
	 */
	private static final int REQUEST_FOR_SHARE = 0x2;
	/**
	 * Seconds skipped by the fast-forward and fast-back buttons. It is multiplied by 1000 because
	 * the player takes milliseconds.
	 */
	private static final int FAST_CHANGE_PROGRESS = 15;
	/**
	 * Action codes carried in msg.arg1 from TweetCommentLoader back to refreshTweetComment. Only
	 * ACTION_REFRESH clears the tweet's stored comments and flushes the caches.
	 */
	private static final int ACTION_REFRESH = 0x0;
	private static final int ACTION_LOAD_MORE = 0x1;
	/**
	 * Index in tweetCommentItems of the comment whose voice was last started on mediaPlayer, or
	 * -1. It is shifted when comments are deleted or published so it keeps pointing at the same
	 * item.
	 */
	private int prevCommentIndex = -1;

	/**
	 * Screen that opened this activity, read from the "key_view_type" extra and defaulting to
	 * MAIN. It decides where the tweet is loaded from, which cache is flushed and what happens on
	 * destroy.
	 */
	private ViewType fromViewType;
	/**
	 * Set by the comment row's delete menu just before deleteComment() runs, which reads it again
	 * on the worker thread.
	 */
	private int deleteCommentIndex = -1;
	/**
	 * Comment being replied to or whose voice is downloading, or -1. publishComment uses it to
	 * choose the parent comment, and playCommentAudio uses it to choose the item to play.
	 */
	private int activeCommentIndex = -1;
	/**
	 * Reply prefix text passed to ViewSoftInput as "replyStr" when the user replies to a comment
	 * rather than to the tweet.
	 */
	private String replyStr;

	/**
	 * Position of currentTweetItem in appContext.getTweetItems(), or -1 when unknown. doTransmit
	 * resolves it lazily.
	 */
	private int tweetIndex = -1;
	private TweetItem currentTweetItem;
	/**
	 * Server-side details (success flag, counts, like users, extra content). It stays null until
	 * loadTweetRunnable fetches it, and getView guards every use.
	 */
	private TweetItemDetial tweetItemDetial;
	private OnTweetActionAdapter mListener;
	/**
	 * Backing list for the comment rows. Adapter position p shows element p - 1, and the list is
	 * kept sorted newest first by sortCommentsDesc.
	 */
	private List<TweetCommentItem> tweetCommentItems = new ArrayList<TweetCommentItem>();
	private CommentAdapter adtCommentAdapter;
	/**
	 * Pager recreated on each TweetCommentLoader run with the current page number. The service
	 * fills its content.
	 */
	private Pager<TweetComment> pager;
	/**
	 * One-based comment page. loadMoreData increments it, and the NO_MORE and FAIL messages step
	 * it back so the same page is retried next time.
	 */
	private int currentPage = 1;
	private String tweetId;

	private FoxConfirmDialog dialogCancelDownload;
	private FoxConfirmDialog dialogDeleteCommentConfirm;
	private FoxConfirmDialog dialogExitWarning;
	private FoxConfirmDialog dialogTweetDeleteConfirm;

	private AppContext appContext;
	private HttpUtils httpUtils;
	private BitmapManager bitmapManager;
	private ImageSpanUtils imageSpanUtils;

	private TweetApi tweetService;
	private TweetCommentApi tweetCommentService;
	private MediaDownloadManager mediaDownloadManager;
	/**
	 * Attachment currently downloading. currFileLength accumulates saved bytes and
	 * currFileTotalLength holds the size reported by the download; all three are reset when the
	 * download finishes or is cancelled.
	 */
	private FoxMedia currFile;
	private long currFileLength = 0;
	private long currFileTotalLength = 0;
	private ShareWindow shareWindow;
	private TextView shareTv;

	private FleafShareUtils shareUtils;
	private IWXAPI wxApi;

	@Bind(R.id.view_tweet_comment_content_listview)
	IXListView lvContent;
	@Bind(R.id.loading_box)
	View vLoading;
	@Bind(R.id.loading)
    ImageView ivLoading;
	@Bind(R.id.recorder_bmp)
	ImageView ivRecorderBmp;
	@Bind(R.id.view_footer)
	View footer;
	@Bind(R.id.view_input)
	View input;
	@Bind(R.id.view_footer_comment)
	TextView commentText;
	@Bind(R.id.view_footer_praise)
	TextView praiseText;
	@Bind(R.id.view_footer_share)
	TextView shareText;
	@Bind(R.id.view_footer_transmit)
	TextView transmitText;
	@Bind(R.id.view_footer_report)
	TextView reportText;

	@Bind(R.id.download_box)
	View vFileDownload;
	@Bind(R.id.widget_attachment_download_icon)
	ImageView ivFileDownloadIcon;
	@Bind(R.id.widget_attachment_download_title)
	TextView tvFileDownloadTitle;
	@Bind(R.id.widget_attachment_download_pb)
	ProgressBar pbFileDownload;
	@Bind(R.id.widget_attachment_download_rate)
	TextView tvFileDownloadRate;
	@Bind(R.id.widget_attachment_download_cancel)
	ImageView tvFileDownloadCancel;

	private HeaderView headerView;

	private FoxAudio voice;

	private InputMethodManager imm;

	/**
	 * Long-click handler that offers a copy popup for a fixed string, such as a comment's raw
	 * content. It is distinct from copyLongClickListener, which copies whatever the view currently
	 * shows.
	 */
	class CopyLongClickListener implements OnLongClickListener {
		String content;

		public CopyLongClickListener(String content) {
			this.content = content;
		}

		@Override
		public boolean onLongClick(View arg0) {
			final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(
					TweetCommentView.this, arg0);
			// 按钮监听
			copyPopuWindow.setTvOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
							.setText(imageSpanUtils.getImageSpan(content, false));
					copyPopuWindow.dismiss();

				}
			});
			// 显示窗口
			copyPopuWindow.show();
			// Returning true consumes the long press, so the view's normal click does not also
			// fire.
			return true;
		}

	}

	/**
	 * Adapter with one tweet row at position 0 followed by one row per comment. It reads the
	 * activity's fields directly, so every change to currentTweetItem or tweetCommentItems must be
	 * followed by notifyDataSetChanged (showTweetCommentsView) on the main thread.
	 */
	class CommentAdapter extends BaseAdapter {
		/**
		 * Praise and role drawables are loaded once per adapter instance instead of on every bind.
		 */
		private Drawable teacherRoleImage = getResources().getDrawable(
				R.drawable.icon_role_teacher);
		private Drawable paiseLikedImage = getResources().getDrawable(
				R.drawable.ic_praise_p);

		private Drawable paiseImage = getResources().getDrawable(
				R.drawable.ic_praise_n);
		/**
		 * Three row types let ListView recycle tweet, transmitted-tweet and comment rows
		 * separately, which matches getViewTypeCount returning 3.
		 */
		private static final int VIEW_TYPE_TWEET = 0;
		private static final int VIEW_TYPE_TWEET_TRANSMIT = 1;
		private static final int VIEW_TYPE_COMMRNT = 2;

		/**
		 * Confirmation for deleting the user's own tweet from the row's delete link. The positive
		 * button dismisses it and starts deleteTweet.
		 */
		private FoxConfirmDialog deleteDialog = new FoxConfirmDialog(
				TweetCommentView.this, R.string.item_tweet_delete_confirm_title,
				R.string.item_tweet_delete_confirm);

		public CommentAdapter() {
			deleteDialog.setOnNegativeButtonClickListener(null)
					.setOnPositiveButtonClickListener(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteDialog.dismiss();
									deleteTweet();
								}
							});
		}

		@Override
		public int getCount() {
			// Plus one for the tweet row, so an empty comment list still yields a count of 1.
			return tweetCommentItems.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (position == 0) {
				return currentTweetItem;
			}
			// Comment rows are offset by one because position 0 is the tweet. For example,
			// position 3 returns tweetCommentItems.get(2).
			return tweetCommentItems.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 uses the transmit layout when the tweet refers to another tweet, and the
			// plain tweet layout otherwise.
			if (position == 0) {
				if (currentTweetItem.getReferedTweet() == null) {
					return VIEW_TYPE_TWEET;
				} else {
					return VIEW_TYPE_TWEET_TRANSMIT;
				}
			} else {
				return VIEW_TYPE_COMMRNT;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Tweet row. A recycled convertView for position 0 always has the same view type, so
			// its tag is a TweetHolder.
			if (position == 0) {
				TweetHolder tweetHolder;

				// The layout and its child lookups run only on first inflation, and later binds
				// reuse the holder stored in the view's tag.
				if (convertView == null) {
					tweetHolder = new TweetHolder();
					if (getItemViewType(position) == VIEW_TYPE_TWEET) {
						convertView = getLayoutInflater().inflate(
								R.layout.item_tweet_detail, null);
					} else if (getItemViewType(position) == VIEW_TYPE_TWEET_TRANSMIT) {
						convertView = getLayoutInflater()
                                .inflate(R.layout.item_tweet_detail_transmit, null);
					}
					tweetHolder.btnCommentCount = (TextView) convertView
							.findViewById(R.id.item_tweet_comment_count);
					tweetHolder.viewComment = convertView
							.findViewById(R.id.item_tweet_comment_layout);
					tweetHolder.btnPraise = (TextView) convertView
							.findViewById(R.id.item_tweet_praise);
					tweetHolder.imagePraise = (ImageView) convertView
							.findViewById(R.id.item_tweet_praise_icon);
					tweetHolder.viewPraise = convertView
							.findViewById(R.id.item_tweet_praise_lay);
					tweetHolder.ivMetal = (ImageView) convertView
							.findViewById(R.id.item_tweet_metal);
					tweetHolder.llAttachments = (LinearLayout) convertView
							.findViewById(R.id.item_tweet_attachments);
					tweetHolder.llCard = (LinearLayout) convertView
							.findViewById(R.id.item_tweet_card);

					tweetHolder.rivOwenerPhoto = (ImageView) convertView
							.findViewById(R.id.item_tweet_photo);
					tweetHolder.rivVoicePlay = (ImageView) convertView
							.findViewById(R.id.play);
					tweetHolder.tvOwenerName = (TextView) convertView
							.findViewById(R.id.item_tweet_username);
					tweetHolder.relationView = (RelationView) convertView
							.findViewById(R.id.relation_view);
					tweetHolder.tvClassName = (TextView) convertView
							.findViewById(R.id.class_name);
					tweetHolder.tvFunction = (TextView) convertView
							.findViewById(R.id.item_tweet_function);

					tweetHolder.tvAlbumNumber = (TextView) convertView
							.findViewById(R.id.album_number_text);
					tweetHolder.tvPublishDate = (TextView) convertView
							.findViewById(R.id.item_tweet_publish_date);
					tweetHolder.tvVoiceLength = (TextView) convertView
							.findViewById(R.id.remain);
					tweetHolder.currentTimeTextView = (TextView) convertView
							.findViewById(R.id.past);
					tweetHolder.playLayout = (RelativeLayout) convertView
							.findViewById(R.id.play_seekbar_layout);
					tweetHolder.playControllLayout = (LinearLayout) convertView
							.findViewById(R.id.play_control_layout);
					tweetHolder.playSeekBar = (SeekBar) convertView
							.findViewById(R.id.play_seekbar);
					tweetHolder.fastBackword = (ImageView) convertView
							.findViewById(R.id.play_fast_backword);
					tweetHolder.fastForward = (ImageView) convertView
							.findViewById(R.id.play_fast_forward);
					tweetHolder.ivVoiceLoading = (ImageView) convertView
							.findViewById(R.id.voice_loading);
					tweetHolder.tvWords = (FleafTextView) convertView
							.findViewById(R.id.item_tweet_words);
					// Only the transmit layout has the referred-name view, and only the plain
					// layout has the activity card. Fields for the other layout stay null, which
					// is why later code checks llActivity for null.
					if (getItemViewType(position) == VIEW_TYPE_TWEET_TRANSMIT) {
						tweetHolder.tvReferedName = (FleafTextView) convertView
								.findViewById(R.id.item_tweet_transmit_username);
					} else if (getItemViewType(position) == VIEW_TYPE_TWEET) {
						tweetHolder.llActivity = (LinearLayout) convertView
								.findViewById(R.id.item_tweet_activity);
						tweetHolder.ivActivity = (ImageView) convertView
								.findViewById(R.id.iv_activity);
						tweetHolder.tvActivityTitle = (TextView) convertView
								.findViewById(R.id.tv_activity_title);
						tweetHolder.tvActivityContent = (TextView) convertView
								.findViewById(R.id.tv_activity_content);
					}
					tweetHolder.likeUserText = (TextView) convertView
							.findViewById(R.id.like_user_text);
					tweetHolder.tvTweetDelete = (TextView) convertView
							.findViewById(R.id.item_tweet_delete);
					tweetHolder.vVote = convertView
							.findViewById(R.id.item_tweet_vote);
					tweetHolder.llVoteItems = (LinearLayout) convertView
							.findViewById(R.id.item_tweet_vote_items);
					tweetHolder.rgVoteItems = (RadioGroup) convertView
							.findViewById(R.id.item_tweet_vote_radio_buttons);
					tweetHolder.tvVoteTotalCount = (TextView) convertView
							.findViewById(R.id.item_tweet_vote_total_count);
					tweetHolder.vVoteButtonBox = convertView
							.findViewById(R.id.item_tweet_vote_button_box);
					tweetHolder.tvVoteLimit = (TextView) convertView
							.findViewById(R.id.item_tweet_vote_limit);
					tweetHolder.btnVote = (Button) convertView
							.findViewById(R.id.item_tweet_vote_button);
					tweetHolder.tvVisual = (TextView) convertView
							.findViewById(R.id.item_tweet_publish_visual);
					tweetHolder.btnRefresh = (Button) convertView
							.findViewById(R.id.item_tweet_vote_refresh);

					tweetHolder.ggPictures = (GoogleGallery) convertView
							.findViewById(R.id.item_tweet_pictures);

					convertView.setTag(tweetHolder);
				} else {
					tweetHolder = (TweetHolder) convertView.getTag();
				}

				// Tapping the like-user line opens LikeUserView with the tweet's id, module and
				// praise count.
				tweetHolder.likeUserText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TweetCommentView.this,
								LikeUserView.class);
						intent.putExtra("moduleId", currentTweetItem.getId());
						intent.putExtra("module", currentTweetItem.getModule());
						intent.putExtra("likeCount", currentTweetItem.getPraiseCount());
						startActivity(intent);

					}
				});
				// Because && binds tighter than ||, this branch runs for an ACTIVITY tweet only on
				// the plain layout, but for a JOIN_ACTIVITY tweet on either layout.
				if (getItemViewType(position) == VIEW_TYPE_TWEET
						&& Tweet.TweetType.ACTIVITY == currentTweetItem
								.getTweetType()
						|| Tweet.TweetType.JOIN_ACTIVITY == currentTweetItem
								.getTweetType()) {
					tweetHolder.llActivity
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (currentTweetItem.getActivityBean() != null) {
										ClassActivity activity = currentTweetItem
												.getActivityBean();
										Intent intent = new Intent(
												TweetCommentView.this,
												ActivityDetailsActivity.class);
										intent.putExtra("activity_bean",
												activity.toActivityListItemBean());
										intent.putExtra("index", tweetIndex);
										startActivity(intent);
									}
								}
							});
					// Only the first picture is used as the activity card image.
					if (currentTweetItem.getPictures() != null) {
						setCacheImage(tweetHolder.ivActivity,
								currentTweetItem.getPictures().get(0), true);
					}
					tweetHolder.tvActivityTitle.setText(currentTweetItem
							.getTitle());
					tweetHolder.tvActivityContent.setText(currentTweetItem
							.getEditorWords());
					tweetHolder.llActivity.setVisibility(View.VISIBLE);
				} else {
					if (tweetHolder.llActivity != null) {
						tweetHolder.llActivity.setVisibility(View.GONE);
					}
				}

				// Like users arrive as one comma-separated string. For "a,b,c,d,e,f", the loop
				// builds ",a,b,c,d,e" and stops at i == 4, and substring(1) drops the leading
				// comma before the "more" suffix is added. Five or fewer names are shown whole
				// with the plain suffix.
				if (tweetItemDetial != null
						&& !StringUtils.isEmpty(tweetItemDetial
								.getLikeUser())) {
					tweetHolder.likeUserText.setVisibility(View.VISIBLE);
					String[] split = tweetItemDetial.getLikeUser().split(",");
					String praiseText;
					if (split.length > 5) {
						praiseText = "";
						for (int i = 0; i < split.length; i++) {
							praiseText = praiseText + "," + split[i];
							if (i == 4) {
								break;
							}
						}
						praiseText = praiseText.substring(1)
								+ "<font color=\"#777777\">"
								+ getString(R.string.more_think_praise)
								+ "</font>";
					} else {
						praiseText = tweetItemDetial.getLikeUser()
								+ "<font color=\"#777777\">"
								+ getString(R.string.think_praise)
								+ "</font>";
					}
					tweetHolder.likeUserText
							.setText(Html.fromHtml(praiseText));
				}

				// The trailing space separates the name from whatever follows it in the layout.
				tweetHolder.tvOwenerName.setText(currentTweetItem
						.getOwenerName() + " ");
				tweetHolder.relationView.attachRelation(currentTweetItem);
				if (!StringUtils.isEmpty(currentTweetItem.getTweetTitle()) && Tweet.TweetType.JOIN_ACTIVITY != currentTweetItem.getTweetType()) {
					tweetHolder.tvFunction.setText(currentTweetItem
							.getTweetTitle());
					tweetHolder.tvFunction.setVisibility(View.VISIBLE);
				} else {
					tweetHolder.tvFunction.setVisibility(View.GONE);
				}

				final Vote vote = currentTweetItem.getVote();
				if ("teacher".equals(currentTweetItem.getRole())) {
					teacherRoleImage.setBounds(0, 0,
							teacherRoleImage.getMinimumWidth(),
							teacherRoleImage.getMinimumHeight());
				}
				tweetHolder.rivOwenerPhoto
						.setScaleType(ScaleType.CENTER_CROP);
				tweetHolder.rivOwenerPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIhelper.toSinature(TweetCommentView.this, currentTweetItem.getUid(),
								currentTweetItem.getRole(), currentTweetItem.getOwenerName());
					}
				});
				// Without a photo the default avatar is shown. Otherwise the avatar URL is built
				// from the HTTP host and the photo id.
				if (currentTweetItem.getPhoto() == null) {
					tweetHolder.rivOwenerPhoto
							.setImageResource(R.drawable.photo_default);
				} else {
					bitmapManager.displayAvatarImage(
							Constants.buildAvatarUrl(httpUtils.getHost(),
									currentTweetItem.getPhoto().getId()),
							tweetHolder.rivOwenerPhoto);
				}

				// Long-pressing the tweet text copies the text the view currently shows, through
				// copyLongClickListener.
				tweetHolder.tvWords
						.setOnLongClickListener(copyLongClickListener);
				// Text selection by type: ACTIVITY shows a formatted title, JOIN_ACTIVITY shows a
				// fixed string, empty words hide the view, and any other tweet shows its words.
				// When the details loaded successfully and carry content, that content is appended
				// to the words.
				if (Tweet.TweetType.ACTIVITY == currentTweetItem.getTweetType()) {
					tweetHolder.tvWords
							.setText(getString(R.string.view_tweet_activity_title,
									currentTweetItem.getTitle()));
				} else if (Tweet.TweetType.JOIN_ACTIVITY == currentTweetItem.getTweetType()) {
					tweetHolder.tvWords.setText(getString(R.string.join_activity));
					tweetHolder.tvWords.setVisibility(View.VISIBLE);
				} else if (StringUtils.isEmpty(currentTweetItem.getWords())) {
					tweetHolder.tvWords.setVisibility(View.GONE);
				} else {
					if (tweetItemDetial != null
							&& tweetItemDetial.getSuccess()) {
						if (tweetItemDetial.getContent() != null) {
							imageSpanUtils.setImgTextView(tweetHolder.tvWords,
									(currentTweetItem.getWords() + tweetItemDetial.getContent().toString()));
						} else {
							imageSpanUtils.setImgTextView(tweetHolder.tvWords,
									currentTweetItem.getWords());
						}
					} else {
						imageSpanUtils.setImgTextView(tweetHolder.tvWords,
								currentTweetItem.getWords());
					}
					tweetHolder.tvWords.setVisibility(View.VISIBLE);
				}
				// A vote title replaces whatever text was chosen above and forces the view
				// visible.
				if (vote != null && !StringUtils.isEmpty(vote.getTitle())) {
					tweetHolder.tvWords.setVisibility(View.VISIBLE);
					tweetHolder.tvWords.setMText(vote.getTitle());
				}
				String date = DateUtils.getDateToStr(currentTweetItem
						.getCreateDate().getTime());
				// The medal image is loaded from app assets by its URL string. With no medal the
				// view is hidden so a recycled row does not keep an old one.
				FoxBitmap metal = currentTweetItem.getMetal();
				if (metal != null && !StringUtils.isEmpty(metal.getUrl())) {
                    tweetHolder.ivMetal.setVisibility(View.VISIBLE);
                    bitmapManager.loadBitmapFromAssets(metal.getUrl(), tweetHolder.ivMetal);
				} else {
					tweetHolder.ivMetal.setVisibility(View.GONE);
				}
				tweetHolder.tvPublishDate.setText(date);
				// Picture layout cases: a cached tweet shows local picture files, a tweet without
				// pictures may show one emotion image, activity tweets hide the gallery, and all
				// others load remote pictures.
				if (currentTweetItem.isCache()
						&& !CollectionUtils.isEmpty(currentTweetItem
								.getPictures())) {
					tweetHolder.ggPictures.setVisibility(View.VISIBLE);
					// Emotion ids 51 to 59 index EMOTIONS_NORMAL from zero, so id 53 shows
					// EMOTIONS_NORMAL[2] in the first slot and hides the rest. The click listener
					// is cleared so an emotion does not open the gallery.
					if (currentTweetItem.getEmotionId() >= 51
							&& currentTweetItem.getEmotionId() <= 59) {
						for (int i = 0; i < tweetHolder.ggPictures
								.getChildCount(); i++) {
							ImageView iv = (ImageView) tweetHolder.ggPictures
									.getChildAt(i);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							if (i == 0) {
								iv.setVisibility(View.VISIBLE);
								iv.setImageResource(EmotionUtils.EMOTIONS_NORMAL[currentTweetItem
										.getEmotionId() - 51]);
								iv.setOnClickListener(null);
							} else {
								iv.setVisibility(View.GONE);
							}
						}
					} else {
						for (int i = 0; i < tweetHolder.ggPictures
								.getChildCount(); i++) {
							ImageView iv = (ImageView) tweetHolder.ggPictures
									.getChildAt(i);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// The index is captured per slot so a tap opens the gallery at that
							// picture.
							final int index = i;
							iv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mListener.onGalleryItemClicked(index,
											currentTweetItem);
								}
							});
							List<FoxBitmap> pictures = currentTweetItem
									.getPictures();
							// With one picture only the first slot is shown. With more, slot i
							// shows picture i and slots past the list size are hidden; for
							// example, 3 pictures and 9 slots hide slots 3 to 8.
							if (pictures.size() == 1) {
								if (i == 0) {
									iv.setVisibility(View.VISIBLE);
									bitmapManager.displayImageFile(
											pictures.get(0).getUri(), iv);
								} else {
									iv.setVisibility(View.GONE);
								}
							} else {
								if (i < pictures.size()) {
									iv.setVisibility(View.VISIBLE);
									bitmapManager.displayImageFile(
											pictures.get(i).getUri(), iv);
								} else {
									iv.setVisibility(View.GONE);
								}
							}
						}
					}
				} else if (CollectionUtils.isEmpty(currentTweetItem
						.getPictures())) {
					tweetHolder.ggPictures.setVisibility(View.GONE);
					tweetHolder.tvAlbumNumber.setVisibility(View.GONE);
					if (currentTweetItem.getEmotionId() >= 51
							&& currentTweetItem.getEmotionId() <= 59) {
						tweetHolder.ggPictures.setVisibility(View.VISIBLE);
						for (int i = 0; i < tweetHolder.ggPictures
								.getChildCount(); i++) {
							ImageView iv = (ImageView) tweetHolder.ggPictures
									.getChildAt(i);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							if (i == 0) {
								iv.setVisibility(View.VISIBLE);
								iv.setImageResource(EmotionUtils.EMOTIONS_NORMAL[currentTweetItem
										.getEmotionId() - 51]);
								iv.setOnClickListener(null);
							} else {
								iv.setVisibility(View.GONE);
							}
						}
					}
				} else if (Tweet.TweetType.ACTIVITY == currentTweetItem.getTweetType() || Tweet.TweetType.JOIN_ACTIVITY == currentTweetItem.getTweetType()) {
					tweetHolder.ggPictures.setVisibility(View.GONE);
				} else {
					tweetHolder.ggPictures.setVisibility(View.VISIBLE);
					for (int i = 0; i < tweetHolder.ggPictures
							.getChildCount(); i++) {
						ImageView iv = (ImageView) tweetHolder.ggPictures
								.getChildAt(i);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						final int index = i;
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mListener.onGalleryItemClicked(index,
										currentTweetItem);
							}
						});
						// Remote pictures go through setCacheImage, which prefers a cached
						// full-size image and falls back to the thumbnail URL.
						if (currentTweetItem.getPictures().size() == 1) {
							if (i == 0) {
								iv.setVisibility(View.VISIBLE);
								setCacheImage(iv, currentTweetItem
										.getPictures().get(0), false);
							} else {
								iv.setVisibility(View.GONE);
							}
						} else {
							if (i < currentTweetItem.getPictures().size()) {
								iv.setVisibility(View.VISIBLE);
								setCacheImage(iv, currentTweetItem
										.getPictures().get(i), true);
							} else {
								iv.setVisibility(View.GONE);
							}
						}
					}
					if (Tweet.TweetType.CLASS_ALBUM
							.equals(currentTweetItem.getTweetType())) {
						String album = getString(
								R.string.from_album_number, currentTweetItem
										.getPictures().size());
						tweetHolder.tvAlbumNumber.setVisibility(View.GONE);
						tweetHolder.tvAlbumNumber.setText(album);
					}
				}

				// Count and icon come from the in-memory item, which praiseRunnable and
				// loadTweetRunnable keep in sync with the server.
				tweetHolder.btnPraise.setText("" + currentTweetItem.getPraiseCount());
                if (currentTweetItem.isLove()) {
                    tweetHolder.imagePraise.setImageDrawable(paiseLikedImage);
                } else {
                    tweetHolder.imagePraise.setImageDrawable(paiseImage);
                }
				// Unverified users get the join-class dialog instead. praise() is queued before
				// the null-details check, so the warning toast does not stop the request.
				tweetHolder.viewPraise.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!isAuth()) {
									UIhelper.showJoinClassDialog(
											TweetCommentView.this, null);
									return;
								}
									praise();
									if (tweetItemDetial == null) {
										FoxToast.showToast(
												TweetCommentView.this,
												R.string.warn_service_repose_isnull,
												1000);
										return;
									}

								}
						});
				tweetHolder.btnCommentCount.setText("" + currentTweetItem.getCommentsCount());
				// Tapping the comment area opens the input screen for a reply to the tweet itself,
				// or the join-class dialog for unverified users.
				tweetHolder.viewComment
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isAuth()) {
								doReplyOrReport(false, null);
								} else {
									UIhelper.showJoinClassDialog(TweetCommentView.this, null);
								}
							}
						});
				// Voice controls. The length is in seconds and becomes the seek bar maximum, so
				// seek bar progress and stored voice progress share that unit.
				if (currentTweetItem.getVoice() != null) {
					tweetHolder.playLayout.setVisibility(View.VISIBLE);
					tweetHolder.playControllLayout.setVisibility(View.VISIBLE);
					tweetHolder.ivVoiceLoading.setVisibility(View.GONE);
					int length = (int) currentTweetItem.getVoice()
							.getLength();
					tweetHolder.tvVoiceLength.setText(StringUtils
							.secondsToString(length));
					int currentTime = currentTweetItem.getVoice()
							.getProgress();
					tweetHolder.currentTimeTextView.setText(StringUtils
							.secondsToString(currentTime));
					tweetHolder.playSeekBar.setMax(length);
					tweetHolder.playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							if (trackProgress != -1
									&& currentTweetItem
											.getVoiceState() == MediaState.PLAYING) {
								// Both values are in seconds, matching setMax(length), and are
								// turned into milliseconds for the player. A leftward drag passes
								// the size of the difference to rewind.
								int diff = seekBar.getProgress()
										- trackProgress;
								if (diff > 0) {
									getMediaPlayerInstance().forward(
											diff * 1000);
								} else if (diff < 0) {
									getMediaPlayerInstance().rewind(
											-diff * 1000);
								}
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// Remembers where a drag started so onStopTrackingTouch can seek by
							// the difference.
							trackProgress = seekBar.getProgress();
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}
					});
					tweetHolder.fastBackword
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Rewinds up to 15 seconds but never past the start. At
									// progress 10 it rewinds 10000 ms; at 40 it rewinds 15000 ms.
									if (currentTweetItem.getVoiceState() == MediaState.PLAYING) {
										int currentPosition = currentTweetItem
												.getVoice().getProgress();
										if (currentPosition
												- FAST_CHANGE_PROGRESS < 0) {
											getMediaPlayerInstance().rewind(
													currentPosition * 1000);
										} else {
											getMediaPlayerInstance().rewind(
													FAST_CHANGE_PROGRESS * 1000);
										}
									}
								}
							});
					tweetHolder.fastForward
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Forwards up to 15 seconds but never past the end. With a
									// 60-second clip at 50, it forwards 10000 ms.
									if (currentTweetItem.getVoiceState() == MediaState.PLAYING) {
										int currentPosition = currentTweetItem
												.getVoice().getProgress();
										int totalTime = (int) currentTweetItem
												.getVoice().getLength();
										if (currentPosition
												+ FAST_CHANGE_PROGRESS > totalTime) {
											getMediaPlayerInstance()
													.forward((totalTime - currentPosition) * 1000);
										} else {
											getMediaPlayerInstance().forward(
													FAST_CHANGE_PROGRESS * 1000);
										}
									}
								}
							});
					tweetHolder.rivVoicePlay
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Taps are ignored while the audio is preparing, so play() is
									// not called twice for the same load.
									if (currentTweetItem
											.getVoiceState() != MediaState.PREPARING) {
										play();
									}
								}
							});
					// Row state follows the item's voice state: PREPARING shows the loading
					// animation and disables seeking, PLAYING shows the pause icon and enables
					// seeking, READY disables seeking.
					if (currentTweetItem.getVoiceState() == MediaState.PREPARING) {
						tweetHolder.ivVoiceLoading
								.setVisibility(View.VISIBLE);
						tweetHolder.rivVoicePlay
								.setVisibility(View.GONE);
						// Kept in a field so the player callbacks can stop the same animation when
						// playback starts or stops.
						animVoiceLoading = (AnimationDrawable) tweetHolder.ivVoiceLoading
								.getBackground();
						if (animVoiceLoading != null
								&& !animVoiceLoading.isRunning()) {
							animVoiceLoading.start();
						}
						tweetHolder.fastBackword.setEnabled(false);
						tweetHolder.fastForward.setEnabled(false);
					} else if (currentTweetItem.getVoiceState() == MediaState.PLAYING) {
						tweetHolder.rivVoicePlay
								.setImageResource(R.drawable.pause_icon);
						tweetHolder.fastBackword.setEnabled(true);
						tweetHolder.fastForward.setEnabled(true);
					} else if (currentTweetItem.getVoiceState() == MediaState.READY) {
						tweetHolder.fastBackword.setEnabled(false);
						tweetHolder.fastForward.setEnabled(false);
					}
				} else {
					tweetHolder.playLayout.setVisibility(View.GONE);
					tweetHolder.playControllLayout
							.setVisibility(View.GONE);
				}

				tweetHolder.llCard.setClickable(false);
				List<Attachment> attachments = currentTweetItem
						.getAttachments();
				// Attachment views are rebuilt on every bind. removeAllViews keeps a recycled row
				// from stacking duplicates, and the last view gets no bottom margin.
				if (!CollectionUtils.isEmpty(attachments)) {
					tweetHolder.llAttachments
							.setVisibility(View.VISIBLE);
					tweetHolder.llAttachments.removeAllViews();
					Attachment attachment = null;
					View attachmentView = null;
					for (int i = 0; i < attachments.size(); i++) {
						attachment = attachments.get(i);
						boolean last = false;
						if (i == attachments.size() - 1) {
							last = true;
						}
						attachmentView = createAttachmentView(attachment,
								last);
						tweetHolder.llAttachments
								.addView(attachmentView);
					}
				} else {
					tweetHolder.llAttachments.setVisibility(View.GONE);
				}

				// A non-empty getNone() on the referred tweet is a placeholder text
				// (loadTweetRunnable sets one when the original was deleted). It replaces the
				// referred content and hides the picture gallery.
				if (currentTweetItem.getReferedTweet() != null) {
					if (StringUtils.isEmpty(currentTweetItem
							.getReferedTweet().getNone())) {
						if (!StringUtils.isEmpty(currentTweetItem
								.getReferedTweet().getWords())) {
							// Referred words are written only when the details loaded
							// successfully. With share content the owner name and words are
							// formatted together; without it the bare words are used.
							if (tweetItemDetial != null
									&& tweetItemDetial.getSuccess()) {
								if (tweetItemDetial.getShareContent() != null) {
									String words = getString(
											R.string.item_tweet_detail_reply_content,
											currentTweetItem.getReferedTweet().getOwenerName(),
											currentTweetItem.getReferedTweet().getWords()
													+ tweetItemDetial.getShareContent().toString());
									imageSpanUtils.setImgTextView(tweetHolder.tvReferedName, words);
								} else {
									String words = currentTweetItem.getReferedTweet().getWords();
									imageSpanUtils.setImgTextView(tweetHolder.tvReferedName, words);
								}
							}
						} else {
							tweetHolder.tvReferedName
									.setMText(currentTweetItem.getReferedTweet()
											.getOwenerName());
						}
					} else {
						tweetHolder.tvReferedName.setMText(currentTweetItem
								.getReferedTweet().getNone());
						tweetHolder.ggPictures.setVisibility(View.GONE);
					}
				}

				// Vote rendering has three modes: results with percentage bars when isShowResult
				// is true, radio buttons when type is 0, and checkboxes when type is 1. Each mode
				// clears and rebuilds its container on every bind.
				if (vote != null && !CollectionUtils.isEmpty(vote.getAnswerList())) {
					tweetHolder.vVote.setVisibility(View.VISIBLE);
					if (vote.isShowResult()) {
						// 显示结果
						tweetHolder.vVoteButtonBox
								.setVisibility(View.GONE);
						tweetHolder.tvVoteTotalCount
								.setVisibility(View.VISIBLE);
						tweetHolder.btnRefresh
								.setVisibility(View.VISIBLE);
						tweetHolder.rgVoteItems
								.setVisibility(View.GONE);
						tweetHolder.llVoteItems
								.setVisibility(View.VISIBLE);

						tweetHolder.btnVote.setOnClickListener(null);

						tweetHolder.llVoteItems.removeAllViews();
						for (Vote.VoteItem item : vote.getAnswerList()) {
							View view = createVoteItemView(vote.getId(),
									item.getId(), item.getTitle(),
									item.getCount(), vote.getCount(),
									vote.isShowResult(), false);
							if (view != null) {
								tweetHolder.llVoteItems
										.addView(view);
							}
						}

						// The refresh button reloads the vote through createTask, which ignores
						// taps while a refresh is already running.
						tweetHolder.btnRefresh
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										createTask(currentTweetItem
												.getVote().getId());
									}
								});
						tweetHolder.tvVoteTotalCount
								.setText(getString(
										R.string.item_tweet_vote_total_count,
										vote.getCount()));
					} else if (vote.getType() == 0) {
						// 单选
						tweetHolder.vVoteButtonBox
								.setVisibility(View.VISIBLE);
						tweetHolder.tvVoteTotalCount
								.setVisibility(View.GONE);
						tweetHolder.btnRefresh
								.setVisibility(View.GONE);
						tweetHolder.llVoteItems.setVisibility(View.GONE);
						tweetHolder.rgVoteItems
								.setVisibility(View.VISIBLE);

						tweetHolder.tvVoteLimit
								.setText(getString(
										R.string.item_tweet_vote_limit, 1));

						tweetHolder.rgVoteItems.removeAllViews();
						for (Vote.VoteItem item : vote.getAnswerList()) {
							View view = createVoteItemView(vote.getId(),
									item.getId(), item.getTitle(),
									item.getCount(), vote.getCount(),
									vote.isShowResult(), false);
							if (view != null) {
								tweetHolder.rgVoteItems.addView(view);
							}
						}

						// While a vote request is in flight the button is disabled and has no
						// listener, so a second tap cannot send another request until
						// onVoteSuccess or onVoteFail clears the flag.
						if (currentTweetItem.isVoting()) {
							tweetHolder.btnVote.setEnabled(false);
							tweetHolder.btnVote
									.setText(R.string.item_tweet_voting);
							tweetHolder.btnVote.setOnClickListener(null);
						} else {
							tweetHolder.btnVote.setEnabled(true);
							tweetHolder.btnVote
									.setText(R.string.item_tweet_vote);
							tweetHolder.btnVote
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The flag is set and the list redrawn before vote(),
											// so the button shows its voting state at once. vote()
											// resets the flag itself when nothing was selected.
											currentTweetItem
													.setVoting(true);
											showTweetCommentsView();
											vote();
										}
									});
						}
					} else if (vote.getType() == 1) {
						// 多选
						tweetHolder.vVoteButtonBox
								.setVisibility(View.VISIBLE);
						tweetHolder.tvVoteTotalCount
								.setVisibility(View.GONE);
						tweetHolder.btnRefresh
								.setVisibility(View.GONE);
						tweetHolder.llVoteItems
								.setVisibility(View.VISIBLE);
						tweetHolder.rgVoteItems
								.setVisibility(View.GONE);

						// An answer limit of -1 means any number of choices and shows no limit
						// text.
						if (vote.getAnswerLimit() == -1) {
							tweetHolder.tvVoteLimit.setText("");
						} else {
							tweetHolder.tvVoteLimit
									.setText(getString(
											R.string.item_tweet_vote_limit,
											vote.getAnswerLimit()));
						}

						tweetHolder.llVoteItems.removeAllViews();
						for (Vote.VoteItem item : vote.getAnswerList()) {
							View view = createVoteItemView(vote.getId(),
									item.getId(), item.getTitle(),
									item.getCount(), vote.getCount(),
									vote.isShowResult(), true);
							if (view != null) {
								tweetHolder.llVoteItems.addView(view);
							}
						}

						if (currentTweetItem.isVoting()) {
							tweetHolder.btnVote.setEnabled(false);
							tweetHolder.btnVote
									.setText(R.string.item_tweet_voting);
							tweetHolder.btnVote.setOnClickListener(null);
						} else {
							tweetHolder.btnVote.setEnabled(true);
							tweetHolder.btnVote
									.setText(R.string.item_tweet_vote);
							tweetHolder.btnVote
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// When a limit is set and something is selected, the
											// number of chosen ids must equal the limit exactly.
											// With limit 2, "a,b," splits into two ids and passes,
											// while "a," gives one and shows the warning. An empty
											// selection passes here and is rejected by vote().
											int answerLimit = currentTweetItem
													.getVote()
													.getAnswerLimit();
											if (answerLimit != -1
													&& !StringUtils
															.isEmpty(selectedVoteIds)
													&& selectedVoteIds
															.split(",").length != answerLimit) {
												FoxToast.showWarning(
														TweetCommentView.this,
														getString(
																R.string.item_tweet_vote_warning,
																answerLimit),
														Toast.LENGTH_SHORT);
												return;
											}
											currentTweetItem
													.setVoting(true);
											showTweetCommentsView();
											vote();
										}
									});
						}
					}
				} else {
					tweetHolder.vVote.setVisibility(View.GONE);
				}
				//公告可见类型
				 if (StringUtils.isEmpty(Integer.valueOf(currentTweetItem.getVisual())) == false
				 && "teacher".equals(appContext.getHostRole())) {
					 // The visibility label is considered only for hosts with the teacher role,
					 // and its text is set only on the host's own tweet. Values 0 to 4 pick a
					 // label, any other value gives empty text, and -1 hides the view.
					 int visual = currentTweetItem.getVisual();
					 if (visual != -1) {
						 tweetHolder.tvVisual.setVisibility(View.VISIBLE);
					 } else {
						 tweetHolder.tvVisual.setVisibility(View.GONE);
					 }
					 if (StringUtils.isEmpty(currentTweetItem.getUid()) == false
							 && currentTweetItem.getUid().equals(appContext.getHost().getId())) {
						 switch (visual) {
						 case 0:
							 tweetHolder.tvVisual.setText(getString(R.string.view_note_publish_visual_for_me) + getString(R.string.view_note_publish_visual));
							 break;
						 case 1:
							 tweetHolder.tvVisual.setText(getString(R.string.view_note_publish_visual_for_my_friend) + getString(R.string.view_note_publish_visual));
							 break;
						 case 2:
							 tweetHolder.tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_all_teacher) + getString(R.string.view_note_publish_visual));
							 break;
						 case 3:
							 tweetHolder.tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_my_student) + getString(R.string.view_note_publish_visual));
							 break;
						 case 4:
							 tweetHolder.tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_parent) + getString(R.string.view_note_publish_visual));
							 break;
						 default:
							 tweetHolder.tvVisual.setText("");
							 break;
						 }
					 } else {
						 tweetHolder.tvVisual.setVisibility(View.GONE);
					 }
				 }

				// The delete link appears only when the tweet's photo id equals the host id, the
				// tweet has no medal and it is not an activity tweet. Otherwise the listener is
				// also cleared, because the row may be recycled.
				if (currentTweetItem.getPhoto() == null
						|| !appContext.getHost().getId()
						.equals(currentTweetItem.getPhoto().getId())
						|| currentTweetItem.getMetal() != null
						|| Tweet.TweetType.ACTIVITY == currentTweetItem
						.getTweetType()
						|| Tweet.TweetType.JOIN_ACTIVITY == currentTweetItem
						.getTweetType()) {
					tweetHolder.tvTweetDelete.setVisibility(View.GONE);
					tweetHolder.tvTweetDelete
							.setOnClickListener(null);
				} else {
					tweetHolder.tvTweetDelete
							.setVisibility(View.VISIBLE);
					tweetHolder.tvTweetDelete
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									popDeleteDialog();
								}
							});
				}
			} else {
				// Comment row, bound from tweetCommentItems at position - 1.
				TweetCommentHolder tweetCommentHolder;
				if (convertView == null) {
					tweetCommentHolder = new TweetCommentHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_tweet_comment, null);
					tweetCommentHolder.vComment = convertView.findViewById(R.id.item_tweet_comment);
					tweetCommentHolder.rivPhoto = (ImageView) convertView.findViewById(R.id.item_tweet_comment_photo);
					tweetCommentHolder.tvContent = (FleafTextView) convertView.findViewById(R.id.item_tweet_comment_content);
					tweetCommentHolder.tvName = (TextView) convertView.findViewById(R.id.item_tweet_comment_publisher_name);
					tweetCommentHolder.tvPublishDate = (TextView) convertView.findViewById(R.id.item_tweet_comment_publish_date);
					tweetCommentHolder.vVoice = convertView.findViewById(R.id.item_tweet_comment_voice);
					tweetCommentHolder.tvVoiceLength = (TextView) convertView.findViewById(R.id.item_tweet_comment_voice_length);
					tweetCommentHolder.ivVoicePlay = (ImageView) convertView.findViewById(R.id.item_tweet_comment_voice_play);
					tweetCommentHolder.ivVoiceLoading = (ImageView) convertView.findViewById(R.id.item_tweet_comment_voice_loading);
					tweetCommentHolder.ivVoicePlaying = (ImageView) convertView.findViewById(R.id.item_tweet_comment_voice_playing);

					convertView.setTag(tweetCommentHolder);
				} else {
					tweetCommentHolder = (TweetCommentHolder) convertView.getTag();
				}
				// Only the last row gets bottom padding. Other rows reset it to 0 because a
				// recycled view may have been the last row before.
				if (position == getCount() - 1) {
					convertView.setPadding(convertView.getPaddingLeft(),
							convertView.getPaddingTop(),
							convertView.getPaddingRight(),
							getResources().getDimensionPixelSize(R.dimen.padding_medium));
				} else {
					convertView.setPadding(convertView.getPaddingLeft(),
							convertView.getPaddingTop(),
							convertView.getPaddingRight(), 0);
				}
				final TweetCommentItem commentItem = tweetCommentItems.get(position - 1);
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl(httpUtils.getHost(),
								commentItem.getPhotoId()),
						tweetCommentHolder.rivPhoto);
				tweetCommentHolder.rivPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIhelper.toSinature(TweetCommentView.this, commentItem.getPhotoId(),
								commentItem.getRole(), commentItem.getPublisherName());
					}
				});
				tweetCommentHolder.tvName.setText(commentItem
                        .getPublisherName());
				String content;
				// Replies are shown through a format string that includes the replied-to name.
				// Plain comments show their content as is.
				if (!StringUtils.isEmpty(commentItem.getReplyName())) {
					content = getString(
							R.string.item_tweet_comment_reply_content,
							commentItem.getReplyName(),
							commentItem.getContent());
				} else {
					content = commentItem.getContent();
				}
				imageSpanUtils.setImgTextView(tweetCommentHolder.tvContent, content);
				// The copy popup copies the raw content, without the reply prefix built above.
				tweetCommentHolder.tvContent
						.setOnLongClickListener(new CopyLongClickListener(
								commentItem.getContent()));
				// Tapping the comment text opens a one-item delete menu on the host's own comment,
				// and otherwise a reply-or-report dialog for verified users.
				tweetCommentHolder.tvContent
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (appContext.getHost().getId()
										.equals(commentItem.getPhotoId())) {
									final BottomPopuWindow bottomPopuWindow = new BottomPopuWindow(
											TweetCommentView.this, arg0);

									// 适配器
									List<String> mlist = new ArrayList<String>();
									mlist.add(getString(R.string.delete));
									bottomPopuWindow.setInitAdapter(mlist);
									bottomPopuWindow
											.setListViewItemListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> adapter,
														View arg1, int index,
														long arg3) {
													switch (index) {
													case 0:
														// The comment is deleted straight from this menu.
														// dialogDeleteCommentConfirm is not shown on this
														// path.
														deleteCommentIndex = position - 1;
														deleteComment();
														bottomPopuWindow
																.dismiss();
														break;
													case 1:
														bottomPopuWindow
																.dismiss();
														break;
													default:
														break;
													}
												}
											});
									// 显示窗口
									bottomPopuWindow.show();
								} else {
									if (isAuth()) {
										activeCommentIndex = position - 1;
										replyStr = getString(
												R.string.item_tweet_comment_reply,
												commentItem.getPublisherName());
										doReplyOrReport(true, commentItem);
									} else {
										UIhelper.showJoinClassDialog(
												TweetCommentView.this, null);
									}
								}
							}

						});
				String date = DateUtils.getDateToStr(commentItem.getCreateDate().getTime());
				tweetCommentHolder.tvPublishDate.setText(date);
				// A voice comment replaces its text with the voice bar. The bar's icons and click
				// action depend on the comment's voice state.
				final FoxAudio voice = commentItem.getVoice();
				if (voice != null) {
					tweetCommentHolder.vVoice.setVisibility(View.VISIBLE);
					tweetCommentHolder.tvContent.setVisibility(View.GONE);
					tweetCommentHolder.tvVoiceLength.setText(DateUtils.formatTimeLong(voice.getLength(), 12));
					if (commentItem.getVoiceState() == MediaState.READY) {
						tweetCommentHolder.ivVoicePlay.setVisibility(View.VISIBLE);
						tweetCommentHolder.ivVoicePlaying.setVisibility(View.GONE);
						tweetCommentHolder.ivVoiceLoading.setVisibility(View.GONE);
						// A tap on a ready voice starts a download whose what1 routes completion
						// to playCommentAudio through MyHandler. Every comment is reset to READY
						// first, so this one is set to PREPARING again after the loop.
						tweetCommentHolder.vVoice.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									commentItem.setVoiceState(MediaState.PREPARING);
									FoxAudio voice = commentItem.getVoice();
									voice.what1 = R.id.VIEW_STATE_VOICE_IN_COMMENT_DOWNLOAD_SUCCESS;
									voice.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String) voice.obj));
									mediaDownloadManager.download(voice);
									activeCommentIndex = position - 1;
									int size = tweetCommentItems.size();
									for (int i = 0; i < size; i++) {
										tweetCommentItems.get(i).setVoiceState(MediaState.READY);
									}
									commentItem.setVoiceState(MediaState.PREPARING);
								}
						});
					} else if (commentItem.getVoiceState() == MediaState.PREPARING) {
						tweetCommentHolder.ivVoicePlay.setVisibility(View.GONE);
						tweetCommentHolder.ivVoicePlaying.setVisibility(View.GONE);
						tweetCommentHolder.ivVoiceLoading.setVisibility(View.VISIBLE);
						AnimationDrawable animationDrawable = (AnimationDrawable) tweetCommentHolder.ivVoiceLoading
								.getBackground();
						if (animationDrawable != null && !animationDrawable.isRunning()) {
							animationDrawable.start();
						}
						// No click action while preparing, so the same voice is not downloaded
						// twice.
						tweetCommentHolder.vVoice.setOnClickListener(null);
					} else if (commentItem.getVoiceState() == MediaState.PLAYING) {
						tweetCommentHolder.ivVoicePlay.setVisibility(View.GONE);
						tweetCommentHolder.ivVoicePlaying.setVisibility(View.VISIBLE);
						tweetCommentHolder.ivVoiceLoading.setVisibility(View.GONE);
						AnimationDrawable animationDrawable = (AnimationDrawable) tweetCommentHolder.ivVoicePlaying
								.getBackground();
						if (animationDrawable != null && !animationDrawable.isRunning()) {
							animationDrawable.start();
						}
						// A tap on a playing voice posts VIEW_COMMENT_AUDIO_STOP, and the handler
						// then releases the player and resets the item.
						tweetCommentHolder.vVoice.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								commentItem.setVoiceState(MediaState.PREPARING);
								activeCommentIndex = position - 1;
								tweetCommentHandler.sendEmptyMessage(VIEW_COMMENT_AUDIO_STOP);
							}
						});
					}
				} else {
					tweetCommentHolder.vVoice.setVisibility(View.GONE);
					tweetCommentHolder.tvContent.setVisibility(View.VISIBLE);
				}
				tweetCommentHolder.vComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (appContext.getHost().getId()
								.equals(commentItem.getPhotoId())) {
							final BottomPopuWindow bottomPopuWindow = new BottomPopuWindow(
									TweetCommentView.this, arg0);

							// 适配器
							List<String> mlist = new ArrayList<String>();
							mlist.add(getString(R.string.delete));
							bottomPopuWindow.setInitAdapter(mlist);
							bottomPopuWindow
									.setListViewItemListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> adapter,
												View arg1, int index,
												long arg3) {
											switch (index) {
											case 0:
												deleteCommentIndex = position - 1;
												deleteComment();
												bottomPopuWindow
														.dismiss();
												break;
											case 1:
												bottomPopuWindow
														.dismiss();
												break;
											default:
												break;
											}
										}
									});
							// 显示窗口
							bottomPopuWindow.show();
						} else {
							if (isAuth()) {
								activeCommentIndex = position - 1;
								replyStr = getString(
										R.string.item_tweet_comment_reply,
										commentItem.getPublisherName());
								doReplyOrReport(true, commentItem);
							} else {
								UIhelper.showJoinClassDialog(
										TweetCommentView.this, null);
							}

						}
					}
				});
				// A long press on someone else's comment offers a report popup that opens
				// ReportView for that comment.
				tweetCommentHolder.vComment.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						if (!appContext.getHost().getId()
								.equals(commentItem.getPhotoId())) {
							final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(
									TweetCommentView.this, view);
							copyPopuWindow.setTvText(getString(R.string.report));
							// 按钮监听
							copyPopuWindow
									.setTvOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(TweetCommentView.this, ReportView.class);
											intent.putExtra("key_tweet_id", commentItem.getId());
											intent.putExtra("key_target_uid", commentItem.getPhotoId());
											intent.putExtra("key_tweet_type", "comment");
											startActivity(intent);
											copyPopuWindow.dismiss();
										}
									});
							// 显示窗口
							copyPopuWindow.show();
						}
						// Returning false leaves the long press unconsumed, so Android may still
						// deliver the row's click when the press ends.
						return false;
					}
				});

			}

			return convertView;
		}

		/**
		 * Builds one vote option view. Result mode shows a progress bar, single choice a radio
		 * button, multiple choice a checkbox. Selection handlers write currentVoteId and the
		 * comma-separated selectedVoteIds that vote() sends.
		 */
		private View createVoteItemView(final String voteId,
										final String voteItemId, String title, int count,
										int totalCount, boolean showResult, boolean multiVote) {
			View view = null;
			if (showResult) {
				view = LayoutInflater.from(TweetCommentView.this).inflate(
						R.layout.item_vote, null);
				TextView tvTitle = (TextView) view
						.findViewById(R.id.item_vote_title);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.item_vote_pb);
				TextView tvResult = (TextView) view
						.findViewById(R.id.item_vote_persent);

				tvTitle.setText(getString(
						R.string.item_tweet_vote_item_title, title, count));
				// The percentage is rounded from the counts. For example, 1 of 3 votes gives
				// Math.round(33.33) = 33 and "33%". A total of 0 shows 0% instead of dividing by
				// zero.
				if (totalCount > 0) {
					int progress = Math
							.round(100f * count / totalCount);
					progressBar.setProgress(progress);
					tvResult.setText(progress + "%");
				} else {
					progressBar.setProgress(0);
					tvResult.setText("0%");
				}
			} else if (!multiVote) {
				view = LayoutInflater.from(TweetCommentView.this)
						.inflate(R.layout.item_horizontal_radiobutton,
								null);
				final RadioButton rbtn = (RadioButton) view;
				rbtn.setText(title);
				rbtn.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// The option starts checked when its id is already in selectedVoteIds, so a rebind
				// keeps the user's choice.
				if (StringUtils.containsId(selectedVoteIds, voteItemId)) {
					rbtn.setChecked(true);
				}
				rbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton compoundButton, boolean checked) {
						// Any change records the vote id, but only a check replaces the single
						// selected id; unchecking leaves it in place.
						currentVoteId = voteId;
						if (checked) {
							selectedVoteIds = voteItemId;
						}
					}
				});
			} else if (multiVote) {
				view = LayoutInflater.from(TweetCommentView.this)
						.inflate(R.layout.item_horizontal_checkbox, null);
				final CheckBox cbox = (CheckBox) view;
				cbox.setText(title);
				cbox.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if (StringUtils.containsId(selectedVoteIds, voteItemId)) {
					cbox.setChecked(true);
				}
				cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton compoundButton, boolean checked) {
						currentVoteId = voteId;
						if (checked) {
							// Multiple choices are kept comma-terminated, for example "a," then
							// "a,b,", and containsId prevents duplicates. Unchecking removes the
							// id through StringUtils.removeId.
							if (StringUtils.isEmpty(selectedVoteIds)) {
								selectedVoteIds = voteItemId + ",";
							} else if (!StringUtils.containsId(selectedVoteIds, voteItemId)) {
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

		/**
		 * View references for the tweet row, filled once at inflation and stored as the row's tag.
		 */
		class TweetHolder {
			private SeekBar playSeekBar;
			private RelativeLayout playLayout;
			private LinearLayout playControllLayout;
			public ImageView rivOwenerPhoto, ivMetal, ivVoiceLoading, rivVoicePlay;
			public TextView tvOwenerName;
			private TextView currentTimeTextView, tvAlbumNumber;
			public TextView tvVoiceLength;
			private TextView tvTweetDelete;
			public TextView btnCommentCount;
            public TextView tvClassName, tvFunction;
			private ImageView imagePraise, fastBackword, fastForward;
			public TextView btnPraise;
			private View viewPraise;
			public FleafTextView tvWords, tvReferedName;
			public LinearLayout llAttachments, llCard;
			public TextView tvPublishDate;
			public View viewComment;
			public GoogleGallery ggPictures;
			RelationView relationView;

			public TextView likeUserText;

			public LinearLayout llActivity;
			public ImageView ivActivity;
			public TextView tvActivityTitle, tvActivityContent;

			public View vVote, vVoteButtonBox;
			public TextView tvVoteTotalCount, tvVoteLimit;
			public LinearLayout llVoteItems;
			public RadioGroup rgVoteItems;
			public Button btnVote, btnRefresh;
			public TextView tvVisual;
		}

		/**
		 * View references for a comment row, stored as the row's tag.
		 */
		class TweetCommentHolder {
			public ImageView rivPhoto, ivVoicePlay, ivVoicePlaying, ivVoiceLoading;
			public View vVoice, vComment;
			public TextView tvVoiceLength;
			public FleafTextView tvContent;
			public TextView tvName, tvPublishDate;
		}

		/**
		 * Shows the full-size picture when the bitmap manager already has that URL, and otherwise
		 * loads the thumbnail URL built from the same picture.
		 */
		public void setCacheImage(ImageView iv, FoxBitmap foxBitmap, boolean bThumb) {
			String url = Constants.buildPictureUrl(httpUtils.getHost(), foxBitmap);
			if (bitmapManager.imageExists(url)) {
				bitmapManager.displayImage(url, iv);
			} else {
				bitmapManager.displayImage(Constants.buildThumbPictureUrl(httpUtils.getHost(), foxBitmap), iv);
			}

		}

		/**
		 * Builds one attachment line with a type icon. A link opens a web view, and any other type
		 * starts a file download whose progress drives the download box.
		 */
		private View createAttachmentView(final Attachment attachment,
				boolean last) {
			View view = getLayoutInflater().inflate(R.layout.item_attachment, null);
			ImageView ivAttachmentIcon = (ImageView) view
					.findViewById(R.id.item_tweet_attachment_icon);
			TextView tvAttachmentTitle = (TextView) view
					.findViewById(R.id.item_tweet_attachment_title);

			tvAttachmentTitle.setText(attachment.getText());
			if (attachment.getType() == Attachment.Type.LINK) {
				ivAttachmentIcon
						.setBackgroundResource(R.drawable.icon_link_green);
			} else if (attachment.getType() == Attachment.Type.DOC) {
				ivAttachmentIcon.setBackgroundResource(R.drawable.icon_file_doc);
			} else if (attachment.getType() == Attachment.Type.PPT) {
				ivAttachmentIcon.setBackgroundResource(R.drawable.icon_file_ppt);
			} else if (attachment.getType() == Attachment.Type.XLS) {
				ivAttachmentIcon.setBackgroundResource(R.drawable.icon_file_xls);
			} else if (attachment.getType() == Attachment.Type.TXT) {
				ivAttachmentIcon.setBackgroundResource(R.drawable.icon_file_txt);
			} else if (attachment.getType() == Attachment.Type.ZIP) {
				ivAttachmentIcon.setBackgroundResource(R.drawable.icon_file_rar);
			}
			if (attachment.getType() == Attachment.Type.LINK) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UIhelper.goToWebView(
								TweetCommentView.this, attachment.getUrl(),
								attachment.getText());

					}
				});
			} else {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The attachment becomes the current download with a file name, a local
						// path and a URL built from its obj field. These fields are what
						// cancelFileDownload and the download box read.
						currFile = attachment.toFoxMedia();
						currFile.setFileName(attachment.getText());
						currFile.setFilePath(Constants.buildFilePath());
						currFile.setUrl(Constants.buildFileUrl(httpUtils
								.getHost(), (String) currFile.obj));

						showDownloadView(attachment.getType(),
								attachment.getText());
						// Listeners are set on the shared download manager for each download. The
						// total size is recorded once, and each saved chunk adds to currFileLength
						// and posts a progress redraw.
						mediaDownloadManager
								.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
									@Override
									public void onFileDownloading(
											long fileTotalLength) {
										currFileTotalLength = fileTotalLength;
									}
								})
								.setOnFileSaveListener(
										new FileUtils.OnFileSaveListener() {
											@Override
											public void onFileSaving(
													long buffLength) {
												currFileLength += buffLength;
												tweetCommentHandler
														.sendEmptyMessage(R.id.VIEW_STATE_FILE_FLUSH_RATE);
											}
										});
						mediaDownloadManager.download(currFile);
					}
				});
			}

			// The inflated view has no parent, so layout params may be null and are created here.
			LayoutParams layoutParams = (LayoutParams) view
					.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			if (!last) {
				layoutParams
						.bottomMargin = getResources()
						.getDimensionPixelSize(R.dimen.padding_small);
			} else {
				layoutParams.bottomMargin = 0;
			}
			view.setLayoutParams(layoutParams);

			return view;
		}

		private void popDeleteDialog() {
			deleteDialog.show();
		}

	}

	/**
	 * Main-thread handler that applies background results to the activity. It holds only a weak
	 * reference, so messages arriving after the activity is collected are dropped.
	 */
	@SuppressLint("HandlerLeak")
	static class MyHandler extends Handler {
		WeakReference<TweetCommentView> reference;

		public MyHandler(TweetCommentView activity) {
			reference = new WeakReference<TweetCommentView>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			TweetCommentView activity = reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case R.id.VIEW_STATE_TWEETS_ERROR:
				activity.showErrorMessage((String) msg.obj);
				activity.hidePublishView();
				break;
			case R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS:
				activity.showTweetView();
				break;
			// An empty page undoes the page increment and turns off pull-to-load.
			case R.id.VIEW_STATE_TWEETS_NO_MORE:
				activity.currentPage--;
				activity.lvContent.stopLoadMore();
				activity.lvContent.stopRefresh();
				activity.lvContent.disablePullLoad();
				break;
			// arg1 carries the refresh or load-more action. A full page of LIMIT items turns
			// pull-to-load back on.
			case R.id.VIEW_STATE_LOAD_TWEET_COMMENTS_SUCCESS:
				List<TweetCommentItem> comments = (List<TweetCommentItem>) msg.obj;
				activity.refreshTweetComment(msg.arg1, comments);
				if (comments.size() == LIMIT) {
					activity.lvContent.setPullLoadEnable(activity);
				}
				activity.lvContent.stopLoadMore();
				activity.lvContent.stopRefresh();
				activity.showTweetView();
				break;
			case R.id.VIEW_STATE_PRAISE_SUCCESS:
				activity.onTweetPraisedSuccessful();
				break;
			case R.id.VIEW_STATE_COMMENT_PUBLISH_SUCCESS:
				activity.onTweetCommentPublishedSuccessful();
				break;
			case R.id.VIEW_STATE_FILE_FLUSH_RATE:
				activity.flushDownloadRate();
				break;
			case R.id.VIEW_STATE_FILE_DOWNLOAD_SUCCESS:
				activity.onFileDownloadSuccess((FoxMedia) msg.obj);
				break;
			case R.id.VIEW_STATE_DELETE_SUCCESS:
				activity.onTweetDeletedSuccessful();
				activity.hidePublishView();
				break;
			case R.id.VIEW_STATE_COMMENT_DELETE_SUCCESS:
				activity.onTweetCommentDeleteSuccessful();
				break;
			// A failed load steps the page back so the same page is requested next time, and marks
			// the list footer as failed.
			case R.id.VIEW_STATE_LOAD_TWEET_COMMENTS_FAIL:
				activity.currentPage--;
				activity.lvContent.stopRefresh();
				activity.lvContent.setLoadFailed();
				break;
			case R.id.VIEW_STATE_VOICE_IN_COMMENT_DOWNLOAD_SUCCESS:
				activity.playCommentAudio();
				break;
			case R.id.VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
				activity.playAudio();
				break;
			case R.id.VIEW_STATE_VOTE_SUCCESS:
				activity.onVoteSuccess((Vote) msg.obj);
				break;
			case R.id.VIEW_STATE_VOTE_FAIL:
				activity.onVoteFail((String) msg.obj);
				break;
			case TweetCommentView.VIEW_COMMENT_AUDIO_STOP:
				activity.stopCommentAudio();
				break;

			// A comment push reloads comments as a refresh, using the current page number.
			case MsgObservable.TYPE_COMMENT_MSG:
				activity.loadTweetCommentItems(0);
				break;
			case MsgObservable.TYPE_PRAISE_MSG: // 设置已点赞
				activity.refreshPraiseCache((XmppMsg)msg.obj);
				break;
			// Rebroadcasts the vote-deleted event as a new Message of the same type to all
			// MsgObservable observers.
			case MsgObservable.TYPE_VOTE_DELETE_AT_ME://刷新投票列表
				Message fMsg = new Message();
				fMsg.what = MsgObservable.TYPE_VOTE_DELETE_AT_ME;
				MsgObservable.getInstance().notifyMsgObservers(fMsg);

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Download callback from the shared MediaDownloadManager, holding the activity weakly. Audio
	 * results are posted with the message code the caller stored in what1, and other files are
	 * posted as a file-download success carrying the media.
	 */
	private static class MediaDownloadListener implements MediaDownloadManager.OnMediaDownloadListener<FoxMedia> {
		WeakReference<TweetCommentView> mContext;

		private MediaDownloadListener(TweetCommentView activity) {
			mContext = new WeakReference<TweetCommentView>(activity);
		}

		@Override
		public void onMediaDownloaded(FoxMedia media) {
			TweetCommentView activity = mContext.get();
			if (activity == null) {
				return;
			}
			if (media instanceof FoxAudio) {
				activity.tweetCommentHandler.sendEmptyMessage(media.what1);
			} else {
				Message msg = new Message();
				msg.what = R.id.VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
				msg.obj = media;
				activity.tweetCommentHandler.sendMessage(msg);
			}
		}

		@Override
		public void onMediaAlreadyExist(FoxMedia media) {
			TweetCommentView activity = mContext.get();
			if (activity == null) {
				return;
			}
			// When the file already exists no download runs. The download box is hidden, audio
			// goes to the what1 handler, and other files are opened directly.
			activity.hideDownloadView();
			if (media instanceof FoxAudio) {
				Message msg = new Message();
				msg.what = media.what1;
				msg.obj = media;
				activity.tweetCommentHandler.sendMessage(msg);
			} else {
				try {
					FileUtils.openFile(media.getUri(), activity);
				} catch (Exception e) {
					FoxToast.showWarning(activity, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * The user may act when OperAuthorVerify passes or the account is an authorized teacher.
	 * Callers show the join-class dialog otherwise.
	 */
	private boolean isAuth() {
		return appContext.OperAuthorVerify() || appContext.isAuthTeacherAccount();
	}

	/**
	 * Sets up services, sharing, dialogs and the header, then starts the background tweet load.
	 * The list refresh is started last, after the adapter's data sources exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tweet_comment);

		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		tweetCommentService = new TweetCommentApiImpl();
		imageSpanUtils = new ImageSpanUtils();
		animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);

		wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance(),
                Constants.WEIXIN_APPID);
		wxApi.registerApp(Constants.WEIXIN_APPID);
		shareUtils = new FleafShareUtils(TweetCommentView.this, wxApi);

		bitmapManager = appContext.getBitmapManager();

		if (Constants.noWechatShare()) {
			shareText.setVisibility(View.GONE);
		}
		// The download manager is a singleton, so this activity's listener replaces any earlier
		// one.
		mediaDownloadManager = MediaDownloadManager.getInstance();
		mediaDownloadManager
				.setOnMediaDownloadListener(new MediaDownloadListener(this));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Enum.valueOf throws IllegalArgumentException when the extra is not a ViewType name.
			// A missing extra falls back to MAIN.
			String viewTypeStr = extras.getString("key_view_type");
			if (viewTypeStr != null) {
				fromViewType = Enum.valueOf(ViewType.class, viewTypeStr);
			}
		}
		if (fromViewType == null) {
			fromViewType = ViewType.MAIN;
		}

		// Exit warning dialog: the positive button closes the activity, and the negative button
		// only hides the dialog.
		dialogExitWarning = new FoxConfirmDialog(TweetCommentView.this,
				R.string.view_comment_exit_warning_title,
				R.string.view_comment_exit_warning_content);
		dialogExitWarning
				.setOnPositiveButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialogExitWarning.hide();
								finish();
							}
						})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialogExitWarning.hide();
							}
						})
				.setPositiveButtonText(
						R.string.sys_exit_now)
				.setNegativeButtonText(
						R.string.sys_continue_edit);
		loadTweetItem();

		dialogDeleteCommentConfirm = new FoxConfirmDialog(
				TweetCommentView.this,
				R.string.item_tweet_comment_delete_confirm_title,
				R.string.item_tweet_comment_delete_confirm);
		dialogDeleteCommentConfirm
				.setOnPositiveButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								deleteComment();
								dialogDeleteCommentConfirm.hide();
							}
						})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialogDeleteCommentConfirm.hide();
							}
						})
				.setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);

		dialogTweetDeleteConfirm = new FoxConfirmDialog(TweetCommentView.this,
				R.string.item_tweet_delete_confirm_title,
				R.string.item_tweet_delete_confirm);
		dialogTweetDeleteConfirm
				.setOnPositiveButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								deleteTweet();
							}
						})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialogTweetDeleteConfirm.hide();
							}
						})
				.setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);

		dialogCancelDownload = new FoxConfirmDialog(TweetCommentView.this,
				R.string.file_download_cancel_title,
				R.string.file_download_cancel_content);
		dialogCancelDownload
				.setOnPositiveButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								cancelFileDownload();
							}
						})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialogCancelDownload.hide();
							}
						})
				.setPositiveButtonText(R.string.file_download_cancel_yes)
				.setNegativeButtonText(R.string.file_download_cancel_no);

		headerView = new HeaderView(this, ViewType.TWEET_COMMENT);
		headerView.onCreate(savedInstanceState);

		// The cancel dialog names the current file, so it depends on currFile being set while the
		// download box is visible.
		tvFileDownloadCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
				dialogCancelDownload.show();
			}
		});

        // Tweet, comment and like notifications are cleared once this screen opens.
        NotificationUtils.cancel(new int[] {Constants.VALUE_NOTIFICATION_NEW_TWEET, Constants.VALUE_NOTIFICATION_NEW_COMMENT, Constants.VALUE_NOTIFICATION_NEW_LIKE});

		mListener = new OnTweetActionAdapter(this);

		lvContent.setPullRefreshEnable(this);
		lvContent.setPullLoadEnable(this);
		lvContent.startRefresh();


	}

	public AnimationDrawable animVoiceLoading;

	/**
	 * The shared player is paused only when the app is no longer in the foreground, so moving to
	 * another screen of the app keeps audio playing.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		boolean isForeground = ActivityManager.getInstance().isForeground(this);
		if (!isForeground) {
			getMediaPlayerInstance().pause();
		}
	}

	/**
	 * Makes the footer visible and wires its buttons. Decoration tweets hide share, transmit and
	 * report. Share is offered only without a vote or medal, transmit only for ESSAY and SHARE
	 * tweets, and report only for other people's tweets that are not activities or class albums.
	 */
	private void registerFooterClickListener() {
		footer.setVisibility(View.VISIBLE);
		praiseText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAuth()) {
					praise();
				} else {
					UIhelper.showJoinClassDialog(TweetCommentView.this, null);
				}
			}
		});
		commentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAuth()) {
					doReplyOrReport(false, null);
				} else {
					UIhelper.showJoinClassDialog(TweetCommentView.this, null);
				}
			}

		});
		if (currentTweetItem != null && currentTweetItem.getTweetType() == Tweet.TweetType.DECORATION) {
			shareText.setVisibility(View.GONE);
			transmitText.setVisibility(View.GONE);
			reportText.setVisibility(View.GONE);
		} else {
			if (currentTweetItem != null
					&& currentTweetItem.getVote() == null
					&& currentTweetItem.getMetal() == null) {
				shareText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doShare(v);
					}
				});
			} else {
				shareText.setVisibility(View.GONE);
			}
			if (currentTweetItem != null && (currentTweetItem
					.getTweetType() == Tweet.TweetType.ESSAY || currentTweetItem
					.getTweetType() == Tweet.TweetType.SHARE)) {
				transmitText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doTransmit();
					}
				});
			} else {
				transmitText.setVisibility(View.GONE);
			}
            if (currentTweetItem != null
                    && currentTweetItem.getTweetType() != Tweet.TweetType.ACTIVITY
					&& currentTweetItem.getTweetType() != Tweet.TweetType.CLASS_ALBUM
                    && currentTweetItem.getPhoto() != null
                    && (! currentTweetItem.getPhoto().getId().equals(appContext.getHost().getId()))) {
                reportText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doReport();
                    }
                });
            } else {
                reportText.setVisibility(View.GONE);
            }
		}
	}

    /**
     * Reports the whole tweet. The tweet type name is lowercased and passed as the report type.
     */
    private void doReport() {
        Intent intent = new Intent(this, ReportView.class);
        intent.putExtra("key_tweet_id", currentTweetItem.getId());
        intent.putExtra("key_target_uid", currentTweetItem.getPhoto().getId());
        intent.putExtra("key_tweet_type", currentTweetItem.getTweetType().toString().toLowerCase());
        startActivity(intent);
    }

    /**
     * Opens ShareView to republish the tweet. From the user center, the at-me comment list or a
     * class picture, the screen is opened without an index, and the at-me and class-picture paths
     * pass the item itself. Otherwise the index is looked up in the shared tweet list, and nothing
     * happens if the tweet is not there.
     */
    private void doTransmit() {
        if (isAuth()) {
            if (tweetIndex == -1 && currentTweetItem != null) {
				if (fromViewType == ViewType.USER_CENTER) {
					Intent intent = new Intent(this, ShareView.class);
					intent.putExtra("key_view_type", fromViewType.toString());
					startActivity(intent);
					return;
				} else if (fromViewType == ViewType.TWEET_COMMENT_AT_ME) {
					Intent intent = new Intent(this, ShareView.class);
					intent.putExtra("key_view_type", fromViewType.toString());
					intent.putExtra(ViewType.TWEET_COMMENT_AT_ME.toString(), currentTweetItem);
					startActivity(intent);
					return;
				} else if (fromViewType == ViewType.CLASS_PICTURE) {
					Intent intent = new Intent(this, ShareView.class);
					intent.putExtra("key_view_type", fromViewType.toString());
					intent.putExtra(ViewType.CLASS_PICTURE.toString(), currentTweetItem);
					startActivity(intent);
					return;
				}
                tweetIndex = appContext.getTweetItems().indexOf(currentTweetItem);
            }
            if (tweetIndex == -1) {
                return;
            }
            Intent intent = new Intent(this, ShareView.class);
            intent.putExtra("key_tweet_index", tweetIndex);
            intent.putExtra("key_view_type", fromViewType.toString());
			startActivityForResult(intent, REQUEST_FOR_SHARE);
        } else {
            UIhelper.showJoinClassDialog(this, null);
        }
    }

    /**
     * Created during construction, so background tasks started in onCreate always have a handler
     * to post to.
     */
    @SuppressLint("HandlerLeak")
	private MyHandler tweetCommentHandler = new MyHandler(this);

	/**
	 * Runs on the app-wide executor, not on the private single-thread one.
	 */
	private void loadTweetItem() {
		appContext.getExecutor().execute(loadTweetRunnable);
	}

	/**
	 * Comment loads go to the single-thread executor, so they run in order with comment publish
	 * and delete tasks. Without a tweet id, the FAIL message is posted instead.
	 */
	private void loadTweetCommentItems(int action) {
		if (currentTweetItem != null
				&& !StringUtils.isEmpty(currentTweetItem.getId())) {
			getExecutorService().execute(new TweetCommentLoader(action));
		} else {
			tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_LOAD_TWEET_COMMENTS_FAIL);
		}
	}

	/**
	 * Comments equal to one already held are skipped, then the list is re-sorted newest first. A
	 * refresh also clears the tweet's stored comments and flushes the caches.
	 */
	private void refreshTweetComment(int action, List<TweetCommentItem> content) {
		if (content.size() < LIMIT) {
			lvContent.disablePullLoad();
		}
		if (action == ACTION_REFRESH) {
			currentTweetItem.getTweetCommentItems().clear();
		}
		for (TweetCommentItem comment : content) {
			if (comment != null && !tweetCommentItems.contains(comment)) {
				tweetCommentItems.add(comment);
			}
		}
		sortCommentsDesc();
		if (action == ACTION_REFRESH) {
			reflushCaches();
		}
	}

	/**
	 * The first call creates the adapter and wires the footer. Later calls only redraw the rows.
	 */
	private void showTweetView() {
		if (adtCommentAdapter == null) {
			adtCommentAdapter = new CommentAdapter();
			lvContent.setAdapter(adtCommentAdapter);
			if (currentTweetItem != null && currentTweetItem.isLove()) {
				praiseText.setText(R.string.praised);
			}
			registerFooterClickListener();
		} else {
			showTweetCommentsView();
		}
	}

	private void showTweetCommentsView() {
		if (adtCommentAdapter != null) {
			adtCommentAdapter.notifyDataSetChanged();
		}
	}

	private void playAudio() {
	}

	private Animation animCircle;

	/**
	 * The player belongs to AppContext and is shared across screens, so it may already be bound to
	 * another tweet.
	 */
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
		return appContext.getOpenMediaPlayer();
	}

	/**
	 * Stops other voices first. If the shared player is playing a different tweet it switches to
	 * this one, if it is playing this tweet it pauses, and if it is idle it binds and plays this
	 * tweet.
	 */
	public void play() {
		appContext.stopPlayOtherVoice();
		if (getMediaPlayerInstance().isPlaying()) {
			if (getMediaPlayerInstance().getBindedAudioSource() != null
					&& getMediaPlayerInstance().getBindedAudioSource() != currentTweetItem) {
				getMediaPlayerInstance().bindAudioSource(currentTweetItem);
				getMediaPlayerInstance().play();
			} else {
				getMediaPlayerInstance().pause();
			}
		} else {
			getMediaPlayerInstance().bindAudioSource(currentTweetItem);
			getMediaPlayerInstance().play();
		}
	}

	/**
	 * Releases the comment player and marks the tweet's voice READY. It does not call the shared
	 * player itself.
	 */
	private void stopAudio() {
		stopCommentAudio(activeCommentIndex);
		if (currentTweetItem != null) {
			currentTweetItem.setVoiceState(MediaState.READY);
			showTweetCommentsView();
		}
	}

	private Animation praiseAnim;

	private ExecutorService executorService;
	private Future<?> mFuture;

	private void praise() {
		// Only one praise request per tweet id can run at a time. A new request starts only when
		// no status is recorded or the last one finished. The id is marked RUNNING before the
		// request is queued and onTweetPraisedSuccessful() marks it FINISHED; failures remove the
		// entry so the user can try again.
		ThreadStatus status = appContext.getPraiseIdMap().get(currentTweetItem.getId());
		if (currentTweetItem != null
				&& (status == null || status == ThreadStatus.FINISHED)) {
			appContext.getPraiseIdMap().put(currentTweetItem.getId(), ThreadStatus.RUNNING);
			// The Future is kept so onDestroy can cancel a praise request that is still running.
			mFuture = appContext.getExecutor().subit(praiseRunnable);
		}
	}

	/**
	 * Validates the index on the main thread, and the worker validates it again because the list
	 * can change before the task runs. Any failure goes through sendErrorMessage, which also hides
	 * the loading view.
	 */
	private void deleteComment() {
		showPublishView();
		if (deleteCommentIndex < 0 || deleteCommentIndex >= tweetCommentItems.size()) {
			FoxToast.showWarning(this, R.string.ex_tweet_comment_not_found, Toast.LENGTH_SHORT);
			hidePublishView();
			return;
		}
		getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					int index = deleteCommentIndex;
					// 找到要删除的评论对象
					if (index >= tweetCommentItems.size()) {
						sendErrorMessage(getString(R.string.item_tweet_comment_delete_fail,
								getString(R.string.common_please_try)));
						return;
					}
					// The list item is cast to TweetComment for the service call.
					TweetComment comment = (TweetComment) tweetCommentItems.get(index);
					// 删除评论
					tweetCommentService.deleteTweetComment(appContext.getHost()
							.getId(), comment, TweetCommentView.this);
					// 更新界面评论列表数据
					if (deleteCommentIndex != -1 && deleteCommentIndex <= currentTweetItem
							.getTweetCommentItems().size() - 1) {
						// The same index is removed from the tweet's own comment list, if it is
						// within range.
						currentTweetItem.getTweetCommentItems()
								.remove(deleteCommentIndex);
					}
					// 更新界面动态数据
					int oldCount = currentTweetItem.getCommentsCount() - 1;
					// The count never goes below zero. A count of 0 becomes -1 and is clamped back
					// to 0.
					oldCount = oldCount < 0 ? 0 : oldCount;
					currentTweetItem.setCommentsCount(oldCount);
					// 更新缓存动态数据
					reflushCaches();

					// The handler then updates the playing index, hides the loading view and
					// redraws the list.
					tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_COMMENT_DELETE_SUCCESS);
				} catch (TweetCommentException e) {
					e.printStackTrace();
					sendErrorMessage(getString(R.string.item_tweet_comment_delete_fail,
							e.getMessage()));
				} catch (HttpException e) {
					e.printStackTrace();
					sendErrorMessage(getString(R.string.item_tweet_comment_delete_fail,
							e.getMessage()));
				}
			}
		});
	}

	/**
	 * Shows the loading view, then deletes on the app executor. The handler finishes the activity
	 * on success.
	 */
	private void deleteTweet() {
		showPublishView();
		appContext.getExecutor().execute(deleteRunnable);
	}

	/**
	 * Sends a praise toggle to the server. getLove() == 1 means the tweet is now praised: the host
	 * is added at the front of the like users, otherwise the host is removed by equality. The
	 * count comes from the server, and the local love flag is flipped.
	 */
	private Runnable praiseRunnable = new Runnable() {
		@Override
		public void run() {
			appContext.getPraiseIdMap().put(
					currentTweetItem.getId(), ThreadStatus.RUNNING);
			PraiseResultDTO praiseResultDTO;
			try {
				praiseResultDTO = tweetService.praise(appContext.getHost()
						.getId(), currentTweetItem.getModule(),
						currentTweetItem.getId(), TweetCommentView.this);
			} catch (Exception e) {
				// On failure the id is removed from the praise map, so praise() will allow a new
				// request.
				appContext.getPraiseIdMap().remove(
						currentTweetItem.getId());
				sendErrorMessage(getString(R.string.ex_tweet_praise_prefix,
						e.getMessage()));
				return;
			}

			// A null result also clears the entry and returns without any message, so the UI stays
			// as it was.
			if (praiseResultDTO == null) {
				appContext.getPraiseIdMap().remove(
						currentTweetItem.getId());
				return;
			}
			boolean isPraised = praiseResultDTO.getLove() == 1 ? true : false;
			currentTweetItem.setPraiseCount(praiseResultDTO.getCount());
			currentTweetItem.setLove(!currentTweetItem.isLove());

			if (isPraised) {
				currentTweetItem.getLikeUsers().add(0, new LikeUser(appContext.getHost().getId(), appContext.getHost().getName(), null));
			} else {
				currentTweetItem.getLikeUsers().remove(new LikeUser(appContext.getHost().getId(), appContext.getHost().getName(), null));
			}
			// The app's praise cache and the view-type-specific tweet cache are both flushed
			// before the handler shows the result.
			appContext.frushPraiseCache(currentTweetItem);
			reflushCache();
			tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_PRAISE_SUCCESS);
		}
	};

	/**
	 * Deletes the tweet on the server, then removes it from the shared tweet list and flushes the
	 * cache only if it was there.
	 */
	private Runnable deleteRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				tweetService.deleteTweet(appContext.getHost().getId(),
						currentTweetItem, TweetCommentView.this);
			} catch (Exception e) {
				sendErrorMessage(e.getMessage());
				return;
			}
			if (appContext.getTweetItems().remove(currentTweetItem)) {
				reflushCache();
			}
			tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_DELETE_SUCCESS);
		}
	};

	/**
	 * Finds the tweet once, while currentTweetItem is null. MAIN reads the shared list by index,
	 * CLASS_PICTURE reads an intent extra, USER_CENTER and VOTE read the app's temporary item, and
	 * any other source fetches the tweet by id and module. It then loads details, reconciles
	 * counts and queues a comment refresh.
	 */
	private Runnable loadTweetRunnable = new Runnable() {

		@Override
		public void run() {
			if(currentTweetItem == null){
				tweetIndex = getIntent().getIntExtra("key_tweet_index", -1);
				// An index past the end of the shared list returns without posting anything, so
				// the screen keeps its loading state.
				if (fromViewType == ViewType.MAIN && tweetIndex >= 0) {
					if(appContext.getTweetItems().size()-1 < tweetIndex){
						return;
					}
					currentTweetItem = appContext.getTweetItems().get(tweetIndex);
					fillCommentList();
					tweetId = currentTweetItem.getId();
					tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS);
				} else if (fromViewType == ViewType.CLASS_PICTURE) {
					currentTweetItem = (TweetItem) getIntent().getSerializableExtra("key_tweet_entry");
					fillCommentList();
					tweetId = currentTweetItem.getId();
					tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS);
				} else {
					if (fromViewType == ViewType.USER_CENTER || fromViewType == ViewType.VOTE) {
						currentTweetItem = appContext.getTempTweetItem();
						fillCommentList();
						tweetId = currentTweetItem.getId();
						tweetCommentHandler
								.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS);
					} else {
						Bundle extras = getIntent().getExtras();
						String id = extras.getString("key_tweet_id");
						String module = getIntent().getExtras().getString("key_tweet_module");
						String type = getIntent().getExtras().getString("key_tweet_type");
						try {
							// The fetched tweet replaces an equal item in the shared list, so
							// other screens see the same object. Its type comes from the
							// "key_tweet_type" extra.
							currentTweetItem = tweetService.findTweetBy(appContext.getHost().getId(), id, module, TweetCommentView.this);
							int index = appContext.getTweetItems().indexOf(currentTweetItem);
							if (index != -1) {
								appContext.getTweetItems().set(index, currentTweetItem);
							}
							currentTweetItem.setTweetType(Tweet.TweetType.getByName(type));
							tweetId = currentTweetItem.getId();
						} catch (Exception e) {
							e.printStackTrace();
							sendErrorMessage(e.getMessage());
							finish();
							return;
						}
					}

				}
			}

			// Details are fetched on every run, including pull-to-refresh. A failure shows the
			// error and closes the activity.
			try {
				tweetItemDetial = tweetService.loadTweetItemDetials(appContext.getHost().getId(), tweetId, TweetCommentView.this);
			} catch (Exception e) {
				sendErrorMessage(e.getMessage());
				finish();
				return;
			}
			// An unsuccessful detail response means the tweet is gone. From MAIN it is removed
			// from the shared list only if that index still holds this tweet; from VOTE a
			// vote-deleted event is posted. The activity then closes.
			if (tweetItemDetial != null && !tweetItemDetial.getSuccess()) {
				if (fromViewType == ViewType.MAIN) {
					if (tweetIndex >= 0 && tweetIndex < appContext.getTweetItems().size() && appContext.getTweetItems().get(tweetIndex).equals(currentTweetItem)) {
						sendErrorMessage(getString(R.string.view_comment_tweet_deleted));
						appContext.getTweetItems().remove(tweetIndex);
						reflushCache();
					}
				} else if (fromViewType == ViewType.VOTE) {
					sendErrorMessage(getString(R.string.view_comment_tweet_deleted));
					Message msg = new Message();
					msg.what = MsgObservable.TYPE_VOTE_DELETE_AT_ME;
					tweetCommentHandler.sendMessage(msg);
					reflushCache();
				}
				finish();
			} else if (tweetItemDetial != null) {
				// When the shared original was deleted, the referred tweet gets a placeholder text
				// and loses its photo, and the tweet's pictures and voice are dropped. This runs
				// only once, because it requires getNone() to be null.
				if (currentTweetItem != null && tweetItemDetial.isShareDel() && currentTweetItem.getReferedTweet() != null && currentTweetItem.getReferedTweet().getNone() == null) {
					currentTweetItem.getReferedTweet().setNone(getString(R.string.item_deleted_tips));
					currentTweetItem.getReferedTweet().setPhotoJson(null);
					currentTweetItem.setPictureThumbsJson(null);
					currentTweetItem.setPictureOriginJson(null);
					currentTweetItem.setVoice(null);
					currentTweetItem.setVoiceJson(null);
					currentTweetItem.setReferedTweet(currentTweetItem.getReferedTweet());
					reflushCache();
				}

				// Counts are synced only when they differ from the details. Like users are then
				// rebuilt from the comma-separated names, with no ids.
				if (currentTweetItem != null
						&& (currentTweetItem.getCommentsCount()!= tweetItemDetial.getCommentCount() || currentTweetItem.getPraiseCount() != tweetItemDetial.getLikeCount())) {
					currentTweetItem.setCommentsCount(tweetItemDetial.getCommentCount());
					currentTweetItem.setPraiseCount(tweetItemDetial.getLikeCount());
					currentTweetItem.setLove(tweetItemDetial.isLove());
					if (!StringUtils.isEmpty(tweetItemDetial.getLikeUser())) {
						List<LikeUser> likeUsers = new ArrayList<LikeUser>();
						for (String name : tweetItemDetial.getLikeUser().split(",")) {
							LikeUser likeUser = new LikeUser();
							likeUser.setName(name);
							likeUsers.add(likeUser);
						}
						currentTweetItem.setLikeUsers(likeUsers);
					}
				}
			}
			// The tweet row is shown first, then a full comment refresh is queued.
			tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS);
			loadTweetCommentItems(ACTION_REFRESH);
		}
	};

	/**
	 * Shows the result of the toggle, then marks the id FINISHED so praise() accepts the next tap.
	 */
	private void onTweetPraisedSuccessful() {
		showPraiseAnimation();
		if (currentTweetItem.isLove()) {
			FoxToast.showToast(this, R.string.item_tweet_praise_success, Toast.LENGTH_SHORT);
		} else {
			FoxToast.showToast(this, R.string.item_tweet_cancel_praise_success, Toast.LENGTH_SHORT);
		}
		appContext.getPraiseIdMap().put(currentTweetItem.getId(), ThreadStatus.FINISHED);
	}

	/**
	 * Updates the tweet row in place instead of redrawing the list. The tweet row is looked up at
	 * list position 1, so its child index is 1 - firstVisiblePosition: 1 when the first visible
	 * position is 0, 0 when it is 1, and nothing for later positions.
	 */
	private void showPraiseAnimation() {
		if (tweetItemDetial == null) {
			return;
		}
		int firstVisiblePosition = lvContent.getFirstVisiblePosition();
		View view = lvContent.getChildAt(-firstVisiblePosition + 1);
		if (view != null) {
			TextView likeUserText = (TextView) view.findViewById(R.id.like_user_text);
            TextView tvPraise = (TextView) view.findViewById(R.id.item_tweet_praise);
            ImageView ivPraiseIcon = (ImageView) view.findViewById(R.id.item_tweet_praise_icon);
            if (ivPraiseIcon != null) {
                if (currentTweetItem.isLove()) {
                    praiseText.setText(R.string.praised);
                    ivPraiseIcon.setImageResource(R.drawable.ic_praise_p);
                    ivPraiseIcon.startAnimation(getPraiseAnimtion());
                } else {
                    praiseText.setText(R.string.praise);
					ivPraiseIcon.setImageResource(R.drawable.ic_praise_n);
                }
                tvPraise.setText("" + currentTweetItem.getPraiseCount());
				String tips = "";
				// Up to PRAISE_SHOW_LIMIT names are joined with a full-width comma, and the
				// leading separator is cut off. The text is stored back in tweetItemDetial so the
				// next getView shows the same list.
				if (!CollectionUtils.isEmpty(currentTweetItem.getLikeUsers())) {
					int i = 0;
					for (LikeUser user : currentTweetItem.getLikeUsers()) {
						tips = tips + "，" + user.getName();
						i++;
						if (i == PRAISE_SHOW_LIMIT) {
							break;
						}
					}
					tips = tips.substring(1);
					likeUserText.setVisibility(View.VISIBLE);

					if (currentTweetItem.getLikeUsers().size() > PRAISE_SHOW_LIMIT) {
						tips += "<font color=\"#777777\">" + getString(R.string.more_think_praise) + "</font>";
					} else {
						tips += "<font color=\"#777777\">" + getString(R.string.think_praise) + "</font>";
					}
					likeUserText.setText(Html.fromHtml(tips));
				} else {
					likeUserText.setVisibility(View.GONE);
				}
				tweetItemDetial.setLikeUser(tips);
            }
		}
	}

	private static final int PRAISE_SHOW_LIMIT = 5;

	private Animation getPraiseAnimtion() {
		if (praiseAnim == null) {
			praiseAnim = AnimationUtils.loadAnimation(appContext, R.anim.applaud_anim);
		}
		return praiseAnim;
	}

	/**
	 * A class-picture source is told the tweet changed. A user-center source gets RESULT_OK so it
	 * can refresh before this activity closes.
	 */
	private void onTweetDeletedSuccessful() {
		if (fromViewType == ViewType.CLASS_PICTURE) {
			UpdatePicTweetManager.getInstance().fresh(currentTweetItem);
		}
		FoxToast.showToast(this, R.string.item_tweet_delete_successful, Toast.LENGTH_SHORT);
		if (fromViewType == ViewType.USER_CENTER) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Keeps prevCommentIndex pointing at the same item after a removal. Playing index 3 with index
	 * 1 deleted becomes 2, and deleting the playing comment stops its audio.
	 */
	private void onTweetCommentDeleteSuccessful() {
		if (prevCommentIndex > deleteCommentIndex) {
			prevCommentIndex--;
		} else if (prevCommentIndex == deleteCommentIndex) {
			stopCommentAudio();
		}
		hidePublishView();
		FoxToast.showToast(this, R.string.item_tweet_comment_delete_successful, Toast.LENGTH_SHORT);
		showTweetCommentsView();
	}

	/**
	 * Loading overlay shown during publish and delete. hidePublishView stops the spinning
	 * animation and hides it again.
	 */
	private void showPublishView() {
		vLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animCircle);
	}

	private void hidePublishView() {
		ivLoading.clearAnimation();
		vLoading.setVisibility(View.GONE);
	}

	private static final int REQUEST_FROM_VOICE_IN = 0x1;

	/**
	 * The footer is shown again on any result, since doComment hid it before opening the input
	 * screen.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		footer.setVisibility(View.VISIBLE);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_FROM_VOICE_IN:
				{
					// The input screen returns the text in "words", a "sendFlag" and an optional
					// recorded voice. The voice is stored in a field for publishComment to attach.
					boolean sendFlag = data.getBooleanExtra("sendFlag", false);
					String comment = data.getStringExtra("words");
					if (sendFlag) {
						voice = (FoxAudio) data.getSerializableExtra("voice");
						if (isAuth()) {
							publishComment(comment);
						} else {
							UIhelper.showJoinClassDialog(this, null);
						}
					}
				}
				break;
				case REQUEST_FOR_SHARE:
					// After a successful share the stored index is shifted by one.
					tweetIndex++;
					break;
			}
		}
	}

	private String reportTweetId;
	private String reportUid;

	/**
	 * With no comment, opens the input screen directly. With a comment, shows a two-item dialog
	 * where item 0 replies and item 1 reports the comment.
	 */
	private void doReplyOrReport(final boolean tommentView, TweetCommentItem commentItem) {
		if (commentItem == null) {
			doComment(tommentView);
		} else {
			reportTweetId = commentItem.getId();
			reportUid = commentItem.getPhotoId();
            List<TagItem> dialogItems = new ArrayList<>();
			dialogItems.add(new TagItem(getString(R.string.tv_popup_comment_info)));
            dialogItems.add(new TagItem(getString(R.string.report)));
			ListDialogAdapter dialogAdapter = new ListDialogAdapter(dialogItems, false, this, false);
			final FoxListViewDialog comOperDialog = new FoxListViewDialog(this, R.string.view_conversation_operation, dialogAdapter);
			comOperDialog.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
                    if (position != 0) { // 0: 回复
						Intent intent = new Intent(TweetCommentView.this, ReportView.class);
						intent.putExtra("key_tweet_id", reportTweetId);
						intent.putExtra("key_target_uid", reportUid);
						intent.putExtra("key_tweet_type", "comment");
						startActivity(intent);
                    } else {
						doComment(tommentView);
                    }
					comOperDialog.dismiss();
				}
			});
			comOperDialog.show(false);
		}
    }

	/**
	 * Stops all audio before opening the input screen and hides the footer until onActivityResult.
	 * The reply prefix is passed only for replies to a comment.
	 */
	private void doComment(boolean tommentView) {
		stopAudio();
		stopCommentAudio(activeCommentIndex);
		Intent intent = new Intent(this, ViewSoftInput.class);
		footer.setVisibility(View.GONE);
		if (tommentView) {
			intent.putExtra("replyStr", replyStr);
		}
		intent.putExtra("id", currentTweetItem.getId());
		startActivityForResult(intent, REQUEST_FROM_VOICE_IN);
		overridePendingTransition(-1, -1);
	}

	/**
	 * Share title: essays use a fixed string, then the tweet's own title, then the title of the
	 * equal item in the shared list. Failing those, a plain or republish label is used depending
	 * on whether it refers to another tweet.
	 */
	private String getTitle(TweetItem item) {
		if (item.getTweetType() == Tweet.TweetType.ESSAY) {
			return getString(R.string.share_essay);
		} else {
			if (!StringUtils.isEmpty(item.getTitle())) {
				return item.getTitle();
			} else {
				int i = appContext.getTweetItems().indexOf(item);
				if (i != -1) {
					return appContext.getTweetItems().get(i).getTitle();
				}
				if (item.getReferedTweet() == null) {
					return getString(R.string.say);
				} else {
					return getString(R.string.item_tweet_operation_republish_tweet);
				}
			}
		}
	}

	/**
	 * Requires a loaded tweet and a verified user, and hides the keyboard before showing the share
	 * window.
	 */
	private void doShare(View mShareView) {
		if (currentTweetItem == null) {
			return;
		}
		if (!isAuth()) {
			UIhelper.showJoinClassDialog(TweetCommentView.this, null);
			return;
		}
		imm.hideSoftInputFromWindow(mShareView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		initShareContent(mShareView);
	}

	/**
	 * Builds share text: a prefix of owner name, the class name for student tweets, and the title.
	 * The words have face images replaced and HTML stripped. A SHARE tweet with empty words falls
	 * back to the referred tweet's words.
	 */
	private void initShareContent(final View mShareView) {
		String titlePrefix = null;
		if ("student".equals(currentTweetItem.getRole()) && !StringUtils
				.isEmpty(currentTweetItem.getClassName())) {
			titlePrefix = Html.fromHtml(
					currentTweetItem.getOwenerName() + " ("
							+ currentTweetItem.getClassName() + ")  "
							+ getTitle(currentTweetItem)).toString();
		} else {
			titlePrefix = Html.fromHtml(
					currentTweetItem.getOwenerName() + " "
							+ getTitle(currentTweetItem)).toString();
		}

		String title = StringUtils.replaceFaceImage(currentTweetItem.getWords());
		String description = getResources().getString(R.string.from_app_name);

		title = Html.fromHtml(title).toString();

		if (currentTweetItem.getTweetType() == Tweet.TweetType.SHARE) {
			String refredTitle = currentTweetItem.getReferedTweet().getWords();
			if (StringUtils.isEmpty(title)) {
				title = refredTitle;
			}
		}
		String logoPath = Constants.getDefaultLanucherBitmapPath(this);

		String url = Constants.buildShareUrl(httpUtils.getHost(), currentTweetItem.getId());

		shareUtils.doShare(this, mShareView, 3, url, titlePrefix, title, logoPath);
	}

	/**
	 * Builds a comment from the input text, the host's photo id and name, and the voice from
	 * onActivityResult. When activeCommentIndex is in range, that comment becomes its parent and
	 * reply target. On success it is added to the tweet and the count rises by one.
	 */
	private void publishComment(final String comment) {
		showPublishView();
		getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				TweetCommentItem tweetComment = new TweetCommentItem();
				tweetComment.setContent(comment);
				tweetComment.setCreateDate(new Date());
				tweetComment.setModule("feed");
				FoxBitmap photo = appContext.getHost().getPhoto();
				if (photo != null) {
					tweetComment.setPhotoId(photo.getId());
				}
				tweetComment.setTweetId(currentTweetItem.getId());
				tweetComment.setPublisherName(appContext.getHost().getName());
				if (activeCommentIndex > -1 && !tweetCommentItems.isEmpty()
						&& activeCommentIndex < tweetCommentItems.size()) {
					TweetCommentItem parentComment = tweetCommentItems.get(activeCommentIndex);
					tweetComment.setParentId(parentComment.getId());
					tweetComment.setReplyName(parentComment.getPublisherName());
					tweetComment.setReplyUid(parentComment.getPhotoId());
				}
				tweetComment.setVoice(voice);
				String returnId;
				try {
					returnId = tweetCommentService.publishComment(
							appContext.getHost().getId(), tweetComment);
				} catch (Exception e) {
					sendErrorMessage(getString(R.string.ex_tweet_comment_publish_prefix, e.getMessage()));
					return;
				}
				tweetComment.setId(returnId);

				currentTweetItem.addTweetCommentItem(tweetComment);
				// 更新评论数
				currentTweetItem.setCommentsCount(currentTweetItem.getCommentsCount() + 1);
				// Caches are flushed before the handler redraws, so other screens see the new
				// count.
				reflushCaches();
				tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_COMMENT_PUBLISH_SUCCESS);
			}
		});
	}

	/**
	 * Clears the reply target and the attached voice, shifts the playing index by one and scrolls
	 * to the top.
	 */
	private void onTweetCommentPublishedSuccessful() {
		showTweetCommentsView();

		if (activeCommentIndex > -1) {
			activeCommentIndex = -1;
		}
		if (prevCommentIndex > -1) {
			prevCommentIndex++;
		}
		voice = null;
		lvContent.setSelection(0);

		hidePublishView();
	}

	/**
	 * Posts the error to the handler, which shows a warning and hides the loading view, so
	 * background threads never touch views directly.
	 */
	private void sendErrorMessage(String msg) {
		Message message = new Message();
		message.what = R.id.VIEW_STATE_TWEETS_ERROR;
		message.obj = msg;
		tweetCommentHandler.sendMessage(message);
	}

	private void showErrorMessage(String msg) {
		hidePublishView();
		FoxToast.showWarning(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Sorts newest first: a comment with the later create date compares as smaller. For example,
	 * times 200 and 100 give 200 - 100 > 0, so the first returns -1 and sorts ahead.
	 */
	private void sortCommentsDesc() {
		Comparator<TweetCommentItem> comparator = new Comparator<TweetCommentItem>() {
			@Override
			public int compare(TweetCommentItem lhs, TweetCommentItem rhs) {
				if (lhs.getCreateDate().getTime()
						- rhs.getCreateDate().getTime() < 0) {
					return 1;
				} else if (lhs.getCreateDate().getTime()
						- rhs.getCreateDate().getTime() > 0) {
					return -1;
				} else {
					return 0;
				}
			}
		};
		Collections.sort(tweetCommentItems, comparator);
	}

	/**
	 * Opens the downloaded file, warns if it is missing or no app can open it, then resets the
	 * download state and hides the box.
	 */
	private void onFileDownloadSuccess(FoxMedia obj) {
		FoxToast.showToast(
                this,
                getString(R.string.file_download_success, obj.getFileName()),
                Toast.LENGTH_SHORT);

		try {
			FileUtils.openFile(obj.getUri(), this);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(this, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(this, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
		this.currFile = null;
		currFileLength = 0;
		currFileTotalLength = 0;
		vFileDownload.setVisibility(View.GONE);
	}

	/**
	 * Id of the vote being answered, set by any option change.
	 */
	private String currentVoteId = null;

	/**
	 * Chosen option ids joined by commas, kept comma-terminated for multiple choice. voteRunnable
	 * strips the trailing comma before sending.
	 */
	private String selectedVoteIds = null;

	/**
	 * Without a vote id or a selection, the voting flag is reset and a warning shown instead of
	 * sending a request.
	 */
	private void vote() {
		if (StringUtils.isEmpty(currentVoteId)
                || StringUtils.isEmpty(selectedVoteIds)) {
			currentTweetItem.setVoting(false);
			showTweetCommentsView();
			FoxToast.showWarning(this, R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
			return;
		}
		appContext.getExecutor().execute(voteRunnable);
	}

	private Runnable voteRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg;
			// Strips the trailing comma, so "a,b," is sent as "a,b".
			if (selectedVoteIds.endsWith(",")) {
				selectedVoteIds = selectedVoteIds.substring(0, selectedVoteIds.length() - 1);
			}
			try {
				Vote resultVote = tweetService.vote(appContext.getHost().getId(),
                        currentVoteId, selectedVoteIds, TweetCommentView.this);
				msg = new Message();
				msg.obj = resultVote;
				msg.what = R.id.VIEW_STATE_VOTE_SUCCESS;
				tweetCommentHandler.sendMessage(msg);
			} catch (TweetException e) {
				e.printStackTrace();
				msg = new Message();
				msg.obj = e.getMessage();
				msg.what = R.id.VIEW_STATE_VOTE_FAIL;
				tweetCommentHandler.sendMessage(msg);
			} catch (HttpException e) {
				e.printStackTrace();
				msg = new Message();
				msg.obj = e.getMessage();
				msg.what = R.id.VIEW_STATE_VOTE_FAIL;
				tweetCommentHandler.sendMessage(msg);
			}

		}
	};

	/**
	 * Stores the server's vote, which may switch the row to result mode, clears the selection and
	 * tells other observers to refresh their vote lists.
	 */
	private void onVoteSuccess(Vote resultVote) {

		currentTweetItem.setVoting(false);
		currentTweetItem.setVote(resultVote);
		showTweetCommentsView();
		reflushCache();

		selectedVoteIds = null;
		currentVoteId = null;

		Message msg = new Message();
		msg.what = MsgObservable.TYPE_VOTE_REFRESH_AT_ME;
		MsgObservable.getInstance().notifyMsgObservers(msg);

	}

	/**
	 * Re-adds the trailing comma that voteRunnable removed, so "a,b" becomes "a,b," and the
	 * multiple-choice handlers keep appending correctly.
	 */
	private void onVoteFail(String msg) {

		currentTweetItem.setVoting(false);
		showTweetCommentsView();
		selectedVoteIds = selectedVoteIds + ",";
		FoxToast.showWarning(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The player listener is bound here and unbound in onDestroy. MsgObservable updates are
	 * received only between onResume and onPause.
	 */
	@Override
	protected void onResume() {
		headerView.setTitle(R.string.view_title_tweets_detail);
		super.onResume();
		appContext.bindPlayerListener(mediaplayerListener);
        MsgObservable.getInstance().addObserver(this);
	}

    @Override
    protected void onPause() {
        MsgObservable.getInstance().deleteObserver(this);
        super.onPause();
    }

    /**
     * Audio cleanup depends on the source screen: MAIN stops only comment audio, CLASS_PICTURE
     * hands the tweet back to the app, and the others also reset the tweet's voice state. Dialogs
     * are dismissed, a running praise request is cancelled and the private executor is shut down.
     */
    @Override
    protected void onDestroy() {
		appContext.unbindPlayerListener(mediaplayerListener);
		if (fromViewType == null || fromViewType == ViewType.MAIN) {
			stopCommentAudio(activeCommentIndex);
		} else if (fromViewType == ViewType.CLASS_PICTURE) {
			appContext.setCurrTweetComment(currentTweetItem);
		} else {
			stopAudio();
		}
		if (dialogCancelDownload != null) {
			dialogCancelDownload.dismiss();
			dialogCancelDownload = null;
		}
		if (dialogDeleteCommentConfirm != null) {
			dialogDeleteCommentConfirm.dismiss();
			dialogDeleteCommentConfirm = null;
		}
		if (dialogExitWarning != null) {
			dialogExitWarning.dismiss();
			dialogExitWarning = null;
		}
		if (dialogTweetDeleteConfirm != null) {
			dialogTweetDeleteConfirm.dismiss();
			dialogTweetDeleteConfirm = null;
		}
		if (mFuture != null && !mFuture.isDone()) {
			mFuture.cancel(true);
		}

        // The tweet's id key is removed from shared preferences.
        if (currentTweetItem != null) {
            AppContext.getSharedPreferenceUtils().remove(currentTweetItem.getId());
        }
		if (executorService != null) {
			executorService.shutdown();
			executorService = null;
		}

		super.onDestroy();
	}

	/**
	 * While a download is showing, any key, including Back, opens the cancel dialog and is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (vFileDownload.getVisibility() == View.VISIBLE) {
			dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
			dialogCancelDownload.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows saved and total sizes and a percentage. 524288 of 2097152 bytes gives 524288 * 100 /
	 * 2097152 = 25. An unknown total of 0 shows 0.
	 */
	private void flushDownloadRate() {
		String totalStr = FileUtils.formatFileSize(currFileTotalLength);
		String lastStr = FileUtils.formatFileSize(currFileLength);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, lastStr, totalStr));
		int progress = currFileTotalLength > 0 ? (int) (currFileLength * 100 / currFileTotalLength) : 0;
		pbFileDownload.setProgress(progress);
	}

	/**
	 * Shows the download box with a type icon and title, and resets the size text.
	 */
	private void showDownloadView(Attachment.Type type, String title) {
		vFileDownload.setVisibility(View.VISIBLE);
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
		tvFileDownloadTitle.setText(title);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
	}

	private void hideDownloadView() {
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
		vFileDownload.setVisibility(View.GONE);
	}

	/**
	 * Cancels the transfer, then deletes both the target file and its ".tmp" partial file before
	 * resetting the download state.
	 */
	private void cancelFileDownload() {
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

	/**
	 * Private player for comment voices, separate from the shared tweet player. It is null when no
	 * comment voice is loaded.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Plays the downloaded voice at activeCommentIndex with a new MediaPlayer, after stopping the
	 * tweet's voice and pausing the shared player. If playback throws, the player is released, the
	 * item goes back to READY and a warning is shown.
	 */
	private void playCommentAudio() {
		stopAudio();
		if (getMediaPlayerInstance().isPlaying()) {
			getMediaPlayerInstance().pause();
		}
		// activeCommentIndex must point at the comment whose download just finished; the tap
		// handler sets it before starting the download.
		TweetCommentItem selectedItem = tweetCommentItems.get(activeCommentIndex);
		// A previous comment player is stopped and its item reset before a new player replaces it.
		if (mediaPlayer != null && prevCommentIndex != -1) {
			mediaPlayer.stop();
			tweetCommentItems.get(prevCommentIndex).setVoiceState(MediaState.READY);
			showTweetCommentsView();
		}
		prevCommentIndex = activeCommentIndex;
		mediaPlayer = new MediaPlayer();
		// When playback ends, the player is released and the playing item returns to READY.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopCommentAudio(activeCommentIndex);
			}
		});
		try {
			PhoneUtils.playAudio(mediaPlayer, selectedItem.getVoice().getUri());
			selectedItem.setVoiceState(MediaState.PLAYING);
			showTweetCommentsView();
		} catch (IllegalArgumentException e) {
			onCommentAudioFailed(selectedItem);
		} catch (SecurityException e) {
			onCommentAudioFailed(selectedItem);
		} catch (IllegalStateException e) {
			onCommentAudioFailed(selectedItem);
		} catch (IOException e) {
			onCommentAudioFailed(selectedItem);
		}
	}

	private void onCommentAudioFailed(TweetCommentItem item) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		item.setVoiceState(MediaState.READY);
		showTweetCommentsView();
		FoxToast.showWarning(this, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
	}

	private void stopCommentAudio() {
		stopCommentAudio(activeCommentIndex);
	}

	/**
	 * When a comment player exists, it is rewound, stopped and released, and the comment at
	 * prevCommentIndex is reset if still in range. With no player nothing happens.
	 */
	private void stopCommentAudio(int index) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

			if (prevCommentIndex != -1 && tweetCommentItems != null
					&& tweetCommentItems.size() - 1 >= prevCommentIndex) {
				tweetCommentItems.get(prevCommentIndex).setVoiceState(MediaState.READY);
			}
			showTweetCommentsView();
		}
	}

	/**
	 * Progress where the current seek drag began, or -1 before any drag.
	 */
	private int trackProgress = -1;
	private int currentProgress;

	/**
	 * Callbacks from the shared player. Each one updates the tweet's voice state and, when the
	 * tweet row is on screen, edits that row's views directly instead of redrawing the whole list.
	 */
	private MediaplayerListener<TweetItem> mediaplayerListener = new MediaplayerListener<TweetItem>() {
		// The tweet row is treated as visible when the first visible position is 0 or 1, matching
		// the child index lookup 1 - firstVisiblePosition.
		private boolean needNotify() {
			if (lvContent.getFirstVisiblePosition() >= 0
					&& lvContent.getFirstVisiblePosition() <= 1) {
				return true;
			}
			return false;
		}

		@Override
		public void onVoiceStop(TweetItem bindedAudioSource) {
			// Stop events for another tweet's audio are ignored.
			if (bindedAudioSource != currentTweetItem) {
				return;
			}
			if (currentTweetItem != null) {
				currentTweetItem.setVoiceState(MediaState.READY);
			}
			if (needNotify()) {
				int offset = 0 - lvContent.getFirstVisiblePosition() + 1;
				View view = lvContent.getChildAt(offset);
				if (view == null) {
					return;
				}
				SeekBar seekBar = (SeekBar) view.findViewById(R.id.play_seekbar);
				TextView past = (TextView) view.findViewById(R.id.past);
				ImageView play = (ImageView) view.findViewById(R.id.play);
				ImageView fast_forward = (ImageView) view.findViewById(R.id.play_fast_forward);
				ImageView fast_backword = (ImageView) view.findViewById(R.id.play_fast_backword);
				ImageView voice_loading = (ImageView) view.findViewById(R.id.voice_loading);
				if (seekBar != null) {
					currentProgress = 0;
					seekBar.setProgress(currentProgress);
					past.setText("0:00");
					play.setImageResource(R.drawable.play_icon);
					fast_forward.setEnabled(false);
					fast_backword.setEnabled(false);
					if (voice_loading.getVisibility() == View.VISIBLE) {
						if (animVoiceLoading.isRunning()) {
							animVoiceLoading.stop();
						}
						voice_loading.setVisibility(View.GONE);
					}
					play.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onVoiceStreamError() {
			FoxToast.showException(TweetCommentView.this, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
		}

		@Override
		public void onVoiceProgress(int progress) {
			// Progress is stored and shown only when the shared player's current source is this
			// tweet.
			TweetItem currentAudio = AppContext.getInstance().getCurrentAudioSource();
			if (currentAudio != null && currentAudio == currentTweetItem) {
				currentAudio.getVoice().setProgress(progress);
				currentProgress = progress;
				if (needNotify()) {
					int offset = 0 - lvContent.getFirstVisiblePosition() + 1;
					View view = lvContent.getChildAt(offset);
					if (view == null) {
						return;
					}
					SeekBar seekBar = (SeekBar) view.findViewById(R.id.play_seekbar);
					TextView past = (TextView) view.findViewById(R.id.past);
					if (seekBar != null) {
						seekBar.setProgress(currentProgress);
						past.setText(StringUtils.secondsToString(progress));
					}
				}
			}
		}

		@Override
		public void onVoiceChanged() {

		}

		@Override
		public boolean onVoiceStart() {
			currentProgress = 0;
			if (currentTweetItem != null) {
				currentTweetItem.setVoiceState(MediaState.PLAYING);
			}
			if (needNotify()) {
				int offset = 0 - lvContent.getFirstVisiblePosition() + 1;
				View view = lvContent.getChildAt(offset);
				if (view == null) {
					return true;
				}
				ImageView play = (ImageView) view.findViewById(R.id.play);
				ImageView voice_loading = (ImageView) view.findViewById(R.id.voice_loading);
				ImageView fast_forward = (ImageView) view.findViewById(R.id.play_fast_forward);
				ImageView fast_backword = (ImageView) view.findViewById(R.id.play_fast_backword);
				if (play != null) {
					play.setVisibility(View.VISIBLE);
					play.setImageResource(R.drawable.pause_icon);
					if (voice_loading.getVisibility() == View.VISIBLE) {
						if (animVoiceLoading.isRunning()) {
							animVoiceLoading.stop();
						}
						voice_loading.setVisibility(View.GONE);
					}
					fast_forward.setEnabled(true);
					fast_backword.setEnabled(true);
				}
			}
			return true;
		}

		@Override
		public boolean onVoicePrepare() {
			if (currentTweetItem != null) {
				currentTweetItem.setVoiceState(MediaState.PREPARING);
			}
			if (needNotify()) {
				int offset = 0 - lvContent.getFirstVisiblePosition() + 1;
				View view = lvContent.getChildAt(offset);
				if (view == null) {
					return true;
				}
				TextView past = (TextView) view.findViewById(R.id.past);
				ImageView play = (ImageView) view.findViewById(R.id.play);
				ImageView voice_loading = (ImageView) view.findViewById(R.id.voice_loading);
				if (play != null) {
					currentProgress = 0;
					past.setText("0:00");
					voice_loading.setVisibility(View.VISIBLE);
					play.setVisibility(View.GONE);
					// The loading animation is taken from the row's background on first use and
					// reused afterwards.
					if (animVoiceLoading == null) {
						animVoiceLoading = (AnimationDrawable) voice_loading.getBackground();
					}
					if (!animVoiceLoading.isRunning()) {
						animVoiceLoading.start();
					}

				}
			}
			return true;
		}

		@Override
		public void onVoicePause() {
			if (currentTweetItem != null) {
				currentTweetItem.setVoiceState(MediaState.PAUSED);
			}
			if (needNotify()) {
				int offset = 0 - lvContent.getFirstVisiblePosition() + 1;
				View view = lvContent.getChildAt(offset);
				if (view == null) {
					return;
				}
				ImageView fast_forward = (ImageView) view.findViewById(R.id.play_fast_forward);
				ImageView fast_backword = (ImageView) view.findViewById(R.id.play_fast_backword);
				ImageView play = (ImageView) view.findViewById(R.id.play);
				if (play != null) {
					fast_forward.setEnabled(false);
					fast_backword.setEnabled(false);
					play.setVisibility(View.VISIBLE);
					play.setImageResource(R.drawable.play_icon);
				}
			}
		}
	};

	/**
	 * Set to false while a copy popup is open and back to true when it closes.
	 */
	private boolean isLinkViewClick = true;

	/**
	 * Copies the text the long-pressed TextView currently shows, converted by imageSpanUtils.
	 */
	private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(final View tv) {
			isLinkViewClick = false;
			final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(TweetCommentView.this, tv);
			copyPopuWindow.setDismissListener(new CopyPopuWindow.WindowDismissListener() {
				@Override
				public void dismiss() {
					isLinkViewClick = true;
				}
			});
			copyPopuWindow.setTvOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
							.setText(imageSpanUtils.getImageSpan((TextView)tv, false));
					copyPopuWindow.dismiss();
				}
			});
			copyPopuWindow.show();
			return true;
		}
	};

	@Override
	public void onLoadMore() {
		loadMoreData();
	}

	/**
	 * A pull-to-refresh resets to page 1 and reruns the whole tweet load, which ends with a
	 * comment refresh.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		loadTweetItem();
	}

	/**
	 * Steps to the next page. The NO_MORE and FAIL handlers step back if that page brings nothing.
	 */
	public void loadMoreData() {
		currentPage++;
		loadTweetCommentItems(ACTION_LOAD_MORE);
	}

	/**
	 * Loads one page of comments on the private executor. The result is posted with the action in
	 * arg1, an empty page posts NO_MORE, and an exception posts both an error and FAIL. Afterwards
	 * the tweet's comment list is set to the adapter's list.
	 */
	private class TweetCommentLoader implements Runnable {
		int action;

		private TweetCommentLoader(int action) {
			this.action = action;
		}

		@Override
		public void run() {
			pager = new Pager<TweetComment>(LIMIT, currentPage);
			try {
				tweetCommentService.loadTweetComments(appContext.getHost()
						.getId(), currentTweetItem.getId(), pager,
						TweetCommentView.this);
			} catch (Exception e) {
				sendErrorMessage(e.getMessage());
				tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_LOAD_TWEET_COMMENTS_FAIL);
				return;
			}
			if (!CollectionUtils.isEmpty(pager.getContent())) {
				Message msg = tweetCommentHandler.obtainMessage(R.id.VIEW_STATE_LOAD_TWEET_COMMENTS_SUCCESS, pager.getContent());
				msg.arg1 = action;
				msg.sendToTarget();
			} else {
				tweetCommentHandler.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_NO_MORE);
			}
			// 设置评论
			currentTweetItem.setTweetCommentItems(tweetCommentItems);
		}

	}

	/**
	 * Created lazily, and shut down and cleared in onDestroy. A single thread runs comment loads,
	 * publishes and deletes in submission order.
	 */
	public ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}

	/**
	 * Flushes the cache that matches the source screen: the shared tweet cache for MAIN and VOTE,
	 * and the current tweet for CLASS_PICTURE.
	 */
	private synchronized void reflushCache() {
		if (fromViewType == ViewType.MAIN) {
			appContext.flushTweetCache();
		} else if (fromViewType == ViewType.CLASS_PICTURE) {
			appContext.setCurrTweetComment(currentTweetItem);
		} else if (fromViewType == ViewType.VOTE) {
			appContext.flushTweetCache();
		}
	}

	/**
	 * Like reflushCache, but it does nothing for VOTE and additionally flushes this tweet for
	 * CLASS_PICTURE.
	 */
	private void reflushCaches() {
		if (fromViewType == ViewType.MAIN) {
			appContext.flushTweetCache();
		} else if (fromViewType == ViewType.CLASS_PICTURE) {
			appContext.setCurrTweetComment(currentTweetItem);
			appContext.flushTweetCache(currentTweetItem);
		}
	}

	/**
	 * A flag blocks a new vote refresh until the current one succeeds or fails.
	 */
	private void createTask(String voteId) {
		if (isRefreshVote) {
			return;
		}
		RefreshVoteTask task = (RefreshVoteTask) TaskFactory.getTaskInstance(this, 7);
		task.setTaskListener(mTaskListener);
		task.execute(voteId);
		isRefreshVote = true;
	}

	private boolean isRefreshVote;

	/**
	 * On success, replaces the vote and redraws if the result contains one. On failure, shows the
	 * cause's message. Both paths clear the refresh flag.
	 */
	private BaseTask.TaskListener<VoteBean> mTaskListener = new BaseTask.TaskListener<VoteBean>() {
		@Override
		public void onSuccess(VoteBean result) {
			isRefreshVote = false;
			Vote vote = result.getVote();
			if (vote == null) {
				return;
			}
			currentTweetItem.setVote(vote);
			showTweetCommentsView();
		}

		@Override
		public void onFailed(HttpConnectException ex) {
			isRefreshVote = false;
			FoxToast.showWarning(TweetCommentView.this, ex.getCause().getMessage(), 1000);
		}
	};

	/**
	 * Copies comments already held by the tweet into the adapter list, so they show before the
	 * first page arrives.
	 */
	private void fillCommentList() {
		if (currentTweetItem != null) {
			tweetCommentItems.addAll(currentTweetItem.getTweetCommentItems());
		}
	}

    /**
     * A Message can be in only one queue at a time, so a copy made with Message.obtain is sent to
     * the handler.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            tweetCommentHandler.sendMessage(Message.obtain(msg));
        }
    }

    /**
     * Parses the push extras into a PraiseExtra and takes the sender as its user. A praise on this
     * tweet updates it and redraws; any other tweet is updated through TweetModel by its id.
     * Caches are flushed either way.
     */
    private void refreshPraiseCache(XmppMsg msg) {
		if (msg == null || msg.getExtras() == null) {
			return;
		}
		PraiseExtra extra = new Gson().fromJson(msg.getExtras(), PraiseExtra.class);
		extra.setUid(msg.getFromUid());
		TweetModel model = new TweetModel();
		if (extra.getId().equals(currentTweetItem.getId())) {
			model.refreshTweetPraise(currentTweetItem, extra);
			adtCommentAdapter.notifyDataSetChanged();
		} else {
			model.refreshTweetPraise(extra);
		}
		reflushCaches();
	}

}
