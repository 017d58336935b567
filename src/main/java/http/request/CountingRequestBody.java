/*
 * Wraps another request body, passing through its content type and length, and counts the bytes as
 * the body is written. On each write it reports the total length and the bytes so far to the
 * listener. If the listener answers false and an OkRequest has been attached with setRequest, that
 * request is cancelled.
 */
package http.request;

import http.WebCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody<T> extends RequestBody {
    protected RequestBody delegate;
    protected WebCallback<T> listener;
    protected CountingSink countingSink;
    /**
     * Attached after construction. While it is still null, a false answer from the listener
     * cancels nothing.
     */
    private OkRequest<T> request;

    public void setRequest(OkRequest<T> request) {
        this.request = request;
    }

    public CountingRequestBody(RequestBody delegate, WebCallback<T> listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 is OkHttp's value for an unknown length, and it is also what onProgress then receives
        // as the total.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh sink is made on every call, so the count starts again at zero if the body is
        // written a second time.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer might never pass through the counting
        // sink or reach the real sink.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The chunk is counted before it is forwarded. With two 8192-byte chunks, for example,
            // onProgress sees 8192 and then 16384.
            bytesWritten += byteCount;
            if (!listener.onProgress(contentLength(), bytesWritten)) {
                if (request != null)
                    request.cancel();
            }
            super.write(source, byteCount);
        }
    }
}
