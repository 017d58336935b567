/*
 * Shows the top-level contact groups in a pull-to-refresh list. In browse mode it is the main
 * address book. When a "ViewFlag" argument is given or setCallFlag is called, it becomes a
 * multi-select picker that can create a group chat, add forum members, forward a message or hand
 * the selection to a listener. The group list starts as a copy of the application's list; a
 * refresh rebuilds placeholders with loadDefault, merges a LoadContactsTask result into them and,
 * for teachers, may fetch an organization tree in checkAndExece. Selection lives in the shared
 * ContactGroupModel singleton, toggled by findUserById and cleared once by resetAllStatus.
 * Background work reports through ContactsHandler, and child screens report back through the two
 * onActivityResult overloads.
 */
package cn.com.belterix.contact;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.PersonalInfoActivity;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ForwardHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.AddGroupMemResult;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactGroupModel;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.NewFriend;
import cn.com.belterix.contact.bean.Organization;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.contact.friend.NewfriendsView;
import cn.com.belterix.contact.group.StudentsGroupActivity;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.google.zxing.CaptureActivity;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.SelectorSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher builds ContactsFragmentPermissionsDispatcher from these annotations.
 * showListPopup starts the camera flow through it, and onRequestPermissionsResult feeds results
 * back to it.
 */
