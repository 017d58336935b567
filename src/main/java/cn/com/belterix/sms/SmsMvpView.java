/*
 * Contract for SMS views that a presenter can tell to show or hide loading.
 */
package cn.com.belterix.sms;

public interface SmsMvpView {
    void showLoading();
    void hideLoading();
}
