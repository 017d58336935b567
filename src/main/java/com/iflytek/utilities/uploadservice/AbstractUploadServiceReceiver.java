/*
 * Base broadcast receiver that turns UploadService status broadcasts into progress, error and
 * completion callbacks. register and unregister tie the receiver to a Context, and subclasses
 * supply the three callbacks.
 */
package com.iflytek.utilities.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with another action are ignored.
        if(intent == null || !UploadService.getActionBroadcast().equals(intent.getAction())) return;

        // Status codes map as 1 to progress, 2 to completed and 3 to error. A missing extra reads
        // as 0 and falls to the default case, so no callback runs.
        int status = intent.getIntExtra("status", 0);
        String uploadId = intent.getStringExtra("id");

        switch (status) {
            // in progress
            case 1:
                onProgress(uploadId, intent.getIntExtra("progress", 0));
                break;

            // error
            case 3:
                // The exception arrives as a Serializable extra and is cast back to Exception. It
                // is null when the extra is absent.
                onError(uploadId, (Exception) intent.getSerializableExtra("errorException"));
                break;

            // completed
            case 2:
                onCompleted(
                        uploadId,
                        intent.getIntExtra("serverResponseCode", 0),
                        intent.getStringExtra("serverResponseMessage")
                );
                break;

            default:
                break;
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadService.getActionBroadcast());
        // From Android 13, a receiver registered at runtime must state whether it is exported.
        // NOT_EXPORTED limits delivery to broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        // Throws IllegalArgumentException if this receiver is not registered with that Context.
        context.unregisterReceiver(this);
    }

    public abstract void onProgress(String uploadId, int progress);
    public abstract void onError(String uploadId, Exception exception);
    public abstract void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage);
}
