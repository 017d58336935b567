package com.iflytek.recinbox.bl.record;

import com.iflytek.base.record.IRecorderAdapter;

/**
 * 录音对象
 */
public interface IRecorderManager {

  /**
   * 开始录制
   */
  public void startRecord(IRecorderListener listener, RecordParams params, IRecorderAdapter adapter);

  /**
   * 停止录制
   */
  public void stopRecord(IRecorderListener listener);

  /**
   * 获取是否正在录音标识
   */
  public boolean isRecording();

  /**
   * 销毁
   */
  public void destroy();

}
