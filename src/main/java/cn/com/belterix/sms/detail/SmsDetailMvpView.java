/*
 * The view contract for the detail screen: update receives the per-role receiver groups and a send
 * time, alongside the loading calls inherited from SmsMvpView.
 */
package cn.com.belterix.sms.detail;

import cn.com.belterix.sms.SmsMvpView;
import cn.com.belterix.sms.bean.SmsDetailResult;

import java.util.List;

public interface SmsDetailMvpView extends SmsMvpView {

    void update(List<SmsDetailResult.SmsGroupInfo> data, long sendTime);
}
