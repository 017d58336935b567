package cn.com.belterix.clover.utils;

/**
 * 语音识别
 */
public class SpeechHelper {
}
