/*
 * Shows one tweet and lets the user relay it with added text. A background task on the app
 * executor picks the tweet from the source named by the launching intent, then fetches server
 * details. The tweet is drawn as the single row of a list, and on host type 4 a footer lets the
 * user choose a visibility code. On send, a Share task calls the tweet service's relay, broadcasts
 * the new item and finishes with RESULT_OK. The executor tasks post message codes to
 * tweetRelayHandler, which does the view work on the main thread. currentTweetItem,
 * tweetItemDetial, visual and selectedVoteIds are shared between those tasks and the adapter.
 */
package cn.com.belterix.tweet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.MsgEditView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.TweetItemDetial;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.FleafGallery;
import com.widget.GoogleGallery;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布转发要做的
 *
 */
public class ShareView extends BaseActivity implements MsgEditView.OnActionListener {

	
	public final static String TAG = "Clover-TweetCommentView";
	
	/**
	 * Message codes for tweetRelayHandler. sendErrorMessage posts
	 * VIEW_STATE_ERROR. MyHandler switches only on ERROR, TWEET_LOAD_SUCCESS,
	 * RELAY_TWEET_SUCCESS and FILE_FLUSH_RATE; any other code leaves the UI unchanged.
	 */
	public final static int VIEW_STATE_ERROR 			  = -1; // 错误
	public final static int VIEW_STATE_TWEET_LOAD_SUCCESS= 0;  // 动说信息加载完成
	public final static int VIEW_STATE_RELAY_TWEET_SUCCESS= 1;  // 动说转发完成
	public final static int VIEW_STATE_VOICE_DOWNLOAD_SUCCESS= 2;  // 语音文件下载完成
	public final static int VIEW_STATE_PRAISE_SUCCESS = 5; // 赞功能实现
	public final static int VIEW_STATE_FILE_DOWNLOAD_SUCCESS = 41;  // 附件下载完成
	public final static int VIEW_STATE_FILE_FLUSH_RATE = 42; // 附件下载比率刷新
	
	/**
	 * Chooses where loadTweetItemTask reads the tweet from; parsed from the key_view_type extra in
	 * onCreate.
	 */
	private ViewType fromViewType;
	/**
	 * Position in appContext.getTweetItems(), used only when the screen was opened from MAIN; read
	 * from key_tweet_index.
	 */
	private int tweetIndex;
	/**
	 * Written on the executor thread by loadTweetItemTask and then read by the adapter,
	 * createTweet and Share; it is null until that task has run.
	 */
	private TweetItem currentTweetItem; // 将要操作的动说
	/**
	 * Null until the detail request returns; the adapter appends its content only when
	 * getSuccess() is true.
	 */
	private TweetItemDetial tweetItemDetial; // 当前显示的动说的详细信息
	
	
    private HeaderView headerView;
    private MsgEditView msgEditView;  // 回复窗口   
    /**
     * Created on the first load-success message and reused afterwards, so later loads only refresh
     * it.
     */
    private RelayAdapter adtCommentAdapter; // 转发内容Adapter
	@Bind(R.id.view_tweet_comment_content_listview) ListView lvContent;
	// 底部声音滚动视图
	@Bind(R.id.recorder_box) LinearLayout llRecorderBox;
	@Bind(R.id.recorder_bmp) ImageView ivRecorderBmp;
    
	/**
	 * Rotation started on ivLoading while a relay is being sent and cleared by hidePublishView.
	 */
	private Animation animCircle;
	private AppContext appContext;
	private HttpUtils httpUtils;
	private BitmapManager bitmapManager;
	private FoxConfirmDialog dialogExitWarning;
	private FoxConfirmDialog dialogTweetDeleteConfirm;
	private FoxConfirmDialog dialogCancelDownload;  // 附件下载时的取消下载提示框
	private TweetApi tweetService;
	private LinearLayout llVisual;
	private TextView tvVisual;
	private FoxListViewDialog dialogVisual;    // 可视范围选择窗口
	/**
	 * Backing list of dialogVisual's adapter; it is refilled on each footer tap, which is why the
	 * dialog flushes itself whenever it is shown.
	 */
	private List<TagItem> visualDescriptionList;// 可视描述项目List
	private View view;
	
	/**
	 * Visibility code passed to relay and stored on the new tweet: -1 for the first dialog entry,
	 * otherwise the chosen dialog position minus one.
	 */
	private int visual; // 可视范围
	/**
	 * Id returned by the relay call and set on the new tweet before it is broadcast.
	 */
	private String relayTweetId;
	
	// 转发处理中的提示
	@Bind(R.id.loading_box) View vLoading;
	@Bind(R.id.loading) ImageView ivLoading;
	
	@Bind(R.id.download_box) View vFileDownload;
	// 以下对应附件下载提示框的组件
	@Bind(R.id.widget_attachment_download_icon) ImageView ivFileDownloadIcon;
	@Bind(R.id.widget_attachment_download_title) TextView tvFileDownloadTitle;
	@Bind(R.id.widget_attachment_download_rate) TextView tvFileDownloadRate;
	@Bind(R.id.widget_attachment_download_pb)ProgressBar pbFileDownload;
	
	
	private FoxMedia currFile;
	private long currFileLength = 0; // 文件现下载长度
	private long currFileTotalLength = 0; // 文件总共长度
	/**
	 * Current vote choice: a single item id for single choice, or a comma-terminated list such as
	 * "7,9," for multiple choice; null until something is picked.
	 */
	private String selectedVoteIds = null;

