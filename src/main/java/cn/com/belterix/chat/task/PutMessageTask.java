/*
 * Moves outgoing messages from the manager's send list into its blocking send queue on a separate
 * thread: the add methods append under this object's monitor and wake the loop, while run waits
 * when the list is empty, puts every item into the queue, clears the list, and exits on interrupt.
 */
package cn.com.belterix.chat.task;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.manager.MessageManager;
import cn.com.belterix.util.LogUtils;

import java.util.List;

public class PutMessageTask implements Runnable {
    private static final String TAG = "PutMessageTask";

    private List<XmppMsg> sendList;

    private MessageManager<XmppMsg> manager;


    public PutMessageTask(MessageManager<XmppMsg> manager) {
        this.manager = manager;
        sendList = manager.getSendMsgList();
    }

    public synchronized void addMessageItem(XmppMsg item) {
        sendList.add(item);
        notifyAll();
    }

    public synchronized void addMessageItems(List<XmppMsg> items) {
        sendList.addAll(items);
        notifyAll();
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                synchronized (this) {
                    // Adds block on the same monitor until a batch is cleared.
                    if (sendList.size() == 0) wait();

                    for (XmppMsg item : sendList) {
                        manager.getSendMsgQueue().put(item);
                    }

                    sendList.clear();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.d(TAG + " is interrupted");
        }
    }
}
