/*
 * Plays one bound audio source at a time, downloading it first when no local file is found. play()
 * checks for the local file, and when it is absent prepareAndPlay() starts a download and records
 * the item in downloadHistory. The download listener then posts a message to VoiceHandler, which
 * calls play() again on success or reports the failure. Once the file exists, build() creates and
 * prepares a MediaPlayer subclass tagged with its item, and mUpdateTimeTask reports progress until
 * stop() or pause() removes it. cleanMedia() stops, releases and clears the current player, both
 * for stop() and when switching to another item.
 */
package cn.com.belterix.clover.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxAudio;
import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 声音播放实现
 * 
 */
public class MediaPlayerImpl<T extends MediaSource> implements FleafMediaPlayer<T> {

	/**
	 * Message codes shared by the download listener and VoiceHandler: success leads to a new
	 * play() call, and failure leads to a stop-and-error report.
	 */
	private static final int VIEW_STATE_VOICE_DOWNLOAD_SUCCESS = 0;
	private static final int VIEW_STATE_VOICE_DOWNLOAD_FAILED = 1;


	private InternalMediaPlayer mCurrentMediaPlayer;
	private MediaplayerListener<T> mPlayerListener;
	/**
	 * Items whose download has started, keyed by audio id. Entries are removed on success or when
	 * the file already exists, but kept on failure so that the failure callback can find the item
	 * to report.
	 */
	private Map<String, T> downloadHistory = new HashMap<String, T>();

