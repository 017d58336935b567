/*
 * Loads pages of public weike entries (WeiKeDTO) off the main thread for an IWeikePubView.
 * loadPubWeike cancels its previous running task and fetches through WeikeApi without any host id.
 * It delivers page 1 to onRefresh, later pages to onLoadMore and failures to showError, each only
 * while the weakly held view still exists.
 */
package cn.com.belterix.weike.mvp.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.weike.api.WeikeApi;
import cn.com.belterix.weike.api.WeikeApiImpl;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.weike.mvp.view.IWeikeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeikePubPresenter {
    private WeakReference<IWeikeView.IWeikePubView> reference;
    private BaseTask<Integer,ArrayList<WeiKeDTO>> loadPubWeiKeTask;

    private WeikeApi api;
    private AppContext app;

    public WeikePubPresenter(IWeikeView.IWeikePubView view){
        reference = new WeakReference<IWeikeView.IWeikePubView>(view);
        app = AppContext.getInstance();
        api = new WeikeApiImpl();
    }

    /**
     * True while the weakly referenced view has not been collected; both listener callbacks
     * consult it before using the view.
     */
    private boolean isActive(){
        if(reference.get() == null)
            return false;
        return true;
    }

    public void loadPubWeike(final int page, final int limit,
                             final String levelId, final String subjectId,
                             final String versionId, final String gradeId, final String searchParam){
        // A running previous task is cancelled before being replaced, so a new filter or page
        // request supersedes the old one.
        if(this.loadPubWeiKeTask != null
                && this.loadPubWeiKeTask.getStatus() == AsyncTask.Status.RUNNING)
            this.loadPubWeiKeTask.cancel(true);
        this.loadPubWeiKeTask = new BaseTask<Integer, ArrayList<WeiKeDTO>>() {
            @Override
            protected ArrayList<WeiKeDTO> doInBackground(Integer... integers) {
                ArrayList< WeiKeDTO> newTweetOfWeiKes;
                try {
                    newTweetOfWeiKes = api.loadPubWeiKe(page, limit, levelId, subjectId, versionId,
                            gradeId, searchParam, app);
                } catch (Exception e) {
                    // Failures yield an empty list plus an HttpConnectException published as
                    // progress, rather than a thrown exception or null.
                    newTweetOfWeiKes = new ArrayList<>();
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return newTweetOfWeiKes;
            }
        };
        this.loadPubWeiKeTask.setTaskListener(new BaseTask.TaskListener<ArrayList<WeiKeDTO>>() {
            @Override
            public void onSuccess(ArrayList< WeiKeDTO> albums) {
                if(!isActive())
                    return;
                // page 1 is the refresh case; any other value, such as 2, is passed to onLoadMore.
                if(page == 1)
                    reference.get().onRefresh(albums);
                else
                    reference.get().onLoadMore(albums);
            }
            @Override
            public void onFailed(HttpConnectException e) {
                if(isActive())
                    reference.get().showError(e.getMessage());
            }
        });
        this.loadPubWeiKeTask.execute();
    }
}
