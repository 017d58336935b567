/*
 * Lets a user compose and publish a notice, and also configures the same screen for note and
 * homework drafts, chosen by the ViewType passed in the starting intent. onCreate reads settings
 * and intent extras, wires the send button, picture grid, voice recorder, timer and role
 * checkboxes, then initView builds the per-type widgets. Receivers are picked in a
 * NoticeReceiverView fragment; its results come back through update or onFinishSelected and are
 * collected in selectedReceiverMap. Network work (loading receivers, subjects, courses and
 * classrooms, and publishing) runs as Runnables on appContext's executor. Those Runnables report
 * back through the MyHandler instance, which touches views on the main thread. Pictures live in
 * the shared Bimp lists, and the recorded voice lives in the voice field until it is published or
 * discarded.
 */
package cn.com.belterix.notice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.AdminPublishNoticeDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.tweet.TagService;
import cn.com.belterix.clover.manager.tweet.TagServiceImpl;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.view.fragment.MediaRecordFragment;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.notice.mvp.NoticeReceiverView;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.pickerview.TimePickerView;
import cn.com.belterix.widget.pickerview.listener.CustomListener;
import cn.com.belterix.widget.wheelview.DateTimeDialog;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.media.FoxAudio;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.tools.BitmapUtils;
import com.tools.FileUtils;
import com.widget.NoticeRepeatList;
import com.widget.RotateImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TweetPubView extends BaseActivity implements NoticeSelectWatcher,MediaRecordFragment.MediaRecordListener {

    public static final String TAG = "Clover-TweetPubView";

    /**
     * onActivityResult handles this request code; the returned Bundle's "CacheTagList" replaces
     * gradeList and preselects every entry.
     */
    public static final int LOAD_CONSTANTS_REQUEST_CODE = 10000;

    /**
     * Both values are passed as the receipt argument of service.publishNotification; cbChecked
     * switches between them, and a receipt also requires non-empty options from repeatList.
     */
    private static final String HAS_NO_RECEIPT = "0";
    private static final String HAS_RECEIPT = "1";

    /**
     * These are the what codes for tweetPubHandler messages: the negative values are failure or
     * empty-result paths and the non-negative values are successful loads or publishes, each
     * dispatched in MyHandler.handleMessage.
     */
    public final static int VIEW_STATE_WARNING = -1;
    public final static int VIEW_STATE_TWEET_ERROR           = -2;
    public final static int VIEW_STATE_LOAD_DATA_EMPTY       = -3;
    public final static int VIEW_STATE_LOAD_GRADE_LIST_SUCCESS = 0;
    public final static int VIEW_STATE_LOAD_SUBJECTS_SUCCESS = 1;
    public final static int VIEW_STATE_LOAD_COURSES_SUCCESS =  2;
    public final static int VIEW_STATE_LOAD_CLASSROOM_SUCCESS = 3;
    private final static int VIEW_STATE_PUBLISH_WOKE_SUCCESS =   4;
    public final static int VIEW_STATE_TWEET_PUBLISH_SUCCESS = 10;
    public final static int VIEW_STATE_IMAGE_DONE =            20;
    /**
     * This is the id of the synthetic "all certified teachers" receiver that adminLoadNotificaTask
     * appends in non-campus mode; AdminPublishNotification turns it into the sendCertified flag
     * instead of sending it as a recipient id.
     */
    public final static String CERTIFIED_TEACHER = "certified_teachers";

    @Bind(R.id.view_note_publish_words_left)             Button       btnWords;
    @Bind(R.id.view_tweet_publish_admin_input)           EditText     adminEditText;
    @Bind(R.id.view_tweet_publish_admin)                 LinearLayout adminLayout;
    @Bind(R.id.view_tweet_publish_title_input)           EditText     etTitle;
    @Bind(R.id.view_tweet_publish_content_input)         EditText     etContent;
    @Bind(R.id.view_tweet_publish_subject_input)         EditText     etSubject;
    @Bind(R.id.view_tweet_publish_classroom_input)       EditText     etClassroom;
    @Bind(R.id.view_tweet_publish_course_input)          EditText     etCourse;
    @Bind(R.id.view_note_publish_voice_record)           TweetPlayView vVoice;

    @Bind(R.id.view_tweet_publish_title)                 LinearLayout llTitle;
    @Bind(R.id.view_tweet_publish_content)               LinearLayout llContent;
    @Bind(R.id.view_tweet_publish_subject)               LinearLayout llSubject;
    @Bind(R.id.view_tweet_publish_classroom)             LinearLayout llClassroom;
    @Bind(R.id.view_tweet_publish_course)                LinearLayout llCourse;
    @Bind(R.id.view_tweet_publish_receiver)              LinearLayout llReceiver;
    @Bind(R.id.view_tweet_publish_scrollview)            ScrollView   scrollContent;

    @Bind(R.id.view_tweet_publish_classroom_add)         RotateImageView rivClassroomAdd;
    @Bind(R.id.view_tweet_publish_course_add)            RotateImageView rivCourseAdd;
    @Bind(R.id.view_tweet_publish_receiver_add)          View rivReceiverAdd;
    @Bind(R.id.view_tweet_publish_subject_add)           RotateImageView rivSubjectAdd;

    @Bind(R.id.view_tweet_publish_pictures)              GridView     gvPictures;

    @Bind(R.id.tv_choose_count)                          TextView     tvReceiverCount;
    @Bind(R.id.tv_publish_admin)                         TextView     tvPublishAdmin;

    /**
     * ivLoading spins the circle animation inside vLoading, the overlay shown while a publish
     * runs.
     */
    @Bind(R.id.loading)                                  ImageView    ivLoading;
    @Bind(R.id.loading_box)                              View         vLoading;

    /**
     * repeatList supplies the receipt options; it is shown only while cbChecked is on, and its
     * option list is checked before publishing.
     */
    @Bind(R.id.noticeRepeatList)                         NoticeRepeatList repeatList;

    @Bind(R.id.cb_checked)                               CheckBox     cbChecked;

    @Bind(R.id.icon_pic)                                 View picAction;
    @Bind(R.id.icon_recorder)
    View recordAcion;
    @Bind(R.id.receiver_ll)                              View receiverView;

    private Animation            animCircle;
    private InputMethodManager   imm;
    /**
     * This is the camera output path returned by UIhelper.startActionCamera, which
     * onActivityResult adds to the picture list when the camera returns OK.
     */
    private String               path;
    /**
     * receipt always holds one of the two constants above, which is why the send handler can
     * compare it with == instead of equals.
     */
    private String               receipt = HAS_NO_RECEIPT;
    private TagService           tagService;
    private NoticeApi            service;
    private HeaderView           headerView;
    private ViewType             viewType;
    private TextView             tvSend;
    private FoxConfirmDialog     dialogDeleteWarning;
    private FoxConfirmDialog     dialogClearWordsWarning;
    /**
     * This holds the name reported by onRecordSuccess; it is used both as the file to delete and
     * as the voice URI.
     */
    private String attachmentPath;
    /**
     * mediaLength is copied to voice.setLength as-is and multiplied by 1000 for voice.setDuration.
     */
    private long mediaLength;

    //Notification底部菜单
    private BottomPopuWindow window;
    //Notification参数
    private TimePickerView pvTime;
    /**
     * timerLayout holds the scheduled-time row; it is visible only while timerSetting is checked,
     * and tapping it opens pvTime.
     */
    @Bind(R.id.send_timer)
    View timerLayout;
    /**
     * When checked, preparePublish validates timerText, and both publish paths send getDateLine()
     * instead of 0.
     */
    @Bind(R.id.view_settings_timer)
    CheckBox timerSetting;
    @Bind(R.id.timer_text)
    TextView timerText;
    /**
     * The three role checkboxes feed getWithoutRole, getReceiverText and the admin roles string;
     * toggling any of them empties selectedReceiverMap.
     */
    @Bind(R.id.notifacation_receiver_checkbox_parent)
    CheckBox parentBox;
    @Bind(R.id.notifacation_receiver_checkbox_student)
    CheckBox studentBox;
    @Bind(R.id.notifacation_receiver_checkbox_teacher)
    CheckBox teacherBox;
    private AppContext       appContext;
    private SettingManager   setting;
    /**
     * gradeList is the notice receiver candidates; it is filled by adminLoadNotificaTask or
     * onActivityResult and scanned by onFinishSelected using each item's selection flags.
     */
    private List<TagItem>    gradeList;
    private ListDialogAdapter adtReceiver;
    private FoxListViewDialog dialogReceiver;
    private GridAdapter      adtPicture;
    private NoticeReceiverList receiverList;
    /**
     * campusNotice is read once from the "key_campus_notice" setting; it changes how receivers are
     * loaded, how selectedReceiverMap is keyed and how AdminPublishNotification collects ids.
     */
    private boolean campusNotice;
    /**
     * needSms stays false unless the SMS checkbox is shown and toggled, and is passed to both
     * publish calls.
     */
    private boolean needSms=false;
    @Bind(R.id.rtl_sms)
    View smsLay;
    @Bind(R.id.smsCb)
    CheckBox smsCb;
    // 获取选择的receiver列表
    private LinkedHashMap<String, TagItem> selectedReceiverMap = new LinkedHashMap<String, TagItem>();

    /**
     * The homework lists back the subject, course and classroom dialogs; courseList and
     * classroomList are cleared when a parent choice changes, which forces their load tasks to
     * refetch.
     */
    private List<TagItem>       subjectList;
    private List<TagItem>       courseList;
    private List<TagItem>       classroomList;
    /**
     * currentSubject is the item just tapped and selectedSubject is the accepted choice;
     * lastSelectedSubject is compared by reference to detect a real change before the course index
     * is reset.
     */
    private TagItem              currentSubject;
    protected TagItem            lastSelectedSubject;
    private TagItem              selectedSubject;
    /**
     * currentCourseIndex is -1 until a course is tapped; loadCoursesTask uses it to re-mark the
     * same position as selected after a reload.
     */
    private int                  currentCourseIndex = -1;
    private TagItem              selectedCourse;
    /**
     * selectedClassrooms is keyed by classroom id; its LinkedHashMap order decides both the chip
     * order in etClassroom and the order of names in createTweet.
     */
    private LinkedHashMap<String, TagItem> selectedClassrooms = new LinkedHashMap<String, TagItem>();
    private ListDialogAdapter    adtSubject;
    private ListDialogAdapter    adtCourse;
    private ListDialogAdapter    adtClassroom;
    private FoxListViewDialog    dialogSubject;
    private FoxListViewDialog    dialogCourse;
    private FoxListViewDialog    dialogClassroom;

    private String userid;

    /**
     * A null voice means there is no recording: hasVoice, the discard dialog and createTweet all
     * rely on it.
     */
    private FoxAudio voice = null;
    private TweetItem mVoiceItem;
    /**
     * isAdmin is set in onCreate from the "hasSchoolNotice" extra or the host's admin flag, and
     * selects the admin receiver picker and adminPublishNotification.
     */
    private boolean isAdmin = false;

    /**
     * The grid is treated as having one cell past the last picture: with 3 pictures, positions 0
     * to 2 open the viewer at that index and position 3 opens the picture source menu.
     */
    private AdapterView.OnItemClickListener picsItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == Bimp.bmp.size()) {
                TweetPubViewPermissionsDispatcher.showPicSelecterWithPermissionCheck(TweetPubView.this);
            } else {
                UIhelper.lookPictureAtIndex(TweetPubView.this, position);
            }
        }
    };

    /**
     * flag is passed to NoticeReceiverView.newInstance and appContext.getReceiverGraph; non-admins
     * always use 1, while admins set it once to 2, OR 0x04 when campusNotice is on, and keep it
     * afterwards.
     */
    private int             flag = -1;
    /**
     * roles is replaced by the builder given to onFinishSelected and rebuilt from the checkboxes
     * inside AdminPublishNotification before use.
     */
    private StringBuilder roles = new StringBuilder();

    /**
     * The popup is built on the first call only and reused; its items come from
     * R.array.takePicOps.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showPicSelecter() {
        if (window == null) {
            window = new BottomPopuWindow(this, gvPictures);
            List<String> menuItems = Arrays.asList(getResources()
                    .getStringArray(R.array.takePicOps));
            window.setInitAdapter(menuItems);
            window.setListViewItemListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Menu position 0 starts the camera and position 1 starts the picker; each
                    // goes through its own permission check because they need different
                    // permissions.
                    switch (position) {
                        case 0:
                            TweetPubViewPermissionsDispatcher.startActionCameraWithPermissionCheck(TweetPubView.this);
                            break;
                        case 1:
                            TweetPubViewPermissionsDispatcher.startTakePictureWithPermissionCheck(TweetPubView.this);
                            break;

                        default:
                            break;
                    }
                    // The popup closes after any item, including positions with no action.
                    window.dismiss();
                }
            });
        }
        window.show();
        // The keyboard is hidden so it does not cover the popup.
        imm.hideSoftInputFromWindow(picAction.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startActionCamera() {
        // The path is kept in a field because the result arrives later in onActivityResult, which
        // only receives the request code and intent.
        path = UIhelper.startActionCamera(this, "start_from_tweet");
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(PermissionRequest request) {
        UIhelper.showRationale(this, request, appContext.getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera(){
        UIhelper.showLauncherSetting(this, appContext.getString(R.string.permission_for_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TweetPubViewPermissionsDispatcher.onRequestPermissionsResult(this,requestCode, grantResults);
    }
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void startTakePicture(){
        // The picker result is handled in onNewIntent, which refreshes adtPicture from Bimp.
        UIhelper.startTakePicture(this, "start_from_tweet");
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request, appContext.getString(R.string.permission_for_storage));
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showNeverAskForStorage(){
        UIhelper.showLauncherSetting(this, appContext.getString(R.string.permission_for_storage));
    }

    /**
     * The name argument, not path, becomes attachmentPath; addVoiceToNote then reads that file's
     * size.
     */
    @Override
    public void onRecordSuccess(String path, String name, long length) {
        attachmentPath = name;
        mediaLength = length;
        addVoiceToNote();
    }

    /**
     * totalCount is stored for publishNotificationTask. The map is rebuilt from the receiver graph
     * that the picker left in appContext under the same flag, so it always mirrors the graph's
     * current selection flags.
     */
    @Override
    public void update(int count) {
        totalCount = count;
        selectedReceiverMap.clear();
        BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph = appContext.getReceiverGraph(flag);
        // When flag is 1, a fully selected group contributes itself, and otherwise only its
        // checked ClassNoticeReceivers are added, converted to TagItems.
        if (flag == 1) {//展示的是班级列表时(学校列表展示时为2)
            //全校,关联班级全选或部分选择
            for (int i = 0; i < graph.size(); i++) {
                TagItem tagItem = graph.keyAt(i);
                //全校全选
                if (tagItem.isSelected()) {
                    selectedReceiverMap.put(tagItem.getId(), tagItem);
                    //数据为关联班级时
                } else if (graph.valueAt(i)!= null) {
                    ArrayList<ClassNoticeReceiver> cnrs = graph.valueAt(i);
                    for (ClassNoticeReceiver cnr : cnrs) {
                        if (cnr.isChecked()) {
                            selectedReceiverMap.put(cnr.getId(), cnr.convertToTag());
                        }
                    }
                }
            }
            // In this mode the label is the count followed by a unit suffix.
            tvReceiverCount.setText(count + "人");
        } else {
            //选择的是学校列表,完成第一级全选,第二级选择
            for (int i = 0; i < graph.size(); i++) {
                // When flag is not 1, every group's key is checked for full selection first.
                TagItem parent = graph.keyAt(i);
                if (parent.isSelected()) {//全选
                    //校区一级是否有父级来 判断是都校区存在
                    if (parent.getParent() != null && campusNotice) {
                        // In campus mode a fully selected school is keyed "campusId:schoolId", for
                        // example "c1:s1", so entries from different campuses never collide in the
                        // map.
                        selectedReceiverMap.put(parent.getParent().getId() + ":" + parent.getId(), parent);
                    } else {
                        //兼容：校区为0个时,按原学校列表展示
                        selectedReceiverMap.put(parent.getId(), parent);
                    }
                } else {//选择
                    // For a group that is not fully selected, every ClassNoticeReceiver in its
                    // value list is added under its own id.
                    if (graph.valueAt(i) != null) {
                        for (ClassNoticeReceiver groupItem : graph.valueAt(i)) {
                            selectedReceiverMap.put(groupItem.getId(), groupItem.convertToTag());

                        }
                    }
                }
            }
            // With exactly one group, the label names that group, or its only receiver, together
            // with the chosen roles; any other shape falls back to the generic label.
            if (graph.size() == 1) {
                TagItem firstTagItem = graph.keyAt(0);
                if (firstTagItem.isSelected()) {
                    tvReceiverCount.setText(getReceiverText(firstTagItem.getName()));
                } else {
                    List<ClassNoticeReceiver> classNoticeReceivers = graph.valueAt(0);
                    if (classNoticeReceivers.size() == 1) {
                        tvReceiverCount.setText(getReceiverText(classNoticeReceivers.get(0).getName()));
                    } else {
                        tvReceiverCount.setText(R.string.classfile_see);
                    }
                }
            } else {
                tvReceiverCount.setText(R.string.classfile_see);
            }
        }
    }

    /**
     * Builds "name(" followed by each checked role's string and a separator.
     */
    private String getReceiverText(String name) {
        StringBuilder text = new StringBuilder(name + "(");
        if (teacherBox.isChecked()) {
            text.append(getString(R.string.role_teacher)).append("、");
        }
        if (parentBox.isChecked()) {
            text.append(getString(R.string.role_parent)).append("、");
        }
        if (studentBox.isChecked()) {
            text.append(getString(R.string.role_student)).append("、");
        }
        // The trailing separator is dropped before the closing bracket, so with teacher and parent
        // checked the result is "name(teacher、parent)" using the role strings.
        text.deleteCharAt(text.length() - 1);
        text.append(")");
        return text.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: appContext must exist before the settings, campusNotice and
        // isAdmin are read, and clearConfig branches on isAdmin, so it must run after isAdmin is
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tweet_publish);
        appContext = (AppContext) getApplication();
        setting = appContext.getSettingManager();
        campusNotice = setting.getBoolean("key_campus_notice");
        tagService = new TagServiceImpl();
        service = new NoticeApiImpl();
        userid = appContext.getHost().getId();
        animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);
        // Admin mode is on if either the starting intent asks for school notices or the logged-in
        // host is an admin.
        isAdmin = getIntent().getBooleanExtra("hasSchoolNotice", false) || appContext.getHost().isAdmin();
        clearConfig();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The starting intent must carry extras, including "key_tweet_type"; initTitle, initView
        // and the send handler all branch on viewType.
        viewType = (ViewType) getIntent().getExtras().get("key_tweet_type");

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rtl_reply);
        // Admins never send a receipt, so the receipt row is hidden for them;
        // adminPublishNotification takes no receipt argument.
        if (isAdmin) {
            rl.setVisibility(View.GONE);
            tvPublishAdmin.setText(R.string.view_tweet_publisher);
        }else {
            rl.setVisibility(View.VISIBLE);
            tvPublishAdmin.setText(R.string.view_tweet_publish_admin);
        }
        headerView = new HeaderView(this, viewType);
        headerView.onCreate(savedInstanceState);

        // The header's right-hand text view doubles as the send button.
        tvSend = headerView.getOperateTextView();
        tvSend.setVisibility(View.VISIBLE);

        // Only notices show the remaining-characters counter, starting at the full content limit
        // from settings.
        if (ViewType.TWEET_PUB_NOTIFACATION == viewType){
            tvSend.setText(R.string.publish_operate_text);
            btnWords.setText(getString(R.string.view_note_publish_words_left, setting.getNoticeContentLimit()));
            btnWords.setVisibility(View.VISIBLE);
        } else {
            tvSend.setText(R.string.headerview_right_tv_send);
            btnWords.setVisibility(View.GONE);
        }

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order, and the first failure reports an error and stops:
                // title, then notice content, then content, voice or picture for other types, then
                // receipt options.
                if (!StringUtils.isValidInput(etTitle.getText().toString())) {
                    sendErrorMessage(getString(R.string.ex_tweet_title_not_found));
                } else if (ViewType.TWEET_PUB_NOTIFACATION == viewType && !StringUtils.isValidInput(etContent.getText().toString())) {
                    sendErrorMessage("请添加内容后提交");
                } else if (!StringUtils.isValidInput(etContent.getText().toString()) && !hasVoice() && !hasPicture()) {
                    sendErrorMessage("请添加内容后提交");
                } else if (receipt == HAS_RECEIPT && CollectionUtils.isEmpty(repeatList.getOptionList())) {
                    sendErrorMessage("请填写需要回执的内容");
                } else {
                    // Only notices are published here; other view types pass validation and
                    // nothing further happens.
                    if (viewType == ViewType.TWEET_PUB_NOTIFACATION) {
                        // preparePublish rejects a missing or past scheduled time before either
                        // publish path starts.
                        if (!preparePublish()) {
                            return;
                        }
                        if (isAdmin) {
                            adminPublishNotification(adminEditText.getText().toString());
                        } else {
                            publishNotification();
                        }
                    }
                }
            }
        });

        // The admin sender name is capped at 8 characters and passed on as senderName.
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        adminEditText.setFilters(filters);
        // initTitle needs headerView and viewType, both set above.
        initTitle();
        initTimePicker();
        // Confirming discard clears the shared picture state and deletes the recorded file before
        // finishing, so neither carries over to the next compose session.
        dialogDeleteWarning = new FoxConfirmDialog(TweetPubView.this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
        dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bimp.destory();
                //删除已有的语音以及录音时生成的临时文件
                if (hasVoice()) {
                    // voice.getUri() is the same path as attachmentPath, set in addVoiceToNote.
                    FileUtils.deleteFile(voice.getUri());
                }
                finish();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogDeleteWarning.hide();
            }
        }).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);

        // 加载中遮罩拦截点击
        vLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The grid reads from Bimp's shared lists, so pictures added by the camera or picker show
        // up after adtPicture.update().
        adtPicture = new GridAdapter(this,0);
        gvPictures.setAdapter(adtPicture);
        gvPictures.setOnItemClickListener(picsItemListener);

        // initView must follow the headerView and adtPicture setup because it registers listeners
        // on the header and reads viewType.
        initView();

        //角色发生改变后清空已经勾选的接受者列表
        teacherBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection was built against the previous role set, so it is dropped and the
                // label reset to a zero count.
                selectedReceiverMap.clear();
                tvReceiverCount.setText("0人");
            }
        });

        studentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedReceiverMap.clear();
                tvReceiverCount.setText("0人");
            }
        });

        parentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedReceiverMap.clear();
                tvReceiverCount.setText("0人");
            }
        });

        cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Showing repeatList together with the receipt flag keeps the visible options in
                // step with the value that gets sent.
                if (isChecked) {
                    receipt = HAS_RECEIPT;
                    repeatList.setVisibility(View.VISIBLE);
                }
                else {
                    receipt = HAS_NO_RECEIPT;
                    repeatList.setVisibility(View.GONE);
                }
            }
        });

        picAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the attach button and the grid's add cell open the same permission-checked
                // popup.
                TweetPubViewPermissionsDispatcher.showPicSelecterWithPermissionCheck(TweetPubView.this);
            }
        });

        recordAcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording needs RECORD_AUDIO, so it also goes through the dispatcher.
                TweetPubViewPermissionsDispatcher.startRecordWithPermissionCheck(TweetPubView.this);
            }
        });

        vVoice.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the voice removes the file and nulls voice, so hasVoice becomes false
                // and createTweet sends no voice.
                FileUtils.deleteFile(attachmentPath);
                voice = null;
                vVoice.setVisibility(View.GONE);
            }
        });

        timerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking only hides the row; timerText keeps its value, but preparePublish and
                // the publish tasks ignore it while unchecked.
                if (timerSetting.isChecked()) {
                    timerLayout.setVisibility(View.VISIBLE);
                } else {
                    timerLayout.setVisibility(View.GONE);
                }
            }
        });

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only while scheduling is enabled.
                if (timerSetting.isChecked()) {
                    pvTime.show(v);
                }
            }
        });

        if(isAdmin){
            // Admins read the "schoolNoticeSms" preference and others read "classNoticeSms", both
            // defaulting to "0"; the SMS row appears when either Constants.isXFNormal() is true or
            // the value is "1".
            String canSend=AppContext.getSharedPreferenceUtils().getString("schoolNoticeSms", "0");
            if(Constants.isXFNormal()||canSend.equals("1")){
                smsLay.setVisibility(View.VISIBLE);
                smsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        needSms=isChecked;
                    }
                });
            }
        }else{
            String canSend=AppContext.getSharedPreferenceUtils().getString("classNoticeSms", "0");
            if(Constants.isXFNormal()||canSend.equals("1")){
                smsLay.setVisibility(View.VISIBLE);
                smsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        needSms=isChecked;
                    }
                });
            }
        }

    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startRecord() {
        // The keyboard is hidden before the recorder fragment is pushed.
        imm.hideSoftInputFromWindow(picAction.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Any earlier recording file is deleted first, since a new recording replaces it through
        // onRecordSuccess.
        if (attachmentPath != null) FileUtils.deleteFile(attachmentPath);
        MediaRecordFragment recordFragment = new MediaRecordFragment();
        UIhelper.addFragmentToStack(TweetPubView.this, recordFragment);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecord(PermissionRequest request) {
        UIhelper.showRationale(this, request, appContext.getString(R.string.permission_for_record));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void showNeverAskForRecord() {
        UIhelper.showLauncherSetting(this, appContext.getString(R.string.permission_for_record));
    }

    private boolean preparePublish() {
        // Only scheduled publishing is checked: empty text fails, and a parsed time earlier than
        // now fails. If DateUtils returns null, the check is skipped and the method returns true.
        if (timerSetting.isChecked()) {
            if (TextUtils.isEmpty(timerText.getText())) {
                sendErrorMessage(getString(R.string.set_pub_notice_time));
                return false;
            }
            Date date = DateUtils.generateDateFrom(timerText.getText().toString());
            if (date != null && date.getTime() < System.currentTimeMillis()) {
                sendErrorMessage(getString(R.string.invalid_pub_notice_time));
                return false;
            }
        }
        return true;
    }

    private void showDatePicker() {
        // The chosen time is written straight into timerText in the same format getDateLine later
        // parses.
        DateTimeDialog dialog = new DateTimeDialog(this);
        dialog.init();
        dialog.setOnDateTimeChanged(new DateTimeDialog.DateTimeChange() {
            @Override
            public void onDateTimeChange(String time) {
                timerText.setText(time);
            }
        });
    }

    private void addVoiceToNote() {
        //创建语音实体
        if (voice == null) {
            // The voice object is created once and reused for later recordings, always with the
            // "amr" suffix.
            voice = new FoxAudio();
            voice.setSuffix("amr");
        }
        // The display name is built from a resource string with device info, followed by "." and
        // the suffix.
        voice.obj = getString(R.string.sys_voice_from_android, appContext.getDevicesInfo()) + "." + voice.getSuffix();
        voice.setLength(mediaLength);

        String filePath = attachmentPath;
        // The size is kept in kilobytes rounded to a whole number: a 5,632-byte file gives 5.5 and
        // is stored as 6.
        float fileLength = new File(filePath).length() / 1024.0F;
        fileLength = Math.round(fileLength);
        voice.setSize(fileLength);

        voice.setUri(attachmentPath);
        voice.setDuration(mediaLength * 1000);

        // A fresh TweetItem wraps the voice so vVoice can play it; binding it is what enables
        // playback and delete on that view.
        mVoiceItem = new TweetItem();
        mVoiceItem.setId(voice.getId());
        mVoiceItem.setVoice(voice);

        vVoice.bindListener(mVoiceItem);
        vVoice.setVisibility(View.VISIBLE);
    }

    private void onHomeWorkSuccess() {
        FoxToast.showToast(this, R.string.view_tweet_publish_send_success, Toast.LENGTH_SHORT);
        initGradeList();
        finish();

        // The broadcast is limited to this app's package by setPackage, so only receivers inside
        // the app see the new-homework action.
        Intent intent = new Intent()
                .setAction("cn.com.belterix.homework.HAS_NEW");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void initView() {
        // Notice mode shows the receiver and title rows, applies length limits from settings and
        // wires the receiver picker.
        if (viewType == ViewType.TWEET_PUB_NOTIFACATION) {
            gradeList = new ArrayList<TagItem>();
            llReceiver.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);

            InputFilter[] filters1 = new InputFilter[1];
            // The limit is appended to the existing hint and enforced by a LengthFilter, so typed
            // or pasted text beyond it is cut off.
            int titleLimit = setting.getNoticeTitleLimit();
            filters1[0] = new InputFilter.LengthFilter(titleLimit);
            etTitle.setHint(etTitle.getHint() + getString(R.string.format_text_limit, titleLimit));
            etTitle.setFilters(filters1);

            InputFilter[] filters2 = new InputFilter[1];
            final int contentLimit = setting.getNoticeContentLimit();
            filters2[0] = new InputFilter.LengthFilter(contentLimit);
            etContent.setHint(etContent.getHint() + getString(R.string.format_text_limit, contentLimit));
            etContent.setFilters(filters2);
            etContent.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter shows the limit minus the current length: with a limit of 500
                    // and 120 characters typed it shows 380.
                    btnWords.setText(getString(R.string.view_note_publish_words_left, contentLimit - etContent.getText().toString().length()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // adtReceiver is a multi-select adapter over gradeList; it backs dialogReceiver in
            // non-admin mode.
            adtReceiver = new ListDialogAdapter(gradeList, true, this);
            if (isAdmin) {
                adminLayout.setVisibility(View.VISIBLE);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // checkRole blocks the picker when no role is checked, because
                        // getWithoutRole would otherwise exclude every role.
                        if (checkRole()) return;
                        // flag is computed once, so later taps reuse the same value that
                        // getReceiverGraph and the picker already used.
                        if (flag == -1) {
                            flag = 2;
                            if (campusNotice) flag |= 0x04;
                        }
                        BaseFragment fragment = NoticeReceiverView.newInstance(flag, getWithoutRole());
                        UIhelper.addFragmentToStack(TweetPubView.this, fragment);
                    }
                };
                rivReceiverAdd.setOnClickListener(listener);
                receiverView.setOnClickListener(listener);
            } else {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkRole()) return;
                        // Non-admins always open the class-list picker with flag 1.
                        flag = 1;
                        BaseFragment fragment = NoticeReceiverView.newInstance(flag, getWithoutRole());
                        UIhelper.addFragmentToStack(TweetPubView.this, fragment);
                    }
                };
                rivReceiverAdd.setOnClickListener(listener);
                receiverView.setOnClickListener(listener);

                // Cancel restores the selected flag on every item still in selectedReceiverMap,
                // undoing unchecks made in the dialog. Confirm rebuilds the map from gradeList's
                // flags. Hiding the dialog refreshes the label either way.
                dialogReceiver = new FoxListViewDialog(this, R.string.view_tweet_publish_receiver_select, adtReceiver);
                dialogReceiver.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Iterator it = selectedReceiverMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            TagItem item = selectedReceiverMap.get(key);
                            if (!item.isSelected()) {
                                item.setSelected(true);
                            }
                        }
                    }
                }).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedReceiverMap.clear();
                        for (TagItem tagItem : gradeList) {
                            if (tagItem.isSelected()) {
                                selectedReceiverMap.put(tagItem.getId(), tagItem);
                            }
                        }
                        flushReceiverEditBox("");
                    }
                }).setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
                    @Override
                    public void onDialogShow() {
                    }

                    @Override
                    public void onDialogHide() {
                        flushView("");
                    }
                });

                dialogReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping an item toggles its flag, and flush() redraws the list to match.
                        TagItem item = gradeList.get(position);
                        if (item.isSelected()) {
                            item.setSelected(false);
                        } else {
                            item.setSelected(true);
                        }

                        dialogReceiver.flush();
                    }
                });
            }

            headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    // Returning true consumes the back tap and shows the discard dialog when
                    // anything has been entered, picked or recorded; false lets the header handle
                    // back normally.
                    if (v.getId() == R.id.widget_header_back) {
                        stopAudio();
                        if (selectedReceiverMap != null && selectedReceiverMap.size() > 0 || !StringUtils.isEmpty(etTitle.getText().toString()) || !StringUtils.isEmpty(etContent.getText().toString()) || !StringUtils.isEmpty(etSubject.getText().toString()) || !StringUtils.isEmpty(etClassroom.getText().toString()) || !StringUtils.isEmpty(etCourse.getText().toString()) || hasPicture() || hasVoice()) {
                            dialogDeleteWarning.show();
                            return true;
                        }
                    }
                    return false;
                }
            });

            scrollContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The keyboard is hidden on any touch of the scroll area; returning false
                    // leaves scrolling unaffected.
                    imm.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                }
            });
        } else if (viewType == ViewType.TWEET_PUB_NOTE) {
            headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    if (v.getId() == R.id.widget_header_back) {
                        // For notes, only content, pictures and voice count as unsaved input.
                        if (!StringUtils.isEmpty(etContent.getText().toString()) || hasPicture() || hasVoice()) {
                            dialogDeleteWarning.show();
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else if (viewType == ViewType.TWEET_PUB_HOMEWORK) {
            // Homework uses a subject, course and classroom cascade in which each level needs the
            // one above it.
            llSubject.setVisibility(View.VISIBLE);
            llCourse.setVisibility(View.VISIBLE);
            llClassroom.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);

            subjectList = new ArrayList<TagItem>();
            adtSubject = new ListDialogAdapter(subjectList, false, this, false);
            dialogSubject = new FoxListViewDialog(this, R.string.view_tweet_publish_subject_select, adtSubject);
            rivSubjectAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The load runs in the background and the dialog opens immediately;
                    // loadSubjectsTask later flushes it through the handler.
                    loadSubjects();
                    dialogSubject.show();
                }
            });
            dialogSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TagItem item = subjectList.get(position);
                    currentSubject = item;
                    // Choosing a different subject empties courseList and classroomList along with
                    // their selections, so the next opening of those dialogs fetches data for the
                    // new subject.
                    if (selectedSubject != null && !currentSubject.getId().equals(selectedSubject.getId())) {
                        if (!CollectionUtils.isEmpty(courseList)) {
                            courseList.clear();
                            selectedCourse = null;
                            dialogCourse.flush();
                        }

                        if (!CollectionUtils.isEmpty(classroomList)) {
                            classroomList.clear();
                            selectedClassrooms.clear();
                            dialogClassroom.flush();
                        }
                    }

                    selectedSubject = currentSubject;
                    // A new subject also drops the chosen course and its index, then redraws the
                    // chips.
                    if (selectedSubject != lastSelectedSubject) {
                        selectedCourse = null;
                        currentCourseIndex = -1;
                        flushView("");
                        lastSelectedSubject = selectedSubject;
                    }
                    dialogSubject.dismiss();
                }
            });
            bindingEditboxDeleteEvent(etSubject, adtSubject);

            courseList = new ArrayList<TagItem>();
            adtCourse = new ListDialogAdapter(courseList, false, this, false);
            dialogCourse = new FoxListViewDialog(this, R.string.view_tweet_publish_course_select, adtCourse);
            rivCourseAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A course can only be chosen after a subject, since loadCoursesTask reads
                    // selectedSubject's id.
                    if (selectedSubject == null) {
                        sendErrorMessage(getString(R.string.ex_tweet_subject_not_found));
                    } else {
                        dialogCourse.flush();
                        loadCourses();
                        dialogCourse.show();
                    }
                }
            });

            dialogCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    currentCourseIndex = position;
                    // Switching to a different course empties the classroom list and selection, so
                    // classrooms are refetched for it.
                    if (selectedCourse != null && !courseList.get(currentCourseIndex).getId().equals(selectedCourse.getId()) && !CollectionUtils.isEmpty(classroomList)) {
                        classroomList.clear();
                        selectedClassrooms.clear();
                        dialogClassroom.flush();
                    }

                    if (currentCourseIndex != -1) {
                        selectedCourse = courseList.get(currentCourseIndex);
                    }

                    flushView("");
                    dialogCourse.dismiss();
                }
            });
            bindingEditboxDeleteEvent(etCourse, adtCourse);

            headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    if (v.getId() == R.id.widget_header_back) {
                        // For homework, a title, a chosen subject or course, content, pictures or
                        // voice make the back tap ask before discarding.
                        if (!StringUtils.isEmpty(etTitle.getText().toString()) || selectedSubject != null || selectedCourse != null || !StringUtils.isEmpty(etContent.getText().toString()) || hasPicture() || hasVoice()) {
                            dialogDeleteWarning.show();
                            return true;
                        }
                    }
                    return false;
                }
            });

            classroomList = new ArrayList<TagItem>();
            adtClassroom = new ListDialogAdapter(classroomList, true, this);
            dialogClassroom = new FoxListViewDialog(this, R.string.view_tweet_publish_classroom_select, adtClassroom);
            bindingEditboxDeleteEvent(etClassroom, adtClassroom);
            rivClassroomAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Classrooms need a chosen course, since loadClassroomsTask reads
                    // selectedCourse's id.
                    if (selectedCourse == null) {
                        sendErrorMessage(getString(R.string.ex_tweet_course_not_found));
                    } else {
                        loadClassrooms();
                        dialogClassroom.show();
                    }
                }
            });
            dialogClassroom.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm rebuilds selectedClassrooms from the checked items and redraws the
                    // chips; cancel re-checks the items still in the map.
                    selectedClassrooms.clear();
                    for (TagItem tagItem : classroomList) {
                        if (tagItem.isSelected()) {
                            selectedClassrooms.put(tagItem.getId(), tagItem);
                        }
                    }
                    flushClassroomsEditBox();
                }
            }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Iterator it = selectedClassrooms.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        TagItem item = selectedClassrooms.get(key);
                        if (!item.isSelected()) {
                            item.setSelected(true);
                        }
                    }
                }
            }).setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
                @Override
                public void onDialogShow() {
                }

                @Override
                public void onDialogHide() {
                    flushView("");
                }
            }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TagItem item = classroomList.get(position);
                    if (item.isSelected()) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(true);
                    }

                    dialogClassroom.flush();
                }
            });
        }
    }

    /**
     * Returns the unchecked roles joined by commas: with only teacher checked, the result is
     * "parent,student"; with all three checked, it is empty.
     */
    private String getWithoutRole() {
        StringBuilder builder = new StringBuilder();
        if (!teacherBox.isChecked()) builder.append("teacher");
        if (!parentBox.isChecked()) {
            if (builder.length() > 0)
                builder.append(",parent");
            else builder.append("parent");
        }
        if (!studentBox.isChecked()) {
            if (builder.length() > 0)
                builder.append(",student");
            else builder.append("student");
        }
        return builder.toString();
    }

    private boolean checkRole() {
        // Returns true, meaning "stop", after warning when no role is checked.
        if (!teacherBox.isChecked() && !parentBox.isChecked() && !studentBox.isChecked()) {
            FoxToast.showWarning(getString(R.string.view_publish_no_roles), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    private void adminLoadNotificationReceivers() {
        // The task reads and fills the shared grade cache off the main thread.
        Executor executor = appContext.getExecutor();
        executor.execute(adminLoadNotificaTask);
    }

    private void sendEmptyDataHandler(FoxListViewDialog dialog) {
        // The dialog travels in msg.obj so the handler can dismiss the right dialog when a load
        // comes back empty.
        Message msg = new Message();
        msg.obj = dialog;
        msg.what = VIEW_STATE_LOAD_DATA_EMPTY;
        tweetPubHandler.sendMessage(msg);
    }

    private void sendAdminEmptyDataHandler() {
        // No dialog is attached here; the handler's admin notice branch calls
        // receiverList.loadComplete() and never reads obj.
        Message msg = new Message();
        msg.what = VIEW_STATE_LOAD_DATA_EMPTY;
        tweetPubHandler.sendMessage(msg);
    }

    private void loadSubjects() {
        Executor executor = appContext.getExecutor();
        executor.execute(loadSubjectsTask);
    }

    private void loadCourses() {
        // The loading view is shown on the main thread before the fetch is queued.
        dialogCourse.showLoadingView();
        Executor executor = appContext.getExecutor();
        executor.execute(loadCoursesTask);
    }

    private void loadClassrooms() {
        Executor executor = appContext.getExecutor();
        executor.execute(loadClassroomsTask);
    }

    private void flushClassroomDialog() {
        dialogClassroom.flush();
    }

    private void initClassroomDialog() {
        // Clears every item's selected flag and redraws the dialog; a null or empty list is left
        // alone.
        if (CollectionUtils.isEmpty(classroomList)) return;
        for (TagItem item : classroomList) {
            item.setSelected(false);
        }
        dialogClassroom.flush();
    }

    private void initCourseDialog() {
        if (CollectionUtils.isEmpty(courseList)) return;
        for (TagItem item : courseList) {
            item.setSelected(false);
        }
        dialogCourse.flush();
    }

    private void initSubjectDialog() {
        if (CollectionUtils.isEmpty(subjectList)) return;
        for (TagItem item : subjectList) {
            item.setSelected(false);
        }
        dialogSubject.flush();
    }

    private void bindingEditboxDeleteEvent(final EditText editText, final ListDialogAdapter adapter) {
        // Any delete key press wipes the whole box rather than one character, because the box
        // holds image chips, and unchecks every item in its adapter.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    editText.setText("");
                    List<TagItem> tagItems = adapter.getTagItems();
                    for (TagItem item : tagItems) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    }
                    // Clearing a level also clears every level below it: subject clears course and
                    // classrooms, course clears classrooms, classroom clears only itself.
                    if (v.equals(etSubject)) {
                        etCourse.setText("");
                        etClassroom.setText("");
                        selectedSubject = null;
                        selectedCourse = null;
                        selectedClassrooms.clear();
                        initSubjectDialog();
                        initCourseDialog();
                        initClassroomDialog();
                    }

                    if (v.equals(etCourse)) {
                        etClassroom.setText("");
                        selectedCourse = null;
                        selectedClassrooms.clear();
                        initCourseDialog();
                        initClassroomDialog();
                    }

                    if (v.equals(etClassroom)) {
                        selectedClassrooms.clear();
                        initClassroomDialog();
                    }
                }
                // Returning false lets the EditText still process the key, which now acts on empty
                // text.
                return false;
            }
        });
    }

    private void flushView(String gradeName) {
        // Notes have no tag boxes, so that branch does nothing.
        if (viewType == ViewType.TWEET_PUB_NOTIFACATION) {
            flushReceiverEditBox(gradeName);
        } else if (viewType == ViewType.TWEET_PUB_NOTE) {

        } else if (viewType == ViewType.TWEET_PUB_HOMEWORK) {
            flushSubjectEditBox();
            flushCourseEditBox();
            flushClassroomsEditBox();
        }
    }

    /**
     * 刷新通知接收人
     */
    private void flushReceiverEditBox(String gradeName) {
        System.out.println("-----------------------" + selectedReceiverMap.size());
        // Non-admin notices show a head count: the EXTRA_STREAM int of the current intent if
        // non-zero, otherwise the sum of getNum() over the selected items, for example 30 + 25
        // giving "55" followed by the unit suffix.
        if (!isAdmin && viewType == ViewType.TWEET_PUB_NOTIFACATION) {
            // getIntent() can be the result intent installed by setIntent in onActivityResult, so
            // this count reflects the last picker result.
            int x = getIntent().getIntExtra(Intent.EXTRA_STREAM, 0);
            if (x == 0) {
                for (Tag item : selectedReceiverMap.values()) {
                    x += item.getNum();
                }
            }
            tvReceiverCount.setText(x + "人");
        } else {
            // 给发布栏目赋值(班级)
            if (selectedReceiverMap != null) {
                // For admins, a select-all result shows the all-classes label and a single entry
                // shows its name; anything else shows the generic label.
                if (isSelectAll) {
                    tvReceiverCount.setText(R.string.all_classes);
                } else {
                    if (selectedReceiverMap.size() == 1) {
                        Iterator it = selectedReceiverMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            TagItem item = selectedReceiverMap.get(key);
                            String value = null;
                            // Without a grade name, the label is the title, or the name when there
                            // is no title, followed by gradeName; otherwise it is grade name,
                            // title and gradeName. With gradeName "", grade "Grade 2" and title
                            // "Class 3", the label is "Grade 2Class 3".
                            if (item.getGradeName() == null) {
                                value = item.getTitle() == null ? (item.getName() + gradeName) : item.getTitle() + gradeName;
                            } else {
                                value = item.getGradeName() + item.getTitle() + gradeName;
                            }

                            tvReceiverCount.setText(value);
                            break;
                        }
                    } else {
                        tvReceiverCount.setText(R.string.classfile_see);
                    }
                }
            }
        }

    }

    private void flushSubjectEditBox() {
        // The box is emptied first, so repeated flushes never stack duplicate chips.
        etSubject.setText("");
        if (selectedSubject != null) {
            attachTagToEditbox(selectedSubject.getId(), selectedSubject.getTitle(), etSubject);
        }
    }

    private void flushCourseEditBox() {
        etCourse.setText("");
        if (selectedCourse != null) {
            attachTagToEditbox(selectedCourse.getId(), selectedCourse.getTitle(), etCourse);
        }
    }

    private void flushClassroomsEditBox() {
        // Each selected classroom becomes one chip, in the map's insertion order.
        etClassroom.setText("");
        if (selectedClassrooms != null) {
            Iterator it = selectedClassrooms.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                TagItem item = selectedClassrooms.get(key);
                attachTagToEditbox(item.getId(), item.getTitle(), etClassroom);
            }
        }
    }

    /**
     * 根据标签名和标签Id生成View并加入到编辑框中
     *
     * @param tagId
     * @param tagTitle
     */
    private void attachTagToEditbox(final String tagId, final String tagTitle, EditText editText) {
        // The tag layout is inflated, drawn to a bitmap, and that bitmap replaces the title text
        // as an ImageSpan, so the box shows a chip while its text is still the title.
        SpannableString spannableString = new SpannableString(tagTitle);
        tvTag = (TextView) getLayoutInflater().inflate(R.layout.item_ellipse_tag, null);
        tvTag.setText(tagTitle);
        tvTag.setTag(tagId);
        final Bitmap bmp = BitmapUtils.convertViewToBitmap(tvTag);
        Drawable drawable = BitmapUtils.bitmapToDrawable(bmp);
        // An ImageSpan draws its drawable at the drawable's bounds, so without setBounds the chip
        // would have zero size.
        drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the chip's span.
        spannableString.setSpan(span, 0, tagTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The chip is inserted at the cursor; the flush methods clear the box first, which puts it
        // at the start.
        editText.getText().insert(editText.getSelectionStart(), spannableString);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any voice playback.
        stopAudio();
    }

    private void stopAudio() {
        // The player is the app-wide instance from AppContext, so this stops whatever it is
        // playing.
        if (getMediaPlayerInstance().isPlaying()) {
            getMediaPlayerInstance().stop();
        }
    }

    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return AppContext.getInstance().getOpenMediaPlayer();
    }

    private void showPictureGridView() {
        if (gvPictures.getVisibility() != View.VISIBLE)
            gvPictures.setVisibility(View.VISIBLE);
        // Scrolling to the bottom brings the grid into view after a picture is added.
        scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //从选择页回来
        adtPicture.update();
        // Returning from the picture picker reaches this activity through a new intent; the
        // adapter reloads from Bimp and the grid is shown.
        showPictureGridView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;

        // 判断是哪一个请求
        switch (requestCode) {
            case Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA://从拍照来
                // The camera result carries no data here; the picture is read from the path saved
                // when the camera started.
                if (!StringUtils.isEmpty(path)) {
                    addPictureToTweet(path);
                    showPictureGridView();
                }
                break;
            case LOAD_CONSTANTS_REQUEST_CODE:
                // The result intent replaces the activity's intent, so later getIntent() reads in
                // flushReceiverEditBox and publishNotificationTask see its extras.
                setIntent(data);
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Each returned Tag becomes a selected TagItem, and the map is rebuilt
                        // from those flags.
                        cacheTagList = (ArrayList<Tag>) bundle.getSerializable("CacheTagList");
                        gradeList.clear();
                        for (Tag tag : cacheTagList) {
                            gradeList.add(new TagItem(tag, true));
                        }

                        selectedReceiverMap.clear();
                        for (TagItem tagItem : gradeList) {
                            if (tagItem.isSelected()) {
                                selectedReceiverMap.put(tagItem.getId(), tagItem);
                            }
                        }
                        flushReceiverEditBox("");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void addPictureToTweet(String path) {
        // At most 9 pictures are kept: with 9 already in Bimp.drr, the new one is rejected with a
        // toast.
        if (Bimp.drr.size() < 9) {
            Bimp.drr.add(path);
            adtPicture.update();
        } else {
            FoxToast.showToast(this, R.string.share_picture_count_limit, Toast.LENGTH_SHORT);
        }
    }

    // 根据输入生成动态内容
    private TweetItem createTweet() {
        // Copies the form into a new TweetItem, with the author and uid from the host, pictures
        // collected from the album directory, and the current voice, which may be null.
        TweetItem resultTweet = new TweetItem();
        resultTweet.setCreateDate(new Date());
        resultTweet.setOwenerName(appContext.getHost().getName());

        resultTweet.setTitle(etTitle.getText().toString());
        resultTweet.setWords(etContent.getText().toString());
        resultTweet.setHasSent(true);

        resultTweet.setPictures(AlbumFileUtils.fillListInDir(appContext));
        resultTweet.setUid(appContext.getHost().getId());
        resultTweet.setVoice(voice);

        // 教师还需要设置班级名称
        if (appContext.getHost().isTeacher()) {
            // Teachers also get the selected classroom titles joined with commas, for example "A"
            // and "B" giving "A,B".
            if (selectedClassrooms != null && selectedClassrooms.size() > 0) {
                String classNames = "";
                Iterator it = selectedClassrooms.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    classNames += selectedClassrooms.get(key).getTitle() + ",";
                }
                // The size check above guarantees at least one trailing comma to cut.
                classNames = classNames.substring(0, classNames.length() - 1);
                resultTweet.setClassesName(classNames);
            }
        }

        return resultTweet;
    }

    private boolean hasPicture() {
        // Picture presence is judged by Bimp.bmp, the same list the grid click listener uses.
        if (Bimp.bmp.size() > 0)
            return true;
        else
            return false;
    }

    private boolean hasVoice() {
        if (voice != null)
            return true;
        else
            return false;
    }

    private void showPublishView() {
        // Hiding the back button and covering the screen keep the user from leaving or editing
        // mid-publish; onTweetPublishedFailed restores both.
        headerView.setTitle(R.string.view_tweet_publish_sending);
        headerView.getRivBack().setVisibility(View.GONE);
        vLoading.setVisibility(View.VISIBLE);
        ivLoading.startAnimation(animCircle);
    }

    private void hidePictureProcessingView() {
        initTitle();
        vLoading.setVisibility(View.GONE);
        ivLoading.clearAnimation();
        headerView.getRivBack().setVisibility(View.VISIBLE);
    }

    // 回执选项
    List<String> optionList;

    private void publishNotification() {
        // A notice needs at least one receiver, and its receipt options must pass
        // repeatList.checkNotNull.
        if (selectedReceiverMap == null || selectedReceiverMap.size() <= 0) {
            sendErrorMessage(getResources().getString(R.string.ex_tweet_receiver_not_found));
        } else {
            // optionList is filled here on the main thread before the task is queued, and
            // publishNotificationTask reads it from the field.
            optionList=repeatList.getOptionList();
            boolean result=repeatList.checkNotNull(optionList);
            if(!result){
                sendErrorMessage(getResources().getString(R.string.Unsupported_options));
            }else {
                showPublishView();
                Executor executor = appContext.getExecutor();
                executor.execute(publishNotificationTask);
            }

        }
    }

    /**
     * 定时发布的时间(秒),立即发布时为0
     */
    private long getDateLine() {
        String datetimeStr = timerText.getText().toString();
        // Returns seconds, or 0 when the text is the "immediate" string or the time is not in the
        // future: 90,500 ms past the epoch gives 90.
        if (getString(R.string.immediate).equals(datetimeStr)) return 0;
        Date datetime = DateUtils.generateDateFrom(datetimeStr);
        if (datetime.getTime() > System.currentTimeMillis())
            return datetime.getTime() / 1000;
        else
            return 0;
    }

    private Runnable adminLoadNotificaTask = new Runnable() {

        @Override
        public void run() {
            // The grade list is cached in appContext and fetched only when that cache is empty;
            // onDestroy clears it.
            if (CollectionUtils.isEmpty(appContext.getGradeList())) {
                List<TagItem> requestGradeList = null;
                try {
                    // Campus mode loads the school receivers; otherwise the admin notice tags are
                    // loaded for the host.
                    if (campusNotice)
                        requestGradeList = tagService.getSchoolsReceivers();
                    else
                        requestGradeList = tagService.adiminLoadNotifacationTags(appContext.getHost().getId(), TweetPubView.this, 1);
                } catch (HttpException e) {
                    // A failed or empty load shows a warning and posts the empty message, which
                    // ends the picker's loading state.
                    sendWarningMessage(e.getMessage());
                    sendAdminEmptyDataHandler();
                    return;
                }

                if (CollectionUtils.isEmpty(requestGradeList)) {
                    sendWarningMessage(getString(R.string.ex_tweet_receivers_not_found));
                    sendAdminEmptyDataHandler();
                    return;
                }

                // Every loaded item gets its name as title and is enabled, so the list shows names
                // and all items can be chosen.
                for (TagItem t : requestGradeList) {
                    t.setTitle(t.getName());
                    t.setEnabled(true);
                }

                if (!campusNotice) {
                    // Outside campus mode an extra "all certified teachers" entry is appended,
                    // disabled.
                    TagItem allTeachers = new TagItem(CERTIFIED_TEACHER, getString(R.string.all_certified_teachers));
                    allTeachers.setEnabled(false);
                    requestGradeList.add(allTeachers);
                }

                appContext.getGradeList().addAll(requestGradeList);
            }
            // gradeList is refilled from the cache on this worker thread before the success
            // message is posted.
            gradeList.clear();
            gradeList.addAll(appContext.getGradeList());
            tweetPubHandler.sendEmptyMessage(VIEW_STATE_LOAD_GRADE_LIST_SUCCESS);
        }

    };

    private Runnable loadSubjectsTask = new Runnable() {
        @Override
        public void run() {
            // Subjects are fetched only when the appContext cache is empty; otherwise the existing
            // subjectList is simply flushed.
            if (CollectionUtils.isEmpty(appContext.getSubjectList())) {
                List<TagItem> requestSubjectList = new ArrayList<TagItem>();
                List<Tag> requestTagList = null;
                try {
                    requestTagList = tagService.loadSubjectTags(appContext.getHost().getId(), TweetPubView.this);
                } catch (HttpException e) {
                    sendWarningMessage(e.getMessage());
                }

                if (CollectionUtils.isEmpty(requestTagList)) {
                    sendWarningMessage(getString(R.string.ex_tweet_courses_not_found));
                    sendEmptyDataHandler(dialogSubject);
                    return;
                }

                for (Tag t : requestTagList) {
                    requestSubjectList.add(new TagItem(t));
                }

                // The cache and subjectList receive the same TagItem objects, so selection flags
                // stay shared between them.
                appContext.getSubjectList().addAll(requestSubjectList);
                subjectList.clear();
                subjectList.addAll(requestSubjectList);
            }

            tweetPubHandler.sendEmptyMessage(VIEW_STATE_LOAD_SUBJECTS_SUCCESS);
        }
    };

    private Runnable loadCoursesTask = new Runnable() {
        @Override
        public void run() {
            // An already-filled courseList is reused as-is; it is emptied only when the subject
            // changes.
            if (!CollectionUtils.isEmpty(courseList)) {
                tweetPubHandler.sendEmptyMessage(VIEW_STATE_LOAD_COURSES_SUCCESS);
                return;
            }
            List<TagItem> requestCourseList = new ArrayList<TagItem>();
            List<Tag> requestTagList = null;
            try {
                requestTagList = tagService.loadCourseTags(appContext.getHost().getId(), selectedSubject.getId(), TweetPubView.this);
            } catch (HttpException e) {
                sendWarningMessage(e.getMessage());
                return;
            }

            if (CollectionUtils.isEmpty(requestTagList)) {
                sendWarningMessage(getString(R.string.ex_tweet_courses_not_found));
                sendEmptyDataHandler(dialogCourse);
                return;
            }

            for (Tag t : requestTagList) {
                requestCourseList.add(new TagItem(t));
            }

            courseList.clear();
            courseList.addAll(requestCourseList);
            // The course at currentCourseIndex is re-marked selected, so the dialog shows the
            // current choice after a reload.
            if (currentCourseIndex != -1) {
                courseList.get(currentCourseIndex).setSelected(true);
            }
            tweetPubHandler.sendEmptyMessage(VIEW_STATE_LOAD_COURSES_SUCCESS);
        }
    };

    private Runnable loadClassroomsTask = new Runnable() {
        @Override
        public void run() {
            // A non-empty classroomList is reused as-is, keeping the user's checks.
            if (!CollectionUtils.isEmpty(classroomList)) {
                tweetPubHandler.sendEmptyMessage(VIEW_STATE_LOAD_CLASSROOM_SUCCESS);
                return;
            }
            List<TagItem> requestClassroomList = new ArrayList<TagItem>();
            List<Tag> requestTagList = null;
            try {
                requestTagList = tagService.loadCourseClassrooms(appContext.getHost().getId(), selectedCourse.getId(), TweetPubView.this);
            } catch (HttpException e) {
                sendWarningMessage(e.getMessage());
                return;
            }

            // An empty result warns and sends the empty message with dialogClassroom so the
            // handler closes that dialog.
            if (!CollectionUtils.isEmpty(requestTagList)) {
                for (Tag t : requestTagList) {
                    requestClassroomList.add(new TagItem(t));
                }
                classroomList.clear();
                classroomList.addAll(requestClassroomList);
                tweetPubHandler.sendEmptyMessage(VIEW_STATE_LOAD_CLASSROOM_SUCCESS);
            } else {
                sendWarningMessage(getString(R.string.ex_tweet_classrooms_not_found));
                sendEmptyDataHandler(dialogClassroom);
            }
        }
    };

    private Runnable publishNotificationTask = new Runnable() {
        @Override
        public void run() {
            TweetItem tweet = null;
            // isContainMe comes from the current intent, which may be the picker result set in
            // onActivityResult.
            boolean isContainMe = getIntent().getBooleanExtra("isContainMe", false);
            List<String> recodeIds = new ArrayList<String>();
            // The ids come from the selected items, not the map keys, so a composite
            // "campus:school" key is never sent.
            Iterator<String> it = selectedReceiverMap.keySet().iterator();
            while (it.hasNext()) {
                recodeIds.add(selectedReceiverMap.get(it.next()).getId());
            }

            tweet = createTweet();
            tweet.setType("class");
            tweet.setTotalCount(totalCount);
            // The read counts start from totalCount: with 40 receivers including the sender, 39
            // are unread and 1 is read.
            if (isContainMe) {
                tweet.setNotReadCount(totalCount - 1);
                tweet.setReadCount(1);
            }else {
                tweet.setNotReadCount(totalCount);
            }
            long dateLine = 0L;
            // A scheduled notice is marked as not yet sent and dated from getDateLine() in
            // milliseconds; an immediate one is dated now.
            if (timerSetting.isChecked()) {
                tweet.setHasSent(false);
                dateLine = getDateLine() * 1000;
            }else {
                dateLine = System.currentTimeMillis();
            }

            tweet.setCreateDate(new Date(dateLine));
            try {
                // The service gets the time in seconds, or 0 when not scheduled, and its result
                // becomes the tweet's id.
                tweet.setId(service.publishNotification(
                        appContext.getHost().getId(),
                        receipt,
                        timerSetting.isChecked() ? getDateLine() : 0,
                        tweet,
                        recodeIds,
                        optionList,
                        TweetPubView.this,needSms));
            } catch (HttpException e) {
                sendWarningMessage(e.getMessage());
                return;
            }

            // After success the notice list is flagged for refresh, and the tweet goes to the
            // handler with noticeType in arg1.
            appContext.getSettingManager().setRefreshTag(SettingManager.FR_NOTICE);
            Message msg = tweetPubHandler.obtainMessage(VIEW_STATE_TWEET_PUBLISH_SUCCESS, noticeType, -1);
            msg.obj = tweet;
            tweetPubHandler.sendMessage(msg);
        }
    };

    /**
     * totalCount is set by update() and read by publishNotificationTask.
     */
    private int         totalCount;
    private TextView    tvTag;
    private ArrayList<Tag> cacheTagList;
    /**
     * noticeType is sent as arg1 with the success message and compared again in the handler before
     * the tweet is forwarded.
     */
    private int noticeType = 1;

    /**
     * 管理员发给指定用户的通知
     * @param senderName 发送者角色显示名
     */
    private void adminPublishNotification(String senderName) {
        // Admin publishing also needs at least one receiver; receipt options are not checked on
        // this path.
        if (selectedReceiverMap == null || selectedReceiverMap.size() <= 0) {
            sendErrorMessage(getResources().getString(R.string.ex_tweet_receiver_not_found));
            return;
        }

        // A select-all publish first asks for confirmation unless the
        // "key_disable_admin_pub_notice_dialog" preference is true.
        if (isSelectAll && !AppContext.getSharedPreferenceUtils().getBoolean("key_disable_admin_pub_notice_dialog", false)) {
            showAdminPubNoticeDialog(senderName);
        } else {
            adminPubNotice(senderName);
        }

    }

    private void adminPubNotice(String senderName) {
        showPublishView();
        Executor executor = appContext.getExecutor();
        executor.execute(new AdminPublishNotification(senderName));
    }

    /**
     * isSelectAll is set by onFinishSelected and read by flushReceiverEditBox and
     * adminPublishNotification.
     */
    private boolean isSelectAll = false;

    /**
     * Collects recipient ids and the certified-teacher target from selectedReceiverMap, builds the
     * roles string, then publishes and reports through tweetPubHandler.
     */
    private class AdminPublishNotification implements Runnable {

        String senderName;

        private AdminPublishNotification(String senderName) {
            this.senderName = senderName;
        }

        @Override
        public void run() {
            TweetItem tweet = null;
            List<String> recodeIds = new ArrayList<String>();

            StringBuilder zoneIds = new StringBuilder();
            boolean sendCertified = false;

            // In campus mode an entry with children is a whole campus: its certified-teacher child
            // sets the flag and records the campus id, and its other children contribute their
            // class ids.
            if (campusNotice) {
                // first controls the "|" separator, so two campuses give "c1|c2" with no leading
                // separator.
                boolean first = true;
                for (String key : selectedReceiverMap.keySet()) {
                    TagItem parent = selectedReceiverMap.get(key);
                    //校区全选
                    if (parent.getChildren() != null) {
                        for (TagItem child : parent.getChildren()) {
                            if (CERTIFIED_TEACHER.equals(child.getId())) {
                                sendCertified = true;
                                if (!first) zoneIds.append("|");
                                if (child.getParent() != null) zoneIds.append(child.getParent().getId());
                                first = false;
                            } else {
                                if (child.getClazzs() != null) {
                                    for (ClassNoticeReceiver classNoticeReceiver : child.getClazzs()) {
                                        //class自身数据id
                                        recodeIds.add(classNoticeReceiver.getId());
                                    }

                                }
                            }
                        }
                    } else if (CERTIFIED_TEACHER.equals(parent.getId())) {
                        // A certified-teacher entry picked on its own also records its campus id.
                        sendCertified = true;
                        if (!first) zoneIds.append("|");
                        if (parent.getParent() != null) zoneIds.append(parent.getParent().getId());
                        first = false;
                    } else {//校区获得班级id

                        // A school contributes its class ids, or its own id when it has no class
                        // list.
                        if (parent.getClazzs() != null) {
                            for (ClassNoticeReceiver classNoticeReceiver : parent.getClazzs()) {
                                //class自身数据id
                                recodeIds.add(classNoticeReceiver.getId());
                            }
                        } else {//不存在班级
                            recodeIds.add(parent.getId());
                        }
                    }
                }
            } else {
                // Outside campus mode every entry is sent by id, except the certified-teacher
                // entry, which only sets the flag.
                for (String key : selectedReceiverMap.keySet()) {
                    TagItem item = selectedReceiverMap.get(key);
                    if (CERTIFIED_TEACHER.equals(item.getId())) {
                        sendCertified = true;
                    } else {
                        recodeIds.add(item.getId());
                    }
                }
            }

            tweet = createTweet();

            // Roles are rebuilt from the checkboxes with a comma after each one and the last comma
            // then removed, so teacher and parent give "teacher,parent".
            roles = new StringBuilder();
            if (teacherBox.isChecked()) roles.append("teacher,");
            if (parentBox.isChecked()) roles.append("parent,");
            if (studentBox.isChecked()) roles.append("student,");
            roles.deleteCharAt(roles.length() - 1);

            try {
                // The service is given the admin sender name, roles, campus ids and the SMS flag,
                // plus the time in seconds or 0.
                service.adminPublishNotification(appContext.getHost().getId(), sendCertified,
                        timerSetting.isChecked() ? getDateLine() : 0, tweet, recodeIds,
                        senderName, roles.toString(), zoneIds.toString(), TweetPubView.this,needSms);
            } catch (HttpException e) {
                sendWarningMessage(e.getMessage());
                return;
            }

            // After success the notice list is flagged for refresh and the same success message is
            // posted as for non-admin notices.
            appContext.getSettingManager().setRefreshTag(SettingManager.FR_NOTICE);
            Message msg = tweetPubHandler.obtainMessage(VIEW_STATE_TWEET_PUBLISH_SUCCESS, noticeType, -1);
            msg.obj = tweet;
            tweetPubHandler.sendMessage(msg);
        }
    }

    private void showAdminPubNoticeDialog(final String senderName) {
        AdminPublishNoticeDialog dialog = new AdminPublishNoticeDialog(this);
        // Confirming starts the publish; cancel has no listener, so it simply closes the dialog.
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adminPubNotice(senderName);
            }
        });
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    private void onTweetPublishedSuccess() {
        // On success the grade selections are cleared before the screen finishes.
        FoxToast.showToast(this, R.string.view_tweet_publish_send_success, Toast.LENGTH_SHORT);
        initGradeList();
        finish();
    }

    private void onTweetPublishedFailed() {
        // On failure the receiver dialog is closed and the title, back button and loading overlay
        // are restored, so the user can edit and send again.
        if (dialogReceiver != null && dialogReceiver.isShowing()) {
            dialogReceiver.dismiss();
        }

        initTitle();

        headerView.getRivBack().setVisibility(View.VISIBLE);
        ivLoading.clearAnimation();
        vLoading.setVisibility(View.GONE);
    }

    private void initTitle() {
        // The header title depends only on viewType; any other type leaves the title unchanged.
        if (viewType == ViewType.TWEET_PUB_NOTIFACATION) {
            headerView.setTitle(R.string.view_tweet_publish_title_notifacation);
        } else if (viewType == ViewType.TWEET_PUB_NOTE) {
            headerView.setTitle(R.string.view_tweet_publish_title_note);
        } else if (viewType == ViewType.TWEET_PUB_HOMEWORK) {
            headerView.setTitle(R.string.view_tweet_publish_title_homework);
        }
    }

    /**
     * The handler is static and holds the activity through a WeakReference, so messages still
     * queued do not keep it strongly reachable; worker tasks post here so all view changes happen
     * on the main thread.
     */
    static class MyHandler extends Handler {

        WeakReference<TweetPubView> reference;

        public MyHandler(TweetPubView activity){
            reference = new WeakReference<TweetPubView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is taken from the weak reference each time a message arrives.
            TweetPubView activity = reference.get();
            String errorMsg = null;
            switch (msg.what) {
                // Admin notices signal the receiver list through receiverList.loadComplete();
                // every other type redraws dialogReceiver.
                case VIEW_STATE_LOAD_GRADE_LIST_SUCCESS: {
                    if (activity.isAdmin && activity.viewType == ViewType.TWEET_PUB_NOTIFACATION) {
                        activity.receiverList.loadComplete();
                    } else
                        activity.dialogReceiver.flush();
                    break;
                }
                case VIEW_STATE_LOAD_SUBJECTS_SUCCESS: {
                    activity.dialogSubject.flush();
                    break;
                }
                case VIEW_STATE_LOAD_COURSES_SUCCESS: {
                    activity.dialogCourse.flush();
                    break;
                }
                case VIEW_STATE_LOAD_CLASSROOM_SUCCESS: {
                    activity.flushClassroomDialog();
                    break;
                }
                case VIEW_STATE_PUBLISH_WOKE_SUCCESS: {
                    activity.onHomeWorkSuccess();
                    break;
                }
                // An empty load either completes the admin receiver list or dismisses the dialog
                // carried in msg.obj.
                case VIEW_STATE_LOAD_DATA_EMPTY: {
                    if (activity.isAdmin && activity.viewType == ViewType.TWEET_PUB_NOTIFACATION) {
                        activity.receiverList.loadComplete();
                    } else {
                        FoxListViewDialog dialog = (FoxListViewDialog) msg.obj;
                        dialog.dismiss();
                    }
                    break;
                }
                // Errors and warnings both restore the editable state and differ only in how the
                // message is shown.
                case VIEW_STATE_TWEET_ERROR: {
                    errorMsg = (String) msg.obj;
                    activity.onTweetPublishedFailed();
                    FoxToast.showException(activity, errorMsg, Toast.LENGTH_SHORT);
                    break;
                }
                case VIEW_STATE_WARNING: {
                    errorMsg = (String) msg.obj;
                    activity.onTweetPublishedFailed();
                    activity.showWarningMessage(errorMsg);
                    break;
                }
                // The tweet is forwarded to MsgObservable only when arg1 matches noticeType; the
                // screen then finishes either way.
                case VIEW_STATE_TWEET_PUBLISH_SUCCESS: {
                    if (activity.noticeType == msg.arg1) {
                        MsgObservable.getInstance().sendObjectResult(msg.obj);
                    }
                    activity.onTweetPublishedSuccess();
                    break;
                }
                case VIEW_STATE_IMAGE_DONE: {
                    activity.showPictureGridView();
                    activity.hidePictureProcessingView();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The handler is made in a field initializer, so it uses the Looper of the thread that
     * constructs the activity, which is the main thread.
     */
    private MyHandler tweetPubHandler = new MyHandler(this);

    private void sendErrorMessage(String errorMsg) {
        // Errors are routed through the handler even when raised on the main thread, so all
        // callers share one path that restores the UI.
        Message msg = new Message();
        msg.what = VIEW_STATE_TWEET_ERROR;
        msg.obj = errorMsg;
        tweetPubHandler.sendMessage(msg);
    }

    private void sendWarningMessage(String warningMsg) {
        Message msg = new Message();
        msg.what = VIEW_STATE_WARNING;
        msg.obj = warningMsg;
        tweetPubHandler.sendMessage(msg);
    }

    private void showWarningMessage(String warningMsg) {
        FoxToast.showWarning(this, warningMsg, Toast.LENGTH_SHORT);
    }

    private void initGradeList() {
        // Clears every candidate's selected flag; a null or empty list is skipped.
        if (!CollectionUtils.isEmpty(gradeList)) {
            for (TagItem twoLevelItem : gradeList) {
                twoLevelItem.setSelected(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The voice view's listener is released before the dialogs are dismissed.
        vVoice.unbindListener();

        if (dialogReceiver != null) {
            dialogReceiver.dismiss();
            dialogReceiver = null;
        }

        if (dialogCourse != null) {
            dialogCourse.dismiss();
            dialogCourse = null;
        }

        if (dialogDeleteWarning != null) {
            dialogDeleteWarning.dismiss();
            dialogDeleteWarning = null;
        }

        if (dialogSubject != null) {
            dialogSubject.dismiss();
            dialogSubject = null;
        }

        if (dialogClassroom != null) {
            dialogClassroom.dismiss();
            dialogClassroom = null;
        }

        // The shared caches in appContext are cleared so the next compose screen fetches fresh
        // subjects and grades.
        if (appContext.getSubjectList() != null){
            appContext.getSubjectList().clear();
        }

        if (appContext.getGradeList() != null){
            appContext.getGradeList().clear();
        }

        if (courseList != null){
            courseList.clear();
        }

        if (classroomList != null){
            classroomList.clear();
        }

        if (null != appContext.getClassNoticeReceiverList()){
            appContext.getClassNoticeReceiverList().clear();
        }

        // The receiver graph, the class receiver list and the "classReceivers" cache are dropped
        // with the screen.
        appContext.setReceiverGraph(null);

        // Nulling selectedReceiverMap is why onKeyDown and the header back check test it for null.
        selectedClassrooms = null;
        selectedCourse = null;
        selectedReceiverMap = null;
        selectedSubject = null;

        appContext.getCacheUtils().deleteCache("classReceivers");

        // Bimp's picture lists are shared, so they are reset here as well as when the user
        // discards.
        Bimp.destory();
        super.onDestroy();
    }

    private void clearConfig() {
        // Settings stored under the string form of these view ids are removed; the id set depends
        // on isAdmin, so this must run after isAdmin is set.
        SettingManager spf = AppContext.getInstance().getSettingManager();
        if (isAdmin) {
            spf.removeConfigs(String.valueOf(R.id.notifacation_receiver_checkbox_teacher),
                    String.valueOf(R.id.notifacation_receiver_checkbox_parent),
                    String.valueOf(R.id.notifacation_receiver_checkbox_student),
                    String.valueOf(R.id.all_receiver_checkbox),
                    String.valueOf(R.id.all_receiver_role_checkbox),
                    String.valueOf(R.id.all_receiver_grade_checkbox));
        }else {
            spf.removeConfigs(String.valueOf(R.id.teacher_check),
                    String.valueOf(R.id.student_check),
                    String.valueOf(R.id.parent_check),
                    String.valueOf(R.id.all_receiver_checkbox));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first stops playback, then lets a fragment in the container handle the key. If the
        // fragment does not consume it, the fragment stack is popped; the key is consumed either
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAudio();
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                if (!fragment.onKeyDown(keyCode, event)) {
                    getSupportFragmentManager().popBackStack();
                }
                return true;
            }
            // With no fragment open, any entered or picked content shows the discard dialog
            // instead of closing.
            if (selectedReceiverMap != null && selectedReceiverMap.size() > 0 || !StringUtils.isEmpty(etTitle.getText().toString()) || !StringUtils.isEmpty(etContent.getText().toString()) || !StringUtils.isEmpty(etSubject.getText().toString()) || !StringUtils.isEmpty(etClassroom.getText().toString()) || !StringUtils.isEmpty(etCourse.getText().toString()) || hasPicture() || hasVoice()) {
                dialogDeleteWarning.show();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onFinishSelected(StringBuilder stringBuilder, String gradeNames, boolean isSelectAll) {
        // roles and isSelectAll are taken from the picker, and the map is rebuilt from the
        // selection flags on gradeList.
        this.roles = stringBuilder;
        this.isSelectAll = isSelectAll;

        selectedReceiverMap.clear();
        for (TagItem parent : gradeList) {
            // In campus mode, a whole campus is keyed by its id, a selected school by
            // "campusId:schoolId", and each checked class by its own id.
            if (campusNotice) {
                //校区全选
                if (parent.isSelected()) {
                    selectedReceiverMap.put(parent.getId(), parent);
                } else {
                    if (parent.getChildren() != null) {
                        for (TagItem item : parent.getChildren()) {
                            if (item.isSelected()) {
                                selectedReceiverMap.put(parent.getId() + ":" + item.getId(), item);
                            } else {
                                if (item.getClazzs() != null) {
                                    for (ClassNoticeReceiver cnr : item.getClazzs()) {
                                        if (cnr.isChecked()) {
                                            // Checked classes become new TagItems with the campus
                                            // name as grade name, which flushReceiverEditBox uses
                                            // in a single-entry label.
                                            TagItem tagItem = new TagItem(cnr.getId(), cnr.getName());
                                            tagItem.setGradeName(parent.getName());
                                            selectedReceiverMap.put(cnr.getId(), tagItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside campus mode, a fully selected grade is added whole; otherwise its
                // checked classes are added under their ids, labeled with the grade name.
                if (parent.isSelected()) {
                    selectedReceiverMap.put(parent.getId(), parent);
                } else {
                    if (parent.getClazzs() != null) {
                        for (ClassNoticeReceiver cnr : parent.getClazzs()) {
                            if (cnr.isChecked()) {
                                TagItem tagItem = new TagItem(cnr.getId(), cnr.getName());
                                tagItem.setGradeName(parent.getName());
                                selectedReceiverMap.put(cnr.getId(), tagItem);
                            }
                        }
                    }
                }
            }
        }
        // gradeNames becomes the suffix of a single-entry label in flushReceiverEditBox.
        flushView(gradeNames);

    }

    private void showClearWordsDialog() {
        // A new dialog is built on every call; confirming empties the content box, which also
        // resets the remaining-characters counter.
        dialogClearWordsWarning = new FoxConfirmDialog(this, R.string.view_note_publish_words_clear_title, R.string.view_note_publish_words_clear_content);
        dialogClearWordsWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etContent.setText("");
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogClearWordsWarning.hide();
            }
        }).setPositiveButtonText(R.string.confirm).setNegativeButtonText(R.string.cancel);
        dialogClearWordsWarning.show();
    }

    private void initTimePicker() {
        //系统当前时间
        Calendar selectedDate = Calendar.getInstance();

        //起始时间下限
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so each month argument here is one less than the
        // calendar month number.
        startDate.set(2016, 0, 23);

        //终止时间上限
        Calendar endDate = Calendar.getInstance();
        endDate.set(2038, 11, 28);

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only future times are accepted; a past pick shows an error toast and leaves
                // timerText unchanged.
                if (date.getTime() - System.currentTimeMillis() > 0) {
                    timerText.setText(getTime(date));
                } else {
                    FoxToast.showException(TweetPubView.this, "不可以选择过去的时间", Toast.LENGTH_SHORT);
                }
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setContentSize(18)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time_dialog, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's confirm button calls returnData(), which delivers
                        // the picked date to onTimeSelect, and then closes the picker; cancel just
                        // closes it.
                        final Button tvSubmit = (Button) v.findViewById(R.id.btn_datetime_sure);
                        Button ivCancel = (Button) v.findViewById(R.id.btn_datetime_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .isDialog(true)
                .setDividerColor(0xff24ad9d)
                .build();
    }

    private String getTime(Date date) {
        // Seconds are a literal "00" in the pattern, so 14:05:37 is written as 14:05:00, matching
        // the minute-only picker.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(date);
    }
}
