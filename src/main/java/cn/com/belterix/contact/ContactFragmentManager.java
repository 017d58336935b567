/*
 * Builds and runs the contact-picking screens. A factory turns a level bit mask into one of two
 * screens: a flat, letter-indexed list of one group's users (FuzzyQueryContacts), or a tree of a
 * group with its sub-groups (TreeListFragment). Both extend BaseDetailFragment, which reads mode
 * flags from the mask and the fragment arguments, keeps the checked count, and keeps check state
 * in the shared ContactGroupModel instance. A tap opens a profile or chat, shows a forward
 * confirmation when a message is being forwarded, or toggles a user's check and refreshes the
 * toolbar. Confirming runs createGroup, which either acts on one person directly or starts a
 * background task that creates a group chat or adds members; MHandler takes the results, closes
 * the screen and reports to the target ContactsFragment.
 */
package cn.com.belterix.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.chat.manager.ForwardHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.Main;
import cn.com.belterix.clover.view.ShareToContactsActivity;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.AddGroupMemResult;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactGroupModel;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.contact.viewbinder.ContactItemViewBinder;
import cn.com.belterix.contact.viewbinder.ContactSectionViewBinder;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.JXTMain;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.utils.BitmapManager;
import com.widget.QuickAlphabeticBar;
import com.widget.SelectorSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds no state of its own; it only groups the level flags, the factory and the fragment classes.
 */
public class ContactFragmentManager {
    /**视图级别：简单、树形*/
    public  static final int VIEW_SIMPLE    = 1<<0;
    /**
     * VIEW_TREE is bit 4 alone, and VIEW_FUZZY also contains bit 4, so the factory tells them
     * apart by bit 0.
     */
    public  static final int VIEW_TREE      = 1<<4;

    /**附加标志：发起聊天、创建群组、模糊查询*/
    static final int VIEW_CALL         = 1<<8;
    /**
     * VIEW_CREATE_GROUP carries the VIEW_CALL bit as well: 4096 | 256 = 4352. Because of this, any
     * mask that requests group creation also sets isCall in setFlag.
     */
    static final int VIEW_CREATE_GROUP = 1<<12 | VIEW_CALL;
    /**
     * VIEW_FUZZY is 16 | 1 = 17, and a level matches it only when both bits are set.
     */
    static final int VIEW_FUZZY        = 1<<4 | VIEW_SIMPLE;

    /**
     * Example: VIEW_FUZZY | VIEW_CALL = 273, and 273 & 17 = 17, so this builds a
     * FuzzyQueryContacts with isCall set. VIEW_TREE alone gives 16 & 17 = 16, and VIEW_SIMPLE
     * alone gives 1; both of these build a TreeListFragment.
     */
    public static Fragment createFragmentByLevel(final int level, Object sources,XmppMsg msg,boolean selectModel){
        // Only negative levels are rejected. Zero passes the check and builds a TreeListFragment.
        if(level<0){
            throw new IllegalArgumentException("level less than 1");
        }
        BaseDetailFragment f;
        if((level & VIEW_FUZZY)==VIEW_FUZZY){
            f = new FuzzyQueryContacts();
        } else {
            f = new TreeListFragment();
        }
        // bindData must come before the view exists, because onCreateView reads the group, title,
        // count and selection mode it sets. setFlag only sets isCall and isCreateGroup.
        f.bindData(sources,selectModel);
        f.setForwardContent(msg);
        f.setFlag(level);
        return f;
    }


    /**
     * 显示组信息及子信息
     * */
    public static class TreeListFragment extends BaseDetailFragment implements View.OnClickListener{
        private ContactGroup group;
        /**
         * Top-level rows handed to TreeViewAdapter. buildTreeNode(ContactGroup) fills it, and
         * nested groups hang their contents off these nodes as children.
         */
        private List<TreeNode> list;
        private TreeViewAdapter adapter;
        @Bind(R.id.header_title) TextView mTitleTv;
        @Bind(R.id.header_back)  View backV;
        @Bind(R.id.header_operate)TextView operTv;
        @Bind(R.id.tv_back) TextView backTv;
        @Bind(R.id.search) View search;
        @Bind(R.id.header) View header;
        @Bind(R.id.call) TextView callText;
        @Bind(R.id.recyclerView) RecyclerView rv;
        @Bind(R.id.switcher) ViewSwitcher switcher;
        @Bind(R.id.search_box) SelectorSearchView searchView;
        private ContactSearcherHelper searchHelper;
        private SearchDialog mDialog;
        private MHandler mHandler;
        /**
         * User ids from the "selectIds" argument. Users with these ids inside sub-groups start out
         * checked.
         */
        private ArrayList<String> selectIds;
        /**
         * Comes from the "maxCount" argument; 0 means no limit. When it is above 0, the back
         * buttons and the confirm button inside a share activity finish only while count stays
         * within it.
         */
        private int maxSelectCount;

        public TreeListFragment() {
            list = new ArrayList<TreeNode>();
        }

        /**
         * Called by MHandler for message 0, to show again the header that opening the search
         * dialog hid.
         */
        @Override
        protected void showTitle() {
            header.setVisibility(View.VISIBLE);
        }

