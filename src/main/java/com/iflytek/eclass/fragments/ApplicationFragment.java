/*
 * Shows the application tab: a grid of recommended apps loaded through ApplicationController, a
 * banner slideshow, and a learning-analysis entry that shows a one-time guide popup to teachers.
 * Tapping a grid item does one of four things: it opens an in-app screen, launches an installed
 * app with extras built by startApp, offers an update, or downloads the APK. A download runs on
 * myThread and reports to mHandler through integer message codes. The handler updates the tapped
 * item's text and progress bar and, when the download finishes, alert opens the package installer.
 * The fields ondown, url, fileName, app_text, app_bar, itemtitle and nowSize carry the one active
 * download between the click listeners, the thread and the handler, so only one download runs at a
 * time.
 */
package com.iflytek.eclass.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.AppConfig;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.AppAdapter;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.ApplicationController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.models.AppBannerModel;
import com.iflytek.eclass.models.AppInfoModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.LearningAnalysisView;
import com.iflytek.eclass.views.MicroCourseActivity;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.eclass.views.commenviews.SlideShowView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.ScreenUtil;
import com.iflytek.utilities.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationFragment extends BaseFragment {

    private final static String TAG = ApplicationFragment.class.getSimpleName();
    private MyGridView grid;
    private RelativeLayout app_linear;
    private TextView grid_hint;
    /**
     * Backing list shared with appAdapter. getAppInfo clears and refills this same instance so the
     * adapter keeps its reference, and click handling indexes it by grid position.
     */
    private ArrayList<AppInfoModel> appinfolist = new ArrayList<>();
    private AppAdapter appAdapter;
    private Context context;
    private ChooseDialog mChooseDialog;
    private EClassApplication app;
    private ProgressBar app_bar;
    private TextView app_text;
    /**
     * Position of the item being downloaded, or -1 when idle. The click listeners and mHandler
     * write it, and myThread polls it between reads, so it is volatile. Setting it back to -1 is
     * how a running download is stopped.
     */
    private volatile int ondown = -1;
    /**
     * url and fileName are filled in just before a myThread starts and are read by that thread and
     * by alert. fileName starts with "/" and ends in ".apk", for example "/Notes.apk" for an app
     * named Notes.
     */
    private String url = "";
    private String fileName = "";
    /**
     * Item label saved when a download starts, so mHandler can put it back after the text view was
     * used for progress text.
     */
    private String itemtitle;
    /**
     * Bytes written so far in a known-length download. mHandler adds each chunk's size and resets
     * it to 0 on completion, cancel or failure.
     */
    private int nowSize;
    private int max;
    private String localvername;
    private int localvercode;
    private SlideShowView slideShowView;
    private String[] imageUrls;
    private ArrayList<AppBannerModel> bannerModels = new ArrayList<>();// 广告数据
    private static final int TIME_INTERVAL = 5;
    private ImageView default_banner;// 默认图片
    private static final int IMAGE_COUNT = 5;// 轮播图片数量
    public static String IS_APPLICATION_FIRST_SHOW = "is_application_first_show";
    private TextView learningAnalysis;// 学情分析入口
    private PopupWindow appGuideWin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.application_fragment, container, false);
        // The inflater's context is kept for dialogs, intents and resource lookups. app is the
        // application object that supplies the current user, class list, channel and tokens.
        context = inflater.getContext();
        app = (EClassApplication) context.getApplicationContext();

        // initUI must run first, because getAppInfo and getImageUrls write into the grid, hint and
        // banner views that it looks up.
        initUI(view);
        getAppInfo();
        getImageUrls();

        return view;
    }

    private void initUI(View view) {
        app_linear = (RelativeLayout) view.findViewById(R.id.app_linear);
        grid_hint = (TextView) view.findViewById(R.id.grid_hint);
        learningAnalysis = (TextView) view.findViewById(R.id.analysis_learning_entry);
        grid = (MyGridView) view.findViewById(R.id.grid);
        // The adapter is bound to appinfolist before any data arrives. The list starts empty and
        // the grid fills once getAppInfo succeeds.
        appAdapter = new AppAdapter(context, appinfolist);
        grid.setAdapter(appAdapter);
        grid.setOnItemClickListener(gridItemClickListener);

        learningAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the analysis screen only while the fragment is visible, so a click that
                // arrives after it was hidden does nothing.
                if (isVisible()) {
                    Intent intent = new Intent();
                    intent.setClass(context, LearningAnalysisView.class);
                    startActivity(intent);
                }
            }
        });
        slideShowView = (SlideShowView) view.findViewById(R.id.slideshowView);
        default_banner = (ImageView) view.findViewById(R.id.default_banner);

        // Runs 10 ms later through the view's message queue rather than inside initUI itself, and
        // anchors the guide popup to learningAnalysis.
        learningAnalysis.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isFirstShow = preferences.getBoolean(IS_APPLICATION_FIRST_SHOW, true);
                // The guide shows once and only to teachers. The flag defaults to true, and for
                // any other role the method returns before the flag is written, so it stays true
                // for them.
                if (!isFirstShow || !app.getCurrentUser().getRoleName().equals("teacher")) {
                    return;
                }

                appGuideWin = PopupwindowUtil.showPopupwindow(context, R.drawable.popwindow_up_right,
                        R.string.guide_learning_analysis, 5, learningAnalysis);
                // Cleared right after showing, so later visits skip the popup; commit writes the
                // preference synchronously.
                preferences.edit().putBoolean(IS_APPLICATION_FIRST_SHOW, false).commit();
            }
        }, 10L);
    }

    /*gridview条目点击监听事件*/
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            // Items are told apart by display name, compared with string resources. The homework
            // and micro-course entries therefore open in-app screens whatever their download URL
            // or package is, and homework picks the teacher or student list by role name.
            if (appinfolist.get(position).getAppName().equals(context.getResources().getString(R.string.homework_arrange_title))) {
                if (app.getCurrentUser().getRoleName().equals("teacher")) {
                    Intent intent = new Intent(context, TeacherHomeworkListView.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, StuHomeworkListView.class);
                    context.startActivity(intent);
                }
            }else if(appinfolist.get(position).getAppName().equals(context.getResources().getString(R.string.my_micro_course))){
                Intent intent = new Intent(context, MicroCourseActivity.class);
                context.startActivity(intent);
            } else if (appinfolist.get(position).getDownloadURL().length() == 0) {
                ToastUtil.showNoticeToast(context, "暂未上线，敬请期待");
            } else if (isAvilible(context, appinfolist.get(position).getCompPKG())) {
                try {
                    // If the package lookup fails, the name falls back to "" and the code to 1.
                    // Any server version above 1 then still counts as newer.
                    localvername = context.getPackageManager().getPackageInfo(appinfolist.get(position).getCompPKG(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    localvername = "";
                }
                try {
                    localvercode = context.getPackageManager().getPackageInfo(appinfolist.get(position).getCompPKG(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    localvercode = 1;
                }

                // An update is offered only when the server versionCode is above the installed one
                // and no download is running. Otherwise control goes to the stop, busy or launch
                // branch below. Example: installed 5, server 7, idle gives the update prompt;
                // server 5 launches the app.
                if (appinfolist.get(position).getVersionCode() > localvercode && ondown == -1) {
                    // A compareCode above the installed version makes the update required: this
                    // prompt has no launch choice, and declining only closes the dialog. Example:
                    // installed 5, compareCode 6, server 7 is required; compareCode 4 falls to the
                    // optional prompt below.
                    if (appinfolist.get(position).getCompareCode() > localvercode) {
                        showChooseDialog("该应用需要更新才能继续\n使用，现在要更新吗？", "暂不更新", "立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.cancelDialog(mChooseDialog);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.cancelDialog(mChooseDialog);
                                // Each download choice first checks the network. On Wi-Fi it
                                // starts at once; otherwise a second dialog warns about data
                                // charges before starting.
                                if (!Util.isNetOn()) {
                                    NetAlertEnum.NO_NET.showToast();
                                    return;
                                }
                                if (Util.isWithWifi(context)) {
                                    // ondown is set before the thread starts, because the read
                                    // loop exits as soon as it sees -1. The progress views are
                                    // looked up inside the tapped grid cell, so mHandler changes
                                    // only that item.
                                    ondown = position;
                                    url = appinfolist.get(position).getDownloadURL();
                                    fileName = "/" + appinfolist.get(position).getAppName() + ".apk";
                                    app_text = (TextView) view.findViewById(R.id.text);
                                    app_bar = (ProgressBar) view.findViewById(R.id.progress);
                                    itemtitle = app_text.getText().toString();
                                    new myThread().start();
                                } else {
                                    showChooseDialog("在当前网络环境下下载可能会产生流量费用哦，确定继续吗？",
                                            "取消下载", "继续下载",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DialogUtil.cancelDialog(mChooseDialog);
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DialogUtil.cancelDialog(mChooseDialog);
                                                    ondown = position;
                                                    url = appinfolist.get(position).getDownloadURL();
                                                    fileName = "/" + appinfolist.get(position).getAppName() + ".apk";
                                                    app_text = (TextView) view.findViewById(R.id.text);
                                                    app_bar = (ProgressBar) view.findViewById(R.id.progress);
                                                    itemtitle = app_text.getText().toString();
                                                    new myThread().start();

                                                }
                                            });
                                }
                            }
                        });
                    } else {
                        // Optional update: one choice launches the current version, the other
                        // downloads the new one.
                        showChooseDialog("发现新版本\n需要现在更新吗？", "下次再说", "立即更新",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining sets the cached versionCode to 0, so this item
                                        // launches without prompting until getAppInfo reloads the
                                        // list. The app is then started as in the plain launch
                                        // path.
                                        appinfolist.get(position).setVersionCode(0);
                                        DialogUtil.cancelDialog(mChooseDialog);
                                        try {
                                            Intent intent = new Intent();
                                            ComponentName componet = new ComponentName(appinfolist
                                                    .get(position).getCompPKG(),
                                                    appinfolist.get(position).getCompCLS());
                                            intent.setComponent(componet);
                                            startApp(appinfolist.get(position).getCompPKG(), intent, appinfolist.get(position).getRequestParam());
                                            // startApp puts "baseurl" on every path except its
                                            // early return for an empty class list, so this check
                                            // skips launching in that case.
                                            if (intent.hasExtra("baseurl")) {
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            ToastUtil.showNoticeToast(context, "启动应用失败\n请尝试重新安装");
                                            e.printStackTrace();
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.cancelDialog(mChooseDialog);

                                        if (!Util.isNetOn()) {
                                            NetAlertEnum.NO_NET.showToast();
                                            return;
                                        }
                                        if (Util.isWithWifi(context)) {
                                            ondown = position;
                                            url = appinfolist.get(position).getDownloadURL();
                                            fileName = "/" + appinfolist.get(position).getAppName() + ".apk";
                                            app_text = (TextView) view.findViewById(R.id.text);
                                            app_bar = (ProgressBar) view.findViewById(R.id.progress);
                                            itemtitle = app_text.getText().toString();
                                            new myThread().start();
                                        } else {
                                            showChooseDialog("在当前网络环境下下载可能会产生流量费用哦，确定继续吗？",
                                                    "取消下载", "继续下载",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            DialogUtil.cancelDialog(mChooseDialog);
                                                        }
                                                    }, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            DialogUtil.cancelDialog(mChooseDialog);
                                                            ondown = position;
                                                            url = appinfolist.get(position).getDownloadURL();
                                                            fileName = "/" + appinfolist.get(position).getAppName() + ".apk";
                                                            app_text = (TextView) view.findViewById(R.id.text);
                                                            app_bar = (ProgressBar) view.findViewById(R.id.progress);
                                                            itemtitle = app_text.getText().toString();
                                                            new myThread().start();

                                                        }
                                                    });
                                        }
                                    }
                                });

                    }

                } else {
                    // Tapping the item that is downloading offers to stop it. Message 8 makes
                    // mHandler clear ondown, which ends myThread's loop on its next read.
                    if (ondown == position) {
                        showChooseDialog("应用下载中，您确定要停止下载么？", "停止下载", "继续下载",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.cancelDialog(mChooseDialog);
                                        Message msg = new Message();
                                        msg.what = 8;
                                        mHandler.sendMessage(msg);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.cancelDialog(mChooseDialog);
                                    }
                                });

                    } else {
                        // Here ondown > -1 means a different item is downloading, because the
                        // same-item case was caught above.
                        if (ondown > -1) {
                            ToastUtil.showNoticeToast(context, "另一个任务正在下载\n请等待其下载完成");
                        } else {
                            try {
                                // Plain launch: an explicit component from the item's package and
                                // class, with extras chosen by the item's request parameters.
                                Intent intent = new Intent();
                                ComponentName componet = new ComponentName(appinfolist
                                        .get(position).getCompPKG(),
                                        appinfolist.get(position).getCompCLS());
                                intent.setComponent(componet);
                                startApp(appinfolist.get(position).getCompPKG(), intent, appinfolist.get(position).getRequestParam());
                                if (intent.hasExtra("baseurl")) {
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                ToastUtil.showNoticeToast(context, "启动应用失败\n请尝试重新安装");
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } else {
                // Not installed: a download is offered only when idle. Unlike the update paths,
                // there is a network check but no Wi-Fi prompt.
                if (ondown == -1) {
                    showChooseDialog("您还没有安装此应用哦~\n快点击下载吧", "取消", "下载",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtil.cancelDialog(mChooseDialog);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtil.cancelDialog(mChooseDialog);
                                    if (!Util.isNetOn()) {
                                        NetAlertEnum.NO_NET.showToast();
                                        return;
                                    }
                                    ondown = position;
                                    url = appinfolist.get(position).getDownloadURL();
                                    fileName = "/" + appinfolist.get(position).getAppName() + ".apk";
                                    app_text = (TextView) view.findViewById(R.id.text);
                                    app_bar = (ProgressBar) view.findViewById(R.id.progress);
                                    itemtitle = app_text.getText().toString();
                                    new myThread().start();
                                }
                            });
                } else {
                    // Same stop-or-busy handling as for an installed app while a download is in
                    // progress.
                    if (ondown == position) {
                        showChooseDialog("应用下载中，您确定要停止下载么？", "停止下载", "继续下载",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.cancelDialog(mChooseDialog);
                                        Message msg = new Message();
                                        msg.what = 8;
                                        mHandler.sendMessage(msg);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.cancelDialog(mChooseDialog);
                                    }
                                });

                    } else {

                        ToastUtil.showNoticeToast(context, "另一个任务正在下载\n请等待其下载完成");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open choice dialog so it does not outlive the fragment.
        DialogUtil.cancelDialog(mChooseDialog);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 根据隐藏hidden判断是否隐藏了fragment
        if (hidden) {
            // The guide popup is dismissed whenever the fragment is hidden, so it does not stay
            // over another screen.
            if (appGuideWin != null) {
                appGuideWin.dismiss();
            }
        }
    }

    /**
     * Downloads url into the APK directory as fileName and reports through mHandler codes. The
     * codes are: 0, a chunk of a known-length download (arg1 total, arg2 chunk size); 1,
     * known-length done; 2, unknown-length started; 3, unknown-length done; 4, whole megabytes so
     * far; 5, tenths of a megabyte so far; 9, failure.
     */
    public class myThread extends Thread {


        @Override
        public void run() {
            AppConfig.getInstance(EClassApplication.getApplication()).checkFileDir();
            URLConnection conn = null;
            InputStream is = null;
            RandomAccessFile threadfile = null;
            File file1 = new File(AppConstants.APK_DOWNLOAD_PATH
                    + java.io.File.separator + fileName);
            // Compares canonical paths and refuses a name that resolves outside the download
            // directory, for example an app name containing "../". The failure is reported as code
            // 9 without opening a connection.
            if (!isInsideDir(new File(AppConstants.APK_DOWNLOAD_PATH), file1)) {
                Message msgsend = new Message();
                msgsend.what = 9;
                mHandler.sendMessage(msgsend);
                return;
            }
            // An older file with the same name is removed first. RandomAccessFile writes from
            // offset 0 and does not truncate, so a longer old file would otherwise keep trailing
            // bytes.
            if (file1.exists()) {
                file1.delete();
            }
            try {
                URL myURL = new URL(url);
                conn = myURL.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.connect();
                is = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length, which selects the
                // unknown-length branch. This local max hides the field of the same name.
                int max = conn.getContentLength();

                // fileName already begins with "/", so this names the file checked above. The
                // "rwd" mode writes each chunk's content synchronously to storage.
                threadfile = new RandomAccessFile(AppConstants.APK_DOWNLOAD_PATH
                        + fileName, "rwd");
                byte buf[] = new byte[128 * 1024];
                if (max > 0) {
                    do {
                        int numread = is.read(buf);
                        // Checking ondown on every chunk is how a cancel from the UI stops the
                        // transfer. At most one more 128 KiB chunk is written after it.
                        if (numread == -1 || ondown == -1) {
                            break;
                        }
                        threadfile.write(buf, 0, numread);
                        Message msgsend = new Message();
                        msgsend.arg1 = max;
                        msgsend.what = 0;
                        msgsend.arg2 = numread;
                        mHandler.sendMessage(msgsend);
                    } while (true);

                    // Completion is reported only if there was no cancel meanwhile. A cancelled
                    // download sends nothing, because mHandler has already reset the item.
                    if (ondown > -1) {

                        Message msgsend = new Message();
                        msgsend.what = 1;
                        mHandler.sendMessage(msgsend);
                    }
                } else {
                    // Without a length the bar cannot be scaled, so code 2 switches the item to a
                    // text display and progress is sent as a size instead.
                    Message msgsend = new Message();
                    msgsend.what = 2;
                    mHandler.sendMessage(msgsend);
                    int received = 0;
                    do {
                        int numread = is.read(buf);
                        if (numread == -1 || ondown == -1) {
                            break;
                        }
                        threadfile.write(buf, 0, numread);
                        received += numread;
                        Message progressMsg = new Message();
                        // Above 10 MiB progress is in whole megabytes (code 4). Below that it is
                        // in tenths of a megabyte (code 5): the count is divided by 104857, a
                        // tenth of 1048576 rounded down, and mHandler divides by 10. Example:
                        // 3,145,728 bytes gives 30, shown as "下载3.0M"; 12,582,912 bytes gives code
                        // 4 with 12, shown as "下载12M".
                        if (received > 10 * 1024 * 1024) {
                            int old = received / (1024 * 1024);
                            progressMsg.what = 4;
                            progressMsg.arg1 = old;
                        } else {
                            int old = received / 104857;
                            progressMsg.what = 5;
                            progressMsg.arg1 = old;
                        }
                        mHandler.sendMessage(progressMsg);
                    } while (true);
                    if (ondown > -1) {
                        Message doneMsg = new Message();
                        doneMsg.what = 3;
                        mHandler.sendMessage(doneMsg);
                    }
                }

            } catch (Exception e) {
                // Any exception, such as a bad URL, a connect timeout or an I/O error, reports
                // code 9. The partly written file stays on disk.
                Message msgsend = new Message();
                msgsend.what = 9;
                mHandler.sendMessage(msgsend);
            } finally {
                // Both streams are closed on every path, and close failures are ignored.
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                try {
                    if (threadfile != null) threadfile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // handler机制
    private Handler mHandler = new Handler() {


        // The Handler was built without a Looper, so it runs on the looper of the thread that
        // created the fragment, and all view changes happen here. Nothing is done until app_bar is
        // set by the first download start. mHandler sends code 7 to itself when progress arrives
        // after ondown was cleared, and the stop dialog sends code 8.
        public void handleMessage(Message msg) {
            if (app_bar != null) {
                // Every message overwrites max with arg1, but only code 0 puts the total length
                // there. For codes 4 and 5 it holds the size count while the bar is hidden, and
                // for the rest it is 0.
                max = msg.arg1;
                app_bar.setMax(max);
                if (msg.what == 0) {
                    if (ondown > -1) {
                        app_text.setVisibility(View.GONE);
                        app_bar.setVisibility(View.VISIBLE);
                        // nowSize adds up chunk sizes against the total in max. Example: a total
                        // of 2,000,000 bytes after two 131,072-byte chunks shows progress 262,144
                        // of 2,000,000.
                        nowSize += msg.arg2;
                        app_bar.setProgress(nowSize);
                    } else {
                        Message msgsend = new Message();
                        msgsend.what = 7;
                        mHandler.sendMessage(msgsend);
                    }

                } else if (msg.what == 1) {
                    // Code 1 clears the download state and hands the file to the installer through
                    // alert, which also restores the item's views.
                    ondown = -1;
                    alert();
                    nowSize = 0;
                } else if (msg.what == 2) {
                    if (ondown > -1) {
                        app_bar.setVisibility(View.GONE);
                        app_text.setVisibility(View.VISIBLE);
                        app_text.setText("正在下载");
                    } else {
                        Message msgsend = new Message();
                        msgsend.what = 7;
                        mHandler.sendMessage(msgsend);
                    }

                } else if (msg.what == 3) {
                    // Code 3 also restores the title, which the unknown-length branch replaced
                    // with size text.
                    app_text.setText(itemtitle);
                    ondown = -1;
                    alert();
                    nowSize = 0;
                } else if (msg.what == 4) {
                    if (ondown > -1) {
                        app_text.setText("下载" + msg.arg1 + "M");
                    } else {
                        Message msgsend = new Message();
                        msgsend.what = 7;
                        mHandler.sendMessage(msgsend);
                    }

                } else if (msg.what == 5) {
                    if (ondown > -1) {
                        app_text.setText("下载" + msg.arg1 / 10.0f + "M");
                    } else {
                        Message msgsend = new Message();
                        msgsend.what = 7;
                        mHandler.sendMessage(msgsend);
                    }

                } else if (msg.what == 7) {

                    // Code 7 resets the item silently. It is reached when progress is still
                    // arriving after ondown was cleared.
                    ondown = -1;
                    app_text.setText(itemtitle);
                    app_text.setVisibility(View.VISIBLE);
                    app_bar.setVisibility(View.GONE);
                } else if (msg.what == 8) {
                    // Code 8 is a user cancel. Clearing ondown makes myThread's loop exit, and
                    // zeroing nowSize lets the next download's bar start at 0.
                    ToastUtil.showNoticeToast(context, "您已取消下载");
                    ondown = -1;
                    app_text.setText(itemtitle);
                    app_text.setVisibility(View.VISIBLE);
                    app_bar.setVisibility(View.GONE);
                    nowSize = 0;
                } else if (msg.what == 9) {
                    // Code 9 covers both a refused path and a transfer error, and restores the
                    // item just as a cancel does.
                    ToastUtil.showErrorToast(context, "下载应用失败\n请尝试重新下载");
                    ondown = -1;
                    app_text.setText(itemtitle);
                    app_text.setVisibility(View.VISIBLE);
                    app_bar.setVisibility(View.GONE);
                    nowSize = 0;
                }
            }
            super.handleMessage(msg);
        }
    };

    public void getAppInfo() {

        // Requests the app list for the current user and channel. On success the shared list is
        // replaced in place and the grid is shown. On failure the hint becomes a retry button that
        // calls this method again.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", app.getCurrentUser().getUserId());
        params.put("channel", app.getChannelName());
        ApplicationController.INSTANCE.getAppInfo(context, params, new OnControllerResponseHandler<ArrayList<AppInfoModel>>() {
            @Override
            public void onSuccess(MessageModel message, ArrayList<AppInfoModel> extras) {
                appinfolist.clear();
                appinfolist.addAll(extras);
                grid_hint.setVisibility(View.GONE);
                grid.setVisibility(View.VISIBLE);
                appAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(MessageModel message) {
                MessageConfig.showToast(context, message);
                grid_hint.setText("点击重新加载推荐应用");
                // Each failure sets a new listener on the hint. A retry that succeeds hides the
                // hint and shows the grid.
                grid_hint.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getAppInfo();
                    }
                });
            }
        });
    }

    private boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve "." and ".." segments and symbolic links. The separator is
            // added so a sibling that shares the prefix does not match: with base /data/apk, the
            // path /data/apk2/x.apk fails because it does not start with /data/apk/. An
            // IOException counts as outside.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检查包是否存在
     */

    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Collects every installed package name and checks membership. A null list from the
        // package manager yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }

        }
        return pName.contains(packageName);

    }

    public void alert() {

        // Clears the download state and restores the item's views. It then opens the file at
        // APK_DOWNLOAD_PATH + fileName with the package-archive MIME type, in a new task. This
        // relies on fileName still naming the finished download, which holds because no other
        // download can start while one is in progress.
        ondown = -1;
        nowSize = 0;
        max = 0;
        app_text.setVisibility(View.VISIBLE);
        app_bar.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(AppConstants.APK_DOWNLOAD_PATH
                + fileName)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * 启动应用程序传参处理
     */
    public void startApp(String packageName, Intent intent, String params) {
        // params is a comma-separated list of keys. Each plain key puts a user or class value into
        // the intent extras; each key prefixed with "b" puts it into a Bundle that is merged into
        // the intent last. Tokens are compared exactly, so a space around a comma stops a match.
        Bundle bundle = new Bundle();
        if (null != params && params.length() > 0) {

                ArrayList<String> classIds = new ArrayList<>();
                ArrayList<String> classNames = new ArrayList<>();
                ArrayList<String> classPhases = new ArrayList<>();

                // With no classes loaded, this shows an error and returns before any extra is
                // added, including baseurl, which the callers check before starting the activity.
                if (CollectionUtils.isEmpty(app.getClassList())) {
                    UIhelper.showClassListException(getActivity());
                    return;
                }
                for (ClazzModel clazzModel : app.getClassList()) {
                    classIds.add(clazzModel.getClassId());
                    classNames.add(clazzModel.getClassName());
                    classPhases.add(clazzModel.getPhase());
                }
                // Example: "userId,classIds,btoken" adds userId and the classIds list as extras,
                // and puts a token for HomeWorkBaseConfig into the bundle.
                List<String> paramsList = Arrays.asList(params.split(","));
                if (paramsList.contains("userId")) {
                    intent.putExtra("userId", app.getCurrentUser().getUserId());
                }
                if (paramsList.contains("uid")) {
                    intent.putExtra("uid", app.getCurrentUser().getUserId());
                }
                if (paramsList.contains("roleName")) {
                    intent.putExtra("roleName", app.getCurrentUser().getRoleName());
                }
                if (paramsList.contains("role")) {
                    intent.putExtra("role", app.getCurrentUser().getRoleName());
                }
                if (paramsList.contains("classIds")) {
                    intent.putStringArrayListExtra("classIds", classIds);
                }
                if (paramsList.contains("classNames")) {
                    intent.putStringArrayListExtra("classNames", classNames);
                }
                if (paramsList.contains("classPhases")) {
                    intent.putStringArrayListExtra("classPhases", classPhases);
                }
                if (paramsList.contains("homeworkBaseUrl")) {
                    intent.putExtra("homeworkBaseUrl", UrlConfig.HomeWorkBaseConfig);
                }
                if (paramsList.contains("mobile")) {
                    intent.putExtra("mobile", app.getCurrentUser().getMobile());
                }

                if (paramsList.contains("buid")) {
                    bundle.putString("uid", app.getCurrentUser().getUserId());
                }
                if (paramsList.contains("brole")) {
                    bundle.putString("role", app.getCurrentUser().getRoleName());
                }
                if (paramsList.contains("bclassIds")) {
                    bundle.putStringArrayList("classIds", classIds);
                }
                if (paramsList.contains("bclassNames")) {
                    bundle.putStringArrayList("classNames", classNames);
                }
                if (paramsList.contains("bclassPhases")) {
                    bundle.putStringArrayList("classPhases", classPhases);
                }
                if (paramsList.contains("bbaseurl")) {
                    bundle.putString("baseurl", UrlConfig.AppBaseConfig);
                }
                if (paramsList.contains("btoken")) {
                    // The bundle is merged after the token below, so this value replaces the
                    // AppBaseConfig token under the same key.
                    bundle.putString("token", app.getToken(UrlConfig.HomeWorkBaseConfig));
                }
                if (paramsList.contains("bhomeworkBaseUrl")) {
                    bundle.putString("homeworkBaseUrl", UrlConfig.HomeWorkBaseConfig);
                }
                if (paramsList.contains("bmobile")) {
                    bundle.putString("mobile", app.getCurrentUser().getMobile());
                }
        }


        // Added on every path that reaches here, whatever params holds. uid is always put in the
        // bundle as well, so it replaces any uid extra added above, with the same value.
        intent.putExtra("baseurl", UrlConfig.AppBaseConfig);
        intent.putExtra("token", app.getToken(UrlConfig.AppBaseConfig));
        bundle.putString("uid", app.getCurrentUser().getUserId());

        // putExtras copies every bundle key into the intent and replaces extras of the same name.
        intent.putExtras(bundle);

    }

    private void showChooseDialog(String message, String positive, String negative,
                                  DialogInterface.OnClickListener l, DialogInterface.OnClickListener l1) {
        // Cancels any earlier dialog before building the new one, so mChooseDialog refers to the
        // newest dialog. The listeners cancel it through that field, which is how a nested prompt
        // replaces its parent.
        DialogUtil.cancelDialog(mChooseDialog);
        mChooseDialog = DialogUtil.createChooseDialog(getActivity(), message, positive, negative, l, l1);
        mChooseDialog.show();
    }

    /**
     * 轮播事件
     */
    private void getImageUrls() {
        // Without a network the default image replaces the slideshow and no request is made.
        if (!Util.isNetOn()) {
            ToastUtil.showNoticeToast(getActivity(), R.string.info_nonet);
            default_banner.setVisibility(View.VISIBLE);
            slideShowView.setVisibility(View.GONE);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", app.getCurrentUser().getUserId());
        map.put("roleName", app.getCurrentUser().getRoleName());
        ApplicationController.INSTANCE.getBannerInfo(context, map, new OnControllerResponseHandler<ArrayList<AppBannerModel>>() {
            @Override
            public void onSuccess(MessageModel message, ArrayList<AppBannerModel> extras) {
                bannerModels.clear();
                bannerModels.addAll(extras);
                // One URL per banner: screens whose ScreenUtil size is above 7.0 get the large
                // image, and others get the small one. An empty result passes an empty array to
                // the slideshow.
                imageUrls = new String[extras.size()];

                for (int i = 0; i < extras.size(); i++) {
                    if (ScreenUtil.getScreenSize(context) > 7.0) {
                        imageUrls[i] = extras.get(i).getImgLarge();
                    } else {
                        imageUrls[i] = extras.get(i).getImgSmall();

                    }
                }
                // URLs and banner models are passed in matching order, together with TIME_INTERVAL
                // and IMAGE_COUNT, both 5.
                slideShowView.setDataSource(imageUrls, bannerModels, TIME_INTERVAL, IMAGE_COUNT);
            }

            @Override
            public void onFailure(MessageModel message) {
                MessageConfig.showToast(context, message);
                default_banner.setVisibility(View.VISIBLE);
                slideShowView.setVisibility(View.GONE);
            }
        });
    }

	public boolean onBackClick() {
		// Reports true and does nothing else.
		return true;
	}
}
