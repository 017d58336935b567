/*
 * Shows a pickable list of albums in one of two modes and hands the tapped album to the host
 * ImageGridActivity through selectAlbum. Class-album mode, chosen when sheildId is 1 and
 * Constants.SCHOOL_TYPE is CustomVersion.JXT, pages through DataProvider.queryClassAlbumList,
 * parses the JSON reply with Gson and converts each ClassAlbum to an AlbumModel. Otherwise group
 * albums are fetched with GetGroupAlbumTask and delivered to taskFreshListener. Pull-to-refresh
 * and load-more both call loadAlbums, which reads and moves the shared page counter. Each reply is
 * appended to the list field of its mode, which is then passed whole to that mode's adapter.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbum;
import cn.com.belterix.classcenter.bean.ClassAlbumResp;
import cn.com.belterix.classcenter.task.FindAlbumTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.torrevio.view.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAlbumFragment extends BaseFragment implements View.OnClickListener,IXListViewRefreshListener, IXListViewLoadMore, AdapterView.OnItemClickListener{
    IXListView listview;
    AlbumAdapter mAdapter;
    ClassAlbumAdapter mClassAdapter;
    /**
     * Used both as the request size and as the end-of-data test: a page with fewer than 20 items
     * disables load-more.
     */
    private static final long PAGE_SIZE =20;
    /**
     * Accumulated group albums; only filled in group mode and only shown through mAdapter.
     */
    List<GroupAlbumListModel> albumList= new ArrayList<GroupAlbumListModel>();
    /**
     * Accumulated class albums; only filled in class mode and only shown through mClassAdapter.
     */
    List<AlbumModel> classAlbumList= new ArrayList<AlbumModel>();
    /**
     * One-based page counter. In group mode loadAlbums sends the current value and then increments
     * it; in class mode onRefresh resets it to 1 and onLoadMore increments it before the request.
     * Failed loads decrement it so the next load-more asks for the same page again.
     */
    int page = 1;
    long groupId;
    BitmapManager bitmapManager;
    HttpUtils httpUtils;
    ImageGridActivity activity;
    DisplayImageOptions options;
    /**
     * The value 1, together with isJXT, selects class-album mode; the same test is repeated in
     * most methods below.
     */
    long sheildId;
    String xjClassid;
    boolean isJXT;
    private FindAlbumTask mTask;

    /**
     * Keys "gId", "sId" and "xjClassid" must match the ones onCreate reads back from the arguments
     * Bundle.
     */
    public static SelectAlbumFragment newInstance(long groupId,long sheildId,String xjClassid) {
        SelectAlbumFragment fragment = new SelectAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gId", groupId);
        bundle.putLong("sId", sheildId);
        bundle.putString("xjClassid", xjClassid);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapManager = AppContext.getInstance().getBitmapManager();
        // The cast requires the host to be an ImageGridActivity; any other host throws
        // ClassCastException here.
        activity = (ImageGridActivity)getActivity();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        // Arguments are only set by newInstance, so a fragment built any other way has no Bundle
        // to read.
        Bundle bundle = getArguments();
        groupId = bundle.getLong("gId");
        sheildId=bundle.getLong("sId");
        xjClassid=bundle.getString("xjClassid");
        isJXT = Constants.SCHOOL_TYPE == CustomVersion.JXT;
    }
    
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_select_album, null);
        view.findViewById(R.id.header_back).setOnClickListener(this);
        listview = (IXListView)view.findViewById(R.id.xlistview);
        // Only the adapter for the current mode is created; the other stays null, so each mode's
        // code must only touch its own adapter.
        if (sheildId==1&&isJXT) {
            mClassAdapter = new ClassAlbumAdapter(getActivity());
            listview.setAdapter(mClassAdapter);
        }else{
            mAdapter = new AlbumAdapter(getActivity());
            listview.setAdapter(mAdapter);
        }
        listview.setPullRefreshEnable(this);
        listview.setPullLoadEnable(this);
        listview.setOnItemClickListener(this);
        listview.startRefresh();
        return view;
    }
    
    @Override
    public void onClick(View v) {
         // header_back is the only view given this listener, so any click pops the fragment back
         // stack.
         getActivity().getSupportFragmentManager().popBackStack();
    }
    
    
    /**
     * Group-mode reply handler. With 20 albums load-more stays enabled; with 7 they are appended
     * and load-more is disabled; with none nothing is appended and load-more is disabled.
     */
    private BaseTask.TaskListener<GroupAlbumModel> taskFreshListener = new BaseTask.TaskListener<GroupAlbumModel>() {
        @Override
        public void onSuccess(GroupAlbumModel result) {
            listview.disablePullRefreash();
            listview.stopLoadMore();
            if(result.isSuccess()){
                if(CollectionUtils.isEmpty(result.getList())) {
                    listview.disablePullLoad();
                    return;
                }
                if(result.getList().size() < PAGE_SIZE) {
                    listview.disablePullLoad();
                }
                // Appends to what earlier pages loaded and hands the whole list to the adapter.
                albumList.addAll(result.getList());
                mAdapter.setList(albumList);
            }else{
                // Undoes the post-increment from loadAlbums, so retrying asks for the same page.
                page--;
                FoxToast.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
            }
        }
        
        @Override
        public void onFailed(HttpConnectException e) {
            listview.setLoadFailed();
            listview.disablePullRefreash();
            // Same rollback as a server-reported failure; for example a failed first load takes
            // page from 2 back to 1.
            page--;
            FoxToast.showWarning(activity, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };
    @Override
    public void onRefresh() {
        // Only class mode resets the counter here; in group mode the page left by earlier loads is
        // sent.
        if (sheildId==1&&isJXT) {
            page = 1;
        }
        loadAlbums();
    }

    @Override
    public void onLoadMore() {
        // Class mode advances the page before requesting it; group mode advances it inside
        // loadAlbums instead.
        if (sheildId==1&&isJXT) {
            page++;
        }
        loadAlbums();
    }
    
    /**
     * In class mode the page number picks replace or append: after onRefresh page is 1, so the
     * list is replaced; after a load-more page is 2 or more, so results are appended.
     */
    private void loadAlbums() {
        if (sheildId==1&&isJXT) {
            if (page == 1){
                getAlbumList(true,(int)PAGE_SIZE,xjClassid);
            }else{
                getAlbumList(false,(int)PAGE_SIZE,xjClassid);
            }
        }else{
            GetGroupAlbumTask getTask = new GetGroupAlbumTask(activity);
            getTask.setTaskListener(taskFreshListener);
            // Post-increment sends the current page and then advances it: the first call sends 1
            // and leaves page at 2.
            getTask.execute(groupId,sheildId,(long) page++,PAGE_SIZE);
        }
    }
    /**
     * Reads the page field at call time, so callers must set page before calling; isrefresh is
     * passed through to handleData unchanged.
     */
    private void getAlbumList(final boolean isrefresh,final int pagesize,String classid) {
        DataProvider.queryClassAlbumList(EClassApplication.getApplication(), getActivity(), "获取班级相册列表", classid, page, pagesize, new TextHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.info("获取班级相册列表", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Only a code of 0 counts as success; the "data" member is turned back into a
                    // string so Gson can map it onto ClassAlbumResp.
                    if (jsonObject.getInt("code")== 0) {
                        Gson gson = new Gson();
                        ClassAlbumResp classAlbumResp = gson.fromJson(jsonObject.get("data").toString(), ClassAlbumResp.class);
                        // A null response or a null album list goes down the failure path, like a
                        // non-zero code or a JSON parse error.
                        if (classAlbumResp == null || classAlbumResp.getData() == null) {
                            handleData(isrefresh, false, null);
                        }else if (classAlbumResp.getData()!=null){
                            handleData(isrefresh, true, classAlbumResp);
                        }
                        // Returning here keeps the success branch from also reaching the failure
                        // call below.
                        return;
                    }
                    handleData(isrefresh, false, null);
                } catch (JSONException e) {
                    LogUtil.info("获取班级相册列表", e.getMessage());
                    handleData(isrefresh, false, null);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Throwable error) {
                handleData(isrefresh, false, null);
            }
        });
    }
    
    
    
    /**
     * isFresh picks replace or append; hasData picks success or failure, and data is non-null only
     * when hasData is true.
     */
    private void handleData(boolean isFresh, boolean hasData, ClassAlbumResp data) {
        if (isFresh) {
            // The list is cleared before the outcome is checked.
            classAlbumList.clear();
            List<AlbumModel> result = new ArrayList<AlbumModel>();
            if (hasData) {
                if ( data.getData().size() > 0) {
                    for (ClassAlbum classAlbum : data.getData()) {
                        AlbumModel albumModel = classAlbum.toAlbumModel();
                        result.add(albumModel);
                    }
                }
                listview.stopRefresh();
                listview.stopLoadMore();
                // An empty first page disables load-more and returns without calling setList.
                if (CollectionUtils.isEmpty(result)) {
                    listview.disablePullLoad();
                    return;
                }

                // For example 12 albums is below 20, so no further page is requested.
                if (result.size() < PAGE_SIZE) {
                    listview.disablePullLoad();
                }
                classAlbumList.addAll(result);
                mClassAdapter.setList(classAlbumList);
            } else {
                // A failed refresh leaves page unchanged, since it is already 1.
                listview.setLoadFailed();
                listview.disablePullRefreash();
                FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
            }
        } else {
            if (hasData) {
                // Unlike the refresh path, an empty page still reaches addAll and setList; 0 is
                // below 20, so load-more is disabled.
                List<AlbumModel> result = new ArrayList<AlbumModel>();
                if (data.getData().size() > 0) {
                    for (ClassAlbum classAlbum : data.getData()) {
                        AlbumModel albumModel = classAlbum.toAlbumModel();
                        result.add(albumModel);
                    }
                }
                classAlbumList.addAll(result);
                listview.stopRefresh();
                listview.stopLoadMore();
                if (result.size() < PAGE_SIZE) {
                    listview.disablePullLoad();
                }
                mClassAdapter.setList(classAlbumList);

            } else {
                // Rolls back the increment made in onLoadMore: a failed page 3 sets page to 2, so
                // the next load-more asks for 3 again.
                page--;
                listview.setLoadFailed();
                listview.disablePullRefreash();
                FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
            }

        }
    }
    
    
    private BaseTask.TaskListener<List<AlbumModel>> classTaskFreshListener = new BaseTask.TaskListener<List<AlbumModel>>() {
        @Override
        public void onSuccess(List<AlbumModel> result) {
            listview.disablePullRefreash();
            listview.stopLoadMore();
            if(CollectionUtils.isEmpty(result)) {
                listview.disablePullLoad();
                return;
            }
            if(result.size() < PAGE_SIZE) {
                listview.disablePullLoad();
            }
              classAlbumList.addAll(result);
              mClassAdapter.setList(classAlbumList);
        }
        @Override
        public void onFailed(HttpConnectException e) {
            listview.setLoadFailed();
            listview.disablePullRefreash();
            FoxToast.showWarning(activity, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };

    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast must match the adapter installed for the same mode in onCreateView.
        if (sheildId==1&&isJXT) {
            AlbumModel item = (AlbumModel)parent.getAdapter().getItem(position);
            if(item != null)
                activity.selectAlbum(item);
        }else{
            GroupAlbumListModel item = (GroupAlbumListModel)parent.getAdapter().getItem(position);
            if(item != null)
                activity.selectAlbum(item);
        
        }

    }
    
    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView text;
    }
    
    class AlbumAdapter extends ArrayListAdapter<GroupAlbumListModel> {
        public AlbumAdapter(Activity mContext) {
            super(mContext);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row must be inflated; otherwise the recycled row's
            // holder is reused.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.item_select_album, null);
                holder.text = (TextView) convertView.findViewById(R.id.album_text);
                holder.image = (ImageView) convertView.findViewById(R.id.album_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            GroupAlbumListModel albumModel = mList.get(position);
            // The thumbnail URL is built from the HTTP host and the album's resource id, turned
            // into a string by concatenation.
            String url = Constants.buildThumbPictureUrl(httpUtils.getHost(), ""+ albumModel.getrId());
            bitmapManager.displayImage(url, holder.image);
            // The label reads as the album name followed by its item count in parentheses.
            holder.text.setText(albumModel.getName() + " (" + albumModel.getCount() + ")");
            return convertView;
        }
        
    }

    
    /**
     * Builds the shared options field once, in the constructor, and only in class mode; getView
     * passes it to every class-mode image load.
     */
    class ClassAlbumAdapter extends ArrayListAdapter<AlbumModel> {
        public ClassAlbumAdapter(Activity mContext) {
            super(mContext);
            if (sheildId==1&&isJXT) {
                // The same placeholder is shown while loading, for an empty URI and on failure;
                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.class_album_defaul)
                        .showImageForEmptyUri(R.drawable.class_album_defaul)
                        .showImageOnFail(R.drawable.class_album_defaul)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.item_select_album, null);
                holder.text = (TextView) convertView.findViewById(R.id.album_text);
                holder.image = (ImageView) convertView.findViewById(R.id.album_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AlbumModel albumModel = mList.get(position);
            if (sheildId==1&&isJXT) {
                // Setting the placeholder first keeps a recycled row from showing the previous
                // album's thumbnail, and it stays as the image when thumbUrl is null.
                holder.image.setImageResource(R.drawable.class_album_defaul);
                if (albumModel.getThumbUrl() != null)
                    bitmapManager.displayImage(albumModel.getThumbUrl(), holder.image,options);
            }else{
                // Outside class mode the thumbnail comes from the host and resource id, as in
                // AlbumAdapter.
                String url = Constants.buildThumbPictureUrl(httpUtils.getHost(),""+ albumModel.getResourceId());
                bitmapManager.displayImage(url, holder.image);
            }
            holder.text.setText(albumModel.getName() + " (" + albumModel.getCount() + ")");
            return convertView;
        }

    }
    
}
