package cn.com.belterix.question_suggest.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.question_suggest.bean.QSQuestionFeedbackBean;
import cn.com.belterix.question_suggest.bean.QSSubmitBean;
import cn.com.belterix.question_suggest.bean.QSSuggestBean;
import cn.com.belterix.question_suggest.bean.QSUploadBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 问题反馈和意见建议API
 */
public interface QSApi {
	/**
	 * 获取意见建议内容
	 * @return
	 */
	public QSSuggestBean getSuggest() throws HttpConnectException;
	
	/**
	 * 获取问题反馈内容
	 * @return
	 */
	public QSQuestionFeedbackBean getQuestionFeedback() throws HttpConnectException;
	
	/**
	 * 上传文件
	 * @param mContext
	 * @param files
	 * @param fileNames
	 * @return
	 */
	public QSUploadBean postUpload(final Context mContext, LinkedHashMap<String, File> files, LinkedList<String> fileNames) throws HttpConnectException;
	
	/**
	 * 提交反馈
	 * @return
	 */
	public QSSubmitBean postFeedback(Map<String,Object> param) throws HttpConnectException;
}
