/*
 * Joins a class by id through ClassesApi with params[0] and params[1] and returns the raw
 * response. Unlike the other tasks, a failure is not published; it only yields null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class JoinClassByIdTask extends BaseTask<String,String> {

    public JoinClassByIdTask(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... params) {
        //获取JoinClass接口，回传id
        ClassesApi api = new ClassesApiImpl();
        try {
            return api.JoinClassById(mContext,params[0],params[1]);
        } catch (HttpConnectException e) {
            // The exception is dropped here, so callers learn of the failure only from the null
            // result.
            return null;
        }
    }

}
