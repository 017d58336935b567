/*
 * Sends the class album and photo requests over HTTP and returns each response body as a string.
 * Every public request method first calls initBeans, which fills httpUtils, baseUrl and uid on the
 * first call and leaves them as they are on later calls. The method then builds a URL path and a
 * parameter map and passes them to doGet or doPost. GET parameters are merged into the URL, while
 * POST parameters, plus a file map for uploads, are passed to HttpUtils. Each method catches the
 * transport's HttpException and rethrows it as HttpConnectException, the one checked exception
 * that callers handle.
 */
package cn.com.belterix.classcenter.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册的ApiImpl
 */
public class PhotoAlbumApiImpl implements PhotoAlbumApi {

    /**
     * The HttpUtils host with "services/lexin" appended directly, with no separator added;
     * initBeans sets it together with uid.
     */
    private String baseUrl;
    /**
     * Id of the current host from AppContext; it is used in URL paths and sent as a request
     * parameter.
     */
    private String uid;

    /**
     * Stays null until the first initBeans call; this null check guards the one-time setup of all
     * three fields.
     */
    private HttpUtils httpUtils;

    @Override
    public String findUploadPictures(Context context, String albumId,
            String description, List<File> photos) throws HttpConnectException {

        // Must come before the URL is built, because baseUrl and uid are null until initBeans has
        // run once.
        initBeans(context);

        String url = baseUrl + "/class/" + uid + "/album/" + albumId
                + "/upload/photo";
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        // A null or empty description is left out of the parameters instead of being sent empty.
        if (!StringUtils.isEmpty(description)) {
            params.put("description", description);
        }
        // files are keyed by their absolute path
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        // A null or empty list gives an empty file map, so the params are still posted. Two files
        // with the same absolute path become one entry. LinkedHashMap keeps the rest in list
        // order.
        if (!CollectionUtils.isEmpty(photos)) {
            for (File photo : photos) {
                files.put(photo.getAbsolutePath(), photo);
            }
        }
        try {
            // Uses the four-argument doPost so the files are sent along with the params.
            return doPost(context, url, params, files);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findPowerAlbumList(Context context)
            throws HttpConnectException {
        initBeans(context);

        String url = baseUrl + "/" + uid + "/class/album/power/list/new";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        try {
            return doGet(context, url, params);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findDeleteAlbum(Context context, String albumId)
            throws HttpConnectException {

        initBeans(context);

        String url = baseUrl + "/class/" + uid
                + "/album/albumId/remove";
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("uid", uid);
        try {
            return doPost(context, url, params);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findEditAlbum(Context context, String classId, String power,
            String albumName, String description) throws HttpConnectException {
        initBeans(context);
        String url = baseUrl + "/class/" + classId + "/" + uid
                + "/album/edit";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("albumId", classId);
        params.put("power", power);
        try {
            // Name and description are URL-encoded as UTF-8 before posting. URLEncoder throws on a
            // null value, so both must be non-null or the call ends in HttpConnectException.
            params.put("name", URLEncoder.encode(albumName, "utf-8"));
            params.put("description", URLEncoder.encode(description,"utf-8"));
            return doPost(context, url, params);
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findDeletePictures(Context context, String albumId,
            String ids) throws HttpConnectException {
        initBeans(context);

        String url = baseUrl + "/class/" + uid + "/album/" + albumId
                + "/photo/delete";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("albumId", albumId);
        // ids is forwarded as one string under moduleTypeIds, so any joining of several ids is
        // left to the caller.
        params.put("moduleTypeIds", ids);
        try {
            return doPost(context, url, params);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findPictures(Context context, String albumId, String page,
            String limit) throws HttpConnectException {

        initBeans(context);

        String url = baseUrl + "/class/album/" + albumId
                + "/photo/list";
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("page", page);
        params.put("limit", limit);
        try {
            return doGet(context, url, params);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findCreatAlbum(Context context, String classId, String power,
            String albumName, String description) throws HttpConnectException {
        initBeans(context);
        String url = baseUrl + "/class/" + classId + "/" + uid
                + "/album/add";
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("uid", uid);
        params.put("power", power);
        try {
            params.put("name", albumName);
            params.put("description", description);
            return doPost(context, url, params);
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String findAlbumList(Context context, String... params)
            throws HttpConnectException {

        initBeans(context);

        String url = baseUrl + "/class/" + uid
                + "/album/list";
        Map<String, Object> param = new HashMap<>();
        // params must hold at least three entries: page, limit and classId. Fewer entries throw
        // ArrayIndexOutOfBoundsException. An empty third entry leaves classId out of the query.
        param.put("page", params[0]);
        param.put("limit", params[1]);
        if (StringUtils.isNotEmpty(params[2])) {
            param.put("classId", params[2]);
        }
        // The current uid is sent under the key "id" here, not "uid".
        param.put("id", uid);
        try {
            return doGet(context, url, param);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    @Override
    public String deleteClassAlbum(Context context, String albumId)
            throws HttpConnectException {

        initBeans(context);

        String url = baseUrl + "/class/" + uid + "/albumId/" + albumId
                + "/remove";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("albumId", albumId);
        try {
            return doPost(context, url, params);
        } catch (HttpException e) {
            throw new HttpConnectException(e);
        }
    }

    /**
     * Looks up the shared HttpUtils bean and derives baseUrl and uid on the first call only; later
     * calls reuse them. The context argument is not read.
     */
    private void initBeans(Context context) {
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }

    /**
     * Posts params and files through the shared HttpUtils and returns the body as a string. The
     * three-argument overload passes null for files.
     */
    public String doPost(Context context, String url,
            Map<String, Object> params, Map<String, File> files)
            throws HttpException {
        return httpUtils.httpPostForString(context, url, params, files);
    }

    public String doGet(Context context, String url, Map<String, Object> params)
            throws HttpException {
        String result;
        String completedUrl;
        // A null or empty map leaves the URL unchanged; otherwise HttpUtils.formatUrl merges the
        // params into it.
        if(params!=null && params.size()>0){
            completedUrl = HttpUtils.formatUrl(url, params);
        }else{
            completedUrl = url;
        }
        result = httpUtils.httpGetForString(context, completedUrl);
        return result;
    }

    public String doPost(Context context, String url, Map<String, Object> params)
            throws HttpException {
        return httpUtils.httpPostForString(context, url, params, null);
    }
}
