/*
 * Shows the pictures of one group album in a grid, loads them page by page from the server, and
 * opens a full-size gallery on tap. Permitted users can also publish, edit or delete pictures, or
 * delete the album. A pull-down runs freshData, which replaces the list with page 1, and a pull-up
 * runs loadMoreData, which appends the next page; each has its own task listener. picturesList and
 * deletePicturesItems are parallel lists indexed alike, and isEditState switches the grid between
 * viewing and selecting for deletion.
 */
package cn.com.belterix.groupcenter;

import android.content.DialogInterface;
import android.content.Intent;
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

import cn.com.belterix.classcenter.bean.DeletePicturesItem;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.fragment.GalleryFragment;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.bean.GroupDeleteNoticeModel;
import cn.com.belterix.groupcenter.task.GetGroupPicTask;
import cn.com.belterix.groupcenter.task.GroupDelAlbumTask;
import cn.com.belterix.groupcenter.task.GroupDelPicTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @ClassName: GroupPicActivity
 * @Description:群相册
 *
 */
public class GroupPicActivity extends BaseActivity implements Observer {
    /**
     * The album being shown. It is read from the "album" extra in init and replaced by update when
     * the manager sends a new model. Its id, uid and name drive the requests, the permission
     * checks and the title.
     */
    GroupAlbumListModel albumModel;
    /**
     * The forum, passed under "key_forum_dto". Its id and field id go into every request, and its
     * member type decides the menu and which pictures may be deleted.
     */
    ForumDTO forumDTO;

    private MyAdapter adapter;
    /**
     * Pictures currently in the grid, in display order. The adapter's count and every position
     * index refer to this list.
     */
    private List<GroupAlbumListModel> picturesList = new ArrayList<GroupAlbumListModel>();
    /**
     * One selection entry per picture, at the same index as in picturesList.
     * initDeletePicturesItems keeps the two aligned by rebuilding this list from scratch.
     */
    private List<DeletePicturesItem> deletePicturesItems = new ArrayList<DeletePicturesItem>();
    /**
     * Number of the last page requested by load-more; freshData resets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with each request. A page shorter than this means the server has no more
     * pictures.
     */
    private int limit = 24;
    /**
     * True while pictures are being selected for deletion; the adapter and the cell tap handler
     * branch on it.
     */
    private boolean isEditState = false;

    @Bind(R.id.widget_class_pics_album_gridview)
    GridView gridView;
    @Bind(R.id.class_picture_pulltofresh)
    PullToRefreshGridView pullToRefreshGridView;//下拉刷新
    @Bind(R.id.widget_album_bottom_cancle)
    Button cancleButton;
    @Bind(R.id.widget_album_bottom_delete)
    Button deleteButton;
    @Bind(R.id.widget_album_bottom)
    View editLinearLayout;
    @Bind(R.id.gridview_container)
    View gridViewContainer;
    @Bind(R.id.view_load_fail)
    View nodataView;
    @Bind(R.id.view_http_err)
    View erroView;
    @Bind(R.id.refresh_page)
    View errFreshView;

    private BitmapManager bitmapManager;
    private GetGroupPicTask mTask;
    private HeaderView headerView;

    /**
     * Set from the size of the last page received. The scroll listener shows the footer only while
     * this is true.
     */
    private boolean hasMore;
    private HttpUtils httpUtils;
    BottomPopuWindow bottomPopuWindow;

    private FoxConfirmDialog deletePicWarning;
    private LoadingWindow loadingWindow;
    private FoxConfirmDialog dialogDeleteWarning;

