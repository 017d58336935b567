/*
 * Shows a course text read from a local file and offers three modes, picked from a popup menu:
 * full playback of the unit's audio through the app-wide media player, a repeat list where chosen
 * lines are spoken by the speech synthesizer and then scored by the speech evaluator, and
 * whole-text evaluation that colours low-scoring words red. The play buttons carry state by
 * swapping their listener among StartStatus, PauseStatus and ResumeStatus, each of which installs
 * the next. The shared fields model, curOpenIndex (the selected row) and curPlayIndex (the row
 * being spoken or scored) drive those listeners and the synthesizer and evaluator callbacks. The
 * row adapter also reads the proxies' static STATUS values. onCreate must run before onCreateView
 * because the audio item is built there, and the text must be split into sentences before the
 * repeat list is filled.
 */
package cn.com.belterix.xiaona;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.GuideWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.homework.bean.BookUnitBean;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.xiaona.bean.Result;
import cn.com.belterix.xiaona.bean.Sentence;
import cn.com.belterix.xiaona.bean.Word;
import cn.com.belterix.xiaona.utils.SpeechEvaluatorProxy;
import cn.com.belterix.xiaona.utils.SpeechSynthesizerProxy;
import cn.com.belterix.xiaona.utils.XmlResultParser;

import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.media.FoxAudio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 课文详情
 * @ClassName: CourseDetailsFragment
 */
public class CourseDetailsFragment extends BaseFragment implements View.OnClickListener, MediaplayerListener<TweetItem> {

    /**
     * Mode values equal the row positions of the popup menu, so a clicked position is stored
     * straight into model.
     */
    private static final int MODEL_FULL_PLAY = 0;
    private static final int MODEL_REPEAT = 1;
    private static final int MODEL_EVALUATING = 2;

    /**每个单词的及格分数线**/
    private static final int PASS_LINE = 4;



    /**
     * These fields are filled by the generated view binder and set to null again when it unbinds.
     */
    @Bind(R.id.play) ImageView playAction;
    @Bind(R.id.record) ImageView recordAction;
    @Bind(R.id.menu_text) TextView menuAction;
    @Bind(R.id.menu_icon) ImageView menuIcon;
    @Bind(R.id.content) TextView content;
    @Bind(R.id.header_title) TextView titleTv;
    @Bind(R.id.header_back) View backV;
    @Bind(R.id.play_seekbar) SeekBar seekBar;
    @Bind(R.id.remain) TextView remain;
    @Bind(R.id.past) TextView past;
    @Bind(R.id.repeat_list) ListView repeatList;
    @Bind(R.id.line) View line;
    /**
     * Holds the inflated layout that onCreateView returns.
     */
    View root;

    /**
     * Unit read from the "unin" argument; it supplies the audio paths and the text file path.
     */
    private BookUnitBean unin;
    private TweetItem mVoiceItem;
    private int currentProgress;
    /**
     * A value of -1 means no seek drag has started yet, so releasing the seek bar does nothing
     * until a drag has recorded a start value.
     */
    private int trackProgress = -1;
    private AppContext appContext =  AppContext.getInstance();
    private SettingManager setting = appContext.getSettingManager();

    private SpeechEvaluatorProxy mIas;
    private SpeechSynthesizerProxy mTts;

    /**当前状态**/
    private int model;
    /**
     * Built on the first showMenu call and reused afterwards.
     */
    private PopupListWindow menu;

    /**全文评测时，全文内容**/
    private String fullContentText;
    /**开启的跟读位置**/
    private int curOpenIndex;

    /**
     * Created only the first time repeat mode is chosen, so it stays null until then.
     */
    private RepeatListAdapter repeatAdapter;
    /**
     * Multiplier from the engine's total score to the displayed score; for example, a total score
     * of 4.5 gives (int)(4.5 * 20) = 90.
     */
    private static final int RADIO = 20;

