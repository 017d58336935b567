/*
 * Runs in the background to expand one conversation hit from a search into the individual messages
 * that match its key. The type of the incoming result decides whether its id is used as a group id
 * or a friend id for the message query. Each returned message becomes a new result with a title,
 * an avatar URL, a subtitle, a time and the span where the key first appears in the subtitle. A
 * database error or a null message list yields null rather than a response.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;

import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchSubChatTask extends BaseTask<SearchResult, ResponseValue> {

    @Override
    protected ResponseValue doInBackground(SearchResult... params) {
        ResponseValue responseValue;
        SearchResult searchResult = params[0];
        // Only GROUP_CHAT takes the group path, and every other result type is queried as a
        // one-to-one chat with a friend.
        boolean isGroup = searchResult.getType() == ResultType.GROUP_CHAT;
        String friendId = null;
        String groupId = null;
        if(isGroup) {
            groupId = searchResult.getId();
        } else {
            friendId = searchResult.getId();
        }
        List<XmppMsg> xmppMsgList;
        try {
            // Exactly one of friendId and groupId is non-null here, and the search key is passed
            // along so the query itself does the filtering by key.
            xmppMsgList = XmppDbTool.getInstance(null).selectConversion(searchResult.getKey(), friendId, groupId);
        } catch (DbException e) {
            return null;
        }
        if(xmppMsgList == null) {
            return null;
        }
        ChatUtils chatUtils = new ChatUtils();
        List<SearchResult> searchResults = new ArrayList<SearchResult>(xmppMsgList.size());
        for(XmppMsg msg : xmppMsgList) {
            // Every result starts as CHAT, and only the group branch below changes it to
            // GROUP_CHAT.
            SearchResult result = new SearchResult(ResultType.CHAT);
            String subTitle;
            int start;
            if(isGroup) {
                // A group message with no user name is labelled with the host user's own name.
                if(msg.getUserName() == null) {
                    subTitle = AppContext.getInstance().getHost().getName() + "："
                            + msg.getMessage();
                } else {
                    subTitle = msg.getUserName() + "："
                            + msg.getMessage();
                }
                result.setId(msg.getGroupId());
                result.setType(ResultType.GROUP_CHAT);
                result.setTitle(msg.getGroupName());
                result.setIcon(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), msg.getGroupId()));
            } else {
                subTitle = msg.getMessage();
                result.setId(msg.getFriendid());
                result.setTitle(msg.getUserName());
                result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), chatUtils.trimFriendId(msg.getFriendid())));
            }
            // The match runs against the full subtitle, so in groups the offset includes the
            // sender prefix: for "Tom：hello" and key "hello", start is 4 and end is 9. The match
            // is case-sensitive and marks only the first occurrence.
            start = subTitle.indexOf(searchResult.getKey());
            if(start > -1) {
                result.setLocation(start, searchResult.getKey().length() + start);
                result.getLocation().level = 1;
            }
            result.setSubTitle(subTitle);
            result.setTime(msg.getTranstime().getTime());
            searchResults.add(result);
        }
        responseValue = new ResponseValue(searchResults, null);
        return responseValue;
    }
}
