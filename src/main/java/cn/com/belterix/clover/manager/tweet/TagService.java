package cn.com.belterix.clover.manager.tweet;

import android.content.Context;

import cn.com.belterix.clover.manager.dto.CCTagDTO;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.Tag;

import java.util.List;

/**
 * Reads notice recipients and homework cc targets from the server. Every method may throw
 * HttpException.
 */
public interface TagService {
	/**
	 * 管理员(带科组的)
	 * @param adminId
	 * @param context
	 * @param needClass
	 * @return
	 */
	List<TagItem> adiminLoadNotifacationTags(String adminId, Context context, int needClass)throws HttpException;;
	
	
	/**
	 * 获取可选的学校通知接收人(管理员权限)
	 * @return
	 */
	List<TagItem> getSchoolFcbReceiver()throws HttpException;
	
	/**
	 * 获取所有科组(允许多选)
	 * @return
	 */
	List<TagItem> getSchoolsReceivers()throws HttpException;
	
	
	/**
	 * 教师(班级)选取通知人
	 * @param userId
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	List<Tag> loadNotifacationTags(String userId, Context context) throws HttpException;
	/**
	 * 获取老师所有科目
	 * 
	 * @param userId	
	 * @param context
	 * @return			Tag数组
	 * 
	 */
	public List<Tag> loadSubjectTags(String userId, Context context) throws HttpException;

	/**
	 * 获取某门科目的所有班级
	 * 
	 * @param userId
	 * @param courseId
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	public List<Tag> loadCourseTags(String userId, String courseId, Context context) throws HttpException;

	/**
	 * 
	 * 获取某老师所有科目为作业cc
	 * 
	 * @param userId
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	public List<CCTagDTO> loadTeacherCourses(String userId, Context context) throws HttpException;
	/**
	 * 布置作业
	 * 获取科目的所有班级
	 * 
	 * @param userId
	 * @param courseId
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	public List<Tag> loadCourseClassrooms(String userId, String courseId, Context context) throws HttpException;
	
	
	/**
	 * 获取老师所带班级为作业cc
	 * 
	 * @param teacherId
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	public List<CCTagDTO> loadClassroomsOfTeacher(String teacherId, Context context) throws HttpException;
	
	
	/**
	 * 获取管理员所带年级为cc
	 * 
	 * @param adminId
	 * @param context
	 * @return
	 * @throws HttpException
	 */
	public List<CCTagDTO> loadGradeOfAdmin(String adminId, Context context) throws HttpException;
}
