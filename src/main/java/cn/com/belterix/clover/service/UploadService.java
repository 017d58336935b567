/*
 * Publishes tweets in the background through an IntentService worker thread. onStartCommand, on
 * the main thread, wraps each tweet in an UploadJob keyed by the start id, adds it to the
 * provider's shared list of uploading and waiting jobs if not already present, and stores the job
 * in the intent. onHandleIntent, on the worker thread, reads the job back, skips it if cancelled
 * and starts an UploadTweetTask only when the provider accepts it into its queue. The listener
 * posts a toast on the main thread and reports each outcome to the provider.
 */
package cn.com.belterix.clover.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.upload.UploadJob;
import cn.com.belterix.clover.utils.upload.UploadJobListener;
import cn.com.belterix.clover.utils.upload.UploadManager;
import cn.com.belterix.clover.utils.upload.UploadProvider;
import cn.com.belterix.clover.utils.upload.UploadTweetTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.entity.Tweet;

import java.util.List;

/**
 * 动态上传服务。
 *
 */
public class UploadService extends IntentService {
    
    public static final String JOB_BEAN = "job_bean";

    public  static final String      EXTRA_TWEET_BEAN = "tweet_bean";
    /**
     * The provider's list of uploading and waiting jobs, fetched once in onCreate; onStartCommand
     * adds new jobs to it.
     */
    private List<UploadJob<Tweet>>   mList;
    private UploadProvider<Tweet>    mUploadProvider;
    private UploadManager<Tweet>     mUploadManager;
    
    
    private UploadJobListener<Tweet> mJobListener     = new UploadJobListener<Tweet>() {

        @Override
        public void uploadTaskStarted(UploadJob<Tweet> job) {
            
        }

        @Override
        public void uploadTaskCanceled(UploadJob<Tweet> job) {
            
        }

        @Override
        public void uploadTaskEnded(UploadJob<Tweet> job) {
            showToast(getString(R.string.view_tweet_publish_send_success));
            mUploadProvider.loadCompleted(job);
        }

        @Override
        public void uploadTaskOccuredErr(UploadJob<Tweet> job, Exception e) {
            showToast(e.getMessage());
            mUploadProvider.loadFailed(e, job);
        }
    };

    public UploadService() {
        super("UploadTweetService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUploadManager = AppContext.getInstance().getUploadManager();
        mUploadProvider = mUploadManager.getUploadJobProvider();
        mList = mUploadProvider.getUploadAndWaitingJobs();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       Tweet tweet = (Tweet) intent.getSerializableExtra(EXTRA_TWEET_BEAN);
       UploadJob<Tweet> job = new UploadJob<Tweet>(startId, tweet);
       // Membership depends on UploadJob's equals; only a newly added job gets the listener.
       if(!mList.contains(job)) {
           mList.add(job);
           job.setListener(mJobListener);
       }
       // The job travels to onHandleIntent inside the intent, since that method receives only the
       // intent.
       intent.putExtra(JOB_BEAN, job);
       return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        @SuppressWarnings("unchecked")
        UploadJob<Tweet> job = (UploadJob<Tweet>) intent.getSerializableExtra(JOB_BEAN);
        // A job cancelled while it waited in the IntentService queue is skipped.
        if(job.isCancel()) return;
        // Start only if the provider queues the job; otherwise it is dropped here.
        if (mUploadProvider.queueUploadJob(job)) {
            job.start(new UploadTweetTask(job));
        }
    }
    
    private void showToast(final String msg) {
        // Listener callbacks may run off the main thread, so the toast is posted to the main
        // looper, where Toast can be shown.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        FoxToast.showToast(AppContext.getInstance(), msg,
                                Toast.LENGTH_SHORT);
                    }
                });
    }

}
