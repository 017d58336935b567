/*
 * Records a voice clip into an .amr file named with a fresh UUID. The talk button cycles through
 * click listeners: StartStatus starts recording, and PauseStatus pauses it and offers StopStatus
 * on endRecording. Each listener swaps the button's icon, text and next listener, and shows or
 * hides the cancel and end controls. StopStatus reports id, path and duration to the host activity
 * when it implements MediaRecordListener, otherwise to the listener set here. Cancel, the back key
 * and a tap on the panel before recording starts all call close. The fragment leaves by popping
 * the back stack, so it must have been added to it.
 */
package cn.com.belterix.clover.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;

public class MediaRecordFragment extends BaseFragment {

    public interface MediaRecordListener{
        /**
         * 录音成功
         */
        void onRecordSuccess(String id, String path, long length);
    }

    @Bind(R.id.view_note_publish_press_to_talk)
    TextView rivPressToTalk;
    @Bind(R.id.recorder_bmp)
    ImageView ivRecordEffect;
    @Bind(R.id.recorder_box)
    View recordBox;
    @Bind(R.id.confim_to_end_recording)
    View endRecording;
    @Bind(R.id.remove_recording)
    View removeRecording;
    @Bind(R.id.recordPanel)
    View panel;

    
    /**
     * Created in each onCreateView with the effect image and the file path, and shared by every
     * state listener and close().
     */
    private FleafMediaRecorder mRecorder;
    private MediaRecordListener mRecordListener;

    /**
     * Generated together in initRecorder; the same pair is reported on success.
     */
    private String id;
    private String path;

    public void setRecorderListener(final MediaRecordListener recorderListener) {
        this.mRecordListener = recorderListener;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_record_layout, null);
        rivPressToTalk.setOnClickListener(new StartStatus());

        // Tapping the panel closes the recorder only until recording starts, because StartStatus
        // removes this listener.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        initRecorder();
        return contentView;
    }

    private void initRecorder() {
        // The path is buildFilePath(), then the id, then ".amr", joined in that order.
        id = StringUtils.getUUID();
        path = StringUtils.concat(new String[]{Constants.buildFilePath(), id, ".amr"});
        mRecorder = new FleafMediaRecorder(ivRecordEffect, path);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return false;
    }

    /**
     * Pops the fragment first, then cancels the recording. A cancel error appears as a warning
     * toast, and the effect view is detached from the recorder afterwards.
     */
    public void close() {
        popup();
        try {
            mRecorder.cancel();
        } catch (Exception e) {
            FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
        }
        mRecorder.setIvEffect(null);
    }

    /**
     * Used when start() throws. It closes and then shows the error message as a warning.
     */
    private void onFailed(String error){
        close();
        try {
            mRecorder.cancel();
            FoxToast.showWarning(getActivity(), error, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Hides endRecording while recording, so a stop is only possible from the paused state, and
     * offers cancel instead. The panel-tap close is removed here.
     */
    private class StartStatus implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Drawable endTalk = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
            rivPressToTalk.setCompoundDrawablesWithIntrinsicBounds(null, endTalk, null, null);
            rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
            rivPressToTalk.setOnClickListener(new PauseStatus());

            recordBox.setVisibility(View.VISIBLE);
            removeRecording.setVisibility(View.VISIBLE);
            removeRecording.setOnClickListener(new CancelClickListener());
            endRecording.setVisibility(View.GONE);
            endRecording.setOnClickListener(null);

            panel.setOnClickListener(null);
            try {
                mRecorder.start();
            } catch (Exception e) {
                onFailed(e.getMessage());
            }
        }
    }

    /**
     * Paused state: the button offers to continue, cancel is hidden, and endRecording is armed
     * with StopStatus.
     */
    private class PauseStatus implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Drawable startTalk = getResources().getDrawable(R.drawable.btn_press_to_talk);
            rivPressToTalk.setCompoundDrawablesWithIntrinsicBounds(null, startTalk, null, null);
            rivPressToTalk.setText(R.string.widget_chat_input_continue_record);
            rivPressToTalk.setOnClickListener(new StartStatus());

            removeRecording.setVisibility(View.GONE);
            removeRecording.setOnClickListener(null);

            endRecording.setVisibility(View.VISIBLE);
            endRecording.setOnClickListener(new StopStatus());

            recordBox.setVisibility(View.GONE);

            mRecorder.pause();
        }
    }

    private class StopStatus implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both listeners are cleared first so further taps cannot restart or stop the recorder
            // again.
            rivPressToTalk.setOnClickListener(null);
            endRecording.setOnClickListener(null);

            try {
                mRecorder.stop();
                long recordLength = mRecorder.getRecordDuration();
                // The host activity takes priority over a listener set with setRecorderListener.
                // Unlike close(), this path does not cancel, so the file is kept, and popup runs
                // even if stopping threw.
                if(getActivity() instanceof MediaRecordListener){
                    ((MediaRecordListener)getActivity()).onRecordSuccess(id, path, recordLength);
                }else if (mRecordListener != null) {
                    mRecordListener.onRecordSuccess(id, path, recordLength);
                }
            } catch (Exception e) {
                FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
            }
            popup();
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            close();
        }
    }

    private void popup() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
