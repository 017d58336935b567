/*
 * Presenter contract for the grant screen: check access, load the manager list, and resolve a
 * chosen manager's chat id.
 */
package cn.com.belterix.sms.grant;

import cn.com.belterix.sms.SmsMvpPresenter;
import cn.com.belterix.sms.bean.ManagerListResult.UserInfo;

public interface GrantMvpPresenter<V extends GrantMvpView> extends SmsMvpPresenter<V> {

    void getManagerList();

    void convertUserId(UserInfo userInfo);

    void grantCheck();
}
