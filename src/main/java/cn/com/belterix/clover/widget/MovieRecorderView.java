/*
 * Shows a back-camera preview on a SurfaceView it creates for itself, records MP4 video through
 * MediaRecorder, takes still pictures, and can play the last recording back on the same surface.
 * The surface callbacks open the camera when the surface appears and nothing is recording or
 * playing. When the surface goes away they stop any recording and free the camera. record unlocks
 * the camera and hands it to a MediaRecorder, then a main-thread Handler runs tick every 50 ms to
 * advance timeCount and the optional ProgressBar until stop is called or 200 units pass. stop
 * releases both the recorder and the camera, so a later record or takePicture reopens the camera
 * through openCamera.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * 拍小视频/拍照：预览后置摄像头，record 录制（最长 MAX_TIME_COUNT 个计时单位，每单位 1000/PROGRESS_FRAM 毫秒），
 * takePicture 拍照；录完可在同一画面上播放（initPlay/startPlay）。视频存于应用缓存目录。
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

	/** 每秒计时次数：一个计时单位 50 毫秒 */
	public static final int PROGRESS_FRAM = 20;
	/** 最长录制 10 秒 */
	private static final int MAX_TIME_COUNT = 10 * PROGRESS_FRAM;

	/**
	 * 录制/拍照状态
	 */
	public interface OnRecordStateListener {
		void onRecordStart();

		void onRecordFinish();

		void onCaptureFinish(byte[] data);
	}

	private final SurfaceView surfaceView;
	private final SurfaceHolder surfaceHolder;
	/**
	 * Bound to the main looper, so tick runs on the UI thread where it updates the ProgressBar and
	 * calls the listener.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private ProgressBar progressBar;
	/**
	 * Set to a fresh timestamped path by each record call, or lazily by getVecordFile; initPlay
	 * plays whatever file this points to, if it exists.
	 */
	private File mVecordFile;
	/**
	 * Units counted since the last successful record start; reaching MAX_TIME_COUNT (200) ends the
	 * recording.
	 */
	private int timeCount;
	/**
	 * True only between a successful MediaRecorder start and stop; tick checks it, so a tick still
	 * queued after stop does nothing.
	 */
	private boolean recording;
	private OnRecordStateListener recordListener;

	/**
	 * Each run adds one unit and posts itself again 50 ms later; on reaching MAX_TIME_COUNT it
	 * calls stop and reports onRecordFinish instead of posting again. For example, the 200th run,
	 * about 10 s after start, ends the recording.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			timeCount++;
			if (progressBar != null) {
				progressBar.setProgress(timeCount);
			}
			if (timeCount >= MAX_TIME_COUNT) {
				// stop clears recording and removes pending ticks before the listener is told that
				// recording finished.
				stop();
				if (recordListener != null) {
					recordListener.onRecordFinish();
				}
			} else {
				// 1000 / 20 = 50 ms per unit.
				handler.postDelayed(this, 1000 / PROGRESS_FRAM);
			}
		}
	};

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		surfaceHolder = surfaceView.getHolder();
		// The surface callbacks decide when the camera opens and closes, so the camera is not
		// opened in the constructor.
		surfaceHolder.addCallback(this);
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		// With max set to the unit count, progress equals timeCount directly and a full bar means
		// 10 s.
		progressBar.setMax(MAX_TIME_COUNT);
	}

	/** 已录制的计时单位数 */
	public int getTimeCount() {
		return timeCount;
	}

	/** 录制的视频文件 */
	public File getmVecordFile() {
		return mVecordFile;
	}

	/** 与视频同名、后缀为 suffix 的文件（如缩略图、照片） */
	public File getVecordFile(String suffix) {
		// Builds the sibling path by dropping the extension and appending suffix:
		// .../video_123.mp4 with ".jpg" gives .../video_123.jpg, and a path with no dot after
		// index 0 gets suffix appended whole. If no video name exists yet, one is created here,
		// and a later record call replaces it with a new name.
		if (mVecordFile == null) {
			mVecordFile = newVideoFile();
		}
		String path = mVecordFile.getPath();
		int dot = path.lastIndexOf('.');
		return new File((dot > 0 ? path.substring(0, dot) : path) + suffix);
	}

	private File newVideoFile() {
		// Prefers the external cache directory and falls back to internal cache when
		// getExternalCacheDir returns null because external storage is unavailable; the
		// millisecond timestamp keeps names distinct.
		File dir = getContext().getExternalCacheDir();
		if (dir == null) {
			dir = getContext().getCacheDir();
		}
		File videoDir = new File(dir, "video");
		videoDir.mkdirs();
		return new File(videoDir, "video_" + System.currentTimeMillis() + ".mp4");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Skips opening while recording, or while a MediaPlayer exists, so a player stays on the
		// surface.
		if (!recording && mediaPlayer == null) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder is stopped first because it holds the unlocked camera; freeCameraResource
		// then covers the case of a plain preview.
		if (recording) {
			stop();
		}
		freeCameraResource();
	}

	private void openCamera() {
		// Calling this again while a camera is held does nothing.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() opens the first back-facing camera and returns null on a device
			// without one.
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			// Rotates the preview 90 degrees for portrait display, matching the orientation hint
			// given to the recorder.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure releases the partly opened camera and leaves camera null, so callers
			// return early.
			freeCameraResource();
		}
	}

	/** 释放摄像头 */
	public void freeCameraResource() {
		if (camera != null) {
			try {
				// lock takes the camera back from a MediaRecorder after record unlocked it; its
				// exceptions are ignored so that release still runs.
				camera.stopPreview();
				camera.lock();
			} catch (Exception e) {
				// 已释放
			}
			camera.release();
			camera = null;
		}
	}

	/** 开始录制 */
	public void record(OnRecordStateListener listener) {
		// Kept so tick can report onRecordFinish when the time limit is reached.
		this.recordListener = listener;
		openCamera();
		if (camera == null) {
			return;
		}
		// Each recording gets a new file, so an earlier video is not overwritten.
		mVecordFile = newVideoFile();
		try {
			// unlock must come before setCamera so MediaRecorder can use the camera. The setter
			// order follows the state sequence MediaRecorder requires: sources, then output
			// format, then encoders and sizes, then output file, prepare and start.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// The size is fixed at 640x480 and the bit rate at 1 Mbit/s; the orientation hint of
			// 90 tells players to rotate the video to portrait.
			mediaRecorder.setVideoSize(640, 480);
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			// On failure the recorder is released and the camera relocked, recording stays false
			// and no listener is called. mVecordFile already points to the new path, which
			// initPlay checks for existence.
			releaseRecorder();
			try {
				camera.lock();
			} catch (RuntimeException ignored) {
				// 摄像头不可用
			}
			return;
		}
		// The counter and flag are set only after start has succeeded.
		timeCount = 0;
		recording = true;
		if (listener != null) {
			listener.onRecordStart();
		}
		handler.postDelayed(tick, 1000 / PROGRESS_FRAM);
	}

	/** 拍照，照片数据由 onCaptureFinish 返回 */
	public void takePicture(final OnRecordStateListener listener) {
		openCamera();
		if (camera == null) {
			return;
		}
		// The third argument is the JPEG callback, which delivers the encoded picture. The shutter
		// and raw callbacks are not used.
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				if (listener != null) {
					listener.onCaptureFinish(data);
				}
			}
		});
	}

	/** 停止录制并释放摄像头 */
	public void stop() {
		// The flag and pending ticks are cleared first, so no tick runs after this point.
		recording = false;
		handler.removeCallbacks(tick);
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录制时间过短时 stop 会失败
			}
		}
		releaseRecorder();
		// The camera is released here as well, so the next record or takePicture reopens it.
		freeCameraResource();
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			// reset returns the recorder to idle before release frees it.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/** 准备在预览区播放录好的视频 */
	public void initPlay() {
		// Any previous player is released first. mediaPlayer stays null when no recorded file
		// exists or when prepare throws IOException.
		releasePlay();
		if (mVecordFile == null || !mVecordFile.exists()) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(mVecordFile.getAbsolutePath());
			// The video is drawn onto the same holder the camera preview used.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepare();
		} catch (IOException e) {
			releasePlay();
		}
	}

	public void startPlay() {
		// Prepares on demand; if there is still no player because no file exists, nothing plays.
		if (mediaPlayer == null) {
			initPlay();
		}
		if (mediaPlayer != null) {
			// Seeking to 0 makes every start replay from the beginning, including after playback
			// has completed.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
	}

	public void stopPlay() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// Pause plus seek acts as stop-and-rewind while keeping the player prepared, so
			// startPlay restarts without preparing again.
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/** 宿主暂停时暂停播放 */
	public void onPause() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void releasePlay() {
		if (mediaPlayer != null) {
			// Setting the field to null makes the next startPlay build a new player through
			// initPlay.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
