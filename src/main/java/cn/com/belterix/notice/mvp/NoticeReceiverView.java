/*
 * Fragment that lets the user pick notice receivers from a tree list and reports the checked count
 * back to its activity. Creation arguments supply a flag bit set and an optional role string. The
 * 1 bit of the flag switches to class mode, with a search box and ClassReceiversPresenter;
 * otherwise the search box is hidden and SchoolReceiverPresenter drives a tree whose leaf taps
 * select receivers. The fragment only forwards clicks and key presses to the presenter, which
 * calls back loadComplete, filterComplete, notifyItemChanged and updateCheckedCount to refresh the
 * adapter and header. The presenter is attached and started in onViewCreated and detached in
 * onDestroyView.
 */
package cn.com.belterix.notice.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.GalleryItemAdapter;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.notice.NoticeSelectWatcher;
import cn.com.belterix.notice.adapter.ClassNoticeReceiverAdapter;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.viewbinder.ClassNoticeViewBinder;
import cn.com.belterix.notice.viewbinder.GradeViewBinder;
import cn.com.belterix.notice.viewbinder.SchoolNoticeViewBinder;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.SelectorSearchView;
import com.widget.path.ClassReceiverTextFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeReceiverView extends BaseFragment implements NoticeReceiverContact.View, View.OnClickListener {
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.recyclerView)
    RecyclerView rv;
    @Bind(R.id.search_box)
    SelectorSearchView searchView;

    private NoticeReceiverContact.Presenter presenter;
    private List<TreeNode> list = new ArrayList<>();
    private TreeViewAdapter adapter;
    /**
     * Last count reported by updateCheckedCount; it is handed to the activity's watcher when a
     * selection succeeds.
     */
    private int count;
    private LoadingWindow mLoading;
    //同时用作传参
    private int flag;
    private String withoutRole;

    /**
     * These three are created only in class mode and stay null otherwise, which is why
     * loadComplete checks textFilter.
     */
    private ClassReceiverTextFilter textFilter;
    private ArrayListAdapter<ClassNoticeReceiver> listAdapter;
    private GalleryItemAdapter galleryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading arguments requires creation through newInstance. A missing withoutRole reads as
        // null.
        flag = getArguments().getInt("flag");
        withoutRole = getArguments().getString("withoutRole");
    }

    public static NoticeReceiverView newInstance(int flag, String withoutRole) {
        NoticeReceiverView fragment = new NoticeReceiverView();
        Bundle data = new Bundle();
        data.putInt("flag", flag);
        // A null role leaves the key out, so getString in onCreate returns null for it.
        if (null != withoutRole) {
            data.putString("withoutRole", withoutRole);
        }
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notice_receiver_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv.setText(R.string.notice_receivers_title);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setOnClickListener(this);
        operateTv.setText(R.string.confirm);
        back.setOnClickListener(this);

        //班级消息
        if ((flag & 1) > 0) {
            // In class mode the search view sits over the tree and uses its own list adapter,
            // gallery adapter and text filter.
            searchView.setMainView(rv);
            listAdapter = new ClassNoticeReceiverAdapter(getActivity());
            searchView.setListAdapter(listAdapter);
            galleryAdapter = new GalleryItemAdapter(getActivity());
            searchView.setGalleryAdapter(galleryAdapter);
            textFilter = new ClassReceiverTextFilter();
            searchView.setTextFilter(textFilter);

            searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
                @Override
                public void onListItemClick(ViewGroup parent, View view, int position) {
                    // A RecyclerView parent means the tap came from the gallery strip: a TagItem
                    // label there toggles as a whole group, and any other LayoutItemType label as
                    // a single receiver. Otherwise the tap came from the search result list, whose
                    // items are receivers.
                    if (parent instanceof RecyclerView) {
                        NameLabel label = galleryAdapter.getItem(position);
                        if (label instanceof TagItem) {
                            presenter.performParentNodeClick(new TreeNode<>((TagItem) label));
                        } else if (label instanceof LayoutItemType) {
                            presenter.performChildNodeClick(new TreeNode<>((LayoutItemType) label));
                        }
                    } else {
                        ClassNoticeReceiver receiver = (ClassNoticeReceiver) listAdapter.getItem(position);
                        presenter.performChildNodeClick(new TreeNode<>(receiver));
                        // After a result is picked, the search is cleared.
                        searchView.clearSearch();
                    }
                }
            });

            adapter = new TreeViewAdapter(list, Arrays.asList(
                    new TreeViewBinder[]{new GradeViewBinder(this, flag), new ClassNoticeViewBinder(this)}));
            presenter = new ClassReceiversPresenter(withoutRole);
        } else {
            searchView.setVisibility(View.GONE);
            adapter = new TreeViewAdapter(list, Arrays.asList(
                    new TreeViewBinder[]{new GradeViewBinder(this, flag),
                    new SchoolNoticeViewBinder()}));
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                    // Only leaf taps reach the presenter as receiver selections; group rows are
                    // left to the adapter.
                    if (node.isLeaf()) {
                        presenter.performChildNodeClick(node);
                    }
                    return false;
                }

                @Override
                public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {

                }
            });
            presenter = new SchoolReceiverPresenter(withoutRole);
        }
        // The divider, layout manager and adapter setup are shared by both modes.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
        rv.addItemDecoration(itemDecoration);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        // Attach must come before start so the presenter has a view to report loading state and
        // results to.
        presenter.onAttachView(this);
        presenter.start();
    }

    @Override
    public void setLoadingStatus(boolean loading) {
        if (loading) {
            // The loading window is created on first show and reused afterwards.
            if (null == mLoading) {
                mLoading = new LoadingWindow(getContext(), rv);
            }
            mLoading.show();
        } else {
            mLoading.dismiss();
        }
    }

    @Override
    public void loadComplete(List<TreeNode> result) {
        // After the tree is reloaded, the class-mode text filter is refreshed against the new
        // data.
        adapter.refresh(result);
        if (null != textFilter) {
            textFilter.refresh();
        }
    }

    @Override
    public void filterComplete(List<NameLabel> result) {
        // Scrolls the gallery to its last label (with 3 labels, position 2), then redraws the tree
        // so check marks match the gallery.
        galleryAdapter.setList(result);
        searchView.getGalleryView().scrollToPosition(result.size() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getViewFlag() {
        return flag;
    }

    @Override
    public void onSelected(boolean result) {
        // The fragment leaves the back stack whatever the result. Only a true result notifies the
        // watcher, using the last count from updateCheckedCount.
        getActivity().getSupportFragmentManager().popBackStack();
        if (result && getActivity() instanceof NoticeSelectWatcher) {
            NoticeSelectWatcher watcher = (NoticeSelectWatcher) getActivity();
            if (null != watcher) {
                watcher.update(count);
            }
        }
    }

    @Override
    public void notifyItemChanged(TreeNode node) {
        // -1 means the adapter cannot place the node in its current rows, so no item notification
        // is sent for it.
        int position = adapter.getLayoutPosition(node);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateCheckedCount(int count) {
        this.count = count;
        // With count 3 the button shows the confirm-receiver string formatted with 3; at 0 it
        // falls back to the plain confirm text.
        if (count > 0) {
            operateTv.setText(getString(R.string.hw_homework_add_receiver_comfirm, count));
        } else {
            operateTv.setText(R.string.confirm);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here keeps the presenter from calling back into views that no longer exist.
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                presenter.goBack();
                break;
            case R.id.header_operate:
                presenter.doSelect();
                break;
            // The tree binders receive this fragment as listener and carry the row's TreeNode in
            // the view tag. cb_all_selected toggles a whole group, and container toggles one
            // receiver.
            case R.id.cb_all_selected:
                presenter.performParentNodeClick((TreeNode) v.getTag());
                break;
            case R.id.container:
                presenter.performChildNodeClick((TreeNode) v.getTag());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through the presenter, the same as the header back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
