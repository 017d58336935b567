/*
 * Implements one chat screen, for a friend or for a group, that loads stored messages from the
 * local XMPP database in background tasks and shows them through ChatAdapter. It also builds,
 * stores and sends text, voice, picture, file and video messages. listMsg is the in-memory list
 * handed to the adapter; broadcasts, MessageObserver, download and MsgObservable callbacks all
 * patch it and then refresh rows through ChatHandler or adapter notifications. The conversation is
 * chosen by fId, groupId and forumDTO, which onCreate, onNewIntent and reloadChatMsg set before
 * any load. Attachment steps (createImage, initVoiceRecorder, buildCameraShootBean) write
 * attachmentPath, thumbPath and mediaLength, which createXmppMsg reads, so each step must run
 * right before its createXmppMsg call.
 */
package cn.com.belterix.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.chat.adapter.ChatAdapter;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.chat.manager.MessageObserver;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.chat.task.ChatPresider;
import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.classcenter.PictureAlbumView;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.common.InputAcitonListener;
import cn.com.belterix.clover.common.InputAction;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.NotificationUtils;
import cn.com.belterix.clover.utils.download.DownLoaderProxy;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.view.CameraView;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.MsgEditView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.LoadForumInfoTask;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.contact.bean.Members;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.contact.group.GroupInfoActivity;
import cn.com.belterix.contact.group.GroupMemberActivity;
import cn.com.belterix.educlouddisk.EduPersonDiskActivity;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.groupcenter.GroupFileView;
import cn.com.belterix.groupcenter.GroupNoticeActivity;
import cn.com.belterix.groupcenter.GroupPicActivity;
import cn.com.belterix.groupcenter.bean.GroupAlbumExtra;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskChatChooseFileActivity;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.ReceiverUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.VideoMettingListActivity;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.JsonSyntaxException;
import com.iflytek.eclass.views.ClassCenterView;
import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.ImageItem;
import com.tools.BitmapUtils;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.VoiceRecorder;
import com.widget.ChatMsgLinearLayout;
import com.widget.RotateImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Activity acting as observer for received messages, send progress, downloads, MsgObservable
 * events and the proximity sensor; the RuntimePermissions annotation makes PermissionsDispatcher
 * generate FleafChatViewPermissionsDispatcher, through which the camera permission request below
 * runs.
 */
