package com.iflytek.recinbox.bl.record;

/**
 * 对应{@link IRecorderManager}的回调处理
 */
public interface IRecorderListener {

    /**
     * 录音发生错误
     *
     * @param params
     * @param errCode
     */
    void onError(RecordParams params, int errCode);

    /**
     * 录音被打断
     */
    void onRecordInterrupt();

    /**
     * 录音数据回调
     *
     * @param buffer
     * @return 处理结果
     */
    int onRecordData(byte[] buffer);

    /**
     * 录音开始
     *
     * @param params 录音参数
     * @return 开始成功与否
     */
    boolean onStart(RecordParams params);

    /**
     * 录音结束
     *
     * @param params
     */
    void onFinished(RecordParams params);
}
