/*
 * Callbacks the textbook-picking screen implements to receive filter options, the textbook list,
 * textbook resources or an error message.
 */
package cn.com.belterix.homework.ui.view;

import cn.com.belterix.homework.bean.BookFilterListResult;
import cn.com.belterix.homework.bean.BookListResult;
import cn.com.belterix.homework.bean.BookResResult;

/**
 * 选教材界面。
 */
public interface IHomeworkBookView {

	void showError(String msg);

	void onGetBookFilterSuccess(int type, BookFilterListResult result);

	void onGetBookListSuccess(BookListResult result);

	void onGetBookResSuccess(BookResResult result);
}
