/*
 * Exposes native app features to JavaScript in the page hosted by a FleafWebView activity: toasts,
 * navigation, header bar styling, scanning, payments, file and image viewing, contact pickers,
 * chat, speech and device info. WebView calls the annotated methods on its own background thread.
 * Most of them therefore post their work to a Handler on the main looper before touching views.
 * Others act directly on the calling thread: the listener setters, the image viewers, and the
 * payment and preview launches. The hosting activity is held only weakly and is cast to
 * FleafWebView or Activity when used. The host calls setPageUrl as pages change so the token
 * getters judge the page now shown, and the static Constants.leXueHost is shared state that
 * getBaseUrl reads and selectPlatformUsers rewrites.
 */
package cn.com.belterix.clover.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.aiui.SpeechSynthesizerRepository;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.JsSelectUserBean;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FilePreviewActivity;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.pay.aipay.AiPayUtils;
import cn.com.belterix.pay.wepay.WePayUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.CaptureActivity;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.utilities.Util;
import com.tools.FileUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 支付命令对象 供javascript调用的
 */
public class JavascriptInterfacePay {

    /**
     * A weak reference, so get() returns null once the activity is collected; the posted runnables
     * re-read it when they run, not at call time.
     */
    private WeakReference<Context> mContext;
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread, in posting order.
     */
    private Handler mHandler;
    /**
     * The URL given at construction and only assigned there; onImageClick resolves relative image
     * paths against it, not against pageUrl.
     */
    private String url;
    /** The page shown now: set on each page load, read by the token getters on the binder thread. */
    private volatile String pageUrl;
	/**
	 * Replaced by a fresh instance on each speakToUs call, so stopSpeak can only reach the most
	 * recent one; null until speakToUs first runs.
	 */
	private SpeechSynthesizerRepository speechSynthesizerRepository;
	/**
	 * Handed to the page by getCode; null until setCode is first called.
	 */
	private String code;
	/**
	 * Action of the broadcast sent by the two-argument success, limited to this app's own package.
	 */
	public static final String ACTION_PAY_SUCCESS = "action_pay_success";

    /**
     * pageUrl starts equal to the initial url, so the token getters work before the first
     * setPageUrl call.
     */
    public JavascriptInterfacePay(Context context, String url) {
        mContext = new WeakReference<>(context);
        mHandler = new Handler(Looper.getMainLooper());
        this.url = url;
        this.pageUrl = url;
    }

