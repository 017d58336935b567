/*
 * Reads a queue of notices aloud through the speech engine, one after another. addSources fills a
 * stack from the current page of a GroupEntity. start pops one notice, builds a sentence from its
 * title, author, time and text, and hands it to the engine. The shared ttsListener reports each
 * completion and calls start again until the stack is empty. pause, resume and stop drive the
 * repository, detach or re-attach ttsListener, and update group.isPlaying and the pause and stop
 * flags. addSources must run before start, because start reads the stack that addSources creates.
 */
package cn.com.belterix.aiui;

import cn.com.belterix.aiui.bean.NoticeList.NoticeBean;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.widget.groupview.GroupEntity;

import com.iflytek.cloud.SpeechError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class NoticePlayer {
    /**
     * Callbacks for the notice being read; isLast is true when no notice is left on the stack
     * after it.
     */
    public interface PlayerListener {
        void onPlayStart(NoticeBean noticeBean);
        void onPlayPause(NoticeBean noticeBean);
        void onPlayCompleted(NoticeBean noticeBean, GroupEntity group, boolean isLast);
    }

    private SpeechPresenter engine;
    private SpeechSynthesizerRepository repository;
    private PlayerListener listener;
    private Stack<NoticeBean> sources;
    private boolean pause;
    private boolean stop;
    private NoticeBean curItem;
    private GroupEntity group;

    /**
     * Replaces any earlier queue. page is 1-based, so page 1 reads pageList index 0, and each
     * holder's content must be a NoticeBean.
     */
    public void addSources(GroupEntity entity) {
        this.group = entity;
        sources = new Stack<>();
        List webResultHolders = (List) entity.pageList.get(entity.page - 1);
        int last = webResultHolders.size() - 1;
        // push in reverse so the first item is popped first
        for (int i = last; i >= 0; i --)
            sources.push((NoticeBean) ((WebResultHolder) webResultHolders.get(i)).getContent());
    }
    /**
     * A null listener is replaced by one that does nothing, so later callbacks need no null
     * checks.
     */
    public NoticePlayer(SpeechPresenter engine, PlayerListener listener) {
        this.engine = engine;
        repository = engine.getSynthesizerRepository();
        this.listener = listener;
        if (listener == null) {
            this.listener = new PlayerListener() {
                @Override
                public void onPlayStart(NoticeBean noticeBean) {

                }

                @Override
                public void onPlayPause(NoticeBean noticeBean) {

                }

                @Override
                public void onPlayCompleted(NoticeBean noticeBean, GroupEntity group, boolean isEmpty) {
                }
            };
        }
    }

    /**
     * preSdf is used for notices from an earlier year, toadySdf when month and day match the
     * current date, and curSdf otherwise; all three use Locale.CHINA.
     */
    private static final String PRE_YEAR = "yyyy-MM-dd HH:mm";
    private static final String CUR_YEAR = "MM月dd日 HH点mm分";
    private static final String TODAY = "今天 HH点mm分";
    private SimpleDateFormat preSdf = new SimpleDateFormat(PRE_YEAR, Locale.CHINA);
    private SimpleDateFormat curSdf = new SimpleDateFormat(CUR_YEAR, Locale.CHINA);
    private SimpleDateFormat toadySdf = new SimpleDateFormat(TODAY, Locale.CHINA);
    /**
     * Drives the chain: after each notice ends, the listener learns whether it was the last, and
     * then the next notice is started if any remain.
     */
    private SpeechSynthesizerRepository.TtsListenerAdapter ttsListener = new SpeechSynthesizerRepository.TtsListenerAdapter() {
        @Override
        public void onCompleted(SpeechError speechError) {
            super.onCompleted(speechError);
            listener.onPlayCompleted(curItem, group, sources.isEmpty());
            if (!sources.isEmpty())
                NoticePlayer.this.start();
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            super.onSpeakProgress(percent, beginPos, endPos);
            // Progress is only logged and does not affect the queue.
            LogUtils.d("onSpeakProgress " + percent + "; " + beginPos + "; " + endPos);
        }
    };
    /**
     * Clears both flags, then takes the next notice. On an empty stack nothing else changes,
     * including group.isPlaying.
     */
    public void start() {
        pause = false;
        stop = false;
        if (!sources.isEmpty()) {
            curItem = sources.pop();
            listener.onPlayStart(curItem);
            String content = buildSpeakContent();
            engine.startSpeak(content);
            engine.addSynthesizerListener(ttsListener);
            group.isPlaying = true;
        }
    }

    public boolean isPaused() {
        return pause;
    }

    public boolean isStopped() {
        return stop;
    }

    /**
     * Does nothing before the first start, since curItem is still null. It reports a pause and
     * then a start for the same notice before resuming speech.
     */
    public void resume() {
        if (curItem != null) {
            group.isPlaying = true;
            pause = false;
            listener.onPlayPause(curItem);
            listener.onPlayStart(curItem);
            repository.resumeSpeak();
            engine.addSynthesizerListener(ttsListener);
        }
    }

    /**
     * Detaching ttsListener takes the completion chain's callback off the engine until resume adds
     * it back.
     */
    public void pause() {
        if (curItem != null) {
            group.isPlaying = false;
            listener.onPlayPause(curItem);
            repository.pauseSpeak();
            engine.removeSynthesizerListener(ttsListener);
            pause = true;
        }
    }

    /**
     * Acts on the engine only once addSources has set group. The stop flag stays set until start
     * clears it, and curItem may still be null when passed to onPlayPause.
     */
    public void stop() {
        stop = true;
        pause = false;

        if (group != null) {
            group.isPlaying = false;
            listener.onPlayPause(curItem);
            repository.stopSpeak();
            engine.removeSynthesizerListener(ttsListener);
        }
    }

    private String buildSpeakContent() {
        // createdTime is in seconds; for example, 1,000 becomes 1,000,000 ms.
        long timestamp = curItem.createdTime * 1000L;

        // Notices older than one hour (3,600,000 ms) get their time from formatDate, and newer
        // ones use DateUtils.getDateToStr. In both branches the parts are joined with the same
        // separator, and infoText is added only when non-null.
        if (System.currentTimeMillis() - timestamp > 3600 * 1000) {
            StringBuilder builder = new StringBuilder(curItem.title);
            builder.append("，")
                    .append(curItem.author)
                    .append("，")
                    .append(formatDate(timestamp));

            if (curItem.infoText != null) {
                builder.append("，")
                        .append(curItem.infoText);
            }
            return builder.toString();
        }

        StringBuilder builder = new StringBuilder(curItem.title);
        builder.append("，")
                .append(curItem.author)
                .append("，")
                .append(DateUtils.getDateToStr(timestamp));

        if (curItem.infoText != null) {
            builder.append("，")
                    .append(curItem.infoText);
        }
        return builder.toString();
    }

    /**
     * Chooses a pattern by comparing the notice time with the current clock. An earlier year uses
     * preSdf; otherwise an equal month and day of month use toadySdf, and anything else uses
     * curSdf. For example, a notice from last December read in January takes the first branch.
     */
    private String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar rightNow = Calendar.getInstance();
        if (rightNow.get(Calendar.YEAR) > calendar.get(Calendar.YEAR))
            return preSdf.format(time);
        else if(rightNow.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && rightNow.get(Calendar.DATE) == calendar.get(Calendar.DATE))
            return toadySdf.format(time);
        else
            return curSdf.format(time);
    }
}
