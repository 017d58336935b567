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

/**
 * Gallery page for file messages. Type 1 is drawn as an image by the parent class. Types 3, 4
 * (folder) and 5 get a file card. Its button and progress bar follow RemoteManager jobs with model
 * id 8, the same id createDownloadTask uses.
 */
public class FilesGalleryHelper extends CommenGalleryHelper implements RemotoObserver {
    private Button btn;
    private ProgressBar progress;
    private Handler handler = new Handler();
    private AppContext app = AppContext.getInstance();
    private GalleryParam curParam;
    private boolean isFolder;
    /**
     * Re-reads the queued and completed jobs and applies the first one whose id matches curParam.
     * It runs on handler after status changes.
     */
    private Runnable mUpdateRun = new Runnable() {
        @Override
        public void run() {
            List<RemoteJob> jobList = app.getRemoteManager().getQueuedRemotes(8);
            jobList.addAll(app.getRemoteManager().getCompletedRemotes(8));
            for (RemoteJob job : jobList) {
                if (curParam.getId().equals(job.getClassFile().getId())) {
                    if (job.getProgress() == 100) {
                        updateView(OperatingStatus.FINISHED);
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
        // Drops any refresh still scheduled for the previously shown item before curParam's views
        // are replaced.
        handler.removeCallbacks(mUpdateRun);
        isFolder = param.getType() == 4;
        if (param.getType() == 1) {
            super.showGalleryItem(galleryView, param);
        } else if(param.getType() == 3 || isFolder || param.getType() == 5) {
            // progress and btn are overwritten on every bind. updateView and the click listeners
            // act on the most recently bound card.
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
                if (!TextUtils.isEmpty(param.getThumbUrl())) {
                    app.getBitmapManager().displayImage(param.getThumbUrl(), fileIcon);
                    play.setVisibility(View.VISIBLE);
                } else {
                    fileIcon.setImageBitmap(UIhelper.getFileBm(app, FileUtils.getExt(param.getName())));
                }
            }
            fileSize.setText(FileUtils.formatFileSize(param.getSize()));
            
            // A file already on disk goes straight to preview, and the job lookup is skipped.
            if (FileUtils.isFileExist(param.getFilePath())) {
                updateView(OperatingStatus.FINISHED);
            } else {
                List<RemoteJob> jobList = app.getRemoteManager().getQueuedRemotes(8);
                jobList.addAll(app.getRemoteManager().getCompletedRemotes(8));
                boolean isDownLoad = false;
                for (RemoteJob job : jobList) {
                    if (curParam.getId().equals(job.getClassFile().getId())) {
                        if (job.getProgress() == 100) {
                            // A finished folder download is still an archive. It must be unzipped
                            // before preview is offered.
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
                // No matching job exists, so the button offers a download.
                if (!isDownLoad) {
                    updateView(OperatingStatus.PENDING);
                }
                
            }
        }
	}
	
	private void updateView(OperatingStatus status) {
	    switch (status) {
        case ERRED:
            break;
        case FINISHED:
            // Stores the local path on the t_message row whose uuid equals the param id, so the
            // message knows where the file now lives.
            DbManager.getChatDbUtils(app).getDatabase()
            .execSQL("update t_message set localPath = ? where uuid = ?;",
                    new Object[] {curParam.getFilePath(), curParam.getId()});
            progress.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.preview_title);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFolder) {
                        UIhelper.startFolderPreview(view.getContext(), curParam.getFilePath());
                    } else {
                        try {
                            FileUtils.openFile(curParam.getFilePath(), view.getContext());
                        } catch (FileNotFoundException e) {
                            // The file is gone from disk, so the dialog offers to download it
                            // again.
                            showDialog(view.getContext(), app.getString(R.string.reload_file_tips));
                        } catch (ActivityNotFoundException e) {
                            FoxToast.showWarning(app, app.getString(R.string.the_file_not_open, curParam.getName()), 1);
                        }
                    }
                }
            });
            break;
        case PENDING:
            btn.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    createDownloadTask(curParam);
                }
            });
            break;
        case RUNNING:
            progress.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            // Clearing the listener while running keeps a stale click from starting a second
            // download.
            btn.setOnClickListener(null);
            break;
        default:
            break;
        }
	}
	
	private void showDialog(Context context, String content){
        FoxConfirmDialog dialog = new FoxConfirmDialog(context, context.getString(R.string.notice_msg), content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDownloadTask(curParam);
            }
        });
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }
    
    /**
     * Queues a download with model id 8, which matches the job lookups. It sets param's file path
     * to save path plus name, so a later FINISHED state opens and records that path.
     */
    private void createDownloadTask(GalleryParam param){
        ClassFileDTO file = new ClassFileDTO();
        file.setId(param.getId());
        file.setSuffix(FileUtils.getExt(param.getName()));
        file.setUrl(param.getUrl());
        file.setSavePath(Constants.buildFilePath());
        file.setSaveName(param.getName());
        param.setFilePath(file.getSavePath() + file.getSaveName());
        file.setAction("download");
        file.setModelId(8);
        app.getRemoteManager().remoteLoad(file);
    }

    @Override
    public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
        // Nothing to update when no item is bound or the item is shown as an image.
        if (curParam == null || curParam.getType() == 1) {
            return;
        }
        if (status == OperatingStatus.ERRED) {
            List<RemoteJob> jobList = manager.getQueuedRemotes(8);
            if (!CollectionUtils.isEmpty(jobList)){
                // The last queued job of model 8 is taken as the failed one and removed.
                RemoteJob job = jobList.get(jobList.size() - 1);
                manager.deleteRemote(job);
            }
            // The toast is posted through handler, so it runs on the thread that created this
            // helper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FoxToast.showWarning(app, R.string.ex_audio_is_broken, 0);
                }
            });
        } else {
            // Remove-then-repost coalesces a burst of status changes into one refresh, 500 ms
            // after the last one.
            handler.removeCallbacks(mUpdateRun);
            handler.postDelayed(mUpdateRun, 500);
        }
    }
    
    /**
     * Extracts buildFilePath() + name + ".zip" into buildFilePath() + name on the executor. On
     * success it deletes the archive and switches to FINISHED on the handler thread. On failure
     * the view is left as it was.
     */
    private void unZipFile() {
        app.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String zipPath = Constants.buildFilePath();
                String currenFile = zipPath + curParam.getName();
                String oldName = currenFile + ".zip";
                boolean isUnzip = ZipUtils.unZip(oldName, currenFile);
                if (isUnzip) {
                    FileUtils.deleteDir(oldName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateView(OperatingStatus.FINISHED);
                        }
                    });
                }
            }
        });
    }
}
