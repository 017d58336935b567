/*
 * Declares the server calls for payments: learning bean config and bill list queries, the recharge
 * steps, order creation for WeChat Pay and Alipay in a four-value form and a trade-number-only
 * form, and the notices sent after a payment.
 */
package cn.com.belterix.pay.api;

import cn.com.belterix.exception.HttpException;
import cn.com.belterix.pay.aipay.AiPayOrder;
import cn.com.belterix.pay.wepay.PayBean;

public interface AiPayApi {

    String learningBeanConfig() throws HttpException;

    /**
     * Expects five values in order: latest, year, month, page and limit.
     */
    String loadBillRecord(Integer... params) throws HttpException;

    String loadTradeNo(String orderPrice, String tradeId) throws HttpException;

    String recharge(String curAmount) throws HttpException;

    PayBean createWxPayOrder(String tradeNo) throws Exception;

    PayBean createWxPayOrder(String price, String tradeNo, String productName, String productDetail) throws Exception;

    boolean wxNotify(String tradeNo, String filedEndFee, String resultCode, String transactionId) throws HttpException;

    AiPayOrder createAiPayOrder(String tradeNo) throws Exception;

    AiPayOrder createAiPayOrder(String price, String tradeNo, String productName, String productDetail) throws Exception;

    boolean aliNotify(String id) throws HttpException;
}