    /**
     * Taken from the first-page response. When true, even type "1" or "2" members get the system
     * menu instead of the edit menu.
     */
    private boolean isSysAlbum = false;
    /**
     * Intent extra key for the album model, used both to read it here and to pass it to the
     * publish and album screens.
     */
    private final String ALBUM = "album";
    AppContext appContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_pic_view);
        appContext = (AppContext) getApplication();
        // Paired with deleteObserver in onDestroy. Without that call, the manager would keep a
        // reference to this activity after it finishes.
        GroupPicUpdateManager.getInstance().addObserver(this);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState){
        albumModel = (GroupAlbumListModel) getIntent().getSerializableExtra(ALBUM);
        // Without an album there is nothing to show, so the activity closes. The return matters
        // because the lines below dereference albumModel.
        if(albumModel==null){
            finish();
            return ;
        }
        forumDTO = getIntent().getParcelableExtra("key_forum_dto");
        bitmapManager=appContext.getBitmapManager();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setOnButtonClickListener(onbackClickListener);
        ImageView rivPlus = headerView.getRivPlus();
        rivPlus.setVisibility(View.VISIBLE);
        rivPlus.setImageResource(R.drawable.ic_right_plus);
        rivPlus.setOnClickListener(onPlusClickListener);
        headerView.setTitle(albumModel.getName());
        // The listener fields wired here are assigned when the activity is constructed, so they
        // are already non-null at this point.
        deleteButton.setOnClickListener(onClickListener);
        cancleButton.setOnClickListener(onClickListener);
        pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);

        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(onScrollListener);

        errFreshView.setOnClickListener(freshClickListener);
        // Begins in the header-refresh state, which is the same call the error view's refresh
        // button makes.
        pullToRefreshGridView.headerRefreshing();
    }
    /**
     * 下拉刷新
     */
    private void freshData(){
        // Hides the error and empty views first, so a retry after a failure shows the grid again.
        // taskFreshListener shows them again if this load fails or comes back empty.
        erroView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        gridViewContainer.setVisibility(View.VISIBLE);
        //加载第一页数据
        page = 1;
        // page goes back to 1 so the next load-more asks for page 2. The request sends the forum,
        // field and album ids, then page 1 and limit.
        mTask = new GetGroupPicTask(this);
        mTask.setTaskListener(taskFreshListener);
        mTask.execute(Long.valueOf(forumDTO.getId()),Long.valueOf(forumDTO.getFieldId()),Long.valueOf(albumModel.getId()),(long)1,(long)limit);
    }
    /**
     * 上拉加载更多
     */
    private void loadMoreData(){
        // page is raised before the request goes out. taskListener lowers it again on a failure or
        // a non-success result, so a failed load retries the same page.
        page++;
        mTask = new GetGroupPicTask(this);
        mTask.setTaskListener(taskListener);
        mTask.execute(Long.valueOf(forumDTO.getId()),Long.valueOf(forumDTO.getFieldId()),Long.valueOf(albumModel.getId()),(long)page,(long)limit);
    }

    /**
     * @param rId 图片资源地址
     */
    private String getPictureUrl(String rId){
        // The thumbnail URL is built from the HTTP host and the picture's rId, passed in as text.
        return Constants.buildThumbPictureUrl(httpUtils.getHost(), rId);
    }

    /**
     * @Description:删除图片请求及结果处理
     */
    private void initDeletePicturesTask(){
        final String deleteIds = getDeletePicturesId();
        // An empty id string means nothing is selected, so the user is warned and no dialog opens.
        if (deleteIds.length() == 0) {
            FoxToast.showWarning(this, R.string.class_picture_selectno,
                    Toast.LENGTH_SHORT);
            return;
        }

        String tips = getString(R.string.delete_pic_tips);
        // The confirm dialog is built once and kept in deletePicWarning. Later calls only reset
        // its text and show it.
        if (deletePicWarning == null ) {
            String title = getString(R.string.sys_exit_title);
            deletePicWarning = new FoxConfirmDialog(GroupPicActivity.this, title, tips);
            deletePicWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    GroupDelPicTask task = new GroupDelPicTask(appContext);
                    task.setTaskListener(deletTaskListener);
                    // the dialog is reused, so read the current selection on each confirm
                    task.execute(forumDTO.getId() + "", forumDTO.getFieldId() + "", albumModel.getId() + "", getDeletePicturesId());
                }
            }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePicWarning.hide();
                }
            });
        }
        deletePicWarning.setContent(tips);
        deletePicWarning.show();
    }
    /**
     * Walks picturesList by index and, wherever the matching selection entry is selected, appends
     * that picture's id and a comma, then drops the trailing comma. For example, selected ids 5
     * and 9 build "5,9," and return "5,9"; with no selection it returns an empty string.
     */
    private String getDeletePicturesId(){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<picturesList.size();i++){
            if(deletePicturesItems.get(i).isSelected){
                sb.append(picturesList.get(i).getId());
                sb.append(",");
            }
        }
        if(sb.toString().endsWith(",")){
            return sb.toString().substring(0, sb.toString().length()-1);
        }
        return "";
    }

    /**
     * Rebuilds one unselected entry per picture, so any earlier ticks are lost. An entry is
     * disabled unless the forum member type is "1" or "2", the current user owns the album, or the
     * current user uploaded that picture. Disabled entries cannot be ticked and show their own
     * marker.
     */
    private void initDeletePicturesItems(){
        deletePicturesItems.clear();
        for(int i=0;i<picturesList.size();i++){
                DeletePicturesItem deletePicturesItem = new DeletePicturesItem();
                GroupAlbumListModel picture = picturesList.get(i);
                if(!"1".equals(forumDTO.getMemberType())
                        && !"2".equals(forumDTO.getMemberType())
                        && !appContext.getHost().getId().equals(albumModel.getUid())
                        && !appContext.getHost().getId().equals(picture.getUid())) {
                    deletePicturesItem.disable = true;
                }
                deletePicturesItems.add(deletePicturesItem);

        }
        adapter.notifyDataSetChanged();
    }
    private void deleteAlbum(){
        // Unlike the picture-delete dialog, a new confirm dialog is built on each call.
        dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.group_notice_delete_album);
        dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The loading window stays up until the task reports back; both callbacks dismiss
                // it.
                loadingWindow = new LoadingWindow(GroupPicActivity.this, getWindow().getDecorView());
                loadingWindow.show();
                GroupDelAlbumTask task = new GroupDelAlbumTask(GroupPicActivity.this);
                task.setTaskListener(new BaseTask.TaskListener<GroupDeleteNoticeModel>() {

                    @Override
                    public void onFailed(HttpConnectException e) {
                        // Shows the message of the exception's cause rather than of the exception
                        // itself.
                        FoxToast.showWarning(GroupPicActivity.this, e.getCause().getMessage(), 1000);
                        if(loadingWindow!=null)
                            loadingWindow.dismiss();
                    }

                    @Override
                    public void onSuccess(GroupDeleteNoticeModel result) {
                        if(loadingWindow!=null)
                            loadingWindow.dismiss();
                        // On success the manager is told the albums changed and this screen
                        // closes; otherwise the server's message is shown and the screen stays.
                        if (result.isSuccess()) {
                            GroupPicUpdateManager.getInstance().freshAlbum("freshalbum");
                            finish();
                        } else {
                            FoxToast.showWarning(GroupPicActivity.this, result.getMsg(), 1000);
                        }
                    }
                });

                task.execute(Long.valueOf(forumDTO.getId()),Long.valueOf(forumDTO.getFieldId()),Long.valueOf(albumModel.getId()));
            }
        })
        .setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogDeleteWarning.hide();
            }
        });
        dialogDeleteWarning.show();
    }
    /**
     * Draws picturesList into the grid. getItem returns null and getItemId returns 0; the views
     * read picturesList and deletePicturesItems by position instead.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return picturesList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView==null){
                holder = new ViewHolder();
                convertView=View.inflate(GroupPicActivity.this, R.layout.item_image_grid, null);
                holder.iv=(ImageView)convertView.findViewById(R.id.image);
                holder.selected=(ImageView)convertView.findViewById(R.id.isselected);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(isEditState){
                        DeletePicturesItem item = deletePicturesItems.get(position);
                        if (!item.disable) {
                            if (item.isSelected) {
                                item.isSelected = false;
                                holder.selected.setImageResource(R.drawable.forum_members_normal);
                            } else {
                                item.isSelected = true;
                                holder.selected.setImageResource(R.drawable.forum_members_checked);
                            }
                        }
                    }else{
                        origeView(v, position);
                    }
                }
            });
            //显示图片的配置
            bitmapManager.cancelDisplayTask(holder.iv);
            // cancelDisplayTask runs on the view before displayImage, since the view may be
            // recycled from another position.
            bitmapManager.displayImage(getPictureUrl(picturesList.get(position).getrId()+""), holder.iv);
            // In edit mode the marker shows the entry's state: a separate image for disabled
            // entries, otherwise checked or normal. Outside edit mode the marker's image and
            // background are reset.
            if(isEditState){
                DeletePicturesItem item = deletePicturesItems.get(position);
                if(item.disable){
                    holder.selected.setImageResource(R.drawable.forum_members_checker_enable);
                }else{
                    holder.selected.setImageResource(item.isSelected?R.drawable.forum_members_checked:R.drawable.forum_members_normal);
                }

            }else{
                holder.selected.setImageResource(-1);
                holder.selected.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }
        class ViewHolder{
            private ImageView iv;
            private ImageView selected;
        }

    }
    /**
     * @Description:图片原图界面
     * @param view
     * @param position
     */
    private void origeView(View view, int position){
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        int screenWidth = imageView.getWidth();
        int screenHeight = imageView.getHeight();
        List<GalleryParam> paramList = new ArrayList<GalleryParam>();
        for (int i = 0; i < picturesList.size(); i++) {
            GroupAlbumListModel picture = picturesList.get(i);
            GalleryParam param = new GalleryParam();
            param.setDescription(picture.getDescription());
            param.setSubTitle((i+1)+"/"+picturesList.size());
            param.setTitle(DateUtils.getDateToStr(picture.getDateline() * 1000L));
            param.setThumbUrl(getPictureUrl(picture.getrId()+""));
            // The full image URL uses the picture's resource module id, while the thumbnail uses
            // its rId.
            param.setUrl(Constants.buildFileUrl(httpUtils.getHost(), String.valueOf(picture.getResourceModuleId())));
            param.setWidth(screenWidth);
            param.setHeight(screenHeight);
            paramList.add(param);
        }
        GalleryFragment galleryFragment = GalleryFragment.newInstance(null, paramList);
        galleryFragment.setGotoPage(position);
        UIhelper.addFragmentToStack(this, galleryFragment);
    }
    // 上拉加载操作
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        private int firstVisibleItem;
        private int visibleItemCount;
        private int totalItemCount;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            /**
             * 判断滚动到底部
             */
            if((firstVisibleItem + visibleItemCount) == totalItemCount && hasMore){
                pullToRefreshGridView.showFootView();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The parameters shadow the fields, so "this." is needed to store them.
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    };
    /**
     * 头部返回点击事件
     */
    private HeaderView.OnButtonClickListener onbackClickListener = new HeaderView.OnButtonClickListener() {

        @Override
        public boolean onClick(View v) {
            finish();
            return true;
        }
    };

    /**
     * In edit mode the plus button cancels selection: it hides the bottom bar, clears the
     * selection entries and leaves edit mode. Otherwise it opens a bottom menu. Members of type
     * "1" or "2" get the edit menu unless the album uid is "-1" or it is a system album; other
     * members get it only for an album they own. Everyone else gets the system menu.
     */
    private View.OnClickListener onPlusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!isEditState){
                if("1".equals(forumDTO.getMemberType())
                        || "2".equals(forumDTO.getMemberType())) {
                    if (!"-1".equals(albumModel.getUid()) && !isSysAlbum) {
                        bottomPopuWindow=new BottomPopuWindow(GroupPicActivity.this,headerView.getTitleTv());
                        bottomPopuWindow.setListViewItemListener(popuItemClickListener);
                        bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
                        bottomPopuWindow.show();
                    }else{
                        bottomPopuWindow=new BottomPopuWindow(GroupPicActivity.this,headerView.getTitleTv());
                        bottomPopuWindow.setListViewItemListener(popuItemSystemListener);
                        bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_system)));
                        bottomPopuWindow.show();
                    }

                } else {
                    if (appContext.getHost().getId().equals(albumModel.getUid())) {
                        bottomPopuWindow = new BottomPopuWindow(GroupPicActivity.this, headerView.getTitleTv());
                        bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_edit)));
                        bottomPopuWindow.setListViewItemListener(popuItemClickListener);
                        bottomPopuWindow.show();
                    } else {
                        bottomPopuWindow = new BottomPopuWindow(GroupPicActivity.this, headerView.getTitleTv());
                        bottomPopuWindow.setListViewItemListener(popuItemSystemListener);
                        bottomPopuWindow.setInitAdapter(Arrays.asList(getResources().getStringArray(R.array.album_pictures_system)));
                        bottomPopuWindow.show();
                    }
                }
            }else{
                editLinearLayout.setVisibility(View.GONE);
                // isEditState must be false before the grid redraws, because the adapter reads
                // deletePicturesItems only in edit mode and that list is now empty.
                deletePicturesItems.clear();
                isEditState=false;
                adapter.notifyDataSetInvalidated();
            }
        }
    };
    /**
     *相册列表事件处理
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles the bottom bar: cancel leaves edit mode, and delete checks the selection and
            // asks for confirmation.
            switch (v.getId()) {
                case R.id.widget_class_pics_footerviewer:
                    loadMoreData();
                    break;
                case R.id.widget_album_bottom_cancle:
                    // Cancel clears the selected flag on the picture models themselves, then
                    // leaves edit mode.
                    editLinearLayout.setVisibility(View.GONE);
                    for (int i = 0; i < picturesList.size(); i++) {
                        if (picturesList.get(i).isSelected()) {
                            picturesList.get(i).setSelected(false);
                        }
                    }
                    isEditState = false;
                    adapter.notifyDataSetInvalidated();
                    break;
                case R.id.widget_album_bottom_delete:
                    initDeletePicturesTask();
                    break;
            }
        }
    };
    /**
     * Handles the system menu: 0 opens the publish screen for this album, 1 enters edit mode and 2
     * only closes the menu. The cases follow the order of R.array.album_pictures_system, so
     * reordering that array changes which action runs.
     */
    private AdapterView.OnItemClickListener popuItemSystemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    Intent intentPublish = new Intent();
                    intentPublish.putExtra(ALBUM, albumModel);
                    intentPublish.putExtra("key_forum_dto", forumDTO);
                    intentPublish.setClass(GroupPicActivity.this, GroupPublishPicture.class);
                    startActivity(intentPublish);
                    bottomPopuWindow.dismiss();
                    break;
                case 1:
                    bottomPopuWindow.dismiss();
                    // Edit mode needs at least one picture. The selection entries are rebuilt
                    // before isEditState turns on, so the adapter finds one entry per position.
                    if (picturesList.size() != 0) {
                        editLinearLayout.setVisibility(View.VISIBLE);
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
     * Handles the edit menu in R.array.album_pictures_edit order: 0 publishes pictures, 1 opens
     * the album screen with this album, 2 deletes the album after confirmation, 3 enters edit mode
     * and 4 closes the menu.
     */
    private AdapterView.OnItemClickListener popuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    Intent intentPublish = new Intent();
                    intentPublish.putExtra(ALBUM, albumModel);
                    intentPublish.putExtra("key_forum_dto", forumDTO);
                    intentPublish.setClass(GroupPicActivity.this, GroupPublishPicture.class);
                    startActivity(intentPublish);
                    bottomPopuWindow.dismiss();
                    break;
                case 1:
                    Intent intent = new Intent();
                    intent.setClass(GroupPicActivity.this, GroupAlbumCreateAcitivity.class);
                    intent.putExtra(ALBUM, albumModel);
                    intent.putExtra("key_forum_dto", forumDTO);
                    startActivity(intent);
                    bottomPopuWindow.dismiss();
                    break;
                case 2:
                    bottomPopuWindow.dismiss();
                    deleteAlbum();
                    break;
                case 3:
                    bottomPopuWindow.dismiss();
                    if (picturesList.size() != 0) {
                        editLinearLayout.setVisibility(View.VISIBLE);
                        initDeletePicturesItems();
                        isEditState = true;
                    }
                    break;
                case 4:
                    bottomPopuWindow.dismiss();
                    break;
            }
        }
    };
    // 下拉刷新
    private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshGridView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshGridView view) {
            freshData();
        }
    };
    private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new PullToRefreshGridView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshGridView view) {
            loadMoreData();
        }
    };
    private View.OnClickListener freshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pullToRefreshGridView.headerRefreshing();
        }
    };

    /**
     * Handles page 1. The empty view shows only when the grid has no pictures and the response has
     * none either. A non-success result closes the screen after showing its message. A non-empty
     * page replaces the list, and hasMore follows its size: 24 pictures with limit 24 keep
     * load-more on, while 10 turn it off.
     */
    private BaseTask.TaskListener<GroupAlbumModel> taskFreshListener = new BaseTask.TaskListener<GroupAlbumModel>() {
        @Override
        public void onSuccess(GroupAlbumModel result) {
            pullToRefreshGridView.onHeaderRefreshComplete();
            if (result != null) {
                isSysAlbum = result.isSys();
            }
            if (picturesList.size() == 0 && CollectionUtils.isEmpty(result.getList())) {
                nodataView.setVisibility(View.VISIBLE);
                gridViewContainer.setVisibility(View.GONE);
            }
            if (!result.isSuccess()) {
                FoxToast.showWarning(GroupPicActivity.this, result.getMsg(), 1000);
                GroupPicActivity.this.finish();
                return;
            }
            if (!CollectionUtils.isEmpty(result.getList())) {
                picturesList.clear();
                picturesList.addAll(result.getList());
                if (result.getList().size() < limit) {
                    //没有更多数据
                    hasMore = false;
                } else {
                    hasMore = true;
                    pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
                }
            }
            // This runs even when the page was empty, so after a refresh the selection list
            // matches picturesList.
            initDeletePicturesItems();
        }

        @Override
        public void onFailed(HttpConnectException e) {
            // The error view replaces the grid only when nothing is loaded yet. Otherwise the old
            // pictures stay and only a toast appears.
            pullToRefreshGridView.onHeaderRefreshComplete();
            FoxToast.showWarning(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            if (picturesList.size() == 0) {
                erroView.setVisibility(View.VISIBLE);
                gridViewContainer.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Handles load-more pages. New items are appended unless picturesList already holds an equal
     * item, so a picture repeated across pages is not shown twice. A page shorter than limit, or
     * an empty page, ends paging.
     */
    private BaseTask.TaskListener<GroupAlbumModel> taskListener = new BaseTask.TaskListener<GroupAlbumModel>() {

        @Override
        public void onFailed(HttpConnectException e) {
            pullToRefreshGridView.onLoadMoreFailed();
            FoxToast.showWarning(GroupPicActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            page--;
        }

        @Override
        public void onSuccess(GroupAlbumModel result) {
            pullToRefreshGridView.stopLoadMore();
            if(!result.isSuccess()){
                FoxToast.showWarning(GroupPicActivity.this, result.getMsg(), 1000);
                page--;
                return;
            }
            if(!CollectionUtils.isEmpty(result.getList())){
                for(GroupAlbumListModel item : result.getList()){
                    if(!picturesList.contains(item))
                        picturesList.add(item);
                }
                if(result.getList().size()<limit){
                    hasMore = false;
                    pullToRefreshGridView.disPullLoad();
                }else{
                    hasMore = true;
                }
                // Rebuilding after the append keeps the selection list one-to-one with
                // picturesList.
                initDeletePicturesItems();
            }else{
                hasMore = false;
                pullToRefreshGridView.disPullLoad();
            }
        }
    };
    /**
     * On success the selected pictures are first collected by index and then removed with one
     * removeAll. Removing inside the index loop would shift later pictures away from their
     * selection entries. Edit mode then ends without rebuilding deletePicturesItems; the next
     * entry into edit mode rebuilds it.
     */
    private BaseTask.TaskListener<GroupDeleteNoticeModel> deletTaskListener= new BaseTask.TaskListener<GroupDeleteNoticeModel>() {

        @Override
        public void onSuccess(GroupDeleteNoticeModel result) {
            if(result.isSuccess()){
                List<GroupAlbumListModel> dellist = new ArrayList<GroupAlbumListModel>();
                for(int i=0; i<picturesList.size(); i++){
                    if(deletePicturesItems.get(i).isSelected)
                        dellist.add(picturesList.get(i));
                }
                picturesList.removeAll(dellist);
                isEditState = false;
                editLinearLayout.setVisibility(View.GONE);
                adapter.notifyDataSetInvalidated();
                // Recomputes the last fully shown page from what remains; load-more asks for the
                // one after it. For example, 30 pictures with limit 24 gives 30/24 = 1.
                page = picturesList.size()/limit;
                GroupPicUpdateManager.getInstance().freshPic("pic");
                FoxToast.showToast(GroupPicActivity.this, R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
            } else {
                FoxToast.showWarning(GroupPicActivity.this, result.getMsg(), Toast.LENGTH_LONG);
            }
        }
        @Override
        public void onFailed(HttpConnectException e) {
            FoxToast.showException(GroupPicActivity.this, e.getMessage(), Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupPicUpdateManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof GroupAlbumListModel){
            albumModel = (GroupAlbumListModel) data;
            pullToRefreshGridView.headerRefreshing();
            isEditState = false;
            adapter.notifyDataSetChanged();
            headerView.setTitle(albumModel.getName());
        }
    }
}
