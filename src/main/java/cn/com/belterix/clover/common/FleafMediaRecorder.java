package cn.com.belterix.clover.common;

/**
 * 录音
 */
public class FleafMediaRecorder {
}
