/*
 * Combines a voice button, a text view for recognized text and hide, clear and send actions into
 * one vertical panel. By default each recognized phrase from the VoiceImage is appended to the
 * text. A text watcher then shows clear and send while text exists, and hide while the text is
 * empty. Clicking the text opens a separate editing activity and closes the speech helper;
 * regaining window focus rebuilds the helper by registering the saved callback again. Send hands
 * the text to OnDismissListener, hide dismisses the panel, and detaching releases the button's
 * bitmap and helper.
 */
package cn.com.belterix.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belterix.chat.MsgEditAct;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.SpeechHelper;

public class VoiceInputLayout extends LinearLayout implements View.OnClickListener{

    private View hideAction, clearAction, sendAction;
    private boolean enableHide, enableClear;
    private SpeechHelper.SpeechCallback speechCallback;
    /**
     * Set when the helper is closed for the editing activity, and cleared once focus returns and
     * the helper is rebuilt.
     */
    private boolean speechReleased;
    private TextView editText;
    private VoiceImage voiceImage;

    private ScrollView scrollView;
    private TextView tips;

    public interface OnDismissListener {
        void onDismiss();
        void onSend(String text);
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * When animation is true the text goes after the current text; otherwise it replaces it. An
     * empty result shows the tips in place of the scroll area.
     */
    public void append(CharSequence cs, boolean animation){
        if (animation){
            cs = editText.getText().toString() + cs;
        }
        editText.setText(cs);
        if (cs.length() > 0){
            scrollView.setVisibility(VISIBLE);
            tips.setVisibility(GONE);
        }else {
            scrollView.setVisibility(GONE);
            tips.setVisibility(VISIBLE);
        }
    }

    public CharSequence getText(){
        return editText.getText();
    }

    public VoiceInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Flags are read by their index in the styleable array, and each defaults to true.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VoiceInputLayout);
        enableClear = ta.getBoolean(0, true);
        boolean enableInput = ta.getBoolean(2, true);
        enableHide = ta.getBoolean(1, true);
        ta.recycle();

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        inflate(getContext(), R.layout.voice_input_layout, this);

        scrollView = (ScrollView) findViewById(us.zoom.videomeetings.R.id.scrollView);
        tips = (TextView) findViewById(R.id.tips);
        hideAction = findViewById(R.id.hide);
        if (enableHide){
            hideAction.setOnClickListener(VoiceInputLayout.this);
        }else {
            hideAction.setVisibility(GONE);
        }

        clearAction = findViewById(R.id.clear);
        if (enableClear){
            clearAction.setOnClickListener(VoiceInputLayout.this);
        }else {
            clearAction.setVisibility(GONE);
        }
        sendAction = findViewById(R.id.send);
        sendAction.setOnClickListener(VoiceInputLayout.this);


        // The listener only reads editText when speech starts or ends, so assigning editText
        // further down is early enough.
        voiceImage = (VoiceImage) findViewById(R.id.record);
        voiceImage.setSpeechListener(new VoiceImage.OnSpeechListener() {
            @Override
            public void onSpeechStart() {
                // The scroll area shows during speech even before any text arrives. It is hidden
                // again at the end if nothing was recognized.
                if (TextUtils.isEmpty(editText.getText())){
                    tips.setVisibility(GONE);
                    scrollView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSpeechEnd() {
                if (TextUtils.isEmpty(editText.getText())){
                    tips.setVisibility(VISIBLE);
                    scrollView.setVisibility(GONE);
                }
            }
        });

        editText = (TextView) findViewById(R.id.input_Editext);
        // When input is disabled, no watcher or default callback is installed, so registerCallback
        // must be called before the voice button is touched.
        if (enableInput){
            editText.setOnClickListener(this);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable str) {
                    if(TextUtils.isEmpty(str.toString())){
                        hideAction.setVisibility(enableHide ? VISIBLE : GONE);
                        clearAction.setVisibility(GONE);
                        sendAction.setVisibility(GONE);
                    }else{
                        hideAction.setVisibility(GONE);
                        clearAction.setVisibility(enableClear ? VISIBLE : GONE);
                        sendAction.setVisibility(VISIBLE);
                    }
                }
            });
            // Builds the speech helper with the default callback that appends results.
            registerCallback(null);
        }
    }

    public void registerCallback(SpeechHelper.SpeechCallback callback){
        // Saved so the same callback, null included, can be registered again in
        // onWindowFocusChanged.
        speechCallback = callback;
        if (callback == null){
            voiceImage.setSpeechCallback(new SpeechHelper.SpeechCallback() {
                @Override
                public void callback(String text, boolean isRtl) {
                    VoiceInputLayout.this.append(text, true);
                }
            });
        }else {
            voiceImage.setSpeechCallback(callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear:{
                reset();
                break;
            }
            case R.id.hide:{
                setVisibility(GONE);
                if (onDismissListener != null){
                    onDismissListener.onDismiss();
                }
                break;
            }
            // An empty text opens nothing. Otherwise the helper is closed while the editing
            // activity runs, and speechReleased marks it for rebuilding.
            case R.id.input_Editext: {
                String content = editText.getText().toString();
                if(!TextUtils.isEmpty(content)){
                    Intent intent = new Intent(getContext(), MsgEditAct.class);
                    intent.putExtra(Intent.EXTRA_STREAM, content);
                    getContext().startActivity(intent);
                    voiceImage.onDestroy();
                    speechReleased = true;
                }

                break;
            }
            // Without a listener, the text is neither sent nor cleared.
            case R.id.send:{
                if (onDismissListener != null){
                    onDismissListener.onSend(editText.getText().toString());
                    reset();
                }
                break;
            }
        }
    }

    public void show(){
        setVisibility(VISIBLE);
        reset();
    }

    public void reset() {
        // setText fires the watcher when one is installed. The explicit settings below give the
        // same empty state when no watcher exists.
        editText.setText("");
        hideAction.setVisibility(enableHide ? VISIBLE : GONE);
        sendAction.setVisibility(GONE);
        clearAction.setVisibility(GONE);

        scrollView.setVisibility(GONE);
        tips.setVisibility(VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only true after the editing activity path. registerCallback then finds a null helper in
        // VoiceImage and builds a new one.
        if (hasWindowFocus && speechReleased) {
            speechReleased = false;
            registerCallback(speechCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The layout handles the button's cleanup: its bitmap is recycled and its helper closed
        // here.
        voiceImage.cleanDrawCache();
        voiceImage.onDestroy();
    }
}
