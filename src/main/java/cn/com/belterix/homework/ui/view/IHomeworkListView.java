/*
 * Callbacks for the homework list screen: the teacher filter list, refreshed or further pages of
 * homework, errors, and the result of starring one homework.
 */
package cn.com.belterix.homework.ui.view;

import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表界面。
 */
public interface IHomeworkListView {



	void onGetTeacherListSuccess(List<HWTeacherSiftDTO> teacherList);

	void onRefresh(ArrayList<HomeWorkDTO> results);

	void onLoadMore(ArrayList<HomeWorkDTO> results);

	void onLoadError(String msg);

	void showError(String error);

	void onMarkStarSuccess(HomeWorkDTO dto, int star);
}
