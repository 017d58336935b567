/*
 * Fetches the levels offered for joining through getJoinLevelString and parses them into a list of
 * JoinLevelModel. On HttpConnectException the error goes to publishProgress and the task returns
 * null.
 */
package cn.com.belterix.classcenter.task;

import android.content.Context;

import cn.com.belterix.classcenter.api.ClassesApi;
import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.bean.JoinLevelModel;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JoinLevelJsonBuilder;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;

import java.util.List;

public class JoinGetLevelTask extends BaseTask<String,List<JoinLevelModel>>{


    public JoinGetLevelTask(Context context) {
        super(context);
    }

    @Override
    protected List<JoinLevelModel> doInBackground(String... params) {
       //获取JoinLevel的接口，传id值
        ClassesApi levelApi = new ClassesApiImpl();
        //解析数据委托JoinLevelJsonBuilder，返回JoinLevelModel数据
        JsonBuilder<List<JoinLevelModel>> levelBuilder = new JoinLevelJsonBuilder();
        try {
        // Only params[0] is sent; any later entries are ignored.
        return levelBuilder.build(levelApi.getJoinLevelString(mContext,params[0])); 
        } catch (HttpConnectException e) {
            publishProgress(e);
        }
        return null;
    }

}