        @Override
        public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.tree_list_fragment, container);
            // The arguments are read before buildTreeNode, because selectIds decides which
            // sub-group users start out checked.
            Bundle bundle = getArguments();
            if (bundle != null) {
                selectIds = bundle.getStringArrayList("selectIds");
                maxSelectCount = bundle.getInt("maxCount");
            }
            // Without a group from bindData, only the inflated view is returned: no header, tree
            // or adapter is set up. The bound fields are used right after inflate, so they must
            // already be bound at this point.
            if (group != null) {
                initHeader(view);
                buildTreeNode(group);
                if(group.isLeaf()){
                    // A leaf group holds only users, so every top-level node gets root height 1.
                    for(TreeNode node:list) node.setRootHeight(1);
                }
                rv.setLayoutManager(new LinearLayoutManager(getContext()));
                // The section binder receives this fragment as a click listener. onClick expects
                // the checkboxes it reports to carry a ContactGroup tag.
                adapter = new TreeViewAdapter(list, Arrays.<TreeViewBinder>asList(
                        new ContactSectionViewBinder(selectionModeEnabled,TreeListFragment.this),
                        new ContactItemViewBinder(selectionModeEnabled)
                ));
                DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
                rv.addItemDecoration(decoration);
                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                    @Override
                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                        // Only leaf rows holding a User react. Taps on group rows fall through,
                        // and every path returns false.
                        if (node.isLeaf() && node.getContent() instanceof User) {
                            // Forward mode is checked first. Tapping any user except the host
                            // offers the forward dialog; tapping the host shows a toast instead.
                            if (isShowModel()) {
                                User user = (User) node.getContent();
                                String uid = String.valueOf(user.getUserId());
                                if (!appContext.getHost().getId().equals(uid)) {
                                    showForwardDialog(user.getName(), uid);
                                } else {
                                    FoxToast.showToast(appContext, R.string.forward_self_enable_tips, Toast.LENGTH_SHORT);
                                }
                            } else if (selectionModeEnabled || isCall || (isShowModel())) {
                                if ((selectionModeEnabled || isCall) && !isShowModel()) {
                                    User user = (User) node.getContent();
                                    // The model flips the check. count is then recomputed from the
                                    // model for the toolbar, and the search helper's results are
                                    // refreshed to match.
                                    model.doCheckByUserId(user.getUserId(), !user.isChecked());
                                    adapter.notifyDataSetChanged();
                                    count = model.getCheckedCount(user);
                                    updateToolbar();
                                    if (searchHelper != null) searchHelper.refresh();
                                }
                            } else {
                                User user = (User) node.getContent();
                                String uid = String.valueOf(user.getUserId());
                                String role = user.getRole();
                                String name = user.getName();
                                // User id 10 opens a chat view directly. Every other user opens
                                // the profile screen through seeProfile.
                                if (Integer.parseInt("10") == Long.valueOf(uid)) {
                                    Intent intent = new Intent(getActivity(), FleafChatView.class);
                                    intent.putExtra("key_contact_id", uid);
                                    intent.putExtra("key_contact_name", name);
                                    startActivity(intent);
                                } else {
                                    seeProfile(uid, role, name);
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onToggle(boolean b, RecyclerView.ViewHolder viewHolder) {

                    }
                });
                rv.setAdapter(adapter);
                // When ids were passed in, the model's checked array is rebuilt and count is set
                // to one less than the number of ids. The toolbar and search results are then
                // updated.
                if (!CollectionUtils.isEmpty(selectIds)) {
                    model.initArray();
                    count = selectIds.size() - 1;
                    updateToolbar();
                    searchHelper.refresh();
                }
            }
            return view;
        }

        /**
         * Adds cg's users, then each sub-group, as children of node, recursing depth first. In
         * selection or call mode, a user who is not already a member gets three updates: it is
         * marked as a member if it is the host, checked if its id is in selectIds, and given a
         * weak link to its node.
         */
        private void buildTreeNode(ContactGroup cg, TreeNode node) {
            if (!CollectionUtils.isEmpty(cg.getList())) {
                for (User u : cg.getList()) {
                    TreeNode n1 = new TreeNode(u);
                    //非已有成员且为多选或发起聊天模式
                    if (!u.isHas() && (selectionModeEnabled || isCall)) {
                        String uid = String.valueOf(u.getUserId());
                        if (appContext.getHost().getId().equals(uid)) {
                            u.setHas(true);
                        }
                        if (selectIds != null && selectIds.contains(uid)) {
                            u.setChecked(true);
                        }
                        u.setObject(new WeakReference<TreeNode>(n1));
                    }
                    node.addChild(n1);
                }
            }
            if (!cg.isLeaf()) {
                for (ContactGroup o : cg.getChilds()) {
                    TreeNode n = new TreeNode((o));
                    node.addChild(n);
                    buildTreeNode(o, n);
                }
            }
        }
        /**
         * Top level: the group's own users and its sub-groups become entries of list, and each
         * sub-group's contents nest under it. Example: users u1 and u2 plus sub-group B give list
         * [u1, u2, B], with B's users and groups as B's children. Users at this level always get
         * the weak node link but are not compared with selectIds or the host id.
         */
        private void buildTreeNode(ContactGroup cg) {
            if (!CollectionUtils.isEmpty(cg.getList())) {
                for (User user : cg.getList()) {
                    TreeNode node = new TreeNode(user);
                    user.setObject(new WeakReference<TreeNode>(node));
                    list.add(node);
                }
            }
            if (!cg.isLeaf()) {
                for (ContactGroup o : cg.getChilds()) {
                    TreeNode node = new TreeNode((o));
                    list.add(node);
                    buildTreeNode(o, node);
                }
            }
        }

