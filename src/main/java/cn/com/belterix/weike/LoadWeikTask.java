/*
 * Loads a list of items in the background and turns the server's JSON text into TweetWeiKeDTO
 * objects. The response layout depends on AppContext: under the new course structure it is an
 * object holding a "list" array, and otherwise it is a bare JSON array. The caller always receives
 * a list, empty when nothing was usable, and failures are reported through progress rather than
 * thrown.
 */
package cn.com.belterix.weike;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApi;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.weike.bean.TweetWeiKeDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadWeikTask extends BaseTask<String, ArrayList<TweetWeiKeDTO>>{
    
    public LoadWeikTask(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<TweetWeiKeDTO> doInBackground(String... params) {
        ClassRoomApi api = new ClassRoomApiImpl();
        try {
            // The task's params are passed to the API call unchanged.
            String weikehtml = api.loadTaWeiKeItems(mContext, params);
            if(weikehtml != null) {
                if(AppContext.getInstance().isNewStructCourse()){ 
                    JSONObject obj = new JSONObject(weikehtml);
                    if(obj.has("list")) {
                        JSONArray listData = obj.optJSONArray("list");
                        if(listData != null && listData.length() > 0) {
                            // The array is turned back into a string because TweetWeiKeDTO.getData
                            // parses from text.
                            return TweetWeiKeDTO.getData(listData.toString());
                        } 
                    }
                } else {
                    JSONArray listData = new JSONArray(weikehtml);
                    if(listData != null && listData.length() > 0) {
                        return TweetWeiKeDTO.getData(listData.toString());
                    } 
                }
            } 
        } catch (Exception e) {
            // Any exception, including a JSON parse error, is wrapped and published as progress,
            // and the method then returns the empty list below.
            publishProgress(new HttpConnectException(e.getMessage()));
        }
        return new ArrayList<TweetWeiKeDTO>();
    }

}