	/**
	 * Download results are passed to mHandler as Messages, so play() and error reports run on the
	 * handler's thread rather than inside the manager's callback.
	 */
	private MediaDownloadManager.OnMediaDownloadListener listener = new MediaDownloadManager.OnVoiceDownloadListener<FoxMedia>() {

		@Override
		public void onMediaDownloaded(FoxMedia fox) {
			downloadHistory.remove(fox.getId());
			Message message = new Message();
			message.obj = fox;
			message.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
			mHandler.sendMessage(message);
		}

		// No message is sent here, so a file that already exists does not restart playback.
		@Override
		public void onMediaAlreadyExist(FoxMedia fox) {
			downloadHistory.remove(fox.getId());
		}

		@Override
		public void onVoiceDownloadFailed(FoxMedia fox) {
			T obj = downloadHistory.get(fox.getId());
			if (obj == null) {
				return;
			}
			Message message = new Message();
			message.obj = obj;
			message.what = VIEW_STATE_VOICE_DOWNLOAD_FAILED;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Reposts itself every 100 ms while a listener is set and reports whole seconds, so a position
	 * of 2500 ms is reported as 2. Once the listener is null it stops reposting.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayerListener != null) {
				if (mCurrentMediaPlayer != null) {
					mPlayerListener.onVoiceProgress(mCurrentMediaPlayer.getCurrentPosition() / 1000);
				}
				mHandler.postDelayed(this, 100);
			}
		}
	};

	private VoiceHandler mHandler;

	private MediaDownloadManager manager;
	private FoxAudio audio;
	private T item;
	private HttpUtils httpUtils;

	/**
	 * Clears the manager's file download and file save listeners; the media download listener is
	 * set later, just before each download.
	 */
	public MediaPlayerImpl() {
		this.manager = MediaDownloadManager.getInstance();
		this.manager.setOnFileDownloadListener(null).setOnFileSaveListener(null);
		mHandler = new VoiceHandler(this);
		this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}

	@Override
	public void bindAudioSource(T item) {
		this.item = item;
		if (item != null) {
			this.audio = item.getAudioSource();
		}
	}

	@Override
	public T getBindedAudioSource() {
		return item;
	}

	/**
	 * Builds a URL from the host and the audio when none is set, then starts the download.
	 * Playback resumes only through the success message.
	 */
	private void prepareAndPlay() {
		if (mPlayerListener != null) {
			mPlayerListener.onVoicePrepare();
		}
		if (!TextUtils.isEmpty(audio.getUrl())) {
			audio.setUrl(audio.getUrl());
		} else {
			String startUrl = Constants.buildAudioUrl(httpUtils.getHost(), audio);
			audio.setUrl(startUrl);
		}
		manager.setOnMediaDownloadListener(listener);
		manager.download(audio);
		downloadHistory.put(audio.getId(), item);
	}

	@Override
	public void play() {
		if (audio == null) {
			LogUtils.e("voice resources is null");
			return;
		}
		if (!audioFileIsExit(audio)) {
			prepareAndPlay();
			return;
		}
		if (mCurrentMediaPlayer == null) {
			mCurrentMediaPlayer = build(item);
		}

		// If a different item was bound after this player was built, the old player is stopped and
		// released (reporting onVoiceStop for its own item) before a new one is built.
		if (mCurrentMediaPlayer != null && item != mCurrentMediaPlayer.item) {
			cleanMedia(mCurrentMediaPlayer.item);
			mCurrentMediaPlayer = build(item);
		}

		if (mCurrentMediaPlayer == null) {
			return;
		}

		// The first progress report comes 1 s after start and then every 100 ms; removing the task
		// first keeps only one pending.
		if (!mCurrentMediaPlayer.isPlaying()) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 1000);
			mCurrentMediaPlayer.start();
		}

		if (mPlayerListener != null) {
			mPlayerListener.onVoiceStart();
		}

	}

	/**
	 * Returns null, and calls stop(), when the item has no uri. On IOException the failure is
	 * reported, the player is released and null is returned.
	 */
	private InternalMediaPlayer build(final T item) {
		InternalMediaPlayer player = new InternalMediaPlayer();
		if (StringUtils.isEmpty(item.getAudioSource().getUri())) {
			if (mPlayerListener != null)
				mPlayerListener.onVoiceStreamError();
			stop();
			return null;
		}
		player.item = item;
		// When playback ends naturally, stop() runs, which releases this player and calls
		// onVoiceStop.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});

		try {
			player.setDataSource(item.getAudioSource().getUri());
			// prepare() is synchronous, so the duration can be read right after it; it is stored
			// on the source only when positive.
			player.prepare();
			if (player.getDuration() > 0) {
				item.getAudioSource().setDuration(player.getDuration());
			}
		} catch (IOException e) {
			notifyVoicePlayFailed(item);
			player.release();
			return null;
		}
		return player;
	}

	@Override
	public boolean isPlaying() {
		if (mCurrentMediaPlayer == null)
			return false;
		return mCurrentMediaPlayer.isPlaying();
	}

	@Override
	public void stop() {
		// Reports onVoiceStop with the currently bound item, which may differ from the item the
		// player was built for.
		cleanMedia(item);
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void pause() {
		if (mCurrentMediaPlayer != null) {
			if (mCurrentMediaPlayer.isPlaying()) {
				mCurrentMediaPlayer.pause();
				if (mPlayerListener != null) {
					mPlayerListener.onVoicePause();
				}
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
		}
	}

	@Override
	public void forward(int offsetSec) {
		mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() + offsetSec);
	}

	@Override
	public void rewind(int offsetSec) {
		mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() - offsetSec);
	}

	@Override
	public void next() {

	}

	@Override
	public void prev() {

	}

	/**
	 * stop() can throw IllegalStateException in some player states. The finally block still
	 * notifies, releases and clears the field, so the next play() builds a new player.
	 */
	private void cleanMedia(T item) {
		if (mCurrentMediaPlayer != null) {
			try {
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException ex) {
				LogUtils.e(ex.getMessage());
			} finally {
				if (mPlayerListener != null) {
					mPlayerListener.onVoiceStop(item);
				}
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}
	}

	private void notifyVoicePlayFailed(T item) {
		if (mPlayerListener != null) {
			mPlayerListener.onVoiceStop(item);
			mPlayerListener.onVoiceStreamError();
		}
	}

	/**
	 * An existing uri is checked as it is. Otherwise the file name (or the id, when the name is
	 * empty) gets its extension replaced by suffix, is joined to filePath without a separator, and
	 * is stored back as fileName and uri for build() to read. With suffix mp3, a.amr becomes a.mp3
	 * and abc becomes abc.mp3, while a.b.amr splits into three parts and becomes a.b.amr.mp3.
	 */
	private boolean audioFileIsExit(FoxMedia audio) {
		if (!TextUtils.isEmpty(audio.getUri())) {
			return FileUtils.isFileExist(audio.getUri());
		}
		String path = audio.getFilePath();
		String fileName = audio.getFileName();
		if (StringUtils.isEmpty(fileName)) {
			fileName = audio.getId();
		}
		String[] names = fileName.split("[.]");
		if (names == null || names.length != 2) {
			if (audio.suffix.startsWith(".")) {
				fileName = fileName + audio.suffix;
			} else {
				fileName = fileName + "." + audio.suffix;
			}
		} else {
			if (audio.suffix.startsWith(".")) {
				fileName = names[0] + audio.suffix;
			} else {
				fileName = names[0] + "." + audio.suffix;
			}
		}
		audio.setFileName(fileName);
		audio.setUri(path + audio.getFileName());
		File file = new File(audio.getUri());
		return file.exists();
	}

	/**
	 * Carries the item it was built for, so play() can tell when the bound item has changed.
	 */
	private class InternalMediaPlayer extends MediaPlayer {
		private T item;
	}

	/**
	 * Holds the implementation weakly so that queued messages do not keep it reachable; messages
	 * arriving after it is collected are dropped.
	 */
	private static class VoiceHandler extends Handler {
		WeakReference<MediaPlayerImpl> mediaImplReference;

		public VoiceHandler(MediaPlayerImpl impl) {
			super();
			mediaImplReference = new WeakReference<MediaPlayerImpl>(impl);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaPlayerImpl impl = mediaImplReference.get();
			if (impl == null)
				return;
			switch (msg.what) {
			case VIEW_STATE_VOICE_DOWNLOAD_FAILED:
				if (msg.obj != null)
					impl.notifyVoicePlayFailed((MediaSource) msg.obj);
				break;
			case VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
				impl.play();
				break;
			}
		}
	}

	@Override
	public void setListener(MediaplayerListener<T> listener) {
		mPlayerListener = listener;
	}

}