	/**
	 * Reads the view type from the key_view_type extra and queues the background tweet load. It
	 * then builds the header, the visibility dialog and, only for host type 4, the visibility
	 * footer that is appended to lvContent, so that list must already be bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tweet_share);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		// The input helper is attached only on API levels 19 and 20, with the editor's text field
		// as the view to keep in focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            InputHelper.assistActivity(ShareView.this).setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return msgEditView.getEtContent();
                }

            });
        }
		appContext = (AppContext) getApplication();
		// Loaded once and reused each time a relay starts.
		this.animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		bitmapManager = appContext.getBitmapManager();
	    
		// 发布编辑器句柄
		msgEditView = new MsgEditView(this);
		// The RELAY type and the publish label set the shared editor up as the relay composer;
		// this activity is registered as its listener, and its onSendMessageClick starts the
		// relay.
		msgEditView.setViewType(ViewType.RELAY);
		msgEditView.onCreate(savedInstanceState);
		msgEditView.setOnActionListener(this); 
		msgEditView.setSendButtonText(getResources().getString(
				R.string.publish_operate_text));
		
		
		
		// 初始化退出警告对话框 
		dialogExitWarning = new FoxConfirmDialog(this, R.string.view_comment_exit_warning_title, 
			R.string.view_comment_exit_warning_content);
		// The positive button hides the dialog and closes the screen, dropping the typed text; the
		// negative button only hides it so editing continues.
		dialogExitWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogExitWarning.hide();
				finish();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogExitWarning.hide();
			}
		}).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);
		
		
		// 设置来自查看界面类型
		String viewTypeString = getIntent().getExtras().getString("key_view_type");
		// Enum.valueOf needs the extra to match a ViewType constant name exactly, including case.
		fromViewType = Enum.valueOf(ViewType.class, viewTypeString);
		if (fromViewType == null) {
			fromViewType = ViewType.MAIN;
		}
        // 显示
        loadTweetItem();
        // The header uses the TWEET_COMMENT type; its title is set to the relay title in onResume
        // and switched to the sending title while a relay runs.
        headerView = new HeaderView(this, ViewType.TWEET_COMMENT);
		headerView.onCreate(savedInstanceState);
		//初始化可选范围选择窗口
		visualDescriptionList = new ArrayList<TagItem>();
		ListDialogAdapter adapter = new ListDialogAdapter(visualDescriptionList,
				false,this,false);
		dialogVisual = new FoxListViewDialog(this,
				R.string.operation, adapter);
		dialogVisual
		.setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
			@Override
			public void onDialogHide() {
			}

			@Override
			public void onDialogShow() {
				// Refreshes the dialog from visualDescriptionList, which the footer click handler
				// has just rebuilt.
				dialogVisual.flush();
			}
		})
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialogVisual.dismiss();
				// Dialog positions map to visibility codes by subtracting one. The first entry
				// gives -1 and the fourth gives 2, matching the two defaults chosen further down.
				visual  = position - 1;
				tvVisual.setText(visualDescriptionList.get(position).getTitle() +
				ShareView.this.getString(R.string.view_note_publish_visual));
			}
		});	
		// The visibility footer and its dialog are set up only when the host type is 4; for other
		// hosts no footer is added and visual keeps its initial 0.
		if(appContext.getHost().getType()==4)
		{
			// Inflated without a parent; addFooterView puts it after the tweet row, and its views
			// are looked up in this inflated layout, not in the activity.
			view = LayoutInflater.from(this).inflate(R.layout.view_shareview_footer, null);
			llVisual = (LinearLayout) view
					.findViewById(R.id.view_note_publish_visual);
			tvVisual = (TextView) view
					.findViewById(R.id.view_note_publish_visual_text);
			lvContent.addFooterView(view);
			llVisual.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Authenticated teacher accounts that have no class get no dialog at all.
					if ((appContext.isAuthTeacherAccount()) && (!appContext.getSettingManager().isHaveClass())) {
						return;
					}
					// The list is rebuilt on each tap from the current host role: six entries for
					// teacher, five for student, and none for any other role, in which case the
					// dialog opens empty.
					visualDescriptionList.clear();	
					if ("teacher".equals(appContext.getHostRole())) {
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_visual_for_allschool)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_visual_for_me)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_visual_for_my_friend)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_teacher_visual_for_all_teacher)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_teacher_visual_for_my_student)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_teacher_visual_for_parent)));
					} else if ("student".equals(appContext.getHostRole())) {
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_student_visual_for_all)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_visual_for_my_friend)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_student_visual_for_my_teacher)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_student_visual_for_my_classmate)));
						visualDescriptionList
								.add(new TagItem(
										ShareView.this
												.getString(R.string.view_note_publish_student_visual_for_my_parent)));
					}
					dialogVisual.show();
				}
			});
			// Starts from the host's default permission. Only 2 is kept, labelled as the
			// all-teachers option; every other value becomes -1 with the all-school label. The two
			// pairs match teacher dialog positions 3 and 0.
			visual = appContext.getEssayDefaultPerm();
			switch (visual) {
			case 2:
				tvVisual.setText(ShareView.this
						.getString(R.string.view_note_publish_teacher_visual_for_all_teacher) + ShareView.this
						.getString(R.string.view_note_publish_visual));
				break;
			default:
				visual = -1;
				tvVisual.setText(ShareView.this
						.getString(R.string.view_note_publish_visual_for_allschool)+ ShareView.this
						.getString(R.string.view_note_publish_visual));
				break;
			}
		}  
	}
	
	// 加载动说具体信息
	private void loadTweetItem() {
		appContext.getExecutor().execute(loadTweetItemTask);
	}

	// 显示主功能界面 
	synchronized private void showTweetView() {
		if (adtCommentAdapter == null) {
			this.adtCommentAdapter = new RelayAdapter();
			lvContent.setAdapter(adtCommentAdapter);
		} else { 
			adtCommentAdapter.notifyDataSetChanged();
		}
	}
	
	// 转发完成处理,显示提示信息, 销毁编辑器，返回动说主界面
	private void onTweetRelayedSucceed() {
		FoxToast.showToast(this, R.string.view_tweet_relay_success, Toast.LENGTH_SHORT);
		hidePublishView();
		this.visual = -1;
		// 动说评论（即转发）时，退出界面，刷新上级
		setResult(Activity.RESULT_OK);	
		finish();
	}
	
	// 显示发布消息界面
	private void showPublishView() {
		// The sending title stays until an error message restores the normal relay title, or until
		// the screen closes on success.
		headerView.setTitle(R.string.view_tweet_relay_sending);
		vLoading.setVisibility(View.VISIBLE);
		this.ivLoading.startAnimation(animCircle);
		
	}
	
	// 隐藏发布消息界面
	private void hidePublishView() {
		this.ivLoading.clearAnimation();
		vLoading.setVisibility(View.GONE);
		
	}
	
	// 显示错误
	private void sendErrorMessage(String string) {
		Message msg = new Message();
		msg.what = VIEW_STATE_ERROR;
		msg.obj = string;
		tweetRelayHandler.sendMessage(msg);
	}
	
	// 显示错误
	private void showErrorMessage(String string) {
		FoxToast.showException(this, string, Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onCommentsClick() {
	}

	@Override
	public void onMessageInputBoxSelected() {
	}
	
	// 转发内容,下面开始传送到服务器
	@Override
	public void onSendMessageClick(String text, int id) {
		// The sending state is shown on the main thread before the relay is handed to the
		// executor.
		showPublishView();
		this.share(text);
	}

	@Override
	public void onPictureAttachmentClick() {
	}

	@Override
	public void onMessageChanged(CharSequence text, int id, int start,
			int count) {
		// 可增加字符限制提示
	}

	@Override
	public void onBusinessCardAttachmentClick() {
	}

	@Override
	public void onCameraAttachmentClick() {
		
	}

	@Override
	public void onCameraShootingAttachmentClick() {
	}

	@Override
	public void onVideoAttachmentClick() {
	}

	@Override
	public void onFacetimeAttachmentClick() {
	}
	
	@Override
	public void onLocationAttachmentClick() {
	}

	@Override
	public void onVoiceRecordingCancle() {
	}

	@Override
	public void onVoiceRecordingComplete() {
	}

	@Override
	public void onVoiceRecordingStart() {
	}

	// 执行转发
	private void share(String content) {
		appContext.getExecutor().execute(new Share(content));
	}
	
	/**
	 * Relays currentTweetItem with the typed words and reports the outcome to tweetRelayHandler.
	 * On either exception it posts the error text and returns, so nothing is broadcast and the
	 * screen stays open.
	 */
	private class Share implements Runnable {
		String words;

