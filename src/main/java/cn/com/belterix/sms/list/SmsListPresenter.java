package cn.com.belterix.sms.list;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.bean.SmsListResult;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.util.List;

public class SmsListPresenter<V extends SmsListMvpView>
        extends BaseSmsPresenter<V>
        implements SmsListMvpPresenter<V> {
    private LoadSmsListTask loadSmsListTask;
    /**
     * The last query sent. It is used to skip sending the same non-null query twice in a row, and
     * it is sent again for a null search.
     */
    private String lastSearch;
    @Override
    public void loadList(int page, int pageLimit, int taskType, String search) {
        // A null search always reloads, with the last query (a further page or a refresh keeps the
        // filter). A non-null search reloads only when it differs from the last one, and a skipped
        // call leaves the running task as it is.
        if (search == null || !search.equals(lastSearch)) {
            lastSearch = search == null ? lastSearch : search;
            if (loadSmsListTask != null){
                // Only one load is kept at a time; the previous task is cancelled before it is
                // replaced.
                loadSmsListTask.cancelTask();
            }
            loadSmsListTask = new LoadSmsListTask(getSmsApi(), page, pageLimit);
            loadSmsListTask.setTaskListener(getMvpView().getTaskListenerAdapter(taskType));
            loadSmsListTask.execute(lastSearch);
        }

    }

    /**
     * Static, so the task holds no reference to the presenter or its view.
     */
    private static class LoadSmsListTask extends BaseTask<String, List<SmsListResult.SmsInfo>> {
        private SmsApi smsApi;
        private int page, limit;

        private LoadSmsListTask(SmsApi smsApi, int page, int pageLimit) {
            this.smsApi = smsApi;
            this.page = page;
            this.limit = pageLimit;
        }

        @Override
        protected List<SmsListResult.SmsInfo> doInBackground(String... strings) {
            List<SmsListResult.SmsInfo> list = null;
            try {
                // strings[0] is the search passed to execute and may be null.
                String json = smsApi.getSmsList(page, limit, strings[0]);
                SmsListResult result = new Gson().fromJson(json, SmsListResult.class);
                // An empty response parses to a null result; reading it throws, and the catch
                // below handles that.
                if (result.isSuccess()) {
                    list = result.list;
                } else {
                    publishProgress(new HttpConnectException(result.getMsg()));
                }
            } catch (Exception e) {
                // Any failure, network or parse, is reported as progress, and the task returns a
                // null list.
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return list;
        }
    }
}
