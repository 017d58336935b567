/*
 * Shows the tweets whose upload failed and lets the user play a tweet's voice clip, delete the
 * draft or send it again, while keeping each row in step with the shared media player and the
 * upload manager. onCreate registers the activity as upload observer and fills listSources from
 * the provider's failed uploads. DraftBoxAdapter then draws each row from that list and routes
 * button taps through activeTweetItem. While the screen is in the foreground, mediaplayerListener
 * receives player events, sets the item's voice state and redraws the visible row. Upload results
 * arrive in onUploadStatusChanged, which uses uploadingItems to find the row to drop and posts
 * view changes onto mHandler.
 */
package cn.com.belterix.tweet;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.utils.upload.UploadManager;
import cn.com.belterix.clover.utils.upload.UploadObserver;
import cn.com.belterix.clover.utils.upload.UploadProvider;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 梦想小屋草稿箱
 */
public class ViewDraftBox extends BaseActivity implements UploadObserver<Tweet>{

    /**
     * Rows the adapter shows, in the reverse of the provider's order. The media listener uses
     * contains and indexOf on this list to decide whether a player event belongs to this screen
     * and which row to redraw.
     */
    private List<TweetItem> listSources = new ArrayList<TweetItem>();
    private DraftBoxAdapter mAdapter;
    /**
     * Last playback position reported by the player, set by the listener and read by getView, so a
     * playing row that is redrawn shows the current progress.
     */
    private int currentProgress;
    private AppContext appContext;
    /**
     * Item whose delete, send or voice button was tapped last. The delete dialog and playAudio act
     * on it rather than on an item passed in.
     */
    private TweetItem activeTweetItem;
    /**
     * Built once in initDeleteDialog and reused for every delete; it acts on activeTweetItem, not
     * on a row passed to it.
     */
    private FoxConfirmDialog dialogDeleteWarning;
    /**
     * Loading window anchored to the tapped send button. Each new send dismisses the previous one
     * before creating another, so at most one is open.
     */
    private LoadingWindow mLoading;
    private UploadManager<Tweet> mManager;
    private UploadProvider<Tweet> mProvider;
    /**
     * Rows whose send button was tapped, keyed by creation date: the upload service reports a
     * copy of the tweet, with the server's id once it is published.
     */
    private Map<Date, TweetItem> uploadingItems = new HashMap<Date, TweetItem>();

	@Bind(R.id.listView)    ListView mListView;
    @Bind(R.id.view_load_fail) View emptyTips;

