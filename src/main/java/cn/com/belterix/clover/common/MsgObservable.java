/*
 * A process-wide event hub built on java.util.Observable. Code posts an int message type,
 * optionally with an object, and every registered Observer receives it synchronously on the
 * calling thread. Each send calls setChanged first, because Observable notifies only after a
 * change has been marked. Typed sends wrap the data in a Message taken from Message.obtain, while
 * sendObjectResult passes the raw object.
 */
package cn.com.belterix.clover.common;

import android.os.Message;

import java.util.Observable;

public class MsgObservable extends Observable {

    private static volatile MsgObservable instance;

    public static MsgObservable getInstance(){
        if (instance == null) {
            synchronized (MsgObservable.class) {
                if (instance == null) {
                	instance = new MsgObservable();
                }
            }
        }
        return instance;
    }

    /**
     * All codes are distinct.
     */
    public final static int TYPE_AD_MSG = 0x1;
    /**
     * Treat these as whole codes and not bit flags. Several are not single bits, such as 0x11,
     * 0x3000 and 0x222, so observers must compare msg.what with == rather than by masking.
     */
    public final static int TYPE_COMMENT_MSG = 0x2;
    public final static int TYPE_PRAISE_MSG = 0x4;
    public final static int TYPE_FEED_DEL_MSG = 0x8;
    public final static int TYPE_HOMEWORK_SUBMIT_SUCCESS = 0x10;
    public final static int SET_VOICE_PLAY_STATE = 0x11;

    public final static int TYPE_REFRESH = 0x20;
    public final static int TYPE_READ_ANNOUNCEMENT = 0x22;
    public final static int TYPE_ACTIVITY_OPUS_UPLOAD_SUCCESS = 0x40;
    public final static int TYPE_ACTIVITY_OPUS_DELETE_SUCCESS = 0x80;
    public final static int TYPE_EXIT = 0x88;
    public final static int TYPE_RELOAD_CLASSES = 0x200;
    public final static int TYPE_WEIKE_PLAY = 0x400;
    public final static int TYPE_GROUP_INFO = 0x800;
    public final static int TYPE_VOTE_REFRESH = 0x1000;
    public final static int TYPE_VOTE_REFRESH_AT_ME = 0x2000;
    public final static int TYPE_VOTE_DELETE_AT_ME = 0x3000;
    public final static int TYPE_ACTIVITY_EDIT_SUCCESS = 0x100;
    public final static int TYPE_REFRESH_CONTACT_CACHE = 0x8000;
    public final static int TYPE_RECEIPT_SENDED = 0x4000;
    public final static int CLASS_FILE_UPLOAD_SUCCESS = 0x20000;

    public final static int HAS_NEW_TWEET = 0x10000;
    public final static int TYPE_CLOUD_DOWNLOAD_CANCEL = 0x222;
    public final static int ACCOUNT_VALIDATION_FAILURE = 0x40000;
    public final static int TYPE_CLOUD_DOWNLOAD_ERROR = 0x444;
    public final static int TYPE_ONLINEDISK_MOVE_SUCCESS = 0x22200000;
    public final static int TYPE_LAUNCHER_WEB_APP = 0x44;
    public final static int TYPE_LAUNCHER_NATIVE_APP = 0x888;
    public final static int MAIL_FILTER = 0x2222;
    public final static int TYPE_MAIL_NOT_STAR = 0x11100000;
    public final static int TYPE_MAIL_STAR = 0x08880000;
    public final static int TYPE_WATCH_THIS_WEIKE = 0x00044400;
    public final static int TYPE_COURSE_ELECTIVE_CHANGE_WARNING = 0x22000000;
    public final static int TYPE_COURSE_ELECTIVE_STOP_WARNING = 0x44000000;
    public final static int TYPE_COURSE_ELECTIVE_CHECK = 0x44400000;
    /**
     * Hex literals above 0x7FFFFFFF become negative ints, which does not affect == comparisons.
     */
    public final static int TYPE_COURSE_ELECTIVE_UN_CHECK = 0x88800000;
    public final static int TYPE_COURSE_ELECTIVE_ODD_CHECK = 0x11000000;
    public final static int TYPE_VIDEOMEETING_CREATE_SUCCESS = 0x8000000;
    public static final int REQUEST_SELECT_ROAMING_SETTING = 0x4000000;
    
    public final void sendEmptyMessage(int type){
        Message msg = Message.obtain();
        msg.what = type;
        notifyMsgObservers(msg);
    }

    public final void sendMessage(int type,Object obj){
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = obj;
        notifyMsgObservers(msg);
    }
    
    /**
     * Observers receive the object itself rather than a Message, so they must check the argument's
     * type.
     */
    public final void sendObjectResult(Object object){
    	this.setChanged();
        this.notifyObservers(object);
    }

    /**
     * @param msg central message
     */
    public void notifyMsgObservers(Message msg) {
    	this.setChanged();
    	this.notifyObservers(msg);
	}
    
    /**
     * Removes every observer. The singleton itself remains, so later sends reach only observers
     * added afterwards.
     */
    public void destory(){
        deleteObservers();
    }
}
