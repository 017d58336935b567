/*
 * Shows a chat group's details screen and applies the user's changes to the group. onCreate reads
 * the ForumDTO passed under key_forum_dto, finishes at once if it is missing, and wires the click
 * handlers. Each onResume reloads the membership details through requestDatas, and that reply
 * drives initView, which rebuilds the member row, the role-dependent buttons and both switches.
 * The setting, top-news, rename, leave and avatar actions each run a BaseTask against ContactApi;
 * on success they update the local chat database, the shared GroupInfoModel cache or AppContext
 * records. Changing the avatar chains activity results from the gallery or camera through
 * CropperActivity to an upload. forumRole, fd and isSystemForum are set while loading and decide
 * which actions are offered.
 */
package cn.com.belterix.contact.group;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.ChatFilesFragment;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.PersonalInfoActivity;
import cn.com.belterix.chat.bean.TopNewsResult;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.task.TopNewsTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.CropperActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.SlipButton;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.contact.bean.MembersDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.groupcenter.GroupAlbumActivity;
import cn.com.belterix.groupcenter.GroupCodeActivity;
import cn.com.belterix.groupcenter.GroupFileView;
import cn.com.belterix.groupcenter.GroupNoticeActivity;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tools.BitmapUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.Exceptions;
import com.widget.RotateImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GroupInfoActivity extends BaseActivity implements OnClickListener,
        ContactsFragment.FCallback, Observer {

    @Bind(R.id.group_member_layout)
    LinearLayout group_member_layout;
    @Bind(R.id.group_member_layout_title)
    RelativeLayout group_member_layout_title;

    @Bind(R.id.member_layout)
    LinearLayout member_layout;

    @Bind(R.id.group_name_layout)
    RelativeLayout group_name_layout;

    @Bind(R.id.im_arrow_right)
    ImageView im_arrow_right;

    @Bind(R.id.tv_group_name)
    TextView tv_group_name;

    @Bind(R.id.group_member_count)
    TextView group_member_count;
    /**
     * Hidden for groups with field id other than 3 and while the role is unknown. Otherwise
     * initView sets its text to ungroup for the creator or to leave for admins and plain members,
     * and onClick opens the matching confirm dialog.
     */
    @Bind(R.id.tv_operate_group)
    TextView tv_operate_group;

    /**
     * Checked when the member's setting value is 2. Toggling it sends 2 or 0 through
     * sendForumSetting.
     */
    @Bind(R.id.slipBtn) SlipButton slipBtn;
    /**
     * Checked when groupId is in AppContext's top-news list. Toggling it calls updateTopNews,
     * which flips the switch back if the request fails.
     */
    @Bind(R.id.topNewsSwitch) SlipButton topNewsSwitch;

    @Bind(R.id.group_notice)
    View groupNoticeView;

    @Bind(R.id.group_file)
    View groupFileView;

    @Bind(R.id.group_pic)
    View groupPicView;

    @Bind(R.id.group_code_ll)
    View groupCodeLl;

    private AppContext appContext;
    /**
     * The group handed in by the caller, required for the whole screen. It is also mutated here
     * (member type, name, total) before being passed on to other screens and the chat view.
     */
    private ForumDTO forumDTO;
    /**
     * Last successful reply from requestDatas, or null until one arrives. This is why the notice,
     * file and album handlers check it before copying the member type.
     */
    private ForumMemberDTO forumMember;

    private HeaderView headerView;
    private RotateImageView headerBack;

    public HttpUtils httpUtils;
    private BitmapManager bitmapManager;
    private ContactApi service;
    private ChatUtils chatUtils;

    private Resources res;
    private String memberCount;
    private String[] settingStr;

    private String ungroupStr;
    private String leavingGroupStr;

    /**
     * Member type codes compared with getMemberType. Creator (2) may rename, change the avatar,
     * add members and ungroup. Admin (1) may add members and leave. A plain member (0) may only
     * leave. None of these actions is offered when isSystemForum is true.
     */
    private static final String FORUM_ROLE_ADMIN = "1";
    private static final String FORUM_ROLE_CREATER = "2";
    private static final String FORUM_ROLE_PERSONAL = "0";

    private FoxConfirmDialog dialogUngroup;
    private FoxConfirmDialog dialogLeaving;
    private FoxConfirmDialog renameGroupDialog;
    private FoxListViewDialog dialogOperater;

    /**
     * iconSize is the pixel size of each member avatar. density comes from getScreenWidth.
     * tvNameSize is the name label text size derived in onCreate.
     */
    private int iconSize;
    private float density;
    private int tvNameSize;
    /**
     * Member data last given to initView. The add-member button reads its total and member list at
     * click time, not at build time.
     */
    private ForumMemberDTO fd;

    /**
     * Used in onActivityResult to post the delayed crop step after a camera capture.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * True for any group whose field id is not 3. Such groups hide the leave/ungroup button and
     * the add-member button, and block renaming and avatar changes.
     */
    private boolean isSystemForum = false;
    private String forumRole;

    /**
     * A random name fixed for the lifetime of this activity instance. Every capture, crop and
     * upload from this screen reuses the same tmpAvatarPath and saved file name, so a second
     * avatar change overwrites the first files.
     */
    private String avatarName = StringUtils.getUUID() + ".png";
    private String tmpAvatarPath = Constants.buildOriginPictureName(avatarName);

    @Bind(R.id.group_avatar) ImageView groupAvatar;
    @Bind(R.id.group_avatar_layout) View group_avatar_layout;
    @Bind(R.id.im_avatar_arrow_right) View imAvatarArrowRight;
    @Bind(R.id.groupChatTv)
    TextView groupChatTv;
    @Bind(R.id.chatFilesTv)
    TextView chatFilesTv;
    @Bind(R.id.classCenterView)
    View classCenterView;
    @Bind(R.id.group_id_layout)
    View groupIdLayout;
    @Bind(R.id.tv_group_id)
    TextView groupIdTv;
    @Bind(R.id.tv_set_roaming)
    TextView tvSetRoaming;
    /**
     * Server id of this group's top-news entry, -1 until a load or a successful add sets it.
     * updateTopNews sends it when removing and replaces it when adding.
     */
    private long chatTopId = -1;
    /**
     * Ids of the current members, handed to ContactsFragment.setCacheHasMembers when the
     * add-member screen opens.
     */
    private ArrayList<Long> uids = new ArrayList<>(0);
    /**
     * Chat-side group id from ChatUtils, set in initView. It is the key for the top-news list and
     * the setting manager entry.
     */
    private String groupId;
    /**
     * The latest top-news request. It is kept so the next toggle can cancel it before starting a
     * new one.
     */
    private TopNewsTask topNewsTask;

    /**
     * Holds the activity only through a WeakReference, so messages queued here do not keep a
     * destroyed activity reachable. handleMessage returns early once the activity has been
     * collected.
     */
    static class MyHandler extends Handler {
        WeakReference<GroupInfoActivity> reference;

        public MyHandler(GroupInfoActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupInfoActivity activity = reference.get();
            if (activity == null)
                return;

            switch (msg.what) {

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }



    /**
     * Exits through finish when the intent carries no ForumDTO. The null check comes after the
     * avatar block, which is itself guarded, so nothing below it dereferences a missing group.
     * Member data is not loaded here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.char_group_info_layout);

        // Registered here and removed in onDestroy. Without the removal the singleton would keep
        // the destroyed activity and keep sending it roaming updates.
        MsgObservable.getInstance().addObserver(this);
        chatUtils = new ChatUtils();
        res = getResources();
        appContext = ((AppContext) getApplication());
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        service = new ContactApiImpl();

        // also initialises density
        this.getScreenWidth();
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(res.getString(R.string.view_title_group_info));
        headerBack = headerView.getRivBack();

        iconSize = res.getDimensionPixelSize(R.dimen.group_icon_size);
        memberCount = res.getString(R.string.view_title_group_member_count);
        settingStr = res.getStringArray(R.array.group_msg_setting_arrary);
        ungroupStr = res.getString(R.string.tv_group_info_ungroup);
        leavingGroupStr = res.getString(R.string.tv_group_info_leaving_group);

        // Converts the h4 dimension from pixels back to density-independent units and subtracts 2.
        // For example, 42 px at density 3.0 gives 14 - 2 = 12, which setTextSize reads as sp.
        // getScreenWidth must run first, because with density still 0 the quotient is infinite and
        // the int cast yields a huge size.
        tvNameSize = (int) (res.getDimension(R.dimen.h4) / density) - 2;
        bitmapManager = appContext.getBitmapManager();
        this.initEvent();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves forumDTO null, and the check below then finishes the
            // activity.
            forumDTO = (ForumDTO) bundle.get("key_forum_dto");
            // Any group whose field id is not 3 counts as a system group, which limits what the
            // user can change.
            isSystemForum = forumDTO != null && 3 != forumDTO.getFieldId();
        }

        if (forumDTO != null) {
            tv_group_name.setText( forumDTO.getName() == null ? "" : forumDTO.getName());
            // Drops any cached image for this group's avatar url, so the avatar loaded below comes
            // fresh from the server.
            clearCache();
            // Field ids 1 and 2 show fixed drawables. Any other group loads its avatar from a url
            // built from the host and the group id.
            if (forumDTO.getFieldId() ==  1) {
                groupAvatar.setImageResource(R.drawable.ic_class_group);
            } else if (forumDTO.getFieldId() == 2) {
                groupAvatar.setImageResource(R.drawable.ic_parent_group);
            } else {
                String url = Constants.buildGroupAvatarUrl(httpUtils.getHost(), "" + forumDTO.getId());
                bitmapManager.displayForumAvatarImage(url, groupAvatar);
            }
        }

        if (forumDTO == null) {
            finish();
            return;
        }

        // The roaming period is stored per logged-in user, and "7" is used when nothing is stored.
        // Values other than "7" and "30" leave the layout's default text in place.
        String key = "key_roaming_setting&" + AppContext.getInstance().getHost().getId();
        String day = AppContext.getSharedPreferenceUtils().getString(key, "7");
        if ("7".equals(day)) {
            tvSetRoaming.setText(R.string.roaming_for_seven_days);
        } else if ("30".equals(day)) {
            tvSetRoaming.setText(R.string.roaming_for_thirty_days);
        }
        // Goes to the chat screen instead of simply finishing. onKeyDown does the same for the
        // back key when no fragment is showing.
        headerBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoChatView(forumDTO);
            }
        });
        // Copies the viewer's member type onto forumDTO before passing it on, so the notice screen
        // knows the role. Before the first load finishes, forumMember is null and the type that
        // came in with the intent is kept.
        groupNoticeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (forumMember != null) {
                    forumDTO.setMemberType(forumMember.getMemberType());
                }
                intent.putExtra("key_forum_dto", forumDTO);
                intent.setClass(GroupInfoActivity.this, GroupNoticeActivity.class);
                GroupInfoActivity.this.startActivity(intent);
            }
        });
        // Same role copy as for notices, then opens the group file screen.
        groupFileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (forumMember != null) {
                    forumDTO.setMemberType(forumMember.getMemberType());
                }
                intent.putExtra("key_forum_dto", forumDTO);
                intent.setClass(GroupInfoActivity.this, GroupFileView.class);
                GroupInfoActivity.this.startActivity(intent);
            }
        });
        // Same role copy again, then opens the group album.
        groupPicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (forumMember != null) {
                    forumDTO.setMemberType(forumMember.getMemberType());
                }
                intent.putExtra("key_forum_dto", forumDTO);
                intent.setClass(GroupInfoActivity.this, GroupAlbumActivity.class);
                GroupInfoActivity.this.startActivity(intent);
            }
        });

        // The group code row is shown only for groups with field id 3.
        if(forumDTO.getFieldId() != 3){
            groupCodeLl.setVisibility(View.GONE);
        }

        groupCodeLl.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_forum_dto", forumDTO);
                intent.setClass(GroupInfoActivity.this, GroupCodeActivity.class);
                GroupInfoActivity.this.startActivity(intent);
            }
        });
        groupChatTv.setOnClickListener(this);
        chatFilesTv.setOnClickListener(this);
    }

    /**
     * Reloads the group on every return to this screen, so changes made in the notice, member or
     * contact screens appear here. initView therefore has to cope with being run many times.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDatas();
    }


    /**
     * Rebuilds every member-dependent part of the screen from one server reply. This covers the
     * role button and arrows, the name, the group id row, both switches, the member count, up to
     * five avatars and the add button. It returns after the count when the member list is null, so
     * in that case neither the avatars nor the add button are created.
     */
    private void initView(ForumMemberDTO forumMemberDTO) {
        fd = forumMemberDTO;
        int count;
        LinearLayout layout;
        LinearLayout.LayoutParams params;
        ImageView img;
        LinearLayout.LayoutParams params2;
        TextView trvName;

        // Cleared first because initView runs after every reload. Without this, avatars and add
        // buttons would pile up on each resume.
        member_layout.removeAllViews();
        forumRole = forumMemberDTO.getMemberType();
        // The operate button appears only for a known role in a group with field id 3. An
        // unrecognised role keeps the button visible but leaves its text and arrow unchanged.
        if (forumRole != null && !isSystemForum) {
            tv_operate_group.setVisibility(View.VISIBLE);
            if (FORUM_ROLE_CREATER.equals(forumRole)) {
                tv_operate_group.setText(ungroupStr);
                im_arrow_right.setVisibility(View.VISIBLE);
            } else if (FORUM_ROLE_ADMIN.equals(forumRole)) {
                im_arrow_right.setVisibility(View.GONE);
                tv_operate_group.setText(leavingGroupStr);
            } else if (FORUM_ROLE_PERSONAL.equals(forumRole)) {
                im_arrow_right.setVisibility(View.GONE);
                tv_operate_group.setText(leavingGroupStr);
            }
        } else {
            tv_operate_group.setVisibility(View.GONE);
        }
        
        tv_group_name.setText(forumMemberDTO.getName());

        // Only groups with field id 3 show their group id. The row is not hidden again here, so it
        // keeps the layout's default visibility for other groups.
        if (forumDTO.getFieldId() == 3){
            groupIdLayout.setVisibility(View.VISIBLE);
            groupIdTv.setText(forumDTO.getGroupId());
        }

        // A setting of 2 shows as checked, and a toggle sends 2 or 0. Each initView call replaces
        // the listener, so only one is attached at a time.
        slipBtn.setCheck(forumMemberDTO.getSet() == 2);
        slipBtn.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                if (checkState) {
                    sendForumSetting(2);
                } else {
                    sendForumSetting(0);
                }
            }
        });

        // Recomputed on each load because updateTopNews and its callbacks read this field as the
        // key.
        this.groupId = chatUtils.getGroupId(forumDTO);
        this.topNewsSwitch.setCheck(appContext.getTopNewsList().contains(groupId));
        this.topNewsSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                updateTopNews(checkState);
            }
        });

        // The count shows the server total, which can exceed the number of avatars drawn below.
        // For example, a total of 12 still draws at most five faces.
        group_member_count.setText(String.format(memberCount,
                forumMemberDTO.getTotal()));
        ArrayList<MembersDTO> memberList = forumMemberDTO.getMembers();

        if (memberList == null) {
            return;
        }

        // The index check caps the row at indexes 0 to 4. With 8 members, the loop breaks when i
        // reaches 5.
        count = memberList.size();
        for (int i = 0; i < count; i++) {
            //显示5个头像
            if (i > 4) {
                break;
            }
            layout = new LinearLayout(this);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);

            // Each face is a round image of iconSize pixels with 5 dp side margins and a 10 dp top
            // margin. Tapping it opens the full member list rather than that member.
            img = new CircleImageView(this);
            params2 = new LinearLayout.LayoutParams(iconSize, iconSize);
            params2.setMargins(UIhelper.dpToPx(5), UIhelper.dpToPx(10), UIhelper.dpToPx(5), 0);
            params2.gravity = Gravity.CENTER_VERTICAL;

            String url = Constants.buildAvatarUrl(this.httpUtils.getHost(), memberList.get(i).getUid());
            bitmapManager.displayAvatarImage(url, img);

            img.setFocusable(false);
            img.setLayoutParams(params2);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    gotoGroupMembers();
                }
            });

            // The name under each face is grey, limited to one line of at most 4 ems, and ends
            // with an ellipsis when cut.
            trvName = new TextView(this);
            trvName.setGravity(Gravity.CENTER_HORIZONTAL);
            trvName.setTextColor(Color.rgb(119, 119, 119));
            trvName.setTextSize(this.tvNameSize);
            trvName.setSingleLine(true); // 设置单行
            trvName.setText(memberList.get(i).getName());
            trvName.setMaxEms(4);
            trvName.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(img);
            layout.addView(trvName);
            member_layout.addView(layout, params);
        }
        // The add button is built only for a creator or admin in a group with field id 3, and it
        // always comes after the faces.
        if (forumRole != null && (FORUM_ROLE_CREATER.equals(forumRole) || FORUM_ROLE_ADMIN.equals(forumRole)) && !isSystemForum) {

            img = new ImageView(this);
            params2 = new LinearLayout.LayoutParams(iconSize, iconSize);
            params2.setMargins(UIhelper.dpToPx(5), UIhelper.dpToPx(10), UIhelper.dpToPx( 5), 0);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setBackgroundResource(R.drawable.icon_addpic_unfocused);
            img.setLayoutParams(params2);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a total of 5 or fewer, the loaded member list is treated as complete and
                    // its uids are passed on directly. Larger groups first fetch the full id list
                    // through refreshMembers, which opens the contact picker when that list
                    // arrives.
                    if (fd.getTotal() <= 5) {
                        uids = getCacheMembers();
                        gotoAddGroupMembers();
                    } else {
                        refreshMembers();
                    }
                }
            });
            member_layout.addView(img);
        }

        // The avatar arrow is turned on only for the creator. Nothing here turns it off again.
        if (!isSystemForum && forumRole != null && FORUM_ROLE_CREATER.equals(forumRole)) {
            imAvatarArrowRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds or removes this group's top-news entry on the server. On success it mirrors the change
     * in the setting manager and AppContext. On a refusal or failure it restores the switch to its
     * previous state and shows the message.
     */
    private void updateTopNews(final boolean isAdd) {
        if (this.topNewsTask != null) {
            // Any earlier request is cancelled before a new one replaces the field.
            this.topNewsTask.cancelTask();
        }
        this.topNewsTask = new TopNewsTask(true, isAdd);
        this.topNewsTask.setFeedListener(new DefaultFeedListener( getWindow().getDecorView()));
        this.topNewsTask.setTaskListener(new BaseTask.TaskListener<TopNewsResult>() {
            @Override
            public void onSuccess(TopNewsResult result) {
                if (result.isSuccess()) {
                    // Adding stores the returned chatTopId under the key "<hostId>_<groupId>", and
                    // removing deletes that key. For example, host id 42 and groupId "abc" give
                    // the key "42_abc".
                    chatTopId = result.getChatTopId();
                    String key = appContext.getHost().getId()+"_";
                    if (isAdd) {
                        appContext.getSettingManager().put(key + groupId, chatTopId);
                    } else {
                        appContext.getSettingManager().remove(key+groupId);
                    }
                    appContext.updateTopNewsRecord(groupId, isAdd);
                } else {
                    // The switch has already moved when this runs, so setting it to !isAdd puts
                    // back the state from before the tap.
                    topNewsSwitch.setCheck(!isAdd);
                    FoxToast.showToast(appContext, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                topNewsSwitch.setCheck(!isAdd);
                FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Adding identifies the group by its forum id, while removing identifies the existing
        // entry by chatTopId. The second argument is the field id in both cases.
        this.topNewsTask.execute(String.valueOf(isAdd ? forumDTO.getId() : chatTopId), String.valueOf(forumDTO.getFieldId()));
    }

    /**
     * Fetches every member id of the group and, when the list is non-empty, stores it in uids and
     * opens the contact picker. Used by the add button once a group has more than five members.
     */
    private void refreshMembers() {
        BaseTask<Void, ArrayList<Long>> task = new BaseTask<Void, ArrayList<Long>>() {
            @Override
            protected ArrayList<Long> doInBackground(Void... params) {
                ArrayList<Long> uids = new ArrayList<>();
                try {
                    uids = service.loadForumMemberIds(appContext.getHost().getId(), forumDTO.getId());
                } catch (Exception e) {
                    // The error goes through publishProgress, and the empty list is still
                    // returned. The size check in onSuccess then ignores it, so the picker does
                    // not open.
                    publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
                }

                return uids;
            }
        };
        if (task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task.setTaskListener(new BaseTask.TaskListener<ArrayList<Long>>() {
            @Override
            public void onSuccess(ArrayList<Long> result) {
                if (result != null && result.size() > 0) {
                    uids = result;
                    gotoAddGroupMembers();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        task.execute();

    }

    /**
     * Routes the member rows, name row, operate button and avatar row to onClick. This needs the
     * bound views, so it runs after setContentView.
     */
    void initEvent() {

        group_member_layout.setOnClickListener(this);
        group_name_layout.setOnClickListener(this);
        tv_operate_group.setOnClickListener(this);
        group_member_layout_title.setOnClickListener(this);
        group_avatar_layout.setOnClickListener(this);

    }

    /**
     * Reads the display metrics. Besides the width it returns, it stores the display density in
     * the density field, which the text size calculation in onCreate depends on.
     */
    private int getScreenWidth() {
        int width;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        density = dm.density;
        return width;
    }

    /**
     * Loads the group details for the current user in the background and applies them to the
     * screen. Called from onResume and from call, so each return to the screen or contact callback
     * refreshes the data.
     */
    private void requestDatas() {

        BaseTask<Void, ForumMemberDTO> task = new BaseTask<Void, ForumMemberDTO>() {
            @Override
            protected ForumMemberDTO doInBackground(Void... params) {
                // Starts from an empty DTO, so an exception still returns a non-null object after
                // the error has been published.
                ForumMemberDTO forumMemberDTO = new ForumMemberDTO();
                try {
                    forumMemberDTO = service.loadForumInfo(appContext.getHost().getId(), forumDTO.getId(), forumDTO.getFieldId());
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
                }
                return forumMemberDTO;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<ForumMemberDTO>() {
            @Override
            public void onSuccess(ForumMemberDTO result) {
                // A null result only shows the no-data toast and changes nothing on screen.
                if (result == null) {
                    FoxToast.showToast(appContext, getResources().getString(R.string.no_data_msg), Toast.LENGTH_SHORT);
                } else {
                    // An empty message means usable data: it is stored, applied to the views and
                    // synced into the group cache. A non-empty message is shown and handled like
                    // leaving: the local conversation and group rows are deleted, the group is
                    // dropped from the GroupInfoModel cache, and the screen closes.
                    if (TextUtils.isEmpty(result.getMessage())) {
                        forumMember = result;
                        chatTopId = result.getChatTopId();
                        initView(forumMember);
                        // Passes the server's setting value, so the cached group also takes the
                        // fresh name and total from forumMember.
                        updateForumsCache(forumMember.getSet());
                    } else {
                        FoxToast.showToast(appContext, result.getMessage(), Toast.LENGTH_SHORT);
                        if (forumDTO != null) {
                            XmppDbTool dbTool = XmppDbTool.getInstance(appContext);
                            XmppMsg chat = new XmppMsg();
                            String forumId = chatUtils.getGroupId(forumDTO);
                            chat.setGroupId(forumId);
                            dbTool.deleteOneConversation(chat);
                            dbTool.deleteGroupById(forumId);

                            final GroupInfoModel model = GroupInfoModel.sInstance.get();
                            List<ForumDTO> cacheGroups = model.getGroupInfos();
                            if (cacheGroups != null) {
                                // The loop breaks right after the removal, so the for-each
                                // iterator is not advanced over a list that has just changed under
                                // it.
                                for (ForumDTO group : cacheGroups) {
                                    if (group.getId() == forumDTO.getId()) {
                                        cacheGroups.remove(group);
                                        break;
                                    }
                                }
                            }
                        }
                        GroupInfoActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * Serves both the creator's ungroup and the leave action of other members, since the same
     * server call is used. Only the exact reply "true" counts as success. Any other reply,
     * including the empty string returned after an error, leaves local data and the screen as they
     * were.
     */
    private void leavingForum() {
        BaseTask<Void, String> task = new BaseTask<Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                try {
                    result = service.leaveForum(appContext.getHost().getId(), forumDTO.getId());
                } catch (HttpException e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result) && "true".equals(result)) {
                    if (!StringUtils.isEmpty(forumDTO.getId() + "")) {
                        // Cleans up local state the same way requestDatas does for a refused
                        // group: conversation, group row and cached GroupInfoModel entry.
                        XmppDbTool dbTool = XmppDbTool.getInstance(appContext);
                        XmppMsg chat = new XmppMsg();
                        String forumId = chatUtils.getGroupId(forumDTO);
                        chat.setGroupId(forumId);
                        dbTool.deleteOneConversation(chat);
                        dbTool.deleteGroupById(forumId);
                        final GroupInfoModel model = GroupInfoModel.sInstance.get();
                        List<ForumDTO> cacheGroups = model.getGroupInfos();
                        if (cacheGroups != null) {
                            for (ForumDTO group : cacheGroups) {
                                if (group.getId() == forumDTO.getId()) {
                                    cacheGroups.remove(group);
                                    break;
                                }
                            }
                        }
                    }
                    GroupInfoActivity.this.finish();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * Sends the new name to the server. On success it also renames the group in the local
     * database, inserts a local system message announcing the change into the chat, and updates
     * the title label. A refusal shows the server message instead.
     */
    private void renameForumName(final String newName) {

        BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
            @Override
            protected MsgResult doInBackground(Void... params) {
                MsgResult result = null;
                try {
                    result = service.renameForumName(appContext.getHost()
                            .getId(), forumDTO.getId(), newName);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        if (task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            @Override
            public void onSuccess(MsgResult result) {
                if (result.isSuccess()) {
                    XmppDbTool dbTool = XmppDbTool.getInstance(appContext);
                    dbTool.groupNamesChange(forumDTO.getId() + "", newName);

                    String msgId = StringUtils.getUUID();
                    ChatUtils utils1 = new ChatUtils();
                    String account = utils1.getAccountName();
                    // The Chinese text says that you changed the group name to the quoted new
                    // name. It is stored only locally as a system message for this group.
                    String content = "你修改群名为“" + newName + "”";
                    XmppMsg msg = new XmppMsg(msgId, account, forumDTO.getId() + "", newName,
                            utils1.getGroupFriendId(), content,
                            new Date(), 1, 0, 3, 0);
                    msg.setSys(1);
                    dbTool.insertInnerMessage(msg);
                    tv_group_name.setText(newName);
                } else {
                    FoxToast.showWarning(appContext, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * Passes the group id, field id, viewer role, system flag and name to GroupMemberActivity.
     * forumRole is still null if the first load has not finished.
     */
    private void gotoGroupMembers() {
        Bundle bundle = new Bundle();
        bundle.putLong("Id", forumDTO.getId());
        bundle.putLong("FieldId", forumDTO.getFieldId());
        bundle.putString("ForumRole", forumRole);
        bundle.putBoolean("ForumFlag", isSystemForum);
        bundle.putString("groupName", forumDTO.getName());
        Intent intent = new Intent(GroupInfoActivity.this, GroupMemberActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);

    }

    /**
     * Opens ContactsFragment in "group_info_view" mode on the fragment stack, with uids as the
     * members already in the group. Callers fill uids first, as the add button handler and
     * refreshMembers do.
     */
    private void gotoAddGroupMembers() {

        Bundle bundle = new Bundle();
        bundle.putString("ViewFlag", "group_info_view");
        bundle.putLong("ForumId", forumDTO.getId());
        bundle.putString("groupName", forumDTO.getName());
        ContactsFragment fragment = new ContactsFragment();
        fragment.setCacheHasMembers(uids);
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(this, fragment);

    }

    /**
     * Converts the uids in fd's member list to Long values. The add button that calls this is only
     * created when that list was non-null.
     */
    private ArrayList<Long> getCacheMembers(){
        ArrayList<Long> cacheMembers = new ArrayList<>();
        for(MembersDTO dto : fd.getMembers()){
            cacheMembers.add(Long.valueOf(dto.getUid()));
        }
        return cacheMembers;
    }

    /**
     * Central click handler for the bound rows and the two chat text views. Rename and avatar
     * changes are limited to the creator of a group with field id 3. The operate button picks the
     * ungroup or leave dialog from forumRole and does nothing while the role is unknown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.group_member_layout:
            case R.id.group_member_layout_title:
                this.gotoGroupMembers();
                break;

            case R.id.group_name_layout:
                if (!isSystemForum && forumRole != null && FORUM_ROLE_CREATER.equals(forumRole)) {
                    // The current label text, not forumDTO's name, pre-fills the dialog, so a
                    // rename just made here shows up.
                    this.showRenameGroupDialog(tv_group_name.getText() + "");
                }
                break;

            case R.id.tv_operate_group:

                if (forumRole != null) {
                    if (FORUM_ROLE_CREATER.equals(forumRole)) {
                        this.showUngroupDialog();
                    } else if (FORUM_ROLE_ADMIN.equals(forumRole) || FORUM_ROLE_PERSONAL.equals(forumRole)) {
                        this.showLeavingDialog();
                    }
                }
                break;

            case R.id.group_avatar_layout:
                if (!isSystemForum && forumRole != null && FORUM_ROLE_CREATER.equals(forumRole)) {
                    showChangeAvatarDialog();
                }
                break;
            case R.id.groupChatTv:
                // Shows this group's chat list as a fragment over the screen, with the whole
                // ForumDTO passed under "data".
                PersonalInfoActivity.ChatListFragment f = new PersonalInfoActivity.ChatListFragment();
                Bundle groupParams = new Bundle();
                groupParams.putParcelable("data", forumDTO);
                f.setArguments(groupParams);
                UIhelper.addFragmentToStack(this, f);
                break;
            case R.id.chatFilesTv:
                gotoChatFiles();
                break;
            default:

                break;
        }
    }

    /**
     * Shows the chat files fragment for this group, identified by the chat-side group id from
     * ChatUtils.
     */
    private void gotoChatFiles() {
        ChatFilesFragment fragment = new ChatFilesFragment();
        Bundle bundle = new Bundle();
        String senderId = new ChatUtils().getGroupId(forumDTO);
        bundle.putString("groupId", senderId);
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(this, fragment);
    }

    /**
     * Sends the notification setting chosen on slipBtn. The result is true only when the reply map
     * has "success" equal to "true". A null map, any other value or an exception gives false, and
     * the group cache is then left unchanged.
     */
    private void sendForumSetting(final int set) {
        BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean result = false;

                try {
                    Map<String, String> map = service.sendForumSetting(appContext.getHost()
                            .getId(), forumDTO.getId(), forumDTO.getFieldId(), set);
                    if (map != null) {
                        if ("true".equals(map.get("success"))) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }

                return result;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    updateForumsCache(set);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * Writes the setting, and when forumMember is loaded its name and total, into the cached group
     * matching forumDTO's id and field id, and copies the name and total onto forumDTO too. For
     * example, a reply with set 2, name "A" and total 9 updates both objects to those values. The
     * cache is always flagged for reloading.
     */
    private void updateForumsCache(int set) {
        boolean cacheUpdate = false;
        final GroupInfoModel model = GroupInfoModel.sInstance.get();
        model.setNeedLoadCache(true);
        List<ForumDTO> cacheGroups = model.getGroupInfos();
        if (cacheGroups != null) {
            for (ForumDTO group : cacheGroups) {
                if (group.getId() == forumDTO.getId()
                        && group.getFieldId() == forumDTO.getFieldId()) {
                    group.setSet(set);
                    if(forumMember != null){
                        group.setName(forumMember.getName());
                        group.setTotal(forumMember.getTotal());
                        forumDTO.setName(forumMember.getName());
                        forumDTO.setTotal(forumMember.getTotal());
                    }
                    cacheUpdate = true;
                }
            }
        }
        // When no cached entry matched and the device is online, the whole group list is refreshed
        // from the server. Offline, only the reload flag stays set.
        if (!cacheUpdate && appContext.isNetworkConnected()) {
            GroupInfoModel.sInstance.get().refresh(false);
        }
    }

    /**
     * Releases what this screen holds: the rename dialog, the decoded avatar bitmap and the
     * MsgObservable registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renameGroupDialog != null) {
            renameGroupDialog.dismiss();
            renameGroupDialog = null;
        }
        if (originPic != null) {
            originPic.recycle();
        }
        MsgObservable.getInstance().deleteObserver(this);

    }

    /**
     * Back is passed to a fragment shown in fragment_container when there is one, such as the
     * contact picker or chat files. With no fragment, back leaves to the chat view and the event
     * is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment fg = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fg != null) {
                return fg.onKeyDown(keyCode, event);
            } else {
                gotoChatView(forumDTO);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Asks for a new group name, pre-filled with the current one. Invalid input keeps the dialog
     * open and shows the reason in its content line.
     */
    private void showRenameGroupDialog(String content) {

        String title = getResources().getString(R.string.dialog_rename_group_name_title);
        renameGroupDialog = new FoxConfirmDialog(this, title, null);
        final EditText et = renameGroupDialog.setEditTextVisbile();
        et.setMaxLines(100);
        et.setMaxEms(100);
        et.setText(content);
        renameGroupDialog.hideContentTextView();
        renameGroupDialog.setTextViewContentMinLines(1);
        renameGroupDialog.setDismissDisable();
        renameGroupDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = et.getText() + "";
                // Empty names and names longer than 16 characters are rejected; a 17-character
                // name gets the too-long message. Only an accepted name starts renameForumName and
                // hides the dialog.
                if (StringUtils.isEmpty(content)) {
                    renameGroupDialog.setContent(getResources().getString(R.string.forum_new_name_is_null));
                } else if (content.length() > 16) {
                    renameGroupDialog.setContent(getResources().getString(R.string.forum_new_name_too_long));
                } else {
                    renameForumName(content);
                    renameGroupDialog.hide();
                }
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (renameGroupDialog != null) {
                    renameGroupDialog.hide();
                }
            }
        }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);

        // Cancelling clears the field, so onDestroy will not try to dismiss a dialog that is
        // already gone.
        renameGroupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (renameGroupDialog != null) {
                    renameGroupDialog = null;
                }
            }
        });
        renameGroupDialog.show();
    }

    /**
     * The creator's confirm dialog. Confirming runs leavingForum, the same request that the leave
     * dialog uses.
     */
    private void showUngroupDialog() {
        dialogUngroup = new FoxConfirmDialog(this, R.string.tv_group_info_ungroup,
                R.string.dialog_ungroup);
        dialogUngroup.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                leavingForum();
                dialogUngroup.hide();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogUngroup.hide();
            }
        }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);

        dialogUngroup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogUngroup != null) {
                    dialogUngroup = null;
                }
            }
        });
        dialogUngroup.show();

    }

    /**
     * The confirm dialog for admins and plain members. Confirming runs leavingForum and hides the
     * dialog right away, before the reply arrives.
     */
    private void showLeavingDialog() {

        dialogLeaving = new FoxConfirmDialog(this, R.string.tv_group_info_leaving_group,
                R.string.dialog_leaving_group);
        dialogLeaving.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                leavingForum();
                dialogLeaving.hide();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogLeaving.hide();
            }
        }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);

        dialogLeaving.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogLeaving != null) {
                    dialogLeaving = null;
                }
            }
        });
        dialogLeaving.show();

    }


    /**
     * Both callers pass the forumDTO field, so the name copied from the label also updates this
     * activity's group. The chat view opens with no transition animation, and this screen closes.
     */
    private void gotoChatView(ForumDTO forumDTO) {
        forumDTO.setName(""+tv_group_name.getText());
        UIUtils.toChatView(this, forumDTO.getId() + "", forumDTO);
        this.overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * ContactsFragment reports back here, and the details are reloaded so new members show up.
     */
    @Override
    public void call(Object data) {
        requestDatas();
    }
    //------------------------------更换群头像-----------------------------------------

    private Uri origUri;
    /**
     * The last decoded avatar bitmap, kept so onDestroy can recycle it.
     */
    private Bitmap originPic;

    /**
     * Request codes that tell onActivityResult which step of the avatar change has finished.
     */
    private static final int CROP_PHOTO = 6;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_PHOTO = 0;

    /**
     * Builds the two-item chooser once: album first, camera second. The dialog is hidden after any
     * choice, while the chosen activity or permission request carries on without it.
     */
    private void initChangeAvatarDialog() {
        List<TagItem> tagItems = new ArrayList<>();
        tagItems.add(new TagItem(getString(R.string.from_album)));
        tagItems.add(new TagItem(getString(R.string.from_camara)));
        ListDialogAdapter adapter = new ListDialogAdapter(tagItems, false, this, false);
        dialogOperater = new FoxListViewDialog(this, R.string.view_settings_head_change, adapter);
        dialogOperater.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intentFromGallery = new Intent(
                                Intent.ACTION_PICK, null);
                        intentFromGallery.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        try {
                            // A missing gallery app is swallowed, so the tap simply does nothing.
                            startActivityForResult(intentFromGallery, PICK_FROM_PHOTO);
                        } catch (ActivityNotFoundException e) {
                            // no gallery app available
                        }
                        break;
                    case 1:
                        // Runs startTakeCamera only once camera and storage permissions are
                        // granted. Otherwise the rationale or the settings prompt below is shown.
                        GroupInfoActivityPermissionsDispatcher.startTakeCameraWithPermissionCheck(GroupInfoActivity.this);
                        break;
                    default:
                        break;
                }
                hideChangeAvatarDialog();
            }
        });
    }

    /**
     * The capture is written to tmpAvatarPath, and getCameraTempFile also records that uri in
     * origUri for the crop step.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startTakeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Explains why the camera permission is needed and lets the request proceed or be cancelled.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraRationale(final PermissionRequest request) {
        UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * Once the user has refused permanently, points them to the system settings instead.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * Forwards the permission result to the dispatcher, which then calls startTakeCamera or one of
     * the handlers above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GroupInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void hideChangeAvatarDialog() {
        if (dialogOperater != null) {
            dialogOperater.hide();
        }
    }

    /**
     * The chooser is created on first use and reused after that.
     */
    private void showChangeAvatarDialog() {
        if (dialogOperater == null) {
            initChangeAvatarDialog();
        }
        dialogOperater.show(false);
    }


    /**
     * Has the side effect of setting origUri, which onActivityResult reads after the camera
     * returns.
     */
    private Uri getCameraTempFile() {
        origUri = Uri.fromFile(new File(tmpAvatarPath));
        return origUri;
    }

    /**
     * Loads the cropped image, rotates it upright, saves a copy under the contact photo path and
     * hands that path to changeForumAvatar. On success it drops the cached avatar and reloads it,
     * and it shows a toast either way.
     */
    private void uploadGroupAvatarToServer(String path) {
        BitmapFactory.Options opts = BitmapUtils.unOomOpts();
        // Decodes at a quarter of the width and height; a 4000x3000 crop becomes 1000x750.
        opts.inSampleSize = 4;
        originPic = BitmapFactory.decodeFile(path, opts);
        // Applies the rotation the picture carries, such as 90 degrees for a portrait camera shot.
        // A degree of 0 keeps the decoded bitmap as is.
        int degree = PhoneUtils.readPictureDegree(path);
        if (degree != 0) {
            originPic = BitmapUtils.rotateBitmap(originPic, degree);
        }
        // The path of the saved copy, not tmpAvatarPath, is what the task passes to the server
        // call.
        String imageUrl = Constants.buildContactPhotoPath() + avatarName;
        BitmapUtils.persistImageToSdCard(Constants.buildContactPhotoPath(), avatarName, originPic);

        //upload imageUrl to server
        BaseTask<String, Boolean> task = new BaseTask<String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean success = false;
                try {
                    success = service.changeForumAvatar(appContext.getHost().getId(),
                            forumDTO.getId(), params[0]);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }

                return success;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    // The avatar url stays the same after an upload, so the cached copies are
                    // removed first. Without this the old image would be shown again.
                    clearCache();
                    String url = Constants.buildGroupAvatarUrl(httpUtils.getHost(), forumDTO.getId() + "");
                    bitmapManager.displayForumAvatarImage(url, groupAvatar);
                    FoxToast.showToast(GroupInfoActivity.this, R.string.class_pictures_upload_suc, Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(GroupInfoActivity.this, R.string.class_pictures_upload_fail, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(GroupInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute(imageUrl);
    }

    /**
     * Removes this group's avatar from the memory cache, keyed by url and the view's current size,
     * and from the disk cache, keyed by url alone.
     */
    private void clearCache() {
        final ImageSize targetSize = new ImageSize(groupAvatar.getWidth(), groupAvatar.getHeight());
        String url = Constants.buildGroupAvatarUrl(httpUtils.getHost(), forumDTO.getId() + "");
        String key = MemoryCacheUtils.generateKey(url, targetSize);
        bitmapManager.clearMemoryCache(key);
        bitmapManager.removeDiskCache(url);
    }

    /**
     * Opens the cropper on the chosen image, with output written to tmpAvatarPath. The output
     * width and height are the smaller screen side converted by pxToDip, minus 10. For example, if
     * that conversion gives 360, both are 350.
     */
    private void startActionCrop(Uri uri) {
        Intent intent = new Intent(this, CropperActivity.class);
        intent.putExtra("output", tmpAvatarPath);
        intent.putExtra("uri", uri);
        float size = UIhelper.getScreenWidth() > UIhelper.getScreenHeight() ? UIhelper.getScreenHeight() : UIhelper.getScreenWidth();
        intent.putExtra("outputX", UIhelper.pxToDip(size) - 10);
        intent.putExtra("outputY", UIhelper.pxToDip(size) - 10);
        intent.putExtra("quality", 100);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Chains the avatar steps: an album pick or a camera capture leads to cropping, and a finished
     * crop leads to the upload. Results other than RESULT_OK, such as a cancelled pick, stop the
     * chain here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP_PHOTO:
                    uploadGroupAvatarToServer(tmpAvatarPath);
                    break;
                case PICK_FROM_CAMERA:
                    // The camera result does not carry the image uri, so cropping uses origUri
                    // from when the camera was launched. It starts 10 ms later through mHandler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActionCrop(origUri);
                        }
                    }, 10);
                    break;

                case PICK_FROM_PHOTO:
                    // For an album pick, the chosen image's uri comes with the result and becomes
                    // the crop source.
                    origUri = data.getData();
                    startActionCrop(origUri);
                    break;
            }
        }
    }

    /**
     * Receives MsgObservable broadcasts. Only the roaming-setting message is handled: its day
     * string updates the label for "7" or "30" and leaves it unchanged otherwise.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                // roaming setting changed
                case MsgObservable.REQUEST_SELECT_ROAMING_SETTING:
                    String day = (String) msg.obj;
                    if ("7".equals(day)) {
                        tvSetRoaming.setText(R.string.roaming_for_seven_days);
                    } else if ("30".equals(day)) {
                        tvSetRoaming.setText(R.string.roaming_for_thirty_days);
                    }
                    break;
            }
        }
    }
}
