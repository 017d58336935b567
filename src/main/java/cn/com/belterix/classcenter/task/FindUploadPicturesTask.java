/*
 * Uploads pictures with an optional description to an album and parses the reply with
 * UploadPicturesBuilder. Its arguments are Objects because a file list is passed alongside two
 * strings.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApi;
import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.clover.album.api.builder.UploadPicturesBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

import java.io.File;
import java.util.List;

/**
 * 上传图片
 */
public class FindUploadPicturesTask extends
        BaseTask<Object, UploadPicturesModle> {

    public FindUploadPicturesTask(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected UploadPicturesModle doInBackground(Object... args) {
        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        UploadPicturesBuilder builder = new UploadPicturesBuilder();
        try {
            // args[0] (album id) and args[1] (description) go through toString, so neither may be
            // null. args[2] must be a List of File, which is cast without a check.
            return builder.build(api.findUploadPictures(mContext,
                    args[0].toString(), args[1].toString(),
                    (List<File>) args[2]));
        } catch (Exception e) {
            // Cast errors and null arguments are also caught here. The raw exception is passed to
            // publishProgress without wrapping, and null is returned.
            publishProgress(e);
        }
        return null;
    }
}
