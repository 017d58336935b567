/*
 * Retrieves a single DocumentRoutingFilterUrgentBean, not a list, from
 * api.getDocumentRoutingFilterUrgent and returns it. The call needs no arguments.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterUrgentBean;

public class GetDocumentRoutingFilterUrgent extends BaseTask<Void, DocumentRoutingFilterUrgentBean> {
    
    private DocumentRoutingApi api = new DocumentRoutingApiImpl();
    
    @Override
    protected DocumentRoutingFilterUrgentBean doInBackground(Void... params) {
        DocumentRoutingFilterUrgentBean result = null;
        try {
            result = api.getDocumentRoutingFilterUrgent();
        } catch (HttpConnectException e) {
            // On HttpConnectException the message is republished through publishProgress, the
            // trace is printed, and null is returned.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }  
}