@RuntimePermissions
public class ContactsFragment extends BaseFragment implements
        View.OnClickListener, IXListViewRefreshListener, AdapterView.OnItemClickListener,Observer{

    /**
     * These are the message codes handled by ContactsHandler. The handler also reacts to what 0,
     * which shows the header again.
     */
    private static final int NETWORK_ERR = -1;
    private static final int LOAD_ORG_SUCESS = 1;
    private static final int CREATE_FOURM_SUCCESS = 2;
    private static final int CREATE_FOURM_ERROR = 3;
    private static final int ADD_MEMBERS_SUCCESS = 5;
    private static final int ADD_MEMBERS_ERROR = 6;
    private static final int LOAD_INTERRUPTED = 7;
    /**
     * True for a teacher host without a class. When it is set, loadContacts skips returned groups
     * with id 3 or 4.
     */
    private boolean hasClassCondition;

    private AppContext appContext = AppContext.getInstance();

    @Bind(R.id.listview)
    IXListView mList;

    /**
     * Backs the adapter and is shared with AppContext after a successful load. checkAndExece and
     * loadContacts read index 1, and both onActivityResult overloads read index 0, so the list is
     * expected to hold at least that many groups when those paths run.
     */
    private List<ContactGroup> groupList = new ArrayList<>();

    private View view;
    private ContactApi service;
    private QuickAdapter<ContactGroup> mAdapter;
    /**
     * Created together with the fragment, so the handler uses the looper of the thread that
     * constructs the fragment. Posts from executor threads are delivered there.
     */
    private ContactsHandler mHandler = new ContactsHandler(this);
    private LoadContactsTask mTask;
    /**
     * 多选的时候非空
     */
    private String viewFlag;
    private LoadingWindow mLoading;
    /**
     * 查询条
     */
    @Bind(R.id.search_box)
    SelectorSearchView searchView;

    @Bind(R.id.header_back)
    ImageView backImage;

    @Bind(R.id.header)
    View headerViewLayout;

    /**
     * if select mode
     */
    @Bind(R.id.call)
    TextView callText;

    @Bind(R.id.header_title)
    TextView titleText;

    @Bind(R.id.header_operate)
    TextView operateText;

    @Bind(R.id.header_plus)
    ImageView plusV;

    @Bind(R.id.header_view_line)
    View header_view_line;

    private RTListWindow mListWindow;

    private List<OperItem> operList;
    private SearchDialog searchDialog;
    private ContactGroupModel model = ContactGroupModel.INSTANCE;

    /**
     * Volatile because resetAllStatus runs both on the main thread and from CreateForumTask and
     * AddMemberTask on executor threads. It is only ever set to true, so the model is cleared at
     * most once per instance.
     */
    private volatile boolean hasResetted;
    /**
     * This is the forum that AddMemberTask adds members to, read from the "ForumId" argument. It
     * stays 0 when the argument is absent.
     */
    private long forumId;
    private String groupName;
    /**
     * Set for "group_view" and "personal_info". In either mode the call button creates a group
     * even when only one contact is selected.
     */
    private boolean createGroupFlag;
    private boolean forwardFlag;
    /**
     * Set only through setCallFlag. It turns on the call button, the "choose a group" header row,
     * and finishing the host activity on exit.
     */
    private boolean callFlag;
    /**
     * True from onRefresh until the load finishes or fails. While it is set, onItemClick ignores
     * taps from teacher hosts and the adapter blanks the count of group 6.
     */
    private boolean interrupt;//防止加载过程中点击跳转页面

    /**
     * The fixed entry titled from interaction_group, with id 1. It is appended only in browse mode
     * (no viewFlag, no callFlag), and onItemClick sends taps on it to StudentsGroupActivity.
     */
    ContactGroup fixedGroup;

    private XmppMsgController msgController;

    /**
     * Created only when selection mode is on, in initListHeader. Its item clicks go through
     * findUserById.
     */
    private ContactSearcherHelper searcher;
    /**
     * Set by setCallFlag, or by initHeader whenever viewFlag is non-null. It decides which list
     * header initListHeader builds.
     */
    private boolean selectionModeEnabled;
    /**
     * An extra uid and name from the arguments. When both are non-empty, getSelectedUidsAndNames
     * appends them to every selection.
     */
    private String userId;
    private String userName;

    /**
     * Must be called before the view is created. The header, list header and call button are set
     * up from these flags only when the view is first inflated.
     */
    public void setCallFlag() {
        this.callFlag = true;
        selectionModeEnabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Evaluated once per instance, so a later change to the class setting is not seen until a
        // new fragment is made.
        hasClassCondition = appContext.getHost().isTeacher()&&(!appContext.getSettingManager().isHaveClass());
        service = new ContactApiImpl();
        groupList.addAll(appContext.getGroupList());

        // Id 1 makes the adapter show the group icon with a blank count, and makes onItemClick
        // open StudentsGroupActivity.
        fixedGroup=new ContactGroup(appContext.getString(R.string.interaction_group));
        fixedGroup.setId(1);

        // Without arguments every mode flag stays false and the fragment runs in browse mode.
        Bundle args = getArguments();
        if(args!=null) {
            viewFlag = args.getString("ViewFlag");
            forumId = args.getLong("ForumId");
            groupName = args.getString("groupName");
            userId = args.getString("key_uid");
            userName = args.getString("key_name");

            // For example, ViewFlag "personal_info" sets createGroupFlag. initHeader then titles
            // the page with the generic contacts string, because only "group_view" gets the
            // create-group title.
            createGroupFlag="group_view".equals(viewFlag)||"personal_info".equals(viewFlag);

            forwardFlag="forward_view".equals(viewFlag);
        }

        // Registered on the host activity here and unregistered in onDestroy. Each matching
        // broadcast only redraws the list.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("cn.com.belterix.Message.APPLY_FRIEND");
        intentFilter.addAction("cn.com.belterix.Message.APPLY_FRIEND");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Runs on every resume. It re-adds fixedGroup when this is the only ContactsFragment in the
     * activity's fragment manager and the fragment is in browse mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null){
            //每次都回调
            List<Fragment> fms = activity.getSupportFragmentManager().getFragments();
            int contactFms = 0;
            // Instances are matched by simple class name. With a browse list plus a pushed
            // "group_view" picker the count is 2, and nothing is added.
            for (Fragment fm : fms) {
                if (fm != null
                        && fm.getClass().getSimpleName().equals(ContactsFragment.class.getSimpleName())) {
                    contactFms++;
                }
            }

            if ((contactFms == 1 && !groupList.contains(fixedGroup))
                    && viewFlag == null && (!callFlag)) {
                groupList.add(fixedGroup);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's life. On later calls it is detached from
        // its old parent (all of that parent's children are removed) and returned as is, so header
        // and list setup run only once.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            return view;
        }
        view = inflater.inflate(R.layout.contacts_fragment, container, false);

        initHeader();

        initListView();

        // The call button starts disabled with the disabled colour. refreshCheckedCache enables it
        // once at least one contact is checked.
        if (callFlag || createGroupFlag) {
            callText.setVisibility(View.VISIBLE);
            callText.setEnabled(false);
            callText.setBackgroundColor(appContext.getResources().getColor(R.color.bg_chat_disable_color));
            callText.setOnClickListener(this);
        }

        // Paired with deleteObserver in onDestroyView. update does nothing with the notifications.
        MsgObservable.getInstance().addObserver(this);

        return view;
    }

    /**
     * Chooses the title and the confirm button from viewFlag. "group_info_view", "webview_select"
     * and forward mode get a confirm button wired to operateByFlag.
     */
    private void initHeader() {
        backImage.setOnClickListener(this);

        if(viewFlag != null) {
            selectionModeEnabled = true;

            if(viewFlag.equals("group_view")) {
                titleText.setText(R.string.pop_create_group);
            }else if("group_info_view".equals(viewFlag)) {
                titleText.setText(R.string.popup_add_group_member);

                operateText.setVisibility(View.VISIBLE);
                operateText.setText(R.string.dialog_ok);
                operateText.setOnClickListener(this);
            }else if ("webview_select".equals(viewFlag)) {
                titleText.setText(R.string.tv_select_contacts);

                operateText.setVisibility(View.VISIBLE);
                operateText.setText(R.string.dialog_ok);
                operateText.setOnClickListener(this);
            }else if(forwardFlag){
                titleText.setText(R.string.tv_select_contacts);

                operateText.setVisibility(View.VISIBLE);
                operateText.setText(R.string.dialog_ok);
                operateText.setOnClickListener(this);
            } else {
                titleText.setText(R.string.contacts);
            }

        }else {
            titleText.setText("通讯录");
            //家长没有权限
            if(appContext.isCreateForum() || (!appContext.getHost().isParent())) {
                plusV.setVisibility(View.VISIBLE);
                plusV.setOnClickListener(this);
            }

        }

        // The back arrow shows only in picker modes. The browse list has no back arrow.
        if(callFlag||createGroupFlag||"group_info_view".equals(viewFlag)||forwardFlag
                ||"webview_select".equals(viewFlag)) {
            backImage.setVisibility(View.VISIBLE);
        }else {
            backImage.setVisibility(View.GONE);
        }

        plusV.setImageResource(R.drawable.ic_right_plus);
        // Call mode always hides the plus button. Otherwise the visibility chosen above is kept.
        plusV.setVisibility(callFlag?View.GONE:plusV.getVisibility());

        header_view_line.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Runs on the application executor. It downloads the organization, parses it with Gson and
     * grafts it onto the group at index 1, or onto that group's first child when the group has a
     * school. It then tells the handler the load is done, rebuilds the contact cache, sorts,
     * applies member marks and replaces the stored contacts in the database. Any exception,
     * including a parse failure or a missing index, ends in NETWORK_ERR, which stops the refresh.
     */
    private void checkAndExece() {
        Runnable firstExecuteTask = new Runnable() {
            @Override
            public void run() {
                GroupApiImpl groupApi = new GroupApiImpl();
                try {
                    Gson gson = new Gson();
                    String result = groupApi.getOrganization();
                    Organization org = gson.fromJson(result, Organization.class);

                    if(org == null || !org.isSuccess()) {
                        mHandler.sendEmptyMessage(NETWORK_ERR);
                        return;
                    }
                    // Index 1 is the group whose isLoaded flag loadContacts checks before
                    // scheduling this task. For host types 4 and 7, loadDefault puts group 6
                    // there.
                    ContactGroup interaction = groupList.get(1);
                    boolean hasirSchool = interaction.isHasSchool();
                    if(hasirSchool) {
                        interaction = interaction.getChilds().get(0);
                    }

                    // A tree that carries a message is not merged. The text is shown as a toast
                    // through LOAD_INTERRUPTED, and the node stays unloaded.
                    if(org.isTree()) {
                        if(org.getMessage() != null) {
                            mHandler.obtainMessage(LOAD_INTERRUPTED,org.getMessage()).sendToTarget();
                            return;
                        }

                        List<ContactGroup> temGroups = new ArrayList<ContactGroup>();
                        List<User> temUsers = new ArrayList<User>();
                        // Tree entries flagged as users become User rows on the node; the other
                        // entries become child groups parented to it.
                        for(ContactGroup group: org.getList()) {
                            if(group.isUser()) {
                                User user = new User();
                                user.setName(group.getName());
                                user.setUserId(group.getId());
                                user.setPlatuserid(group.getPlatuserid());

                                temUsers.add(user);
                            }else {
                                group.setParent(interaction);
                                group.setParentId(interaction.getId());

                                temGroups.add(group);
                            }
                        }

                        List<ContactGroup> childDatas = interaction.getChilds();
                        if (childDatas == null) {
                            childDatas = new ArrayList<ContactGroup>();
                            interaction.setChilds(childDatas);
                            childDatas.addAll(temGroups);
                        } else {
                            // New organization groups go before any existing children, while new
                            // users are appended after existing ones.
                            childDatas.addAll(0, temGroups);
                        }

                        List<User> listData = interaction.getList();
                        if (listData == null) {
                            interaction.setList(temUsers);
                        } else {
                            listData.addAll(temUsers);
                        }

                    }else {
                        // Without a tree, the teacher list either becomes the node's own list
                        // (when it is a leaf) or goes into a new child group named from
                        // friends_colleagoe.
                        if(interaction.isLeaf()) {
                            interaction.setList(org.getTeacher());
                        }else {
                            ContactGroup gro = new ContactGroup(appContext.getString(R.string.friends_colleagoe));
                            gro.setList(org.getTeacher());
                            interaction.addChild(gro);
                        }
                    }

                    // Counts are reset on the top group when the data went into its child,
                    // otherwise on the node itself.
                    if(hasirSchool) {
                        groupList.get(1).resetCount();
                    }else {
                        interaction.resetCount();
                    }

                    interaction.setLoaded(true);

                    // Posted before the cache, sort and database work, so the list stops
                    // refreshing while that work still runs on this thread.
                    mHandler.sendEmptyMessage(LOAD_ORG_SUCESS);

                    ContactCacheManager.INSTANCE.get().init();
                    appContext.sortList();

                    markHasStatus();

                    // The stored contacts are replaced wholesale by the merged group list.
                    DBContactsHelper.getInstance().deleteAll();
                    DBContactsHelper.getInstance().saveAll(groupList);

                }catch(Exception e) {
                    mHandler.sendEmptyMessage(NETWORK_ERR);
                }
            }
        };

        appContext.getExecutor().execute(firstExecuteTask);
    }

    /**
     * Sets up refresh, click handling and the adapter. It also decides whether to start with a
     * network load: a non-empty inherited list skips the initial refresh, and an empty one starts
     * a refresh right away.
     */
    private void initListView() {

        initListHeader();

        mList.setPullRefreshEnable(this);
        mList.setOnItemClickListener(this);

        if(groupList.size() > 0) {
            markHasStatus();

            // In browse mode fixedGroup is appended. In the create-group, add-member, webview and
            // call pickers it is removed and pull-to-refresh is turned off. In forward mode the
            // list is left as is and pull-to-refresh stays available.
            if((!groupList.contains(fixedGroup)) && viewFlag == null && !callFlag) {
                groupList.add(fixedGroup);
                mList.NotRefreshAtBegin();
            }else {

                if((createGroupFlag || "group_info_view".equals(viewFlag) || "webview_select".equals(viewFlag)
                        || callFlag) && groupList.contains(fixedGroup)) {
                    groupList.remove(fixedGroup);
                    mList.disablePullRefreash();
                }else {
                    mList.NotRefreshAtBegin();
                }

            }
        }else {
            mList.startRefresh();
        }

        // Reports to the target fragment with request code -1 and result code 1. When the target
        // is a ContactsFragment, result code 1 only redraws its list.
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(-1, 1, null);
        }

        // The adapter is set after initListHeader has added the header views. Older platform
        // ListViews reject addHeaderView once an adapter is attached.
        mList.setAdapter(createAdapter());
    }

    /**
     * Builds the list header. Selection mode places the SelectorSearchView above the list and
     * routes search picks to findUserById. Browse mode adds a header with a read-only search field
     * that opens SearchDialog, plus the new-friends row.
     */
    private void initListHeader() {

        if(selectionModeEnabled) {
            searchView.setMainView(mList);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mList.getLayoutParams();
            // Anchors the list below the search box by editing its existing RelativeLayout params.
            params.addRule(RelativeLayout.BELOW, R.id.search_box);

            searcher = new ContactSearcherHelper(getActivity(),searchView,0, new ContactSearcherHelper.OnItemClickListener() {
                @Override
                public boolean onItemClick(User user) {
                    return findUserById(user);
                }
            });

            // Call mode adds a "choose a group" row as a list header. Its clicks reach onClick,
            // where call mode asks the host activity to call a group.
            if (callFlag) {
                View list_contact_item = getActivity().getLayoutInflater()
                        .inflate(R.layout.item_contact_list, mList, false);
                mList.addHeaderView(list_contact_item);
                ImageView groupIcon=((ImageView)list_contact_item.findViewById(R.id.view_item_contact_group_iv));
                groupIcon.setImageResource(R.drawable.ic_contact_group);
                ((TextView)list_contact_item.findViewById(R.id.view_item_contact_group_tv)).setText(R.string.Choose_a_group);
                list_contact_item.findViewById(R.id.space).setVisibility(View.VISIBLE);
                list_contact_item.setOnClickListener(this);
            }

        }else {
            View conversion_contact_header = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_conversion_contact_header, mList, false);
            mList.addHeaderView(conversion_contact_header);

            EditText keyword = (EditText) conversion_contact_header.findViewById(R.id.et_search_keyword);
            keyword.setHint(R.string.search_contact_tips);
            keyword.setFocusable(false);

            keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created once. getSources reads viewFlag each time it is
                    // called: create-group, add-member and webview modes search users only, and
                    // every other mode searches all cached entries.
                    if (searchDialog == null) {
                        searchDialog = new SearchDialog(getActivity(), mHandler, appContext,viewFlag,null) {
                            @Override
                            public List<ContactItem> getSources() {
                                if (createGroupFlag||"group_info_view".equals(viewFlag)||"webview_select".equals(viewFlag)) {
                                    return ContactCacheManager.INSTANCE.get().getCache(ContactCacheManager.FilterType.USER);
                                }else {
                                    return ContactCacheManager.INSTANCE.get().getCache(ContactCacheManager.FilterType.ALL);
                                }
                            }
                        };
                    }
                    searchDialog.setActivity(getActivity(),true);

                    searchDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {

                        @Override
                        public boolean onItemClickListener(AdapterView<?> parent, ContactItem item) {
                            // In browse mode a tap on the host's own entry opens the signature
                            // page and returns true, while other entries return false. In picker
                            // modes the tapped user's selection is toggled.
                            if(viewFlag == null && !callFlag) {
                                String userId=item.getUid();
                                if(appContext.getHost().getId().equals(userId)) {
                                    UIhelper.toSinature(getActivity(), userId,null, null);
                                    return true;
                                }
                                return false;
                            }else {
                                User user = item.getUser();
                                findUserById(user);
                                return true;
                            }
                        }
                    });
                    // The header is hidden while the dialog is open. mHandler is given to the
                    // dialog, and what 0 on it shows the header again.
                    hideTitleBar();
                    searchDialog.show();
                }
            });
            LinearLayout new_friends_ll = (LinearLayout) conversion_contact_header.findViewById(R.id.
                    view_contacts_new_friends_ll);

            // The new-friends row appears only for non-parent hosts. Its badge view is tagged and
            // attached to an XmppMsgController created with 2, and onClick resets the NEW_APPLY
            // count before opening the new-friends screen.
            if((!appContext.getHost().isParent()) && (viewFlag == null || forwardFlag)) {
                if (!callFlag && !forwardFlag) {
                    conversion_contact_header.findViewById(R.id.blank).setVisibility(View.VISIBLE);
                    new_friends_ll.setVisibility(View.VISIBLE);
                    new_friends_ll.setOnClickListener(this);

                    View new_friends_small_flag = conversion_contact_header.findViewById(R.id.
                            new_friends_icon);
                    new_friends_small_flag.setTag("tag2");

                    msgController = XmppMsgController.Factory.create(2);
                    msgController.attachView(new_friends_small_flag);
                } else {
                    new_friends_ll.removeViewAt(0);
                    TextView text = (TextView) conversion_contact_header.findViewById(android.support.design.R.id.text);
                    text.setText(R.string.Choose_a_group);

                    conversion_contact_header.findViewById(R.id.blank).setVisibility(View.VISIBLE);
                    new_friends_ll.setOnClickListener(this);
                }
            }else {
                new_friends_ll.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Toggles one contact by user id in the shared model and refreshes the header, call button and
     * list. The host's own id is refused and returns false with the selection unchanged; otherwise
     * it returns true.
     */
    private boolean findUserById(User user) {

        String userId=String.valueOf(user.getUserId());
        if(appContext.getHost().getId().equals(userId)){
            return false;
        }

        model.doCheckByUserId(user.getUserId(),!user.isChecked());
        model.getCheckedCount(user);
        refreshCheckedCache();
        mAdapter.notifyDataSetChanged();

        return true;
    }

    /**
     * The selection count is the size of the model's checked array. valiteCache returns the same
     * value.
     */
    public int getCurCheckedNum(){
        return model.getCheckedArray().size();
    }

    /**
     * With 3 checked, the confirm button reads hw_homework_add_receiver_comfirm formatted with 3;
     * with none it reads dialog_ok. The count is returned so callers don't query the model twice.
     */
    private int refreshOpetateText() {
        int checkedNums=getCurCheckedNum();
        if(checkedNums>0){
            operateText.setText(appContext.getString(R.string.hw_homework_add_receiver_comfirm,checkedNums));
        }else{
            operateText.setText(R.string.dialog_ok);
        }

        return checkedNums;
    }

    /**
     * For example, with 2 checked in call or create-group mode, the call button reads
     * start_chatting with 2, becomes enabled and takes the enabled colour. Dropping back to 0
     * restores chatting_text and disables the button. Forward mode only makes the confirm button
     * visible.
     */
    private void refreshCheckedCache() {

        int checkedNum = refreshOpetateText();

        if(checkedNum>0){
            if(callFlag||createGroupFlag) {
                callText.setText(appContext.getString(R.string.start_chatting,checkedNum));
                callText.setEnabled(true);
                callText.setBackgroundColor(appContext.getResources().getColor(R.color.bg_chat_enable_color));
            }else if(forwardFlag){
                operateText.setVisibility(View.VISIBLE);
            }
        }else{
            if(callFlag||createGroupFlag) {
                callText.setText(R.string.chatting_text);
                callText.setEnabled(false);
                callText.setBackgroundColor(appContext.getResources().getColor(R.color.bg_chat_disable_color));
            }
        }
    }

    /**
     * Binds each group row: a count column, the name, and an icon chosen by group id.
     */
    private BaseAdapter createAdapter() {
        mAdapter = new QuickAdapter<ContactGroup>(appContext,
                R.layout.item_contact_list, groupList) {

            @Override
            protected void convert(BaseAdapterHelper helper, ContactGroup item) {
                int total = 0;
                // The count column is blank for id -1. For other groups it shows "checked/total"
                // through format_page_index when any member is checked (for example 2 of 10),
                // otherwise just the total.
                if(item.getId() == -1) {
                    helper.setText(R.id.view_item_contact_group_nums, "");
                } else {
                    total = item.getCount();
                    int checkCount = item.getCheckCount();
                    if(checkCount>0) {
                        helper.setText(R.id.view_item_contact_group_nums,
                                appContext.getString(R.string.format_page_index,checkCount,total));
                    }else {
                        helper.setText(R.id.view_item_contact_group_nums, String.valueOf(total));
                    }
                }

                ImageView mesgimage = (ImageView) helper.getView(R.id.view_item_contact_group_iv);
                helper.setText(R.id.view_item_contact_group_tv, item.getName());

                switch ((int)item.getId()) {
                    //交互群
                    case 1:
                        mesgimage.setImageResource(R.drawable.ic_contact_group);
                        helper.setText(R.id.view_item_contact_group_nums, "");
                        break;
                    //班老师
                    case 2:
                        mesgimage.setImageResource(R.drawable.ic_contact_teacher);
                        break;
                    //朋友
                    case 5:
                        mesgimage.setImageResource(R.drawable.ic_contact_friend);
                        break;
                    //同事
                    case 6:
                        // Group 6 hides its count when it is empty or while a refresh is running.
                        if(total == 0 || interrupt) {
                            helper.setText(R.id.view_item_contact_group_nums, "");
                        }
                        mesgimage.setImageResource(R.drawable.ic_contact_org);
                        break;
                    //家长
                    case 3:
                        mesgimage.setImageResource(R.drawable.ic_contact_parent);
                        break;
                    //老师－》我的学生 || 家长-》我的孩子
                    case 4:
                        if(appContext.getHost().isTeacher()) {
                            mesgimage.setImageResource(R.drawable.ic_contact_my_student);
                        }else {
                            mesgimage.setImageResource(R.drawable.ic_contact_student);
                        }
                        break;
                }
            }
        };

        return mAdapter;
    }

    /**
     * A running task is cancelled before a new one starts, so only the newest result is merged.
     */
    private void loadContacts(final boolean isRefresh) {
        if(mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        mTask = new LoadContactsTask();
        mTask.setTaskListener(new BaseTask.TaskListener<List<ContactGroup>>() {

            @Override
            public void onSuccess(List<ContactGroup> result) {
                //网络请求成功
                boolean shouldSkip=true;
                // Each returned group that equals a placeholder in temp replaces it at the same
                // index, which keeps loadDefault's order. Returned groups absent from temp are not
                // kept. For example, if temp is [5, 6] and the server returns [6, 9], the list
                // becomes [5, server 6].
                if(result.size() > 0) {
                    for(ContactGroup gro :result) {
                        if(hasClassCondition&&(gro.getId()==4||gro.getId()==3)){
                            continue;
                        }
                        int index=temp.indexOf(gro);
                        if(index!=-1){
                            temp.remove(index);
                            temp.add(index,gro);
                        }
                    }
                    groupList.clear();
                    groupList.addAll(temp);
                    appContext.setGroupList(groupList);
                }

                // There are three outcomes. If group 1 is already loaded and this is not a
                // refresh, the load finishes. If the host is a teacher and group 1 is not loaded,
                // checkAndExece runs after 300 ms and the refresh spinner and interrupt flag stay
                // on until it reports. Otherwise the load finishes.
                if(groupList.get(1).isLoaded()&&(!isRefresh)) {
                    //本地已存在Teacher组的情况下
                    markHasStatus();
                    mList.stopRefresh();
                    interrupt = false;
                    mAdapter.notifyDataSetChanged();
                } else if (appContext.getHost().isTeacher()
                        && !groupList.get(1).isLoaded()) {//服务端是否需要初始化
                    //服务端必须先组织老师组
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkAndExece();
                        }
                    },300);
                    mAdapter.notifyDataSetChanged();
                    shouldSkip=false;
                } else {
                    mList.stopRefresh();
                    interrupt = false;
                    mAdapter.notifyDataSetChanged();
                }

                //只有当不执行老师组初始化的时候才初始化其他缓存
                if(shouldSkip) {
                    initCache();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // If the list holds exactly one group, it is replaced with the defaults. For
                // example, an empty inherited list to which onResume appended fixedGroup gets
                // loadDefault's placeholders back after a failed load.
                mList.stopRefresh();
                if(groupList.size() == 1) {
                    groupList.clear();
                    groupList.addAll(temp);
                    mAdapter.notifyDataSetChanged();
                }
                FoxToast.showWarning(getActivity(),R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
            }
        });
        mTask.execute(isRefresh);
    }

    /**
     * Sorts the application group list and rebuilds ContactCacheManager on the executor.
     * SearchDialog takes its search sources from that cache.
     */
    private void initCache() {

        Runnable createCache = new Runnable() {

            @Override
            public void run() {
                appContext.sortList();

                ContactCacheManager.INSTANCE.get().init();
            }
        };

        appContext.getExecutor().execute(createCache);
    }

    /**
     * 暂时隐藏顶部 LinearLayout布局
     */
    private void hideTitleBar(){
        headerViewLayout.setVisibility(View.GONE);
    }

    /**
     * 显示顶部 LinearLayout布局
     */
    private void showTitleBar(){
        headerViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        if (getActivity() == null) {
            return;
        }

        // Clicks arriving after the fragment has detached are dropped above, because every branch
        // needs the activity.
        switch (v.getId()) {
            case R.id.ll:
            // In call mode the host activity calls a group. In forward mode StudentsGroupActivity
            // opens with the same flag. Otherwise the new-apply badge is cleared and the
            // new-friends screen opens for request 5.
            case R.id.view_contacts_new_friends_ll: {
                if(callFlag) {
                    ((CallAct)getActivity()).callGroup();
                }else if (forwardFlag) {
                    Intent intent = new Intent(getActivity(), StudentsGroupActivity.class);
                    intent.putExtra("viewFlag", viewFlag);
                    startActivity(intent);
                } else {
                    msgController.reset(SysType.NEW_APPLY);
                    msgController.refresh();
                    Intent intent = new Intent(getActivity(),NewfriendsView.class);
                    startActivityForResult(intent, 5);
                }
            }
                break;
            case R.id.header_plus:
                showListPopup();
                break;
            case R.id.header_operate:
                operateByFlag();
                break;
            case R.id.header_back:
                doBack();
                break;
            // With exactly one contact checked outside create-group mode, a single chat opens with
            // the model's uid and name, without the extra argument user. The selection is reset
            // and the fragment leaves: the activity finishes in call mode, otherwise the back
            // stack is popped. Any other count goes to createForum, and the loading window appears
            // only when a task was queued.
            case R.id.call: {
                int activeUsers=getCurCheckedNum();
                if (activeUsers == 1&&(!createGroupFlag)) {
                    //只选一人时创建单聊
                    String[] uidAndNames = model.getSelectedUidsAndNames();
                    Intent intent = new Intent(getActivity(), FleafChatView.class);
                    intent.putExtra("key_contact_id", uidAndNames[0]);
                    intent.putExtra("key_contact_name", uidAndNames[1]);
                    startActivity(intent);
                    resetAllStatus();
                    if(callFlag) {
                        getActivity().finish();
                    }else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }else{
                    //创建群
                    if(createForum()) {
                        showLoading();
                    }
                    break;
                }
            }

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK and result code 1 are handled. Result code 1, sent by child fragments from
     * initListView, just redraws the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // NewfriendsView returns the "newFriends" list. Each entry becomes a User owned by
                // the host and is appended to group 0 unless an equal user is already there, and
                // the group count is increased per added user.
                case 5: {//新朋友数
                    @SuppressWarnings("unchecked")
                    List<NewFriend> newFriends = (List<NewFriend>) data.getExtras().get("newFriends");
                    if (newFriends == null) {
                        return;
                    }
                    ContactGroup group = groupList.get(0);
                    List<User> list = group.getList();
                    if (list == null) {
                        list = new ArrayList<User>();
                        group.setList(list);
                    }

                    User tmp;
                    for (NewFriend newFriend : newFriends) {
                        tmp = new User();
                        tmp.setUserId(Long.valueOf(newFriend.getUid()));
                        tmp.setUid(appContext.getHost().getId());
                        tmp.setName(newFriend.getName());
                        tmp.setRole(newFriend.getRole());
                        if (list.contains(tmp)) {
                            continue;
                        } else {
                            list.add(tmp);
                            group.refreshCount(tmp, true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
                // Request 6 comes back from the create-group picker started by gotoCreateGroup,
                // whose doBack reports here. In browse mode fixedGroup is put back.
                case 6: {
                    if(viewFlag == null && !callFlag) {
                        if(!groupList.contains(fixedGroup)) {
                            groupList.add(fixedGroup);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                // Any other request that returns RESULT_OK closes this screen too. For example, a
                // child opened by onItemClick with request 1 that reports OK makes this fragment
                // run doBack as well.
                default:
                    doBack();
                    break;
            }
        }else if(resultCode == 1) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 不同地操作
     */
    private void operateByFlag() {
        if(createGroupFlag) {
            if (createForum()) {
                showLoading();
            }else {
                FoxToast.showWarning(getActivity().getApplicationContext(),R.string.add_group_member_info,Toast.LENGTH_SHORT);
            };
        }else if ("webview_select".equals(viewFlag)) {
            if(selectListener != null) {
                String[] selected = getSelectedUidsAndNames();
                selectListener.onSelected(selected);
            }
            doBack();
        }else if("group_info_view".equals(viewFlag)) {
            if(addGroupMembers()) {
                showLoading();
            }else {
                FoxToast.showWarning(getActivity().getApplicationContext(),R.string.add_group_member_info,Toast.LENGTH_SHORT);
            }
        }else if(forwardFlag){
            if(valiteCache()==1){
                String[] uidAndNames = getSelectedUidsAndNames();
                ForwardHelper.INSTANCE.get().sendForwardAction(uidAndNames[0], uidAndNames[1],null);
                doBack();
            }else if(valiteCache()>1){
                appContext.getExecutor().execute(new CreateForumTask());
            }else {
                FoxToast.showWarning(getActivity().getApplicationContext(),R.string.add_group_member_info,Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * A callback for child screens. Request 5 carries a uid string and removes that user from
     * group 0. Request 6 clears the selection and pops. Request 7 carries the [uids, names] pair
     * for selectListener and leaves. Otherwise isCreate leaves the screen, and a plain update
     * re-syncs the call button or confirm text with the model and refreshes the searcher.
     */
    public void onActivityResult(int requestCode, boolean isCreate, Object result) {
        if(requestCode == 5) {
            //新朋友
            long uid = Long.valueOf(result.toString());
            ContactGroup group = groupList.get(0);
            User user = null;
            for(User tmp: group.getList()) {
                if(tmp.getUserId() == uid) {
                    user = tmp;
                    break;
                }
            }

            if(user != null) {
                group.getList().remove(user);
                // The count is decreased only when the uid was found in group 0's list.
                group.refreshCount(user, false);
                mAdapter.notifyDataSetChanged();
            }

        }else if(requestCode == 6){
            model.resetAllStatus();
            getActivity().getSupportFragmentManager().popBackStack();
        }else if(requestCode == 7){//对这个团体选择完毕，便跳出选择联系人界面

            String[] selected = (String[]) result;
            if(selectListener != null) {
                selectListener.onSelected(selected);
            }
            doBack();
        } else if(isCreate) {
            if (callFlag) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }else {
            if(callFlag||createGroupFlag){
                int checkedNum=getCurCheckedNum();
                if(checkedNum>0){
                    callText.setText(appContext.getString(R.string.start_chatting,checkedNum));
                    callText.setEnabled(true);
                    callText.setBackgroundColor(appContext.getResources().getColor(R.color.bg_chat_enable_color));
                }else{
                    callText.setText(appContext.getString(R.string.chatting_text));
                    callText.setEnabled(false);
                    callText.setBackgroundColor(appContext.getResources().getColor(R.color.bg_chat_disable_color));
                }

            }else{
                refreshOpetateText();
            }

            searcher.refresh();
        }
    }

    /**
     * The placeholders are rebuilt before loading, because loadContacts merges its result into
     * temp.
     */
    @Override
    public void onRefresh() {
        interrupt = true;
        //每次加载都会重新初始化为默认的 家长／老师等组(再判空)
        loadDefault();

        loadContacts(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps are ignored for teacher hosts during a refresh, and while the pull header is
        // visible.
        if (interrupt && appContext.getHost().isTeacher()) {
            return;
        }

        if (mList.getHeaderVisHeight() > 0) {
            return;
        }

        // Header rows shift positions. With one header, tapping position 1 selects groupList index
        // 0, and taps on the header itself fall below 0 and are ignored.
        position = position - mList.getHeaderViewsCount();
        if (position < 0 || position >= groupList.size()) {
            return;
        }

        ContactGroup group;
        group = groupList.get(position);

        if (group.getId() == 1) {
            Intent intent = new Intent(getActivity(), StudentsGroupActivity.class);
            intent.putExtra("viewFlag", viewFlag);
            startActivityForResult(intent, 1);
        }else {
            // Groups with a zero count do not open.
            if (group.getCount() == 0) {
                return;
            }

            //新同事特殊指定
            int level=0;
            if(group.isLeaf()&&group.getId()==6){
                level=17;
            }

            if(callFlag) {
                level|=0x100;
            }else if(createGroupFlag||forwardFlag){
                level|=0x1100;
            }

            Fragment tmpFragment = ContactFragmentManager.createFragmentByLevel(level,
                    group,null,selectionModeEnabled);
            // The child receives the same arguments and reports to this fragment with request code
            // 1.
            tmpFragment.setArguments(getArguments());

            tmpFragment.setTargetFragment(ContactsFragment.this, 1);
            UIhelper.addFragmentToStack(getActivity(), tmpFragment,tmpFragment.getClass().getSimpleName());
        }
    }

    /**
     * Receives the [uids, names] pair on webview confirm and for request 7.
     */
    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Ids of users who are already members. markHasStatus flags matching users so they show as
     * present.
     */
    private ArrayList<Long> cacheHasMembers = null;

    public void setCacheHasMembers(ArrayList<Long> cacheHasMembers) {
        this.cacheHasMembers = cacheHasMembers;
    }

    /**
     * Set on the first markHasStatus call and never cleared, so only that call walks the groups.
     */
    private boolean marked;

    /**
     * Marks only in "group_info_view", "webview_select" and "personal_info" modes.
     * setCacheHasMembers must run before the first call, which happens in initListView when the
     * inherited list is non-empty; marked is set even when nothing is walked.
     */
    private void markHasStatus() {
        if(marked) {
            return;
        }
        marked = true;

        if(("group_info_view".equals(viewFlag) || "webview_select".equals(viewFlag)
                || "personal_info".equals(viewFlag)) && cacheHasMembers != null) {
            for(ContactGroup group: groupList) {
                markeHasStatus(group);
            }
        }
    }

    /**
     * Walks depth-first: the group's own users first, then each child group when the group is not
     * a leaf.
     */
    private void markeHasStatus(ContactGroup groups) {

        if(!CollectionUtils.isEmpty(groups.getList())) {
            for(User user : groups.getList()) {
                markeHasStatus(user);
            }
        }

        if(!groups.isLeaf()) {
            for(ContactGroup child :groups.getChilds()) {
                markeHasStatus(child);
            }
        }
    }

    private void markeHasStatus(User user) {
        if(cacheHasMembers.contains(user.getUserId())) {
            user.setHas(true);
        }
    }

    /**
     * Runs on the executor. The selection is one comma-joined uid string, including the extra
     * argument user. On success it flags the group info cache for reload, clears the selection,
     * appends the forum to any cached forum list and stores a local system message naming the
     * members. The result goes to the handler as CREATE_FOURM_SUCCESS or CREATE_FOURM_ERROR.
     */
    private class CreateForumTask implements Runnable {
        @Override
        public void run() {
            try {
                String[] uidAndNames = getSelectedUidsAndNames();
                String selects=uidAndNames[0];

                ForumDTO fourm = service.createGroupChat(appContext.getHost().getId(),selects);
                Message msg = new Message();
                if (fourm != null&&fourm.isSuccess()) {
                    msg.what = CREATE_FOURM_SUCCESS;

                    GroupInfoModel.sInstance.get().setNeedLoadCache(true);
                    resetAllStatus();

                    List<ForumDTO> forums=GroupInfoModel.sInstance.get().getGroupInfos();
                    if(forums!=null){
                        forums.add(fourm);
                    }
                    XmppDbTool xmppDbTool=XmppDbTool.getInstance(appContext);
                    String msgId=StringUtils.getUUID();
                    ChatUtils tool=new ChatUtils();
                    XmppMsg innerMessage=new XmppMsg(msgId,tool.getAccountName(),
                            fourm.getId()+"",fourm.getName(),tool.getGroupFriendId(),
                            appContext.getString(R.string.format_create_forum,uidAndNames[1]),
                            new Date(),1,0,-2,0);
                    innerMessage.setSys(1);
                    xmppDbTool.insertInnerMessage(innerMessage);

                } else {
                    msg.what = CREATE_FOURM_ERROR;
                }

                // The member total counts the host once. Selection "12,34" with host 56 gives 3;
                // "12,56" gives 2.
                if(("," + selects + ",").contains("," + appContext.getHost().getId() + ",")) {
                    fourm.setTotal(selects.split(",").length);
                }else {
                    fourm.setTotal(selects.split(",").length + 1);
                }
                msg.obj = fourm;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(CREATE_FOURM_ERROR);
            }
        }
    }

    /**
     * Adds the selected uids to forumId on the executor. On success it stores a member-added
     * system message using the selected names and the server's dateline, then posts
     * ADD_MEMBERS_SUCCESS and clears the selection. Any other outcome posts ADD_MEMBERS_ERROR,
     * which only hides the loading window.
     */
    private class AddMemberTask implements Runnable {
        @Override
        public void run() {

            String[] uidAndNames = getSelectedUidsAndNames();
            String selects=uidAndNames[0];

            try {
                AddGroupMemResult result = service.forumMemberOperate(appContext.getHost().getId(),
                        forumId,selects,false,false);
                if(result.isSuccess()) {
                    String names=uidAndNames[1];

                    XmppDbTool.getInstance(appContext).groupOperateMembers(forumId+"",
                            groupName, appContext.getString(R.string.sys_group_mem_add,names), SysType.GROUP_MEN_ADD,result.getDateline());
                    mHandler.sendEmptyMessage(ADD_MEMBERS_SUCCESS);
                    resetAllStatus();
                }else {
                    mHandler.sendEmptyMessage(ADD_MEMBERS_ERROR);
                }
            }catch(Exception e) {
                mHandler.sendEmptyMessage(ADD_MEMBERS_ERROR);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued or delayed messages do not keep the
     * fragment alive. Messages are dropped once it is collected or detached.
     */
    private static class ContactsHandler extends Handler {
        WeakReference<ContactsFragment> reference;

        public ContactsHandler( ContactsFragment mActivity) {
            reference = new WeakReference<ContactsFragment>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactsFragment act = reference.get();
            if (act == null || act.getActivity() == null ) {
                return;
            }

            switch (msg.what) {
                // A failed organization load ends the refresh and re-enables taps.
                case NETWORK_ERR:
                    act.mList.stopRefresh();
                    act.interrupt = false;

                    FoxToast.showWarning(act.appContext, R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
                    break;
                case LOAD_ORG_SUCESS:
                    act.mList.stopRefresh();
                    act.interrupt = false;
                    act.mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_INTERRUPTED:
                    if(msg.obj != null) {
                        FoxToast.showToast(act.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT);
                    }

                    act.mList.stopRefresh();
                    act.interrupt = false;
                    act.mAdapter.notifyDataSetChanged();
                    break;
                // Inside PersonalInfoActivity, that activity finishes, MsgObservable broadcasts
                // TYPE_EXIT and the new group chat opens. In forward mode the pending forward goes
                // into the new forum. Otherwise the chat opens and this screen closes.
                case CREATE_FOURM_SUCCESS:{
                    act.hideLoading();
                    ForumDTO mForum=(ForumDTO)msg.obj;
                    if(act.getActivity() instanceof PersonalInfoActivity){
                        act.getActivity().finish();
                        MsgObservable.getInstance().sendObjectResult(MsgObservable.TYPE_EXIT);
                        UIUtils.toChatView(act.getActivity(),String.valueOf(mForum.getForumId()),mForum);
                    }else if(act.forwardFlag){
                        ForwardHelper.INSTANCE.get().sendForwardAction(null,null, mForum);
                        act.doBack();
                    }else {
                        UIUtils.toChatView(act.getActivity(),String.valueOf(mForum.getForumId()),mForum);
                        act.doBack();
                    }
                }
                break;
                case CREATE_FOURM_ERROR: {
                    act.hideLoading();

                    // Shows the server's message when the task passed a forum back, otherwise
                    // create_group_fail.
                    ForumDTO forum = (ForumDTO) msg.obj;
                    String message = forum != null?forum.getMsg() : act.getResources().getString(R.string.create_group_fail);
                    FoxToast.showWarning(act.appContext, message, Toast.LENGTH_SHORT);
                }
                break;
                case ADD_MEMBERS_SUCCESS:
                    act.hideLoading();
                    // A host activity implementing FCallback is told about the added members
                    // before the screen closes.
                    FragmentActivity activity = act.getActivity();
                    if(activity instanceof FCallback) {
                        ((FCallback)activity).call(null);
                    }
                    act.doBack();
                    break;
                case ADD_MEMBERS_ERROR:
                    act.hideLoading();
                    break;
                case 0:
                    act.showTitleBar();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created once and anchored to the title text view.
     */
    private void showLoading() {
        if(mLoading == null) {
            mLoading = new LoadingWindow(getActivity(), titleText);
        }
        mLoading.show();
    }

    private void hideLoading() {
        if(mLoading != null) {
            mLoading.dismiss();
        }

    }

    /**
     * Pops this fragment and clears the selection before telling the target, with its request code
     * and RESULT_OK. A CallAct host is finished as well.
     */
    public void doBack() {
        getActivity().getSupportFragmentManager().popBackStack();

        resetAllStatus();

        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }

        if(getActivity() instanceof CallAct) {
            getActivity().finish();
        }
    }

    /**
     * The back key always runs doBack and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when a task was queued, so callers show the loading window only then.
     */
    private boolean createForum() {
        if(valiteCache() > 0) {
            appContext.getExecutor().execute(new CreateForumTask());
            return true;
        }

        return false;
    }

    private int valiteCache() {
        return getCurCheckedNum();
    }

    /**
     * Receives two comma-joined strings: index 0 holds uids and index 1 names, in matching order.
     */
    public interface SelectListener {
        void onSelected(String[] uidAndNames);
    }

    public interface FCallback {
        void call(Object obj);
    }

    //获取选中ID
    private String[] getSelectedUidsAndNames() {
        String[] uidAndNames = model.getSelectedUidsAndNames();
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
            uidAndNames[0] += ("," + userId);
            uidAndNames[1] += ("," + userName);
        }
        return uidAndNames;
    }

    private boolean addGroupMembers() {
        if(valiteCache() > 0) {
            appContext.getExecutor().execute(new AddMemberTask());
            return true;
        }

        return false;
    }

    /**
     * 初始化状态以便下一次操作
     */
    public void resetAllStatus() {
        if(hasResetted ) {
            return;
        }
        hasResetted = true;

        model.resetAllStatus();
    }

    private void gotoAddFriend() {
        startActivity(new Intent(getActivity(), AddfriendsView.class));
    }

    /**
     * Pushes a new instance as a create-group picker with request 6, so its doBack reaches case 6
     * in onActivityResult.
     */
    private void gotoCreateGroup() {
        Fragment fragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ViewFlag", "group_view");
        fragment.setArguments(bundle);


        fragment.setTargetFragment(ContactsFragment.this, 6);
        UIhelper.addFragmentToStack(getActivity(), fragment);
    }

    /**
     * 申请摄像头和文件读写权限
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void gotoJoinGroup(){
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("key_page_type", 2);
        startActivityForResult(intent, 4);
    }

    /**
     * Called when the permission rationale should be shown; the request decides whether to
     * proceed.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void SsstorageRationale(PermissionRequest request) {
        UIhelper.showRationale(getActivity(), request,AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * After a permanent denial the user is sent toward the app's system settings.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void StorageNeverAsk() {
       UIhelper.showLauncherSetting(getActivity(), AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * The popup and its click listener are built once and reused. Each item's action is chosen by
     * comparing its title resource id.
     */
    private void showListPopup() {
        if(mListWindow == null) {
            mListWindow = new RTListWindow(getActivity());
            mListWindow.setList(initOperList());
            mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(CollectionUtils.isEmpty(operList)) {
                        return;
                    }

                    int titleId = operList.get(position).getResTitleId();
                    if(titleId ==(R.string.addnewfriends)) {
                        gotoAddFriend();
                    }else if(titleId == (R.string.pop_create_group)) {
                        gotoCreateGroup();
                    }else if(titleId == (R.string.click_join_group)) {
                        ContactsFragmentPermissionsDispatcher.gotoJoinGroupWithPermissionCheck(ContactsFragment.this);
                    }

                    mListWindow.dismiss();
                }
            });
        }
        mListWindow.show(plusV);
    }

    /**
     * Parents get join-group, preceded by create-group when they may create forums. Everyone else
     * gets add-friend, optional create-group, then join-group. It runs only when the popup is
     * first built, so items are not appended twice.
     */
    private List<OperItem> initOperList() {
        if(operList == null) {
            operList = new ArrayList<OperItem>(3);
        }

        if(appContext.getHost().isParent()) {
            if(appContext.isCreateForum()) {
                operList.add(new OperItem(R.string.pop_create_group, R.drawable.ic_popup_create_form));
                operList.add(new OperItem(R.string.click_join_group, R.drawable.ic_popup_scan));
            }else {
                operList.add(new OperItem(R.string.click_join_group, R.drawable.ic_popup_scan));
            }
        }else {
            if(appContext.isCreateForum()) {
                operList.add(new OperItem(R.string.addnewfriends, R.drawable.ic_popup_invite));
                operList.add(new OperItem(R.string.pop_create_group, R.drawable.ic_popup_create_form));
                operList.add(new OperItem(R.string.click_join_group, R.drawable.ic_popup_scan));
            }else {
                operList.add(new OperItem(R.string.addnewfriends, R.drawable.ic_popup_invite));
                operList.add(new OperItem(R.string.click_join_group, R.drawable.ic_popup_scan));
            }
        }

        return operList;
    }

    /**
     * Notifications from MsgObservable are received but ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MsgObservable.getInstance().deleteObserver(this);
    }

    /**
     * Removing all handler callbacks also drops a pending delayed checkAndExece. Errors from
     * unregistering the receiver are swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        resetAllStatus();

        try {
            if(getActivity()!=null&&receiver!=null) {
                getActivity().unregisterReceiver(receiver);
            }
        }catch (Exception e) {
        }
    }


    /**
     *  暂时缓存默认的联系人数据
     */
    List<ContactGroup> temp = new ArrayList<ContactGroup>();

    /**
     * 加载默认的联系人数据
     */
    public void loadDefault() {
        temp.clear();
        ContactItem item = AppContext.getInstance().getHost();
        Resources res = AppContext.getInstance().getResources();
        switch (item.getType()) {
            case 5:
                ContactGroup teacher = new ContactGroup(res.getString(R.string.friends_classteacher), 2L);
                ContactGroup student = new ContactGroup(res.getString(R.string.friends_mychild), 4L);
                ContactGroup parent = new ContactGroup(res.getString(R.string.friends_stuparents), 3L);
                temp.add(teacher);
                temp.add(student);
                temp.add(parent);
                break;
            case 6:
                teacher = new ContactGroup(res.getString(R.string.friends_myteacher), 2L);
                parent = new ContactGroup(res.getString(R.string.friends_myparent), 3L);
                student = new ContactGroup(res.getString(R.string.friends_mystudent), 4L);
                ContactGroup friend = new ContactGroup(res.getString(R.string.friends_friends), 5L);
                temp.add(friend);
                temp.add(teacher);
                temp.add(parent);
                temp.add(student);

                break;
            case 4:
            case 7:
                friend = new ContactGroup(res.getString(R.string.friends_friends), 5L);
                ContactGroup colleague = new ContactGroup(res.getString(R.string.friends_colleagoe), 6L);
                temp.add(friend);
                temp.add(colleague);
                if(appContext.getSettingManager().isHaveClass()) {
                    student = new ContactGroup(res
                            .getString(R.string.view_note_publish_teacher_visual_for_my_student),
                            4L);
                    parent = new ContactGroup(res.getString(R.string.friends_stuparents), 3L);
                    temp.add(student);
                    temp.add(parent);
                }
                break;
        }

        if(viewFlag == null  && !callFlag ){
            temp.add(fixedGroup);
        }
    }

    /**
     * Redraws the list when the apply-friend broadcast arrives.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.com.belterix.Message.APPLY_FRIEND".equals(intent.getAction())
                    || "cn.com.belterix.Message.APPLY_FRIEND".equals(intent.getAction())  ){
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Passes results to the dispatcher, which runs gotoJoinGroup or the denial handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactsFragmentPermissionsDispatcher.onRequestPermissionsResult(ContactsFragment.this, requestCode, grantResults);
    }
}
