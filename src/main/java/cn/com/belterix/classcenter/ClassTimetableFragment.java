/*
 * Fragment that shows a class timetable as a web page for today's date, with a horizontal strip of
 * class tabs above it. onCreateView binds the views, starts FindClassesTask for the host user's
 * classes, and then initWebview configures the WebView and loads the page with no class id. On a
 * non-empty result, listClass takes the classes, classId becomes the first class's id, init builds
 * one tab per class, and the page reloads for that class. An empty or null result hides the strip;
 * a failure shows a warning and hides the WebView. Tapping a tab sets classId and reloads.
 * MyWebViewClient shows the loading box while a page loads and hides it when the page finishes.
 */
package cn.com.belterix.classcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.schoolreport.ClassModel;

import com.torrevio.view.BaseFragment;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 班级课表
 */
public class ClassTimetableFragment extends BaseFragment {

    @Bind(R.id.ll_class_container)
    LinearLayout llClassContainer;
    /**
     * Overwritten on every getDate() call and only read back inside it; mMonth holds Calendar's
     * zero-based month.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    AppContext app;
    private HttpUtils httpUtils;
    @Bind(R.id.ll_class_container_box)
    HorizontalScrollView ll_class_container_box;

    @Bind(R.id.webview)
    WebView mWebView;//内容组件

    @Bind(R.id.loading_box)
    View vLoading; //提示

    @Bind(R.id.loading)
    ImageView ivLoading; //进度图片

    TextView attachName;
    /**
     * Set in initWebview and read by getUrl, so every URL built here depends on initWebview having
     * run.
     */
    private String uid;//当前用户ID

    private Animation animCircle;

    private List<ClassModel> listClass = new ArrayList<ClassModel>();

