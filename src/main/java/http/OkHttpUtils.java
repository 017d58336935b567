/*
 * Keeps one OkHttpClient, with a 15 s connect timeout and 60 s read and write timeouts, plus a
 * main-thread Handler for delivering async results. The static get and post methods only create
 * request builders. A built request later reaches the shared client through INSTANCE, and the
 * cancel methods work on that client's dispatcher.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import cn.com.belterix.clover.utils.Singleton;

import http.request.GetRequestBuilder;
import http.request.PostRequestBuilder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 全应用共用一个 OkHttpClient。请求通过 {@link #get()} / {@link #post()} 构造，
 * 按 tag 或全部取消通过 {@code OkHttpUtils.INSTANCE.get()} 取得的实例。
 */
public class OkHttpUtils {

    /**
     * The instance comes from create(). The constructor is private, so no other instance can be
     * made from outside this class.
     */
    public static final Singleton<OkHttpUtils> INSTANCE = new Singleton<OkHttpUtils>() {
        @Override
        protected OkHttpUtils create() {
            return new OkHttpUtils();
        }
    };

    private final OkHttpClient client;
    private Handler delivery;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** 主线程 Handler，异步请求的结果通过它回调 */
    public synchronized Handler getDelivery() {
        // The Handler is made on first use, under the lock, and is bound to the main looper
        // whatever thread asks for it.
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public static <T> GetRequestBuilder<T> get() {
        return new GetRequestBuilder<T>();
    }

    /** 使用给定的请求头（不加默认请求头） */
    public static <T> GetRequestBuilder<T> get(Map<String, String> headers) {
        return new GetRequestBuilder<T>(headers);
    }

    public static <T> PostRequestBuilder<T> post() {
        return new PostRequestBuilder<T>();
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /** 取消 tag 相同的排队中和执行中的请求 */
    public void cancelTag(Object tag) {
        // A null tag cancels nothing.
        if (tag == null) {
            return;
        }
        // Both the queued list and the running list are scanned, because a call with the tag may
        // be in either. Tags are matched with equals.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
