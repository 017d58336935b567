/*
 * Declares the network operations of the cloud disk. They cover disk info and storage, personal
 * disk listing and file operations, school-share folders and permissions, class-space upload, and
 * share records. Every method except the three upload methods declares HttpConnectException and
 * returns a typed result bean. The uploads return void and declare no checked exception, so their
 * outcome is not part of the signature. Ids are mostly passed as Strings. Some share calls take
 * resourceId as an int and others as a String.
 */
package cn.com.belterix.educlouddisk.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.educlouddisk.bean.EduCyBeforeUploadResult;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.EduDiskShareDetailResult;
import cn.com.belterix.educlouddisk.bean.EduDiskShareUsersResult;
import cn.com.belterix.educlouddisk.bean.EduDiskWhoResult;
import cn.com.belterix.educlouddisk.bean.EduFileDownloadInfoResult;
import cn.com.belterix.educlouddisk.bean.EduPermissionSetResult;
import cn.com.belterix.educlouddisk.bean.EduPersonDiskMemoryResult;
import cn.com.belterix.educlouddisk.bean.EduShareFileResult;
import cn.com.belterix.educlouddisk.bean.EduUploadResult;
import cn.com.belterix.educlouddisk.bean.PersonDiskResourceResult;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;
import cn.com.belterix.educlouddisk.bean.SchoolShareFolderPermissionResult;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceFolderResult;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceResult;

import java.util.List;

/**
 * 教云网盘API
 */
public interface EduCloudDiskApi {

    // 获取网盘信息
    public EduDiskWhoResult getEduDiskWho() throws HttpConnectException;

    // 获得用户网盘存储空间
    public EduPersonDiskMemoryResult getYuanpanMemoryInfo()
            throws HttpConnectException;

    // 学校共享复制到个人
    public EduDiskOperateResult schoolShareCopyToPerson(String fileId,
            String targetId) throws HttpConnectException;

    // 获取网盘文件列表
    public List<SchoolShareResourceFolderResult> getYunpanFolder(
            String folderId, int page, String filterFileType)
            throws HttpConnectException;

    // 获取云盘文件列表
    public PersonDiskResourceResult getPersonDiskResource(String folderId,
            String userId, String filterFileType, int page, int folderType)
            throws HttpConnectException;

    // 新建文件夹
    public ResourceNewFolderResult yunpanNewFolder(int page, String fileName,
            String folderId, String shareScope, String shareId)
            throws HttpConnectException;

    // 个人云盘资源上传资源到学校共享
    public EduDiskOperateResult yunpanUploadToSchoolShare(String sourceIds, String userId, String shareID) throws HttpConnectException;

    // 删除云盘资源
    public EduDiskOperateResult deleteYunpanFile(String fileIdChips,
            String parentId) throws HttpConnectException;

    // 重命名云盘资源
    public EduDiskOperateResult renameYunpanFile(String name,
            String fileId) throws HttpConnectException;

    // 移动文件至云盘
    public EduDiskOperateResult placeYunpanFile(String targetId, String userId,
            String schoolId, String sourceIds)
            throws HttpConnectException;

    // 获取网盘文件下载路径
    public EduFileDownloadInfoResult getDownloadUrl(String fileId)
            throws HttpConnectException;

    // 班级空间上传前获取新增记录
    public EduCyBeforeUploadResult getCyInfoBeforeUpload(String folderId,
            String userId, String title, String filePath,
            String fileName) throws HttpConnectException;

    // 班级空间上传后回调
    public EduUploadResult cyAfterUpload(String factDownloadPath, String result,
            String id, String filename, String filePuth, String type)
            throws HttpConnectException;

    // 获取网盘文件列表，包括权限信息
    public PersonDiskResourceResult getPersonDiskResourceUpload(
            String folderId, int folderType, int page) throws HttpConnectException;

