/*
 * Fetches the grades offered for joining through getJoinGradeString with params[0] and params[1],
 * and parses them into a list of JoinGradeModel. On HttpConnectException the error goes to
 * publishProgress and the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.bean.JoinGradeModel;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JoinGradeJsonBuilder;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

import java.util.List;

public class JoinGetGradeTask extends BaseTask<String,List<JoinGradeModel>>{

    public JoinGetGradeTask(Context context) {
        super(context);
    }

    @Override
    protected List<JoinGradeModel> doInBackground(String... params) {
        ClassesApi api = new ClassesApiImpl();
        JsonBuilder<List<JoinGradeModel>> joinGradeBuilder = new JoinGradeJsonBuilder();
        try{
            // Both params entries must be present; fewer than two throws before any request is
            // sent.
            return joinGradeBuilder.build(api.getJoinGradeString(mContext, params[0], params[1]));
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }

}
