/*
 * Contract for presenters bound to one SMS view between attach and detach.
 */
package cn.com.belterix.sms;

public interface SmsMvpPresenter<V extends SmsMvpView> {
    void attach(V v);
    void detach();
}
