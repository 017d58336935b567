/*
 * Declares the contact, friend-request and group-chat (forum) calls the app makes to its server,
 * each returning either the raw response text or a bean parsed from it. Forum and contact calls
 * report failures as HttpException, while the friend-request calls use HttpConnectException, so
 * callers handle two exception types. ContactApiImpl implements every method with one HTTP request
 * per call.
 */
package cn.com.belterix.contact.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.dto.CategoryMembersDTO;
import cn.com.belterix.contact.bean.AddGroupMemResult;
import cn.com.belterix.contact.bean.Addfriend;
import cn.com.belterix.contact.bean.ApplyListResult;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.contact.bean.NewFriend;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.exception.TweetException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ContactApi {
    public String loadContacts() throws HttpException;
    public ForumDTO createGroupChat(String uid, String fuids) throws HttpException, TweetException;
    public ForumMemberDTO loadForumInfo(String uid, long forumId, long dataId) throws HttpException;
    /**
     * Declares plain Exception, so a JSON parse error in the implementation reaches the caller
     * unwrapped.
     */
    public AddGroupMemResult forumMemberOperate(String uid, long forumId, String uids, boolean admin, boolean cancel)
            throws Exception;
    /**
     * The implementation returns null, not an empty list, when the body is not recognised as JSON.
     */
    public ArrayList<Long> loadForumMemberIds(String uid, long forumId) throws HttpException;
    public CategoryMembersDTO loadForumMembers(long serverId, long id) throws HttpException;
    public String leaveForum(String uid, long forumId) throws HttpException;
    public MsgResult renameForumName(String uid, long forumId, String newName) throws HttpException;
    public Map<String, String> sendForumSetting(String role, long forumId, long id, int setting) throws HttpException;
    public boolean changeForumAvatar(String uid, long forumId, String selectedPortrait) throws HttpException,
            TweetException;
    public List<ContactItem> loadRelativeContacts(String postId) throws HttpException;

    /**
     * In the implementation a body that is not JSON yields null rather than an exception.
     */
    public Result removeFriend(String id) throws HttpConnectException;

    public Result postFriendApply(String id, String script) throws HttpConnectException;

    public List<Addfriend> searchUsers(String keyword) throws HttpConnectException;

    public ApplyListResult getApplyList(String ids) throws HttpConnectException;

    /**
     * Returns the server's reply text as is; callers interpret it themselves.
     */
    public String dealFriendApply(String ids, boolean agree) throws HttpConnectException;

    /**
     * isSucc adds a version=1 query parameter; the implementation returns an empty list when the
     * body is not JSON.
     */
    public List<NewFriend> getNewFriends(boolean isSucc, String ids) throws HttpConnectException;

    public String handleGroupApply(long serverId, String id, boolean agree) throws HttpException;
}
