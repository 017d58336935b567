/*
 * Base receiver for upload status broadcasts from AsyncUploadService. onReceive checks the action,
 * reads the upload ID and status extras, and calls the matching callback. register and unregister
 * attach it through LocalBroadcastManager, so only broadcasts sent inside the app process reach
 * it. Subclasses must handle errors, completion and per-file success or failure; the two progress
 * methods are empty hooks they may override.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 上传广播
 * 
 */
public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

	public void onProgress(String uploadId,
			long uploadedBytes, long totalBytes) {
	}

	public void onProgress(String uploadId, int progress) {
	}

	public abstract void onError(String uploadId, Exception exception);

	public abstract void onCompleted(String uploadId,
			int serverResponseCode, String serverResponseMessage);
	
	public abstract void onSingleSucess(String uploadId,
			int index);
	
	public abstract void onSingleFail(String uploadId,
			int index);

    @Override
    public void onReceive(Context context, Intent intent) {
            // A missing status extra reads as 0, which matches no case, so such an intent is
            // ignored.
            if (intent == null || !AsyncUploadService.getActionBroadcast().equals(intent.getAction())) return;

            String id = intent.getStringExtra(AsyncUploadService.UPLOAD_ID);
            int status = intent.getIntExtra(AsyncUploadService.STATUS, 0);

            switch (status) {
                    case AsyncUploadService.STATUS_IN_PROGRESS:
                            onProgress(id, intent.getIntExtra(AsyncUploadService.PROGRESS, 0));
                            // Both progress overloads receive every progress broadcast; the
                            // percentage comes ready-made from the sender, and total bytes fall
                            // back to 1 when the extra is absent.
                            onProgress(id, intent.getLongExtra(AsyncUploadService.PROGRESS_UPLOADED_BYTES, 0),
                                            intent.getLongExtra(AsyncUploadService.PROGRESS_TOTAL_BYTES, 1));
                            break;

                    case AsyncUploadService.STATUS_COMPLETED:
                            onCompleted(id, intent.getIntExtra(AsyncUploadService.SERVER_RESPONSE_CODE, 0),
                                            intent.getStringExtra(AsyncUploadService.SERVER_RESPONSE_MESSAGE));
                            break;

                    case AsyncUploadService.STATUS_ERROR:
                            onError(id, (Exception) intent.getSerializableExtra(AsyncUploadService.ERROR_EXCEPTION));
                            break;
                    case AsyncUploadService.STATUS_SINGLE_SUCCESS:
                        // Per-file results carry the file's index, or -1 when the extra is
                        // missing.
                        onSingleSucess(id, intent.getIntExtra(AsyncUploadService.INDEX,-1));
                        break;
                    case AsyncUploadService.STATUS_SINGLE_FAIL:
                        onSingleFail(id, intent.getIntExtra(AsyncUploadService.INDEX,-1));
                        break;
            }
    }

    final public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AsyncUploadService.getActionBroadcast());
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    final public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
