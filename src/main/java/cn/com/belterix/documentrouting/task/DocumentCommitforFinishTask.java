/*
 * Runs api.commitForFinish with the caller's parameter map inside doInBackground and returns its
 * DocumentRoutingOperateResult. A connection failure is reported through publishProgress instead
 * of being thrown.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

import java.util.Map;

public class DocumentCommitforFinishTask extends BaseTask<Void, DocumentRoutingOperateResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    /**
     * The map is kept by reference, not copied, so commitForFinish receives its contents as they
     * are when doInBackground runs.
     */
    private Map<String,Object> param;
    public DocumentCommitforFinishTask(Map<String, Object> param) {
        this.param = param;
    }


    @Override
    protected DocumentRoutingOperateResult doInBackground(Void... params) {
        // Stays null when commitForFinish throws, so callers must treat a null result as failure.
        DocumentRoutingOperateResult result = null;
        try {
            result = api.commitForFinish(param);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
