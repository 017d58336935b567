/*
 * Shows the receiver tree for one role together with a search box and a strip of the currently
 * selected labels. Selection logic lives in InnerRecPresenter, which is created in onViewCreated
 * once the adapters exist and is detached in onDestroyView. Taps on tree rows arrive in onClick
 * with their TreeNode in the view tag, while taps in search results or the strip wrap the item in
 * a new, parentless TreeNode; both go to the same presenter methods. Back from the header, the
 * left text or a key press asks the presenter to finish, which pops this fragment and reports the
 * role to the target fragment.
 */
package cn.com.belterix.sms.sender.inner;

import android.app.Activity;
import android.content.Intent;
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
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.GalleryItemAdapter;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.common.sort.PinyinSortTextFilter;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.ReceiverGroup;
import cn.com.belterix.sms.sender.ContactListAdapter;
import cn.com.belterix.sms.sender.inner.binder.ContactsViewBinder;
import cn.com.belterix.sms.sender.inner.binder.GroupViewBinder;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InnerReceiverFragment extends BaseFragment implements InnerRecMvpView, View.OnClickListener {

    private AppContext appContext = AppContext.getInstance();
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.tv_back)
    TextView leftTv;
    @Bind(R.id.recyclerView)
    RecyclerView rv;
    @Bind(R.id.search_box)
    SelectorSearchView searchView;
    private String role;

    private LoadingWindow loadingWindow;
    private InnerRecMvpPresenter<InnerRecMvpView> presenter;

    private ArrayListAdapter<Contacts> listAdapter;
    private GalleryItemAdapter galleryAdapter;
    private TreeViewAdapter adapter;
    /**
     * Backing list handed to TreeViewAdapter; loadComplete replaces its content through refresh.
     */
    private List<TreeNode> list = new ArrayList<>();

    /**
     * The role travels in the arguments bundle, so it is restored with the fragment, and both
     * getTitle and the presenter depend on it.
     */
    public static InnerReceiverFragment newInstance(String role) {
        InnerReceiverFragment fragment = new InnerReceiverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("role", role);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.header_back, R.id.tv_back})
    void backPressed() {
        presenter.performSelected();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key code is routed to backPressed and reported as handled.
        backPressed();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = getArguments().getString("role");
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notice_receiver_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTv.setText(getTitle(role));
        leftTv.setVisibility(View.VISIBLE);
        // The counter shows 0 until attach reports the real count.
        updateLeftText("0");

        listAdapter = new ContactListAdapter(getActivity());
        searchView.setMainView(rv);
        searchView.setListAdapter(listAdapter);
        galleryAdapter = new GalleryItemAdapter(getActivity());
        searchView.setGalleryAdapter(galleryAdapter);
        searchView.setTextFilter(new PinyinSortTextFilter() {
            @Override
            public List getSource() {
                return presenter.getContactsList();
            }
        });
        searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
            @Override
            public void onListItemClick(ViewGroup parent, View view, int position) {
                // The label strip is a RecyclerView, so a tap there toggles a selected label
                // through the presenter; any other parent is the search result list.
                if (parent instanceof RecyclerView) {
                    NameLabel labelItem = galleryAdapter.getItem(position);
                    if (labelItem instanceof ReceiverGroup) {
                        presenter.performParentNodeClick(new TreeNode<>((ReceiverGroup) labelItem));
                    } else if (labelItem instanceof LayoutItemType) {
                        presenter.performChildNodeClick(new TreeNode<>((LayoutItemType) labelItem));
                    }
                } else {
                    // The new TreeNode has no parent, so the presenter finds the contact's group
                    // through the contact itself.
                    Contacts c = (Contacts) listAdapter.getItem(position);
                    presenter.performChildNodeClick(new TreeNode<>(c));
                    searchView.clearSearch();
                }
            }
        });

        // Group rows and contact rows each get their own binder; both are given this fragment,
        // which implements View.OnClickListener.
        adapter = new TreeViewAdapter(list, Arrays.asList(new TreeViewBinder[]{new GroupViewBinder(this), new ContactsViewBinder(this)}));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
        rv.addItemDecoration(dividerItemDecoration);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        // The presenter is created only after the adapters and views are set up, because attach
        // immediately calls filterComplete and updateCheckedCount, which use galleryAdapter,
        // searchView, adapter and leftTv.
        presenter = new InnerRecPresenter<>(role);
        presenter.attach(this);
        presenter.getReceiverList();
    }

    private String getTitle(String role) {
        String title;
        // Any role other than teacher or student gets the parent title.
        switch (role) {
            case "teacher":
                title = "教师接收人";
                break;
            case "student":
                title = "学生接收人";
                break;
            default:
                title = "家长接收人";
                break;
        }
        return title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detaching, the presenter's load callbacks find no attached view and return early.
        presenter.detach();
    }

    @Override
    public void showLoading() {
        if (loadingWindow == null) {
            // The loading window is created on first use and reused afterwards.
            loadingWindow = new LoadingWindow(getContext(), getView());
        }
        loadingWindow.show();
    }

    @Override
    public void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    @Override
    public void callback(boolean isSendToAll) {
        // The back stack is popped first, and then the target fragment receives RESULT_OK with
        // request code 1 and the role as an extra.
        getActivity().getSupportFragmentManager().popBackStack();
        Intent intent = new Intent();
        intent.putExtra("role", role);
        getTargetFragment().onActivityResult(1, Activity.RESULT_OK, intent);
    }

    @Override
    public void loadComplete(List<TreeNode> list) {
        adapter.refresh(list);
    }

    @Override
    public void filterComplete(List<NameLabel> list) {
        galleryAdapter.setList(list);
        // Scrolls the strip to the last label, which is the newest by check time, and redraws the
        // tree so its check boxes match a change made from the strip.
        searchView.getGalleryView().scrollToPosition(list.size() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(TreeNode node) {
        int position = adapter.getLayoutPosition(node);
        // A node the adapter does not lay out, such as a parentless one built from a search
        // result, yields -1 and is skipped.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateCheckedCount(int size) {
        // Counts of zero or less are shown as 0.
        if (size > 0) {
            updateLeftText(String.valueOf(size));
        } else {
            updateLeftText("0");
        }
    }

    private void updateLeftText(String size) {
        // The count is substituted into the hw_tv_receiver_checked format string.
        leftTv.setText(appContext.getString(R.string.hw_tv_receiver_checked, size));
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is cast to a TreeNode; the select-all box toggles a group and the
        // row container toggles a contact.
        switch (v.getId()) {
            case R.id.cb_all_selected:
                presenter.performParentNodeClick((TreeNode) v.getTag());
                break;
            case R.id.container:
                presenter.performChildNodeClick((TreeNode) v.getTag());
                break;
        }
    }
}
