/*
 * Shows the details of one app store entry and lets the user add it to or remove it from their
 * set. onCreate reads the ClassApp passed in under "app" and fills the header from it at once,
 * then requests the full details from a backend. isJxt chooses between the AsyncTask-based api
 * calls (getDetails, addApp, removeApp) and the callback-based ones (getDetailsNew, addAppNew,
 * removeAppNew). appStatus is the shared state: it decides how the operate button looks and
 * whether a click adds or removes. Each successful add or remove flips appStatus and sets
 * hasOperate, which makes leaving the screen return RESULT_OK.
 */
package cn.com.belterix.appstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.appstore.api.AppApiImpl;
import cn.com.belterix.appstore.bean.AppDetailsResult;
import cn.com.belterix.appstore.bean.AppScreenShot;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.change.AppStoreAddBean;
import cn.com.belterix.change.AppStoreDetailBean;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.VerticalScrollView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SimUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.UIUtils;
import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: AppDetailsActivity
 * @Description: 应用详情活动
 * 
 */
public class AppDetailsActivity extends BaseActivity {

    /**
     * The bound fields are package-private because the binder class assigns them directly. They
     * stay null until binding has run.
     */
    @Bind(R.id.iv_img)
    ImageView iv_img;

    @Bind(R.id.iv_type)
    ImageView iv_type;

    @Bind(R.id.tv_name)
    TextView tv_name;

    @Bind(R.id.tv_content_classify)
    TextView tv_content_classify;

    @Bind(R.id.tv_app_size)
    TextView tv_app_size;

    @Bind(R.id.btn_operate)
    Button btn_operate;

    @Bind(R.id.tv_description)
    TextView tv_description;

    @Bind(R.id.tv_name2)
    TextView tv_name2;

    @Bind(R.id.tv_content_classify2)
    TextView tv_content_classify2;

    @Bind(R.id.tv_dev_name)
    TextView tv_dev_name;

    @Bind(R.id.tv_modify_date)
    TextView tv_modify_date;

    @Bind(R.id.tv_app_version)
    TextView tv_app_version;

    @Bind(R.id.tv_app_size2)
    TextView tv_app_size2;

    @Bind(R.id.ll_screenshot)
    LinearLayout ll_screenshot;

    @Bind(R.id.hs_screenshot)
    HorizontalScrollView hs_screenshot;

    @Bind(R.id.ll_name2)
    LinearLayout ll_name2;

    @Bind(R.id.ll_classify_and_size)
    LinearLayout ll_classify_and_size;

    @Bind(R.id.ll_content_classify2)
    LinearLayout ll_content_classify2;

    @Bind(R.id.ll_dev_name)
    LinearLayout ll_dev_name;

    @Bind(R.id.ll_modify_date)
    LinearLayout ll_modify_date;

    @Bind(R.id.ll_app_version)
    LinearLayout ll_app_version;

    @Bind(R.id.ll_app_size2)
    LinearLayout ll_app_size2;

    /**
     * This id belongs to a different R class than the rest. initDefaultView hides the divider
     * together with the size when the size is zero.
     */
    @Bind(us.zoom.videomeetings.R.id.divider)
    View divider;

    @Bind(R.id.vs_container)
    VerticalScrollView vs_container;

    /**
     * This is the consulting row. initConsulting makes it visible and attaches the click handlers
     * for onLineV and callV inside it.
     */
    @Bind(R.id.consultingL)
    View consultingV;

    @Bind(R.id.online)
    View onLineV;

    @Bind(R.id.call)
    View callV;

    /**
     * Must be set before initHeader and showOPButtonByStatus run, because both read strings
     * through it.
     */
    private Resources res;
    /**
     * One instance serves every request path, both the AsyncTask ones and the callback ones.
     */
    private AppApiImpl api = new AppApiImpl();

    /**
     * Status code string: "-1" means not authorized, "0" not added and "1" added; any other value
     * hides the button. It is rewritten after each successful add or remove.
     */
    private String appStatus;
    /**
     * The id sent with every details, add and remove request. It is taken from the passed-in app.
     */
    private String id;
    /**
     * The app handed in by the caller. Its fields fill the header before the details arrive. It is
     * read again for the system-app checks and for the name comparison after an add or remove.
     */
    private ClassApp lastApp;
    private Activity ctx;
    private BitmapManager bitmapManager;

