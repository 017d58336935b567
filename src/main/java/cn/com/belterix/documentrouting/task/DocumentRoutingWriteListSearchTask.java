/*
 * Follows the same steps as the receiving-list search task but calls api.getWriteListSearch,
 * returning the same DocumentRoutingSearchResult type for the stored keyword.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchResult;

public class DocumentRoutingWriteListSearchTask extends BaseTask<Void,DocumentRoutingSearchResult>{

    private String keyWord;
    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    public DocumentRoutingWriteListSearchTask(String keyWord) {
        this.keyWord = keyWord;
    }


    @Override
    protected DocumentRoutingSearchResult doInBackground(Void... params) {
        // Null when getWriteListSearch throws HttpConnectException. The caller learns of the
        // failure through publishProgress, which receives a new exception with the same message.
        DocumentRoutingSearchResult result = null;
        try {
            result = api.getWriteListSearch(keyWord);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
