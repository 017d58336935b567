/*
 * Receives submission outcomes, and the presenter reports both success and failure text through
 * showMsg.
 */
package cn.com.belterix.askanswer.mvp.view;

public interface SubmitQuestionView {
    void showMsg(String msg);
    void isSuccess(boolean isSuccess);
}
