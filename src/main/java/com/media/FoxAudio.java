/*
 * Adds a long length and an int progress to the shared media fields, and declares its own
 * serialVersionUID.
 */
package com.media;

/**
 * 语音附件。length / duration 为时长（毫秒），size 为大小，progress 为播放或下载进度。
 */
public class FoxAudio extends FoxMedia {

	private static final long serialVersionUID = 1L;

	private long length;
	private int progress;

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

}
