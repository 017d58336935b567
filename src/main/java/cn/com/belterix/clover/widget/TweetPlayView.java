/*
 * Plays one tweet's voice clip through the app-wide media player held by AppContext, with a
 * play/pause button, a seek bar, the clip length and an optional delete button. bindListener must
 * run first: it stores the item, registers this view for player callbacks and arms the button.
 * Taps call the shared player, and its callbacks drive the icon, the click handler and the item's
 * state. Each callback returns early when the player's current source is another item, because
 * many views share one player.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import java.io.File;

public class TweetPlayView extends RelativeLayout implements MediaplayerListener<TweetItem>{
	private AppContext 			appContext = AppContext.getInstance();
	private ImageView 			playAction,deleteAction;
	private SeekBar				seekBar;
	private TextView			remain;
	/**
	 * max is the clip length in seek-bar units (duration divided by 1000); trackProgress is the
	 * bar position where a drag began; currentProgress mirrors the last progress the player
	 * reported.
	 */
	private int 				max,trackProgress,currentProgress;
	/**
	 * Set by a stream error during preparation so the loading animation's end callback restores
	 * the idle state instead of the pause state; that callback clears it again.
	 */
	private boolean isHaveErr;
	public TweetPlayView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context, attrs);
	}

	private View.OnClickListener deleteActionListener;
	
	public void setOnDeleteListener(OnClickListener l) {
		this.deleteActionListener = l;
	}
	
	private TweetItem			mVoiceItem;
	
	private void init(Context context, AttributeSet attrs){
		View v = View.inflate(context, R.layout.tweet_play_view, TweetPlayView.this);
		playAction 	= (ImageView)v.findViewById(R.id.play);
		seekBar	 	= (SeekBar)v.findViewById(R.id.seekbar);
		remain		= (TextView)v.findViewById(R.id.remain);
		
		if(attrs != null){
			// Styleable index 1 is a replacement button drawable; 3 and 2 are the button's width
			// and height, where -1 means unset, so only positive sizes override the layout. Any
			// attribute set also adds the delete button.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TweetPlayView);
			try {
				Drawable drawable = a.getDrawable(1);
				if(drawable != null){
					playAction.setImageDrawable(drawable);
				}
				
				int pwitdh 		= a.getDimensionPixelSize(3, -1);
				int pheight 	= a.getDimensionPixelSize(2, -1);
				
				LayoutParams lp = (LayoutParams)playAction.getLayoutParams();
				if(pwitdh > 0)
					lp.width = pwitdh;
				if(pheight > 0)
					lp.height = pheight;
				
				a.getBoolean(0, false);
				initDeletection(context);
				
			} finally {
				a.recycle();
			}
		}
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar sb, int decrease, boolean fromUser) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {
				trackProgress = sb.getProgress();
			}

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				// Dragging while playing seeks by the distance moved, scaled by 1000 back to
				// duration units: a drag from 10 to 25 calls forward(15000), and one from 25 to 10
				// calls rewind(15000).
				if(trackProgress != -1 && mVoiceItem.getVoiceState() == MediaState.PLAYING){
					int forward = sb.getProgress() - trackProgress;
					if(forward > 0){
						getMediaPlayerInstance().forward(1000 * forward);
					}else if(forward < 0){
						getMediaPlayerInstance().rewind(-1000 * forward);
					}
				}
			}
		});
	}
	
	/**
	 * Creates the delete button only once: 40dp square with 5dp padding, right of R.id.rl_box and
	 * centred vertically. Later calls only show it again.
	 */
	private void initDeletection(Context context){
		if(deleteAction == null){
			deleteAction = new ImageView(context);
			deleteAction.setId(R.id.deleteAction);
			int dialog20dp = MathUtils.dip2px(context, 40);
			int dialog15dp = MathUtils.dip2px(context, 40);
			int padding = MathUtils.dip2px(context, 5);
			LayoutParams layoutParams = new LayoutParams(dialog20dp, dialog15dp);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_box);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(deleteAction, layoutParams);
			deleteAction.setPadding(padding, padding, padding, padding);
			deleteAction.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			deleteAction.setImageResource(R.drawable.audio_ic_del_nor);
			deleteAction.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides this whole view, stops playback, resets the bar and stops listening
					// before it deletes the recorded file at the voice URI, so the caller's
					// listener runs only after the file is gone.
					setVisibility(View.GONE);
					stopAudio();
					seekBar.setProgress(0);
					unbindListener();
					String path = mVoiceItem.getVoice().getUri();
					if(!TextUtils.isEmpty(path)){
						File f = new File(path);
						if(f.exists()){
							f.delete();
						}
					}
					if(deleteActionListener != null){
						deleteActionListener.onClick(v);
					}
				}
			});
		}else{
			deleteAction.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDeleteActionVis(boolean visible){
		if(visible){
			initDeletection(getContext());
		}else{
			if(deleteAction != null){
				deleteAction.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * An item without a voice is ignored. When the duration gives no positive max, onVoiceStart
	 * computes it once playback begins.
	 */
	public void bindListener(TweetItem vd){
		if(vd == null || vd.getVoice() == null){
			return ;
		}
		mVoiceItem = vd;
		appContext.bindPlayerListener(this);
		playAction.setOnClickListener(new StartStatus());
		max = (int)(mVoiceItem.getVoice().getDuration()/1000);
		if(max > 0){
			remain.setText(StringUtils.secondsToString(max));
			seekBar.setMax(max);
		}
	}
	
	public void unbindListener() {
		appContext.unbindPlayerListener(this);
	}
	
	/**
	 * 检测数据源数据源是否发生了变动,如果发生了变动,返回true
	 */
	private boolean checkSource(){
		return appContext.getCurrentAudioSource() != mVoiceItem;
	}
	
	/**
	 * Pauses a playing player; otherwise binds this item as the source and plays, which is the
	 * path for both a fresh start and a resume.
	 */
	private void playAudio(){
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().pause();
		}else{
			getMediaPlayerInstance().bindAudioSource(mVoiceItem);
			getMediaPlayerInstance().play();
		}
	}
	
	private void stopAudio(){
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().stop();
		}
	}
	
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance(){
		return appContext.getOpenMediaPlayer();
	}

	/**
	 * Idle handler: it stops any playback, then removes itself so taps are ignored while the clip
	 * prepares; onVoicePrepare or onVoiceStart installs the next handler.
	 */
	private class StartStatus implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(getMediaPlayerInstance().isPlaying()){
				stopAudio();
			}
			playAction.setOnClickListener(null);
			playAudio();
		}
		
	}
	
	/**
	 * Follows a pause: playAudio finds the player idle, rebinds this item and plays, and the
	 * button switches to the pause state.
	 */
	private class ResumeStatus implements OnClickListener{

		@Override
		public void onClick(View v) {
			playAudio();
			playAction.setOnClickListener(new PauseStatus());
			playAction.setImageResource(R.drawable.bg_tweet_audio_pause);
		}
		
	}
	
	private class PauseStatus implements OnClickListener{

		@Override
		public void onClick(View v) {
			playAudio();
			playAction.setOnClickListener(new ResumeStatus());
			playAction.setImageResource(R.drawable.bg_tweet_audio_play);
		}
		
	}

	@Override
	public void onVoiceChanged() {
		
	}

	@Override
	public boolean onVoicePrepare() {
		// The spinning loading icon ends when onVoiceStart or onVoiceStreamError clears it. Its
		// end callback then chooses the pause state, or the idle state after an error.
		if(checkSource()) return false;
		playAction.setImageResource(R.drawable.icon_media_loading_black);
		Animation collapse = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
		collapse.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isHaveErr){
					playAction.setImageResource(R.drawable.bg_tweet_audio_pause);
					playAction.setOnClickListener(new PauseStatus());
				}else{
					playAction.setImageResource(R.drawable.bg_tweet_audio_play);
					playAction.setOnClickListener(new StartStatus());
					isHaveErr = false;
				}
			}
		});
		playAction.startAnimation(collapse);
		return false;
	}

	@Override
	public boolean onVoiceStart() {
		if(checkSource())return false;
		// Clearing a running loading animation lets its end callback set the pause state; with no
		// animation, the pause state is set here directly.
		if(playAction.getAnimation() != null){
			playAction.clearAnimation();
		}else{
			playAction.setImageResource(R.drawable.bg_tweet_audio_pause);
			playAction.setOnClickListener(new PauseStatus());
		}
		if(max == 0){
			max = (int)(mVoiceItem.getVoice().getDuration()/ 1000);
			remain.setText(StringUtils.secondsToString(max));
			seekBar.setMax(max);
		}
		currentProgress = 0;
		mVoiceItem.setVoiceState(MediaState.PLAYING);
		return false;
	}

	@Override
	public void onVoiceProgress(int progress) {
		if(checkSource())return;
		currentProgress = progress;
		seekBar.setProgress(currentProgress);
	}

	@Override
	public void onVoiceStop(TweetItem mediaEntry) {
		if(checkSource())return;
		mVoiceItem.setVoiceState(MediaState.READY);
		playAction.setOnClickListener(new StartStatus());
		playAction.setImageResource(R.drawable.bg_tweet_audio_play);
		currentProgress = 0;
		seekBar.setProgress(currentProgress);
	}

	@Override
	public void onVoicePause() {
		if(checkSource())return;
		mVoiceItem.setVoiceState(MediaState.PAUSED);
	}

	@Override
	public void onVoiceStreamError() {
		if(checkSource())return;
		// The flag is set before clearing so the end callback runs in error mode and restores the
		// play icon and StartStatus.
		isHaveErr = true;
		playAction.clearAnimation();
		FoxToast.showException(getContext(), R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
	}
}
