package cn.com.belterix.xiaona.api;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.homework.bean.BookBean;

import http.WebCallback;
import http.request.OkRequest;

import java.util.List;

/**
 * 口语（小娜）课本接口
 */
public interface XiaoNaApi {

	/**
	 * 保存学习的课本
	 */
	OkRequest<MsgResult> addCourse(String bookCode, String name, String bookResUrl, String logoUrl,
			String totalCourseCount, String totalLearning, WebCallback<MsgResult> callback);

	/**
	 * 标记已学习的章节
	 */
	OkRequest<MsgResult> updateCourse(String bookCode, String chaptersCode, WebCallback<MsgResult> callback);

	/**
	 * 获取学习过的课本
	 */
	OkRequest<List<BookBean>> getBookList(WebCallback<List<BookBean>> callback);
}
