/*
 * Receives list results: page 1 goes to onRefresh, later pages go to onLoadMore, and errors arrive
 * as message text.
 */
package cn.com.belterix.askanswer.mvp.view;

import cn.com.belterix.askanswer.bean.QuestionBean;

import java.util.ArrayList;

public interface AskAnswerCenterView {
    void onRefresh(ArrayList<QuestionBean> QuestionBeans);

    void onLoadMore(ArrayList<QuestionBean> QuestionBeans);

    void onLoadError(String error);
}
