/*
 * Holds one shared ForwardHelper (an Observable) through a Singleton holder. sendForwardAction
 * builds an XmppMsg that carries only the forward target: group id, name and group friend id, or
 * friend account and name. It passes that message to registered observers.
 */
package cn.com.belterix.chat.manager;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.contact.bean.ForumDTO;

import java.util.Observable;

/**
 * 转发消息辅助类
 */
public class ForwardHelper extends Observable {

    private ForwardHelper() {}

    public static final Singleton<ForwardHelper> INSTANCE = new Singleton<ForwardHelper>() {
        @Override
        protected ForwardHelper create() {
            return new ForwardHelper();
        }
    };

    public void sendForwardAction(String friendAccount,String name,ForumDTO group){
        ChatUtils builder = new ChatUtils();
        XmppMsg msg = new XmppMsg();
        if (group != null){
            msg.setGroupId(builder.getGroupId(group));
            msg.setGroupName(group.getName());
            msg.setFriendid(builder.getGroupFriendId());
        } else {
            String account = builder.buildFriendAccount(friendAccount);
            msg.setFriendid(account);
            msg.setUserName(name);
        }
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(msg);
    }
}