    /**
     * Created along with the activity, so runnables posted from the upload callbacks run on the
     * main thread, where views may be changed.
     */
    private Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_draft_box);
        appContext = (AppContext) getApplication();
        // Registering here makes onUploadStatusChanged receive upload results from now on;
        // onDestroy deregisters it.
        appContext.getUploadManager().registerRemoteObserver(this);
        mManager = appContext.getUploadManager();
        mProvider = mManager.getUploadJobProvider();
        // The adapter is attached before loadUploadFailedData fills it, so setList redraws a list
        // that is already on screen.
        mAdapter = new DraftBoxAdapter(this);
        mListView.setAdapter(mAdapter);
        
        HeaderView headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.draft_box);
        
        // The dialog must exist before any row's delete button can call show on it.
        initDeleteDialog();
        loadUploadFailedData();
    }

    /**
     * 删除确认框
     */
    private void initDeleteDialog() {
        dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_draft_delete_warning);
        dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The draft is removed from the provider's stored uploads first, then from the
                // list on screen, and the list is redrawn.
                mProvider.removeUploadData(activeTweetItem.toTweet());
                listSources.remove(activeTweetItem);
                mAdapter.notifyDataSetChanged();
            }
        });
        dialogDeleteWarning.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogDeleteWarning.hide();
            }
        });
        dialogDeleteWarning.setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player events reach this screen only between onResume and onPause. Items that change
        // state while the screen is paused are not updated here.
        appContext.bindPlayerListener(mediaplayerListener);
    }

    private void loadUploadFailedData() {
        // When there are no failed uploads, the empty-state view is shown and setList is never
        // called.
        List<Tweet> failedData = mProvider.getUploadFailedDatas();
        if(CollectionUtils.isEmpty(failedData)) {            
            emptyTips.setVisibility(View.VISIBLE);
            return;
        }
        for(Tweet t : failedData) {
            // Inserting each tweet at index 0 reverses the provider's order: [A, B, C] becomes [C,
            // B, A].
            listSources.add(0, new TweetItem(t));
        }
        mAdapter.setList(listSources);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        appContext.unbindPlayerListener(mediaplayerListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops upload callbacks from reaching this finished activity and closes any loading
        // window that is still open.
        appContext.getUploadManager().deregisterRemoteObserver(this);
        if (mLoading != null)
            mLoading.dismiss();
    }
    
    /**
     * The player is held by the application and shared, so another source may already be bound to
     * it when a row is tapped.
     */
    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return AppContext.getInstance().getOpenMediaPlayer();
    }

    /**
     * 播放音频
     */
    private void playAudio() {
        // There are three cases. If the player is playing another bound item, it switches to the
        // tapped one and plays. If it is playing the tapped item, or nothing is bound, it pauses.
        // If it is not playing, it binds the tapped item and plays.
        if (getMediaPlayerInstance().isPlaying()) {
            if (getMediaPlayerInstance().getBindedAudioSource() != null
                    && getMediaPlayerInstance().getBindedAudioSource() != activeTweetItem) {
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

    /**
     * Builds each draft row from mList; mList and mContext come from ArrayListAdapter.
     */
    private class DraftBoxAdapter extends ArrayListAdapter<TweetItem> {

        public DraftBoxAdapter(Activity mContext) {
            super(mContext);
        }
        private int currentProgress;
        
        /**
         * A single animation serves the whole list. getView starts it when it draws a PLAYING row
         * and stops it when it draws a row as ready, preparing or paused.
         */
        AnimationDrawable animVoicePlay = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContentHolder holder;

            // A row view is inflated and its children are looked up only once. Recycled views
            // reuse the ContentHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_draft_box, null);
                holder = new ContentHolder();
                holder.ggPictures = (GoogleGallery) convertView.findViewById(R.id.item_tweet_pictures);
                holder.rivVoicePlay = (ImageView) convertView.findViewById(R.id.item_tweet_voice_play);
                holder.rlPictureGallery = (RelativeLayout) convertView.findViewById(R.id.item_tweet_picture_gallery);
                holder.rlVoice = (RelativeLayout) convertView.findViewById(R.id.item_tweet_voice);
                holder.tvVoiceLength = (TextView) convertView.findViewById(R.id.item_tweet_voice_length);
                holder.tvVoicePlayCount = (TextView) convertView.findViewById(R.id.item_tweet_voice_play_count);
                holder.tvWords = (TextView) convertView.findViewById(R.id.item_tweet_words);
                holder.playProgress = (ProgressBar) convertView.findViewById(R.id.voice_play_progress);
                holder.btnDelete = (Button) convertView.findViewById(R.id.view_draft_delete_btn);
                holder.btnSend = (Button) convertView.findViewById(R.id.view_draft_send_btn);
                convertView.setTag(holder);
            } else {
                holder = (ContentHolder) convertView.getTag();
            }

            // 显示微吧描述
            final TweetItem tweetItem = mList.get(position);
            // Empty text hides the words view; the view is made visible again explicitly because a
            // recycled row may have hidden it.
            if (StringUtils.isEmpty(tweetItem.getWords())) {
                holder.tvWords.setVisibility(View.GONE);
            } else {
                holder.tvWords.setVisibility(View.VISIBLE);
                holder.tvWords.setText(tweetItem.getWords());
            }

            // 显示微吧图片
            if (CollectionUtils.isEmpty(tweetItem.getPictures())) {
                holder.rlPictureGallery.setVisibility(View.GONE);
                // 显示emotions
                // 51~59表述大表情
                if (tweetItem.getEmotionId() >= 51 && tweetItem.getEmotionId() <= 59) {
                    // The first child shows EMOTIONS_NORMAL[id - 51], so id 53 picks index 2 and
                    // id 59 picks index 8. The other children are hidden and the click listener is
                    // cleared.
                    holder.rlPictureGallery.setVisibility(View.VISIBLE);
                    holder.ggPictures.setVisibility(View.VISIBLE);
                    for (int j = 0; j < holder.ggPictures.getChildCount(); j++) {
                        ImageView imageView = (ImageView) holder.ggPictures.getChildAt(j);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (j == 0) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(EmotionUtils.EMOTIONS_NORMAL[tweetItem.getEmotionId() - 51]);
                            imageView.setOnClickListener(null);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                holder.rlPictureGallery.setVisibility(View.VISIBLE);
                // Every child gets a fresh click listener, which replaces the null listener that a
                // recycled row may carry from showing an emotion.
                for (int i = 0; i < holder.ggPictures.getChildCount(); i++) {
                    ImageView imageView = (ImageView) holder.ggPictures.getChildAt(i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

                    // Child i shows picture i and later children are hidden. With 3 pictures,
                    // children 0 to 2 show them. A single picture goes through the first branch,
                    // which leaves only child 0 visible.
                    if (tweetItem.getPictures().size() == 1) {
                        if (i == 0) {
                            imageView.setVisibility(View.VISIBLE);
                            setCacheImage(imageView, tweetItem.getPictures().get(0));
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    } else if (i < tweetItem.getPictures().size()) {
                        imageView.setVisibility(View.VISIBLE);
                        setCacheImage(imageView, tweetItem.getPictures().get(i));
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }

            // 显示声音图标
            if (tweetItem.getVoice() != null) {
                holder.rlVoice.setVisibility(View.VISIBLE);
                // The voice block gets the dimension top margin only when at least one picture
                // sits above it. A null or empty picture list gives zero, which also resets a
                // recycled row.
                if (tweetItem.getPictures() != null) {
                    if (tweetItem.getPictures().size() > 0) {
                        ((LinearLayout.LayoutParams) holder.rlVoice.getLayoutParams()).topMargin = mContext
                                .getResources().getDimensionPixelOffset(R.dimen.item_tweet_voice_margin_top);
                    } else {
                        ((LinearLayout.LayoutParams) holder.rlVoice.getLayoutParams()).topMargin = 0;
                    }
                } else {
                    ((LinearLayout.LayoutParams) holder.rlVoice.getLayoutParams()).topMargin = 0;
                }

                // The play count is always shown as 0 in this list.
                holder.tvVoicePlayCount.setText("0");
                // The same voice length later becomes the progress bar's maximum when the row is
                // drawn as playing.
                String s = DateUtils.formatTimeLong(tweetItem.getVoice().getLength(), 12);
                holder.tvVoiceLength.setText(s);
                holder.rivVoicePlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 播放声音
                        activeTweetItem = tweetItem;
                        // Taps are ignored while the item is preparing, so a second tap cannot
                        // reach playAudio and rebind or pause the player while it is loading.
                        if (activeTweetItem.getVoiceState() != MediaState.PREPARING)
                            playAudio();
                    }
                });

                // 显示预备状态
                if (tweetItem.getVoiceState() == MediaState.READY) {
                    if(null != animVoicePlay && animVoicePlay.isRunning()){
                        animVoicePlay.stop();
                        animVoicePlay = null;
                    }
                    holder.rivVoicePlay.setBackgroundColor(0);
                    holder.rivVoicePlay.setImageResource(R.drawable.icon_media_play_round_black);
                    holder.rivVoicePlay.clearAnimation();
                    holder.playProgress.setVisibility(View.GONE);
                } else if (tweetItem.getVoiceState() == MediaState.PREPARING) {
                    if(null != animVoicePlay && animVoicePlay.isRunning()){
                        animVoicePlay.stop();
                        animVoicePlay = null;
                    }
                    holder.rivVoicePlay.setBackgroundColor(0);
                    holder.rivVoicePlay.setImageResource(R.drawable.icon_media_loading_round_black);
                    Animation anim = tweetItem.getAnimCircle(mContext);
                    holder.rivVoicePlay.startAnimation(anim);
                } else if (tweetItem.getVoiceState() == MediaState.PLAYING) {
                    // Only the first PLAYING row drawn while no animation exists starts one. Later
                    // redraws only refresh the progress bar.
                    if(animVoicePlay == null){
                        holder.playProgress.setVisibility(View.VISIBLE);
                        holder.playProgress.setProgress(0);
                        holder.playProgress.setMax((int) tweetItem.getVoice().getLength());
                        holder.rivVoicePlay.clearAnimation();
                        holder.rivVoicePlay.setImageDrawable(null);
                        holder.rivVoicePlay.setBackgroundResource(R.anim.tweet_voice_play);
                        animVoicePlay = tweetItem.getVoicePlayAnimation(mContext, holder.rivVoicePlay);
                        animVoicePlay.start();
                    }
                    holder.playProgress.setVisibility(View.VISIBLE);
                    // ViewDraftBox.this is required because the adapter declares its own
                    // currentProgress field, which hides the activity's field that the listener
                    // updates.
                    holder.playProgress.setProgress(ViewDraftBox.this.currentProgress);
                } else if (tweetItem.getVoiceState() == MediaState.PAUSED) {
                    // The progress bar stays visible while paused, so the paused position remains
                    // on screen.
                    holder.playProgress.setVisibility(View.VISIBLE);
                    if(null != animVoicePlay && animVoicePlay.isRunning()){
                        animVoicePlay.stop();
                        animVoicePlay = null;
                    }
                    holder.rivVoicePlay.setBackgroundColor(0);
                    holder.rivVoicePlay.setImageResource(R.drawable.icon_media_play_round_black);
                    holder.rivVoicePlay.clearAnimation();
                }

            } else {
                holder.rlVoice.setVisibility(View.GONE);
                holder.playProgress.setVisibility(View.GONE);
            }

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete dialog reads activeTweetItem, so it is set before the dialog is
                    // shown.
                    activeTweetItem = tweetItem;
                    dialogDeleteWarning.show();
                }
            });

            holder.btnSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activeTweetItem = tweetItem;
                    // Any previous loading window is closed before a new one is anchored to the
                    // tapped button.
                    if (mLoading != null)
                        mLoading.dismiss();
                    mLoading = new LoadingWindow(ViewDraftBox.this, v);
                    mLoading.show();
                    Tweet tweet = tweetItem.toTweet();
                    // The row is recorded before the upload starts, so the FINISHED callback,
                    // which carries a copy of the tweet, can find it by creation date. An item
                    // with an equal date replaces the earlier entry in the map.
                    uploadingItems.put(tweet.getCreateDate(), tweetItem);
                    mManager.upload(tweet);
                }
            });
            return convertView;
        }
    }

    /**
     * View holder kept in each row's tag so getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private static class ContentHolder {
        public GoogleGallery ggPictures;
        public RelativeLayout rlPictureGallery;
        public RelativeLayout rlVoice;
        public ImageView rivVoicePlay;
        public TextView tvVoicePlayCount;
        public TextView tvVoiceLength;
        public TextView tvWords;
        public Button btnDelete;
        public Button btnSend;

        // 微吧语音播放进度
        private ProgressBar playProgress;
    }

    /**
     * Loads the picture's file URI into the view through the application's bitmap manager.
     */
    public void setCacheImage(final ImageView imageView, FoxBitmap pic) {
        appContext.getBitmapManager().displayImageFile(pic.getUri(), imageView);
    }
    
    /**
     * Each callback first drops events for items outside listSources, then sets the item's state
     * even when its row is off screen. After that it edits the visible row's views directly
     * instead of notifying the adapter.
     */
    private MediaplayerListener<TweetItem> mediaplayerListener = new MediaplayerListener<TweetItem>() {
        // True when the list position lies among the rows currently laid out.
        private boolean needNotify(int position)
        {
            return position <= mListView.getLastVisiblePosition() 
                    && position >= mListView.getFirstVisiblePosition();
        }
        
        private boolean needIgnore(TweetItem bindedAudioSource)
        {
            // A null source, or one that is not in this screen's list, is ignored.
            return bindedAudioSource == null || !listSources.contains(bindedAudioSource);
        }
        @Override
        public void onVoiceStreamError()
        {
            FoxToast.showException(ViewDraftBox.this, R.string.ex_audio_is_broken,
                    Toast.LENGTH_SHORT);
        }
        
        // This listener's own animation, separate from the adapter's. onVoiceStart starts it, and
        // stop, prepare and pause stop it.
        private AnimationDrawable animVoicePlay;
        
        @Override
        public void onVoiceStop(TweetItem bindedAudioSource)
        {
            // Unlike the other callbacks, this one receives the item as a parameter instead of
            // asking the application for the current source.
            if(needIgnore(bindedAudioSource))
                return;
            
            // The state and progress are reset before the visibility check, so getView draws the
            // row as ready when it scrolls back into view.
            bindedAudioSource.setVoiceState(MediaState.READY);
            bindedAudioSource.getVoice().setProgress(0);
            int position = listSources.indexOf(bindedAudioSource);
            if(!needNotify(position))
                return;
            
            if(null != animVoicePlay && animVoicePlay.isRunning()){
                animVoicePlay.stop();
                animVoicePlay = null;
            }
            // Turns the list position into a child index among the laid-out rows: item 7 with
            // first visible position 5 is child 2.
            position -= mListView.getFirstVisiblePosition();
            View itemView = mListView.getChildAt(position);
            if(itemView == null)
                return;
            
            ProgressBar playProgress = (ProgressBar) itemView.findViewById(R.id.voice_play_progress);
            ImageView rivVoicePlay = (ImageView) itemView.findViewById(R.id.item_tweet_voice_play);
            if(playProgress == null)
                return;
            playProgress.setVisibility(View.GONE);
            rivVoicePlay.setBackgroundColor(0);
            rivVoicePlay.setImageResource(R.drawable.icon_media_play_round_black);
            rivVoicePlay.clearAnimation();
        }

        @Override
        public boolean onVoiceStart()
        {
            TweetItem bindedAudioSource = appContext.getCurrentAudioSource();
            if(needIgnore(bindedAudioSource))
                return false;
            
            // Progress restarts at zero on every start, and getView reads this value for the
            // playing row.
            currentProgress = 0;
            bindedAudioSource.setVoiceState(MediaState.PLAYING);
            bindedAudioSource.getVoice().setProgress(currentProgress);
            
            int position = listSources.indexOf(bindedAudioSource);
            // Returns true even when the row is off screen. It returns false only when the source
            // is null or not in this list.
            if(!needNotify(position))
                return true;

            position -= mListView.getFirstVisiblePosition();
            View itemView = mListView.getChildAt(position);
            if(itemView == null)
                return true;
            
            ProgressBar playProgress = (ProgressBar) itemView.findViewById(R.id.voice_play_progress);
            ImageView rivVoicePlay = (ImageView) itemView.findViewById(R.id.item_tweet_voice_play);
            if(playProgress == null)
                return true;
            playProgress.setVisibility(View.VISIBLE);
            playProgress.setProgress(currentProgress);
            rivVoicePlay.setVisibility(View.VISIBLE);
            // The maximum is the voice length, the same value getView uses for a playing row.
            playProgress.setMax((int) bindedAudioSource.getVoice().getLength());
            rivVoicePlay.clearAnimation();
            rivVoicePlay.setImageDrawable(null);
            rivVoicePlay.setBackgroundResource(R.anim.tweet_voice_play);
            animVoicePlay = bindedAudioSource.getVoicePlayAnimation(ViewDraftBox.this, rivVoicePlay);
            animVoicePlay.start();
            return true;
        }
        
        @Override
        public void onVoiceProgress(int progress)
        {
            TweetItem bindedAudioSource = AppContext.getInstance().getCurrentAudioSource();
            if(needIgnore(bindedAudioSource))
                return;
            
            // The value is stored before the visibility check, so a row that scrolls into view
            // later still draws the latest progress.
            currentProgress = progress;
            bindedAudioSource.getVoice().setProgress(progress);
            int position = listSources.indexOf(bindedAudioSource);
            if(!needNotify(position))
                return;

            position -= mListView.getFirstVisiblePosition();
            View itemView = mListView.getChildAt(position);
            if(itemView == null)
                return;
            
            ProgressBar playProgress = (ProgressBar) itemView.findViewById(R.id.voice_play_progress);
            if(playProgress == null)
                return;
            
            // Only the bar is updated; the animation started in onVoiceStart keeps running.
            playProgress.setProgress(currentProgress);
        }
        
        @Override
        public boolean onVoicePrepare()
        {
            TweetItem bindedAudioSource = AppContext.getInstance().getCurrentAudioSource();
            if(needIgnore(bindedAudioSource))
                return false;
            
            // PREPARING makes the row's voice tap ignored and makes getView draw the loading icon.
            bindedAudioSource.setVoiceState(MediaState.PREPARING);
            int position = listSources.indexOf(bindedAudioSource);
            if(!needNotify(position))
                return true;
            
            if(null != animVoicePlay && animVoicePlay.isRunning()){
                animVoicePlay.stop();
                animVoicePlay = null;
            }
            
            position -= mListView.getFirstVisiblePosition();
            View itemView = mListView.getChildAt(position);
            if(itemView == null)
                return true;
            
            ImageView rivVoicePlay = (ImageView) itemView.findViewById(R.id.item_tweet_voice_play);
            if(rivVoicePlay == null)
                return true;
            
            rivVoicePlay.setBackgroundColor(0);
            rivVoicePlay.setImageResource(R.drawable.icon_media_loading_round_black);
            // Shows the item's rotating loading icon until onVoiceStart or onVoicePause replaces
            // it.
            rivVoicePlay.startAnimation(bindedAudioSource.getAnimCircle(ViewDraftBox.this));
            return true;
        }
        
        @Override
        public void onVoicePause()
        {
            TweetItem bindedAudioSource = AppContext.getInstance().getCurrentAudioSource();
            if(needIgnore(bindedAudioSource))
                return;
            
            // PAUSED keeps the progress bar visible in getView and shows the play icon again.
            bindedAudioSource.setVoiceState(MediaState.PAUSED);
            int position = listSources.indexOf(bindedAudioSource);
            if(!needNotify(position))
                return;
            
            if(null != animVoicePlay && animVoicePlay.isRunning()){
                animVoicePlay.stop();
                animVoicePlay = null;
            }
            
            position -= mListView.getFirstVisiblePosition();
            View itemView = mListView.getChildAt(position);
            if(itemView == null)
                return;

            ImageView rivVoicePlay = (ImageView) itemView.findViewById(R.id.item_tweet_voice_play);
            if(rivVoicePlay == null)
                return;
            
            rivVoicePlay.setBackgroundColor(0);
            rivVoicePlay.setImageResource(R.drawable.icon_media_play_round_black);
            rivVoicePlay.clearAnimation();
        }

        @Override
        public void onVoiceChanged() {}
    };

    @Override
    public void onUploadStatusChanged(Tweet source, OperatingStatus s) {
        // View changes for each status are posted to mHandler rather than made directly in this
        // callback.
        final Tweet uploaded = source;
        switch(s) {
        case FINISHED:
            mHandler.post(new Runnable() 
            {
                @Override
                public void run() 
                {
                    // Removing the entry from uploadingItems returns the row that was sent with
                    // that creation date. If none was recorded, it yields null and the list is
                    // left unchanged.
                    listSources.remove(uploadingItems.remove(uploaded.getCreateDate()));
                    mAdapter.notifyDataSetChanged();
                }
                
            });
            showSucess();
            break;
        case ERRED:
            // A failed send only closes the loading window. The row stays in the list and its
            // uploadingItems entry is kept.
            hideLoading();
            break;
        // Any other status leaves the screen unchanged.
        default:
            break;
        }
    }
    
    private void showSucess() {
        // Dismissal is posted because the upload callback that triggers it may not run on the main
        // thread's queue.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if(mLoading != null)
                    mLoading.dismiss();
            }
        });
    }
    
    private void hideLoading() {
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if(mLoading != null)
                    mLoading.dismiss();
            }
        });
    }
}
