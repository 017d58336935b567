/*
 * Plays one audio file at a time through a MediaPlayer owned by a singleton. play() stops or
 * releases any earlier player, stores the path statically, and init() builds a fresh MediaPlayer.
 * That player sends buffering, completion and error events to the given AudioPlayView. Preparation
 * is asynchronous: onPrepared reads the duration, passes it to the view and starts playback. The
 * static STATE field records each transition, and pause, start and pauseSeekTo act only in their
 * matching state.
 */
package com.iflytek.eclass.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;

import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.widget.AudioPlayView;

import java.io.IOException;

/**
 * 文件名称：AudioPlay
 * 文件描述：音频播放
 * 
 */
public class AudioPlay implements AudioManager.OnAudioFocusChangeListener {

	public static enum PLAYERSTATE {
		IDLE, INITIALIZED, PREPARED, STARTED, PAUSED, STOPPED, END
	}

	private final static String TAG = AudioPlay.class.getSimpleName();

	private Context ctx;
	/**
	 * Static and set by every transition; isPlaying and getCurrentProgress check it before
	 * touching mMediaPlayer.
	 */
	private static PLAYERSTATE STATE = PLAYERSTATE.IDLE;
	private static AudioPlay player;
	private static String audio_file_path = "";
	private AudioPlayView mAudioObject;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	private int duration;

	/**
	 * The first Context passed is kept; later ctx arguments are ignored once player exists.
	 */
	public static AudioPlay getInstance(Context ctx) {
		if (player == null) {
			player = new AudioPlay(ctx);
		}
		return player;
	}

	private AudioPlay(Context ctx) {
		this.ctx = ctx;
	}

	private void init(String audio_file_path) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		STATE = PLAYERSTATE.IDLE;
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mMediaPlayer.setOnBufferingUpdateListener(mAudioObject);
		mMediaPlayer.setOnCompletionListener(mAudioObject);
		mMediaPlayer.setOnErrorListener(mAudioObject);
		mMediaPlayer.setOnPreparedListener(preparedListen);

		STATE = PLAYERSTATE.INITIALIZED;

		boolean error = true;
		try {
			// The data source is the static audio_file_path that play assigns just before calling
			// init.
			mMediaPlayer.setDataSource(AudioPlay.audio_file_path);
			error = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On failure the view gets onError(null, 0, 0), and release returns STATE to IDLE.
		if (error) {
			LogUtil.error(TAG, "init error");
			mAudioObject.onError(null, 0, 0);
			this.release();
			return;
		}
		// prepareAsync returns at once, and STATE stays INITIALIZED until onPrepared moves it to
		// STARTED.
		mMediaPlayer.prepareAsync();
	}

	public PLAYERSTATE play(String audio_file_path, AudioPlayView listen) {

		// While paused, play resumes the current file and ignores both arguments.
		if (STATE == PLAYERSTATE.PAUSED) {
			this.start();
			return STATE;
		}

		// Both branches end in release, so the previous MediaPlayer is freed before a new one is
		// built.
		if (this.isPlaying()) {
			this.stop();
		} else {
			this.release();
		}
		mAudioObject = listen;
		// An empty path reports an error to the new listener and returns IDLE without building a
		// player.
		if (TextUtils.isEmpty(audio_file_path)) {
			mAudioObject.onError(null, 0, 0);
			return STATE;
		}

		mAudioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		AudioPlay.audio_file_path = audio_file_path;

		init(audio_file_path);
		return STATE;
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			STATE = PLAYERSTATE.STOPPED;
		}
		this.release();
	}

	public void pause() {
		if (mMediaPlayer != null && this.isPlaying()) {
			mMediaPlayer.pause();
			STATE = PLAYERSTATE.PAUSED;
		}
	}

	public void start() {
		if (mMediaPlayer != null && STATE == PLAYERSTATE.PAUSED) {
			mMediaPlayer.start();
			STATE = PLAYERSTATE.STARTED;
		}
	}

	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
		STATE = PLAYERSTATE.IDLE;
	}

	/**
	 * pause only acts while playing, and start only acts after that pause. So when nothing is
	 * playing, this seeks without starting playback.
	 */
	public void seekTo(int position) {
		this.pause();
		mMediaPlayer.seekTo(position);
		this.start();
	}

	/**
	 * Seeks only while paused and leaves the player paused.
	 */
	public void pauseSeekTo(int position) {
		if (STATE == PLAYERSTATE.PAUSED) {
			mMediaPlayer.seekTo(position);
		}
	}

	public boolean isPlaying() {
		// Before preparation completes, this returns false without querying the MediaPlayer.
		if (mMediaPlayer == null || STATE == PLAYERSTATE.IDLE
				|| STATE == PLAYERSTATE.INITIALIZED) {
			return false;
		}
		return mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		return duration;
	}

	public int getCurrentProgress() {
		if (mMediaPlayer == null || STATE == PLAYERSTATE.IDLE
				|| STATE == PLAYERSTATE.END) {
			return 0;
		}
		return mMediaPlayer.getCurrentPosition();
	}

	OnPreparedListener preparedListen = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The duration is kept for getDuration and passed to the view as both progress and
			// maximum.
			duration = mMediaPlayer.getDuration();
			mAudioObject.setSeekbarProgress(duration, duration);
			mAudioObject.setAudioFileDuration(duration);
			mMediaPlayer.start();
			STATE = PLAYERSTATE.STARTED;
		}
	};

	public AudioPlayView getAudioPlayObject() {

		return mAudioObject;
	}

	public PLAYERSTATE getState() {
		return STATE;
	}

	private boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
				.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	/**
	 * Releases and drops the view only; the MediaPlayer is freed by release or stop.
	 */
	public void releaseAll() {
		if (mAudioObject != null) {
			mAudioObject.release();
			mAudioObject = null;
		}
	}
}
