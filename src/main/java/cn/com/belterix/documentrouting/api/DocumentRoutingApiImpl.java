/*
 * Implements DocumentRoutingApi as a thin HTTP client. Each method builds a URL under baseUrl and
 * sends one of two requests through the shared httpUtils, passing the stored token and AppContext:
 * a GET whose query comes from HttpUtils.formatUrl, or a POST with a form map. Gson then parses
 * the reply into a model type. The three instance fields baseUrl, token and httpUtils are read
 * once when an instance is created and never reassigned here. Every method returns null when
 * StringUtils.isJson rejects the reply, and wraps exceptions thrown inside its try block in
 * HttpConnectException. No method calls another, so calls need no particular order.
 */
package cn.com.belterix.documentrouting.api;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingAttachmentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingDocumentTypeBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterUrgentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingHuanjieResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingLastKonesResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwAttachmentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwPostscriptBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperatePermissionBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingPostscriptBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordNotifyReadDetailBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchResult;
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

/**
 * 公文流转-对外的API--一定继承DocumentRoutingApi
 *
 */
public class DocumentRoutingApiImpl implements DocumentRoutingApi {

    //版本号
    public static final String versionName = "3.0.0";
    //基础URL
    private String baseUrl = AccountConfig.INSTANCE.districtDocumentHostNew;
    //登陆token
    private String token = Constants.leXueToken;
    //请求工具类
    private HttpUtils httpUtils  = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

