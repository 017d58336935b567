/*
 * Binds ten views of a FleafChatView layout to the activity's fields through the ButterKnife
 * finder, casting each to its field's declared type. unbind sets every one of those fields back to
 * null. Each findRequiredView call carries a description naming the target field, which
 * ButterKnife uses in its error when that id is absent. A layout lacking any of these ids
 * therefore fails when bind runs, not later when the field is used.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.ChatMsgLinearLayout;

public class FleafChatView$$ViewBinder<T extends FleafChatView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'chatPanel'");
    // chatPanel comes from the fragment_container id and is cast to ChatMsgLinearLayout, so the
    // view at that id must be of that type or castView fails.
    target.chatPanel = (ChatMsgLinearLayout) finder.castView(view, R.id.fragment_container, "field 'chatPanel'");
    view = finder.findRequiredView(source, R.id.widget_chat_layout, "field 'chatInput'");
    // chatInput, llRecorderBox and viewNewMsgCount are stored as plain Views, so no cast is made
    // for them.
    target.chatInput = view;
    view = finder.findRequiredView(source, R.id.view_chat_content_listview, "field 'lvMessages'");
    target.lvMessages = (IXListView) finder.castView(view, R.id.view_chat_content_listview, "field 'lvMessages'");
    view = finder.findRequiredView(source, R.id.view_chat_recorder_box, "field 'llRecorderBox'");
    target.llRecorderBox = view;
    view = finder.findRequiredView(source, R.id.view_chat_recorder_bmp, "field 'ivRecorderBmp'");
    target.ivRecorderBmp = (ImageView) finder.castView(view, R.id.view_chat_recorder_bmp, "field 'ivRecorderBmp'");
    view = finder.findRequiredView(source, R.id.view_chat_recorder_tips, "field 'tvRecorderTip'");
    target.tvRecorderTip = (TextView) finder.castView(view, R.id.view_chat_recorder_tips, "field 'tvRecorderTip'");
    view = finder.findRequiredView(source, R.id.newMsgCount, "field 'newMsgText'");
    target.newMsgText = (TextView) finder.castView(view, R.id.newMsgCount, "field 'newMsgText'");
    view = finder.findRequiredView(source, R.id.viewNewMsgCount, "field 'viewNewMsgCount'");
    target.viewNewMsgCount = view;
    view = finder.findRequiredView(source, R.id.notice, "field 'noticeHeader'");
    // noticeHeader uses ChatNoticeHeader from this same package, and inputLayout uses
    // VoiceInputLayout from the chat widget package.
    target.noticeHeader = (ChatNoticeHeader) finder.castView(view, R.id.notice, "field 'noticeHeader'");
    view = finder.findRequiredView(source, R.id.voiceInput, "field 'inputLayout'");
    target.inputLayout = (VoiceInputLayout) finder.castView(view, R.id.voiceInput, "field 'inputLayout'");
  }

  /**
   * Clears exactly the ten fields bind set, dropping the activity's references to the view tree.
   */
  @Override public void unbind(T target) {
    target.chatPanel = null;
    target.chatInput = null;
    target.lvMessages = null;
    target.llRecorderBox = null;
    target.ivRecorderBmp = null;
    target.tvRecorderTip = null;
    target.newMsgText = null;
    target.viewNewMsgCount = null;
    target.noticeHeader = null;
    target.inputLayout = null;
  }
}