    /**
     * Lines of the displayed text split on "\n", filled lazily by repeat mode or evaluation.
     * Because String.split drops trailing empty strings, the final newline from the file reader
     * adds no entry.
     */
    private String[] sentences;

    /**
     * Indexed by menu row position, so the training_menu array must not have more rows than these
     * arrays have entries.
     */
    private static final int[] normResIds = {
            R.drawable.menu_full_play_n,
            R.drawable.menu_listen_repeat_n,
            R.drawable.menu_evaluator_n
    };
    private static final int[] highLightResIds = {
            R.drawable.menu_full_play_s,
            R.drawable.menu_listen_repeat_s,
            R.drawable.menu_evaluator_s
    };

    /**
     * Expects the arguments to hold a BookUnitBean under "unin" with at least one mp3 download
     * path. Both speech proxies are built here with the listeners defined below, so their
     * callbacks can reach this fragment's fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTts = new SpeechSynthesizerProxy(getActivity(), mTtsListener);
        mIas = new SpeechEvaluatorProxy(getActivity(), mIasListener);

        Bundle arg = getArguments();
        unin = (BookUnitBean) arg.getSerializable("unin");

        FoxAudio audio = new FoxAudio();
        // The first download path becomes the remote URL, and the local path plus file name
        // becomes both the URI and the item id.
        audio.setUrl(unin.getMp3DownPath().get(0));
        audio.setUri(unin.getFilePath() + unin.getFileMp3Name());
        mVoiceItem = new TweetItem();
        mVoiceItem.setVoice(audio);
        mVoiceItem.setId(audio.getUri());


    }

    /**
     * Toggles the shared player. When it is not playing, the source is bound again before play, so
     * this one call serves both start and resume.
     */
    private void playAudio() {
        if (getMediaPlayerInstance().isPlaying()) {
            getMediaPlayerInstance().pause();
        } else {
            getMediaPlayerInstance().bindAudioSource(mVoiceItem);
            getMediaPlayerInstance().play();
        }
    }

