/*
 * Calls api.doZhihui with the stored parameter map inside doInBackground and returns its
 * DocumentRoutingOperateResult.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

import java.util.Map;

public class DocumentDoZhihuiTask extends BaseTask<Void, DocumentRoutingOperateResult> {

    /**
     * Each task object builds its own DocumentRoutingApiImpl when it is constructed, so no api
     * instance is shared between task objects.
     */
    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    private Map<String,Object> param;
    public DocumentDoZhihuiTask(Map<String, Object> param) {
        this.param = param;
    }


    @Override
    protected DocumentRoutingOperateResult doInBackground(Void... params) {
        DocumentRoutingOperateResult result = null;
        try {
            result = api.doZhihui(param);
        } catch (HttpConnectException e) {
            // A failed connection leaves result null and reports a new HttpConnectException with
            // the same message through publishProgress.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