		private Share(String words) {
			super();
			this.words = words;
		}

		@Override
		public void run() {
			TweetItem newTweetItem = createTweet(words);
			try {
				// Sends the host id, the original tweet's id, the locally built tweet and the
				// visibility code; the returned string becomes the new tweet's id.
				relayTweetId = tweetService.relay(
						appContext.getHost().getId(), currentTweetItem.getId(),
						newTweetItem, visual);
				newTweetItem.setId(relayTweetId);
			} catch (TweetException ex) {
				ex.printStackTrace();
				sendErrorMessage(ex.getMessage());
				return;
			} catch (HttpException e) {
				e.printStackTrace();
				sendErrorMessage(e.getMessage());
				return;
			}
			// 设置图片信息
			newTweetItem.setPictures(currentTweetItem.getPictures());
			newTweetItem.setVoice(currentTweetItem.getVoice());
			newTweetItem.setTitle(getString(R.string.item_tweet_operation_republish_tweet));
			newTweetItem.setType("share");
			newTweetItem.setModule("feed");
			
			// Listeners of HAS_NEW_TWEET receive the finished item before this screen reports
			// success and closes.
			MsgObservable.getInstance().sendMessage(
					MsgObservable.HAS_NEW_TWEET, newTweetItem);
			tweetRelayHandler.sendEmptyMessage(VIEW_STATE_RELAY_TWEET_SUCCESS);
		}
	}

	// 创建动说
	private TweetItem createTweet(String content) {
		TweetItem tweetItem = new TweetItem();
		tweetItem.setTitle(content);
		// java.sql.Date holding the current time in milliseconds.
		tweetItem.setCreateDate(new Date(System.currentTimeMillis()));
		tweetItem.setOwenerName(appContext.getHost().getName());
		tweetItem.setWords(content);
		
		//头像
		FoxBitmap photo = new FoxBitmap();
		photo.setId(appContext.getHost().getId());
		tweetItem.setPhoto(photo);
		tweetItem.setRelation(appContext.getHostRole());
		tweetItem.setVisual(visual);
		// Relays are kept to one level: if the current tweet already refers to another, the new
		// one refers to that original. Relaying B, which itself relays A, gives a tweet that
		// refers to A.
		if (currentTweetItem.getReferedTweet() != null) {
			tweetItem.setReferedTweet(currentTweetItem.getReferedTweet());
		} else {
			tweetItem.setReferedTweet(currentTweetItem);
		}
		tweetItem.setCache(currentTweetItem.isCache());
		// Only a positive emotion id is copied; otherwise the new item keeps the value it was
		// created with.
		if (currentTweetItem.getEmotionId() > 0) {
			tweetItem.setEmotionId(currentTweetItem.getEmotionId());
		}
		
		tweetItem.setAttachments(currentTweetItem.getAttachments());
		return tweetItem;
	}
	
	 
    // 转发内容的Adapter
    class RelayAdapter extends BaseAdapter {
    	
        private final static int VIEW_TYPE_TWEET        = 0;// 布局类型
		private final static int VIEW_TYPE_TWEET_TRANSMIT   = 1;
		private final static int VIEW_TYPE_COMMRNT     = 2;
		
		/**
		 * The drawables are loaded once per adapter and reused on every rebind. Each is given
		 * bounds before use because setCompoundDrawables draws with the bounds already set.
		 */
		private Drawable teacherRoleImage = getResources().getDrawable(R.drawable.icon_role_teacher);
		private Drawable paiseLikedImage = getResources().getDrawable(R.drawable.icon_praise_gray_small_love);
		private Drawable paiseImage = getResources().getDrawable(R.drawable.icon_praise_gray_small);

		private ImageSpanUtils imageSpanUtils;
        
        public RelayAdapter(){
        	imageSpanUtils = new ImageSpanUtils();
        }

		@Override
		public int getCount() {
			return 1; 
		}

		@Override
		public Object getItem(int position) {
			// Always the current tweet, whatever the position.
			return currentTweetItem;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 3; // 一种动说视图类型,一种转发视图类型, 一种评论视图类型
		}
		