@RuntimePermissions
public class FleafChatView extends BaseActivity implements MsgEditView.OnActionListener,
        MessageObserver<XmppMsg>, IXListViewRefreshListener, InputAcitonListener, DownLoaderProxy.DownloadObserver, Observer, SensorEventListener, ChatView {

    /**
     * Intent action handled in onNewIntent: the pictures queued in Bimp.drr are processed on the
     * app executor, as one album message when the "albumItem" extra is present and as separate
     * picture messages when it is not.
     */
    public static final String PICTURES_ACTION = "pictures_action";
    /**
     * When the launching intent carries this action, a back key press sets RESULT_OK before the
     * screen finishes.
     */
    public static final String NOTICEF_ACTION = "notice_action";

    /**
     * What codes for ChatHandler. They share one number space with the VIEW_STATE_ codes (-1, 0,
     * 3, 6, 7, 9) and ROOT_LAYOUT_CHANGED (8), so a new code must avoid those values or
     * handleMessage will take the wrong branch.
     */
    public static final int UN_ZIP = 10;
    public static final int RELOAD_LIST = 11;
    public static final int REFRESH_LIST = 12;
    public static final int RECORD_STATUS_CHECK = 13;
    /**
     * Broadcast actions that registMsgReceiver subscribes to: a new message, a failed send and a
     * successful send, each carrying the message or its uuid in the intent extras.
     */
    public static final String MESSAGE_NOTIFIY = "cn.com.belterix.clover.xm.newMessage";
    public static final String SEND_MESSAGE_FAIL = "cn.com.belterix.clover.xm.send.fail";
    public static final String SEND_MESSAGE_SUCCESS = "cn.com.belterix.clover.xm.send.success";
    /**
     * Request codes for onActivityResult; the literal codes 1, whose branch reads photoName, and
     * 4, used for the profile screen, are handled there too and must not clash with these.
     */
    private static final int REQUEST_FOR_SHOOT = 6;
    private static final int REQUEST_MEMBER = 0;
    private static final int REQUEST_TO_CLOUD = 3;
    private static final int REQUEST_TO_JYYP = 5;
    /**
     * A handler what code rather than a request code; posting it scrolls the list through
     * translationListView.
     */
    private static final int ROOT_LAYOUT_CHANGED = 8;
    /**
     * Boolean extra; when true the header back label is shown, tagged and attached to the view
     * made by XmppMsgController.Factory.create(0); when false it is hidden.
     */
    public static final String KEY_FROM_MESSAGE = "from_message";

    /**
     * What codes used to move list updates onto the handler's thread; the code 6 only stops the
     * refresh spinner.
     */
    public static final int VIEW_STATE_ADD_MESSAGES_BOTTOM = 0;
    public static final int VIEW_STATE_VOICE_DOWNLOAD_SUCCESS = 3;
    public static final int VIEW_STATE_EARLY_MESSAGE_LOAD_COMPLETE = 6;
    public static final int VIEW_STATE_FILE_DOWNLOAD_END = 7;
    public static final int VIEW_STATE_FILE_DOWNLOAD_PROGRESS = 9;
    public static final int VIEW_STATE_ERROR = -1;
    /**
     * Pull-to-refresh list with one header row, which is why data index i sits at list position i
     * + headerCount (1) in every position calculation below.
     */
    @Bind(R.id.view_chat_content_listview)
    IXListView lvMessages;
    /**
     * Group notice banner; initContent loads it for the forum, and a click closes it and opens the
     * notice screen.
     */
    @Bind(R.id.notice)
    ChatNoticeHeader noticeHeader;
    @Bind(R.id.view_chat_recorder_box)
    View llRecorderBox;
    /**
     * Shown only when more than 12 unread messages arrived; a click loads enough older rows to
     * cover all of them.
     */
    @Bind(R.id.newMsgCount)
    TextView newMsgText;
    @Bind(R.id.viewNewMsgCount)
    View viewNewMsgCount;
    /**
     * 语音录制图片
     */
    @Bind(R.id.view_chat_recorder_bmp)
    ImageView ivRecorderBmp;
    /**
     * 录音提示文本
     */
    @Bind(R.id.view_chat_recorder_tips)
    TextView tvRecorderTip;
    /**
     * The whole text input bar; hidden when replies are switched off by inputFilter and while the
     * voice input panel is open.
     */
    @Bind(R.id.widget_chat_layout)
    View chatInput;
    /**
     * Root layout whose size changes drive keyboard detection in resizeListener.
     */
    @Bind(R.id.fragment_container)
    ChatMsgLinearLayout chatPanel;
    /**
     * Builds and trims friend and group account ids; showDialog has a local variable with the same
     * name.
     */
    private ChatUtils builder;
    private SharedPreferenceUtils prefer;
    private AppContext appContext;
    private BitmapManager manager;
    private NativeUtils nativeUtils;
    /**
     * Lazily filled; updateAllHistoryReadState in onCreate assigns it first, and methods such as
     * insertMessage and showDialog use it without a null check, so they rely on that call having
     * run.
     */
    private XmppDbTool db;

    /**
     * Raw contact id from the intent; trimFriendId of it is compared with "10" to give that
     * contact a different header and input behaviour.
     */
    private String currentContactId;
    //下载文件数组下表
    int downLoadindex;
    /**
     * Header plus button; its icon and click target are rebound whenever the conversation changes,
     * and onNewIntent only switches to another friend when it is non-null.
     */
    private RotateImageView tvRightText;

    /**
     * Set when playback starts from a tap and cleared when the user stops a playing voice, so
     * onCompletion chains to the next queued voice only while it is true.
     */
    private boolean continuePlay;
    /**
     * Duration returned by VoiceRecorder for the last recording; createXmppMsg copies it into type
     * 2 and type 5 messages.
     */
    private int mediaLength;
    //录音语音
    private MediaRecorder mediaRecorder;
    /**
     * A new player is created for each playback and released by stopAudio.
     */
    private MediaPlayer mediaPlayer;
    private HeaderView headerView;
    //消息实体编辑图层
    private MsgEditView msgEditView;
    //原声消息编辑流程控制
    private VoiceRecorder voiceRecorder;
    /**
     * Uuid that names the next .amr recording file.
     */
    private String attachmentId;
    /**
     * Scratch path of the attachment being prepared; createImage, initVoiceRecorder and
     * buildCameraShootBean write it, and createXmppMsg and onRecorderError read it.
     */
    private String attachmentPath;
    /**
     * Set when starting a recording threw, so a zero-length result does not also show the "too
     * short" warning.
     */
    private boolean recordError;
    /**
     * Set to false when a group chat opens; where true it picks the class-group strings and the
     * class file and album screens.
     */
    private boolean isClassGroup;
    /**
     * When true the proximity sensor no longer switches between speaker and earpiece.
     */
    public boolean disableSwitchSpeak;

    //图片消息
    private String pictureId;
    /**
     * Thumbnail path written by createImage and copied into type 1 and type 5 messages by
     * createXmppMsg; set to null where no thumbnail exists.
     */
    private String thumbPath;
    /**
     * Target widths in pixels for the stored picture and its thumbnail, 360 and 120 times the
     * screen density; at density 2.0 they are 720 and 240.
     */
    private int normalWidth = 0;
    private int thumbWidth = 0;

    /**
     * True until the first onResume loads messages, so later resumes keep the list that is already
     * shown.
     */
    private boolean needLoadFromDb = true;
    /**
     * Created while the activity is constructed on the main thread, so everything it handles runs
     * there.
     */
    private Handler handler = new ChatHandler(this);

    /**
     * Null for a one-to-one chat; for a group it is built from forumDTO and keys drafts, loads and
     * broadcast filtering.
     */
    private String groupId;
    private String groupName;
    /**
     * Contact display name, also used as the userName of sent messages.
     */
    private String fName;
    /**
     * Friend account for a one-to-one chat, or the shared group friend id from ChatUtils for a
     * group chat.
     */
    private String fId;
    /**
     * The user's own XMPP account id, part of the draft key and of the history queries.
     */
    private String uId;
    /**
     * Path returned by the camera launcher; request code 1 reads it to build the picture message.
     */
    private String photoName;
    //转发
    private String forwardResPath;
    /**
     * Several shared resource paths; after the first load each is sent in turn through
     * buildForwardFileBean and the list is cleared.
     */
    private ArrayList<String> resPathList;
    /**
     * Together with forwardContent, the value "forward_view" makes the next successful load resend
     * that forwarded message once.
     */
    private String viewFlag;
    //是否是区级云盘
    private boolean isDistrict;

    //所有聊天消息
    private List<XmppMsg> listMsg = new ArrayList<>();
    /**
     * Message passed in for forwarding; set to null after it is sent so a later reload does not
     * send it again.
     */
    private XmppMsg forwardContent;

    /**
     * Adapter that renders listMsg; setList is how the list contents reach it.
     */
    private ChatAdapter adtChatMessage;

    //上一条播放的语音
    private XmppMsg preVoice;
    //语音播放列表
    private List<XmppMsg> voices = new ArrayList<>();
    //列表头部数量
    private int headerCount = 1;
    /**
     * Offset of the '@' character and end offset of the inserted mention text, recorded into
     * atIndexs.
     */
    private int atStart = -1;
    private int atEnd = -1;
    /**
     * sysType values for which a received-message broadcast cancels the chat notifications.
     */
    private List<String> pm = Arrays.asList(Constants.pm);
    /**
     * Notification ids cancelled when a one-to-one chat opens; the group array below is cancelled
     * when a group chat opens.
     */
    private int[] noticeIds = new int[]{Constants.VALUE_NOTIFICATION_APPLY_SUCESS, Constants.VALUE_NOTIFICATION_APPLY_FAIL, Constants.VALUE_NOTIFICATION_CHAT_MESSAGE};
    private int[] groupNoticeIds = new int[]{Constants.VALUE_NOTIFICATION_GROUP_NOTICE, Constants.VALUE_NOTIFICATION_GROUP_ALBUM, Constants.VALUE_NOTIFICATION_GROUP_FILE, Constants.VALUE_NOTIFICATION_GROUPMEM_REMOVE, Constants.VALUE_NOTIFICATION_GROUP_REMOVE};
    private SparseIntArray atIndexs = new SparseIntArray();
    /**
     * Draft text restored from preferences; the delayed focus Runnable reads this field for the
     * caret position.
     */
    String localMsg;
    /**
     * Withdraw request uuid to the message being withdrawn; the send success or fail broadcast
     * removes the entry and applies the result.
     */
    private Map<String, XmppMsg> withDrawMap = new HashMap<>(1);
    //未读消息条数
    private int newMsgCount;
    /**
     * The current load task; starting a new load cancels this one if it is still running.
     */
    private BaseTask<Void, List<XmppMsg>> loadMsgTask;
    /**
     * Last proximity reading, compared with the sensor's maximum range.
     */
    float f_proximiny;
    private SensorManager sensorManager;
    private AudioManager audioManager;
    private Sensor mProximiny;
    /**
     * Speaker state last chosen by setSpeakerphoneOn.
     */
    public boolean isSpeakOn;//是否为扬声器
    /**
     * Voice input panel; onNewIntent feeds it text from ACTION_ATTACH_DATA intents, and its
     * dismiss listener restores chatInput.
     */
    @Bind(R.id.voiceInput)
    VoiceInputLayout inputLayout;

    /**
     * Keyboard height in pixels, measured on the first shrink of the root layout and zero until
     * then.
     */
    private int inputHeight;
    private boolean isNotif = false;
    /**
     * When above zero the first load selects the section of chat around this time instead of the
     * newest rows; it is then reset to 0 and the list jumps to the top.
     */
    private long timeMark;
    /**
     * Non-null means group chat; it drives the header, the notice banner and the batch upload
     * maps.
     */
    ForumDTO forumDTO;
    /**
     * Sync helper built once after the first successful load and stopped on destroy or whenever
     * the conversation changes.
     */
    private ChatPresider chatPresider;
    //群相册上传的图片本地路径
    private ArrayList<String> localPaths = new ArrayList<>();

    /**
     * Acts only while a voice plays and switching is enabled: a reading at or beyond the sensor's
     * maximum range turns the speaker on, anything nearer routes audio to the earpiece. With a
     * maximum range of 5.0, a reading of 5.0 selects the speaker and 0.0 the earpiece.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        //当听筒播放时才需要切换扬声器的模式
        if (!disableSwitchSpeak && mediaPlayer != null && mediaPlayer.isPlaying()) {
            f_proximiny = event.values[0];
            //distance between phone and photo sensor
            if (f_proximiny >= mProximiny.getMaximumRange()) {
                setSpeakerphoneOn(true);
            } else {
                setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * Speaker on uses MODE_NORMAL, earpiece uses MODE_IN_COMMUNICATION; a toast is shown on every
     * call, including each sensor event during playback.
     */
    public void setSpeakerphoneOn(boolean on) {
        isSpeakOn = on;
        if (on) {
            FoxToast.showToast(this, R.string.speak_on, Toast.LENGTH_SHORT);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            FoxToast.showToast(this, R.string.speak_off, Toast.LENGTH_SHORT);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Callback from the ChatView interface; it only posts RELOAD_LIST so resetList runs on the
     * handler thread.
     */
    @Override
    public void reloadList() {
        handler.sendEmptyMessage(RELOAD_LIST);
    }

    /**
     * Reloads the newest listMsg.size() + 12 rows, so a list holding 30 messages is replaced by up
     * to 42, then sends read receipts and appends a pending forward. A DbException is passed to
     * publishProgress as an HttpConnectException.
     */
    private void resetList() {
        BaseTask<Void, List<XmppMsg>> task = new BaseTask<Void, List<XmppMsg>>() {
            @Override
            protected List<XmppMsg> doInBackground(Void... voids) {
                if (db == null)
                    db = XmppDbTool.getInstance(FleafChatView.this);
                List<XmppMsg> result = null;
                try {
                    if (groupId != null) {
                        result = db.selectHistoryMessage(uId, null, groupId, null, -1, listMsg.size() + 12, null);
                    } else {
                        result = db.selectSCMsg(uId, fId, listMsg.size() + 12,null);
                    }
                } catch (DbException e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<List<XmppMsg>>() {
            @Override
            public void onSuccess(List<XmppMsg> result) {
                lvMessages.stopRefresh();
                listMsg.clear();
                listMsg.addAll(result);
                String filtrReceipts = filterReceiptMsg(listMsg);
                if (!TextUtils.isEmpty(filtrReceipts))
                    sendReceipt(filtrReceipts);
                // The forwarded message is created, stored and sent here, then cleared so the next
                // reload does not send it again.
                if (viewFlag != null && "forward_view".equals(viewFlag) && forwardContent != null) {
                    XmppMsg msg = createXmppMsg(forwardContent);
                    listMsg.add(msg);
                    forwardContent = null;
                }
                if (listMsg.size() > 0) {
                    refreshListView();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                lvMessages.stopRefresh();
            }
        });
        task.execute();
    }

    /**
     * Does nothing when a helper already exists, so the delay argument only takes effect on the
     * first call after creation or after chatPresider has been set to null; scheduleSynTask starts
     * its work with this activity as view.
     */
    private void initChatPresider(long delyMills) {
        if (chatPresider == null) {
            chatPresider = new ChatPresider.Builder()
                    .setGroupId(groupId)
                    .setToUserId(fId)
                    .setInitialDelay(delyMills)
                    .setMesCount(10)
                    .setView(this)
                    .build();
            chatPresider.scheduleSynTask();
        }
    }

    /**
     * Gives the attachment container and the emoticon panel the measured keyboard height, so
     * switching from the keyboard to either panel does not move the input bar; it needs
     * inputHeight to be known first.
     */
    private void reMeasureAttachLayout() {
        ViewGroup.LayoutParams params = msgEditView.getContainer().getLayoutParams();
        ViewGroup child = (ViewGroup) msgEditView.getWidgetChatLayout().findViewById(R.id.widget_chat_input_emotions);
        ViewGroup.LayoutParams childParams = child.getLayoutParams();
        //使Content高度和键盘高度一样
        params.height = childParams.height = inputHeight;
        msgEditView.getContainer().setLayoutParams(params);
        child.setLayoutParams(childParams);
    }

    /**
     * The contact whose trimmed id is "10", and every chat when isNoticeVersion is false, get a
     * MsgEditView. Otherwise the bar is hidden and no MsgEditView is created when the reply switch
     * for this chat kind is off: hasPersonReply for a one-to-one chat, hasGroupReply for a group
     * chat.
     */
    private void inputFilter(Bundle bundle) {
        if ("10".equals(builder.trimFriendId(currentContactId)) || !appContext.isNoticeVersion()) {
            initMsgEditView(bundle);
            return;
        }
        //先判断开关配置
        if ((!appContext.hasPersonReply() || groupId != null) && (!appContext.hasGroupReply() || groupId == null)) {
            chatInput.setVisibility(View.GONE);
            return;
        }
        initMsgEditView(bundle);
    }

    /**
     * Builds the edit widget once per instance; onNewIntent sets msgEditView to null to force a
     * rebuild. Text sent from the voice input panel goes through onSendMessageClick as type 0.
     */
    private void initMsgEditView(Bundle bundle) {
        if (msgEditView == null) {
            msgEditView = new MsgEditView(this);
            msgEditView.onCreate(bundle);
            msgEditView.setOnActionListener(this);
            msgEditView.setOnInputListener(this);
            inputLayout.setOnDismissListener(new VoiceInputLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    chatInput.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        onSendMessageClick(content, 0);
                    }
                }
            });
        }
    }

    /**
     * Restores the saved draft under groupId + uId or fId + uId, the same keys updateLocalMsg
     * writes, and 500 ms later focuses the box with the caret at the draft's end. Without a
     * MsgEditView there is nothing to restore.
     */
    private void initEditContent() {
        if (msgEditView != null) {
            if (groupId != null) {
                localMsg = prefer.getString(groupId + uId);
            } else {
                localMsg = prefer.getString(fId + uId);
            }
            if (localMsg != null) {
                msgEditView.getEtContent().setText(localMsg);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        msgEditView.getEtContent().requestFocus();
                        msgEditView.getEtContent().setSelection(localMsg.length());
                    }
                }, 500);
            }
        }
    }

    /**
     * Order matters: sensors are fetched before the layout is set, the helper objects and uId
     * before the intent is read, and fId and groupId before addMsgCache, inputFilter and
     * updateAllHistoryReadState use them. The intent must carry extras, since the bundle is read
     * without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        setContentView(R.layout.view_chat);
        // InputHelper is attached only on API 19 and 20, with the message edit box as its focus
        // target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return msgEditView.getEtContent();
                }
            });
        }
        prefer = AppContext.getSharedPreferenceUtils();
        chatModel = new ChatModel(this);
        appContext = AppContext.getInstance();
        manager = appContext.getBitmapManager();
        nativeUtils = NativeUtils.getInstance(appContext);
        builder = nativeUtils.getChatUtils();
        uId = nativeUtils.getXmppAccountId();
        Bundle bundle = getIntent().getExtras();
        forumDTO = (ForumDTO) getIntent().getParcelableExtra("key_forum_dto");
        //转发资源路径
        forwardResPath = getIntent().getStringExtra("key_url");
        resPathList = getIntent().getStringArrayListExtra(Intent.EXTRA_STREAM);
        newMsgCount = bundle.getInt("new");
        timeMark = bundle.getLong("time_mark");
        boolean fromMessageActivity = bundle.getBoolean(KEY_FROM_MESSAGE);
        // Unread counts above 12 show the banner; smaller counts show nothing extra.
        if (newMsgCount > 12) {
            newMsgText.setVisibility(View.VISIBLE);
            viewNewMsgCount.setVisibility(View.VISIBLE);
            newMsgText.setText(getString(R.string.have_new_msg, newMsgCount));
            newMsgText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newMsgText.setOnClickListener(null);
                    newMsgText.setVisibility(View.GONE);
                    viewNewMsgCount.setVisibility(View.GONE);
                    // The extra older rows are rounded up to a multiple of 12: with 30 unread, 30
                    // % 12 = 6, so what becomes 6 and 30 - 12 + 6 = 24 rows older than the first
                    // shown message are requested; with 24 unread, what is 0 and 12 are requested.
                    int what = newMsgCount % 12;
                    what = what > 0 ? 12 - what : what;
                    loadRecentMsg(listMsg.get(0).getTranstime(), loadEarlyMsgListener, newMsgCount - 12 + what);
                }
            });
        }
        currentContactId = bundle.getString("key_contact_id");

        fName = bundle.getString("key_contact_name");
        // In the SHENZHENJXT build the contact with trimmed id "10" gets a fixed display name.
        if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
            if (builder.trimFriendId(currentContactId).equals("10")) {
                fName = "应用助手";
            }
        }
        adtChatMessage = new ChatAdapter(this);
        adtChatMessage.setOnInputListener(this);
        lvMessages.setPullRefreshEnable(this);
        lvMessages.setAdapter(adtChatMessage);
        registMsgReceiver();

        boolean showChatSetting = bundle.getBoolean("key_is_show_chat_setting", true);//显示聊天设置
        headerView = new HeaderView(this, ViewType.CHAT);
        headerView.onCreate(savedInstanceState);
        // Only when opened from the message screen is the back label shown and bound to the
        // controller view.
        if (fromMessageActivity) {
            TextView back = headerView.getTvBack();
            back.setVisibility(View.VISIBLE);
            back.setTag("tag2");
            XmppMsgController.Factory.create(0).attachView(back);
        } else {
            headerView.getTvBack().setVisibility(View.GONE);
        }
        // Header back: clears the message cache, marks the conversation read when anything is
        // listed, saves the draft, then finishes and returns true.
        headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                nativeUtils.clearMsgCache();
                if (!CollectionUtils.isEmpty(listMsg)) {
                    updateAllHistoryReadState(fId, groupId);
                }
                updateLocalMsg();
                finish();
                return true;
            }
        });
        // A forum object turns this into a group chat: the plus button opens group settings, the
        // title shows the member count and the notice banner is loaded.
        if (forumDTO != null) {
            if (showChatSetting) {
                //显示群聊设置
                tvRightText = headerView.getRivPlus();
                tvRightText.setImageResource(R.drawable.ic_class_group_setting);
                tvRightText.setVisibility(View.VISIBLE);
                tvRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeUtils.clearMsgCache();
                        Intent it = new Intent(FleafChatView.this, GroupInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_forum_dto", forumDTO);
                        it.putExtras(bundle);
                        startActivity(it);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }
            // groupId is written back into forumDTO because the receiver and the picture picker
            // compare against forumDTO.getGroupId().
            fId = builder.getGroupFriendId();
            groupId = builder.getGroupId(forumDTO);
            forumDTO.setGroupId(groupId);
            groupName = forumDTO.getName();
            noticeHeader.initContent(forumDTO.getId(), forumDTO.getFieldId());
            noticeHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeHeader.closePage();
                    jumpToGroupNotice();
                }
            });
            if (forumDTO.getFieldId() == 1 && tvRightText != null) {
                tvRightText.setImageResource(R.drawable.ic_class_group_setting);
            }
            // With a total of 25 the title is format_group_name filled with the group name and 25;
            // with 0 or less only the name is shown.
            int total = forumDTO.getTotal();
            if (total > 0) {
                headerView.setTitle(getString(R.string.format_group_name, groupName, total));
            } else {
                headerView.setTitle(groupName);
            }

            isClassGroup = false;
            loadForumInfo();

        } else {
            // One-to-one chat: the friend account is built from the contact id and the plus button
            // opens the profile with request code 4, whose OK result reloads the messages.
            fId = builder.buildFriendAccount(currentContactId);
            headerView.setTitle(fName);
            if (showChatSetting) {
                //显示聊天好友信息
                tvRightText = headerView.getRivPlus();
                tvRightText.setImageResource(R.drawable.ic_white_avatar);
                tvRightText.setVisibility(View.VISIBLE);
                tvRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到个人信息页面
                        Intent intent = new Intent(FleafChatView.this, PersonalInfoActivity.class);
                        intent.putExtra("key_uid", builder.trimFriendId(currentContactId));
                        intent.putExtra("key_username", fName);
                        startActivityForResult(intent, 4);
                    }
                });
            }
        }
        // Registers the open conversation with NativeUtils once fId and groupId are final; the
        // back paths call clearMsgCache.
        nativeUtils.addMsgCache(fId, groupId);
        headerView.getTitleTv().setEllipsize(TextUtils.TruncateAt.MIDDLE);

        Bundle extras = new Bundle();
        extras.putString("groupId", groupId);
        inputFilter(extras);

        chatPanel.setOnResizeListener(resizeListener);
        // Widths for createImage, e.g. density 3.0 gives 1080 and 360 pixels.
        float scale = UIhelper.getDensity();
        normalWidth = (int) (360 * scale);
        thumbWidth = (int) (120 * scale);
        viewFlag = bundle.getString("ViewFlag");
        if (viewFlag != null && "forward_view".equals(viewFlag)) {
            forwardContent = (XmppMsg) bundle.getSerializable("ForwardContent");
        }
        // Marks the conversation read and, as a side effect, assigns db for the first time.
        updateAllHistoryReadState(fId, groupId);
        if (groupId == null) {
            NotificationUtils.cancel(noticeIds);
        } else {
            NotificationUtils.cancel(groupNoticeIds);
        }
        initEditContent();
        lvMessages.NotRefreshAtBegin();

        // Bitmap loading pauses while the list moves and resumes when it stops; a touch scroll
        // also closes the keyboard and the attachment box.
        lvMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case SCROLL_STATE_IDLE:
                        manager.resume();
                        break;
                    // 开始滚动
                    case SCROLL_STATE_TOUCH_SCROLL:
                        manager.pause();
                        msgEditView.hideSoftInput();
                        msgEditView.hideAttachmentsBox();
                        break;
                    // 正在滚动
                    case SCROLL_STATE_FLING:
                        manager.pause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * A shrink of the root layout is taken as the keyboard opening. The first shrink fixes
     * inputHeight, e.g. 1800 to 1100 pixels gives 700, and resizes the panels; every shrink
     * replaces any pending ROOT_LAYOUT_CHANGED so the list scrolls once.
     */
    private ChatMsgLinearLayout.OnResizeListener resizeListener = new ChatMsgLinearLayout.OnResizeListener() {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (h < oldh) {
                if (inputHeight == 0) {
                    inputHeight = oldh - h;
                    reMeasureAttachLayout();
                }
                handler.removeMessages(ROOT_LAYOUT_CHANGED);
                handler.sendEmptyMessage(ROOT_LAYOUT_CHANGED);
            }
        }
    };

    /**
     * Checks the forum's state; a non-null message in the result opens a blocking dialog, with the
     * server text for fieldId 3 and the graduation_tips string otherwise. Failures are ignored.
     */
    private void loadForumInfo() {
        LoadForumInfoTask task = new LoadForumInfoTask();
        task.setTaskListener(new BaseTask.TaskListener<ForumMemberDTO>() {
            @Override
            public void onSuccess(final ForumMemberDTO result) {
                if (result.getMessage() != null) {
                    if (forumDTO.getFieldId() == 3) {
                        showDialog(FleafChatView.this, result.getMessage());
                    } else {
                        showDialog(FleafChatView.this, getString(R.string.graduation_tips));
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        task.asyncExecute(forumDTO);
    }

    /**
     * The dialog can't be dismissed by an outside touch and has only a confirm button, which
     * deletes the local group record and closes the chat. The local name builder hides the
     * ChatUtils field inside this method.
     */
    private void showDialog(Activity activity, String content) {
        final FoxConfirmDialog builder = new FoxConfirmDialog(activity,
                activity.getString(R.string.notice_msg), content);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int more) {
                builder.dismiss();
                db.deleteGroupById(groupId);
                finish();
            }
        });
        builder.setPositiveButtonText(R.string.confirm);
        builder.show();
    }

    /**
     * Marks stored messages read and lowers the shared unread counter by the number updated,
     * floored at zero: with a counter of 10 and 3 rows updated it becomes 7; with 5 and 8 it
     * becomes 0. The controller view refreshes only when something changed.
     */
    private void updateAllHistoryReadState(String friendId, String groupId) {
        if (db == null)
            db = XmppDbTool.getInstance(appContext);
        int updateMsgCount;
        if (groupId == null) {
            updateMsgCount = db.updateAllHistoryReadState(friendId, null, null, -1);
        } else {
            updateMsgCount = db.updateAllHistoryReadState(friendId, groupId, null, -1);
        }
        if (updateMsgCount > 0) {
            if (updateMsgCount > XmppMsgController.msgCounter.get()) {
                XmppMsgController.msgCounter.set(0);
            } else {
                XmppMsgController.msgCounter.getAndAdd(-updateMsgCount);
            }
            XmppMsgController.Factory.create(0).refresh();
        }
    }

    /**
     * Updates a visible row's progress bar in place without rebinding the adapter. Child index =
     * data index - first visible position + headerCount, e.g. first visible 10 and data row 12
     * give child 3. Below 100 the bar shows the value; at 100 it hides and the status text
     * switches to the download label.
     */
    private void uploadProgress(int position, int progress) {
        int visableIndex = position - lvMessages.getFirstVisiblePosition() + headerCount;
        View view = lvMessages.getChildAt(visableIndex);
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            if (progressBar != null) {
                if (progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    TextView textView = (TextView) view.findViewById(R.id.tv_file_status);
                    progressBar.setVisibility(View.GONE);
                    if (textView != null) {
                        textView.setText(R.string.download);
                    }
                }
            }
        }
    }

    /**
     * Observers are registered on every resume and removed only in onDestroy. Receipts queued
     * while getStatus() was 6 or more are copied and the queue cleared before sending, because
     * sendReceipt may add them back into the same list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appContext.getMessageManager().registerMessageObserver(this);
        DownLoaderProxy.getDownloader().registerDownloadObserver(this);
        MsgObservable.getInstance().addObserver(this);
        if (!CollectionUtils.isEmpty(rpsList)) {
            List<String> pending = new ArrayList<>(rpsList);
            rpsList.clear();
            for (String rst : pending) {
                sendReceipt(rst);
            }
        }
        if (needLoadFromDb) {
            loadRecentMsg(null, loadMsgListener);
            needLoadFromDb = false;
        }
        // Paired with unregisterListener in onPause, so the sensor is watched only while the
        // screen is in front.
        sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Back key runs the same cleanup as the header back label and, for NOTICEF_ACTION intents,
     * sets RESULT_OK before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeUtils.clearMsgCache();
            if (!CollectionUtils.isEmpty(listMsg)) {
                updateAllHistoryReadState(fId, groupId);
            }
            updateLocalMsg();
            if (NOTICEF_ACTION.equals(getIntent().getAction())) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A valid draft is saved to preferences under the conversation key and stored as a local
     * message with sendStatus 4, built with isPost false so it is not added to the list; an
     * invalid or empty draft removes both.
     */
    private void updateLocalMsg() {
        if (msgEditView != null) {
            String content = msgEditView.getEtContent().getText().toString();
            if (StringUtils.isValidInput(content)) {
                if (groupId != null) {
                    prefer.put(groupId + uId, content);
                } else {
                    prefer.put(fId + uId, content);
                }
                XmppMsg msg = createXmppMsg(content, 0, false);
                msg.setSendStatus(4);
                db.insertInnerMessage(msg);
            } else {
                if (groupId != null) {
                    prefer.remove(groupId + uId, content);
                } else {
                    prefer.remove(fId + uId, content);
                }
                db.deleteLocalMsg(fId, groupId);
            }
        }
    }

    /**
     * Stops the sync helper and drops every pending handler message and callback, so delayed work
     * such as the draft focus or REFRESH_LIST does not run after destroy; it also undoes the
     * receiver and observer registrations and releases the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatPresider != null) {
            chatPresider.stopSynTask();
            chatPresider = null;
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(msgReceiver);
        MsgObservable.getInstance().deleteObserver(this);
        appContext.getMessageManager().deregisterMessageObserver(this);
        DownLoaderProxy.getDownloader().deregisterDownloadObserver(this);
        stopAudio(null);
    }

    /**
     * Two-argument form passes -1 as the row count.
     */
    private void loadRecentMsg(Date lastTime, BaseTask.TaskListener<List<XmppMsg>> listener) {
        loadRecentMsg(lastTime, listener, -1);
    }

    //从数据库中获取数据
    private void loadRecentMsg(final Date lastTime, BaseTask.TaskListener<List<XmppMsg>> listener, final int counter) {
        // timeMark takes priority over lastTime and counter; otherwise a group chat queries by
        // groupId and a one-to-one chat by uId and fId. lastTime null asks for the newest rows,
        // and onRefresh passes the first listed message's time to fetch earlier ones.
        if (loadMsgTask != null && loadMsgTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadMsgTask.cancel(true);
        }
        loadMsgTask = new BaseTask<Void, List<XmppMsg>>() {
            @Override
            protected List<XmppMsg> doInBackground(Void... voids) {
                if (db == null)
                    db = XmppDbTool.getInstance(FleafChatView.this);
                List<XmppMsg> result = null;
                try {
                    if (timeMark > 0) {
                        result = db.selectSectionChat(timeMark, fId, groupId);
                    } else {
                        if (groupId != null) {
                            result = db.selectHistoryMessage(uId, null, groupId, null, -1, counter, lastTime);
                        } else {
                            result = db.selectSCMsg(uId, fId, counter, lastTime);
                        }
                    }
                } catch (DbException e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        loadMsgTask.setTaskListener(listener);
        loadMsgTask.asyncExecute();
    }

    //为回执需要
    private List<String> rpsList;
    /**
     * Sends chat and withdraw messages; created in onCreate.
     */
    private ChatModel chatModel;

    /**
     * Receipt text is one uuid or a comma-separated list from filterReceiptMsg. While getStatus()
     * is 6 or more it is queued in rpsList, created on first use, for onResume; otherwise
     * XmppChatService sends it with the current fId.
     */
    private void sendReceipt(String receipt) {
        if (getStatus() >= 6) {
            if (null == rpsList) {
                rpsList = new ArrayList<>();
            }
            rpsList.add(receipt);
        } else {
            Intent intent = new Intent(this, XmppChatService.class);
            intent.putExtra("message", receipt);
            intent.putExtra("fid", fId);
            intent.setAction("send_receipt_msg");
            startService(intent);
        }
    }

    /**
     * Copies a forwarded message's text, type and XMPP bean into a new message with a fresh uuid
     * and the current time, then stores and sends it at once; unlike the other createXmppMsg forms
     * it does not post to the handler, so the caller appends it to listMsg.
     */
    private XmppMsg createXmppMsg(XmppMsg msg) {
        String msgId = StringUtils.getUUID();
        XmppMsg xmppMsg = new XmppMsg(msgId, uId, groupId, groupName, fId, msg.getMessage(), new Date(), 1, 0, -1, msg.getMessageType());
        xmppMsg.setXmppBean(msg.getXmppBean());
        xmppMsg.setUserName(fName);
        insertMessage(xmppMsg);
        sendMessage(xmppMsg, fId, 0);
        return xmppMsg;
    }

    /**
     * Delegates to ChatModel with the fId field; callers pass action 0 for a new message and 1 for
     * a resend.
     */
    private void sendMessage(XmppMsg msg, String friendId, int action) {
        chatModel.sendMessage(msg, fId, null, action);
    }

    /**
     * setR runs after the insert call, so the teacher one-to-one change to R -1 is made on the
     * object in memory once the row has been written.
     */
    private void insertMessage(XmppMsg msg) {
        db.insertInnerMessage(msg);
        if (appContext.getHost().isTeacher() && groupId == null) {
            msg.setR(-1);
        }
    }

    //回执过滤
    private String filterReceiptMsg(List<XmppMsg> list) {
        // Joins the uuids of messages with type 0 and R -1 with commas; three such messages give
        // "u1,u2,u3", none gives an empty string, which callers skip.
        StringBuilder sb = new StringBuilder();
        boolean isFrist = true;
        for (XmppMsg msg : list) {
            if (msg.getType() == 0) {
                if (-1 == msg.getR()) {
                    if (!isFrist) {
                        sb.append(",");
                    }
                    isFrist = false;
                    sb.append(msg.getUuid());
                }
            }
        }
        return sb.toString();
    }

    //消息回执过滤
    private int[] updateR(String[] uuids) {
        // Marks every message matching one of the uuids with R 1. temp[0] gets the first matching
        // index and temp[1] the latest later one, e.g. matches at rows 4 and 9 give {4, 9}; {-1,
        // -1} means nothing matched.
        int[] temp = {-1, -1};
        for (String uuid : uuids) {
            int index = 0;
            for (XmppMsg m : listMsg) {
                if (uuid.equals(m.getUuid())) {
                    m.setR(1);
                    if (temp[0] == -1) {
                        temp[0] = index;
                    } else {
                        temp[1] = index;
                    }
                }
                index++;
            }
        }
        return temp;
    }

    /**
     * Called once from onCreate; onDestroy unregisters the same receiver.
     */
    private void registMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEND_MESSAGE_FAIL);
        filter.addAction(SEND_MESSAGE_SUCCESS);
        filter.addAction(MESSAGE_NOTIFIY);
        filter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
        ReceiverUtils.registerAppReceiver(this, msgReceiver, filter);
    }

    /**
     * The three chat actions do their work inside a Runnable posted to handler; the notification
     * action runs directly.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_NOTIFIY.equals(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        XmppMsg msg = (XmppMsg) intent.getSerializableExtra("message");
                        // A sys value of 2 is a read receipt whose text lists uuids; two or more
                        // matched rows refresh the whole list, a single match patches the visible
                        // row's status text and colour, and the receipt is not listed.
                        if (msg.getSys() == 2) {
                            String[] uuids = msg.getMessage().split(",");
                            int[] arr = updateR(uuids);
                            if (arr[1] > -1) {
                                //群发 全量更新
                                adtChatMessage.notifyDataSetChanged();
                            } else if (arr[0] > -1) {
                                // Same data-to-child index mapping as uploadProgress, using
                                // headerCount for the list header.
                                int firstIndex = lvMessages.getFirstVisiblePosition();
                                int index = arr[0] - firstIndex + headerCount;
                                View view = lvMessages.getChildAt(index);
                                if (view != null) {
                                    TextView tvReceipt = (TextView) view.findViewById(R.id.chat_read_status);
                                    if (tvReceipt != null) {
                                        tvReceipt.setText(R.string.item_chat_message_read);
                                        tvReceipt.setTextColor(0xFF888888);
                                    }
                                }

                            }
                            return;
                        }
                        // Drops messages from other conversations: by groupId in a group chat, by
                        // fId otherwise.
                        if (groupId != null) {
                            if (!groupId.equals(msg.getGroupId())) {
                                return;
                            }
                        } else {
                            if (!fId.equals(msg.getFriendid())) {
                                return;
                            }
                        }
                        // An incoming message with R -1 is acknowledged at once with its own uuid.
                        if (-1 == msg.getR()) {
                            sendReceipt(msg.getUuid());
                        }
                        // A second check against forumDTO: a one-to-one chat refuses any message
                        // with a group id, a group chat refuses one without a matching forum group
                        // id.
                        if (forumDTO == null && (!StringUtils.isEmpty(msg.getGroupId()) || !msg.getFriendid().equals(fId))) {
                            return;
                        } else if (forumDTO != null && (StringUtils.isEmpty(msg.getGroupId()) || !msg.getGroupId().equals(forumDTO.getGroupId())))
                            return;

                        // New messages are appended, marked read and checked for group events; a
                        // message already listed is replaced in place only when it arrives as a
                        // withdraw notice.
                        if (!listMsg.contains(msg)) {
                            listMsg.add(msg);
                            //标记为已读
                            updateAllHistoryReadState(fId, groupId);
                            //群移除自己 禁止输入
                            doGroupRemoveAction(msg);
                            // Voice messages join the playback queue so automatic continuation
                            // reaches them; a new-notice message reloads the banner.
                            if (msg.getMessageType() == 2) {
                                voices.add(msg);
                            } else if (forumDTO != null) {
                                if (SysType.NEW_GROUP_NOTICE.getSysTypeValue().equals(msg.getSysType())) {
                                    noticeHeader.initContent(forumDTO.getId(), forumDTO.getFieldId());
                                }
                            }
                            translationListView();
                        } else {
                            if (SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType())) {
                                int index = listMsg.indexOf(msg);
                                listMsg.set(index, msg);
                                translationListView();
                            }
                        }
                    }
                });
            } else if (SEND_MESSAGE_FAIL.equals(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fail: a pending withdraw goes to doWithdrawMsg with false, whose body
                        // only acts on success; any other matching message gets sendStatus 1 and
                        // the list is redrawn.
                        String uuid = intent.getStringExtra("uuid");
                        XmppMsg msg = withDrawMap.remove(uuid);
                        if (msg != null) {//撤回
                            doWithdrawMsg(msg, false);
                        } else {//其他消息
                            for (int i = 0; i < listMsg.size(); i++) {
                                XmppMsg currentMsg = listMsg.get(i);
                                if (uuid.equals(currentMsg.getUuid())) {
                                    currentMsg.setSendStatus(1);
                                }
                            }
                            adtChatMessage.notifyDataSetChanged();
                        }
                    }
                });
            } else if ("cn.com.belterix.clover.xm.send.success".equals(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success: the server timeStamp becomes the message time; a pending
                        // withdraw is converted into a withdraw notice, otherwise the first
                        // matching message gets sendStatus -2.
                        String uuid = intent.getStringExtra("uuid");
                        String timeStamp = intent.getStringExtra("timeStamp");
                        XmppMsg msg = withDrawMap.remove(uuid);
                        if (msg != null) {//撤回
                            Date date = DateUtils.parse(timeStamp);
                            msg.setTranstime(date);
                            doWithdrawMsg(msg, true);
                        } else {//其他消息
                            for (int i = 0; i < listMsg.size(); i++) {
                                XmppMsg currentMsg = listMsg.get(i);
                                if (uuid.equals(currentMsg.getUuid())) {
                                    currentMsg.setSendStatus(-2);
                                    Date date = DateUtils.parse(timeStamp);
                                    currentMsg.setTranstime(date);
                                    adtChatMessage.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
            } else if ("cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // Cancels the chat notifications only for sysType values listed in pm.
                String sysType = intent.getStringExtra("sysType");
                if (sysType != null && pm.contains(sysType)) {
                    NotificationUtils.cancel(noticeIds);
                }
            }
        }
    };

    //群相册图片上传
    private Runnable uploadPicture = new Runnable() {
        // Runs on the app executor. Each path in Bimp.drr gets a fresh pictureId and goes through
        // createImage, which also appends to localPaths. Without albumItem each picture is sent as
        // its own type 1 message; with albumItem the saved file sizes are summed and one type 3
        // message carrying the album map and extras is sent after the last path, e.g. files of
        // 100, 200 and 50 KB give a length of 350 KB.
        @Override
        public void run() {
            localPaths.clear();
            long size = 0;
            int position = 0;
            // position is incremented before the last-path test, so position == size is true
            // exactly on the final element.
            while (position != Bimp.drr.size()) {
                String path = Bimp.drr.get(position);
                position++;
                if (path != null) {
                    pictureId = StringUtils.getUUID();
                    int[] whTemp = createImage(path);
                    if (whTemp != null) {
                        if (albumItem != null) {
                            size += new File(attachmentPath).length();
                            if (position == Bimp.drr.size()) {
                                XmppMsg msg = createXmppMsg(null, 3);
                                msg.setSysType(SysType.PICTURE.getSysTypeValue());
                                if (isClassGroup) {
                                    msg.setName(getString(R.string.is_saving_class_album));
                                } else {
                                    msg.setName(getString(R.string.is_saving_album));
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("forumId", forumDTO.getId());
                                map.put("fieldId", forumDTO.getFieldId());
                                map.put("albumId", albumItem.getId());
                                map.put("name", albumItem.getName());
                                map.put("description", albumItem.getDescription());
                                map.put("localPaths", localPaths);
                                JSONObject albumExtras = new JSONObject();
                                try {
                                    albumExtras.put("albumName", albumItem.getName());
                                    albumExtras.put("id", albumItem.getId());
                                    albumExtras.put("uid", albumItem.getUid());
                                    albumExtras.put("ismanager", albumItem.getIsmanager());
                                    albumExtras.put("uploadPicCount", localPaths.size());
                                } catch (JSONException e) {
                                }
                                // The extras JSON records album name, id, uid, ismanager and the
                                // picture count; a JSONException leaves only the fields added
                                // before it.
                                msg.setExtras(albumExtras.toString());
                                msg.setContent(map);
                                msg.setLength(size);
                                msg.setMessageType(3);
                                insertMessage(msg);
                                appContext.getMessageManager().sendMessage(msg);
                                // Cleared once the album message is sent.
                                albumItem = null;
                            }
                        } else {
                            XmppMsg msg = createXmppMsg(null, 1);
                            msg.setW(whTemp[0]);
                            msg.setH(whTemp[1]);
                            insertMessage(msg);
                            appContext.getMessageManager().sendMessage(msg);
                        }
                    }
                }
            }
            // The shared selection is emptied and the input switches to classify 3 after all
            // pictures are processed.
            Bimp.drr.clear();
            msgEditView.setMessageClassify(3);
        }
    };

    /**
     * Upload progress callback. FINISHED with a content map, as batch album, document and video
     * messages have, marks the listed copy sent, dated now and renamed from the callback; FINISHED
     * without a map sets progress 100 and copies size and remote links between the callback object
     * and the listed one, which may be distinct instances.
     */
    @Override
    public void msgSendStatusChanged(OperatingStatus status, XmppMsg msg, Object... objs) {
        if (status == OperatingStatus.FINISHED) {
            //图片文件传送完成
            if (msg.getContent() != null) {
                int index = listMsg.indexOf(msg);
                if (index == -1) {
                    return;
                }
                listMsg.get(index).setSendStatus(-2);
                listMsg.get(index).setTranstime(new Date());
                listMsg.get(index).setName(msg.getName());
                handler.sendEmptyMessage(VIEW_STATE_FILE_DOWNLOAD_END);
            } else {
                int index = listMsg.indexOf(msg);
                if (index == -1) {
                    return;
                }
                XmppMsg xmppMsg = listMsg.get(index);
                xmppMsg.setProgress(100);
                msg.setW(xmppMsg.getW());
                msg.setH(xmppMsg.getH());
                if (StringUtils.isNotBlank(msg.getSource())) {
                    xmppMsg.setSource(msg.getSource());
                }
                if (StringUtils.isNotBlank(msg.getThumb())) {
                    xmppMsg.setThumb(msg.getThumb());
                }
            }
        } else if (status == OperatingStatus.RUNNING && objs != null && objs.length >= 1) {
            //文件进度改变
            int index = listMsg.indexOf(msg);
            // Only rows on screen get the progress stored and redrawn.
            if (index != -1 && needNotify(index)) {
                int progress = (int) objs[0];
                listMsg.get(index).setProgress(progress);
                handler.obtainMessage(VIEW_STATE_FILE_DOWNLOAD_PROGRESS, index, progress).sendToTarget();
            }
        } else if (status == OperatingStatus.ERRED) {
            //文件发送出错
            int index = listMsg.indexOf(msg);
            // Error marks the row failed with progress -1; a name without an extension, such as a
            // batch placeholder, is replaced by the failure string while a name like report.pdf is
            // kept.
            if (index == -1) {
                return;
            }
            XmppMsg xmppMsg = listMsg.get(index);
            xmppMsg.setSendStatus(1);
            xmppMsg.setProgress(-1);
            if (TextUtils.isEmpty(FileUtils.getExt(xmppMsg.getName()))) {
                xmppMsg.setName(getString(R.string.class_pictures_upload_fail));
            }
            handler.sendEmptyMessage(VIEW_STATE_FILE_DOWNLOAD_END);
        }
    }

    /**
     * When a change starts exactly at a mention's end offset, the whole mention goes: '@' at 0
     * clears the box, otherwise the text is cut to the '@' position, dropping anything typed after
     * it too.
     */
    @Override
    public void onMessageChanged(CharSequence field, int start, int before, int count) {
        for (int i = 0; i < atIndexs.size(); i++) {
            if (atIndexs.keyAt(i) == start) {
                String newContent = msgEditView.getEtContent().getText().toString();
                if (atIndexs.get(start) == 0) {
                    msgEditView.getEtContent().setText("");
                } else {
                    String valid = newContent.substring(0, atIndexs.get(start));
                    msgEditView.getEtContent().setText(valid);
                    msgEditView.getEtContent().setSelection(valid.length());
                }
                atIndexs.removeAt(i);
            }
        }
    }

    /**
     * Selecting the input box schedules one list scroll 400 ms later, replacing any pending one.
     */
    @Override
    public void onMessageInputBoxSelected() {
        handler.removeMessages(ROOT_LAYOUT_CHANGED);
        handler.sendEmptyMessageDelayed(ROOT_LAYOUT_CHANGED, 400);
    }

    /**
     * Stops a playing voice first; any exception while starting marks recordError, hides the
     * overlay, deletes the partial file and opens the record-permission prompt.
     */
    @Override
    public void onVoiceRecordingStart() {
        recordError = false;
        try {
            stopAudio(preVoice);
            llRecorderBox.setVisibility(View.VISIBLE);
            initVoiceRecorder();
            voiceRecorder.startRecording();
        } catch (Exception e) {
            recordError = true;
            onRecorderError();
            UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
        }
    }

    /**
     * Hides the overlay and deletes the file at attachmentPath.
     */
    private void onRecorderError() {
        llRecorderBox.setVisibility(View.GONE);
        FileUtils.deleteFile(new File(attachmentPath));
    }

    /**
     * Each recording gets a new uuid file under the file path. The recorder is built only when
     * mediaRecorder is null, which completion and cancel ensure by clearing it; a build failure is
     * printed and leaves it null.
     */
    private void initVoiceRecorder() {
        attachmentId = StringUtils.getUUID();
        attachmentPath = StringUtils.concat(Constants.buildFilePath(), attachmentId, ".amr");
        if (mediaRecorder == null) {
            try {
                mediaRecorder = Constants.buildMediaRecorder(attachmentPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        voiceRecorder = new VoiceRecorder(mediaRecorder, ivRecorderBmp, FleafMediaRecorder.recorderEffectPicResources);
    }

    /**
     * Stops, drops the recorder and deletes the file; no message is created.
     */
    @Override
    public void onVoiceRecordingCancle() {
        voiceRecorder.stopRecording();
        mediaRecorder = null;
        onRecorderError();

    }

    /**
     * The overlay is hidden and the recorder released first. A duration of at least 1 with a file
     * of 10 bytes or more produces a type 2 message from attachmentPath and mediaLength; a smaller
     * file opens the permission prompt and keeps the file; a shorter duration deletes it and warns
     * unless the start had failed.
     */
    @Override
    public void onVoiceRecordingComplete() {
        llRecorderBox.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        mediaRecorder = null;
        mediaLength = voiceRecorder.getRecordDuration();
        if (mediaLength >= 1) {
            File file = new File(attachmentPath);
            //录音授权异常
            if (file.length() < 10) {
                UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
                return;
            }
            XmppMsg msg = createXmppMsg(null, 2);
            msgEditView.setMessageClassify(2);
            insertMessage(msg);
            appContext.getMessageManager().sendMessage(msg);
        } else {
            onRecorderError();
            if (!recordError) {
                sendErrorMessage(getString(R.string.ex_audio_not_length_enough));
            }
        }
    }

    /**
     * Routes a warning toast through the handler so callers on any thread can use it.
     */
    private void sendErrorMessage(String content) {
        Message msg = new Message();
        msg.what = VIEW_STATE_ERROR;
        msg.obj = content;
        handler.sendMessage(msg);
    }

    private void showErrorMessage(String error) {
        FoxToast.showWarning(this, error, Toast.LENGTH_SHORT);
    }

    /**
     * For a group with a known id, the part before ':' is parsed as the object id, e.g. "123:abc"
     * gives 123 and "456" gives 456; it must be numeric or parseLong throws.
     */
    @Override
    public void onPictureAttachmentClick() {
        if (forumDTO != null && forumDTO.getGroupId() != null) {
            String fId = forumDTO.getGroupId();
            String objId = fId.contains(":") ? fId.split(":")[0] : fId;
            UIhelper.startTakePicture(this, "start_from_chat", Long.parseLong(objId), forumDTO.getFieldId());
        } else {
            UIhelper.startTakePicture(this, "start_from_chat");
        }
    }

    /**
     * Goes through the generated dispatcher, which calls startActionCamera once camera, storage
     * and audio permissions are granted.
     */
    @Override
    public void onCameraAttachmentClick() {
        FleafChatViewPermissionsDispatcher.startActionCameraWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void startActionCamera() {
        photoName = UIhelper.startActionCamera(this, "start_from_chat");
    }

    /**
     * Rationale shown before asking again, with the request passed on so the user can continue or
     * cancel.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void CameraRationale(final PermissionRequest request) {
        UIhelper.showRationale(FleafChatView.this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * Permanently denied: shows the launcher-setting prompt with the camera permission text.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(FleafChatView.this, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * Forwards results to the generated dispatcher, which routes them to the annotated methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FleafChatViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onVideoAttachmentClick() {
    }

    @Override
    public void onLocationAttachmentClick() {

    }

    @Override
    public void onCommentsClick() {
        Intent intent = new Intent();
        intent.setClass(this, CommonsActivity.class);
        startActivityForResult(intent, Constants.REQUEST_TYPE_COMMEONS);
    }

    @Override
    public void onBusinessCardAttachmentClick() {
    }

    @Override
    public void onFacetimeAttachmentClick() {
    }

    /**
     * Non-OK results are ignored except code 40, which still builds a camera-shoot message from
     * the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            if (40 == resultCode) {
                buildCameraShootBean(intent);
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_MEMBER:
                // Inserts the chosen member after the '@' at atStart. If text follows, only the
                // name is spliced in and the caret lands after it; otherwise the name and a space
                // are appended. Either way atEnd = atStart + name length + 1, so for "@" and Tom
                // the map gains 4 to 0.
                Members members = (Members) intent.getSerializableExtra("member");
                String content = msgEditView.getEtContent().getText().toString();
                String item = (members.getName() + " ");
                if ((atStart + 1) < content.length()) {
                    String tempValid = content.substring(0, atStart + 1) + members.getName();
                    String newContent = tempValid + content.substring(atStart + 1);
                    msgEditView.getEtContent().setText(newContent);
                    msgEditView.getEtContent().setSelection(tempValid.length());
                } else {
                    String newContent = content + item;
                    msgEditView.getEtContent().setText(newContent);
                    msgEditView.getEtContent().setSelection(newContent.length());
                }
                atEnd = atStart + item.length();
                atIndexs.put(atEnd, atStart);
                break;
            // Photo saved at photoName by the camera launcher; createImage writes pictureId-named
            // copies before the type 1 message reads their paths.
            case 1:
                pictureId = StringUtils.getUUID();
                int[] whTemp = createImage(new File(photoName).getPath());
                if (whTemp == null)
                    return;
                XmppMsg msg = createXmppMsg(null, 1);
                msg.setW(whTemp[0]);
                msg.setH(whTemp[1]);
                insertMessage(msg);
                appContext.getMessageManager().sendMessage(msg);
                break;
            case REQUEST_TO_CLOUD:
                List<OnlineDiskFileBean> results = (List<OnlineDiskFileBean>) intent.getExtras().getSerializable("seclect_list");
                buildOnlineFileBean(results);
                break;
            // Profile screen returned OK: reload the conversation.
            case 4:
                loadRecentMsg(null, loadMsgListener);
                break;
            case REQUEST_TO_JYYP:
                Bundle bundle = intent.getExtras();
                List<EduDiskFileModel> data = (List<EduDiskFileModel>) bundle.getSerializable("seclect_list");
                int type = bundle.getInt("cyStorage");
                buildEduDiskFileBean(data, type);
                break;
            case REQUEST_FOR_SHOOT:
                buildCameraShootBean(intent);
                break;
            case Constants.REQUEST_TYPE_SELECT_FILE:
                buildDocumentBean(intent);
                break;
            case Constants.REQUEST_TYPE_COMMEONS:
                String result = intent.getStringExtra("key_chat_commons");
                msgEditView.getEtContent().setText(result);
                break;
            default:
                break;
        }
    }

    /**
     * A result without videoUrl is a picture: its file is used directly as local and thumbnail
     * path with the returned size, and createImage is not run. With a video path a type 3 message
     * is made, extractMetadata may turn it into type 5 with a frame thumbnail, and extras record
     * "size:" plus the byte count.
     */
    private void buildCameraShootBean(Intent intent) {
        attachmentPath = intent.getStringExtra("videoUrl");
        if (TextUtils.isEmpty(attachmentPath)) {
            int w = intent.getIntExtra("w", 0);
            int h = intent.getIntExtra("h", 0);
            String source = intent.getStringExtra("filePath");
            String thumb = null;
            // thumbPath is cleared so createXmppMsg does not copy a previous thumbnail.
            thumbPath = thumb;
            pictureId = StringUtils.getUUID();
            XmppMsg msg = createXmppMsg(null, 1);
            msg.setLocalPath(source);
            msg.setThumbPath(source);
            msg.setW(w);
            msg.setH(h);
            insertMessage(msg);
            appContext.getMessageManager().sendMessage(msg);
            return;
        }
        XmppMsg msg = createXmppMsg(null, 3);
        msg.setLocalPath(attachmentPath);
        extractMetadata(attachmentPath, msg);
        File file = new File(attachmentPath);
        msg.setName(file.getName());
        msg.setExtras("size:" + file.length());
        insertMessage(msg);
        appContext.getMessageManager().sendMessage(msg);
    }


    @Override
    public void onCameraShootingAttachmentClick() {
        startActivityForResult(new Intent(this, CameraView.class), REQUEST_FOR_SHOOT);
    }

    /**
     * Input rejected by isValidInput shows a one-second warning; otherwise the message is posted
     * to the list, stored and sent with action 0.
     */
    @Override
    public void onSendMessageClick(String msg, int type) {
        if (!StringUtils.isValidInput(msg)) {
            FoxToast.showWarning(this, R.string.warn_invalid_input, 1000);
            return;
        }
        XmppMsg xmppmsg = createXmppMsg(msg, type);
        insertMessage(xmppmsg);
        if (xmppmsg != null)
            sendMessage(xmppmsg, fId, 0);
    }

    /**
     * Follows new rows only when the user is near the bottom: with 50 messages and last visible
     * position 46 the gap is 4, at most 6, so it scrolls to the end; at position 40 the gap is 10
     * and the view stays.
     */
    public void translationListView() {
        refreshListView();
        if ((listMsg.size() - lvMessages.getLastVisiblePosition()) <= 6) {
            lvMessages.setSelection(listMsg.size());
        }
    }

    /**
     * An empty list leaves the adapter as it is.
     */
    public void refreshListView() {
        if (listMsg.size() - 1 < 0) return;
        if (adtChatMessage != null) {
            adtChatMessage.setList(listMsg);
        }
    }

    /**
     * Decodes the full file, rotates it by PhoneUtils.readPictureDegree when no angle is given,
     * shrinks it to normalWidth if wider, saves it as pictureId plus the source extension, then
     * saves a copy scaled to thumbWidth under the thumbnail path. It sets attachmentPath and
     * thumbPath, appends to localPaths and returns the thumbnail's width and height, or null when
     * decoding fails, in which case callers send nothing.
     */
    private int[] createImage(String imagePath, int degree) {
        Bitmap bitmapNormal = BitmapFactory.decodeFile(imagePath);
        if (bitmapNormal == null) {
            return null;
        }
        if (degree == 0)
            degree = PhoneUtils.readPictureDegree(imagePath);
        if (degree != 0)
            bitmapNormal = BitmapUtils.rotateBitmap(bitmapNormal, degree);
        // At density 2.0 a 3000 pixel wide photo is scaled to 720; one 600 pixels wide is kept.
        if (bitmapNormal.getWidth() > normalWidth) {
            Bitmap temp = BitmapUtils.zoomByWidth(bitmapNormal, normalWidth);
            bitmapNormal.recycle();
            bitmapNormal = temp;
        }
        String normalDir = Constants.buildPicturePath();
        String picName = pictureId + "." + FileUtils.getExt(imagePath);
        attachmentPath = normalDir + picName;
        localPaths.add(attachmentPath);
        BitmapUtils.persistImageToSdCard(normalDir, picName, bitmapNormal);
        String thumbNormalDir = Constants.buildThumbPicturePath();
        Bitmap bitmapThumb = BitmapUtils.zoomByWidth(bitmapNormal, thumbWidth);
        thumbPath = thumbNormalDir + picName;
        BitmapUtils.persistImageToSdCard(thumbNormalDir, picName, bitmapThumb);
        // Sizes come from the thumbnail, so those are what messages report as w and h.
        int[] whArr = new int[]{bitmapThumb.getWidth(), bitmapThumb.getHeight()};
        bitmapNormal.recycle();
        bitmapThumb.recycle();
        return whArr;
    }


    private int[] createImage(String imagePath) {
        return createImage(imagePath, 0);
    }

    /**
     * Action-based dispatch for a running screen. The key_url and EXTRA_STREAM tests assign
     * forwardResPath and resPathList as they check them, and loadMsgListener sends those once
     * reloadChatMsg's load finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //Action
        if (Intent.ACTION_ATTACH_DATA.equals(intent.getAction())) {
            inputLayout.registerCallback(null);
            String data = intent.getStringExtra(Intent.EXTRA_STREAM);
            inputLayout.append(data, false);
        }else if(Intent.ACTION_ANSWER.equals(intent.getAction())){
            // Text from the intent is sent as a chat message after resetting the panel; an empty
            // text shows a dialog instead.
            inputLayout.registerCallback(null);
            String data = intent.getStringExtra(Intent.EXTRA_STREAM);
            if(TextUtils.isEmpty(data)){
                UIhelper.showDialog(this,R.string.wq_content_not_be_blank_tip);
                return;
            }
            inputLayout.reset();
            onSendMessageClick(data, 0);
        }else if (PICTURES_ACTION.equals(intent.getAction())) {
            //群图片转发
            if (CollectionUtils.isEmpty(Bimp.drr))
                return;
            // The album may be null; uploadPicture then sends each picture as a normal message.
            albumItem = (GroupAlbumListModel) intent.getSerializableExtra("albumItem");
            appContext.getExecutor().execute(uploadPicture);
        } else if ("show_video".equals(intent.getAction())) {
            buildVideoBean(intent);
        } else if ((forwardResPath = intent.getStringExtra("key_url")) != null) {
            reloadChatMsg(intent);
        } else if ((null != (resPathList = intent.getStringArrayListExtra(Intent.EXTRA_STREAM)) && !CollectionUtils.isEmpty(resPathList))) {
            reloadChatMsg(intent);
        } else {
            // With no recognised action, and only once tvRightText exists, switches this screen to
            // a one-to-one chat with the contact in the intent: clears the list and group state,
            // lets the load restart sync and rebuilds the input bar.
            if (tvRightText != null) {
                listMsg.clear();
                adtChatMessage.notifyDataSetChanged();
                fName = intent.getStringExtra("key_contact_name");
                currentContactId = intent.getStringExtra("key_contact_id");
                fId = builder.buildFriendAccount(currentContactId);
                tvRightText.setImageResource(R.drawable.ic_white_avatar);
                tvRightText.setVisibility(View.VISIBLE);
                tvRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到个人信息页面
                        Intent intent = new Intent(FleafChatView.this, PersonalInfoActivity.class);
                        intent.putExtra("key_uid", builder.trimFriendId(currentContactId));
                        intent.putExtra("key_username", fName);
                        startActivityForResult(intent, 4);
                    }
                });
                groupId = null;
                forumDTO = null;
                groupName = null;
                headerView.setTitle(fName);
                nativeUtils.addMsgCache(fId, groupId);
                if (chatPresider != null) {
                    chatPresider.stopSynTask();
                    chatPresider = null;
                }
                loadRecentMsg(null, loadMsgListener);
                // Set to null so inputFilter creates a fresh edit widget for the new conversation.
                msgEditView = null;
                inputFilter(new Bundle());
                noticeHeader.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Repeats the onCreate setup for the conversation in the intent without clearing listMsg; the
     * load started here replaces it and restarts the sync helper stopped here.
     */
    private void reloadChatMsg(Intent intent) {
        Bundle bundle = intent.getExtras();
        forumDTO = intent.getParcelableExtra("key_forum_dto");
        currentContactId = bundle.getString("key_contact_id");
        fName = bundle.getString("key_contact_name");
        // Group settings receive the forum under both "ForumDTO" and "key_forum_dto".
        if (forumDTO != null) {
            tvRightText = headerView.getRivPlus();
            tvRightText.setImageResource(R.drawable.group);
            tvRightText.setVisibility(View.VISIBLE);
            tvRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeUtils.clearMsgCache();
                    Intent it = new Intent(FleafChatView.this, GroupInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ForumDTO", forumDTO);
                    bundle.putParcelable("key_forum_dto", forumDTO);
                    it.putExtras(bundle);
                    startActivity(it);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
            fId = builder.getGroupFriendId();
            groupId = builder.getGroupId(forumDTO);
            forumDTO.setGroupId(groupId);
            groupName = forumDTO.getName();
            int total = forumDTO.getTotal();
            if (total > 0) {
                headerView.setTitle(getString(R.string.format_group_name, groupName, total));
            } else {
                headerView.setTitle(groupName);
            }
            noticeHeader.initContent(forumDTO.getId(), forumDTO.getFieldId());
        } else {
            fId = builder.buildFriendAccount(currentContactId);
            headerView.setTitle(fName);
            //应用助手
            if (!"10".equals(new ChatUtils().trimFriendId(currentContactId))) {
                // The plus button opens the contact's signature screen and closes the chat;
                // contact "10" gets no button here.
                tvRightText = headerView.getRivPlus();
                tvRightText.setImageResource(R.drawable.ic_white_avatar);
                tvRightText.setVisibility(View.VISIBLE);
                tvRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIhelper.toSinature(FleafChatView.this, new ChatUtils().trimFriendId(currentContactId), null, fName);
                        finish();
                    }
                });
            }
        }

        nativeUtils.addMsgCache(fId, groupId);
        if (chatPresider != null) {
            chatPresider.stopSynTask();
            chatPresider = null;
        }
        Bundle bundle1 = new Bundle();
        bundle1.putString("groupId", groupId);
        inputFilter(bundle1);
        loadRecentMsg(null, loadMsgListener);
        updateAllHistoryReadState(fId, groupId);
        if (groupId == null) {
            NotificationUtils.cancel(noticeIds);
        } else {
            NotificationUtils.cancel(groupNoticeIds);
        }
        initEditContent();
    }

    /**
     * Posting form: the message is also appended to the list through the handler.
     */
    private XmppMsg createXmppMsg(String content, int type) {
        return createXmppMsg(content, type, true);
    }

    //创建通过xmpp发送消息
    private XmppMsg createXmppMsg(String content, int type, boolean isPost) {
        // New messages get a fresh uuid and the current time. Type 1 copies attachmentPath and
        // thumbPath, type 2 the recording length and path, type 5 all three; type 3 copies
        // nothing, so callers set its fields. Pending mentions are cleared since the text is being
        // sent.
        String msgId = StringUtils.getUUID();
        XmppMsg msg = new XmppMsg(msgId, uId, groupId, groupName, fId, content, new Date(), 1, 0, -1, type);
        msg.setUserName(fName);
        switch (type) {
            case 1:
                msg.setLocalPath(attachmentPath);
                msg.setThumbPath(thumbPath);
                break;
            case 2:
                msg.setLength(mediaLength);
                msg.setLocalPath(attachmentPath);
                break;
            case 5://视频
                msg.setLength(mediaLength);
                msg.setLocalPath(attachmentPath);
                msg.setThumbPath(thumbPath);
                break;
        }
        if (atIndexs.size() > 0) {
            atIndexs.clear();
        }
        if (!isPost) {
            return msg;
        }
        // The list append happens later on the handler thread, so setters the caller runs on the
        // returned object still show in the row.
        handler.obtainMessage(VIEW_STATE_ADD_MESSAGES_BOTTOM, msg).sendToTarget();
        return msg;
    }

    /**
     * A voice not playing is requested from the downloader, whose callback posts
     * VIEW_STATE_VOICE_DOWNLOAD_SUCCESS to play it; tapping a playing voice stops it and ends
     * automatic continuation.
     */
    private void playVoice(XmppMsg msg, int position) {
        if (!msg.isPlayAudio()) {
            continuePlay = true;
            DownLoaderProxy.getDownloader().start(msg);
        } else {
            stopAudio(msg);
            continuePlay = false;
        }
    }

    /**
     * Each playback stops the previous voice and uses a new MediaPlayer. On completion the next
     * queued voice starts while continuePlay holds; if opening the file fails the player is
     * released and a warning shown.
     */
    private void playAudio(final int position) {
        if (position == -1) return;
        final XmppMsg chatMessageItem = listMsg.get(position);
        stopAudio(preVoice);
        preVoice = chatMessageItem;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                stopAudio(chatMessageItem);
                if (continuePlay && voices.size() > 0) {
                    XmppMsg next = voices.remove(0);
                    int index = listMsg.indexOf(next);
                    playVoice(next, index);
                }
            }
        });
        try {
            PhoneUtils.playAudio(mediaPlayer, chatMessageItem.getLocalPath());
            chatMessageItem.setPlayAudio(true);
            reloadVoiceItem(position, chatMessageItem);
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            preVoice = null;
            sendErrorMessage(getString(R.string.ex_file_not_open));
        }
    }

    /**
     * Only rows on screen are touched: the icon animation starts or stops to match the play state,
     * reset to frame 0 on stop, and the new-voice marker is hidden.
     */
    private void reloadVoiceItem(int position, XmppMsg msg) {
        if (needNotify(position)) {
            int visibleIndex = position - lvMessages.getFirstVisiblePosition() + headerCount;
            View view = lvMessages.getChildAt(visibleIndex);
            if (view != null) {
                ImageView play = (ImageView) view.findViewById(R.id.item_chat_voice_icon);
                View newVoice = view.findViewById(R.id.image_new_voice);
                if (play != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) play.getBackground();
                    if (msg.isPlayAudio()) {
                        if (!animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }
                    } else {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    }
                    if (newVoice != null)
                        newVoice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Seeks to 0 before stopping, and a player, if any, is released and cleared. With a message
     * given its flag is reset and its row redrawn; with null only the player is handled.
     */
    private void stopAudio(XmppMsg msg) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (msg != null) {
            msg.setPlayAudio(false);
            int index = listMsg.indexOf(msg);
            if (index >= 0 && index < listMsg.size()) {
                reloadVoiceItem(index, msg);
            }
        }
    }

    private int timeVisHeight;

    /**
     * Keeps the previously first message in place after older rows are prepended: with 12 rows
     * inserted, list position 13 is data row 12, the old first row. It is placed below the list
     * header, plus the time label height when adjustNeedUpdateTime returns false.
     */
    private void onEarlyChatMessageLoadSuccess(int positon) {
        lvMessages.stopRefresh();
        adtChatMessage.notifyDataSetChanged();
        //取出消息时间的高度
        int timeHeight = getTimeTextHeight();
        if (adtChatMessage.adjustNeedUpdateTime(positon)) {
            lvMessages.setSelectionFromTop(positon + 1, lvMessages.getHeaderHeight());
        } else {
            lvMessages.setSelectionFromTop(positon + 1, lvMessages.getHeaderHeight() + timeHeight);
        }
    }

    /**
     * Measures a visible time label's height including margins and padding, the last one found in
     * the pass, and caches it once above zero; while none is visible it returns 0.
     */
    private int getTimeTextHeight() {
        //缓存获取到的时间
        if (timeVisHeight > 0) {
            return timeVisHeight;
        }
        for (int i = 0; i < lvMessages.getChildCount(); i++) {
            View childView = lvMessages.getChildAt(i);
            View time = childView.findViewById(R.id.chat_time_mark);
            if (time != null) {
                //获取到时间的可见高度
                if (time.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams mls = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
                    timeVisHeight = time.getHeight() + mls.bottomMargin + mls.topMargin
                            + time.getPaddingBottom() + time.getPaddingTop();
                }
            }
        }
        return timeVisHeight;
    }

    /**
     * Marks the message sending, then picks a path: batch document, video and album messages
     * rebuild their upload map in checkAndSend; types 1, 2, 3 and 5 without a remote source are
     * uploaded again; everything else is resent through ChatModel with action 1.
     */
    private void doResendMsg(XmppMsg msg) {
        if (msg == null) {
            return;
        }
        msg.setSendStatus(-1);
        if(SysType.DOCUMENT.getSysTypeValue().equals(msg.getSysType())||SysType.VIDEO.getSysTypeValue().equals(msg.getSysType())){
            msg.setName(getString(R.string.is_saving_file));
            checkAndSend(msg);
        }else if(SysType.PICTURE.getSysTypeValue().equals(msg.getSysType())){
            msg.setName(getString(R.string.is_saving_album));
            checkAndSend(msg);
        }else{
            if ((msg.getMessageType() == 3 || msg.getMessageType() == 2 || msg.getMessageType() == 5 || msg.getMessageType() == 1)
                    && StringUtils.isEmpty(msg.getSource())) {
                //附件未上传，重新上传
                appContext.getMessageManager().sendMessage(msg);
                updateMsg(msg,"sendStatus");
            } else {
                updateMsg(msg,"sendStatus");
                if (appContext.getHost().isTeacher() && groupId == null) {
                    msg.setR(-1);
                }
                sendMessage(msg, fId, 1);
            }
        }
        adtChatMessage.notifyDataSetChanged();
    }

    /**
     * When the content map is null one is rebuilt: forum ids, local paths from the stored string
     * and the album id and name from extras. "[a.jpg,b.jpg]" loses its brackets and splits into
     * a.jpg and b.jpg. Invalid extras JSON is ignored and leaves out the album keys.
     */
    private void checkAndSend(XmppMsg msg){
        if(msg.getContent()==null){
            Map<String, Object> map = new HashMap<>();
            map.put("forumId", forumDTO.getId());
            map.put("fieldId", forumDTO.getFieldId());
            if (msg.getLocalPath() != null) {
                String localPaths=msg.getLocalPath();
                if(localPaths.startsWith("[")&&localPaths.endsWith("]")){
                    localPaths=localPaths.substring(1,localPaths.length()-1);
                }
                String datas[] = localPaths.split(",");
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < datas.length; i++) {
                    paths.add(datas[i]);
                }
                map.put("localPaths", paths);
            }
            if(msg.getExtras()!=null){
                try {
                    GroupAlbumExtra model=new ChatAdapter.AlbumExtraBuilder().build(msg.getExtras());
                    if(model!=null){
                        map.put("albumId", Long.valueOf(model.getId()));
                        map.put("name", model.getAlbumName());
                    }
                } catch (JsonSyntaxException e) {
                }
            }
            msg.setContent(map);
        }
        appContext.getMessageManager().sendMessage(msg);
        updateMsg(msg,"sendStatus");
    }

    /**
     * Persists only the named columns, getting db first if needed.
     */
    private void updateMsg(XmppMsg msg,String...columns){
        if (db == null)
            db = XmppDbTool.getInstance(this);
        db.updateMsg(msg, columns);
    }

    /**
     * Applies group system messages (sys 1): removal shows the text and closes the chat when
     * extras are present; a name change retitles the header; member add and remove update the
     * total from the forumSize extra, or by 1 without one, and retitle. With a total of 20, an add
     * without extras makes it 21; a removal naming this user closes the chat.
     */
    private void doGroupRemoveAction(XmppMsg msg) {
        if (msg.getSys() == 1) {
            if (SysType.GROUP_REMOVE.getSysTypeValue().equals(msg.getSysType())) {
                FoxToast.showToast(null, msg.getMessage(), Toast.LENGTH_SHORT);
                //群解散的时候执行
                if (!TextUtils.isEmpty(msg.getExtras())) {
                    finish();
                }
            } else if (SysType.GROUP_NAME_CHANGE.getSysTypeValue().equals(msg.getSysType())) {
                if (headerView != null && !StringUtils.isEmpty(msg.getGroupName())) {
                    String name = msg.getGroupName();
                    int total;
                    if (forumDTO != null && (total = forumDTO.getTotal()) > 0) {
                        headerView.setTitle(getString(R.string.format_group_name, name, total));
                    } else {
                        headerView.setTitle(name);
                    }
                }
            } else if (SysType.GROUP_MEN_ADD.getSysTypeValue().equals(msg.getSysType())) {
                if (headerView != null && forumDTO != null) {
                    if (!TextUtils.isEmpty(msg.getExtras())) {
                        try {
                            JSONObject extrs = new JSONObject(msg.getExtras());
                            int forumSize = extrs.getInt("forumSize");
                            forumDTO.setTotal(forumSize);
                        } catch (Exception ignored) {
                        }
                    } else {
                        forumDTO.setTotal(forumDTO.getTotal() + 1);
                    }
                    String s = StringUtils.isEmpty(msg.getGroupName()) ? forumDTO.getName() : msg.getGroupName();
                    headerView.setTitle(getString(R.string.format_group_name, s, forumDTO.getTotal()));
                }
            } else if (SysType.GROUP_MEM_REMOVE.getSysTypeValue().equals(msg.getSysType())) {
                if (!TextUtils.isEmpty(msg.getExtras())) {
                    try {
                        JSONObject extrs = new JSONObject(msg.getExtras());
                        String uid = appContext.getHost().getId();
                        String removeUid = extrs.getString("uid");
                        if (!StringUtils.isEmpty(removeUid) && removeUid.equals(uid)) {
                            FoxToast.showToast(null, msg.getMessage(), Toast.LENGTH_SHORT);
                            finish();
                            return;
                        }
                        int forumSize = extrs.getInt("forumSize");
                        forumDTO.setTotal(forumSize);
                    } catch (Exception ignored) {
                    }
                } else {
                    forumDTO.setTotal(forumDTO.getTotal() - 1);
                }
                if (headerView != null && forumDTO != null) {
                    String s = StringUtils.isEmpty(msg.getGroupName()) ? forumDTO.getName() : msg.getGroupName();
                    headerView.setTitle(getString(R.string.format_group_name, s, forumDTO.getTotal()));
                }
            }
        }
    }

    /**
     * With the "syn" extra false each file becomes its own type 3 message with its size and path.
     * With it true one batch DOCUMENT message is sent after the last file, holding the summed size
     * and comma-joined paths: files a (1 KB) and b (2 KB) give length 3 KB and local path "a,b".
     */
    private void buildDocumentBean(Intent intent) {
        List<String> datas = intent.getStringArrayListExtra("list_data");
        StringBuilder localPaths = new StringBuilder();
        if (!CollectionUtils.isEmpty(datas)) {

            int postion = 0;
            long count = 0;
            for (String data : datas) {
                postion++;
                if (!intent.getBooleanExtra("syn", false)) {
                    File file = new File(data);
                    String name = file.getName();
                    long size = file.length();
                    XmppMsg msg = createXmppMsg(null, 3);
                    msg.setLength(size);
                    msg.setLocalPath(data);
                    msg.setProgress(0);
                    msg.setName(name);
                    insertMessage(msg);
                    appContext.getMessageManager().sendMessage(msg);
                } else {

                    if (count == 0) {
                        localPaths.append(data);
                    } else {
                        localPaths.append("," + data);
                    }
                    count = count + new File(data).length();
                    if (postion == datas.size()) {
                        XmppMsg msg = createXmppMsg(null, 3);
                        msg.setSysType(SysType.DOCUMENT.getSysTypeValue());
                        msg.setLength(count);
                        if (isClassGroup) {
                            msg.setName(getString(R.string.is_saving_class_file));
                        } else {
                            msg.setName(getString(R.string.is_saving_file));
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("forumId", forumDTO.getId());
                        map.put("fieldId", forumDTO.getFieldId());
                        map.put("localPaths", datas);
                        msg.setContent(map);
                        msg.setLocalPath(localPaths.toString());
                        insertMessage(msg);
                        appContext.getMessageManager().sendMessage(msg);
                    }
                }
            }

        }
    }

    /**
     * The extension test ignores case, so "PNG" counts as a picture; pictures go through
     * createImage and type 1, anything else becomes a type 3 file message. forwardResPath is
     * cleared at the end so the loadMsgListener loop can set it again.
     */
    private void buildForwardFileBean() {
        final String ext = FileUtils.getExt(forwardResPath);
        if ("png".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)
                || "bmp".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)
                || "jpeg".equalsIgnoreCase(ext)) {
            pictureId = StringUtils.getUUID();
            int[] whTemp = createImage(forwardResPath);
            if (whTemp == null)
                return;
            XmppMsg msg = createXmppMsg(null, 1);
            msg.setW(whTemp[0]);
            msg.setH(whTemp[1]);
            insertMessage(msg);
            appContext.getMessageManager().sendMessage(msg);
        } else {
            File file = new File(forwardResPath);
            String name = file.getName();
            long size = file.length();
            XmppMsg msg = createXmppMsg(null, 3);
            msg.setLength(size);
            msg.setLocalPath(forwardResPath);
            msg.setProgress(0);
            msg.setName(name);
            insertMessage(msg);
            appContext.getMessageManager().sendMessage(msg);
        }
        forwardResPath = null;
    }

    /**
     * Each chosen online-disk file becomes a message whose source is its download URL, sent
     * through ChatModel rather than the upload path. A local copy, under the district or school
     * folder per isDistrict, supplies the picture or video preview when it exists.
     */
    private void buildOnlineFileBean(List<OnlineDiskFileBean> results) {
        for (OnlineDiskFileBean obj : results) {
            XmppMsg msg;
            String suffix = obj.getFileType();
            String localPath = FileUtils.getOnlineFilePath(isDistrict, obj.getFileName());
            boolean isFile = new File(localPath).exists();
            String url = (Constants.buildOnlineFileUrl(obj.getId()));
            if (FileUtils.isImage(suffix)) {
                if (isFile) {
                    int[] whTemp = createImage(localPath);
                    if (whTemp == null)
                        continue;
                    msg = createXmppMsg(null, 1);
                    msg.setW(whTemp[0]);
                    msg.setH(whTemp[1]);
                } else {
                    // No local copy: clearing both fields keeps createXmppMsg from copying a
                    // previous attachment's paths.
                    thumbPath = attachmentPath = null;
                    //默认宽高处理
                    msg = createXmppMsg(null, 1);
                }
                // Thumbnail link is the download URL with a type=1 parameter added by formatUrl.
                Map<String, Object> maps = new HashMap<>();
                maps.put("type", 1);
                msg.setThumb(HttpUtils.formatUrl(url, maps));
            } else if (FileUtils.isVideo(suffix)) {
                msg = createXmppMsg(null, 3);
                if (isFile && extractMetadata(localPath, msg)) {
                    msg.setExtras("size:" + obj.getFileSize());
                }
            } else {
                msg = createXmppMsg(null, 3);
            }
            // extractMetadata has already set a video's length to its duration, so only non-video
            // messages take the file size.
            if (msg.getMessageType() != 5) {
                msg.setLength(obj.getFileSize());
            }
            msg.setName(obj.getFileName());
            if (isFile) {
                msg.setLocalPath(localPath);
            }
            msg.setSource(url);
            insertMessage(msg);
            sendMessage(msg, fId, 0);
        }
    }

    /**
     * Same flow as buildOnlineFileBean for the education disk; the local copy is looked up as name
     * plus suffix under the file path, and the size string must be numeric for parseLong.
     */
    private void buildEduDiskFileBean(List<EduDiskFileModel> results, int type) {
        for (EduDiskFileModel obj : results) {
            XmppMsg msg;
            String suffix = obj.getSuffix();
            String localPath = Constants.buildFilePath() + obj.getName() + "." + obj.getSuffix();
            boolean isFile = new File(localPath).exists();
            // type 1 uses the file's own URL; other types build a download URL on the configured
            // host and change a "/xbzy/" segment to "/cy/".
            String url = type == 1 ? obj.getFile_url() : (AccountConfig.INSTANCE.xbzyHost + "/download?id=" + obj.getId()).replace("/xbzy/", "/cy/");
            if (FileUtils.isImage(suffix)) {
                if (isFile) {
                    int[] whTemp = createImage(localPath);
                    if (whTemp == null)
                        continue;
                    msg = createXmppMsg(null, 1);
                    msg.setW(whTemp[0]);
                    msg.setH(whTemp[1]);
                } else {
                    thumbPath = attachmentPath = null;
                    //默认宽高处理
                    msg = createXmppMsg(null, 1);
                }
                Map<String, Object> maps = new HashMap<>();
                maps.put("type", 1);
                msg.setThumb(HttpUtils.formatUrl(url, maps));
            } else if (FileUtils.isVideo(suffix)) {
                msg = createXmppMsg(null, 3);
                if (isFile && extractMetadata(localPath, msg)) {
                    msg.setExtras("size:" + obj.getSize());
                }
            } else {
                msg = createXmppMsg(null, 3);
            }
            if (msg.getMessageType() != 5) {
                msg.setLength(Long.parseLong(obj.getSize()));
            }
            msg.setName(obj.getName() + "." + obj.getSuffix());
            if (isFile) {
                msg.setLocalPath(localPath);
            }
            msg.setSource(url);
            insertMessage(msg);
            sendMessage(msg, fId, 0);
        }
    }

    /**
     * Reads a frame and the duration; with no frame it returns false and leaves the message as it
     * was. Otherwise a 512 by 682 thumbnail is saved under a timestamp name, w and h are set to
     * those fixed values, the type becomes 5 and the length is the duration in milliseconds, or 0
     * when unknown.
     */
    private boolean extractMetadata(String resPath, XmppMsg msg) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(resPath);
        Bitmap frameAtTime = media.getFrameAtTime(-1);
        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            media.release();
        } catch (Exception ignore) {
        }
        if (frameAtTime == null) {
            return false;
        }
        String normalDir = Constants.buildFilePath();
        String picName = "" + System.currentTimeMillis() + ".png";
        int width = 512;
        int height = 682;
        msg.setW(width);
        msg.setH(height);

        frameAtTime = ThumbnailUtils.extractThumbnail(frameAtTime, width, height);

        BitmapUtils.persistImageToSdCard(normalDir, picName, frameAtTime);
        msg.setThumbPath(normalDir + picName);
        msg.setMessageType(5);
        msg.setLength(!TextUtils.isEmpty(duration) ? Long.valueOf(duration) : 0);
        return true;
    }

    /**
     * Sends the picked videos from Bimp.imageItems: one message each when the "syn" extra is
     * false, with the duration when a frame can be read and the stored size otherwise; one batch
     * VIDEO message after the last item when true. The shared selection is emptied afterwards.
     */
    private void buildVideoBean(Intent intent) {
        ArrayList<String> data = new ArrayList<>();
        int postion = 0;
        long count = 0;
        StringBuilder localPath = new StringBuilder();
        for (ImageItem imageItem : Bimp.imageItems) {
            postion++;
            boolean isSyn = intent.getBooleanExtra("syn", false);
            if (!isSyn) {
                String resPath = imageItem.imagePath;
                String name = null;
                if (resPath != null && resPath.lastIndexOf("/") > -1) {
                    name = resPath.substring(resPath.lastIndexOf("/") + 1);
                }
                XmppMsg msg = createXmppMsg(null, 3);
                if (extractMetadata(resPath, msg)) {
                    msg.setExtras("size:" + imageItem.imageSize);
                } else {
                    msg.setLength(Long.valueOf(imageItem.imageSize));
                }
                msg.setLocalPath(resPath);
                msg.setName(name);

                insertMessage(msg);
                appContext.getMessageManager().sendMessage(msg);
            } else {
                data.add(imageItem.imagePath);
                if (count == 0) {
                    localPath.append(imageItem.imagePath);
                } else {
                    localPath.append("," + imageItem.imagePath);
                }
                count = count + StringUtils.parseLong(imageItem.imageSize);
                if (postion == Bimp.imageItems.size()) {
                    XmppMsg msg = createXmppMsg(null, 3);
                    if (isClassGroup) {
                        msg.setName(getString(R.string.is_saving_class_file));
                    } else {
                        msg.setName(getString(R.string.is_saving_file));
                    }
                    msg.setSysType(SysType.VIDEO.getSysTypeValue());
                    Map<String, Object> map = new HashMap<>();
                    map.put("forumId", forumDTO.getId());
                    map.put("fieldId", forumDTO.getFieldId());
                    map.put("localPaths", data);
                    msg.setLocalPath(localPath.toString());
                    msg.setContent(map);
                    msg.setLength(count);
                    insertMessage(msg);
                    appContext.getMessageManager().sendMessage(msg);
                }
            }
        }
        Bimp.imageItems.clear();
    }

    /**
     * Member picker in @ mode; ForumFlag is false only for fieldId 3, and the pick returns under
     * REQUEST_MEMBER.
     */
    private void gotoGroupMembers() {
        Intent intent = new Intent(this, GroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("Id", forumDTO.getId());
        bundle.putLong("FieldId", forumDTO.getFieldId());
        bundle.putString("ForumRole", forumDTO.getMemberType());
        bundle.putBoolean("ForumFlag", forumDTO.getFieldId() == 3 ? false : true);
        bundle.putString("groupName", forumDTO.getName());
        intent.putExtras(bundle);
        intent.setAction(InputAction.ACTION_AT.getActionValue());
        startActivityForResult(intent, REQUEST_MEMBER);
    }

    /**
     * Document picker; a group chat also sets the "syn" action, and the selection comes back under
     * REQUEST_TYPE_SELECT_FILE.
     */
    private void getFiles() {
        Intent intent = new Intent();
        intent.setClass(this, FileExp.class);
        //文档过滤
        intent.putExtra("type_suff", "type_suff");
        intent.putExtra("count", 0);
        //班群传输需要特殊处理
        intent.putExtra("isClassGroup", isClassGroup);
        if (forumDTO != null)
            intent.setAction("syn");
        startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
    }


    /**
     * Dispatch for actions from the edit widget and the adapter; params hold the message and
     * position, the mention offset or the text, as each action expects.
     */
    @Override
    public void onInputListener(InputAction action, Object... params) {
        switch (action) {

            // Mentions apply only in groups; params[0] is the '@' offset.
            case ACTION_AT:
                if (forumDTO != null) {
                    atStart = (Integer) params[0];
                    gotoGroupMembers();
                }
                break;
            case ACTION_UPLOAD_DOC:
                getFiles();
                break;
            case ACTION_1:
                final XmppMsg msg = (XmppMsg) params[0];
                int position = (int) params[1];
                // Tapping an incoming voice that has no local file queues the following
                // undownloaded voices; any other tap empties the queue.
                if (msg.getType() == 0 && msg.getLocalPath() == null) {
                    //语音消息列表
                    initPlayList(position + 1);
                } else {
                    voices.clear();
                }
                playVoice(msg, position);
                break;
            case ACTION_2://重新发送
                XmppMsg xmppMsg = (XmppMsg) params[0];
                doResendMsg(xmppMsg);
                break;
            case ACTION_3://下载内容
                final XmppMsg downLoadMsg = (XmppMsg) params[0];

                // Remembered for progress updates whose message can't be found by download id.
                downLoadindex = listMsg.indexOf(downLoadMsg);
                boolean isContain = builder.isExist(downLoadMsg);
                // A downloaded item is opened, a folder through the folder preview; a missing file
                // is downloaded again, and other open errors are ignored.
                if (isContain) {//已下载
                    if (downLoadMsg.isDirectory()) {
                        //文件夹打开文件夹
                        UIhelper.startFolderPreview(this, downLoadMsg.getLocalPath());
                        return;
                    }
                    try {
                        FileUtils.openFile(downLoadMsg.getLocalPath(), FleafChatView.this);
                    } catch (FileNotFoundException e) {
                        //文件找不到 重新设置
                        download(downLoadMsg);
                        return;
                    } catch (Exception e1) {
                        return;
                    }
                } else {
                    download(downLoadMsg);
                }
                break;
            case ACTION_AT_OTHER:
                // Appends "@" plus the name and a space; for "hi " and Tom the '@' is at 3, the
                // text becomes "hi @Tom " and the map gains 7 to 3, then the text input is shown.
                String preValid = msgEditView.getEtContent().getText().toString() + "@";
                String msgItem = params[0] + " ";
                atStart = preValid.length() - 1 >= 0 ? preValid.length() - 1 : 0;
                String newContent = preValid + msgItem;
                msgEditView.getEtContent().setText(newContent);
                msgEditView.getEtContent().setSelection(newContent.length());
                atEnd = atStart + msgItem.length();
                atIndexs.put(atEnd, atStart);
                msgEditView.hideVoiceShowInput();
                break;
            case ACTION_JUMP_GROUP_FILE:
                jumpToGroupFile();
                break;
            case ACTION_JUMP_GROUP_ALBUM:
                GroupAlbumExtra item = (GroupAlbumExtra) params[0];
                GroupAlbumListModel model = new GroupAlbumListModel();
                model.setId(Long.parseLong(item.getId()));
                model.setName(item.getAlbumName());
                model.setUid(item.getUid());
                jumpToGroupAlbum(model);
                break;
            case ACTION_JUMP_GROUP_NOTICE:
                jumpToGroupNotice();
                break;
            case ACTION_RECORD_MOVE:
                boolean isCanceling = (boolean) params[0];
                if (isCanceling) {
                    tvRecorderTip.setBackgroundResource(R.drawable.bg_record_cancel_tips);
                    tvRecorderTip.setText(R.string.cancel_record_tips);
                } else {
                    tvRecorderTip.setBackgroundDrawable(null);
                    tvRecorderTip.setText(R.string.widget_chat_input_recorder_cancel);
                }
                break;
            case ACTION_FROM_CLOUD:
                // Forward flag bits: 0x100 opens the education disk picker with up to 9 picks;
                // otherwise bit 4 picks school and 8 district, 4 winning when both are set, and
                // with neither the last isDistrict stays. The chosen host is stored globally in
                // Constants.leXueHost.
                int flag = appContext.getSettingManager().getMsgForwardFlag();
                if ((flag & 0x100) != 0) {
                    Intent totown = new Intent(this, EduPersonDiskActivity.class);
                    totown.putExtra("page_type", 1);
                    totown.putExtra("max_count", 9);
                    totown.putExtra("chooseFromEduDisk", true);
                    startActivityForResult(totown, REQUEST_TO_JYYP);
                    return;
                }
                if ((flag & 4) != 0) {
                    isDistrict = false;
                } else if ((flag & 8) != 0) {
                    isDistrict = true;
                }
                if (isDistrict) {
                    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                } else {
                    Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                }
                Intent intent = new Intent(this, OnlinediskChatChooseFileActivity.class);
                intent.putExtra("isCloud", isDistrict);
                intent.putExtra("choice_mode", true);
                startActivityForResult(intent, REQUEST_TO_CLOUD);
                break;
            case ACTION_VIDEO_MEETING:
                startActivity(new Intent(this, VideoMettingListActivity.class));
                break;
            case WITHDRAW:
                XmppMsg need2WithDrawMsg = (XmppMsg) params[0];
                // The withdraw request's own uuid is the key the send broadcasts report back with.
                String uuid = chatModel.sendWithDrawInfo(need2WithDrawMsg.getUuid(), fId, groupId, groupName);
                withDrawMap.put(uuid, need2WithDrawMsg);
                break;
            case VOICE_INPUT:
                msgEditView.hideSoftInput();
                chatInput.setVisibility(View.GONE);
                inputLayout.show();
                break;
            case ACTION_EDIT:
                String text = params[0].toString();
                msgEditView.getEtContent().setText(text);
                // Editing puts the text back in the box, switches the window to adjust-resize and
                // shows the keyboard with the caret at the end.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                msgEditView.showSoftInput();
                msgEditView.getEtContent().setSelection(text.length());
                break;
            default:
                break;
        }
    }

    //显示撤回消息
    private void doWithdrawMsg(XmppMsg msg, boolean isSucess) {
        // Success rewrites the message in place as a sys 1 WITHDRAW notice: a text message keeps
        // its original text in extras, attachment fields are emptied and the type becomes 0. The
        // listed columns are saved, the list redrawn and the server told; an HttpException from
        // that call is ignored.
        if (isSucess) {
            msg.setSysType(SysType.WITHDRAW.getSysTypeValue());
            msg.setSys(1);
            if(msg.getMessageType()==0){
                msg.setExtras(msg.getMessage());
            }else{
                msg.setExtras(null);
            }
            msg.setMessage(getString(R.string.I_withdraw));
            msg.setThumbPath(null);
            msg.setThumb(null);
            msg.setSource(null);
            msg.setName(null);
            msg.setLocalPath(null);
            msg.setMessageType(0);
            msg.setShieldStatus(7);
            db.updateMsg(msg, "sys", "sysType", "message", "thumbPath", "source", "name", "localPath", "messageType","extras");
            adtChatMessage.notifyDataSetChanged();
            try {
                ChatApiImpl chatApi = new ChatApiImpl();
                chatApi.withDraw(forumDTO == null ? "friend" : "group", msg.getUuid());
            } catch (HttpException e) {
            }
        }
    }

    /**
     * Builds the auto-play queue from fromPosition onward with incoming voice messages, stopping
     * at the first one that already has a local file: voices at rows 6 and 8 without files and 9
     * with one give a queue of rows 6 and 8.
     */
    private void initPlayList(int fromPosition) {
        voices.clear();
        // Starting past the end leaves the queue empty.
        if (fromPosition >= listMsg.size()) {
            return;
        }
        for (int i = fromPosition; i < listMsg.size(); i++) {
            XmppMsg msg = listMsg.get(i);
            if (2 == msg.getMessageType() && 0 == msg.getType()) {
                if (!TextUtils.isEmpty(msg.getLocalPath())) {
                    break;
                }
                voices.add(msg);
            }
        }
    }

    /**
     * Class groups open the class centre on page 1, other groups the group file screen.
     */
    private void jumpToGroupFile() {
        Intent toGroupFile = new Intent();
        if (isClassGroup) {
            toGroupFile.putExtra("classid", forumDTO.getId());
            toGroupFile.putExtra("defPage", 1);
            toGroupFile.setClass(this, ClassCenterView.class);
        } else {
            toGroupFile.putExtra("key_forum_dto", forumDTO);
            toGroupFile.setClass(this, GroupFileView.class);
        }
        startActivity(toGroupFile);
    }

    private void jumpToGroupNotice() {
        Intent toGroupNotice = new Intent();
        toGroupNotice.putExtra("key_forum_dto", forumDTO);
        toGroupNotice.setClass(this, GroupNoticeActivity.class);
        startActivity(toGroupNotice);
    }

    /**
     * Album chosen for a PICTURES_ACTION upload; uploadPicture reads it on the executor and clears
     * it after sending.
     */
    private GroupAlbumListModel albumItem;

    /**
     * Class groups get an AlbumModel copy for the class album screen; other groups pass the album
     * and forum to the group picture screen.
     */
    private void jumpToGroupAlbum(GroupAlbumListModel albumItem) {
        Intent toGroupAlbum = new Intent();
        if (isClassGroup) {
            AlbumModel album = new AlbumModel();
            album.setDescription(albumItem.getDescription());
            album.setId(albumItem.getId());
            album.setIsmanager(albumItem.getIsmanager());
            album.setName(albumItem.getName());
            album.setUid(albumItem.getUid());
            toGroupAlbum.putExtra("album", album);
            toGroupAlbum.setClass(this, PictureAlbumView.class);
        } else {
            toGroupAlbum.putExtra("album", albumItem);
            toGroupAlbum.putExtra("key_forum_dto", forumDTO);
            toGroupAlbum.setClass(this, GroupPicActivity.class);
        }
        startActivity(toGroupAlbum);
    }

    /**
     * Starts the download; shieldStatus 4, which a failed download sets in statusChanged, is reset
     * to 0, saved and the list redrawn.
     */
    private void download(XmppMsg msg) {
        DownLoaderProxy.getDownloader().start(msg);
        if (msg.getShieldStatus() == 4) {
            msg.setShieldStatus(0);
            updateMsg(msg,"shieldStatus");
            adtChatMessage.notifyDataSetChanged();
        }
    }

    /**
     * Adds headerCount to compare with list positions: with first 10 and last 20 visible, data
     * rows 9 to 19 pass.
     */
    private boolean needNotify(int position) {
        int last = lvMessages.getLastVisiblePosition();//位置从0开始
        int first = lvMessages.getFirstVisiblePosition();
        return (position + headerCount) <= last && (position + headerCount) >= first;
    }

    /**
     * Download observer. PENDING and FINISHED either play a voice through the handler or open the
     * file; RUNNING stores progress on the message found by the downloader's id, falling back to
     * downLoadindex; ERRED sets 4 in both status fields and shows a warning.
     */
    @Override
    public void statusChanged(Object... params) {
        OperatingStatus status = (OperatingStatus) params[0];
        switch (status) {
            case PENDING:
                final XmppMsg msg = (XmppMsg) params[1];
                int index;
                if (2 == msg.getMessageType()) {
                    index = listMsg.indexOf(msg);
                    if (index == -1) {
                        return;
                    }
                    handler.obtainMessage(VIEW_STATE_VOICE_DOWNLOAD_SUCCESS, index, 0)
                            .sendToTarget();
                } else {
                    // On PENDING a non-voice item is opened at once, a folder through the folder
                    // preview.
                    if (msg.isDirectory() && msg.getLocalPath() != null) {
                        //文件夹打开文件夹
                        UIhelper.startFolderPreview(this, msg.getLocalPath());
                        return;
                    }
                    try {
                        FileUtils.openFile(msg.getLocalPath(), FleafChatView.this);
                    } catch (Exception e) {
                        sendErrorMessage(getString(R.string.ex_file_not_open));
                    }
                }
                break;
            case RUNNING:
                int progress = (int) params[1];
                XmppMsg message = getCurMsg(DownLoaderProxy.getDownloader().getDownloadId());
                int position = downLoadindex;
                if (message != null) {
                    position = listMsg.indexOf(message);
                    message.setProgress(progress);
                }
                if (needNotify(position)) {
                    handler.obtainMessage(VIEW_STATE_FILE_DOWNLOAD_PROGRESS, position, progress).sendToTarget();
                }
                break;
            case FINISHED:
                XmppMsg msgFiel = (XmppMsg) params[1];
                int index1;
                if (2 == msgFiel.getMessageType()) {
                    index1 = listMsg.indexOf(msgFiel);
                    if (index1 == -1) {
                        return;
                    }
                    // A downloaded voice's path is the file path plus its name, set before
                    // playback reads it.
                    msgFiel.setLocalPath(Constants.buildFilePath() + msgFiel.getName());
                    handler.obtainMessage(VIEW_STATE_VOICE_DOWNLOAD_SUCCESS, index1, 0)
                            .sendToTarget();
                } else {
                    // A folder download only triggers the UN_ZIP toast.
                    if (msgFiel.isDirectory()) {
                        //处理文件夹压缩过程
                        handler.obtainMessage(UN_ZIP, msgFiel).sendToTarget();
                        return;
                    }
                    msgFiel.setProgress(100);
                    String fileName = msgFiel.getName();
                    fileName = Constants.buildFilePath() + fileName;
                    msgFiel.setLocalPath(fileName);
                    // Progress, path and the stored local path are updated before the redraw.
                    db.updateLocalPath(msgFiel.getUserid(), msgFiel.getUuid(), fileName);
                    handler.sendEmptyMessage(VIEW_STATE_FILE_DOWNLOAD_END);
                }
                break;
            case ERRED:
                final XmppMsg currentMsg = (XmppMsg) params[1];
                currentMsg.setShieldStatus(4);
                currentMsg.setSendStatus(4);
                handler.sendEmptyMessage(VIEW_STATE_FILE_DOWNLOAD_END);
                sendErrorMessage(getString(R.string.ex_file_download_fail));
                break;
        }
    }

    /**
     * Linear search by uuid; returns null when nothing matches.
     */
    private XmppMsg getCurMsg(String downloadId) {
        for (XmppMsg msg : listMsg) {
            if (msg.getUuid().equals(downloadId)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Static handler holding the activity weakly so queued messages don't keep a destroyed screen
     * alive; messages arriving after it is collected are dropped.
     */
    static class ChatHandler extends Handler {

        WeakReference<FleafChatView> reference;

        public ChatHandler(FleafChatView activity) {
            this.reference = new WeakReference<FleafChatView>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            FleafChatView view = reference.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case VIEW_STATE_ERROR:
                    view.showErrorMessage((String) msg.obj);
                    break;
                // A message object is appended and the same code is queued again 200 ms later
                // without an object, which only jumps to the end; both cases then run
                // translationListView.
                case VIEW_STATE_ADD_MESSAGES_BOTTOM:
                    if (msg.obj != null) {
                        XmppMsg xmppMsg = (XmppMsg) msg.obj;
                        view.listMsg.add(xmppMsg);
                        view.adtChatMessage.setList(view.listMsg);
                        sendEmptyMessageDelayed(msg.what, 200);
                    } else {
                        view.lvMessages.setSelection(view.listMsg.size());
                    }
                    view.translationListView();
                    break;
                case VIEW_STATE_EARLY_MESSAGE_LOAD_COMPLETE:
                    view.lvMessages.stopRefresh();
                    break;
                case VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
                    view.playAudio(msg.arg1);
                    break;
                case VIEW_STATE_FILE_DOWNLOAD_END:
                    view.adtChatMessage.notifyDataSetChanged();
                    break;
                case ROOT_LAYOUT_CHANGED:
                    view.translationListView();
                    break;
                case VIEW_STATE_FILE_DOWNLOAD_PROGRESS:
                    view.uploadProgress(msg.arg1, msg.arg2);
                    break;
                case UN_ZIP:
                    XmppMsg xmppMsg = (XmppMsg) msg.obj;
                    if (xmppMsg.getLocalPath() != null) {
                        FoxToast.showToast(view.appContext, view.appContext.getString(R.string.file_download_success,xmppMsg.getName()),Toast.LENGTH_SHORT);
                    }
                    break;
                case RELOAD_LIST:
                    view.resetList();
                    break;
                case REFRESH_LIST:
                    view.loadRecentMsg(null, view.loadMsgListener);
                    break;
                // Resets the recorder UI when the file at attachmentPath is missing or empty.
                case RECORD_STATUS_CHECK:
                    File file = new File(view.attachmentPath);
                    if (!file.exists() || file.length() == 0) {
                        view.msgEditView.resetRecord(false);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Full load result: replaces the list, sends receipts, sends a pending forward and any shared
     * files, then jumps to the top for a timeMark section or to the end otherwise. The sync helper
     * starts with delay 30 when rows exist and 0 when none.
     */
    private BaseTask.TaskListener<List<XmppMsg>> loadMsgListener = new BaseTask.TaskListener<List<XmppMsg>>() {
        @Override
        public void onSuccess(List<XmppMsg> result) {
            lvMessages.stopRefresh();
            listMsg.clear();
            listMsg.addAll(result);
            String filtrReceipts = filterReceiptMsg(listMsg);
            if (!TextUtils.isEmpty(filtrReceipts))
                sendReceipt(filtrReceipts);
            if (viewFlag != null && "forward_view".equals(viewFlag) && forwardContent != null) {
                XmppMsg newMsg = createXmppMsg(forwardContent);
                listMsg.add(newMsg);
                forwardContent = null;
            }
            if (!TextUtils.isEmpty(forwardResPath)) {
                buildForwardFileBean();
            } else if (!CollectionUtils.isEmpty(resPathList)) {
                for (String resPath : resPathList) {
                    forwardResPath = resPath;
                    buildForwardFileBean();
                }
                resPathList.clear();
            }
            if (listMsg.size() > 0) {
                refreshListView();
                if (timeMark > 0) {
                    timeMark = 0;
                    lvMessages.setSelection(0);
                } else {
                    lvMessages.setSelection(lvMessages.getBottom());
                }
                initChatPresider(30);
            } else {
                initChatPresider(0);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            lvMessages.stopRefresh();
        }
    };


    /**
     * Older rows are put in front. With unread counted, row result.size() + 12 - newMsgCount - 1
     * is marked and brought into view: 24 rows and 30 unread give row 5; an index out of range
     * just shows the top. The count is then reset, so later pulls keep the old first row in place.
     */
    private BaseTask.TaskListener<List<XmppMsg>> loadEarlyMsgListener = new BaseTask.TaskListener<List<XmppMsg>>() {

        @Override
        public void onSuccess(List<XmppMsg> result) {
            if (result.size() == 0) {
                lvMessages.stopRefresh();
            } else {
                listMsg.addAll(0, result);
                if (newMsgCount > 0) {
                    int what = result.size() + 12 - newMsgCount - 1;
                    if (what > 0 && what < listMsg.size()) {
                        XmppMsg msg = listMsg.get(what);
                        msg.setShieldStatus(6);
                        onEarlyChatMessageLoadSuccess(what);
                    } else {
                        lvMessages.stopRefresh();
                        adtChatMessage.notifyDataSetChanged();
                        lvMessages.setSelection(0);
                    }
                    newMsgCount = 0;
                } else {
                    onEarlyChatMessageLoadSuccess(result.size());
                }
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {

        }
    };


    /**
     * Merges instead of replacing: only rows not already listed are added, then the list jumps to
     * the end.
     */
    private BaseTask.TaskListener<List<XmppMsg>> loadGroupInfoListener = new BaseTask.TaskListener<List<XmppMsg>>() {

        @Override
        public void onSuccess(List<XmppMsg> result) {
            for (XmppMsg msg : result) {
                if (!listMsg.contains(msg)) {
                    listMsg.add(msg);
                }
            }
            refreshListView();
            lvMessages.setSelection(listMsg.size());
        }

        @Override
        public void onFailed(HttpConnectException e) {
        }
    };

    /**
     * MsgObservable events: a Message sets a voice path, reloads for group info or handles a
     * contact refresh; an Integer equal to TYPE_EXIT closes the screen; a String id refreshes 500
     * ms later when it names this conversation; a withdraw XmppMsg replaces the listed copy by
     * appending it at the end.
     */
    @Override
    public void update(Observable observable, Object params) {
        if (params instanceof Message) {
            Message msg = (Message) params;
            switch (msg.what) {
                case MsgObservable.SET_VOICE_PLAY_STATE:
                    XmppMsg c_msg = (XmppMsg) msg.obj;
                    int c_index = listMsg.indexOf(c_msg);
                    if (c_index != -1) {
                        listMsg.get(c_index).setLocalPath(c_msg.getLocalPath());
                    }
                    msg.recycle();
                    break;
                case MsgObservable.TYPE_GROUP_INFO:
                    loadRecentMsg(null, loadGroupInfoListener);
                    msg.recycle();
                    break;
                // Deletes this friend's messages and, unless the VIEW_CONTACT_STATE bit is set,
                // removes the user whose id is msg.obj from the first contact group; the screen
                // then closes. msg.obj must be a numeric string.
                case MsgObservable.TYPE_REFRESH_CONTACT_CACHE:
                    nativeUtils.clearMsgCache();
                    db.deleteFriendMessage(fId);
                    if ((appContext.getSettingManager().getRefreshTag() & SettingManager.VIEW_CONTACT_STATE) == 0) {
                        List<ContactGroup> data = appContext.getGroupList();
                        long id = Long.valueOf(msg.obj.toString());
                        if (!CollectionUtils.isEmpty(data)) {
                            ContactGroup group = data.get(0);
                            if (group.getList() != null) {
                                for (User user : group.getList()) {
                                    if (user.getUserId() == id) {
                                        group.resetCount();
                                        group.getList().remove(user);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    finish();
                    break;
            }
        } else if (params instanceof Integer) {
            if (((Integer) params).intValue() == MsgObservable.TYPE_EXIT) {
                finish();
            }
        } else if (params instanceof String) {
            String gid = params.toString();
            if (groupId != null) {
                if (groupId.equals(gid)) {
                    handler.sendEmptyMessageDelayed(REFRESH_LIST, 500);
                }
            } else {
                if (fId.equals(gid)) {
                    handler.sendEmptyMessageDelayed(REFRESH_LIST, 500);
                }
            }
        } else if (params instanceof XmppMsg) {
            XmppMsg msg = (XmppMsg) params;
            if (SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType())) {
                for (XmppMsg m : listMsg) {
                    if (m.getUuid().equals(msg.getUuid())) {
                        listMsg.remove(m);
                        break;
                    }
                }
                listMsg.add(msg);
                translationListView();
            }
        }
    }

    /**
     * Pull-down: an empty list gets a full load; otherwise the unread banner is hidden and rows
     * older than the first listed message are loaded through loadEarlyMsgListener.
     */
    @Override
    public void onRefresh() {
        if (listMsg.size() == 0) {
            loadRecentMsg(null, loadMsgListener);
        } else {
            if (newMsgCount > 0) {
                newMsgText.setVisibility(View.GONE);
                viewNewMsgCount.setVisibility(View.GONE);
                newMsgText.setOnClickListener(null);
            }
            loadRecentMsg(listMsg.get(0).getTranstime(), loadEarlyMsgListener);
        }

    }

    /**
     * Accuracy changes are ignored; only readings matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
