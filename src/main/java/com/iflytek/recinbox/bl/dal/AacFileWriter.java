/*
 * Encodes 16-bit mono PCM to AAC LC with Android's MediaCodec and writes each encoded frame behind
 * a 7-byte ADTS header through the inherited write methods. init configures and starts the
 * encoder. appendPcmData fills input buffers and collects whatever output is ready without
 * waiting. close queues an end-of-stream buffer, waits for the remaining frames, then stops and
 * releases the encoder before the superclass close runs. Presentation times come from the running
 * sample count and the rate saved by init.
 */
package com.iflytek.recinbox.bl.dal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.iflytek.eclass.utilities.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 把 16 位单声道 PCM 编码为 AAC（LC），以带 ADTS 头的帧写入文件。
 * 用法：open → init → appendPcmData（可多次）→ close。
 */
public class AacFileWriter extends FileWriter {

	private static final String TAG = "AacFileWriter";
	private static final int BIT_RATE = 32000;
	/**
	 * MediaCodec dequeue timeouts are in microseconds, so each wait lasts at most 10 ms.
	 */
	private static final long TIMEOUT_US = 10000;
	/** ADTS 头中的采样率序号表 */
	private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
			12000, 11025, 8000, 7350};

	/**
	 * Stays null until init and again after close; appendPcmData drops data while it is null.
	 */
	private MediaCodec mEncoder;
	private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private int mSampleRate;
	/**
	 * Counts samples, not bytes; one 16-bit mono sample is 2 bytes.
	 */
	private long mSamplesQueued;

	public void init(int sampleRate) throws IOException {
		mSampleRate = sampleRate;
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mEncoder.start();
	}

	/**
	 * 编码一段 PCM 数据并写出已产生的 AAC 帧。
	 */
	public void appendPcmData(byte[] data, int length) {
		if (mEncoder == null) {
			return;
		}
		try {
			int offset = 0;
			while (offset < length) {
				int inputIndex = mEncoder.dequeueInputBuffer(TIMEOUT_US);
				// With no free input buffer, output is collected so the codec can free one, and
				// the same data is offered again.
				if (inputIndex < 0) {
					drain(false);
					continue;
				}
				ByteBuffer input = mEncoder.getInputBuffer(inputIndex);
				input.clear();
				// One call may need several input buffers when the data is larger than a buffer.
				int count = Math.min(input.remaining(), length - offset);
				input.put(data, offset, count);
				// The time is taken before this chunk is counted, so it marks the chunk's first
				// sample: after 3200 bytes at 16000 Hz, 1600 samples are queued, giving 100000 µs.
				long ptsUs = mSamplesQueued * 1000000L / mSampleRate;
				mSamplesQueued += count / 2;
				mEncoder.queueInputBuffer(inputIndex, 0, count, ptsUs, 0);
				offset += count;
				drain(false);
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "appendPcmData: " + e.getMessage());
		}
	}

	private void drain(boolean endOfStream) throws IOException {
		while (true) {
			// While streaming, the call does not wait (timeout 0); at end of stream it waits up to
			// TIMEOUT_US per try and loops until the end flag arrives.
			int outputIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, endOfStream ? TIMEOUT_US : 0);
			if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) {
					return;
				}
				continue;
			}
			// Other negative results, such as a format change, carry no data and are skipped.
			if (outputIndex < 0) {
				continue;
			}
			boolean codecConfig = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
			// Codec-config buffers are not written, since each ADTS header already gives profile,
			// rate and channels.
			if (!codecConfig && mBufferInfo.size > 0) {
				ByteBuffer output = mEncoder.getOutputBuffer(outputIndex);
				byte[] frame = new byte[mBufferInfo.size];
				output.position(mBufferInfo.offset);
				output.get(frame);
				// The header's length field covers the header too: a 100-byte frame is written as
				// 107.
				writeAdtsHeader(frame.length + 7);
				writeByteBlock(frame, 0, frame.length);
			}
			boolean end = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
			mEncoder.releaseOutputBuffer(outputIndex, false);
			if (end) {
				return;
			}
		}
	}

	/**
	 * 7 字节 ADTS 头：AAC LC、单声道、无 CRC。
	 */
	private void writeAdtsHeader(int frameLength) throws IOException {
		// A rate missing from the table falls back to index 8 (16000 Hz).
		int freqIndex = 8;
		for (int i = 0; i < SAMPLE_RATES.length; i++) {
			if (SAMPLE_RATES[i] == mSampleRate) {
				freqIndex = i;
				break;
			}
		}
		int profile = 2; // AAC LC
		int channels = 1;
		writeByte((byte) 0xFF);
		writeByte((byte) 0xF1);
		writeByte((byte) (((profile - 1) << 6) + (freqIndex << 2) + (channels >> 2)));
		// Worked for 107 bytes: this byte is 64, the next is 107 >> 3 = 13, and the next is (3 <<
		// 5) + 0x1F = 127.
		writeByte((byte) (((channels & 3) << 6) + (frameLength >> 11)));
		writeByte((byte) ((frameLength & 0x7FF) >> 3));
		writeByte((byte) (((frameLength & 7) << 5) + 0x1F));
		writeByte((byte) 0xFC);
	}

	/**
	 * 结束编码，写出剩余帧后关闭文件。
	 */
	@Override
	public void close() throws IOException {
		if (mEncoder != null) {
			try {
				// If no input buffer frees up within the timeout, no end-of-stream buffer is
				// queued and the remaining output is not collected.
				int inputIndex = mEncoder.dequeueInputBuffer(TIMEOUT_US);
				if (inputIndex >= 0) {
					// max(..., 1) keeps a zero rate from dividing by zero.
					long ptsUs = mSamplesQueued * 1000000L / Math.max(mSampleRate, 1);
					mEncoder.queueInputBuffer(inputIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					drain(true);
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "close: " + e.getMessage());
			} finally {
				try {
					// stop can throw IllegalStateException if the codec has already failed;
					// release still runs after it.
					mEncoder.stop();
				} catch (IllegalStateException e) {
					LogUtil.error(TAG, "stop: " + e.getMessage());
				}
				mEncoder.release();
				mEncoder = null;
			}
		}
		super.close();
	}
}
