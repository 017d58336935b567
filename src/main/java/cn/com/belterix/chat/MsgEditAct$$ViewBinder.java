/*
 * Connects MsgEditAct's view fields and click handlers to the views found by resource id in a
 * given source, and clears those fields again on unbind. bind() looks up each required view and
 * assigns it to the target. Where the field type is narrower than View, it casts the view first.
 * For each clickable view it attaches a listener that calls the matching target method. unbind()
 * nulls the eight fields that bind() set.
 */
package cn.com.belterix.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class MsgEditAct$$ViewBinder<T extends cn.com.belterix.chat.MsgEditAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error that findRequiredView throws when the id is
    // missing, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.widget_chat_input_keybord, "field 'keyboard' and method 'onKeyboardClick'");
    target.keyboard = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so each handler runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onKeyboardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.widget_chat_input_attachments_emotions, "field 'emotion' and method 'onEmotionClick'");
    target.emotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmotionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.voiceInput, "field 'voiceInput'");
    target.voiceInput = finder.castView(view, R.id.voiceInput, "field 'voiceInput'");
    view = finder.findRequiredView(source, R.id.widget_chat_input_use_voice, "field 'voice' and method 'onVoiceClick'");
    target.voice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'onSendClick'");
    target.send = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendClick();
      }
    });
    // This id comes from the design support library's R, not the app's own R, so the layout must
    // use that library id.
    view = finder.findRequiredView(source, android.support.design.R.id.container, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, android.support.design.R.id.container, "field 'linearLayout'");
    // The back header is bound only for its click and has no field, so unbind() has nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.etContent = null;
    target.titleText = null;
    target.keyboard = null;
    target.emotion = null;
    target.voiceInput = null;
    target.voice = null;
    target.send = null;
    target.linearLayout = null;
  }
}
