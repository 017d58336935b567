/*
 * Fetches one page of a user's meetings through a BaseTask, passing the stored page and limit to
 * getMeetings.
 */
package cn.com.belterix.videomeeting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.videomeeting.api.VideoMeetingApi;
import cn.com.belterix.videomeeting.api.VideoMeetingApiImpl;
import cn.com.belterix.videomeeting.bean.VideoMeetingResult;

public class GetMeetingsTask extends BaseTask<Void,VideoMeetingResult> {

    public GetMeetingsTask(String userId, int page, int limit){
        this.userId = userId;
        this.page = page;
        this.limit = limit;
        api = new VideoMeetingApiImpl();
    }
    private String userId;
    private int page;
    private int limit;

    private VideoMeetingApi api;

    @Override
    protected VideoMeetingResult doInBackground(Void... voids) {
        // Null when the request throws, and a message-only HttpConnectException is published as
        // progress. A reply that is not JSON instead gives an empty, non-null result object.
        VideoMeetingResult result = null;
        try {
            result = api.getMeetings(userId,page,limit);
        } catch (HttpConnectException e) {
            publishProgress(new HttpConnectException(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }
}
