/*
 * Calls deleteClassAlbum with the album id in args[0] and returns the raw response string. On
 * HttpConnectException the error goes to publishProgress and the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApi;
import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

/**
 * 删除相册
 */
public class DeleteClassAlbumTask extends BaseTask<String, String> {

    public DeleteClassAlbumTask(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... args) {
        // A new PhotoAlbumApiImpl is created on every run, so its initBeans lookup happens again
        // each time.
        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        try {
            return api.deleteClassAlbum(mContext, args[0]);
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }
}
