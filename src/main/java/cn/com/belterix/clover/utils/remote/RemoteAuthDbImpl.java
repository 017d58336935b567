/*
 * Stores ClassFileDTO rows through the xUtils DbUtils instance and turns them into RemoteJob
 * objects. The DTO status is an integer code: 0 when added or running, 1 when finished, 2 on
 * error. addToLibrary and setStatus write it, and getAllRemoteJobs reads it. Database errors are
 * swallowed, and only addToLibrary reports one, by returning false.
 */
package cn.com.belterix.clover.utils.remote;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteAuthDbImpl implements RemoteDb{
    
    private DbUtils mDb;
    
    public RemoteAuthDbImpl(Context ctx) {
        mDb = DbManager.getCloverDbUtils(ctx);
        mDb.configAllowTransaction(true);
    }

    @Override
    public boolean addToLibrary(ClassFileDTO classFile) {
        // Status is reset to 0 so that re-adding an existing row through saveOrUpdate puts it back
        // in the not-finished state.
        classFile.setStatus(0);
        try {
            mDb.saveOrUpdate(classFile);
        } catch (DbException e) {
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<RemoteJob> getAllRemoteJobs() {
        ArrayList<RemoteJob> list = new ArrayList<RemoteJob>();
        List<ClassFileDTO> all = null;
        try {
            all = mDb.findAll(ClassFileDTO.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns null when the query failed or gave no list, but an empty list when no row
        // belongs to the current user, so callers see two different empty results.
        if (all == null) {
            return null;
        }
        for (ClassFileDTO a : all) {
            // Only rows whose uid matches the current host user become jobs.
            if(!a.getUid().equals(AppContext.getInstance().getHost().getId())){
                continue;
            }
            // Jobs rebuilt from the database get start id 0.
            RemoteJob job = new RemoteJob(0, a);
            // status 1 means finished
            if (a.getStatus() == 1) {
                job.setProgress(100);
            }
            list.add(job);
        }
        return list;
    }

    @Override
    public void remove(RemoteJob job) {
        try {
            mDb.delete(job.getClassFile());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setStatus(ClassFileDTO running, State state) {
        switch (state) {
            case RUNNING:
                running.setStatus(0);
                try {
                    mDb.update(running);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case FINISHED:
                running.setStatus(1);
                try {
                    mDb.update(running);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case ERRO:
                running.setStatus(2);
                try {
                    mDb.update(running);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