    /**
     * Builds its URL from the parent of baseUrl, not from baseUrl itself. For baseUrl "a/b/c" the
     * last "/" is at index 3, so substring(0, 4) gives "a/b/" and the request goes to
     * "a/b/gwlz/xwdjRole.do". With no "/" in baseUrl, lastIndexOf returns -1, substring(0, 0) is
     * empty, and the relative path "gwlz/xwdjRole.do" is used alone.
     */
    @Override
    public DocumentLwRoleResult getDocumentRoutingRole() throws HttpConnectException {
        //地址
        String url = baseUrl.substring(0,baseUrl.lastIndexOf("/")+1)+"gwlz/xwdjRole.do";
        //请求参数
        Map<String,Object> map = new HashMap<>();
        // The only query parameter is the client version, so the map holds one entry,
        // version=3.0.0, before HttpUtils.formatUrl merges it into the GET address.
        map.put("version", versionName);
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            // The GET carries the token and the application context. Any exception from this call
            // or from Gson below is caught and rethrown as HttpConnectException, carrying the
            // string from Exceptions.getMessage.
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            // A reply that StringUtils.isJson rejects is not parsed. Control falls through to the
            // null return, so callers must handle null as a separate outcome from a thrown
            // HttpConnectException.
            if(StringUtils.isJson(resultJson)) {
                // The anonymous TypeToken subclass hands Gson the target type. For a non-generic
                // class like DocumentLwRoleResult this has the same effect as passing the class
                // literal.
                return new Gson().fromJson(resultJson,new TypeToken<DocumentLwRoleResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        // Reached only when the reply was not judged to be JSON; the exception path never gets
        // here.
        return null;
    }

    /**
     * Fetches the version result. It uses the same trim as the role call: baseUrl is cut to the
     * text up to and including its last "/", and "who.do" is appended to that.
     */
    @Override
    public DocumentVersionResult getDocumentVersion() throws HttpConnectException {
        //地址
        String url = baseUrl.substring(0,baseUrl.lastIndexOf("/")+1)+"who.do";
        //请求参数
        Map<String,Object> map = new HashMap<>();
        // The query is the same single version entry as in the role call, and the GET, JSON check
        // and wrapping follow the same steps.
        map.put("version", versionName);
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                // A body that isJson accepts but that does not match DocumentVersionResult makes
                // Gson throw. The catch below turns that into HttpConnectException rather than a
                // null return.
                return new Gson().fromJson(resultJson,new TypeToken<DocumentVersionResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Loads one page of the list at "/write/pending/list.do". The text filters keyWord,
     * infoGwJjcdId, infoGwMjId, beginTime and endTime are sent only when StringUtils.isNotEmpty
     * accepts them, so an empty filter is left out rather than sent blank. isExistFileds, order,
     * page, rows and version are always sent. The six list methods that follow build the same map
     * and differ only in path and in whether docWhite is added.
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingNwNotDoList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/write/pending/list.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        // param must not be null. The first getter would throw NullPointerException here, outside
        // the try, so it reaches the caller without being wrapped in HttpConnectException.
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        // The boolean is turned into the string "1" or "0", so this flag is present in every list
        // request; false is sent as "0", not omitted.
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        // An empty order falls back to "DESC". Any non-empty value is passed through as given, for
        // example "ASC", with no check against a set of allowed values.
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        // beginTime and endTime are handled independently: either may be sent alone, and nothing
        // here checks that beginTime comes before endTime.
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        // page and rows go in exactly as the getters return them, with no default and no range
        // check, so the caller's paging values reach the server unchanged.
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            // Same GET, JSON check and exception wrapping as the role call, but the reply is
            // parsed as one DocumentRoutingListBean page.
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Builds the same query as getDocumentRoutingNwNotDoList, including the "DESC" default and the
     * "1"/"0" flag, but sends it to "/write/pending/notify/list.do". No docWhite entry is added.
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingNwNotDoNotifyList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/write/pending/notify/list.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        // Here too the flag is always present; a caller cannot leave it out of the request.
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        // Because the default is the same "DESC" as in the other list calls, leaving order empty
        // gives every list the same ordering rule.
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        // Paging values pass straight through, as in the other list calls.
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            // A non-JSON reply yields null, not an empty DocumentRoutingListBean, so list screens
            // must check for null before reading rows.
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Queries "/pending/done.do"; this path has no "/write" segment, unlike the two methods above.
     * Besides the shared filters, this method adds docWhite to the query.
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingNwDoList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/pending/done.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        // Same "1"/"0" encoding of isExistFileds as the other list calls.
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        // Same "DESC" fallback for an empty order.
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        // docWhite is put without the emptiness check applied to the text filters, so whatever the
        // getter returns goes into the map, null included (HashMap accepts null values).
        map.put("docWhite",param.getDocWhite());
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            // Parsed into the shared DocumentRoutingListBean type.
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Sends the same filter, order and paging map as the write-side lists to
     * "/registration/pending/registration/list.do", without docWhite.
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingLwNotRegisterList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/registration/pending/registration/list.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        // Flag encoded as "1" or "0", as in every list call.
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            // Every list method in this class parses into DocumentRoutingListBean, so a change to
            // that model affects all seven list paths at once.
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Same query as the registration list, aimed at "/registration/pending/read/list.do"; no
     * docWhite is added.
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingLwNotReadList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/registration/pending/read/list.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        // page and rows again pass through unchecked.
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            // Non-JSON replies give null here as well.
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }


    /**
     * Sends the shared list filters plus docWhite to "/registration/action.do".
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingLwNotDoList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/registration/action.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        // As in getDocumentRoutingNwDoList, docWhite is sent whatever its value, with no emptiness
        // check.
        map.put("docWhite",param.getDocWhite());
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            // Same GET and parse steps as the other list calls.
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Registration-side list at "/registration/done.do". Like the other two methods that send
     * docWhite, it adds that value to the shared filters.
     */
    @Override
    public DocumentRoutingListBean getDocumentRoutingLwDoList(DocumentRoutingListParam param) throws HttpConnectException {
        //地址
        String url = baseUrl+"/registration/done.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotEmpty(param.getKeyWord())) {
            map.put("keyWord",param.getKeyWord());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwJjcdId())) {
            map.put("infoGwJjcdId",param.getInfoGwJjcdId());
        }
        if(StringUtils.isNotEmpty(param.getInfoGwMjId())) {
            map.put("infoGwMjId",param.getInfoGwMjId());
        }
        if(param.isExistFileds()) {
            map.put("isExistFileds","1");
        }else {
            map.put("isExistFileds","0");
        }
        if(StringUtils.isNotEmpty(param.getOrder())) {
            map.put("order",param.getOrder());
        }else {
            map.put("order","DESC");
        }
        if(StringUtils.isNotEmpty(param.getBeginTime())) {
            map.put("beginTime",param.getBeginTime());
        }
        if(StringUtils.isNotEmpty(param.getEndTime())) {
            map.put("endTime",param.getEndTime());
        }
        // docWhite goes in unconditionally, matching the other two docWhite lists.
        map.put("docWhite",param.getDocWhite());
        map.put("page",param.getPage());
        map.put("rows",param.getRows());
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                // Parsed into the shared list bean type.
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingListBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Fetches "/secret/level/list.do" with no query at all: url goes to the GET without formatUrl,
     * so no version parameter is sent. The reply is parsed into a List<DocumentRoutingFilterBean>.
     * The TypeToken is needed here because a generic list type cannot be written as a class
     * literal.
     */
    @Override
    public List<DocumentRoutingFilterBean> getDocumentRoutingFilterSecrecy() throws HttpConnectException {
        //地址
        String url = baseUrl+"/secret/level/list.do";
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(resultJson)) {
                //返回结果
                return new Gson().fromJson(resultJson, new TypeToken<List<DocumentRoutingFilterBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Here the caught exception object itself is handed to HttpConnectException, whereas
            // the other methods pass the string from Exceptions.getMessage.
            throw new HttpConnectException(e);
        }
        return null;
    }

    /**
     * Also sent without query parameters or version, to "/jjcdmanagelist.do". The reply is parsed
     * into a single DocumentRoutingFilterUrgentBean rather than a list.
     */
    @Override
    public DocumentRoutingFilterUrgentBean getDocumentRoutingFilterUrgent() throws HttpConnectException {
        //地址
        String url = baseUrl+"/jjcdmanagelist.do";
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(resultJson)) {
                //返回结果
                return new Gson().fromJson(resultJson, new TypeToken<DocumentRoutingFilterUrgentBean>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Sends gwId and version as query parameters to "/gwprocessedloglist.do" and parses the reply
     * as a DocumentRoutingRecordBean.
     */
    @Override
    public DocumentRoutingRecordBean getDocumentRoutingRecordApproveList(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/gwprocessedloglist.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        // gwId is put without a null or empty check, so a missing id still produces a GET.
        map.put("gwId", gwId);
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingRecordBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Sends the same gwId query as the approve-record call to "/gwpendingnotifyloglist.do". Both
     * calls parse into DocumentRoutingRecordBean, so the two record lists share one model.
     */
    @Override
    public DocumentRoutingRecordBean getDocumentRoutingRecordNotifyList(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/gwpendingnotifyloglist.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("gwId", gwId);
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingRecordBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Sends the same gwId query to "/gwpendingnotifylogdetails.do", but parses the reply into
     * DocumentRoutingRecordNotifyReadDetailBean.
     */
    @Override
    public DocumentRoutingRecordNotifyReadDetailBean getDocumentRoutingRecordNotifyReadDetail(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/gwpendingnotifylogdetails.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("gwId", gwId);
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson, new TypeToken<DocumentRoutingRecordNotifyReadDetailBean>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Puts gwId into the path instead of the query: for gwId "42" the path ends in
     * "/postscript/write/list/42.do", and only version goes in the query. The id is concatenated
     * as is, and a null gwId becomes the text "null" in the path through string concatenation.
     */
    @Override
    public List<DocumentRoutingPostscriptBean> getDocumentRoutingNwPostscriptList(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/postscript/write/list/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                // The reply is expected to be a JSON array and is parsed into a
                // List<DocumentRoutingPostscriptBean>.
                return new Gson().fromJson(resultJson,new TypeToken<List<DocumentRoutingPostscriptBean>>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Uses the same path-embedded id, "/files/write/list/{gwId}.do", and returns a list of
     * DocumentRoutingAttachmentBean.
     */
    @Override
    public List<DocumentRoutingAttachmentBean> getDocumentRoutingNwAttachmentList(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/files/write/list/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<List<DocumentRoutingAttachmentBean>>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Write-side detail at "/details/write/{gwId}.do"; the receive-side detail below uses the same
     * DocumentRoutingDetail type.
     */
    @Override
    public DocumentRoutingDetail getDocumentRoutingNwDetail(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/details/write/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingDetail>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Receive-side postscripts at "/postscript/receive/list/{gwId}.do". Unlike the write-side
     * call, the reply is parsed as one DocumentRoutingLwPostscriptBean object, not a list. A JSON
     * array reply would therefore make Gson throw, and it would surface as HttpConnectException.
     */
    @Override
    public DocumentRoutingLwPostscriptBean getDocumentRoutingLwPostscriptList(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/postscript/receive/list/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingLwPostscriptBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Receive-side attachments at "/files/receive/list/{gwId}.do", likewise parsed as a single
     * DocumentRoutingLwAttachmentBean object.
     */
    @Override
    public DocumentRoutingLwAttachmentBean getDocumentRoutingLwAttachmentList(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/files/receive/list/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingLwAttachmentBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Receive-side detail at "/details/receive/{gwId}.do", parsed into the same
     * DocumentRoutingDetail type as the write-side detail.
     */
    @Override
    public DocumentRoutingDetail getDocumentRoutingLwDetail(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/details/receive/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingDetail>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Both ids go into the path, gwId first and then taskId: gwId "7" and taskId "9" give
     * "/operation/permissions/7/9.do". Because they are path segments rather than named
     * parameters, swapping the arguments silently asks about a different pair.
     */
    @Override
    public DocumentRoutingOperatePermissionBean getDocumentRoutingPermission(String gwId, String taskId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/operation/permissions/"+gwId+"/"+taskId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperatePermissionBean>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * POSTs the caller's map unchanged to "/commitfordelegate.do". Nothing is added, so unlike
     * doZhihui and commitForFinish, no version entry is sent unless the caller put one in.
     */
    @Override
    public DocumentRoutingOperateResult postDocumentRoutingEntrust(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitfordelegate.do";
        try {
            // The map is the form body, and httpPostForString gets the bare url with no formatUrl
            // step.
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * POSTs the caller's map as given to "/commitforback.do", without adding version.
     */
    @Override
    public DocumentRoutingOperateResult postDocumentRoutingReturn(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitforback.do";
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Builds its own body rather than taking a map. The id goes into the path
     * "/receive/registration/goback/{id}.do", and only explains and version are posted.
     */
    @Override
    public DocumentRoutingOperateResult dengjiTuihui(String id, String explains) throws HttpConnectException {
        //地址
        String url = baseUrl+"/receive/registration/goback/"+id+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        // explains is put even when null or empty; no check is made here.
        map.put("explains", explains);
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * The caller's map is posted as given to "/commitforaddsign.do", with no version added,
     * matching the delegate and back calls.
     */
    @Override
    public DocumentRoutingOperateResult postDocumentRoutingAdd(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitforaddsign.do";
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Writes version into the caller's own map before posting it to "/commitfornotice.do". The map
     * passed in therefore still holds a version entry after the call returns.
     */
    @Override
    public DocumentRoutingOperateResult doZhihui(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitfornotice.do";
        // This put runs before the try. A null map, or one whose put throws (such as an
        // unmodifiable map), fails with an exception that is not wrapped in HttpConnectException.
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Same steps as doZhihui for "/commitforfinish.do": version is written into the caller's map,
     * then the map is posted.
     */
    @Override
    public DocumentRoutingOperateResult commitForFinish(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitforfinish.do";
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Posts to "/commitlog.do" after adding version to the caller's map. A version key the caller
     * already set is overwritten with "3.0.0", since Map.put replaces an existing value.
     */
    @Override
    public DocumentRoutingOperateResult doSubmit(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitlog.do";
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * GET to "/user/select.do" with gwId, userTaskId and taskId as named query parameters. Their
     * order in this signature is (gwId, userTaskId, taskId), while getChooseAgent takes taskId
     * before userTaskId, so callers must watch argument positions.
     */
    @Override
    public DocumentChoooseSelectResult getLinkAndSelectors(String gwId, String userTaskId, String taskId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/user/select.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("gwId", gwId);
        map.put("userTaskId", userTaskId);
        map.put("taskId", taskId);
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentChoooseSelectResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Fetches "/type/list.do" with only version and parses a JSON array into
     * DocumentRoutingDocumentTypeBean items.
     */
    @Override
    public List<DocumentRoutingDocumentTypeBean> getDocumentType() throws HttpConnectException {
        //地址
        String url = baseUrl+"/type/list.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<List<DocumentRoutingDocumentTypeBean>>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Fetches "/directory/list.do" and parses the reply into a
     * List<DocumentRoutingEditChooseBean>, the same element type that getReceiveApproveList
     * returns.
     */
    @Override
    public List<DocumentRoutingEditChooseBean> getArchiveCatalog() throws HttpConnectException {
        //地址
        String url = baseUrl+"/directory/list.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<List<DocumentRoutingEditChooseBean>>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * POSTs a body holding only version to "/receive/read/{gwId}.do"; the id travels in the path,
     * not the body.
     */
    @Override
    public DocumentRoutingOperateResult postRead(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/receive/read/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Sends the same version-only body to "/notify/write/read/{gwId}.do".
     */
    @Override
    public DocumentRoutingOperateResult nwPostRead(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/notify/write/read/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Receive-side counterpart at "/notify/receive/read/{gwId}.do"; the three read calls differ
     * only in path.
     */
    @Override
    public DocumentRoutingOperateResult lwPostRead(String gwId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/notify/receive/read/"+gwId+".do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Adds version to the caller's map and posts it to "/edit/processing.do". The reply is parsed
     * as DocumentRoutingEditResult, not the DocumentRoutingOperateResult used by the commit calls.
     */
    @Override
    public DocumentRoutingEditResult postEdit(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/edit/processing.do";
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingEditResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * GET to "/user/send.do" with only version, parsed as a List<DocumentChoooseSelectGroupBean>;
     * no document or task id is sent.
     */
    @Override
    public List<DocumentChoooseSelectGroupBean> getFawenSelectors() throws HttpConnectException {
        //地址
        String url = baseUrl+"/user/send.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<List<DocumentChoooseSelectGroupBean>>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }


    /**
     * Searches "/writelist/search.do" by keyWord alone: no paging or filters are sent, and the
     * reply is one DocumentRoutingSearchResult.
     */
    @Override
    public DocumentRoutingSearchResult getWriteListSearch(String keyWord) throws HttpConnectException {
        //地址
        String url = baseUrl+"/writelist/search.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        try {
            // keyWord is URL-encoded twice with UTF-8 before it enters the map. For "a/b", the
            // first pass gives "a%2Fb" and the second turns "%" into "%25", giving "a%252Fb"; "a
            // b" becomes "a+b" and then "a%2Bb". A null keyWord makes URLEncoder.encode throw
            // NullPointerException, which this catch does not handle.
            keyWord = URLEncoder.encode( URLEncoder.encode( keyWord, "utf-8" ), "utf-8" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("keyWord", keyWord);
        map.put("version", versionName );
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            // Parsed into DocumentRoutingSearchResult; a non-JSON reply gives null.
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingSearchResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Receive-side search at "/receivingList/search.do". It encodes keyWord twice before creating
     * the map, so the query carries the same double-encoded form as the write-list search.
     */
    @Override
    public DocumentRoutingSearchResult getReceivingListSearch(String keyWord) throws HttpConnectException {
        //地址
        String url = baseUrl+"/receivingList/search.do";
        //请求参数
        try {
            // Callers should pass keyWord unencoded: a value that is already encoded would be
            // encoded twice more here, so each "%" ends up as "%2525".
            keyWord = URLEncoder.encode( URLEncoder.encode( keyWord, "utf-8" ), "utf-8" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingSearchResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * GET to "/receive/approve/link" with version only, parsed as a
     * List<DocumentRoutingEditChooseBean>.
     */
    @Override
    public List<DocumentRoutingEditChooseBean> getReceiveApproveList() throws HttpConnectException {
        //地址
        String url = baseUrl+"/receive/approve/link";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        //格式化url
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<List<DocumentRoutingEditChooseBean>>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Reads "jsId" from the caller's map to build the path "/receive/registration/link/{jsId}.do",
     * then posts the whole map, jsId included, with version added. If the map has no jsId, map.get
     * returns null and the path contains the text "null".
     */
    @Override
    public DocumentRoutingOperateResult postReceiveRegistration(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/receive/registration/link/"+map.get("jsId")+".do";
        //请求参数
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Adds version to the caller's map and posts it to "/receive/registration/submit.do"; unlike
     * postReceiveRegistration, no id is taken into the path.
     */
    @Override
    public DocumentRoutingOperateResult postReceiveSubmit(Map<String, Object> map) throws HttpConnectException {
        //地址
        String url = baseUrl+"/receive/registration/submit.do";
        //请求参数
        map.put("version", versionName);
        try {
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url ,map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingOperateResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one is a POST: gwId, taskId, userTaskId and version travel as
     * a form body to "/used/choose/agent.do". The reply is parsed as a
     * DocumentRoutingChooseAgentResult.
     */
    @Override
    public DocumentRoutingChooseAgentResult getChooseAgent(String gwId, String taskId, String userTaskId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/used/choose/agent.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("gwId", gwId);
        map.put("taskId", taskId);
        map.put("userTaskId", userTaskId);
        map.put("version", versionName);
        try {
            // The map is posted without formatUrl, so none of these ids appear in the URL itself.
            String resultJson = httpUtils.httpPostForString(token, AppContext.getInstance(), url, map);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingChooseAgentResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * GET to "/taskListPage.do" with gwId, taskId and version as query parameters; the reply is a
     * DocumentRoutingHuanjieResult.
     */
    @Override
    public DocumentRoutingHuanjieResult getTuihuiLinks(String gwId, String taskId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/taskListPage.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        map.put("gwId", gwId);
        map.put("taskId", taskId);
        // version is put first here, but HashMap iteration does not follow put order, so the order
        // of these puts has no bearing on how the entries are iterated.
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingHuanjieResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }

    /**
     * GET to "/commitforbackone.do" with gwId, userTaskId and version. It takes userTaskId where
     * getTuihuiLinks takes taskId, and its reply is a DocumentRoutingLastKonesResult.
     */
    @Override
    public DocumentRoutingLastKonesResult getTuihuiLastKones(String gwId, String userTaskId) throws HttpConnectException {
        //地址
        String url = baseUrl+"/commitforbackone.do";
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        map.put("gwId", gwId);
        map.put("userTaskId", userTaskId);
        String formatUrl = HttpUtils.formatUrl(url, map);
        try {
            String resultJson = httpUtils.httpGetForString(token, AppContext.getInstance(), formatUrl);
            if(StringUtils.isJson(resultJson)) {
                // A non-JSON reply returns null, and a Gson failure is wrapped like every other
                // error in this class.
                return new Gson().fromJson(resultJson,new TypeToken<DocumentRoutingLastKonesResult>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return null;
    }
}
