/*
 * Shows the files and pictures exchanged in one chat as a grid, and opens a viewer or a detail
 * page when a tile is tapped. onCreateView builds the header and adapter, then loadChatFiles reads
 * the messages from the local database on a background task and appends them to the shared data
 * list that the adapter renders. A picture tap opens a gallery of all pictures in the list; any
 * other tap pushes a ChatFilesDetail fragment. That fragment reports the file's local path back
 * through onActivityResult, which writes it onto the item at the position stored in pos.
 */
package cn.com.belterix.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.FilesGalleryHelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.MultiItemTypeSupport;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.utils.ImageLoaderBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 聊天文件
 */
public class ChatFilesFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener{


    @Bind(R.id.header_title) TextView titleTv;
    @Bind(R.id.header_back) View backV;
    @Bind(R.id.tv_back) TextView backTv;
    @Bind(R.id.chatFilesGrid) GridView cfGrid;
    @Bind(R.id.timeMarkTv) TextView timeTv;
    @Bind(R.id.viewStub) View stub;

    /**
     * Created once by initAdapter and backed directly by data, so appending to data and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private QuickAdapter<XmppMsg> mAdapter;

    /**
     * Read from the fragment arguments and passed unchanged to the database query; either may be
     * null if the arguments lack it.
     */
    private String groupId;
    private String friendId;

    /**
     * The list shown by the grid; it is only appended to, so a second load would add its rows
     * after the first.
     */
    private ArrayList<XmppMsg> data = new ArrayList<XmppMsg>();

    private LoadingWindow mProgress;
    private BaseTask<Void, List<XmppMsg>> mLoadTask;

    private XmppDbTool dbTool;
    private AppContext app = AppContext.getInstance();

    /**
     * Position of the last tapped tile, kept so the result of the detail page can be written back
     * to the right item.
     */
    private int pos;

    private View root;

    /**
     * Width and height in pixels of one square tile, used for thumbnail sizing and gallery
     * parameters.
     */
    private int itemSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            groupId = bundle.getString("groupId");
            friendId = bundle.getString("friendId");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentActivity activity = this.getActivity();
        if(activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment returning from the back stack reuses its old view; removing it from the
        // previous parent lets it be attached again, and skipping the rest avoids loading and
        // appending the data twice.
        if(root != null) {
            if(root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeAllViews();
            }
            return root;
        }
        root = inflater.inflate(R.layout.chat_files, null);

        initHeader();

        initAdapter();
        cfGrid.setAdapter(mAdapter);
        // Tiles are a fifth of the screen width on a tablet and a quarter elsewhere, e.g. a 1080
        // pixel wide phone gives 270 pixel tiles.
        if(UIhelper.isPad(app)) {
            cfGrid.setNumColumns(5);
            itemSize = UIhelper.getScreenWidth()/5;
        } else {
            itemSize = UIhelper.getScreenWidth()/4;
        }
        cfGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated by onScroll and read when the scroll state changes, so the time mark shows
            // the date of the top-left visible item.
            int firstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The time mark is shown only while the grid is moving and hidden as soon as it
                // comes to rest.
                if(scrollState == SCROLL_STATE_IDLE) {
                    timeTv.setVisibility(View.GONE);
                } else {
                    timeTv.setVisibility(View.VISIBLE);
                    // Guards against a first visible index beyond the loaded data, for example
                    // before loading finishes.
                    if(this.firstVisibleItem < data.size()) {
                        XmppMsg msg = data.get(this.firstVisibleItem);
                        String timeText = formatTimeMark(msg.getTranstime());
                        timeTv.setText(timeText);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });
        cfGrid.setOnItemClickListener(this);

        loadChatFiles();

        return root;
    }

    private String pattern = "yyyy/M";

    /**
     * Returns the localized this-week string or a year/month label such as "2023/7", for the
     * floating time mark.
     */
    private String formatTimeMark(Date time) {
        long timeInt = time.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Moves the calendar to Monday 00:00:00.000 of the current week, with weeks starting on
        // Monday whatever the locale. That instant and later times show the this-week string.
        // Anything else shows year and unpadded month ("yyyy/M").
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if(timeInt >= calendar.getTimeInMillis()) {
            return app.getString(R.string.classfile_week);
        } else {
            return DateUtils.formatDate(time, pattern);
        }
    }

    private void initHeader() {
        backTv.setOnClickListener(this);
        backV.setOnClickListener(this);
        titleTv.setText(R.string.chat_files);
    }

