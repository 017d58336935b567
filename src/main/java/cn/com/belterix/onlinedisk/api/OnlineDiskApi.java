package cn.com.belterix.onlinedisk.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskMsgResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskReceiveDetail;
import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;
import cn.com.belterix.onlinedisk.bean.OnlinediskShareUrlResult;

/**
 * 网盘-对外的API
 */
public interface OnlineDiskApi {

	/**
	 * 获取文件夹下的文件和文件夹
	 */
	OnlineDiskFileListResult getAllFileList(String folderId, int currPage, int pageSize) throws HttpConnectException;

	/**
	 * 搜索文件
	 */
	OnlineDiskFileListResult searchFileList(String searchParam, int currPage, int pageSize) throws HttpConnectException;

	/**
	 * 按类型获取文件
	 */
	OnlineDiskFileListResult getFileListByType(String type, int currPage, int pageSize) throws HttpConnectException;

	/**
	 * 新建文件夹
	 */
	OnlineDiskMsgResult newFolder(String parentId, String folderName) throws HttpConnectException;

	/**
	 * 重命名文件夹
	 */
	OnlineDiskMsgResult renameFolder(String folderId, String folderName) throws HttpConnectException;

	/**
	 * 重命名文件
	 */
	OnlineDiskMsgResult renameFile(String fileId, String fileName) throws HttpConnectException;

	/**
	 * 收到的文件列表
	 */
	OnlineDiskFileListResult getReceiveFileList(int currPage, int pageSize) throws HttpConnectException;

	/**
	 * 收到的文件详情（分享人、备注、接收人）
	 */
	OnlineDiskReceiveDetail getReceiveDetail(String id, String type) throws HttpConnectException;

	/**
	 * 移动文件或文件夹
	 */
	OnlineDiskMsgResult fileOperate(String id, String objectType, String srcId, String targetId) throws HttpConnectException;

	/**
	 * 把收到的文件保存到我的网盘
	 */
	OnlineDiskMsgResult saveFileToOnlineDisk(String fileIds, String folderIds, String folderId) throws HttpConnectException;

	/**
	 * 删除收到的文件
	 */
	OnlineDiskMsgResult deleteFileFromMyReceive(String fileIds, String folderIds) throws HttpConnectException;

	/**
	 * 文件下载地址
	 */
	String getDownloadURL(String fileId);

	/**
	 * 分享文件给他人
	 */
	OnlineDiskMsgResult shareFile(String fileIds, String folderIds, String uids, String remark) throws HttpConnectException;

	/**
	 * 获取外链分享地址
	 */
	OnlinediskShareUrlResult getShareUrl(String fileId, int encrypt) throws HttpConnectException;

	/**
	 * 获取预览地址
	 */
	OnlinediskShareUrlResult getPreviewUrl(String fileId) throws HttpConnectException;

	/**
	 * 上传文件
	 */
	void uploadFiles(String folderId, int fileType, ClassFilePathDTO pathDto);

	/**
	 * 删除文件夹
	 */
	OnlineDiskMsgResult deleteFolders(String folderIds) throws HttpConnectException;

	/**
	 * 删除文件
	 */
	OnlineDiskMsgResult deleteFiles(String fileIds, int delFile) throws HttpConnectException;

	/**
	 * 我分享的文件列表
	 */
	OnlineDiskFileListResult getShareFileList(int currPage, int pageSize) throws HttpConnectException;

	/**
	 * 取消分享
	 */
	OnlineDiskMsgResult shareCancel(String fileIds, String folderIds) throws HttpConnectException;

	/**
	 * 回收站文件列表
	 */
	OnlineDiskFileListResult getRecyclerFileList(int currPage, int pageSize) throws HttpConnectException;

	/**
	 * 清空回收站
	 */
	OnlineDiskMsgResult clearRecycler() throws HttpConnectException;

	/**
	 * 还原回收站中的文件
	 */
	OnlineDiskMsgResult recoverRecyclerFile(String fileIds) throws HttpConnectException;

	/**
	 * 彻底删除回收站中的文件
	 */
	OnlineDiskMsgResult removeRecyclerFile(String fileIds) throws HttpConnectException;

	/**
	 * 网盘空间使用情况
	 */
	OnlineDiskSpaceResult getSpace() throws HttpConnectException;
}
