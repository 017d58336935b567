/*
 * Declares the storage operations for chat messages held as XmppMsg rows and for group records
 * held as ForumDTO. The operations cover inserting, querying, updating read and send state, and
 * deleting messages, conversations and groups. Methods that declare DbException pass store
 * failures on to the caller, and the rest declare no checked failure, so their errors surface only
 * through return values or unchecked exceptions.
 */
package cn.com.belterix.chat.db;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.contact.bean.ForumDTO;

import com.lidroid.xutils.db.DbException;

import java.util.Date;
import java.util.List;

public interface XmppDbEngine {
	
	/**
	 * A fixed page length of 12 that every implementation and caller shares through this
	 * interface.
	 */
	int PAGE_SIZE = 12;
	
	void groupNamesChange(String uid, String groupNames);
	
	boolean updateXmppMsg(XmppMsg xmppMsg) throws DbException;
	void deleteLocalMsg(String groupId, String userId);
	void groupOperateMembers(String groupId, String names, String uids, SysType sysType, long l);
	
	/**
	 * Three overloads that take one, two or three keys: the user, then also the friend, then also
	 * rid.
	 */
	List<XmppMsg> selectConversion(String userId) throws DbException;

	List<XmppMsg> selectConversion(String userId, String friendId) throws DbException;
	
	List<XmppMsg> selectConversion(String userId, String friendId, String rid) throws DbException;
	
	void updateReadStatus(String userId) throws DbException;

	boolean selectNotReadMessageCount(String userId);
	
	void updateReadStatusById(String uuid);
	
	void updateReadStatusById(String uuid, String ownerId);
	boolean updateTodoMsg(XmppMsg entity) throws DbException;
	
	void deleteTodoMsgList() throws DbException;

	/**
	 * Takes the fields to update as a variable list of strings, so a call may pass none.
	 */
	void updateMsg(XmppMsg toSend, String... params);

	XmppMsg selectOneMessage(String uuid);
	
	/**
	 * Takes start and offset as well as a Date, so callers can page through history by position
	 * and by time.
	 */
	List<XmppMsg> selectHistoryMessage(String userId,String groupId,String friendId, String partial, int start,
			int offset, Date time) throws DbException;
	
	void updateLocalPath(String message, String userId, String localPath);
	
	List<XmppMsg> selectMsgRecord(String userId, String groupId, String friendId, String rid, Date otherDate) throws DbException;
	
	List<XmppMsg> selectSCMsg(String userId, String friendId,  int status, Date selectTime) throws DbException;
	
	List<XmppMsg> selectSectionChat(long sId, String userId, String groupId) throws DbException;
	
	List<XmppMsg> selectApplyMsgs(String userId, Date oDate) throws DbException;

	void insertOutterMessage(XmppMsg vo);

	long countOneChatUnreadMsg(String userId, String pUserId) throws DbException;
	
	void updateApplyRes(String uid, int msgState);
	
	boolean updateSendMessageStatus(String groupId, String userid, int sendStatus);

	int selectMessageSendStatus(String uuid);

	/**
	 * The deleteFile flag lets the caller choose whether a message's file is removed along with
	 * the message.
	 */
	void deleteOneMessage(String mUuid, boolean deleteFile);
	
	List<XmppMsg> selectChatFiles(String userId, String groupId) throws DbException;

	void updateMediaMessage(XmppMsg vo);

	void updateReceiptStatus(String... params);

	List<XmppMsg> selectConversations(String userId);

	void deleteFriend(String aboutId);

	XmppMsg withDrawMsg(XmppMsg withDraw);

	List<XmppMsg> selectRecentConversations(String userId);

	int getRecentMessageCount();

	void setInterruptStatus();

	void updateXmppExtras(String mUuid, String info);

	void insertSingleGroup(ForumDTO vo);

	ForumDTO findGroupById(String groupId);

	void insertListGroup(List<ForumDTO> list);

	List<ForumDTO> getGroupList();

	int countUnreadMsgByName(String userId, String group);

	boolean deleteGroupById(String groupId);

	boolean transApplyMsg(XmppMsg vo);

	int countUnreadPM();

	int updateAllHistoryReadState(String userId, String friendId, String groupId, int status);

	void deleteFriendMessage(String aboutId);

	/**
	 * Unlike the one-argument overload, this one also takes the owning user id along with the
	 * uuid.
	 */
	XmppMsg selectOneMessage(String uuid, String userId);

	void deleteOneConversation(XmppMsg msg);

	void realDeleteOneConversation(String uuid, String aboutId);

	XmppMsg insertInnerMessage(XmppMsg insertMsg);
	
}