		@Override
		public int getItemViewType(int position) {
			// A null getReferedTweet selects the plain tweet layout; any referred tweet selects
			// the relay layout that quotes it.
			if (position == 0) {// 动说信息视图
				if (currentTweetItem.getReferedTweet() == null) {
					return VIEW_TYPE_TWEET;
				} else {
					return VIEW_TYPE_TWEET_TRANSMIT; // 转发动说布局
				}
			} else { // 评论视图
				return VIEW_TYPE_COMMRNT;
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rebinds every widget from currentTweetItem on each call, so later load-success
			// messages refresh the row in place. Views are looked up only on inflation and are
			// cached in a TweetHolder stored as the view's tag.
			if (position == 0) { // 动说信息视图
				TweetHolder holder = null;
				if (convertView == null) {
					holder = new TweetHolder();
					if (this.getItemViewType(position) == VIEW_TYPE_TWEET) { // 动说
						convertView = getLayoutInflater().inflate(R.layout.item_tweet, null);
					} else if (this.getItemViewType(position) == VIEW_TYPE_TWEET_TRANSMIT) { // 转发动说
						convertView = getLayoutInflater().inflate(R.layout.item_tweet_transmit, null);
					}
					holder.praiseContainer = convertView
							.findViewById(R.id.item_tweet_praise_comment_box);
					holder.btnPraise = (TextView) convertView.findViewById(R.id.item_tweet_praise);
					holder.tvVoiceLength = (TextView) convertView
							.findViewById(R.id.item_tweet_voice_length);
					holder.tvVoicePlayCount = (TextView) convertView
							.findViewById(R.id.item_tweet_voice_play_count);
					holder.btnComment = (Button) convertView
							.findViewById(R.id.item_tweet_write_comment);
					holder.btnCommentCount = (TextView) convertView
							.findViewById(R.id.item_tweet_comment_count);

					holder.tvOwenerName = (TextView) convertView
							.findViewById(R.id.item_tweet_username);
					holder.tvFunction = (TextView) convertView
							.findViewById(R.id.item_tweet_function);
					holder.tvPublishDate = (TextView) convertView
							.findViewById(R.id.item_tweet_publish_date);
					holder.tvWords = (TextView) convertView
							.findViewById(R.id.item_tweet_words);
					holder.ugCommentsBrief = (FleafGallery) convertView
							.findViewById(R.id.item_tweet_comments);
					holder.tvCommentContent = (TextView) convertView
							.findViewById(R.id.item_tweet_comment_brief_content);
					holder.rivOwenerPhoto = (ImageView) convertView
							.findViewById(R.id.item_tweet_photo);
					holder.ggPictures = (GoogleGallery) convertView
							.findViewById(R.id.item_tweet_pictures);
					holder.ivMetal = (ImageView) convertView.findViewById(R.id.item_tweet_metal);
					holder.rivVoicePlay = (ImageView) convertView
							.findViewById(R.id.item_tweet_voice_play);
					holder.rlVoice = (RelativeLayout) convertView
							.findViewById(R.id.item_tweet_voice);
					holder.rlPictureGallery = (RelativeLayout) convertView
							.findViewById(R.id.item_tweet_picture_gallery);
					
					holder.llCommentsPreview = (LinearLayout) convertView
							.findViewById(R.id.item_tweet_comment_brife);
					holder.llCommentBrief = (LinearLayout) convertView
							.findViewById(R.id.item_tweet_comment_brief);
					holder.llCard = (LinearLayout)convertView
							.findViewById(R.id.item_tweet_card);
					
					holder.vVote = convertView.findViewById(R.id.item_tweet_vote);
					holder.llVoteItems = (LinearLayout) convertView.findViewById(R.id.item_tweet_vote_items);
					holder.rgVoteItems = (RadioGroup) convertView.findViewById(R.id.item_tweet_vote_radio_buttons);
					holder.tvVoteTotalCount = (TextView) convertView.findViewById(R.id.item_tweet_vote_total_count);
					holder.vVoteButtonBox = convertView.findViewById(R.id.item_tweet_vote_button_box);
					holder.tvVoteLimit = (TextView) convertView.findViewById(R.id.item_tweet_vote_limit);
					holder.btnVote = (Button) convertView.findViewById(R.id.item_tweet_vote_button);
					
					holder.llAttachments = (LinearLayout) convertView.findViewById(R.id.item_tweet_attachments);
					
					// 转发相关

					if (getItemViewType(position) == VIEW_TYPE_TWEET_TRANSMIT) {
						holder.tvReferedName = (TextView) convertView
								.findViewById(R.id.item_tweet_transmit_username);
						holder.tvReferedWords = (TextView) convertView
								.findViewById(R.id.item_tweet_transmit_words);
					}

					convertView.setTag(holder);
				} else {
					holder = (TweetHolder) convertView.getTag();
				}
				
				// The praise and comment box is always hidden on this screen.
				holder.praiseContainer.setVisibility(View.GONE);
				
				// 发布者
				holder.tvOwenerName.setText(currentTweetItem.getOwenerName()+" ");
				// A student with a class name gets it in parentheses after the name, for example
				// "name (3B) ".
				if("student".equals(currentTweetItem.getRole())&&!StringUtils.isEmpty(currentTweetItem.getClassName())){
					holder.tvOwenerName.setText(currentTweetItem.getOwenerName()+" ("+currentTweetItem.getClassName()+") ");
				}
				// The function label is set in up to three steps and the later ones win: first the
				// relay label, then the tweet title when there is a vote or a title. It is hidden
				// again below when a metal image is shown.
				if(currentTweetItem.getReferedTweet() != null){
					holder.tvFunction.setVisibility(View.VISIBLE);
					holder.tvFunction.setText(getString(R.string.item_tweet_transmit_name_noparam));
				} else{
					holder.tvFunction.setVisibility(View.GONE);
				}
				
				Vote vote = currentTweetItem.getVote();
				if(vote != null||!StringUtils.isEmpty(currentTweetItem.getTweetTitle())){
					holder.tvFunction.setVisibility(View.VISIBLE);
					holder.tvFunction.setText(currentTweetItem.getTweetTitle());
				}
				// Clears any role icon left from a previous bind before the teacher icon is added.
				holder.tvOwenerName.setCompoundDrawables(null, null, null, null);
				if ("teacher".equals(currentTweetItem.getRole())) {
					teacherRoleImage.setBounds(0, 0, teacherRoleImage.getMinimumWidth(), teacherRoleImage.getMinimumHeight());
					holder.tvOwenerName.setCompoundDrawables(null, null, teacherRoleImage, null);
				}
				// 发布者头像
				// 头像ImageView需要强制截取
				holder.rivOwenerPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// With no photo object the default avatar is shown; otherwise the avatar URL is
				// built from the server host and the photo's id.
				if (null == currentTweetItem.getPhoto()) {
					holder.rivOwenerPhoto.setImageResource(R.drawable.photo_default);
				} else {
					bitmapManager.displayAvatarImage(
							Constants.buildAvatarUrl(httpUtils.getHost(), 
									currentTweetItem.getPhoto().getId()), holder.rivOwenerPhoto);
				}  
				//正文
				if (StringUtils.isEmpty(currentTweetItem.getWords())) {
					holder.tvWords.setVisibility(View.GONE);
				} else {		
					// Until the detail request succeeds, the local words alone are shown.
					// The detail content is appended after the words.
					if(tweetItemDetial != null && tweetItemDetial.getSuccess()){
						if ( tweetItemDetial.getContent() != null) {
							imageSpanUtils.setImgTextView(holder.tvWords, currentTweetItem.getWords() + tweetItemDetial.getContent().toString());
						} else {
							imageSpanUtils.setImgTextView(holder.tvWords, currentTweetItem.getWords());
						}
					} else {
						imageSpanUtils.setImgTextView(holder.tvWords, currentTweetItem.getWords());
					}
					holder.tvWords.setVisibility(View.VISIBLE);
				}
				
				// Formatted once and shown in every branch below; the branches differ only in
				// whether the metal image is visible.
				String createDateLongStr = DateUtils.getDateToStr(currentTweetItem.getCreateDate().getTime());

                FoxBitmap metal = currentTweetItem.getMetal();
				if (metal != null && !StringUtils.isEmpty(metal.getUrl())) {
					holder.tvFunction.setVisibility(View.GONE);
                    holder.ivMetal.setVisibility(View.VISIBLE);
					bitmapManager.loadBitmapFromAssets(metal.getUrl(),holder.ivMetal);
                    holder.tvPublishDate.setText(createDateLongStr);
				} else if (currentTweetItem.getReferedTweet() != null) {
                    holder.ivMetal.setVisibility(View.GONE);
					holder.tvPublishDate.setText(createDateLongStr);
				} else {
                    holder.ivMetal.setVisibility(View.GONE);
					holder.tvPublishDate.setText(createDateLongStr);
				}

				// 显示动画表达
				if (CollectionUtils.isEmpty(currentTweetItem.getPictures())) {
					holder.rlPictureGallery.setVisibility(View.GONE);
					if (currentTweetItem.getEmotionId() >= 51
							&& currentTweetItem.getEmotionId() <= 59) {
						holder.rlPictureGallery.setVisibility(View.VISIBLE);
						for (int i = 0; i < holder.ggPictures.getChildCount(); i++) {
							ImageView ivPicture = (ImageView) holder.ggPictures
									.getChildAt(i);
							ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
							if (i == 0) {
								ivPicture.setVisibility(View.VISIBLE);
								ivPicture
										.setImageResource(EmotionUtils.EMOTIONS_NORMAL[currentTweetItem
												.getEmotionId() - 51]);
							} else {
								ivPicture.setVisibility(View.GONE);
							}
						}
					}
				} else {
					holder.rlPictureGallery.setVisibility(View.VISIBLE);
					// Each gallery child is one picture slot; slots beyond the number of pictures
					// are hidden.
					for (int i = 0; i < holder.ggPictures.getChildCount(); i++) {
						ImageView ivPicture = (ImageView) holder.ggPictures
								.getChildAt(i);
						ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
						final int pictureIndex = i;
						// The listener captures the slot index so the viewer opens at that
						// picture. Cached tweets pass their local file URIs to
						// GalleryViewActivity; the others go through UIhelper with the tweet's
						// picture list.
						ivPicture.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(currentTweetItem.isCache()){
									List<GalleryParam> galleryParams = new ArrayList<GalleryParam>();
									for (FoxBitmap bitmap : currentTweetItem.getPictures()) {
										GalleryParam param = new GalleryParam();
										param.setFilePath(bitmap.getUri());
										galleryParams.add(param);
									}
									Intent intent = new Intent(ShareView.this, GalleryViewActivity.class);
									intent.putExtra("galleryParams",(ArrayList) galleryParams);
									intent.putExtra("defIndex", pictureIndex);
									intent.putExtra("type", GalleryType.chatImages.getType());
									ShareView.this.startActivity(intent);
								}else{
									UIhelper.showPicInGallery(ShareView.this, GalleryType.tweetImages.getType(), pictureIndex, currentTweetItem.getPictures());
								}
								
							}
						});
						// A single picture loads its full-size URL; two or more load one thumbnail
						// URL per visible slot.
						if (currentTweetItem.getPictures().size() == 1) {
							if (i == 0) {
								ivPicture.setVisibility(View.VISIBLE);
								if(currentTweetItem.isCache()){
									bitmapManager.displayImageFile(currentTweetItem.getPictures().get(0).getUri(), ivPicture);
								}else{
									bitmapManager.displayImage(Constants.buildPictureUrl(httpUtils.getHost(),currentTweetItem.getPictures().get(0)), ivPicture);
								}
							} else {
								ivPicture.setVisibility(View.GONE);
							}
						} else {
							if (i < currentTweetItem.getPictures().size()) {
								ivPicture.setVisibility(View.VISIBLE);
								if(currentTweetItem.isCache()){
									bitmapManager.displayImageFile(currentTweetItem.getPictures().get(i).getUri(), ivPicture);
								}else{
									bitmapManager.displayImage(Constants.buildThumbPictureUrl(httpUtils.getHost(), currentTweetItem.getPictures().get(i)), ivPicture);
								}
							} else {
								ivPicture.setVisibility(View.GONE);
							}
						}
					}
					holder.ggPictures.postInvalidate();
				}

