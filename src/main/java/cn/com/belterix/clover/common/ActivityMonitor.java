/*
 * Relays Android activity lifecycle events back to the activities themselves. Once this object is
 * registered as application lifecycle callbacks, each callback checks whether the activity
 * implements LifecycleCallbacks and, if so, passes it the matching STATE_ constant. Activities
 * that do not implement the interface are skipped. The stopped callback can also show a
 * background-notice toast.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final boolean DEBUG = false;
    /**
     * Codes 1 to 7 follow create, start, resume, pause, save, stop and destroy. The save code is
     * sent whenever Android saves instance state, which need not fall between pause and stop.
     */
    public static final int STATE_CRETED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_RESUMED = 3;
    public static final int STATE_ONPAUSED = 4;
    public static final int STATE_ONSAVED = 5;
    public static final int STATE_STOPED = 6;
    public static final int STATE_DESTROYED = 7;
    /**
     * Activities implement this to receive their own state codes; the method is called from each
     * lifecycle callback on the main thread.
     */
    public interface LifecycleCallbacks{
        void onStateChanged(int state);
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_CRETED);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_STARTED);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_RESUMED);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_ONPAUSED);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_STOPED);
            // Only when Constants.SCHOOL_TYPE is CustomVersion.SCSJYZX, and ActivityManager
            // reports the activity is no longer in the foreground, a short toast shows
            // app_in_background_tip formatted with app_name.
            if(Constants.SCHOOL_TYPE == CustomVersion.SCSJYZX){
                if(!ActivityManager.getInstance().isForeground(activity))
                Toast.makeText(activity,activity.getString(R.string.app_in_background_tip,activity.getString(R.string.app_name)),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_ONSAVED);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity instanceof LifecycleCallbacks){
            LifecycleCallbacks callbacks = (LifecycleCallbacks) activity;
            callbacks.onStateChanged(STATE_DESTROYED);
        }
    }
}
