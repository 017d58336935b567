/*
 * Activity that lets the user pick a start hour and a length in hours with two seek bars. It saves
 * each change to shared preferences under "free_time_start" and "free_time_duration", and shows
 * the start, the length and a description of the period. onCreate sets the layout and wires the
 * header, then initProgress loads the saved values, fills every label and only then registers this
 * activity as listener. onProgressChanged saves each new value and recomputes the end hour,
 * wrapping past 24. It picks the next-day description when the period crosses midnight. Header
 * back and the back key both finish with RESULT_OK.
 */
package cn.com.belterix.clover.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.torrevio.view.BaseActivity;

public class SetFreeDistubView extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {
	@Bind(R.id.free_time_start_seekbar) SeekBar ftStartSeek;
	@Bind(R.id.free_time_duration_seekbar) SeekBar ftDurationSeek;
	@Bind(R.id.free_time_start_text) TextView ftStartText;
	@Bind(R.id.free_time_duration_text) TextView ftDurationText;
	@Bind(R.id.free_time_des) TextView ftDesText;
	
	@Bind(R.id.header_back) View backV;
	@Bind(R.id.header_title) TextView titleText;

	/**
	 * Read when the activity instance is created, before onCreate, so AppContext must already
	 * supply it by then.
	 */
	SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
	/**
	 * Set only by initProgress; onProgressChanged reads the seek bars directly instead of these
	 * fields.
	 */
	int startProgress;
	int durationProgress;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_free_distub);
		backV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		titleText.setText(R.string.free_time);
		initProgress();
	}

	private void initProgress() {
		// Defaults apply when nothing is stored yet: start 20, duration 12.
		startProgress = prefer.getInt("free_time_start", 20);
		durationProgress = prefer.getInt("free_time_duration", 12);
		ftStartSeek.setProgress(startProgress);
		ftDurationSeek.setProgress(durationProgress);
		// Pads single digits to two, e.g. 7 becomes "07" and 20 stays "20".
		String start = startProgress < 10 ? "0"+startProgress : String.valueOf(startProgress);
		ftStartText.setText(getString(R.string.free_time_start, start));
		ftDurationText.setText(getString(R.string.free_time_duration, durationProgress));
		// nextDay is positive only when the period runs past 24, e.g. start 20 and duration 12
		// give nextDay 8 and remind 32, reduced to 8, so the next-day text shows "20" and "08";
		// start 10 and duration 14 give nextDay 0, the same-day text and an end of "24".
		int nextDay = startProgress + durationProgress-24;
		int remind = startProgress + durationProgress;
		if(remind>24) remind = remind-24;
		String change = remind < 10 ? "0"+remind : String.valueOf(remind);
		int des =  nextDay > 0?R.string.next_free_time_des:R.string.free_time_des;
		ftDesText.setText(getString(des, start, change));
		// A zero duration overrides both texts that were just filled.
		if (durationProgress == 0) {
			ftDurationText.setText(R.string.silent_period_none);
			ftDesText.setText(R.string.silent_period_none);
		}

		// Registered after setProgress, so loading the stored values does not fire
		// onProgressChanged and write them back.
		ftStartSeek.setOnSeekBarChangeListener(this);
		ftDurationSeek.setOnSeekBarChangeListener(this);
	}

	/**
	 * Runs for drags and for programmatic changes alike since fromUser is ignored; any seek bar
	 * other than the start one is treated as the duration.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == ftStartSeek) {
			prefer.put("free_time_start", progress);
			String start = progress < 10 ? "0"+progress : String.valueOf(progress);
			ftStartText.setText(getString(R.string.free_time_start, start));
			// With duration 0 the description keeps its "none" text and only the start label
			// changes.
			if (ftDurationSeek.getProgress() > 0) {
				// Here remind is the overflow past 24 and nextDay the wrapped end hour, e.g. start
				// 22 and duration 5 give remind 3, so the next-day text, and nextDay 27 reduced to
				// 3, shown as "03".
				int remind = progress + ftDurationSeek.getProgress() - 24;
				int nextDay = ftDurationSeek.getProgress() + progress;
				if(nextDay>24) nextDay = nextDay-24;
				String change = nextDay < 10 ? "0"+nextDay : String.valueOf(nextDay);
				int des =  remind > 0 ? R.string.next_free_time_des : R.string.free_time_des;
				ftDesText.setText(getString(des, start, change));
			}
		} else {
			prefer.put("free_time_duration", progress);
			// Zero duration shows the "none" text in both labels instead of an end hour.
			if (progress == 0) {
				ftDurationText.setText(R.string.silent_period_none);
				ftDesText.setText(R.string.silent_period_none);
			} else {
				// Same wrap rule as the start branch, using the start seek bar's current value.
				int remind = ftStartSeek.getProgress() + progress - 24;
				int nextDay = ftStartSeek.getProgress()+progress;
				if(nextDay>24) nextDay = nextDay-24;
				String change = nextDay < 10 ? "0"+nextDay : String.valueOf(nextDay);
				String start = ftStartSeek.getProgress() < 10 ? "0"+ftStartSeek.getProgress() 
						: String.valueOf(ftStartSeek.getProgress());
				int des =  remind > 0 ? R.string.next_free_time_des : R.string.free_time_des;
				ftDesText.setText(getString(des, start, change));
				ftDurationText.setText(getString(R.string.free_time_duration, progress));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The back key returns RESULT_OK just like the header back view; returning true consumes the
	 * event, other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