				holder.btnPraise.setText(currentTweetItem.getPraiseCount() + "");

                // The liked icon is used when isLove() is true, and the plain praise icon
                // otherwise.
                if (currentTweetItem.isLove()) {
                    paiseLikedImage.setBounds(0,0,paiseLikedImage.getMinimumWidth(),paiseLikedImage.getMinimumHeight());
                    holder.btnPraise.setCompoundDrawables(paiseLikedImage, null, null, null);
                } else {
                    paiseImage.setBounds(0,0,paiseImage.getMinimumWidth(),paiseImage.getMinimumHeight());
                    holder.btnPraise.setCompoundDrawables(paiseImage, null, null, null);
                }

				// 评论徽章
				holder.btnComment.setVisibility(View.GONE);
				// Only the comment count stays visible; the write-comment button, the brief and
				// its gallery are hidden.
				holder.llCommentsPreview.setVisibility(View.VISIBLE);
				holder.llCommentBrief.setVisibility(View.GONE);
				holder.ugCommentsBrief.setVisibility(View.GONE);
				holder.btnCommentCount.setVisibility(View.VISIBLE);
				holder.btnCommentCount.setText(currentTweetItem
						.getCommentsCount() + "");

				// 语言设置
				if (currentTweetItem.getVoice() != null) {
					holder.rlVoice.setVisibility(View.VISIBLE);
					holder.tvVoicePlayCount.setText(ShareView.this.getString(
							R.string.item_tweet_voice_play_count,
							currentTweetItem.getVoicePlayCount()));
					String currentVoiceLength = DateUtils.formatTimeLong(
							currentTweetItem.getVoice().getLength(),
							12);
					holder.tvVoiceLength.setText(currentVoiceLength);
					holder.rivVoicePlay.setEnabled(false);
				} else {
					holder.rlVoice.setVisibility(View.GONE);
				}
				
