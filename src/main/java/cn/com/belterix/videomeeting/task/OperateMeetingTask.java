/*
 * Sends a meeting state change through a BaseTask. It forwards the user id, meeting id and state
 * to operateMeeting, which posts to the meeting's updateMeetingState path.
 */
package cn.com.belterix.videomeeting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.videomeeting.api.VideoMeetingApi;
import cn.com.belterix.videomeeting.api.VideoMeetingApiImpl;
import cn.com.belterix.videomeeting.bean.VideoMeetingOperateResult;

public class OperateMeetingTask extends BaseTask<Void,VideoMeetingOperateResult> {

    private String userId;
    private String meetingId;
    private int state;
    private VideoMeetingApi api;

    public OperateMeetingTask(String userId, String meetingId, int state){
        this.userId = userId;
        this.meetingId = meetingId;
        this.state = state;
        api = new VideoMeetingApiImpl();
    }

    @Override
    protected VideoMeetingOperateResult doInBackground(Void... params) {
        // Null signals a failed request. That failure is published as progress in a new
        // HttpConnectException built from the message alone.
        VideoMeetingOperateResult result = null;
        try {
            result = api.operateMeeting(userId,meetingId,state);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
