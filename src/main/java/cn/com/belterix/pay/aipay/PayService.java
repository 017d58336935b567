/*
 * Handles each start intent on the IntentService worker thread by asking the server to check the
 * recharge for the intent's "id" extra and parsing the reply as a MsgResult; errors are printed
 * and dropped.
 */
package cn.com.belterix.pay.aipay;

import android.app.IntentService;
import android.content.Intent;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.pay.api.AiPayApi;
import cn.com.belterix.pay.api.AiPayImpl;

import com.google.gson.Gson;

public class PayService extends IntentService{

    public PayService(){
        super("recharge service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String id = intent.getStringExtra("id");
        AiPayApi aiPayApi = new AiPayImpl();
        try{
            String result = aiPayApi.recharge(id);
            if(result != null){
                MsgResult msgResult = new Gson().fromJson(result, MsgResult.class);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
