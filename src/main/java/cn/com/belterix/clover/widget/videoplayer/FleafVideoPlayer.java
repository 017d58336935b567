/*
 * Plays one video at a time in a FrameLayout that holds a full-size SurfaceView and drives an
 * Android MediaPlayer on it. The static currentPlayer marks the view that owns playback, and
 * starting a different view, or calling releaseAllVideos, first releases that owner. A MediaPlayer
 * needs a display surface, so startVideo only records a pending start until surfaceCreated
 * arrives. Once the surface exists, it builds the player and prepares it asynchronously, and
 * onPrepared starts playback. Subclasses follow playback changes through onStateChanged. The
 * nested sensor listener rotates the hosting Activity while the current player is playing.
 */
package cn.com.belterix.clover.widget.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 视频播放器：SurfaceView + MediaPlayer。同一时间只有一个播放器在播放，releaseAllVideos 释放它。
 */
public class FleafVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

	/** 正在使用的播放器 */
	private static FleafVideoPlayer currentPlayer;

	protected final SurfaceView surfaceView;
	protected MediaPlayer mediaPlayer;
	protected String url;
	/**
	 * After setUp this is never null, because a null varargs array is replaced by an empty one, so
	 * subclasses can read objects.length without a check.
	 */
	protected Object[] objects = new Object[0];
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; startVideo builds a player only while
	 * this is true.
	 */
	private boolean surfaceReady;
	/**
	 * Remembers a startVideo call made before the surface existed, so surfaceCreated can resume
	 * it.
	 */
	private boolean pendingStart;
	/**
	 * False from the creation of a MediaPlayer until onPrepared; togglePause ignores taps in that
	 * window because the player is still preparing.
	 */
	private boolean prepared;

	public FleafVideoPlayer(Context context) {
		this(context, null);
	}

	public FleafVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		// The surface fills the frame, and views a subclass adds after it are drawn on top of it.
		addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Surface lifecycle callbacks drive surfaceReady and the deferred start.
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * 设置视频
	 * @param url 视频地址或本地路径
	 * @param objects 附加数据，objects[0] 为标题
	 */
	public void setUp(String url, Object... objects) {
		// Setting up the owning player again releases its current MediaPlayer before the URL
		// changes.
		if (currentPlayer == this) {
			releaseAllVideos();
		}
		this.url = url;
		this.objects = objects == null ? new Object[0] : objects;
	}

	/** 开始播放 */
	protected void startVideo() {
		// Without a URL, no player is created and currentPlayer is left unchanged.
		if (url == null) {
			return;
		}
		// Only one view may own playback, so any other owner is released, and told through
		// onStateChanged, before this view takes over.
		if (currentPlayer != null && currentPlayer != this) {
			releaseAllVideos();
		}
		currentPlayer = this;
		// The holder cannot be handed to a MediaPlayer before the surface exists, so the request
		// is parked and surfaceCreated calls back into this method.
		if (!surfaceReady) {
			pendingStart = true;
			return;
		}
		pendingStart = false;
		prepared = false;
		// Each start builds a new MediaPlayer, and releasePlayer discards it on error, on release,
		// or on completion in the standard subclass.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceView.getHolder());
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				onStateChanged();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onPlayCompleted();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onPlayError();
				// Returning true marks the error as handled, so MediaPlayer does not also fire
				// onCompletion.
				return true;
			}
		});
		try {
			// setDataSource can throw; the catch sends any such failure through the same
			// onPlayError path as asynchronous errors.
			mediaPlayer.setDataSource(url);
			// Preparation runs in the background, and playback begins in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			onPlayError();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/** 播放与暂停切换 */
	protected void togglePause() {
		// With no player yet, the tap starts playback instead of toggling it.
		if (mediaPlayer == null) {
			startVideo();
		} else if (!prepared) {
			return;
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		onStateChanged();
	}

	/** 播放状态变化，子类更新界面 */
	protected void onStateChanged() {
	}

	/** 播放结束 */
	protected void onPlayCompleted() {
		onStateChanged();
	}

	/** 播放出错 */
	protected void onPlayError() {
		// The player is released but currentPlayer stays this view, so the next tap goes through
		// startVideo and builds a new MediaPlayer.
		releasePlayer();
		onStateChanged();
	}

	protected void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// A null field is how isPlaying, togglePause and subclasses tell that there is no
			// active player.
			mediaPlayer = null;
		}
	}

	/** 释放正在使用的播放器 */
	public static void releaseAllVideos() {
		if (currentPlayer != null) {
			FleafVideoPlayer player = currentPlayer;
			// currentPlayer is cleared before the release, so onStateChanged and any call it makes
			// see no owner.
			currentPlayer = null;
			player.releasePlayer();
			player.onStateChanged();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (pendingStart) {
			startVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// A destroyed surface cannot show video, so the owning player is released, and a new start
		// waits for the next surfaceCreated.
		if (currentPlayer == this) {
			releaseAllVideos();
		}
	}

	/**
	 * 重力感应：视频播放时横放手机切到横屏，竖放切回竖屏
	 */
	public static class JCAutoFullscreenListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Reads the static owner on every event and does nothing unless that player is playing
			// inside an Activity context.
			FleafVideoPlayer player = currentPlayer;
			if (player == null || !player.isPlaying() || !(player.getContext() instanceof Activity)) {
				return;
			}
			// The first two values are read as the x and y axis readings; with an accelerometer,
			// gravity of about 9.8 m/s² dominates the axis that points down.
			float x = event.values[0];
			float y = event.values[1];
			Activity activity = (Activity) player.getContext();
			// For example, x≈9.8 and y≈0 pass |x|>7 and |y|<3 and request LANDSCAPE, while x≈-9.8
			// requests REVERSE_LANDSCAPE; a tilt such as x=5, y=5 falls in neither band and keeps
			// the current orientation.
			if (Math.abs(x) > 7 && Math.abs(y) < 3) {
				activity.setRequestedOrientation(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else if (Math.abs(y) > 7 && Math.abs(x) < 3) {
				// Only |y| is tested here, so the upright case (y≈9.8) and the upside-down case
				// (y≈-9.8) both request portrait.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
