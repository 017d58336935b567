package cn.com.belterix.groupcenter.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;

import http.WebCallback;

import java.io.File;
import java.util.List;

/**
 * <p>Title:GroupApi </p>
 * <p>Description: 班级服务接口api</p>
 *
 */
public interface GroupApi {

	/**
	 * 获取获取群公告列表
	 *
	 * @return String
	 * @throws Exception
	 */
	String getGroupNotice(Context context, long forumId, long fieldId, int page, int pagesize) throws Exception;

	/**
	 * 删除获取群公告
	 *
	 * @return String
	 * @throws Exception
	 */
	String deletGroupNotice(Context context,long forumId,long fieldId,String ids) throws Exception;

	/**
	 * 发布群公告
	 *
	 * @return String
	 * @throws Exception
	 */
	String pubGroupNotice(Context context, long forumId, long fieldId, String title, String content, String duration, List<File> files) throws Exception;


	/**
	 * 获取圈子文件
	 *
	 * @param context
	 * @param forumId
	 * @param fieldId
	 * @param limit
	 * @param minId
	 * @param maxId
	 * @param m 是否是管理权限
	 * @throws Exception
	 */
	String getGroupFile(Context context, long forumId, long fieldId, int limit, String minId, String maxId, boolean m)throws Exception;

	/**
	 * 上传圈子文件
	 *
	 * @return String
	 * @throws Exception
	 */
	String upGroupFile(Context context,long forumId,long fieldId,List<File> files) throws Exception;

	/**
	 * 获取班级空间相册列表
	 *
	 * @param context
	 * @param forumId
	 * @param fieldId
	 * @throws HttpConnectException
	 */
	String getGroupAlbum(Context context,long forumId,long fieldId,long curPage,long pageLimit) throws HttpConnectException;

	/**
	 * 获取班级相册图片
	 *
	 * @param context
	 * @param forumId
	 * @param fieldId
	 * @param albumId
	 * @param position
	 * @param limit
	 * @throws HttpConnectException
	 */
	String getGroupPic(Context context,long forumId,long fieldId,long albumId,long position,long limit) throws HttpConnectException;

	/**
	 * 删除空间相册
	 *
	 * @param context
	 * @param forumId
	 * @throws HttpConnectException
	 */
	String groupDeleteAlbum(Context context,long forumId,long fieldId,long albumId) throws HttpConnectException;

	/**
	 * 圈子创建相册，并批量上传图片
	 *
	 * @param context
	 * @param forumId
	 * @param fieldId
	 * @param albumId
	 * @param albumName
	 * @param remark
	 * @param files
	 * @throws HttpConnectException
	 */
	String groupUpPicture(Context context,String forumId,String fieldId,String albumId,String albumName,String remark, List<File> files, WebCallback<Object> callback) throws HttpConnectException;

	/**
	 * 圈子相册批量删除图片
	 *
	 * @param context
	 * @param forumId
	 * @param fieldId
	 * @param albumId
	 * @param fileIds
	 * @throws HttpConnectException
	 */
	String groupDelPictures(Context context,String forumId,String fieldId,String albumId,String fileIds) throws HttpConnectException;

	/**
	 * 圈子群组文件删除
	 *
	 * @param context
	 * @param forumId
	 * @param fieldId
	 * @param fileIds
	 * @throws HttpConnectException
	 */
	String groupDelFile(Context context,String forumId,String fieldId,String fileIds) throws HttpConnectException;

	/**
	 * 刷新个性签名
	 *
	 * @param context
	 * @throws Exception
	 */
	String freshSinature(Context context) throws Exception;

	/**
	 * 获取常用语列表
	 *
	 * @param context
	 * @throws Exception
	 */
	String getPhrase(Context context) throws Exception;

	/**
	 * 删除常用语
	 *
	 * @param context
	 * @param ids
	 * @throws Exception
	 */
	String deletePhrase(Context context, String ids) throws Exception;

	/**
	 * 保存常用语或修改常用语
	 *
	 * @param context
	 * @param id
	 * @param msg
	 * @throws Exception
	 */
	String savePhrase(Context context, String id, String msg) throws Exception;

	/**
	 * 教师获取自己的组织机构和班级
	 *
	 * @throws HttpException
	 */
	String getOrganization() throws HttpException;

	/**
	 * 根据班级名称搜索
	 *
	 * @throws HttpException
	 */
	String searchGroup(String classname, int page, int limit) throws HttpException;

	/**
	 * 申请圈子
	 *
	 * @param forumId
	 * @param script
	 * @throws HttpException
	 */
	public String applySubmit(String forumId, String script) throws HttpException;


}
