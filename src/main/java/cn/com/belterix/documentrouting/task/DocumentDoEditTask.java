/*
 * Sends the caller's parameter map to api.postEdit from doInBackground and returns the
 * DocumentRoutingEditResult it gives back, or null when the connection fails.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditResult;

import java.util.Map;

public class DocumentDoEditTask extends BaseTask<Void, DocumentRoutingEditResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    private Map<String,Object> param;
    public DocumentDoEditTask(Map<String, Object> param) {
        this.param = param;
    }


    @Override
    protected DocumentRoutingEditResult doInBackground(Void... params) {
        DocumentRoutingEditResult result = null;
        try {
            result = api.postEdit(param);
        } catch (HttpConnectException e) {
            // Only the message of the caught HttpConnectException is forwarded, in a new instance,
            // to publishProgress. The caught exception's stack trace is only printed here.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