        private void initHeader(View view) {
            mTitleTv.setText(mTitle);
            backV.setOnClickListener(this);
            backTv.setOnClickListener(this);
            // The toolbar is set from the count bindData took, so the buttons are right before any
            // tap.
            updateToolbar();
            // Selection mode swaps in the inline SelectorSearchView, limited to the group's id.
            // Otherwise the search field opens a SearchDialog when tapped.
            if (selectionModeEnabled) {
                switcher.showNext();
                searchView.setMainView(rv);
                searchHelper = new ContactSearcherHelper(getActivity(),
                        searchView,
                        group.getId(),
                        new ContactSearcherHelper.OnItemClickListener() {
                            @Override
                            public boolean onItemClick(User user) {
                                // A search hit toggles only users that are neither already members
                                // nor the host. It returns false for everyone else.
                                if (!user.isHas() && !appContext.getHost().getId().equals(String.valueOf(user.getUserId()))) {
                                    model.doCheckByUserId(user.getUserId(), !user.isChecked());
                                    adapter.notifyDataSetChanged();
                                    count = model.getCheckedCount(user);
                                    updateToolbar();
                                    searchHelper.refresh();
                                    return true;
                                }
                                return false;
                            }
                        });
            } else {
                final EditText search = (EditText) view.findViewById(R.id.et_search_keyword);
                // The field cannot take focus, so a tap opens the dialog instead of the keyboard.
                search.setFocusable(false);
                search.setHint(R.string.search_contact_tips);
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler, dialog and click listener are built on the first tap and
                        // reused on later taps.
                        if (mDialog == null) {
                            mHandler = new MHandler(TreeListFragment.this);
                            mDialog = new SearchDialog(getActivity(), mHandler,viewFlag) {
                                List<ContactItem> sources;
                                @Override
                                public List<ContactItem> getSources() {
                                    // The cached contacts for the group are loaded on the first
                                    // call and kept for later calls.
                                    if (sources == null) {
                                        sources = ContactCacheManager.INSTANCE.get().getCache(group.getId());
                                    }
                                    return sources;
                                }
                            };
                            mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                                @Override
                                public boolean onItemClickListener(AdapterView<?> parent, ContactItem item) {
                                    User user = item.getUser();
                                    // In forward mode every tap is consumed: it offers the forward
                                    // dialog, or shows a toast for the host. Otherwise only a tap
                                    // on the host is handled here, by opening the host's signature
                                    // screen; false leaves other users to SearchDialog.
                                    if (isShowModel()) {
                                        String uid = String.valueOf(user.getUserId());
                                        if (!appContext.getHost().getId().equals(uid)) {
                                            showForwardDialog(user.getName(), uid);
                                        } else {
                                            FoxToast.showToast(appContext, R.string.forward_self_enable_tips, Toast.LENGTH_SHORT);
                                        }
                                        return true;
                                    } else {
                                        String uid = String.valueOf(user.getUserId());
                                        if (appContext.getHost().getId().equals(uid)) {
                                            UIhelper.toSinature(getActivity(), uid, appContext.getHostRole(), appContext.getHost().getName());
                                            return true;
                                        }
                                        return false;
                                    }
                                }
                            });
                        }
                        // The header is hidden while the dialog is up and comes back through
                        // showTitle.
                        header.setVisibility(View.GONE);
                        mDialog.show();
                    }
                });
            }
        }

        @Override
        public void bindData(Object data,boolean showCheckBox) {
            // Only a ContactGroup sets group, title and count. Other data leaves group null, so
            // onCreateView builds nothing. count starts from the shared model's checked array,
            // which can already hold checks from earlier screens.
            if(data instanceof ContactGroup){
                group = (ContactGroup) data;
                mTitle = group.getName();
                count = model.getCheckedArray().size();
            }
            selectionModeEnabled = showCheckBox;
        }

        @Override
        public Object getSelectItem() {
            return model.getCheckedArray();
        }

        /**
         * Four cases, tried in order. A group checkbox toggles that group. The confirm or call
         * button submits, except inside ShareToContactsActivity. A positive maxSelectCount guards
         * finishing. Anything else finishes without a result.
         */
        @Override
        public void onClick(View v) {
            if(v instanceof CheckBox){
                ContactGroup data = (ContactGroup) v.getTag();
                // old is read before the model call, and the group's own flag is then set to its
                // opposite.
                boolean old = data.isChecked();
                model.doCheckByUserId(data, !data.isChecked());
                data.setChecked(!old);
                count = model.getCheckedCount(data);
                updateToolbar();
                adapter.notifyDataSetChanged();
                searchHelper.refresh();
            }else if(!(getActivity() instanceof ShareToContactsActivity) && (v==callText || v== operTv)){
                // For "webview_select", no group is created. The screen is popped and the target
                // ContactsFragment gets request code 7 with the selected ids and names.
                if("webview_select".equals(viewFlag)){
                    String[] strings = model.getSelectedUidsAndNames();
                    getActivity().getSupportFragmentManager().popBackStack();
                    Fragment f = getTargetFragment();
                    if(f!=null && f instanceof ContactsFragment){
                        ((ContactsFragment)f).onActivityResult(7,true,strings);
                    }
                } else {
                    createGroup();
                }
            }else if(maxSelectCount > 0){
                // Example: with maxSelectCount 9, a count of 9 finishes, while 10 shows the
                // warning and keeps the screen open.
                if(count<=maxSelectCount){
                    doFinish(false);
                } else {
                    FoxToast.showWarning(appContext,"最多可以选择9个人",Toast.LENGTH_SHORT);
                }
            } else {
                doFinish(false);
            }
        }

        private void setChecked(ContactGroup group, boolean result) {
            group.setChecked(result);
            if (!CollectionUtils.isEmpty(group.getList())) {
                for (User u : group.getList()) {
                    if (!u.isHas()) {
                        u.setChecked(result);
                    }
                }
            }
            if (!group.isLeaf()) {
                for (ContactGroup g : group.getChilds()) {
                    setChecked(g, result);
                }
            }
        }

        /**
         * Two modes. In selection mode without call, or while forwarding, a confirm button shows
         * the count, for example format_confirm with 3. Otherwise, call mode shows a start-chat
         * button. At count 0 the confirm text is emptied and its listener removed, while the call
         * button is hidden; with both selection and call on and no forwarding, the call branch is
         * used.
         */
        private void updateToolbar(){
            if(selectionModeEnabled && (!isCall || isForward)){
                backTv.setVisibility(View.VISIBLE);
                if (count > 0) {
                    operTv.setVisibility(View.VISIBLE);
                    operTv.setOnClickListener(this);
                    operTv.setText(AppContext.getInstance().getString(R.string.format_confirm,count));
                } else {
                    operTv.setText("");
                    operTv.setOnClickListener(null);
                }
            } else if(isCall){
                if(count>0){
                    callText.setOnClickListener(this);
                    callText.setText(AppContext.getInstance().getString(R.string.start_chatting,count));
                    callText.setVisibility(View.VISIBLE);
                } else {
                    callText.setVisibility(View.GONE);
                    callText.setOnClickListener(null);
                }
            }
        }
    }


    /**
     * Shows one group's users as a flat list sorted with PinyinComparator. It has letter section
     * titles, a letter bar for jumping, and a floating letter card during flings.
     */
    public static class FuzzyQueryContacts extends BaseDetailFragment implements View.OnClickListener{
        @Bind(R.id.view_group_fast_scroller) QuickAlphabeticBar quickBar;
        @Bind(R.id.view_group_letter_card) TextView cardWindow;
        @Bind(R.id.listview) IXListView mListView;
        @Bind(R.id.header_back)  View back;
        @Bind(R.id.header_title) TextView titleTv;
        @Bind(R.id.header_operate)TextView operTv;
        @Bind(R.id.tv_back) TextView backTv;
        @Bind(R.id.search) View search;
        @Bind(R.id.switcher) ViewSwitcher switcher;
        @Bind(R.id.search_box) SelectorSearchView searchView;
        @Bind(R.id.header) View header;
        @Bind(R.id.call) TextView callText;

        private ContactGroup group;
        /**
         * The same list the adapter shows. The letter index, section titles, card text and row
         * clicks all index into it.
         */
        private List<User> mData;
        private FuzzyQueryAdapter mAdapter;
        /**
         * True while a letter on the bar is held. Scroll events leave the card alone during that
         * time.
         */
        private boolean isLetterCardShowLetter;
        /**
         * Set when the scroll state changes: true only for a fling. While true, scrolling shows
         * the first visible name's first character on the card.
         */
        private boolean isLetterCardVisible;

        private ContactSearcherHelper searchHelper;
        SearchDialog mDialog;
        private MHandler mHandler;

        @Override
        public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fuzzy_query_contacts, container, false);
            // initListView must run first, because the selection search attaches to mListView and
            // its callback uses mAdapter.
            initListView();
            if(selectionModeEnabled){
                initSelectSearch();
            } else {
                initSearchDialog(view);
            }
            back.setOnClickListener(this);
            backTv.setOnClickListener(this);
            if(mTitle!=null) titleTv.setText(mTitle);
            updateToolbar();
            return view;
        }

        private void initSelectSearch(){
            switcher.showNext();
            searchView.setMainView(mListView);
            // Inline search hits toggle users that are neither already members nor the host, then
            // refresh the list, the count, the toolbar and the search results.
            searchHelper = new ContactSearcherHelper(getActivity(),
                    searchView,
                    group.getId(),
                    new ContactSearcherHelper.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(User user) {
                            if (!user.isHas() && !appContext.getHost().getId().equals(String.valueOf(user.getUserId()))) {
                                model.doCheckByUserId(user.getUserId(), !user.isChecked());
                                mAdapter.notifyDataSetChanged();
                                count = model.getCheckedCount(user);
                                updateToolbar();
                                searchHelper.refresh();
                                return true;
                            }
                            return false;
                        }
                    });
        }

        @Override
        protected void showTitle() {
            // Runs the base method, which does nothing, then shows the header again after the
            // search dialog hid it.
            super.showTitle();
            header.setVisibility(View.VISIBLE);
        }

        private void initSearchDialog(View view){
            EditText search = (EditText) view.findViewById(R.id.et_search_keyword);
            search.setHint(R.string.search_contact_tips);
            search.setFocusable(false);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog == null) {
                        mHandler = new MHandler(FuzzyQueryContacts.this);
                        // Unlike the tree screen's dialog, this one is built without viewFlag.
                        mDialog = new SearchDialog(getActivity(), mHandler) {
                            List<ContactItem> sources;
                            @Override
                            public List<ContactItem> getSources() {
                                if (sources == null) {
                                    return ContactCacheManager.INSTANCE.get().getCache(group.getId());
                                }
                                return sources;
                            }
                        };
                        mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                            @Override
                            public boolean onItemClickListener(AdapterView<?> l, ContactItem item) {
                                // Only forward mode consumes the tap here, and the host is not
                                // excluded. false leaves other taps to SearchDialog.
                                if (isShowModel()) {
                                    showForwardDialog(item.getUser().getName(), String.valueOf(item.getUser().getUserId()));
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                    header.setVisibility(View.GONE);
                    mDialog.show();
                }
            });
        }

        private void initListView(){
            // The adapter is built before the letter listener is set, because its constructor
            // hands alphaIndexer to quickBar.
            mAdapter = new FuzzyQueryAdapter();
            quickBar.setListView(mListView);
            quickBar.setOnLetterListener(new QuickAlphabeticBar.OnLetterListener() {
                @Override
                public void onLetterPressed(String s) {
                    isLetterCardShowLetter = true;
                    if (StringUtils.isEmpty(s)) {
                        // An empty letter falls back to the first user's sort letter, so mData
                        // must hold at least one user at that point.
                        s = mData.get(0).getSortLetters();
                    }
                    cardWindow.setText(s);
                    cardWindow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLetterReleased(String s) {
                    isLetterCardShowLetter = false;
                    cardWindow.setVisibility(View.GONE);
                }
            });
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any state change hides the card unless a letter is held. Only a fling arms
                    // the card for the following onScroll calls.
                    if (!isLetterCardShowLetter) {
                        cardWindow.setVisibility(View.GONE);
                        isLetterCardVisible = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (!isLetterCardShowLetter) {
                        if (isLetterCardVisible && !CollectionUtils.isEmpty(mData)) {
                            // The card shows the first character of the display name at
                            // firstVisibleItem, not the sort letter.
                            String c = mData.get(firstVisibleItem).getName().substring(0, 1);
                            cardWindow.setText(c);
                            cardWindow.setVisibility(View.VISIBLE);
                        } else if (!isLetterCardVisible) {
                            cardWindow.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In selection mode the user comes from the row's tag, so header offsets do
                    // not matter. The toggle goes through the shared model.
                    if (selectionModeEnabled) {
                        BaseAdapterHelper holder = (BaseAdapterHelper) view.getTag();
                        User user = (User) holder.getAssociatedObject();
                        model.doCheckByUserId(user.getUserId(), !user.isChecked());
                        mAdapter.notifyDataSetChanged();
                        count = model.getCheckedCount(user);
                        updateToolbar();
                        searchHelper.refresh();
                        return;
                    }
                    // Outside selection mode the position is shifted past the header views.
                    // Example: with one header, position 3 is mData index 2.
                    User user = mData.get(position - mListView.getHeaderViewsCount());
                    String uid = String.valueOf(user.getUserId());
                    String role = user.getRole();
                    String name = user.getName();
                    // Forward mode offers the dialog for any user, the host included.
                    if (isShowModel()) {
                        showForwardDialog(name, uid);
                        return;
                    }
                    // Opening a chat or profile needs an attached activity; a detached fragment
                    // ignores the tap.
                    if (getActivity() != null) {
                        if (Integer.parseInt("10") == Long.valueOf(uid)) {
                            Intent intent = new Intent(getActivity(), FleafChatView.class);
                            intent.putExtra("key_contact_id", uid);
                            intent.putExtra("key_contact_name", name);
                            startActivity(intent);
                        } else {
                            seeProfile(uid, role, name);
                        }
                    }
                }
            });
        }

        @Override
        public void bindData(Object data,boolean showCheckBox) {
            // data must be a ContactGroup, because the cast is unchecked. The users are sorted
            // before mData is taken, since the letter index and section titles assume rows grouped
            // by first sort letter.
            group = (ContactGroup) data;
            appContext.sortList(group, new PinyinComparator());
            mData = group.getList();
            mTitle = group.getName();
            selectionModeEnabled = showCheckBox;
            count = model.getCheckedArray().size();
        }

        @Override
        public Object getSelectItem() {
            return model.getCheckedArray();
        }

        @Override
        public void onClick(View v) {
            if(v== callText || v==operTv){
                if("webview_select".equals(viewFlag)){
                    String[] strings = model.getSelectedUidsAndNames();
                    getActivity().getSupportFragmentManager().popBackStack();
                    Fragment f = getTargetFragment();
                    if(f!=null && f instanceof ContactsFragment){
                        ((ContactsFragment)f).onActivityResult(7,true,strings);
                    }
                } else {
                    createGroup();
                }
            } else {
                doFinish(false);
            }
        }

        /**
         * Adapter over mData. alphaIndexer is built once in the constructor, so bindData must have
         * set mData before onCreateView.
         */
        class FuzzyQueryAdapter extends QuickAdapter<User>{

            /**
             * Maps each first sort letter to its first row. Example: sort letters A.., A.., B..
             * give {A=0, B=2}.
             */
            HashMap<String, Integer> alphaIndexer = new HashMap<>();

            FuzzyQueryAdapter(){
                super(getActivity(), R.layout.item_address_book_group,mData);
                for(int i=0;i<mData.size();i++){
                    String lt = mData.get(i).getSortLetters().substring(0,1);
                    if (!alphaIndexer.containsKey(lt)){
                        alphaIndexer.put(lt,i);
                    }
                }
                quickBar.setAlphaIndexer(alphaIndexer);
            }

            @Override
            protected void convert(BaseAdapterHelper helper, final User item) {
                // For one custom version, user id 10 gets a fixed display name, which is written
                // into the User itself.
                if(CustomVersion.SHENZHENJXT==Constants.SCHOOL_TYPE && item.getUserId() == 10){
                    item.setName("应用助手");
                }
                helper.setText(R.id.item_address_book_group_item_name,item.getName());
                final String uid = String.valueOf(item.getUserId());
                CheckBox cb = helper.getView(R.id.cb_user_selected);
                // Checkboxes are shown in selection or call mode; in other modes their visibility
                // is left as the layout sets it.
                if(selectionModeEnabled || isCall){
                    cb.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked, so binding a reused row does
                    // not fire the previous item's listener.
                    cb.setOnCheckedChangeListener(null);
                    cb.setChecked(item.isChecked());
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // A checkbox tap sets the user's flag directly, not through the model,
                            // and then recounts from the model.
                            item.setChecked(isChecked);
                            count = model.getCheckedCount(item);
                            updateToolbar();
                        }
                    });
                }
                // This runs for every row in every mode: existing members get a disabled checkbox
                // with the disabled background.
                if(item.isHas()){
                    cb.setBackgroundResource(R.drawable.forum_members_checker_enable);
                    cb.setEnabled(false);
                } else {
                    cb.setBackgroundResource(R.drawable.forum_members_selected);
                    cb.setEnabled(true);
                }
                ImageView imageView = helper.getView(R.id.item_address_book_group_item_photo);
                bmManager.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),uid),imageView);
                int position = helper.getPosition();
                TextView tvTitle = helper.getView(R.id.item_address_book_group_title);
                // A section title shows on row 0 and wherever the first sort letter changes from
                // the row above. Example: letters A, A, B show titles on rows 0 and 2.
                if (position >= 1) {
                    String now = mData.get(position).getSortLetters().substring(0, 1);
                    String lt = mData.get(position - 1).getSortLetters().substring(0, 1);
                    if (now.equals(lt)) {
                        tvTitle.setVisibility(View.GONE);
                    } else {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(mData.get(position).getSortLetters().substring(0, 1));
                    }
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(mData.get(position).getSortLetters().substring(0, 1));
                }
            }
        }

        private void updateToolbar(){
            // Same rules as TreeListFragment's toolbar. Selection mode without call, or
            // forwarding, shows the confirm count; otherwise call mode shows the start-chat
            // button, hidden at count 0.
            if(selectionModeEnabled && (!isCall || isForward)){
                backTv.setVisibility(View.VISIBLE);
                if (count > 0) {
                    operTv.setVisibility(View.VISIBLE);
                    operTv.setOnClickListener(this);
                    operTv.setText(AppContext.getInstance().getString(R.string.format_confirm,count));
                } else {
                    operTv.setText("");
                    operTv.setOnClickListener(null);
                }
            } else if(isCall){
                if(count>0){
                    callText.setOnClickListener(this);
                    callText.setText(AppContext.getInstance().getString(R.string.start_chatting,count));
                    callText.setVisibility(View.VISIBLE);
                } else {
                    callText.setVisibility(View.GONE);
                    callText.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Shared base for both screens. It holds the mode flags, the checked count, forwarding,
     * finishing and group creation, and observes MsgObservable for contact-cache refreshes while
     * it exists.
     */
    public static class BaseDetailFragment extends BaseFragment implements Observer {
        /**
         * These are the what codes the background tasks send to MHandler.
         */
        public static final int CREATE_FOURM_SUCCESS = 1;
        public static final int CREATE_FOURM_ERROR   = 2;
        public static final int ADD_MEMBERS_SUCCESS  = 3;
        public static final int ADD_MEMBERS_ERROR    = 4;
        /**
         * isCall and isCreateGroup come from setFlag; isAdd and isForward come from the "ViewFlag"
         * argument in onCreate.
         */
        protected boolean isCall,isForward,isAdd,isCreateGroup;
        protected boolean selectionModeEnabled;
        protected String viewFlag;
        /**
         * Checked count shown on the toolbar, recomputed from the model after each toggle.
         */
        protected int count;
        protected String mTitle;
        /**
         * The same instance for every fragment, so check state is shared between screens.
         */
        protected ContactGroupModel model;
        protected AppContext appContext;
        protected BitmapManager bmManager;
        protected XmppMsg forwardContent;

        private FoxConfirmDialog forwardDialog;
        /**
         * name and userId come from the "key_name" and "key_uid" arguments; when both are set,
         * createGroup adds that user to a new group. groupName and forumId are used only by
         * AddMemberTask.
         */
        private String name,userId,groupName;
        private long forumId;
        private LoadingWindow mLoading;

        public BaseDetailFragment() {
            appContext = AppContext.getInstance();
            bmManager = appContext.getBitmapManager();
            model = ContactGroupModel.INSTANCE;
        }

        /**
         * Example: f = 4352 | 1 sets both isCall and isCreateGroup, while f = 256 sets only
         * isCall.
         */
        public void setFlag(int f){
            isCall = ((f & VIEW_CALL) == VIEW_CALL);
            isCreateGroup = ((f & VIEW_CREATE_GROUP)==VIEW_CREATE_GROUP);
        }

        @Override
        public void onCreate(@Nullable Bundle b) {
            super.onCreate(b);
            // Sets the VIEW_CONTACT_STATE bit of the refresh tag, keeping any other bits, for as long as this
            // fragment exists.
            appContext.getSettingManager().setRefreshTag(appContext.getSettingManager().getRefreshTag() | SettingManager.VIEW_CONTACT_STATE);
            // Registered here and removed in onDestroy, so update is called only while the
            // fragment exists.
            MsgObservable.getInstance().addObserver(this);
            Bundle bundle = getArguments();
            if(bundle!=null){
                name = bundle.getString("key_name");
                userId= bundle.getString("key_uid");
                forumId=bundle.getLong("ForumId");
                groupName=bundle.getString("groupName");
                viewFlag = bundle.getString("ViewFlag");
                if(!TextUtils.isEmpty(viewFlag)){
                    // "group_info_view" makes createGroup add members to forumId. "forward_view"
                    // makes single picks and new groups become forward targets. Other values, such
                    // as "webview_select", stay in viewFlag and are checked by the subclasses.
                    switch (viewFlag){
                        case "group_info_view":
                            isAdd = true;
                            break;
                        case "forward_view":
                            isForward = true;
                            break;
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            int tag = appContext.getSettingManager().getRefreshTag();
            // Clears only the VIEW_CONTACT_STATE bit and keeps any others set since onCreate: 6 becomes 4.
            tag = tag & ~SettingManager.VIEW_CONTACT_STATE;
            appContext.getSettingManager().setRefreshTag(tag);
            MsgObservable.getInstance().deleteObserver(this);
        }

        /**
         * Opens SignatureActivity for the user, with the role and name, and marks that it was
         * opened from contacts.
         */
        protected void seeProfile(String uid,String role ,String userName) {
            Intent intent = new Intent();
            intent.putExtra("key_user_center_id", uid);
            intent.putExtra(SignatureActivity.ROLE, role);
            intent.putExtra(SignatureActivity.NAME, userName);
            intent.putExtra(SignatureActivity.CONTACT, true);
            intent.setClass(getActivity(), SignatureActivity.class);
            startActivity(intent);
        }

        /**
         * Hook that update calls with the refresh message's object before MHandler gets the same
         * message. It does nothing here.
         */
        protected void doCallback(Object result) {}

        public void bindData(Object data,boolean showCheckBox) {}

        public Object getSelectItem(){
            return null;
        }

        public void setForwardContent(XmppMsg arguments) {
            this.forwardContent = arguments;
        }

        /**
         * Forward mode is on exactly when setForwardContent was given a non-null message.
         */
        protected boolean isShowModel() {
            return forwardContent != null;
        }

        protected void showTitle(){

        }

        /**
         * Three outcomes. In ShareToContactsActivity, the selection is handed to the activity, the
         * model is reset and the activity finishes. In selection mode, the screen is popped and
         * the target ContactsFragment gets request code 1 with result and selection. Otherwise, a
         * true result also finishes the activity unless it is one of the two main activities
         * checked.
         */
        protected void doFinish(boolean result) {
            if(getActivity()==null) return;
            FragmentActivity activity = getActivity();
            if(activity instanceof ShareToContactsActivity){
                ShareToContactsActivity a = (ShareToContactsActivity) activity;
                // getSelectItem must return a LongSparseArray for this cast to succeed; the base
                // version returns null.
                a.setChooseResult((LongSparseArray) getSelectItem());
                model.resetAllStatus();
                getActivity().getSupportFragmentManager().popBackStack();
                a.finish();
                return;
            }
            getActivity().getSupportFragmentManager().popBackStack();
            if(selectionModeEnabled){
                Fragment f = getTargetFragment();
                if(f!=null && f instanceof ContactsFragment){
                    ((ContactsFragment)f).onActivityResult(1,result,getSelectItem());
                }
            }else if(result && !(getActivity() instanceof Main) && !(getActivity() instanceof JXTMain)){
                    getActivity().finish();
            }
        }

        protected void showForwardDialog(final String username, final String uid){
            // Confirms forwarding to one user and shows that user's avatar and name.
            forwardDialog = new FoxConfirmDialog(getActivity(),
                    getResources().getString(R.string.dialog_forward_title_info),null);
            forwardDialog.hideContentTextView();
            forwardDialog.setHasIconLayoutVisbile();
            ImageView iconImageView = forwardDialog.getIconImageView();
            TextView iconDescription = forwardDialog.getIconDescription();
            bmManager.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),uid),iconImageView);
            iconDescription.setText(username);
            forwardDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A message with an id above 0 is sent as a forward, and observers are told
                    // the recipient account. Otherwise the chat opens with the message's local
                    // path as "key_url".
                    if(forwardContent.getId()>0){
                        String userId = new ChatUtils().buildFriendAccount(uid);
                        ChatModel model = new ChatModel(getActivity());
                        model.sendForwardMsg(forwardContent, userId, username,null,null);
                        MsgObservable.getInstance().sendObjectResult(userId);
                        FoxToast.showToast(appContext,R.string.chat_operate_transmit_success,Toast.LENGTH_SHORT);
                    }else{
                        Intent i = new Intent(getActivity(),FleafChatView.class);
                        Bundle bundle = new Bundle();
                        i.putExtras(bundle);
                        i.putExtra("key_contact_id",uid);
                        i.putExtra("key_contact_name", username);
                        i.putExtra("key_url", forwardContent.getLocalPath());
                        startActivity(i);
                    }
                    // Either way the screen closes with a true result.
                    doFinish(true);
                }
            }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    forwardDialog.hide();
                }
            }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
            forwardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling drops the dialog reference; the negative button only hides the
                    // dialog and keeps the reference.
                    if (forwardDialog != null) {
                        forwardDialog = null;
                    }
                }
            });
            forwardDialog.show();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is consumed and closes the screen like the back views, with no result.
            if(keyCode==KeyEvent.KEYCODE_BACK){
                doFinish(false);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void update(Observable observable, Object data) {
            if(data instanceof Message){
                Message msg = (Message) data;
                // For message TYPE_REFRESH_CONTACT_CACHE, doCallback runs now, then the same message goes to MHandler
                // 500 ms later, where it pops this screen and reports the id.
                if(msg.what==MsgObservable.TYPE_REFRESH_CONTACT_CACHE){
                    doCallback(msg.obj);
                    // The new MHandler holds this fragment weakly, so the delayed message is
                    // dropped if the fragment is gone or detached 500 ms later.
                    new MHandler(this).sendMessageDelayed(msg, 500);
                }
            }
        }


        protected void createGroup() {
            // strings[0] holds comma-separated uids and strings[1] the matching names. A null
            // result means there is nothing to submit.
            String[] strings = model.getSelectedUidsAndNames();
            if(strings==null) return;
            // Adding to an existing group shows the loading window and runs AddMemberTask on the
            // app executor.
            if(isAdd){
                if(mLoading==null){
                    mLoading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
                }
                mLoading.show();
                appContext.getExecutor().execute(new AddMemberTask(strings, forumId, groupName, new MHandler(this),model));
            } else {
                String[] arrays = strings[0].split(",");
                // One selected user without create-group mode needs no group. Call mode opens a
                // chat and forward mode forwards; the model is then reset and the screen closes
                // with a true result.
                if (arrays.length == 1 && !isCreateGroup) {
                    if (isCall) {
                        Intent intent = new Intent(getActivity(), FleafChatView.class);
                        intent.putExtra("key_contact_id", strings[0]);
                        intent.putExtra("key_contact_name", strings[1]);
                        startActivity(intent);
                    }else if(isForward){
                        ForwardHelper.INSTANCE.get().sendForwardAction(strings[0],strings[1],null);
                    }
                    model.resetAllStatus();
                    doFinish(true);
                } else {
                    // The loading window is created on first need and reused after that.
                    if(mLoading==null){
                        mLoading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
                    }
                    mLoading.show();
                    // When the screen was opened for a user through "key_uid" and "key_name", that
                    // user joins the new group unless already selected. Example: uids "5,7" with
                    // userId "9" become "5,7,9", and the name is appended the same way.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(name)) {
                        boolean has = false;
                        for (String array : arrays) {
                            has = array.equals(userId);
                            if (has) break;
                        }
                        if (!has) {
                            strings[0] = strings[0] + "," + userId;
                            strings[1] = strings[1] + "," + name;
                        }
                    }
                    appContext.getExecutor().execute(new CreateGroupTask(new MHandler(this), strings, model));
                }
            }
        }

        /**
         * Runs on the app executor and asks the server to add the uids to forumId. On success it
         * records a members-added system message with the names and the server's dateline, then
         * sends ADD_MEMBERS_SUCCESS. A failed result or any exception sends ADD_MEMBERS_ERROR.
         */
        static class AddMemberTask implements Runnable{
            String[] uidsAndNames;
            long forumId;
            String groupName;
            Handler handler;
            ContactGroupModel model;

            AddMemberTask(String[] uidsAndNames,long forumId,String groupName,Handler h,ContactGroupModel model){
                this.uidsAndNames = uidsAndNames;
                this.forumId = forumId;
                this.groupName = groupName;
                this.handler = h;
                this.model = model;
            }

            @Override
            public void run() {
                String uids = uidsAndNames[0];
                try {
                    AppContext context = AppContext.getInstance();
                    AddGroupMemResult result = new ContactApiImpl().forumMemberOperate(context.getHost().getId(),forumId,uids,false,false);
                    if(result.isSuccess()){
                        String names = uidsAndNames[1];
                        XmppDbTool.getInstance(context).groupOperateMembers(forumId + "",groupName,
                                context.getString(R.string.sys_group_mem_add,names), SysType.GROUP_MEN_ADD,result.getDateline());
                        handler.sendEmptyMessage(ADD_MEMBERS_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(ADD_MEMBERS_ERROR);
                    }
                }catch (Exception e) {
                    handler.sendEmptyMessage(ADD_MEMBERS_ERROR);
                }
            }
        }

        /**
         * Creates the group chat on the server from the uid list. On success it marks group info
         * for reloading, resets the model, appends the new group to the loaded group list if there
         * is one, and stores a created-group system message.
         */
        private static class CreateGroupTask implements Runnable {
            Handler handler;
            String[] uidsAndNames;
            ContactGroupModel model;

            CreateGroupTask(Handler handler, String[] uidsAndNames,ContactGroupModel model) {
                this.handler = handler;
                this.uidsAndNames = uidsAndNames;
                this.model = model;
            }

            @Override
            public void run() {
                try {
                    String uids = uidsAndNames[0];
                    AppContext context = AppContext.getInstance();
                    ForumDTO forumDTO = new ContactApiImpl().createGroupChat(context.getHost().getId(), uids);
                    Message message = new Message();
                    if(forumDTO != null && forumDTO.isSuccess()){
                        message.what = CREATE_FOURM_SUCCESS;
                            GroupInfoModel.sInstance.get().setNeedLoadCache(true);
                            model.resetAllStatus();
                            List<ForumDTO> gis = GroupInfoModel.sInstance.get().getGroupInfos();
                            if(gis!=null) {
                                gis.add(forumDTO);
                            }
                        XmppDbTool tool = XmppDbTool.getInstance(context);
                        String key = StringUtils.getUUID();
                        ChatUtils utils = new ChatUtils();
                        XmppMsg forumMsg = new XmppMsg(key, utils.getAccountName(),
                                forumDTO.getId() + "", forumDTO.getName(),
                                utils.getGroupFriendId(), context.getString(R.string.format_create_forum, uidsAndNames[1]),
                                new Date(), 1, 0, -2, 0);
                            forumMsg.setSys(1);
                            tool.insertInnerMessage(forumMsg);
                    } else {
                        message.what = CREATE_FOURM_ERROR;
                    }
                    // The total counts the host once. Example: with host id 3, uids "5,7" give 3,
                    // and "3,5,7" also give 3.
                    if(Arrays.asList(uids.split(",")).contains(context.getHost().getId())){
                        forumDTO.setTotal(uids.split(",").length);
                    } else {
                        forumDTO.setTotal(uids.split(",").length+1);
                    }
                    // The DTO goes back on failure too, so MHandler can show the server's message.
                    message.obj = forumDTO;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // An exception sends the error with no object, so MHandler falls back to the
                    // default failure text.
                    handler.sendEmptyMessage(CREATE_FOURM_ERROR);
                }
            }
        }

        /**
         * Handles task results and delayed refresh messages for a fragment it holds weakly.
         */
        static class MHandler extends WeakReferenceHandler<BaseDetailFragment>{
            public MHandler(BaseDetailFragment fragment) {
                super(fragment);
            }
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages for a fragment that is gone or no longer added are dropped before any
                // case runs.
                if(get()==null ||!get().isAdded()) return;
                switch (msg.what){
                    case CREATE_FOURM_SUCCESS:
                        if(get().mLoading!=null) get().mLoading.dismiss();
                        ForumDTO forumDTO = (ForumDTO) msg.obj;
                        // A new group becomes the forward target. In create-group mode started
                        // from a user, the activity is finished and TYPE_EXIT is broadcast before the
                        // chat opens. Otherwise the chat opens and the screen closes.
                        if(get().isForward){
                            ForwardHelper.INSTANCE.get().sendForwardAction(null,null,forumDTO);
                            get().doFinish(true);
                        } else if(get().isCreateGroup && get().userId!=null) {
                            get().getActivity().finish();
                            MsgObservable.getInstance().sendObjectResult(MsgObservable.TYPE_EXIT);
                            UIUtils.toChatView(get().getActivity(), String.valueOf(forumDTO.getForumId()), forumDTO);
                        } else {
                            UIUtils.toChatView(get().getActivity(), String.valueOf(forumDTO.getForumId()), forumDTO);
                            get().doFinish(true);
                        }
                        break;
                    case CREATE_FOURM_ERROR:
                        if(get().mLoading!=null) get().mLoading.dismiss();
                        ForumDTO fDTO = (ForumDTO) msg.obj;
                        FoxToast.showWarning(AppContext.getInstance(),
                                fDTO!=null?fDTO.getMsg():AppContext.getInstance().getResources().getString(R.string.create_group_fail), Toast.LENGTH_SHORT);
                        break;
                    case ADD_MEMBERS_SUCCESS:
                        if(get().mLoading!=null) get().mLoading.dismiss();
                        // After members are added, the screen is popped, an FCallback activity is
                        // told, and the target is asked to go back. The target must be a
                        // ContactsFragment here.
                        FragmentActivity activity = get().getActivity();
                        activity.getSupportFragmentManager().popBackStack();
                        if(activity instanceof ContactsFragment.FCallback){
                            ((ContactsFragment.FCallback)activity).call(null);
                        }
                        ((ContactsFragment)get().getTargetFragment()).doBack();
                        break;
                    case ADD_MEMBERS_ERROR:
                        if(get().mLoading!=null) get().mLoading.dismiss();
                        break;
                    case MsgObservable.TYPE_REFRESH_CONTACT_CACHE:
                        FragmentActivity atv = get().getActivity();
                        // The text of msg.obj must parse as a long; that id goes to the target
                        // with request code 5 after the screen is popped.
                        long id = Long.valueOf(msg.obj.toString());
                        Fragment target = get().getTargetFragment();
                        if(atv!=null){
                            atv.getSupportFragmentManager().popBackStack();
                        }
                        if(target instanceof ContactsFragment){
                            ((ContactsFragment)target).onActivityResult(5,false,Long.valueOf(id));
                        }
                        break;
                    // what 0 calls showTitle, which shows the header that opening a search dialog
                    // hid.
                    case 0:
                        get().showTitle();
                        break;
                }
            }
        }
    }
}
