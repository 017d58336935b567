/*
 * Requests a DocumentRoutingLwAttachmentBean for one gwId through
 * api.getDocumentRoutingLwAttachmentList and returns it from doInBackground.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwAttachmentBean;

public class GetDocumentRoutingLwAttachmentList extends BaseTask<Void, DocumentRoutingLwAttachmentBean> {

    private String gwId;
    private DocumentRoutingApi api;

    public GetDocumentRoutingLwAttachmentList(String gwId) {
        this.gwId = gwId;
        // Unlike the sibling tasks, this one creates the api in the constructor rather than in a
        // field initializer. The effect is the same: one DocumentRoutingApiImpl per task object.
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected DocumentRoutingLwAttachmentBean doInBackground(Void... params) {
        DocumentRoutingLwAttachmentBean result = null;
        try {
            result = api.getDocumentRoutingLwAttachmentList(gwId);
        } catch (HttpConnectException e) {
            // The caught exception is not rethrown, so result stays null and only publishProgress
            // signals the failure.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
