/*
 * Drives the SMS compose screen: it gathers the selected receivers for each role into request
 * parameters and per-role counts, checks a message against those counts, the granted quota and a
 * length limit, and then sends it through background tasks. prepare and parseResult both fill
 * params and countMap under the key SmsConfigs.buildParamsKey(role) and push a name summary to the
 * view. sendSms reads countMap, nextSend reads the "timing" entry written by setTime, and realSend
 * adds "content" before handing the same params map to SendSmsTask. accountSignature loads the
 * account signature, whose length feeds the length check in sendSms.
 */
package cn.com.belterix.sms.sender;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.SmsConfigs;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.ManagerListResult;
import cn.com.belterix.sms.bean.ReceiverGroup;
import cn.com.belterix.sms.bean.SmsCheckedResult;
import cn.com.belterix.sms.grant.GrantPresenter;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsSenderPresenter<V extends SmsSenderMvpView>
        extends BaseSmsPresenter<V> implements SmsSenderMvpPresenter<V> {

    /**
     * Maximum number of receiver names joined into the summary text passed to update; the count
     * still includes every receiver.
     */
    public static final int LIMIT = 4;
    /**
     * Contacts for the "other" role, replaced wholesale by prepare from SmsConfigs or by
     * parseResult from the returned intent.
     */
    private ArrayList<Contacts> outerList = new ArrayList<>();
    /**
     * Request parameters shared with SendSmsTask: one entry per role key holding that role's
     * receivers, plus "timing" in seconds and "content".
     */
    private Map<String,Object> params = new HashMap<>();
    /**
     * Number of receivers per role key; sendSms and needShowTips add these up to decide whether
     * any receiver is chosen.
     */
    private Map<String,Integer> countMap = new HashMap<>();

    private String signature;
    /**
     * Created on the constructing thread, so the delayed update in parseResult runs on that
     * thread's Looper.
     */
    private Handler handler = new Handler();
    /**
     * Characters reserved for the signature in the length check: 2 until a signature is known,
     * then 2 plus its length.
     */
    private int signatureLength = 2;

    @Override
    public ArrayList<Contacts> getOuterList() {
        return outerList;
    }

    @Override
    public void prepare(String role) {
        // For a null role only the quota check below runs; no params or counts change.
        if(role != null){
            StringBuilder stringBuilderId = new StringBuilder();
            StringBuilder stringBuilderName = new StringBuilder();
            String id = SmsConfigs.buildParamsKey(role);
            int count = 0;
            boolean isFirst = true;
            // For "other", receivers are free contacts sent as a JSON array of name and tel
            // objects; unchecked contacts are skipped, and a contact whose JSON fails to build is
            // left out of both the array and the count.
            if("other".equals(role)){
                outerList = (ArrayList<Contacts>) SmsConfigs.INSTANCE.getSelectedList();
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for(Contacts contacts:outerList){
                    if(!contacts.isChecked()){
                        continue;
                    }
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name",contacts.getName());
                        jsonObject.put("tel",contacts.getTel());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        continue;
                    }
                    // Only the first LIMIT names go into the summary, e.g. six checked contacts A
                    // to F give "A,B,C,D" with a count of 6.
                    if(count < LIMIT){
                        if(!isFirst){
                            stringBuilderName.append(",");
                        }
                        stringBuilderName.append(contacts.getName());
                    }
                    isFirst = false;
                    count++;
                }
                params.put(id, jsonArray.toString());
            }else{
                for (Contacts contacts:SmsConfigs.INSTANCE.getSelectedList()){
                    if(!isFirst){
                        stringBuilderId.append(",");
                    }
                    stringBuilderId.append(contacts.getId());
                    if(count < LIMIT){
                        if(!isFirst){
                            stringBuilderName.append(",");
                        }
                        isFirst = false;
                        stringBuilderName.append(contacts.getName());
                    }
                    count++;
                }
                params.put(id,stringBuilderId.toString());
            }
            // Storing the count per role key means a later call for the same role overwrites that
            // role's count rather than adding to it.
            countMap.put(id, count);
            getMvpView().update(role,stringBuilderName.toString(),count);
        }
        // With no grant info or a zero count the no-SMS window is shown instead of loading the
        // signature.
        if(SmsConfigs.INSTANCE.getGrantInfo() != null && SmsConfigs.INSTANCE.getGrantInfo().count > 0){
            accountSignature();
        } else {
            getMvpView().showNoSmsWindow();
        }
    }

    @Override
    public void performSelect(String role) {
        getMvpView().launcherSelectView(role);
    }

    @Override
    public void parseResult(final int requestCode, final int resultCode, final Intent data) {
        // The rebuild runs 200 ms later on the handler; it reads the role and, for "other", the
        // contact list from the result intent's extras.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                boolean isFirst = true;
                StringBuilder stringBuilderId = new StringBuilder();
                StringBuilder stringBuilderName = new StringBuilder();
                String role = data.getStringExtra("role");
                String id = SmsConfigs.buildParamsKey(role);
                // Same JSON building as prepare, but from the list carried in the intent.
                if("other".equals(role)){
                    outerList = (ArrayList<Contacts>) data
                            .getSerializableExtra(Intent.EXTRA_STREAM);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    for(Contacts contacts:outerList){
                        if(!contacts.isChecked()){
                            continue;
                        }
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("name",contacts.getName());
                            jsonObject.put("tel",contacts.getTel());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            continue;
                        }
                        if(count < LIMIT){
                            if(!isFirst){
                                stringBuilderName.append(",");
                            }
                            isFirst = false;
                            stringBuilderName.append(contacts.getName());
                        }
                        count++;
                    }
                    params.put(id, jsonArray.toString());
                }else{
                    // For other roles the receivers come from the role's receiver graph, walked
                    // group by group through valueAt.
                    BaseReceiverGraph<ReceiverGroup,Contacts> receiverGraph = SmsConfigs.INSTANCE.getReceiverGraph(role);
                    for (int i=0;i<receiverGraph.size();i++){
                        for (Contacts contacts:receiverGraph.valueAt(i)){
                            if(!isFirst){
                                stringBuilderId.append(",");
                            }
                            stringBuilderId.append(contacts.getId());
                            if(count < LIMIT){
                                if(!isFirst){
                                    stringBuilderName.append(",");
                                }
                                isFirst = false;
                                stringBuilderName.append(contacts.getName());
                            }
                            count++;
                        }
                    }
                    params.put(id,stringBuilderId.toString());
                }
                countMap.put(id, count);
                getMvpView().update(role,stringBuilderName.toString(),count);
            }
        },200);

    }

    @Override
    public void setTime(long time) {
        // Stored in seconds as a boxed Long, e.g. 90000 ms becomes 90; nextSend relies on it being
        // a Long when it casts the value back.
        params.put("timing",time/1000);
    }

    @Override
    public void sendSms(String content) {
        // Totals the receivers across all role keys.
        int allCount = 0;
        for(String id:countMap.keySet()){
            allCount += countMap.get(id);
        }
        // Checks run in a fixed order and only the first failure is reported: no receivers, empty
        // content, more receivers than the granted count, then content plus signatureLength over
        // SmsConfigs.MAX_WORLD_COUNT, e.g. a 60-character text with the signature "abc" is
        // measured as 65.
        if(allCount == 0){
            FoxToast.showWarning(AppContext.getInstance().
                    getString(R.string.no_receivers),Toast.LENGTH_SHORT);
        } else if(TextUtils.isEmpty(content)){
            FoxToast.showWarning(AppContext.getInstance().
                    getString(R.string.no_sms_content),Toast.LENGTH_SHORT);
        } else if(allCount > SmsConfigs.INSTANCE.getGrantInfo().count){
            getMvpView().showMoreReceiversWindow(content,
                    SmsConfigs.INSTANCE.getGrantInfo().count,allCount);
        } else if(content.length() + signatureLength > SmsConfigs.MAX_WORLD_COUNT){
            getMvpView().showMoreContentWindow(content);
        } else {
            nextSend(content);
        }
    }

    @Override
    public void nextSend(String content) {
        // Whether "timing" is present, not its value, decides the path, so a scheduled send always
        // goes through the time window first.
        if(params.containsKey("timing")){
            getMvpView().showTimeWindow((Long) params.get("timing"),content);
        } else {
            realSend(content);
        }
    }

    @Override
    public void realSend(String content) {
        getMvpView().showLoading();
        // Content goes into the same params map that SendSmsTask keeps, so it travels with the
        // receiver and timing entries.
        params.put("content",content);
        SendSmsTask sendSmsTask = new SendSmsTask(getSmsApi(),params);
        sendSmsTask.setTaskListener(new BaseTask.TaskListener<SmsCheckedResult>() {
            @Override
            public void onSuccess(SmsCheckedResult smsCheckedResult) {
                // Callbacks return early once the view is detached, so a result arriving after
                // that touches no view.
                if(!isViewAttached()){
                    return;
                }
                getMvpView().hideLoading();
                if(smsCheckedResult.isSuccess()){
                    // A successful check can still carry block words, in which case the view shows
                    // them instead of finishing.
                    if(smsCheckedResult.blockWords == null){
                        getMvpView().finishSend();
                    } else {
                        getMvpView().showBlockWordsWindow(smsCheckedResult.blockWords);
                    }
                } else {
                    FoxToast.showWarning(smsCheckedResult
                            .getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                if(!isViewAttached()){
                    return;
                }
                getMvpView().hideLoading();
                FoxToast.showWarning(exception.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        sendSmsTask.execute();
    }

    @Override
    public void getManagerList() {
        // Fetches the manager list and hands it to the view as a popup list.
        GrantPresenter.GetManagerList getManagerList = new GrantPresenter.GetManagerList(getSmsApi());
        getMvpView().showLoading();
        getManagerList.setTaskListener(new BaseTask.TaskListener<ManagerListResult>() {
            @Override
            public void onSuccess(ManagerListResult managerListResult) {
                if(!isViewAttached()){
                    return;
                }
                getMvpView().hideLoading();
                if(managerListResult.isSuccess()){
                    getMvpView().showPopupList(managerListResult.list);
                } else {
                    FoxToast.showWarning(managerListResult
                            .getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                if(!isViewAttached()){
                    return;
                }
                getMvpView().hideLoading();
                FoxToast.showWarning(exception.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        getManagerList.execute();
    }

    @Override
    public void convertUserId(final ManagerListResult.UserInfo userInfo) {
        // A user with a non-empty xUserId opens the chat at once; otherwise ConvertTask resolves
        // one from uid and stores it on the same userInfo, so later calls skip the request, then
        // opens the chat.
        if(!TextUtils.isEmpty(userInfo.xUserId)){
            getMvpView().createChat(userInfo);
            return;
        }
        getMvpView().showLoading();
        GrantPresenter.ConvertTask convertTask = new GrantPresenter.ConvertTask(getSmsApi());
        convertTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override
            public void onSuccess(String s) {
                if(!isViewAttached()){
                    return;
                }
                getMvpView().hideLoading();
                userInfo.xUserId = s;
                getMvpView().createChat(userInfo);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                if(!isViewAttached()){
                    return;
                }
                getMvpView().hideLoading();
                FoxToast.showWarning(exception.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        convertTask.execute(userInfo.uid);

    }

    @Override
    public boolean needShowTips(String content) {
        boolean showTips = false;
        // Any non-empty content or a set time is enough to return true before receivers are
        // counted.
        if(!TextUtils.isEmpty(content)){
            return true;
        }
        if(params.containsKey("timing")){
            return true;
        }
        int count = 0;
        // The loop stops at the first role that brings the running total above zero, since only
        // whether any receiver exists matters.
        for (String id:countMap.keySet()){
            count += countMap.get(id);
            if(count > 0){
                break;
            }
        }
        if(count > 0){
            showTips = true;
        }
        return showTips;
    }

    @Override
    public void accountSignature() {
        // The signature is cached in the default shared preferences under "accountSignature"; only
        // when nothing is cached is it fetched and then stored.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        signature = preferences.getString("accountSignature",null);
        if(signature == null){
            GetSignatureTask signatureTask = new GetSignatureTask(getSmsApi());
            signatureTask.setTaskListener(new BaseTask.TaskListener<String>() {
                @Override
                public void onSuccess(String s) {
                    signature = s;
                    if(signature != null){
                        signatureLength = 2 + signature.length();
                        preferences.edit().putString("accountSignature",signature)
                                .apply();
                        getMvpView().updateAfterSignature(signature);
                    }
                }

                // On failure the signature stays unset and signatureLength keeps its previous
                // value.
                @Override
                public void onFailed(HttpConnectException exception) {

                }
            });
            signatureTask.execute();
        } else {
            signatureLength = 2 + signature.length();
            getMvpView().updateAfterSignature(signature);
        }
    }

    /**
     * Checks the content for block words first and sends only when the check succeeds with none;
     * when block words are found, the check result is returned without sending.
     */
    private static class SendSmsTask extends BaseTask<Void,SmsCheckedResult> {

        private SmsApi smsApi;
        private Map<String,Object> params;

        private SendSmsTask(SmsApi smsApi,Map<String,Object> params){
            this.smsApi = smsApi;
            this.params = params;
        }

        @Override
        protected SmsCheckedResult doInBackground(Void... params) {
            try {
                Gson gson = new Gson();
                // realSend puts "content" into the map before execute, so this lookup finds it.
                String smsCheckJson = smsApi.checkBlackWords(this.params.get("content").toString());
                SmsCheckedResult checkedResult =
                        gson.fromJson(smsCheckJson, SmsCheckedResult.class);
                if(checkedResult.isSuccess()){
                    if(checkedResult.blockWords != null){
                        return checkedResult;
                    }
                    String json = smsApi.sendSms(this.params);
                    return gson.fromJson(json, SmsCheckedResult.class);
                } else {
                    // A failed check or any exception is reported through publishProgress as an
                    // HttpConnectException, and the task returns null.
                    publishProgress(new HttpConnectException(checkedResult
                            .getMsg()));
                }
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions
                        .getMessage(e)));
            }
            return null;
        }
    }

    /**
     * Reads the "signature" field of the account signature response; any error, including a
     * missing field, is published as an HttpConnectException and yields null.
     */
    private static class GetSignatureTask extends BaseTask<Void,String> {

        private SmsApi smsApi;

        private GetSignatureTask(SmsApi smsApi){
            this.smsApi = smsApi;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String json = smsApi.accountSignature();
                return new JSONObject(json).getString("signature");
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.
                        getMessage(e)));
            }
            return null;
        }
    }

    @Override
    public void detach() {
        // On detach the receiver graphs held in the SmsConfigs singleton are cleared as well.
        super.detach();
        SmsConfigs.INSTANCE.clearGraph();
    }
}
