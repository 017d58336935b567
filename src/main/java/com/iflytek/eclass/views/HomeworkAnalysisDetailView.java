/*
 * Shows a homework score report for one class inside a WebView running a bundled local HTML page,
 * and lets the user switch between the classes passed in the launching intent. onCreate reads the
 * class list, homework id and starting index from the intent and requires a non-empty token for
 * the homework base URL. It then builds the class selector and loads the page. When the page
 * finishes loading, the WebViewClient calls the page's score_overview through callJavaScript.
 * Picking another class in the popup list updates currentClassIndex and calls score_overview again
 * on the page already loaded. Script failures come back through the WebAppInterface registered as
 * "Android".
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.HomeworkClassListAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.models.ClazzListModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

public class HomeworkAnalysisDetailView extends InsideActivity {

    /**
     * Intent key for a serialized ClazzListModel; its class list must be non-empty, because the
     * name and id of the entry at currentClassIndex are read without a bounds check.
     */
    public static final String EXTRA_CLASS_INFO = "EXTRA_CLASS_INFO";
    /**
     * Read with getIntExtra, so the id must be put as an int; a missing id becomes the string "-1"
     * sent to the page.
     */
    public static final String EXTRA_HOMEWORK_ID = "EXTRA_HOMEWORK_ID";
    /**
     * Index into the class list of the class shown first; a value of -1 is treated as 0.
     */
    public static final String EXTRA_CLASS_INDEX = "EXTRA_CLASS_INDEX";
    private ClazzListModel classListModel;
    private HomeworkClassListAdapter classpopAdapter;
    private String appToken;
    private EClassApplication app;
    /**
     * Created only when there is more than one class; with a single class it stays null and the
     * class button is made unclickable.
     */
    private PopupWindow classSelectionWindow;
    private ListView classpopListView;
    private TextView class_name;
    private LinearLayout class_button;
    private ImageView class_img;
    private TextView classOutside;
    /**
     * Position of the selected class in classListModel.getClassList(); onPageFinished and the
     * popup item listener read it to pick the class id sent to the page.
     */
    private int currentClassIndex = 0;
    /**
     * Tracks whether the popup counts as open, and decides which arrow icon class_img shows.
     */
    private boolean classesIsShowing;
    private WebView mWebView;
    private String homeworkId;
    /**
     * Homework base URL from UrlConfig with no extra parameters; it is used both to look up the
     * token and as the first argument passed to the page's scripts.
     */
    private String scoreUrl;

    public HomeworkAnalysisDetailView() {
        super();
        scoreUrl = UrlConfig.getUrlPreParams(UrlConfig.HomeWorkBaseConfig,
                null);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript interfaces are only safe from API 17 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ToastUtil.showNoticeToast(this, R.string.JS_SAFETY_NOTICE);
            finish();
            return;
        }
        setContentView(R.layout.homework_midea_report);

        Intent intent = getIntent();
        // The extra must be present, since initClassSelectionView reads its class list without a
        // null check.
        classListModel = (ClazzListModel) intent
                .getSerializableExtra(EXTRA_CLASS_INFO);
        homeworkId = String
                .valueOf(intent.getIntExtra(EXTRA_HOMEWORK_ID, -1));
        currentClassIndex = intent.getIntExtra(EXTRA_CLASS_INDEX, 0);
        if (currentClassIndex == -1) {
            currentClassIndex = 0;
        }
        app = (EClassApplication) getApplicationContext();
        // Analytics are tagged with the user id only when a user with a non-empty id is logged in.
        if (app.getCurrentUser() != null
                && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
            FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        }
        // Without a token the activity closes before any view setup or page load.
        appToken = app.getToken(scoreUrl);
        if (appToken == null || appToken.isEmpty()) {
            ToastUtil.showErrorToast(this,
                    getResources().getString(R.string.info_token_fail));
            finish();
            return;
        }
        initClassSelectionView();
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        // Registered under the name "Android" so the catch block written by callJavaScript can
        // report errors to WebAppInterface.onError.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Page functions exist only after the page has loaded, so score_overview is first called
        // from onPageFinished below.
        mWebView.loadUrl("file:///android_asset/workpaper/score.html");
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Each finished load sends the id of the class selected at that moment, so a
                // reload keeps the user's choice.
                String classId = classListModel.getClassList()
                        .get(currentClassIndex).getClassId();
                callJavaScript("score_overview", scoreUrl, classId,
                        homeworkId);
            }

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();

            }
        });
    }

    private void initClassSelectionView() {
        this.class_name = (TextView) this
                .findViewById(R.id.class_name);
        this.class_img = (ImageView) this
                .findViewById(R.id.class_img_tab);
        this.class_button = (LinearLayout) this
                .findViewById(R.id.class_button);
        this.classesIsShowing = false;

        if (classListModel.getClassList().size() > 1) {
            class_img.setVisibility(View.VISIBLE);
            class_button.setClickable(true);

            LayoutInflater inflater = this.getLayoutInflater();
            View layout = inflater.inflate(
                    R.layout.class_select_list, null);
            classpopListView = (ListView) layout
                    .findViewById(R.id.class_list);
            classOutside = (TextView) layout
                    .findViewById(R.id.class_select_outside);
            // The third argument true makes the full-screen popup focusable.
            classSelectionWindow = new PopupWindow(layout,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            classSelectionWindow.setTouchable(true);
            classSelectionWindow
                    .setTouchInterceptor(new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            // A touch above the popup (negative y) whose x is within a sixth of
                            // the first value from Util.getRealScreenSize() closes the whole
                            // activity; with a value of 1080, a touch at x 150 qualifies since 150
                            // < 180.
                            if (event.getX() < (Util.getRealScreenSize()[0] / 6)
                                    && event.getY() < 0) {
                                HomeworkAnalysisDetailView.this.finish();
                                return true;
                            }
                            // Any other touch resets the open flag and icon, and returning false
                            // lets the popup handle the touch normally.
                            classesIsShowing = false;
                            class_img
                                    .setBackgroundResource(R.drawable.group_ico_more_white);
                            return false;
                        }
                    });
            classSelectionWindow.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.item_background1));

            class_name.setText(classListModel.getClassList()
                    .get(currentClassIndex).getClassName());
            classpopAdapter = new HomeworkClassListAdapter(this,
                    classListModel.getClassList(), currentClassIndex);
            classpopListView.setAdapter(classpopAdapter);
            classpopListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            class_img
                                    .setBackgroundResource(R.drawable.group_ico_more_white);
                            classesIsShowing = false;
                            // Tapping the class already shown just closes the list without
                            // querying again.
                            if (currentClassIndex == position) {
                                classSelectionWindow.dismiss();

                            } else {
                                currentClassIndex = position;
                                class_name.setText(classListModel
                                        .getClassList()
                                        .get(currentClassIndex)
                                        .getClassName());
                                classSelectionWindow.dismiss();
                                classpopAdapter
                                        .setCurrentPosition(position);

                                String classId = classListModel.getClassList()
                                        .get(currentClassIndex).getClassId();

                                // Clears the WebView history, form data and in-memory cache (false
                                // keeps disk files), then asks the same page to redraw for the new
                                // class without reloading it.
                                mWebView.clearHistory();
                                mWebView.clearFormData();
                                mWebView.clearCache(false);
                                callJavaScript("score_overview", scoreUrl, classId, homeworkId);

                            }

                        }
                    });
        } else {
            class_name.setText(classListModel.getClassList()
                    .get(currentClassIndex).getClassName());
            class_img.setVisibility(View.GONE);
            class_button.setClickable(false);
        }

    }

    /**
     * Click handler for views wired by id in the layouts; the popup cases use classSelectionWindow
     * and classOutside, which exist only when the class list has more than one entry.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.class_select_outside:
                classOutside.setVisibility(View.GONE);
                class_img
                        .setBackgroundResource(R.drawable.group_ico_more_white);
                classesIsShowing = false;
                classSelectionWindow.dismiss();
                break;
            case R.id.class_button:
                // Flips the open flag and swaps the arrow icon between the packup and more
                // drawables.
                if (!classesIsShowing) {
                    class_img
                            .setBackgroundResource(R.drawable.group_ico_packup_white);
                    classesIsShowing = true;

                } else {
                    class_img
                            .setBackgroundResource(R.drawable.group_ico_more_white);
                    classSelectionWindow.dismiss();
                    classesIsShowing = false;
                }
                classOutside.setVisibility(View.VISIBLE);
                // The popup is anchored below the back view with no offset.
                View menuRightView = findViewById(R.id.back);
                classSelectionWindow.showAsDropDown(menuRightView, 0, 0);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @JavascriptInterface
    public void callJavaScript(String methodName, Object... args) {
        // Builds a javascript: URL that calls methodName inside try/catch; e.g.
        // callJavaScript("score_overview", "u", "7", "12") yields
        // javascript:try{score_overview('u','7','12')}catch(error){Android.onError(error.message);}.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:try{");
        builder.append(methodName);
        builder.append("(");
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // only string arguments are passed, as quoted JS literals
            if (arg instanceof String) {
                builder.append("'");
                // Backslashes are escaped before quotes so the backslashes added for quotes are
                // not doubled; O'Brien becomes 'O\'Brien'.
                builder.append(((String) arg).replace("\\", "\\\\").replace("'", "\\'"));
                builder.append("'");
            }
            if (i < (args.length - 1)) {
                builder.append(",");
            }
        }
        builder.append(")}");
        builder.append("catch(error){Android.onError(error.message);}");
        // The URL is evaluated in the page currently loaded, so mWebView must be set and the page
        // loaded first.
        mWebView.loadUrl(builder.toString());
    }

    @JavascriptInterface
    public void showToast(String toast) {
        // Shows the given text as a notice toast on this activity.
        ToastUtil.showNoticeToast(this, toast);
    }

    public class WebAppInterface {
        Context mContext;


        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void log(String log) {
            // Lets page scripts write info lines under the AnswerStatisticsJS tag.
            LogUtil.info("AnswerStatisticsJS", log);
        }

        @JavascriptInterface
        public void onError(String error) {
            // A script failure reported by callJavaScript's catch block is logged with its message.
            LogUtil.error("AnswerStatisticsJS", "onError:" + error);
        }


    }

}
