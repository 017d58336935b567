/*
 * Wraps the online-disk HTTP endpoints for folders, search, received items, sharing, the recycler,
 * space and uploads. Nearly every method follows the same path: build a URL from baseUrl, put the
 * form parameters in a map, post it with httpUtils using the shared token and the AppContext
 * instance, and decode the reply with Gson into a result bean. When the reply is not JSON, the
 * caller gets a freshly constructed, empty result bean instead of null. Any exception on the way
 * is rethrown as HttpConnectException. uploadFiles posts nothing itself: it queues a transfer job
 * with the remote manager, and getDownloadURL and getImageThumb only build strings.
 */
package cn.com.belterix.onlinedisk.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskMsgResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskReceiveDetail;
import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;
import cn.com.belterix.onlinedisk.bean.OnlinediskShareUrlResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OnlineDiskApiImpl implements OnlineDiskApi {
	
	/**
	 * Copied once, when the object is built; reassigning Constants.leXueHost afterwards does not
	 * change the URLs this instance builds.
	 */
	private String baseUrl = Constants.leXueHost;
	/**
	 * Sent with every post. Like baseUrl, it is captured at construction, so a later change to
	 * Constants.leXueToken is not seen by an existing instance.
	 */
	private String token = Constants.leXueToken;
	/**
	 * Looked up in the bean factory when the object is created, so that bean must be registered
	 * before any OnlineDiskApiImpl is constructed; a bean of another type fails this cast with
	 * ClassCastException.
	 */
	private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	@Override
	public OnlineDiskFileListResult getAllFileList(String folderId, int currPage, int pageSize)
			throws HttpConnectException {
		// Returned unchanged when the reply is not JSON, so callers get an empty bean rather than
		// null.
		OnlineDiskFileListResult result = new OnlineDiskFileListResult();
		String url = baseUrl + "/resource/personal/folder/content.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("folderId", folderId);
		map.put("page", currPage);
		map.put("limit", pageSize);
		// mobile and orderBy are fixed values sent with every folder listing; only folderId, page
		// and limit come from the caller.
		map.put("mobile", true);
		map.put("orderBy", "xgrq");
		try {
			// The same token, context and URL-plus-map form is used by every request method below,
			// so a change to how requests are authenticated belongs here and in each copy.
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			// Gson parsing is attempted only when StringUtils.isJson accepts the text; otherwise
			// the default bean from above is kept.
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass carries the target type to Gson; the same
				// pattern appears in each request method with that method's result type.
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskFileListResult>() {}.getType());
			}
		} catch (Exception e) {
			// Every failure, Gson parse errors included, leaves the method as HttpConnectException
			// with a message derived from e, so callers need only one catch.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}		
		return result;
	}

	@Override
	public OnlineDiskFileListResult searchFileList(String searchParam, int currPage, int pageSize)
			throws HttpConnectException {
		OnlineDiskFileListResult result = new OnlineDiskFileListResult();
		String url = baseUrl + "/resource/personal/search.do";
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the search text and paging go out; unlike getAllFileList, no folder, mobile flag or
		// sort order is sent.
		map.put("searchParam", searchParam);
		map.put("page", currPage);
		map.put("limit", pageSize);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskFileListResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}
	
	/**
	 * Reads Constants.leXueHost directly rather than baseUrl, so it reflects the constant's
	 * current value and needs no instance. Both replace calls remove every occurrence of their
	 * segment, not only a trailing one. isCloud picks the path prefix: true gives
	 * /cloudzy/pan/view/thumb.do, false gives /zy/pan/view/thumb.do, each followed by fileId as
	 * given. If the host ends in /lexueserver, that segment is dropped before the path is
	 * appended.
	 */
	public static String getImageThumb(boolean isCloud, String fileId){
	   return isCloud
               ? Constants.leXueHost.replace("/cloudlexueserver", "").replace("/lexueserver", "")+"/cloudzy/pan/view/thumb.do?fileId="+fileId
               : Constants.leXueHost.replace("/cloudlexueserver", "").replace("/lexueserver", "")+"/zy/pan/view/thumb.do?fileId="+fileId;
	}

	@Override
	public OnlineDiskFileListResult getFileListByType(String type, int currPage, int pageSize)
			throws HttpConnectException {
		OnlineDiskFileListResult result = new OnlineDiskFileListResult();
		// type becomes a path segment rather than a parameter, so its value goes into the URL
		// exactly as passed.
		String url = baseUrl + "/resource/type/"+type+"/file/list.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", currPage);
		map.put("limit", pageSize);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskFileListResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult newFolder(String parentId, String folderName) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		// parentId and folderName are both sent even when null; no emptiness check is made here.
		String url = baseUrl + "/resource/personal/client/uploadFolder.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parentId", parentId);
		map.put("folderName", folderName);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult renameFolder(String folderId, String folderName) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		// Same request shape as newFolder, with folderId naming the folder to rename instead of a
		// parent.
		String url = baseUrl + "/resource/personal/client/renameFolder.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("folderId", folderId);
		map.put("folderName", folderName);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult renameFile(String fileId, String fileName) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		// Mirrors renameFolder for a single file, keyed by fileId.
		String url = baseUrl + "/resource/personal/client/renameFile.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fileId", fileId);
		map.put("fileName", fileName);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskFileListResult getReceiveFileList(int currPage, int pageSize) throws HttpConnectException {
		OnlineDiskFileListResult result = new OnlineDiskFileListResult();
		// Only paging is sent; the endpoint decides which received items belong to the token's
		// user.
		String url = baseUrl + "/resource/rcvd/list.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", currPage);
		map.put("limit", pageSize);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskFileListResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskReceiveDetail getReceiveDetail(String id, String type) throws HttpConnectException {
		OnlineDiskReceiveDetail result = new OnlineDiskReceiveDetail();
		String url = baseUrl + "/desktop/resource/getDesktopShareDetail.do";
		Map<String, Object> map = new HashMap<String, Object>();
		// The server expects the id under a different key by type. A type equal to
		// FILE_TYPE_FOLDER sends folderId=id; any other value sends fileId=id, so exactly one of
		// the two keys is present.
		if(OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(type)) {
			//目录
			map.put("folderId", id);
		} else {
			//文件
			map.put("fileId", id);
		}
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskReceiveDetail>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult fileOperate(String id, String objectType, String srcId, String targetId) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		// operateType is always clip, so this call only ever requests that one operation;
		// objectType, srcId and targetId are passed through as given.
		String url = baseUrl + "/resource/personal/client/fileOperate.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("operateType", "clip");
		map.put("objectType", objectType);
		map.put("srcId", srcId);
		map.put("targetId", targetId);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult saveFileToOnlineDisk(String fileIds, String folderIds, String folderId) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/shift.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		// fileIds and folderIds are each optional and omitted when empty, while folderId is always
		// sent. For example fileIds "7", folderIds "" and folderId "3" post only fileIds=7 and
		// folderId=3.
		if(StringUtils.isNotEmpty(fileIds)) {
			map.put("fileIds", fileIds);
		}
		if(StringUtils.isNotEmpty(folderIds)) {
			map.put("folderIds", folderIds);
		}
		
		map.put("folderId", folderId);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult deleteFileFromMyReceive(String fileIds, String folderIds)
			throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/rcvd/delete.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		// Either list may be empty; an empty one is left out of the request instead of being sent
		// blank. If both are empty the post carries no parameters at all.
		if(StringUtils.isNotEmpty(folderIds)){
			map.put("folderIds", folderIds);//要删除的目录
		}
		if(StringUtils.isNotEmpty(fileIds)) {
			map.put("fileIds", fileIds);//要删除的文件
		}
		
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public String getDownloadURL(String fileId) {
		// Only builds the address; no request is made and no exception is thrown, and fileId is
		// appended as given.
		return baseUrl + "/resource/file/download.do?type=downLoad&fileId="+fileId;
	}

	@Override
	public OnlineDiskMsgResult shareFile(String fileIds, String folderIds, String uids, String remark)
			throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/share.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		// fileIds, folderIds and remark are left out when empty, while uids is always included,
		// even when null or empty.
		if(!StringUtils.isEmpty(fileIds)) {
			map.put("fileIds", fileIds);
		}
		if(!StringUtils.isEmpty(folderIds)){
			map.put("folderIds", folderIds);
		}
		map.put("uids", uids);
		if(!StringUtils.isEmpty(remark)) {
			map.put("remark", remark);
		}
		
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlinediskShareUrlResult getShareUrl(String fileId, int encrypt)
			throws HttpConnectException {
		OnlinediskShareUrlResult result = new OnlinediskShareUrlResult();
		String url = baseUrl + "/resource/outer/share.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		// encrypt is posted as the int the caller passes; no value is checked or mapped here.
		map.put("fileId", fileId);
		map.put("encrypt", encrypt);
		
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlinediskShareUrlResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlinediskShareUrlResult getPreviewUrl(String fileId) throws HttpConnectException {
		OnlinediskShareUrlResult result = new OnlinediskShareUrlResult();
		// Decodes into the same OnlinediskShareUrlResult type as getShareUrl, so both calls share
		// one result shape.
		String url = baseUrl + "/resource/personal/trans/info.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("fileId", fileId);
		
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlinediskShareUrlResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public void uploadFiles(String folderId, int fileType, ClassFilePathDTO pathDto) {
		String url = baseUrl + "/resource/personal/client/doUploadFile.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		// folderId travels inside the job's parameter map, and only when it is non-empty.
		if (!StringUtils.isEmpty(folderId)) {
			map.put("folderId", folderId);
		}
		ClassFileDTO classFileDto = new ClassFileDTO();
		// ONLINE_DISK_MODE_UPLOAD and the upload action tag the job for the remote manager, which
		// receives the target URL in setUrl rather than posting it here.
		classFileDto.setModelId(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
		classFileDto.setUrl(url);
		classFileDto.setFilePath(pathDto.getPath());
		classFileDto.setAction("upload");
		classFileDto.setResName(pathDto.getName());
		classFileDto.setSuffix(pathDto.getSuffix());
		// A new random UUID per call gives each queued job its own id, even when the same file is
		// uploaded twice.
		classFileDto.setId(UUID.randomUUID().toString());
		classFileDto.setSize(pathDto.getSize());
		classFileDto.setFileType(fileType);
		// The uploader's id comes from the current AppContext host, so a host must be set before
		// this is called.
		classFileDto.setUid(AppContext.getInstance().getHost().getId());
		classFileDto.setParamas(map);
		classFileDto.setSavePath(pathDto.getUploadPath());
		AppContext.getInstance().getRemoteManager().remoteLoad(classFileDto);
	}

	@Override
	public OnlineDiskMsgResult deleteFolders(String folderIds) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/personal/folder/delete.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		// When folderIds is empty the key is omitted and the post goes out with an empty map.
		if (!StringUtils.isEmpty(folderIds)) {
			map.put("folderIds", folderIds);
		}
		
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult deleteFiles(String fileIds, int delFile) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/personal/file/delete.do";
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (!StringUtils.isEmpty(fileIds)) {
			map.put("fileIds", fileIds);
		}
		
		// direct is always sent with the caller's delFile value unchanged, while fileIds is sent
		// only when non-empty.
		map.put("direct", delFile);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskFileListResult getShareFileList(int currPage, int pageSize) throws HttpConnectException {
		OnlineDiskFileListResult result = new OnlineDiskFileListResult();
		// Paging-only listing, built the same way as getReceiveFileList but against the share list
		// endpoint.
		String url = baseUrl + "/resource/share/list.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", currPage);
		map.put("limit", pageSize);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskFileListResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult shareCancel(String fileIds, String folderIds) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/share/cancel.do";
		Map<String, Object> map = new HashMap<String, Object>();
		// Either list may be omitted; with both empty the post carries no parameters.
		if(!StringUtils.isEmpty(fileIds)) {
			map.put("fileIds", fileIds);
		}
		if(!StringUtils.isEmpty(folderIds)) {
			map.put("folderIds", folderIds);
		}
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskFileListResult getRecyclerFileList(int currPage, int pageSize) throws HttpConnectException {
		OnlineDiskFileListResult result = new OnlineDiskFileListResult();
		// Paging-only listing of recycler contents; the decoded result type is the same as for the
		// other file lists.
		String url = baseUrl + "/resource/recycler/file/list.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", currPage);
		map.put("limit", pageSize);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskFileListResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult clearRecycler() throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/recycler/file/clear.do";
		// No parameters: the call relies on the token alone to identify whose recycler is emptied.
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult recoverRecyclerFile(String fileIds) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/recycler/file/recover.do";
		Map<String, Object> map = new HashMap<String, Object>();
		// fileIds is sent as given, even when empty or null, unlike the emptiness-checked lists in
		// the delete and share calls.
		map.put("fileIds", fileIds);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskMsgResult removeRecyclerFile(String fileIds) throws HttpConnectException {
		OnlineDiskMsgResult result = new OnlineDiskMsgResult();
		String url = baseUrl + "/resource/recycler/file/remove.do";
		Map<String, Object> map = new HashMap<String, Object>();
		// Same request shape as recoverRecyclerFile; only the endpoint differs.
		map.put("fileIds", fileIds);
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskMsgResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}

	@Override
	public OnlineDiskSpaceResult getSpace() throws HttpConnectException {
		OnlineDiskSpaceResult result = new OnlineDiskSpaceResult();
		String url = baseUrl + "/resource/personal/client/getSpace.do";
		// An empty map is posted, so the token alone selects whose space figures come back.
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			String objStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
			if(StringUtils.isJson(objStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(objStr, new TypeToken<OnlineDiskSpaceResult>() {}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return result;
	}
}