				// The card area does not react to taps here.
				holder.llCard.setClickable(false);
				
				// 附件 
				List<Attachment> attachments = currentTweetItem.getAttachments();
				// Attachment rows are removed and rebuilt on each bind, so a rebind does not stack
				// duplicates.
				if (!CollectionUtils.isEmpty(attachments)) {
					holder.llAttachments.setVisibility(View.VISIBLE);
					holder.llAttachments.removeAllViews();
					for (int i = 0; i < attachments.size(); i++) {
						boolean isLast = (i == (attachments.size() - 1));
						holder.llAttachments.addView(createAttachmentView(attachments.get(i), isLast));
					}
				} else {
					holder.llAttachments.setVisibility(View.GONE);
				}
 
				// 转发相关
				if (getItemViewType(position) == VIEW_TYPE_TWEET_TRANSMIT) {
					// A non-empty getNone() text replaces the quoted tweet's name. Otherwise the
					// name is shown, and its words are set only after the detail request has
					// succeeded, with the detail's share content appended when present.
					if (!StringUtils.isEmpty(currentTweetItem.getReferedTweet()
							.getNone())) {
						holder.tvReferedWords.setVisibility(View.VISIBLE);
						holder.tvReferedWords.setText(currentTweetItem
								.getReferedTweet().getNone());
						holder.tvReferedName.setVisibility(View.GONE);
					} else {
						holder.tvReferedName.setVisibility(View.VISIBLE);
						holder.tvReferedName.setText(currentTweetItem
								.getReferedTweet().getOwenerName());

						if (StringUtils.isEmpty(currentTweetItem
								.getReferedTweet().getWords())) {
							holder.tvReferedWords.setVisibility(View.GONE);
						} else {
							holder.tvReferedWords.setVisibility(View.VISIBLE);
							if(tweetItemDetial != null && tweetItemDetial.getSuccess()){
								if (tweetItemDetial.getShareContent() != null) {
									imageSpanUtils.setImgTextView(holder.tvReferedWords, currentTweetItem.getReferedTweet().getWords() + tweetItemDetial.getShareContent().toString());
								} else {
									imageSpanUtils.setImgTextView(holder.tvReferedWords, currentTweetItem.getReferedTweet().getWords());
								}
							}
						}
					}
				}
				
