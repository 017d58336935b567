/*
 * Loads one HonourWallModle in doInBackground: the string arguments go unchanged to
 * QzoneApi.findHonour with the task's context, and HonourWallBuilder parses the reply. An
 * HttpConnectException is passed to publishProgress and the task then returns null.
 */
package cn.com.belterix.tweet;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.HonourWallBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.tweet.entity.HonourWallModle;

public class HonourWallTask extends BaseTask<String, HonourWallModle> {

    public HonourWallTask(Context context) {
        super(context);
    }

    @Override
    protected HonourWallModle doInBackground(String... args) {
        QzoneApi qzoneApi = new QzoneApiImpl();
        try {
            String content = qzoneApi.findHonour(mContext, args);
            return new HonourWallBuilder().build(content);
        } catch (HttpConnectException e) {
            super.publishProgress(e);
        }
        return null;
    }
}
