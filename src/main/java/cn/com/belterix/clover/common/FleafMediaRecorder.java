/*
 * Records microphone audio as AMR-NB with pause and resume, writing each run to its own path.partN
 * file and joining the files into path on stop. startSegment opens a new MediaRecorder and starts
 * a main-thread runnable that polls the amplitude to swap the level image. stopSegment stops that
 * runnable, adds the run's time to the total and releases the recorder. start clears any earlier
 * recording first, while cancel and onDestroy delete the part files.
 */
package cn.com.belterix.clover.common;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import cn.com.belterix.clover.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音（AMR）：支持暂停后继续。每段录音先写入单独的文件，stop 时按 AMR 格式拼接到 path
 * （首个有数据的段之后去掉 6 字节的 "#!AMR\n" 文件头）。录音时按音量在 ivEffect 上轮换 recorderEffectPicResources。
 */
public class FleafMediaRecorder {

	/** 音量图片，由小到大 */
	public static final int[] recorderEffectPicResources = { R.drawable.voice_1, R.drawable.voice_2,
			R.drawable.voice_3, R.drawable.voice_4, R.drawable.voice_5, R.drawable.voice_6, R.drawable.voice_7,
			R.drawable.voice_8, R.drawable.voice_9 };

	private static final int AMR_HEADER_LENGTH = 6;
	private static final int EFFECT_INTERVAL = 250;

	private final String path;
	private final List<File> segments = new ArrayList<File>();
	/**
	 * The handler uses the main looper, so the effect runnable touches the ImageView on the UI
	 * thread whichever thread starts recording.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageView ivEffect;
	private MediaRecorder mediaRecorder;
	private boolean recording;
	/** 已结束的各段总时长（毫秒） */
	private long recordedDuration;
	private long segmentStart;

	private final Runnable effectRunnable = new Runnable() {
		@Override
		public void run() {
			if (!recording || mediaRecorder == null) {
				return;
			}
			if (ivEffect != null) {
				int amplitude = mediaRecorder.getMaxAmplitude();
				// Converts the amplitude to decibels above 600 and steps one level per 4 dB. For
				// example, 6000 gives 20 dB, level 5, the sixth image. Anything up to 600 shows
				// the first image, and levels past 8 are capped to the last.
				int level = amplitude <= 600 ? 0 : (int) (20 * Math.log10(amplitude / 600.0)) / 4;
				ivEffect.setImageResource(recorderEffectPicResources[Math.min(level, recorderEffectPicResources.length - 1)]);
			}
			handler.postDelayed(this, EFFECT_INTERVAL);
		}
	};

	/**
	 * @param ivEffect 显示音量的图片，可为 null
	 * @param path 录音文件
	 */
	public FleafMediaRecorder(ImageView ivEffect, String path) {
		this.ivEffect = ivEffect;
		this.path = path;
	}

	public void setIvEffect(ImageView ivEffect) {
		this.ivEffect = ivEffect;
	}

	/** 开始录音（清除之前的录音） */
	public void start() throws IOException {
		resertMediaRecord();
		startSegment();
	}

	/** 暂停后继续录音 */
	public void continueToPlay() throws IOException {
		// Does nothing while already recording, so a second call never opens a second recorder.
		if (!recording) {
			startSegment();
		}
	}

	private void startSegment() throws IOException {
		// The name uses the count before the add below, so a start that fails reuses the same part
		// name on the next try.
		File segment = new File(path + ".part" + segments.size());
		File dir = segment.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(segment.getAbsolutePath());
		// On failure the recorder is released, no part is added and recording stays false; runtime
		// errors from prepare or start are rethrown as IOException.
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			releaseRecorder();
			throw e;
		} catch (RuntimeException e) {
			releaseRecorder();
			throw new IOException(e.getMessage());
		}
		segments.add(segment);
		segmentStart = SystemClock.elapsedRealtime();
		recording = true;
		handler.post(effectRunnable);
	}

	/** 暂停录音 */
	public void pause() {
		stopSegment();
	}

	private void stopSegment() {
		if (!recording) {
			return;
		}
		recording = false;
		handler.removeCallbacks(effectRunnable);
		// The run's wall time is counted even when stop fails and the part holds no data.
		recordedDuration += SystemClock.elapsedRealtime() - segmentStart;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录音过短时 stop 会失败，该段无数据
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/** 结束录音并生成录音文件 */
	public void stop() throws IOException {
		stopSegment();
		if (segments.isEmpty()) {
			return;
		}
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			// This flag turns true once any bytes are written, and only after that are the headers
			// of later parts skipped. The first part with data therefore keeps its header, and a
			// later part shorter than the header is left out.
			boolean headerWritten = false;
			for (int i = 0; i < segments.size(); i++) {
				File segment = segments.get(i);
				if (!segment.exists()) {
					continue;
				}
				InputStream in = new FileInputStream(segment);
				try {
					if (headerWritten) {
						long skipped = in.skip(AMR_HEADER_LENGTH);
						if (skipped < AMR_HEADER_LENGTH) {
							continue;
						}
					}
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						headerWritten = true;
					}
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
		// Parts are deleted only after the join finishes; if an IOException escapes, they remain
		// until cancel or onDestroy.
		deleteSegments();
	}

	/** 放弃本次录音并删除文件 */
	public void cancel() {
		stopSegment();
		deleteSegments();
		new File(path).delete();
		recordedDuration = 0;
	}

	/** 清空录音，准备重新录 */
	public void resertMediaRecord() {
		cancel();
	}

	/** 录音时长（秒） */
	public int getRecordDuration() {
		// While recording, the running part's time is added: 4200 ms finished plus 1900 ms running
		// gives 6100 ms, which truncates to 6 seconds.
		long millis = recording ? recordedDuration + SystemClock.elapsedRealtime() - segmentStart : recordedDuration;
		return (int) (millis / 1000);
	}

	public boolean isRecording() {
		return recording;
	}

	public void onDestroy() {
		stopSegment();
		deleteSegments();
		ivEffect = null;
	}

	private void deleteSegments() {
		for (File segment : segments) {
			segment.delete();
		}
		segments.clear();
	}
}