    private void loadChatFiles() {

        // Cancels a task still running so that two loads do not both append to data.
        if(mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }

        // The loading window is created once and anchored to the activity's decor view, so
        // getActivity must be non-null here.
        if(mProgress == null) {
            mProgress = new LoadingWindow(getActivity(),
                    getActivity().getWindow().getDecorView());
        }

        mLoadTask = new BaseTask<Void, List<XmppMsg>>() {
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.show();
            }
            protected List<XmppMsg> doInBackground(Void... params) {

                // The database helper is fetched lazily on the background thread and kept for
                // later loads.
                if(dbTool == null) {
                    dbTool = XmppDbTool.getInstance(mContext);
                }
                List<XmppMsg> result = null;
                try {
                    result = dbTool.selectChatFiles(groupId, friendId);
                } catch (DbException e) { }
                return result;
            }
        };
        mLoadTask.setTaskListener(new BaseTask.TaskListener<List<XmppMsg>>() {

            @Override
            public void onFailed(HttpConnectException e) {
                mProgress.dismiss();
            }

            @Override
            public void onSuccess(List<XmppMsg> t) {
                mProgress.dismiss();
                // An empty result shows the stub view as the empty state; a non-empty one hides it
                // and appends the rows.
                if(t.size() > 0) {
                    stub.setVisibility(View.GONE);
                    data.addAll(t);
                    mAdapter.notifyDataSetChanged();
                } else {
                    stub.setVisibility(View.VISIBLE);
                }
            }
        });

