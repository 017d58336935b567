/*
 * Base presenter shared by the SMS screens. attach stores the view and detach clears it. The API
 * object is created lazily on the first getSmsApi call and then reused for the presenter's
 * lifetime.
 */
package cn.com.belterix.sms;

import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.api.SmsApiImpl;

/**
 * 短信平台各界面的 presenter 基类：持有界面与接口。结果可能在界面销毁后才回来，使用前先查 isViewAttached。
 */
public class BaseSmsPresenter<V extends SmsMvpView> implements SmsMvpPresenter<V> {

	private V mvpView;

	private SmsApi smsApi;

	@Override
	public void attach(V v) {
		this.mvpView = v;
	}

	@Override
	public void detach() {
		// After this, isViewAttached returns false and getMvpView returns null.
		this.mvpView = null;
	}

	public boolean isViewAttached() {
		return mvpView != null;
	}

	public V getMvpView() {
		return mvpView;
	}

	/** 首次使用时创建，学校主机与令牌在创建时确定 */
	public SmsApi getSmsApi() {
		if (smsApi == null) {
			// Built only once, so later calls return the same instance.
			smsApi = new SmsApiImpl();
		}
		return smsApi;
	}
}
