/*
 * Wraps one built Request and its callback, and runs it on the shared client. Each execute makes a
 * new Call under the lock and keeps it, so cancel can reach it. A cancel made before execution is
 * remembered and applied to the call as soon as the call is created. Async results are posted to
 * the main-thread Handler.
 */
package http.request;

import android.os.Handler;

import http.OkHttpUtils;
import http.WebCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个已构造好的请求。synExecute 同步执行并返回响应（由调用者关闭）；asyncExecute 异步执行，
 * 结果经 WebCallback 在主线程回调；cancel 取消。
 */
public class OkRequest<T> {

    private final Request request;
    private final WebCallback<T> callback;
    private Call call;
    /**
     * Sticky cancel flag: a cancel that comes before newCall still stops the call that is made
     * later.
     */
    private boolean canceled;

    public OkRequest(Request request, WebCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public Request getRequest() {
        return request;
    }

    private synchronized Call newCall() {
        call = OkHttpUtils.INSTANCE.get().getClient().newCall(request);
        // The call is cancelled before execute or enqueue, so it fails instead of completing.
        if (canceled) {
            call.cancel();
        }
        return call;
    }

    public Response synExecute() throws IOException {
        return newCall().execute();
    }

    public OkRequest<T> asyncExecute() {
        final Handler delivery = OkHttpUtils.INSTANCE.get().getDelivery();
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                // Cancelled calls and requests without a callback report nothing.
                if (c.isCanceled() || callback == null) {
                    return;
                }
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (callback == null) {
                        return;
                    }
                    final int code = response.code();
                    // A non-2xx response becomes an IOException such as "HTTP 404 Not Found", and
                    // its body is never read. The status code is still reported before onFailure.
                    if (!response.isSuccessful()) {
                        final Exception e = new IOException("HTTP " + code + " " + response.message());
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.setResponseCode(code);
                                callback.onFailure(e);
                            }
                        });
                        return;
                    }
                    // Parsing runs here on OkHttp's thread, before posting, so only the finished
                    // result crosses to the main thread.
                    final T result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.setResponseCode(code);
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Exceptions from parsing are reported only if the call was not cancelled.
                    // setResponseCode is not called on this path.
                    if (c.isCanceled()) {
                        return;
                    }
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                } finally {
                    // The response is closed on every path, including the early return when there
                    // is no callback. The posted runnables do not touch the response, so closing
                    // it here is fine.
                    response.close();
                }
            }
        });
        return this;
    }

    /**
     * Synchronized together with newCall, so a cancel cannot fall between creating the call and
     * storing it.
     */
    public synchronized void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public synchronized boolean isExecuted() {
        // Returns false before any execute; afterwards it reflects only the latest call.
        return call != null && call.isExecuted();
    }
}