    /**
     * Each task field keeps the last task started, so the next request of the same kind can cancel
     * it if it is still running.
     */
    private BaseTask<Void, AppDetailsResult> getDetailsTask;
    private BaseTask<Void, MsgResult> addAppTask;
    private BaseTask<Void, MsgResult> removeAppTask;
    private LoadingDialog dialogLoading;
    /**
     * Fixed from Constants.SCHOOL_TYPE when the activity is created. When true, every request goes
     * through the methods ending in New.
     */
    private boolean isJxt = Constants.SCHOOL_TYPE == CustomVersion.JXT;

    /**
     * Set only after a successful add or remove. It is read on exit to tell the caller that its
     * list may have changed.
     */
    private boolean hasOperate = false;// 操作过标志(添加/删除)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_details_layout);
        ctx = this;
        // initHeader reads res, so this assignment must come before it.
        res = getResources();
        initHeader();
        dialogLoading = new LoadingDialog(this);
        bitmapManager = AppContext.getInstance().getBitmapManager();
        Bundle inputBundle = getIntent().getExtras();
        if (inputBundle != null) {
            // The extra must be a ClassApp stored under the key "app", or this cast fails.
            lastApp = (ClassApp) inputBundle.get("app");
            id = lastApp.getId();
            appStatus = lastApp.getAppStatus();
        } else {
            finish();
        }
        // The header is filled from the passed app first, so it is visible while the details
        // request is still in flight.
        initDefaultView();
        // The details request, and the later add and remove calls, all go to the backend that
        // isJxt selects.
        if (isJxt) {
            getDetailsNew();
        } else {
            getDetails();
        }
    }

    /**
     * 加载默认的内容
     */
    private void initDefaultView() {
        // Fills everything already known from the passed app. The details response later fills
        // only the description, developer, date, version and screenshots.
        bitmapManager.displayAppIcon(iv_img, lastApp.getImg());
        // The container is made visible here and hidden again at the end of this method. It only
        // shows once a details response succeeds.
        vs_container.setVisibility(View.VISIBLE);
        tv_name.setText(lastApp.getName());
        tv_name2.setText(lastApp.getName());
        /*
         * 应用类型
         */
        if (StringUtils.isEmpty(lastApp.getAppProperty())) {
            // With no property the type badge is hidden. A property that matches none of the
            // listed constants leaves the badge visible with no background set.
            iv_type.setVisibility(View.GONE);
        } else {
            iv_type.setVisibility(View.VISIBLE);
            if (lastApp.getAppProperty().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                iv_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_app_type_small_province));
            } else if (lastApp.getAppProperty().equals(ClassApp.APP_PROPERTY_TOWN)) {
                iv_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_app_type_small_town));
            } else if (lastApp.getAppProperty().equals(ClassApp.APP_PROPERTY_CLOUD)) {
                iv_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
            } else if (lastApp.getAppProperty().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                iv_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_app_type_small_school));
            } else if (lastApp.getAppProperty().equals(ClassApp.APP_PROPERTY_WEB)) {
                iv_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_app_type_small_web));
            } else if (lastApp.getAppProperty().equals(ClassApp.APP_PROPERTY_GROUP)) {
                iv_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_app_type_small_group));
            }
        }
        // The classification feeds both the top row and the detail list. Only the detail entry is
        // hidden when it is empty; the top text is set either way.
        String classify = lastApp.getContentClassify();
        tv_content_classify.setText(classify);
        if (StringUtils.isEmpty(classify)) {
            ll_content_classify2.setVisibility(View.GONE);
        } else {
            tv_content_classify2.setText(classify);
        }
        long appSize = lastApp.getAppSize();
        // A size of zero is treated as unknown: it hides the size in both places and the divider
        // beside it. For example, size 0 with an empty classification also hides the whole row
        // below. Size 0 with a classification of "Tools" keeps the row, showing only the
        // classification.
        if (appSize == 0) {
            divider.setVisibility(View.GONE);
            tv_app_size.setVisibility(View.GONE);
            ll_app_size2.setVisibility(View.GONE);
        } else {
            // The one formatted string is shared by both size labels.
            String sizeStr = FileUtils.formatFileSize(appSize);
            tv_app_size.setText(sizeStr);
            tv_app_size2.setText(sizeStr);
        }
        if (appSize == 0 && StringUtils.isEmpty(classify)) {
            ll_classify_and_size.setVisibility(View.GONE);
        }

        // Styles the button from appStatus before any click listener is attached.
        showOPButtonByStatus();

        // System apps get no click listener, so their button does nothing whatever the status.
        if (!lastApp.isSysApp()) {
            btn_operate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // appStatus is read at click time, so after a successful add the same button
                    // removes. With a status of "-1" or any other value, a click does nothing.
                    if ("0".equals(appStatus)) {// 未添加
                        if (isJxt) {
                            addAppNew();
                        } else {
                            addApp();
                        }
                    } else if ("1".equals(appStatus)) {// 已添加
                        if (isJxt) {
                            removeAppNew();
                        } else {
                            removeApp();
                        }
                    }
                }
            });
        }

        /*
         * 由于以下子线程还没完成，先隐藏
         */
        vs_container.setVisibility(View.GONE);
    }

    /**
     * 
     * @Description:根据应用状态显示操作按钮
     * @return void
     */
    private void showOPButtonByStatus() {
        // In states "0" and "1" a system app's button keeps whatever look it already had. Only the
        // final branch changes the button's visibility.
        if ("-1".equals(appStatus)) {// 未授权
            btn_operate.setText(res.getString(R.string.app_op_not_auth));
            btn_operate.setTextColor(res.getColor(R.color.app_op_gray));
            btn_operate.setBackgroundResource(R.drawable.bg_btn_app_not_auth);
        } else if ("0".equals(appStatus)) {// 未添加
            if (!lastApp.isSysApp()) {
                btn_operate.setText(res.getString(R.string.app_op_add));
                btn_operate.setTextColor(res.getColorStateList(R.color.theme_color));
                btn_operate.setBackgroundResource(R.drawable.bg_btn_app_add);
            }
        } else if ("1".equals(appStatus)) {// 已添加
            if (!lastApp.isSysApp()) {
                btn_operate.setText(res.getString(R.string.app_op_remove));
                btn_operate.setTextColor(res.getColorStateList(R.color.app_op_remove_textcolor));
                btn_operate.setBackgroundResource(R.drawable.bg_btn_app_remove);
            }
        } else {// 其他状态，不显示操作按钮
            btn_operate.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initHeader() {
        ((TextView) findViewById(R.id.header_title)).setText(res.getString(R.string.app_app_details));
        // The back arrow and the back key share one exit path: report a result if one is needed,
        // then finish.
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResultIfNeed();
                finish();
            }
        });
    }
    
    /**
     * The back key also reports a result before finishing, so the caller learns of changes however
     * the user leaves. The event is still passed on to super.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		 setResultIfNeed();
             finish();
    	}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 判断是否需返回结果
     * @Description:
     * @return void
     */
    private void setResultIfNeed() {
        // RESULT_OK is set only when hasOperate is true. Otherwise no result is set, and the
        // caller receives the default RESULT_CANCELED.
        if (hasOperate) {
            setResult(RESULT_OK);// 告知有过添加/删除操作
        }
    }

    /**
     * 显示对话框
     */
    private void showLoadingDialog() {
        // The null check covers calls made before onCreate creates the dialog.
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    /**
     * 隐藏对话框
     */
    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            // hide keeps the dialog object, so the next request can show it again.
            dialogLoading.hide();
        }
    }

    /**
     * 
     * @Description:检查数据为空时的处理
     * @param @param value
     * @param @param defaultValue 默认值
     * @return String
     */
    private String checkEmptyData(String value, String defaultValue) {
        // Returns defaultValue whenever StringUtils.isEmpty reports the value empty. For example,
        // ("", "No data") gives "No data", while ("Text", "No data") gives "Text".
        if (StringUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 请求应用详情
     */
    private void getDetails() {
        // The dialog is shown before the task starts, and both listener paths hide it.
        showLoadingDialog();
        // An earlier task that is still running is cancelled with interruption before the field is
        // overwritten by the new one.
        if (getDetailsTask != null && getDetailsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDetailsTask.cancel(true);
        }
        getDetailsTask = new BaseTask<Void, AppDetailsResult>() {

            @Override
            protected AppDetailsResult doInBackground(Void... params) {
                AppDetailsResult data = null;
                try {
                    // The call runs on the background thread. Any exception is published as an
                    // HttpConnectException through publishProgress, and null is returned.
                    data = api.appDetails(id);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return data;
            }
        };
        getDetailsTask.setTaskListener(new BaseTask.TaskListener<AppDetailsResult>() {
            public void onSuccess(AppDetailsResult result) {
                hideLoadingDialog();
                // Only a successful result fills the details. Otherwise the server's message is
                // shown as a warning.
                if (result.isSuccess()) {
                    ClassApp app = result.getData();
                    vs_container.setVisibility(View.VISIBLE);
                    // The consulting row appears only for unauthorized apps ("-1"), and only when
                    // the Constants version check returns false.
                    if (!Constants.isXunFeiVersion()) {
                        // 仅未授权应用显示在线咨询
                        if ("-1".equals(appStatus)) {
                            initConsulting();

                        }
                    }
                    
                    /*
                     * 显示其他信息，若为空则不显示
                     */
                    String def = getResources().getString(R.string.no_data);
                    // 应用描述
                    String description = checkEmptyData(app.getDescription(), def);
                    // The description falls back to the no_data text, whereas the developer, date
                    // and version rows are hidden when their value is empty.
                    tv_description.setText(description);
                    // 开发商
                    if (StringUtils.isEmpty(app.getDevName())) {
                        ll_dev_name.setVisibility(View.GONE);
                    } else {
                        tv_dev_name.setText(app.getDevName());
                    }
                    // 更新时间
                    if (StringUtils.isEmpty(app.getModifyDate())) {
                        ll_modify_date.setVisibility(View.GONE);
                    } else {
                        tv_modify_date.setText(app.getModifyDate());
                    }
                    // 版本
                    if (StringUtils.isEmpty(app.getAppVersion())) {
                        ll_app_version.setVisibility(View.GONE);
                    } else {
                        tv_app_version.setText(app.getAppVersion());
                    }
                    // 屏幕截图
                    List<AppScreenShot> screenshots = app.getScreenshots();
                    if (!CollectionUtils.isEmpty(screenshots)) {
                        // Each thumbnail is the screen width divided by 2.3, so a little over two
                        // fit across, and its height is 16:9 portrait. For example, a width of
                        // 1080 gives w = (int) 469.56 = 469, and h = 469 * 16 / 9 = 7504 / 9 = 833
                        // by integer division.
                        int w = (int) (UIhelper.getScreenWidth() / 2.3);
                        int h = w * 16 / 9;
                        LinearLayout.LayoutParams layoutParams
                                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.padding_medium);
                        hs_screenshot.setLayoutParams(layoutParams);
                        // The gallery array is built once and captured by every thumbnail's
                        // listener. Tapping any thumbnail therefore opens the gallery over all the
                        // screenshots.
                        final GalleryParam[] galleryParams = new GalleryParam[screenshots.size()];
                        for (int i = 0; i < screenshots.size(); i++) {
                            GalleryParam galleryParam = new GalleryParam();
                            galleryParam.setUrl(screenshots.get(i).getPath());
                            galleryParams[i] = galleryParam;
                        }
                        for (int i = 0; i < screenshots.size(); i++) {
                            final AppScreenShot image = screenshots.get(i);
                            ImageView imageView = new ImageView(ctx);
                            // The tag stores the thumbnail's position. The click handler reads it
                            // back as the gallery's starting index.
                            imageView.setTag(i);
                            LinearLayout.LayoutParams params
                                    = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
                            // Every thumbnail except the last gets a right margin, which spaces
                            // them out without leaving trailing space at the end.
                            if (i != screenshots.size() - 1) {
                                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_large);
                            }
                            imageView.setLayoutParams(params);
                            imageView.setBackgroundResource(R.drawable.image_bg_border);
                            // The one-pixel padding lets the bordered background show around the
                            // cropped image.
                            imageView.setPadding(1, 1, 1, 1);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int index = (Integer) v.getTag();
                                    UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), index,
                                            galleryParams);
                                }
                            });
                            bitmapManager.displayImage(image.getPath(), imageView);
                            // Thumbnails are appended to ll_screenshot in list order, matching the
                            // order of galleryParams.
                            ll_screenshot.addView(imageView);
                        }
                    } else {
                        // With no screenshots, the whole scroller is hidden.
                        hs_screenshot.setVisibility(View.GONE);
                    }
                } else {
                    FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool rather than the default serial executor, so this request
        // does not wait behind other AsyncTasks.
        getDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 
     * @Description:初始化在线咨询
     * @return void
     */
    private void initConsulting() {
        // Only shows the row and attaches the listeners. Calling it again replaces the listeners.
        consultingV.setVisibility(View.VISIBLE);
        onLineV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppDetailsActivity.this,
                		FleafChatView.class);
                // The chat screen opens with a fixed contact id and a display name taken from
                // resources.
                intent.putExtra("key_contact_id","10");
                intent.putExtra("key_contact_name",
                		AppDetailsActivity.this.getString(R.string.default_fbr));
                startActivity(intent);
            }
        });

        callV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dial intent is used only when SimUtils reports a usable SIM. ACTION_DIAL
                // opens the dialer with the number filled in and does not place the call.
                if (SimUtils.isCanUseSim(AppDetailsActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "01055550100"));
                    startActivity(intent);
                } else {
                    FoxToast.showWarning(AppDetailsActivity.this,
                            R.string.warn_simcard_not_available, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 请求 添加 应用
     */
    private void addApp() {
        showLoadingDialog();
        // Same cancel-then-replace pattern as getDetails, applied to this task's own field.
        if (addAppTask != null && addAppTask.getStatus() == AsyncTask.Status.RUNNING) {
            addAppTask.cancel(true);
        }
        addAppTask = new BaseTask<Void, MsgResult>() {

            @Override
            protected MsgResult doInBackground(Void... params) {
                MsgResult data = null;
                try {
                    data = api.addApp(id);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return data;
            }
        };
        addAppTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            public void onSuccess(MsgResult result) {
                hideLoadingDialog();
                // On success, appStatus becomes "1" so the button restyles to remove and the next
                // click removes. hasOperate is set so the caller later gets RESULT_OK.
                if (result.isSuccess()) {
                    hasOperate = true;
                    appStatus = "1";// 设置应用状态
                    showOPButtonByStatus();
                    FoxToast.showToast(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        addAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 请求 删除 应用
     */
    private void removeApp() {
        showLoadingDialog();
        // Same cancel-then-replace pattern, applied to the remove task.
        if (removeAppTask != null && removeAppTask.getStatus() == AsyncTask.Status.RUNNING) {
            removeAppTask.cancel(true);
        }
        removeAppTask = new BaseTask<Void, MsgResult>() {

            @Override
            protected MsgResult doInBackground(Void... params) {
                MsgResult data = null;
                try {
                    data = api.removeApp(id);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return data;
            }
        };
        removeAppTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            public void onSuccess(MsgResult result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    hasOperate = true;
                    // Mirrors addApp: on success appStatus returns to "0", and the button offers
                    // add again.
                    appStatus = "0";// 设置应用状态
                    showOPButtonByStatus();
                    FoxToast.showToast(getApplicationContext(), "移除成功", Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        removeAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //请求优课酷应用详情
    private void getDetailsNew() {
        // This path uses a callback handler instead of an AsyncTask, so there is no earlier
        // request to cancel. Both callbacks hide the dialog.
        showLoadingDialog();
        api.detailNew(id, this, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable responseString) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                hideLoadingDialog();
                Gson gson = new Gson();
                // The body is parsed with Gson. A response without a data object is reported as a
                // network error.
                AppStoreDetailBean appStoreDetailBean = gson.fromJson(responseString, AppStoreDetailBean.class);
                AppStoreDetailBean.DataBean data = appStoreDetailBean.getData();
                if (data == null) {
                    FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                    return;
                }
                String errorMessage = data.getErrorMessage();

                //errorMessage为请求结果描述
                AppDetailsResult result = new AppDetailsResult();
                // dataChange turns the message text into the success flag and maps the entity onto
                // a ClassApp, so the rendering below matches getDetails.
                dataChange(errorMessage, result, data);

                //因为优课酷的命名不一样，需要数据转换,请求数据结构有修改，请求成功与否的描述在data中内部
                if (result.isSuccess()) {
                    ClassApp app = result.getData();
                    vs_container.setVisibility(View.VISIBLE);
                    // Unlike getDetails, this path shows the consulting row whatever appStatus is;
                    // only the version check gates it.
                    if (!Constants.isXunFeiVersion()) {
                        initConsulting();
                    }
                    /*
                     * 显示其他信息，若为空则不显示
                     */
                    String def = getResources().getString(R.string.no_data);
                    // 应用描述
                    String description = checkEmptyData(app.getDescription(), def);
                    tv_description.setText(description);
                    // 开发商
                    if (StringUtils.isEmpty(app.getDevName())) {
                        ll_dev_name.setVisibility(View.GONE);
                    } else {
                        tv_dev_name.setText(app.getDevName());
                    }
                    // 更新时间
                    if (StringUtils.isEmpty(app.getModifyDate())) {
                        ll_modify_date.setVisibility(View.GONE);
                    } else {
                        tv_modify_date.setText(app.getModifyDate());
                    }
                    // 版本
                    if (StringUtils.isEmpty(app.getAppVersion())) {
                        ll_app_version.setVisibility(View.GONE);
                    } else {
                        tv_app_version.setText(app.getAppVersion());
                    }
                    // 屏幕截图
                    List<AppScreenShot> screenshots = app.getScreenshots();
                    if (!CollectionUtils.isEmpty(screenshots)) {
                        // Same sizing as in getDetails: w is the screen width divided by 2.3, and
                        // h = w * 16 / 9.
                        int w = (int) (UIhelper.getScreenWidth() / 2.3);
                        int h = w * 16 / 9;
                        LinearLayout.LayoutParams layoutParams
                                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                        layoutParams.topMargin = res.getDimensionPixelSize(R.dimen.padding_medium);
                        hs_screenshot.setLayoutParams(layoutParams);
                        final GalleryParam[] galleryParams = new GalleryParam[screenshots.size()];
                        for (int i = 0; i < screenshots.size(); i++) {
                            GalleryParam galleryParam = new GalleryParam();
                            galleryParam.setUrl(screenshots.get(i).getPath());
                            galleryParams[i] = galleryParam;
                        }
                        for (int i = 0; i < screenshots.size(); i++) {
                            final AppScreenShot image = screenshots.get(i);
                            ImageView imageView = new ImageView(ctx);
                            imageView.setTag(i);
                            LinearLayout.LayoutParams params
                                    = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
                            if (i != screenshots.size() - 1) {
                                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_large);
                            }
                            imageView.setLayoutParams(params);
                            imageView.setBackgroundResource(R.drawable.image_bg_border);
                            imageView.setPadding(1, 1, 1, 1);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int index = (Integer) v.getTag();
                                    UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), index,
                                            galleryParams);
                                }
                            });
                            bitmapManager.displayImage(image.getPath(), imageView);
                            ll_screenshot.addView(imageView);
                        }
                    } else {
                        hs_screenshot.setVisibility(View.GONE);
                    }
                } else {
                    // The message shown here is set only when dataChange saw text other than its
                    // fixed success text.
                    FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Success is decided only by an exact match of errorMessage with a fixed success text, and any
     * other text becomes the message shown to the user. For example, the success text gives
     * success true with no message, while any other text gives success false with that text as the
     * message.
     */
    private void dataChange(String errorMessage, AppDetailsResult result, AppStoreDetailBean.DataBean data) {
        if (errorMessage.equals("查询成功")) {
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
            result.setMsg(errorMessage);
        }

        // Copies fields from this backend's naming onto ClassApp, so the rendering code can be
        // shared with getDetails. Data is filled in even when success is false, if an entity came back.
        AppStoreDetailBean.DataBean.ResultEntityBean resultEntity = data.getResultEntity();
        // With no entity, the result carries only the flag and the message, and its data stays
        // unset.
        if (resultEntity == null) {
            return;
        }
        ClassApp app = new ClassApp();
        // Of the fields copied here, the rendering reads only the description, developer, date,
        // version and screenshots. The others are filled in but are not shown on this screen.
        app.setImg(resultEntity.getIcon());
        app.setAppVersion(resultEntity.getAppVersion());
        app.setAppTerminalType(resultEntity.getType());
        app.setAppProperty(resultEntity.getAppLevel());
        app.setModifyDate(resultEntity.getVersionUpdateTime());
        app.setAppSize(resultEntity.getAppSize());
        app.setName(resultEntity.getShortName());
        app.setId(resultEntity.getAppKey());
        app.setDevName(resultEntity.getDeveloperName());
        app.setDescription(resultEntity.getDescription());

        List<AppStoreDetailBean.DataBean.ResultEntityBean.AppPicsBean> appPics = resultEntity.getAppPics();
        List<AppScreenShot> list = new ArrayList<AppScreenShot>();
        // Each picture becomes an AppScreenShot that carries only its path, kept in the same
        // order, so thumbnail positions match the gallery.
        for (int i = 0; i < appPics.size(); i++) {
            AppScreenShot bean = new AppScreenShot();
            bean.setPath(appPics.get(i).getPicPath());
            list.add(bean);
        }
        app.setScreenshots(list);
        result.setData(app);
    }

    /**
     * 请求优课酷 添加 应用
     */
    private void addAppNew() {
        showLoadingDialog();
        // The same flow as addApp, but the outcome is read from the response text rather than a
        // result object.
        api.addNew(id, this, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable responseString) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                hideLoadingDialog();
                Gson gson = new Gson();
                AppStoreAddBean result = gson.fromJson(responseString, AppStoreAddBean.class);
                MsgResult msg = new MsgResult();
                // A response with no data or no message is reported as a network error and leaves
                // appStatus and hasOperate unchanged.
                if(result.getData()==null||result.getData().getErrorMessage()==null){
                    FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                    return;
                }
                // Success is recognised only by exact message text; the HTTP status code is not
                // consulted.
                if (result.getData().getErrorMessage().equals("添加成功")) {
                    msg.setSuccess(true);
                    // For the app whose name equals the fixed string checked here, a homework
                    // change event is sent with true after adding. removeAppNew sends false after
                    // removing.
                    if ("畅言作业".equals(lastApp.getName())) {
                        UIUtils.sendHomeworkChangeEvent(true);
                    }
                } else {
                    msg.setSuccess(false);
                    msg.setMsg(result.getData().getErrorMessage());
                }
                // Unlike addApp, a success here shows no toast; only a failure shows the server's
                // text.
                if (msg.isSuccess()) {
                    hasOperate = true;
                    appStatus = "1";// 设置应用状态
                    showOPButtonByStatus();
                } else {
                    FoxToast.showWarning(getApplicationContext(), msg.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * 请求优课酷 删除 应用
     */
    private void removeAppNew() {
        showLoadingDialog();
        // Mirrors addAppNew, with its own fixed success text and a status of "0" on success.
        api.removeNew(id, this, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable responseString) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                hideLoadingDialog();
                // Logs the raw response body before it is parsed.
                LogUtil.info("NYC", responseString);
                Gson gson = new Gson();
                AppStoreAddBean result = gson.fromJson(responseString, AppStoreAddBean.class);
                MsgResult msg = new MsgResult();
                if(result.getData()==null||result.getData().getErrorMessage()==null){
                    FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                    return;
                }
                if (result.getData().getErrorMessage().equals("移除成功")) {
                    msg.setSuccess(true);
                    if ("畅言作业".equals(lastApp.getName())) {
                        UIUtils.sendHomeworkChangeEvent(false);
                    }
                } else {
                    msg.setSuccess(false);
                    msg.setMsg(result.getData().getErrorMessage());
                }
                if (msg.isSuccess()) {
                    hasOperate = true;
                    // On success the button returns to offering add, and hasOperate makes leaving
                    // the screen report RESULT_OK.
                    appStatus = "0";// 设置应用状态
                    showOPButtonByStatus();
                } else {
                    FoxToast.showWarning(getApplicationContext(), msg.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });

    }
}