    /**
     * The volatile write makes the new URL visible to the background thread on which WebView runs
     * the token getters.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /** True when the url's host is one of the platform's own: its service host, the school or the district server. */
    public static boolean isPlatformUrl(String url) {
        // A null url yields a null host, and a null host is never treated as a platform host, so
        // the token getters return "" for it.
        String host = url == null ? null : Uri.parse(url).getHost();
        // The page host is compared, ignoring case, with the host part of each configured address;
        // one match is enough.
        return host != null && (host.equalsIgnoreCase(Uri.parse(SettingManager.getBaseUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(AccountConfig.INSTANCE.schoolHost).getHost())
                || host.equalsIgnoreCase(Uri.parse(AccountConfig.INSTANCE.districtHost).getHost()));
    }

    /**
     * Shows msg as a normal toast, then notifies in-app receivers with an ACTION_PAY_SUCCESS
     * broadcast. Both steps run on the main thread, and nothing happens if the activity is already
     * gone.
     */
    @JavascriptInterface
    public void success(boolean suc, String msg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the activity may be collected between the
                // JavaScript call and the moment the main thread runs this.
                if (mContext == null || mContext.get() == null) {
                    return;
                }
                // The constructor's context must be a FleafWebView for this cast; the broadcast is
                // sent through it.
                FleafWebView webview = (FleafWebView) mContext.get();
                FoxToast.showToast(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                // setPackage keeps the broadcast inside this app, so only its own receivers see
                // the payment result.
                intent.setPackage(mContext.get().getPackageName());
                intent.setAction(ACTION_PAY_SUCCESS);
                webview.sendBroadcast(intent);
            }
        });
    }

    /**
     * Uses the application context, so the exception-style toast still shows after the activity is
     * gone.
     */
    @JavascriptInterface
    public void error(final String msg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FoxToast.showException(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
            }
        });
    }

    @JavascriptInterface
    public void message(final String msg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FoxToast.showToast(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
            }
        });
    }
    
    @JavascriptInterface
    public void showShareButton(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.showShareButton(isShow);
            }
        });
    }
    
    /**
     * Asks the hosting activity to go back, on the main thread.
     */
    @JavascriptInterface
    public void back(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.goBack();
            }
        });
    }
    
    /**
     * Closes the hosting page through FleafWebView.closePage, on the main thread.
     */
    @JavascriptInterface
    public void close(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.closePage();
            }
        });
    }

    /**
     * Overload chosen when the page passes a third boolean. suc picks a normal toast or a warning,
     * and canGoBack then sends the page back. The toast shows even without the activity, but the
     * back step needs it.
     */
    @JavascriptInterface
    public void success(final boolean suc, final String msg, final boolean canGoBack){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (suc) {
                    FoxToast.showToast(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
                }
                if (canGoBack) {
                    if (mContext == null || mContext.get() == null) {
                        return;
                    }
                    FleafWebView webview = (FleafWebView) mContext.get();
                    webview.goBack();
                }
            }
        });
    }

    /**
     * 网页图片点击事件 跳转到图片查看界面
     * 
     * @param filePath 图片地址，相对地址会拼接当前页面路径
     */
    @JavascriptInterface
    public void onImageClick(String filePath) {
        // A null path, or an activity already collected, ends the call quietly. Unlike most bridge
        // methods, this one runs on the calling thread and opens the gallery from there.
        if (filePath == null || mContext.get() == null) {
            return;
        }
        String url = filePath;
        String lowerPath = filePath.toLowerCase();
        // Only http and https, in any letter case, count as absolute. For example, an initial url
        // ".../news/list.html" with path "pic/a.png" gives ".../news/pic/a.png".
        if (!lowerPath.startsWith("http://") && !lowerPath.startsWith("https://")) {
            // lastIndexOf("/") + 1 keeps the trailing slash. When the url has no slash at all, the
            // index is 0, the prefix is empty and the path is used unchanged.
            String relativeUrl = this.url.substring(0, this.url.lastIndexOf("/") + 1);
            url = relativeUrl + filePath;
        }

        GalleryParam param = new GalleryParam();
        param.setThumbUrl(url);
        // The single image opens at index 0; only the param's thumbnail URL is set.
        UIhelper.showPicInGallery(mContext.get(), GalleryType.tweetImages.getType(), 0, param);
    }

    /**
     * Returns the shared static host, which selectPlatformUsers switches between the school and
     * district hosts, so the result depends on the last selection.
     */
    @JavascriptInterface
    public String getBaseUrl(){
        return Constants.leXueHost;
    }

    /**
     * Reads pageUrl, not url, so a page that has navigated off the platform hosts gets "" even
     * though the bridge was built for a platform page.
     */
    @JavascriptInterface
    public String getPlatformToken(){
        return isPlatformUrl(pageUrl) ? AppContext.getInstance().getSettingManager().getPlatFormToken() : "";
    }

    /**
     * Same host rule as getPlatformToken, returning the static token held in Constants.
     */
    @JavascriptInterface
    public String getJWTToken(){
        return isPlatformUrl(pageUrl) ? Constants.leXueToken : "";
    }
    
    /**
     * Writes the text straight into the header's operation TextView, on the main thread.
     */
    @JavascriptInterface
    public void setRightButtonText(final String text){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.getOperTv().setText(text);
            }
        });
    }
    
    /**
     * Runs on the calling thread and only stores a callback; doJavascript runs the JavaScript
     * string later, when the right button fires. A blank string removes the callback.
     */
    @JavascriptInterface
    public void setRightButtonListener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (StringUtils.isBlank(function)) {
            webview.setRightJsCallbackListenner(null);
        } else {
            webview.setRightJsCallbackListenner(new FleafWebView.JsCallbackListenner() {
                @Override
                public void onJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }
    
    /**
     * Shares the left callback slot with setLeftIconListener and setLeftTextListener. Whichever of
     * the three ran last decides what the left side runs, and a blank string from any of them
     * clears it.
     */
    @JavascriptInterface
    public void setLeftButtonListener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (StringUtils.isBlank(function)) {
            webview.setLeftJsCallbackListenner(null);
        } else {
            webview.setLeftJsCallbackListenner(new FleafWebView.JsCallbackListenner() {
                @Override
                public void onJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }
 
    /**
     * Changes the inner WebView's zoom setting on the main thread; the setting stays until it is
     * changed again.
     */
    @JavascriptInterface
    public void setSupportZoom(final boolean isSupport){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.getmWebView().getSettings().setSupportZoom(isSupport);
            }
        });
    }

    /**
     * Opens the scanner with page type 1 and request code 100, from the calling thread. The result
     * comes back through the activity's onActivityResult, not through this bridge.
     */
    @JavascriptInterface
    public void startCaptureActivity() {
        if (mContext == null) {
            return;
        }

        FleafWebView webview = (FleafWebView) mContext.get();
        Intent intent = new Intent();
        intent.setClass(webview, CaptureActivity.class);
        intent.putExtra("key_page_type", 1);
        intent.putExtra("key_model_scan", true);
        webview.startActivityForResult(intent, 100);
    }

    /**
     * Same launch as startCaptureActivity except for page type 3. It also uses request code 100,
     * so the request code alone does not tell the two apart.
     */
    @JavascriptInterface
    public void scanCode() {
        if (mContext == null) {
            return;
        }

        FleafWebView webview = (FleafWebView) mContext.get();
        Intent intent = new Intent();
        intent.setClass(webview, CaptureActivity.class);
        intent.putExtra("key_page_type", 3);
        intent.putExtra("key_model_scan", true);
        webview.startActivityForResult(intent, 100);
    }

    /**
     * Returns whatever setCode last stored; a page that asks before it is set gets null.
     */
    @JavascriptInterface
    public String getCode() {
        return code;
    }

    /**
     * Native-side entry that supplies the value getCode hands to the page.
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    
    /**
     * Shows or hides the activity's progress bar on the main thread.
     */
    @JavascriptInterface
    public void showProgressBar(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.showProgressBar(isShow);
            }
        });
    }
    
    /**
     * Builds one GalleryParam per URL, in the given order, and opens the gallery at the first one,
     * from the calling thread. params must not be null, because its length is read before any
     * check.
     */
    @JavascriptInterface
    public void onImageShow(final String[] params){
        GalleryParam[] ps = new GalleryParam[params.length];
        int i = 0;
        for(String s:params){
            GalleryParam p = new GalleryParam();
            p.setUrl(s);
            ps[i++] = p;
        }
        final Context context = mContext.get();
        if(context != null){
            UIhelper.showPicInGallery(context, GalleryType.tweetImages.getType(), 0, ps);
        }
    }


    /**
     * Hands off to WePayUtils with the context cast to Activity. The second argument passed on is
     * the current time in milliseconds as a decimal string.
     */
    @JavascriptInterface
    public void wxPay(String appid, String partnerid, String prepayid, String sign){
        WePayUtils.pay((Activity) mContext.get(), appid, System.currentTimeMillis() + "", prepayid, sign);
    }

    /**
     * Single-string overload: the whole payment payload goes to WePayUtils without being parsed
     * here.
     */
    @JavascriptInterface
    public void wxPay(String json){
        WePayUtils.pay((Activity) mContext.get(), json);
    }

    /**
     * Forwards the four order fields to AiPayUtils as given; the context must be an Activity for
     * the cast to succeed.
     */
    @JavascriptInterface
    public void aiPay(String totalFee, String body, String partner, String sellerId){
        AiPayUtils.pay((Activity) mContext.get(), totalFee, body, partner, sellerId);
    }

    /**
     * Overload for a prebuilt parameter string, which is forwarded untouched.
     */
    @JavascriptInterface
    public void aiPay(String parms){
        AiPayUtils.pay((Activity) mContext.get(), parms);
    }

    /**
     * Returns a hashed device identifier that is computed once and then reused from shared
     * preferences.
     */
    @JavascriptInterface
    @SuppressLint("HardwareIds")
    public String getDeviceId(){
        TelephonyManager telephonyManager = (TelephonyManager) mContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        // A cached value is returned as it is; it already holds the MD5 result of an earlier call,
        // so it is not hashed again.
        String deviceId = AppContext.getSharedPreferenceUtils().getString("deviceId");
        if(deviceId == null) {
            // The telephony ID is tried only when READ_PHONE_STATE is granted; any exception from
            // getDeviceId is logged and treated as no ID.
            if (ActivityCompat.checkSelfPermission(mContext.get(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
                try {
                    deviceId = telephonyManager.getDeviceId();
                }catch (Exception e){
                    LogUtils.d("error:"+e.getMessage());
                }
            }

            // Fallback when no telephony ID was obtained: the Android ID followed by Build.SERIAL,
            // joined into one string.
            if(deviceId == null){
                deviceId = Settings.Secure.getString(mContext.get().getContentResolver(),
                        Settings.Secure.ANDROID_ID) + Build.SERIAL;
            }
            // The page only ever sees this digest, and because it is stored, later calls return
            // the same one.
            deviceId = Util.MD5(deviceId);
            AppContext.getSharedPreferenceUtils().put("deviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * Same host check as the other token getters; the token is read from the shared preferences
     * key "jwtToken".
     */
    @JavascriptInterface
    public String getFleafJWTToken(){
        return isPlatformUrl(pageUrl) ? AppContext.getSharedPreferenceUtils().getString("jwtToken") : "";
    }

    /**
     * Returns the app's versionName, or "" when the package lookup throws NameNotFoundException.
     */
    @JavascriptInterface
    public String getVersion() {
        if (mContext == null) {
            return "";
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        String versionName = "";
        try {
            PackageInfo packageInfo = webview.getPackageManager()
                    .getPackageInfo(webview.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Three-argument form without a size; it delegates with attachSize null.
     */
    @JavascriptInterface
    public void filePreview(String downloadUrl ,String attachName, String extension){
        filePreview(downloadUrl,attachName,extension,null);
    }

    /**
     * An empty downloadUrl does nothing. Images open in GalleryViewActivity as a one-entry list,
     * and every other type goes to FilePreviewActivity as a serialized attachment model. Either
     * activity is started from the calling thread.
     */
    @JavascriptInterface
    public void filePreview(String downloadUrl, String attachName, String extension, String attachSize){
        if (mContext == null || TextUtils.isEmpty(downloadUrl)) return;
        if (FileUtils.isImage(extension)){
            GalleryParam param = new GalleryParam();
            // attachName doubles as the gallery entry's id.
            param.setId(attachName);
            param.setUrl(downloadUrl);
            ArrayList<GalleryParam> params = new ArrayList<>();
            params.add(param);
            Intent intent = new Intent(mContext.get(), GalleryViewActivity.class);
            intent.putExtra("galleryParams", params);
            intent.putExtra("defIndex", 0);
            intent.putExtra("type", GalleryType.tweetImages.getType());
            mContext.get().startActivity(intent);
        }else {
            FeedAttachmentModel attachmentModel = new FeedAttachmentModel();
            attachmentModel.setDownloadUrl(downloadUrl);
            attachmentModel.setAttachName(attachName);
            if(!TextUtils.isEmpty(attachSize)){
                // When present, attachSize must be a decimal integer string; anything else throws
                // NumberFormatException.
                attachmentModel.setAttachSize(Integer.valueOf(attachSize));
            }
            attachmentModel.setAttachType(convertType(extension));
            String attachSuffix = FileUtils.getExt(attachName);
            // The page's extension is recorded as the suffix only when it differs, ignoring case,
            // from the extension that FileUtils derives from attachName.
            if(!attachSuffix.equalsIgnoreCase(extension))
                attachmentModel.setSuffix(extension);
            Intent intent = new Intent();
            intent.setClass(mContext.get(), FilePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_FEED_ATTACHMENT_MODEL", attachmentModel);
            intent.putExtras(bundle);
            mContext.get().startActivity(intent);
        }
    }

    /**
     * 扩展名转附件类型：2音频，3视频，4演示文稿，6表格，5文档，其余为1
     */
    private int convertType(String extension){
        // Order matters: the audio and video checks run first, so an extension those helpers
        // accept never reaches the office tests. For example, "xlsx" fails both helpers, misses
        // ppt and matches the table pattern, giving 6. String.matches must match the whole string
        // and is case-sensitive, so "DOCX" does not match "doc|docx".
        if(FileUtils.isAudio(extension)){
            return 2;
        }
        if(FileUtils.isVideo(extension)){
            return 3;
        }
        if(extension.matches("ppt|pptx")){
            return 4;
        }
        if(extension.matches("xls|xlsx")){
            return 6;
        }
        if(extension.matches("doc|docx")){
            return 5;
        }
        return 1;
    }

    /**
     * Opens an external app through a VIEW intent whose data is a fixed deep-link prefix followed
     * by the page's JSON. Returns false if the activity is gone or the launch throws, and true
     * once the intent has been handed off.
     */
    @JavascriptInterface
    public boolean callCMBApp(String jsonObj) throws UnsupportedEncodingException{
        if(mContext.get() == null) return false;
        String finalUrl="cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200007&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here&charset=utf-8&jsonRequestData=";
        // Drops the first and last character and turns \" into ", so the input "{\"a\":1}", quotes
        // included, becomes {"a":1}. The input needs at least two characters, or substring throws.
        String obj= jsonObj.substring(1,jsonObj.length()-1).replace("\\\"","\"");
        finalUrl = finalUrl+obj;
        try{
            Intent intent = new Intent();
            intent.setData(Uri.parse(finalUrl));
            intent.setAction(Intent.ACTION_VIEW);
            ((Activity)mContext.get()).startActivityForResult(intent, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes the base64 image string unchanged to the header's left icon, on the main thread.
     */
    @JavascriptInterface
    public void setLeftIcon(final String imgBase64){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setLeftIcon(imgBase64);
            }
        });
    }

    @JavascriptInterface
    public void setLeftIconShow(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setLeftIconShow(isShow);
            }
        });
    }

    /**
     * Writes the same left callback slot as setLeftButtonListener and setLeftTextListener; the
     * last caller wins.
     */
    @JavascriptInterface
    public void setLeftIconListener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (StringUtils.isBlank(function)) {
            webview.setLeftJsCallbackListenner(null);
        } else {
            webview.setLeftJsCallbackListenner(new FleafWebView.JsCallbackListenner() {
                @Override
                public void onJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }

    @JavascriptInterface
    public void setLeftText(final String text){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setLeftText(text);
            }
        });
    }

    @JavascriptInterface
    public void setLeftTextColor(final String textColor){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setLeftTextColor(textColor);
            }
        });
    }

    @JavascriptInterface
    public void setLeftTextShow(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setLeftTextShow(isShow);
            }
        });
    }

    /**
     * Same shared left slot again; a blank function clears it for all three left setters.
     */
    @JavascriptInterface
    public void setLeftTextListener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (StringUtils.isBlank(function)) {
            webview.setLeftJsCallbackListenner(null);
        } else {
            webview.setLeftJsCallbackListenner(new FleafWebView.JsCallbackListenner() {
                @Override
                public void onJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }

    @JavascriptInterface
    public void setRightText(final String text){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightText(text);
            }
        });
    }

    @JavascriptInterface
    public void setRightTextColor(final String textColor){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightTextColor(textColor);
            }
        });
    }

    @JavascriptInterface
    public void setRightTextShow(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightTextShow(isShow);
            }
        });
    }

    /**
     * Unlike the left-side setters, a blank function leaves any existing right-text listener in
     * place instead of clearing it. Runs on the calling thread.
     */
    @JavascriptInterface
    public void setRightTextListener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (!StringUtils.isBlank(function)) {
            webview.setRightTextListener(new FleafWebView.HeaderJsCallbackListenner() {
                @Override
                public void onHeaderJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }

    @JavascriptInterface
    public void setRightIcon1(final String imgBase64){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightIcon1(imgBase64);
            }
        });
    }

    @JavascriptInterface
    public void setRightIcon1Show(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightIcon1Show(isShow);
            }
        });
    }

    /**
     * Same rule for the first right icon: blank strings are ignored, and a non-blank one replaces
     * the listener, which later runs through doJavascript.
     */
    @JavascriptInterface
    public void setRightIcon1Listener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (!StringUtils.isBlank(function)) {
            webview.setRightIcon1Listener(new FleafWebView.HeaderJsCallbackListenner() {
                @Override
                public void onHeaderJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }

    @JavascriptInterface
    public void setRightIcon2(final String imgBase64){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightIcon2(imgBase64);
            }
        });
    }

    @JavascriptInterface
    public void setRightIcon2Show(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setRightIcon2Show(isShow);
            }
        });
    }

    /**
     * Second right icon, with the same ignore-blank rule as setRightIcon1Listener.
     */
    @JavascriptInterface
    public void setRightIcon2Listener(final String function){
        if (mContext == null) {
            return;
        }
        FleafWebView webview = (FleafWebView) mContext.get();
        if (!StringUtils.isBlank(function)) {
            webview.setRightIcon2Listener(new FleafWebView.HeaderJsCallbackListenner() {
                @Override
                public void onHeaderJsCallback(FleafWebView webView) {
                    webView.doJavascript(function);
                }
            });
        }
    }

    /**
     * Sets the header title text on the main thread.
     */
    @JavascriptInterface
    public void setTitleName(final String text){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setTitleName(text);
            }
        });
    }

    @JavascriptInterface
    public void setHeaderBgColor(final String bgColor){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setHeaderBgColor(bgColor);
            }
        });
    }

    @JavascriptInterface
    public void setHeaderTextColor(final String bgColor){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setHeaderTextColor(bgColor);
            }
        });
    }

    /**
     * Passes the flag through to the activity's status bar text colour setting, on the main
     * thread.
     */
    @JavascriptInterface
    public void setHeaderStatusBarTextColor(final boolean isBlack){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.setHeaderStatusBarTextColor(isBlack);
            }
        });
    }

    @JavascriptInterface
    public void setHeaderViewShow(final boolean isShow){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.showHeaderView(isShow);
            }
        });
    }


    /**
     * Gson target for toChatView. Gson maps JSON keys to these field names; missing keys leave the
     * strings null and showSetting false.
     */
    class jsObj{
        private String toId;
        private String name;
        private boolean showSetting;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isShowSetting() {
            return showSetting;
        }

        public void setShowSetting(boolean showSetting) {
            this.showSetting = showSetting;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToId() {
            return toId;
        }

        public void setToId(String toId) {
            this.toId = toId;
        }
    }

    /**
     * Uses the application context, so it answers even when the activity is gone.
     */
    @JavascriptInterface
    public String getNetworkType(){
        return NetWorkUtils.getNetWorkType(AppContext.getInstance());
    }


    /**
     * Parses the request JSON on the main thread and drops empty or invalid input. The district
     * flag needs both non-empty data and type "district"; in every other case the school host is
     * chosen.
     */
    @JavascriptInterface
    public void selectPlatformUsers(final String receiveJson){//校园/区域人员选择器
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(receiveJson) && StringUtils.isJson(receiveJson)){
                    JsSelectUserBean   bean =new Gson().fromJson(receiveJson,JsSelectUserBean.class);
                    boolean isLocalSchool=false;
                    if(StringUtils.isNotEmpty(bean.getData())&&"district".equals(bean.getType())){
                        isLocalSchool=true;
                    }
                    if(isLocalSchool){
                        // The static host is rewritten before the activity check, so getBaseUrl
                        // changes even if the picker cannot open. For example, type "district"
                        // with empty data still selects the school host.
                        Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                    }else{
                        Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                    }
                    if (mContext == null) {
                        return;
                    }
                    FleafWebView webview = (FleafWebView) mContext.get();
                    if(StringUtils.isEmpty(bean.getCallback())){
                        // Default JavaScript function name for the picker to call back when the
                        // page gave none.
                        bean.setCallback("selectPlatformUsersCallbackFun");
                    }
                    webview.toSelectPlatContactsFragment(isLocalSchool,bean.getData(),bean.getCallback());
                }
            }
        });
    }



    /**
     * Same flow as selectPlatformUsers but without touching the host. isTeacher needs non-empty
     * data and type "teacher", and the default callback is select4yeUsersCallbackFun.
     */
    @JavascriptInterface
    public void select4yeUsers(String receiveJson){//4YE云校人员选择
        //receiveJson为{"data":[],"type":"person","callback":""}
        //type:person:选人,teacher:只选择老师
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(receiveJson) &&StringUtils.isJson(receiveJson)){
                    JsSelectUserBean   bean =new Gson().fromJson(receiveJson,JsSelectUserBean.class);
                    boolean isTeacher=false;
                    if(StringUtils.isNotEmpty(bean.getData())&&"teacher".equals(bean.getType())){
                        isTeacher=true;
                    }
                    if (mContext == null) {
                        return;
                    }
                    FleafWebView webview = (FleafWebView) mContext.get();
                    if(StringUtils.isEmpty(bean.getCallback())){
                        bean.setCallback("select4yeUsersCallbackFun");
                    }
                    webview.to4yePerson(isTeacher,bean.getData(),bean.getCallback());
                }
            }
        });
    }


	/**
	 * Hands the JavaScript function name to the activity's setImeStatusMethod, on the main thread.
	 */
	@JavascriptInterface
	public void immStatusFun(final String jsFunction){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mContext == null) {
					return;
				}
				FleafWebView webview = (FleafWebView) mContext.get();
				webview.setImeStatusMethod(jsFunction);
			}
		});
	}

	/**
	 * Starts FleafChatView on the main thread with extras built from the JSON. Defaults are an
	 * empty toId and name, and type "person".
	 */
	@JavascriptInterface
	public void toChatView(final String jsonStr){
		//jsonStr字段: toId, name, type, showSetting
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Parsed before the activity check, so malformed JSON throws from Gson on the main
				// thread.
				jsObj info = new Gson().fromJson(jsonStr,jsObj.class);
				if (mContext == null) {
					return;
				}
				FleafWebView webview = (FleafWebView) mContext.get();
				Intent intent =new Intent(webview,FleafChatView.class);
				String toId="";
				String chatType="person";
				String  name="";
				boolean  showSetting;
				if(StringUtils.isNotEmpty(info.getToId())){
					toId=info.getToId();
				}
				if(StringUtils.isNotEmpty(info.getType())){
					chatType=info.getType();
				}
				if(StringUtils.isNotEmpty(info.getName())){
					name=info.getName();
				}
				showSetting=info.isShowSetting();

				// A toId of "10" wins over any type and uses the localized admin name; showSetting
				// is not passed in this branch.
				if("10".equals(toId)){//10:管理员
					String adminName = AppContext.getInstance().getString(R.string.fleaf_admin_name);
					intent.putExtra("key_contact_id", toId);
					intent.putExtra("key_contact_name", adminName);
				}else if("person".equals(chatType)){
					intent.putExtra("key_contact_id", toId);
					intent.putExtra("key_contact_name", name);
					intent.putExtra("key_is_show_chat_setting", showSetting);
				}else{
					// Any type other than person treats toId as a group. "g1:7" gives group "g1"
					// and field id 7, and only the first two parts are read. Without a colon the
					// field id is 3. A non-numeric second part throws NumberFormatException.
					String[] toIdParts=toId.split(":");
					if(toIdParts.length>1){
						String fieldId = toIdParts[1];
						ForumDTO forumDTO = new ForumDTO();
						forumDTO.setGroupId(toIdParts[0]);
						forumDTO.setName(name);
						forumDTO.setFieldId(Long.parseLong(fieldId));
						intent.putExtra("key_forum_dto", forumDTO);
						intent.putExtra("key_is_show_chat_setting", showSetting);
					}else{
						String fieldId="3";
						ForumDTO forumDTO = new ForumDTO();
						forumDTO.setGroupId(toId);
						forumDTO.setName(name);
						forumDTO.setFieldId(Long.parseLong(fieldId));
						intent.putExtra("key_forum_dto", forumDTO);
						intent.putExtra("key_is_show_chat_setting", showSetting);
					}
				}
				webview.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void speakToUs(final String msg){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mContext == null) {
					return;
				}
				FleafWebView webview = (FleafWebView) mContext.get();
				// Builds a new synthesizer on each call and replaces the field, so a later
				// stopSpeak acts on this newest one.
				speechSynthesizerRepository = new SpeechSynthesizerRepository.Builder().setContext(webview).build();
				speechSynthesizerRepository.startSpeak(msg, new SpeechSynthesizerRepository.TtsListenerAdapter());
			}
		});
	}

	@JavascriptInterface
	public void stopSpeak(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mContext == null) {
					return;
				}
				FleafWebView webview = (FleafWebView) mContext.get();
				// Still null if speakToUs has never run, in which case there is nothing to stop.
				if(speechSynthesizerRepository != null){
					speechSynthesizerRepository.stopSpeak();
				}
			}
		});
	}

    /**
     * Passes the JavaScript function name to the activity's record method, on the main thread.
     */
    @JavascriptInterface
    public void record(final String function){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                FleafWebView webview = (FleafWebView) mContext.get();
                webview.record(function);
            }
        });
    }
}
