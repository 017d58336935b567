/*
 * Runs api.getReceivingListSearch with the keyword given at construction and returns the
 * DocumentRoutingSearchResult. The task itself does not read or change any of the result's slots.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchResult;

/**
 *
 * @Description: 按关键字查询收文列表任务
 */
public class DocumentRoutingReceiveListSearchTask extends BaseTask<Void,DocumentRoutingSearchResult>{

    /**
     * The keyword is passed through unchanged. An empty or null keyword is not checked here and is
     * left to getReceivingListSearch.
     */
    private String keyWord;
    private DocumentRoutingApi api = new DocumentRoutingApiImpl();

    public DocumentRoutingReceiveListSearchTask(String keyWord) {
        this.keyWord = keyWord;
    }


    @Override
    protected DocumentRoutingSearchResult doInBackground(Void... params) {
        DocumentRoutingSearchResult result = null;
        try {
            result = api.getReceivingListSearch(keyWord);
        } catch (HttpConnectException e) {
            // On failure the caller learns of the problem only through publishProgress, and the
            // method returns null.
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

}
