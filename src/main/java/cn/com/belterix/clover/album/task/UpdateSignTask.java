/*
 * Sends a signature update in the background: all execute parameters go to
 * QzoneApiImpl.updateSign, and the task returns its raw response string.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.tweet.QzoneApi;
import cn.com.belterix.tweet.QzoneApiImpl;

public class UpdateSignTask extends BaseTask<String, String>{

    public UpdateSignTask(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... params) {
        QzoneApi api = new QzoneApiImpl();
        try {
            return api.updateSign(mContext,params);
        } catch (HttpConnectException e) {
            // On a connection failure the exception goes to publishProgress, and the task yields
            // null.
            publishProgress(e);
            return null;
        }
    }
}
