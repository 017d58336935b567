/*
 * Base listener that records which callback fired in resultType and sends every failure callback
 * to handleFail and the success callback to handleSuccess. Both hooks are empty, so subclasses
 * override them; of the four callbacks, only onNetError is not final.
 */
package com.iflytek.network;

import android.content.Context;

import com.iflytek.eclass.models.BaseNetResult;
import com.iflytek.eclass.utilities.LogUtil;

public class NetListenerImpl<T extends BaseNetResult> implements NetListener<T> {
  private Context context;

  public NetResultType resultType;// 保存这一次的结果回调类型

  private String tag;// 日志标签

  public NetListenerImpl(Context context, String tag) {
    this.context = context;
    this.tag = tag;
  }

  @Override
  public final void onNetFail(int statusCode, Throwable error) {
    // resultType is set before the hook runs, so handleFail can check which kind of failure
    // occurred.
    resultType = NetResultType.NET_FAIL;
    handleFail();
  }

  @Override
  public void onNetError(int statusCode, Throwable error) {
    resultType = NetResultType.NET_ERROR;
    handleFail();
  }

  @Override
  public final void onJsonError(int statusCode, String jsonStr, Exception e) {
    // Only the exception message is logged under tag; the raw JSON text is not.
    LogUtil.error(tag, e.getMessage());
    resultType = NetResultType.JSON_ERROR;
    handleFail();
  }

  @Override
  public final void onSuccess(T result, int statusCode, String resultJson) {
    resultType = NetResultType.SUCCESS;
    handleSuccess(result);
  }

  /**
   * 网络异常统一处理，子类若想处理特例，则可以重写本方法
   */
  public void handleFail() {

  }

  /**
   * 请求结果统一处理
   */
  public void handleSuccess(T result) {

  }

}
