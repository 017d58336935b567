/*
 * Sends api.dengjiTuihui the two strings given to the constructor, jsId and explains, and returns
 * the resulting DocumentRoutingOperateResult from doInBackground.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

/**
 * @Description: 登记退回
 */
public class DocumentRoutingDengjiTuihuiTask extends BaseTask<Void, DocumentRoutingOperateResult> {

    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    private String jsId;
    private String explains;
    /**
     * Both values are stored as given, with no null or empty check, and are passed to the api in
     * the same order.
     */
    public DocumentRoutingDengjiTuihuiTask(String jsId,String explains) {
        this.jsId = jsId;
        this.explains = explains;
    }


    @Override
    protected DocumentRoutingOperateResult doInBackground(Void... params) {
        // Remains null if the call throws HttpConnectException.
        DocumentRoutingOperateResult result = null;
        try {
            result = api.dengjiTuihui(jsId,explains);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }
}
