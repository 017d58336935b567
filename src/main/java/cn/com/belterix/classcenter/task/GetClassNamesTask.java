/*
 * Gets several class names by code through ClassesApi and parses the reply into a ClassList. On
 * HttpConnectException the error goes to publishProgress and the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.bean.ClassList;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.ClassListBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetClassNamesTask extends BaseTask<String, ClassList>{

    public GetClassNamesTask(Context context) {
        super(context);
    }

    @Override
    protected ClassList doInBackground(String... params) {
        ClassesApi api = new ClassesApiImpl();
        try {
            // The whole params array is forwarded as it is.
            String json = api.getClassNamesByCode(mContext,params);
            return new ClassListBuilder().build(json);
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }

}
