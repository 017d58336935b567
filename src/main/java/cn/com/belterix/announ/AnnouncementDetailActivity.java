/*
 * Shows one school announcement that arrives in the launching Intent as the serializable extra
 * "data". onCreate closes the screen when that extra is absent. Otherwise it sets the header
 * title, configures the WebView and listeners, then fetches the full detail by id on a background
 * task. A successful load renders the announcement as HTML, lists its attachments and sets the
 * header button. An empty result swaps the content for a no-data view, and a failure swaps it for
 * an error view whose refresh button runs the same request again. Tapping an attachment downloads
 * it into Constants.buildFilePath() and then opens it with an external app.
 */
package cn.com.belterix.announ;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.announ.adapter.AnnouncementAttachAdapter;
import cn.com.belterix.announ.api.AnnouncementApi;
import cn.com.belterix.announ.api.AnnouncementApiImpl;
import cn.com.belterix.announ.bean.AnnouncementAttachFile;
import cn.com.belterix.announ.bean.AnnouncementDetail;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.OpusFileLoadingWindow;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.AnnouncementDetailContainer;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementDetailActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView ivBack;
    @Bind(R.id.header_title)
    TextView tvTitle;
    @Bind(R.id.header_plus)
    RotateImageView rivPlus;
    @Bind(R.id.wb_content)
    WebView webView;
    @Bind(R.id.container)
    AnnouncementDetailContainer container;
    @Bind(R.id.lv_attachment)
    NoScrollListView attachmentListView;

    /*无数据界面*/
    @Bind(R.id.view_load_fail)
    View nodataView;
    /*出错界面*/
    @Bind(R.id.view_http_err)
    View erroView;
    /**
     * Retry control inside the error view, and the only caller of requestData besides onCreate.
     */
    @Bind(R.id.refresh_page)
    View errFreshView;

    /**
     * Created only when a loaded detail has at least one attachment, so it can be null when a
     * download finishes.
     */
    private AnnouncementAttachAdapter adapter;
    private AnnouncementApi api = new AnnouncementApiImpl();

    /**
     * Set once in onCreate, before initView, setListener and requestData. Every later method reads
     * it, and it is forwarded as the "data" extra to the comment and statistics screens.
     */
    private SchoolAnnouncement data = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);

        Bundle bundle = getIntent().getExtras();
        // finish() does not stop onCreate, so the else branch is what keeps the views from being
        // used with a null data.
        if (bundle == null || bundle.getSerializable("data") == null) {
            finish();
        } else {
            data = (SchoolAnnouncement) bundle.getSerializable("data");
            initView();
            setListener();
            requestData();
        }
    }

    private void initView() {
        tvTitle.setText(data.getXxbt());

        setWebView();
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //重新请求数据
        errFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }

    /**
     * Resets the three views to the loading state first, so a retry from the error page shows the
     * content container again. The blocking LoadingWindow is dismissed in both the success and the
     * failure callback.
     */
    private void requestData() {
        container.setVisibility(View.VISIBLE);
        nodataView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);

        final LoadingWindow loading = new LoadingWindow(this, getWindow().getDecorView());
        loading.show();

        BaseTask<String, AnnouncementDetail> task = new BaseTask<String, AnnouncementDetail>() {
            @Override
            protected AnnouncementDetail doInBackground(String... params) {
                // Exceptions are not thrown out of the background thread. The message is wrapped
                // in an HttpConnectException and passed through publishProgress, and null is
                // returned.
                try {
                    return api.getAnnouncementDetail(params[0]);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    return null;
                }
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<AnnouncementDetail>() {
            @Override
            public void onSuccess(AnnouncementDetail announcementDetail) {
                // A null detail is treated as "no data": the container is hidden and the no-data
                // view is shown instead of the error view.
                if (announcementDetail != null) {
                    onLoadSuccessful(announcementDetail);
                } else {
                    container.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                }
                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                loading.dismiss();

                container.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);

                FoxToast.showWarning(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool with the announcement id as params[0].
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getId());
    }

    private void onLoadSuccessful(final AnnouncementDetail announDetail) {
        // The read message is sent only when getYdbj() is exactly "0". A null or any other value
        // skips it.
        if ("0".equals(data.getYdbj())) {
            MsgObservable.getInstance().sendMessage(MsgObservable.TYPE_READ_ANNOUNCEMENT, data);

        }

        webView.setVisibility(View.VISIBLE);
        // Constants.leXueHost is the base URL, so relative links and images in the announcement
        // HTML resolve against that host.
        webView.loadDataWithBaseURL(Constants.leXueHost, getMessage(announDetail), "text/html", "UTF-8", null);

        // A null or empty attachment list hides the list view and leaves adapter unset.
        if (announDetail.getAttachs() != null
                && announDetail.getAttachs().size() > 0) {
            adapter = new AnnouncementAttachAdapter(this);
            adapter.setList(announDetail.getAttachs());
            adapter.setFileDownloadOperation(new AnnouncementAttachAdapter.FileDownloadOperation() {
                @Override
                public void download(AnnouncementAttachFile file) {
                    dealAttachmentFile(file);
                }
            });
            attachmentListView.setAdapter(adapter);
            attachmentListView.setVisibility(View.VISIBLE);
        } else {
            attachmentListView.setVisibility(View.GONE);
        }

        // The header button is made visible on both paths. When getReadStatus() is "show", it
        // opens a menu with comment and read-statistics entries. Any other value, including null,
        // gives a message icon that goes straight to the comments.
        if ("show".equals(announDetail.getReadStatus())) {
            rivPlus.setVisibility(View.VISIBLE);
            rivPlus.setImageResource(R.drawable.point_more);
            rivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow();
                }
            });
        } else {
            rivPlus.setVisibility(View.VISIBLE);
            rivPlus.setImageResource(R.drawable.ic_message);
            rivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toAnnouncementComment();
                }
            });
        }
    }

    /**
     * Fills a download request in which the target directory and saved name are the same ones
     * later used to open the file. For example, a getFileName() of "docs\report.pdf" is saved as
     * Constants.buildFilePath() + "report.pdf".
     */
    private void dealAttachmentFile(final AnnouncementAttachFile item) {

        ClassFileDTO fileDownloadDTO = new ClassFileDTO();
        fileDownloadDTO.setId(item.getId());
        fileDownloadDTO.setUrl(api.buildFileDownloadUrl(item.getFilePath()));
        fileDownloadDTO.setSavePath(Constants.buildFilePath());
        fileDownloadDTO.setName(item.getFileName());
        fileDownloadDTO.setSaveName(localFileName(item.getFileName()));
        fileDownloadDTO.setFilePath(Constants.buildFilePath());
        fileDownloadDTO.setAction("download");
        fileDownloadDTO.setModelId(RemoteJob.ANNOUNCEMENT_FILE);
        fileDownloadDTO.setSuffix(item.getFileType());

        OpusFileLoadingWindow loadingWindow = new OpusFileLoadingWindow(this, 10) {
            @Override
            public String getFilePath() {
                // Must produce the same path as setSavePath plus setSaveName above, otherwise the
                // window would look for the file somewhere other than where it was saved.
                return Constants.buildFilePath() + localFileName(item.getFileName());
            }
        };
        loadingWindow.setOnDownloadListener(new OpusFileLoadingWindow.OnLoadingListener() {
            @Override
            public void onCancled() {
            }

            @Override
            public void onFinished(OpusFileLoadingWindow loadingWindow) {
                // Posting to the main looper runs the adapter refresh and file open on the UI
                // thread, whichever thread reports onFinished, half a second after the download
                // ends.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onFileDownloadSuccessful(item);
                    }
                }, 500);
            }

            @Override
            public void onError() {
                FoxToast.showWarning(getApplicationContext(), R.string.ex_file_file_not_found, Toast.LENGTH_SHORT);
            }
        });
        loadingWindow.download(fileDownloadDTO);
        loadingWindow.show(getWindow().getDecorView());
    }

    /**
     * Refreshes the attachment rows, then asks FileUtils to open the saved file. A missing file
     * and a file type that no installed activity can handle each show their own warning instead of
     * crashing.
     */
    private void onFileDownloadSuccessful(AnnouncementAttachFile item) {
        try {
            if (adapter != null) adapter.notifyDataSetChanged();
            FileUtils.openFile(Constants.buildFilePath() + localFileName(item.getFileName()), AppContext.getInstance());
        } catch (FileNotFoundException e) {
            FoxToast.showWarning(getApplicationContext(), R.string.ex_file_not_found, Toast.LENGTH_SHORT);
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            FoxToast.showWarning(getApplicationContext(), R.string.ex_file_not_open, Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Builds the page from the detail's information object. It links the bundled asset stylesheet,
     * then adds an 18px black title, with a 15px attachment icon after it when attachments exist.
     * Next comes a 12px grey line with getFjrsf() (or a default text), six non-breaking spaces and
     * getFbsj(), and finally the raw getInfo() HTML.
     */
    private String getMessage(AnnouncementDetail data) {
        String cssAddr = "<link href='file:///android_asset/ueditor-default.css' rel='stylesheet' type='text/css'>";
        String attach = "file:///android_asset/icon_attachmen.png";

        if (data.getAttachs() != null
                && data.getAttachs().size() > 0) {
            return cssAddr + "<div style=\"font-size: 18px;color:#000000;\">" + data.getInformation().getXxbt() + "&nbsp&nbsp" +
                    "<img src=" + "\"" + attach + "\"" + " height=\"15px\" width=\"15px\"/></div>" +
                    "<br><div style=\"font-size: 12px;color:#8c8c8c;\">" + setForDefault(data.getInformation().getFjrsf()) + "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp" + data.getInformation().getFbsj()
                    + "</div><br><br>" + data.getInformation().getInfo();
        } else {
            return cssAddr + "<div style=\"font-size: 18px;color:#000000;\">" +
                    data.getInformation().getXxbt() + "</div><br>" +
                    "<div style=\"font-size: 12px;color:#8c8c8c;\">" +
                    setForDefault(data.getInformation().getFjrsf()) + "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp" + data.getInformation().getFbsj()
                    + "</div><br><br>" + data.getInformation().getInfo();
        }
    }

    /**
     * Keeps only the last path segment after turning backslashes into slashes. For example,
     * "a\b/c.doc" becomes "a/b/c.doc" and then "c.doc". Null passes through as null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(fileName.replace('\\', '/')).getName();
    }

    /**
     * Null and "" both fall back to the default_fbr string resource.
     */
    private String setForDefault(String fbr) {
        if (TextUtils.isEmpty(fbr)) {
            return getResources().getString(R.string.default_fbr);
        } else {
            return fbr;
        }
    }

    private void showPopupWindow() {
        final RTListWindow window = new RTListWindow(this);
        List<OperItem> list = new ArrayList<>();
        list.add(new OperItem(R.string.comment, R.drawable.ic_interaction_c));
        list.add(new OperItem(R.string.read_statistics, R.drawable.ic_me_c));
        window.setList(list);
        window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list built above has two entries: position 0 opens comments, and any other
                // position opens statistics. The window closes after either choice.
                if (position == 0) {
                    toAnnouncementComment();
                } else {
                    toAnnouncementStatistics();
                }
                window.dismiss();
            }
        });
        window.show(rivPlus);
    }

    private void toAnnouncementStatistics() {
        Intent intent = new Intent();
        intent.setClass(AnnouncementDetailActivity.this, AnnouncementStatisticsActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * 跳转评论
     */
    private void toAnnouncementComment() {
        Intent intent = new Intent();
        intent.setClass(AnnouncementDetailActivity.this, AnnouncementCommentActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(false);

        webView.setWebViewClient(new MyWebViewClient());

        container.setChild(webView);
    }

    /**
     * Every link the user follows is handed to UIhelper.goToWebView, and returning true stops this
     * WebView from navigating, so it keeps showing the announcement.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UIhelper.goToWebView(AnnouncementDetailActivity.this, url, "", false);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
