/*
 * Calls a remote cloud-disk HTTP service for the current account: listing, searching and managing
 * files and folders in a personal disk and in a school share space, share records, share users,
 * permissions, download links and uploads. Each query or action method builds a HashMap of
 * parameters, sends it through the shared HttpUtils bean with the token captured at construction,
 * and parses a JSON reply into a typed result with Gson. A non-JSON reply yields null, and any
 * exception becomes HttpConnectException. The three upload methods instead build a ClassFileDTO
 * job and hand it to the app's remote manager, returning with no result. No field is reassigned
 * after construction, and nothing in the class constrains the order of calls.
 */
package cn.com.belterix.educlouddisk.api;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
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
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 云盘API实现(ver 1.0)
 */
public class EduCloudDiskApiImpl implements EduCloudDiskApi {
    /**
     * Read once when the instance is created. Every endpoint is this value plus a fixed suffix, so
     * an existing instance does not see a later change to AccountConfig.INSTANCE.xbzyHost.
     */
    private String baseUrl = AccountConfig.INSTANCE.xbzyHost;
    /**
     * Captured at construction like baseUrl and passed to every GET, POST and PUT made here. If
     * Constants.leXueToken is reassigned later, this instance keeps the old value.
     */
    private String token = Constants.leXueToken;
    /**
     * Looked up by bean name at construction and shared by all requests of this instance. GET and
     * POST calls pass the token and AppContext; doPut calls pass only the token, path and map.
     */
    private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    /**
     * Sent as the version parameter by most requests. getCyInfoBeforeUpload, the four share-user
     * methods and the three upload jobs do not send it.
     */
    public static final String versionName = "1.0";

