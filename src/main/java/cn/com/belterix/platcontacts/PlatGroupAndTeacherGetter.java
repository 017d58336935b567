/*
 * Fetches contact and school data from a remote server for the platform contacts screens. Each
 * public getter builds a BaseTask whose background step posts to a path under baseUrl through
 * postForString and parses the JSON reply with Gson. It then attaches the caller's listener,
 * starts the task on BaseTask.THREAD_POOL_EXECUTOR and returns it. Each kind of request keeps its
 * last task in a field and cancels it first if it is still running, so a repeated call supersedes
 * the earlier one while requests of different kinds can run in parallel. Failures are published as
 * HttpConnectException progress and the task result is null.
 */
package cn.com.belterix.platcontacts;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.platcontacts.bean.CloudSchoolBean;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.SchoolTeacherTree;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatGroupAndTeacherGetter {
    private HttpUtils httpUtils;
    public PlatGroupAndTeacherGetter(){
        // Host and token are read once here, so later changes to Constants do not affect an
        // existing instance.
        baseUrl = Constants.leXueHost;
        token = Constants.leXueToken;
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }
    private String baseUrl;
    private String token;

    /**
     * Every request sends the token captured at construction; the getters pass a null params map,
     * except for the district teacher tree.
     */
    private String postForString(String url,Map<String,Object> params) throws HttpException{
        // Looks the bean up again if the constructor's lookup gave null.
        if(httpUtils == null){
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        }
        return httpUtils.httpPostForString(token,AppContext.getInstance(), url, params);
    }

    public void cancelTask(BaseTask task){
        if(task != null){
            // Only a task in RUNNING status is cancelled; pending or finished tasks are left
            // alone, and a null task is ignored.
            if(task.getStatus() == AsyncTask.Status.RUNNING){
                task.cancel(true);
            }
        }
    }

    private BaseTask<String,SchoolTeacherTree> getSchoolTreeTask;
    public BaseTask<String,SchoolTeacherTree> getSchoolTeacherTree(BaseTask.TaskListener<SchoolTeacherTree> listener){
        cancelTask(getSchoolTreeTask);

        // A fresh task is built on each call because an AsyncTask can be executed only once.
        getSchoolTreeTask = new BaseTask<String, SchoolTeacherTree>() {
            @Override
            protected SchoolTeacherTree doInBackground(String... params) {
                String url = baseUrl + "/lexue/common/getGroupAndTeacherTree.do";
                try {
                    return new Gson().fromJson(postForString(url,null),new TypeToken<SchoolTeacherTree>(){}.getType());
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    return null;
                }
            }
        };
        getSchoolTreeTask.setTaskListener(listener);
        getSchoolTreeTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
        return getSchoolTreeTask;

    }

    private BaseTask<String,PlatUserInfo> getPlatUserInfoTask;
    public BaseTask<String,PlatUserInfo> getPlatUserInfo(BaseTask.TaskListener<PlatUserInfo> listener){
        cancelTask(getPlatUserInfoTask);
        getPlatUserInfoTask = new BaseTask<String, PlatUserInfo>() {
            @Override
            protected PlatUserInfo doInBackground(String... params) {
                String url = baseUrl + "/authentication/who.do";
                try {
                    return new Gson().fromJson(postForString(url,null),PlatUserInfo.class);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    return null;
                }
            }
        };
        getPlatUserInfoTask.setTaskListener(listener);
        getPlatUserInfoTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
        return getPlatUserInfoTask;
    }

    
    private BaseTask<String, TreeNodeDTO> getDistrictSchoolListTask;
    /**
     * 获取区下面的学校列表
      */
    public BaseTask<String, TreeNodeDTO> getDistrictSchool(BaseTask.TaskListener<TreeNodeDTO> listener) {
        cancelTask(getDistrictSchoolListTask);
        getDistrictSchoolListTask = new BaseTask<String, TreeNodeDTO>() {
            @Override
            protected TreeNodeDTO doInBackground(String... params) {
                String url = baseUrl + "/department/myschools.do?rolemarks=CLOUD_ADMIN";
                try {
                    // If Gson yields null, for example on an empty reply, reading rootNode throws
                    // and is handled by the catch below.
                    CloudSchoolBean cloudSchoolBean = new Gson().fromJson(postForString(url, null), CloudSchoolBean.class);

                    return cloudSchoolBean.rootNode;//学校树
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        getDistrictSchoolListTask.setTaskListener(listener);
        getDistrictSchoolListTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
        return getDistrictSchoolListTask;
    }

    private BaseTask<String, TreeNodeDTO> getDistrictTeacherTreeTask;
    public BaseTask<String, TreeNodeDTO> getDistrictTeacherTree(final String schoolId, BaseTask.TaskListener<TreeNodeDTO> listener) {
        cancelTask(getDistrictTeacherTreeTask);
        getDistrictTeacherTreeTask = new BaseTask<String, TreeNodeDTO>() {
            @Override
            protected TreeNodeDTO doInBackground(String... params) {
                String url = baseUrl + "/department/list.do";

                Map<String, Object> map = new HashMap<String, Object>();
                // schoolId is sent only when non-empty; otherwise the request goes out with an
                // empty parameter map.
                if (!TextUtils.isEmpty(schoolId))
                    map.put("schoolId", schoolId);
                try {
                    return new Gson().fromJson(postForString(url, map), TreeNodeDTO.class);
                } catch (Exception e) {
                    // Unlike the other requests, the error carries a fixed localized message
                    // instead of the exception's text.
                    publishProgress(new HttpConnectException(mContext.getString(R.string.ex_response_illegal)));
                    return null;
                }
            }
        };
        getDistrictTeacherTreeTask.setTaskListener(listener);
        getDistrictTeacherTreeTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
        return getDistrictTeacherTreeTask;
    }

}
