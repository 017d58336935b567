/*
 * Drives a voice-assistant screen: recognized speech is gathered into a question, matched against
 * intents such as weather, notices, class tables, homework, app launch, calls and messages, and
 * answered by spoken text or by actions on the attached view. A single State field links the
 * parts. setState starts and stops the recognizer and synthesizer, and the TTS and recognizer
 * adapters move the state on when speech finishes. Background tasks for weather, class tables,
 * profiles and notices report through listeners that first check the view is still attached.
 * attach stores the view and registers the receiver for message-send broadcasts, and detach undoes
 * both and closes the engines. Text that matches no local intent goes to AIUI parsing and to
 * search, and searchCounter decides when failure gets a spoken error.
 */
package cn.com.belterix.aiui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.aiui.bean.ClassTableContainer;
import cn.com.belterix.aiui.bean.MessageBean;
import cn.com.belterix.aiui.bean.NoticeList;
import cn.com.belterix.aiui.handler.AiUiResultHandler;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.FindProfileTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.search.SearchContract;
import cn.com.belterix.search.SearchPresenter;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.GroupEntity;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechPresenter extends SearchPresenter implements SpeechContact.Presenter{

    /**
     * Shared application object used for network checks, the host's teacher role and string
     * resources.
     */
    private AppContext appContext = AppContext.getInstance();

    /**
     * External TTS listeners that receive onCompleted and onSpeakProgress after the presenter's
     * own handling; additions reject null and duplicates.
     */
    private List<SynthesizerListener> listeners = new ArrayList<>();
    /**
     * Null until the first setState that passes the network check; always changed through setState
     * so the view and both engines stay in step.
     */
    private State state;
    private SpeechContact.View view;
    private SpeechSynthesizerRepository synthesizerRepository;
    private SpeechHelper speechRepository;
    private AIUIRepository aiuiRepository;
    private AiUiResultHandler mHandler;
    /**
     * Number of lookups that may still fail before the fallback error is spoken: 1 for
     * call/message text, 2 when AIUI and search both run; the AIUI failure callback counts it
     * down.
     */
    int searchCounter;
    /**
     * Passed to every startSpeak made here, so the end of any spoken reply advances the state
     * machine.
     */
    private SpeechSynthesizerRepository.TtsListenerAdapter ttsListenerAdapter = new SpeechSynthesizerRepository.TtsListenerAdapter() {
        @Override
        public void onCompleted(SpeechError error) {
            super.onCompleted(error);
            if (view == null) {
                return;
            }
            // A null state, left when setState returned early, skips the switch. Finished speech
            // moves WAKE to LISTENING and SPEAKING to PAUSE.
            if (state != null) switch (state) {
                case WAIT:
                    view.launchApp("finish");
                    break;
                case SPEAKING:
                    setState(State.PAUSE);
                    break;
                case WAKE:
                    setState(State.LISTENING);
                    break;
                default://nothing
            }
            // Listeners are notified only after the state transition above has been applied.
            for (SynthesizerListener listener : listeners) {
                listener.onCompleted(error);
            }
        }

        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {
            super.onSpeakProgress(progress, beginPos, endPos);
            for (SynthesizerListener listener : listeners) {
                listener.onSpeakProgress(progress, beginPos, endPos);
            }
        }

    };

    /**
     * Given to the recognizer each time LISTENING is entered; it builds the question from partial
     * results and acts on the last one.
     */
    private SpeechHelper.RecognizerListenerAdapter recognizerListenerAdapter = new SpeechHelper.RecognizerListenerAdapter() {

        // Reset at each start of speech; partial results are appended, so the displayed question
        // grows as recognition proceeds.
        private StringBuilder result;

        @Override
        public void onBeginOfSpeech() {
            super.onBeginOfSpeech();
            if (view == null) {
                return;
            }
            result = new StringBuilder();
            view.onQuestionChanged("", state);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            super.onResult(recognizerResult, isLast);
            if (view == null) {
                return;
            }
            // Pulls the recognized words out of this chunk's result string before appending them.
            String text = JsonParser.parseIatResult(recognizerResult.getResultString());
            result.append(text);
            view.onQuestionChanged(result.toString(), state);
            LogUtils.d("aiui onResult "+result.toString()+";"+state.name());
            // Only the final chunk triggers matching on the full accumulated text; in PENDING the
            // text is shown but not acted on, and the default case republishes the question before
            // matching.
            if (isLast && view != null) {
                switch (state) {
                    case PLACE_HOLDER:
                        matchUserIntent(result.toString());
                        break;
                    case PAUSE:
                        matchUserIntent(result.toString());
                        break;
                    case PENDING:
                        break;
                    default:
                        view.onQuestionChanged(result.toString(), state);

                        matchUserIntent(result.toString());
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            super.onEndOfSpeech();
            // An utterance with no recognized text moves to PAUSE, which stops both engines.
            if(TextUtils.isEmpty(result)){
                setState(State.PAUSE);
            }
            LogUtils.d("aiui onEndOfSpeech "+result.toString());
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            super.onVolumeChanged(volume, data);
            // Volume levels reach the view only while the state is LISTENING.
            if (state == State.LISTENING && view != null) {
                view.onVolumeChanged(volume);
            }
        }
    };

    public SpeechSynthesizerRepository getSynthesizerRepository() {
        return synthesizerRepository;
    }

    public void addSynthesizerListener(SynthesizerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSynthesizerListener(SynthesizerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Spoken when the network check in setState fails or a weather or profile request fails.
     */
    private static final String STR_NET_ERROR = "网络出了点问题~";

    /**
     * Successful AIUI parses go to AiUiResultHandler, which is given this presenter. Failures
     * count searchCounter down. For call text the counter is 1, so one failure reaches 0 and
     * speaks the fallback message.
     */
    SpeechPresenter(SearchContract.View view, SpeechSynthesizerRepository synthesizerRepository,
                    SpeechHelper speechRepository, AIUIRepository repository){
        super(view,speechRepository);
        this.synthesizerRepository = synthesizerRepository;
        this.speechRepository = speechRepository;
        this.aiuiRepository = repository;
        repository.setCallback(new AIUIRepository.Callback() {
            @Override
            public void onSuccess(Object object) {
                mHandler.handResult(object);
            }

            @Override
            public void onFailure() {
                searchCounter--;
                LogUtils.d("aiui onFailure "+ searchCounter);
                if (searchCounter == 0) {
                    showError("我不明白什么意思");
                }
            }
        });
        mHandler= new AiUiResultHandler(this);
    }

    /**
     * Does nothing to the state when offline: the network message is shown and the current state
     * kept. Otherwise it records and publishes the new state, then sets the engines. SPEAKING,
     * WAKE and WAIT stop listening. LISTENING stops speech and starts recognition. PLACE_HOLDER
     * stops speech and matches its tag. PAUSE stops both.
     */
    @Override
    public void setState(State state) {
        LogUtils.d("aiui onResult "+state.toString());
        if (!AppContext.getInstance().isNetworkConnected()) {
            //检查网络
            if (view != null)
                view.onResult(STR_NET_ERROR);
            return;
        }
        // Re-entering the current state is ignored, so calling LISTENING twice does not restart
        // the recognizer.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (view != null) {
            view.onStateChanged(state);
        }
        switch (state) {
            case SPEAKING:
            case WAKE:
            case WAIT:
                speechRepository.stopListening();
                break;
            case LISTENING:
                synthesizerRepository.stopSpeak();
                speechRepository.startListening(recognizerListenerAdapter);
                break;
            case PLACE_HOLDER:
                synthesizerRepository.stopSpeak();
                // The placeholder's tag is handled exactly like a spoken question.
                matchUserIntent(state.tag);
                break;
            case PAUSE:
                speechRepository.stopListening();
                synthesizerRepository.stopSpeak();
                break;
            default://nothing
        }
    }

    /**
     * Starts loading the app list only when AppLoader's web cache is null or empty, so later
     * starts reuse the cache.
     */
    @Override
    public void start() {
        LogUtils.d("loadApp "+AppLoader.getInstance().webCache);
        if (AppLoader.getInstance().webCache == null
                || AppLoader.getInstance().webCache.size() == 0) {
            LogUtils.d("loadApp start");
            AppLoader.getInstance().getTask().asyncExecute();
        }
    }

    /**
     * Must be called before use; each attach registers the receiver that detach later unregisters.
     */
    @Override
    public void attach(SpeechContact.View view) {
        this.view = view;
        registerMsgReceiver();
    }

    /**
     * The receiver is unregistered through the view's context, so this runs before the view
     * reference is cleared.
     */
    @Override
    public void detach() {
        view.getContext().unregisterReceiver(msgReceiver);
        view = null;
        closeEngine();
    }

    /**
     * Example with WAKE: the greeting starts, setState(WAKE) stops listening, and when the
     * greeting completes the TTS adapter moves WAKE to LISTENING, which opens the microphone.
     */
    @Override
    public void start(State state) {
        //打招呼
        synthesizerRepository.startSpeak("Hi，我是AI助手，我能为您做些什么？", ttsListenerAdapter);
        //开启监听
        setState(state);
    }

    @Override
    public void startSpeak(String content) {
        synthesizerRepository.startSpeak(content, ttsListenerAdapter);
    }

    /**
     * Closes the synthesizer and AIUI engines, then calls clearTask inherited from
     * SearchPresenter.
     */
    private void closeEngine() {
        synthesizerRepository.close();
        aiuiRepository.close();
        clearTask();
    }

    /**
     * Moving to SPEAKING stops listening before the answer is shown and spoken; when speech
     * completes, the TTS adapter moves SPEAKING to PAUSE.
     */
    public void showAnswer(String answer) {
        setState(State.SPEAKING);
        view.onResult(answer);
        startSpeak(answer);
    }

    /**
     * Uses the same path as showAnswer: the message is displayed, spoken and followed by PAUSE.
     */
    public void showError(String error) {
        setState(State.SPEAKING);
        view.onResult(error);
        startSpeak(error);
    }

    /**
     * One task of each kind is kept so a new request cancels the one still running.
     */
    private GetBaiduWeatherTask getBaiduWeatherTask;
    private GetStudentClassTableTask getClsTableTask;
    private GetTeacherClassTableTask getTeacherClassTableTask;

    /**
     * Reads the first day of the first result. Any missing piece, such as an empty list or a null
     * field, throws inside the try and falls back to the default reply.
     */
    private void searchWeather() {
        if (getBaiduWeatherTask != null) {
            getBaiduWeatherTask.cancelTask();
        }
        getBaiduWeatherTask = new GetBaiduWeatherTask();
        getBaiduWeatherTask.setTaskListener(new BaseTask.TaskListener<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo d) {
                if (view == null) {
                    return;
                }
                String answer;
                if (d != null) {
                    try {
                        answer = d.getResults().get(0).getWeather_data().get(0).getTemperature();
                        answer = "今天天气" + d.getResults().get(0).getWeather_data().get(0).getWeather() + "," + "温度" + answer;
                    } catch (Exception e) {
                        e.printStackTrace();
                        answer = "我不明白什么意思";
                    }
                } else {
                    answer = "我不明白什么意思";
                }
                showAnswer(answer);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (view == null) {
                    return;
                }
                showError(STR_NET_ERROR);
            }
        });
        getBaiduWeatherTask.execute();
    }

    //匹配用户意图
    private void matchUserIntent(String ques) {
        // Checks run in a fixed order and the first match wins. For example, personal class-table
        // wording is tested before general class-table wording, and app launch is tried only after
        // global search fails to match.
        LogUtils.d("aiui matchUserIntent "+ques);
        if (TextUtils.isEmpty(ques) || view == null) {
            setState(State.PAUSE);
            return;
        }
        // Full-width periods and question marks from the recognizer are removed so the matchers
        // see bare words.
        ques = ques.replace("。", "");
        ques = ques.replace("？", "");
        LogUtils.d("aiui matchUserIntent replace "+ques);
        if (VoiceInteractionUtils.matchWeatherIntent(ques)) {//天气
            searchWeather();
        } else if (VoiceInteractionUtils.matchNoticeIntent(ques)) {//通知
            setState(State.PAUSE);
            // Resetting page to 0 lets getNoticeList, called with null extra, advance to page 1
            // and request it with type 1.
            page = 0;
            getNoticeList(null, 1);
        } else if (VoiceInteractionUtils.matchMyTableIntent(ques)) {//我的课程表
            setState(State.PAUSE);
            // Teachers and students fetch their timetables through different tasks.
            if (appContext.getHost().isTeacher()) {
                getTeaClsTable();
            } else {
                getPerClsTable();
            }
        } else if (VoiceInteractionUtils.matchClsTableIntent(ques)) {//课程表
            view.launchApp("classTable");
            setState(State.PAUSE);
        } else if (VoiceInteractionUtils.matchAnyClsTableIntent(ques)) {//其他课程表
            view.launchApp("clsTable");
            setState(State.PAUSE);
        } else if (VoiceInteractionUtils.matchHomeworkIntent(ques)) {//作业
            view.launchApp("homework");
            setState(State.PAUSE);
        } else if (VoiceInteractionUtils.matchImpoliteIntent(ques)) {//脏话
            showError("别骂人哦~");
        } else {
            // A non-null result is the search query extracted from the question.
            String content = VoiceInteractionUtils.matchGlobalSearch(ques);
            if (content != null) {//全局搜索
                setState(State.SPEAKING);
                startSpeak("正在搜索，请等待");
                search(content);
            } else if (view.launchApp(ques)) {//应用
                setState(State.PAUSE);
            } else if (VoiceInteractionUtils.matchCallAction(ques)) {//打电话，发短信
                // Call and message requests go only to AIUI, so a single AIUI failure is enough to
                // speak the error.
                searchCounter = 1;
                aiuiRepository.parseText(ques);
            } else {
                String[] strings = VoiceInteractionUtils.matchClassTable(ques);
                if (strings != null) {//课程表
                    // The weekday is the character's index in the digit string; for example, a
                    // match of "三" gives 3, and a character not in the string gives -1.
                    int clsWeek = "零一二三四五六七八九".indexOf(strings[0]);
                    view.sendClassTable(strings[1], clsWeek);
                } else {
                    // Unmatched text goes to both AIUI and search, so the counter starts at 2.
                    searchCounter = 2;
                    setState(State.PAUSE);
                    aiuiRepository.parseText(ques);
                    search(ques);
                }
            }
        }
    }

    /**
     * If the request fails while the network is up, a short warning toast from a string resource
     * is shown instead of speech; if offline, the exception message is spoken.
     */
    private void getPerClsTable() {
        if (getClsTableTask != null) {
            getClsTableTask.cancelTask();
        }
        getClsTableTask = new GetStudentClassTableTask();
        getClsTableTask.setTaskListener(new BaseTask.TaskListener<ClassTableContainer>() {
            @Override
            public void onSuccess(ClassTableContainer classTableContainer) {
                if (view == null) {
                    return;
                }
                view.showClassTable(classTableContainer);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (view == null) {
                    return;
                }
                if (appContext.isNetworkConnected()) {
                    FoxToast.showWarning(appContext, R.string.set_class_table, Toast.LENGTH_SHORT);
                } else {
                    showError(e.getMessage());
                }
            }
        });
        getClsTableTask.execute();
    }

    /**
     * Teacher counterpart of getPerClsTable, with the same failure handling.
     */
    private void getTeaClsTable() {
        if (getTeacherClassTableTask != null) {
            getTeacherClassTableTask.cancelTask();
        }
        getTeacherClassTableTask = new GetTeacherClassTableTask();
        getTeacherClassTableTask.setTaskListener(new BaseTask.TaskListener<ClassTableContainer>() {
            @Override
            public void onSuccess(ClassTableContainer classTableContainer) {
                if (view == null) {
                    return;
                }
                view.showClassTable(classTableContainer);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (view == null) {
                    return;
                }
                if (appContext.isNetworkConnected()) {
                    FoxToast.showWarning(appContext, R.string.set_class_table, Toast.LENGTH_SHORT);
                } else {
                    showError(e.getMessage());
                }
            }
        });
        getTeacherClassTableTask.execute();
    }

    /**
     * With no matches, pauses and shows a not-found text built from bean.name; otherwise the view
     * chooses the recipient.
     */
    public void sendMsg(List<SearchResult> lists, MessageBean bean){
        if (view == null) {
            return;
        }
        if (CollectionUtils.isEmpty(lists)) {
            setState(State.PAUSE);
            view.onResult("未找到" + bean.name);
            return;
        }
        view.sendMsg(lists, bean);
    }

    /**
     * Each result is given the key "BELTERIX.call" before insertion, so later handling treats
     * these contacts as call targets.
     */
    public void call(List<SearchResult> lists, MessageBean bean){
        if (view == null) {
            return;
        }
        if (CollectionUtils.isEmpty(lists)) {
            setState(State.PAUSE);
            view.onResult("未找到" + bean.name);
        } else {
            for (SearchResult result : lists) {
                result.setKey("BELTERIX.call");
            }
            view.insertContacts(lists);
        }
    }

    @Override
    public void moreContacts(GroupEntity extra) {
        view.showContacts(extra);
    }

    private FindProfileTask profileTask;

    /**
     * Looks up the profile by the result's id; a blank mobile number is passed to view.call as
     * null.
     */
    @Override
    public void getMobile(final SearchResult result) {
        if (profileTask != null) {
            profileTask.cancelTask();
        }
        profileTask = new FindProfileTask(AppContext.getInstance());
        profileTask.setTaskListener(new BaseTask.TaskListener<ProfileModle>() {
            @Override
            public void onSuccess(ProfileModle modle) {
                if (view == null) {
                    return;
                }
                if (TextUtils.isEmpty(modle.getMobile())) {
                    view.call(result.getTitle(), null);
                } else {
                    view.call(result.getTitle(), modle.getMobile());
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (view == null) {
                    return;
                }
                showError(STR_NET_ERROR);
            }
        });
        profileTask.execute(result.getId());
    }

    /**
     * Last message sent; the broadcast receiver compares the broadcast's uuid with this message so
     * only its outcome updates the view.
     */
    private XmppMsg curMsg;

    /**
     * Builds the message with a fresh UUID and the friend account from ChatUtils, stores it
     * locally, then sends it; a teacher host sets R to -1. The loading indicator stays on until a
     * send broadcast for this uuid arrives.
     */
    @Override
    public void sendMessage(String id, String name, String text) {
        view.setLoadingStatus(true);
        String msgId = StringUtils.getUUID();
        ChatUtils utils = new ChatUtils();
        id = utils.buildFriendAccount(id);
        curMsg = new XmppMsg(msgId, utils.getAccountName(), null, //$NON-NLS-1$
                null, id, text, new Date(), 1, 0, -1, 0);
        curMsg.setUserName(name);
        if (appContext.getHost().isTeacher()) {
            curMsg.setR(-1);
        }
        XmppDbTool.getInstance(appContext).insertInnerMessage(curMsg);
        new ChatModel(appContext).sendMessage(curMsg, id, null, 0);
    }

    /**
     * Notice items open in a web view whose URL carries the H5 token, host, source, fullscreen
     * flag and the notice id.
     */
    @Override
    public void showResult(SearchResult result) {
        super.showResult(result);
        if (result.getKey() != null) {
            switch (result.getKey()) {
                case "notice_item":
                    NoticeList.NoticeBean content = (NoticeList.NoticeBean) ((WebResultHolder) result).getContent();
                    Map<String, Object> map = new HashMap<>(3);
                    map.put("token", AccountConfig.INSTANCE.h5Token);
                    map.put("host", AccountConfig.INSTANCE.h5Host);
                    map.put("appFrom", "xiaoxin");
                    map.put("xxfullscreen", "true");
                    map.put("infomationId", content.id);
                    String url = HttpUtils
                            .formatUrl("https://h5.notice.example/school_notice/", map);
                    UIhelper.goToWebView(view.getContext(), url, content.title, false);
                    break;
                default://nothing
            }
        }
    }

    public void launchClassTable(String url, String title) {
        view.launchApp("classTable");
    }

    /**
     * Both outcomes clear the loading indicator and remove the last list item before showing the
     * failure string or a sent-to text naming the recipient.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("uuid"); //$NON-NLS-1$
            if ("cn.com.belterix.clover.xm.send.fail".equals(intent.getAction())){
                if(curMsg != null && curMsg.getUuid().equals(msgId)){
                    view.setLoadingStatus(false);
                    view.removeLastItem();
                    view.onResult(appContext.getString(R.string.info_send_fail));
                }
            }else if("cn.com.belterix.clover.xm.send.success".equals(intent.getAction())){
                if(curMsg != null && curMsg.getUuid().equals(msgId)){
                    view.setLoadingStatus(false);
                    view.removeLastItem();
                    view.onResult("消息已发送给" + curMsg.getUserName());
                }
            }
        }};

    /**
     * Listens only for the send-failure and send-success actions; registered from attach.
     */
    private void registerMsgReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.belterix.clover.xm.send.fail");
        filter.addAction("cn.com.belterix.clover.xm.send.success");
        view.getContext().registerReceiver(msgReceiver, filter);
    }

    /**
     * 1-based notice page last requested or shown, shared by the notice methods and the task
     * callbacks.
     */
    private int page;

    /**
     * Rebuilds a page from cached results with no network call. For example, extra.page = 2 with
     * three cached pages replays pageList index 1. isLast is cleared because a later page exists.
     */
    public void getPreviousNoticeList(GroupEntity extra) {
        page = extra.page;
        if (page > 0 && page <= extra.pageList.size()) {
            List list = (List) extra.pageList.get(page - 1);
            List<NoticeList.NoticeBean> beans = new ArrayList<>(list.size());
            for (WebResultHolder bean : (List<WebResultHolder>) list) {
                beans.add((NoticeList.NoticeBean) bean.getContent());
            }
            NoticeList noticeList = new NoticeList();
            noticeList.data = beans;
            noticeList.page = page;
            extra.isLast = false;
            view.insertNotice(extra, noticeList);
        }
    }
    /**
     * With extra, it stops if isLast is set. Otherwise it advances from extra.page and serves
     * cached pages first. Example: extra.page = 2 with two cached pages gives page 3, which is not
     * cached, so it is fetched with type = position. With null extra, the field page is advanced
     * instead.
     */
    public void getNoticeList(final GroupEntity extra, int position) {
        if(extra != null){
            if (extra.isLast) {
                return;
            }
            page = extra.page;
            page++;
            if (page > 0 && page <= extra.pageList.size()) {
                List list = (List) extra.pageList.get(page - 1);
                List<NoticeList.NoticeBean> beans = new ArrayList<>(list.size());
                for (WebResultHolder bean : (List<WebResultHolder>) list) {
                    beans.add((NoticeList.NoticeBean) bean.getContent());
                }
                NoticeList noticeList = new NoticeList();
                noticeList.data = beans;
                noticeList.page = page;
                view.insertNotice(extra, noticeList);
                return;
            }
        }else{
            page++;
        }
        view.setLoadingStatus(true);
        new GetNoticeTask(page, position).setTaskListener(new BaseTask.TaskListener<NoticeList>() {
            @Override
            public void onSuccess(NoticeList noticeList) {
                if(view == null)
                    return;
                // The page number comes from the field as it stands when the callback runs.
                noticeList.page = page;
                view.setLoadingStatus(false);
                view.insertNotice(extra, noticeList);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A failed fetch rolls page back so the next request asks for the same page again.
                page--;
                if(view == null)
                    return;
                view.setLoadingStatus(false);
                showError(e.getMessage());
            }
        }).execute();
    }

    /**
     * Fetches five "news" notices for the given page and type and parses them with Gson. Any
     * exception is published as progress wrapped in HttpConnectException, and null is returned.
     */
    private static class GetNoticeTask extends BaseTask<Void, NoticeList>{

        private int page;
        private int type;

        private GetNoticeTask(int page, int type) {
            this.page = page;
            this.type = type;
        }

        @Override
        protected NoticeList doInBackground(Void... params) {
            NoticeApi api = new NoticeApiImpl();
            try {
                String json = api.getNoticeList(null, page, 5, type, "news");
                return new Gson().fromJson(json, NoticeList.class);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return null;
        }
    }
}
