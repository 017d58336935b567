/*
 * Asks api.getChooseAgent for a DocumentRoutingChooseAgentResult using three identifiers supplied
 * at construction (gwId, taskId and userTaskId) and returns it from doInBackground.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;

public class GetDocumentChooseAgentTask extends BaseTask<Void, DocumentRoutingChooseAgentResult> {

    private String gwId;

    private String taskId;

    private String userTaskId;

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    public GetDocumentChooseAgentTask(String gwId, String taskId,
            String userTaskId) {
        // The explicit super() call only runs BaseTask's no-argument constructor, which Java would
        // run anyway.
        super();
        this.gwId = gwId;
        this.taskId = taskId;
        this.userTaskId = userTaskId;
    }


    @Override
    protected DocumentRoutingChooseAgentResult doInBackground(Void... params) {
        DocumentRoutingChooseAgentResult result = null;
        try {
            // The three ids are passed in constructor order. Swapping taskId and userTaskId would
            // still compile, since both are Strings, so callers must keep that order.
            result = api.getChooseAgent(gwId, taskId, userTaskId);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
