/*
 * Shows one book's detail page: its cover, title and learner count, and a list of units with their
 * lessons, each of which can be downloaded as an mp3 and txt pair. getBookRes loads the unit tree
 * in the background and flattens it into datas. initDownloadState marks each row from files
 * already on disk. Tapping a row either opens it or queues its files. Tapping the header progress
 * bar queues the whole book as one zip instead. RemoteManager status callbacks reach MHandler,
 * which drives updateProgress or updateErr. A finished zip is unpacked by UnzipTask, and the
 * result comes back as an UN_ZIP message. curBookItem and bookIsLoading are shared across these
 * paths so that only one download runs at a time.
 */
package cn.com.belterix.xiaona;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.UnitDirectory;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.homework.api.BookApiImpl;
import cn.com.belterix.homework.bean.BookBean;
import cn.com.belterix.homework.bean.BookResResult;
import cn.com.belterix.homework.bean.BookUnitBean;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MD5;
import cn.com.belterix.xiaona.api.XiaoNaApiImpl;
import cn.com.belterix.xiaona.utils.ZipUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.MultiItemTypeSupport;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.utils.BitmapManager;

import http.WebCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class BookDetailFragment extends ListFragment<ArrayList<BookUnitBean>, BookUnitBean>
        implements View.OnClickListener, RemotoObserver {

    /**
     * Joins unit and lesson codes in file names and full names, for example "U1" + "_" + "L2".
     */
    private static final String SPERATE = "_";
    /**
     * Message codes for mHandler: UPDATE carries an OperatingStatus, and UN_ZIP carries a Boolean
     * unzip result.
     */
    private static final int UPDATE = 1;
    private static final int UN_ZIP = 2;

    @Bind(R.id.coverImage)
    ImageView coverImage;
    @Bind(R.id.maskView)
    View maskView;
    @Bind(R.id.loading)
    ProgressBar progressBar;
    @Bind(R.id.header_back)
    View backV;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.addBook)
    TextView addBook;
    @Bind(R.id.bookNameTv)
    TextView bookNameTv;
    @Bind(R.id.totalLearningTv)
    TextView totalLearningTv;
    private BookBean book;
    private AppContext appContext = AppContext.getInstance();
    private BitmapManager bitmapManager = appContext.getBitmapManager();
    /**
     * True when the book is in the user's course list; it decides whether the add button is active
     * and whether opening a lesson is recorded.
     */
    private boolean isAdded;
    private RemoteManager downloadManager = appContext.getRemoteManager();
    /**
     * True while the whole-book zip is downloading; per-row downloads are refused until it is
     * cleared.
     */
    private boolean bookIsLoading;
    private QuickAdapter<BookUnitBean> mAdapter;
    /**
     * The row whose mp3 and txt are being downloaded on their own, or null when none is. Only one
     * row downloads at a time.
     */
    private BookUnitBean curBookItem;
    private BaseTask<String, BookResResult> getBookResTask;
    private LoadingWindow mLoading;
    private BookApiImpl api = new BookApiImpl();
    /**
     * Written on the background thread in getBookRes and sent with addCourse; it stays 0 until
     * that load succeeds.
     */
    private int totalCourseCount;
    private MHandler mHandler = new MHandler(this);
    private SettingManager setting = AppContext.getInstance().getSettingManager();
    /**
     * Settings key under which the mp3 names of opened lessons are concatenated for this host and
     * book.
     */
    private String recordKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a BookBean under the "book" argument; without it, the next lines throw.
        book = (BookBean) getArguments().getSerializable("book");
        List<String> codeList = AppContext.getInstance().getBookCodeList();
        isAdded = codeList.contains(book.getBookcode());
        // The host ID and the book code are concatenated with no separator.
        recordKey = appContext.getHost().getId() + book.getBookCode();
    }

    @Override
    protected boolean needRecycle() {
        // Registers this fragment for download status callbacks; onDestroyView deregisters it.
        downloadManager.registerRemoteObserver(this);
        return true;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View rootView) {
        super.onCreateView(inflater, rootView);
        backV.setOnClickListener(this);
        progressBar.setOnClickListener(this);
        // Only a book not yet added gets a click listener; otherwise the add button is hidden.
        if (!isAdded) {
            addBook.setOnClickListener(this);
        } else {
            addBook.setVisibility(View.GONE);
        }
        titleTv.setText(R.string.book_detail);
        bitmapManager.displayRoundImage(book.getCoverUrl(), coverImage, R.drawable.book_shadow);
        bookNameTv.setText(book.getName());
        totalLearningTv.setText(getString(R.string.studying_num, book.getTotalLearning()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops callbacks first, then drops any queued UPDATE or UN_ZIP messages so that none of
        // them touches views that are gone.
        downloadManager.deregisterRemoteObserver(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            // Unit rows (Unit1) and lesson rows (Unit2) use different layouts, so the adapter
            // reports two view types to keep recycled rows from being reused across them.
            MultiItemTypeSupport<BookUnitBean> multiItemTypeSupport = new MultiItemTypeSupport<BookUnitBean>() {
                @Override
                public int getLayoutId(int position, BookUnitBean item) {
                    if (item.getUd() == UnitDirectory.Unit1) {
                        return R.layout.book_list_unit_item;
                    }
                    return R.layout.book_list_lesson_item;
                }

                @Override
                public int getViewTypeCount() {
                    return 2;
                }

                @Override
                public int getItemViewType(int position, BookUnitBean item) {
                    if (item.getUd() == UnitDirectory.Unit1) {
                        return 1;
                    }
                    return 2;
                }
            };
            mAdapter = new QuickAdapter<BookUnitBean>(getActivity(), datas, multiItemTypeSupport) {
                @Override
                protected void convert(BaseAdapterHelper helper, BookUnitBean item) {
                    helper.getView().setBackgroundResource(R.drawable.bg_transt_block);
                    int position = helper.getPosition();
                    helper.setVisible(R.id.btn_select_item, false);
                    ProgressBar loading = (ProgressBar) helper.getView(R.id.loading);
                    // Some rows keep their progress bar in a ViewStub; the stub is inflated the
                    // first time such a row is bound, and later binds find the bar directly.
                    if (loading == null) {
                        ViewStub stub = (ViewStub) helper.getView(R.id.stub);
                        stub.inflate();
                        loading = (ProgressBar) helper.getView(R.id.loading);
                    }
                    ImageView play = (ImageView) helper.getView(R.id.play);
                    List<String> mp3Urls = item.getMp3DownPath();
                    // A row with no mp3 URLs has nothing to play or download. A complete download
                    // (progress 100) shows the play icon; anything less shows the bar at the
                    // current percentage.
                    if (CollectionUtils.isEmpty(mp3Urls)) {
                        play.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);

                    } else {
                        if (item.getProgress() == 100) {
                            play.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);

                        } else {
                            play.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                            loading.setProgress(item.getProgress());
                        }
                    }
                    switch (item.getUd()) {
                        case Unit1:
                            // A unit's divider is hidden for the first row and when the previous
                            // row is also a unit. For rows [U1 A, U2 a1, U1 B], B shows its
                            // divider and A does not.
                            if (position == 0) {
                                helper.setVisible(R.id.unit_divider, false);
                            } else {
                                BookUnitBean preBook = datas.get(position - 1);
                                if (UnitDirectory.Unit1 == preBook.getUd()) {
                                    helper.setVisible(R.id.unit_divider, false);
                                } else {
                                    helper.setVisible(R.id.unit_divider, true);
                                }
                            }
                            helper.setText(R.id.unit_content, item.getName());
                            break;
                        case Unit2:
                            // A lesson's title divider is hidden when the next row is a unit. In
                            // [U2 a1, U2 a2, U1 B], a1 shows it and a2 hides it. The last row is
                            // left as it is.
                            if (position < datas.size() - 1) {
                                BookUnitBean preBook = datas.get(position + 1);
                                if (UnitDirectory.Unit1 == preBook.getUd()) {
                                    helper.setVisible(R.id.lesson_title_divder, false);
                                } else {
                                    helper.setVisible(R.id.lesson_title_divder, true);
                                }
                            }
                            helper.setText(R.id.lesson_title, item.getName());
                            break;
                    }
                }
            };
        }
        return mAdapter;
    }

    @Override
    public void onRefresh() {
        getBookRes();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                showAlert();
                break;
            case R.id.loading:
                // Once every file is present, the click does nothing.
                if (!isAllDownloaded()) {
                    // A single-row download in progress is abandoned: its progress is reset, its
                    // queued jobs are deleted, and curBookItem is cleared before the zip is
                    // queued.
                    if (curBookItem != null) {
                        curBookItem.setProgress(0);
                        mAdapter.notifyDataSetChanged();
                        List<RemoteJob> jobs = downloadManager.getQueuedRemotes(RemoteJob.ENGLISH_FILE);
                        for (RemoteJob job : jobs) {
                            downloadManager.deleteRemote(job);
                        }
                        curBookItem = null;
                    }
                    // The bar is disabled so repeated taps cannot queue the zip twice; updateErr
                    // enables it again on failure.
                    progressBar.setEnabled(false);
                    createDownloadTask(book);
                }
                break;
            case R.id.addBook:
                addCourse();
                break;
        }
    }

    private void addCourse() {
        // The loading window is created once and reused on later calls.
        if (mLoading == null) {
            mLoading = new LoadingWindow(getActivity(), mListView);
        }
        mLoading.show();
        XiaoNaApiImpl api = new XiaoNaApiImpl();
        api.addCourse(book.getBookcode(), book.getName(), book.getBookResUrl(), book.getCoverUrl(),
                String.valueOf(totalCourseCount), String.valueOf(book.getTotalLearning()), new WebCallback.SimpleCallback<MsgResult>() {
                    @Override
                    public MsgResult parseNetworkResponse(Response response) throws Exception {
                        String json = response.body().source().readUtf8();
                        return new Gson().fromJson(json, MsgResult.class);
                    }

                    @Override
                    public void onSuccess(MsgResult msgResult) {
                        mLoading.dismiss();
                        // On success, the book is broadcast through MsgObservable and the button
                        // changes to its added label. Its listener is removed so the same book
                        // cannot be sent again.
                        if (msgResult.isSuccess()) {
                            MsgObservable.getInstance().sendObjectResult(book);
                            isAdded = true;
                            addBook.setText(R.string.has_added);
                            addBook.setOnClickListener(null);

                        } else {
                            FoxToast.showWarning(appContext, msgResult.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // Only the loading window is dismissed here; the button keeps its
                        // listener, so the user can retry.
                        mLoading.dismiss();
                    }
                });

    }

    private void getBookRes() {
        // A still-running earlier load is cancelled so that only the newest task delivers results.
        if (getBookResTask != null && AsyncTask.Status.RUNNING == getBookResTask.getStatus()) {
            getBookResTask.cancel(true);
        }
        getBookResTask = new BaseTask<String, BookResResult>() {
            @Override
            protected BookResResult doInBackground(String... params) {
                BookResResult result = null;
                try {
                    result = api.getBookRes(book.getBookcode());
                    // If the call throws, or returns null so that getTotalCourse throws, the error
                    // is passed on through publishProgress, and the listener's onFailed shows it.
                    totalCourseCount = result.getTotalCourse();
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getBookResTask.setTaskListener(new BaseTask.TaskListener<BookResResult>() {
            @Override
            public void onSuccess(BookResResult bookResResult) {
                mListView.stopRefresh();
                List<BookUnitBean> units = bookResResult.getUnitReturnList();
                if (!CollectionUtils.isEmpty(units)) {
                    // Files for each unit go under the build path, then the book code, then the
                    // unit code. A unit's own files are named after its code, for example U1.mp3
                    // and U1.txt.
                    String prefixPath = Constants.buildFilePath() + book.getBookcode() + File.separator;
                    for (BookUnitBean unit : units) {
                        unit.setUd(UnitDirectory.Unit1);
                        unit.setFilePath(prefixPath + unit.getCode() + File.separator);
                        List<String> downTxts = unit.getTxtDownPath();
                        if (!CollectionUtils.isEmpty(downTxts)) {
                            unit.setFileMp3Name(unit.getCode() + ".mp3");
                            unit.setFileTxtName(unit.getCode() + ".txt");
                            initDownloadState(unit);
                        }
                        // Rows are appended to datas in depth-first order: each unit, then each of
                        // its courses followed by that course's own courses.
                        initBookList(unit, datas);
                    }
                    refreshBookState();
                    mAdapter.notifyDataSetChanged();
                    // Pull-to-refresh is turned off after a non-empty load, so datas is filled
                    // only once. After an empty result it stays on.
                    mListView.disablePullRefreash();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getBookResTask.asyncExecute();
    }

    private void refreshBookState() {
        // Hides the mask and the header bar only when every row with mp3 URLs has both files.
        if (isAllDownloaded()) {
            maskView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBar.setOnClickListener(null);
        }
    }

    /**
     * Appends unit to units, then marks each course as Unit2 and recurses, so courses of any depth
     * become lesson rows. Courses without txt URLs get no file names and no download state, but
     * they are still added.
     */
    private void initBookList(BookUnitBean unit, List<BookUnitBean> units) {
        units.add(unit);
        List<BookUnitBean> tmp = unit.getCourses();
        if (!CollectionUtils.isEmpty(tmp)) {
            for (BookUnitBean book : tmp) {
                book.setUd(UnitDirectory.Unit2);
                List<String> downTxts = book.getTxtDownPath();
                if (!CollectionUtils.isEmpty(downTxts)) {
                    // A course's folder sits inside its parent's folder, named by the course's own
                    // code.
                    book.setFilePath(unit.getFilePath() + book.getCode() + File.separator);
                    // File names take the parent's full name when it has one, otherwise its code.
                    // With unit U1 (no full name) and course L2, the names are U1_L2.mp3 and
                    // U1_L2.txt. A child X of that course then gets U1_L2_X.mp3.
                    if (unit.getFullName() != null) {
                        book.setFileMp3Name(unit.getFullName() + SPERATE + book.getCode() + ".mp3");
                        book.setFileTxtName(unit.getFullName() + SPERATE + book.getCode() + ".txt");
                    } else {
                        book.setFileMp3Name(unit.getCode() + SPERATE + book.getCode() + ".mp3");
                        book.setFileTxtName(unit.getCode() + SPERATE + book.getCode() + ".txt");
                    }
                    // The full name is always built from the parent's code, not from the parent's
                    // full name; for the child X above, it is L2_X.
                    book.setFullName(unit.getCode() + SPERATE + book.getCode());
                    initDownloadState(book);
                }
                // Recursing on the course makes its own courses follow it directly in the list.
                initBookList(book, units);
            }
        }
    }

    /**
     * Rows without mp3 URLs are skipped. The result is true for an empty list, or when every
     * remaining row has both the 0x4 and 0x1 bits set.
     */
    private boolean isAllDownloaded() {
        for (BookUnitBean unit : datas) {
            if (!CollectionUtils.isEmpty(unit.getMp3DownPath())) {
                if ((unit.downloadStatus & 0x4) == 0
                        || (unit.downloadStatus & 0x1) == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * txt file present: bit 0x1
     * mp3 file present: bit 0x4
     *
     * @param unit
     */
    private void initDownloadState(BookUnitBean unit) {
        // Rows with this exact name keep their status unchanged and are never marked from disk.
        if ("Words and expressions".equals(unit.getName())) {
            return;
        }
        if (FileUtils.isFileExist(unit.getFilePath() + unit.getFileMp3Name())) {
            // Assigns rather than ORs, so this becomes the first bit set from disk.
            unit.downloadStatus = 0x4;
        }
        if (FileUtils.isFileExist(unit.getFilePath() + unit.getFileTxtName())) {
            unit.downloadStatus = (unit.downloadStatus | 0x1);
        }
        // Both bits set (0x4 | 0x1 = 5) means the row is complete, so its progress is shown as
        // 100.
        if ((unit.downloadStatus & 0x4) != 0 && (unit.downloadStatus & 0x1) != 0) {
            unit.setProgress(100);
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        BaseAdapterHelper helper = (BaseAdapterHelper) v.getTag();
        final BookUnitBean unit = (BookUnitBean) helper.getAssociatedObject();
        // Status 5 means both the mp3 and the txt are on disk, so the row can be opened. Any other
        // status makes the tap a download request.
        if (unit.downloadStatus == 5) {
            CourseDetailsFragment dest = new CourseDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("unin", unit);
            dest.setArguments(args);
            // The unit is passed under the key "unin", with request code 1, back to this fragment.
            dest.setTargetFragment(this, 1);
            UIhelper.addFragmentToStack(getActivity(), dest);
            if (isAdded) {
                String unitCode = unit.getFileMp3Name();
                String tmp = setting.getString(recordKey);
                // The first opened lesson starts the record; each later one is appended only if
                // its mp3 name is not already in it. For example, "U1_L1.mp3" becomes
                // "U1_L1.mp3U1_L2.mp3".
                if (tmp == null) {
                    setting.putConfig(recordKey, unitCode);
                    startUpdateAction(MD5.encode(unit.getMp3DownPath().get(0)), unitCode);
                } else if (!tmp.contains(unitCode)) {
                    tmp += unit.getFileMp3Name();
                    setting.putConfig(recordKey, tmp);
                    startUpdateAction(MD5.encode(unit.getMp3DownPath().get(0)), unitCode);
                }
            }
        } else if (curBookItem == null && !bookIsLoading) {
            List<String> download = unit.getMp3DownPath();
            if (!CollectionUtils.isEmpty(download)) {
                curBookItem = unit;
                createDownloadTask(curBookItem);
            }
        }
    }

    /**
     * Sends the book code, the hashed chapter URL and the lesson's mp3 file name to
     * UpdateRecordService.
     */
    private void startUpdateAction(String chaptersCode, String code) {
        Intent action = new Intent(getActivity(), UpdateRecordService.class);
        action.putExtra("chaptersCode", chaptersCode);
        action.putExtra("bookCode", book.getBookcode());
        action.putExtra("code", code);
        getActivity().startService(action);
    }

    private void createDownloadTask(final BookUnitBean unit) {
        // Only missing files are queued: bit 0x4 clear queues the mp3, and bit 0x1 clear queues
        // the txt.
        if ((unit.downloadStatus & 0x4) == 0) {
            ClassFileDTO fileDTO = new ClassFileDTO();
            fileDTO.setSuffix("mp3");
            fileDTO.setUrl(unit.getMp3DownPath().get(0));
            // The job ID is the first download URL; updateProgress matches jobs to curBookItem by
            // comparing against that URL.
            fileDTO.setId(fileDTO.getUrl());
            fileDTO.setSavePath(unit.getFilePath());
            fileDTO.setSaveName(unit.getFileMp3Name());
            fileDTO.setFilePath(fileDTO.getSavePath() + fileDTO.getSaveName());
            fileDTO.setAction("download");
            fileDTO.setModelId(RemoteJob.ENGLISH_FILE);
            app.getRemoteManager().remoteLoad(fileDTO);
            // Writes through curBookItem, so callers must set curBookItem before calling this.
            curBookItem.setId(fileDTO.getId());
        }
        if ((unit.downloadStatus & 0x1) == 0) {
            ClassFileDTO txtDTO = new ClassFileDTO();
            txtDTO.setSuffix("txt");
            txtDTO.setUrl(unit.getTxtDownPath().get(0));
            txtDTO.setId(txtDTO.getUrl());
            txtDTO.setSavePath(unit.getFilePath());
            txtDTO.setSaveName(unit.getFileTxtName());
            txtDTO.setFilePath(txtDTO.getSavePath() + txtDTO.getSaveName());
            txtDTO.setAction("download");
            txtDTO.setModelId(RemoteJob.ENGLISH_FILE);
            app.getRemoteManager().remoteLoad(txtDTO);
        }
    }

    private void createDownloadTask(BookBean book) {
        /**
         * download book as format zip
         */
        clearDownloadTask();
        ClassFileDTO dto = new ClassFileDTO();
        dto.setSuffix("zip");
        // The job ID is the book code; updateProgress's zip branch accepts only a job with this
        // ID.
        dto.setId(this.book.getBookcode());
        dto.setUrl(book.getBookResUrl());
        dto.setSavePath(Constants.buildFilePath());
        dto.setSaveName(book.getBookcode() + ".zip");
        dto.setFilePath(dto.getSavePath() + dto.getSaveName());
        dto.setAction("download");
        dto.setModelId(RemoteJob.ENGLISH_FILE);
        app.getRemoteManager().remoteLoad(dto);
        // While this flag is set, onListItemClick refuses per-row downloads.
        bookIsLoading = true;
    }

    @Override
    public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus op) {
        // The status is handed to mHandler so that view updates run in handleMessage rather than
        // inside the manager's callback.
        mHandler.obtainMessage(UPDATE, op).sendToTarget();
    }

    /**
     * Holds the fragment through a WeakReferenceHandler; once get() returns null, messages are
     * dropped.
     */
    private static class MHandler extends WeakReferenceHandler<BookDetailFragment> {

        public MHandler(BookDetailFragment reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookDetailFragment ref = get();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE:
                    // ERRED goes to the failure path; every other status triggers a progress
                    // rescan.
                    if ((OperatingStatus) msg.obj == OperatingStatus.ERRED) {
                        ref.updateErr();
                    } else {
                        ref.updateProgress();
                    }
                    break;
                case UN_ZIP:
                    // The unzip result arrives here as a Boolean sent by UnzipTask.
                    if ((Boolean) msg.obj) {
                        ref.refreshAllView();
                    } else {
                        FoxToast.showWarning(AppContext.getInstance(), R.string.un_zip_failed, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

    }

    /**
     * After a successful unzip, every row with mp3 URLs is marked complete (status 5, progress
     * 100) without checking each file on disk.
     */
    private void refreshAllView() {
        maskView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        for (BookUnitBean book : datas) {
            List<String> list = book.getMp3DownPath();
            if (!CollectionUtils.isEmpty(list)) {
                book.downloadStatus = 5;
                book.setProgress(100);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A non-null curBookItem means a row download failed. Otherwise the whole-book zip failed.
     */
    private void updateErr() {
        // The row's progress is reset. The toast and the queue clearing are skipped while the zip
        // is loading, so its jobs stay queued.
        if (curBookItem != null) {
            curBookItem.setProgress(0);
            mAdapter.notifyDataSetChanged();
            curBookItem = null;
            if (!bookIsLoading) {
                FoxToast.showToast(appContext, R.string.ex_file_download_fail, Toast.LENGTH_SHORT);
                clearDownloadTask();
            }
        } else {
            // The header bar is reset and enabled again, and bookIsLoading is cleared, so the user
            // can retry the zip.
            FoxToast.showToast(appContext, R.string.ex_file_download_fail, Toast.LENGTH_SHORT);
            progressBar.setProgress(0);
            bookIsLoading = false;
            progressBar.setEnabled(true);
            clearDownloadTask();
        }
    }

    /**
     * Deletes every queued job of the ENGLISH_FILE model, including row and zip downloads alike.
     */
    private void clearDownloadTask() {
        List<RemoteJob> list = downloadManager.getQueuedRemotes(RemoteJob.ENGLISH_FILE);
        for (RemoteJob job : list) {
            downloadManager.deleteRemote(job);
        }
    }

    /**
     * Scans both queued and completed jobs after each status change. A job is deleted once it
     * reaches 100, which keeps it from being counted twice.
     */
    private void updateProgress() {
        List<RemoteJob> jobs = downloadManager.getQueuedRemotes(RemoteJob.ENGLISH_FILE);
        jobs.addAll(downloadManager.getCompletedRemotes(RemoteJob.ENGLISH_FILE));
        for (RemoteJob job : jobs) {
            ClassFileDTO classFileDTO = job.getClassFile();
            if ("mp3".equals(classFileDTO.getSuffix())) {
                // An mp3 or txt job that does not belong to curBookItem ends the whole scan, so
                // the jobs after it are not checked on this pass.
                if (curBookItem != null && curBookItem.getMp3DownPath().get(0).equals(classFileDTO.getId())) {
                    curBookItem.setProgress(job.getProgress());
                    int index = datas.indexOf(curBookItem);
                    if (index == -1) return;
                    // Converts the data index to a child index of the visible list. A row that is
                    // scrolled off screen gives null, and then only the data changes.
                    index = index - mListView.getFirstVisiblePosition() + 1;
                    View v = mListView.getChildAt(index);
                    ProgressBar loading = v == null ? null : (ProgressBar) v.findViewById(R.id.loading);
                    if (job.getProgress() < 100) {
                        if (loading != null) {
                            loading.setVisibility(View.VISIBLE);
                            loading.setProgress(job.getProgress());
                        }
                    } else {
                        // A finished mp3 sets bit 0x4. When the txt has already set 0x1, the
                        // status becomes 5 and the row is released.
                        curBookItem.downloadStatus = (curBookItem.downloadStatus | 0x4);
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                            View play = v.findViewById(R.id.play);
                            play.setVisibility(View.VISIBLE);
                        }
                        LogUtils.e("localData start delete " + classFileDTO.getSaveName());
                        downloadManager.deleteRemote(job);
                        // Both files are done, so curBookItem is freed for the next tap, and the
                        // whole-book state is checked again.
                        if (curBookItem.downloadStatus == 5) {
                            curBookItem = null;
                            refreshBookState();
                        }
                    }

                } else {
                    return;
                }
            } else if ("txt".equals(classFileDTO.getSuffix())) {
                if (curBookItem != null && curBookItem.getTxtDownPath().get(0).equals(classFileDTO.getId())) {
                    if (job.getProgress() == 100) {
                        curBookItem.downloadStatus = (curBookItem.downloadStatus | 0x1);
                        LogUtils.e("localData start delete " + classFileDTO.getSaveName());
                        downloadManager.deleteRemote(job);
                        if (curBookItem.downloadStatus == 5) {
                            curBookItem = null;
                            refreshBookState();
                        }
                    }
                } else {
                    return;
                }
            } else if ("zip".equals(classFileDTO.getSuffix())) {
                // A zip job for another book ends the scan.
                if (!book.getBookcode().equals(classFileDTO.getId())) return;
                if (job.getProgress() == 100) {
                    downloadManager.deleteRemote(job);
                    bookIsLoading = false;
                    // The zip job is deleted and the loading flag is cleared before unpacking.
                    // Unpacking runs on the app's executor, off the handler's thread.
                    appContext.getExecutor().execute(new UnzipTask());
                } else {
                    progressBar.setProgress(job.getProgress());
                }

            }
        }
    }

    /**
     * Runs off the main thread; it reports success or failure back through an UN_ZIP message to
     * mHandler.
     */
    private class UnzipTask implements Runnable {

        @Override
        public void run() {
            ZipUtils utils = new ZipUtils();
            String filePath = Constants.buildFilePath();
            File zipFile = new File(filePath + book.getBookcode() + ".zip");
            boolean isOk = false;
            try {
                // An IOException leaves isOk false and is not rethrown.
                utils.upZipFile(zipFile, filePath);
                isOk = true;
            } catch (IOException e) {
            }
            // The archive is deleted whether or not extraction succeeded, so a failed unzip needs
            // a fresh download.
            if (zipFile.exists()) {
                FileUtils.deleteDir(zipFile);
            }
            mHandler.obtainMessage(UN_ZIP, isOk).sendToTarget();
        }
    }

    private void showAlert() {
        // With nothing queued, leaving is immediate; otherwise the user must confirm that the
        // downloads will be cancelled.
        if (CollectionUtils.isEmpty(AppContext.getInstance().getRemoteManager().getQueuedRemotes(RemoteJob.ENGLISH_FILE))) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            String message = AppContext.getInstance().getString(R.string.file_download_cancel_content, book.getName());
            String title = AppContext.getInstance().getString(R.string.notice_msg);
            FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), title, message);
            dialog.setCanceledOnTouchOutside(false);
            // Confirming clears the queued jobs before popping, so nothing keeps downloading for a
            // page that is gone.
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearDownloadTask();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
            dialog.setPositiveButtonText(R.string.confirm);
            dialog.setOnNegativeButtonClickListener(null);
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed through the same check as the header back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paging is off; onLoadMore is empty, and the whole tree comes from a single getBookRes call.
     */
    @Override
    protected boolean isPullLoadEnable() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.book_detail;
    }
}
