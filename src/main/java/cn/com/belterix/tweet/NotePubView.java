/*
 * Activity where the logged-in user writes and publishes a short post made of text, pictures, an
 * optional voice clip or, in mood mode, a preset mood text with an emotion id. The intent extra
 * key_main_menu_id picks the mode in onCreate, which decides which panels show and may start the
 * camera or picture picker; filter later uses the same mode to decide what content must be
 * present. Pictures are kept in the static Bimp lists, the voice clip comes back from
 * MediaRecordFragment through onRecordSuccess, and @-mentions return through onActivityResult
 * request 2. publishNote builds a Tweet with createTweet, hands it to the upload manager and
 * finishes. MyHandler passes messages back without holding the activity strongly.
 */
package cn.com.belterix.tweet;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AndroidBug5497Workaround;
import cn.com.belterix.clover.common.PerssionCheck;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.view.fragment.MediaRecordFragment;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.CustomGridView;
import cn.com.belterix.clover.widget.EmotionSelector;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.tools.FileUtils;
import com.utils.AtHelper;
import com.widget.RotateImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 说说发布页面
 */
@RuntimePermissions
public class NotePubView extends BaseActivity implements MediaRecordFragment.MediaRecordListener {
    public static final String TAG = "Clover-" + NotePubView.class.getSimpleName();

    /**
     * Message code handled by MyHandler; it makes the activity show the success toast and finish.
     */
    public static final int VIEW_STATE_TWEET_PUBLISH_SUCCESS = 0x0a;

    /**
     * Written in hex, this is -10 as an int. As a message code it makes MyHandler report a failed
     * mood post.
     */
    public static final int VIEW_STATE_TWEET_PUBLISH_EMOTION_FAIL = 0xfffffff6;

    /**
     * Written in hex, this is -1 as an int. It is a message code whose msg.obj must be a String,
     * or null, giving the failure text.
     */
    public static final int VIEW_STATE_TWEET_ERROR = 0xffffffff;

    /**
     * Has two roles. It is the mode stored in selectedButtonId when the intent has no extras. It
     * is also the delayed message that shows the keyboard after a contact is picked.
     */
    public static final int VIEW_STATE_REQUEST_FOCUS = 0x0b;

    public static final int VIEW_STATE_IMAGE_DONE = 0x14;
    private MediaPlayer mediaPlayer;
    @Bind(R.id.dialog_picture_selector)
    View vPictureSelector;
    @Bind(R.id.dialog_picture_selector_from_album)
    Button btnFromAlbum;
    @Bind(R.id.dialog_picture_selector_from_camara)
    Button btnFromCamara;
    @Bind(R.id.cancel)
    Button btnCancel;
    @Bind(R.id.view_note_publish_content)
    View vEditArea;
    @Bind(R.id.view_note_publish_pictures)
    GridView gvPictures;
    @Bind(R.id.view_note_publish_emotion)
    RotateImageView rivEmotion;
    @Bind(R.id.view_note_publish_keyboard)
    RotateImageView rivKeyboard;
    @Bind(R.id.view_note_publish_words)
    EditText etWords;
    @Bind(R.id.view_note_publish_voice)
    View vAddRecord;
    @Bind(R.id.icon_voice_black)
    ImageView icon_voice_black;
    @Bind(R.id.view_note_publish_voice_tag)
    TextView tvVoiceTag;
    @Bind(R.id.view_note_publish_voice_arrow)
    ImageView ivVoiceArrow;
    @Bind(R.id.view_note_publish_voice_record)
    TweetPlayView vVoice;
    @Bind(R.id.view_note_publish_visual)
    LinearLayout llVisual;
    @Bind(R.id.view_note_publish_visual_text)
    TextView tvVisual;
    @Bind(R.id.loading_box)
    View vLoading;
    @Bind(R.id.loading)
    ImageView ivLoading;
    @Bind(R.id.view_note_publish_words_left)
    Button btnClearWords;
    @Bind(R.id.view_note_emotion_pictures)
    CustomGridView fgvEmotions;
    @Bind(R.id.widget_chat_input_emotions)
    View emotiosPanel;
    @Bind(R.id.view_note_call)
    View remindSee;
    private BottomPopuWindow window;
    /**
     * Backing list shared with the visibility dialog's adapter. The llVisual click handler clears
     * and refills it before each show.
     */
    private List<TagItem> visualDescriptionList;
    private FoxListViewDialog dialogVisual;
    /**
     * Indexed by the same position as EmotionUtils.EMOTIONS_NORMAL in EmotionAdapter, so the name
     * array must be at least that long.
     */
    private String[] EMOTIONS_NAME;
    /**
     * Preset mood texts chosen by host type in onCreate; it stays null when the type is none of 4,
     * 5, 6 or 7.
     */
    private String[] EMOTIONS_CONTENT;
    private SettingManager setting;
    //for atHelper
    private AtHelper atHelper;
    private AppContext appContext;
    private EmotionAdapter adtEmotions;
    // 说说可见范围
    private int visual = -1;
    // 提醒谁看
    private String relativePeople = "";
    private Intent intent;
    private Gson expandGson;
    /**
     * Emotion id sent with a mood post, computed as grid position + 51; -1 means no preset was
     * chosen.
     */
    private int selectedEmotionId = -1;
    private TextView tvSend;
    private EmotionSelector emotionSelector;
    private ContactItem host;

