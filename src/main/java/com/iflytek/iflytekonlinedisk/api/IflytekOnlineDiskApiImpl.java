/*
 * Implements the online-disk and contact calls over HTTP. Each method builds a URL from either
 * baseUrl (disk calls, picked by a method= query value) or Constants.leXueHost (contacts, login,
 * avatar) and sends it as a GET or POST through the shared httpUtils. Gson parses the reply only
 * when StringUtils.isJson accepts it; otherwise the method returns an empty list or a fresh bean.
 * Any exception inside the request-and-parse block, including a Gson parse failure, is rethrown as
 * HttpConnectException carrying Exceptions.getMessage of the cause.
 */
package com.iflytek.iflytekonlinedisk.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskShareFileReceiverBean;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IflytekOnlineDiskApiImpl implements IflytekOnlineDiskApi {
    /**
     * Looked up by name from BeanFactoryProxy once per instance and cast; every network call in
     * this class goes through it.
     */
    private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    /**
     * Built once when the instance is created, so it holds the appkey, access_token and openId
     * that Constants had at that moment. The disk methods only append &method=... to it.
     */
    private String baseUrl = UrlConfig.DiskOnlineBaseConfig + "&appkey=" + Constants.appkey + "&access_token=" + Constants.access_token + "&openId=" + Constants.openId;

    @Override
    public List<IflytekContactNodeBean> getDepartmentAndTeacher() throws HttpConnectException {
        String jsonResult;
        List<IflytekContactNodeBean> queryList = new ArrayList<>();
        String url = Constants.leXueHost + "/common/getDepartmentAndTeacher.do";

        try {
            // The appkey=jxtAndroid parameter is added through formatUrl only when
            // Constants.isXunFeiVersion() is true; otherwise the bare URL is requested.
            if(Constants.isXunFeiVersion()){
                url = httpUtils.formatUrl(url, MapUtils.toHashMap("appkey", "jxtAndroid"));
            }

            // Passes Constants.leXueToken as the token argument, whereas the disk methods pass an
            // empty string.
            jsonResult = httpUtils.httpGetForString(Constants.leXueToken, AppContext.getInstance(), url);

            // A non-JSON reply leaves queryList as the empty ArrayList created above, so the
            // caller gets an empty list.
            if (StringUtils.isJson(jsonResult)) {
                queryList = new Gson().fromJson(jsonResult, new TypeToken<List<IflytekContactNodeBean>>() {
                }.getType());
            }

        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return queryList;
    }

    /**
     * Same flow and fallbacks as getDepartmentAndTeacher; only the getAddresslist.do path differs.
     */
    @Override
    public List<IflytekContactNodeBean> getAddresslist() throws HttpConnectException {
        String jsonResult;
        List<IflytekContactNodeBean> queryList = new ArrayList<>();
        String url = Constants.leXueHost + "/common/getAddresslist.do";

        try {
            if(Constants.isXunFeiVersion()){
                url = httpUtils.formatUrl(url, MapUtils.toHashMap("appkey", "jxtAndroid"));
            }

            jsonResult = httpUtils.httpGetForString(Constants.leXueToken, AppContext.getInstance(), url);

            if (StringUtils.isJson(jsonResult)) {
                queryList = new Gson().fromJson(jsonResult, new TypeToken<List<IflytekContactNodeBean>>() {
                }.getType());
            }

        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return queryList;
    }

    /**
     * Logs in with the username and password stored under key_username and key_password in the
     * app's SettingManager.
     */
    @Override
    public IflytekAuthBean getXunfeiAuth() throws HttpConnectException {
        String jsonResult;
        IflytekAuthBean bean = new IflytekAuthBean();

        SettingManager settingManager = AppContext.getInstance().getSettingManager();
        String password = settingManager.getString("key_password");
        String userName = settingManager.getString("key_username");

        String url = Constants.leXueHost + "/pad/login/security.do?fleaf=true&dataType=json";
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        // A new random UUID is generated on every call and sent as the uuid field.
        params.put("uuid", UUID.randomUUID());

        try {
            // Posted with an empty token string; a non-JSON reply returns the empty
            // IflytekAuthBean created above.
            jsonResult = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

            if (StringUtils.isJson(jsonResult)) {
                bean = new Gson().fromJson(jsonResult, new TypeToken<IflytekAuthBean>() {
                }.getType());
            }

        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return bean;
    }

    @Override
    public IflytekBaseResultBean<IflytekOnlineDiskFileListData> getAllFileList(String dirId, int page, int limit) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean<IflytekOnlineDiskFileListData> iflytekBaseResultBean;
        // Raw, empty bean returned in place of a parsed result when the reply is not JSON; the
        // other disk methods use the same fallback.
        IflytekBaseResultBean bean = new IflytekBaseResultBean();

        String url = baseUrl + "&method=pan.children.directly";
        Map<String, Object> params = new HashMap<>();
        // openId travels both inside baseUrl and again as a request parameter.
        params.put("openId", Constants.openId);
        // page and limit are sent unchanged, so page 2 with limit 20 sends page=2 and limit=20.
        // coverDir and coverFile are both true, and order is fixed at 1.
        params.put("page", page);
        params.put("coverDir", true);
        params.put("coverFile", true);
        params.put("limit", limit);
        params.put("order", 1);
        params.put("dirId", dirId);

        try {
            // params are handed to httpPostForString rather than folded into the URL as
            // getReceiveFileList does.
            jsonResult = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean<IflytekOnlineDiskFileListData>>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    @Override
    public IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> getReceiveFileList(int page, int limit) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> iflytekBaseResultBean;
        IflytekBaseResultBean bean = new IflytekBaseResultBean();

        String url = baseUrl + "&method=pan.file.receive.list";
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        // order is fixed at 3 here, versus 1 in getAllFileList.
        params.put("order", 3);

        // formatUrl runs before the try block, so anything it throws reaches the caller without
        // being converted to HttpConnectException.
        url = httpUtils.formatUrl(url, params);
        try {
            jsonResult = httpUtils.httpGetForString("", AppContext.getInstance(), url);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData>>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    @Override
    public IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> getReceiveDetail(String shareId) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> iflytekBaseResultBean;
        IflytekBaseResultBean bean = new IflytekBaseResultBean();

        String url = baseUrl + "&method=pan.share.receiver.list";
        Map<String, Object> params = new HashMap<>();
        // openId and shareId are both folded into the GET URL; the parsed data is a list of
        // receiver beans for that share.
        params.put("openId", Constants.openId);
        params.put("shareId", shareId);

        url = httpUtils.formatUrl(url, params);
        try {
            jsonResult = httpUtils.httpGetForString("", AppContext.getInstance(), url);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    @Override
    public IflytekBaseResultBean deleteFileFromMyReceive(String receiveIds) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean iflytekBaseResultBean;
        IflytekBaseResultBean bean = new IflytekBaseResultBean();

        String url = baseUrl + "&method=pan.file.receive.delete";
        Map<String, Object> params = new HashMap<>();
        // receiveIds is sent as one value, with no splitting or checking here.
        params.put("receiveIds", receiveIds);
        try {
            jsonResult = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    @Override
    public IflytekBaseResultBean deleteMyFile(boolean isDir, String id) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean iflytekBaseResultBean;
        IflytekBaseResultBean bean = new IflytekBaseResultBean();
        String method;

        Map<String, Object> params = new HashMap<>();
        // isDir picks both the API method and the parameter key. For example, isDir true with id
        // d1 posts method=pan.dir.delete with dirId=d1, while false posts pan.file.delete with
        // fileId=d1.
        if (isDir) {
            method = "&method=pan.dir.delete";
            params.put("dirId", id);
        } else {
            method = "&method=pan.file.delete";
            params.put("fileId", id);
        }
        String url = baseUrl + method;
        // isDirectly=false is added in both branches.
        params.put("isDirectly", false);

        try {
            jsonResult = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    @Override
    public IflytekBaseResultBean getDownloadURL(String fileId) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean iflytekBaseResultBean;
        IflytekBaseResultBean bean = new IflytekBaseResultBean();

        String url = baseUrl + "&method=pan.file.download.get";
        Map<String, Object> params = new HashMap<>();
        // Posts openId and fileId. The reply is parsed into the raw IflytekBaseResultBean type, so
        // Gson gets no element type for its contents.
        params.put("openId", Constants.openId);
        params.put("fileId", fileId);
        try {
            jsonResult = httpUtils.httpPostForString("", AppContext.getInstance(), url, params);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    @Override
    public IflytekBaseResultBean shareFile(String fileId, String fileInfo, String cicleIds) throws HttpConnectException {
        String jsonResult;
        IflytekBaseResultBean iflytekBaseResultBean;
        IflytekBaseResultBean bean = new IflytekBaseResultBean();

        String url = baseUrl + "&method=pan.file.share";
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        // fileInfo is sent only when non-empty; an empty fileInfo leaves just fileId, circleIds
        // and shareType=1.
        if (!StringUtils.isEmpty(fileInfo)) {
            params.put("fileInfo", fileInfo);
        }
        // The cicleIds argument is sent under the key circleIds.
        params.put("circleIds", cicleIds);
        params.put("shareType", 1);

        // As in getReceiveFileList, the URL is formatted outside the try, so failures here are not
        // wrapped.
        url = httpUtils.formatUrl(url, params);

        try {
            // Uses the httpGetForString overload without a token argument; the other GET calls
            // here pass a token string.
            jsonResult = httpUtils.httpGetForString(AppContext.getInstance(), url);

            if (StringUtils.isJson(jsonResult)) {
                iflytekBaseResultBean = new Gson().fromJson(jsonResult, new TypeToken<IflytekBaseResultBean>() {
                }.getType());
            } else {
                iflytekBaseResultBean = bean;
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return iflytekBaseResultBean;
    }

    /**
     * Builds the URL locally, with no request and no exception. schoolId is concatenated as-is, so
     * null yields userId=null.
     */
    @Override
    public String getAvatarUrl(String schoolId) {
        return Constants.leXueHost + "/open/userAvatar.do?userId=" + schoolId;
    }
}