    /**
     * Sets the pattern the other request methods repeat. Parameters are appended to the URL by
     * HttpUtils.formatUrl, and the reply string is parsed only if StringUtils.isJson accepts it;
     * otherwise null is returned. A network error and a Gson parse error both land in the catch
     * and reach the caller as HttpConnectException. So a null result means a reply that was not
     * JSON, not a failed call, and callers must handle both.
     */
    @Override
    public EduDiskWhoResult getEduDiskWho() throws HttpConnectException {
        String path = baseUrl + "/who";
        EduDiskWhoResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            // A new Gson is built per call. No configuration is shared, so field mapping follows
            // Gson defaults for the result class.
            String whoStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(whoStr)) { //判断是否为json格式
                result = gson.fromJson(whoStr, new TypeToken<EduDiskWhoResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            // Only the message text from Exceptions.getMessage is kept; the original exception is
            // not attached as a cause here.
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Lists one page of the school share space under directory. directory, page and perPage are
     * put as given with no range check. For example, page 2 with perPage 20 puts page=2 and
     * per_page=20 into the map that formatUrl turns into the query.
     */
    @Override
    public SchoolShareResourceResult getSchoolShareResource(String directory, int page, int perPage) throws HttpConnectException {
        String path = baseUrl + "/share_space/school/resource";
        SchoolShareResourceResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("directory", directory);
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<SchoolShareResourceResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Searches the school share space by name and parses the reply into the same
     * SchoolShareResourceResult as getSchoolShareResource, so one result type serves listing and
     * searching.
     */
    @Override
    public SchoolShareResourceResult searchSchoolShareResource(String name, int page, int perPage) throws HttpConnectException {
        String path = baseUrl + "/share_space/school/search";
        SchoolShareResourceResult result;
        Map<String, Object> paramas = new HashMap<>();
        try {
            // The name is percent-encoded twice before formatUrl sees it. A space becomes + and
            // then %2B, a percent sign becomes %25 and then %2525, and a character encoded as %E4
            // in the first pass turns into %25E4 in the second. If UTF-8 were unsupported, the
            // exception is only printed and the unencoded name is sent.
            name = URLEncoder.encode(URLEncoder.encode(name, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramas.put("name", name);
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<SchoolShareResourceResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Creates a folder in the school share space by POST. mark and the manage_with, edit_with,
     * download_with and view_with strings are put unchanged, and null values are put as they are,
     * so whether they reach the server depends on HttpUtils.
     */
    @Override
    public ResourceNewFolderResult schoolShareNewFolder(String name, String directory, int mark, String manage_with, String edit_with, String download_with, String view_with) throws HttpConnectException {
        String path = baseUrl + "/share_space/folder";
        ResourceNewFolderResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("name", name);
        paramas.put("directory", directory);
        paramas.put("mark", mark);
        paramas.put("manage_with", manage_with);
        paramas.put("edit_with", edit_with);
        paramas.put("download_with", download_with);
        paramas.put("view_with", view_with);
        paramas.put("version", versionName);
        try {
            // POST hands the map itself to httpPostForString instead of appending it to the URL
            // with formatUrl as the GET methods do.
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<ResourceNewFolderResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Renames a school-share item by PUT. The int isFolder is sent as is_folder alongside id and
     * name, letting the caller say which kind of item the id names.
     */
    @Override
    public EduDiskOperateResult schoolShareResourceRename(String id, String newName, int isFolder) throws HttpConnectException {
        String path = baseUrl + "/share_space/rename";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", id);
        paramas.put("name", newName);
        paramas.put("is_folder", isFolder);
        paramas.put("version", versionName);
        try {
            // doPut takes no AppContext, unlike the GET and POST helpers, so only the token and
            // the map accompany the path.
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Sends file_id and folder_id by PUT; directoryId travels under the key folder_id. Both are
     * put even when null or empty, unlike the optional ids of schoolShareResourceMove.
     */
    @Override
    public EduDiskOperateResult schoolShareCopyToPerson(String fileId, String directoryId) throws HttpConnectException {
        String path = baseUrl + "/share_space/copy";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("file_id", fileId);
        paramas.put("folder_id", directoryId);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * fileId and folderId are each dropped from the request when StringUtils.isNotEmpty rejects
     * them, so a caller can pass a file, a folder or both. target_id is always put, even when
     * targetDirectory is null.
     */
    @Override
    public EduDiskOperateResult schoolShareResourceMove(String fileId, String folderId, String targetDirectory) throws HttpConnectException {
        String path = baseUrl + "/share_space/move";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("target_id", targetDirectory);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Unlike schoolShareResourceMove, both file_id and folder_id are always put, even when one is
     * null or empty. This request is a POST rather than a PUT.
     */
    @Override
    public EduDiskOperateResult schoolShareResourceDelete(String fileId, String folderId) throws HttpConnectException {
        String path = baseUrl + "/share_space/delete";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("file_id", fileId);
        paramas.put("folder_id", folderId);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Parses the reply straight into a List, so the JSON must be an array. A JSON object at the
     * top level makes Gson throw, which reaches the caller as HttpConnectException. folder_id is
     * omitted when empty, and is_shift is always sent.
     */
    @Override
    public List<SchoolShareResourceFolderResult> getSchoolShareResourceFolder(String folderId, int isShift) throws HttpConnectException {
        String path = baseUrl + "/share_space/all/folder";
        List<SchoolShareResourceFolderResult> folders;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("is_shift", isShift);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                // The anonymous TypeToken subclass keeps the element type at runtime. Passing
                // List.class would leave Gson without it, and the list would hold generic maps
                // instead of SchoolShareResourceFolderResult objects.
                folders = gson.fromJson(resultStr, new TypeToken<List<SchoolShareResourceFolderResult>>() {
                }.getType());
            } else {
                folders = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return folders;
    }

    /**
     * PUTs file_id, folder_id and root to the upload path of baseUrl. All three are put even when
     * null, and the reply is read as an EduDiskOperateResult.
     */
    @Override
    public EduDiskOperateResult yunpanUploadToSchoolShare(String fileId, String folderId, String root) throws HttpConnectException {
        String path = baseUrl + "/upload/yunpan";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("file_id", fileId);
        paramas.put("folder_id", folderId);
        paramas.put("root", root);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * The parameter fileId is sent under the key id. The reply is parsed into
     * SchoolShareFolderPermissionResult, whose fields are the ones Gson finds in the JSON.
     */
    @Override
    public SchoolShareFolderPermissionResult getSchoolShareFolderPermission(String fileId) throws HttpConnectException {
        String path = baseUrl + "/share_space/get_permission";
        SchoolShareFolderPermissionResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", fileId);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<SchoolShareFolderPermissionResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Takes the same mark and four permission strings as schoolShareNewFolder, but keyed by id
     * instead of name and directory. They are sent by PUT, all put even when null, and the reply
     * is parsed as EduPermissionSetResult.
     */
    @Override
    public EduPermissionSetResult setSchoolShareFolderPermission(String folderId, int mark, String manage_with, String edit_with, String download_with, String view_with) throws HttpConnectException {
        String path = baseUrl + "/share_space/move";
        EduPermissionSetResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", folderId);
        paramas.put("mark", mark);
        paramas.put("manage_with", manage_with);
        paramas.put("edit_with", edit_with);
        paramas.put("download_with", download_with);
        paramas.put("view_with", view_with);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduPermissionSetResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * directory is always put, while screening and search are added only when non-empty. A
     * non-empty search gets the same double UTF-8 encoding as searchSchoolShareResource, so a b is
     * stored in the map as a%2Bb. On an encoding exception, the raw search string is sent.
     */
    @Override
    public PersonDiskResourceResult getPersonDiskResource(String folderId, String screening, String search, int page, int perPage) throws HttpConnectException {
        String path = baseUrl + "/resource";
        PersonDiskResourceResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("directory", folderId);
        if (StringUtils.isNotEmpty(screening)) {
            paramas.put("screening", screening);
        }
        if (StringUtils.isNotEmpty(search)) {
            try {
                search = URLEncoder.encode(URLEncoder.encode(search, "utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramas.put("search", search);
        }
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<PersonDiskResourceResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Pages through the fileTree path by folder_id and parses into the same
     * PersonDiskResourceResult as getPersonDiskResource, so callers can render both with one type.
     */
    @Override
    public PersonDiskResourceResult getPersonDiskResourceUpload(String folderId, int page, int perPage) throws HttpConnectException {
        String path = baseUrl + "/fileTree";
        PersonDiskResourceResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("folder_id", folderId);
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<PersonDiskResourceResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * search is added as given when non-empty, with no URL encoding in this method, unlike the
     * double encoding in getPersonDiskResource. recordType is always put under the key type.
     */
    @Override
    public EduShareFileResult getShareRecordResource(int page, int perPage, String search, String recordType) throws HttpConnectException {
        String path = baseUrl + "/share";
        EduShareFileResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(search)) {
            paramas.put("search", search);
        }
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        paramas.put("type", recordType);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduShareFileResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * POSTs to the same resource path that getPersonDiskResource reads by GET, so only the verb
     * separates listing from deleting. The folder id goes under directory_id rather than
     * folder_id, and either id may be left out.
     */
    @Override
    public EduDiskOperateResult deleteYunpanFile(String fileId, String folderId) throws HttpConnectException {
        String path = baseUrl + "/resource";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("directory_id", folderId);
        }
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Like schoolShareResourceRename but on the rename path of baseUrl and without an is_folder
     * flag. id and name are put even when null.
     */
    @Override
    public EduDiskOperateResult renameYunpanFile(String id, String newName) throws HttpConnectException {
        String path = baseUrl + "/rename";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", id);
        paramas.put("name", newName);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * file_id, folder_id and target are each omitted when empty. type is always put, so a call
     * whose ids are all empty still sends type and version.
     */
    @Override
    public EduDiskOperateResult placeYunpanFile(String fileId, String folderId, String targetDirectory, String type) throws HttpConnectException {
        String path = baseUrl + "/place";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        if (StringUtils.isNotEmpty(targetDirectory)) {
            paramas.put("target", targetDirectory);
        }
        paramas.put("type", type);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * The int type argument is sent under the key flag, not type. receive is always put, the two
     * ids are optional, and the request is a POST.
     */
    @Override
    public EduDiskOperateResult sendResourceToPerson(String fileId, String folderId, String receive, int type) throws HttpConnectException {
        String path = baseUrl + "/send";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("receive", receive);
        paramas.put("flag", type);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Same list parsing as getSchoolShareResourceFolder, so the reply must be a JSON array. It
     * uses the all/folder path of baseUrl with an optional root_folder, and is_shift is always
     * sent.
     */
    @Override
    public List<SchoolShareResourceFolderResult> getYunpanFolder(String folderId, int isShift, String rootFolderId) throws HttpConnectException {
        String path = baseUrl + "/all/folder";
        List<SchoolShareResourceFolderResult> folders;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("is_shift", isShift);
        if (StringUtils.isNotEmpty(rootFolderId)) {
            paramas.put("root_folder", rootFolderId);
        }
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                folders = gson.fromJson(resultStr, new TypeToken<List<SchoolShareResourceFolderResult>>() {
                }.getType());
            } else {
                folders = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return folders;
    }

    /**
     * type, name, directory_id and parent_id are always put, even when null, while share_with is
     * added only when non-empty. The reply type matches schoolShareNewFolder.
     */
    @Override
    public ResourceNewFolderResult yunpanNewFolder(int type, String name, String directoryId, String parentId, String shareWith) throws HttpConnectException {
        String path = baseUrl + "/folder";
        ResourceNewFolderResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("type", type);
        paramas.put("name", name);
        paramas.put("directory_id", directoryId);
        paramas.put("parent_id", parentId);
        if (StringUtils.isNotEmpty(shareWith)) {
            paramas.put("share_with", shareWith);
        }
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<ResourceNewFolderResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Takes no arguments; the query carries only version.
     */
    @Override
    public EduPersonDiskMemoryResult getYuanpanMemoryInfo() throws HttpConnectException {
        String path = baseUrl + "/memory/info";
        EduPersonDiskMemoryResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduPersonDiskMemoryResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Queues an upload job instead of sending a request. Fields of fileDTO, the upload URL and the
     * optional directory_id map are copied into a new ClassFileDTO that remoteLoad receives. The
     * method returns nothing and declares no HttpConnectException, so the outcome is not reported
     * to the caller here. fileDTO and AppContext.getInstance().getHost() must be non-null, or a
     * NullPointerException follows.
     */
    @Override
    public void uploadFiles(String folderId, int fileType, ClassFilePathDTO fileDTO) {
        String path = baseUrl + "/upload";
        Map<String, Object> paramas = new HashMap<>();
        if (!StringUtils.isEmpty(folderId)) {
            paramas.put("directory_id", folderId);
        }
        ClassFileDTO classFileDTO = new ClassFileDTO();
        classFileDTO.setModelId(RemoteJob.EDU_DISK_MODE_UPLOAD);
        classFileDTO.setUrl(path);
        classFileDTO.setFilePath(fileDTO.getPath());
        classFileDTO.setAction("upload");
        classFileDTO.setResName(fileDTO.getName());
        classFileDTO.setSuffix(fileDTO.getSuffix());
        // A fresh random UUID per call gives each job its own id, even when the same file is
        // queued twice.
        classFileDTO.setId(UUID.randomUUID().toString());
        classFileDTO.setSize(fileDTO.getSize());
        classFileDTO.setFileType(fileType);
        // The job records the current host's id, read at the moment of queuing, not when the
        // upload runs.
        classFileDTO.setUid(AppContext.getInstance().getHost().getId());
        classFileDTO.setParamas(paramas);
        Map<String, Object> extra = new HashMap<>();
        // The extras differ from uploadShareFiles only in pagetype: document here, school_share
        // there.
        extra.put("pagetype", "document");
        classFileDTO.setExtras(extra);
        classFileDTO.setSavePath(fileDTO.getUploadPath());
        AppContext.getInstance().getRemoteManager().remoteLoad(classFileDTO);
    }

    /**
     * Builds the same job as uploadFiles, but for the share_space/upload path, with the folder id
     * under the key directory instead of directory_id, and with pagetype school_share.
     */
    @Override
    public void uploadShareFiles(String folderId, int fileType, ClassFilePathDTO fileDTO) {
        String path = baseUrl + "/share_space/upload";
        Map<String, Object> paramas = new HashMap<>();
        if (!StringUtils.isEmpty(folderId)) {
            paramas.put("directory", folderId);
        }
        ClassFileDTO classFileDTO = new ClassFileDTO();
        classFileDTO.setModelId(RemoteJob.EDU_DISK_MODE_UPLOAD);
        classFileDTO.setUrl(path);
        classFileDTO.setFilePath(fileDTO.getPath());
        classFileDTO.setAction("upload");
        classFileDTO.setResName(fileDTO.getName());
        classFileDTO.setSuffix(fileDTO.getSuffix());
        classFileDTO.setId(UUID.randomUUID().toString());
        classFileDTO.setSize(fileDTO.getSize());
        classFileDTO.setFileType(fileType);
        classFileDTO.setUid(AppContext.getInstance().getHost().getId());
        classFileDTO.setParamas(paramas);
        classFileDTO.setSavePath(fileDTO.getUploadPath());
        Map<String, Object> extra = new HashMap<>();
        extra.put("pagetype", "school_share");
        classFileDTO.setExtras(extra);
        AppContext.getInstance().getRemoteManager().remoteLoad(classFileDTO);
    }

    /**
     * Asks for download information for one id by POST and parses it into
     * EduFileDownloadInfoResult. Unlike the other endpoints, the path is rewritten before sending.
     */
    @Override
    public EduFileDownloadInfoResult getDownloadUrl(String id) throws HttpConnectException {
        String path = baseUrl + "/download";
        // String.replace swaps every /xbzy/ segment for /cy/. A base ending in /xbzy becomes a
        // path ending in /xbzy/download and then /cy/download. If baseUrl contains no /xbzy/, the
        // path is left unchanged.
        path = path.replace("/xbzy/", "/cy/");//下载接口使用/cy/路径
        EduFileDownloadInfoResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", id);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduFileDownloadInfoResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Both ids are optional. When both are empty, the PUT carries only version.
     */
    @Override
    public EduDiskOperateResult deleteShareRecord(String fileId, String folderId) throws HttpConnectException {
        String path = baseUrl + "/share/delete";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * dest_folder_id is always put, even when null, while the source file_id and folder_id are
     * each added only when non-empty.
     */
    @Override
    public EduDiskOperateResult saveReceiveFile(String fileId, String folderId, String dest_folder_id) throws HttpConnectException {
        String path = baseUrl + "/share/save";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("dest_folder_id", dest_folder_id);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * file_id and folder_id are always put, even when null; user_id is added only when non-empty.
     * The result is an EduDiskOperateResult, like the other share actions.
     */
    @Override
    public EduDiskOperateResult cancelShareFile(String fileId, String folderId, String userId) throws HttpConnectException {
        String path = baseUrl + "/share/cancel";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("file_id", fileId);
        paramas.put("folder_id", folderId);
        if (StringUtils.isNotEmpty(userId)) {
            paramas.put("user_id", userId);
        }
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Same parameter handling as deleteShareRecord, with optional file_id and folder_id, but PUT
     * to the share/empty path.
     */
    @Override
    public EduDiskOperateResult emptyShareDelete(String fileId, String folderId) throws HttpConnectException {
        String path = baseUrl + "/share/empty";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("file_id", fileId);
        }
        if (StringUtils.isNotEmpty(folderId)) {
            paramas.put("folder_id", folderId);
        }
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Pages through share/received. id is added only when non-empty, so an empty fileId sends just
     * page, per_page and version.
     */
    @Override
    public EduDiskShareDetailResult getShareDetail(String fileId, int page, int perPage) throws HttpConnectException {
        String path = baseUrl + "/share/received";
        EduDiskShareDetailResult result;
        Map<String, Object> paramas = new HashMap<>();
        if (StringUtils.isNotEmpty(fileId)) {
            paramas.put("id", fileId);
        }
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        paramas.put("version", versionName);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskShareDetailResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Queries the service before an upload with the file's md5, folder_id, file_size, file_name
     * and root. All are put as strings exactly as passed, with no version parameter. md5,
     * folder_id and root also appear in the request built by cyAfterUpload.
     */
    @Override
    public EduCyBeforeUploadResult getCyInfoBeforeUpload(String md5, String folderId, String fileSize, String fileName, String root) throws HttpConnectException {
        String path = baseUrl + "/mobile/beforeUpload";
        EduCyBeforeUploadResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("md5", md5);
        paramas.put("folder_id", folderId);
        paramas.put("file_size", fileSize);
        paramas.put("file_name", fileName);
        paramas.put("root", root);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduCyBeforeUploadResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * PUTs the url, length, md5, file_name, folder_id and root of an uploaded file. length is a
     * String passed as given, and version is included, unlike getCyInfoBeforeUpload.
     */
    @Override
    public EduUploadResult cyAfterUpload(String folderId, String url, String length, String md5, String fileName, String root) throws HttpConnectException {
        String path = baseUrl + "/mobile/afterUpload";
        EduUploadResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("folder_id", folderId);
        paramas.put("url", url);
        paramas.put("length", length);
        paramas.put("md5", md5);
        paramas.put("file_name", fileName);
        paramas.put("root", root);
        paramas.put("version", versionName);
        try {
            String resultStr = httpUtils.doPut(token, path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduUploadResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Queues a job like uploadFiles, but under EDU_DISK_CY_MODE_UPLOAD and to the caller-supplied
     * uploadRegular URL rather than a baseUrl path. The request parameters carry appKey,
     * authorization, expires and filePath, while the folder id and root go into extras instead of
     * paramas. It returns no result and throws no HttpConnectException.
     */
    @Override
    public void uploadCyFiles(String uploadRegular, String folderId, int fileType, String appKey, String authorization, String expires, String filePath, ClassFilePathDTO fileDTO, String root) {
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("appKey", appKey);
        // The caller's authorization string travels under the key token; it is separate from the
        // token field used by the other methods.
        paramas.put("token", authorization);
        paramas.put("expires", expires);
        paramas.put("filePath", filePath);
        Map<String, Object> extras = new HashMap<>();
        extras.put("directory_id", folderId);
        extras.put("root", root);
        ClassFileDTO classFileDTO = new ClassFileDTO();
        classFileDTO.setModelId(RemoteJob.EDU_DISK_CY_MODE_UPLOAD);
        classFileDTO.setUrl(uploadRegular);
        classFileDTO.setFilePath(fileDTO.getPath());
        classFileDTO.setAction("upload");
        classFileDTO.setResName(fileDTO.getName());
        classFileDTO.setSuffix(fileDTO.getSuffix());
        classFileDTO.setId(UUID.randomUUID().toString());
        classFileDTO.setSize(fileDTO.getSize());
        classFileDTO.setFileType(fileType);
        classFileDTO.setUid(AppContext.getInstance().getHost().getId());
        classFileDTO.setParamas(paramas);
        classFileDTO.setExtras(extras);
        classFileDTO.setSavePath(fileDTO.getUploadPath());
        AppContext.getInstance().getRemoteManager().remoteLoad(classFileDTO);
    }

    /**
     * Returns one page of users for the folder, sent under the key id, with no version parameter.
     * page and perPage are passed without range checks.
     */
    @Override
    public EduDiskShareUsersResult getShareUsers(String folderId, int page, int perPage) throws HttpConnectException {
        String path = baseUrl + "/manage/user";
        EduDiskShareUsersResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", folderId);
        paramas.put("page", page);
        paramas.put("per_page", perPage);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskShareUsersResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Reads manage/allUser with only the folder id and no paging, parsing into the same
     * EduDiskShareUsersResult as getShareUsers.
     */
    @Override
    public EduDiskShareUsersResult getShareUserIds(String folderId) throws HttpConnectException {
        String path = baseUrl + "/manage/allUser";
        EduDiskShareUsersResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("id", folderId);
        String url = HttpUtils.formatUrl(path, paramas);
        try {
            String resultStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskShareUsersResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * POSTs folder_id and the user id under the key id, with no version parameter. Both are put
     * even when null.
     */
    @Override
    public EduDiskOperateResult addShareUsers(String folderId, String userId) throws HttpConnectException {
        String path = baseUrl + "/manage/add";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("folder_id", folderId);
        paramas.put("id", userId);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    /**
     * Mirrors addShareUsers with the same two keys and a POST, but sent to the manage/delete path.
     */
    @Override
    public EduDiskOperateResult removeShareUsers(String folderId, String userId) throws HttpConnectException {
        String path = baseUrl + "/manage/delete";
        EduDiskOperateResult result;
        Map<String, Object> paramas = new HashMap<>();
        paramas.put("folder_id", folderId);
        paramas.put("id", userId);
        try {
            String resultStr = httpUtils.httpPostForString(token, AppContext.getInstance(), path, paramas);
            Gson gson = new Gson();
            if (StringUtils.isJson(resultStr)) { //判断是否为json格式
                result = gson.fromJson(resultStr, new TypeToken<EduDiskOperateResult>() {
                }.getType());
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }
}
