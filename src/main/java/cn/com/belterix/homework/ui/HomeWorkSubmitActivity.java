/*
 * Screen where a student writes and submits a homework answer made of text, emotion tags,
 * pictures, picked files and one recorded voice note, or edits an earlier submission. onCreate
 * reads the homework id, type, earlier work and resubmit flag from the intent extras and wires the
 * widgets; initEditView then loads the earlier answer into the editor and the shared OnlineFile
 * list. Pictures and files return through onActivityResult and onNewIntent, and recording follows
 * the RecordOperStatus states. Sending runs filter, then init gathers files, names and deleted
 * attachment ids for HomeworkUploadPresenter, which answers through the IHomeworkUploadView
 * callbacks.
 */
package cn.com.belterix.homework.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.EmotionSelector;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.groupcenter.GroupNoticePubAdapter;
import cn.com.belterix.homework.bean.HWStudentWorksDTO;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.homework.bean.HomeworkUploadResult;
import cn.com.belterix.homework.presenter.HomeworkUploadPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkUploadView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.OnlineFile;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Title: HomeWorkSubmitActivity
 * Description:实现作业提交
 *
 */
@RuntimePermissions
public class HomeWorkSubmitActivity extends BaseActivity implements IHomeworkUploadView {
    /**
     * Backs the picture grid. It is built on the same filepaths list that onActivityResult appends
     * to, so notifyDataSetChanged is enough to show newly picked files.
     */
    private GroupNoticePubAdapter adtPicture;
    private AppContext appContext;
    /**
     * Comma-separated ids of earlier attachments to delete on resubmission. init rebuilds it on
     * every upload, but only when repartSubmit is set; otherwise it stays null.
     */
    private String attachDelId;
    @Bind(R.id.cancel)
    Button btnCancel;
    @Bind(R.id.dialog_picture_selector_from_album)
    Button btnFromAlbum;
    @Bind(R.id.dialog_picture_selector_from_camara)
    Button btnFromCamara;
    private FoxConfirmDialog dialogClearWordsWarning;
    private FoxConfirmDialog dialogDeleteWarning;
    private EmotionSelector emotionSelector;
    @Bind(R.id.confim_to_end_recording)
    View endRecording;
    @Bind(R.id.view_note_publish_words)
    EditText etWords;
    @Bind(R.id.view_note_publish_pictures)
    GridView gvPictures;
    private HeaderView headerView;
    /**
     * Taken from the "HomeWorkId" extra and passed unchanged to the presenter.
     */
    private String homeWorkId;
    private HttpUtils httpUtils;
    private InputMethodManager imm;
    @Bind(R.id.recorder_bmp)
    ImageView ivRecordEffect;
    @Bind(R.id.view_note_publish_voice_arrow)
    ImageView ivVoiceArrow;
    @Bind(R.id.icon_voice_black)
    ImageView ivVoiceBlack;
    private LoadingWindow mLoading;
    private FleafMediaRecorder mRecorder;
    /**
     * Wraps whichever voice is shown, the old audio or a new recording, so vVoice can bind its
     * playback to it.
     */
    private TweetItem mVoiceItem;
    /**
     * Duration of the voice note as the recorder (or the old attachment) reports it. The FoxAudio
     * gets this value times 1000, while the presenter receives it unscaled.
     */
    private long mediaLength;
    private MediaPlayer mediaPlayer;
    @Bind(R.id.remove_recording)
    View removeRecording;
    @Bind(R.id.view_note_publish_press_to_talk)
    TextView rivPressToTalk;
    private HWStudentWorksDTO studentWork;
    private TextView tvSend;
    @Bind(R.id.view_note_publish_voice_tag)
    TextView tvVoiceTag;
    /**
     * Made once per screen as a random UUID with its four hyphens removed (36 characters become
     * 32), and sent with every upload from this screen.
     */
    private String uuid;
    @Bind(R.id.view_note_publish_voice)
    View vAddRecord;
    @Bind(R.id.view_note_publish_content)
    View vEditArea;
    @Bind(R.id.loading_box)
    View vLoading;
    @Bind(R.id.dialog_picture_selector)
    View vPictureSelector;
    @Bind(R.id.recorder_box)
    View vRecordEffectWidgets;
    @Bind(R.id.view_note_publish_record_button_box)
    View vRecordWidgets;
    @Bind(R.id.view_note_publish_voice_record)
    TweetPlayView vVoice;
    /**
     * The newly recorded note. hasVoice only tests this field; the earlier submission's audio
     * lives in oldAudio instead.
     */
    private FoxAudio voice;
    private String voiceId;
    /**
     * Local path of the current recording. initEditView first sets it to the old audio's URL, and
     * initVoiceRecorder replaces it when a new recording starts.
     */
    private String voicePath;
    /**
     * Upload-option popup. It is created on the first tap on the add cell and then reused.
     */
    private BottomPopuWindow window;
    private HomeworkUploadPresenter mPresenter = new HomeworkUploadPresenter(this);
    private String statNotePubViewTitle = "HomeWorkSubmitActivity";
    /**
     * Defaults to "ordinary" and is replaced by the "HomeworkType" extra. The value "english_read"
     * makes filter demand a voice note.
     */
    private String homeworkType = "ordinary";
    private List<ClassFilePathDTO> filepaths = new ArrayList();
    /**
     * Set when an earlier submission is being edited. It switches filter and init to the
     * resubmission rules.
     */
    private boolean repartSubmit = false;
    /**
     * The voice note from the earlier submission, or null when it had none with a positive
     * duration.
     */
    private FoxAudio oldAudio = null;
    /**
     * Receives emotion picks from the emotion selector and edits etWords at the cursor.
     */
    private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector.EmotionActionListener() {
        public void onEmotionSelect(SpannableString spannableString) {
            HomeWorkSubmitActivity.this.etWords.getText().insert(HomeWorkSubmitActivity.this.etWords.getSelectionStart(), spannableString);
        }

        public void onEmotionDelete() {
            int selectionStart = HomeWorkSubmitActivity.this.etWords.getSelectionStart();
            String text = HomeWorkSubmitActivity.this.etWords.getText().toString();
            // getSelectionStart is -1 when there is no cursor, and at 0 there is nothing before
            // it, so both cases leave the text unchanged.
            if (selectionStart > 0) {
                // an emotion tag "[...]" before the cursor is removed as a whole
                int emotionStart = text.lastIndexOf("[", selectionStart - 1);
                // Example: for "ab[smile]" with the cursor at 9, the last character is "]" and
                // lastIndexOf("[", 8) is 2, so characters 2 to 9 go and "ab" remains. Without a
                // closing bracket, only one character is removed.
                if ("]".equals(text.substring(selectionStart - 1, selectionStart)) && emotionStart > -1) {
                    HomeWorkSubmitActivity.this.etWords.getText().delete(emotionStart, selectionStart);
                } else {
                    HomeWorkSubmitActivity.this.etWords.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        }

        // Blank emotion cells need no action.
        public void onBlankEmotionSelect() {
        }
    };
    private String path = "";
    /**
     * Grid click handler. Only a tap on the add cell leads to the upload-option popup.
     */
    private AdapterView.OnItemClickListener picsItemListener = new AdapterView.OnItemClickListener() {
        private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions must match the order of the R.array.homeworkUploadOps entries: 0 opens
                // the camera after the permission check, 1 the picture picker, 2 the file picker,
                // which is told how many files are already chosen.
                switch (position) {
                    case 0:
                        HomeWorkSubmitActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(HomeWorkSubmitActivity.this);
                        break;
                    case 1:
                        HomeWorkSubmitActivity.this.startTakePicture();
                        break;
                    case 2:
                        UIhelper.startSelectFile(HomeWorkSubmitActivity.this, HomeWorkSubmitActivity.this.filepaths.size());
                        break;
                }
                // The popup closes after any tap, including positions that no case handles.
                HomeWorkSubmitActivity.this.window.dismiss();
            }
        };

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // only the last item (the add button) opens the upload options
            if (HomeWorkSubmitActivity.this.adtPicture.getCount() == position + 1) {
                if (HomeWorkSubmitActivity.this.window == null) {
                    HomeWorkSubmitActivity.this.window = new BottomPopuWindow(HomeWorkSubmitActivity.this, HomeWorkSubmitActivity.this.gvPictures);
                    List<String> options = Arrays.asList(HomeWorkSubmitActivity.this.getResources().getStringArray(R.array.homeworkUploadOps));
                    HomeWorkSubmitActivity.this.window.setInitAdapter(options);
                    HomeWorkSubmitActivity.this.window.setListViewItemListener(popItemClickListener);
                }
                HomeWorkSubmitActivity.this.window.show();
                // Hides the keyboard so it does not cover the popup.
                HomeWorkSubmitActivity.this.imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };
    /**
     * Set when the user deletes the earlier audio from vVoice. init then adds oldAudio's id to
     * attachDelId, and filter refuses an english_read resubmission that has no new voice.
     */
    private boolean delete_oldvoice = false;
    /**
     * Number of earlier attachments loaded into OnlineFile. filter compares the remove cache's
     * size against it to tell whether any earlier attachment remains.
     */
    private int oldAttachNum = 0;
    /**
     * Recording state driven by taps on rivPressToTalk. resertRecordView returns it to NONE.
     */
    private RecordOperStatus ros = RecordOperStatus.NONE;

    /**
     * Runs only through the generated permissions dispatcher after camera and storage access are
     * granted. It keeps the photo path that onActivityResult later adds to the grid.
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void startActionCamera() {
        this.path = UIhelper.startActionCamera(this, "start_from_upload_homework");
    }

    /**
     * Explains why the camera permission is needed, and lets the request go on or be cancelled.
     */
    @OnShowRationale({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void CameraRationale(PermissionRequest permissionRequest) {
        UIhelper.showRationale(this, permissionRequest, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * Sends the user to the system settings once the camera permission has been permanently
     * denied.
     */
    @OnNeverAskAgain({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    /**
     * The picture picker is started without the camera permission check.
     */
    private void startTakePicture() {
        UIhelper.startTakePicture(this, "start_from_upload_homework");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_homework_pub);
        this.appContext = (AppContext) getApplication();
        this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.imm = (InputMethodManager) getSystemService("input_method");
        SharedPreferenceUtils.getInstances("account_settings", this);
        this.uuid = UUID.randomUUID().toString().replaceAll("-", "");
        Bundle extras = getIntent().getExtras();
        // Without extras the screen is closed. finish only schedules the close, so the setup below
        // still runs with the default field values.
        if (extras != null) {
            this.homeWorkId = extras.getString("HomeWorkId");
            this.homeworkType = extras.getString("HomeworkType");
            this.studentWork = (HWStudentWorksDTO) extras.get("StudentWork");
            this.repartSubmit = extras.getBoolean("RepartSubmit");
        } else {
            finish();
        }
        // Empties the shared online-file list so entries from another screen do not appear here.
        OnlineFile.clear();
        new FoxBitmap().setId("aaccb330b7814688af3b0022fea779e3");
        this.emotionSelector = new EmotionSelector(this);
        this.emotionSelector.onCreate(bundle);
        this.emotionSelector.setEmotionActionListener(this.emotionActionListener);
        this.headerView = new HeaderView(this, ViewType.TWEET_PUB_NOTE);
        this.headerView.onCreate(bundle);
        this.headerView.setTitle(R.string.do_homework);
        // The header's operate text is used as the submit button.
        this.tvSend = this.headerView.getOperateTextView();
        this.tvSend.setVisibility(View.VISIBLE);
        this.tvSend.setText(R.string.tv_submit);
        this.dialogClearWordsWarning = new FoxConfirmDialog(this, R.string.view_note_publish_words_clear_title, R.string.view_note_publish_words_clear_content);
        // Confirming clears the typed text; cancelling only hides the dialog.
        this.dialogClearWordsWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                HomeWorkSubmitActivity.this.etWords.setText("");
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                HomeWorkSubmitActivity.this.dialogClearWordsWarning.hide();
            }
        }).setPositiveButtonText(R.string.confirm).setNegativeButtonText(R.string.cancel);
        this.dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
        // Confirming exit discards the shared picture selection and deletes the new recording's
        // file before closing.
        this.dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Bimp.destory();
                if (HomeWorkSubmitActivity.this.hasVoice()) {
                    FileUtils.deleteFile(HomeWorkSubmitActivity.this.voice.getUri());
                }
                HomeWorkSubmitActivity.this.finish();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                HomeWorkSubmitActivity.this.dialogDeleteWarning.hide();
            }
        }).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);
        this.adtPicture = new GroupNoticePubAdapter(this, this.filepaths);
        this.gvPictures.setAdapter(this.adtPicture);
        this.gvPictures.setOnItemClickListener(this.picsItemListener);
        // Opening the recorder goes through the permission dispatcher, so openRecordWithPerm runs
        // only with audio and storage access.
        this.vAddRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivityPermissionsDispatcher.openRecordWithPermWithPermissionCheck(HomeWorkSubmitActivity.this);
            }
        });
        // recordComplete runs before resertRecordView. The reset only changes widgets and state,
        // so the stop and the duration check still see the live recorder.
        this.endRecording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivity.this.recordComplete();
                HomeWorkSubmitActivity.this.resertRecordView();
            }
        });
        // The panel is reset first. cancelRecording then stops the recorder and deletes the
        // recording file.
        this.removeRecording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivity.this.resertRecordView();
                HomeWorkSubmitActivity.this.cancelRecording();
            }
        });
        this.rivPressToTalk.setOnClickListener(new View.OnClickListener() {
            Drawable voiceImage = null;

            // NONE to START begins recording, creating a recorder if none exists; START to PAUSE
            // pauses; PAUSE to START resumes the same recorder. While recording, only the cancel
            // button shows; while paused, only the end button shows, so a note can be kept only
            // from a paused state.
            public void onClick(View view) {
                switch (HomeWorkSubmitActivity.this.ros) {
                    case NONE:
                        // A disabled panel does not fire its own click listener, so a tap on it
                        // cannot hide it mid-recording. showAddVoiceTag enables it again.
                        HomeWorkSubmitActivity.this.vRecordWidgets.setEnabled(false);
                        HomeWorkSubmitActivity.this.ros = RecordOperStatus.START;
                        this.voiceImage = HomeWorkSubmitActivity.this.getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                        this.voiceImage.setBounds(0, 0, this.voiceImage.getIntrinsicWidth(), this.voiceImage.getIntrinsicHeight());
                        HomeWorkSubmitActivity.this.rivPressToTalk.setCompoundDrawables(null, this.voiceImage, null, null);
                        HomeWorkSubmitActivity.this.rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
                        HomeWorkSubmitActivity.this.vRecordEffectWidgets.setVisibility(View.VISIBLE);
                        HomeWorkSubmitActivity.this.removeRecording.setVisibility(View.VISIBLE);
                        HomeWorkSubmitActivity.this.endRecording.setVisibility(View.GONE);
                        HomeWorkSubmitActivity.this.startRecording();
                        return;
                    case START:
                        HomeWorkSubmitActivity.this.ros = RecordOperStatus.PAUSE;
                        this.voiceImage = HomeWorkSubmitActivity.this.getResources().getDrawable(R.drawable.btn_press_to_talk);
                        this.voiceImage.setBounds(0, 0, this.voiceImage.getIntrinsicWidth(), this.voiceImage.getIntrinsicHeight());
                        HomeWorkSubmitActivity.this.rivPressToTalk.setCompoundDrawables(null, this.voiceImage, null, null);
                        HomeWorkSubmitActivity.this.rivPressToTalk.setText(R.string.widget_chat_input_continue_record);
                        HomeWorkSubmitActivity.this.removeRecording.setVisibility(View.GONE);
                        HomeWorkSubmitActivity.this.endRecording.setVisibility(View.VISIBLE);
                        HomeWorkSubmitActivity.this.vRecordEffectWidgets.setVisibility(View.GONE);
                        HomeWorkSubmitActivity.this.pauseRecording();
                        return;
                    case PAUSE:
                        HomeWorkSubmitActivity.this.ros = RecordOperStatus.START;
                        this.voiceImage = HomeWorkSubmitActivity.this.getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                        this.voiceImage.setBounds(0, 0, this.voiceImage.getIntrinsicWidth(), this.voiceImage.getIntrinsicHeight());
                        HomeWorkSubmitActivity.this.rivPressToTalk.setCompoundDrawables(null, this.voiceImage, null, null);
                        HomeWorkSubmitActivity.this.rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
                        HomeWorkSubmitActivity.this.vRecordEffectWidgets.setVisibility(View.VISIBLE);
                        HomeWorkSubmitActivity.this.removeRecording.setVisibility(View.VISIBLE);
                        HomeWorkSubmitActivity.this.endRecording.setVisibility(View.GONE);
                        HomeWorkSubmitActivity.this.startRecording();
                        return;
                    default:
                        return;
                }
            }
        });
        // A tap on the panel background hides it, unless it is disabled during recording.
        this.vRecordWidgets.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivity.this.vRecordWidgets.setVisibility(View.GONE);
            }
        });
        this.etWords.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivity.this.showImm();
            }
        });
        // Deleting the shown note drops any new recording. If an earlier audio existed, it is
        // marked for server-side deletion instead.
        this.vVoice.setOnDeleteListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivity.this.voice = null;
                HomeWorkSubmitActivity.this.showAddVoiceTag();
                if (HomeWorkSubmitActivity.this.oldAudio != null) {
                    HomeWorkSubmitActivity.this.delete_oldvoice = true;
                }
            }
        });
        this.tvSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeWorkSubmitActivity.this.publishNote();
            }
        });
        // Leaves at once when there is no text, picture or new voice. Otherwise it asks before
        // discarding.
        this.headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!StringUtils.isEmpty(HomeWorkSubmitActivity.this.etWords.getText().toString()) || HomeWorkSubmitActivity.this.hasPicture() || HomeWorkSubmitActivity.this.hasVoice()) {
                    HomeWorkSubmitActivity.this.dialogDeleteWarning.show();
                } else {
                    HomeWorkSubmitActivity.this.finish();
                }
            }
        });
        // The empty listener absorbs taps, so they do not reach the views under the loading
        // overlay.
        this.vLoading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        // Must run after the adapter is attached, because initEditView calls notifyDataSetChanged
        // on it.
        initEditView();
    }

    @NeedsPermission({"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void openRecordWithPerm() {
        if (this.mRecorder != null) {
            this.mRecorder.resertMediaRecord();
            this.mRecorder = null;
        }
        this.imm.hideSoftInputFromWindow(this.etWords.getWindowToken(), 0);
        this.emotionSelector.hide();
        this.vRecordWidgets.setVisibility(View.VISIBLE);
        this.removeRecording.setVisibility(View.GONE);
        this.endRecording.setVisibility(View.GONE);
    }

    @OnShowRationale({"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void RecordRationale(PermissionRequest permissionRequest) {
        UIhelper.showRationale(this, permissionRequest, AppContext.getInstance().getString(R.string.permission_for_record));
    }

    @OnNeverAskAgain({"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void RecordNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_record));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeWorkSubmitActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only for a resubmission carrying earlier work. It fills the text box, shows the first
     * recorded audio as the voice note and puts every other attachment into OnlineFile.
     */
    private void initEditView() {
        HomeWorkAttachDTO homeWorkAttachDTO;
        if (this.studentWork != null) {
            this.etWords.setText(this.studentWork.getContent());
            if (!CollectionUtils.isEmpty(this.studentWork.getAnswers())) {
                // Works on a shallow copy, so removing the voice entry below leaves the student
                // work's own list untouched.
                List<HomeWorkAttachDTO> answers = (ArrayList) this.studentWork.getAnswers().clone();
                if (!CollectionUtils.isEmpty(answers)) {
                    ArrayList audioList = new ArrayList();
                    new HomeWorkAttachDTO();
                    for (HomeWorkAttachDTO answer : answers) {
                        // Only audio with a positive duration counts as a voice note. An audio
                        // entry with duration 0 stays with the ordinary attachments.
                        if ("audio".equals(answer.getFileType()) && answer.getDuration() > 0L) {
                            audioList.add(answer);
                        }
                    }
                    // the first recorded audio is shown as the editable voice note
                    if (audioList.size() > 0) {
                        homeWorkAttachDTO = (HomeWorkAttachDTO) audioList.get(0);
                        this.oldAudio = new FoxAudio();
                        this.oldAudio.setResSuffix(homeWorkAttachDTO.getSuffix());
                        // The size arrives as a string. Long.parseLong throws
                        // NumberFormatException when it is not a plain number.
                        this.oldAudio.setLength(Long.parseLong(homeWorkAttachDTO.getSize()));
                        this.oldAudio.setSuffix(homeWorkAttachDTO.getSuffix());
                        this.oldAudio.setId(homeWorkAttachDTO.getId());
                        this.oldAudio.setFileName(this.oldAudio.getId() + "." + this.oldAudio.getResSuffix());
                        this.oldAudio.setDuration(homeWorkAttachDTO.getDuration());
                        // Uses the CDN address when the attachment has a transcoded path, and
                        // otherwise a file URL built from the HTTP host and the attachment id.
                        this.oldAudio.setUrl(!StringUtils.isEmpty(homeWorkAttachDTO.getTransPath()) ? Constants.getCDNUrl(homeWorkAttachDTO.getTransPath()) : Constants.buildFileUrl(this.httpUtils.getHost(), homeWorkAttachDTO.getId()));
                        this.oldAudio.setFilePath(Constants.buildFilePath());
                        this.oldAudio.setUri(Constants.buildFilePath() + this.oldAudio.getFileName());
                        this.vVoice.setVisibility(View.VISIBLE);
                        this.mediaLength = homeWorkAttachDTO.getDuration();
                        this.voicePath = this.oldAudio.getUrl();
                        this.tvVoiceTag.setVisibility(View.GONE);
                        this.ivVoiceArrow.setVisibility(View.GONE);
                        this.ivVoiceBlack.setVisibility(View.GONE);
                        // The add-voice row is disabled while a note is shown, so only one voice
                        // note can exist at a time.
                        this.vAddRecord.setEnabled(false);
                        // The duration is stored times 1000: an attachment duration of 12 gives
                        // 12000.
                        this.oldAudio.setDuration(this.mediaLength * 1000L);
                        this.oldAudio.setUri(Constants.buildFilePath() + this.oldAudio.getFileName());
                        this.mVoiceItem = new TweetItem();
                        this.mVoiceItem.setId(this.oldAudio.getId());
                        this.mVoiceItem.setVoice(this.oldAudio);
                        this.vVoice.bindListener(this.mVoiceItem);
                        this.vVoice.setVisibility(View.VISIBLE);
                        // Takes the voice entry out of the copy, so the loop below does not also
                        // list it as an attachment.
                        answers.remove(homeWorkAttachDTO);
                    }
                    // Each remaining attachment becomes an online media entry for the grid.
                    // foxMedia.obj holds the id used to build its URL; init joins the same values
                    // into attachDelId when they are removed.
                    for (HomeWorkAttachDTO answer : answers) {
                        FoxMedia foxMedia = answer.toFoxMedia();
                        foxMedia.setFileName(answer.getResourceName());
                        if ("audio".equals(answer.getFileType())) {
                            foxMedia.setFilePath(Constants.buildFilePath());
                            // wma audio is fetched through a CDN URL and marked with suffix mp3.
                            // Other audio uses the host file URL.
                            if ("wma".equalsIgnoreCase(answer.getSuffix())) {
                                foxMedia.setUrl(Constants.buildAttachCDNUrl(answer));
                                foxMedia.setSuffix("mp3");
                            } else {
                                foxMedia.setUrl(Constants.buildFileUrl(this.httpUtils.getHost(), (String) foxMedia.obj));
                            }
                        } else {
                            foxMedia.setFilePath(Constants.buildFilePath());
                            foxMedia.setUrl(Constants.buildFileUrl(this.httpUtils.getHost(), (String) foxMedia.obj));
                        }
                        OnlineFile.add(foxMedia);
                    }
                    this.oldAttachNum = OnlineFile.getSize();
                    this.adtPicture.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns recording to NONE, restores the idle button look and hides both recording panels. It
     * leaves the recorder and its file as they are.
     */
    private void resertRecordView() {
        this.ros = RecordOperStatus.NONE;
        Drawable drawable = getResources().getDrawable(R.drawable.btn_press_to_talk);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.rivPressToTalk.setCompoundDrawables(null, drawable, null, null);
        this.rivPressToTalk.setText(R.string.widget_chat_input_press_to_record);
        this.vRecordEffectWidgets.setVisibility(View.GONE);
        this.vRecordWidgets.setVisibility(View.GONE);
    }

    private void showImm() {
        this.emotionSelector.hide();
        // Shows the keyboard for etWords and hides the emotion panel first, so the two are not
        // open together.
        this.imm.showSoftInput(this.etWords, 0);
    }

    /**
     * Each recorder writes to a new file named by a fresh id with an .amr extension under the
     * app's file directory. The effect image view is given to the recorder along with that path.
     */
    private void initVoiceRecorder() {
        this.voiceId = StringUtils.getUUID();
        this.voicePath = StringUtils.concat(new String[]{Constants.buildFilePath(), this.voiceId, ".amr"});
        this.mRecorder = new FleafMediaRecorder(this.ivRecordEffect, this.voicePath);
    }

    /**
     * Pausing does nothing when no recorder exists.
     */
    private void pauseRecording() {
        if (this.mRecorder != null) {
            this.mRecorder.pause();
        }
    }

    /**
     * The first call creates and starts a recorder; later calls resume it. Any exception goes to
     * onRecorderError, which resets the panel and deletes the file.
     */
    private void startRecording() {
        try {
            if (this.mRecorder == null) {
                initVoiceRecorder();
                this.mRecorder.start();
                return;
            }
            this.mRecorder.continueToPlay();
        } catch (Exception e) {
            onRecorderError(e.getMessage());
        }
    }

    /**
     * Restores the add-voice row and stops the recorder, reporting any exception. The recording
     * file is deleted whether or not the stop succeeded.
     */
    private void cancelRecording() {
        showAddVoiceTag();
        try {
            this.mRecorder.stop();
        } catch (IllegalStateException e) {
            onRecorderError(e.getMessage());
        } catch (Exception e2) {
            onRecorderError(e2.getMessage());
        }
        FileUtils.deleteFile(this.voicePath);
    }

    /**
     * A recording shorter than 1 unit is refused: a duration of 0 shows the too-short error, and
     * onRecorderError deletes the file.
     */
    private void recordComplete() {
        try {
            this.mRecorder.stop();
            this.mediaLength = this.mRecorder.getRecordDuration();
            if (this.mediaLength >= 1L) {
                addVoiceToNote();
            } else {
                onRecorderError(getString(R.string.ex_audio_not_length_enough));
            }
        } catch (IllegalStateException e) {
            onRecorderError(e.getMessage());
        } catch (Exception e2) {
            onRecorderError(e2.getMessage());
        }
    }

    /**
     * The FoxAudio is created once and reused for later recordings, keeping its first id, made
     * from voiceId plus the file's extension.
     */
    private void addVoiceToNote() {
        if (this.voice == null) {
            this.voice = new FoxAudio();
            this.voice.setSuffix("amr");
            this.voice.setId(this.voiceId + "." + FileUtils.getExt(this.voicePath));
        }
        // obj becomes the upload file name: a localized label with the device info, plus the
        // suffix. init strips its spaces before sending.
        this.voice.obj = getString(R.string.sys_voice_from_android, new Object[]{this.appContext.getDevicesInfo()}) + "." + this.voice.getSuffix();
        this.voice.setLength(this.mediaLength);
        // Size in KB, rounded: a 5,632-byte file gives 5.5, which rounds to 6.
        this.voice.setSize((float) Math.round(((float) new File(this.voicePath).length()) / 1024.0f));
        this.voice.setUri(this.voicePath);
        this.voice.setUrl(this.voicePath);
        this.voice.setDuration(this.mediaLength * 1000L);
        this.voice.setDownloadState(2);
        this.vRecordWidgets.setVisibility(View.GONE);
        this.mVoiceItem = new TweetItem();
        this.mVoiceItem.setId(this.voice.getId());
        this.mVoiceItem.setVoice(this.voice);
        this.vVoice.bindListener(this.mVoiceItem);
        this.vVoice.setVisibility(View.VISIBLE);
        showVoice();
    }

    /**
     * Shows the add-voice prompt and hides the player. It is the opposite of showVoice.
     */
    private void showAddVoiceTag() {
        this.vVoice.setVisibility(View.GONE);
        this.vAddRecord.setEnabled(true);
        this.vRecordWidgets.setEnabled(true);
        this.tvVoiceTag.setVisibility(View.VISIBLE);
        this.ivVoiceBlack.setVisibility(View.VISIBLE);
        this.ivVoiceArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the prompt, shows the player and disables adding, so one note at a time is shown.
     */
    private void showVoice() {
        this.tvVoiceTag.setVisibility(View.GONE);
        this.ivVoiceArrow.setVisibility(View.GONE);
        this.ivVoiceBlack.setVisibility(View.GONE);
        this.vVoice.setVisibility(View.VISIBLE);
        this.vAddRecord.setEnabled(false);
    }

    /**
     * Always resets the record panel. The file is deleted and a toast shown only when voicePath is
     * non-empty, and an empty message is replaced by a fixed default text.
     */
    private void onRecorderError(String message) {
        resertRecordView();
        if (!StringUtils.isEmpty(this.voicePath)) {
            FileUtils.deleteFile(new File(this.voicePath));
            FoxToast.showException(this, getString(R.string.ex_record_prefix, new Object[]{StringUtils.isEmpty(message) ? "\u9ea6\u514b\u98ce\u6743\u9650\u6ca1\u6709\u5f00\u542f" : message}), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stops the app-wide player only while it plays, so no audio continues during an upload or
     * after the screen is paused.
     */
    private void stopAudio() {
        if (getMediaPlayerInstance().isPlaying()) {
            getMediaPlayerInstance().stop();
        }
    }

    /**
     * The player is shared through AppContext, not owned by this screen.
     */
    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return AppContext.getInstance().getOpenMediaPlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if ("finish".equals(intent.getStringExtra("commond"))) {
            finish();
            return;
        }
        this.adtPicture.setAction(1);
        this.adtPicture.update();
        this.vPictureSelector.setVisibility(View.GONE);
        this.vEditArea.setVisibility(View.VISIBLE);
        this.etWords.requestFocus();
    }

    /**
     * The shared selection holds at most 9 pictures. With 9 already chosen, a new path is silently
     * dropped.
     */
    private void addPictureToNote(String path) {
        if (Bimp.drr.size() < 9) {
            Bimp.drr.add(path);
            this.adtPicture.setAction(0);
            this.adtPicture.update();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed picks change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Uses the path kept by startActionCamera. If that path is empty, the result is
                // ignored.
                case Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA:
                    if (!StringUtils.isEmpty(this.path)) {
                        addPictureToNote(this.path);
                        // The camera photo is also recorded in Bimp.oriCameraPaths, separate from
                        // the selection list.
                        Bimp.oriCameraPaths.add(this.path);
                        this.vPictureSelector.setVisibility(View.GONE);
                        this.vEditArea.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                // Each non-empty path becomes a file entry. For "/sdcard/a/report.v2.pdf", the
                // name is "report.v2", because only the last dot is cut. A missing file gets size
                // 0 from File.length.
                case Constants.REQUEST_TYPE_SELECT_FILE:
                    List<String> filePaths = intent.getStringArrayListExtra("list_data");
                    if (!CollectionUtils.isEmpty(filePaths)) {
                        for (String filePath : filePaths) {
                            if (!StringUtils.isEmpty(filePath)) {
                                ClassFilePathDTO classFilePathDTO = new ClassFilePathDTO();
                                String ext = FileUtils.getExt(filePath);
                                File file = new File(filePath);
                                String name = file.getName();
                                if (name.lastIndexOf(".") > -1) {
                                    name = name.substring(0, name.lastIndexOf("."));
                                }
                                long length = file.length();
                                classFilePathDTO.setPath(filePath);
                                classFilePathDTO.setSize(length);
                                classFilePathDTO.setName(name);
                                classFilePathDTO.setSuffix(ext);
                                this.filepaths.add(classFilePathDTO);
                            }
                        }
                    }
                    // Refreshes the grid even when no path was added.
                    this.adtPicture.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Decides whether an upload may go ahead, showing a toast when it may not. On a first
     * submission, english_read needs a new voice, and other types need a new voice, valid text,
     * pictures or files. Resubmissions follow the rules below.
     */
    private boolean filter() {
        boolean hasVoice = hasVoice();
        boolean hasPicture = hasPicture();
        boolean hasFiles = !CollectionUtils.isEmpty(this.filepaths);
        String words = this.etWords.getText().toString();
        if (this.repartSubmit) {
            if ("english_read".equals(this.homeworkType)) {
                if (hasVoice) {
                    return true;
                }
                // In an english_read resubmission, a new voice passes and a deleted old voice
                // without a new one is refused. Every other case passes.
                if (this.delete_oldvoice) {
                    FoxToast.showException(this, R.string.warn_upload_english_read_homework, Toast.LENGTH_SHORT);
                    return false;
                }
                if (!hasPicture && !hasFiles && words.equals(this.studentWork.getContent())) {
                    if (!CollectionUtils.isEmpty(OnlineFile.getRemoveListCache())) {
                        return true;
                    }
                    return true;
                }
                return true;
            }
            // Entered only when nothing new was added and the text is empty or unchanged. Any
            // other resubmission passes at once.
            if (!hasVoice && !hasPicture && !hasFiles && (StringUtils.isEmpty(words) || words.equals(this.studentWork.getContent()))) {
                // Passes when nothing was removed, the text is unchanged and the old voice is
                // kept.
                if (OnlineFile.getRemoveListCache().size() == 0 && words.equals(this.studentWork.getContent()) && !this.delete_oldvoice) {
                    return true;
                }
                boolean noVoice = !(hasVoice || (this.oldAudio != null && !this.delete_oldvoice));
                boolean noWords = !StringUtils.isValidInput(words);
                // Earlier attachments remain while fewer are removed than were loaded. With 3
                // loaded, removing 2 gives 2 != 3, so some remain; removing all 3 leaves none.
                boolean noAttach = !(hasPicture || hasFiles || OnlineFile.getRemoveListCache().size() != this.oldAttachNum);
                // Refused only when there would be no voice, no valid text and no attachment left.
                if (noVoice && noWords && noAttach) {
                    FoxToast.showException(this, R.string.warn_upload_homework, Toast.LENGTH_SHORT);
                    return false;
                }
                return true;
            }
            return true;
        } else if ("english_read".equals(this.homeworkType)) {
            if (hasVoice) {
                return true;
            }
            FoxToast.showException(this, R.string.warn_upload_english_read_homework, Toast.LENGTH_SHORT);
            return false;
        } else if (hasVoice || hasWords() || hasPicture || hasFiles) {
            return true;
        } else {
            FoxToast.showException(this, R.string.warn_upload_homework, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Closes both the emotion panel and the keyboard, so neither covers the loading window.
     */
    private void hideBottomWidgets() {
        this.emotionSelector.hide();
        this.imm.hideSoftInputFromWindow(this.etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The order matters: validate first, then stop playback and close input, and only then upload.
     */
    private void publishNote() {
        if (!filter()) {
            return;
        }
        stopAudio();
        hideBottomWidgets();
        uploadHomeWork();
    }

    /**
     * init must run before the presenter call, because it fills files and names and rebuilds
     * attachDelId.
     */
    private void uploadHomeWork() {
        String content = this.etWords.getText().toString();
        LinkedHashMap<String, File> files = new LinkedHashMap<>();
        LinkedList<String> names = new LinkedList<>();
        init(files, names);
        this.mPresenter.uploadHomeWork(this.homeWorkId, content, files, names, this.mediaLength, null, null, this.repartSubmit, this.attachDelId, this.uuid);
    }

    /**
     * A response can arrive yet report failure. Only a successful one opens the confirmation
     * dialog; otherwise the server's message is shown.
     */
    @Override
    public void onUploadSuccess(HomeworkUploadResult homeworkUploadResult) {
        if (homeworkUploadResult.isSuccess()) {
            createDialog(homeworkUploadResult);
        } else {
            FoxToast.showWarning(getApplicationContext(), homeworkUploadResult.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onUploadFailed(String message) {
        FoxToast.showWarning(getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoding() {
        this.mLoading = new LoadingWindow(this, this.etWords);
        this.mLoading.show();
    }

    @Override
    public void closeLoading() {
        if (this.mLoading != null) {
            this.mLoading.dismiss();
        }
    }

    @Override
    public void onPublishSuccess(String result) {
    }

    /**
     * Fills files, keyed by local path, and names in one sequence: selected pictures, picked
     * files, then the new voice. On resubmission it also rebuilds attachDelId.
     */
    private void init(LinkedHashMap<String, File> files, LinkedList<String> names) {
        if (hasPicture()) {
            for (FoxBitmap foxBitmap : AlbumFileUtils.fillListInDir(this.appContext)) {
                files.put(foxBitmap.getUri(), new File(foxBitmap.getUri()));
                // Spaces are removed from each upload name.
                names.add(foxBitmap.obj.toString().replaceAll(" ", ""));
            }
        }
        if (!CollectionUtils.isEmpty(this.filepaths)) {
            for (ClassFilePathDTO classFilePathDTO : this.filepaths) {
                File file = new File(classFilePathDTO.getPath());
                files.put(classFilePathDTO.getPath(), file);
                names.add(file.getName());
            }
        }
        if (this.repartSubmit) {
            // comma separated ids of the attachments removed from the earlier submission
            this.attachDelId = "";
            if (!CollectionUtils.isEmpty(OnlineFile.getRemoveListCache())) {
                StringBuilder sb = new StringBuilder();
                for (FoxMedia foxMedia : OnlineFile.getRemoveListCache()) {
                    sb.append(foxMedia.obj);
                    sb.append(",");
                }
                // Drops the trailing comma: ids a and b build "a,b," and become "a,b".
                sb.deleteCharAt(sb.length() - 1);
                this.attachDelId = sb.toString();
            }
            // The old voice id is added to the list: "a,b" becomes "a,b,<old id>", or just the old
            // id when nothing else was removed.
            if (this.delete_oldvoice) {
                if (StringUtils.isEmpty(this.attachDelId)) {
                    this.attachDelId = this.oldAudio.getId();
                } else {
                    this.attachDelId += "," + this.oldAudio.getId();
                }
            }
        }
        if (hasVoice()) {
            files.put(this.voice.getUri(), new File(this.voice.getUri()));
            names.add(this.voice.obj.toString().replaceAll(" ", ""));
        }
    }

    private void createDialog(final HomeworkUploadResult homeworkUploadResult) {
        // The dialog cannot be cancelled, so the user has to confirm. Confirming broadcasts
        // TYPE_HOMEWORK_SUBMIT_SUCCESS with the result to MsgObservable observers, then closes the
        // screen.
        FoxConfirmDialog foxConfirmDialog = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.hw_submit_success);
        foxConfirmDialog.setPositiveButtonText(R.string.btn_dialog_confirm).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                Message message = new Message();
                message.obj = homeworkUploadResult;
                message.what = MsgObservable.TYPE_HOMEWORK_SUBMIT_SUCCESS;
                MsgObservable.getInstance().notifyMsgObservers(message);
                HomeWorkSubmitActivity.this.finish();
            }
        });
        foxConfirmDialog.setCancelable(false);
        foxConfirmDialog.show();
    }

    /**
     * Checks the shared Bimp.bmp list, not filepaths or OnlineFile.
     */
    private boolean hasPicture() {
        return Bimp.bmp.size() > 0;
    }

    private boolean hasVoice() {
        return this.voice != null;
    }

    /**
     * Uses isValidInput, while the back handlers test only for empty text.
     */
    private boolean hasWords() {
        return StringUtils.isValidInput(this.etWords.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired here and released in onPause, so each resume is matched by one release.
        this.appContext.getmWakeLock().acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.appContext.getmWakeLock().release();
        stopAudio();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity goes, so their windows do not outlive it. The
        // shared Bimp and OnlineFile state is cleared, the recorder released and pending presenter
        // tasks dropped, all before super.onDestroy.
        this.vVoice.unbindListener();
        if (this.dialogDeleteWarning != null) {
            this.dialogDeleteWarning.dismiss();
            this.dialogDeleteWarning = null;
        }
        if (this.dialogClearWordsWarning != null) {
            this.dialogClearWordsWarning.dismiss();
            this.dialogClearWordsWarning = null;
        }
        Bimp.clearRecords();
        if (this.mRecorder != null) {
            this.mRecorder.onDestroy();
        }
        OnlineFile.clear();
        System.gc();
        this.mPresenter.clearTasks();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (this.vRecordWidgets.getVisibility() == View.VISIBLE) {
            this.vRecordWidgets.setVisibility(View.GONE);
            if (this.mRecorder == null) {
                return true;
            }
            resertRecordView();
            cancelRecording();
            return true;
        } else if (StringUtils.isEmpty(this.etWords.getText().toString()) && !hasPicture() && !hasVoice()) {
            return super.onKeyDown(keyCode, keyEvent);
        } else {
            // The warning is shown and the key is consumed, so the screen stays open.
            this.dialogDeleteWarning.show();
            return true;
        }
    }

    /**
     * Recording states used by the talk-button handler.
     */
    enum RecordOperStatus {
        NONE,
        START,
        PAUSE
    }
}
