/*
 * Starts an Alipay payment in the background. AsyncPayTask asks the server to create an order,
 * hands the returned order string to the Alipay SDK's PayTask and gets back its raw result. A
 * listener reads the result status, shows a toast and, on success, calls back and starts
 * NotifyTask to report the payment to the server. The activity is held weakly, and the task stops
 * early once it has been released.
 */
package cn.com.belterix.pay.aipay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.pay.api.AiPayImpl;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

public class AiPayUtils {

    /**
     * Receives the raw SDK result string after a payment whose status is "9000".
     */
    public interface Callback{
        void onPaySuccess(String result);
    }

    /**
     * Without a callback, success is only reported if the activity itself implements Callback.
     */
    public static void pay(Activity act, String price, String tradeNo, String productName, String productDetail){
        AsyncPayTask payTask = new AsyncPayTask(act);
        payTask.execute(price, tradeNo, productName, productDetail);
    }

    public static void pay(Activity act, String price, String tradeNo, String productName, String productDetail, Callback callback){
        AsyncPayTask payTask = new AsyncPayTask(act);
        payTask.setCallback(callback);
        payTask.execute(price, tradeNo, productName, productDetail);
    }

    /**
     * Only the trade number is passed, so doInBackground takes the one-argument order call.
     */
    public static void pay(Activity actReference, String tradeNo) {
        AsyncPayTask payTask = new AsyncPayTask(actReference);
        payTask.execute(tradeNo);
    }

    private static class AsyncPayTask extends BaseTask<String, String>{
        /**
         * Held weakly so a payment still in progress does not keep a closed activity alive; each
         * use checks get() for null.
         */
        WeakReference<Activity> actRef;
        private Callback callback;
        /**
         * Filled in doInBackground from the created order and then sent to the server by
         * NotifyTask after a successful payment.
         */
        private String orderId;

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        private AsyncPayTask(Activity activity){
            actRef = new WeakReference<Activity>(activity);
            setTaskListener(new TaskListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if(actRef.get() == null) return;
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(actRef.get(), "支付成功", Toast.LENGTH_SHORT).show();
                        // An activity that implements Callback takes precedence; the callback from
                        // setCallback is used only when it does not.
                        if(actRef.get() instanceof Callback){
                            ((Callback) actRef.get()).onPaySuccess(result);
                        }else if(callback != null){
                            callback.onPaySuccess(result);
                        }
                        new NotifyTask().execute(orderId);//通知服务器端支付成功,无需等待notify，判断结果。
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(actRef.get(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(actRef.get(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed(HttpConnectException exception) {

                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns null without creating an order if the activity is already gone.
            if(actRef.get() == null)return null;

            AiPayImpl aiPayApi = new AiPayImpl();
            AiPayOrder order = null;
            try{
                // A single parameter means only a trade number was passed; otherwise the four
                // values are price, trade number, product name and detail, in the order the pay
                // overloads supply them.
                if(params.length == 1){
                    order = aiPayApi.createAiPayOrder(params[0]);
                }else{
                    order = aiPayApi.createAiPayOrder(params[0], params[1], params[2], params[3]);
                }
            }catch(Exception e){
                // Any failure to create the order is published as an HttpConnectException, and the
                // task returns null.
                publishProgress(new HttpConnectException(e.getMessage()));
                return null;
            }
            if (order != null && actRef.get() != null) {
                orderId = order.getId();
                final String orderInfo = order.getOrder();

                // The SDK's pay call blocks until the payment flow ends, which is why it runs here
                // in doInBackground.
                PayTask alipay = new PayTask(actRef.get());
                // 调用支付接口，获取支付结果
                return alipay.pay(orderInfo, true);
            }
            return null;
        }
    }

    /**
     * Reports a completed payment by order id; an HttpException is only printed, and the boolean
     * reply is not used.
     */
    private static class NotifyTask extends BaseTask<String, Void>{
        @Override
        protected Void doInBackground(String... params) {
            AiPayImpl aiPayApi = new AiPayImpl();
            try {
                aiPayApi.aliNotify(params[0]);
            } catch (HttpException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
