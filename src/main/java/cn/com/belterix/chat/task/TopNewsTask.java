/*
 * Background task that calls the chat service to add or remove a top-news entry, depending on
 * isAdd, and parses the JSON reply into a TopNewsResult. Any failure, including a bad number or a
 * missing parameter, yields null.
 */
package cn.com.belterix.chat.task;

import cn.com.belterix.chat.api.ChatApi;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.TopNewsResult;
import cn.com.belterix.clover.album.task.BaseTask;

import com.google.gson.Gson;

public class TopNewsTask extends BaseTask<String, TopNewsResult> {

    private ChatApi service = new ChatApiImpl();

    private boolean isGroup;
    private boolean isAdd;

    public TopNewsTask(boolean isGroup, boolean isAdd) {
        this.isGroup = isGroup;
        this.isAdd = isAdd;
    }

    @Override
    protected TopNewsResult doInBackground(String... params) {
        if(isAdd){
            return addTopNews(params);
        }
        return removeTopNews(params);
    }


    /**
     * params[0] is the numeric target id; for a group params[1] is the group type and the range is
     * "group", otherwise the type is 0 and the range "person".
     */
    private TopNewsResult addTopNews(String[] params){
        TopNewsResult result = null;
        String range = null;
        try {
            long toId = Long.parseLong(params[0]);
            int groupType = 0;
            if(isGroup) {
                groupType = Integer.parseInt(params[1]);
                range = "group";
            } else {
                groupType = 0;
                range = "person";
            }
            String ret = service.addTopNews(range, toId, groupType);
            result = new Gson().fromJson(ret, TopNewsResult.class);
        } catch (Exception e) {
        }
        return result;
    }

    private TopNewsResult removeTopNews(String[] params){
        TopNewsResult result = null;
        try {
            String id = params[0];
            // An id of "-1" returns null without calling the service.
            if("-1".equals(id)) return result;
            String ret = service.removeTopNews(id);
            result = new Gson().fromJson(ret, TopNewsResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
