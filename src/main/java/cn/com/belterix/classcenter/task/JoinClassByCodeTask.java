/*
 * Joins a class with a code, taken from params[0], and turns the reply into a JoinClassResult with
 * JoinClassBuilder. On HttpConnectException the error goes to publishProgress and the task returns
 * null.
 */
package cn.com.belterix.classcenter.task;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.bean.JoinClassResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JoinClassBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

public class JoinClassByCodeTask extends BaseTask<String,JoinClassResult>{

    @Override
    protected JoinClassResult doInBackground(String... params) {
        //获取JoinClass接口，回传code
        ClassesApi api = new ClassesApiImpl();
        try {
            // Only params[0] is read, so extra arguments are ignored.
            String json = api.JoinClassByCode(mContext,params[0]);
            JoinClassBuilder builder = new JoinClassBuilder();
            JoinClassResult joinClassResult = builder.build(json);
            return joinClassResult;
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }

}
