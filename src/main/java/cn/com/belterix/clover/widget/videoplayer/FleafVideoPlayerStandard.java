/*
 * Layers a cover image, a title and a centred play button over the base player's surface, and
 * onStateChanged shows or hides them depending on whether a MediaPlayer exists and is playing. The
 * play button starts or resumes playback; when no URL is set, it asks the registered
 * getPreUrlListener for one instead. A tap on the surface pauses or resumes. The static
 * buriedPointStandard callback, shared by every instance, is told about starts, resumes, stops,
 * start attempts without a URL and completions. On completion the MediaPlayer is released, so the
 * cover comes back.
 */
package cn.com.belterix.clover.widget.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标准视频播放器：未播放时显示封面（thumbImageView）和播放按钮，点播放开始；播放中点画面暂停/继续。
 * 没有视频地址时点播放会通过 getPreUrlListener 请求地址，拿到后再 setUp。
 */
public class FleafVideoPlayerStandard extends FleafVideoPlayer {

	/** 请求视频地址（如预览地址过期） */
	public interface getPreUrlListener {
		void onGetPreUrl();
	}

	/**
	 * Static, so one setJcBuriedPointStandard call affects every instance; while it is null, no
	 * events are reported.
	 */
	private static FleafBuriedPointStandard buriedPointStandard;

	/** 封面 */
	public final ImageView thumbImageView;
	private final ImageView startButton;
	private final TextView titleView;
	private getPreUrlListener preUrlListener;

	public FleafVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public FleafVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The black background shows around the FIT_CENTER cover.
		setBackgroundColor(Color.BLACK);
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		// Converts 8dp to pixels; on a density 2.0 screen this is (int)(8*2.0)=16 px.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		titleView.setPadding(padding, padding, padding, padding);
		// Added after the cover, so the title is drawn above it.
		addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no URL, the tap is reported as a start error and the listener is asked for
				// an address; this tap does not start playback.
				if (url == null) {
					if (buriedPointStandard != null) {
						buriedPointStandard.onClickStartError(url, objects);
					}
					if (preUrlListener != null) {
						preUrlListener.onGetPreUrl();
					}
					return;
				}
				if (buriedPointStandard != null) {
					// No MediaPlayer means the tap is a fresh start; otherwise it is reported as a
					// resume.
					if (mediaPlayer == null) {
						buriedPointStandard.onClickStartIcon(url, objects);
					} else {
						buriedPointStandard.onClickResume(url, objects);
					}
				}
				togglePause();
			}
		});
		surfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the surface do nothing until a player exists, so the first start must
				// come from the play button.
				if (mediaPlayer == null) {
					return;
				}
				if (buriedPointStandard != null) {
					if (isPlaying()) {
						buriedPointStandard.onClickStop(url, objects);
					} else {
						buriedPointStandard.onClickResume(url, objects);
					}
				}
				togglePause();
			}
		});
	}

	/** 所有播放器共用的埋点 */
	public static void setJcBuriedPointStandard(FleafBuriedPointStandard standard) {
		buriedPointStandard = standard;
	}

	public void setListener(getPreUrlListener listener) {
		this.preUrlListener = listener;
	}

	@Override
	public void setUp(String url, Object... objects) {
		super.setUp(url, objects);
		// The title is objects[0] passed through String.valueOf, and is empty when it is missing
		// or null; for example, setUp(url, "Lesson 1", 42) shows "Lesson 1".
		titleView.setText(this.objects.length > 0 && this.objects[0] != null ? String.valueOf(this.objects[0]) : "");
		// Refreshes the overlays; on the owning player, super.setUp has already released the
		// MediaPlayer, so the cover and button reappear.
		onStateChanged();
	}

	/** 设置视频并立即播放 */
	public void autoSetupAndPlay(String url, Object... objects) {
		setUp(url, objects);
		startVideo();
		// Called again because startVideo may only park the start when there is no surface yet,
		// and in that case it fires no state callback.
		onStateChanged();
	}

	/** 当前播放位置（秒） */
	public int getCurrentSeconds() {
		// Converts milliseconds to whole seconds by integer division, so 65999 ms gives 65.
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000;
	}

	@Override
	protected void onStateChanged() {
		// The cover shows only when there is no MediaPlayer, and the title hides only while
		// playing. The button shows whenever the video is not playing, including while preparing
		// and while paused.
		boolean active = mediaPlayer != null;
		thumbImageView.setVisibility(active ? GONE : VISIBLE);
		titleView.setVisibility(active && isPlaying() ? GONE : VISIBLE);
		startButton.setVisibility(isPlaying() ? GONE : VISIBLE);
	}

	@Override
	protected void onPlayCompleted() {
		if (buriedPointStandard != null) {
			buriedPointStandard.onAutoComplete(url, objects);
		}
		// Releasing before super lets onStateChanged see no MediaPlayer and restore the cover,
		// title and button; the next play tap builds a new player.
		releasePlayer();
		super.onPlayCompleted();
	}
}
