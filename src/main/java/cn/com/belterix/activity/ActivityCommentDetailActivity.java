/*
 * Shows one activity comment as the first list row, with its author, text, pictures and an
 * optional voice clip, followed by a paged list of replies. The user can reply, delete their own
 * replies or delete the comment. onCreate reads the comment and flags from the intent and the
 * shared tweet item from ActivityConstant, builds the adapter, then loads page one. Each server
 * call runs in a BaseTask on the thread pool, and its listener updates mReplyList and the adapter.
 * Reply text arrives through onSend and is posted against the target that showSoftKeybroad stored.
 * When the screen closes, a changed reply list is handed back through ActivityConstant.tempList.
 */
package cn.com.belterix.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.BriefReplyBean;
import cn.com.belterix.activity.bean.CheckSucceedBean;
import cn.com.belterix.activity.bean.CommentBean;
import cn.com.belterix.activity.bean.ReplyBackBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.comment.OnSendMessageListener;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog.OnDialogDisplayListener;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LinkTextView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.ViewSoftInput;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动帖子详情页面的评论详情页
 */
public class ActivityCommentDetailActivity extends BaseActivity implements
        View.OnClickListener, OnSendMessageListener {
    /**
     * Loading animation taken from iv_voice_loading's background. initLastPagerData or
     * onVoicePrepare fetch it when needed, and onVoiceStart and onVoiceStop stop it only while the
     * loading view is visible.
     */
    public AnimationDrawable animVoiceLoading;
    private AppContext mApplication;
    private Context mContext;
    private HttpUtils httpUtils;
    private BitmapManager bitmapManager;
    /**
     * Voice source for this screen. onCreate takes it from ActivityConstant.tempTweetItem and
     * onDestroy clears that shared field. The player callbacks and button handlers read and write
     * its voice state and progress.
     */
    private TweetItem mTweetItem;

    /**
     * Adapter rows before the first reply. Row 0 is the comment itself, so reply i sits at adapter
     * position i + 1.
     */
    private final int HEADER_NUM = 1;
    /**
     * Index into mReplyList of the reply being answered, or -1 when the reply goes to the comment
     * itself. repleyComment turns it into the replyId sent to the server.
     */
    private int mCurrentReplyPosition = -1;
    /**当前删除的reply序号*/
    private int mCurrentDeletePosition;
    /**
     * Set from the intent. When false, the bottom reply bar is hidden and tapping the reply
     * counter does nothing.
     */
    private boolean canReply;
    /** 当前页数 */
    private int mCurrentPage = 1;
    /** 每页回复数量 */
    private int REPLY_LIMIT = 10;
    /**
     * Read from the intent extra "ativityId", with default 0, and used only when deleting the
     * whole comment.
     */
    private long activityId;
    /**
     * Set as soon as a reply or a reply deletion starts. It decides whether leaving returns
     * RESULT_FIRST_USER, with the list placed in ActivityConstant.tempList, or RESULT_CANCELED.
     */
    private boolean hadChanged;
    /**
     * Current user's id as a string. It is compared with numeric uids through Long.parseLong to
     * decide which delete controls appear.
     */
    private String mUid;
    /**
     * These three fields are filled by id by the companion ViewBinder and set to null again by its
     * unbind.
     */
    @Bind(R.id.rlv_comment_detail) RefreshListView rlv_comment_detail;
    @Bind(R.id.rl_comment_detail) RelativeLayout rl_comment_detail;
    @Bind(R.id.rl_reply_bottom) RelativeLayout rl_reply_bottom;
    private LoadingDialog mLoadingDialog;
    /**
     * The comment shown in row 0, taken from the intent extra "activity_bean_comment_detail". Its
     * id keys every reply request, and its comment count is adjusted locally after each reply or
     * deletion.
     */
    private CommentBean mLastCommentBean;
    /**
     * Replies in display order. Page 1 replaces the list, later pages append to it, and
     * changeReplyUI puts a newly posted reply at the front.
     */
    private List<BriefReplyBean> mReplyList;
    /**
     * Only the comment's image attachments. It stays null when the comment has no attachments.
     */
    private List<FoxBitmap> mListBitmap;
    private HeaderView mHeaderView;
    /**
     * Row 0 is inflated once and reused. The widget fields below point into it and exist only
     * after the adapter has built this row, which is why some player callbacks check firstView
     * first.
     */
    private View firstView;
    private ImageView iv_reply_detais_icon;
    private TextView tv_reply_detais_name;
    private TextView tv_reply_detais_time;
    private LinkTextView tv_reply_detais_content;
    private GoogleGallery gg_reply_detais_pictures;
    private LinearLayout ll_reply_detais_reply;
    private TextView tv_reply_detais_reply;
    private TextView tv_reply_detais_delete;
    private RelativeLayout rl_play_record_box;
    private TextView tv_past;
    private TextView tv_remain;
    private SeekBar sb_play_seekbar;
    private ImageView iv_play_fast_backword;
    private ImageView iv_play;
    private ImageView iv_play_fast_forward;
    private ImageView iv_voice_loading;
    private TagItem deleteTag;//删除按钮
    /*****删除回复的操作************/
    private FoxListViewDialog mOperateDialog;
    private FoxConfirmDialog mDialogDeleteWarning;// 删除评论提示
    private ActivityApiImpl api = new ActivityApiImpl();
    private List<TagItem> mOperationsList;

    /**
     * Number of seconds the fast rewind and fast forward buttons skip.
     */
    private static final int FAST_CHANGE_PROGRESS = 15;
    /**
     * Seek-bar progress when a drag began, or -1 before any drag. onStopTrackingTouch uses it to
     * work out how far to move playback.
     */
    private int mTrackProgress = -1;
    private ImageSpanUtils imageSpanUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_details_main);
        // Its host is used later to build the avatar and thumbnail URLs.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        initView(savedInstanceState);//初始化标题按钮
        mApplication = (AppContext) getApplication();
        mContext = this;
        // Must be set before the adapter is created, because building row 0 reads this item's
        // voice.
        mTweetItem = ActivityConstant.tempTweetItem;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        mUid = mApplication.getHost().getId();
        Intent intent = getIntent();
        activityId = intent.getLongExtra("ativityId", 0);
        canReply = intent.getBooleanExtra("canReply",false);
        // Every later step that builds row 0 or requests replies reads this bean, so the intent
        // must carry it.
        mLastCommentBean = (CommentBean) intent
                .getSerializableExtra("activity_bean_comment_detail");
        imageSpanUtils = new ImageSpanUtils();
        // Starts empty, so the adapter shows the comment plus an empty placeholder row until the
        // first page arrives.
        mReplyList = new ArrayList<BriefReplyBean>();

		// Registers the player callbacks. onDestroy unregisters this same instance.
		mApplication.bindPlayerListener(mMediaplayerListener);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        initWarningDialog();
        AppContext.getInstance().setOnSendMessageListener(this);//必须从写一次这个接口 接收消息
        // Must run after mLastCommentBean is read, because it filters that bean's attachments.
        initMedia();
        initDeleteDialog();
        if(canReply){
            rl_reply_bottom.setVisibility(View.VISIBLE);
            rl_reply_bottom.setOnClickListener(this);
        }else{
            rl_reply_bottom.setVisibility(View.GONE);
        }
        // Pull-to-refresh and load-more both go through MyTaskDoingListener, which adjusts
        // mCurrentPage and then calls requestReplyList.
        rlv_comment_detail.setOnTaskDoingListener(new MyTaskDoingListener());
        rlv_comment_detail.setOnItemClickListener(new MyItemClickListener());
        rlv_comment_detail.setOnItemLongClickListener(new MyItemLongClickListener());

        // Creates and attaches the adapter. Row 0 is built from the state prepared above, so this
        // call comes after the intent and media fields are set.
        changeUI();

        // The first load uses mCurrentPage 1, so its response replaces mReplyList, and changeUI
        // takes the notify branch because the adapter now exists.
        requestReplyList();
    }

    /**
     * Builds the title bar. Its button sets the same result as the back key before finishing.
     */
    private void initView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this, ViewType.REQLY_LIST);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.discuss_detail));
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                if(hadChanged){
                    ActivityConstant.tempList = mReplyList;
                    setResult(RESULT_FIRST_USER);
                }else{
                    setResult(RESULT_CANCELED);
                }
                finish();
                return false;
            }
        });
    }

    /**
     * Confirmation before deleting the whole comment. The positive button runs deleteComment; the
     * negative button only hides the dialog.
     */
    private void initWarningDialog() {
        mDialogDeleteWarning = new FoxConfirmDialog(ActivityCommentDetailActivity.this,
                R.string.sys_exit_title, R.string.delete_this_comment);
        mDialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment();
            }
        })
        .setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialogDeleteWarning.hide();
            }
        })
        .setPositiveButtonText(R.string.sys_exit_now)
        .setNegativeButtonText(R.string.sys_continue_edit);
    }

    /**
     * Clears the shared tweet item read in onCreate and unbinds the player listener registered
     * there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityConstant.tempTweetItem = null;
        AppContext.getInstance().unbindPlayerListener(mMediaplayerListener);
    }

    /**
     * Operation dialog shown when the user long-presses their own reply. It holds a single delete
     * entry. Choosing that entry dismisses the dialog and calls deleteReply with the index already
     * stored in mCurrentDeletePosition.
     */
    private void initDeleteDialog() {
        mOperationsList = new ArrayList<TagItem>();
        deleteTag = new TagItem(getString(R.string.delete));
        mOperationsList.add(deleteTag);
        ListDialogAdapter dialogAdapter = new ListDialogAdapter(mOperationsList, false, this, false);
        mOperateDialog =  new FoxListViewDialog(this, R.string.operation, dialogAdapter);
        mOperateDialog.setOnDialogDisplayListener(new OnDialogDisplayListener() {

            @Override
            public void onDialogShow() {
                mOperateDialog.flush();
            }

            @Override
            public void onDialogHide() {

            }

        }).setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TagItem tag = mOperationsList.get(position);
                mOperateDialog.dismiss();
                // Items are matched against the stored deleteTag instance rather than by position.
                if(deleteTag.equals(tag)){
                    deleteReply();
                }
            }

        });
    }
    /**
     * Puts the newly posted reply at the top: a new list holding the returned comment, followed by
     * the old replies, replaces mReplyList. For example, [r3, r2] becomes [new, r3, r2]. The
     * counter then shows mLastCommentBean's count, which the caller has already increased by one.
     */
    private void changeReplyUI(ReplyBackBean replyAddBackBean) {
        List<BriefReplyBean> back = new ArrayList<BriefReplyBean>();
        back.add(replyAddBackBean.getComment());
        if (mReplyList != null) {
            for (BriefReplyBean item : mReplyList) {
                back.add(item);
            }
        }
        mReplyList = back;
        tv_reply_detais_reply.setText(String.valueOf(mLastCommentBean.getCommentCount()));
        mAdapter.notifyDataSetChanged();
    }
    private void showSoftKeybroad() {
        showSoftKeybroad(-1);
    }
    /**
     * Remembers which reply is being answered (-1 for the comment itself) and opens ViewSoftInput.
     * The stored index is what repleyComment reads when text later arrives through onSend.
     */
    private void showSoftKeybroad(int replyPosition) {
        /*****跳转******************/
        mCurrentReplyPosition = replyPosition;
        Intent intent = new Intent(this,ViewSoftInput.class);
        intent.putExtra("id",0);
        intent.putExtra("sendType",1);
        intent.putExtra("isPublishButton",true);
        startActivity(intent);
    }
    /**
     * The first call creates and attaches the adapter. Later calls redraw the list and set the
     * reply counter to the number of loaded replies, using tv_reply_detais_reply, which exists
     * only after row 0 has been built.
     */
    private void changeUI() {
        if (mAdapter == null) {
            mAdapter = new MyCommentDetailAdapter();
            rlv_comment_detail.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
            tv_reply_detais_reply.setText(""+ mReplyList.size());
        }
    }

    /**
     * Keeps only attachments whose type is "image", for the picture gallery, and drops all other
     * types. An empty or missing list leaves mListBitmap null, which initLastPagerData treats as
     * no pictures.
     */
    private void initMedia() {
        List<FoxBitmap> list = mLastCommentBean.getAttachments();
        if(list == null || list.isEmpty()){
            return;
        }
        mListBitmap = new ArrayList<FoxBitmap>();
        for(FoxBitmap bitmap:list){
            if("image".equals(bitmap.getType())){
                mListBitmap.add(bitmap);
            }
        }
    }

    /**
     * Fills row 0 from mLastCommentBean and mTweetItem each time the adapter builds that row,
     * attaching its listeners again each time. The dateline is scaled by 1000 before formatting.
     */
    private void initLastPagerData() {
        tv_reply_detais_name.setText(mLastCommentBean.getName());
        tv_reply_detais_time.setText(DateUtils.getDateToStr(mLastCommentBean.getDateline() * 1000L));
        tv_reply_detais_content.setLinkText(imageSpanUtils, mLastCommentBean.getContent());
        tv_reply_detais_content.setOnLongClickListener(mCopyLongClickListener);
        final long uid = mLastCommentBean.getUid();
        // The delete link is shown only to the comment's author.
        if (uid == Long.parseLong(mUid)) {
            tv_reply_detais_delete.setVisibility(View.VISIBLE);
            tv_reply_detais_delete.setOnClickListener(this);
        } else {
            tv_reply_detais_delete.setVisibility(View.GONE);
        }
        // The counter shows the bean's own comment count, not the number of replies loaded so far.
        if (mReplyList == null) {
            tv_reply_detais_reply.setText("0");
        } else {
            tv_reply_detais_reply.setText(""+ mLastCommentBean.getCommentCount());
        }
        ll_reply_detais_reply.setOnClickListener(this);
        //用户头像
        final String name = mLastCommentBean.getName();
        String icon = Constants.buildAvatarUrl(httpUtils.getHost(),uid+"");
        bitmapManager.displayAvatarImage(icon, iv_reply_detais_icon);
        iv_reply_detais_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_user_center_id", uid +"");
                intent.putExtra(SignatureActivity.NAME, name);
                intent.setClass(ActivityCommentDetailActivity.this, SignatureActivity.class);
                startActivity(intent);
            }
        });
        //语音
        if (mTweetItem.getVoice() == null) {
            rl_play_record_box.setVisibility(View.GONE);
        } else {//语音
            rl_play_record_box.setVisibility(View.VISIBLE);
            int time = (int) mTweetItem.getVoice().getDuration();//总时长
            tv_remain.setText(StringUtils.secondsToString(time));
            sb_play_seekbar.setMax(time);

            //已播放长度
            int progress = mTweetItem.getVoice().getProgress();//进度
            tv_past.setText(StringUtils.secondsToString(progress));
            sb_play_seekbar.setProgress(progress);
            // Controls follow the stored voice state: the loading animation while preparing, the
            // pause icon with skip buttons enabled while playing, and skip buttons disabled when
            // ready. A paused state matches none of these branches and leaves the controls as they
            // are.
            if(mTweetItem.getVoiceState() == MediaState.PREPARING){//准备
                iv_voice_loading.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
                animVoiceLoading = (AnimationDrawable) iv_voice_loading.getBackground();
                if (animVoiceLoading != null && !animVoiceLoading.isRunning()) {
                    animVoiceLoading.start();
                }
                //按钮不可点击
                iv_play_fast_backword.setEnabled(false);
                iv_play_fast_forward.setEnabled(false);

            }else if(mTweetItem.getVoiceState() == MediaState.PLAYING){//播放中
                iv_play.setImageResource(R.drawable.pause_icon);
                //按钮可点击
                iv_play_fast_backword.setEnabled(true);
                iv_play_fast_forward.setEnabled(true);
            }else if(mTweetItem.getVoiceState() == MediaState.READY){//就绪
                //按钮不可点击
                iv_play_fast_backword.setEnabled(false);
                iv_play_fast_forward.setEnabled(false);
            }

            // Dragging moves playback by the difference between the release and start positions,
            // and only while playing. For example, a drag from 20 to 35 calls forward(15 * 1000),
            // and a drag from 20 to 12 calls rewind(8 * 1000).
            sb_play_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mTrackProgress == -1) return;
                    if (mTweetItem.getVoiceState() == MediaState.PLAYING) {
                        int offset = seekBar.getProgress() - mTrackProgress;
                        if (offset > 0) {
                            getMediaPlayerInstance().forward(offset * 1000);
                        } else if (offset < 0) {
                            getMediaPlayerInstance().rewind(-offset * 1000);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTrackProgress = seekBar.getProgress();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }
            });

            // Steps back FAST_CHANGE_PROGRESS seconds but never past the start. At progress 10, 10
            // - 15 < 0, so it rewinds only 10 * 1000.
            iv_play_fast_backword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTweetItem.getVoiceState() == MediaState.PLAYING) {
                        int progress = mTweetItem.getVoice().getProgress();
                        if (progress - FAST_CHANGE_PROGRESS < 0) {
                            getMediaPlayerInstance().rewind(progress * 1000);
                        } else {
                            getMediaPlayerInstance().rewind(FAST_CHANGE_PROGRESS * 1000);
                        }
                    }
                }
            });

            // Steps forward FAST_CHANGE_PROGRESS seconds but stops at the end. With duration 60
            // and progress 50, 50 + 15 > 60, so it forwards (60 - 50) * 1000.
            iv_play_fast_forward.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTweetItem.getVoiceState() == MediaState.PLAYING) {
                        int progress = mTweetItem.getVoice().getProgress();
                        int max = (int) mTweetItem.getVoice().getDuration();
                        if (progress + FAST_CHANGE_PROGRESS > max) {
                            getMediaPlayerInstance().forward((max - progress) * 1000);
                        } else {
                            getMediaPlayerInstance().forward(FAST_CHANGE_PROGRESS * 1000);
                        }
                    }
                }
            });
            // Taps are ignored while preparing. Otherwise playAudio pauses or starts playback.
            iv_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTweetItem.getVoiceState() != MediaState.PREPARING) {
                        playAudio();
                    }
                }
            });
        }
        /******图片********/
        if (mListBitmap == null || mListBitmap.isEmpty()) {
            gg_reply_detais_pictures.setVisibility(View.GONE);
        } else {//图片
            gg_reply_detais_pictures.setVisibility(View.VISIBLE);
            for (int i = 0; i < gg_reply_detais_pictures.getChildCount(); i++) {
                ImageView iv = (ImageView) gg_reply_detais_pictures.getChildAt(i);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Copied into a final local so each listener keeps its own index.
                final int pictureIndex = i;
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIhelper.showPicInGallery(ActivityCommentDetailActivity.this,
                                GalleryType.tweetImages.getType(), pictureIndex, mListBitmap);
                    }
                });
                if (i < mListBitmap.size()) {
                    iv.setVisibility(View.VISIBLE);
                    FoxBitmap foxBitmap = mListBitmap.get(i);
                    String urlImage = Constants.buildThumbPictureUrl(httpUtils.getHost(),foxBitmap);
                    bitmapManager.displayImage(urlImage, iv);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * The player comes from AppContext, so its state outlives this activity.
     */
    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return mApplication.getOpenMediaPlayer();
    }
    /**
     * Handles three cases. If the player is playing another source, it rebinds to mTweetItem and
     * plays. If it is playing this source, or has no bound source, it pauses. If it is not
     * playing, it binds and plays. State changes come back through mMediaplayerListener.
     */
    public void playAudio() {
        if (getMediaPlayerInstance().isPlaying()) {// 在播放
            if (getMediaPlayerInstance().getBindedAudioSource() != null
                    && getMediaPlayerInstance().getBindedAudioSource() != mTweetItem) {
                getMediaPlayerInstance().bindAudioSource(mTweetItem);
                getMediaPlayerInstance().play();
            } else {
                getMediaPlayerInstance().pause();
            }

        } else {
            getMediaPlayerInstance().bindAudioSource(mTweetItem);
            getMediaPlayerInstance().play();
        }
    }
    /**
     * True when list position 1, the row the click handlers treat as the comment, lies between the
     * first and last visible positions. The player callbacks skip UI updates otherwise.
     */
    private boolean checkVisible() {
        if (1 <= rlv_comment_detail.getLastVisiblePosition() && rlv_comment_detail.getFirstVisiblePosition() <= 1)
            return true;
        return false;
    }

    /**
     * Receives the composed text as the map entries "words" and "sendFlag". Only a true flag posts
     * a reply.
     */
    @Override
    public void onSend(Map<String, Object> entity) {
        String words = (String) entity.get("words");
        boolean sendFlag = (Boolean) entity.get("sendFlag");
        if(sendFlag){
            repleyComment(words);
        }
    }

    private BaseTask<Void, CheckSucceedBean> deleteCommentTask;
    /**
     * Deletes the whole comment. It shows the loading dialog first and cancels an earlier delete
     * that is still running. A background exception is published as HttpConnectException and null
     * is returned, and a null result reaching onSuccess falls to the delete_fail message. On
     * success, result code 2 is set and the screen closes, which the caller can tell apart from
     * RESULT_FIRST_USER and RESULT_CANCELED.
     */
    private void deleteComment(){
        showLoadingDialog();
        if(deleteCommentTask != null && deleteCommentTask.getStatus() == Status.RUNNING){
            deleteCommentTask.cancel(true);
        }
        deleteCommentTask = new BaseTask<Void, CheckSucceedBean>(){
            @Override
            protected CheckSucceedBean doInBackground(Void... params) {
                CheckSucceedBean backBean = null;
                try {
                    backBean = api.deleteComment(activityId, mLastCommentBean.getId());
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return backBean;
            }
        };
        deleteCommentTask.setTaskListener(new BaseTask.TaskListener<CheckSucceedBean>() {
            @Override
            public void onSuccess(CheckSucceedBean entity) {
                hideLoadingDialog();
                if(entity !=null && entity.isSuccess()){
                    FoxToast.showToast(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT);
                    setResult(2);
                    finish();
                }else if(entity != null){
                    FoxToast.showToast(getApplicationContext(), entity.getMsg(), Toast.LENGTH_SHORT);
                }else{
                    FoxToast.showToast(getApplicationContext(), R.string.delete_fail, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        deleteCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private BaseTask<Void, ReplyBackBean> replyCommentTask;
    /**
     * Posts words to the comment. On success, the local count grows by one before changeReplyUI
     * shows it. On failure, it shows the server message when there is one, otherwise a generic
     * text.
     */
    private void repleyComment(final String words){
        hadChanged = true;
        // Resolved on the calling thread before the task starts. An index of -1 means replying to
        // the comment itself, so -1 is sent as replyId.
        final long replyId = mCurrentReplyPosition != -1 ?mReplyList.get(mCurrentReplyPosition).getId():-1;
        if(replyCommentTask != null && replyCommentTask.getStatus() == Status.RUNNING){
            replyCommentTask.cancel(true);
        }
        replyCommentTask = new BaseTask<Void, ReplyBackBean>(){
            @Override
            protected ReplyBackBean doInBackground(Void... params) {
                ReplyBackBean backBean = null;
                try {
                    backBean = api.replyComment(mLastCommentBean.getId(), words, replyId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return backBean;
            }
        };
        replyCommentTask.setTaskListener(new BaseTask.TaskListener<ReplyBackBean>() {
            @Override
            public void onSuccess(ReplyBackBean entity) {
                if(entity !=null && entity.isSuccess()){
                    FoxToast.showToast(getApplicationContext(), R.string.reply_success, Toast.LENGTH_SHORT);
                    mLastCommentBean.setCommentCount(mLastCommentBean.getCommentCount() + 1);
                    changeReplyUI(entity);
                }else{
                    if(entity!=null && !StringUtils.isEmpty(entity.getMessage())){
                        FoxToast.showToast(getApplicationContext(), entity.getMessage(), Toast.LENGTH_SHORT);
                    }else{
                        FoxToast.showToast(getApplicationContext(), R.string.reply_fail, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        replyCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private BaseTask<Void, List<BriefReplyBean>> requestReplyListTask;
    /**
     * Loads page mCurrentPage of REPLY_LIMIT replies, cancelling a request that is still running.
     * Page 1 replaces mReplyList and later pages append to it.
     */
    private void requestReplyList(){
        if(requestReplyListTask != null && requestReplyListTask.getStatus() == Status.RUNNING){
            requestReplyListTask.cancel(true);
        }
        requestReplyListTask = new BaseTask<Void, List<BriefReplyBean>>(){
            @Override
            protected List<BriefReplyBean> doInBackground(Void... params) {
                List<BriefReplyBean> list = null;
                try {
                    list = api.requestReplyList(mLastCommentBean.getId(), mCurrentPage, REPLY_LIMIT);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return list;
            }
        };
        requestReplyListTask.setTaskListener(new BaseTask.TaskListener<List<BriefReplyBean>>() {
            @Override
            public void onSuccess(List<BriefReplyBean> entity) {
                rlv_comment_detail.refreshingDataComplete();
                // A null or empty page leaves mReplyList unchanged, so a refresh that returns
                // nothing keeps the old replies on screen.
                if(entity == null || entity.isEmpty()){
                    // 没有分页了
                    rlv_comment_detail.loadMoreDataComplete();
                    rlv_comment_detail.noMoreDataToBeLoaded();
                    return;
                }
                if(mCurrentPage == 1){
                    mReplyList = entity;
                }else{
                    mReplyList.addAll(entity);
                }
                changeUI();
                rlv_comment_detail.loadMoreDataComplete();
                // A short page is the last one. With REPLY_LIMIT 10, receiving 7 items stops
                // further load-more calls.
                if(entity.size() < REPLY_LIMIT){
                    // 没有分页了
                    rlv_comment_detail.noMoreDataToBeLoaded();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                rlv_comment_detail.refreshingDataComplete();
                rlv_comment_detail.loadMoreDataComplete();
                // A failed load-more steps the page back so the next attempt asks for the same
                // page. For example, if page 3 fails, mCurrentPage returns to 2 and the next
                // load-more requests page 3 again.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                FoxToast.showException(getApplicationContext(),e.getMessage(),  Toast.LENGTH_SHORT);
            }
        });
        requestReplyListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private BaseTask<Void, CheckSucceedBean> deleteReplyTask;
    /**
     * Deletes the reply at mCurrentDeletePosition, which the long-press dialog or the tap popup
     * sets before calling. On success, that index is removed only if it is still inside the list,
     * the comment count drops by one, and changeUI then sets the counter to the list size.
     */
    private void deleteReply(){
        hadChanged = true;
        if(deleteReplyTask != null && deleteReplyTask.getStatus()==Status.RUNNING){
            deleteReplyTask.cancel(true);
        }
        deleteReplyTask = new BaseTask<Void, CheckSucceedBean>(){
            @Override
            protected CheckSucceedBean doInBackground(Void... params) {
                CheckSucceedBean checkSucceed = null;
                try {
                    // The index is read on the background thread when the task runs, not when
                    // deleteReply is called.
                    checkSucceed = api.deleteReply(mReplyList.get(mCurrentDeletePosition).getId());
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return checkSucceed;
            }
        };
        deleteReplyTask.setTaskListener(new BaseTask.TaskListener<CheckSucceedBean>() {
            @Override
            public void onSuccess(CheckSucceedBean entity) {
                if(entity !=null && entity.isSuccess()){
                    FoxToast.showToast(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT);
                    if(mCurrentDeletePosition < mReplyList.size()){
                        mReplyList.remove(mCurrentDeletePosition);
                    }
                    mLastCommentBean.setCommentCount(mLastCommentBean.getCommentCount() - 1);
                    changeUI();
                }else{
                    FoxToast.showToast(getApplicationContext(), R.string.delete_fail, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(),e.getMessage(),  Toast.LENGTH_SHORT);
            }
        });
        deleteReplyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }
    /**
     * The bottom bar and the reply counter open the input for replying to the comment; the counter
     * does so only when canReply is true. The delete link asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_reply_bottom://回复
                showSoftKeybroad();
                break;
            case R.id.tv_reply_detais_delete://删除
                mDialogDeleteWarning.show();
                break;
            case R.id.ll_reply_detais_reply:
                if (canReply) {
                    showSoftKeybroad();
                }
                break;
        }
    }

    /**
     * Sets the same results as the title button before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(hadChanged){
                ActivityConstant.tempList = mReplyList;
                setResult(RESULT_FIRST_USER);
            }else{
                setResult(RESULT_CANCELED);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * List positions 0 and 1 are not replies, and reply i sits at list position i + 2 (HEADER_NUM
     * plus one more row). For example, with 3 replies, positions 2 to 4 map to indices 0 to 2, and
     * position 5 or more is ignored. Only the author's own reply opens the delete dialog, and
     * every long press is consumed.
     */
    private class MyItemLongClickListener implements OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            if(position == 1 || position == 0){//第一条显示评论数 保存为null
                return true;
            }
            if(position >= mReplyList.size() + HEADER_NUM + 1){
                return true;
            }
            long uid = mReplyList.get(position - HEADER_NUM - 1).getUid();
            if(uid == Long.parseLong(mUid)){
                mCurrentDeletePosition = position - HEADER_NUM - 1;
                mOperateDialog.show();
            }
            return true;
        }
    }

    /**
     * Uses the same position mapping as the long press. Tapping your own reply offers a one-entry
     * delete popup. Tapping another user's reply opens the input to answer that reply. At the
     * upper end, only position size + 2 is excluded.
     */
    private class MyItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {
            if(position == 1 || position == 0 || position == mReplyList.size() + HEADER_NUM + 1){//第一条显示评论数
                return;
            }
            String uid = mApplication.getHost().getId();
            if (uid.equals(String.valueOf(mReplyList.get(position - HEADER_NUM-1).getUid()))) {
                final BottomPopuWindow bottomPopuWindow = new BottomPopuWindow(ActivityCommentDetailActivity.this, rl_comment_detail);
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.delete));
                bottomPopuWindow.setInitAdapter(list);
                bottomPopuWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos == 0) {
                            // position is final, so the popup callback deletes the row that was
                            // tapped.
                            mCurrentDeletePosition = position - HEADER_NUM-1;
                            deleteReply();
                            bottomPopuWindow.dismiss();
                        }
                    }
                });
                bottomPopuWindow.show();


            }else{
                showSoftKeybroad(position - HEADER_NUM-1);
            }
        }

    }

    /**
     * Bridges the list's pull and load gestures to paging.
     */
    private class MyTaskDoingListener implements RefreshListView.OnTaskDoingListener {

        @Override
        public void refreshingData(RefreshListView rlistview) {
            //下拉刷新
            mCurrentPage = 1;
            // Re-enables load-more, which an earlier short or empty page may have switched off.
            rlv_comment_detail.setExistMoreData(true);
            requestReplyList();
        }

        @Override
        public void loadMoreData(RefreshListView rlistview) {
            //上拉加载
            mCurrentPage++;
            // The page is advanced before loading, and onFailed steps it back if the load fails.
            requestReplyList();
        }

    }

    /**
     * Callbacks from the app-wide player. Each records the new voice state on mTweetItem, then
     * updates the row-0 controls only while that row is on screen.
     */
    private MediaplayerListener<TweetItem> mMediaplayerListener = new MediaplayerListener<TweetItem>() {

        @Override
        public void onVoiceChanged() {
        }

        @Override
        public boolean onVoicePrepare() {
            mTweetItem.setVoiceState(MediaState.PREPARING);

            // The row-0 widgets exist only after the adapter has built that row, hence the
            // firstView check.
            if (checkVisible() && null!=firstView) {
                iv_play.setVisibility(View.GONE);
                iv_voice_loading.setVisibility(View.VISIBLE);
                if(animVoiceLoading == null){
                    animVoiceLoading = (AnimationDrawable) iv_voice_loading.getBackground();                }
                if (animVoiceLoading != null && !animVoiceLoading.isRunning()) {
                    animVoiceLoading.start();
                }

            }
            return true;
        }

        @Override
        public boolean onVoiceStart() {
            mTweetItem.setVoiceState(MediaState.PLAYING);
            if (checkVisible() && null!=firstView) {
                iv_play.setVisibility(View.VISIBLE);
                iv_play.setImageResource(R.drawable.pause_icon);

                // The animation is stopped only while the loading view is showing.
                if (iv_voice_loading.getVisibility() == View.VISIBLE) {
                    if (animVoiceLoading.isRunning()) {
                        animVoiceLoading.stop();
                    }
                    iv_voice_loading.setVisibility(View.GONE);
                }
                //按钮可点击
                iv_play_fast_backword.setEnabled(true);
                iv_play_fast_forward.setEnabled(true);
            }
            return true;
        }

        @Override
        public void onVoiceProgress(int progress) {
            // Every bound listener hears every voice; only this comment's own voice is stored.
            if (getMediaPlayerInstance().getBindedAudioSource() == mTweetItem) {
                mTweetItem.getVoice().setProgress(progress);
            }
            if (checkVisible() && null!=firstView) {
                sb_play_seekbar.setProgress(progress);
                tv_past.setText(StringUtils.secondsToString(progress));
            }
        }

        @Override
        public void onVoiceStop(TweetItem content) {
            // Stopping resets the shown position to the start and restores the play icon.
            mTweetItem.setVoiceState(MediaState.READY);
            if (checkVisible()) {
                //初始化
                sb_play_seekbar.setProgress(0);
                tv_past.setText("0:00");
                //按钮不可点击
                iv_play_fast_backword.setEnabled(false);
                iv_play_fast_forward.setEnabled(false);

                iv_play.setVisibility(View.VISIBLE);
                iv_play.setImageResource(R.drawable.play_icon);
                if (iv_voice_loading.getVisibility() == View.VISIBLE) {
                    if (animVoiceLoading.isRunning()) {
                        animVoiceLoading.stop();
                    }
                    iv_voice_loading.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onVoicePause() {
            // Pausing disables the skip buttons, the same as the ready state.
            mTweetItem.setVoiceState(MediaState.PAUSED);
            if (checkVisible()) {
                //按钮不可点击
                iv_play_fast_backword.setEnabled(false);
                iv_play_fast_forward.setEnabled(false);
                iv_play.setVisibility(View.VISIBLE);
                iv_play.setImageResource(R.drawable.play_icon);
            }
        }

        @Override
        public void onVoiceStreamError() {
            FoxToast.showException(mContext, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Row 0 is the comment. With replies loaded, row i is reply i - 1. getCount returns 1 for a
     * null list, 2 for an empty list (comment plus a placeholder), and otherwise 1 + size; for
     * example, 4 replies give 5 rows.
     */
    private class MyCommentDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(mReplyList == null){
                return 1 ;
            }else if(mReplyList.size() == 0){
                return 1 + 1;
            }
            return 1 + mReplyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for row 0, for the placeholder, and for any row past the list.
            return position>0 && position - HEADER_NUM < mReplyList.size()?mReplyList.get(position - HEADER_NUM):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row 0 reuses firstView and fetches every widget field from it again before filling
            // it, so the fields always point into the current row-0 view.
            if(position == 0){
                if(firstView == null){
                    firstView = View.inflate(mContext, R.layout.comment_detail_first_item, null);
                }
                iv_reply_detais_icon = ViewHolderUtil.get(firstView, R.id.iv_reply_detais_icon);
                tv_reply_detais_name = ViewHolderUtil.get(firstView, R.id.tv_reply_detais_name);
                tv_reply_detais_time = ViewHolderUtil.get(firstView, R.id.tv_reply_detais_time);
                tv_reply_detais_content = ViewHolderUtil.get(firstView, R.id.tv_reply_detais_content);
                gg_reply_detais_pictures = ViewHolderUtil.get(firstView, R.id.gg_reply_detais_pictures);
                ll_reply_detais_reply = ViewHolderUtil.get(firstView, R.id.ll_reply_detais_reply);
                tv_reply_detais_reply = ViewHolderUtil.get(firstView, R.id.tv_reply_detais_reply);
                tv_reply_detais_delete = ViewHolderUtil.get(firstView, R.id.tv_reply_detais_delete);
                rl_play_record_box = ViewHolderUtil.get(firstView,R.id.rl_play_record_box);
                tv_past = ViewHolderUtil.get(firstView,R.id.tv_past);
                tv_remain = ViewHolderUtil.get(firstView,R.id.tv_remain);
                sb_play_seekbar = ViewHolderUtil.get(firstView,R.id.sb_play_seekbar);
                iv_play_fast_backword = ViewHolderUtil.get(firstView,R.id.iv_play_fast_backword);
                iv_play = ViewHolderUtil.get(firstView,R.id.iv_play);
                iv_voice_loading = ViewHolderUtil.get(firstView,R.id.iv_voice_loading);
                iv_play_fast_forward = ViewHolderUtil.get(firstView,R.id.iv_play_fast_forward);
                initLastPagerData();
                return firstView;
            }else if(mReplyList.size() == 0){
                View view = View.inflate(mContext, R.layout.item_no_content, null);
                TextView tv = ViewHolderUtil.get(view, R.id.tv_no_content);
                tv.setText(getString(R.string.no_comment_new));
                tv.setVisibility(View.GONE);
                return view;
            }
            TextView tvv_reply_detail_item_content = null;
            // A recycled view may be the placeholder. If it lacks the reply text view, a fresh
            // reply layout is inflated instead.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.reply_detail_item, null);
            }

            tvv_reply_detail_item_content = ViewHolderUtil.get(convertView, R.id.tv_reply_detail_item_content);
            if (tvv_reply_detail_item_content  == null) {
                convertView = View.inflate(mContext, R.layout.reply_detail_item, null);
                tvv_reply_detail_item_content = ViewHolderUtil.get(convertView, R.id.tv_reply_detail_item_content);
            }
            ImageView iv_reply_detail_icon = ViewHolderUtil.get(convertView, R.id.iv_reply_detail_icon);
            TextView tv_reply_detail_name = ViewHolderUtil.get(convertView, R.id.tv_reply_detail_name);
            TextView tv_reply_detail_time = ViewHolderUtil.get(convertView, R.id.tv_reply_detais_item_time);

            // Adapter position minus HEADER_NUM gives the reply index; for example, position 1
            // gives reply 0.
            final BriefReplyBean item = mReplyList.get(position - HEADER_NUM);//第一个条目是评论总数
            final long uid = item.getUid();
            final String name = item.getName();
            //用户头像
            String icon = Constants.buildAvatarUrl(httpUtils.getHost(),uid+"");
            bitmapManager.displayAvatarImage(icon, iv_reply_detail_icon);
            iv_reply_detail_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("key_user_center_id", uid +"");
                    intent.putExtra(SignatureActivity.NAME, name);
                    intent.setClass(mContext, SignatureActivity.class);
                    mContext.startActivity(intent);
                }
            });
            tv_reply_detail_name.setText(item.getName());
            // The creation time is scaled by 1000 before formatting, as with the comment's
            // dateline.
            tv_reply_detail_time.setText(DateUtils.getDateToStr(item.getCreateDate() * 1000L));
            String content = item.getContent();
            // A reply to another reply is formatted through a string resource that takes the
            // replied user's name and the text.
            if (!StringUtils.isEmpty(item.getReplyName())) {
                content = mContext.getString(R.string.item_tweet_comment_reply_content, item.getReplyName(), content);
            }
            imageSpanUtils.setImgTextView(tvv_reply_detail_item_content, content);
            tvv_reply_detail_item_content.setOnLongClickListener(mCopyLongClickListener);
            return convertView;

        }

    }

    /**
     * Created by the first changeUI call and null until onCreate reaches it.
     */
    private MyCommentDetailAdapter mAdapter;

    /**
     * Shared by the comment text and every reply text. A long press opens a copy popup, whose
     * action puts the text that imageSpanUtils.getImageSpan rebuilds from the view into the
     * clipboard.
     */
    private OnLongClickListener mCopyLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(final View tv) {
            final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(mContext, tv);
            copyPopuWindow.setTvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(imageSpanUtils.getImageSpan((TextView)tv, false));
                    copyPopuWindow.dismiss();
                }
            });
            copyPopuWindow.show();
            return true;
        }
    };
}
