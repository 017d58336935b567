/*
 * Builds outgoing chat records for forwarded and withdraw messages, saves them through XmppDbTool,
 * and passes them to XmppChatService to be sent. Each send is a service start with action
 * "send_norm_msg". The message travels in extra "m", the recipient in "f", the send mode in "s"
 * and optional key/value data in "extras". XmppChatService's send task reads those same keys. The
 * send task later polls the stored send status by uuid, so a message needs a database row under
 * its uuid.
 */
package cn.com.belterix.chat.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatModel {

    /**
     * Direction codes held in a message's type field. Only SEND_TYPE is used here, and sendMessage
     * updates the stored row for every type except RECEIVE_TYPE.
     */
    public static final int RECEIVE_TYPE = 0;
    public static final int SEND_TYPE = 1;
    public static final int SYSTEM_TYPE = 2;
    public static final int CUS_SYSTEM_TYPE = 3;
    public static final int REC_FILE_TYPE = 4;
    public static final int SEN_FILE_TYPE = 5;
    public static final int REC_VIDEO_TYPE = 6;
    public static final int SEN_VIDEO_TYPE = 7;

    public static final int ID_OUTER = -1;

    //消息类型
     public static final int TYPE_TEXT = 0;
     /**
      * Content types. TYPE_SHOOT is rewritten to TYPE_FILE before any send.
      */
     public static final int TYPE_PICTURE = 1;
     public static final int TYPE_VOICE = 2;
     public static final int TYPE_FILE = 3;
     public static final int TYPE_FOLDER = 4;
     public static final int TYPE_SHOOT = 5;
     public final static int TYPE_TODO = 99;

     public static final int IOS_WITHDRAW = 9;//IOS撤回
     public static final int INVALID_SYS = -1;
     /**
      * Added as query parameter "t" to the thumbnail URL of forwarded messages.
      */
     public static final String TYPE_TRANS = "type_trans";

    private ChatUtils builder;
    private XmppDbTool dbProxy;
    private Context     mContext;

    public ChatModel(Context context){
        mContext = context;
        dbProxy = XmppDbTool.getInstance(mContext);
        builder = new ChatUtils();
    }

    /**
     * 转发消息
     * @param msg XmppMsg
     * @param friendId 单聊friend 群聊为null
     * @param userName 用户名
     * @param groupId group id
     * @param groupName group name
     */
    public void sendForwardMsg(XmppMsg msg,String friendId,
                               String userName,String groupId,String groupName){
        // A fresh uuid makes the forwarded copy its own row, separate from the original message's
        // row.
        String uuid = StringUtils.getUUID();
        // A group message with no friend gets the builder's group friend id, so the service always
        // receives a recipient.
        if (groupId != null && friendId == null){
            friendId = builder.getGroupFriendId();
        }
        //最终发送显示的对象
        XmppMsg tmpMsg = new XmppMsg(uuid,builder.getAccountName(),groupId,
                groupName,friendId,msg.getMessage(),new Date(),SEND_TYPE, 0,ID_OUTER,msg.getMessageType());
        tmpMsg.setXmppBean(msg.getXmppBean());
        // Rewrites the thumbnail only when one is present, so text messages keep an empty
        // thumbnail.
        if (!TextUtils.isEmpty(tmpMsg.getThumb())){
            Map<String, Object> params = new HashMap<>();
            params.put("t", TYPE_TRANS);
            tmpMsg.setThumb(HttpUtils.formatUrl(tmpMsg.getThumb(), params));
        }
        // Shot media are stored as files too, so the inserted row matches what is sent.
        if (tmpMsg.getMessageType() == TYPE_SHOOT) {
            tmpMsg.setMessageType(TYPE_FILE);
        }
        tmpMsg.setUserName(userName);
        // 教师发出的非群组消息 r 置为 -1
        if(AppContext.getInstance().getHost().isTeacher() && groupId == null) {
            tmpMsg.setR(-1);
        }
        // Inserted before sending, so the send task can read this uuid's status once its first
        // 10-second wait ends.
        XmppDbTool.getInstance(mContext).insertInnerMessage(tmpMsg);
        sendMessage(tmpMsg, friendId,null,0);
    }

    /**
     * 发送消息撤回
     * @param uuid:消息id
     * @param friendId 单聊为friend 群聊为null
     * @param groupId group id
     * @param groupName group name
     * @return 撤回消息id
     */
    public String sendWithDrawInfo(String uuid,String friendId,String groupId,String groupName){
        // The withdraw notice gets its own id; the id of the message being withdrawn travels only
        // in the extras map.
        String msgId = StringUtils.getUUID();
        if (groupId != null && friendId == null){
            friendId = builder.getGroupFriendId();
        }
        //最终发送显示的对象
        XmppMsg tmpMsg = new XmppMsg(msgId,builder.getAccountName(),groupId,
                groupName,friendId,"当前版本不支持此类型消息",new Date(),SEND_TYPE, 0,ID_OUTER,0);
        tmpMsg.setUserName(AppContext.getInstance().getHost().getName());
        tmpMsg.setShieldStatus(5);
        tmpMsg.setSys(1);
        // The service sees sysType WITHDRAW in this map, and after sending it deletes this
        // notice's own row.
        HashMap<String,String> map = new HashMap<>(2);
        map.put("uuid",uuid);
        map.put("sysType",SysType.WITHDRAW.getSysTypeValue());
        //发送
        sendMessage(tmpMsg, friendId,map,0);
        //插入数据库
        XmppDbTool.getInstance(mContext).insertInnerMessage(tmpMsg);
        // This is the notice's id, not the withdrawn message's, which lets the caller track the
        // notice row.
        return msgId;
    }

    /***
     * 交给 XmppChatService 发送消息
     * @param msg 普通和系统附件消息
     * @param friendId 单聊的话为friend 群聊的话为null
     * @param map 发送额外信息
     * @param sendMode 发送方式
     */
    public void sendMessage(XmppMsg msg,String friendId,HashMap<String,String> map,int sendMode){
        LogUtils.e("sendMessage...");
        // Saves the outgoing message's current fields before it is handed to the service.
        if (msg.getType()!= RECEIVE_TYPE){
            dbProxy.updateMediaMessage(msg);
        }
        // 拍摄类型按文件发送
        if (msg.getMessageType() == TYPE_SHOOT) {
            msg.setMessageType(TYPE_FILE);
        }
        Intent intent = new Intent(mContext, XmppChatService.class);
        intent.putExtra("m", msg);
        intent.putExtra("f", friendId);
        intent.putExtra("s",sendMode);
        if (map != null){
            intent.putExtra("extras",map);
        }
        // This action sends the service down its normal-message branch rather than the receipt
        // branch.
        intent.setAction("send_norm_msg");
        mContext.startService(intent);
    }
}
