/*
 * Sends text to a speech-and-language agent and reports what it understood through a single
 * Callback. The constructor loads a JSON config from the app assets, builds a listener, and
 * creates the agent with both. parseText queues a text message. The agent's result events return
 * through the listener to processResult, which unpacks the payload, picks a parser by intent
 * category or falls back to the spoken answer text, and then calls onSuccess or onFailure.
 */
package cn.com.belterix.aiui;

import android.content.Context;
import android.os.Bundle;

import cn.com.belterix.aiui.parser.AiUiJsonParser;
import cn.com.belterix.aiui.parser.ParserFactory;
import cn.com.belterix.util.LogUtils;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIUIRepository {
    private AIUIAgent mAgent;
    private final AIUIListener mAIUIListener;
    /**
     * Starts at 1; sendMessage compares it with 3 to decide whether a start message must come
     * before each payload.
     */
    private int mCurrentState;
    private JSONObject mLastConfig;
    private Context mContext;

    /**
     * Null-checked before every use, so events that arrive before setCallback, or after it is
     * cleared, are dropped.
     */
    private Callback callback;

    public interface Callback {
        void onFailure();
        void onSuccess(Object data);
    }

    /**
     * The order matters: the config must be parsed and the listener built before initAIUIAgent,
     * because the agent is created with both.
     */
    public AIUIRepository(Context context) {
        mCurrentState = 1;
        this.mContext = context;
        try {
            mLastConfig = new JSONObject(readAssetFile("cfg/aiui_phone.cfg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAIUIListener = new AIUIListener() {
            @Override
            public void onEvent(AIUIEvent event) {
                LogUtils.d("aiui aiuiEvent "+event.eventType);
                // Event types other than error and result are ignored.
                switch (event.eventType) {
                    case 2: //错误事件
                        if(callback != null){
                            callback.onFailure();
                        }
                        break;
                    case 1: // 结果事件
                        processResult(event);
                        break;
                    default:
                        break;
                }
            }
        };
        initAIUIAgent(context, mLastConfig);
    }

    /**
     * 处理AIUI 能力调用返回事件
     */
    private void processCmdReturnEvent(AIUIEvent event) {
        switch (event.arg1) {
            case 13: { //数据同步
                int dtype = event.data.getInt("sync_dtype");
                switch (dtype) {
                    case 3: {  //动态实体上传
                        Bundle data = event.data;
                        String sid = data.getString("sid");
                        int error = event.arg2;
                        Map<String, String> extraData = new HashMap<>();
                        extraData.put("sid", sid);
                        extraData.put("ret", String.valueOf(error));
                        String text = String.format("上传动态实体数据%s", error==0?"成功":"失败");
                        if(callback!=null){
                            byte[] bytes = fakeSemanticResult(0, "dynamic", text, null, extraData).getBytes();
                            callback.onSuccess(new String(bytes));
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 24:{
                int dtype = event.data.getInt("sync_dtype");
                switch (dtype){
                    case 4:{
                        String result = event.data.getString("result");
                        if(callback != null){
                            callback.onSuccess(result);
                        }
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a JSON string shaped like
     * {"rc":0,"answer":{"text":...},"service":...,"semantic":{...},"data":{...}}; a null map
     * yields an empty object, and a JSONException yields null instead of a string.
     */
    private String fakeSemanticResult(int rc, String service, String text,
                                      Map<String, String> semantic,
                                      Map<String, String> extraData) {
        try {
            JSONObject data = new JSONObject();

            if (extraData != null) {
                for (String k : extraData.keySet()) {
                    data.put(k, extraData.get(k));
                }
            }

            JSONObject jsonSemantic = new JSONObject();
            if (semantic != null) {
                for (String k : semantic.keySet()) {
                    jsonSemantic.put(k, semantic.get(k));
                }
            }

            JSONObject answer = new JSONObject();
            answer.put("text", text);
            JSONObject result = new JSONObject();
            result.put("rc", rc);
            result.put("answer", answer);
            result.put("service", service);
            result.put("semantic", jsonSemantic);
            result.put("data", data);

            return result.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析AIUI 结果事件
     */
    private void processResult(AIUIEvent event) {
        try {
            // The payload is read from data[0]: params.sub selects the kind of result, and
            // content[0].cnt_id names the key in event.data whose bytes hold the UTF-8 JSON body.
            JSONObject bizParamJson = new JSONObject(event.info);
            JSONArray data = bizParamJson.getJSONArray("data");
            JSONObject params = data.getJSONObject(0).getJSONObject("params");
            JSONObject content = data.getJSONObject(0).getJSONArray("content").getJSONObject(0);
            // When the content has no cnt_id, neither callback method is called.
            if (content.has("cnt_id")) {
                String cnt_id = content.getString("cnt_id");
                JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));

                String sub = params.optString("sub");
                // Only "nlp" results are parsed; any other sub value reports failure.
                if ("nlp".equals(sub)) {
                    // 解析得到语义结果
                    JSONObject intent = cntJson.optJSONObject("intent");

                    if (intent == null || intent.length() == 0) {
                        postFailure();
                        return ;
                    }

                    // ParserFactory selects a parser by category; when it returns one and a
                    // callback is set, the parsed object is delivered and the method stops here,
                    // otherwise it falls back to the answer text below.
                    String category = intent.optString("category");
                    if(category != null ){
                        AiUiJsonParser jsonParser = ParserFactory.create(category);
                        if(jsonParser != null){
                            if(callback != null){
                                callback.onSuccess(jsonParser.parse(intent));
                                return ;
                            }
                        }
                    }

                    if (callback!=null) {
                        // getJSONObject throws when "answer" is missing; the outer catch turns
                        // that into onFailure.
                        String text = intent.getJSONObject("answer").optString("text");
                        if (text != null) {
                            // Strips bracketed two-character alphanumeric tags, for example
                            // "[k3]Sunny[a1] today" becomes "Sunny today"; a three-character tag
                            // such as "[abc]" is kept.
                            text = text.replaceAll("\\[[a-zA-Z0-9]{2}\\]", "");
                            callback.onSuccess(text);
                        }
                    }
                }else{
                    postFailure();
                }
            }
        } catch (Throwable e) {
            postFailure();
        }
    }

    private void postFailure() {
        if(callback != null){
            callback.onFailure();
        }
    }

    /**
     * The text is encoded with the platform default charset and sent as a type-2 message whose
     * parameters mark it as text input.
     */
    public void parseText(String text) {
        sendMessage(new AIUIMessage(
                2,
                0,
                0,
                "data_type=text",
                text.getBytes()));
    }

    public void close() {
        if (null != mAgent) {
            mAgent.destroy();
        }
    }

    /**
     * The callback can be replaced or cleared with null at any time; later events use whichever
     * value is current.
     */
    public void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * Does nothing when no agent exists.
     */
    private void sendMessage(AIUIMessage aiuiMessage) {
	    if (null != mAgent) {
	        // Unless the state equals 3, a type-7 message is sent ahead of the payload.
	        if (3 != this.mCurrentState) {
	            AIUIMessage startMsg = new AIUIMessage(7, 0, 0, "", null);
	            mAgent.sendMessage(startMsg);
	        }

	        mAgent.sendMessage(aiuiMessage);
	    }
	}

    /**
     * Any existing agent is destroyed before it is replaced, and a type-5 message is sent right
     * after creation.
     */
    private void initAIUIAgent(Context context, JSONObject config) {
        if (null != mAgent) {
            mAgent.destroy();
        }

        mAgent = AIUIAgent.createAgent(context, config.toString(), mAIUIListener);
        mAgent.sendMessage(new AIUIMessage(5, 0, 0, null, null));
    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset; on
     * IOException it returns null instead of an empty string.
     */
    private String readAssetFile(String fileName) {
        String result = "";
        try {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is = mContext.getAssets().open(fileName);
            try {
                byte[] buffer = new byte[1024];
                int readsize = 0;
                // read returns -1 at end of stream, so the loop stops there.
                while ((readsize = is.read(buffer)) > 0) {
                    sb.write(buffer, 0, readsize);
                }
            } finally {
                // The finally block closes the stream even when a read throws.
                is.close();
            }
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
