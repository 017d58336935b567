/*
 * Shared state for the request builders. Headers and the tag go straight into an OkHttp
 * Request.Builder, while url, params and callback are kept in fields for a subclass's build to
 * combine. Setters return this for chaining. Each subclass constructor chooses whether to apply
 * the default headers, a given header map, or the default headers plus a version header.
 */
package http.request;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;

import http.WebCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求构造器的公共部分：url、参数、请求头、tag 和回调。
 */
public abstract class OkRequestBuilder<T> {

    protected String url;
    protected Object tag;
    protected Map<String, Object> params;
    protected WebCallback<T> callback;
    /**
     * Collects headers and the tag as they are set; a subclass's build adds the url and method.
     */
    protected Request.Builder builder;

    public OkRequestBuilder() {
        builder = new Request.Builder();
    }

    /**
     * 默认请求头：User-Agent，以及已取得校级 token 时的 Authorization（不需要的请求用
     * removeHeader("Authorization") 去掉）。
     */
    protected void addDefaultHeaders() {
        // User-Agent is skipped when the app instance or its agent string is missing.
        // Authorization is added whenever the shared token is non-empty at the time this runs, so
        // a token obtained later does not reach a builder that already exists.
        AppContext app = AppContext.getInstance();
        if (app != null) {
            String ua = app.getUserAgent();
            if (!TextUtils.isEmpty(ua)) {
                builder.header("User-Agent", ua);
            }
        }
        if (!TextUtils.isEmpty(Constants.leXueToken)) {
            builder.header("Authorization", Constants.leXueToken);
        }
    }

    protected void addHeaders(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // header replaces any earlier value with the same name. Entries with a null name
                // or a null value are skipped.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
    }

    /** 默认请求头加上应用版本号 */
    protected void addHeaders(String applicationVersion) {
        // The default headers go in first, so the version header is added on top of them.
        addDefaultHeaders();
        if (!TextUtils.isEmpty(applicationVersion)) {
            builder.header("version", applicationVersion);
        }
    }

    public OkRequestBuilder<T> url(String url) {
        this.url = url;
        return this;
    }

    public OkRequestBuilder<T> tag(Object tag) {
        this.tag = tag;
        // The tag is stored both here and on the Request; OkHttpUtils.cancelTag matches against
        // the Request's tag.
        builder.tag(tag);
        return this;
    }

    public OkRequestBuilder<T> addParams(Map<String, ?> params) {
        if (params != null) {
            if (this.params == null) {
                // The map is created on the first real add. A null map leaves the field as it is,
                // so build sees null when nothing was ever added.
                this.params = new HashMap<>();
            }
            this.params.putAll(params);
        }
        return this;
    }

    public OkRequestBuilder<T> addParams(String key, Object value) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // Putting the same key again replaces its earlier value.
        this.params.put(key, value);
        return this;
    }

    /** 设置请求头，同名的旧值被替换 */
    public OkRequestBuilder<T> addHeader(String name, String value) {
        if (name != null && value != null) {
            builder.header(name, value);
        }
        return this;
    }

    public OkRequestBuilder<T> removeHeader(String name) {
        builder.removeHeader(name);
        return this;
    }

    /** 回调的结果类型不必与构造时的 T 相同（如 OkHttpUtils.get() 未指明类型时） */
    @SuppressWarnings("unchecked")
    public OkRequestBuilder<T> callback(WebCallback callback) {
        // The raw parameter type lets a callback of any result type through. No check against T is
        // made here.
        this.callback = (WebCallback<T>) callback;
        return this;
    }

    /** 直接指定请求体 */
    public abstract OkRequestBuilder<T> post(RequestBody requestBody);

    public abstract OkRequest<T> build();
}