				// The vote area appears only for a vote with answers, in one of three modes:
				// results, single choice or multiple choice. An unanswered vote whose type is
				// neither 0 nor 1 leaves the area visible with its sub-views unchanged.
				if (vote != null && !CollectionUtils.isEmpty(vote.getAnswerList())) {
					holder.vVote.setVisibility(View.VISIBLE);
					// Results mode hides the button box and the radio group and lists each answer
					// with its count and its share of vote.getCount().
					if (true == vote.isShowResult()) {		// 显示结果
						holder.vVoteButtonBox.setVisibility(View.GONE);
						holder.tvVoteTotalCount.setVisibility(View.VISIBLE);
						holder.rgVoteItems.setVisibility(View.GONE);
						holder.llVoteItems.setVisibility(View.VISIBLE);
						holder.btnVote.setOnClickListener(null);
						
						holder.llVoteItems.removeAllViews();
						// Each result row gets the vote's total count so it can compute its own
						// percentage.
						for (final Vote.VoteItem voteItem : vote.getAnswerList()) {						
							View vi = createVoteItemView(vote.getId(), voteItem.getId(), voteItem.getTitle(), 
									voteItem.getCount(), vote.getCount(), vote.isShowResult(), false);
							if (vi != null) {
								holder.llVoteItems.addView(vi);
							}
						}
						
						holder.tvVoteTotalCount.setText(ShareView.this.getString(R.string.item_tweet_vote_total_count, vote.getCount()));
						
					} else {
						// Single choice puts radio buttons inside the RadioGroup, so only one can
						// be checked, and the limit text is fixed at 1.
						if (vote.getType() == 0) {			// 单选
							holder.vVoteButtonBox.setVisibility(View.VISIBLE);
							holder.tvVoteTotalCount.setVisibility(View.GONE);
							holder.llVoteItems.setVisibility(View.GONE);
							holder.rgVoteItems.setVisibility(View.VISIBLE);
							holder.tvVoteLimit.setText(ShareView.this.getString(R.string.item_tweet_vote_limit, 1));
							
							// Old answer views are removed first, so a rebind does not duplicate
							// them.
							holder.rgVoteItems.removeAllViews();
							for (final Vote.VoteItem voteItem : vote.getAnswerList()) {
								View vi = createVoteItemView(vote.getId(), voteItem.getId(), voteItem.getTitle(), 
										voteItem.getCount(), vote.getCount(), vote.isShowResult(), false);
								if (vi != null) {
									holder.rgVoteItems.addView(vi);
								}
							}
							// While isVoting() is true the button is disabled and shows the voting
							// label.
							if (true == currentTweetItem.isVoting()) {
								holder.btnVote.setEnabled(false);
								holder.btnVote.setText(R.string.item_tweet_voting);
								holder.btnVote.setOnClickListener(null);
							} else {
                                holder.btnVote.setEnabled(true);
								holder.btnVote.setText(R.string.item_tweet_vote);
							}
						} else if (vote.getType() == 1) {	//多选
							holder.vVoteButtonBox.setVisibility(View.VISIBLE);
							holder.tvVoteTotalCount.setVisibility(View.GONE);
							holder.llVoteItems.setVisibility(View.VISIBLE);
							holder.rgVoteItems.setVisibility(View.GONE);
							// An answer limit of -1 shows no limit text; any other value is put
							// into the limit string.
							if (vote.getAnswerLimit() == -1) {
								holder.tvVoteLimit.setText("");
							} else {
								holder.tvVoteLimit.setText(ShareView.this.getString(R.string.item_tweet_vote_limit, vote.getAnswerLimit()));
							}
							
							holder.llVoteItems.removeAllViews();
							for (final Vote.VoteItem voteItem : vote.getAnswerList()) {
								View vi = createVoteItemView(vote.getId(), voteItem.getId(), voteItem.getTitle(), 
										voteItem.getCount(), vote.getCount(), vote.isShowResult(), true);
								if (vi != null) {
									holder.llVoteItems.addView(vi);
								}
							}
							if (true == currentTweetItem.isVoting()) {
								holder.btnVote.setEnabled(false);
								holder.btnVote.setText(R.string.item_tweet_voting);
								holder.btnVote.setOnClickListener(null);
							} else {
                                holder.btnVote.setEnabled(true);
								holder.btnVote.setText(R.string.item_tweet_vote);
							}
						}
					}
				} else {
					holder.vVote.setVisibility(View.GONE);
				}
				
			}
			return convertView;
		}
		
		// 设置附件信息
		private View createAttachmentView(Attachment attachment, boolean isLast) {
			View attachmentView =  getLayoutInflater().inflate(R.layout.item_attachment, null);
			
			ImageView ivIcon = (ImageView) attachmentView.findViewById(R.id.item_tweet_attachment_icon);
			TextView tvTitle = (TextView) attachmentView.findViewById(R.id.item_tweet_attachment_title);
			tvTitle.setText(attachment.getText());
			
			if (attachment.getType() == Attachment.Type.LINK) {				// 链接
				ivIcon.setBackgroundResource(R.drawable.icon_link_green);
			} else if (attachment.getType() == Attachment.Type.DOC) {			// Word
				ivIcon.setBackgroundResource(R.drawable.icon_file_doc);
			} else if (attachment.getType() == Attachment.Type.PPT) {			// PPT
				ivIcon.setBackgroundResource(R.drawable.icon_file_ppt);
			} else if (attachment.getType() == Attachment.Type.XLS) {			// Excel
				ivIcon.setBackgroundResource(R.drawable.icon_file_xls);
			} else if (attachment.getType() == Attachment.Type.TXT) {			// TXT
				ivIcon.setBackgroundResource(R.drawable.icon_file_txt);
			} else if (attachment.getType() == Attachment.Type.ZIP) {			// ZIP
				ivIcon.setBackgroundResource(R.drawable.icon_file_rar);
			}
			
			// A view inflated without a parent has no layout params, so new full-width params are
			// created here.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) attachmentView.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			if (!isLast) {
				lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_small);
			} else {
				lp.bottomMargin = 0;
			}
			
			attachmentView.setLayoutParams(lp);
			
			return attachmentView;
		}
		
		// 设置投票
		private View createVoteItemView(final String voteId, final String voteItemId, String title, 
				int count, int totalCount, boolean showResult, boolean checkbox) {
			LayoutInflater inflater = LayoutInflater.from(ShareView.this);
			View v = null;
			if (true == showResult) {		// 显示结果
				v = inflater.inflate(R.layout.item_vote, null);
				
				TextView tvTitle = (TextView) v.findViewById(R.id.item_vote_title);
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.item_vote_pb);
				TextView tvPercent = (TextView) v.findViewById(R.id.item_vote_persent);
				
				tvTitle.setText(ShareView.this.getString(R.string.item_tweet_vote_item_title, title, count));
				// A zero total shows 0% instead of dividing. Otherwise the share is rounded: 3 of
				// 8 votes gives 300 / 8 = 37.5, shown as 38%.
				if (totalCount > 0) {
					int percent = Math.round(count * 100f / totalCount);
					pb.setProgress(percent);
					tvPercent.setText(percent + "%");
				} else {
					pb.setProgress(0);
					tvPercent.setText("0%");
				}
			} else {			// 显示选择按钮
				if (checkbox == false) {	// 单选按钮
					 RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_horizontal_radiobutton, null);
					 rb.setText(title);
					 rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					 // Single choice stores just the checked item's id, replacing any earlier one;
					 // unchecking does not clear it.
					 if (!StringUtils.isEmpty(selectedVoteIds) && selectedVoteIds.equals(voteItemId)) {
						 rb.setChecked(true);
					 }
					 rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (true == isChecked) {
								selectedVoteIds = voteItemId;
							}
						}
					 });
					 
					 v = rb;
				} else if (true == checkbox) {	// 复选框
					CheckBox cb = (CheckBox) inflater.inflate(R.layout.item_horizontal_checkbox, null);
					cb.setText(title);
					cb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// StringUtils.containsId checks the comma-terminated list, so a rebind
					// re-checks every box whose id is stored.
					if (StringUtils.containsId(selectedVoteIds, voteItemId)) {
						cb.setChecked(true);
					}
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking appends the id and a comma unless it is already present, so
							// "7," becomes "7,9,"; unchecking removes the id through
							// StringUtils.removeId.
							if (true == isChecked) {
								if (StringUtils.isEmpty(selectedVoteIds)) {
									selectedVoteIds = voteItemId + ",";
								} else if (!StringUtils.containsId(selectedVoteIds, voteItemId)) {
									selectedVoteIds = selectedVoteIds + voteItemId + ",";
								}
							} else {
								selectedVoteIds = StringUtils.removeId(selectedVoteIds, voteItemId);
							}
						}
					});
					
					v = cb;
				}
			}
			return v;
		}
		
		// 缓冲类
		class TweetHolder {
			private View praiseContainer;
			public RelativeLayout rlVoice;
			public RelativeLayout rlPictureGallery;
			public TextView btnPraise;
			public TextView tvVoiceLength, tvVoicePlayCount;
			public Button btnComment;
			public TextView btnCommentCount;

			public TextView tvOwenerName, tvFunction, tvPublishDate, tvWords,
					tvReferedName, tvReferedWords, tvCommentContent;
			public ImageView rivOwenerPhoto, ivMetal, rivVoicePlay;
			public GoogleGallery ggPictures;
			public FleafGallery  ugCommentsBrief;
			public LinearLayout llCommentsPreview,llCommentBrief;
			public LinearLayout llCard;
			
			// 投票
			public View vVote;	// 投票整体框
			public LinearLayout llVoteItems;	
			public RadioGroup rgVoteItems;
			public TextView tvVoteTotalCount;
			public View vVoteButtonBox;
			public TextView tvVoteLimit;
			public Button btnVote;
			
			public LinearLayout llAttachments;	// 附件区域
		}  

    }
    
	/**
	 * Runs on the executor. It sets currentTweetItem from the source that fromViewType names and
	 * posts a first load-success so the row appears at once. It then requests details and posts a
	 * second one. A network error leaves the page showing the local copy; a TweetException or an
	 * unsuccessful detail closes the screen.
	 */
	private Runnable loadTweetItemTask = new Runnable() {			
		@Override
		public void run() {	
			// The index is 0 when the extra is absent.
			tweetIndex = getIntent().getIntExtra("key_tweet_index", 0);
			if (fromViewType == ViewType.MAIN) {
				currentTweetItem = appContext.getTweetItems().get(tweetIndex);
			} else if (fromViewType == ViewType.USER_CENTER) {
				currentTweetItem = appContext.getTempTweetItem();
			} else if (fromViewType == ViewType.TWEET_COMMENT_AT_ME) {
				currentTweetItem = (TweetItem) getIntent().getSerializableExtra(ViewType.TWEET_COMMENT_AT_ME.toString());
			} 
			else if (fromViewType == ViewType.CLASS_PICTURE) {
				currentTweetItem = (TweetItem) getIntent().getSerializableExtra(ViewType.CLASS_PICTURE.toString());
			}
			tweetRelayHandler.sendEmptyMessage(VIEW_STATE_TWEET_LOAD_SUCCESS);
            // 获取后台服务器上最新的tweetItem信息再刷一次主界面获取最新信息
			try {
				// Blocking network call on the executor thread, with this activity passed as the
				// third argument.
				tweetItemDetial = tweetService.loadTweetItemDetials(appContext.getHost().getId(), currentTweetItem.getId(), ShareView.this);
			} catch (HttpException e) {
				e.printStackTrace();
				// 如果网络请求错误仍要显示页面,只是不做相对应的显示
				sendErrorMessage(e.getMessage());
				return;
			} catch (TweetException e) {
				e.printStackTrace();
				sendErrorMessage(e.getMessage());
				finish();
				return;	
			}
			
			// A null detail goes straight on to the second refresh; only a detail that reports
			// failure is shown as deleted.
			if (tweetItemDetial != null && !tweetItemDetial.getSuccess()) {
				sendErrorMessage(getString(R.string.view_comment_tweet_deleted));
				finish();
			}
			
			tweetRelayHandler.sendEmptyMessage(VIEW_STATE_TWEET_LOAD_SUCCESS);
		}
	};
	
	/*处理各种动作更新ui*/
	private MyHandler tweetRelayHandler = new MyHandler(this);
		
		/**
		 * Static and holding the activity through a weak reference, so queued messages do not keep
		 * the activity reachable; a message that arrives after it has been collected is dropped.
		 */
		static class MyHandler extends Handler{
			WeakReference<ShareView> reference;
			public MyHandler(ShareView activity){
				reference = new WeakReference<ShareView>(activity);
			}
			@Override
			public void handleMessage(Message msg) {
				ShareView activity = reference.get();
				if (activity == null) {
					return;
				}
				switch (msg.what) {
				// An error toasts the text, stops the sending indicator and puts back the normal
				// title that showPublishView replaced.
				case VIEW_STATE_ERROR:
					activity.showErrorMessage((String) msg.obj);
					activity.hidePublishView();
					activity.headerView.setTitle(R.string.view_title_tweets_relay);
					break;
				case VIEW_STATE_TWEET_LOAD_SUCCESS:
				    activity.showTweetView();
					break;
				case VIEW_STATE_RELAY_TWEET_SUCCESS:
					activity.onTweetRelayedSucceed();
					break;
				case VIEW_STATE_FILE_FLUSH_RATE:
					activity.flushDownloadRate();
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		

    
	@Override
	protected void onResume() {
		headerView.setTitle(R.string.view_title_tweets_relay);
		super.onResume();
	}
	

	  
	/**
	 * Dismisses each dialog that was created and drops its reference before the activity is torn
	 * down.
	 */
	@Override
	protected void onDestroy() {
		if (dialogCancelDownload != null) {
			dialogCancelDownload.dismiss();
			dialogCancelDownload = null;
		}
		
		if (dialogExitWarning != null) {
			dialogExitWarning.dismiss();
			dialogExitWarning = null;
		}

		if (dialogTweetDeleteConfirm != null) {
			dialogTweetDeleteConfirm.dismiss();
			dialogTweetDeleteConfirm = null;
		}
		super.onDestroy();
	}
	
	// 重写返回键，判断当前编辑器内容
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The editor sees the key first, and if it consumes it nothing else happens. Next, an open
		// download box asks whether to cancel, then a back press with non-empty text asks for exit
		// confirmation; only after those checks does the default handling run.
		if (true == msgEditView.onKeyDown(keyCode, event)) {
			return true;
		} else {
			// 判断是否在进行文件下载并处理
			if (vFileDownload.getVisibility() == View.VISIBLE) {
				dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
				dialogCancelDownload.show();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && !StringUtils.isEmpty(msgEditView.getEtContent().getText().toString())){	// 增加内容状态判断
				dialogExitWarning.show();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Shows the bytes downloaded against the total and a whole-number percentage using integer
	 * division: 512 of 2048 bytes gives 25. A total of 0 keeps the bar at 0 instead of dividing by
	 * zero.
	 */
	private void flushDownloadRate() {
		String fileTotalLengthStr = FileUtils.formatFileSize(currFileTotalLength);
		String fileLengthStr = FileUtils.formatFileSize(currFileLength);
		tvFileDownloadRate.setText(getString(R.string.file_download_length,  fileLengthStr, fileTotalLengthStr));

		int percent = 0;
		if (currFileTotalLength > 0) {
			percent = (int)(currFileLength * 100 / currFileTotalLength);
		}
		pbFileDownload.setProgress(percent);
	}

}
