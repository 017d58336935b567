/*
 * Callbacks that a request drives. parseNetworkResponse first turns the response into a result,
 * then the status code and success or failure are reported. SimpleCallback is a ready-made parser
 * that returns the text or maps JSON with Gson, and only prints failures.
 */
package http;

import com.google.gson.Gson;

import okhttp3.Response;

/**
 * 请求回调。parseNetworkResponse 在网络线程中把响应转成结果，onSuccess / onFailure 在主线程回调；
 * onProgress 在上传线程中报告进度，返回 false 取消请求。
 */
public abstract class WebCallback<T> {

    /** 在网络线程中解析成功（2xx）的响应 */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t);

    public abstract void onFailure(Exception e);

    /** 收到响应时先报告 HTTP 状态码 */
    public void setResponseCode(int code) {
    }

    /**
     * 上传进度
     * @param total 总字节数，未知时为 -1
     * @param loaded 已写出的字节数
     * @return false 取消请求
     */
    public boolean onProgress(long total, long loaded) {
        // The default keeps the upload going.
        return true;
    }

    /**
     * 默认实现：给出 Class 时用 Gson 把响应体解析成该类型，否则（或 String）直接返回响应体文本。
     */
    public static class SimpleCallback<T> extends WebCallback<T> {

        private Class<T> clazz;

        public SimpleCallback() {
        }

        public SimpleCallback(Class<T> clazz) {
            this.clazz = clazz;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T parseNetworkResponse(Response response) throws Exception {
            // Reading the body consumes it, so a response can be parsed only once.
            String body = response.body().string();
            // With no class given, or with String, the raw text is returned through an unchecked
            // cast to T.
            if (clazz == null || clazz == String.class) {
                return (T) body;
            }
            // A new Gson maps the JSON to clazz on each call. Malformed JSON throws, and OkRequest
            // then reports that exception through onFailure.
            return new Gson().fromJson(body, clazz);
        }

        @Override
        public void onSuccess(T t) {
        }

        @Override
        public void onFailure(Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
}
