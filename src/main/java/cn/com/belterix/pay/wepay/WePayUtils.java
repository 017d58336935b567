/*
 * Starts a WeChat Pay payment from an Activity and reports its outcome as JSON. Either pay
 * overload runs an AsyncPayTask, which creates the order through AiPayImpl in the background. On a
 * "200" code, the reply becomes a PayReq that is handed in a Bundle to WXPayEntryActivity, started
 * for result with REQUEST_WE_PAY. The static tradeNo and orderId keep the values of the latest
 * payment for createResult to read. notify posts a payment notification on its own background
 * task.
 */
package cn.com.belterix.pay.wepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.wxapi.WXPayEntryActivity;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.pay.api.AiPayImpl;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WePayUtils {

    public static final String PAY_STATE = "payState";

    public static final int REQUEST_WE_PAY = 9999;


    private static class AsyncPayTask extends BaseTask<String, PayBean> {

        /**
         * Held weakly so a pending request does not keep a finished Activity alive; each step
         * checks it again before use.
         */
        WeakReference<Activity> actRef;
        private AsyncPayTask(Activity activity) {
            actRef = new WeakReference<Activity>(activity);
            setTaskListener(new TaskListener<PayBean>() {
                @Override
                public void onSuccess(PayBean bean) {
                    if(actRef.get() == null)
                        return;
                    if(!"200".equals(bean.getCode()))
                        return;

                    PayReq request = bean.getMsg().convert();

                    Intent intent = new Intent(actRef.get(), WXPayEntryActivity.class);
                    Bundle bundle = new Bundle();
                    request.toBundle(bundle);
                    // The PayReq fields travel as a nested Bundle under EXTRA_STREAM, so the
                    // receiving activity has to read that extra to rebuild the request.
                    intent.putExtra(Intent.EXTRA_STREAM, bundle);
                    actRef.get().startActivityForResult(intent, REQUEST_WE_PAY);

                    orderId = request.prepayId;
                }

                @Override
                public void onFailed(HttpConnectException ex) {

                }
            });
        }

        @Override
        protected PayBean doInBackground(String... params) {
            if(actRef.get() == null)
                return null;

            AiPayImpl api = new AiPayImpl();
            PayBean bean;
            try {
                // One parameter means a trade number is passed directly. Otherwise four are
                // expected, in the order thirdType, totalFee, domain, authToken given by the
                // matching pay overload, and the second of them is what gets stored in tradeNo.
                if(params.length == 1){
                    tradeNo = params[0];
                    bean = api.createWxPayOrder(params[0]);
                }else {
                    tradeNo = params[1];
                    bean = api.createWxPayOrder(params[0],params[1],params[2],params[3]);
                }

            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
                return null;
            }
            if(bean == null || actRef.get() == null)
                return null;

            return bean;

        }
    }

    public static String tradeNo;
    public static String orderId;

    public static final String FLAG_FAIL = "FAIL";

    public static final String FLAG_SUCCESS = "SUCCESS";

    /**
     * Builds the result from the shared static fields. For example, createResult(false) with
     * orderId "p1" and tradeNo "t1" gives payId p1, tradeNo t1 and payState false. A null field is
     * left out, because JSONObject.put with a null value removes the key.
     */
    public static String createResult(boolean flag){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payId", orderId);
            jsonObject.put("tradeNo",tradeNo);
            jsonObject.put(PAY_STATE,flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    public static void pay(Activity activity,String thirdType,String totalFee,String domain,String authToken){
        new AsyncPayTask(activity).execute(thirdType,totalFee,domain,authToken);
    }

    public static void pay(Activity activity,String tradeNo){
        new AsyncPayTask(activity).execute(tradeNo);
    }

    private static class NotifyTask extends BaseTask<String, Void> {

        @Override
        protected Void doInBackground(String... params) {

            AiPayImpl api = new AiPayImpl();

            try {
                // Expects exactly four parameters in notify's order; an HttpException is only
                // printed, so the caller gets no signal.
                api.wxNotify(params[0],params[1] ,params[2],params[3]);
            } catch (HttpException e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    public static void notify(String thirdType,String tradeNo,String thirdTradeNo, String notifyDate){
        new NotifyTask().execute(thirdType,tradeNo,thirdTradeNo,notifyDate);
    }





}
