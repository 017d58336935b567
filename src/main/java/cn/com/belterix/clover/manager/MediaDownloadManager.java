/*
 * Downloads media over HTTP to local files and reports results to listeners. Each download
 * overload first checks whether the target file exists and, if so, reports onMediaAlreadyExist.
 * Otherwise it submits a Task: chat messages go to a single-thread executor, so they run one at a
 * time, and FoxMedia items go to a five-thread pool. A Task runs its request synchronously on its
 * worker thread, streams the body to disk through FileUtils and calls back with the object it was
 * built from. Listeners are held weakly, so callers must keep their own references or callbacks
 * are skipped.
 */
package cn.com.belterix.clover.manager;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxMedia;
import com.tools.FileUtils;

import http.OkHttpUtils;
import http.request.OkRequest;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Response;

/**
 * 下载文件操作管理类
 */
public class MediaDownloadManager {

    /**
     * Gets both the already-exist and the downloaded callbacks; if it is an
     * OnVoiceDownloadListener, it also gets failure callbacks from Task.run.
     */
    private WeakReference<OnMediaDownloadListener> onMediaDownloadListenerRef;
    private WeakReference<FileUtils.OnFileDownloadListener> onFileDownloadListenerRef;
    private WeakReference<FileUtils.OnFileSaveListener> onFileSaveListenerRef;

    private static final String TAG = "MediaDownloadManager";
    private static MediaDownloadManager mediaDownloadManager;

    /**
     * Pool for FoxMedia downloads. It is created on first use and set back to null by destroy, so
     * a later download builds a new one.
     */
    private ExecutorService pool;

    /**
     * Overwritten by every Task.run before it executes, so it holds the request of the most
     * recently started task; destroy cancels only that one.
     */
    private OkRequest request;
    /**
     * Serial executor for chat-message downloads; destroy does not shut it down.
     */
    private ExecutorService singleThread;

    private WeakReference<onFilesListener> onFilesListenerRef;

    public void setOnFilesListener(onFilesListener onFilesListener) {
        this.onFilesListenerRef = new WeakReference<>(onFilesListener);
    }

    public interface onFilesListener {
        void onFileDownloadStart(String uuid);
    }

    public ExecutorService getXmppFileLoader() {
        return singleThread;
    }


    private MediaDownloadManager() {
    }

    public static MediaDownloadManager getInstance() {
        if (mediaDownloadManager == null) {
            mediaDownloadManager = new MediaDownloadManager();
        }
        return mediaDownloadManager;
    }

    /**
     * Returns the task Future when a download is queued, or null when the message's local file
     * already exists, in which case only onMediaAlreadyExist fires.
     */
    public Future<?> download(XmppMsg voiceMsg) {
        if (!StringUtils.isEmpty(voiceMsg.getLocalPath()) && new File(voiceMsg.getLocalPath()).exists()) {
            if (onMediaDownloadListenerRef != null && onMediaDownloadListenerRef.get() != null) {
                onMediaDownloadListenerRef.get().onMediaAlreadyExist(voiceMsg);
            }
        } else {
            if (singleThread == null) {
                singleThread = Executors.newSingleThreadExecutor();
            }
            return singleThread.submit(new Task(voiceMsg));
        }
        return null;
    }

    /**
     * getDownloadFile also writes the FoxMedia file name and uri, and Task(FoxMedia) reads that
     * name, so this check must run before the task is built.
     */
    public void download(FoxMedia foxMedia) {
        if (getDownloadFile(foxMedia).exists()) {
            if (onMediaDownloadListenerRef != null && onMediaDownloadListenerRef.get() != null) {
                onMediaDownloadListenerRef.get().onMediaAlreadyExist(foxMedia);
            }
        } else {
            if (pool == null) {
                pool = Executors.newFixedThreadPool(5);
            }
            pool.submit(new Task(foxMedia));
        }
    }

