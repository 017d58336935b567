/*
 * Loads homework lists for a HomeWorkActivity and hands each result back through its setData and
 * setClassData methods. The app list is fetched once and cached in appBeanList; getData fetches it
 * first when it is missing and then chains into the homework request, or goes straight to the
 * homework request once it is cached. Each homework entry is linked to its app by app key, and
 * addClassInfo links entries to the user's classes. Failures reach the activity as null, while an
 * empty homework list arrives as an empty list, so the two can be told apart.
 */
package com.iflytek.clouddisk.util;

import com.google.gson.Gson;
import com.iflytek.clouddisk.BaseAsyncListener;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.clouddisk.bean.netbean.AppListResponse;
import com.iflytek.clouddisk.bean.netbean.HomeWorkListResponse;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.network.DataProvider;

import java.util.ArrayList;
import java.util.List;

public class HWDataHelper {
    private HomeWorkActivity context;
    private List<AppListResponse.AppBean> appBeanList;
    /**
     * These tags name this helper's requests so that cancelAll can cancel them.
     */
    private String tagForApp = "查询app列表信息";
    private String tagForHW = "获取网盘作业列表数据";
    public HWDataHelper(HomeWorkActivity context){
        this.context = context;
    }
    public void getData(int page, String classId){
        // A failed app-list request leaves appBeanList null, so the next getData call retries it
        // before the homework list.
        if(appBeanList == null){
            getAppListData(page, classId);
        }else{
            getHomeWorkListData(page, classId);
        }
    }
    public void getAppListData(final int page, final String classId){
        context.showLoadingDialog();
        // The loading dialog shown here is hidden on failure and on success; on success it is
        // hidden before the homework request starts.
        DataProvider.getPreHomeWorkListData(context, tagForApp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                handleFail();
            }

            @Override
            public void onSuccess(int i, String s) {
                try{
                    AppListResponse appListResponse = new Gson().fromJson(s, AppListResponse.class);
                    // A non-zero code, missing data or an empty app list all count as failure, so
                    // appBeanList is only ever set to a non-empty list.
                    if(appListResponse == null || appListResponse.getCode() != 0 || appListResponse.getData() == null || appListResponse.getData().size() == 0){
                        handleFail();
                        return ;
                    }
                    appBeanList = appListResponse.getData();
                    context.hideLoadingDialog();
                    getHomeWorkListData(page, classId);
                }catch (Exception e){
                    LogUtil.debug(tagForApp, "" + e.getMessage());
                    handleFail();
                }
            }
            private void handleFail(){
                ToastUtil.showNoticeToast(context, "数据查询失败");
                context.hideLoadingDialog();
                context.setData(null);
            }
        });
    }
    private void getHomeWorkListData(final int page, String classId){
        DataProvider.getHomeWorkListData(context, classId, page, tagForHW, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                handleFail();
            }

            @Override
            public void onSuccess(int i, String s) {
                try{
                    HomeWorkListResponse listResponse = new Gson().fromJson(s, HomeWorkListResponse.class);
                    // A non-zero code or missing data is a failure and reaches the activity as
                    // null, whereas a missing or empty homework list is not a failure and becomes
                    // an empty list.
                    if(listResponse == null || listResponse.getCode() != 0 || listResponse.getData() == null){
                        handleFail();
                        return ;
                    }
                    List<HomeWorkListResponse.HomeworkBean> homeworkBeanList = listResponse.getData().getHomeworkInfo();
                    if(homeworkBeanList == null || homeworkBeanList.size() == 0){
                        homeworkBeanList = new ArrayList<HomeWorkListResponse.HomeworkBean>();
                    }else{
                        // appBeanList is non-null here because this request only starts after the
                        // app list has been cached.
                        matchData(appBeanList, homeworkBeanList);
                    }
                    context.setData(homeworkBeanList);
                } catch (Exception e){
                    LogUtil.debug(tagForHW, "" + e.getMessage());
                    handleFail();

                }
            }
            private void handleFail(){
                ToastUtil.showNoticeToast(context, "数据查询失败");
                context.setData(null);
            }
        });      }
    /**
     * For each homework the first app with an equal app key is attached; a homework with no
     * matching app keeps its type unset. An exception thrown here is caught by the caller and
     * reported as a failure.
     */
    private void matchData(List<AppListResponse.AppBean> appBeans, List<HomeWorkListResponse.HomeworkBean> homeworkBeans){
        for(HomeWorkListResponse.HomeworkBean homeworkBean : homeworkBeans){
            String appKey = homeworkBean.getAppkey();
            for(AppListResponse.AppBean appBean : appBeans){
                if(appKey.equals(appBean.getAppKey())){
                    homeworkBean.setMyType(appBean);
                    break;
                }
            }
        }
    }
    public void loadClasses(){
        // Uses the class list cached by the application when it has entries; otherwise it requests
        // the list. Every branch hides the loading dialog, and no network, failure and empty data
        // all reach setClassData as null.
        List<UserClazzModel> datas = EClassApplication.getApplication().getClassList();
        if(datas == null || datas.size() == 0){
            DataProvider.getUserClassList(context, "查询用户班级信息", new BaseAsyncListener() {
                @Override
                public void onNoNet() {
                    context.hideLoadingDialog();
                    context.setClassData(null);
                }

                @Override
                public void onLoadDataFail(String msg) {
                    context.hideLoadingDialog();
                    context.setClassData(null);
                }

                @Override
                public void onDataEmpty(Object data) {
                    context.hideLoadingDialog();
                    context.setClassData(null);
                }

                @Override
                public void onSuccess(Object data) {
                    context.hideLoadingDialog();
                    context.setClassData((List<UserClazzModel>) data);
                }
            });
        }else{
            context.hideLoadingDialog();
            context.setClassData(datas);
        }
    }
    /**
     * Uses the same first-match linking as matchData, keyed by class id; entries with no matching
     * class are left unchanged. Both lists must be non-null.
     */
    public void addClassInfo(List<HomeWorkListResponse.HomeworkBean> homeworkBeanList, List<UserClazzModel> classModelList){
        for(HomeWorkListResponse.HomeworkBean homeworkBean : homeworkBeanList){
            String classId = homeworkBean.getClassId();
            for(UserClazzModel userClazzModel : classModelList){
                if(classId.equals(userClazzModel.getClassId())){
                    homeworkBean.setMyClass(userClazzModel);
                    break;
                }
            }
        }
    }
    public void cancelAll(){
        // Cancels only the app-list and homework requests; the class-list request in loadClasses
        // uses its own tag and is not covered.
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(tagForApp, true);
        EClassApplication.getApplication().getClient().cancelRequestsByTAG(tagForHW, true);
    }
}
