/*
 * Binds the interaction screen's views and click handlers onto an InteractionActivity at bind
 * time, and releases the view fields at unbind. bind looks up each required view by id, casts it
 * to the field's type where needed, and assigns it to the target's package-private field. The same
 * lookups attach debouncing click listeners that call the target's onBack, showKeyboardInput,
 * showVoiceInput and sendMessage methods. unbind nulls the seven view fields but leaves the
 * listeners attached to the views.
 */
package cn.com.belterix.aiui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TagFlowLayout;

public class InteractionActivity$$ViewBinder<T extends InteractionActivity>
        implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from the layout, and the quoted
        // description names the field in that error; castView then checks the view against the
        // field's type.
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.header_title, "field 'titleTv'"),R.id.header_title,"field 'titleTv'");
        target.op = (View) finder.findRequiredView(
                source, R.id.ll_op, "field 'op'");
        target.tagFlowLayout = (TagFlowLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.tagFlow, "field 'tagFlowLayout'"), R.id.tagFlow, "field 'tagFlowLayout'");
        target.inputText = (EditText) finder.castView((View) finder.findRequiredView(
                source, R.id.widget_chat_input_msg_box, "field 'inputText'"),R.id.widget_chat_input_msg_box,"field 'inputText'");

        // The send view is both stored as sendBtn and given the click handler, so one lookup
        // serves both bindings.
        View sendView = (View) finder.findRequiredView(source, R.id.widget_chat_input_send_msg,
                "field 'sendBtn' and method 'sendMessage'");
        target.sendBtn = sendView;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not send
        // the same message twice.
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessage();
            }
        });

        target.inputBox = (View) finder.findRequiredView(
                source, R.id.widget_chat_input_voice_box, "field 'inputBox'");
        target.btnStartRecognizing = (Button) finder.castView((View) finder.findRequiredView(
                source, R.id.btn_start_recognizing, "field 'btnStartRecognizing'"), R.id.btn_start_recognizing, "field 'btnStartRecognizing'");

        //当点击返回按钮的处理逻辑

        View backView = (View) finder.findRequiredView(source, R.id.header_back,
                "method 'onBack'");
        // The back arrow and the close button both route to onBack, so either one finishes the
        // activity.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });

        View closeView = (View) finder.findRequiredView(source, R.id.close_btn,
                "method 'onBack'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });

        View keyboardView = (View) finder.findRequiredView(source,R.id.keyboard_btn,
                "method 'showKeyboardInput'");
        keyboardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showKeyboardInput();
            }
        });

        View voiceInputView = (View) finder.findRequiredView(source, R.id.widget_chat_input_voice,
                "method 'showVoiceInput'");
        voiceInputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showVoiceInput();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared here; the click listeners set in bind keep their reference to
        // the target until the views themselves are discarded.
        target.titleTv = null;
        target.op = null;
        target.tagFlowLayout = null;
        target.inputText = null;
        target.sendBtn = null;
        target.inputBox = null;
        target.btnStartRecognizing = null;
    }
}
