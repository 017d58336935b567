/*
 * Extends the image gallery page with file pages: type 1 goes to the image logic, and types 3, 4
 * and 5 get a card with name, size, icon, a progress bar and one button that either downloads or
 * previews. Download state comes from the RemoteManager's CHAT_FILE jobs, matched to the item by
 * id. As a RemotoObserver the helper reacts to status changes by scheduling mUpdateRun on its
 * Handler, which reads the jobs again and calls updateView. A finished type-4 download is unzipped
 * on the app executor before it counts as finished. All of this shares one state, curParam, btn,
 * progress and isFolder, set by the latest showGalleryItem call.
 */
package cn.com.belterix.clover.common.gallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.ZipUtils;

import com.lidroid.xutils.db.DbManager;
import com.tools.FileUtils;

import java.io.FileNotFoundException;
import java.util.List;

public class FilesGalleryHelper extends CommenGalleryHelper implements RemotoObserver {
    private Button btn;
    private ProgressBar progress;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs this helper;
     * view updates from remote callbacks and from unzipping go through it.
     */
    private Handler handler = new Handler();
    private AppContext app = AppContext.getInstance();
    private GalleryParam curParam;
    private boolean isFolder;
    /**
     * Polls the job lists for the current item. The first CHAT_FILE job with the same id decides
     * the state: 100 means done (unzip for a folder, FINISHED otherwise), and any other value
     * shows RUNNING with that progress. With no matching job the view is left unchanged.
     */
    private Runnable mUpdateRun = new Runnable() {
        @Override
        public void run() {
            List<RemoteJob> jobList = app.getRemoteManager().getQueuedRemotes(RemoteJob.CHAT_FILE);
            // Completed jobs are appended after the queued ones, so a job in either list is
            // matched and queued entries are checked first.
            jobList.addAll(app.getRemoteManager().getCompletedRemotes(RemoteJob.CHAT_FILE));
            for (RemoteJob job : jobList) {
                if (curParam.getId().equals(job.getClassFile().getId())) {
                    if (job.getProgress() == 100) {
                        if (isFolder) {
                            unZipFile();
                        } else {
                            updateView(OperatingStatus.FINISHED);
                        }
                    } else {
                        progress.setProgress(job.getProgress());
                        updateView(OperatingStatus.RUNNING);
                    }
                    break;
                }
            }
        }
    };
    
    @Override
	public void showGalleryItem(View galleryView, GalleryParam param) {
        curParam = param;
        // Drops a poll scheduled for the previously bound item before the state is rebuilt for
        // this one.
        handler.removeCallbacks(mUpdateRun);
        // Only types 1, 3, 4 and 5 bind anything; type 4 takes the folder paths (folder icon,
        // unzip, folder preview).
        isFolder = param.getType() == 4;
        if (param.getType() == 1) {
            super.showGalleryItem(galleryView, param);
        } else if(param.getType() == 3 || isFolder || param.getType() == 5) {
            // progress and btn are overwritten on every bind. updateView acts on the most recently
            // bound card, while the button clicks keep the item of their own card.
            progress = (ProgressBar) galleryView.findViewById(R.id.progress);
            TextView fileName = (TextView) galleryView.findViewById(R.id.fileName);
            TextView fileSize = (TextView) galleryView.findViewById(R.id.fileSize);
            ImageView fileIcon = (ImageView) galleryView.findViewById(R.id.fileIcon);
            View play = galleryView.findViewById(R.id.play);
            btn = (Button) galleryView.findViewById(R.id.btn);
            fileName.setText(param.getName());
            if (isFolder) {
                fileIcon.setImageResource(R.drawable.icon_file_folder);
            } else {
                // With a thumbnail URL, the thumbnail becomes the icon and the play view is made
                // visible; without one, the icon is chosen from the file name's extension.
                if (!TextUtils.isEmpty(param.getThumbUrl())) {
                    app.getBitmapManager().displayImage(param.getThumbUrl(), fileIcon);
                    play.setVisibility(View.VISIBLE);
                } else {
                    fileIcon.setImageBitmap(UIhelper.getFileBm(app, FileUtils.getExt(param.getName())));
                }
            }
            fileSize.setText(FileUtils.formatFileSize(param.getSize()));
            
            // A file already at the param's path is finished at once, without checking the job
            // lists.
            if (FileUtils.isFileExist(param.getFilePath())) {
                updateView(OperatingStatus.FINISHED);
            } else {
                // Same matching as mUpdateRun, run at once so the card shows the right state on
                // first bind; with no job for this id, the card offers a download (PENDING).
                List<RemoteJob> jobList = app.getRemoteManager().getQueuedRemotes(RemoteJob.CHAT_FILE);
                jobList.addAll(app.getRemoteManager().getCompletedRemotes(RemoteJob.CHAT_FILE));
                boolean isDownLoad = false;
                for (RemoteJob job : jobList) {
                    if (curParam.getId().equals(job.getClassFile().getId())) {
                        if (job.getProgress() == 100) {
                            if (isFolder) {
                                unZipFile();
                            } else {
                                updateView(OperatingStatus.FINISHED);
                            }
                        } else {
                            progress.setProgress(job.getProgress());
                            updateView(OperatingStatus.RUNNING);
                        }
                        isDownLoad = true;
                        break;
                    }
                }
                if (!isDownLoad) {
                    updateView(OperatingStatus.PENDING);
                }
                
            }
        }
	}
	
