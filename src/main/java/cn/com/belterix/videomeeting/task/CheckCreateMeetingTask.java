/*
 * Wraps the create-permission check in a BaseTask whose doInBackground calls the API for the user
 * id stored by the constructor.
 */
package cn.com.belterix.videomeeting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.videomeeting.api.VideoMeetingApi;
import cn.com.belterix.videomeeting.api.VideoMeetingApiImpl;
import cn.com.belterix.videomeeting.bean.VideoMeetingOperateResult;

public class CheckCreateMeetingTask extends BaseTask<Void,VideoMeetingOperateResult> {

    private String userId;
    private VideoMeetingApi api;

    public CheckCreateMeetingTask(String userId){
        this.userId = userId;
        api = new VideoMeetingApiImpl();
    }

    @Override
    protected VideoMeetingOperateResult doInBackground(Void... params) {
        // Stays null when the request fails, so a null result means a transport error. The failure
        // is also published as progress in a new exception that carries only the original message.
        VideoMeetingOperateResult result = null;
        try {
            result = api.checkCanCreateMeeting(userId);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
