/*
 * Fetches classes through findClassesByUid using params[0] and params[1], and parses the reply
 * with ClassJsonBuilder. Any exception, parse errors included, goes to publishProgress as a new
 * HttpConnectException built from the message alone. The returned list is empty in that case.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.ClassJsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.schoolreport.ClassModel;

import java.util.ArrayList;
import java.util.List;

public class FindClassesTask extends BaseTask<String, List<ClassModel>> {

    public FindClassesTask(Context context) {
    }

    @Override
    protected List<ClassModel> doInBackground(String... params) {

        ClassesApi api = new ClassesApiImpl();
        ClassJsonBuilder builder = new ClassJsonBuilder();

        // Parsed results are copied into this list so that a failure returns an empty list rather
        // than null.
        List<ClassModel> temeplate = new ArrayList<ClassModel>();
        try {
            temeplate.addAll(builder.build(api.findClassesByUid(mContext,
                    params[0], params[1])));
        } catch (Exception e) {
            publishProgress(new HttpConnectException(e.getMessage()));
        }

        return temeplate;
    }

}
