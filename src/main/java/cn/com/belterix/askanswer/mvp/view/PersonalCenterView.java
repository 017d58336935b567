/*
 * Uses the same refresh, load-more and error callbacks, but each page arrives as one QuestionBean.
 */
package cn.com.belterix.askanswer.mvp.view;

import cn.com.belterix.askanswer.bean.QuestionBean;

public interface PersonalCenterView {

    void onRefresh(QuestionBean QuestionBeans);

    void onLoadMore(QuestionBean QuestionBeans);

    void onLoadError(String error);
}
