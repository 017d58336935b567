/*
 * Implements RemoteManager on top of a RemoteProviderImpl that holds the job lists, and adds
 * observer bookkeeping and temp-file cleanup. New transfers go to ClassFileTaskService through an
 * Intent carrying the DTO. Queries go to the provider, and the model-id versions filter its
 * results. RemoteJob.setLoadedSize calls notifyObservers to send a status to every registered
 * observer.
 */
package cn.com.belterix.clover.utils.remote;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

import java.io.File;
import java.util.ArrayList;

public class RemoteManagerImpl implements RemoteManager {
    
    private Context mContext;
    
    private SparseArray<RemotoObserver> mObservers;
    
    private RemoteProvider mProvider;
    
    public RemoteManagerImpl(Context ctx) {
        mContext = ctx;
        mObservers = new SparseArray<RemotoObserver>();
        mProvider = new RemoteProviderImpl(mContext, this);
    }

    @Override
    public void remoteLoad(ClassFileDTO entry) {
        Intent i = new Intent(mContext, ClassFileTaskService.class);
        // The DTO travels to the service as an Intent extra under the "class_file_entry" key.
        i.putExtra("class_file_entry", entry);
        mContext.startService(i);
    }

    @Override
    public ArrayList<RemoteJob> getAllRemotes() {
        return mProvider.getAllRemotes();
    }

    @Override
    public ArrayList<RemoteJob> getCompletedRemotes() {
        return mProvider.getCompletedRemotes();
    }

    @Override
    public ArrayList<RemoteJob> getQueuedRemotes() {
        return mProvider.getQueuedRemotes();
    }

    @Override
    public RemoteProvider getRemoteProvider() {
        return mProvider;
    }

    @Override
    public void deleteRemote(RemoteJob job) {
        // The job leaves the provider first, then any partial temp file is deleted from disk.
        mProvider.removeRemote(job);
        removeJobFromDisk(job);
    }
    
    private void removeJobFromDisk(RemoteJob job) {
        // Only downloads write a temp file, so uploads have nothing to clean up.
        if (!RemoteJob.ACTION_DOWNLOAD.equals(job.getAction())) {
            return;
        }
        ClassFileDTO dto = job.getClassFile();
        String name = dto.getSaveName();
        String path = dto.getSavePath();
        // The suffix is swapped for "tmp"; for example, "notes.pdf" with suffix "pdf" becomes
        // "notes.tmp", the same name DownloadTask writes to.
        File f = new File(path, name.replace(dto.getSuffix(), "tmp"));
        if (f.exists()) {
            f.delete();
        }
    }

    @Override
    public void registerRemoteObserver(RemotoObserver observer) {
        // Observers are keyed by hashCode, so registering the same observer twice keeps one entry,
        // and two observers with equal hash codes replace each other.
        int key = observer.hashCode();
        mObservers.put(key, observer);
    }

    @Override
    public void deregisterRemoteObserver(RemotoObserver observer) {
        int key = observer.hashCode();
        mObservers.remove(key);
    }

    @Override
    public void deleteObservers() {
        mObservers.clear();
    }

    @Override
    public void notifyObservers(OperatingStatus status) {
        // The size is read once before the loop, and each observer receives this manager together
        // with the status.
        int size = mObservers.size();
        for (int i = 0; i < size; i++) {
            RemotoObserver observer = mObservers.valueAt(i);
            observer.onRemoteStatusChanged(this, status);
        }
    }

    @Override
    public ArrayList<RemoteJob> getQueuedRemotes(int modelId) {
        // Keeps only the queued jobs whose DTO model id equals the one requested;
        // getCompletedRemotes(int) filters completed jobs the same way.
        ArrayList<RemoteJob> list = new ArrayList<RemoteJob>();
        ArrayList<RemoteJob> all = mProvider.getQueuedRemotes();
        for (RemoteJob r : all) {
            ClassFileDTO c = r.getClassFile();
            if (c.getModelId() == modelId) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public ArrayList<RemoteJob> getCompletedRemotes(int modelId) {
        ArrayList<RemoteJob> list = new ArrayList<RemoteJob>();
        ArrayList<RemoteJob> all = mProvider.getCompletedRemotes();
        for (RemoteJob r : all) {
            ClassFileDTO c = r.getClassFile();
            if (c.getModelId() == modelId) {
                list.add(r);
            }
        }
        return list;
    }

}
