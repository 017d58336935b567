/*
 * Creates an album through findCreatAlbum and parses the reply into a CreateAlbumModel. On
 * HttpConnectException the error goes to publishProgress and the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApi;
import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.CreateAlbumModel;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.CreateAlbumJsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

/**
 * 创建相册
 */
public class FindCreateAlbumTask extends BaseTask<String, CreateAlbumModel> {

    public FindCreateAlbumTask(Context context) {
        super(context);
    }

    @Override
    protected CreateAlbumModel doInBackground(String... args) {
        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        CreateAlbumJsonBuilder builder = new CreateAlbumJsonBuilder();
        try {
            // The args order is classId, power, album name and description. Name and description
            // are sent unencoded, unlike in the edit task.
            return builder.build(api.findCreatAlbum(mContext, args[0], args[1],
                    args[2], args[3]));
        } catch (HttpConnectException e1) {
            publishProgress(e1);
        }
        return null;
    }
}
