/*
 * Records audio through a MediaRecorder while a background thread samples its amplitude and
 * switches an ImageView among level pictures. The constructor starts that thread at once. It wakes
 * every 256 ms, adds to recordDuration on every fifth tick once counter has run from 1 to 4 and
 * reset, and exits when isRecording is false or the recorder field is null. stopRecording sets
 * both, and it holds the same lock as the thread's amplitude read, so a read never overlaps the
 * stop call.
 */
package com.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.PhoneUtils;

import java.io.IOException;

public class VoiceRecorder {

    public static final String TAG = "VoiceRecorder";

    /**
     * Static, so it is shared by all instances: another recorder's constructor or stopRecording
     * changes the loop condition of this one's thread.
     */
    private static volatile boolean isRecording;
    private int recordDuration = 0;
    private int counter = 0;// 每秒中会分4次采样
    private int currentVoicePicIndex = 0;

    private MediaRecorder mediaRecorder;
    private RecordThread recordThread;
    private ImageView ivEffect;
    private int[] effectPicResIds;
    private Handler handler = new Handler();

    public VoiceRecorder(MediaRecorder mediaRecorder, ImageView ivEffect, int[] effectPicResIds) {
        this.mediaRecorder = mediaRecorder;
        this.ivEffect = ivEffect;
        this.effectPicResIds = effectPicResIds;

        recordThread = new RecordThread();
        // Set before start so the thread's first check does not end the loop.
        isRecording = true;
        recordThread.start();
    }

    /**
     * @throws IOException
     * @throws RuntimeException if prepare/start
     */
    public void startRecording() throws IOException, RuntimeException {
        isRecording = true;
        recordDuration = 0;
        PhoneUtils.startRecording(mediaRecorder);
    }

    public synchronized void stopRecording() throws IllegalStateException {
        isRecording = false;
        PhoneUtils.stopRecording(mediaRecorder);
        // Cleared inside the lock, giving the thread its second exit condition.
        this.mediaRecorder = null;
    }
    
    public int getRecordDuration() {
        return recordDuration;
    }

    /**
     * Posted through the Handler so the ImageView is changed on the thread that created the
     * Handler; it reads currentVoicePicIndex when it runs, so a newer value may be shown.
     */
    private Runnable recordEffectRunnable = new Runnable() {
        @Override
        public void run() {
            ivEffect.setImageResource(effectPicResIds[currentVoicePicIndex]);
        }
    };

    final class RecordThread extends Thread {
        @Override
        public void run() {
            while (true) {
                LogUtils.d("record timer " + isRecording + ";" + recordDuration);
                // isRecording = false 但是mediaRecorder仍然不为空的情况是stop抛出了异常，但是依然获取到了语音文件 
                if(!isRecording || mediaRecorder == null){
                    break;
                }
                if(counter < 4){
                    counter ++;
                }else {
                    counter = 0;
                    recordDuration ++;
                }
                int max;
                synchronized (VoiceRecorder.this) {
                    // Checked again under the lock because stopRecording may have run since the
                    // first check; without it getMaxAmplitude could be called on a stopped
                    // recorder.
                    if (!isRecording || mediaRecorder == null) {
                        break;
                    }
                    max = mediaRecorder.getMaxAmplitude();
                }
                if (max != 0) {
                    int numIcons = effectPicResIds.length;
                    // Example: max 24000 gives 24000 / 600 = 40, then 20 * log10(40) ≈ 32, so
                    // index 8, clamped to the last picture when there are fewer than nine; a
                    // quotient of 1 or less gives index 0.
                    int db = max / 600;
                    int defaultPortraitHeight = 1;
                    if (defaultPortraitHeight < db) {
                        db = (int) (20 * Math.log10(db));
                    } else {
                        db = 0;
                    }
                    final int picIndex = db / 4;
                    if (picIndex >= numIcons) {
                        currentVoicePicIndex = numIcons - 1;
                    } else {
                        currentVoicePicIndex = picIndex;
                    }
                    // A zero amplitude posts nothing, so the picture shown does not change.
                    handler.post(recordEffectRunnable);
                }
                try {
                    Thread.sleep(256);// 每秒钟采样4次
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
