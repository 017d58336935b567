/*
 * Activity for editing a message's text, offering the soft keyboard, an emotion picker or a voice
 * input panel. The text arrives in Intent.EXTRA_STREAM and goes back to FleafChatView in the same
 * extra. Send uses ACTION_ANSWER; the header back button and the hardware back key use
 * ACTION_ATTACH_DATA. Panel switches are Runnables posted on one shared Handler, and each is
 * removed before being re-posted, so repeated taps leave at most one of each pending. When the
 * layout shrinks, the emotion selector and voice panel are hidden.
 */
package cn.com.belterix.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.EmotionSelector;

import com.torrevio.view.BaseActivity;

public class MsgEditAct extends BaseActivity {
    @Bind(R.id.widget_chat_input_attachments_emotions)
    View emotion;
    private EmotionSelector emotionSelector;
    @Bind(R.id.header_title)
    TextView titleText;
    @Bind(R.id.content)
    EditText etContent;
    @Bind(R.id.widget_chat_input_keybord)
    View keyboard;
    @Bind(R.id.voiceInput)
    VoiceInputLayout voiceInput;
    @Bind(R.id.widget_chat_input_use_voice)
    View voice;
    @Bind(R.id.send)
    View send;
    @Bind(android.support.design.R.id.container)
    com.widget.ChatMsgLinearLayout linearLayout;
    private InputMethodManager imm;
    /**
     * Time in milliseconds of the last speech result that was accepted. It starts at 0, so the
     * first result always passes the 100 ms check.
     */
    private long lastCallTime;
    /**
     * The Handler is created with the activity, so the panel Runnables run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector.EmotionActionListener() {
        @Override
        public void onEmotionSelect(SpannableString ss) {
            // The emotion is inserted at the selection start; any selected text is kept rather
            // than replaced.
            etContent.getText().insert(etContent.getSelectionStart(), ss);
        }

        @Override
        public void onEmotionDelete() {
            // Acts like backspace, and does nothing when the cursor is at position 0.
            int start = etContent.getSelectionStart();
            String text = etContent.getText().toString();
            if (start > 0) {
                // substring(start - 1, start) is the character just before the cursor, so this
                // matches when the cursor sits right after a ']'. For "ab[x]" with the cursor at 5,
                // everything from the last '[' before it (index 2) is removed, leaving "ab".
                if ("]".equals(text.substring(start - 1, start))) {
                    // With no '[' before the cursor, as in "ab]" with the cursor at 3, only the
                    // ']' is removed, leaving "ab".
                    int lastIndex = text.lastIndexOf("[", start - 1);
                    etContent.getText().delete(lastIndex < 0 ? start - 1 : lastIndex, start);
                } else {
                    etContent.getText().delete(start - 1, start);
                }
            }
        }

        @Override
        public void onBlankEmotionSelect() {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_edit_act);
        // The InputHelper focus assist is installed only on API 19 and 20, from KitKat up to but
        // not including Lollipop.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return etContent;
                }
            });
        }
        titleText.setText(R.string.edit_content);
        // The caller must supply EXTRA_STREAM, because text.length() is read below to place the
        // cursor after the last character.
        String text = getIntent().getStringExtra(Intent.EXTRA_STREAM);
        etContent.setText(text);
        etContent.setSelection(text.length());
        emotionSelector = new EmotionSelector(this);
        emotionSelector.onCreate(savedInstanceState);
        emotionSelector.setEmotionActionListener(emotionActionListener);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        voiceInput.registerCallback(new SpeechHelper.SpeechCallback() {
            @Override
            public void callback(String result, boolean b) {
                // Each accepted result is appended to the end of the current text, and the cursor
                // moves to the end. A result within 100 ms of the last accepted one is dropped:
                // with one accepted at 1000, a result at 1080 is ignored and one at 1150 is
                // appended. The boolean argument is not used.
                long now = System.currentTimeMillis();
                if (now - lastCallTime > 100) {
                    StringBuilder str = new StringBuilder(etContent.getText().toString());
                    str.append(result);
                    etContent.setText(str.toString());
                    etContent.setSelection(str.length());
                    lastCallTime = now;
                }
            }
        });
        voiceInput.setOnDismissListener(new VoiceInputLayout.OnDismissListener() {
            @Override
            public void onSend(String result) {
                // Sending from the voice panel takes the same path as the send button.
                onSendClick();
            }

            @Override
            public void onDismiss() {

            }
        });
        linearLayout.setOnResizeListener(new com.widget.ChatMsgLinearLayout.OnResizeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // A smaller new height, such as when the soft keyboard opens, closes both
                // attachment panels.
                if (h < oldh) {
                    mHandler.removeCallbacks(hideAttachInput);
                    mHandler.post(hideAttachInput);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackClick so the edited text is still returned; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.widget_chat_input_attachments_emotions)
    void onEmotionClick() {
        keyboard.setVisibility(View.VISIBLE);
        emotion.setVisibility(View.GONE);
        mHandler.removeCallbacks(showAttachInput);
        mHandler.postDelayed(showAttachInput, 200);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick(R.id.widget_chat_input_use_voice)
    void onVoiceClick() {
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        emotionSelector.hide();
        keyboard.setVisibility(View.VISIBLE);
        emotion.setVisibility(View.GONE);
        send.setVisibility(View.GONE);
        mHandler.removeCallbacks(showVoiceInput);
        mHandler.postDelayed(showVoiceInput, 200);
    }

    @OnClick(R.id.widget_chat_input_keybord)
    void onKeyboardClick() {
        send.setVisibility(View.VISIBLE);
        keyboard.setVisibility(View.GONE);
        emotion.setVisibility(View.VISIBLE);
        voice.setVisibility(View.VISIBLE);
        View v = getCurrentFocus();
        if (v == null) {
            v = etContent;
            v.requestFocus();
        }
        hideAttachInput.run();
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        mHandler.removeCallbacks(hideVoiceInput);
        mHandler.postDelayed(hideVoiceInput, 200);
    }

    @OnClick(R.id.send)
    void onSendClick() {
        Intent intent = new Intent(this, FleafChatView.class);
        intent.setAction(Intent.ACTION_ANSWER);
        intent.putExtra(Intent.EXTRA_STREAM, etContent.getText().toString());
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.header_back)
    void onBackClick() {
        Intent intent = new Intent(this, FleafChatView.class);
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.putExtra(Intent.EXTRA_STREAM, etContent.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * These Runnables are fields so that removeCallbacks can match the exact instance that was
     * posted earlier.
     */
    private Runnable showVoiceInput = new Runnable() {
        @Override
        public void run() {
            voiceInput.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideVoiceInput = new Runnable() {
        @Override
        public void run() {
            voiceInput.setVisibility(View.GONE);
        }
    };

    private Runnable showAttachInput = new Runnable() {
        @Override
        public void run() {
            emotionSelector.show();
        }
    };

    /**
     * Used both by the resize listener and by onKeyboardClick, and closes the voice panel and the
     * emotion selector together.
     */
    private Runnable hideAttachInput = new Runnable() {
        @Override
        public void run() {
            voiceInput.setVisibility(View.GONE);
            emotionSelector.hide();
        }
    };
}
