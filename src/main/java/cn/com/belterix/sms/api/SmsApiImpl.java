/*
 * Sends each SMS request over HTTP to the school host and returns the raw response body as a
 * string for callers to parse. Every call builds a URL under baseUrl and passes the stored auth
 * token. Lookups use GET with their parameters encoded into the query string, while listing,
 * terminal detail, sending and the word check post form bodies. Failures surface as HttpException.
 */
package cn.com.belterix.sms.api;

import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import http.request.PostRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class SmsApiImpl implements SmsApi {

    /**
     * Both values are read once, when this object is built; a later change in AccountConfig
     * reaches only instances created after it.
     */
    private String baseUrl = AccountConfig.INSTANCE.baseSchoolHost;
    private String token = AccountConfig.INSTANCE.authToken;

    /**
     * Shared HTTP helper looked up by name from the bean factory.
     */
    private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

    @Override
    public String grantCheck() throws HttpException {
        String url = baseUrl + "/oasms/sms/canSendSmsAndInfo.do";
        return httpUtils.httpGetForString(token, null, url);
    }

    @Override
    public String getAdminInfo() throws HttpException {
        String url = baseUrl + "/oasms/sms/getAdminInfo.do";
        return httpUtils.httpGetForString(token, null, url);
    }

    @Override
    public String getFleafIdByUserId(String userId) throws HttpException {
        String url = baseUrl + "/oasms/sms/getFleafIdByUserId.do";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Puts the parameters into the URL query, because these GET requests carry no body.
        url = HttpUtils.formatUrl(url, params);
        return httpUtils.httpGetForString(token, null, url);
    }

    @Override
    public String getSmsList(int pager, int size, String keyword) throws HttpException {
        String url = baseUrl + "/oasms/sms/smsListing.do";
        Map<String, Object> param = new HashMap<>();
        param.put("page", pager);
        param.put("rows", size);
        // A null or empty keyword is left out, so the server then gets only page and rows.
        if (!TextUtils.isEmpty(keyword)) {
            param.put("searchText", keyword);
        }
        return httpUtils.post(url, token, param, PostRequestBuilder.BodyType.form);
    }

    @Override
    public String getSmsDetail(String smsId) throws HttpException {
        // The id is sent under the query key msgid.
        String url = baseUrl + "/oasms/sms/getTerminalSendDetails.do";
        Map<String, Object> param = new HashMap<>();
        param.put("msgid", smsId);
        url = HttpUtils.formatUrl(url, param);
        return httpUtils.httpGetForString(token, null, url);
    }
    /*
        msgid	真实发送id
        role	角色
        edusysId	教育体id（可以为空）
        gradeId	年级id（可以为空）
        classId	班级id（可以为空）
    */
    @Override
    public String getTerminalSmsDetail(String smsId, String role, String edusysId, String gradeId, String claasId) throws HttpException {
        // Optional ids are sent only when non-empty, and the claasId argument goes out under the
        // key "classId".
        String url = baseUrl + "/oasms/sms/getTerminalSmsDetails.do";
        Map<String, Object> param = new HashMap<>();
        param.put("msgid", smsId);
        param.put("role", role);
        if (!TextUtils.isEmpty(edusysId)) {
            param.put("edusysId", edusysId);
        }
        if (!TextUtils.isEmpty(gradeId)) {
            param.put("gradeId", gradeId);
        }
        if (!TextUtils.isEmpty(claasId)) {
            param.put("classId", claasId);
        }
        return httpUtils.post(url, token, param, PostRequestBuilder.BodyType.form);
    }

    @Override
    public String getSelectedSection(String smsId, String role) throws HttpException {
        String url = baseUrl + "/oasms/sms/getSelectedSection.do";
        Map<String, Object> param = new HashMap<>();
        param.put("msgid", smsId);
        param.put("role", role);
        url = HttpUtils.formatUrl(url, param);
        return httpUtils.httpGetForString(token, null, url);
    }

    @Override
    public String getReceiverList(String userId) throws HttpException {
        // The user id is placed in the path itself, not in a query parameter.
        String url = baseUrl + "/datacenter/terminal/" + userId + "/listing.do";
        return httpUtils.httpGetForString(token, null, url);
    }

    @Override
    public String sendSms(Map<String, Object> param) throws HttpException {
        // The caller builds the whole form map; this method adds only the token through the
        // helper.
        String url = baseUrl + "/oasms/sms/sendTerminalSms.do";
        return httpUtils.post(url, token, param, PostRequestBuilder.BodyType.form);
    }

    @Override
    public String accountSignature() throws HttpException {
        String url = baseUrl + "/oasms/sms/accountSignature.do";
        return httpUtils.httpGetForString(token, null, url);
    }

    @Override
    public String checkBlackWords(String message) throws HttpException {
        String url = baseUrl + "/oasms/sms/checkBlackWords.do";
        Map<String, Object> param = new HashMap<>();
        // The message text is posted as the form field "content".
        param.put("content", message);
        return httpUtils.post(url, token, param, PostRequestBuilder.BodyType.form);
    }
}