    /**
     * Returns true only if something was actually playing, so callers reset the play button only
     * in that case.
     */
    private boolean stopAudio() {
        if (getMediaPlayerInstance().isPlaying()) {
            getMediaPlayerInstance().stop();
            return true;
        }
        return false;
    }
    /**
     * The player belongs to the application and outlives this fragment, which is why the view is
     * unbound from it and stops it on teardown.
     */
    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return AppContext.getInstance().getOpenMediaPlayer();
    }


    @Override
    public View onCreateView(BaseLayoutInflater base, ViewGroup container, Bundle savedInstanceState) {
        root = base.inflate(R.layout.course_details, null);
        // The initial model is 0 (full play), in which recording is not offered.
        recordAction.setEnabled(false);
        recordAction.setOnClickListener(this);
        menuAction.setOnClickListener(this);
        // The button starts in the start state; each status listener installs the next one when
        // clicked.
        playAction.setOnClickListener(new StartStatus());

        // Fills txt, which stays an empty string if the path is missing or the file cannot be
        // opened.
        initTxtWithPath(unin.getFilePath()+unin.getFileTxtName());
        content.setText(txt);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleTv.setText(R.string.book_detail);
        backV.setOnClickListener(this);
        // Registers for the player callbacks below; onDestroyView removes the registration.
        appContext.bindPlayerListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records where the drag began so the release handler can seek by the difference.
                trackProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking applies only while the item is playing. Progress is in seconds because
                // the bar's max is the duration in seconds, hence the factor 1000. For example, a
                // drag from 10 to 25 forwards 15000 ms, and a drag from 25 to 10 rewinds 15000 ms.
                if (trackProgress != -1 && mVoiceItem.getVoiceState() == MediaState.PLAYING) {
                    int diff = seekBar.getProgress() - trackProgress;
                    if (diff > 0) {
                        getMediaPlayerInstance().forward(1000 * diff);
                    } else if (diff < 0) {
                        getMediaPlayerInstance().rewind(-1000 * diff);
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        repeatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old selection. Before any row has been clicked, the selected row is
                // row 0, which initData marked.
                if(preRepeatBean!=null){
                    preRepeatBean.selected = false;
                }else{
                    RepeatBean bean = repeatAdapter.getItem(0);
                    bean.selected = false;
                }
                BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
                RepeatBean repeatBean = (RepeatBean) helper.getAssociatedObject();
                // A row whose text is exactly "..." cannot become the selection.
                if("...".equals(repeatBean.content)) return;
                repeatBean.selected = true;
                repeatAdapter.notifyDataSetChanged();
                preRepeatBean = repeatBean;
                // The next play or record tap acts on this row, through curOpenIndex.
                curOpenIndex = position;
            }
        });

        judgeIsShowGuide();

        return root;
    }

    private RepeatBean preRepeatBean;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.menu_text:
                showMenu();
                break;
            case R.id.record:
               speechEvaluating();
                break;
        }
    }

    @Override
    public boolean onVoiceStart() {
        // The voice duration is in milliseconds; dividing by 1000 makes the seek bar and the
        // remaining-time label use seconds, matching the progress values that arrive in
        // onVoiceProgress.
        int duration = (int) (mVoiceItem.getVoice().getDuration() / 1000);
        remain.setText(StringUtils.secondsToString(duration));
        seekBar.setMax(duration);
        currentProgress = 0;

        mVoiceItem.setVoiceState(MediaState.PLAYING);
        return false;
    }

    @Override
    public void onVoiceProgress(int progress) {
        // progress is in seconds, the same unit as the bar's max.
        currentProgress = progress;
        seekBar.setProgress(currentProgress);
        past.setText(StringUtils.secondsToString(progress));

    }




    @Override
    public void onVoicePause() {
        mVoiceItem.setVoiceState(MediaState.PAUSED);
    }

    @Override
    public void onVoiceChanged() {

    }

    @Override
    public void onVoiceStop(TweetItem mediaBean) {
        // Back to READY with a start listener, so the next tap binds the source again and plays
        // from the beginning.
        mVoiceItem.setVoiceState(MediaState.READY);
        playAction.setOnClickListener(new StartStatus());
        playAction.setImageResource(R.drawable.bg_xiaona_play);
        currentProgress = 0;
        seekBar.setProgress(currentProgress);
        past.setText("0:00");
    }

    @Override
    public boolean onVoicePrepare() {
        return false;
    }

    @Override
    public void onVoiceStreamError() {

    }


    /**
     * In full play, playAudio resumes because the player is not playing. In the other modes the
     * synthesizer resumes, and the current row's stored status is refreshed so the row redraws
     * correctly if it is recycled.
     */
    private class ResumeStatus implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (model == MODEL_FULL_PLAY) {
                playAudio();
                playAction.setOnClickListener(new PauseStatus());
                playAction.setImageResource(R.drawable.bg_xiaona_pause);
            } else {
                mTts.resumeSpeaking();
                repeatAdapter.setPlayStatus();
                ImageView playBtn = getRepeatPlayBtn();
                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.bg_xiaona_pause);
                    playBtn.setOnClickListener(new PauseStatus());
                }
            }
        }
    }

    /**
     * ListView keeps children only for visible rows, so the adapter position is turned into a
     * child index. For example, curPlayIndex 7 with first visible 5 gives child 2. The result is
     * null when the row is scrolled out of view, and callers then skip the direct update; the
     * row's convert redraws it from its stored status.
     */
    private ImageView getRepeatPlayBtn() {
        int firstIndex = repeatList.getFirstVisiblePosition();
        int i = curPlayIndex - firstIndex;
        View child = repeatList.getChildAt(i);
        if (child != null) {
            return (ImageView) child.findViewById(R.id.play);
        }
        return null;
    }
    private ImageView getRepeatRecordBtn() {
        int firstIndex = repeatList.getFirstVisiblePosition();
        int i = curPlayIndex - firstIndex;
        View child = repeatList.getChildAt(i);
        if (child != null) {
            return (ImageView) child.findViewById(R.id.record);
        }
        return null;
    }

    /**
     * Mirror of ResumeStatus: pauses the player or the synthesizer and installs a ResumeStatus
     * listener on whichever button applies.
     */
    private class PauseStatus implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (model == MODEL_FULL_PLAY) {
                playAudio();
                playAction.setOnClickListener(new ResumeStatus());
                playAction.setImageResource(R.drawable.bg_xiaona_play);
            } else {
                mTts.pauseSpeaking();
                ImageView playBtn = getRepeatPlayBtn();
                repeatAdapter.setPlayStatus();
                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.bg_xiaona_play);
                    playBtn.setOnClickListener(new ResumeStatus());
                }
            }
        }
    }

    /**
     * In full play this starts the audio. In the other modes it speaks the selected row's text
     * through the synthesizer.
     */
    private class StartStatus implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (model == MODEL_FULL_PLAY) {
                playAudio();
                playAction.setImageResource(R.drawable.bg_xiaona_pause);
                playAction.setOnClickListener(new PauseStatus());
            } else {
                //调用合成接口
                if(SpeechSynthesizerProxy.STATUS > 2 ){
                    // Reached when the synthesizer STATUS is above 2. convert draws 3 with a pause
                    // button and 4 with a resume button, so both are covered; the current speech
                    // is stopped and every row's status is cleared before the new row starts.
                    mTts.stopSpeaking();
                    repeatAdapter.resetList();
                }
                // curPlayIndex is copied from the selection at start, so selecting another row
                // later does not redirect the callbacks for this one.
                curPlayIndex = curOpenIndex;
                RepeatBean bean = repeatAdapter.getItem(curPlayIndex);
                if (bean == null) return;
                int code = mTts.startSpeaking(bean.content);
                // The row status is stored whether or not startSpeaking succeeded. A non-zero
                // return code is shown to the user as a warning.
                repeatAdapter.setPlayStatus();
                if(code!= 0){
                    FoxToast.showWarning(getActivity(), "err:" + code, Toast.LENGTH_SHORT);
                }else{
                    ImageView playBtn = getRepeatPlayBtn();
                    if (playBtn != null) {
                        playBtn.setImageResource(R.drawable.bg_xiaona_pause);
                        playBtn.setOnClickListener(new PauseStatus());
                    }
                }

            }
        }
    }


    /**
     * Releases both speech proxies, which were created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTts.destroy();
        mIas.destory();
    }



    /**
     * Stops the shared player and removes the listener, because the player keeps running after
     * this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appContext.unbindPlayerListener(this);
        stopAudio();
    }

    /**
     * 菜单
     */
    private void showMenu() {
        // The window, adapter and listeners are built once; later calls only reposition and show
        // the window.
        if (menu == null) {
            menu = new PopupListWindow(getActivity());
            menu.setWidth(appContext.getResources().getDimensionPixelSize(R.dimen.traning_window_width));
            menu.setHeight(appContext.getResources().getDimensionPixelSize(R.dimen.traning_window_height));
            menu.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.calendar_detail_back));
            String[] models = getResources().getStringArray(R.array.training_menu);
            QuickAdapter<String> adapter = new QuickAdapter<String>(getActivity(), R.layout.item_popup_list, Arrays.asList(models)) {
                @Override
                protected void convert(BaseAdapterHelper helper, String s) {
                    // The row for the current model is drawn with the highlight icon and colour;
                    // convert reads model when rows are drawn.
                    int position = helper.getPosition();
                    if (position == model) {
                        helper.setImageResource(R.id.image, highLightResIds[position]);
                        helper.setTextColor(R.id.text, Color.parseColor("#1abc9c"));
                    } else {
                        helper.setImageResource(R.id.image, normResIds[position]);
                        helper.setTextColor(R.id.text, Color.parseColor("#585858"));
                    }
                    helper.setText(R.id.text, s);
                }
            };
            menu.setSelector(R.drawable.dialog_item_selector);
            menu.setAdapter(adapter);
            menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.8 alpha that is set just before the window is shown.
                    menu.setWindowAlpha(1f);
                }
            });
            menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the mode that is already active only closes the menu.
                    menu.dismiss();
                    if (position == model) {
                        return;
                    }
                    model = position;
                    BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
                    // The header label takes the string of the clicked row.
                    menuAction.setText(helper.getAssociatedObject().toString());
                    menuIcon.setImageResource(normResIds[position]);
                    switch (model) {
                        case MODEL_FULL_PLAY:
                            playAction.setEnabled(true);
                            recordAction.setEnabled(false);
                            content.setText(txt);
                            // The play button is reset only when stopSpeaking reports true.
                            if (mTts.stopSpeaking()) {
                                //停止
                                playAction.setImageResource(R.drawable.bg_xiaona_play);
                                playAction.setOnClickListener(new StartStatus());
                            }
                            break;
                        case MODEL_REPEAT:
                            playAction.setEnabled(true);
                            recordAction.setEnabled(true);
                            // The text is split only once. The first entry becomes the header
                            // title further down, and the list starts at entry 2.
                            if(sentences==null) {
                                sentences = content.getText().toString().split("\n");
                            }
                            // Repeat mode uses the synthesizer, so audio from the shared player is
                            // stopped first.
                            stopAudio();
                            // initData reads sentences, so the split above must happen first.
                            if (repeatAdapter == null) {
                                repeatAdapter = new RepeatListAdapter(getActivity());
                                repeatList.setAdapter(repeatAdapter);
                                repeatAdapter.initData();
                            }
                            break;
                        case MODEL_EVALUATING:
                            content.setText(txt);
                            recordAction.setEnabled(true);
                            playAction.setEnabled(false);
                            if (stopAudio()) {
                                playAction.setImageResource(R.drawable.bg_xiaona_play);
                                playAction.setOnClickListener(new StartStatus());
                            }
                            break;
                    }
                    // 1 is MODEL_REPEAT. The list replaces the text view and the main controls are
                    // hidden, because each row shows its own play and record buttons.
                    if (model == 1) {
                        repeatList.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                        playAction.setVisibility(View.INVISIBLE);
                        recordAction.setVisibility(View.INVISIBLE);
                        past.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);
                        titleTv.setText(sentences[0]);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                        past.setVisibility(View.VISIBLE);
                        repeatList.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        playAction.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        recordAction.setVisibility(View.VISIBLE);
                        titleTv.setText(R.string.book_detail);
                    }
                }
            });
        }
        // Places the popup near the right edge and above the menu label. For example, with a
        // screen width of 1080 and a menu width of 400, x is 1080 - 400 - 10 = 670, and y is the
        // label's top minus the menu height minus 20.
        int[] locations = new int[2];
        menu.setWindowAlpha(0.8f);
        menuAction.getLocationOnScreen(locations);
        menu.showAtLocation(content, Gravity.NO_GRAVITY,
                UIhelper.getScreenWidth() - menu.getWidth() - 10,
                locations[1] - menu.getHeight() - 20);
    }


    /**
     * 评测
     */
    private void speechEvaluating() {

        // convert draws recordStauts 1 with a disabled record button, so a STATUS of 1 is treated
        // as an evaluation in progress; it is cancelled and every row is reset before the new one
        // starts.
        if(model== MODEL_REPEAT){
            if(SpeechEvaluatorProxy.STATUS== 1){
                mIas.cancel();
                repeatAdapter.resetList();
            }
            // As in StartStatus, the working row is fixed to the current selection.
            curPlayIndex = curOpenIndex;
            RepeatBean bean = repeatAdapter.getItem(curPlayIndex);
            if (bean == null) return;
            //开始评测
            mIas.startEvaluating(bean.content);
            repeatAdapter.setRecordStatus();
            View view = getRepeatRecordBtn();
            if(view!=null){
                view.setEnabled(false);
            }
        }else {
            // 设置需要评测的句子
            if(fullContentText==null) {
                if(sentences==null) {
                    sentences = content.getText().toString().split("\n");
                }
                StringBuilder sb = new StringBuilder();
                for(int i=0; i<sentences.length; i+=2){
                    sb.append(sentences[i]);
                }
                fullContentText = sb.toString();
            }
            mIas.startEvaluating(fullContentText);
        }
        // Stays disabled until the evaluator returns a final result or an error.
        recordAction.setEnabled(false);
    }

    // 评测监听接口
    private SpeechEvaluatorProxy.SimpleEvaluatorListener mIasListener = new SpeechEvaluatorProxy.SimpleEvaluatorListener(){

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            super.onResult(result, isLast);
            // Only the final, non-empty result is parsed; partial results are ignored.
            String text = result.getResultString();
            if (isLast && !TextUtils.isEmpty(text)) {
                XmlResultParser resultParser = new XmlResultParser();
                Result rst = resultParser.parse(text);
                recordAction.setEnabled(true);

                if(model==MODEL_REPEAT){
                    repeatAdapter.setRecordStatus();
                    View view = getRepeatRecordBtn();
                    if(view!=null){
                        view.setEnabled(true);
                    }
                    RepeatBean bean = repeatAdapter.getItem(curPlayIndex);
                    if(bean!=null) {
                        // Stores the scaled score and the coloured text on the row, so convert
                        // shows them the next time the row is drawn.
                        bean.score = (int) (rst.total_score * RADIO);
                        bean.cs = buildCharequence(bean.content, rst);
                        repeatAdapter.notifyDataSetChanged();
                    }
                }else{
                    // In whole-text mode the displayed text is coloured in place, and the scaled
                    // score is shown in a toast.
                    CharSequence sequence = buildCharequence(content.getText().toString(), rst);
                    content.setText(sequence);
                    FoxToast.showToast(appContext, "得分：" + (int) (rst.total_score * RADIO), Toast.LENGTH_SHORT);
                }
            }
        }

        // Colours each word scoring under PASS_LINE red. Only words whose global_index equals the
        // running count idx are used, so words out of sequence are skipped. indexOf searches
        // the lower-cased text from the end of the previously matched word, so a red span lands
        // on that word's own occurrence. Spans go on the original-case string at the same
        // offsets.
        private CharSequence buildCharequence(String content, Result rst) {
            String lowerContent = content.toLowerCase();
            SpannableString ss = new SpannableString(content);

            // idx counts the words in the order they are expected. For example, with global
            // indexes 0, 1, 3, 4, idx stops at 2, so both 3 and 4 are skipped.
            int idx = 0;
            int from = 0;
            for (Sentence se : rst.sentences) {
                for (Word word : se.words) {
                    if(word.global_index!=idx){
                        continue;
                    }
                    int start = lowerContent.indexOf(word.content, from);
                    if(start!=-1){
                        if(word.total_score<PASS_LINE){
                            // 未达到分数线的单词标红
                            ss.setSpan(new ForegroundColorSpan(Color.RED), start,
                                    start+word.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        from = start+word.content.length();
                    }
                    // idx advances even when the word is not found in the text; from stays
                    // unchanged in that case.
                    idx++;
                }
            }
            return ss;
        }

        @Override
        public void onError(SpeechError error) {
            // 1 is MODEL_REPEAT. The record control is re-enabled in the current mode before the
            // engine's error description is shown.
            if (model == 1) {
                repeatAdapter.setRecordStatus();
                View view = getRepeatRecordBtn();
                if (view != null) {
                    view.setEnabled(true);
                }
            }else{
                recordAction.setEnabled(true);
            }
            FoxToast.showWarning(appContext, error.getErrorDescription(), Toast.LENGTH_SHORT);
        }

        @Override
        public void onBeginOfSpeech() {
            FoxToast.showToast(appContext, R.string.start_evaluate_english_voice, Toast.LENGTH_SHORT);
        }
    };




    /**
     * Adapter position of the row being spoken or scored, which the callbacks and the status
     * setters use.
     */
    private int curPlayIndex;

    // 语音合成监听接口
    private SpeechSynthesizerProxy.SimpleSynthesizerListener  mTtsListener = new SpeechSynthesizerProxy.SimpleSynthesizerListener(){
        // When speech ends, the button goes back to a start listener. In repeat mode this is done
        // only if the row is visible, after the row's status has been refreshed.
        @Override
        public void onCompleted(SpeechError error) {
            super.onCompleted(error);
            if(model== MODEL_REPEAT){
                repeatAdapter.setPlayStatus();
                ImageView playBtn = getRepeatPlayBtn();
                if(playBtn!=null){
                    playBtn.setImageResource(R.drawable.bg_xiaona_play);
                    playBtn.setOnClickListener(new StartStatus());
                }
            }else {
                playAction.setOnClickListener(new StartStatus());
                playAction.setImageResource(R.drawable.bg_xiaona_play);
            }
        }
    };


    /**
     * Playback state, record state, score and selection are kept on each bean rather than on the
     * view, so a recycled row view is redrawn correctly in convert.
     */
    class RepeatListAdapter extends QuickAdapter<RepeatBean> {

        public RepeatListAdapter(Context context) {
            super(context, R.layout.repeat_list_item);
        }

        public void setPlayStatus(){
            // Copies the synthesizer's global status onto the current row only when curPlayIndex
            // is inside the list.
            if(curPlayIndex>=0 && curPlayIndex<data.size()){
                RepeatBean bean = data.get(curPlayIndex);
                bean.playStatus = SpeechSynthesizerProxy.STATUS;
            }
        }
        /**
         * Copies the evaluator's static STATUS onto the current row under the same bounds check
         * used by setPlayStatus.
         */
        public void setRecordStatus(){
            if(curPlayIndex>=0 && curPlayIndex<data.size()){
                RepeatBean bean = data.get(curPlayIndex);
                bean.recordStauts = SpeechEvaluatorProxy.STATUS;
            }
        }

        /**
         * Only the play and record states are cleared; scores and coloured text are kept.
         */
        public void resetList(){
            for (RepeatBean bean : data) {
                bean.playStatus = 0;
                bean.recordStauts = 0;
            }
            notifyDataSetChanged();
        }

        public void initData(){
            List<RepeatBean> list = new ArrayList<RepeatBean>(sentences.length/2);
            for (int i=2; i<sentences.length; i+=2) {
                RepeatBean bean = new RepeatBean();
                bean.content = sentences[i];
                list.add(bean);
            }
            // The first row starts selected, which matches the fallback in the list click handler.
            RepeatBean b = list.get(0);
            b.selected = true;
            addAll(list);
        }

        @Override
        protected void convert(final BaseAdapterHelper helper, RepeatBean item) {
            TextView contentTv = helper.getView(R.id.content);
            // The coloured evaluation result, when present, is shown instead of the plain text.
            if(item.cs!=null){
                contentTv.setText(item.cs);
            }else{
                contentTv.setText(item.content);
            }
            ImageView play = helper.getView(R.id.play);
            ImageView record = helper.getView(R.id.record);
            TextView scoreView = helper.getView(R.id.score);
            TextView dottedScore = helper.getView(R.id.top_score);
            // Rows that are not selected hide their buttons and remove their listeners; a score
            // above 0 appears in the top score view instead.
            if(!item.selected){
                play.setVisibility(View.GONE);
                record.setVisibility(View.GONE);
                play.setOnClickListener(null);
                record.setOnClickListener(null);
                scoreView.setVisibility(View.GONE);
                if(item.score>0){
                    dottedScore.setVisibility(View.VISIBLE);
                    dottedScore.setText(String.valueOf(item.score));
                }else{
                    dottedScore.setVisibility(View.GONE);
                }
            }else {
                switch (item.playStatus){
                    case 0:
                        play.setOnClickListener(new StartStatus());
                        play.setImageResource(R.drawable.bg_xiaona_play);
                        break;
                    case 3:
                        play.setImageResource(R.drawable.bg_xiaona_pause);
                        play.setOnClickListener(new PauseStatus());
                        break;
                    case 4:
                        play.setImageResource(R.drawable.bg_xiaona_play);
                        play.setOnClickListener(new ResumeStatus());
                        break;
                }
                // A row whose evaluation is in progress cannot start another one; any other status
                // gives a record button that evaluates the current selection.
                switch (item.recordStauts){
                    case 1:
                        record.setEnabled(false);
                        record.setOnClickListener(null);
                        break;
                    default:
                        record.setEnabled(true);
                        record.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                speechEvaluating();
                            }
                        });
                        break;
                }
                play.setVisibility(View.VISIBLE);
                record.setVisibility(View.VISIBLE);
                if(item.score>0){
                    scoreView.setVisibility(View.VISIBLE);
                    scoreView.setText(String.valueOf(item.score));
                }else{
                    scoreView.setVisibility(View.GONE);
                }
                dottedScore.setVisibility(View.GONE);
            }
        }
    }


    /**
     * One repeat row: its line of text, the coloured result, the synthesizer and evaluator status
     * copied from the proxies, the scaled score, and whether the row is selected.
     */
    static class RepeatBean {
        String content;
        CharSequence cs;
        int playStatus;
        int recordStauts;
        int score;
        boolean selected;
    }




    /**
     * Full course text, shown in full play and whole-text modes; empty until initTxtWithPath has
     * run.
     */
    private String txt="";
    /**
     * Reads the file line by line, trimming each line and ending it with "\n". For example, "
     * Hello \nWorld" becomes "Hello\nWorld\n". If reading fails part way, the text read so far is
     * kept.
     */
    private void initTxtWithPath(String path) {
        String text = "";
        if (path != null) {
            File file = new File(path);
            if (!file.isDirectory()) {
                try {
                    InputStream is = new FileInputStream(file);
                    if (is != null) {
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr);
                        String data = "";
                        while ((data = br.readLine()) != null) {
                            // Blank lines stay as empty entries, so the line positions that repeat
                            // and whole-text modes index by are not shifted.
                            text += data.trim() + "\n";
                        }
                        is.close();
                    }
                } catch (FileNotFoundException e) {
                    LogUtils.e("The File doesn't not exist.");
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
        txt = text;
    }


    /**
     *
     * @Title: judgeIsShowGuide
     * @Description: 判断是否显示引导页
     * @return: void
     */
    private void judgeIsShowGuide(){
        // The flag key is per user. The guide is shown once, and then the flag is stored as true
        // so it does not appear again for that user.
        String userId = appContext.getHost().getId();
        boolean isShowGuide = setting.getBoolean(userId+"_xiaona_splash");
        boolean isShow = isShowGuide;
        if(!isShow){
            GuideWindow guide = new GuideWindow(getActivity(), getActivity().getWindow().getDecorView()) {
                @Override
                protected int getCustomView() {
                    return R.layout.course_detail_splash;
                }
            };
            guide.show();
            setting.putConfig(userId+"_xiaona_splash", true);
        }
    }



}
