package cn.com.belterix.chat;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.belterix.chat.bean.ChatListResult;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.builder.XmppBeanBuilder;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.service.xmpp.filter.MessageFilter;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class ChatUtils {
	
	private SettingManager settingManager=AppContext.getInstance().getSettingManager();
	private AppContext ctx=AppContext.getInstance();
	private String getServiceName(){
		String str=settingManager.getString("service_name");
		// Falls back to the default server name when none is set.
		return TextUtils.isEmpty(str)?XmppConnectTool.DEFAULT_XMPP_SERVERNAME:str;
	}
	public String getAccountName(){
		return AppContext.getInstance().getHost().getId()+"@"+getServiceName();
	}
	/**
	 * Null gives "", and "123@host" gives "123".
	 */
	public String trimFriendId(String friendid){
		if(friendid==null){
			return "";
			}
		if(!friendid.contains("@")){
			return friendid;
		}
		return friendid.substring(0, friendid.indexOf("@"));
	}
	/**
	 * Null stays null, and an id that already has a domain is returned unchanged.
	 */
	public String buildFriendAccount(String friendid){
		if(friendid==null){
			return null;
			}
		if(friendid.contains("@")){
			return friendid;
		}
		return friendid+"@"+getServiceName();
	}
	public String getGroupId(ForumDTO forumDTO){
		// Field id 3 gives the bare id. Any other gives "id:fieldId", e.g. id 12 with field 5
		// gives "12:5".
		return forumDTO.getFieldId()==3?String.valueOf(forumDTO.getId()):forumDTO.getId()+":"+forumDTO.getFieldId();
	}
	public String buildMessage(XmppMsg msg){
		return buildMessage(msg, null);
	}
	public String buildMessage(XmppMsg msg,HashMap<String, String> tempExtras){
		XmppBean bean=msg.getXmppBean();
		bean.setExtras(tempExtras);
		String node=new XmppBeanBuilder().parse(bean);
		if(!StringUtils.isEmpty(msg.getGroupId())){
			// Group suffix format is "[$#" + id + "[#$#]" + name + "#$]true". createMsg and
			// MessageFilter split on these exact markers, so they must change together.
			return node+"[$#"+msg.getGroupId()+"[#$#]"+msg.getGroupName()+"#$]"+"true";
			}
		return node;
	}
	public XmppMsg parseMessage(Message message,String serverMsgId,String transTime){
		XmppBeanBuilder builder=new XmppBeanBuilder();
		String content=message.getBody();
		boolean group=MessageFilter.isGroupMessage(content);
		String groupId=null;
		String groupName=null;
		if(group){
			groupId=MessageFilter.getGroupId(content);
			groupName=MessageFilter.getGroupName(content);
			int i=content.lastIndexOf("[$#"+groupId);
			// Drops the group suffix: the JSON node ends where the "[$#" marker starts.
			content=content.substring(0, i);
		}
		XmppBean xmppBean=null;
		if(StringUtils.isJson(content)&&!content.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")){
			xmppBean=builder.build(content);
		}
		if(xmppBean==null){
			return null;
		}
		String friendid=null;
		// Strips the resource part after "/", leaving the bare account.
		int index=message.getFrom().indexOf("/");
		if(index!=-1){
			friendid=message.getFrom().substring(0, index);
		}else{
			friendid=message.getFrom();
		}
		String userid=getAccountName();
		Date date=DateUtils.parse(transTime);
		if(groupId==null){
			groupId=xmppBean.getGroupId();
			}
		if(groupName==null){
			groupName=xmppBean.getGroupName();
			}
		XmppMsg xmppMsg=new XmppMsg(
				serverMsgId,
				userid,
				groupId,
				groupName,
				friendid,
				xmppBean.getMsg(),
				date, 0,0,
				-2, xmppBean.getT());
		xmppMsg.setXmppBean(xmppBean);
		xmppMsg.setR(xmppBean.getR());
		if(xmppBean.getT()>=3){
			if(!TextUtils.isEmpty(xmppBean.getThumb())){
				xmppMsg.setLength(xmppBean.getLength());
				xmppMsg.setExtras("size:"+xmppBean.getSize());
			}else{
				xmppMsg.setLength(xmppBean.getSize());
			}
		}
		return xmppMsg;
	}
	public XmppMsg createMsg(ChatListResult.ChatBean  item,XmppBeanBuilder builder){
		XmppMsg msg=new XmppMsg();
		String msgXmpp=item.msg;
		XmppBean xmppBean=null;
		if(!TextUtils.isEmpty(msgXmpp)){
            String json="";
            if(msgXmpp.contains("#$]true")){
            	int startGroup=msgXmpp.indexOf("[$#");
            	int endGroup=msgXmpp.indexOf("[#$#]");
            	// The offset 3 skips "[$#", and the offset 5 at the name skips "[#$#]".
            	String groupId=msgXmpp.substring(startGroup+3,endGroup);
            	msg.setGroupId(groupId);
            	int nameIndex=msgXmpp.indexOf("#$]");
            	String groupName=msgXmpp.substring(endGroup+5, nameIndex);
            	msg.setGroupName(groupName);
                json=msgXmpp.substring(0, startGroup);
            }else{
                json=msgXmpp;
            }
			try {
				xmppBean=builder.build(json);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}
		if(xmppBean==null){
			return null;
		}
		msg.setTranstime(new Date(item.scrq*1000l));
		msg.setUserid(getAccountName());
		msg.setUuid(item.msg_id);
		
		
			msg.setMessageType(xmppBean.getT());
			msg.setXmppBean(xmppBean);
			msg.setMessage(xmppBean.getMsg());
			
			// Only types 3 and 4 are handled here, while parseMessage takes every type from 3 up.
			// With a thumbnail, length comes from the bean and the size goes to extras as
			// "size:N". Without one, the size is stored as the length.
			if(xmppBean.getT()>=3&&xmppBean.getT()<5){
				if(!TextUtils.isEmpty(xmppBean.getThumb())){
					msg.setLength(xmppBean.getLength());
					msg.setExtras("size:"+xmppBean.getSize());
				}else{
					msg.setLength(xmppBean.getSize());
				}
			}
			msg.setUserName(item.name);
			// A sys 2 message carries comma-separated ids that only update receipt status. It is
			// never returned or saved.
			if(msg.getSys()==2){
				String msgStr=msg.getMessage();
				String[] array=msgStr.split(",");
				XmppDbTool.getInstance(null).updateReceiptStatus(array);
				return null;
			}
			
			if(msg.getGroupId()!=null){
				msg.setUserName(xmppBean.getUserName());
			}
			// If the sender is the logged-in host, the message is outgoing (type 1) and the peer
			// is tid. Otherwise the peer is the sender.
			if(item.fid==Long.valueOf(ctx.getHost().getId())){
				msg.setType(1);
				msg.setFriendid(buildFriendAccount(item.tid));
			}else{
				msg.setType(0);
				msg.setFriendid(buildFriendAccount(item.fid+""));
			}
			// Messages without a user name are dropped.
			if(msg.getUserName()!=null){
				return msg;
			}
			return null;
	}
	/**
	 * 解析服务器返回的聊天记录 返回是否有同步记录
	 * 
	 */
	public boolean parseMsgRecord(String json) throws DbException{
		if(TextUtils.isEmpty(json)){
			return false;
		}
		boolean synced=false;
			Gson gson=new Gson();
			ChatListResult result = gson.fromJson(json,ChatListResult.class);
			if (!CollectionUtils.isEmpty(result.list)) {
				List<String> uuidList=new ArrayList<String>();
				List<XmppMsg> listWithDrawMsg=new ArrayList<XmppMsg>();
				// Uuids already stored for this account let the loop skip records it already has.
				String sql="select uuid from t_message where userid = '"+getAccountName()+"' and sys = '0';";
				Cursor cursor=DbManager.getChatDbUtils(ctx).execQuery(sql);
				if(cursor!=null&&cursor.moveToFirst()){
					do {
						uuidList.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
				if(cursor!=null){
					cursor.close();
				}
				
				List<XmppMsg> list =new ArrayList<XmppMsg>();
				XmppMsg msg;
				XmppBeanBuilder builder=new XmppBeanBuilder();
				for (ChatListResult.ChatBean item : result.list) {
					if(!uuidList.contains(item.msg_id)){
						// Remote-control payloads are never stored, as in parseMessage.
						if(item.msg!=null&&item.msg.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")){
							continue;
						}
						msg=createMsg(item,builder);
						if(msg==null) continue;
						// Withdrawals act on rows already stored rather than being saved as new
						// rows.
						if(SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType())){
							
							listWithDrawMsg.add(msg);
						}else{
							list.add(msg);
						}
					}
				}
				if(list.size()>0){
					DbManager.getChatDbUtils(ctx).saveAll(list);
					
					synced=true;
				}
				if(listWithDrawMsg.size()>0){
					try {
						for (XmppMsg xmppMsg : listWithDrawMsg){
							XmppDbTool.getInstance(null).withDrawMsg(xmppMsg);
						}
						// Any exception stops the remaining withdrawals; synced then depends only
						// on the save above.
						synced=true;
					} catch (Exception e) {
					}
				}
				
			}
		return synced;
	}
	public void insertGroupOperateInfo(String sysType,String groupId,String groupName,String userNames,String groupNames,long classId){
		
		String myUid=getAccountName();
		Date date=new Date();
		XmppMsg msg=new XmppMsg(StringUtils.getUUID(),myUid, groupId, groupName, getGroupFriendId(), null, date, 1, 0, -2, 3);
		msg.setName(userNames);
		msg.setExtras(groupNames);
		msg.setLength(classId);
		msg.setSysType(sysType);
		XmppDbTool.getInstance(ctx).insertInnerMessage(msg);
	}
	/**
	 * 返回成员在群中的身份
	 */
	public String getGroupMemberType(String groupId){
		if(StringUtils.isEmpty(groupId)){
			return null;
		}
		List<ForumDTO> list=GroupInfoModel.sInstance.get().getGroupInfos();
		if(list!=null&&list.size()>0){
			for(ForumDTO forumDTO:list){
				// Matches on the id alone, ignoring the field id used by getGroupId.
				if((groupId).equals(forumDTO.getId()+"")){
					return forumDTO.getMemberType();
				}
			}
		}
		return null;
	}
	
	public boolean isExist(XmppMsg entity) {
		String path = entity.getLocalPath();
		if(path==null){
			String base = Constants.buildFilePath();
			path = base+entity.getName();
			// Only a path built from the name is checked this way; a stored local path is used as
			// it is.
			if(!isInsideFolder(base, path)){
				return false;
			}
		}
		File file = new File(path);
		// An empty file counts as missing. On success the found path is cached on the entity.
		if (file.exists()&&file.length()>0) {
			entity.setLocalPath(path);
			return true;
		}else{
			return false;
		}
	}
	private boolean isInsideFolder(String base, String path){
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			// The trailing separator stops base "/x/files" from matching a sibling such as
			// "/x/files2/a".
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Returns 0 when the input isn't JSON, or when classId is missing or not a number.
	 */
	public long getClassId(String json){
		long classId=0;
		if(StringUtils.isJson(json)){
			try {
				JSONObject object=new JSONObject(json);
				String ClassId=object.getString("classId");
				classId=Long.parseLong(ClassId);
			} catch (Exception e) {
				return classId;
			}
		}
		return classId;
	}
	public String getGroupFriendId(){
		return "groupnull@iphone-feedback";
	}
}
