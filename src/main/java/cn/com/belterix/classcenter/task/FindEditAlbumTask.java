/*
 * Edits an album through findEditAlbum. The reply is parsed with DeletePicturesJsonBuilder into
 * the same DeletePicturesModle type as the delete task. On HttpConnectException the error goes to
 * publishProgress and the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApi;
import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.DeletePicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.DeletePicturesJsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

/**
 * 编辑相册
 */
public class FindEditAlbumTask extends BaseTask<String, DeletePicturesModle> {

    public FindEditAlbumTask(Context context) {
        super(context);
    }

    @Override
    protected DeletePicturesModle doInBackground(String... args) {
        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        DeletePicturesJsonBuilder builder = new DeletePicturesJsonBuilder();
        try {
            // The args are classId, power, name and description. A null name or description fails
            // during URL encoding and reaches the catch below as HttpConnectException.
            return builder.build(api.findEditAlbum(mContext, args[0], args[1],
                    args[2], args[3]));
        } catch (HttpConnectException e1) {
            publishProgress(e1);
        }
        return null;
    }
}
