/*
 * Writes 16-bit mono PCM as a RIFF/WAVE file through the inherited seek and write methods. The
 * header is written with zero lengths at init, the data is appended, and on the last chunk the
 * header is written again with the real lengths. After that, later calls are ignored.
 */
package com.iflytek.recinbox.bl.dal;

import com.iflytek.eclass.utilities.LogUtil;

import java.io.IOException;

/**
 * 口语测评用的录音文件。设备上没有 Speex 编码器，这里把 16 位单声道 PCM 以 RIFF/WAVE 格式写出：
 * 先写占位的文件头，结束（isLast）时回填数据长度。
 * 用法：open → init → appendPcmData（可多次，最后一次 isLast 为 true）→ close。
 */
public class SpeexFileWriter extends FileWriter {

	/**
	 * 12 bytes of RIFF header, 24 of fmt chunk and 8 of data-chunk header.
	 */
	private static final int HEADER_SIZE = 44;

	private int mSampleRate;
	private long mDataLength;
	private boolean mFinished;

	public void init(int sampleRate) throws IOException {
		mSampleRate = sampleRate;
		mDataLength = 0;
		mFinished = false;
		seekTo(0);
		writeHeader();
	}

	public void appendPcmData(byte[] data, int length, boolean isLast) {
		if (mFinished) {
			return;
		}
		try {
			if (length > 0) {
				writeByteBlock(data, 0, length);
				// Counts bytes, which is what the data-chunk size field holds.
				mDataLength += length;
			}
			if (isLast) {
				mFinished = true;
				seekTo(0);
				writeHeader();
				// Moves the position back to just past the data, so the rewritten header does not
				// leave the write position at the file's start.
				seekTo(HEADER_SIZE + mDataLength);
			}
		} catch (IOException e) {
			LogUtil.error("SpeexFileWriter", "appendPcmData: " + e.getMessage());
		}
	}

	private void writeHeader() throws IOException {
		int channels = 1;
		int bitsPerSample = 16;
		// For example, 16000 Hz × 1 channel × 16 bits / 8 = 32000 bytes per second.
		int byteRate = mSampleRate * channels * bitsPerSample / 8;
		writeAscii("RIFF");
		// The RIFF size counts everything after this field: 4 for "WAVE" + 24 for fmt + 8 for the
		// data header, so 32000 data bytes give 32036.
		writeInt((int) (36 + mDataLength));
		writeAscii("WAVE");
		writeAscii("fmt ");
		writeInt(16);
		// Format tag 1 marks uncompressed PCM.
		writeShort((short) 1);
		writeShort((short) channels);
		writeInt(mSampleRate);
		writeInt(byteRate);
		// Block align: 2 bytes per frame for 16-bit mono.
		writeShort((short) (channels * bitsPerSample / 8));
		writeShort((short) bitsPerSample);
		writeAscii("data");
		writeInt((int) mDataLength);
	}

	private void writeAscii(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			// Each char is cast to one byte, so only chars below 256 keep their value.
			writeByte((byte) s.charAt(i));
		}
	}
}