    // 资源上传
    public void uploadFiles(String fileText, int resourceType,
            ClassFilePathDTO pathDto);
    /**
     * Takes the same factDownloadPath, result, filename, filePuth and type fields as
     * cyAfterUpload, plus class and comment ids and the path DTO. This lets one call cover a
     * class-space upload that needs those callback values.
     */
    public void uploadCyFiles(String classId, String commentId, int resourceType,String factDownloadPath, String result, String filename, String filePuth, ClassFilePathDTO pathDto, String type);
    /**
     * Identified by shareId instead of the fileText used by uploadFiles. Like the other uploads it
     * gives no return value and declares no checked exception.
     */
    public void uploadShareFiles(String shareId,
            int resourceType, ClassFilePathDTO pathDto);
    
    /**
     * Takes both parentId and folderId along with school and user ids, and returns the same result
     * type as yunpanNewFolder.
     */
    public ResourceNewFolderResult schoolShareNewFolder(String name, String parentId, int sortField, String description,
            String schoolId, String userId, String folderId) throws HttpConnectException;
    
    public EduDiskOperateResult schoolShareResourceRename(String newName,String userId,int fileType)  throws HttpConnectException;
    /**
     * ids are passed together in one String rather than as a list.
     */
    public EduDiskOperateResult schoolShareResourceDelete(String ids,String userId)  throws HttpConnectException;
    public EduDiskOperateResult schoolShareResourceMove(String targetId,String ids, String userId) throws HttpConnectException;

    // 学校共享下面资源目录
    public List<SchoolShareResourceFolderResult> getSchoolShareResourceFolder(
            String folderName, int page) throws HttpConnectException;

    // 学校共享资源
    public SchoolShareResourceResult getSchoolShareResource(String folderId,
            int type, int page) throws HttpConnectException;

    //获取文件夹权限
    public SchoolShareFolderPermissionResult getSchoolShareFolderPermission(String folderId) throws HttpConnectException;
    
    /**
     * Takes the permission as a String and the target ids with an idFlag and roleId. It returns
     * EduPermissionSetResult, unlike the other school-share operations, which return
     * EduDiskOperateResult.
     */
    public EduPermissionSetResult setSchoolShareFolderPermission(String folderId, int type, String permission, String ids, String idFlag, String roleId) throws HttpConnectException;

    // 发送资源给个人
    public EduDiskOperateResult sendResourceToPerson(String fileIdChips,
            String userId, String userName, int fileType)
            throws HttpConnectException;

    // 查询学校共享资源
    public SchoolShareResourceResult searchSchoolShareResource(String keyword,
            int type, int page) throws HttpConnectException;
    
    
    
    
    //***************************** 分享API接口 ***********************************
    
    // 获取分享记录列表
    public EduShareFileResult getShareRecordResource(int roleTye, int page,
            String userId, String shareMemberId) throws HttpConnectException;

    //获取分享接收者权限
    public EduDiskShareUsersResult getShareUsers(String shareId,
            int resourceId, int type) throws HttpConnectException;
    
    //取消分享
    public EduDiskOperateResult cancelShareFile(String shareId,
            String resourceId, String shareUserId) throws HttpConnectException;
    
    //删除分享记录
    public EduDiskOperateResult deleteShareRecord(String ids,
            String shareUserId) throws HttpConnectException;
    
    //获取分享资源详情
    public EduDiskShareDetailResult getShareDetail(String shareId,
            int roleTye, int type) throws HttpConnectException;
    
    //保存分享文件至指定路径
    public EduDiskOperateResult saveReceiveFile(String shareId,
            String ids, String path) throws HttpConnectException;
    
    //删除分享接收
    public EduDiskOperateResult emptyShareDelete(String ids,
            String shareUserId) throws HttpConnectException;
    
    //分享添加成员和部门
    EduDiskOperateResult addShareUsers(String uid, String shareId) throws HttpConnectException;
    //移除成员和部门
    EduDiskOperateResult removeShareUsers(String uid, String shareId) throws HttpConnectException;
    //获取分享成员和部门ids
    EduDiskShareUsersResult getShareUserIds(String shareId) throws HttpConnectException;
}
