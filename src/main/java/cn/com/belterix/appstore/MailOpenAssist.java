package cn.com.belterix.appstore;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.model.XmppMsgController;

public class MailOpenAssist {

    /**
     * Marks one app message as read. It lowers the unread counter locally, then syncs the read
     * status in the background.
     */
    public static void assist(final String id){
        // The counter is decremented only while it is positive, so this path never takes it below
        // zero.
        if(XmppMsgController.appMsgCounter.get()>0){
            XmppMsgController.appMsgCounter.set(XmppMsgController.appMsgCounter.get()-1);

            XmppMsgController.Factory.create(0).refresh();
        }
        AppContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CourseApiImpl api =  new CourseApiImpl();
                try {
                    // A failed sync is ignored, and the local counter stays decremented.
                    api.syncMsgReadStatus(id);
                } catch (HttpException ignored) {
                }
            }
        });
    }
}
