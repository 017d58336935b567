/*
 * Deletes pictures from an album through findDeletePictures and parses the reply with
 * DeletePicturesJsonBuilder. On HttpConnectException the error goes to publishProgress and the
 * task returns null.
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
 * 删除图片
 */
public class FindDeletePicturesTask extends BaseTask<String, DeletePicturesModle> {

    public FindDeletePicturesTask(Context context) {
        super(context);
    }

    @Override
    protected DeletePicturesModle doInBackground(String... args) {
        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        DeletePicturesJsonBuilder builder = new DeletePicturesJsonBuilder();
        try {
            // args[0] is the album id. args[1] is the id string, which is sent unchanged as
            // moduleTypeIds.
            return builder.build(api.findDeletePictures(mContext, args[0],
                    args[1]));
        } catch (HttpConnectException e1) {
            publishProgress(e1);
        }
        return null;
    }
}
