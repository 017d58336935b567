/*
 * Shows one user's personal space: a header with avatar and background, and a list of that user's
 * posts fetched fifteen at a time by FindUserLiveTask. createTask starts a fetch, and
 * mRefreshListener or mLoadMoreListener fills mList, which the adapter displays. The adapter
 * reports taps back through the OnTweetActionListener methods, which open a post's comment screen,
 * play voice clips, download attachments, submit votes or send a friend request. Download
 * callbacks from MediaDownloadManager are turned into Messages for tweetHandler, so playback and
 * progress updates run in MHander on the activity's thread. State shared across these paths
 * includes page, activeTweetItem, currFile with its two byte counters, and operateTweetItemIndex.
 * onCreate must first receive a non-empty user id, and onResume registers the download listener
 * each time the screen returns.
 */
package cn.com.belterix.tweet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.view.SettingsPrivacyView;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.ChangeBackPopuWindow;
import cn.com.belterix.clover.widget.FleafUserList;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.tweet.adapter.UserLiveAdapter;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.SpaceInfoDTO;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.UserLive;
import cn.com.belterix.tweet.entity.UserLiveDTO;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserCenterRoom extends BaseActivity implements UserLiveAdapter.OnTweetActionListener {
	/**
	 * Values of Message.what. MHander switches on some of them, and any code without a case
	 * reaches default and does nothing.
	 */
	public static final int VIEW_STATE_TWEETS_ERROR = -1;
	public static final int VIEW_STATE_VOTE_FAIL = 0;
	public static final int VIEW_STATE_VOTE_SUCCESS = 1;
	public static final int VIEW_STATE_VOICE_DOWNLOAD_SUCCESS = 10;
	public static final int VIEW_STATE_PRAISE_SUCCESS = 20;
	public static final int VIEW_STATE_DELETE_SUCCESS = 21;
	public static final int VIEW_STATE_SHOW_PICTURES_IN_TWEET = 31;
	
	public static final int VIEW_STATE_FILE_DOWNLOAD_SUCCESS = 41;
	public static final int VIEW_STATE_FILE_FLUSH_RATE = 42;
	
	/**
	 * These fields are assigned directly by UserCenterRoom$$ViewBinder.bind and cleared by its
	 * unbind, so they must stay non-private and keep these types.
	 */
	@Bind(R.id.list_view)
	FleafUserList mListView;

	@Bind(R.id.download_box)
	View vFileDownload;

	@Bind(R.id.widget_attachment_download_cancel)
	ImageView tvFileDownloadCancel;

	@Bind(R.id.widget_attachment_download_icon)
	ImageView ivFileDownloadIcon;

	@Bind(R.id.widget_attachment_download_title)
	TextView tvFileDownloadTitle;

	@Bind(R.id.widget_attachment_download_rate)
	TextView tvFileDownloadRate;

	@Bind(R.id.widget_attachment_download_pb)
	ProgressBar pbFileDownload;

	@Bind(R.id.empty_tips)
	TextView emptyTips;

	@Bind(R.id.loading_box)
	View vLoading;

	@Bind(R.id.loading)
	ImageView ivLoading;

	private UserLiveAdapter mAdapter;
	/**
	 * The one list object handed to the adapter: refresh clears and refills it, load more appends
	 * to it, and onActivityResult removes from it.
	 */
	private List<TweetItem> mList = new ArrayList<TweetItem>();
	private String suid;
	private String name;
	private String role;

	/**
	 * Last page number requested. Load more increments it before sending, a failed load more
	 * decrements it again, and a successful refresh resets it to 1. Example: after refresh page is
	 * 1, load more asks for "2", a failure sets it back to 1, and the retry asks for "2" again.
	 */
	private int page = 1;
	private static final int LIMIT = 15;
	private AppContext appContext;

	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;

	private MediaPlayer mediaPlayer;
	private TweetItem activeTweetItem;
	/**
	 * Refresh always asks for this page, so a refresh replaces the list rather than continuing it.
	 */
	private String firstPage = "1";
	/**
	 * Server dateline of the space. It is compared with the preference "center_room_update" plus
	 * suid to decide whether the background image needs loading again.
	 */
	private String dateLine = "1";
	private SharedPreferenceUtils preferenceUtils;
	private MediaDownloadManager mediaDownloadManager;
	private FoxMedia currFile;
	private FoxConfirmDialog dialogCancelDownload;
	/**
	 * Bytes saved so far and the total size reported for the attachment being downloaded. Both are
	 * reset to 0 when a download succeeds or is cancelled.
	 */
	private long currFileLength = 0;
	private long currFileTotalLength = 0;
	private HeaderView headerView;
	private ContactItem host;
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;
	private TweetApi tweetService;
	private ContactApi contactService;
	private ImageSpanUtils imageSpanUtils;
	private String selectedVoteIds;
	/**
	 * Position in mList of the post last opened or voted on. The vote callbacks and
	 * onActivityResult use it after the asynchronous step finishes.
	 */
	private int operateTweetItemIndex;
	/**
	 * Holds this activity only through a WeakReference inside MHander.
	 */
	private Handler tweetHandler = new MHander(this);
	private LoadingWindow loadingWindow;

	private View.OnClickListener settingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserCenterRoom.this,
					SettingsPrivacyView.class);
			startActivity(intent);
		}
	};

	/**
	 * A host that fails OperAuthorVerify gets the join-class dialog instead of the friend-request
	 * dialog.
	 */
	private View.OnClickListener addFriendOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!appContext.OperAuthorVerify()) {
				UIhelper.showJoinClassDialog(UserCenterRoom.this,
						null);
			} else {
				createConfirmDialog(v, suid);
			}
		}
	};

	/**
	 * Once this is true, pull-to-refresh only ends the spinner and sends no request.
	 */
	private boolean feedError = false;// 用于判断用户的隐私设置


	/** 刷新任务 */
	private BaseTask.TaskListener<UserLive> mRefreshListener = new BaseTask.TaskListener<UserLive>() {

		// Order matters here: the space info is stored before the list loop, because every
		// TweetItem takes its owner name from it. Header content is then set, the privacy refusal
		// is checked, and only then is the list replaced.
		@Override
		public void onSuccess(UserLive data) {
			mListView.refreshComplete();
			spaceInfo = data.getSpaceInfo();
			if (null != spaceInfo) {
				dateLine = spaceInfo.getDateline();
				// The stored value defaults to "1". On a first visit any other dateline therefore
				// reloads the background, and the new dateline is saved so that later refreshes
				// skip the reload until the server value changes.
				if(dateLine != null && !dateLine.equals(preferenceUtils.getString("center_room_update" + suid, "1"))){
					mListView.loadBgView(bitmapManager, httpUtils, suid, true);
					preferenceUtils.put("center_room_update" + suid, dateLine);
				}

				// 显示加为好友的按钮
				if (!"parent".equals(role)
						&& !"parent".equals(appContext.getHostRole())
						&& spaceInfo.getFriendStatus() == null
						&& !appContext.isNoticeVersion()) {
					headerView.getOperateTextView().setVisibility(
							View.VISIBLE);
				}
			}

			// Runs whether or not spaceInfo came back, so the header is initialised on every
			// successful refresh.
			mListView.initHeaderContent(spaceInfo);

			// 对方的隐私设置不允许访问
			if (data.getList() == null && data.isFeedError()) {
				// Returning here leaves mList as it was and shows the refusal text. Disabling load
				// more keeps the footer from asking for further pages.
				feedError = true;
				emptyTips.setVisibility(View.VISIBLE);
				emptyTips.setText(R.string.visit_user_center_refused);
				mListView.disPullload();
				return;
			}
			// A full page of 15 keeps load more enabled, while fewer means this was the last page.
			// Example: 9 items disables load more, replaces mList and resets page to 1.
			if (data.getList() != null && data.getList().size() != 0) {
				if (data.getList().size() < LIMIT) {
					mListView.disPullload();
				}
				mList.clear();
				page = 1;
				for (UserLiveDTO d : data.getList()) {
					TweetItem item = d.toTweetItem();
					// Owner name comes from the space info, and view count and content are copied
					// from the DTO onto the converted item.
					item.setOwenerName(spaceInfo.getName());
					item.setViewCount(d.getViewCount());
					item.setContent(d.getContent());
					mList.add(item);
				}
				mAdapter.setList(mList);
			} else {
				emptyTips.setVisibility(View.VISIBLE);
				// The "no posts" text is set only when viewing another user's space; on the host's
				// own space the layout's default text stays.
				if (!suid.equals(appContext.getHost().getId())) {
					emptyTips.setText(R.string.no_tweet);
				}
				mListView.disPullload();
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			// With nothing loaded, load more is turned off so the footer does not ask for page 2
			// of an empty list.
			mListView.refreshComplete();
			if (mList.size() == 0) {
				mListView.disPullload();
			}
			FoxToast.showWarning(UserCenterRoom.this, e.getCause()
					.getMessage(), 1000);
		}

	};

	private BaseTask.TaskListener<UserLive> mLoadMoreListener = new BaseTask.TaskListener<UserLive>() {

		@Override
		public void onSuccess(UserLive data) {
			mListView.loadMoreComplete();

			// An empty or missing page means the end of the list, so load more is disabled and
			// mList stays unchanged.
			if (data.getList() == null || data.getList().size() == 0) {
				mListView.disPullload();
				return;
			}
			for (UserLiveDTO d : data.getList()) {
				TweetItem item = d.toTweetItem();
				item.setOwenerName(spaceInfo.getName());
				item.setViewCount(d.getViewCount());
				// contains relies on TweetItem's equality, so an item that is already in the list
				// is not added a second time.
				if (!mList.contains(item))
					mList.add(item);
			}
			if (data.getList().size() < LIMIT) {
				mListView.disPullload();
			}
			mAdapter.setList(mList);
		}

		@Override
		public void onFailed(HttpConnectException e) {
			mListView.setLoadFailed();
			// Undoes the increment made in createTask, so the next load more asks for the same
			// page again.
			page--;
			FoxToast.showWarning(UserCenterRoom.this, e.getCause()
					.getMessage(), 1000);
		}
	};

	private SpaceInfoDTO spaceInfo;

	/**
	 * Registered with MediaDownloadManager in onResume. A finished download is forwarded to
	 * tweetHandler, with audio and other files getting different codes, so the UI work runs in
	 * MHander.
	 */
	private MediaDownloadManager.OnMediaDownloadListener listener = new MediaDownloadManager.OnMediaDownloadListener<FoxMedia>() {

		@Override
		public void onMediaDownloaded(FoxMedia media) {
			Message message = new Message();
			if (media instanceof FoxAudio) {
				message.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
			} else {
				message.what = VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
			}
			message.obj = media;
			tweetHandler.sendMessage(message);
		}

		@Override
		public void onMediaAlreadyExist(FoxMedia media) {
			hideDownloadView();
			if (media instanceof FoxAudio) {
				Message message = new Message();
				message.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
				message.obj = media;
				tweetHandler.sendMessage(message);
			} else {
				try {
					FileUtils.openFile(media.getUri(), UserCenterRoom.this);
				} catch (FileNotFoundException e) {
					FoxToast.showWarning(UserCenterRoom.this,
							R.string.ex_file_not_found, Toast.LENGTH_SHORT);
				} catch (ActivityNotFoundException e) {
					FoxToast.showWarning(UserCenterRoom.this,
							R.string.ex_file_not_open, Toast.LENGTH_SHORT);
				}
			}

		}

	};

	public String getSuid() {
		return suid;
	}

	public BitmapManager getBitmapManager() {
		return bitmapManager;
	}

	public ImageSpanUtils getImageSpanUtils() {
		return imageSpanUtils;
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	/**
	 * suid comes from the intent extra "key_user_center_id", and the screen finishes before any
	 * setup when it is empty. After that it configures the header, wires the list callbacks, loads
	 * avatar and background, starts the first refresh and attaches the adapter to mList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_room);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		contactService = new ContactApiImpl();
		suid = getIntent().getStringExtra("key_user_center_id");
		role = getIntent().getStringExtra("key_role");
		name = getIntent().getStringExtra(SignatureActivity.NAME);
		if (StringUtils.isEmpty(suid)) {
			finish();
			return;
		}
		preferenceUtils = SharedPreferenceUtils.getInstances("account_settings", this);
		
		//有一些账户的信息，比如头像和背景为了提升用户感受，在下载完成后会把时间保存下次没有必要再下载
		dateLine = preferenceUtils.getString("center_room_update" + suid, "1");
		
		mediaDownloadManager = MediaDownloadManager.getInstance();

		initOperationsDialog();

		appContext = AppContext.getInstance();
		bitmapManager = appContext.getBitmapManager();
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);

		// 本人显示隐私设置入口
		if (suid.equals(appContext.getHost().getId())
				&& (appContext.getHost().isStudent()
						|| appContext.getHost().getType() == 4)) {
			// The settings entry is shown only on the host's own space, and only when the host is
			// a student or has type 4.
			RotateImageView rivPlus = headerView.getRivPlus();
			rivPlus.setImageResource(R.drawable.person_setting);
			rivPlus.setVisibility(View.VISIBLE);
			rivPlus.setOnClickListener(settingClickListener);
		}
		// The add-friend control is labelled and wired here, but only a successful refresh makes
		// it visible.
		headerView.getOperateTextView().setText(R.string.addnewfriends);
		headerView.getOperateTextView().setOnClickListener(
				addFriendOnClickListener);
		headerView.setTitle(R.string.user_center_header_title);
		mListView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				createTask(ACTION_LOAD_MORE);
			}
		});

		mListView.setOnTaskListener(new FleafUserList.OnRefreshListener() {
			@Override
			public void refreshingData() {
				// After a privacy refusal the pull gesture is answered with refreshComplete and no
				// new task.
				if (!feedError) {
					createTask(ACTION_REFRESH);
				} else {
					mListView.refreshComplete();
				}
			}
		});

		// 修改背景图片
		mListView.getVgView().setOnClickListener(bgViewClickListener);

		// 获取头像图片
		mListView.loadUserFace(bitmapManager, httpUtils, suid, role);

		// 获取背景图片
		mListView.loadBgView(bitmapManager, httpUtils, suid, false);

		mListView.setName(name);
		createTask(ACTION_REFRESH);

		imageSpanUtils = new ImageSpanUtils();
		dialogCancelDownload = new FoxConfirmDialog(this,
				R.string.file_download_cancel_title,
				R.string.file_download_cancel_content);
		dialogCancelDownload.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelFileDownload();
					}
				})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialogCancelDownload.hide();
							}
						})
				.setPositiveButtonText(R.string.file_download_cancel_yes)
				.setNegativeButtonText(R.string.file_download_cancel_no);
		dialogCancelDownload = new FoxConfirmDialog(this,
				R.string.file_download_cancel_title,
				R.string.file_download_cancel_content);
		dialogCancelDownload.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelFileDownload();
					}
				})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialogCancelDownload.hide();
							}
						})
				.setPositiveButtonText(R.string.file_download_cancel_yes)
				.setNegativeButtonText(R.string.file_download_cancel_no);
		// The confirm dialog names currFile, which onFileButtonClicked sets before it shows the
		// download panel that holds this button.
		tvFileDownloadCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCancelDownload.setContent(getString(
						R.string.file_download_cancel_content,
						currFile.getFileName()));
				dialogCancelDownload.show();
			}
		});

		// The adapter receives the same mList object, so the changes made in the listeners reach
		// the adapter through setList or notifyDataSetChanged.
		mAdapter = new UserLiveAdapter(this);
		mAdapter.setOnTweetActionListener(this);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);

		// Tapping the avatar opens the signature screen for this user and then closes this one.
		mListView.getAvatarImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIhelper.toSinature(UserCenterRoom.this, suid, null,
						mListView.getName());
				UserCenterRoom.this.finish();
			}
		});
	}

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a finished activity
	 * alive. A message that arrives after the activity has been collected is dropped.
	 */
	private static class MHander extends Handler {

		private WeakReference<UserCenterRoom> weakRef;

		public MHander(UserCenterRoom root) {
			weakRef = new WeakReference<UserCenterRoom>(root);
		}

		@Override
		public void handleMessage(Message msg) {
			if(weakRef.get() == null)
				return;
			UserCenterRoom root = weakRef.get();
			switch (msg.what) {
			case VIEW_STATE_SHOW_PICTURES_IN_TWEET:
				break;
			case VIEW_STATE_TWEETS_ERROR:
				FoxToast.showWarning(root, (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			case VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
				FoxAudio audio = (FoxAudio) msg.obj;
				if (audio == null) {
					return;
				}
				// Playback starts only when the downloaded URL matches the post currently active,
				// so a download that finishes for an earlier post does not play.
				if (root.activeTweetItem.getVoice().getUrl()
						.equals(audio.getUrl())) {
					root.playAudio();
				}
				break;

			case VIEW_STATE_FILE_DOWNLOAD_SUCCESS:
				root.onFileDownloadSuccess((FoxMedia) msg.obj);
				break;

			case VIEW_STATE_FILE_FLUSH_RATE:
				root.flushDownloadRate();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Clears the voting flag on the post being voted on and shows the failure message, but only
	 * when an index was recorded.
	 */
	private void onVoteFail(String msg) {
		if (operateTweetItemIndex >= 0) {
			mList.get(operateTweetItemIndex).setVoting(false);
			mAdapter.setList(mList);
			selectedVoteIds += ",";
			FoxToast.showWarning(UserCenterRoom.this, msg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Stores the returned vote on the post and ends its voting state. selectedVoteIds is cleared
	 * for the next vote.
	 */
	private void onVoteSuccess(Vote vote) {

		if (operateTweetItemIndex >= 0) {
			mList.get(operateTweetItemIndex).setVoting(false);
			mList.get(operateTweetItemIndex).setVote(vote);
			mAdapter.notifyDataSetChanged();
			selectedVoteIds = null;
		}
	}

	/**
	 * Each call creates a new MediaPlayer, and stopAudio releases it on completion or error. The
	 * play count goes up only when PhoneUtils.playAudio returns without throwing. Any of the four
	 * caught exceptions resets the item to READY and sends the error text through tweetHandler.
	 */
	private void playAudio() {
		activeTweetItem.setVoiceState(MediaState.PLAYING);
		mAdapter.notifyDataSetChanged();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudio();
			}
		});
		try {
			PhoneUtils.playAudio(mediaPlayer, activeTweetItem.getVoice()
					.getUri());
			activeTweetItem.setVoicePlayCount(activeTweetItem
					.getVoicePlayCount() + 1);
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
	 * Percent done is bytes saved times 100 divided by the total, computed in long before the int
	 * cast. Example: 2500 of 10000 bytes gives 25. A total of 0 gives 0 instead of dividing by
	 * zero.
	 */
	private void flushDownloadRate() {
		String downloadLength = FileUtils
				.formatFileSize(currFileTotalLength);
		String currDownloadLength = FileUtils
				.formatFileSize(currFileLength);
		tvFileDownloadRate.setText(getString(R.string.file_download_length,
				currDownloadLength, downloadLength));
		int progress = currFileTotalLength > 0 ? (int) (currFileLength * 100 / currFileTotalLength)
				: 0;
		pbFileDownload.setProgress(progress);
	}

	private void sendErrorMessage(String errorMessage) {
		Message message = new Message();
		message.what = VIEW_STATE_TWEETS_ERROR;
		message.obj = errorMessage;
		tweetHandler.sendMessage(message);
	}

	private void initOperationsDialog() {
		dialogCancelDownload = new FoxConfirmDialog(this,
				R.string.file_download_cancel_title,
				R.string.file_download_cancel_content);
		dialogCancelDownload.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelFileDownload();
					}
				})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialogCancelDownload.hide();
							}
						})
				.setPositiveButtonText(R.string.file_download_cancel_yes)
				.setNegativeButtonText(R.string.file_download_cancel_no);
	}

	/**
	 * After the manager stops the download, both the target file and its ".tmp" companion are
	 * deleted. Then the panel is hidden, the dialog closed and the download state reset to empty.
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
	 * Resets the progress text to "0B" of "0B" before hiding the panel, so the next download does
	 * not show old numbers.
	 */
	private void hideDownloadView() {
		tvFileDownloadRate.setText(getString(R.string.file_download_length,
				"0B", "0B"));
		vFileDownload.setVisibility(View.GONE);
	}

	/**
	 * Both actions take task type 3 from TaskFactory and send the user id, a page number and the
	 * limit as strings. Example: with page at 1, load more sends "2" and "15", while refresh
	 * always sends "1" and "15".
	 */
	private void createTask(int action) {
		switch (action) {
		case ACTION_LOAD_MORE:
			FindUserLiveTask task2 = (FindUserLiveTask) TaskFactory
					.getTaskInstance(this, 3);
			task2.setTaskListener(mLoadMoreListener);
			task2.execute(suid, "" + (++page), LIMIT + "");
			break;

		case ACTION_REFRESH:
			FindUserLiveTask task1 = (FindUserLiveTask) TaskFactory
					.getTaskInstance(this, 3);
			task1.setTaskListener(mRefreshListener);
			task1.execute(suid, firstPage, LIMIT + "");
			break;

		default:
			break;
		}
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

	@Override
	public void onTweetClicked(TweetItem item, int index) {
		if (item.getVoiceState() == MediaState.PLAYING) {
			stopAudio();
		}
		this.operateTweetItemIndex = index;
		FoxBitmap photo = new FoxBitmap();
		photo.setId(suid);
		item.setPhoto(photo);
		appContext.setTempTweetItem(item);
		Intent intent = new Intent(this, TweetCommentView.class);
		intent.putExtra("key_view_type",
				ViewType.USER_CENTER.toString());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (operateTweetItemIndex >= 0
						&& operateTweetItemIndex < mList.size()) {
					TweetItem item = mList.remove(operateTweetItemIndex);
					if (item != null) {
						mAdapter.setList(mList);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onStartPlayButtonClicked(TweetItem item, int index) {
		item.setVoiceState(MediaState.PREPARING);
		mAdapter.notifyDataSetChanged();
		stopAudio();
		activeTweetItem = item;
		activeTweetItem.getVoice().setUrl(
				Constants.buildFileUrl(
						httpUtils.getHost(),
						(String) activeTweetItem.getVoice().obj));
		// Clearing both file listeners keeps a voice download from adding its bytes to
		// currFileLength or posting progress updates for the attachment panel.
		mediaDownloadManager.setOnFileDownloadListener(null)
				.setOnFileSaveListener(null);
		mediaDownloadManager.download(item.getVoice());
	}

	/**
	 * Resumes the existing player, and does nothing if none has been created yet.
	 */
	private void continuToPlayAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * Resets the active post to READY even when no player exists. The adapter is refreshed only
	 * when a player was actually stopped and released.
	 */
	private void stopAudio() {
		if (null != activeTweetItem) {
			activeTweetItem.setVoiceState(MediaState.READY);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPauseButtonClicked(TweetItem item, int index) {
		activeTweetItem = item;
		stopAudio();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayButtonClicked(TweetItem item, int index) {
		item.setVoiceState(MediaState.PLAYING);
		continuToPlayAudio();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLinkButtonClicked(Attachment attachment) {
		UIhelper.goToWebView(this, attachment.getUrl(), attachment.getText());
	}

	@Override
	public void onFileButtonClicked(Attachment attachment) {
		currFile = attachment.toFoxMedia();
		currFile.setFileName(attachment.getText());
		currFile.setFilePath(Constants.buildFilePath());
		currFile.setUrl(Constants.buildFileUrl(
				httpUtils.getHost(), (String) currFile.obj));
		showDownloadView(attachment.getType(), attachment.getText());
		mediaDownloadManager.setOnFileDownloadListener(
				new FileUtils.OnFileDownloadListener() {
					@Override
					public void onFileDownloading(long totalLength) {
						currFileTotalLength = totalLength;
					}
				}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
			@Override
			public void onFileSaving(long downloadLength) {
				currFileLength += downloadLength;
				tweetHandler.sendEmptyMessage(VIEW_STATE_FILE_FLUSH_RATE);
			}
		});
		mediaDownloadManager.download(currFile);
	}

	@Override
	public void onVoteButtonClicked(final String id,
									final String selectedVoteIds, final TweetItem item, final int index) {
		this.operateTweetItemIndex = index;
		this.selectedVoteIds = selectedVoteIds;
		if (!StringUtils.isEmpty(id)
				&& !StringUtils.isEmpty(this.selectedVoteIds)) {
			BaseTask<Void, Vote> task = new BaseTask<Void, Vote>() {
				@Override
				protected Vote doInBackground(Void... params) {
					Vote vote = null;
					try {
						if (UserCenterRoom.this.selectedVoteIds.endsWith(",")) {
							UserCenterRoom.this.selectedVoteIds = UserCenterRoom.this.selectedVoteIds.substring(0,
									UserCenterRoom.this.selectedVoteIds.length() - 1);
						}
						vote = tweetService.vote(appContext.getHost().getId(),
								id, UserCenterRoom.this.selectedVoteIds, UserCenterRoom.this);
					} catch (Exception e) {
						publishProgress(new HttpConnectException(e.getMessage()));
					}
					return vote;
				}
			};
			task.setTaskListener(new BaseTask.TaskListener<Vote>() {
				@Override
				public void onSuccess(Vote result) {
					if (result != null) {
						onVoteSuccess(result);
					}
				}

				@Override
				public void onFailed(HttpConnectException exception) {
					onVoteFail(exception.getMessage());
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// Without an id or a selection, the post's voting flag is cleared and a warning is
			// shown instead of sending a request.
			if (index >= 0) {
				item.setVoting(false);
				mAdapter.notifyDataSetChanged();
			}
			FoxToast.showWarning(UserCenterRoom.this,
					R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		host = appContext.getHost();
		suid.equals(host.getId());
		if(appContext.getHost().getId().equals(suid) && dateLine != null && !dateLine.equals(preferenceUtils.getString("center_room_update" + suid, "1"))){
			mListView.loadBgView(bitmapManager, httpUtils, suid, false);
		}
		mediaDownloadManager.setOnMediaDownloadListener(listener);
	}

	@Override
	protected void onDestroy() {
		stopAudio();
		super.onDestroy();
	}

	/**
	 * Picks an icon for DOC, PPT, XLS, TXT and ZIP attachments; any other type keeps whatever icon
	 * the view already had. The progress text starts at "0B" of "0B".
	 */
	private void showDownloadView(Attachment.Type type, String name) {
		vFileDownload.setVisibility(View.VISIBLE);
		if (type == Attachment.Type.DOC) {
			ivFileDownloadIcon
					.setBackgroundResource(R.drawable.icon_file_doc);
		} else if (type == Attachment.Type.PPT) {
			ivFileDownloadIcon
					.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if (type == Attachment.Type.XLS) {
			ivFileDownloadIcon
					.setBackgroundResource(R.drawable.icon_file_xls);
		} else if (type == Attachment.Type.TXT) {
			ivFileDownloadIcon
					.setBackgroundResource(R.drawable.icon_file_txt);
		} else if (type == Attachment.Type.ZIP) {
			ivFileDownloadIcon
					.setBackgroundResource(R.drawable.icon_file_rar);
		}
		tvFileDownloadTitle.setText(name);
		tvFileDownloadRate.setText(getString(R.string.file_download_length,
				"0B", "0B"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (vFileDownload.getVisibility() == View.VISIBLE) {
			dialogCancelDownload.setContent(getString(
					R.string.file_download_cancel_content,
					currFile.getFileName()));
			dialogCancelDownload.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Announces the finished file and tries to open it, warning if it is missing or no app can
	 * handle it. It then clears the download state and hides the panel.
	 */
	private void onFileDownloadSuccess(FoxMedia media) {
		FoxToast.showToast(UserCenterRoom.this, getString(
				R.string.file_download_success, media.getFileName()),
				Toast.LENGTH_SHORT);
		try {
			FileUtils.openFile(media.getUri(), UserCenterRoom.this);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(UserCenterRoom.this,
					R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(UserCenterRoom.this, R.string.ex_file_not_open,
					Toast.LENGTH_SHORT);
		}
		currFile = null;
		currFileLength = 0;
		currFileTotalLength = 0;
		vFileDownload.setVisibility(View.GONE);
	}

	/**
	 * Sends the friend request in the background. Both outcomes dismiss loadingWindow, so
	 * createConfirmDialog must set it before calling this. On success the add-friend control is
	 * hidden; otherwise the server message is shown if there is one, and a generic failure text if
	 * not.
	 */
	private void postAddfriend(final String fridendId, final String message) {
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {

			@Override
			protected Result doInBackground(Void... params) {
				Result result = null;
				try {
					result = contactService.postFriendApply(fridendId, message);
				} catch (HttpConnectException e) {
					publishProgress(e);
				}
				return result;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Result>() {

			@Override
			public void onSuccess(Result result) {
				loadingWindow.dismiss();
				if (result != null && result.isSuccess()) {
					headerView.getOperateTextView().setVisibility(View.INVISIBLE);
					FoxToast.showToast(getApplicationContext(),
							result.getMessage(), Toast.LENGTH_SHORT);
				} else if (result != null && !StringUtils.isEmpty(result.getMessage())) {
					FoxToast.showException(getApplicationContext(),
							result.getMessage(), Toast.LENGTH_SHORT);
				} else {
					FoxToast.showException(getApplicationContext(),
							R.string.fail_msg, Toast.LENGTH_SHORT);

				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				loadingWindow.dismiss();
				FoxToast.showException(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_SHORT);
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The dialog includes a text field for the request message. Confirming hides the dialog, shows
	 * a LoadingWindow anchored at the tapped view and posts the trimmed text.
	 */
	private void createConfirmDialog(final View v, final String friendUid) {
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(this,
				R.string.confirmapplyTitle, R.string.confirmapplyMessage);
		final EditText et = dialogConfirm.setEditTextVisbile();
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogConfirm.hide();
						loadingWindow = new LoadingWindow(UserCenterRoom.this, v);
						loadingWindow.show();
						postAddfriend(friendUid, et.getText().toString().trim());
					}
				})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialogConfirm.hide();
							}
						})
				.setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogConfirm.show();
	}

	/**
	 * Opens the background-change popup only when the host is viewing their own space; taps on
	 * other users' spaces do nothing.
	 */
	private View.OnClickListener bgViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (appContext.getHost().getId().equals(suid)) {
				ChangeBackPopuWindow changeBackPopuWindow = new ChangeBackPopuWindow(UserCenterRoom.this,v);
				changeBackPopuWindow.show();
			}
		}
	};
}
