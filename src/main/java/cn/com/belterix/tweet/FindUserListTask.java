/*
 * Loads a list of LikeUser in doInBackground: the string arguments go unchanged to
 * QzoneApi.findUserList with the task's context, and UserBuilder parses the reply. On
 * HttpConnectException the exception is passed to publishProgress and the result is null.
 */
package cn.com.belterix.tweet;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.UserBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.tweet.entity.LikeUser;

import java.util.List;

public class FindUserListTask extends BaseTask<String, List<LikeUser>>{

    public FindUserListTask(Context context) {
        super(context);
    }

    @Override
    protected List<LikeUser> doInBackground(String... args) {
        QzoneApi qzoneApi = new QzoneApiImpl();
        try {
            String content = qzoneApi.findUserList(mContext, args);
            return new UserBuilder().build(content);
        } catch (HttpConnectException e) {
            super.publishProgress(e);
        }
        return null;
    }
}
