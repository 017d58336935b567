/*
 * Wraps meeting creation in a BaseTask. The constructor captures the title, number, duration and
 * participant values, and doInBackground forwards them unchanged to createMeeting.
 */
package cn.com.belterix.videomeeting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.videomeeting.api.VideoMeetingApi;
import cn.com.belterix.videomeeting.api.VideoMeetingApiImpl;
import cn.com.belterix.videomeeting.bean.VideoMeetingCreateResult;

public class CreateMeetingTask extends BaseTask<Void,VideoMeetingCreateResult> {

    private String userId;
    private String title;
    private int number;
    private int duration;
    private String participant;
    private VideoMeetingApi api;

    public CreateMeetingTask(String userId, String title, int number, int duration, String participant){
        this.userId = userId;
        this.title = title;
        this.number = number;
        this.duration = duration;
        this.participant = participant;
        // Each task builds its own API instance, which resolves the shared HttpUtils bean on its
        // first request.
        api = new VideoMeetingApiImpl();
    }

    @Override
    protected VideoMeetingCreateResult doInBackground(Void... params) {
        // Null after a failed request. The failure is republished as a new HttpConnectException
        // holding only the message, and then its stack trace is printed.
        VideoMeetingCreateResult result = null;
        try {
            result = api.createMeeting(userId,title,number,duration,participant);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
