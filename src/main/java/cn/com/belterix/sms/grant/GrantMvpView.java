/*
 * Callbacks driven by the grant presenter: open the SMS list, show the forbidden view, list
 * managers in a popup, start a chat.
 */
package cn.com.belterix.sms.grant;

import cn.com.belterix.sms.SmsMvpView;
import cn.com.belterix.sms.bean.GrantInfo;
import cn.com.belterix.sms.bean.ManagerListResult.UserInfo;

import java.util.List;

public interface GrantMvpView extends SmsMvpView {
    void showSmsListFragment(GrantInfo grantInfo);

    void showForbiddenView();

    void showPopupList(List<UserInfo> userInfos);

    void createChat(UserInfo userInfo);

}
