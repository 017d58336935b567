/*
 * Registers a user for meetings through a BaseTask, forwarding the user id and dtype to
 * registMeeting, which posts to the user's init path.
 */
package cn.com.belterix.videomeeting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.videomeeting.api.VideoMeetingApi;
import cn.com.belterix.videomeeting.api.VideoMeetingApiImpl;
import cn.com.belterix.videomeeting.bean.VideoMeetingRegistResult;

public class RegistMeetingTask extends BaseTask<Void,VideoMeetingRegistResult> {

    private String userId;
    private int dtype;
    private VideoMeetingApi api;

    public RegistMeetingTask(String userId, int dtype){
        this.userId = userId;
        this.dtype = dtype;
        api = new VideoMeetingApiImpl();
    }

    @Override
    protected VideoMeetingRegistResult doInBackground(Void... params) {
        // Left null if the request throws. The error is republished as a message-only
        // HttpConnectException and its stack trace is printed.
        VideoMeetingRegistResult result = null;
        try {
            result = api.registMeeting(userId,dtype);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
