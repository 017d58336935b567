/*
 * Wraps a com.iflytek.cloud SpeechSynthesizer that reads text aloud. A caller sets voice, speed,
 * pitch, volume, stream type and audio focus on the nested Builder, and its build() runs the
 * private constructor, which copies those values and creates the synthesizer right away. Each
 * startSpeak writes all of those values onto the synthesizer before it speaks. Every control
 * method skips its call when the synthesizer is null. TtsListenerAdapter supplies empty callbacks,
 * so a caller overrides only the events it needs.
 */
package cn.com.belterix.aiui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechSynthesizerRepository {
    private Context context;

    //参数声明
    private String voiceName;//发音人
    private String speed;//语速
    private String pitch;//音调
    private String volume;//音量
    private String steamType;//音频流类型
    private String requestFocus;//焦点

    /**
     * Set once in the constructor and never reassigned; close() destroys the synthesizer but
     * leaves this reference in place.
     */
    private SpeechSynthesizer mTts;

    //启动语音朗读
    public void startSpeak(String text,TtsListenerAdapter listener){
        // Parameters are reapplied on every call, so each utterance uses the values that were
        // copied from the Builder at build time.
        setParams();
        if(mTts != null) {
            mTts.startSpeaking(text,listener);
        }
    }

    public void stopSpeak(){
        if(mTts != null) {
            mTts.stopSpeaking();
        }
    }
    //暂停播放
    public void pauseSpeak(){
        if(mTts != null) {
            mTts.pauseSpeaking();
        }
    }

    //继续播放
    public void resumeSpeak(){
        if(mTts != null) {
            mTts.resumeSpeaking();
        }
    }

    //是否正在说话
    public boolean isSpeaking(){
        // Reports false rather than failing when no synthesizer was created.
        return mTts != null && mTts.isSpeaking();
    }

    //关闭语音
    public void close(){
        if(mTts != null) {
            // An utterance that is still playing is stopped before destroy() releases the
            // synthesizer.
            if(mTts.isSpeaking()){
                mTts.stopSpeaking();
            }
            mTts.destroy();
        }
    }

    private SpeechSynthesizerRepository(Builder builder){
        voiceName =builder.voiceName;
        speed =builder.speed;
        pitch =builder.pitch;
        volume =builder.volume;
        steamType =builder.steamType;
        requestFocus =builder.requestFocus;
        context =builder.context;
        mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                // A nonzero init code counts as a failure and is shown to the user together with
                // the code; zero passes silently.
                if(i != 0){
                    Toast.makeText(context,"初始化失败，错误码："+i,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //参数设置
    private void setParams(){
        if(mTts ==null){
            return;
        }
        // Null is passed for "params" first, before the individual keys are written.
        mTts.setParameter("params", null);
        // The engine type is fixed here and cannot be changed through the Builder.
        mTts.setParameter("engine_type", "cloud");
        mTts.setParameter("voice_name",voiceName);
        mTts.setParameter("speed", speed);
        mTts.setParameter("pitch", pitch);
        mTts.setParameter("volume", volume);
        mTts.setParameter("stream_type", steamType);
        mTts.setParameter("request_audio_focus",requestFocus);
    }

    /**
     * Any value that is never set keeps the default below, and each setter returns the Builder so
     * calls can be chained. The getters turn null into an empty string, but build() passes the raw
     * fields on, so a null given to a setter reaches setParameter as null.
     */
    public static class Builder{
        private Context context;

        //参数声明
        private String voiceName ="xiaoyan";//发音人
        private String speed ="50";//语速
        private String pitch ="50";//音调
        private String volume ="50";//音量
        /**
         * Kept as text like every other value here, because each is handed to setParameter as a
         * string.
         */
        private String steamType ="3";//音频流类型
        private String requestFocus ="true";//焦点

        public Builder(){}
        public String getVoiceName() {
            return voiceName ==null?"":voiceName;
        }

        public Builder setVoiceName(String voiceName) {
            this.voiceName =voiceName;
            return this;
        }

        public String getSpeed() {
            return speed ==null?"":speed;
        }

        public Builder setSpeed(String speed) {
            this.speed =speed;
            return this;
        }

        public String getPitch() {
            return pitch ==null?"":pitch;
        }

        public Builder setPitch(String pitch) {
            this.pitch =pitch;
            return this;
        }

        public String getVolume() {
            return volume ==null?"":volume;
        }

        public Builder setVolume(String volume) {
            this.volume =volume;
            return this;
        }

        public String getSteamType() {
            return steamType ==null?"":steamType;
        }

        public Builder setSteamType(String steamType) {
            this.steamType =steamType;
            return this;
        }

        public String getRequestFocus() {
            return requestFocus ==null?"":requestFocus;
        }

        public Builder setRequestFocus(String requestFocus) {
            this.requestFocus =requestFocus;
            return this;
        }

        public Context getContext(){
            return context;
        }

        public Builder setContext(Context context){
            this.context =context;
            return this;
        }

        public SpeechSynthesizerRepository build(){
            return new SpeechSynthesizerRepository(this);
        }
    }

    /**
     * Implements every SynthesizerListener callback as a no-op, so a subclass passed to startSpeak
     * overrides only the events it uses.
     */
    public static class TtsListenerAdapter implements SynthesizerListener{

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    }
}
