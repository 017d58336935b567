/*
 * Keeps the login ticket in the default shared preferences and records in memory when it was last
 * saved. When getTgt is called more than six hours after that, it logs in again with the stored
 * username and password. On the main thread the re-login runs on the app executor, an atomic flag
 * allows only one to be pending, and the current ticket is returned at once. On any other thread
 * the login runs synchronously before the ticket is read. startTime begins at 0, so the first
 * getTgt after process start triggers a re-login unless saveTgt has run.
 */
package cn.com.belterix.clover.common;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.SharedPreferenceUtils;

public class TgtManager {
    /**
     * Six hours: 1000 * 60 * 60 * 6 = 21,600,000 ms.
     */
    private static final long INVERTED_TIME = 1000 * 60 * 60 * 6L;
    private static final TgtManager instance = new TgtManager();
    private volatile long startTime;
    private final AtomicBoolean reLoginPending = new AtomicBoolean(false);
    private SharedPreferences preferences;
    public static TgtManager getInstance(){
        return instance;
    }
    private TgtManager(){
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
    }
    public void saveTgt(String tgt){
        startTime = System.currentTimeMillis();
        preferences.edit().putString("key_tgt", tgt).apply();
    }
    public String getTgt(){
        long now = System.currentTimeMillis();
        if(Looper.myLooper() == Looper.getMainLooper()) {
            // compareAndSet lets only one caller schedule a task until ReLoginTask clears the
            // flag.
            if(now - startTime > INVERTED_TIME && reLoginPending.compareAndSet(false, true)) {
                AppContext.getInstance().getExecutor().execute(new ReLoginTask());
            }
            return preferences.getString("key_tgt", null);
        } else {
            // This path does not use the pending flag, so concurrent background callers may each
            // log in.
            if(now - startTime > INVERTED_TIME) {
                new ReLoginTask().run();
            }
            return preferences.getString("key_tgt", null);
        }
    }

    private static class ReLoginTask implements Runnable {

        @Override
        public void run() {
            try {
                AccountApi api = new AccountApiImpl();
                SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
                String username = prefer.getString("key_username");
                String password = prefer.getString("key_password");
                api.login(username, password, AppContext.getInstance());
            } finally {
                // Cleared in finally so a failed login does not block later retries.
                instance.reLoginPending.set(false);
            }
        }
    }
}