    /**
     * Zero until the first successful class load; afterwards it is the id of the selected tab's
     * class.
     */
    private long classId;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppContext.getInstance();
        // Supplies the host part of the timetable URL in getUrl.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

    }

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_timetable, null);
        // Binding must happen before loadMyClasses and initWebview, since both use the bound
        // views.
        ButterKnife.bind(this,view);

        loadMyClasses();
        initWebview();
        return view;
    }

    private void loadMyClasses() {
        FindClassesTask mTask = new FindClassesTask(getContext());
        mTask.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {

            @Override
            public void onFailed(HttpConnectException ex) {
                FoxToast.showWarning(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT);
                // mWebView is null once onDestroyView has unbound the views; the task may finish
                // after that.
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(List<ClassModel> result) {
                // The result is dropped if the view is gone, so no tabs are built on a destroyed
                // view.
                if (mWebView == null) {
                    return;
                }
                if (result != null && result.size() > 0) {
                    // Results replace listClass, and init() builds one tab per entry, so a tab's
                    // index equals its list index.
                    listClass.clear();
                    listClass.addAll(result);
                    // The first class is the default, matching tab 0, which init marks as
                    // selected.
                    classId = result.get(0).getId();
                    init();

                    // Reloads the page for the chosen class; classId + "" turns the long id into
                    // the string parameter getUrl expects.
                    mWebView.loadUrl(getUrl(getDate(), classId + ""));
                    mWebView.setVisibility(View.VISIBLE);
                    ll_class_container_box.setVisibility(View.VISIBLE);
                } else {
                    // With no classes the tab strip is hidden, and the WebView keeps the page that
                    // initWebview loaded without a class id.
                    llClassContainer.setVisibility(View.GONE);
                    ll_class_container_box.setVisibility(View.GONE);
                }
            }
        });
        mTask.execute(AppContext.getInstance().getHost().getId(), "");
    }


    private void initWebview() {
        uid = app.getHost().getId();

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setSupportZoom(true);
        // A WebViewClient keeps link navigation inside this WebView and lets MyWebViewClient
        // toggle the loading box.
        mWebView.setWebViewClient(new MyWebViewClient(this));

        mWebView.getSettings().setSavePassword(false);

        animCircle = AnimationUtils.loadAnimation(app, R.anim.circle);
        ivLoading.setAnimation(animCircle);
        // The loading box is shown before the first load; MyWebViewClient hides it when the page
        // finishes.
        vLoading.setVisibility(View.VISIBLE);
        // The first load passes a null class id because the classes are not known yet; onSuccess
        // reloads with one.
        String url = getUrl(getDate(),null);
        mWebView.loadUrl(url);
    }


    /**
     * Appends one tab TextView per entry in listClass to llClassContainer. Margins differ by
     * position: the first tab gets a medium left margin, the last a medium right margin, and the
     * others a small left margin. For example, with three classes, tab 0 gets medium left, tab 1
     * small left, and tab 2 small left plus medium right. With a single class only the first
     * branch applies, so it gets no medium right margin.
     */
    private void init(){
        float fontSize = getResources().getDimensionPixelSize(R.dimen.font_h4);
        int  smallPadding=getResources().getDimensionPixelSize(R.dimen.padding_small);
        int  mediumPadding=getResources().getDimensionPixelSize(R.dimen.padding_medium);

        for (int i = 0; i < listClass.size(); i++) {

            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i == 0) {
                param.setMargins(mediumPadding, smallPadding, 0, 0);
            }else if (i == listClass.size() - 1){
                param.setMargins(smallPadding, smallPadding,mediumPadding , 0);
            }else{
                param.setMargins(smallPadding, smallPadding, 0 , 0);
            }

            TextView mTextView = new TextView(getActivity());
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setLayoutParams(param);
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_underline));
            mTextView.setTextColor(getResources().getColor(R.color.main_text));
            // The dimension is already in pixels, so the unit is PX to avoid scaling it a second
            // time.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            mTextView.setPadding(mediumPadding, 0, mediumPadding, 0);
            // The label is the class level followed by the class name, with no separator.
            mTextView.setText(listClass.get(i).getLevel() + listClass.get(i).getName());
            // The tag holds the tab's list index; the click handler compares tags to find the
            // tapped tab and reads listClass at that index.
            mTextView.setTag(i);
            mTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Walks every child of the container and selects only the one whose tag
                    // matches; the cast assumes the container holds only these tab TextViews. Both
                    // branches set the same text colour, so the only visible difference is the
                    // selected state.
                    int index = (Integer) v.getTag();
                    int tagIndex;
                    for (int idx = 0, count = llClassContainer.getChildCount(); idx < count; idx++) {
                        TextView textView = (TextView) llClassContainer
                                .getChildAt(idx);
                        tagIndex = (Integer) textView.getTag();
                        if (index == tagIndex) {
                            textView.setSelected(true);
                            textView.setTextColor(getResources().getColor(R.color.main_text));

                            classId = listClass.get(index).getId();
                            mWebView.loadUrl(getUrl(getDate(),classId + ""));

                        } else {
                            textView.setSelected(false);
                            textView.setTextColor(getResources().getColor(R.color.main_text));
                        }
                    }
                }
            });

            // Preselects tab 0 to agree with the classId that onSuccess took from the first
            // result.
            if (i == 0) {
                mTextView.setSelected(true);
                mTextView.setTextColor(getResources().getColor(R.color.main_text));
            }
            llClassContainer.addView(mTextView);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which the null checks in the task callbacks and
        // MyWebViewClient guard against.
        ButterKnife.unbind(this);
    }

    /**
     * Delegates URL building to Constants using the configured host, the current uid, the date
     * string and the class id, which is null on the first load.
     */
    private String getUrl(String theCurDate,String pid) {
            return Constants.buildLoadTimeWebUrl(httpUtils.getHost(), uid, theCurDate, pid);

    }

    /**
     * Reads today's date from the default Calendar and formats it as year-month-day.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
       return getDate(mYear, mMonth, mDay);
    }

    /**
     * Month is zero-based, so 1 is added; month and day are zero-padded to two digits. For
     * example, month index 0 with day 7 gives "-01-07".
     */
    private String getDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year)
                .append("-")
                .append((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
                .append("-").append((day < 10) ? "0" + day : day);
        return builder.toString();
    }

    /**
     * Static, and holds the fragment only through a WeakReference, so the WebView's client does
     * not keep the fragment reachable after it is gone.
     */
    private static class MyWebViewClient extends WebViewClient{

        WeakReference<ClassTimetableFragment> reference;

        MyWebViewClient(ClassTimetableFragment fragment){
            reference=new WeakReference<ClassTimetableFragment>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default behaviour, so the WebView loads navigated URLs itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops if the fragment has been collected or its views were unbound.
            if(reference.get()==null || reference.get().vLoading==null)
                return;
            reference.get().vLoading.setVisibility(View.GONE);
        }

        @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   super.onPageStarted(view, url, favicon);
            if(reference.get()==null || reference.get().vLoading==null)
                return;
            reference.get().vLoading.setVisibility(View.VISIBLE);
        }

    }
}