    /**
     * Deletes any existing target first so the item is always fetched again; getDownloadFile still
     * runs here to set the name and uri the task relies on.
     */
    public void downloadNoCache(FoxMedia foxMedia) {
        File file = getDownloadFile(foxMedia);
        if (file.exists()) {
            file.delete();
        }

        if (pool == null) {
            pool = Executors.newFixedThreadPool(5);
        }
        pool.submit(new Task(foxMedia));
    }

    /**
     * Builds the target as getFilePath plus the file name, falling back to the id when the name is
     * empty.
     */
    private File getDownloadFile(FoxMedia foxMedia) {
        String path = foxMedia.getFilePath();
        String fileName = foxMedia.getFileName();
        if (StringUtils.isEmpty(fileName)) {
            fileName = foxMedia.getId();
        }
        String ext = FileUtils.getExt(fileName);
        // An extension that FileUtils.getExt reports as empty or longer than five characters is
        // treated as absent. For example, if getExt gives nothing for voice and suffix is amr, the
        // name becomes voice.amr.
        if (StringUtils.isEmpty(ext) || ext.length() > 5) {
            fileName = fileName + "." + foxMedia.suffix;
        }
        foxMedia.setFileName(fileName);
        // The path is concatenated with no separator added, so getFilePath is expected to end in
        // one.
        foxMedia.setUri(path + foxMedia.getFileName());
        return new File(foxMedia.getUri());
    }

    public void start() {

    }


    public void cancelDownload(int msgType) {
        this.destroy();
    }

    /**
     * True when the FoxMedia pool was never created or has been shut down; the chat executor is
     * not considered.
     */
    public boolean isStop() {
        return pool == null || pool.isShutdown();
    }

    public void stop() {
        pool.shutdown();
    }

