/*
 * Shows search results for a query passed in through the fragment arguments, in a list that
 * supports pull-to-refresh and load-more. initUI wires the adapter and the list listeners, and
 * onCreateView then starts a refresh. The refresh and load-more listeners both call getListData,
 * whose response handler fills the shared datas list and switches between the list, error and
 * no-data views. The adapter is given datas itself, so results appear by changing that list and
 * calling notifyDataSetChanged. Submitting a new query in the search view replaces searchName and
 * refreshes from page one.
 */
package com.iflytek.clouddisk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.clouddisk.activity.CloudDiskBeikeDetailActivity;
import com.iflytek.clouddisk.adapter.CloudDiskBeikeAdapter;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudBeikeListModel;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskSearchFragment extends BaseFragment{

    private String searchName = null;
    public boolean hasMore = true;
    /**
     * Last page merged into datas. It starts at 1 and only moves in the success handler, so a
     * failed or empty load-more leaves it unchanged and the next load-more asks for the same page
     * again.
     */
    private int pageNum = 1;
    private final int limitCount = 10;
    /**
     * Position in datas of the item last opened from the list.
     */
    private int CurrentPos;
    /**
     * Backing list handed to the adapter by reference in initUI; a refresh clears it and a
     * load-more appends to it.
     */
    private List<CloudBeikeListModel.DataBean.FileListBean> datas = new ArrayList<>();

    private FleafSearchView searchView;
    private View nodataView;
    private View erroView;
    private IXListView mListView;
    private LinearLayout root;
    private Context context;
    private CloudDiskBeikeAdapter adapter;

    @Override
    public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (LinearLayout) inflater.inflate(R.layout.fragment_cloud_disk_search, null);
        searchView = (FleafSearchView) root.findViewById(R.id.searchView);
        mListView = (IXListView) root.findViewById(R.id.listView);

        erroView = root.findViewById(R.id.view_load_fail);
        nodataView = root.findViewById(R.id.view_no_data);
        nodataView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        context = getActivity();
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle; a missing searchName key leaves searchName null, which initUI shows as
        // empty text.
        searchName = getArguments().getString("searchName");
        initUI();

        // initUI must already have run, because it installs the adapter and the refresh listener
        // that calls getListData(true).
        pageNum = 1;
        mListView.startRefresh();

        return root;
    }
    private void getListData(final boolean refresh){
        // Refresh always asks for page 1, and load-more asks for the page after the last one
        // loaded, e.g. pageNum 3 requests page 4. The page size is fixed at 10.
        int page = refresh ? 1 : pageNum + 1;
        DataProvider.getSearchData(context, "个人云盘主界面搜索", searchName, page, 10, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                onError();
            }

            @Override
            public void onSuccess(int i, String s) {
                if(s == null){
                    onError();
                }else{
                    // Malformed JSON, or any other exception while parsing and applying the
                    // result, is logged and then handled by onError.
                    try {
                        CloudBeikeListModel model = new Gson().fromJson(s, CloudBeikeListModel.class);
                        if(model == null){
                            onError();
                        }else{
                            // A null data object, a null list and an empty list all count as
                            // empty. For load-more, an empty later page keeps the loaded list.
                            if(model.getData() == null || model.getData().getFileList() == null || model.getData().getFileList().size() == 0){
                                if(refresh){
                                    onEmptyData();
                                }else{
                                    postGetData();
                                }
                            }else{
                                onSuccess(model.getData().getFileList());
                            }
                        }
                    }catch (Exception e){
                        LogUtil.debug("个人云盘主界面搜索", "" + e.getMessage());
                        onError();
                    }
                }

            }

            // Each outcome helper makes exactly one of the error, no-data and list views visible,
            // then stops both loading indicators. A failed load-more keeps the loaded list shown.
            private void onError(){
                if(!refresh){
                    postGetData();
                    return;
                }
                erroView.setVisibility(View.VISIBLE);
                nodataView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                postGetData();
            }
            private void onEmptyData(){
                erroView.setVisibility(View.GONE);
                nodataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                postGetData();
            }
            private void onSuccess(List<CloudBeikeListModel.DataBean.FileListBean> resultList){
                erroView.setVisibility(View.GONE);
                nodataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if(refresh){
                    // On a refresh the old results are dropped before the new page is added. On a
                    // load-more the page counter advances only now that the page has arrived.
                    pageNum = 1;
                    datas.clear();
                }else{
                    pageNum ++;
                }
                datas.addAll(resultList);
                adapter.notifyDataSetChanged();
                postGetData();
            }
            // Stops both indicators whichever gesture started the request, and every outcome path
            // ends here.
            private void postGetData(){
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });
    }
    private void initUI(){
        adapter = new CloudDiskBeikeAdapter(getActivity());
        mListView.setAdapter(adapter);

        adapter.setList(datas);
        mListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                getListData(false);
            }
        });
        mListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position counts header rows, so subtracting their count gives an index
                // into datas; a tap on a header gives a negative index and is ignored.
                i -= mListView.getHeaderViewsCount();
                if(i < 0){
                    return ;
                }
                CloudBeikeListModel.DataBean.FileListBean fileListBean = datas.get(i);
                CurrentPos = i;
                Intent intent  =new Intent(context, CloudDiskBeikeDetailActivity.class);

                adapter.setStop(false, fileListBean);
                intent.putExtra("fileId", fileListBean.getFid());
                // Opens the detail screen for the tapped file, passing its id under the fileId
                // extra with request code 0.
                startActivityForResult(intent, 0);
            }
        });

        searchView.setText(searchName == null ? "" : searchName);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the current search term and restarts from page one
                // through the refresh listener.
                searchName = query;
                mListView.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
}
