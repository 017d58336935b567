/*
 * Requests upload targets for a list of attachments and reports the result to a callback.
 * getUploadInfo posts the user id and the attachment list as JSON. If the response has statusCode
 * 0 and a result array mentioning contextId, each item becomes an UploadInfo paired by index with
 * an attachment's file name. The callback then gets setContextIds with the comma-joined ids,
 * followed by startUploadFiles. The handled failures, such as a non-zero status, a result without
 * contextId, unparsable JSON or a failed request, go to upLoadFailure with a short reason, and a
 * null callback is skipped.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;

import com.google.gson.Gson;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 云盘上传工具类
 */
public class UploadUtil {

    /**
     * 调用文件上传/文件分享接口
     * @param attachInfoList
     * @param userId
     * @param url
     * @param context
     * @param uploadCallBack
     */
    public static void getUploadInfo(ArrayList<AttachInfoModel> attachInfoList, String userId, String url, Context context, final UploadCallBack uploadCallBack){
        // One list per request is filled inside the response handler. It is cleared first and then
        // handed to startUploadFiles.
        final ArrayList <UploadFileInfos> uploadFileInfos=new ArrayList<>();
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        // The whole attachment list travels as a single JSON string parameter rather than as
        // separate form fields.
        requestParams.put("attachInfoList", new Gson().toJson(attachInfoList));
        // The request goes through the application's shared HTTP client, and its outcome reaches
        // the caller only through the handler methods below.
        EClassApplication.getApplication().getClient().post(context, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                JSONTokener jsonTokener = new JSONTokener(response);
                try {
                    // The response must be a JSON object with an int statusCode. Otherwise parsing
                    // or getInt throws JSONException, which is reported as "JsonException".
                    JSONObject result1 = new JSONObject(jsonTokener);
                    int states = result1.getInt("statusCode");
                    ArrayList<UploadInfo> uploadInfos = new ArrayList<UploadInfo>();
                    LogUtil.info("statusCode", response);
                    uploadFileInfos.clear();
                    // statusCode 0 means success. Any other value is reported as "statusCode!=0".
                    if (states == 0) {
                        JSONArray result = result1.optJSONArray("result");
                        //返回数据为contextId时，用户上传成功
                        if (result!=null && result1.optJSONArray("result").toString().contains("contextId")) {
                            String contextIds = "";
                            // Result item i is paired with attachment i by position, so the
                            // server's array order must follow the request list.
                            for (int i = 0; i < result.length(); i++) {
                                String fileName = attachInfoList.get(i).getFileName();
                                UploadFileInfos thisUploadFileInfos=new UploadFileInfos();
                                JSONObject resultItem = (JSONObject) result.get(i);
                                UploadInfo tempInfo = generateUploadInfoModel(resultItem);
                                uploadInfos.add(tempInfo);
                                thisUploadFileInfos.setFileName(fileName);
                                thisUploadFileInfos.setBeforeInfo(tempInfo);
                                uploadFileInfos.add(thisUploadFileInfos);
                                // Only the last id has no trailing comma, so three items give
                                // "a,b,c".
                                if (i == result.length() - 1) {
                                    contextIds += resultItem.optString("contextId");
                                } else {
                                    contextIds += (resultItem.optString("contextId") + ",");
                                }
                            }
                            // setContextIds runs before startUploadFiles, so the callback already
                            // holds the ids when the uploads begin.
                            if(uploadCallBack!=null){
                                uploadCallBack.setContextIds(contextIds);
                                uploadCallBack.startUploadFiles(uploadFileInfos);
                            }
                        } else {
                            if(uploadCallBack!=null) {
                                uploadCallBack.upLoadFailure("statusCode!=0");
                            }
                        }
                    } else {
                        LogUtil.error("statusCode222", "statusCode!=0");
                        if(uploadCallBack!=null) {
                            uploadCallBack.upLoadFailure("statusCode!=0");
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.error("返回数据解析异常", "JsonException");
                    if(uploadCallBack!=null) {
                        uploadCallBack.upLoadFailure("JsonException");
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                if (uploadCallBack != null) {
                    uploadCallBack.upLoadFailure("上传接口失败");
                }
                LogUtil.error("调用云盘获取Ids", "" + error);
            }
        });
    }
    /**
     * 根据JSONObject 生成UploadInfo 对象。
     *
     * @param resultItem
     * @return
     */
    private static UploadInfo generateUploadInfoModel(JSONObject resultItem) {
        // Missing keys fall back to optString's "" and optInt's 0 instead of throwing.
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setHost(resultItem.optString("host"));
        uploadInfo.setContextId(resultItem.optString("contextId"));
        uploadInfo.setMethod(resultItem.optString("method"));
        uploadInfo.setParams(resultItem.optString("params"));
        uploadInfo.setStatus(resultItem.optInt("status"));
        uploadInfo.setStorgeType(resultItem.optInt("storgeType"));
        uploadInfo.setUrl(resultItem.optString("url"));
        return uploadInfo;
    }
    
    /**
     * Callers implement this. The success path calls setContextIds and then startUploadFiles.
     * Failure paths call upLoadFailure with "statusCode!=0", "JsonException" or the
     * request-failure message.
     */
    public interface UploadCallBack {
        public void startUploadFiles(ArrayList<UploadFileInfos> uploadFileInfos);
        public void setContextIds(String contextIds);
        public void upLoadFailure(String desc);
    }
}
