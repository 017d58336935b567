/*
 * Calls api.postRead with one jsId and returns the DocumentRoutingOperateResult. The Lw and Nw
 * tasks follow the same shape but call lwPostRead and nwPostRead.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

/**
 * @ClassName: DocumentRoutingQianyueTask
 * @Description: 签阅任务
 */
public class DocumentRoutingQianyueTask extends BaseTask<Void, DocumentRoutingOperateResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    private String jsId;
    public DocumentRoutingQianyueTask(String jsId) {
        this.jsId = jsId;
    }


    @Override
    protected DocumentRoutingOperateResult doInBackground(Void... params) {
        // Starts as null and is replaced only when postRead returns normally. An
        // HttpConnectException leaves it null after publishProgress is called with an exception
        // carrying its message.
        DocumentRoutingOperateResult result = null;
        try {
            result = api.postRead(jsId);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
