/*
 * Builds a multipart/form-data POST body from string params and named input streams. Params come
 * first as text parts named by their keys. Then each stream pair becomes a part named by its first
 * element, with MEDIA_TYPE_STREAM content from RequestBodyUtil, in array order.
 */
package com.iflytek.eclass.api.okhttp.request;

import android.util.Pair;

import com.iflytek.eclass.api.okhttp.RequestBodyUtil;

import java.io.InputStream;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OkHttpUploadStreamRequest extends OkHttpPostRequest {


    private Pair<String, InputStream>[] inputStreams;

    protected OkHttpUploadStreamRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                                         Pair<String, InputStream>[] inputStreams) {
        super(url, tag, params, headers,null,null,null,null);
        this.inputStreams = inputStreams;
    }
    @Override
    protected void validParams() {
        // Either params or inputStreams may be null, but not both.
        if (params == null && inputStreams == null) {
            throw new IllegalArgumentException("params and inputStreams can't both null in upload request .");
        }
    }

    private void addParams(MultipartBody.Builder builder, Map<String, String> params) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be null .");
        }
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Each part carries only a form-data name, no filename, and a body with no media
                // type.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key)));
            }
        }
    }

    @Override
    public RequestBody buildRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addParams(builder, params);
        if (inputStreams != null) {
            for (int i = 0; i < inputStreams.length; i++) {
                Pair<String, InputStream> fileWrapper = inputStreams[i];
                String inputeName = fileWrapper.first;
                InputStream inputStream = fileWrapper.second;
                RequestBody fileBody =RequestBodyUtil.create(MEDIA_TYPE_STREAM, inputStream);
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + inputeName + "\""), fileBody);
            }
        }
        return builder.build();
    }
}
