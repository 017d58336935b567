/*
 * Builds a POST OkRequest. Unless a body was given through post(), build() makes one from params:
 * a multipart form with one part per param plus any added files, or a URL-encoded form when the
 * type is form. When a callback is set, the body is wrapped in CountingRequestBody and linked to
 * the resulting OkRequest, so the progress listener can cancel it. Call addFile, setType or post
 * before build().
 */
package http.request;

import http.FileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequestBuilder<T> extends OkRequestBuilder<T> {

    private RequestBody requestBody;
    /**
     * Multipart is the default, and only BodyType.form selects URL-encoded output.
     */
    private BodyType type = BodyType.Multipart;
    private List<FileBean> files;

    public PostRequestBuilder() {
        super();
        addDefaultHeaders();
    }

    public PostRequestBuilder(Map<String, String> headers) {
        super();
        addHeaders(headers);
    }

    public PostRequestBuilder(String applicationVersion){
        super();
        addHeaders(applicationVersion);
    }

    /**
     * The list is created on first use and keeps duplicates. Files are sent only in the Multipart
     * branch, and only when no explicit body was set.
     */
    public PostRequestBuilder<T> addFile(FileBean file) {
        if (files == null) {
            files = new ArrayList<>();
        }
        files.add(file);
        return this;
    }

    public RequestBody wrap(RequestBody requestBody) {
        return new CountingRequestBody<>(requestBody, callback);
    }

    @Override
    public PostRequestBuilder<T> post(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public PostRequestBuilder<T> setType(BodyType type) {
        this.type = type;
        return this;
    }

    @Override
    public OkRequest<T> build() {
        if (requestBody == null) {
            // A null or empty params map is replaced by one holding requestTime set to the current
            // milliseconds, so the form always carries at least one field.
            if (params == null || params.isEmpty()) {
                params = new HashMap<>();
                params.put("requestTime", System.currentTimeMillis() + "");
            }

            if (type == BodyType.Multipart) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String str : params.keySet()) {
                    // With a null media type, each part carries only its Content-Disposition
                    // header, and a null value is sent as the text null.
                    RequestBody body = RequestBody.create(null, String.valueOf(params.get(str)));
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\""
                            + str + "\""), body);
                }
                //这个是文件请求
                if (files != null) {
                    for (int i = 0; i < files.size(); i++) {
                        FileBean fileBean = files.get(i);
                        // Each file goes out as application/octet-stream, under fileBean.key, with
                        // fileBean.fileName as the part's filename.
                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), fileBean.file);
                        builder.addFormDataPart(fileBean.key, fileBean.fileName, body);
                    }
                }
                requestBody = builder.build();
            } else {
                FormBody.Builder builder = new FormBody.Builder();
                for (String str : params.keySet()) {
                    // add form-encodes keys and values, so they are given raw, as in the
                    // multipart branch.
                    builder.add(str, String.valueOf(params.get(str)));
                }
                requestBody = builder.build();
            }
        }
        // Wrapping comes after the body is chosen, so custom bodies report progress as well.
        if (callback != null) {
            requestBody = wrap(requestBody);
        }
        Request request = generateRequest(requestBody);
        OkRequest<T> okRequest = new OkRequest<T>(request, callback);
        // The link can only be made here, because the OkRequest must be created around the already
        // wrapped body before the body can be given its handle for cancelling.
        if (requestBody instanceof CountingRequestBody) {
            ((CountingRequestBody) requestBody).setRequest(okRequest);
        }
        return okRequest;
    }

    protected Request generateRequest(RequestBody body) {
        // builder is inherited, and the url set on it is the inherited url field.
        return builder
                .url(url)
                .post(body)
                .build();
    }

    public enum BodyType {
        form,
        Multipart
    }
}
