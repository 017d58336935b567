/*
 * Runs remote file jobs, each described by a ClassFileDTO, as a started service and reacts when
 * they end or fail. onStartCommand reads the DTO from the intent, stamps it with the current
 * host's id and wraps it in a RemoteJob. Only when the shared RemoteProvider accepts that job into
 * its queue does it get jobListener and go to execu, which sends it to one of three
 * single-threaded executors according to its model id. The executors, manager, provider and queued
 * list are static, so every instance and the static continueLoad share them. When the queued list
 * is empty after a job ends or fails, the service stops itself.
 */
package cn.com.belterix.clover.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteJobListener;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemoteProvider;
import cn.com.belterix.educlouddisk.task.CyAfterUploadIntentService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ClassFileTaskService extends Service {

    public static final String JOB_ENTRY        = "job_entry";
    /**
     * Intent extra key under which onStartCommand expects a Serializable ClassFileDTO; without it
     * the start request is ignored.
     */
    public static final String EXTRA_CLASS_FILE = "class_file_entry";

    /**
     * With a core size of 0, a maximum of 1 and an unbounded queue, this pool runs at most one
     * thread, so its jobs run one at a time in submission order, and an idle thread ends after 60
     * seconds. The two pools below are built the same way.
     */
    private static ExecutorService exec         = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
                                                    new LinkedBlockingQueue<Runnable>());

    /**
     * Shared by the opus, online-disk and both edu-disk modes, so jobs of those modes wait for one
     * another rather than running in parallel.
     */
    private static ExecutorService opusExec     = new ThreadPoolExecutor(0, 1, 60,
                                                    TimeUnit.SECONDS,
                                                    new LinkedBlockingQueue<Runnable>());

    /**
     * Used only for GROUP_FILE_MODE jobs, so group uploads never queue behind disk or opus jobs.
     */
    private static ExecutorService groupExec    = new ThreadPoolExecutor(0, 1, 60,
                                                    TimeUnit.SECONDS,
                                                    new LinkedBlockingQueue<Runnable>());

    /**
     * These are resolved once, when the class loads, so AppContext.getInstance() must already
     * return a ready instance by the time this class is first touched.
     */
    private static AppContext      app              = AppContext.getInstance();
    private static RemoteManager   remoteManager    = app.getRemoteManager();
    private static RemoteProvider  remoteProvider   = remoteManager.getRemoteProvider();
    /**
     * The provider's queued-job list; both listener callbacks check its size to decide whether the
     * service can stop.
     */
    private static List<RemoteJob> queued           = remoteProvider.getQueuedRemotes();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private RemoteJobListener      jobListener      = new RemoteJobListener() {

                                                        @Override
                                                        public void remoteTaskEnded(
                                                                                    RemoteJob job) {
                                                            // The job is reported to the provider before the
                                                            // null check below, so the provider is told about
                                                            // every ended job, null included.
                                                            remoteProvider.loadCompleted(job);
                                                            if (null == job
                                                                    || job.getClassFile() == null)
                                                                return;
                                                            ClassFileDTO classFileDTO = job
                                                                    .getClassFile();
                                                            // Only upload actions post notifications; any other
                                                            // action goes straight to the empty-queue check at
                                                            // the end.
                                                            if ("upload"
                                                                    .equals(classFileDTO
                                                                            .getAction())) {
                                                                switch (classFileDTO
                                                                        .getModelId()) {
                                                                // Model 0 and the two disk upload modes below post
                                                                // the same CLASS_FILE_UPLOAD_SUCCESS message with
                                                                // the job attached as obj, so observers can tell
                                                                // which file finished.
                                                                case 0:
                                                                    Message msg0 = new Message();
                                                                    msg0.what = MsgObservable.CLASS_FILE_UPLOAD_SUCCESS;
                                                                    msg0.obj = job;
                                                                    MsgObservable
                                                                            .getInstance()
                                                                            .notifyMsgObservers(msg0);
                                                                    break;
                                                                case RemoteJob.GROUP_FILE_MODE:
                                                                    ChatUtils utils = new ChatUtils();
                                                                    String type = SysType.DOCUMENT
                                                                            .getSysTypeValue();
                                                                    String content = ClassFileTaskService.this
                                                                            .getString(R.string.upload_syn_success);
                                                                    Map<String, Object> map = classFileDTO
                                                                            .getParamas();
                                                                    // With no params the group record is skipped, but
                                                                    // control still reaches the empty-queue check.
                                                                    if (null == map) {
                                                                        break;
                                                                    }
                                                                    // Each of these keys must be present, because
                                                                    // toString() is called on the looked-up value
                                                                    // directly.
                                                                    String forumId = map.get(
                                                                            "forumId")
                                                                            .toString();
                                                                    String groupName = map.get(
                                                                            "groupName")
                                                                            .toString();
                                                                    String fieldId = map.get(
                                                                            "fieldId")
                                                                            .toString();
                                                                    String param = forumId;
                                                                    // A field id of "3" leaves the plain forum id; any
                                                                    // other adds it, e.g. forumId "12" with fieldId "5"
                                                                    // gives "12:5", and fieldId "3" gives "12".
                                                                    if (null != fieldId
                                                                            && !fieldId
                                                                                    .equals("3")) {
                                                                        param = forumId
                                                                                + ":"
                                                                                + fieldId;
                                                                    }
                                                                    utils.insertGroupOperateInfo(type,
                                                                                                 param,
                                                                                                 groupName,
                                                                                                 content,
                                                                                                 null,
                                                                                                 0L);
                                                                    // After the group record is stored, an empty
                                                                    // TYPE_GROUP_INFO message tells observers to refresh
                                                                    // group information.
                                                                    MsgObservable
                                                                            .getInstance()
                                                                            .sendEmptyMessage(MsgObservable.TYPE_GROUP_INFO);
                                                                    break;
                                                                case RemoteJob.OPUS_ID:
                                                                    // Unlike the other success messages, this one
                                                                    // carries no job in obj.
                                                                    Message msg3 = new Message();
                                                                    msg3.what = MsgObservable.TYPE_ACTIVITY_OPUS_UPLOAD_SUCCESS;
                                                                    MsgObservable
                                                                            .getInstance()
                                                                            .notifyMsgObservers(msg3);
                                                                    break;
                                                                case RemoteJob.ONLINE_DISK_MODE_UPLOAD:
                                                                    Message msg14 = new Message();
                                                                    msg14.what = MsgObservable.CLASS_FILE_UPLOAD_SUCCESS;
                                                                    msg14.obj = job;
                                                                    MsgObservable
                                                                            .getInstance()
                                                                            .notifyMsgObservers(msg14);
                                                                    break;
                                                                case RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE:
                                                                    // Single-file downloads end without notifying
                                                                    // anyone.
                                                                    break;
                                                                case RemoteJob.EDU_DISK_MODE_UPLOAD:
                                                                    Message msg16 = new Message();
                                                                    msg16.what = MsgObservable.CLASS_FILE_UPLOAD_SUCCESS;
                                                                    msg16.obj = job;
                                                                    MsgObservable
                                                                            .getInstance()
                                                                            .notifyMsgObservers(msg16);
                                                                    break;
                                                                case RemoteJob.EDU_DISK_CY_MODE_UPLOAD:
                                                                    // Hands the upload's JSON result, together with the
                                                                    // root and directory_id values from the DTO's
                                                                    // extras, to CyAfterUploadIntentService; both extras
                                                                    // are cast to String.
                                                                    Intent intent = new Intent(ClassFileTaskService.this,
                                                                                               CyAfterUploadIntentService.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("jsonString",job.getUploadResult());
                                                                    bundle.putString("root", (String) job.getClassFile().getExtras().get("root"));
                                                                    bundle.putString("directory_id", (String) job.getClassFile().getExtras().get("directory_id"));
                                                                    intent.putExtras(bundle);
                                                                    startService(intent);
                                                                    break;
                                                                default:
                                                                    break;
                                                                }
                                                            }
                                                            // stopSelf() without a start id stops the service
                                                            // even if later start requests are still being
                                                            // handled.
                                                            if (queued.size() == 0) {
                                                                stopSelf();
                                                            }
                                                        }

                                                        @Override
                                                        public void remoteTaskErro(RemoteJob job) {
                                                            // One failure cancels every job still queued with
                                                            // cancel(true); continueLoad can later resubmit such
                                                            // cancelled jobs.
                                                            remoteProvider.loadErro(job);
                                                            if (queued.size() == 0) {
                                                                stopSelf();
                                                            } else {
                                                                for (RemoteJob job1 : queued) {
                                                                    job1.cancel(true);
                                                                }
                                                            }
                                                        }

                                                        // Start and cancel events need no handling here.
                                                        @Override
                                                        public void remoteTaskStarted(RemoteJob job) {
                                                        }

                                                        @Override
                                                        public void remoteTaskCanceled(RemoteJob job) {
                                                        }
                                                    };

    /**
     * Not bindable; clients drive it only through startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets the default result and no job is created.
        if (null == intent)
            return super.onStartCommand(intent, flags, startId);
        ClassFileDTO wrapper = (ClassFileDTO) intent
                .getSerializableExtra(EXTRA_CLASS_FILE);
        if (null == wrapper) {
            return Service.START_NOT_STICKY;
        }
        wrapper.setUid(AppContext.getInstance().getHost().getId());
        // The start id becomes the job's id.
        RemoteJob job = new RemoteJob(startId, wrapper, this);
        // If the provider refuses the job, for example as already queued, it is dropped without a
        // listener and never runs.
        if (remoteProvider.queueRemote(job)) {
            job.setListener(jobListener);
            execu(job);
        }
        return Service.START_NOT_STICKY;
    }

    @SuppressWarnings("unchecked")
    private static void execu(RemoteJob job) {
        switch (job.getClassFile().getModelId()) {
        case 0:
            job.executeOnExecutor(exec);
            break;
        case RemoteJob.GROUP_FILE_MODE:
            job.executeOnExecutor(groupExec);
            break;
        case RemoteJob.OPUS_ID:
            job.executeOnExecutor(opusExec);
            break;
        case RemoteJob.ONLINE_DISK_MODE_UPLOAD:
            job.executeOnExecutor(opusExec);
            break;
        case RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE:
            job.executeOnExecutor(opusExec);
            break;
        case RemoteJob.EDU_DISK_MODE_UPLOAD:
            job.executeOnExecutor(opusExec);
            break;
        case RemoteJob.EDU_DISK_CY_MODE_UPLOAD:// 网盘
            job.executeOnExecutor(opusExec);
            break;
        default:
            job.getTask().execute();
            break;
        }
    }

    @SuppressWarnings("unchecked")
    public static void continueLoad(int id) {
        List<RemoteJob> list = remoteManager.getQueuedRemotes(id);
        for (RemoteJob job : list) {
            if (job.isCancel()) {
                job.cancel(false);
                job.setProgress(0);
                execu(job);
            }
        }
    }

}