        mLoadTask.execute();
    }

    private void initAdapter() {

        if(mAdapter == null) {
            // message type 1 is a picture, everything else is shown as a file tile
            MultiItemTypeSupport<XmppMsg> TypeSupport = new MultiItemTypeSupport<XmppMsg>() {
                @Override
                public int getLayoutId(int position, XmppMsg item) {
                    // Must choose the same way as getItemViewType and convert, so that a picture
                    // row always gets the picture layout.
                    if(item.getMessageType() == 1) {
                        return R.layout.chat_picture_image ;
                    }
                    return R.layout.chat_file_image ;
                }

                @Override
                public int getViewTypeCount() {
                    return 2 ;
                }

                @Override
                public int getItemViewType(int position, XmppMsg item) {
                    if(item.getMessageType() == 1) {
                        return 1;
                    }
                    return 2;
                }
            } ;
            mAdapter = new QuickAdapter<XmppMsg>(getActivity(), data, TypeSupport) {

                @SuppressLint("DefaultLocale")
                @Override
                protected void convert(BaseAdapterHelper helper, XmppMsg item) {
                    // Each non-picture tile gets a coloured background and a short label, picked
                    // as follows: a thumbnail means the video label, otherwise the file extension
                    // decides, and with no extension a directory flag decides.
                    ImageView imageView = helper.getView(R.id.image);
                    if(item.getMessageType() != 1) {
                        // Any non-picture message with a thumbnail is drawn as a video tile with
                        // the thumbnail scaled to itemSize squared and half_rect_bg as
                        // placeholder.
                        if(!TextUtils.isEmpty(item.getThumb())) {
                            helper.setText(R.id.icon, R.string.video);
                            helper.setText(R.id.name, "");
                            ImageLoaderBuilder builder = new ImageLoaderBuilder();
                            builder.build1(R.drawable.half_rect_bg)
                                    .fixWidth(itemSize)
                                    .fixHeight(itemSize);
                            app.getBitmapManager().displayImage(
                                    item.getThumb(), imageView, builder);
                        } else {
                            String ext = FileUtils.getExt(item.getName());
                            if(!TextUtils.isEmpty(ext)) {
                                // Matching is by String.equals, so it is case-sensitive; for
                                // example "report.pptx" gives label "P", "notes.pdf" gives "PDF",
                                // while an extension in capitals falls to the default tile.
                                switch (ext) {
                                    case "pdf":
                                        imageView.setBackgroundColor(Color.rgb(0xfc, 0x47, 0x4a));
                                        helper.setText(R.id.icon, ext.toUpperCase());
                                        break;
                                    case "doc":
                                    case "docx":
                                        imageView.setBackgroundColor(Color.rgb(0x45, 0xbb, 0xe4));
                                        helper.setText(R.id.icon, "W");
                                        break;
                                    case "ppt":
                                    case "pptx":
                                        imageView.setBackgroundColor(Color.rgb(0xf8, 0xa9, 0x46));
                                        helper.setText(R.id.icon, ext.substring(0, 1).toUpperCase());
                                        break;
                                    case "xls":
                                    case "xlsx":
                                        imageView.setBackgroundColor(Color.rgb(0x96, 0xc9, 0x66));
                                        helper.setText(R.id.icon, "E");
                                        break;
                                    case "txt":
                                        imageView.setBackgroundColor(Color.rgb(0x5a, 0xa6, 0xda));
                                        helper.setText(R.id.icon, ext.substring(0, 1).toUpperCase());
                                        break;
                                    case "zip":
                                    case "rar":
                                        imageView.setBackgroundColor(Color.rgb(0x96, 0xc9, 0x66));
                                        helper.setText(R.id.icon, ext.substring(0, 1).toUpperCase());
                                        break;
                                    case "wmv":
                                    case "flv":
                                    case "mov":
                                    case "avi":
                                    case "mp4":
                                    case "rmvb":
                                    case "rm":
                                    case "mpg":
                                    case "3gp":
                                        imageView.setBackgroundColor(Color.rgb(0xca, 0x6e, 0xf6));
                                        helper.setText(R.id.icon, ext.toUpperCase());
                                        break;
                                    default:
                                        imageView.setBackgroundResource(R.drawable.file_icon_unknow);
                                        helper.setText(R.id.icon, "");
                                        break;
                                }
                            } else {
                                // No extension: a directory gets the folder label, any other item
                                // the unknown-file drawable with an empty label.
                                if(item.isDirectory()) {
                                    imageView.setBackgroundColor(Color.rgb(0xff, 0xa3, 0x2f));
                                    helper.setText(R.id.icon, "FOLDER");
                                } else {
                                    imageView.setBackgroundResource(R.drawable.file_icon_unknow);
                                    helper.setText(R.id.icon, "");
                                }
                            }
                        }
                        // Set after the branches, so it overrides the empty name written for video
                        // tiles.
                        helper.setText(R.id.name, item.getName());
                    } else {
                        ImageLoaderBuilder builder = new ImageLoaderBuilder();
                        builder.build1(R.drawable.half_rect_bg)
                                .fixWidth(itemSize)
                                .fixHeight(itemSize);
                        app.getBitmapManager().displayImage(
                                item.getThumb(), imageView, builder);
                        // Picture tiles have zero padding so the image fills the whole square.
                        imageView.setPadding(0, 0, 0, 0);
                    }
                }
            };

        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.header_back:
            case R.id.tv_back:
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    activity.getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Remembered so onActivityResult can update this item once the detail page returns.
        this.pos = position;
        // The adapter stores its view helper in the tile's tag, and the helper returns the message
        // bound to that tile.
        BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
        XmppMsg msg = (XmppMsg) helper.getAssociatedObject();
        int type = msg.getMessageType();
        if(type == 1) {
            ArrayList<GalleryParam> galleryParams = new ArrayList<GalleryParam>();
            // defIndex is the clicked position among pictures only
            int index = 0, defIndex = 0, count = 0;
            // Builds gallery entries only for pictures and counts non-pictures before the tapped
            // one. E.g. data [picture, file, picture] tapped at 2: the file makes count 1 before
            // index 2 is reached, so defIndex = 2 - 1 = 1, the second gallery entry.
            for (XmppMsg item : data) {
                if(index++ == position) {
                    defIndex = position - count;
                }
                GalleryParam params = new GalleryParam();
                type = item.getMessageType();
                if(type == 1) {
                    params.setThumbUrl(item.getThumb());
                    params.setUrl(item.getSource());
                    params.setType(type);
                    params.setWidth(itemSize);
                    params.setHeight(itemSize);
                    galleryParams.add(params);
                } else {
                    count++;
                }
            }
            Intent intent = new Intent(getActivity(), GalleryViewActivity.class);
            intent.putExtra("galleryParams", galleryParams);
            intent.putExtra("defIndex", defIndex);
            intent.putExtra("type", GalleryType.chatImages.getType());
            getActivity().startActivity(intent);
        } else {
            GalleryParam params = new GalleryParam();
            params.setUrl(msg.getSource());
            // A directory is passed with type 4 instead of its message type, and the other fields
            // let the detail page show and fetch the file.
            params.setType(msg.isDirectory() ? 4 : msg.getMessageType());
            params.setId(msg.getUuid());
            params.setName(msg.getName());
            params.setSize(msg.getSize());
            params.setFilePath(msg.getLocalPath());
            params.setThumbUrl(msg.getThumb());
            ChatFilesDetail detail = ChatFilesDetail.newInstance(params);
            // Request code 1 is passed back by the detail page when it calls onActivityResult on
            // this fragment.
            detail.setTargetFragment(this, 1);
            UIhelper.addFragmentToStack(getActivity(), detail);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bounds check keeps a stale pos from reaching past the end of data.
        if(pos >= 0 && pos < this.data.size()) {
            this.data.get(pos).setLocalPath(data.getStringExtra("localPath"));
        }
    }

    /**
     * Detail page for one non-picture chat file. It shows the file through a gallery helper that
     * observes remote jobs, and when closed it may cancel queued chat-file downloads before
     * returning the local path to its target fragment.
     */
    public static class ChatFilesDetail extends BaseFragment {

        private BaseActivity mActivity;
        /**
         * Registered with the remote manager in onCreateView and deregistered in onDestroyView, so
         * it gets updates only while the view exists.
         */
        private FilesGalleryHelper galleryHelper = (FilesGalleryHelper) GalleryType.fileType.create();
        private GalleryParam mData;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Relies on arguments set by newInstance; creating the fragment another way leaves no
            // "data" entry.
            mData = (GalleryParam) getArguments().getSerializable("data");
        }

        @Override
        public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.chat_files_otherfile, null);
            mActivity = (BaseActivity) getActivity();
            // A clickable root consumes touches so they do not reach the grid beneath this page on
            // the stack.
            rootView.setClickable(true);

            ((TextView) rootView.findViewById(R.id.header_title))
                    .setText(R.string.chat_files);

            rootView.findViewById(R.id.header_back).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showAlert();
                        }
                    });

            AppContext.getInstance().getRemoteManager().registerRemoteObserver(galleryHelper);
            galleryHelper.showGalleryItem(rootView, mData);

            return rootView;

        }

        private void showAlert() {
            // With no queued chat-file jobs the page closes at once; otherwise the user must
            // confirm that those jobs will be dropped.
            if(CollectionUtils.isEmpty(AppContext.getInstance().getRemoteManager()
                    .getQueuedRemotes(RemoteJob.CHAT_FILE))) {
                doFinish();
            } else {
                String content = AppContext.getInstance().getString(R.string.file_download_cancel_content, mData.getName());
                String title = AppContext.getInstance().getString(R.string.notice_msg);
                FoxConfirmDialog confirmDialog = new FoxConfirmDialog(getActivity(),
                        title, content);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The queue is read again when confirming, since it can change while the
                        // dialog is open.
                        RemoteManager manager = AppContext.getInstance().getRemoteManager();
                        List<RemoteJob> jobs = manager.getQueuedRemotes(RemoteJob.CHAT_FILE);
                        if(!CollectionUtils.isEmpty(jobs)) {
                            for (RemoteJob remoteJob : jobs) {
                                manager.deleteRemote(remoteJob);
                            }
                        }
                        doFinish();
                    }
                });
                confirmDialog.setPositiveButtonText(R.string.confirm);
                // Setting no negative listener leaves the dialog's own default action in place,
                // and the page stays open.
                confirmDialog.setOnNegativeButtonClickListener(null);
                confirmDialog.show();
            }
        }

        public void onDestroyView() {
            super.onDestroyView();
            AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(galleryHelper);
        }

        public static ChatFilesDetail newInstance(GalleryParam data) {
            // Rejects null so onCreate always finds a GalleryParam under "data".
            if(data == null) {
                throw new IllegalArgumentException("params not be null");
            }
            ChatFilesDetail detail = new ChatFilesDetail();
            Bundle args = new Bundle();
            args.putSerializable("data", data);
            detail.setArguments(args);
            return detail;
        }

        private void doFinish() {
            // mActivity is set in onCreateView, so finishing before that does nothing.
            if (mActivity != null) {
                Intent intent = new Intent();
                intent.putExtra("localPath", mData.getFilePath());
                // Calls the target fragment directly with the stored request code, handing back
                // the file path, which may have been set while this page was open.
                getTargetFragment().onActivityResult(getTargetRequestCode(),
                        Activity.RESULT_OK, intent);
                mActivity.getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            showAlert();
            return true;
        }
    }

}
