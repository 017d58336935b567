/*
 * Hosts a full-screen web page under a top bar with return and share buttons, and lets the page's
 * script call back into the app through a bridge object. The WebView is built only when the
 * network is on and the platform is at least API 17; otherwise a notice is shown and the loading
 * view is hidden. Script calls to showShareDialog and finish post messages 0 and 1 to the
 * fragment's handler, and handleMessage carries them out, so the bridge methods never touch views
 * themselves. onDestroy dismisses the share dialog and tears the WebView down.
 */
package com.iflytek.eclass.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ExperienceShareDialog;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

public class ExperienceEClassFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ExperienceEClassFragment";

    private TopBar mTopBar;

    private FrameLayout mFrameLayout;
    private WebView mWebView;

    private ExperienceShareDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_experience_eclass, container, false);
        initTopBar(mView);
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.web_container);
        if (Util.isNetOn()) {
            initWebView(mView);
        } else {
            NetAlertEnum.NO_NET.showToast();
            mView.findViewById(R.id.loading_view).setVisibility(View.GONE);
        }
        return mView;
    }

    private void initWebView(View mView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created with the application context and added to the container in code, so
        // destroyWebView can detach and destroy it separately from the layout.
        mWebView = new WebView(EClassApplication.getApplication());
        // Below API 17 the page is never loaded; the bridge added further down is only used on
        // versions that expose just its @JavascriptInterface methods to script.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ToastUtil.showNoticeToast(getContext(), R.string.JS_SAFETY_NOTICE_FRAGMENT);
            mWebView.setVisibility(View.GONE);
            mView.findViewById(R.id.loading_view).setVisibility(View.GONE);
            return;
        }
        mWebView.getSettings().setSavePassword(false);
        mWebView.setLayoutParams(params);
        mFrameLayout.addView(mWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposed to page script as the global Android; its methods are called on a WebView
        // thread, not the UI thread.
        mWebView.addJavascriptInterface(new WebAppInterface(ExperienceEClassFragment.this.getActivity()), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading view stays up until a page finishes loading.
                setWebviewVisible();
            }
        });
        mWebView.loadUrl("http://eclass.example/ejx/htmls/experience/index.html");
    }

    @Override
    public int onBackKeyPressed() {
        // Back walks the page history first and closes the activity only when there is no history
        // or no WebView was created.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            getActivity().finish();
        }
        return 0;
    }

    private void initTopBar(View mView) {
        mTopBar = (TopBar) mView.findViewById(R.id.top_bar);
        mTopBar.init(true, R.string.experience_eclass, this);
        mTopBar.setLeftText(R.string.label_return);
        mTopBar.setRightIcon(R.drawable.ico_share);
        mTopBar.setRightListener(this);
    }

    /**
     * Only hides the loading view; the WebView itself was already visible.
     */
    private void setWebviewVisible() {
        getView().findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 0 and 1 come from the script bridge below; any other code is ignored.
        switch (msg.what) {
            case 0:
                showShareDialog();
                break;
            case 1:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void destroyWebView() {
        // The WebView is detached from its parent before being destroyed, and the field is nulled
        // so onBackKeyPressed falls back to finishing the activity.
        mFrameLayout.removeAllViews();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_area:
                getActivity().finish();
                break;
            case R.id.right_area:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is created on first use and then reused until onDestroy dismisses it.
        if (mDialog == null) {
            mDialog = new ExperienceShareDialog(ExperienceEClassFragment.this.getActivity());
        }
        mDialog.show();
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            // Shows the page-supplied text as a short toast using the context passed at
            // construction.
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void showShareDialog() {
            // handleMessage turns message 0 into showShareDialog.
            ExperienceEClassFragment.this.getHandler().sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void finish() {
            // handleMessage turns message 1 into finishing the host activity.
            ExperienceEClassFragment.this.getHandler().sendEmptyMessage(1);
        }
    }
}
