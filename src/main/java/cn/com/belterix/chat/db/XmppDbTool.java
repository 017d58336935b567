package cn.com.belterix.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.entity.NewApply;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ApplyExtra;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat message store over the chat database. Rows are kept per account in userid; a row whose
 * groupid is null belongs to the one-to-one chat with friendid. isread 1 means unread and 0 means
 * read. Removing a conversation mostly marks its rows with shieldStatus 5 instead of deleting
 * them, and most reads filter shieldStatus 5 out.
 */
public class XmppDbTool implements XmppDbEngine {

	private static XmppDbTool		xDb;
	private DbUtils					db;
	private static AppContext		context = AppContext.getInstance();

	/**
	 * The passed context is not used; the single instance is always built from AppContext. The
	 * method is synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized XmppDbTool getInstance(Context context) {
		if (null == xDb) {
			xDb = new XmppDbTool(AppContext.getInstance());
		}
		return xDb;
	}

	private XmppDbTool(Context context) {
		db = DbManager.getChatDbUtils(AppContext.getInstance());
		AppContext.getInstance().getSettingManager();
	}

	/**
	 * Database errors are swallowed and the same msg is returned either way, so the return value
	 * does not show whether the save worked.
	 */
	@Override
	public synchronized XmppMsg insertInnerMessage(XmppMsg msg) {
		try {
			db.save(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * With a date, only applications strictly older than it are returned, newest first.
	 */
	@Override
	public List<XmppMsg> selectApplyMsgs(String uid, Date date)
			throws DbException {
		Selector ls = Selector.from(XmppMsg.class);
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid)
				.and("sys", "=", "1")
				.and("sysType", "=", SysType.NEW_APPLY.getSysTypeValue())
				.or("sysType","=",SysType.NEW_GROUP_APPLY.getSysTypeValue());
		if (null != date) {
			wh.and("transtime", "<", date.getTime());
		}
		ls.where(wh);
		ls.orderBy("transtime", true);
		return db.findAll(ls);
	}

	/**
	 * Returns one page of a conversation, oldest first. A sys of -1, an empty sysType or a
	 * non-positive limit adds no filter; without a limit the page is 12 rows.
	 */
	@Override
	public List<XmppMsg> selectHistoryMessage(String uid, String fuid, String groupId, String sysType, int sys, int limit, Date fromDate)
			throws DbException {
		Map<String, Object> map = new HashMap<String, Object>();
		if (null != fromDate) {
			map.put("time", fromDate);
		}
		if (-1 != sys) {
			map.put("sys", sys);
		}
		if (!StringUtils.isEmpty(sysType)) {
			map.put("sysType", sysType);
		}
		if (limit > 0) {
			map.put("limit", limit);
		}
		List<XmppMsg> list = selectHistoryMessgeByArgs(uid, fuid, groupId, map);
		if (!CollectionUtils.isEmpty(list)) {
			// The query fetched the newest rows (desc) so that the limit keeps the latest page.
			// This sort puts that page back into time order, with ties broken by row id. A message
			// with no transtime is ordered by id only.
			Collections.sort(list, new Comparator<XmppMsg>() {
				@Override
				public int compare(XmppMsg lhs, XmppMsg rhs) {
					if (null == lhs.getTranstime()) {
						return (int) (lhs.getId() - rhs.getId());
					}
					if (lhs.getTranstime().after(rhs.getTranstime())) {
						return 1;
					}else if (lhs.getTranstime().before(rhs.getTranstime())) {
						return -1;
					}else {
						return (int) (lhs.getId() - rhs.getId());
					}
				}
			});
		}
		return list;
	}
	
	@Override
	public List<XmppMsg> selectSCMsg(String uid, String fuid,int limit,Date date)throws DbException{
		Selector ls = Selector.from(XmppMsg.class);
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid);
		wh.and("friendid", "=", fuid).and("groupid", "=", null);
		if (null != date) {
			wh.and("transtime","<", date.getTime());
		}
		wh.and("sendStatus", "<>", 4);
		wh.and("sendStatus", "<>", 5);
		wh.and("shieldStatus", "<>", 5);
		ls.where(wh);
		
		//聊天记录按照发送时间排序；
		ls.orderBy("transtime", true);
		// A non-positive limit falls back to a page of 12.
		if (limit>0) {
			ls.limit(limit);
		}else {
			ls.limit(12);
		}
		List<XmppMsg> list = db.findAll(ls);
		
		if (!CollectionUtils.isEmpty(list)) {
			Collections.sort(list, new Comparator<XmppMsg>() {
				@Override
				public int compare(XmppMsg lhs, XmppMsg rhs) {
					if (null == lhs.getTranstime()) {
						return (int) (lhs.getId() - rhs.getId());
					}
					if (lhs.getTranstime().after(rhs.getTranstime())) {
						return 1;
					}else if (lhs.getTranstime().before(rhs.getTranstime())) {
						return -1;
					}else {
						return (int) (lhs.getId() - rhs.getId());
					}
				}
			});
		}
		return list;
	}

	/**
	 * Map keys: time (Date, rows strictly older), sys and isread (Integer), sysType (any value,
	 * via toString), limit (Integer) and isAll (any value, turns off the default page of 12). A
	 * value of another type throws ClassCastException. A null groupId matches rows whose groupid
	 * is null, so only then is friendId applied.
	 */
	private List<XmppMsg> selectHistoryMessgeByArgs(String userId, String friendId, String groupId,
			Map<String,Object> map) throws DbException {

		Selector ls = Selector.from(XmppMsg.class);
		WhereBuilder wh = WhereBuilder.b("userid", "=", userId);
		wh.and("groupId", "=", groupId);

		if (null != map && map.containsKey("sys")) {
			wh.and("sys", "=", ((Integer) map.get("sys")).intValue() );
		}

		if (!TextUtils.isEmpty(friendId) && null == groupId) {
			wh.and("friendid", "=", friendId);
		}

		if (null != map && map.containsKey("time")) {
			wh.and("transtime", "<", ((Date) map.get("time")).getTime());
		}
		
		if (null != map && map.containsKey("isread")) {
			wh.and("isread", "=", ((Integer) map.get("isread")).intValue() );
		}
		
		if (null != map && map.containsKey("sysType")) {
			wh.and("sysType", "=", map.get("sysType").toString());
		}
		wh.and("sendStatus", "<>", 4);
		wh.and("sendStatus", "<>", 5);
		wh.and("shieldStatus", "<>", 5);
		ls.where(wh);
		//聊天记录按照发送时间排序；
		ls.orderBy("transtime", true);
		// An explicit limit wins over isAll. Without either, the page is 12 rows.
		if (null != map && map.containsKey("limit")) {
			ls.limit(((Integer) map.get("limit")).intValue());
		}else if(null == map || !map.containsKey("isAll")){
			ls.limit(12);
		}

		return db.findAll(ls);
	}
	
	@Override
	public XmppMsg selectOneMessage(String uid, String messageID) {
		try {
			WhereBuilder wh = WhereBuilder.b("userid", "=", uid);
			wh.and("uuid", "=", messageID);
			return db.findFirst(XmppMsg.class, wh);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns -1 when the message is not stored for the current account.
	 */
	@Override
	public int selectMessageSendStatus(String messageId) {

		XmppMsg msg = selectOneMessage(messageId);
		if (null != msg) {
			return msg.getSendStatus();
		}

		return -1;
	}

	/**
	 * The status is written only if the message exists. A non-empty timestamp that does not parse
	 * returns false and writes nothing.
	 */
	@Override
	public boolean updateSendMessageStatus(String messageId, String timestamp, int sendSuccess) {

		try {
			XmppMsg msg = selectOneMessage(messageId);
			if (null == msg) {
				return false;
			}

			msg.setSendStatus(sendSuccess);
			if (!TextUtils.isEmpty(timestamp)) {
				Date date = DateUtils.parse(timestamp);
				if (null == date) {
					return false;
				}

				msg.setTranstime(date);
			}

			db.update(msg);
			LogUtils.d("updateSendMessageStatus"+ msg.getUuid());
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sets isRead on every row and returns how many of them are not screened (shieldStatus 2).
	 * Example: 10 rows with 3 screened returns 7. A database error is swallowed, and the same
	 * count is still returned.
	 */
	private int updateSendMessageReadState(List<XmppMsg> list,int isRead){
		if (null == list) {
			return 0;
		}	
		int screenMsgCount = 0;
		try {
			for (XmppMsg xmppMsg : list) {
				if(xmppMsg.getShieldStatus()==2){//过滤屏蔽消息
					screenMsgCount++;
				}
				xmppMsg.setIsread(isRead);
			}
			db.updateAll(list, "isread");
		
		} catch (DbException e) {
			
		}
		return list.size() - screenMsgCount;
	}

	/**
	 * Marks all unread messages of one conversation read. userId is the friend; the account comes
	 * from NativeUtils. isAll lifts the 12-row page, and isread 1 picks only unread rows. Returns
	 * 0 when nothing was unread or on any exception.
	 */
	@Override
	public int updateAllHistoryReadState(String userId, String groupId, String sysType,
			int sys) {
		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isAll", true);
			map.put("isread", 1);
			if (!TextUtils.isEmpty(sysType)) {
				map.put("sysType", sysType);
			}
			if(-1!=sys){
				map.put("sys", sys);
			}
			List<XmppMsg> xmppMsgs = selectHistoryMessgeByArgs(uid, userId, groupId, map);
			if (!CollectionUtils.isEmpty(xmppMsgs)) {
				return updateSendMessageReadState(xmppMsgs, 0);
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	@Override
	public void insertOutterMessage(XmppMsg msg) {

		try {
			db.save(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteFriendMessage(String userId) {

		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		try {
			WhereBuilder wh = WhereBuilder.b("userId", "=", uid);
			wh.and("friendid", "=", userId);
			wh.and("groupid", "=", null);

			delete(XmppMsg.class, wh);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * isDelete true removes the row; false only hides it with shieldStatus 5.
	 */
	@Override
	public void deleteOneMessage(String messageId, boolean isDelete) {
		try {
			XmppMsg msg = selectOneMessage(messageId);
			if (null == msg) {
				return;
			}
			if (isDelete) {
				db.delete(msg);
			}else {
				delete(msg, null);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Physically removes every row with messageType 99, across all accounts.
	 */
	@Override
	public void deleteTodoMsgList() throws DbException {
		WhereBuilder wh =  WhereBuilder.b("messageType","=",Integer.valueOf(99));
		db.delete(XmppMsg.class, wh);
	}

	/**
	 * Marks a media download as finished: stores the local path and sets progress to 100.
	 */
	@Override
	public void updateLocalPath(String uid, String uuid, String path) {
		try {
			XmppMsg msg = selectOneMessage(uid, uuid);
			if (null == msg) {
				return;
			}
			msg.setLocalPath(path);
			msg.setProgress(100);
			db.update(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateXmppExtras(String messageId, String extras) {
		try {
			XmppMsg msg = selectOneMessage(messageId);
			if (null == msg) {
				return;
			}
			msg.setExtras(extras);
			db.update(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the conversation list with one row per chat, group or system category. notread is
	 * sum(isread), which is the unread count of that conversation. Returns null, not an empty
	 * list, when the table cannot be created or no row matches.
	 */
	@Override
	public List<XmppMsg> selectConversations(String accountName) {
		String t_message = "t_message";
		// Joined with ',' so that, once wrapped in one pair of quotes, it becomes a list of SQL
		// literals. Values a and b give a','b, which the others query turns into ,'a','b'.
		final String SYS_TYPE_XF = SysType.JX_HOMEWORK.getSysTypeValue()
				+ "','"
				+ SysType.JX_REMIND.getSysTypeValue()
				+ "','"
				+ SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue()
				+ "','"
				+ SysType.JX_TEST.getSysTypeValue()
				+ "','"
				+ SysType.HOLIDAY.getSysTypeValue()
				+ "','"
				+ SysType.FIX_REPORT.getSysTypeValue()
				+ "','"
				+ SysType.JX_APPRAISE.getSysTypeValue();
		// The raw query below fails on a missing table, so the table is created first.
		try {
			db.createTableIfNotExist(XmppMsg.class);
		} catch (DbException e) {
			
			return null;
		}
		
		String normals = "select uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from "
				+ t_message
				+ " where groupid is null and (sys = '0' or sysType in ('"+SysType.APPLY_SUCCESS.getSysTypeValue()+"','withdraw','shake')) and shieldStatus <>5"
				+ " order by transtime";
		
		String groups = "select "
				+ "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus "
				+ "from "
				+ t_message
				+ " where groupid is not null and shieldStatus <>5"
				+" order by transtime";
		
		String newFriends = "select "
				+ "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus "
				+ "from "
				+ t_message
				+ " where sys = '1' and sysType = 'newApply'"
				+ " or sysType = 'newGroupApply'"
				+ " order by transtime ";
		
		String tacher_zyCommentSQL = "select "
				+ "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus "
				+ "from "
				+ t_message
				+ " where sysType in ('newHomework','homeworkRemind','homeworkCorrected')"
				+ " order by transtime ";
		String tacher_ceySQL = "select "
				+ "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus "
				+ "from "
				+ t_message
				+ " where sysType = 'newExam' or sysType = 'examRemind'"
				+ " order by transtime ";
		
	
		// The extra sysTypes depend on build and role. The XunFei build adds the SYS_TYPE_XF list
		// for non-teachers and only holiday and fix report for teachers; other builds add
		// classScorePublish.
		String others = "select uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus from "
				+ t_message
				+ " where sysType in ('new_letter','newMicro','newClassFile','newClassAlbum','msgcenter'"
				+ (Constants.isXunFeiVersion() ? (!context.getHost().isTeacher() ? ",'"
						+ SYS_TYPE_XF + "'" : ",'" + SysType.HOLIDAY.getSysTypeValue()+"','"+SysType.FIX_REPORT.getSysTypeValue()+"'" )
						: ",'classScorePublish'") + ") order by transtime ";
		
		// Each inner select is grouped into one row per conversation key. The key is the friend
		// for chats and the group for groups. It is the account for friend applications, homework
		// and exam, and the sysType for the remaining categories. The non-aggregated columns come
		// from one row of each group, as SQLite allows. The outer query keeps the account bound to
		// ? and lists newest first.
		String layer1sql = "select * from (select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ normals
				+ ") group by friendid,userid"
				+ " union select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ groups
				+ ") group by groupid,userid " 
		        + " union select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
		        + newFriends
				+ ") group by userid"
				+ " union select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ tacher_zyCommentSQL
				+ ") group by userid"
				+ " union select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ tacher_ceySQL
				+ ") group by userid "
				+ "union select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ others
				+ ") group by sysType,userid) group by groupid,friendid,userid,uuid having userid = ?"
				+ " order by transtime desc";

		List<XmppMsg> messages = null;
		Cursor c = db.getDatabase().rawQuery(layer1sql, new String[] { String.valueOf(accountName) });
		if (c != null && c.moveToFirst()) {
			messages = new ArrayList<XmppMsg>();
			do {
				String uuid = c.getString(0);
				String userid = c.getString(1);
				String friendid = c.getString(2);
				int notRead = c.getInt(3);
				String userName = c.getString(4);
				String groupName = c.getString(5);
				// transtime is stored as epoch milliseconds.
				Date transtime = new Date(c.getLong(6));
				String groupid = c.getString(7);
				String message = c.getString(8);
				int sendStatus = c.getInt(9);
				int messageType = c.getInt(10);
				int type = c.getInt(11);
				int sys = c.getInt(12);
				String sysType = c.getString(13);
				String extras = c.getString(14);
				// Index 15 is the repeated userid column, so shieldStatus sits at 16. Keep these
				// indices aligned with the select list.
				int shieldStatus = c.getInt(16);
				
				XmppMsg msg = new XmppMsg(uuid, userid, groupid, groupName,
						friendid, message, transtime, type, 1,
						sendStatus, messageType);
				msg.setNotread(notRead);
				msg.setUserName(userName);
				msg.setSys(sys);
				msg.setSysType(sysType);
				msg.setExtras(extras);
				msg.setShieldStatus(shieldStatus);
				messages.add(msg);
			} while (c.moveToNext());
			c.close();

		}

		return messages;
	}
	
	/**
	 * Works like selectConversations, but covers only one-to-one chats (plus apply-success
	 * notices) and groups, with no system categories.
	 */
	@Override
	public List<XmppMsg> selectRecentConversations(String accountName) {
		try {
			db.createTableIfNotExist(XmppMsg.class);
		} catch (DbException e) {
			return null;
		}

		String layer0 = new StringBuilder().append("select uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from t_message where groupid is null and (sys = '0' or sysType = '"+SysType.APPLY_SUCCESS.getSysTypeValue()+"') and shieldStatus <>5 order by transtime").toString();

		String layer1sql = "select * from (select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ layer0
				+ ") group by friendid,userid"
				+ " union select uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ new StringBuilder()
						.append("select ")
						.append("uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ")
						.append("from ")
						.append("t_message")
						.append(" where groupid is not null and shieldStatus <>"
								+ 5).append(" order by transtime")
						.toString() + ") group by groupid,userid ) group by groupid,friendid,userid,uuid having userid = ?"
				+ " order by transtime desc";
		List<XmppMsg> messages = null;
		Cursor c = db.getDatabase().rawQuery(layer1sql, new String[] { String.valueOf(accountName) });
		if (c != null && c.moveToFirst()) {
			messages = new ArrayList<XmppMsg>();
			do {
				String uuid = c.getString(0);
				String userid = c.getString(1);
				String friendid = c.getString(2);
				int notRead = c.getInt(3);
				String userName = c.getString(4);
				String groupName = c.getString(5);
				Date transtime = new Date(c.getLong(6));
				String groupid = c.getString(7);
				String message = c.getString(8);
				int sendStatus = c.getInt(9);
				int messageType = c.getInt(10);
				int type = c.getInt(11);
				int sys = c.getInt(12);
				String sysType = c.getString(13);
				String extras = c.getString(14);
				int shieldStatus = c.getInt(16);

				XmppMsg msg = new XmppMsg(uuid, userid, groupid, groupName,
						friendid, message, transtime, type, 1,
						sendStatus, messageType);
				msg.setNotread(notRead);
				msg.setUserName(userName);
				msg.setSys(sys);
				msg.setSysType(sysType);
				msg.setExtras(extras);
				msg.setShieldStatus(shieldStatus);
				messages.add(msg);
			} while (c.moveToNext());
			c.close();

		}

		return messages;
	}

	/**
	 * Holiday, fix-report, friend-apply and group-apply entries are physically deleted by sysType
	 * across the whole account. Any other conversation is hidden through the soft delete. Errors
	 * are swallowed.
	 */
	@Override
	public void deleteOneConversation(XmppMsg xmppMsg) {
		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		if (SysType.HOLIDAY.getSysTypeValue().equals(xmppMsg.getSysType())
				|| SysType.FIX_REPORT.getSysTypeValue().equals(
						xmppMsg.getSysType())
				|| SysType.NEW_APPLY.getSysTypeValue().equals(xmppMsg.getSysType())
				|| SysType.NEW_GROUP_APPLY.getSysTypeValue().equals(xmppMsg.getSysType())) {
			WhereBuilder wh = WhereBuilder.b("systype", "=",
					xmppMsg.getSysType());
			wh.and("userid", "=", uid);
			try {
				db.delete(XmppMsg.class, wh);
			} catch (DbException e) {
			}
			return;
		}
		WhereBuilder ws = WhereBuilder.b("userid", "=", uid);
		if (xmppMsg.getGroupId() != null) {
			ws.and("groupid", "=", xmppMsg.getGroupId());
		} else {
			ws.and("friendid", "=", xmppMsg.getFriendid());
			ws.and("groupid", "=", null);
		}
		try {
			delete(XmppMsg.class, ws);
		} catch (DbException e) {
		}

	}

	/**
	 * Physically removes a conversation's rows, but only those already hidden with shieldStatus 5;
	 * visible rows stay. A non-null groupId selects the group; otherwise the one-to-one chat with
	 * friendId is used.
	 */
	@Override
	public void realDeleteOneConversation(String groupId, String friendId) {
		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder ws = WhereBuilder.b("userid", "=", uid);
		if (groupId != null) {
			ws.and("groupid", "=", groupId);
			ws.and("shieldStatus", "=", 5);
		} else {
			ws.and("friendid", "=", friendId);
			ws.and("groupid", "=", null);
			ws.and("shieldStatus", "=", 5);
		}
		try {
			db.delete(XmppMsg.class, ws);
		} catch (DbException e) {
		}
	}

	@Override
	public void insertListGroup(List<ForumDTO> lists) {

		try {
			db.saveAll(lists);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void insertSingleGroup(ForumDTO group) {

		try {
			db.save(group);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns null on a database error.
	 */
	@Override
	public List<ForumDTO> getGroupList() {

		WhereBuilder wh = WhereBuilder.b("userid", "=", new ChatUtils().getAccountName());
		try {
			return db.findAll(ForumDTO.class, wh);
		} catch (DbException e) {

			return null;
		}
	}

	/**
	 * Hides the group's messages. A null groupId does nothing and still returns true.
	 */
	@Override
	public boolean deleteGroupById(String groupId) {

		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid);

		if (groupId != null) {
			wh.and("groupid", "=", groupId);
			try {
				delete(XmppMsg.class, wh);
			} catch (DbException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ForumDTO findGroupById(String groupId) {

		WhereBuilder wh = WhereBuilder.b("groupid", "=", groupId);
		try {
			return db.findFirst(ForumDTO.class, wh);
		} catch (DbException e) {
			return null;
		}
	}

	/**
	 * Despite the name, returns whether the counters were refreshed. It recounts unread rows per
	 * category into the XmppMsgController counters. Returns false when the table is missing or a
	 * count fails; counters already set before the failure keep their new values.
	 */
	@Override
	public boolean selectNotReadMessageCount(String uid) {

		boolean isExit = false;
		try {
			isExit = db.tableIsExist(XmppMsg.class);
		} catch (DbException e) {
			return false;
		}

		if (!isExit) {
			return false;
		}
		
		// Constants.pm is joined into a quoted list: {a, b} gives sysType in ('a','b'). Screened
		// rows (shieldStatus 2) are left out of this total only.
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.expr("and (sys = 0 or sysType in ('" + StringUtils.join(Constants.pm, "','") +"') )")
				.and("shieldStatus","<>",5)
				.and("shieldStatus", "<>", 2);
		//动态
		WhereBuilder wh0 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "in", Constants.feed)
				.and("shieldStatus","<>",5);
		//与我相关
		WhereBuilder wh10 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "in", Constants.relatedMe)
				.and("shieldStatus","<>",5);
		//通知
		WhereBuilder wh11 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "=", SysType.NEW_NOTICE.getSysTypeValue())
				.and("shieldStatus","<>",5);
		//考试
		WhereBuilder wh1 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "in", Constants.exam)
				.and("shieldStatus","<>",5);
		//作业
		WhereBuilder wh2 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "in", Constants.homework)
				.and("shieldStatus","<>",5);
		
		//微课程
		WhereBuilder wh3 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "=", SysType.NEW_MICRO.getSysTypeValue())
				.and("shieldStatus","<>",5);
		
		//成绩发布
		WhereBuilder wh4 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "=", SysType.SCORE_PUBLISH.getSysTypeValue())
				.and("shieldStatus","<>",5);
		//班级相册
		WhereBuilder wh5 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "=", SysType.NEW_CLASS_ALBUM.getSysTypeValue())
				.and("shieldStatus","<>",5);
		//班级文件
		WhereBuilder wh6 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType", "=", SysType.NEW_CLASS_FILE.getSysTypeValue())
				.and("shieldStatus","<>",5);

		// 好友申请消息
		WhereBuilder wh7 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType","=",SysType.NEW_APPLY.getSysTypeValue())
				.and("shieldStatus","<>",5);
		// 家校通
		WhereBuilder wh8 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType","=",SysType.LETTER.getSysTypeValue())
				.and("shieldStatus","<>",5);
		// 应用消息
		WhereBuilder wh9 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType","=",SysType.APP_MSG.getSysTypeValue())
				.and("shieldStatus","<>",5);
		//群申请消息
		WhereBuilder wh12 = WhereBuilder.b("userid", "=", uid).and("isread",
				"=", 1)
				.and("sysType","=",SysType.NEW_GROUP_APPLY.getSysTypeValue())
				.and("shieldStatus","<>",5);
		
		try {

			int msgCount = (int)db.count(XmppMsg.class, wh);
			LogUtils.e("xmpp body set: " + msgCount);
			XmppMsgController.msgCounter.set(msgCount);
			XmppMsgController.tweetCounter.set((int)db.count(XmppMsg.class, wh0));
			XmppMsgController.relativeCounter.set((int)db.count(XmppMsg.class, wh10));
			XmppMsgController.noticeCounter.set((int)db.count(XmppMsg.class, wh11));
			XmppMsgController.ceyCounter.set((int)db.count(XmppMsg.class, wh1));
			XmppMsgController.zuoyCounter.set((int)db.count(XmppMsg.class, wh2));
			XmppMsgController.weikCounter.set((int)db.count(XmppMsg.class, wh3));
			XmppMsgController.chengjdCounter.set((int)db.count(XmppMsg.class, wh4));
			XmppMsgController.classAlbumCounter.set((int)db.count(XmppMsg.class, wh5));
			XmppMsgController.classfileCounter.set((int)db.count(XmppMsg.class, wh6));
			XmppMsgController.newFriendCounter.set((int)db.count(XmppMsg.class, wh7));
			XmppMsgController.letterCounter.set((int)db.count(XmppMsg.class, wh8));
			XmppMsgController.appMsgCounter.set((int)db.count(XmppMsg.class, wh9));
			XmppMsgController.groupApplyCounter.set((int)db.count(XmppMsg.class, wh12));
		if (Constants.isXunFeiVersion()) {

			WhereBuilder wh14 = WhereBuilder.b("userid", "=", uid).and(
					"isread", "=", 1).and(
					"sysType", "=", SysType.JX_APPRAISE.getSysTypeValue())
					.and("shieldStatus","<>",5);

			WhereBuilder wh15 = WhereBuilder.b("userid", "=", uid).and(
					"isread", "=", 1).and(
					"sysType", "=", SysType.JX_HOMEWORK.getSysTypeValue())
					.and("shieldStatus","<>",5);

			WhereBuilder wh16 = WhereBuilder.b("userid", "=", uid).and(
					"isread", "=", 1).and(
					"sysType", "=", SysType.JX_TEST.getSysTypeValue())
					.and("shieldStatus","<>",5);

			WhereBuilder wh17 = WhereBuilder.b("userid", "=", uid).and(
					"isread", "=", 1).and(
					"sysType", "=", SysType.JX_REMIND.getSysTypeValue())
					.and("shieldStatus","<>",5);
			WhereBuilder wh18 = WhereBuilder.b("userid", "=", uid)
					.and("isread", "=", 1)
					.and("sysType", "=",SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue())
					.and("shieldStatus", "<>", 5);
			// 家校通-教学点评-评论通知
			WhereBuilder wh19 = WhereBuilder.b("userid", "=", uid)
					.and("isread", "=", 1)
					.and("sysType", "in",
							new String[] { SysType.JX_COMMENT.getSysTypeValue() })
					.and("shieldStatus", "<>", 5);
			// 家校通-教学点评-赞通知
			WhereBuilder wh20 = WhereBuilder.b("userid", "=", uid)
					.and("isread", "=", 1)
					.and("sysType", "in", 
							new String[] { SysType.JX_PRAISE.getSysTypeValue() })
					.and("shieldStatus", "<>", 5);

			// 家校通-小纸条
			WhereBuilder wh21 = WhereBuilder.b("userid", "=", uid)
					.and("isread", "=", 1)
					.and("sysType", "=", SysType.JX_TEACHER_FEED.getSysTypeValue())
					.and("shieldStatus", "<>", 5);
			
			XmppMsgController.jxAppraiseCounter.set((int) db.count(XmppMsg.class,wh14));
			XmppMsgController.jxHomeworkCounter.set((int) db.count(XmppMsg.class,wh15));
			XmppMsgController.jxTestCounter.set((int) db.count(XmppMsg.class,wh16));
			XmppMsgController.jxRemindCounter.set((int) db.count(XmppMsg.class,wh17));
			XmppMsgController.jxHomeworkAppraiseCounter.set((int)db.count(XmppMsg.class, wh18));
			XmppMsgController.jxCommentCounter.set((int)db.count(XmppMsg.class, wh19));
			XmppMsgController.jxPraiseCounter.set((int)db.count(XmppMsg.class, wh20));
			XmppMsgController.jxTweetCounter.set((int)db.count(XmppMsg.class, wh21));
			
			// 假期通知
			WhereBuilder wh22 = WhereBuilder.b("userid", "=", uid)
					.and("isread", "=", 1)
					.and("sysType", "=", SysType.HOLIDAY.getSysTypeValue())
					.and("shieldStatus", "<>", 5);
			// 定期成绩上报
			WhereBuilder wh23 = WhereBuilder.b("userid", "=", uid)
					.and("isread", "=", 1)
					.and("sysType",
							"=",
							SysType.FIX_REPORT.getSysTypeValue())
					.and("shieldStatus", "<>", 5);
			XmppMsgController.holidayMsgCounter.set((int) db.count(
					XmppMsg.class, wh22));
			XmppMsgController.fixReportCounter.set((int) db.count(
					XmppMsg.class, wh23));
		}
		// This runs after the general counts, so in this build appMsgCounter is replaced by a
		// count that does not filter on shieldStatus.
		if (Constants.isXFNormal()) {
			WhereBuilder wh24 = WhereBuilder.b("userid", "=", uid).and("isread",
					"=", 1)
					.and("sysType", "=", SysType.APP_MSG.getSysTypeValue());
			XmppMsgController.appMsgCounter.set((int) db.count(XmppMsg.class, wh24));
		}
		} catch (DbException e) {
			return false;
		}

		return true;
	}

	/**
	 * Counts unread, non-screened rows that are private messages or of a Constants.pm type. Rows
	 * with shieldStatus 5 are not excluded here. Returns 0 on error.
	 */
	@Override
	public int getRecentMessageCount() {

		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid);
		wh.and("isread", "=", 1);
		wh.and("shieldStatus", "!=", 2);
		wh.expr("and (sys=0 or sysType in ('" + StringUtils.join(Constants.pm, "','") +"') )");
		try {
			long count = db.count(XmppMsg.class, wh);
			return (int) count;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Moves every message of the current account still at sendStatus -1 to 1, in one updateAll.
	 */
	@Override
	public void setInterruptStatus() {

		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		LogUtils.d("xmpp set status " + uid);
		WhereBuilder wh=WhereBuilder.b("sendStatus","=", Integer.valueOf(-1))
			.and("userid","=",uid);
		
		try {
			List<XmppMsg> msgs= db.findAll(XmppMsg.class, wh);
			if(msgs==null)return;
			for (XmppMsg xmppMsg : msgs) {
				xmppMsg.setSendStatus(1);
			}
			db.updateAll(msgs, "sendStatus");
		} catch (DbException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks one message read; a missing message or a database error changes nothing.
	 */
	@Override
	public void updateReadStatusById(String messageId) {
		XmppMsg msg = selectOneMessage(messageId);
		if(msg==null)return;
		msg.setIsread(0);
		try {
			db.update(msg,"isread");
		} catch (DbException e) {
		}
	}

	/**
	 * Finds the first unread row of sysType whose extras contain messageId as a substring, and
	 * marks only that row read.
	 */
	@Override 
	public void updateReadStatusById(String sysType, String messageId) {

		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh = WhereBuilder.b("sysType", "=", sysType).and(
				"isread", "=", 1).and("userid", "=", uid);
		try {
			List<XmppMsg> msgs = db.findAll(XmppMsg.class, wh);
			XmppMsg msg = null;
			if (null != msgs) {
				for (XmppMsg xmppMsg : msgs) {
					if (null != xmppMsg.getExtras()
							&& xmppMsg.getExtras().contains(messageId)) {
						msg = xmppMsg;
						break;
					}
				}
			}
			if (null != msg) {
				msg.setIsread(0);
				db.update(msg, "isread");
			}
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 1, not 0, when the count fails.
	 */
	@Override
	public int countUnreadMsgByName(String name, String groupId) {

		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh = WhereBuilder.b("userName", "=", name).and("groupid",
				"=", groupId);
		wh.and("isread", "=", 1);
		wh.and("sys", "=", 0);
		wh.and("userid", "=", uid);
		try {
			long count = db.count(XmppMsg.class, wh);
			return (int) count;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Stores a local system row (sys 1) for a member change, under a fixed friend id. timeOut is
	 * in seconds, and 0 means now. Example: 1500000000 becomes new Date(1500000000000L); the long
	 * multiplication cannot overflow for such values.
	 */
	@Override
	public void groupOperateMembers(final String groupId,
			final String groupName, final String memberName,
			final SysType sysType, long timeOut) {

		XmppBean xmppBean = new XmppBean();
		xmppBean.setGroupId(groupId);
		xmppBean.setGroupName(groupName);
		xmppBean.setMsg(memberName);
		xmppBean.setSys(1);
		xmppBean.setSysType(sysType.getSysTypeValue());
		xmppBean.setT(0);

		String uuid = StringUtils.getUUID();
		String groupFriendId = "groupnull@iphone-feedback";
		String userId = NativeUtils.getInstance(context).getXmppAccountId();
		Date date=timeOut==0? new Date():new Date(timeOut*1000);
		XmppMsg msg = new XmppMsg(uuid, userId, groupId, groupName,
				groupFriendId, memberName, date,
				1, 0,
				-2, 0);
		msg.setXmppBean(xmppBean);

		try {
			db.save(msg);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Renames the group in every stored row of the account. The table is created first so the
	 * update cannot fail on a missing table. Values are bound, not concatenated.
	 */
	@Override
	public void groupNamesChange(String groupId, String changeName) {
		try {
			db.createTableIfNotExist(XmppMsg.class);
			String uid = NativeUtils.getInstance(context)
					.getXmppAccountId();
			String sql = "update t_message set groupName = ? where userid = ? and groupId = ?";
			db.getDatabase().execSQL(sql, new Object[] { changeName, uid,
					groupId });
		} catch (DbException e) {
		}
	}
	
	/**
	 * Removes the friend from the User table; the friend's messages stay.
	 */
	@Override
	public void deleteFriend(String userId) {
		
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		try {
			WhereBuilder wh=WhereBuilder.b("userId", "=", uid);
			wh.and("uid", "=", userId);
			
			db.delete(User.class, wh);
		} catch (DbException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * contains(id) is only a cheap filter before parsing. applyResult is written only when the
	 * parsed id equals id exactly, and only the extras column is updated.
	 */
	@Override
	public void updateApplyRes(String id,int applyResult){
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("userid","=",uid);
		wh.and("sysType", "=", SysType.NEW_APPLY.getSysTypeValue());
		List<XmppMsg> msgs=null;
		try {
			msgs=db.findAll(XmppMsg.class,wh);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(CollectionUtils.isEmpty(msgs)){
			return;
		}
		Gson gson=new Gson();
		for (XmppMsg xmppMsg : msgs) {
			if(xmppMsg.getExtras().contains(id)){
				NewApply msg=gson.fromJson(xmppMsg.getExtras(), NewApply.class);
					if(msg.getId().equals(id)){
						msg.setApplyResult(applyResult);
						String json=gson.toJson(msg);
						xmppMsg.setExtras(json);
						try {
							db.update(xmppMsg,"extras");
						} catch (DbException e) {
						}
					}
			}
		}
		
	}

	@Override
	public int countUnreadPM() {
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("userid", "=", uid);
		wh.and("sys", "=", 0);
		wh.and("isread", "=", 1);
		try {
			long count=db.count(XmppMsg.class, wh);
			return (int)count;
		} catch (DbException e) {
			
		}
		return 0;
	}

	/**
	 * Writes only those of source, thumb and name that are non-blank, so an empty value never
	 * clears a stored one. With none set, nothing is written.
	 */
	@Override
	public void updateMediaMessage(XmppMsg msg){
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("uuid","=",msg.getUuid()).and("userid","=",uid);
		try {
			List<String> strs=new ArrayList<String>();
			if (StringUtils.isNotBlank(msg.getSource())) {
				strs.add("source");
			}
			if (StringUtils.isNotBlank(msg.getThumb())) {
				strs.add("thumb");
			}
			if (StringUtils.isNotBlank(msg.getName())) {
				strs.add("name");
			}
			if (!CollectionUtils.isEmpty(strs)) {
				db.update(msg, wh, strs.toArray(new String[strs.size()]));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a copy of an apply message as an ordinary chat row (sys 0, no sysType) with the
	 * applicant as friend. The original row is left as is. Returns false when the save fails.
	 */
	@Override
	public boolean transApplyMsg(XmppMsg msg) {
		XmppMsg apply=msg.cloneNew();
		String extras=apply.getExtras();
		// extras is read before it is cleared on the copy, because the applicant's id and name
		// come from that JSON.
		apply.setExtras(null);
		Gson gson=new Gson();
		ApplyExtra applyExtra=gson.fromJson(extras, ApplyExtra.class);
		apply.setFriendid(NativeUtils.getInstance(context).getChatUtils().buildFriendAccount(applyExtra.getUid()));
		apply.setSysType(null);
        String content=context.getResources().getString(R.string.view_title_friends_apply);
		apply.setUserName(applyExtra.getuName());
		apply.setName(content);
		apply.setSys(0);
		try {
			db.save(apply);
			return true;
		} catch (DbException e) {
		}
		return false;
	}

	/**
	 * Sets r to 1 for the given uuids of the current account, in one updateAll.
	 */
	@Override
	public void updateReceiptStatus(String... uuid) {
		
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		
		WhereBuilder wh=WhereBuilder.b("userid","=",uid).and("uuid","in",uuid);
		try {
			List<XmppMsg> msgs=db.findAll(XmppMsg.class, wh);
			for (XmppMsg msg : msgs) {
				msg.setR(1);
			}
			db.updateAll(msgs, "r");
		} catch (DbException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * uid here is the friend; the account comes from NativeUtils. This physically removes rows
	 * with sendStatus 4 from that chat or group.
	 */
	@Override
	public void deleteLocalMsg(String uid, String groupId) {
		
		String userid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("userid","=",userid);
		wh.and("sendStatus", "=", 4);
		if (null != groupId) {
			wh.and("groupid","=",groupId);
		}else {
			wh.and("friendid", "=", uid);
			wh.and("groupid", "=", null);
		}
		try {
			db.delete(XmppMsg.class, wh);	
		} catch (DbException e) {
		}
		
	}

	/**
	 * Keeps one row per sysType for the account, and sets msg's userid to the account first. If a
	 * stored row has another uuid, all rows of that sysType are physically deleted and msg is
	 * saved. With no stored row, msg is saved. If the same uuid is already stored, nothing changes
	 * and false is returned.
	 */
	@Override
	public boolean updateXmppMsg(XmppMsg msg)throws DbException{
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("systype", "=", msg.getSysType()).and("userid", "=", uid);
		XmppMsg m=db.findFirst(XmppMsg.class, wh);
		boolean res=true;
		msg.setUserid(uid);
		if(m!=null&&!m.getUuid().equals(msg.getUuid())){
			db.delete(XmppMsg.class,wh);
			db.save(msg);
		}else if(m==null){
			db.save(msg);
		}else {
			res=false;
		}
		return res;
	}
	
	/**
	 * Replaces by uuid: any stored row with msg's uuid is deleted and msg is saved. Always returns
	 * true.
	 */
	@Override
	public boolean updateTodoMsg(XmppMsg msg)throws DbException{
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("uuid", "=",msg.getUuid()).and("userid", "=", uid);
		XmppMsg m=db.findFirst(XmppMsg.class, wh);
		msg.setUserid(uid);
		if(m!=null){
			db.delete(XmppMsg.class,wh);
			db.save(msg);
		}else if(m==null){
			db.save(msg);
		}
		
		return true;
	}
	
	/**
	 * In the XF normal build every unread row of sysType is marked read; in other builds only the
	 * first one found is. SQLite accepts == as equality.
	 */
	@Override
	public void updateReadStatus(String sysType)throws DbException {
		String uid=NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh=WhereBuilder.b("systype","=",sysType).and("userid","=",uid)
				.and("isread","==",1);
		if(Constants.isXFNormal()){
			List<XmppMsg> msgs=db.findAll(XmppMsg.class, wh);
			for (XmppMsg msg : msgs) {
				msg.setIsread(0);
			}
			db.updateAll(msgs, "isread");			
		}else {
			XmppMsg msg=db.findFirst(XmppMsg.class, wh);
			if(msg!=null&&msg.getIsread()==1){
				msg.setIsread(0);
				db.update(msg,"isread");
			}
			
		}
	}
	
	/**
	 * Looks a message up by uuid within the current account. Returns null when it is absent or on
	 * a database error.
	 */
	@Override
	public XmppMsg selectOneMessage(String messageID) {
		try {
			String uid=NativeUtils.getInstance(context).getXmppAccountId();
			WhereBuilder wh = WhereBuilder.b("uuid", "=", messageID).and("userid", "=", uid);
			return db.findFirst(XmppMsg.class, wh);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * operate is placed straight into the transtime condition as its comparison operator. A
	 * non-null contain restricts the search to text rows (messageType 0). Only rows with
	 * sendStatus -2 qualify.
	 */
	@Override
	public List<XmppMsg> selectMsgRecord(String groupId, String fId,
			String contain, String operate, Date date) throws DbException {
		String userId = new ChatUtils().getAccountName();
		Selector ls = Selector.from(XmppMsg.class);
		WhereBuilder wh = WhereBuilder.b("userid", "=", userId);
		if (null != groupId) {
			wh.and("groupid", "=", groupId);
		} else {
			wh.and("friendid", "=", fId);
			wh.and("groupid", "=", null);
		}
		if (null != contain) {
			wh.and("message", "like", "%" + contain + "%");
			wh.and("messageType", "=", 0);
		}
		if (null != date) {

			wh.and("transtime", operate, date.getTime());
		}
		wh.and("sendStatus", "<>", 4);
		wh.and("sendStatus", "<>", 5);
		wh.and("sendStatus", "=", -2);
		wh.and("shieldStatus", "<>", 5);
		ls.where(wh);

		ls.orderBy("transtime", true);
		ls.limit(12);
		List<XmppMsg> list = db.findAll(ls);
		if (CollectionUtils.isEmpty(list))
			return list;
		// The query returns up to 12 rows, newest first. Pushing them onto a stack and popping
		// reverses them to oldest first, and withdraw and shake rows are skipped. Example: t5, t4,
		// t3 come back as t3, t4, t5.
		Stack<XmppMsg> stack = new Stack<XmppMsg>();
		for (XmppMsg msg : list) {
			if (!SysType.WITHDRAW.getSysTypeValue().equals(
					msg.getSysType())
					&& !SysType.SHAKE.getSysTypeValue().equals(
							msg.getSysType())) {
				stack.push(msg);
			}
		}
		list.clear();
		for (int i = 0, j = stack.size(); i < j; i++) {
			list.add(stack.pop());
		}
		return list;
	}

	/**
	 * Lists file-type messages of one chat or group, oldest first. fuid is the raw friend id;
	 * buildFriendAccount turns it into the stored friendid.
	 */
	@Override
	public List<XmppMsg> selectChatFiles(String groupId, String fuid)
			throws DbException {

		ChatUtils mChatUtils = new ChatUtils();
		String uid = mChatUtils.getAccountName();
		Selector ls = Selector.from(XmppMsg.class);
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid);

		int[] ancs = { 1, 3, 5 };

		wh.and("messageType", "in", ancs);

		wh.and("sendStatus", "=", -2);
		wh.and("shieldStatus", "<>", 5);
		wh.and("sys", "=", 0);
		if (null != groupId) {
			wh.and("groupid", "=", groupId);
		} else {
			wh.and("friendid", "=", mChatUtils.buildFriendAccount(fuid));
			wh.and("groupid", "=", null);
		}
		ls.where(wh);
		ls.orderBy("transtime", false);
		List<XmppMsg> list = db.findAll(ls);
		// These sysTypes are removed from the result after the query, not in SQL.
		String[] excludes = { "picture", "document", "video", "notice" };
		List<XmppMsg> exs = new ArrayList<XmppMsg>();
		List<String> exList = Arrays.asList(excludes);
		for (XmppMsg m : list) {
			if (exList.contains(m.getSysType())) {
				exs.add(m);
			}
		}
		if (exs.size() > 0) {
			list.removeAll(exs);
		}
		return list;
	}

	/**
	 * Returns all rows of a chat or group, hidden ones included.
	 */
	@Override
	public List<XmppMsg> selectConversion(String fuid, String groupId)
			throws DbException {
		
		String uid = new ChatUtils().getAccountName();
		WhereBuilder ws = WhereBuilder.b("userid", "=", uid);
		
		if (null != groupId) {
			ws.and("groupid", "=", groupId);
		}else {
			ws.and("friendid", "=", fuid);
			ws.and("groupid", "=", null);
		}
		return db.findAll(XmppMsg.class, ws);
	}

	/**
	 * Searches across conversations and returns one row per chat or group whose text messages
	 * contain the text. Here notread is count(*), the number of matching messages, not the unread
	 * count. Returns null for empty text or when nothing matches.
	 */
	@Override
	public List<XmppMsg> selectConversion(String contain) throws DbException {
		if (TextUtils.isEmpty(contain)) {
			return null;
		}

		String uid = new ChatUtils().getAccountName();

		String t_message = "t_message";

		// the search text and the account are bound as query arguments
		String normals = "select uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from "
				+ t_message
				+ " where groupid is null and sys = '0' and messageType = '0' and shieldStatus <>5"
				+" and message like ?" + " order by transtime";

		
		String groups = "select uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus from "
				+ t_message
				+ " where groupid is not null and sys = '0' and messageType = '0' and shieldStatus <>5"
				+" and message like ?" + " order by transtime";

		String layer1sql = "select * from (select uuid,userid,friendid,count(*) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ normals
				+ ") group by friendid,userid"
				+ " union select uuid,userid,friendid,count(*) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus  from ("
				+ groups
				
				+ ") group by groupid,userid ) group by groupid,friendid,userid,uuid"
				+ " having userid = ?"
				+ " order by transtime desc";
		String like = "%" + contain + "%";
		List<XmppMsg> messages = null;
		// Arguments follow placeholder order: the chat like, the group like, then the account in
		// having.
		Cursor c = db.getDatabase().rawQuery(layer1sql, new String[] { like, like, uid });
		if (c != null && c.moveToFirst()) {
			messages = new ArrayList<XmppMsg>();
			do {
				String uuid = c.getString(0);
				String userid = c.getString(1);
				String friendid = c.getString(2);
				int notRead = c.getInt(3);
				String userName = c.getString(4);
				String groupName = c.getString(5);
				Date transtime = new Date(c.getLong(6));
				String groupid = c.getString(7);
				String message = c.getString(8);
				int sendStatus = c.getInt(9);
				int messageType = c.getInt(10);
				int type = c.getInt(11);
				int sys = c.getInt(12);
				String sysType = c.getString(13);
				String extras = c.getString(14);
				int shieldStatus = c.getInt(16);

				XmppMsg msg = new XmppMsg(uuid, userid, groupid, groupName,
						friendid, message, transtime, type, 1,
						sendStatus, messageType);
				msg.setNotread(notRead);
				msg.setUserName(userName);
				msg.setSys(sys);
				msg.setSysType(sysType);
				msg.setExtras(extras);
				msg.setShieldStatus(shieldStatus);
				messages.add(msg);
			} while (c.moveToNext());
			c.close();

		}

		return messages;
	}

	/**
	 * fuid wins over groupId. With both empty, every text message of the account is searched.
	 * Hidden rows are not excluded.
	 */
	@Override
	public List<XmppMsg> selectConversion(String contain, String fuid,
			String groupId) throws DbException {
		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh = WhereBuilder.b("sys", "=", Integer.valueOf(0));
		wh.and("userid", "=", uid);
		wh.and("messageType", "=", 0);
		wh.and("message", "like", "%" + contain + "%");

		if (!TextUtils.isEmpty(fuid)) {
			wh.and("friendid", "=", fuid);
			wh.and("groupid", "=", null);
		} else if (!TextUtils.isEmpty(groupId)) {
			wh.and("groupid", "=", groupId);
		}
		Selector se = Selector.from(XmppMsg.class).where(wh).orderBy(
				"transtime", true);
		return db.findAll(se);
	}

	/**
	 * Returns every shown message of a chat or group from startTime on (epoch ms, inclusive), with
	 * no page limit, oldest first.
	 */
	@Override
	public List<XmppMsg> selectSectionChat(long startTime, String userId,
			String groupId) throws DbException {
		
		Selector ls = Selector.from(XmppMsg.class);
		WhereBuilder wh = WhereBuilder.b("userid", "=", NativeUtils.getInstance(context).getXmppAccountId());
		if (!TextUtils.isEmpty(groupId)) {
			wh.and("groupid", "=", groupId);
		}else {
			wh.and("friendid", "=", userId);
			wh.and("groupid", "=", null);
		}
		wh.and("transtime", ">=", startTime);
		wh.and("sendStatus", "<>", 4);
		wh.and("sendStatus", "<>", 5);
		wh.and("shieldStatus", "<>", 5);
		ls.where(wh);
		
		//按照发送时间排序；
		ls.orderBy("transtime", true);
		
		List<XmppMsg> list = db.findAll(ls);

		//排序
		if (!CollectionUtils.isEmpty(list)) {
			Collections.sort(list, new Comparator<XmppMsg>() {
				@Override
				public int compare(XmppMsg lhs, XmppMsg rhs) {
					if (null == lhs.getTranstime()) {
						return (int) (lhs.getId() - rhs.getId());
					}
					if (lhs.getTranstime().after(rhs.getTranstime())) {
						return 1;
					}else if (lhs.getTranstime().before(rhs.getTranstime())) {
						return -1;
					}else {
						return (int) (lhs.getId() - rhs.getId());
					}
				}
			});
		}
		return list;
	}

	/**
	 * Writes only the columns in updataColumn, matched by uuid within the current account.
	 */
	@Override
	public void updateMsg(XmppMsg msg, String... updataColumn) {
		
		String uid = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder wh = WhereBuilder.b("uuid", "=", msg.getUuid());
		wh.and("userid", "=", uid);
		try {
			db.update(msg, wh,updataColumn);
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
	}

	/**
	 * Unread count for one chat or group; group removal notices are not counted. A negative result
	 * is returned as 0.
	 */
	@Override
	public long countOneChatUnreadMsg(String groupId, String fuid) throws DbException {
		long count = 0;

		String uid = new ChatUtils().getAccountName();
		WhereBuilder wh = WhereBuilder.b("userid", "=", uid).and("isread", "=", 1);

		if (groupId != null) {
			wh.and("groupId", "=", groupId);
			wh.and("sysType", "<>", SysType.GROUP_REMOVE.getSysTypeValue());
		} else {
			wh.and("groupId", "=", null);
			wh.and("friendid", "=", fuid);
		}
		count = db.count(XmppMsg.class, wh);
		return count<0?0:count;
	}

	/**
	 * msg's extras must be JSON holding the uuid of the withdrawn message; without it, msg is
	 * returned unchanged. A stored target is rewritten in place as a withdraw notice. Otherwise
	 * msg itself is stored under that uuid. Returns the updated target, or null when no target was
	 * stored.
	 */
	@Override
	public XmppMsg withDrawMsg(XmppMsg msg) {
		
		String extra = msg.getExtras();
		String uuid = null;
		try {
			JSONObject json=new JSONObject(extra);
			uuid=json.getString("uuid");
		} catch (JSONException e) {
			return msg;
		}
		
		if (uuid == null)return msg;
		
		XmppMsg deleteMsg=selectOneMessage(uuid);
		if(deleteMsg!=null){
			deleteMsg.setSysType(SysType.WITHDRAW.getSysTypeValue());
			deleteMsg.setSys(1);
			// A text message keeps its original text in extras before message is replaced.
			if(deleteMsg.getMessageType()==0){
				deleteMsg.setExtras(deleteMsg.getMessage());
			}
			if(deleteMsg.getType()==1){
				deleteMsg.setMessage(context.getString(R.string.I_withdraw));
			}else{
				deleteMsg.setMessage(context.getString(R.string.other_withdraw,msg.getUserName()));
			}
			deleteMsg.setThumbPath(null);
			deleteMsg.setThumb(null);
			deleteMsg.setSource(null);
			deleteMsg.setName(null);
			deleteMsg.setLocalPath(null);
			deleteMsg.setIsread(0);
			deleteMsg.setShieldStatus(7);
			// Only the listed columns are written; the extras, thumb and shieldStatus values set
			// above stay on the returned object.
			updateMsg(deleteMsg, "sys","sysType","message","thumbPath", "source",
					"name", "localPath", "isread");
		}else {
			if(msg.getType()==1){
				msg.setMessage(context.getString(R.string.I_withdraw));
			}else{
				msg.setMessage(context.getString(R.string.other_withdraw,msg.getUserName()));
			}
			msg.setExtras(null);
			msg.setUuid(uuid);
			insertInnerMessage(msg);
		}

		return deleteMsg;
	}
	/**
	 * 根据指定条件删除某个会话
	 * @param message message
	 * @param where where
	 * @throws DbException DbException
	 */
	private void delete(XmppMsg message, WhereBuilder where) throws DbException{
		// Soft delete: shieldStatus 5 hides the row from the queries that exclude it, and
		// realDeleteOneConversation later removes only such rows. With a null where, the row is
		// updated by its own key.
		message.setShieldStatus(5);
		if(where != null){
			db.update(message,where);
		}else{
			db.update(message);
		}
	}
	/**
	 * 根据指定条件删除某个会话
	 * @param clazz clazz
	 * @param where where
	 * @throws DbException DbException
	 */
	private void delete(Class<XmppMsg> clazz, WhereBuilder where) throws DbException{
		// Marks every matched row hidden and read in one updateAll, so hidden rows never count as
		// unread. Only shieldStatus and isread are written.
		List<XmppMsg> messages = db.findAll(clazz, where);
		for (XmppMsg msg : messages) {
			msg.setShieldStatus(5);
			msg.setIsread(0);
		}
		db.updateAll(messages, "shieldStatus","isread");
	}
}
