/*
 * Gets the list of DocumentRoutingAttachmentBean for one document id from
 * getDocumentRoutingNwAttachmentList. The constructor stores the id and an API instance, and
 * doInBackground returns the list. When an HttpConnectException is caught, it returns null rather
 * than an empty list.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingAttachmentBean;

import java.util.List;

/**
 * Class Describe 获取内网公文附件列表
 */
public class GetDocumentRoutingNwAttachmentList extends BaseTask<Void, List<DocumentRoutingAttachmentBean>> {

    private DocumentRoutingApi api;
    private String             gwId;

    public GetDocumentRoutingNwAttachmentList(String gwId) {
        this.gwId = gwId;
        api = new DocumentRoutingApiImpl();
    }

    @Override
    protected List<DocumentRoutingAttachmentBean> doInBackground(Void... params) {
        // Callers must check for null: on the failure path this initial value is returned instead
        // of a list.
        List<DocumentRoutingAttachmentBean> result = null;
        try {
            result = api.getDocumentRoutingNwAttachmentList(gwId);
        }
        catch (HttpConnectException e) {
            // The published exception holds only the message of the caught one, and its stack is
            // printed to standard error.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
