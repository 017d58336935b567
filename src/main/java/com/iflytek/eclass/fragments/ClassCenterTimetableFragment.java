/*
 * Shows a timetable page in a WebView, with a loading overlay and a spinning image visible while a
 * page loads and hidden when it finishes. startRefresh builds the page URL from the HTTP host, the
 * logged-in user's id, today's date and the given class id, then loads it. onCreate must run
 * before startRefresh because it sets app, httpUtils and uid, which getUrl uses. The back key
 * pauses the web view and closes the activity.
 */
package com.iflytek.eclass.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.MDatePickerPop;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.schoolreport.ClassModel;

import com.tools.HttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassCenterTimetableFragment extends com.torrevio.view.BaseFragment {
    AppContext app;

    @Bind(R.id.webview)
    WebView mWebView;

    private boolean isTeacherTimeTable;

    private HttpUtils httpUtils;
    private String uid;
    ViewGroup view;

    @Bind(R.id.loading_box)
    View vLoading;

    @Bind(R.id.loading)
    ImageView ivLoading;
    private Animation animCircle;
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private PopupListWindow mWindow;
    private List<ClassModel> listClass = new ArrayList<ClassModel>();
    private MDatePickerPop mDatePickerDiaolg;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.time_table, null);
        this.view.removeViewAt(0);
        // Turns on zoom with built-in controls, JavaScript and plugins, turns off password saving,
        // and lets MyWebViewClient drive the loading overlay.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setSavePassword(false);
        // The spin animation is loaded with the application context and attached to the loading
        // image; the overlay stays visible until the first page finishes.
        animCircle = AnimationUtils.loadAnimation(app, R.anim.circle);
        ivLoading.setAnimation(animCircle);
        vLoading.setVisibility(View.VISIBLE);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppContext.getInstance();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        // The logged-in host's id is kept here and used in every timetable URL.
        uid = app.getHost().getId();
    }

    /**
     * Does nothing while the web view is not set. The class id is joined to an empty string, so a
     * null id becomes the text null in the URL.
     */
    public void startRefresh(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(getUrl(getDate(), "" + url));
        }
    }


    /**
     * Shows the loading overlay when a page starts and hides it when the page finishes, leaving
     * URL handling to the default behaviour.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            vLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            vLoading.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the web view's onPause is called through reflection. Any reflection failure is
        // only printed, the activity is finished either way, and the key is then passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Class
                    .forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            getActivity().finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //根据选定日期生成URL地址
    private String getUrl(String date, String classid) {

        // The host comes from the httpUtils bean fetched in onCreate.
        return Constants.buildLoadTimeWebUrl(httpUtils.getHost(), uid, date, classid);

    }

    //获取选定的日期
    private String getDate(int year, int month, int date) {
        String strYear, strMonth, strDate;
        strYear = year + "";
        // Calendar months start at 0, so 1 is added. Single-digit months and days are zero-padded:
        // for example, month index 2 and day 7 become 03 and 07, joined after the year with
        // hyphens.
        month = month + 1;
        if (month < 10) {
            strMonth = "0" + month;
        } else
            strMonth = month + "";
        if (date < 10) {
            strDate = "0" + date;
        } else
            strDate = date + "";
        return strYear + "-" + strMonth + "-" + strDate;
    }


    //获取当前的日期
    private String getDate() {

        Calendar calendar = Calendar.getInstance();
        // Today's parts are also stored in mYear, mMonth and mDay, with the month still 0-based.
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        return getDate(mYear, mMonth, mDay);
    }
}