	private void updateView(OperatingStatus status) {
	    // Captured now so the click listeners act on the item shown when the state was set, even
	    // after curParam moves on.
	    final GalleryParam param = curParam;
	    final boolean folder = isFolder;
	    switch (status) {
        case FINISHED:
            // Stores the local path on the message row whose uuid is the item id, using bound
            // arguments; this runs on every FINISHED, including a rebind of a file that is already
            // downloaded.
            DbManager.getChatDbUtils(app).getDatabase()
            .execSQL("update t_message set localPath = ? where uuid = ?;",
                    new Object[] {curParam.getFilePath(), curParam.getId()});
            progress.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.preview_title);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folder) {
                        UIhelper.startFolderPreview(view.getContext(), param.getFilePath());
                    } else {
                        // A file not found at its path leads to a confirm dialog that offers to
                        // download it again; a file no app can open gets a warning toast naming
                        // it.
                        try {
                            FileUtils.openFile(param.getFilePath(), view.getContext());
                        } catch (FileNotFoundException e) {
                            showDialog(view.getContext(), app.getString(R.string.reload_file_tips), param);
                        } catch (ActivityNotFoundException e) {
                            FoxToast.showWarning(app, app.getString(R.string.the_file_not_open, param.getName()), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
            break;
        case ERRED:
        case PENDING:
            // This card's button and bar are captured so a click toggles this card, not whichever
            // card was bound last.
            final Button button = btn;
            final ProgressBar bar = progress;
            btn.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    createDownloadTask(param);
                }
            });
            break;
        case RUNNING:
            progress.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            // While running, the button is hidden and has no listener, so no second download can
            // be started from it.
            btn.setOnClickListener(null);
            break;
        default:
            break;
        }
	}
	
	private void showDialog(Context context, String content, final GalleryParam param){
        FoxConfirmDialog dialog = new FoxConfirmDialog(context, context.getString(R.string.notice_msg), content);
        // Only the positive button has an action, which downloads the item again; the negative
        // button has no listener, and touching outside cancels.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDownloadTask(param);
            }
        });
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }
    
    private void createDownloadTask(GalleryParam param){
        ClassFileDTO file = new ClassFileDTO();
        file.setId(param.getId());
        file.setSuffix(FileUtils.getExt(param.getName()));
        file.setUrl(param.getUrl());
        file.setSavePath(Constants.buildFilePath());
        file.setSaveName(param.getName());
        // Points the param at the download target, the save path plus the name joined by plain
        // concatenation (for example, "/dl/" and "a.pdf" give "/dl/a.pdf"), so the existence check
        // in showGalleryItem finds the file on later binds.
        param.setFilePath(file.getSavePath() + file.getSaveName());
        file.setAction("download");
        file.setModelId(RemoteJob.CHAT_FILE);
        app.getRemoteManager().remoteLoad(file);
    }

    @Override
    public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
        // Status changes matter only while a file card is bound.
        if (curParam == null || curParam.getType() == 1) {
            return;
        }
        if (status == OperatingStatus.ERRED) {
            List<RemoteJob> jobList = manager.getQueuedRemotes(RemoteJob.CHAT_FILE);
            RemoteJob failed = null;
            if (!CollectionUtils.isEmpty(jobList)){
                // The last queued job is taken as the failed one and removed from the manager. The
                // warning toast is always shown, but the card turns ERRED only when that job
                // belongs to the current item.
                RemoteJob job = jobList.get(jobList.size() - 1);
                manager.deleteRemote(job);
                failed = job;
            }
            final RemoteJob failedJob = failed;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FoxToast.showWarning(app, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
                    if (failedJob != null && curParam.getType() != 1
                            && curParam.getId().equals(failedJob.getClassFile().getId())) {
                        updateView(OperatingStatus.ERRED);
                    }
                }
            });
        } else {
            // Removing before posting collapses a burst of status changes into one poll: three
            // changes 200 ms apart give a single mUpdateRun run 500 ms after the last.
            handler.removeCallbacks(mUpdateRun);
            handler.postDelayed(mUpdateRun, 500);
        }
    }
    
    /**
     * Extracts buildFilePath() + name + ".zip" into buildFilePath() + name on the executor. On
     * success it deletes the archive. If the folder then exists it switches to FINISHED on the
     * handler thread, otherwise to PENDING, unless another item was bound meanwhile.
     */
    private void unZipFile() {
        final GalleryParam param = curParam;
        app.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String zipPath = Constants.buildFilePath();
                final String currenFile = zipPath + param.getName();
                String oldName = currenFile + ".zip";
                boolean isUnzip = ZipUtils.unZip(oldName, currenFile);
                // The archive is deleted only after a successful extraction, so it stays in place
                // for the next attempt.
                if (isUnzip) {
                    FileUtils.deleteDir(oldName);
                }
                // An existing folder also counts as ready. For example, if the archive was
                // extracted and deleted on an earlier bind, unZip now fails but the folder is
                // there.
                final boolean isReady = isUnzip || FileUtils.isFileExist(currenFile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (curParam != param) {
                            return;
                        }
                        if (isReady) {
                            param.setFilePath(currenFile);
                            updateView(OperatingStatus.FINISHED);
                        } else {
                            updateView(OperatingStatus.PENDING);
                        }
                    }
                });
            }
        });
    }
}
