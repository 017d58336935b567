/*
 * Declares the exam operations the app uses: listing a user's exam classes, paging filtered exam
 * lists in two request styles, loading one exam's content and submitting answers. All methods
 * except getExamClasses take an Android Context and report failures as HttpException.
 */
package cn.com.belterix.exam.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.manager.dto.CategoryExamDTO;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.exception.TweetException;

import java.util.ArrayList;

public interface ExamApi {
    String getExamClasses(String userId) throws HttpConnectException;
    public ArrayList<CategoryExamDTO> loadExamList(String categoryId, int offset, int count, String subjectIdList, String grade, String levelId,String teacherId,Context context) throws HttpException ;
    public ArrayList<ExamCourseDTO> loadExam(String courseExamId, long examId, Context context) throws HttpException;
    public ArrayList<CategoryExamDTO> loadNewExamList(String categoryId, int offset, int count, String levelId, String subjectId,String textBookVersionId,String gradeId,String name , Context context) throws HttpException ;
    /**
     * Returns the server's response body as a raw string, without parsing it.
     */
    public String submitAnswerDatas(String courseExamId, ArrayList<QuestionAnswerBean> ret,long examId,Context context)throws HttpException, TweetException;
}
