/*
 * View callbacks that redraw both recipient lists and the checked-count text.
 */
package cn.com.belterix.sms.receiver;

import cn.com.belterix.sms.SmsMvpView;

public interface SmsReceiverMvpView extends SmsMvpView {

    void update();

    void updateCheckText(int count);
}
