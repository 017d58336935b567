/*
 * Implements the payment calls over HTTP with the shared HttpUtils bean. Each method first calls
 * initBeans, builds a URL from either the services/lexin base or the fleaf WeChat path, and puts
 * its parameters in a map. It then either formats the map into a GET query or posts it. Order
 * replies and the Alipay notify reply are parsed with Gson into AiPayOrder, PayBean or MsgResult,
 * while the remaining calls return the raw response string.
 */
package cn.com.belterix.pay.api;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.pay.aipay.AiPayOrder;
import cn.com.belterix.pay.wepay.PayBean;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AiPayImpl implements AiPayApi {

    /**
     * Null until the first call; initBeans then sets it together with uid and baseUrl, and they
     * stay set for the life of this instance.
     */
    private HttpUtils httpUtils;
    private String uid, baseUrl;

    @Override
    public String learningBeanConfig() throws HttpException {
        initBeans();
        // With host "h/" and uid "u", this gives "h/services/lexin/charge/u/lb/config", and uid is
        // also added as a query parameter.
        String url = baseUrl + "/charge/" + uid + "/lb/config";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        url = HttpUtils.formatUrl(url, params);
        return httpUtils.httpGetForString(url);
    }

    @Override
    public String loadBillRecord(Integer... params) throws HttpException {
        initBeans();
        // The five values are read by position, so passing fewer than five throws
        // ArrayIndexOutOfBoundsException.
        int latest = params[0];
        int year = params[1];
        int month = params[2];
        int page = params[3];
        int pageLimit = params[4];
        String url = baseUrl + "/charge/" + uid + "/lb/record/list";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("uid", uid);
        // A positive latest replaces the month filter: latest 0 sends year and month, latest 5
        // sends only latest, and page and limit are sent in both cases.
        if (latest > 0) {
            paramMap.put("latest", latest);
        } else {
            paramMap.put("year", year);
            paramMap.put("month", month);
        }
        paramMap.put("page", page);
        paramMap.put("limit", pageLimit);
        url = HttpUtils.formatUrl(url, paramMap);
        return httpUtils.httpGetForString(url);
    }

    @Override
    public String loadTradeNo(String orderPrice, String tradeId) throws HttpException {
        initBeans();
        String url = baseUrl + "/charge/" + uid + "/lb/recharge";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("uid", uid);
        // The first argument is posted under "id" and the second under "payBy"; this request is
        // posted rather than formatted into the URL.
        paramMap.put("id", orderPrice);
        paramMap.put("payBy", tradeId);
        return httpUtils.httpPostForString(url, paramMap, null);
    }

    @Override
    public String recharge(String id) throws HttpException {
        initBeans();
        // The id is sent both as a path segment and as a query parameter.
        String url = baseUrl + "/charge/" + uid + "/lb/check/" + id + "/recharge";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("id", id);
        url = HttpUtils.formatUrl(url, params);
        return httpUtils.httpGetForString(url);
    }

    @Override
    public PayBean createWxPayOrder(String price, String tradeNo, String productName, String productDetail) throws Exception{
        initBeans();
        // Built from the raw host with the fleaf path rather than from baseUrl, so it does not use
        // the services/lexin prefix.
        String url = httpUtils.getHost() + "fleaf/services/lexin/unitePay/wxPay";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The school id is read from shared preferences under "key_user_school_id" and sent with
        // the order.
        String schoolId = AppContext.getSharedPreferenceUtils().getString("key_user_school_id");
        paramMap.put("price", price);
        paramMap.put("tradeNo", tradeNo);
        paramMap.put("subject", productName);
        paramMap.put("body", productDetail);
        paramMap.put("uid", uid);
        paramMap.put("schoolId", schoolId);
        String result = httpUtils.httpPostForString(url, paramMap);
        return new Gson().fromJson(result, PayBean.class);

    }

    @Override
    public PayBean createWxPayOrder(String tradeNo) throws Exception{
        initBeans();
        String url = httpUtils.getHost() + "fleaf/services/lexin/unitePay/wxPay";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String schoolId = AppContext.getSharedPreferenceUtils().getString("key_user_school_id");
        paramMap.put("tradeNo", tradeNo);
        paramMap.put("uid", uid);
        paramMap.put("schoolId", schoolId);
        String result = httpUtils.httpPostForString(url, paramMap);
        return new Gson().fromJson(result, PayBean.class);
    }

    @Override
    public boolean wxNotify(String tradeNo, String body, String resultCode, String transactionId) throws HttpException{
        initBeans();
        String url = httpUtils.getHost() + "fleaf/services/lexin/unitePay/wxNotify";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tradeNo", tradeNo);
        // Body and transaction id are sent only when non-empty, while the trade number and result
        // code are always sent.
        if(!TextUtils.isEmpty(body)){
            params.put("body", body);
        }
        params.put("result_code", resultCode);
        if(!TextUtils.isEmpty(transactionId)){
            params.put("transaction_id", transactionId);
        }
        httpUtils.httpPostForString(url, params);
        // Returns true whenever the post does not throw; the response body is not read.
        return true;
    }

    @Override
    public AiPayOrder createAiPayOrder(String price, String tradeNo, String productName, String productDetail) throws Exception {
        initBeans();
        String url = baseUrl + "/unitePay/order/create";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("price", price);
        // payBy is fixed to "alipay" in both order-creation forms.
        paramMap.put("payBy", "alipay");
        paramMap.put("productName", productName);
        paramMap.put("tradeNo", tradeNo);
        paramMap.put("productDetail", productDetail);
        paramMap.put("uid", uid);
        String result = httpUtils.httpPostForString(url, paramMap);
        return new Gson().fromJson(result, AiPayOrder.class);
    }

    @Override
    public AiPayOrder createAiPayOrder(String tradeNo) throws Exception{
        initBeans();
        String url = baseUrl + "/unitePay/order/create";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("payBy", "alipay");
        paramMap.put("tradeNo", tradeNo);
        paramMap.put("uid", uid);
        String result = httpUtils.httpPostForString(url, paramMap);
        return new Gson().fromJson(result, AiPayOrder.class);
    }

    @Override
    public boolean aliNotify(String id) throws HttpException {
        initBeans();
        String url = baseUrl + "/unitePay/aliNotify";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", id);
        paramMap.put("uid", uid);
        String result = httpUtils.httpPostForString(url, paramMap);
        // Success is taken from the isSuccess flag of the reply parsed as a MsgResult.
        return (new Gson()).fromJson(result, MsgResult.class).isSuccess();
    }

    /**
     * Resolves the bean and the values derived from it only once per instance, with the httpUtils
     * null check as the guard; uid is taken from the host object at that moment.
     */
    private void initBeans() {
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }
}
