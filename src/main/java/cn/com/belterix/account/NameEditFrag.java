/*
 * Edits the user's display name in a fragment and saves it to the server. newInstance stores the
 * current name as an argument. onViewCreated fills the edit box and installs a watcher that rolls
 * back any inserted emoji. The header's operate click passes the text to edit, which skips empty
 * or unchanged names. Otherwise edit runs EditTask in the background and, on a true result, hands
 * the new name to the target fragment and pops itself off the back stack.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseFragment;
import com.utils.Exceptions;

import org.json.JSONObject;

public class NameEditFrag extends BaseFragment {

    @Bind(R.id.edit)
    EditText editText;
    @Bind(R.id.header_title)
    TextView titleText;
    @Bind(R.id.header_operate)
    TextView operateText;
    private String name;
    /**
     * The text as it was before the latest change, captured in beforeTextChanged and restored when
     * an emoji is inserted.
     */
    private String inputAfterText;
    private int cursorPos;
    /**
     * True while the watcher's own restoring setText runs, so that change is neither recorded nor
     * checked.
     */
    private boolean resetText;

    public static NameEditFrag newInstance(String name) {
        final NameEditFrag instance = new NameEditFrag();
        final Bundle args = new Bundle();
        // The name travels under Intent.EXTRA_STREAM, the same key edit uses for the result.
        args.putString(Intent.EXTRA_STREAM, name);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built with newInstance; without arguments, getArguments is
        // null.
        name = getArguments().getString(Intent.EXTRA_STREAM);
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_name_edit, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (!StringUtils.isEmpty(name)) {
            editText.setText(name);
            editText.setSelection(name.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!resetText) {
                    cursorPos = editText.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // Example: with "ab" in the box and a two-char emoji typed at the end, start
                    // is 2 and count is 2, so subSequence(2, 4) is exactly the emoji.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // The new text starts at the change's start position.
                        CharSequence input = s.subSequence(start, start + count);
                        if(cn.com.belterix.util.StringUtils.containsEmoji(input.toString())){
                            // Set before the restoring setText, which fires this watcher again.
                            // beforeTextChanged then skips recording, and onTextChanged takes the
                            // else branch and clears the flag for the next real edit.
                            resetText = true;
                            FoxToast.showWarning(getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT);
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            editText.setText(inputAfterText);
                            CharSequence text = editText.getText();
                            if (text != null) {
                                // Puts the cursor at the end of the restored text, not where it
                                // was before the insert.
                                Selection.setSelection((Spannable) text, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        operateText.setVisibility(View.VISIBLE);
        operateText.setText(R.string.tv_ok);
        titleText.setText(R.string.setting_name);
    }

    @OnClick({R.id.header_back, R.id.header_operate})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                // Back leaves without saving.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_operate:
                edit(editText.getText().toString());
                break;
        }
    }

    private void edit(final String text) {
        if (StringUtils.isEmpty(text)) {
            FoxToast.showWarning(getContext(), R.string.warn_name_empty_input, Toast.LENGTH_SHORT);
            return;
        }
        // An unchanged name closes the fragment with no request and no result.
        if (text.equals(name)) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        EditTask task = new EditTask();
        task.setFeedListener(new DefaultFeedListener(getView()));
        task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_STREAM, text);
                    // Calls the target fragment's onActivityResult directly, so the caller must
                    // have set a target fragment and request code.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute(text);
    }

    /**
     * Returns true only when the server reply is JSON with success true; any other reply or error
     * returns false.
     */
    static private class EditTask extends BaseTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            ClassRoomApiImpl api = new ClassRoomApiImpl();
            boolean result = false;
            try {
                // params holds the single new name passed to execute.
                String content = api.perfectPerInfo(mContext, params);
                // A null reply returns false without publishing anything.
                if (content != null) {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optBoolean("success")) {
                        result = true;
                    } else {
                        // A reply without "msg" makes getString throw, and the catch below
                        // publishes that error instead.
                        publishProgress(new HttpConnectException(jsonObject.getString("msg")));
                    }
                }
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }

            return result;
        }
    }
}
