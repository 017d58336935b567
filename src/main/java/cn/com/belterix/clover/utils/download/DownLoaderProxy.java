/*
 * Wraps MediaDownloadManager in one shared instance that starts chat media downloads, tracks each
 * one as a Task keyed by message uuid, and reports state changes to one registered observer. start
 * installs four listener objects on the manager and stores the Future it returns. The manager then
 * calls back the start callback, the length and save callbacks that drive percentage progress, and
 * one of the downloaded, already-exist or failed callbacks, each of which drops the Task. The
 * progress counters and currentId are shared by all downloads, so they only describe the file most
 * recently started. Directory messages are expected as a zip archive, which is unpacked on the app
 * executor before completion is announced.
 */
package cn.com.belterix.clover.utils.download;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.ThreadStatus;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.util.ZipUtils;

import com.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class DownLoaderProxy {
    
    /**
     * Created lazily on the first getDownloader call and reused after that.
     */
    private static DownLoaderProxy instance;
    private MediaDownloadManager downloader;
    /**
     * Uuid of the file whose saved bytes are being counted; set by the start callback and used to
     * find its Task when progress changes.
     */
    private String currentId;
    /**
     * Last percentage sent to observers, so a notification only goes out when the integer
     * percentage actually changes.
     */
    private int oldProgress;
    private long currFileLength = 0L;
    private long currFileTotalLength = 0L;
    
    /**
     * One entry per download in flight, keyed by message uuid. An entry here makes start ignore a
     * repeat request and lets cancel reach the Future.
     */
    private Map<String,Task> tasks = new HashMap<String,Task>();
    private List<DownloadObserver> observers = null;
    
    private DownLoaderProxy() {
        observers = new ArrayList<>(2);
        downloader = MediaDownloadManager.getInstance();
    }
    
    public static DownLoaderProxy getDownloader() {
        if (instance == null) {
            instance = new DownLoaderProxy();
        }
        return instance;
    }
    
    private MediaDownloadManager.onFilesListener onFilesListener = new MediaDownloadManager.onFilesListener() {
        @Override
        public void onFileDownloadStart(String uuid) {
            // The counter is reset so the new file's progress starts from zero instead of adding
            // to the previous file's total.
            setStatus(uuid, ThreadStatus.RUNNING);
            currFileLength = 0l;
            currentId = uuid;
        }
    };
    
    private FileUtils.OnFileDownloadListener onFileDownloadListener = new FileUtils.OnFileDownloadListener() {
        @Override
        public void onFileDownloading(long totalLength) {
            currFileTotalLength = totalLength;
        }
    };

    private FileUtils.OnFileSaveListener onFileSaveListener = new FileUtils.OnFileSaveListener() {
        @Override
        public void onFileSaving(long length) {
            // Chunk lengths add up to the bytes saved so far; for example, 512 of 2048 bytes gives
            // 512 * 100 / 2048 = 25 percent.
            currFileLength += length;
            if(currFileLength > 0){
                int currProgress = (int) (currFileLength * 100L / currFileTotalLength);
                if(currProgress != oldProgress){
                    if(tasks.containsKey(currentId)){
                        tasks.get(currentId).setProgress(currProgress);
                    }
                    notifyDataSetChanged(OperatingStatus.RUNNING,currProgress);
                    oldProgress = currProgress;
                }
            }
        }
    };
    
    private MediaDownloadManager.OnVoiceDownloadListener<XmppMsg> onMediaDownloadListener = new MediaDownloadManager.OnVoiceDownloadListener<XmppMsg>() {
        @Override
        public void onMediaDownloaded(XmppMsg msg) {
            // Removing the entry first lets a later start for the same uuid download again.
            tasks.remove(msg.getUuid());

            //文件处理
            if (msg.isDirectory()) {
                unZipFile(msg);
            } else {
                notifyDataSetChanged(OperatingStatus.FINISHED,msg);
                // The local path is the base folder plus the message name. It is stored only when
                // it resolves inside that folder, so a name with ".." parts is not written to the
                // database.
                String s = Constants.buildFilePath();
                String localPath = s + msg.getName();
                if (isInsideFolder(s, localPath)) {
                    XmppDbTool.getInstance(null).updateLocalPath(msg.getUserid(), msg.getUuid(), localPath);
                }
            }
        }

        @Override
        public void onMediaAlreadyExist(XmppMsg msg) {
            tasks.remove(msg.getUuid());
            // A file that already exists is reported with PENDING, not FINISHED.
            notifyDataSetChanged(OperatingStatus.PENDING,msg);
        }

        @Override
        public void onVoiceDownloadFailed(XmppMsg msg) {
            tasks.remove(msg.getUuid());
            notifyDataSetChanged(OperatingStatus.ERRED,msg);
            // The database is only written when the progress is not already -1, which avoids a
            // repeat update for a message already marked failed.
            if (msg.getProgress() != -1) {
                msg.setProgress(-1);
                XmppDbTool.getInstance(null).updateMsg(msg, "progress");
            }
        }
    };



    /*==================状态通知，begin==================*/
    public void notifyDataSetChanged(Object... obj){
        for (DownloadObserver observer : observers) {
            observer.statusChanged(obj);
        }
    }

    public interface DownloadObserver{
        void statusChanged(Object...objects);
    }
    /*==================状态通知，end==================*/

    public void cancel(XmppMsg msg){
        // A uuid with no entry is a no-op. Otherwise an unfinished Future is cancelled with
        // interruption, and the entry is removed either way.
        if(tasks.containsKey(msg.getUuid())){
            if(!tasks.get(msg.getUuid()).getFuture().isDone()){
                tasks.get(msg.getUuid()).getFuture().cancel(true);
            }
            tasks.remove(msg.getUuid());
        }
    }
    /**
     * Returns the tracking map itself, so changes made by callers affect this proxy.
     */
    public Map<String, Task> getAllTask(){
        return tasks;
    }

    public String getDownloadId(){
        return currentId;
    }

    public void start(XmppMsg msg){
        // When offline, the request fails at once through the same failure callback, which marks
        // the message's progress as -1.
        if(!AppContext.getInstance().isNetworkConnected()){
            onMediaDownloadListener.onVoiceDownloadFailed(msg);
            return;
        }
        if(tasks.containsKey(msg.getUuid())){
            return;
        }
        // The same listener objects are installed again on every start, so each download reports
        // back through this proxy.
        downloader.setOnFileDownloadListener(onFileDownloadListener);
        downloader.setOnFileSaveListener(onFileSaveListener);
        downloader.setOnMediaDownloadListener(onMediaDownloadListener);
        downloader.setOnFilesListener(onFilesListener);

        Future future = downloader.download(msg);
        // A Task is only recorded when the manager returned a Future. Without one nothing is
        // tracked, and a later start can try again.
        if(future != null){
            // The Task stays PENDING until the manager's start callback switches it to RUNNING.
            Task task = new Task(future,0,ThreadStatus.PENDING);
            tasks.put(msg.getUuid(),task);
        }
    }

    private void setStatus(String uuid,ThreadStatus status){
        Task task = tasks.get(uuid);
        if(task != null){
            task.setStatus(status);
        }
    }

    public void registerDownloadObserver(DownloadObserver observer){
        // The list is cleared first, so registering replaces any earlier observer and only one is
        // notified at a time.
        observers.clear();
        observers.add(observer);
    }
    public void deregisterDownloadObserver(DownloadObserver observer){
        if(observers.contains(observer)){
            observers.remove(observer);
        }
    }


    public class Task{
        Future<?> future;
        int progress;
        ThreadStatus status;

        Task(Future<?> future, int progress,ThreadStatus status){
            this.future = future;
            this.progress = progress;
            this.status = status;
        }

        public Future<?> getFuture() {
            return future;
        }
        public int getProgress() {
            return progress;
        }
        public void setProgress(int progress) {
            this.progress = progress;
        }
        public ThreadStatus getStatus() {
            return status;
        }
        public void setStatus(ThreadStatus status) {
            this.status = status;
        }
    }


    private void unZipFile(final XmppMsg msg){
        AppContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //将zip文件删除,并进行解压处理
                String s = Constants.buildFilePath();
                // The archive and its target directory both sit directly under the same base
                // folder as name + ".zip" and name.
                String zipPath = s + msg.getName() + ".zip";
                String dirPath = s + msg.getName();
                // If either path resolves outside the base folder, nothing is unpacked and the
                // message takes the failure path.
                if (!isInsideFolder(s, zipPath) || !isInsideFolder(s, dirPath)) {
                    onMediaDownloadListener.onVoiceDownloadFailed(msg);
                    return;
                }
                // The zip is deleted only after a successful unpack. On failure it stays, and the
                // message is marked failed.
                if(ZipUtils.unZip(zipPath, dirPath)){
                    FileUtils.deleteFile(zipPath);
                    //添加数据库处理
                    msg.setProgress(100);
                    msg.setLocalPath(Constants.buildFilePath()+msg.getName());
                    XmppDbTool.getInstance(null).updateMsg(msg, "progress", "localPath");
                    //文件处理
                    notifyDataSetChanged(OperatingStatus.FINISHED, msg);
                } else {
                    onMediaDownloadListener.onVoiceDownloadFailed(msg);
                }


            }
        });

    }

    /**
     * Compares canonical paths against the base plus a trailing separator. For example, base
     * "/data/f" and path "/data/f/../g" resolve to "/data/g", which is outside. The separator also
     * stops "/data/fx" from matching "/data/f".
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


}
