/*
 * Loads a page of albums. All args go to findAlbumList, and AlbumJsonBuilder turns the JSON reply
 * into a list of AlbumModel. On HttpConnectException the error goes to publishProgress and the
 * task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.PhotoAlbumApi;
import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.AlbumJsonBuilder;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

import java.util.List;

/**
 * 获取相册列表
 */
public class FindAlbumTask extends BaseTask<String, List<AlbumModel>> {

    public FindAlbumTask(Context context) {
        super(context);
    }

    @Override
    protected List<AlbumModel> doInBackground(String... args) {

        PhotoAlbumApi api = new PhotoAlbumApiImpl();
        JsonBuilder<List<AlbumModel>> builder = new AlbumJsonBuilder();
        try {
            // The whole args array is passed on, so it must hold page, limit and classId in that
            // order; an empty classId drops the class filter.
            return builder.build(api.findAlbumList(mContext, args));
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }
}
