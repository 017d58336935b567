/*
 * GET version of the request builder. The no-arg constructor adds the default headers, while the
 * map constructor uses only the given headers. build appends the collected params to the URL as
 * query parameters and sets the method to GET.
 */
package http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET 请求：参数拼到 url 的查询串中。
 */
public class GetRequestBuilder<T> extends OkRequestBuilder<T> {

    public GetRequestBuilder() {
        super();
        addDefaultHeaders();
    }

    public GetRequestBuilder(Map<String, String> headers) {
        super();
        addHeaders(headers);
    }

    @Override
    public GetRequestBuilder<T> url(String url) {
        super.url(url);
        return this;
    }

    /** GET 没有请求体 */
    @Override
    public OkRequestBuilder<T> post(RequestBody requestBody) {
        throw new UnsupportedOperationException("GET request has no body");
    }

    @Override
    public OkRequest<T> build() {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            HttpUrl parsed = HttpUrl.parse(url);
            // A URL that OkHttp cannot parse is passed on unchanged, without the params, and
            // Request.Builder.url then rejects it.
            if (parsed != null) {
                HttpUrl.Builder urlBuilder = parsed.newBuilder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Values go through String.valueOf, so a null value becomes "null". HashMap
                    // order is not fixed, so {a=1, b=2} may give ?b=2&a=1.
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
                fullUrl = urlBuilder.build().toString();
            }
        }
        Request request = builder.url(fullUrl).get().build();
        return new OkRequest<T>(request, callback);
    }
}
