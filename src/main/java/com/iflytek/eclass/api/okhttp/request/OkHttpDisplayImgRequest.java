/*
 * Fetches an image with a GET request and shows it in an ImageView, downsampled to the view's
 * size. invokeAsyn enqueues the call. On a response it reads the image dimensions from the body
 * stream, computes an inSampleSize with ImageUtils, rewinds or refetches the stream, decodes the
 * bitmap, posts it to the view through the client manager's delivery and then reports success. Any
 * failure puts errorResId into the view and reports the error to the callback.
 */
package com.iflytek.eclass.api.okhttp.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.iflytek.eclass.api.okhttp.ImageUtils;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpDisplayImgRequest extends OkHttpGetRequest {

    private ImageView imageview;
    private int errorResId;

    protected OkHttpDisplayImgRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                                      ImageView imageview, int errorResId) {
        super(url, tag, params, headers);
        this.imageview = imageview;
        this.errorResId = errorResId;
    }

    /**
     * Posted through the delivery because OkHttp runs enqueue callbacks off the calling thread,
     * away from the view's thread.
     */
    private void setErrorResId() {
        mOkHttpClientManager.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                imageview.setImageResource(errorResId);
            }
        });

    }

    /**
     * Returns null; images load only through invokeAsyn.
     */
    @Override
    public <T> T invoke(Class<T> responseClass) throws IOException {
        return null;
    }

    @Override
    public void invokeAsyn(final ResultCallback<?> callback) {
        prepareInvoked(callback);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setErrorResId();
                mOkHttpClientManager.sendFailResultCallback(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    ImageUtils.ImageSize actualImageSize = ImageUtils.getImageSize(is);
                    ImageUtils.ImageSize imageViewSize = ImageUtils.getImageViewSize(imageview);
                    // inSampleSize shrinks the decoded bitmap by that factor in each dimension, so
                    // a value of 4 decodes a 2000x2000 image at 500x500.
                    int inSampleSize = ImageUtils.calculateInSampleSize(actualImageSize, imageViewSize);
                    // the stream was consumed for the size probe; fetch it again if it can't be rewound
                    try {
                        is.reset();
                    } catch (IOException e) {
                        // When the stream can't be rewound, the first body is closed and the same
                        // request runs again synchronously to get a fresh stream for decoding.
                        response.body().close();
                        is = getInputStream().body().byteStream();
                    }

                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = false;
                    ops.inSampleSize = inSampleSize;
                    final Bitmap bm = BitmapFactory.decodeStream(is, null, ops);
                    mOkHttpClientManager.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            imageview.setImageBitmap(bm);
                        }
                    });
                    // The callback gets no bitmap; the image goes only to the view.
                    mOkHttpClientManager.sendSuccessResultCallback(request, callback);
                } catch (Exception e) {
                    setErrorResId();
                    mOkHttpClientManager.sendFailResultCallback(request, e, callback);
                } finally {
                    // Closes whichever stream is current; close errors are ignored.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs the stored request a second time and blocks on the callback thread until the response
     * arrives.
     */
    private Response getInputStream() throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }
}
