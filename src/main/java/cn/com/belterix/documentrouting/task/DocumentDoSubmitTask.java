/*
 * Wraps a single api.doSubmit call. The constructor stores the parameter map, and doInBackground
 * passes it on and returns the DocumentRoutingOperateResult.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

import java.util.Map;

public class DocumentDoSubmitTask extends BaseTask<Void, DocumentRoutingOperateResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    private Map<String,Object> param;
    public DocumentDoSubmitTask(Map<String, Object> param) {
        this.param = param;
    }


    @Override
    protected DocumentRoutingOperateResult doInBackground(Void... params) {
        // Null is returned when doSubmit throws HttpConnectException, after publishProgress has
        // been given an exception carrying its message. Other exceptions are not caught here.
        DocumentRoutingOperateResult result = null;
        try {
            result = api.doSubmit(param);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
