/*
 * View contract the SMS sender presenter calls back into: it shows receiver summaries, opens
 * selection screens, and raises the windows for block words, too many receivers, too long content,
 * timed sending, no quota and the loaded signature.
 */
package cn.com.belterix.sms.sender;

import cn.com.belterix.sms.SmsMvpView;
import cn.com.belterix.sms.bean.ManagerListResult;

import java.util.List;

public interface SmsSenderMvpView extends SmsMvpView {


    void launcherSelectView(String role);

    void update(String role, String names, int count);

    void finishSend();

    void showBlockWordsWindow(String blockWords);

    void showMoreReceiversWindow(String content, int hasCount, int needCount);

    void showMoreContentWindow(String content);

    void showPopupList(List<ManagerListResult.UserInfo> list);

    void createChat(ManagerListResult.UserInfo userInfo);

    void showTimeWindow(Long delay, String content);

    void showNoSmsWindow();

    void updateAfterSignature(String signature);
}
