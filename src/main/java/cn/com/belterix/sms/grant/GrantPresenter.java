/*
 * Runs the grant screen's network calls on background tasks and reports the results to the
 * attached view. grantCheck fetches GrantInfo and chooses between the SMS list and the forbidden
 * view. getManagerList fetches the managers for the popup. convertUserId looks up a manager's chat
 * id unless it is already known. Each listener returns early if the view was detached in the
 * meantime, and failures are shown as warning toasts.
 */
package cn.com.belterix.sms.grant;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.bean.GrantInfo;
import cn.com.belterix.sms.bean.ManagerListResult;
import cn.com.belterix.sms.bean.ManagerListResult.UserInfo;
import cn.com.belterix.sms.bean.UserBean;

import com.google.gson.Gson;
import com.utils.Exceptions;

public class GrantPresenter<V extends GrantMvpView> extends BaseSmsPresenter<V> implements GrantMvpPresenter<V> {

    /**
     * Holds the latest id conversion; it is replaced on each convertUserId call that needs a
     * lookup.
     */
    private ConvertTask task;


    private static class GrantCheckTask extends BaseTask<Void, GrantInfo> {
        private SmsApi smsApi;

        private GrantCheckTask(SmsApi smsApi) {
            super();
            this.smsApi = smsApi;
        }

        /**
         * Fetches the raw JSON and parses it with Gson. Any exception from the call or the parse
         * is wrapped in an HttpConnectException and passed to publishProgress, and null is
         * returned.
         */
        @Override
        protected GrantInfo doInBackground(Void... params) {
            try {
                String s = smsApi.grantCheck();
                return new Gson().fromJson(s, GrantInfo.class);
            }catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return null;
        }
    }

    @Override
    public void grantCheck() {
        GrantCheckTask task = new GrantCheckTask(getSmsApi());
        // Loading is shown before the task starts, and both listener branches hide it again.
        getMvpView().showLoading();
        task.setTaskListener(new BaseTask.TaskListener<GrantInfo>() {
            @Override
            public void onSuccess(GrantInfo grantInfo) {
                // The response can arrive after onDestroyView has detached the view; without this
                // check the callbacks below would run against a detached view.
                if(!isViewAttached()) return;
                getMvpView().hideLoading();
                // isManager picks the route: true opens the SMS list with this grant, false
                // reveals the forbidden view.
                if(grantInfo.isManager) {
                    getMvpView().showSmsListFragment(grantInfo);
                }else {
                    getMvpView().showForbiddenView();
                }
            }

            @Override
            public void onFailed(HttpConnectException error) {
                if(!isViewAttached()) return;
                getMvpView().hideLoading();
                FoxToast.showWarning(error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    public static class GetManagerList extends BaseTask<Void, ManagerListResult> {
        private SmsApi smsApi;

        public GetManagerList(SmsApi smsApi) {
            super();
            this.smsApi = smsApi;
        }

        @Override
        protected ManagerListResult doInBackground(Void... params) {
            try {
                String s = smsApi.getAdminInfo();
                return new Gson().fromJson(s, ManagerListResult.class);
            }catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return null;
        }
    }

    public static class ConvertTask extends BaseTask<String, String> {
        private SmsApi smsApi;

        public ConvertTask(SmsApi smsApi) {
            super();
            this.smsApi = smsApi;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used, which is the uid passed by convertUserId.
            String uid = params[0];
            try {
                String json = smsApi.getFleafIdByUserId(uid);
                UserBean userBean = new Gson().fromJson(json, UserBean.class);
                // A parsed response can still report failure. Its message then goes to
                // publishProgress, and the method falls through to return null.
                if(userBean.isSuccess()) {
                    return userBean.userId;
                }else {
                    publishProgress(userBean.getMsg());
                }
            }catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return null;
        }
    }

    @Override
    public void getManagerList() {
        GetManagerList task = new GetManagerList(getSmsApi());
        task.setTaskListener(new BaseTask.TaskListener<ManagerListResult>() {
            @Override
            public void onSuccess(ManagerListResult managerListResult) {
                if(!isViewAttached()) return;
                // The result carries its own success flag; when it is false, its message is shown
                // as a warning instead of the popup.
                if(managerListResult.isSuccess()) {
                    getMvpView().showPopupList(managerListResult.list);
                }else {
                    FoxToast.showWarning(managerListResult.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException error) {
                if(!isViewAttached()) return;
                FoxToast.showWarning(error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    @Override
    public void convertUserId(final UserInfo userInfo) {
        // Cancelling the previous conversion stops a late reply for an earlier pick from opening a
        // chat after another manager was chosen.
        if(task != null) {
            task.cancelTask();
        }
        // xUserId acts as a cache. onSuccess writes the looked-up id back onto this same UserInfo,
        // so picking the same manager again opens the chat at once, with no request and no loading
        // window.
        if(!TextUtils.isEmpty(userInfo.xUserId)) {
            getMvpView().createChat(userInfo);
            return;
        }
        getMvpView().showLoading();
        task = new ConvertTask(getSmsApi());
        task.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override
            public void onSuccess(String s) {
                if(!isViewAttached()) return;
                getMvpView().hideLoading();
                userInfo.xUserId = s;
                getMvpView().createChat(userInfo);
            }

            @Override
            public void onFailed(HttpConnectException error) {
                if(!isViewAttached()) return;
                getMvpView().hideLoading();
                FoxToast.showWarning(error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // uid is the lookup key, and the id that comes back becomes xUserId.
        task.execute(userInfo.uid);
    }


}
