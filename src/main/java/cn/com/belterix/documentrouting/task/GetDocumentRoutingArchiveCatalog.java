/*
 * Fetches a list of DocumentRoutingEditChooseBean from api.getArchiveCatalog. The call takes no
 * input, so the class has only the default constructor.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;

import java.util.List;

public class GetDocumentRoutingArchiveCatalog extends BaseTask<Void, List<DocumentRoutingEditChooseBean>> {
    
    private DocumentRoutingApi api = new DocumentRoutingApiImpl();
    
    @Override
    protected List<DocumentRoutingEditChooseBean> doInBackground(Void... params) {
        // The list is returned exactly as the api gives it. When HttpConnectException occurs it is
        // null rather than an empty list.
        List<DocumentRoutingEditChooseBean> result = null;
        try {
            result = api.getArchiveCatalog();
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }  
}
