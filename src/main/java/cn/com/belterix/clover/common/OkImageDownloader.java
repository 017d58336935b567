/*
 * Fetches image bytes for the image loader over OkHttp. The request runs synchronously, and a
 * non-null extra is cast to a String map and passed to OkHttpUtils.get. Any status other than 200
 * closes the body and throws IOException. Otherwise, the body stream is wrapped in a 32 KiB buffer
 * and in a ContentLengthInputStream that reports the body length.
 */
package cn.com.belterix.clover.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import http.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public class OkImageDownloader extends BaseImageDownloader {
    public OkImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Response response;
        if(extra != null){
        	response = OkHttpUtils.get((Map<String, String>) extra).url(imageUri).build().synExecute();
        }else{
        	response = OkHttpUtils.get().url(imageUri).build().synExecute();
        }
        if(response.code() != 200) {
            response.body().close();
            throw new IOException("Image request failed with response code " + response.code());
        }
        InputStream imageStream  = response.body().byteStream();
        imageStream =  new BufferedInputStream(imageStream,32*1024);
        // contentLength is -1 when the length is unknown, and it is cast to int here.
        return new ContentLengthInputStream(imageStream, (int) response.body().contentLength());
    }
}
