/*
 * Loads one UserLive in doInBackground: the string arguments go unchanged to
 * QzoneApiImpl.findUserLiveInfos with the task's context, and UserLiveBuilder parses the reply. An
 * HttpConnectException is passed to publishProgress and the task then returns null.
 */
package cn.com.belterix.tweet;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.UserLiveBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.tweet.entity.UserLive;

public class FindUserLiveTask extends BaseTask<String, UserLive> {

    public FindUserLiveTask(Context context) {
        super(context);
    }

    @Override
    protected UserLive doInBackground(String... args) {
        QzoneApiImpl qzoneApi = new QzoneApiImpl();
        try {
            String content = qzoneApi.findUserLiveInfos(mContext, args);
            return new UserLiveBuilder().build(content);
        } catch (HttpConnectException e) {
            super.publishProgress(e);
        }
        return null;
    }
}
