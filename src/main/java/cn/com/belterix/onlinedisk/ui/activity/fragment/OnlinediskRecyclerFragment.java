/*
 * Shows the recycle bin of the online disk: a paged pull-to-refresh list of deleted folders and
 * files, where the user can restore or permanently delete selected entries or clear everything.
 * Pull-to-refresh and load-more call the presenter with a page number and the page size. Results
 * come back through the IOnlinediskView callbacks, which fill the shared items list that the
 * adapter displays. Selection is kept as a flag on each bean, and every multi-select action reads
 * it back from items. The header's edit-mode state is switched in step with the host activity
 * through showEditModel and cancelEditModel. After a restore or delete succeeds, the list is
 * reloaded from page one.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskRecyclePresenter;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站
 */
public class OnlinediskRecyclerFragment extends BaseFragment implements IOnlinediskView{

    /**
     * Package-visible so the generated view binder in this package can assign it directly.
     */
    @Bind(us.zoom.videomeetings.R.id.file_list)
    IXListView listview;
    @Bind(R.id.empty_view)
    View emptyView;
    private TextView header_title;
    private TextView header_cancel;
    private TextView header_operate;
    private RotateImageView header_back;
    private RotateImageView header_chooseall;
    /**
     * Created when the field is initialised, with this fragment as its view, so it exists before
     * onCreateView runs. Its tasks are cleared in onDestroy.
     */
    private OnlinediskRecyclePresenter mPresenter = new OnlinediskRecyclePresenter(this);
    private OnlineDiskApiImpl api;
    private OnlineDiskFileAdapter adapter;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreLister;
    /**
     * Pages are 1-based. A refresh resets to 1 and load-more requests the next page, incrementing
     * only once that page arrives.
     */
    private int pageNum = 1;
    /**
     * Page size. A page shorter than this turns load-more off.
     */
    private int limit = 15;
    private String savePath;
    private boolean isCloud;
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;
    /**
     * The single list handed to the adapter. Refresh empties and refills it, load-more appends to
     * it, and the selection actions scan it for selected beans.
     */
    private List<OnlineDiskFileBean> items = new ArrayList<>();
    private Resources res;
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_onlinedisk_recycler,null);
        // res must be set before initViews, because initViews reads the header title from it.
        res = getResources();
        Bundle bundle = getArguments();
        if(bundle != null){
            // If there are no arguments or the key is absent, isCloud stays false.
            isCloud = bundle.getBoolean("isCloud",false);
        }
        // The root id depends only on isCloud and is used here only to build the local save path
        // for the adapter.
        String rootId = isCloud ? "40c3ff9bbf8a4099a8d91c8fe5ba3787": "00dd286646df4307977e728fb61cbe4f";
        initViews(root);
        api = new OnlineDiskApiImpl();
        savePath = Constants.buildOnlineDiskFilePath(
                AppContext.getInstance().getHost().getId(), rootId);
        adapter = new OnlineDiskFileAdapter(getContext(),4,savePath);
        adapter.setCloud(isCloud);
        adapter.setClickListener(new OnlineDiskFileAdapter.ClickListener() {
            @Override
            public void onFunctionBtnClick(OnlineDiskFileBean file, int position, View view) {
                showFunctionWindow(file,position,view);
            }
        });
        adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {
            @Override
            public void onItemShortClick(OnlineDiskFileBean file, int position, View view) {

            }

            @Override
            public void onItemLongTimeClick(OnlineDiskFileBean file, int position, View view) {

            }

            @Override
            public void onItemChooseClick(OnlineDiskFileBean file) {
                // The count is recomputed from the adapter after each toggle. For example, 3 of 15
                // selected keeps the check-all label and shows 3 in the title, while 15 of 15
                // switches the label to cancel-all.
                int count = adapter.getSelectedItem().size();
                if(count < items.size()){
                    header_operate.setText(R.string.hw_check_all);
                }else if(count == items.size()){
                    header_operate.setText(R.string.cancle_choose_all);
                }
                header_title.setText("已选"+count+"个");
            }
        });
        // The adapter and both listeners are set up before startRefresh, so the first load has
        // somewhere to deliver its results.
        listview.setAdapter(adapter);
        refreshListener = new RefreshListener();
        listview.setPullRefreshEnable(refreshListener);
        loadMoreLister = new LoadMoreListener();
        listview.setPullLoadEnable(loadMoreLister);
        listview.startRefresh();
        return root;
    }

    private void initViews(View root){
        header_title = (TextView) root.findViewById(R.id.header_title);
        header_cancel = (TextView)root.findViewById(R.id.tv_back);
        header_back = (RotateImageView)root.findViewById(R.id.header_back);
        header_chooseall = (RotateImageView)root.findViewById(R.id.header_plus);
        header_chooseall.setImageResource(R.drawable.muti_choise);
        final String title = res.getString(R.string.online_disk_tab_recycler);
        header_chooseall.setVisibility(View.VISIBLE);
        // Entering edit mode shows the operate and cancel controls, hides choose and back, and
        // tells the activity to show its edit bar.
        header_chooseall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header_operate.setVisibility(View.VISIBLE);
                header_cancel.setVisibility(View.VISIBLE);
                header_chooseall.setVisibility(View.GONE);
                header_back.setVisibility(View.GONE);
                adapter.setEditMode(true);
                header_title.setText("已选0个");
                ((OnlinediskIndexActivity)getActivity()).showEditModel(4);
            }
        });
        header_cancel.setText("取消");
        // Cancel reverses the edit-mode switch and restores the recycle-bin title.
        header_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header_operate.setVisibility(View.GONE);
                header_cancel.setVisibility(View.GONE);
                header_chooseall.setVisibility(View.VISIBLE);
                header_back.setVisibility(View.VISIBLE);
                adapter.setEditMode(false);
                header_title.setText(title);
                ((OnlinediskIndexActivity)getActivity()).cancelEditModel();
            }
        });
        header_title.setText(title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // header_operate is looked up after the listeners that use it are created. This works
        // because those listeners only read it when a click happens later.
        header_operate = (TextView)root.findViewById(R.id.header_operate);
        header_operate.setText("全选");
        header_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing in the list, the toggle does nothing and the label stays unchanged.
                if(CollectionUtils.isEmpty(items)){
                    return;
                }
                // If any item is unselected, every item is selected; otherwise every item is
                // cleared. For example, with 15 items, 14 selected selects all 15, and 15 selected
                // clears them all.
                if(adapter.getSelectedItem().size() < items.size()){
                    for(OnlineDiskFileBean item : items){
                        item.setSelected(true);
                    }
                    header_operate.setText(R.string.cancle_choose_all);
                }else{
                    for(OnlineDiskFileBean item : items){
                        item.setSelected(false);
                    }
                    header_operate.setText(R.string.hw_check_all);
                }
                adapter.notifyDataSetChanged();
                int count = adapter.getSelectedItem().size();
                header_title.setText("已选"+count+"个");
            }
        });
    }

    /**
     * Leaves edit mode every time, even when the list is empty. The presenter is asked to clear
     * the whole bin only when there are items, and no confirmation is shown here.
     */
    public void doClearRecycler(){
        adapter.setEditMode(false);
        header_operate.setVisibility(View.GONE);
        header_chooseall.setVisibility(View.VISIBLE);
        header_cancel.setVisibility(View.GONE);
        header_back.setVisibility(View.VISIBLE);
        header_title.setText(res.getString(R.string.online_disk_tab_recycler));
        ((OnlinediskIndexActivity)getActivity()).cancelEditModel();
        if(CollectionUtils.isEmpty(items)){
            return;
        }
        mPresenter.clearRecycler();
    }

    public void doRecover(){
        if(CollectionUtils.isEmpty(items)){
            return;
        }
        // Selected beans are gathered from items. An empty result shows a toast instead of the
        // dialog.
        final List<OnlineDiskFileBean> fileNeedRecover = new ArrayList<>();
        for(OnlineDiskFileBean item : items){
            if(item.isSelected()){
                fileNeedRecover.add(item);
            }
        }
        if(fileNeedRecover.size() > 0){
            final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "提示",
                    "确定还原文件吗？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The ids are joined only when the user confirms, using the list captured when
                    // the dialog was built.
                    String fileIds = listToString(fileNeedRecover);
                    mPresenter.recoverRecyclerFile(fileIds);
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            FoxToast.showToast(getContext(),"没有文件被选中！",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Works the same way as doRecover, but asks the presenter for a permanent delete.
     */
    public void doRemove(){
        if(CollectionUtils.isEmpty(items)){
            return;
        }
        final List<OnlineDiskFileBean> fileNeedRemove = new ArrayList<>();
        for(OnlineDiskFileBean item : items){
            if(item.isSelected()){
                fileNeedRemove.add(item);
            }
        }
        if(fileNeedRemove.size() > 0){
            final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "提示",
                    "确定永久删除文件吗？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String fileIds = listToString(fileNeedRemove);
                    mPresenter.removeRecyclerFile(fileIds);
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            FoxToast.showToast(getContext(),"没有文件被选中！",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Per-row popup anchored on the row's function icon, showing both restore and delete actions
     * for that single item.
     */
    private void showFunctionWindow(final OnlineDiskFileBean item, int position, View view){
        final View anchor = view.findViewById(R.id.iv_function);
        View root = View.inflate(getContext(), R.layout.popup_onlinedisk_function_layout,
                null);
        final PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        LinearLayout ll_pop_bg = (LinearLayout)root.findViewById(R.id.ll_pop_container);
        LinearLayout line3 = (LinearLayout)root.findViewById(R.id.receive_pop_restore_lin);
        LinearLayout line2 = (LinearLayout)root.findViewById(R.id.receive_pop_delete_lin);
        line3.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list always holds exactly this one item. The popup is dismissed before the
                // confirmation dialog opens.
                final List<OnlineDiskFileBean> fileNeedRemove = new ArrayList<>();
                fileNeedRemove.add(item);
                if(fileNeedRemove.size() > 0){
                    window.dismiss();
                    final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "提示",
                            "确定永久删除文件吗？");
                    dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String fileIds = listToString(fileNeedRemove);
                            mPresenter.removeRecyclerFile(fileIds);
                        }
                    });
                    dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, and the one-item list is joined only if the user
                // confirms.
                window.dismiss();
                final List<OnlineDiskFileBean> fileNeedRecover = new ArrayList<>();
                fileNeedRecover.add(item);
                FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "提示",
                        "确定还原文件吗？");
                dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(fileNeedRecover.size() > 0){
                            String fileIds = listToString(fileNeedRecover);
                            mPresenter.recoverRecyclerFile(fileIds);
                        }
                    }
                });
                dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // A background together with outside touch lets a tap outside close the popup, and
        // focusable lets it receive the back key.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        // Measuring with a zero spec (UNSPECIFIED) gives the content a measured size before it is
        // shown, which showWindow needs for placement.
        root.measure(0,0);
        showWindow(window, anchor, ll_pop_bg);
    }

    /**
     * 显示窗口：空间不足时显示在锚点上方，否则显示在下方
     */
    public void showWindow(PopupWindow pop, View anchor, LinearLayout root){
        // location[1] is the anchor's top on screen. If the popup placed below the anchor would
        // extend past the display height, it opens above instead. Example: display 1920, anchor
        // top 1700, anchor height 60, popup 300; 1700+300+60=2060 > 1920, so y = 1700-300 = 1400.
        // x centres the popup on the anchor: left 900, width 60, popup 1080 gives 900+30-540 =
        // 390.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int windowWidth = pop.getContentView().getMeasuredWidth();
        int windowHeight = pop.getContentView().getMeasuredHeight();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int height =display.getHeight() ;
        if(location[1]+windowHeight+anchor.getHeight() > height){
            root.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_down));
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth()/2-windowWidth/2,
                    location[1] - windowHeight + 0);
        }else{
            root.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_up));
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth()/2-windowWidth/2,
                    location[1]+anchor.getHeight() - 0);
        }
    }

    /**
     * Replaces the whole list with the result. Folders are tagged as folder type and placed before
     * files.
     */
    @Override
    public void refreash(OnlineDiskFileListResult result) {
        listview.stopRefresh();
        listview.stopLoadMore();
        List<OnlineDiskFileBean> tempList = new ArrayList<>();
        List<OnlineDiskFileBean> folders = result.getFolders();
        if(!CollectionUtils.isEmpty(folders)){
            for(OnlineDiskFileBean item : folders){
                item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
            }
            tempList.addAll(folders);
        }
        List<OnlineDiskFileBean> files = result.getFiles();
        if(!CollectionUtils.isEmpty(files)){
            tempList.addAll(files);
        }
        if(CollectionUtils.isEmpty(tempList)){
            updateEmptyStatus(true);
        }else{
            updateEmptyStatus(false);
        }
        // For example, 12 entries turns load-more off, while exactly 15 keeps it on even if the
        // next page turns out to be empty.
        if(tempList.size() < limit){
            listview.disablePullLoad();
        }else{
            listview.setPullLoadEnable(loadMoreLister);
        }
        // items is refilled in place, so the same instance keeps being passed to the adapter.
        items.clear();
        items.addAll(tempList);
        adapter.setList(items);
        // After a refresh in edit mode, the header resets to the check-all label and a selected
        // count of zero.
        if(adapter.isEditMode()){
            header_operate.setText(R.string.hw_check_all);
            header_title.setText("已选0个");
        }
    }

    @Override
    public void loadMore(OnlineDiskFileListResult result) {
        // pageNum moves forward only when a page arrives, so a failed load-more asks for the same
        // page again. Example: pageNum 1, load-more requests 2, success sets pageNum to 2, and the
        // next request is for 3.
        pageNum ++;
        listview.stopRefresh();
        listview.stopLoadMore();
        List<OnlineDiskFileBean> tempList = new ArrayList<>();
        List<OnlineDiskFileBean> folders = result.getFolders();
        if(!CollectionUtils.isEmpty(folders)){
            for(OnlineDiskFileBean item : folders){
                item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
            }
            tempList.addAll(folders);
        }
        List<OnlineDiskFileBean> files = result.getFiles();
        if(!CollectionUtils.isEmpty(files)){
            tempList.addAll(files);
        }
        // An empty extra page never shows the empty view, because earlier items are still listed.
        if(!CollectionUtils.isEmpty(tempList)){
            updateEmptyStatus(false);
        }
        if(tempList.size() < limit){
            listview.disablePullLoad();
        }else{
            listview.setPullLoadEnable(loadMoreLister);
        }
        // Appends to the current list instead of replacing it.
        items.addAll(tempList);
        adapter.setList(items);
    }

    /**
     * Stops both indicators and marks the load as failed. pageNum is left unchanged.
     */
    @Override
    public void showError(String error) {
        FoxToast.showException(getContext(),error,Toast.LENGTH_SHORT);
        listview.setLoadFailed();
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void operateSuccess(String toast) {
        // Starting a refresh resets to page 1 through RefreshListener, so the list reflects the
        // restore or delete.
        listview.startRefresh();
        FoxToast.showToast(getContext(),toast, Toast.LENGTH_SHORT);
    }

    @Override
    public void operateFailed(String error) {
        FoxToast.showException(getContext(),error,Toast.LENGTH_SHORT);
    }

    @Override
    public void deleteSuccess(String toast, int who) {
        // Empties the local list without reloading from the presenter.
        items.clear();
        adapter.notifyDataSetChanged();
        FoxToast.showToast(getContext(), toast, Toast.LENGTH_SHORT);
    }

    private class RefreshListener implements IXListViewRefreshListener{
        @Override
        public void onRefresh() {
            // Resets to page 1 before requesting, so a refresh always starts from the first page.
            pageNum = 1;
            mPresenter.getListData(pageNum,limit);
        }
    }
    private class LoadMoreListener implements IXListViewLoadMore {
        @Override
        public void onLoadMore() {
            // Requests the next page without changing pageNum. loadMore advances it once the data
            // arrives.
            mPresenter.getListData(pageNum + 1, limit);
        }
    }

    /* 将文件 id 以逗号拼接，列表为空时返回 null */
    private String listToString(List<OnlineDiskFileBean> fileInfos){
        if(fileInfos == null ||(fileInfos!=null && fileInfos.size() == 0)){
            return null;
        }
        int size = fileInfos.size();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++){
            sb.append(fileInfos.get(i).getId()).append(",");
        }
        // For example, ids a and b build "a,b,", and dropping the last character returns "a,b".
        return sb.toString().substring(0,sb.length()-1);
    }

    private void updateEmptyStatus(boolean isEmpty){
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both cases. In edit mode it exits edit mode the same way cancel
        // does; otherwise it finishes the activity. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.isEditMode()) {
                adapter.setEditMode(false);
                header_operate.setVisibility(View.GONE);
                header_chooseall.setVisibility(View.VISIBLE);
                header_cancel.setVisibility(View.GONE);
                header_back.setVisibility(View.VISIBLE);
                header_title.setText(res.getString(R.string.online_disk_tab_recycler));
                ((OnlinediskIndexActivity) getActivity()).cancelEditModel();
            } else {
                getActivity().finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter tasks are cleared after the superclass has handled destruction. The presenter
        // still holds this fragment as its view.
        mPresenter.clearTasks();
    }
}
