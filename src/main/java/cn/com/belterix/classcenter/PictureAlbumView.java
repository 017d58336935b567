/*
 * Shows one class album as a paged picture grid and lets permitted users upload, edit, delete the
 * album or delete selected pictures. Constants.SCHOOL_TYPE picks one of two back ends for every
 * step: for JXT, getPicList queries DataProvider and handleData fills JXTpicturesList; otherwise
 * FindPicturesTask fills picturesList through taskFreshListener for page 1 and taskListener for
 * later pages. Pull-down goes to freshData, pull-up to loadMoreData, and both share page, limit
 * and hasMore. Edit mode builds deletePicturesItems with one selection flag per shown picture,
 * matched by index to the active list, and the adapter, the tap handler and both delete paths read
 * the two lists in step. A receiver registered in init and unregistered in onDestroy reloads the
 * album whenever the album broadcast arrives, including the one this activity sends after deleting
 * pictures.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.AlbumPicListData;
import cn.com.belterix.classcenter.bean.DeletePicturesItem;
import cn.com.belterix.classcenter.bean.DeletePicturesModle;
import cn.com.belterix.classcenter.bean.PictureBean;
import cn.com.belterix.classcenter.bean.PicturesModle;
import cn.com.belterix.classcenter.task.DeleteClassAlbumTask;
import cn.com.belterix.classcenter.task.FindDeletePicturesTask;
import cn.com.belterix.classcenter.task.FindPicturesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.fragment.GalleryFragment;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.torrevio.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureAlbumView extends BaseActivity {

    /**
     * Intent extra key for the AlbumModel: init reads it, and the upload and create screens
     * receive the album under it.
     */
    private static final String ALBUM = "album";
    AppContext appContext;
    private Context context;
    /**
     * Pictures for the non-JXT build, in grid order; during edit mode index i here matches
     * deletePicturesItems index i.
     */
    private List<PicturesModle> picturesList = new ArrayList<>();
    /**
     * One selection flag per shown picture while editing; it is empty outside edit mode, so it may
     * be indexed only when isEditState is true.
     */
    private List<DeletePicturesItem> deletePicturesItems = new ArrayList<>();
    private MyAdapter adapter;
    private BitmapManager bitmapManager;
    private FindPicturesTask findPicturesTask;
    private HttpUtils httpUtils;
    private HeaderView headerView;
    private FoxConfirmDialog deleteAlbumWarning,deletePicWarning;
    @Bind(R.id.widget_class_pics_album_gridview)
    GridView gridView;
    @Bind(R.id.widget_album_bottom_cancle)
    Button cancleButton;
    @Bind(R.id.widget_album_bottom_delete)
    Button deleteButton;
    @Bind(R.id.widget_album_bottom)
    View editLinearLayout;//底部编辑
    @Bind(R.id.gridview_container)
    View gridViewContainer;//图像gridview父容器
    @Bind(R.id.view_load_fail)
    View nodataView;
    @Bind(R.id.view_http_err)
    View erroView;
    @Bind(R.id.refresh_page)
    View errFreshView;

    @Bind(R.id.class_picture_pulltofresh)
    PullToRefreshGridView pullToRefreshGridView;

    /**
     * Album being shown, read from the ALBUM extra and replaced by fresh; its id, name, uid,
     * ismanager and count drive loading, the title, the permission checks and the count broadcast.
     */
    AlbumModel albumModel;
    /**
     * Page number counted from 1. The non-JXT path raises it before requesting more and lowers it
     * again on failure; the JXT path requests page + 1 and raises it only after a successful
     * reply.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a reply shorter than this is treated as the last page.
     */
    private int limit = 24;
    /**
     * Set from the size of the latest reply and read by the scroll listener to decide whether to
     * show the footer.
     */
    private boolean hasMore=true;//是否还有更多资源
    /**
     * While true, tapping a picture toggles its selection instead of opening the gallery.
     */
    private boolean isEditState = false;//当前可否可编辑状态
    /**
     * Rebuilt every time the plus button opens a menu; the item listeners dismiss whichever
     * instance was built last.
     */
    BottomPopuWindow bottomPopuWindow;
    /**
     * Album id used as the query key; fresh replaces it together with albumModel.
     */
    public long id = 0;
    /**
     * Number of ids put into the most recent string built by getDeletePicturesId; the delete
     * listener subtracts it from the album count.
     */
    private int deletCount=0;
    /**
     * Listens for the album action and reloads the album from the intent's extra.
     */
    private BroadcastReceiver broadcastReceiver;
    private static final int UPLOAD_POWER = 0x0;
    private static final int SUPER_POWER = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is created before init runs, because init passes it straight to
        // registerReceiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_class_picture_album);
        appContext = (AppContext) getApplication();
        context=this;
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fresh(intent);
            }
        };
        init(savedInstanceState);
    }

    /**
     * Requires the ALBUM extra, since albumModel is dereferenced at once. It wires the header, the
     * bottom buttons, the adapter and the pull and scroll listeners, picks the header label by
     * permission, and ends with headerRefreshing; init itself calls neither freshData nor
     * getPicList.
     */
    private void init(Bundle savedInstanceState) {
        registerBroadCast();
        albumModel = (AlbumModel) getIntent().getSerializableExtra(ALBUM);
        id = albumModel.getId();
        bitmapManager = appContext.getBitmapManager();
        this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setOnButtonClickListener(onbackClickListener);
        ImageView rivPlus = headerView.getRivPlus();
        rivPlus.setVisibility(View.VISIBLE);
        rivPlus.setImageResource(R.drawable.ic_right_plus);
        rivPlus.setOnClickListener(onPlusClickListener);
        headerView.setTitle(albumModel.getName());
        deleteButton.setOnClickListener(onClickListener);
        cancleButton.setOnClickListener(onClickListener);
        adapter=new MyAdapter();
        gridView.setAdapter(adapter);
        // Label choice: in JXT the album's creator gets the plus text and everyone else the upload
        // text. Otherwise, with ismanager 0, the owner (uid equal to the host id) gets plus and
        // others get upload; with ismanager 1 it is always plus; any other ismanager value leaves
        // the label as it was.
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            if (CommonUtil.isCurrentUserCreatedThisAlbum(albumModel)) {
                headerView.getOperateTextView().setText(R.string.album_plus);
            } else {
                headerView.getOperateTextView().setText(R.string.album_upload);
            }
        } else {
            if (albumModel.getIsmanager() == 0) {
                // The uid null check comes first so equals is never called on a missing uid.
                if (albumModel.getUid()!=null&&albumModel.getUid().equals(appContext.getHost().getId())) {
                    headerView.getOperateTextView().setText(R.string.album_plus);
                } else {
                    headerView.getOperateTextView().setText(R.string.album_upload);
                }
            } else if (albumModel.getIsmanager() == 1) {
                headerView.getOperateTextView().setText(R.string.album_plus);
            }
        }

        // The error page's refresh control retries page 1 through freshData.
        errFreshView.setOnClickListener(freshClickListener);

        pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
        gridView.setOnScrollListener(onScrollListener);
        pullToRefreshGridView.headerRefreshing();
    }

    /**
     * Hides the error and empty views, shows the grid, and requests page 1. In JXT it goes through
     * getPicList(true); otherwise a new FindPicturesTask is run with the album id, "1" and limit,
     * and its result goes to taskFreshListener.
     */
    private void freshData() {
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            erroView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
            gridViewContainer.setVisibility(View.VISIBLE);
            getPicList(true);
        } else {
            erroView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
            gridViewContainer.setVisibility(View.VISIBLE);
            findPicturesTask = new FindPicturesTask(this);
            findPicturesTask.setTaskListener(taskFreshListener);
            findPicturesTask.execute(String.valueOf(id), "1", limit + "");
        }
    }

    /**
     * Requests the next page. In the non-JXT path page is raised before the task starts and
     * taskListener.onFailed lowers it again; in the JXT path the page is left alone here and
     * handleData raises it on success.
     */
    private void loadMoreData() {
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            getPicList(false);
        } else {
            page++;
            findPicturesTask = new FindPicturesTask(this);
            findPicturesTask.setTaskListener(taskListener);
            findPicturesTask.execute(String.valueOf(id), page + "", limit + "");
        }
    }

    // 从后台获取相册图片列表
    private void getPicList(final boolean refresh) {
        // With refresh the request is page 1, otherwise page + 1; for example, after a refresh
        // page is 1, so a load-more asks for page 2 with size 24.
        int pageSize = limit;
        int pageNum = refresh ? 1 : page + 1;
        // After a JXT delete, loadAll asks once for a single page the size of the remaining list.
        // For example, 48 shown with 3 deleted leaves 45, so page 1 of size 45 is requested and
        // the reload covers everything that was on screen; if the list is empty, limit is used.
        if (loadAll && JXTpicturesList.size() > 0) {
            pageSize = JXTpicturesList.size();
        }
        // Cleared immediately so that only this one request uses the widened size.
        loadAll = false;
        // Every outcome, whether a success, an error code, a parse error or a network failure,
        // ends in exactly one handleData call with the same refresh flag.
        DataProvider.queryAlbumPicList(context, "获取相册图片", id + "", pageNum, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String s) {
                LogUtil.info("获取相册图片", "" + s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only code 0 counts as an answer; any other code is handled as a failed load.
                    if (obj.getInt("code") == 0) {

                        // The "data" member is parsed with Gson into AlbumPicListData, whose own
                        // getData list holds the pictures.
                        AlbumPicListData data = new Gson().fromJson(obj.get("data").toString(), AlbumPicListData.class);
                        // A null body or a null picture list is handled as a failed load, so
                        // handleData is given succ true only when data.getData() is non-null.
                        if (data == null) {
                            // 判断返回信息是否异常
                            handleData(refresh, false, null);
                        } else if (data.getData() == null) {
                            // 判断返回列表是否异常
                            // 如果列表异常，且刷新圈已经消失，则渲染
                            if (!refresh && data.getData() != null && data.getData().size() - 2 == data.getTotal()) {
                                handleData(refresh, true, data);
                            } else
                                handleData(refresh, false, null);
                        } else {
                            //返回正常渲染
                            handleData(refresh, true, data);
                        }
                    } else {
                        //code错误渲染
                        handleData(refresh, false, null);
                    }
                } catch (JSONException e) {
                    // JSON errors, including a missing "code" or "data", are logged and handled as
                    // a failed load.
                    LogUtil.info("获取相册图片", e.getMessage());
                    handleData(refresh, false, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // Network failures take the same failure path in handleData as a bad reply.
                handleData(refresh, false, null);
            }
        });
    }

    /**
     * Applies a JXT reply to the grid. A refresh resets page to 1 and clears JXTpicturesList
     * before looking at succ, so a failed refresh also empties the grid and shows the error view.
     * A load-more failure keeps the list and page as they were.
     */
    private void handleData(boolean refresh, boolean succ, AlbumPicListData data) {
        if (refresh) {
            page=1;
            JXTpicturesList.clear();
            if (succ) {// 下拉刷新，数据刷新成功，则停止刷新，添加数据到集合
                pullToRefreshGridView.onHeaderRefreshComplete();
                // data.getData() is non-null here, because getPicList passes succ true only with a
                // non-null list.
                if (data.getData().size() > 0) {
                    JXTpicturesList.addAll(data.getData());
                } else {
                    // 如果返回的图片集合为空,另外如果当前图片集合为空
                    if (JXTpicturesList.size() == 0) {
                        nodataView.setVisibility(View.VISIBLE);
                        gridViewContainer.setVisibility(View.GONE);
                    }
                }
                // 没有更多资源则去掉背后的下拉箭头
                if (data.getData().size() < limit) {
                    hasMore=false;
                } else {
                    hasMore=true;
                    pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
                }
                adapter.notifyDataSetChanged();
            } else {// 下拉刷新失败,
                pullToRefreshGridView.onHeaderRefreshComplete();
                FoxToast.showWarning(context, context.getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
                erroView.setVisibility(View.VISIBLE);
                gridViewContainer.setVisibility(View.GONE);
            }
        } else {// 上拉加载，成功刷新数据，失败停止刷新
            if (succ) {
                //上拉加载成功，页码加一
                page++;
                pullToRefreshGridView.stopLoadMore();
                if (!(CollectionUtils.isEmpty(data.getData()))) {
                    for (PictureBean obj : data.getData()) {
                        // Appends only pictures not already in the list, as judged by
                        // PictureBean's equals, so overlapping pages do not show a picture twice.
                        if (!JXTpicturesList.contains(obj)) {
                            JXTpicturesList.add(obj);
                        }
                    }
                }
                // 没有更多资源则去掉下拉背后的上拉箭头
                if (data.getData().size() < limit) {
                    hasMore=false;
                    pullToRefreshGridView.disPullLoad();
                } else {
                    hasMore=true;
                }
                adapter.notifyDataSetChanged();
            } else {// 上拉加载失败
                // The load-more state is ended with onLoadMoreFailed, and the list is kept.
                pullToRefreshGridView.onLoadMoreFailed();
                FoxToast.showWarning(context, context.getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Grid adapter over whichever list the build uses; positions index JXTpicturesList or
     * picturesList directly, and deletePicturesItems as well while editing.
     */
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The count comes from the active build's list, which keeps getView's get(position)
            // calls in range.
            if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                return JXTpicturesList.size();
            }
            return picturesList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                view=View.inflate(PictureAlbumView.this, R.layout.item_image_grid,null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) view.findViewById(R.id.image);
                viewHolder.selected = (ImageView) view.findViewById((R.id.isselected));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In edit mode, JXT flips the flag and shows or hides the check mark, while
                    // non-JXT swaps between the checked and normal images and ignores items marked
                    // disable. This relies on initDeletePicturesItems having made one entry per
                    // position.
                    if (isEditState) {
                        DeletePicturesItem deletePicturesItem = deletePicturesItems.get(position);
                        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                            deletePicturesItem = deletePicturesItems.get(position);
                            deletePicturesItem.isSelected = !deletePicturesItem.isSelected;
                            viewHolder.selected.setVisibility(deletePicturesItem.isSelected?View.VISIBLE:View.GONE);
                        } else {
                            if (!deletePicturesItem.disable) {
                                if (deletePicturesItem.isSelected) {
                                    deletePicturesItem.isSelected = false;
                                    viewHolder.selected.setImageResource(R.drawable.forum_members_normal);
                                } else {
                                    deletePicturesItem.isSelected = true;
                                    viewHolder.selected.setImageResource(R.drawable.forum_members_checked);
                                }
                            }
                        }
                    } else {
                        // Outside edit mode the tap opens the full-screen gallery at this
                        // position.
                        origeView(v,position);
                    }
                }
            });
            // Cancels any load still pending for this recycled ImageView before the new URL is
            // set, so an earlier position's image cannot land in this cell.
            bitmapManager.cancelDisplayTask(viewHolder.iv);

            if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                PictureBean jxtModule = JXTpicturesList.get(position);
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv);
                String url = jxtModule.getThumbnail();
                // A missing or empty thumbnail falls back to the full-size URL.
                if (url == null || "".equals(url)) {
                    url = jxtModule.getUrl();
                }
                bitmapManager.displayImage(url, viewHolder.iv);
                viewHolder.selected.setImageResource(R.drawable.forum_members_checked);
                // The && short-circuit reads deletePicturesItems only in edit mode, because the
                // list is empty otherwise.
                viewHolder.selected.setVisibility((isEditState && deletePicturesItems.get(position).isSelected) ?
                        View.VISIBLE : View.GONE);
            } else {
                PicturesModle picturesModle = picturesList.get(position);
                // Non-JXT thumbnails are built from the resource id through getPictureUrl.
                bitmapManager.displayImage(getPictureUrl(picturesModle.getResourceId()), viewHolder.iv);

                // In edit mode one of three states is shown: the disabled-check image for items
                // the user may not delete, checked for selected items, and normal for the rest.
                // Outside edit mode the check image and its background are cleared.
                if (isEditState) {
                    DeletePicturesItem deletePicturesItem = deletePicturesItems.get(position);
                    if (deletePicturesItem.disable) {
                        viewHolder.selected.setImageResource(R.drawable.forum_members_checker_enable);
                    } else if (deletePicturesItem.isSelected) {
                        viewHolder.selected.setImageResource(R.drawable.forum_members_checked);
                    } else {
                        viewHolder.selected.setImageResource(R.drawable.forum_members_normal);
                    }
                } else {
                    viewHolder.selected.setImageResource(-1);
                    viewHolder.selected.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            return view;
        }

        /**
         * Holds the picture and its selection mark so recycled cells skip findViewById.
         */
        class ViewHolder{
            private ImageView iv;
            private ImageView selected;
        }
    }

    /**
     * Handles non-JXT refresh results. Existing pictures are kept and only ones not already
     * contained, by PicturesModle's equals, are appended, so this path does not clear the grid
     * first. The no-data view appears only when both the reply and the current list are empty.
     */
    private BaseTask.TaskListener<List<PicturesModle>> taskFreshListener = new BaseTask.TaskListener<List<PicturesModle>>() {
        @Override
        public void onSuccess(List<PicturesModle> result) {
            pullToRefreshGridView.onHeaderRefreshComplete();
            if (!(CollectionUtils.isEmpty(result))) {// 下拉刷新，数据刷新成功，则停止刷新，添加数据到集合
                for (PicturesModle picturesModle : result) {
                    if (!picturesList.contains(picturesModle)) {
                        picturesList.add(picturesModle);
                    }
                }
            } else {
                // 如果图片资源集合为空,另外如果当前图片资源集合为空
                if (picturesList.size() == 0) {
                    nodataView.setVisibility(View.VISIBLE);
                    gridViewContainer.setVisibility(View.GONE);
                }
            }
            // 没有更多资源则去掉背后的下拉箭头
            if (result.size() < limit) {
                hasMore=false;
            } else {
                hasMore=true;
                pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(HttpConnectException e) {
            // Shows the cause's message, and swaps to the error view only when nothing is on
            // screen, so existing pictures stay visible after a failed refresh.
            FoxToast.showWarning(PictureAlbumView.this,e.getCause().getMessage(), Toast.LENGTH_SHORT);
            if (picturesList.size() == 0) {
                erroView.setVisibility(View.VISIBLE);
                gridViewContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles non-JXT load-more results: duplicates are skipped as in the refresh path, and a
     * short page calls disPullLoad and sets hasMore false.
     */
    private BaseTask.TaskListener<List<PicturesModle>> taskListener = new BaseTask.TaskListener<List<PicturesModle>>() {
        @Override
        public void onSuccess(List<PicturesModle> result) {
            pullToRefreshGridView.stopLoadMore();
            if (!(CollectionUtils.isEmpty(result))) {
                for (PicturesModle picturesModle : result) {
                    if (!picturesList.contains(picturesModle)) {
                        picturesList.add(picturesModle);
                    }
                }
            }
            // 没有更多资源则去掉背后的上拉箭头
            if (result.size() < limit) {
                hasMore=false;
                pullToRefreshGridView.disPullLoad();
            } else {
                hasMore=true;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(HttpConnectException e) {
            pullToRefreshGridView.onLoadMoreFailed();
            FoxToast.showWarning(PictureAlbumView.this,e.getCause().getMessage(), Toast.LENGTH_SHORT);
            // Undoes the increment made in loadMoreData, so the next pull-up asks for the same
            // page again.
            page--;
        }
    };

    /**
     * onScroll only caches the latest positions; when the scroll state changes and the last item
     * is in view, the footer is shown if more pages exist. For example, first 12, visible 12 and
     * total 24 reach the end.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        private int visibleItemCount;
        private int firstVisibleItem;
        private int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && hasMore) {
                pullToRefreshGridView.showFootView();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    };

    private HeaderView.OnButtonClickListener onbackClickListener = new HeaderView.OnButtonClickListener() {
        @Override
        public boolean onClick(View v) {
            // The header's back button closes the activity, and returning true marks the click as
            // handled.
            finish();
            return true;
        }
    };

    // 右上角加号点击监听
    private View.OnClickListener onPlusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                if (CommonUtil.isCurrentUserCreatedThisAlbum(albumModel)) {
                    if (!isEditState) {
                        bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
                        bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
                        bottomPopuWindow.setListViewItemListener(popupItemClickListener);
                        bottomPopuWindow.show();
                    } else {
                        editLinearLayout.setVisibility(View.GONE);
                        deletePicturesItems.clear();
                        isEditState = false;
                        // Invalidating the data set redraws every cell without its selection
                        // marks.
                        adapter.notifyDataSetInvalidated();
                    }
                } else {
                    Intent intent=new Intent();
                    intent.putExtra(ALBUM,albumModel);
                    intent.setClass(PictureAlbumView.this, PublishPicture.class);
                    startActivity(intent);
                }
            } else {
                if (albumModel.getIsmanager() == 0) {
                    if (albumModel.getUid()!=null&&albumModel.getUid().equals(appContext.getHost().getId())) {
                        if(!isEditState){
                            bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this,headerView.getTitleTv());
                            bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
                            bottomPopuWindow.setListViewItemListener(popupItemClickListener);
                            bottomPopuWindow.show();
                        }else{
                            editLinearLayout.setVisibility(View.GONE);
                            deletePicturesItems.clear();
                            isEditState=false;
                            adapter.notifyDataSetInvalidated();
                        }
                    } else {
                        bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
                        bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_system)));
                        bottomPopuWindow.setListViewItemListener(popupItemSystemListener);
                        bottomPopuWindow.show();
                    }
                } else if (albumModel.getIsmanager() == 1) {
                    if (!isEditState) {
                        bottomPopuWindow = new BottomPopuWindow(PictureAlbumView.this, headerView.getTitleTv());
                        // For managers, an album whose uid is "-1" gets the system menu rather
                        // than the edit menu.
                        if ("-1".equals(albumModel.getUid())) {
                            bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_system)));
                            bottomPopuWindow.setListViewItemListener(popupItemSystemListener);
                        } else {
                            bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
                            bottomPopuWindow.setListViewItemListener(popupItemClickListener);
                        }
                        bottomPopuWindow.show();
                    } else {
                        editLinearLayout.setVisibility(View.GONE);
                        deletePicturesItems.clear();
                        isEditState = false;
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        }
    };

    /**
     * Shared by the bottom bar's buttons. Cancel leaves edit mode, clears the selections and shows
     * the plus icon again. Delete sends one request per picture in JXT and one batch request
     * otherwise.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.widget_class_pics_footerviewer:
                    loadMoreData();
                    break;
                case R.id.widget_album_bottom_cancle:
                    editLinearLayout.setVisibility(View.GONE);
                    deletePicturesItems.clear();
                    isEditState = false;
                    headerView.getRivPlus().setVisibility(View.VISIBLE);
                    adapter.notifyDataSetInvalidated();
                    break;
                case R.id.widget_album_bottom_delete:
                    if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                        deletePicture();
                    } else {
                        initDeletePicturesTask();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used only for non-JXT albums, so it checks picturesList. Item 0 opens the upload screen,
     * item 1 enters delete mode when there are pictures, and item 2 just closes the menu.
     */
    private AdapterView.OnItemClickListener popupItemSystemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            switch (pos){
                case 0:
                    Intent intent=new Intent();
                    intent.putExtra(ALBUM,albumModel);
                    intent.setClass(PictureAlbumView.this, PublishPicture.class);
                    startActivity(intent);
                    bottomPopuWindow.dismiss();
                    break;
               case 1:
                   bottomPopuWindow.dismiss();
                   if (picturesList.size() != 0) {
                       editLinearLayout.setVisibility(View.VISIBLE);
                       // The selection items are built before isEditState is set, so the adapter
                       // never reads an empty deletePicturesItems while in edit mode.
                       initDeletePicturesItems();
                       isEditState = true;
                   }
                   break;
                case 2:
                    bottomPopuWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Item 0 opens the upload screen and item 1 opens ClassPictureCreate with the album. Item 2
     * asks for confirmation to delete the album and leaves the menu open. Item 3 enters
     * picture-delete mode when the active list is non-empty, and item 4 closes the menu.
     */
    private AdapterView.OnItemClickListener popupItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            switch (pos){
                case 0:
                    Intent intent=new Intent();
                    intent.putExtra(ALBUM,albumModel);
                    intent.setClass(PictureAlbumView.this, PublishPicture.class);
                    startActivity(intent);
                    bottomPopuWindow.dismiss();
                    break;
                case 1:
                    Intent intent1=new Intent();
                    intent1.setClass(PictureAlbumView.this, ClassPictureCreate.class);
                    intent1.putExtra(ALBUM,albumModel);
                    startActivity(intent1);
                    bottomPopuWindow.dismiss();
                    break;
                case 2:
                    deleteAlbum();
                    break;
                case 3:
                    bottomPopuWindow.dismiss();
                    if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                        if (JXTpicturesList.size() != 0) {
                            editLinearLayout.setVisibility(View.VISIBLE);
                            initDeletePicturesItems();
                            isEditState = true;
                        }
                    } else {
                        if (picturesList.size() != 0) {
                            editLinearLayout.setVisibility(View.VISIBLE);
                            initDeletePicturesItems();
                            isEditState = true;
                        }
                    }
                    break;
                case 4:
                    bottomPopuWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * The confirm dialog is built on first use and then reused, so initDeleteDialog's listeners
     * are attached only once.
     */
    private void deleteAlbum() {
        if (deleteAlbumWarning == null) {
            initDeleteDialog();
        }
        deleteAlbumWarning.show();
    }
    /**
     * On confirm, a loading window covers the screen until the reply arrives. Success is JXT code
     * 0 with data true, or a non-JXT result string containing "true"; then the activity returns
     * RESULT_OK with its launch intent and closes. Every other outcome dismisses the loading
     * window and shows a warning.
     */
    private void initDeleteDialog() {
        deleteAlbumWarning = new FoxConfirmDialog(this, R.string.sys_exit_title,R.string.group_notice_delete_album);
        deleteAlbumWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final LoadingWindow loadingWindow = new LoadingWindow(PictureAlbumView.this,getWindow().getDecorView());
                loadingWindow.show();
                if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
                    DataProvider.deleteClassAlbum(EClassApplication.getApplication(), PictureAlbumView.this, "删除相册", (int) albumModel.getId(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String s) {
                            LogUtil.info("删除相册", "" + s);
                            loadingWindow.dismiss();
                            try {
                                JSONObject obj = new JSONObject(s);
                                // getBoolean throws when "data" is missing or not a boolean, and
                                // that case takes the catch path to the same failure toast.
                                if (obj.getInt("code") == 0 && obj.getBoolean("data")) {
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                } else {
                                    FoxToast.showWarning(appContext, R.string.class_picture_delete_fail, 1000);
                                }
                            } catch (JSONException e) {
                                LogUtil.info("删除相册", e.getMessage());
                                FoxToast.showWarning(appContext, R.string.class_picture_delete_fail, 1000);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            loadingWindow.dismiss();
                            FoxToast.showWarning(appContext, R.string.class_picture_delete_fail, 1000);
                        }
                    });
                } else {
                    DeleteClassAlbumTask deleteClassAlbumTask = new DeleteClassAlbumTask(appContext);
                    deleteClassAlbumTask.setTaskListener(new BaseTask.TaskListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            loadingWindow.dismiss();
                            if (result.contains("true")) {
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            } else {
                                FoxToast.showWarning(appContext, R.string.class_picture_delete_fail, 1000);
                            }
                        }

                        @Override
                        public void onFailed(HttpConnectException e) {
                            // The non-JXT failure toast shows the cause's message instead of the
                            // fixed delete-failed text.
                            FoxToast.showWarning(e.getCause().getMessage(), 1000);
                            loadingWindow.dismiss();
                        }
                    });
                    deleteClassAlbumTask.execute(String.valueOf(albumModel.getId()));
                }
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel hides the dialog so deleteAlbum can show it again later.
                deleteAlbumWarning.hide();
            }
        });
    }


    /**
     * Pull-down always reloads page 1.
     */
    private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshGridView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshGridView view) {
            freshData();
        }
    };

    /**
     * Pull-up always requests the next page.
     */
    private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new PullToRefreshGridView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshGridView view) {
            loadMoreData();
        }
    };
    /**
     * The error page's refresh control uses the same page-1 reload as pull-down.
     */
    private View.OnClickListener freshClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            freshData();
        }
    };

    /**
     * Builds one GalleryParam for every picture in the active list, not just the tapped one, and
     * opens GalleryFragment at the tapped position. Each entry's subtitle is its 1-based index
     * over the total, so the third of 30 reads "3/30". All entries take their width and height
     * from the tapped thumbnail.
     */
    private void origeView(View view,int position) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        int width = imageView.getWidth();
        int height = imageView.getHeight();
         List<GalleryParam> abstractGalleryParamList = new ArrayList<GalleryParam>();
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            for (int i = 0; i < JXTpicturesList.size(); i++) {
                PictureBean jxtModule = JXTpicturesList.get(i);
               final GalleryParam abstractGalleryParam = new GalleryParam();
                abstractGalleryParam.setDescription(jxtModule.getDescription());
                abstractGalleryParam.setSubTitle((i + 1) + "/" + JXTpicturesList.size());
                // JXT entries take their title, thumbnail and full URL directly from the
                // PictureBean.
                abstractGalleryParam.setTitle(jxtModule.getCreateTime());
                abstractGalleryParam.setTitle(jxtModule.getCreateTime());
                abstractGalleryParam.setThumbUrl(jxtModule.getThumbnail());
                abstractGalleryParam.setUrl(jxtModule.getUrl());
                abstractGalleryParam.setWidth(width);
                abstractGalleryParam.setHeight(height);
                abstractGalleryParamList.add(abstractGalleryParam);
            }
        } else {
            for (int i = 0; i < picturesList.size(); i++) {
                PicturesModle picturesModle = picturesList.get(i);
                final GalleryParam abstractGalleryParam = new GalleryParam();
                abstractGalleryParam.setDescription(picturesModle.getDescription());
                abstractGalleryParam.setSubTitle((i + 1) + "/" + picturesList.size());
                // dateline is multiplied by 1000 as a long, turning seconds into the milliseconds
                // DateUtils formats; the full URL comes from resourceModuleId and the thumbnail
                // from resourceId.
                abstractGalleryParam.setTitle(DateUtils.getDateToStr(picturesModle.getDateline() * 1000L));
                abstractGalleryParam.setThumbUrl(getPictureUrl(picturesModle.getResourceId()));
                abstractGalleryParam.setUrl(Constants.buildFileUrl(httpUtils.getHost(), String.valueOf
                        (picturesModle.getResourceModuleId())));
                abstractGalleryParam.setWidth(width);
                abstractGalleryParam.setHeight(height);
                abstractGalleryParamList.add(abstractGalleryParam);
            }
        }
        GalleryFragment fragment = GalleryFragment.newInstance(null, abstractGalleryParamList);
        fragment.setGotoPage(position);
        UIhelper.addFragmentToStack(PictureAlbumView.this, fragment);
    }

    /**
     * Builds a thumbnail URL from the httpUtils host and a resource id.
     */
    private String getPictureUrl(String resId) {
        return Constants.buildThumbPictureUrl(httpUtils.getHost(), resId);
    }

    /**
     * Non-JXT batch delete. An empty id string means nothing is selected and only a warning
     * appears; otherwise a confirm dialog is shown, built on first use with its listeners, and its
     * text is reset on every show.
     */
    private void initDeletePicturesTask() {
       final String str=getDeletePicturesId();
        if(str.length()==0){
            FoxToast.showWarning(this,R.string.class_picture_selectno, Toast.LENGTH_SHORT);
        }else{
            String tipString = getString(R.string.delete_pic_tips);
            if (deletePicWarning == null) {
                String title = getString(R.string.sys_exit_title);
                deletePicWarning = new FoxConfirmDialog(this, title, tipString);
                deletePicWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FindDeletePicturesTask deleteTask = new FindDeletePicturesTask(PictureAlbumView.this);
                        deleteTask.setTaskListener(deletTaskListener);
                        // The ids are read again on confirm, since the dialog is reused.
                        deleteTask.execute(String.valueOf(id), getDeletePicturesId());
                    }
                }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePicWarning.hide();
                    }
                });
            }
            deletePicWarning.setContent(tipString);
            deletePicWarning.show();
        }
    }
    /**
     * Pictures for the JXT build, in grid order and matched by index to deletePicturesItems while
     * editing.
     */
    private List<PictureBean> JXTpicturesList = new ArrayList<>();
    /**
     * Set after a JXT delete so the next getPicList reloads everything that was shown in one
     * request.
     */
    private boolean loadAll = false;
    /**
     * Counters for one JXT delete round: requests issued, replies received (success or failure)
     * and confirmed deletions; all three return to 0 when the round ends.
     */
    private int deleteTotal = 0;
    private int deleteExecuted = 0;
    private int deleteSuccess = 0;
    /**
     * Sends one request per selected picture, and each reply calls handle. Only the last reply to
     * arrive acts: for example, with 3 selected and 2 confirmed, the third reply finds executed 3
     * equal to total 3, removes the selected pictures, leaves edit mode, reloads with loadAll and
     * broadcasts the count reduced by 2.
     */
    private void deletePicture() {
        List<Integer> ids = getJXTDeletePicturesId();
        final int size = ids.size();
        if (size == 0) {
            FoxToast.showWarning(this,R.string.class_picture_selectno, Toast.LENGTH_SHORT);
        } else {
            deleteTotal = size;
            for (int i = 0; i < size; i++) {
                // This local id is the picture id and hides the album id field inside the loop.
                int id = ids.get(i);
                DataProvider.deleteAlbumPic(context, "删除相册图片", id, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String s) {
                        LogUtil.info("删除相册图片", "" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.getInt("code");
                            // A missing or non-boolean "data" throws and is caught, so the reply
                            // counts as not deleted while handle still runs and the round can
                            // still complete.
                            boolean data = obj.getBoolean("data");
                            if (code == 0) {
                                if (data) {
                                    deleteSuccess++;
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.info("删除相册图片", e.getMessage());
                        }
                        // 处理
                        handle();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        // 处理
                        handle();
                    }

                    private void handle() {
                        deleteExecuted++;
                        // Waits until every request has answered, whichever order the replies
                        // arrive in.
                        if (deleteTotal == deleteExecuted) {
                            if (deleteSuccess > 0) {
                                List<PictureBean> visibleList = new ArrayList<PictureBean>();
                                // Removal follows the selection flags, so every selected picture
                                // leaves the local list; freshData with loadAll then reloads the
                                // grid from the server.
                                for (int i = 0; i < JXTpicturesList.size(); i++) {
                                    boolean isSelected = deletePicturesItems.get(i).isSelected;
                                    if (isSelected) {
                                        visibleList.add(JXTpicturesList.get(i));
                                    }
                                }
                                JXTpicturesList.removeAll(visibleList);
                                isEditState = false;
                                headerView.getRivPlus().setVisibility(View.VISIBLE);
                                editLinearLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetInvalidated();
                                loadAll = true;
                                freshData();

                                //发送广播更新相册数量
                                if(deleteSuccess>0){
                                    // The album count is stored as a string; for example, "30"
                                    // with 2 deleted becomes "28". The broadcast is limited to
                                    // this app's package and uses the action this activity listens
                                    // for, so fresh also runs here.
                                    int count=Integer.valueOf(albumModel.getCount())-deleteSuccess;
                                    albumModel.setCount(String.valueOf(count));
                                    Intent intent=new Intent();
                                    intent.putExtra("album",albumModel);
                                    intent.putExtra("broadCast",2);
                                    intent.setAction("cn.com.belterix.Album_create");
                                    intent.setPackage(getPackageName());
                                    PictureAlbumView.this.sendBroadcast(intent);
                                }
                            } else {
                                // When none of the deletes succeed, the list and edit mode are
                                // left unchanged.
                                FoxToast.showWarning(context, R.string.class_picture_delete_fail, Toast.LENGTH_LONG);
                            }
                            // Resetting all three counters readies them for the next delete round.
                            deleteExecuted = deleteTotal = deleteSuccess = 0;
                        }
                    }
                });
            }
        }

    }
    /**
     * Collects the picture ids of selected positions, narrowed to int, in grid order; it relies on
     * deletePicturesItems and JXTpicturesList having the same indexes.
     */
    private List<Integer> getJXTDeletePicturesId() {
        List<Integer> visibleList = new ArrayList<Integer>();
        for (int i = 0; i < deletePicturesItems.size(); i++) {
            boolean isSelected = deletePicturesItems.get(i).isSelected;
            if (isSelected) {
                visibleList.add((int) JXTpicturesList.get(i).getPicId());
            }
        }
        return visibleList;
    }

    /**
     * Joins the resourceModuleId of every selected picture with commas and counts them in
     * deletCount; for example, selected positions 0 and 2 with ids 11 and 15 give "11,15" and a
     * count of 2, and no selection gives "". deletCount therefore reflects the latest call.
     */
    private String getDeletePicturesId() {
        deletCount=0;

        StringBuffer buffer=new StringBuffer();
        for (int i = 0; i < deletePicturesItems.size(); i++) {
            boolean isSelected = deletePicturesItems.get(i).isSelected;
            if (isSelected) {
                deletCount++;
                buffer.append(picturesList.get(i).getResourceModuleId());
                buffer.append(",");
            }
        }
        // Drops the trailing comma; a buffer without one had nothing appended.
        if(buffer.toString().endsWith(",")){
            return  buffer.toString().substring(0,buffer.toString().length()-1);
        }else{
            return "";
        }
    }
    /**
     * 删除图片的集合初始化。
     */
    private void initDeletePicturesItems(){
        deletePicturesItems.clear();
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            for(int i=0;i<JXTpicturesList.size();i++){
                DeletePicturesItem deletePicturesItem=new DeletePicturesItem();
                deletePicturesItems.add(deletePicturesItem);
            }
        } else {
           String uid= appContext.getHost().getId();
            for (int i = 0; i < picturesList.size(); i++) {
                DeletePicturesItem deletePicturesItem = new DeletePicturesItem();
                PicturesModle pic = picturesList.get(i);
                if (albumModel.getIsmanager() == 0) {
                    if ((!albumModel.getUid().equals(uid))&&(!String.valueOf(pic.getUid()).equals(uid))) {
                        deletePicturesItem.disable = true;
                    }
                }
                deletePicturesItems.add(deletePicturesItem);
            }

            // Only the non-JXT branch redraws here, so its disabled marks appear at once.
            adapter.notifyDataSetChanged();
        }
        headerView.getRivPlus().setVisibility(View.GONE);
    }


    /**
     * Handles the non-JXT batch delete reply: on success it removes the selected pictures locally,
     * leaves edit mode, recomputes page, reloads when nothing is left, and broadcasts the reduced
     * album count.
     */
    private BaseTask.TaskListener<DeletePicturesModle> deletTaskListener=new BaseTask.TaskListener<DeletePicturesModle>() {

        @Override
        public void onSuccess(DeletePicturesModle result) {
            if (result.getSuccess()) {
                FoxToast.showToast(PictureAlbumView.this,R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
                // Dropping the dialog makes the next delete build a new one.
                deletePicWarning = null;
                List<PicturesModle> visibleList = new ArrayList<PicturesModle>();
                for (int i = 0; i < picturesList.size(); i++) {
                    boolean isSelected = deletePicturesItems.get(i).isSelected;
                    if (isSelected) {
                        visibleList.add(picturesList.get(i));
                    }
                }
                picturesList.removeAll(visibleList);
                isEditState = false;
                headerView.getRivPlus().setVisibility(View.VISIBLE);
                editLinearLayout.setVisibility(View.GONE);
                adapter.notifyDataSetInvalidated();
                // Last fully shown page after the local removal; load-more asks for the one after
                // it. Example: limit 24 and 48 shown, with 5 deleted, leaves 43, so page becomes
                // 43 / 24 = 1 and page 2 is asked for again.
                page = picturesList.size() / limit;
                if(picturesList.size()==0){
                    // With nothing left, a page-1 reload shows either new pictures or the no-data
                    // view.
                    freshData();
                }

                //发送广播更新相册数量
                if(deletCount>0){
                    // deletCount comes from the getDeletePicturesId call made on confirm, so it
                    // matches the ids that were sent.
                    int count=Integer.valueOf(albumModel.getCount())-deletCount;
                    albumModel.setCount(String.valueOf(count));
                    Intent intent=new Intent();
                    intent.putExtra("album",albumModel);
                    intent.putExtra("broadCast",2);
                    intent.setAction("cn.com.belterix.Album_create");
                    intent.setPackage(getPackageName());
                    PictureAlbumView.this.sendBroadcast(intent);
                }
            } else {
                FoxToast.showWarning(PictureAlbumView.this,R.string.class_picture_delete_fail, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            // Network failure only shows a message; the selection and edit mode are kept.
            FoxToast.showException(PictureAlbumView.this,e.getMessage(), Toast.LENGTH_LONG);
        }
    };

    /**
     * Registers the receiver for the album action; onDestroy unregisters it.
     */
    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.belterix.Album_create");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Requires an "album" extra, which the delete broadcasts in this class always carry. It swaps
     * in the new album, updates id and the title, and reloads page 1 with the same steps freshData
     * uses for each build.
     */
    private void fresh(Intent intent) {
        AlbumModel albumModel = (AlbumModel) intent.getSerializableExtra("album");
        this.albumModel=albumModel;
        id=albumModel.getId();
        headerView.setTitle(albumModel.getName());
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            getPicList(true);
        } else {
            erroView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
            gridViewContainer.setVisibility(View.VISIBLE);
            findPicturesTask = new FindPicturesTask(this);
            findPicturesTask.setTaskListener(taskFreshListener);
            findPicturesTask.execute(String.valueOf(id), "1", limit + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        if (deleteAlbumWarning!=null) {
            deleteAlbumWarning.dismiss();
        }
        if (deletePicWarning!=null) {
            deletePicWarning.dismiss();
        }
    }
}
