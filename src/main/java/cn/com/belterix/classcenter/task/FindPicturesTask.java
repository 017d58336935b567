/*
 * Loads one page of an album's pictures through findPictures and parses it with
 * PicturesJsonBuilder into a list. On HttpConnectException the error goes to publishProgress and
 * the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApi;
import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.PicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.PicturesJsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

import java.util.List;

/**
 * 获取图片列表
 */
public class FindPicturesTask extends BaseTask<String, List<PicturesModle>> {

    public FindPicturesTask(Context context) {
        super(context);
    }

    @Override
    protected List<PicturesModle> doInBackground(String... args) {

        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        PicturesJsonBuilder builder = new PicturesJsonBuilder();
        try {
            // args are album id, page and limit, and they are sent as query strings unchanged.
            return builder.build(api.findPictures(mContext, args[0], args[1],
                    args[2]));
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }
}
