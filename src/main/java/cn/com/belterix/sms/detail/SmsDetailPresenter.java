/*
 * Fetches one message's detail on a background task and regroups it for the view. getSmsDetail
 * shows loading and runs GetSmsDetailTask with the message id. Its listener first checks that the
 * view is still attached, then hides loading. On success it hands up to four non-empty receiver
 * groups to update. On failure it shows the error message as a warning toast. Each group is tagged
 * with a role key, which the fragment turns into a display label.
 */
package cn.com.belterix.sms.detail;

import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.bean.SmsDetailResult;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

public class SmsDetailPresenter<V extends SmsDetailMvpView> extends BaseSmsPresenter<V>
        implements SmsDetailMvpPresenter<V>{

    @Override
    public void getSmsDetail(String msgId) {
        getMvpView().showLoading();
        GetSmsDetailTask task = new GetSmsDetailTask(getSmsApi());
        task.setTaskListener(new BaseTask.TaskListener<SmsDetailResult>() {
            @Override
            public void onSuccess(SmsDetailResult data) {
                if (!isViewAttached()) {
                    return;
                }
                getMvpView().hideLoading();
                // When isSuccess is false, loading is hidden but update is not called, so the list
                // keeps its earlier rows.
                if (data.isSuccess()) {
                    // Groups are added in a fixed order: teacher, student, parent, other. A group
                    // that is null or has a zero total is skipped, so totals of 0, 30, 45 and 2
                    // give three rows: student, parent and other.
                    List<SmsDetailResult.SmsGroupInfo> result = new ArrayList<>(4);
                    if (data.teahcerReceivers != null && data.teahcerReceivers.totalCount > 0) {
                        data.teahcerReceivers.role = "teacher";
                        result.add(data.teahcerReceivers);
                    }
                    if (data.studentReceivers != null && data.studentReceivers.totalCount > 0) {
                        data.studentReceivers.role = "student";
                        result.add(data.studentReceivers);
                    }
                    if (data.parentReceivers != null && data.parentReceivers.totalCount > 0) {
                        data.parentReceivers.role = "parent";
                        result.add(data.parentReceivers);
                    }
                    if (data.othersReceivers != null && data.othersReceivers.totalCount > 0) {
                        data.othersReceivers.role = "other";
                        result.add(data.othersReceivers);
                    }
                    getMvpView().update(result, data.timing);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (!isViewAttached()) {
                    return;
                }
                getMvpView().hideLoading();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute(msgId);
    }

    /**
     * Static, so it holds no reference to the presenter, only the SmsApi passed in.
     */
    private static class GetSmsDetailTask extends BaseTask<String, SmsDetailResult> {

        private SmsApi smsApi;

        private GetSmsDetailTask(SmsApi smsApi) {
            this.smsApi = smsApi;
        }
        @Override
        protected SmsDetailResult doInBackground(String... strings) {
            SmsDetailResult result = null;
            try {
                String json = smsApi.getSmsDetail(strings[0]);
                result = new Gson().fromJson(json, SmsDetailResult.class);
            } catch (Exception e) {
                publishProgress(Exceptions.getMessage(e));
            }
            return result;
        }
    }
}
