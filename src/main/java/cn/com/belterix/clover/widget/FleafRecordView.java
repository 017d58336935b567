/*
 * Inflates a recording panel into this layout and runs a voice-recording flow on a
 * FleafMediaRecorder. openRecord must be called first: it creates the recorder for a fresh id and
 * .amr path, shows the view and arms the press-to-talk button. The flow is a state machine of
 * click listeners swapped onto the buttons: StartStatus records, PauseStatus pauses and offers the
 * end button, StopStatus finishes and CancelClickListener discards. Each finish, cancel or failure
 * ends in resert, which restores the idle look and hides the view, and a finished take is reported
 * to the RecordListener with its id, path and duration.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

/**
 * 录音
 */
public class FleafRecordView extends RelativeLayout{


	/**录音控件**/
	private FleafMediaRecorder  mRecorder;
	private TextView            rivPressToTalk;
	private ImageView           ivRecordEffect;
	private View                endRecording;
	private View                removeRecording;
	private View                vRecordWidgets;
	private View                recordPanel;
	/**
	 * Target file of the current take; each openRecord replaces it together with id.
	 */
	private String              path;
	private String              id;
	private RecordListener      mRecordListener;

	public FleafRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public FleafRecordView(Context context) {
		super(context);
		init(context, null);
	}

	public FleafRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		int paddingBottom = 0;
		if (attrs != null) {
			// Index 0 of the styleable is read as the panel's bottom padding, defaulting to 0 when
			// absent or when no attributes are given.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FleafRecordView);
			paddingBottom = a.getDimensionPixelSize(0, 0);
			a.recycle();
		}
		// Passing this as the root attaches the inflated layout as children of this view.
		View view = View.inflate(getContext(), R.layout.view_record_layout, this);
		recordPanel = view.findViewById(R.id.recordPanel);
		recordPanel.setPadding(0, 0, 0, paddingBottom);
		rivPressToTalk = (TextView)view.findViewById(R.id.view_note_publish_press_to_talk);
		ivRecordEffect = (ImageView)view.findViewById(R.id.recorder_bmp);
		endRecording = view.findViewById(R.id.confim_to_end_recording);
		removeRecording = view.findViewById(R.id.remove_recording);
		vRecordWidgets = view.findViewById(R.id.recorder_box);
		// While idle, a tap on the panel resets and hides it; StartStatus removes this listener so
		// a tap during recording does nothing.
		recordPanel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FleafRecordView.this.resert();
			}
		});
		setEnabled(false);
	}

	private class StartStatus implements OnClickListener{

		@Override
		public void onClick(View v) {
			Drawable drawable = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
			rivPressToTalk.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
			// The next tap on the same button pauses, and only the discard control is offered
			// while recording.
			rivPressToTalk.setOnClickListener(new PauseStatus());
			vRecordWidgets.setVisibility(View.VISIBLE);
			removeRecording.setVisibility(View.VISIBLE);
			removeRecording.setOnClickListener(new CancelClickListener());
			endRecording.setVisibility(View.GONE);
			endRecording.setOnClickListener(null);
			recordPanel.setOnClickListener(null);
			// A start failure goes to onFailed, which resets the panel, cancels the recorder and
			// shows the error.
			try {
				mRecorder.start();
			} catch (Exception e) {
				FleafRecordView.this.onFailed(e.getMessage());
			}
		}
	}

	private class PauseStatus implements OnClickListener{

		@Override
		public void onClick(View v) {
			Drawable drawable = getResources().getDrawable(R.drawable.btn_press_to_talk);
			rivPressToTalk.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			rivPressToTalk.setText(R.string.widget_chat_input_continue_record);
			// While paused, the button label offers to continue and a tap resumes through a new
			// StartStatus; the end control becomes active and discard is hidden.
			rivPressToTalk.setOnClickListener(new StartStatus());
			removeRecording.setVisibility(View.GONE);
			removeRecording.setOnClickListener(null);
			endRecording.setVisibility(View.VISIBLE);
			endRecording.setOnClickListener(new StopStatus());
			vRecordWidgets.setVisibility(View.GONE);
			mRecorder.pause();
		}
	}

	private class StopStatus implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Listeners are cleared before stopping, so taps on either button can't start a second
			// stop while this one runs.
			rivPressToTalk.setOnClickListener(null);
			endRecording.setOnClickListener(null);
			FleafRecordView.this.stop();
			FleafRecordView.this.resert();
		}
	}

	private class CancelClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The panel is reset before cancelling, so it hides even if cancel throws, in which
			// case the message is shown as a warning.
			FleafRecordView.this.resert();
			try {
				mRecorder.cancel();
			} catch (Exception e) {
				FoxToast.showWarning(FleafRecordView.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}
	
	public void openRecord(){
		// Each call makes a new id and .amr path. An earlier recorder is reset and released
		// first.
		if(mRecorder != null){
			mRecorder.resertMediaRecord();
			try {
				mRecorder.onDestroy();
			} catch (Exception e) {
				FoxToast.showWarning(this.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		}
		id = StringUtils.getUUID();
		path = StringUtils.concat(Constants.buildFilePath(), id, ".amr");
		mRecorder = new FleafMediaRecorder(ivRecordEffect, path);
		setVisibility(View.VISIBLE);
		rivPressToTalk.setOnClickListener(new StartStatus());
	}
	
	public void setRecordListener(RecordListener recordListener){
		mRecordListener = recordListener;
	}
	
	/**
	 * 监控返回事件
	 * @return true----消费掉事件，false---不消费掉事件，之后的事件处理
	 */
	public boolean onkeyBackDown(){
		// Always returns true, whether or not the panel was showing.
		resert();
		return true;
	}

	public void releaseRecord(){
		try {
			// The recorder is stopped and released only while it is recording; otherwise it is
			// kept. The panel is reset in every case.
			if (mRecorder != null && mRecorder.isRecording()) {
				mRecorder.stop();
				mRecorder.onDestroy();
				mRecorder = null;
			}
		} catch (Exception e) {
			FoxToast.showWarning(this.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
		}
		resert();
	}

	private void stop() {
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				// The duration is read after stop so it covers the whole take, pauses included
				// only as far as the recorder counts them.
				long duration = mRecorder.getRecordDuration();
				if(mRecordListener != null){
					mRecordListener.onRecordComplete(id, path, duration);
				}
			}
		} catch (Exception e) {
			onFailed(e.getMessage());
		}
		resert();
	}

	private void onFailed(String error){
		// Resets first so the panel is idle however cancel turns out; if cancel throws, its
		// message replaces the original error in the warning.
		resert();
		try {
			mRecorder.cancel();
			FoxToast.showWarning(this.getContext(), error, Toast.LENGTH_SHORT);
		} catch (Exception e1) {
			FoxToast.showWarning(this.getContext(), e1.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Restores the idle label and icon and hides every recording control and this view; it does
	 * not re-arm any listener, so the next take needs openRecord.
	 */
	private void resert(){
		Drawable drawable = getResources().getDrawable(R.drawable.btn_press_to_talk);
		rivPressToTalk.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		rivPressToTalk.setText(R.string.widget_chat_input_press_to_record);
		vRecordWidgets.setVisibility(View.GONE);
		endRecording.setVisibility(View.GONE);
		removeRecording.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}
	
	public interface RecordListener{
		void onRecordComplete(String id, String path, long duration); 
	}
}
