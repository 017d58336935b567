/*
 * Gets a class name by code through ClassesApi and parses the JSON into a Result with
 * ResultBuilder. On HttpConnectException the error goes to publishProgress and the task returns
 * null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.ResultBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Result;

public class GetClassNameTask extends BaseTask<String , Result>{

    public GetClassNameTask(Context context) {
        super(context);
    }

    @Override
    protected Result doInBackground(String... params) {
        ClassesApi api = new ClassesApiImpl();
        try {
            // The whole params array is passed on; this task does not pick out single entries.
            String json = api.getClassNameByCode(mContext,params);
            Result result = new ResultBuilder().build(json);
            return result;
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }

}
