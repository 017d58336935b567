/*
 * Fetches the classes offered for joining through getJoinClassString with params[0] and params[1],
 * and parses them with JoinClassJsonBuilder. On HttpConnectException the error goes to
 * publishProgress and the task returns null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.bean.JoinClassModel;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JoinClassJsonBuilder;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

import java.util.List;

public class JoinGetClassTask extends BaseTask<String,List<JoinClassModel>> {

    public JoinGetClassTask(Context context) {
        super(context);
    }

    @Override
    protected List<JoinClassModel> doInBackground(String... params) {
      ClassesApi api = new ClassesApiImpl();
      JsonBuilder<List<JoinClassModel>> builder = new JoinClassJsonBuilder();
      try {
        // The API call runs first and its JSON is passed straight into the builder, so a failed
        // call skips parsing.
        return builder.build(api.getJoinClassString(mContext, params[0], params[1]));
    } catch (HttpConnectException e) {
        publishProgress(e);
    }
        return null;
    }
}
