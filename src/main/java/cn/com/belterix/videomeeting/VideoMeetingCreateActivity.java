/*
 * Screen for setting up a video meeting: the host picks invitees, a name and a 30, 60 or 90 minute
 * length, then a background task asks the server to create the meeting. A successful reply stores
 * the Zoom user id and token in static VideoMeetingConstants fields and keeps the meeting number
 * and creation time, and onClickBtnStartMeeting then uses them to start the meeting through the
 * SDK. Once the meeting starts, the screen broadcasts its time and length through MsgObservable
 * and closes. The SDK is initialized on a fresh start, and the meeting listener is registered only
 * after that succeeds. A busy SDK leads either to rejoining the same meeting or to leaving the
 * other one and retrying from onMeetingEvent.
 */
package cn.com.belterix.videomeeting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.view.ShareToContactsActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.adapter.VideoMeetingPeopleGridAdapter;
import cn.com.belterix.videomeeting.api.VideoMeetingConstants;
import cn.com.belterix.videomeeting.bean.VideoMeetingCreateResult;
import cn.com.belterix.videomeeting.task.CreateMeetingTask;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class VideoMeetingCreateActivity extends BaseActivity implements ZoomSDKInitializeListener, MeetingServiceListener {

    private static final String TAG = "VideoMeeting";
    /**
     * Passed as the fourth argument to MeetingService.startMeeting, between the token and the
     * meeting number.
     */
    private static final int STYPE = 99;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;

    @Bind(R.id.gridview)
    NoScrollGridView gridview;
    @Bind(R.id.tv_meeting_duration)
    TextView tvMeetingDuration;
    @Bind(R.id.ll_meeting_duration)
    LinearLayout llMeetingDuration;
    @Bind(R.id.tv_create_meeting)
    TextView tvCreateMeeting;
    @Bind(R.id.et_meeting_name)
    EditText etMeetingName;
    @Bind(R.id.tv_size)
    TextView tvSize;
    @Bind(R.id.ll_choose_people)
    View ll_choose_people;

    private VideoMeetingPeopleGridAdapter adapter;
    private FoxListViewDialog headerOperateDialog;
    /**
     * Meeting length in minutes, matched to the label shown in tvMeetingDuration; the duration
     * dialog only ever sets it to 30, 60 or 90.
     */
    private int duration = 30;
    /**
     * Comma-separated ids of the host and the invitees, rebuilt on each picker result; it stays
     * empty until the first result arrives.
     */
    private String choosePersonIds ="";
    /**
     * Participant count including the host. It is only set in onActivityResult, so it stays 0
     * until the picker returns, and the create button refuses to start until then.
     */
    private int count;
    private String DISPLAY_NAME = "";

    private AppContext appContext;
    private Activity activity;
    private String userId;
    private CreateMeetingTask createMeetingTask;
    /**
     * Set when the user agrees to leave a running meeting; onMeetingEvent reads it to retry the
     * start once that meeting is left.
     */
    private boolean mbPendingStartMeeting = false;
    /**
     * Grid contents: the host always comes first and an "add" placeholder always comes last, which
     * is why the loops stop at size() - 1.
     */
    private List<User> datas = new ArrayList<>();

    /**
     * Filled from the server reply; while it is empty, onClickBtnStartMeeting shows a toast and
     * returns without starting.
     */
    String meetingNumber = "";
    private LoadingWindow mLoading;
    /**
     * Creation time from the server as a numeric string in seconds; it is converted to
     * milliseconds before being broadcast.
     */
    private String meetCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_meeting_create);

        appContext = AppContext.getInstance();
        activity = this;
        userId = appContext.getHost().getId();
        DISPLAY_NAME = appContext.getHost().getName();

        // On a fresh start the SDK is initialized and the listener is registered later, in
        // onZoomSDKInitializeResult; when the activity is recreated, the listener is registered
        // directly without initializing again.
        if (savedInstanceState == null) {
            ZoomSDK zoomSDK = ZoomSDK.getInstance();
            zoomSDK.initialize(this, VideoMeetingConstants.APP_KEY, VideoMeetingConstants.APP_SECRET,
                    VideoMeetingConstants.WEB_DOMAIN, this);
        }else {
            registerMeetingServiceListener();
        }

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMeetingCreateActivity.this.finish();
            }
        });
        headerTitle.setText("发起会议");

        // Six people per grid row.
        gridview.setNumColumns(6);
        adapter = new VideoMeetingPeopleGridAdapter(activity);
        gridview.setAdapter(adapter);
        // The host is seeded as the first grid entry, followed by the "add" placeholder that opens
        // the picker.
        User user = new User();
        user.setUserId(Long.valueOf(userId));
        user.setName(appContext.getHost().getName());
        datas.add(user);
        User addData = new User();
        addData.setType("add");
        datas.add(addData);
        adapter.setList(datas);
        // Counts only the host; the placeholder is never counted.
        tvSize.setText("1/10");
        etMeetingName.setText(appContext.getHost().getName()+"的视频会议");
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        etMeetingName.setFilters(filters);


        // Tapping any grid cell opens the same contact picker as ll_choose_people, with the
        // current ids (placeholder excluded) preselected. Request code 110 is the one
        // onActivityResult accepts.
        adapter.setListener(new VideoMeetingPeopleGridAdapter.ClickListener() {
            @Override
            public void onItemShortClick(int position, View optView) {
                Intent intent = new Intent(VideoMeetingCreateActivity.this,ShareToContactsActivity.class);
                Bundle bundle = new Bundle();
                List<String> ids = new ArrayList<String>();
                for (int i = 0; i < datas.size() - 1; i++) {
                    ids.add(String.valueOf(datas.get(i).getUserId()));
                }
                bundle.putStringArrayList("selectIds", (ArrayList<String>) ids);
                bundle.putInt("maxCount", 9);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });



        ll_choose_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoMeetingCreateActivity.this, ShareToContactsActivity.class);
                Bundle bundle = new Bundle();
                List<String> ids = new ArrayList<String>();
                for (int i = 0; i < datas.size() - 1; i++) {
                    ids.add(String.valueOf(datas.get(i).getUserId()));
                }
                bundle.putStringArrayList("selectIds", (ArrayList<String>) ids);
                bundle.putInt("maxCount", 9);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });

        // Creating needs a non-empty name and at least two participants. The button is made
        // unclickable while the request runs, and every outcome of createMeeting makes it
        // clickable again.
        tvCreateMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String meetingName = etMeetingName.getText().toString();
                if (StringUtils.isNotEmpty(meetingName)) {
                    if (count < 2) {
                        FoxToast.showWarning(activity, "至少有两个人才能开始会议", Toast.LENGTH_SHORT);
                    } else {
                        tvCreateMeeting.setClickable(false);
                        showLoadingDialog();
                        createMeeting(userId, meetingName, count, duration, choosePersonIds);
                    }
                } else {
                    FoxToast.showWarning(activity, "请填写会议名称", Toast.LENGTH_SHORT);
                }
            }
        });

        tvMeetingDuration.setText("30分钟");
        // The duration dialog is rebuilt on every click, so it always starts from the three fixed
        // options.
        llMeetingDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHeaderOperateDialog();
                headerOperateDialog.show(false);
            }
        });

    }

    /**
     * Builds the duration picker. Positions 0, 1 and 2 set duration to 30, 60 and 90 and update
     * the label; any other position leaves both unchanged, and the dialog is hidden in every case.
     */
    private void initHeaderOperateDialog() {
        List<TagItem> operateList = new ArrayList<TagItem>();
        operateList.add(new TagItem("30分钟"));
        operateList.add(new TagItem("60分钟"));
        operateList.add(new TagItem("90分钟"));
        ListDialogAdapter adapter = new ListDialogAdapter(operateList, false, activity,false);
        headerOperateDialog = new FoxListViewDialog(activity, "会议时长", adapter);
        headerOperateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        duration = 30;
                        tvMeetingDuration.setText("30分钟");
                        break;
                    case 1:
                        duration = 60;
                        tvMeetingDuration.setText("60分钟");
                        break;
                    case 2:
                        duration = 90;
                        tvMeetingDuration.setText("90分钟");
                        break;
                }
                if (headerOperateDialog != null) {
                    headerOperateDialog.hide();
                }
            }
        });
    }



    /**
     * Sends the create request in the background. If an earlier task is still running, it is
     * cancelled and the button and loading window are restored before the new task is built, so
     * only the latest request reports back.
     */
    private void createMeeting(String userId, String meetingName, int count, int duration, String choosePersonIds) {
        if (createMeetingTask != null) {
            if (createMeetingTask.getStatus() == AsyncTask.Status.RUNNING) {
                createMeetingTask.cancel(true);
                tvCreateMeeting.setClickable(true);
                hideLoadingDialog();
            }
        }
        createMeetingTask = new CreateMeetingTask(userId, meetingName, count, duration, choosePersonIds);
        createMeetingTask.setTaskListener(new BaseTask.TaskListener<VideoMeetingCreateResult>() {
            @Override
            public void onSuccess(VideoMeetingCreateResult data) {
                // The server can answer with a failure flag as well as a network error; this
                // branch handles a reply the server accepted.
                if(data.isSuccess()) {
                    tvCreateMeeting.setClickable(true);
                    hideLoadingDialog();
                    //zoom sdk 创建会议
                    if (data.getRes() != null) {
                        VideoMeetingConstants.USER_ID = data.getRes().getSource_id();
                        VideoMeetingConstants.ZOOM_TOKEN = data.getRes().getSource_token();
                        meetingNumber = data.getRes().getMeeting_number();
                        meetCreateTime = data.getRes().getDateline();
                        onClickBtnStartMeeting();
                    }
                }else{
                    tvCreateMeeting.setClickable(true);
                    hideLoadingDialog();
                    String msg =data.getMsg();
                    // An empty server message falls back to a generic failure text.
                    if(StringUtils.isEmpty(msg)){
                        msg ="创建会议失败";
                    }
                    new VideoMeetingWarningDialog(activity,"提示",msg).show();
                }

            }

            @Override
            public void onFailed(HttpConnectException e) {
                tvCreateMeeting.setClickable(true);
                hideLoadingDialog();
                FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);

            }
        });


        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it on
        // the default serial executor.
        createMeetingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * Rebuilds the whole participant list from the picker result instead of merging, so invitees
     * that were dropped disappear. For example, host 5 picking 7 and 9 gives datas [5, 7, 9, add],
     * count 3, label "3/10" and choosePersonIds "5,7,9".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // ids and names are parallel lists: the name at index i belongs to the id at index
                // i.
                List<Long> ids = (List<Long>) data.getExtras().getSerializable("ids");
                List<String> names = (List<String>) data.getExtras().getSerializable("names");

                datas.clear();

                choosePersonIds = "";
                User user = new User();
                user.setUserId(Long.valueOf(userId));
                user.setName(appContext.getHost().getName());
                datas.add(user);
                if (!CollectionUtils.isEmpty(ids)){
                    for (int i =0;i<ids.size();i++) {
                        // Skips the host's own id so the host, already added first, does not
                        // appear twice.
                        if(ids.get(i).longValue() != Long.valueOf(userId).longValue()) {
                            User userTemp = new User();
                            userTemp.setUserId(ids.get(i));
                            userTemp.setName(names.get(i));
                            datas.add(userTemp);
                        }
                    }
                }
                User addData = new User();
                addData.setType("add");
                datas.add(addData);

                adapter.setList(datas);
                adapter.notifyDataSetChanged();
                // The placeholder is excluded from both the label and count.
                tvSize.setText((datas.size() - 1) + "/10");
                count = (datas.size() - 1);
                for (int i = 0; i < datas.size() - 1; i++) {
                    choosePersonIds += datas.get(i).getUserId()+",";
                }
                // The host is always in datas before this loop, so the string has at least one id
                // and trimming the trailing comma never leaves it empty.
                choosePersonIds = choosePersonIds.substring(0,choosePersonIds.length() - 1);

            }
        }
    }

    /**
     * getMeetingService can return null, in which case no listener is added and onMeetingEvent
     * will not be called for this screen.
     */
    private void registerMeetingServiceListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if (null != meetingService) {
            meetingService.addListener(this);
        }
    }

    @Override
	public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

        // Only errorCode 0 counts as success, and only then is the meeting listener registered.
        if (errorCode != 0) {
            Log.d("zoomLog", "Failed to initialize Zoom SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
        } else {
            Log.d("zoomLog", "Initialize Zoom SDK successfully.");
            registerMeetingServiceListener();
        }
    }

    /**
     * The listener is removed only when the SDK reports itself initialized, which matches the
     * cases where it could have been added.
     */
    @Override
    protected void onDestroy() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            meetingService.removeListener(this);
        }

        super.onDestroy();
    }

    public void onClickBtnJoinMeeting() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        if (!zoomSDK.isInitialized()) {
            Log.d("zoomLog", "ZoomSDK has not been initialized successfully.");
            return;
        }

        MeetingService meetingService = zoomSDK.getMeetingService();
        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.no_invite = true;
    }

    /**
     * Reached after the server confirms the meeting, and again from onMeetingEvent once a previous
     * meeting has been left.
     */
    public void onClickBtnStartMeeting() {
        String meetingNum =meetingNumber;

        if (meetingNum.length() == 0) {
            Toast.makeText(this, "You need to enter a scheduled meeting number.", Toast.LENGTH_LONG).show();
            return;
        }

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        if (!zoomSDK.isInitialized()) {
            Log.d("zoomLog", "ZoomSDK has not been initialized successfully");
            return;
        }

        final MeetingService meetingService = zoomSDK.getMeetingService();

        int meetingStatus = meetingService.getMeetingStatus();

        // status 0: no meeting is currently running
        if (meetingStatus == 0) {
            StartMeetingOptions opts = new StartMeetingOptions();

            opts.no_invite = true;
            // Uses the static USER_ID and ZOOM_TOKEN stored by the create task's success handler;
            // ret is only logged, and the code below runs whatever it returns.
            int ret = meetingService.startMeeting(this, VideoMeetingConstants.USER_ID, VideoMeetingConstants.ZOOM_TOKEN, STYPE, meetingNum, DISPLAY_NAME, opts);

            Log.i(TAG, "onClickBtnStartMeeting, ret=" + ret);
            // Broadcast to MsgObservable observers: obj carries the creation time in milliseconds
            // and arg1 the length in minutes. The screen then finishes.
            Message msg = new Message();
            msg.what = MsgObservable.TYPE_VIDEOMEETING_CREATE_SUCCESS;
            if(StringUtils.isNotEmpty(meetCreateTime)){
                // The server gives seconds, so "1000" becomes 1000000 ms; without a server time,
                // the current clock is used instead.
                long time = Long.valueOf(meetCreateTime)*1000;
                msg.obj = time;
            }else{
                msg.obj = System.currentTimeMillis();
            }

            msg.arg1 = duration;
            MsgObservable.getInstance().notifyMsgObservers(msg);
            finish();
        } else {
            // This local long shadows the String field of the same name within this branch.
            long meetingNumber;
            try {
                meetingNumber = Long.parseLong(meetingNum);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid meeting number: " + meetingNum, Toast.LENGTH_LONG).show();
                return;
            }

            // If the running meeting is the one just created, the user is taken back to it instead
            // of being asked anything.
            if (meetingService.getCurrentRtcMeetingNumber() == meetingNumber) {
                meetingService.returnToMeeting(this);
                return;
            }

            // For a different running meeting, confirming sets the pending flag and leaves that
            // meeting; cancelling does nothing and leaves the flag unset.
            new AlertDialog.Builder(this)
                    .setMessage("您创建的会议尚未结束，请在会议结束后再重新发起会议")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mbPendingStartMeeting = true;
                            meetingService.leaveCurrentMeeting(false);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }
    /**
     * Clearing the pending flag before the retry means later events with code 0 do not start the
     * meeting again.
     */
    @Override
	public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        Log.i(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent
                             + ", errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        // event 3 with error 4: the meeting client version is too old
        if (meetingEvent == 3 && errorCode == 4) {
            Log.i(TAG, "视频会议版本太低!");
        }

        // start the pending meeting once the previous one has been left
        if (mbPendingStartMeeting && meetingEvent == 0) {
            mbPendingStartMeeting = false;
            onClickBtnStartMeeting();
        }
    }

    /**
     * The loading window is created on first use and then reused for every later show.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if the loading window was never created.
     */
    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
