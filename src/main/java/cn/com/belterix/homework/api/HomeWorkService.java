/*
 * Declares the homework operations a client calls: listing and reading homework, listing student
 * submissions, publishing, starring, correcting, returning, marking excellent and uploading
 * answers. Most methods take a Context and throw both HttpException and TweetException, while the
 * later grading and upload methods declare only HttpException. Several of them return a raw String
 * rather than a bean type.
 */
package cn.com.belterix.homework.api;

import android.content.Context;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.homework.bean.HWClassReceiverDTO;
import cn.com.belterix.homework.bean.HWClassesDTO;
import cn.com.belterix.homework.bean.HWStudentWorksDTO;
import cn.com.belterix.homework.bean.HWStudentWorksList;
import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkContentDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 作业接口。
 */
public interface HomeWorkService {

	/**
	 * page and limit select one slice of the results, which come back as a concrete ArrayList of
	 * HomeWorkDTO.
	 */
	ArrayList<HomeWorkDTO> loadHomeWorks(String userId, String timeType, int perfectType, int page, int limit, Context context) throws HttpException, TweetException;

	/**
	 * Loads one homework's content by id; the content, attach, student-work and delete calls all
	 * take the same homework id and timeType pair.
	 */
	HomeWorkContentDTO loadHomeWorkContent(String homeWorkId, String timeType, Context context) throws HttpException, TweetException;

	HWStudentWorksDTO loadHomeWorkAttach(String homeWorkId, String timeType, Context context) throws HttpException, TweetException;

	/**
	 * Takes only an id and a Context and returns the teacher's sift options as an ArrayList.
	 */
	ArrayList<HWTeacherSiftDTO> loadHomeWorkSift(String id, Context context) throws HttpException, TweetException;

	/**
	 * Overloaded by the six-argument loadStudentWorks below; this one takes no student id and
	 * returns a list of HWStudentWorksDTO instead of an HWStudentWorksList.
	 */
	ArrayList<HWStudentWorksDTO> loadStudentWorks(String homeWorkId, String timeType, int page, int limit, Context context) throws HttpException, TweetException;

	/**
	 * 查询某个同学提交的作业
	 */
	HWStudentWorksList loadStudentWorks(String studentId, String homeWorkId, String timeType, int page, int limit, Context context) throws HttpException, TweetException;

	/**
	 * Takes homeworkId and answerId plus two int filters, hasSubmit and hasCorrect, instead of the
	 * timeType argument of the older loaders.
	 */
	HWStudentWorksList newLoadStudentWorks(String homeworkId, String answerId, int page, int limit, int hasSubmit, int hasCorrect, Context context) throws HttpException, TweetException;

	/**
	 * Returns the shared Result type rather than MsgResult, unlike the excellent and fallback
	 * methods further down.
	 */
	Result deleteHomework(String homeWorkId, String timeType, Context context) throws HttpException, TweetException;

	ArrayList<HWClassesDTO> loadHWClasses(String userId, Context context) throws HttpException, TweetException;

	/**
	 * Takes a class id, such as the id of an HWClassesDTO returned by loadHWClasses, and lists the
	 * students in that class.
	 */
	ArrayList<HWClassReceiverDTO> loadHWClassReceivers(String classId, Context context) throws HttpException, TweetException;

	/**
	 * 发布作业
	 * /services/lexin/homework/publish/{userId}
	 */
	String sendHomeWorks(TweetItem data, String classes, String students, List<String> suds, String homeworkType, String cid) throws HttpException, TweetException;

	/**
	 * flag is an int switch, and the outcome comes back as a boolean as well as through the
	 * declared exceptions.
	 */
	boolean markStar(String homeWorkId, String favId, int flag, Context context) throws HttpException, TweetException;

	/**
	 * 作业接受人搜索 name=搜索接收人姓名 limit=搜索结果条目数
	 */
	ArrayList<HWClassReceiverDTO> searchReceiver(String homeWorkId, String name, Context context) throws HttpException, TweetException;

	/**
	 * 查询某一份作业成绩——班级统计
	 */
	String getHomeWorkClasses(Context context, String homeWorkId) throws HttpException;

	/**
	 * 设置优秀作业
	 */
	MsgResult setExcellentHomework(Context context, String userId, String homeWorkId, String answerId, int excellent) throws HttpException;

	/**
	 * 退回作业
	 */
	MsgResult fallbackHomework(Context context, String userId, String homeWorkId, String answerId, String msg) throws HttpException;

	/**
	 * 批改作业
	 */
	String correctHomework(String studentId, String homeWorkId, String content, String mp3, String duration, String score, String correctId, String attachId, String delAdjunctIds, List<String> xue) throws HttpException;

	/**
	 * 查询下一份作业
	 */
	String nextNncorrect(String homeWorkId) throws HttpException;

	/**
	 * 学生提交作业
	 */
	String uploadHomework(Context context, String answerId, String content, LinkedHashMap<String, File> fileMap, LinkedList<String> xuelist, long duration, String score,String comment, boolean isReSubmit,String attachDelId,String id) throws HttpException;

}
