/*
 * Runs a registration availability check off the main thread. The first parameter picks either a
 * mobile-number check or a user-name check, and the matching RegisterApiImpl call returns JSON
 * that ResultBuilder turns into a Result. If the connection fails, the exception goes to
 * publishProgress and the task returns null.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.account.api.RegisterApi;
import cn.com.belterix.account.api.RegisterApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.ResultBuilder;

public class RegisterValidateTask extends BaseTask<String , cn.com.belterix.clover.entity.Result>{

    /**
     * params[0] is compared with this key. Any other first value, including VALIDATE_USER_NAME,
     * takes the user-name branch, and params must always hold at least two entries.
     */
    public static final String VALIDATE_MOBILE ="validate_mobile";
    public static final String VALIDATE_USER_NAME ="validate_user_name";
    
    
    public RegisterValidateTask(Context context) {
        super(context);
    }

    @Override
    protected cn.com.belterix.clover.entity.Result doInBackground(String... params) {
        RegisterApi api = new RegisterApiImpl();
        if(VALIDATE_MOBILE.equals(params[0])){
            String json = null;
            try {
                // A third parameter switches to the three-argument validateMobile overload; with
                // exactly two parameters the two-argument form is used.
                if(params.length > 2){
                    json = api.validateMobile(mContext,params[1],params[2]);
                }else{
                    json = api.validateMobile(mContext,params[1]);
                }
                return new ResultBuilder().build(json);
            } catch (HttpConnectException e) {
                publishProgress(e);
                return null;
            }
        }else{
            String json = null;
            try {
                json = api.validateUsername(mContext,params[1]);
                return new ResultBuilder().build(json);
            } catch (HttpConnectException e) {
                publishProgress(e);
                return null;
            }
        }
    }
}