    /**
     * shutdown lets already submitted tasks finish. Nulling the pool makes the next FoxMedia
     * download recreate it, and then the latest stored request is cancelled.
     */
    public void destroy() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
        if (this.request != null) {
            this.request.cancel();
        }
    }

    public void setOnMediaDownloadListener(OnMediaDownloadListener onMediaDownloadListener) {
        this.onMediaDownloadListenerRef = new WeakReference<>(onMediaDownloadListener);
    }

    public MediaDownloadManager setOnFileDownloadListener(FileUtils.OnFileDownloadListener l) {
        onFileDownloadListenerRef = new WeakReference<>(l);
        return this;
    }

    public MediaDownloadManager setOnFileSaveListener(FileUtils.OnFileSaveListener l) {
        onFileSaveListenerRef = new WeakReference<>(l);
        return this;
    }

    public interface OnMediaDownloadListener<T> {
        void onMediaDownloaded(T foxMedia);

        /**
         * 下载的文件已经存在
         */
        void onMediaAlreadyExist(T foxMedia);
    }

    /**
     * Only listeners of this subtype hear about failed downloads; a plain OnMediaDownloadListener
     * gets no failure callback.
     */
    public interface OnVoiceDownloadListener<T> extends OnMediaDownloadListener<T> {
        void onVoiceDownloadFailed(T foxMedia);
    }

    /**
     * Keeps only the last path component after turning backslashes into slashes, and turns a bare
     * . or .. into _ or __. For example, dir\.. gives __.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (".".equals(base) || "..".equals(base)) {
            base = base.replace('.', '_');
        }
        return base;
    }

    /**
     * One download job. taskAction 0 means it was built from a FoxMedia and 1 means from an
     * XmppMsg, and that choice decides which object every callback receives.
     */
    class Task implements Runnable {
        private String url;
        private String savePath;
        private String saveName;
        private XmppMsg voiceMsg;
        private int taskAction;
        private FoxMedia foxMedia;
        private long totalLength;

        public Task(String url, String savePath, String saveName) {
            this.url = url;
            this.savePath = savePath;
            this.saveName = saveName;

            File file = new File(savePath);
            if (file != null) {
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }

        public Task(FoxMedia foxMedia) {
            this(foxMedia.getUrl(), foxMedia.getFilePath(), foxMedia.getFileName());
            this.foxMedia = foxMedia;
            taskAction = 0;
        }

        public Task(XmppMsg voiceMsg) {
            // Chat files are saved under Constants.buildFilePath with the message's base name,
            // plus .zip when the message is a directory.
            this(voiceMsg.getSource(), Constants.buildFilePath(), voiceMsg.isDirectory() ? baseFileName(voiceMsg.getName()) + ".zip" : baseFileName(voiceMsg.getName()));
            this.voiceMsg = voiceMsg;
            taskAction = 1;
        }


        /**
         * Runs in order: start notice, synchronous request, status and length checks,
         * onFileDownloading, saving to disk, closing the body, then onMediaDownloaded. Failure
         * branches report onVoiceDownloadFailed when the listener supports it.
         */
        public void run() {
            if (voiceMsg != null && onFilesListenerRef != null && onFilesListenerRef.get() != null) {
                onFilesListenerRef.get().onFileDownloadStart(voiceMsg.getUuid());
            }
            InputStream inputStream;
            // Stored in the shared field so destroy can cancel it from another thread.
            request = OkHttpUtils.get().url(url).build();
            Response response = null;
            try {
                response = request.synExecute();

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                if (onMediaDownloadListenerRef != null && onMediaDownloadListenerRef.get() instanceof OnVoiceDownloadListener) {
                    if (taskAction == 0) {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(foxMedia);
                    } else {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(voiceMsg);
                    }
                }
                return;

            }
            // Only status 200 counts as success; any other code, including 206, is reported as a
            // failure.
            if (response.code() != 200) {
                response.body().close();
                if (onMediaDownloadListenerRef.get() instanceof OnVoiceDownloadListener) {
                    if (taskAction == 0) {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(foxMedia);
                    } else {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(voiceMsg);
                    }
                }
                return;
            }
            totalLength = response.body().contentLength();
            // contentLength is -1 when the server states no size. A voice listener then gets a
            // failure and the task stops; with any other listener, the save goes ahead with -1 as
            // the length.
            if (totalLength == -1) {
                if (onMediaDownloadListenerRef.get() instanceof OnVoiceDownloadListener) {
                    if (taskAction == 0) {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(foxMedia);
                    } else {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(voiceMsg);
                    }
                    response.body().close();
                    return;
                }
            }
            if (onFileDownloadListenerRef != null && onFileDownloadListenerRef.get() != null) {
                onFileDownloadListenerRef.get().onFileDownloading(totalLength);
            }

            try {
                inputStream = response.body().byteStream();
                if (inputStream == null) {
                    if (onMediaDownloadListenerRef.get() instanceof OnVoiceDownloadListener) {
                        if (taskAction == 0) {
                            ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(foxMedia);
                        } else {
                            ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(voiceMsg);
                        }
                        response.body().close();
                        return;
                    }
                }
                // Messages of type 2 are saved without the file-save listener, so they produce no
                // save callbacks.
                if (voiceMsg != null && 2 == voiceMsg.getMessageType()) {
                    FileUtils.persistFileToSdCard(savePath, saveName, inputStream, totalLength, null);
                } else {
                    FileUtils.persistFileToSdCard(savePath, saveName, inputStream, totalLength, onFileSaveListenerRef != null ? onFileSaveListenerRef.get() : null);
                }
            } catch (Exception e) {
                if (onMediaDownloadListenerRef.get() instanceof OnVoiceDownloadListener) {
                    if (taskAction == 0) {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(foxMedia);
                    } else {
                        ((OnVoiceDownloadListener) onMediaDownloadListenerRef.get()).onVoiceDownloadFailed(voiceMsg);
                    }
                    response.body().close();
                    return;
                }
            }
            response.body().close();

            // Without a live listener, the downloaded file is kept but no one is notified.
            if (onMediaDownloadListenerRef == null || onMediaDownloadListenerRef.get() == null) {
                return;
            }

            if (taskAction == 0) {
                onMediaDownloadListenerRef.get().onMediaDownloaded(foxMedia);
            } else {
                onMediaDownloadListenerRef.get().onMediaDownloaded(voiceMsg);
            }
        }
    }

}
