package cn.com.belterix.mail.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.bean.FolderUnread;
import cn.com.belterix.mail.bean.GroupAndTeacherTree;
import cn.com.belterix.mail.bean.LevelWithSchool;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.bean.PlatUserInfo;

import http.WebCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Client for the mail server. Each method returns the server's reply directly, so it waits for the
 * request to finish.
 */
public interface MailApi {

	/**
	 * 邮件夹列表
	 * @return
	 * @throws HttpConnectException
	 */
	ArrayList<MailInfo> getFolderList() throws HttpConnectException;

	/**
	 * 特殊文件夹下邮件列表
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailInboxList(int page) throws HttpException;

	/**
	 * 过滤浏览：查看是否未读。是否附件，是否紧急，附件名称，邮件夹，关键字，发件人，收件人
     *
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailList(boolean unread, boolean attachment,
									boolean urgent, String attachName, String folderId, String fsearch, String sender, String receiver, int page) throws HttpException;

	/**
	 * 特殊文件夹下邮件列表
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailGroupboxList(int page) throws HttpException;

	/**
	 * 特殊文件夹下邮件列表
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailStarList(int page) throws HttpException;

	/**
	 * 特殊文件夹下邮件列表
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailSendboxList(int page) throws HttpException;

	/**
	 * 特殊文件夹下邮件列表
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailDraftboxList(int page) throws HttpException;

	/**
	 * 特殊文件夹下邮件列表
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailGarbageboxList(int page) throws HttpException;

	/**
	 * 自定义文件夹下的邮件列表
	 * @param folderId
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailInFolder(String folderId, int page)
			throws HttpException;

	/**
	 * 自定义文件夹下的邮件列表
	 * @param folderId
	 * @param page
	 * @return
	 * @throws HttpException
	 */
	ArrayList<MailInfo> getMailInFolder(String folderId, int page,
										boolean unread, boolean urgent, boolean attachment)
			throws HttpException;

	/**
	 * 加星邮件
	 * @param ids
	 * @param isCancel
	 * @return
	 * @throws HttpException
	 */
    String markMailStar(String ids, boolean isCancel) throws HttpException;

	/**
	 * 邮件删除到垃圾箱
	 * @param ids
	 * @return
	 * @throws HttpException
	 */
	String removeMail2Garbage(String ids) throws HttpException;

	/**
	 * 邮件删除
	 * @param ids
	 * @return
	 * @throws HttpException
	 */
	String deleteMail(String ids) throws HttpException;

	/**
	 * 批量标记已读
	 * @param ids
	 * @param isRead
	 * @return
	 * @throws HttpException
	 */
	String markRead(String ids, boolean isRead)
            throws HttpException;

	/**
	 * 邮件详情
	 * @param id
	 * @param mailId
	 * @return
	 * @throws HttpException
	 */
	MailInfo getMailDetail(String id, String mailId) throws HttpException;

	/**
	 * 发送邮件回执
	 *
	 * @param mailFolderId
	 * @param isSend
	 * @return
	 * @throws HttpException
	 */
	String sendMailReceipt(String mailFolderId, boolean isSend) throws HttpException;

	/**
	 * 发送邮件
	 *
	 * @param receiver
	 * @param senderType
	 * @param subject
	 * @param message
	 * @param files
	 * @return
	 * @throws HttpException
	 */
	String sendMail(String fileIds, String receiver, String senderType, String subject, String message, String id, String status, String attachment, LinkedHashMap<String, File> files, LinkedList<String> fileList, WebCallback.SimpleCallback<Object> callback) throws HttpException;

    /**
     * 获取区域内师生通讯录
     * @param schoolId
     * @return
     * @throws HttpException
     */
    LevelWithSchool getDistrictReceiverList(String schoolId) throws HttpException;

	/**
	 * 获取授权用户信息
	 * @return
	 * @throws HttpException
	 */
	PlatUserInfo getPlatUserInfo() throws HttpException;

	/**
	 * 获取区域内学校列表
	 * @return
	 * @throws HttpException
	 */
	LevelWithSchool getDistrictSchoolList() throws HttpException;

	/**
	 * 获取学校内师生通讯录
	 * @return
	 * @throws HttpException
	 */
	GroupAndTeacherTree getSchoolReceiverList() throws HttpException;

	/**
	 * 显示发邮件时到指定学校用户列表
	 * @param searchParm
	 * @return
	 * @throws HttpException
	 */
	String getTeachers(String searchParm, int interval, int onlySchool) throws HttpException;

	/**
	 * 获取文件夹未读数
	 * @return
	 * @throws HttpException
	 */
	List<FolderUnread> getMailFolderUnreadNum() throws HttpException;
}
