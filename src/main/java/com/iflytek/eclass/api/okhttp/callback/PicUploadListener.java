/*
 * Callback for a single picture upload; its onError does nothing unless overridden.
 */
package com.iflytek.eclass.api.okhttp.callback;

/**
 * 监听上传单张图片 回调
 */
public class PicUploadListener {

    public void onError(String msg){}


}