    private FoxConfirmDialog dialogClearWordsWarning;

    private FoxConfirmDialog dialogDeleteWarning;

    private InputMethodManager imm;

    private String voicePath;

    private long mediaLength;

    private FoxAudio voice;

    private TweetItem mVoiceItem;

    /**
     * The mode picked in onCreate. filter and createTweet read it again to check content and
     * decide whether an emotion id is sent.
     */
    private int selectedButtonId;

    private String statNotePubViewTitle = NotePubView.class.getSimpleName();

    private HeaderView headerView;

    private GridAdapter adtPicture;

    /**
     * Becomes true on the first user interaction. After that, onNewIntent ignores a "finish"
     * command.
     */
    private boolean hasWaked;

    /**
     * Handler used for the delayed keyboard request, the delayed picture-grid refresh and the
     * permission check runnable.
     */
    private MyHandler tweetPubHandler = new MyHandler(this);

    private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector.EmotionActionListener() {

        @Override
        public void onEmotionSelect(final SpannableString ss) {
            // Inserts the emotion span at the start of the current selection, so any selected text
            // stays in place rather than being replaced.
            etWords.getText().insert(etWords.getSelectionStart(), ss);
        }

        @Override
        public void onEmotionDelete() {
            // Deletes backwards from the cursor; at position 0 nothing is removed.
            final int selectionStart = etWords.getSelectionStart();
            String text = etWords.getText().toString();
            if (selectionStart > 0) {
                // 光标前是表情则整体删除
                int end = text.lastIndexOf("[", selectionStart - 1);
                // If the character before the cursor is "]" and a "[" was found, the whole
                // bracketed token is removed as one emotion. Example: text "ab[smile]" with the
                // cursor at 9 finds "[" at 2, so delete(2, 9) leaves "ab". Otherwise only one
                // character is removed.
                if ("]".equals(text.substring(selectionStart - 1, selectionStart)) && end >= 0) {
                    etWords.getText().delete(end, selectionStart);
                } else {
                    etWords.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        }

        @Override
        public void onBlankEmotionSelect() {
            //ignore
        }
    };


    /**
     * Grid adapter for the mood presets. Its size comes from EmotionUtils.EMOTIONS_NORMAL, and the
     * item at selectIndex is drawn with the matching EMOTIONS_SELECTED image.
     */
    class EmotionAdapter extends BaseAdapter {
        /**
         * Starts at 0 to match the first preset that mood mode loads in onCreate.
         */
        private int selectIndex = 0;

        @Override
        public int getCount() {
            return EmotionUtils.EMOTIONS_NORMAL.length;
        }

        @Override
        public Object getItem(int position) {
            return EmotionUtils.EMOTIONS_NORMAL[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContentHolder holder;
            // Inflates a new row and caches its two child views in a holder only when there is no
            // recycled view; recycled rows reuse the holder kept in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_emotion, null);
                holder = new ContentHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.emotion_pic);
                holder.tvName = (TextView) convertView.findViewById(R.id.emotion_name);
                convertView.setTag(holder);
            } else {
                holder = (ContentHolder) convertView.getTag();
            }

            // Every bind resets the image, so a recycled row that was highlighted before goes back
            // to normal unless it is the selected position.
            if (selectIndex == position) {
                holder.ivPic.setImageResource(EmotionUtils.EMOTIONS_SELECTED[position]);
            } else {
                holder.ivPic.setImageResource(EmotionUtils.EMOTIONS_NORMAL[position]);
            }
            holder.tvName.setText(EMOTIONS_NAME[position]);
            return convertView;
        }

        class ContentHolder {
            public ImageView ivPic;
            public TextView tvName;
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so delayed messages do not
     * keep a finished activity alive. Messages that arrive after it is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<NotePubView> reference;

        public MyHandler(NotePubView notePubView) {
            reference = new WeakReference<NotePubView>(notePubView);
        }

        @Override
        public void handleMessage(Message msg) {
            NotePubView notePubView = reference.get();
            if (notePubView == null) {
                return;
            }
            switch (msg.what) {
                case VIEW_STATE_TWEET_PUBLISH_SUCCESS:
                    notePubView.onTweetPublishedSuccess();
                    break;
                case VIEW_STATE_REQUEST_FOCUS:
                    notePubView.showImm();
                    break;
                case VIEW_STATE_TWEET_ERROR:
                    notePubView.onTweetPublishedFailed((String) msg.obj);
                    break;

                case VIEW_STATE_TWEET_PUBLISH_EMOTION_FAIL:
                    notePubView.emotionTweetPublishedFailer();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_note_publish);
        // The layout workaround is applied only on KitKat and later, and only when the inherited
        // showTitleBar flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (showTitleBar) {
                AndroidBug5497Workaround.assistActivity(this);
            }
        }

        appContext = (AppContext) this.getApplication();
        setting = appContext.getSettingManager();
        host = appContext.getHost();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        FoxBitmap mFoxBitmap = new FoxBitmap();
        mFoxBitmap.setId("aaccb330b7814688af3b0022fea779e3");
        emotionSelector = new EmotionSelector(this);
        emotionSelector.onCreate(savedInstanceState);
        emotionSelector.setEmotionActionListener(emotionActionListener);
        emotiosPanel.setBackgroundColor(getResources().getColor(R.color.view_chat_view_bg));

        EMOTIONS_NAME = getResources().getStringArray(R.array.emotions_name);

        // Host types 4 and 7 load the teacher presets, 6 the student presets and 5 the parent
        // presets.
        if (appContext.getHost().getType() == 4 || appContext.getHost().getType() == 7) {
            EMOTIONS_CONTENT = getResources().getStringArray(R.array.emotions_teacher);
        } else if (appContext.getHost().getType() == 6) {
            EMOTIONS_CONTENT = getResources().getStringArray(R.array.emotions_student);
        } else if (appContext.getHost().getType() == 5) {
            EMOTIONS_CONTENT = getResources().getStringArray(R.array.emotions_parent);
        }
        adtEmotions = new EmotionAdapter();
        fgvEmotions.setAdapter(adtEmotions);
        fgvEmotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight to the clicked preset, replaces all typed text with its
                // preset text and records the emotion id. Example: position 2 gives id 53. The
                // cursor then goes to the end of the new text.
                adtEmotions.selectIndex = position;
                adtEmotions.notifyDataSetChanged();
                etWords.setText(EMOTIONS_CONTENT[position]);
                selectedEmotionId = position + 51;
                etWords.setSelection(etWords.getText().toString().length());
            }
        });

        headerView = new HeaderView(this, ViewType.TWEET_PUB_NOTE);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.view_tweet_type_eassy);
        tvSend = headerView.getOperateTextView();
        tvSend.setVisibility(View.VISIBLE);
        tvSend.setText(R.string.publish_operate_text);
        // Shows the remaining characters out of 1000. Example: 30 typed characters show 970.
        btnClearWords.setText(getString(R.string.view_note_publish_words_left, 1000 - etWords.getText().toString().length()));
        // The same 1000 limit the counter counts down from.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1000);
        atHelper = new AtHelper(this, etWords, lengthFilter);
        remindSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atHelper.goAt();
            }
        });
        etWords.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit, including text set by code such as a preset choice or
                // clearing.
                btnClearWords.setText(getString(R.string.view_note_publish_words_left, 1000 - etWords.getText().toString().length()));
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });

        dialogClearWordsWarning = new FoxConfirmDialog(this,
                R.string.view_note_publish_words_clear_title, R.string.view_note_publish_words_clear_content);
        dialogClearWordsWarning.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etWords.setText("");
            }
        }).setOnNegativeButtonClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogClearWordsWarning.hide();
            }
        }).setPositiveButtonText(R.string.confirm).setNegativeButtonText(R.string.cancel);

        dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
        dialogDeleteWarning.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming exit drops the selected pictures and deletes the recorded voice file
                // before finishing.
                Bimp.destory();
                if (hasVoice()) {
                    FileUtils.deleteFile(voice.getUri());
                }
                finish();
            }
        }).setOnNegativeButtonClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogDeleteWarning.hide();
            }
        }).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);
        adtPicture = new GridAdapter(this);
        gvPictures.setAdapter(adtPicture);

        gvPictures.setOnItemClickListener(picsItemListener);

        intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // With no extras the screen opens in the general note mode. An extras bundle without the
        // key gives 0 from getInt, which matches no case, so the visibility set by the layout
        // stays unchanged.
        if (mBundle == null) {
            selectedButtonId = VIEW_STATE_REQUEST_FOCUS;
        } else {
            selectedButtonId = mBundle.getInt("key_main_menu_id");
        }
        switch (selectedButtonId) {
            case R.id.view_main_menu_note_camera:
                statNotePubViewTitle = getString(R.string.from_camara) + getString(R.string.view_tweet_publish_title_note);
                gvPictures.setVisibility(View.VISIBLE);
                vEditArea.setVisibility(View.VISIBLE);
                vAddRecord.setVisibility(View.VISIBLE);
                llVisual.setVisibility(View.VISIBLE);
                fgvEmotions.setVisibility(View.GONE);
                // Camera mode asks for camera and storage permission before launching the camera.
                // Album mode opens the picker directly.
                NotePubViewPermissionsDispatcher.startActionCameraWithPermissionCheck(this);
                break;
            case R.id.view_main_menu_note_album:
                statNotePubViewTitle = getString(R.string.from_album) + getString(R.string.view_tweet_publish_title_note);
                gvPictures.setVisibility(View.VISIBLE);
                vEditArea.setVisibility(View.VISIBLE);
                vAddRecord.setVisibility(View.VISIBLE);
                llVisual.setVisibility(View.VISIBLE);
                fgvEmotions.setVisibility(View.GONE);
                startTakePicture();
                break;
            case R.id.view_main_menu_note_emotion:
                statNotePubViewTitle = getString(R.string.from_emotion) + getString(R.string.view_tweet_publish_title_note);
                gvPictures.setVisibility(View.GONE);
                vEditArea.setVisibility(View.VISIBLE);
                vAddRecord.setVisibility(View.GONE);
                llVisual.setVisibility(View.GONE);
                fgvEmotions.setVisibility(View.VISIBLE);
                // Mood mode starts with the first preset loaded and its id, 51, so it can be
                // posted without picking a preset.
                selectedEmotionId = 51;
                etWords.setText(EMOTIONS_CONTENT[0]);
                etWords.setSelection(etWords.getText().toString().length());
                headerView.getTitleTv().setText(R.string.mood);
                break;
            case R.id.view_main_menu_note_words:
                statNotePubViewTitle = getString(R.string.from_text) + getString(R.string.view_tweet_publish_title_note);
                gvPictures.setVisibility(View.GONE);
                vEditArea.setVisibility(View.VISIBLE);
                vAddRecord.setVisibility(View.VISIBLE);
                llVisual.setVisibility(View.VISIBLE);
                fgvEmotions.setVisibility(View.GONE);
                break;
            case VIEW_STATE_REQUEST_FOCUS:
                statNotePubViewTitle = getString(R.string.from_album) + getString(R.string.view_tweet_publish_title_note);
                // 默认为说说编辑
                gvPictures.setVisibility(View.VISIBLE);
                vEditArea.setVisibility(View.VISIBLE);
                vAddRecord.setVisibility(View.VISIBLE);
                llVisual.setVisibility(View.VISIBLE);
                fgvEmotions.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        vVoice.setOnDeleteListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing voice makes hasVoice false, so createTweet leaves the clip out and the
                // add-voice row becomes clickable again.
                voice = null;
                showAddVoiceTag();
            }
        });
        rivEmotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEmotionSelector();
            }

        });
        rivKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImm();
            }

        });

        vAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotePubViewPermissionsDispatcher.showVoiceBoxWithPermissionCheck(NotePubView.this);
            }
        });

        etWords.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImm();
            }

        });
        // Giving focus to the text box closes the emotion selector and shows the emotion toggle
        // instead of the keyboard toggle.
        etWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emotionSelector.hide();
                    rivEmotion.setVisibility(View.VISIBLE);
                    rivKeyboard.setVisibility(View.GONE);
                }
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                publishNote();
            }
        });
        // Same order as hardware back: stop playback, close an open recording fragment, then
        // either finish directly when nothing was entered or ask before discarding.
        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio();
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment != null && fragment instanceof MediaRecordFragment) {
                    ((MediaRecordFragment) fragment).close();
                    return;
                }

                if (StringUtils.isEmpty(etWords.getText().toString()) && !hasPicture() && !hasVoice()) {
                    finish();
                } else {
                    dialogDeleteWarning.show();
                }
            }
        });

        // An empty listener makes the loading overlay take clicks, so views underneath cannot be
        // used while it shows.
        vLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截加载遮罩上的点击
            }
        });
        visualDescriptionList = new ArrayList<TagItem>();
        ListDialogAdapter adapterTemp = new ListDialogAdapter(visualDescriptionList, false, NotePubView.this, false);
        dialogVisual = new FoxListViewDialog(this, R.string.operation, adapterTemp);
        dialogVisual.setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {

            @Override
            public void onDialogShow() {
                dialogVisual.flush();
            }

            @Override
            public void onDialogHide() {
            }
        }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogVisual.dismiss();
                // Rows map to values offset by one. Example: the first row gives -1 and the third
                // gives 1, so reordering the rows in the llVisual click handler changes what is
                // sent.
                visual = position - 1;
                tvVisual.setText(visualDescriptionList.get(position).getTitle());
            }
        });
        // For the student and parent roles, as checked here, the visibility row is hidden and
        // posts use visibility 0.
        if (appContext.getHostRole() == "student" || appContext.getHostRole() == "parent") {
            llVisual.setVisibility(View.GONE);
            visual = 0;
        }
        llVisual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored key_class_id the visibility dialog does not open.
                if (TextUtils.isEmpty(setting.getString("key_class_id"))) {
                    return;
                }
                // Rebuilt on every open: six rows for the teacher role and five for the student
                // role. Other roles get an empty list.
                visualDescriptionList.clear();
                if (appContext.getHostRole() == "teacher") {
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_visual_for_allschool)));
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_visual_for_me)));
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_visual_for_my_friend)));
                    visualDescriptionList.add(new TagItem(
                            getString(R.string.view_note_publish_teacher_visual_for_all_teacher)));
                    visualDescriptionList.add(new TagItem(
                            getString(R.string.view_note_publish_teacher_visual_for_my_student)));
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_teacher_visual_for_parent)));
                } else if (appContext.getHostRole() == "student") {
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_student_visual_for_all)));
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_visual_for_my_friend)));
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_student_visual_for_my_teacher)));
                    visualDescriptionList
                            .add(new TagItem(getString(R.string.view_note_publish_student_visual_for_my_classmate)));
                    visualDescriptionList.add(new TagItem(getString(R.string.view_note_publish_student_visual_for_my_parent)));
                }
                dialogVisual.show();
            }

        });
        // Teacher hosts outside mood mode start from the app's default. Only a value of 2 is kept;
        // any other value falls back to -1 with the whole-school label.
        if (appContext.getHost().getType() == 4 && selectedButtonId != R.id.view_main_menu_note_emotion) {
            visual = appContext.getEssayDefaultPerm();
            if (visual == 2) {
                tvVisual.setText(getString(R.string.view_note_publish_teacher_visual_for_all_teacher));
            } else {
                visual = -1;
                tvVisual.setText(getString(R.string.view_note_publish_visual_for_allschool));
            }

        }
        // A user who is not logged in is sent to the login screen. Otherwise, an intent with a
        // MIME type or an image shared through EXTRA_STREAM hides the mood grid.
        if (!appContext.isLogin()) {
            UIhelper.toLoginView(this);
        } else {
            if (this.intent.getType() != null || handSendImage(this.intent)) {
                fgvEmotions.setVisibility(View.GONE);
            }
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startActionCamera() {
        // Saves the capture file path returned by UIhelper.startActionCamera; onActivityResult
        // request 1 adds it as a picture.
        path = UIhelper.startActionCamera(this, "start_from_note");
        // Schedules the PerssionCheck runnable for 3000 ms later. onPause asks the handler to
        // remove the callback that PerssionCheck.getInstance(0) returns.
        tweetPubHandler.postDelayed(PerssionCheck.getInstance(R.string.perssion_camera_refuse), 3000);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void SsstorageRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_record));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void StorageNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_record));
    }

    /**
     * Runs only once record-audio permission is granted. The previous recording file is deleted
     * first, so only one clip file is kept per screen. The new clip comes back through
     * onRecordSuccess.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void showVoiceBox() {
        if (voicePath != null) {
            FileUtils.deleteFile(voicePath);
        }
        hideBottomWidgets();
        UIhelper.addFragmentToStack(this, new MediaRecordFragment());
    }


    private void startTakePicture() {
        UIhelper.startTakePicture(this, "start_from_note");
    }

    /**
     * Swaps the toggle to the keyboard icon and hides the soft keyboard before showing the
     * selector, so the two panels never show together.
     */
    private void showEmotionSelector() {
        rivEmotion.setVisibility(View.GONE);
        rivKeyboard.setVisibility(View.VISIBLE);
        imm.hideSoftInputFromWindow(etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        emotionSelector.show();
    }

    /**
     * The reverse of showEmotionSelector. It is also run from MyHandler after a contact is picked.
     */
    private void showImm() {
        rivEmotion.setVisibility(View.VISIBLE);
        rivKeyboard.setVisibility(View.GONE);
        emotionSelector.hide();
        imm.showSoftInput(etWords, 0);
    }

    private void showAddVoiceTag() {
        vVoice.setVisibility(View.GONE);
        vAddRecord.setEnabled(true);
        tvVoiceTag.setVisibility(View.VISIBLE);
        ivVoiceArrow.setVisibility(View.VISIBLE);
        icon_voice_black.setVisibility(View.VISIBLE);
    }

    private void showVoice() {
        tvVoiceTag.setVisibility(View.GONE);
        ivVoiceArrow.setVisibility(View.GONE);
        icon_voice_black.setVisibility(View.GONE);
        vVoice.setVisibility(View.VISIBLE);
        // Disabling the add row stops a second recording until the current clip is deleted.
        vAddRecord.setEnabled(false);
    }

    private void stopAudio() {
        FleafMediaPlayer<TweetItem> player = getMediaPlayerInstance();
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * The player is app-wide and shared, so stopAudio stops any clip that is playing, not only one
     * started here.
     */
    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return AppContext.getInstance().getOpenMediaPlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String key = "finish";
        String value = intent.getStringExtra("commond");
        // A "finish" command in the "commond" extra closes the screen only if the user has not
        // interacted yet. Any other new intent refreshes the picture grid and shows the edit area.
        boolean condion = key.equals(value) && !hasWaked;
        if (condion) {
            finish();
            return;
        }

        adtPicture.setAction(1);
        adtPicture.update();
        vPictureSelector.setVisibility(View.GONE);
        vEditArea.setVisibility(View.VISIBLE);
    }

    private void addPictureToNote(String uri) {
        // Adds the picture only while fewer than 9 are selected; extra pictures are silently
        // ignored here.
        if (Bimp.drr.size() < 9) {
            Bimp.drr.add(uri);
            adtPicture.setAction(0);
            adtPicture.update();
        }
    }

    private void addPicturesToNote(List<String> paths) {
        for (String path : paths) {
            // Stops at the 9-picture limit with a warning. Example: 7 existing pictures and 4 new
            // paths add 2, then warn.
            if (!(Bimp.drr.size() < 9)) {
                FoxToast.showWarning(this, R.string.share_picture_count_limit, 1000);
                break;
            }
            Bimp.drr.add(path);
        }
        AppContext.getInstance().setCameraAction("start_from_note");
        // The grid refresh is delayed by 500 ms rather than done at once.
        tweetPubHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adtPicture.update();
            }
        }, 500);
    }

    private String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the camera result. It uses the path saved in startActionCamera,
                // since the result data is not read here.
                case 1:
                    if (!StringUtils.isEmpty(this.path)) {
                        addPictureToNote(this.path);
                        Bimp.oriCameraPaths.add(path);
                        vPictureSelector.setVisibility(View.GONE);
                        vEditArea.setVisibility(View.VISIBLE);
                    }
                    break;
                // Request 2 is the @-contact pick. Example: name "Li" and account "u1" append "@Li
                // :u1,". The keyboard is reopened 200 ms later through the handler.
                case 2:
                    if (data != null) {
                        atHelper.doCallback(data);
                        String name = data.getStringExtra("key_contact_name");
                        String account = data.getStringExtra("status");
                        if (!StringUtils.isEmpty(name)) {
                            relativePeople = relativePeople + "@" + name + " :"
                                    + account + ",";
                            tweetPubHandler.sendEmptyMessageDelayed(VIEW_STATE_REQUEST_FOCUS, 200);
                        }
                    }
                    break;
            }
        }
    }

    private GridView.OnItemClickListener picsItemListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell at index Bimp.bmp.size() is the add cell, so with 3 pictures, position 3
            // opens the camera/album popup and positions 0 to 2 open the preview. Positions 9 and
            // above are ignored.
            if (position == Bimp.bmp.size() && position < 9) {
                // The popup is built once, on first use, and reused after that.
                if (window == null) {
                    window = new BottomPopuWindow(NotePubView.this, gvPictures);
                    List<String> options = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
                    window.setInitAdapter(options);
                    window.setListViewItemListener(popItemClickListener);
                }
                window.show();
                hideBottomWidgets();
            } else {
                if (position < 9) {
                    UIhelper.lookPictureAtIndex(NotePubView.this, position);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 launches the camera through the permission check and row 1 the album picker;
            // the popup closes in both cases.
            switch (position) {
                case 0:
                    NotePubViewPermissionsDispatcher.startActionCameraWithPermissionCheck(NotePubView.this);
                    break;
                case 1:
                    startTakePicture();
                    break;
            }
            window.dismiss();
        }
    };

    /**
     * Content rules per mode: mood and text modes need valid text, album and camera modes need a
     * picture, and the general note mode needs text, a picture or a voice clip. Any other mode
     * passes. Each refusal shows a warning and returns false.
     */
    private boolean filter() {

        switch (selectedButtonId) {
            case R.id.view_main_menu_note_emotion:
                if (!hasWords()) {
                    FoxToast.showWarning(this, getResources()
                            .getString(R.string.ex_tweet_emotion_word_not_found), Toast.LENGTH_SHORT);
                    return false;
                }
                break;
            case R.id.view_main_menu_note_album:
                if (!hasPicture()) {
                    FoxToast.showWarning(this, getResources()
                            .getString(R.string.ex_tweet_picture_not_found), Toast.LENGTH_SHORT);
                    return false;
                }
                break;
            case R.id.view_main_menu_note_camera:
                if (!hasPicture()) {
                    FoxToast.showWarning(this, getResources()
                            .getString(R.string.ex_tweet_picture_not_found), Toast.LENGTH_SHORT);
                    return false;
                }
                break;
            case R.id.view_main_menu_note_words:
                if (!hasWords()) {
                    FoxToast.showWarning(this,
                            getResources().getString(R.string.ex_tweet_word_not_found), Toast.LENGTH_SHORT);
                    return false;
                }
                break;
            case VIEW_STATE_REQUEST_FOCUS:
                if (!(hasVoice() || hasWords() || hasPicture())) {
                    FoxToast.showWarning(this,
                            getResources().getString(R.string.ex_note_content_not_found), Toast.LENGTH_SHORT);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The screen finishes right after handing the Tweet to the upload manager, so the upload's
     * result is not awaited here.
     */
    private void publishNote() {
        if (!filter()) {
            return;
        }
        hideBottomWidgets();
        stopAudio();
        appContext.getUploadManager().upload(createTweet());
        finish();
    }

    /**
     * Restores the header title, send and back controls and hides the loading overlay. A toast
     * appears only when a message is given.
     */
    private void onTweetPublishedFailed(final String message) {
        initTitle();
        tvSend.setVisibility(View.VISIBLE);
        headerView.getRivBack().setVisibility(View.VISIBLE);
        ivLoading.clearAnimation();
        vLoading.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(message)) {
            FoxToast.showWarning(NotePubView.this, message, Toast.LENGTH_SHORT);
        }
    }

    private void onTweetPublishedSuccess() {
        FoxToast.showToast(NotePubView.this,
                R.string.view_tweet_publish_send_success, Toast.LENGTH_SHORT);
        visual = -1;
        finish();
    }

    /**
     * Shows the mood-specific toast, then restores the screen with no second message.
     */
    private void emotionTweetPublishedFailer() {
        FoxToast.showToast(NotePubView.this,
                R.string.view_emotion_tweet_publish_failer, Toast.LENGTH_SHORT);
        onTweetPublishedFailed(null);
    }

    private void initTitle() {
        headerView.setTitle(R.string.view_tweet_type_eassy);
    }

    private void hideBottomWidgets() {
        emotionSelector.hide();
        imm.hideSoftInputFromWindow(etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the post from the current screen state: a new UUID, the host's id and name, and the
     * current time.
     */
    private Tweet createTweet() {

        Tweet tweet = new Tweet();
        tweet.setId(StringUtils.getUUID());
        tweet.setUid(appContext.getHost().getId());
        tweet.setCreateDate(new Date());
        tweet.setOwenerName(appContext.getHost().getName());
        // An emotion id is sent only in mood mode with a chosen preset; every other post gets -1.
        if (selectedButtonId == R.id.view_main_menu_note_emotion && selectedEmotionId > 0) {
            tweet.setEmotionId(selectedEmotionId);
        } else {
            tweet.setEmotionId(-1);
        }
        tweet.setRelation(appContext.getHostRole());
        // Drops the final comma from the mention list. Example: "@Li :u1,@Wu :u2," becomes "@Li
        // :u1,@Wu :u2".
        if (!"".equals(relativePeople)) {
            relativePeople = relativePeople.substring(0, relativePeople.length() - 1);
            tweet.setRelative(relativePeople);
        }
        // Texts longer than 200 characters are marked as having more, for example a 250-character
        // text.
        if (etWords.getText().toString().length() > 200) {
            tweet.setMore(true);
        }
        tweet.setWords(etWords.getText().toString());
        if (host.isTeacher()) {
            tweet.setVisual(visual);
        }
        // Pictures are read back through AlbumFileUtils.fillListInDir rather than from the Bimp
        // lists. They are stored as JSON only when the list is not empty.
        List<FoxBitmap> pictureList = AlbumFileUtils.fillListInDir(appContext);

        if (!CollectionUtils.isEmpty(pictureList)) {
            tweet.setPicturesJson(expandGson().toJson(pictureList));
        }
        if (hasVoice()) {
            tweet.setVoiceJson(expandGson().toJson(voice));
        }
        return tweet;
    }

    private Gson expandGson() {
        if (null == expandGson) {
            expandGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return expandGson;
    }

    /**
     * Counts Bimp.bmp, the same list the picture grid uses to find its add cell.
     */
    private boolean hasPicture() {
        return Bimp.bmp.size() > 0;
    }

    private boolean hasVoice() {
        return voice != null;
    }

    private boolean hasWords() {
        return StringUtils.isValidInput(etWords.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume and released in onPause, so the two calls stay paired across
        // the screen's life.
        appContext.getmWakeLock().acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        appContext.getmWakeLock().release();
        tweetPubHandler.removeCallbacks(PerssionCheck.getInstance(0));
        stopAudio();
    }

    @Override
    protected void onDestroy() {
        vVoice.unbindListener();
        if (dialogDeleteWarning != null) {
            dialogDeleteWarning.dismiss();
            this.dialogDeleteWarning = null;
        }
        if (dialogClearWordsWarning != null) {
            dialogClearWordsWarning.dismiss();
            this.dialogClearWordsWarning = null;
        }
        // The Bimp picture lists are static and outlive this activity, so their records are reset
        // here.
        Bimp.clearRecords();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling runs in order: close the emotion panel, then pass the key to an open
        // fragment, each consuming the key. Otherwise, if there is content, the exit dialog is
        // shown and the key is consumed; without content the key goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any back press stops playback first, even when the key is then handled further down.
            stopAudio();
            if (emotionSelector.isVisible()) {
                emotionSelector.hide();
                rivEmotion.setVisibility(View.VISIBLE);
                rivKeyboard.setVisibility(View.GONE);
                return true;
            }

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // An open fragment always takes the back key. Only BaseFragment instances are told
            // about it.
            if (fragment != null) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onKeyDown(keyCode, event);
                }
                return true;
            }

            if (!StringUtils.isEmpty(etWords.getText().toString())
                    || hasPicture() || hasVoice()) {
                dialogDeleteWarning.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean handSendImage(Intent intent) {
        // For images shared into the app, the EXTRA_STREAM uri is turned into a file path and
        // added under the same 9-picture limit.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            String abs = FileUtils.getAbsolutePathFromUri(this, uri);
            addPictureToNote(abs);
            AppContext.getInstance().setCameraAction("start_from_note");
            return true;
        }
        return false;
    }

    @Override
    public void onUserInteraction() {
        hasWaked = true;
    }

    @Override
    public void onRecordSuccess(String recordId, String source, long second) {
        voicePath = source;
        mediaLength = second;
        // An existing voice object is reused, so its id and suffix keep the values from the first
        // recording. Only the fields below are refreshed.
        if (voice == null) {
            voice = new FoxAudio();
            voice.setSuffix("amr");
            voice.setId(recordId + "." + FileUtils.getExt(source));
        }
        voice.obj = getString(R.string.sys_voice_from_android, appContext.getDevicesInfo()) + ".amr";
        voice.setLength(second);
        File voiceFile = new File(source);
        // Size is kilobytes, rounded. Example: a 5120-byte file gives 5.0. Duration is in
        // milliseconds, so a 12-second clip gives 12000.
        float size = Math.round(voiceFile.length() / 1024f);
        voice.setSize(size);
        voice.setUri(source);
        voice.setUrl(source);
        voice.setDownloadState(2);
        voice.setDuration(second * 1000);
        mVoiceItem = new TweetItem();
        mVoiceItem.setId(voice.getId());
        mVoiceItem.setVoice(voice);
        // The clip is wrapped in a TweetItem, so the play view can play it like a posted voice
        // item.
        vVoice.bindListener(mVoiceItem);
        showVoice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permissions dispatcher, which then calls the camera, record
        // or rationale handlers above.
        NotePubViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    enum RecordOperStatus {
        NONE, START, PAUSE
    }
}
