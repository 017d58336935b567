/*
 * Owns the app's single media player for tweet audio as a started service. onCreate builds a
 * MediaPlayerImpl, publishes it through AppContext, pauses it whenever the phone leaves the idle
 * call state and picks up the listener list that AppContext holds. mServiceListener forwards every
 * player event to each listener in that list. onStartCommand handles the stop and play actions,
 * and onDestroy undoes the setup in reverse.
 */
package cn.com.belterix.clover.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaPlayerImpl;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.tweet.entity.TweetItem;

import java.util.List;

public class PlayerService extends Service {

    public static final String ACTION_PLAY          = "play";
    public static final String ACTION_STOP          = "stop";
    public static final String ACTION_BIND_LISTENER = "bind_listener";

    private FleafMediaPlayer<TweetItem>    mediaPlayer;

    private TelephonyManager                mTelephonyManager;
    private PhoneStateListener              mPhoneStateListener;
    /**
     * Fans each player event out to the listeners in mRemoteListeners, skipping null entries;
     * onVoiceStart and onVoicePrepare return false whatever the listeners return.
     */
    private MediaplayerListener<TweetItem> mServiceListener     = new MediaplayerListener<TweetItem>() {

        @Override
        public void onVoiceChanged() {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoiceChanged();
                }
            }
        }

        @Override
        public void onVoiceStreamError() {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoiceStreamError();
                }
            }
        }

        @Override
        public void onVoiceStop(TweetItem bindedItem) {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoiceStop(bindedItem);
                }
            }
        }

        @Override
        public boolean onVoiceStart() {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoiceStart();
                }
            }
            return false;
        }

        @Override
        public void onVoiceProgress(int progress) {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoiceProgress(progress);
                }
            }

        }

        @Override
        public boolean onVoicePrepare() {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoicePrepare();
                }
            }
            return false;
        }

        @Override
        public void onVoicePause() {
            for (MediaplayerListener<TweetItem> listener : mRemoteListeners) {
                if (null != listener) {
                    listener.onVoicePause();
                }
            }
        }
    };
    /**
     * Obtained from AppContext in onCreate; the fan-out listener reads it when each event fires.
     */
    private List<MediaplayerListener<TweetItem>> mRemoteListeners;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayerImpl<TweetItem>();
        mediaPlayer.setListener(mServiceListener);
        mTelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Both ringing and an active call pause playback; going back to idle does not
                // resume it.
                if (state != TelephonyManager.CALL_STATE_IDLE && mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        };
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Makes the player reachable from the rest of the app; onDestroy clears it again.
        AppContext.getInstance().setConcreteMediaPlayer(mediaPlayer);
        mRemoteListeners = AppContext.getInstance().getBindPlayerListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ( null == intent)
            return super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();
        if (ACTION_STOP.equals(action)) {
            // stopSelfResult stops the service only if startId is the most recent start request.
            stopSelfResult(startId);
            return Service.START_NOT_STICKY;
        }
        
        // Every action other than stop, including bind_listener, rebinds the audio source first,
        // so a later play uses the current source.
        updateVoiceSources();
        
        if (ACTION_PLAY.equals(action)) {
            mediaPlayer.play();
            // Sticky, so the system may restart the service after killing it during playback.
            return Service.START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    private void updateVoiceSources() {
        // Compares references: the player rebinds only when AppContext's current source is a
        // different object.
        if (mediaPlayer.getBindedAudioSource() != AppContext.getInstance().getCurrentAudioSource()) {
            mediaPlayer.bindAudioSource(AppContext.getInstance().getCurrentAudioSource());
        }
    }

    @Override
    public void onDestroy() {
        // The player is removed from AppContext before it is stopped, so nothing can fetch it
        // through AppContext once it has stopped.
        AppContext.getInstance().setConcreteMediaPlayer(null);
        mediaPlayer.stop();
        mediaPlayer = null;
        // Unregisters the call-state listener so it stops receiving call-state events after
        // destruction.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    public void notifyVoiceStateChanged() {
        
    }
}
