/*
 * Loads the list of DocumentRoutingFilterBean from api.getDocumentRoutingFilterSecrecy with no
 * arguments and returns it from doInBackground.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterBean;

import java.util.List;

public class GetDocumentRoutingFilterSecrecy extends BaseTask<Void, List<DocumentRoutingFilterBean>> {
    
    private DocumentRoutingApi api = new DocumentRoutingApiImpl();
    
    @Override
    protected List<DocumentRoutingFilterBean> doInBackground(Void... params) {
        // A null return means the connection failed and publishProgress was handed a new
        // HttpConnectException with the same message. Null is not replaced by an empty list.
        List<DocumentRoutingFilterBean> result = null;
        try {
            result = api.getDocumentRoutingFilterSecrecy();
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }  
}
