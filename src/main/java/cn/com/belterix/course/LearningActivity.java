/*
 * Shows the classroom screen: sets the header title and adds a ClassAppFragment with "showHeader"
 * false, since the activity shows its own header. The back button, bound through the Bind and
 * OnClick annotations, finishes the activity.
 */
package cn.com.belterix.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.torrevio.view.BaseActivity;

public class LearningActivity extends BaseActivity {
	@Bind(R.id.header_title) TextView titleText;

	@Override protected void onCreate (@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_frag_layout);
		titleText.setText(R.string.pa_classroom);
		ClassAppFragment fragment = new ClassAppFragment();
		Bundle args = new Bundle(1);
		args.putBoolean("showHeader", false);
		fragment.setArguments(args);
		UIhelper.addFragment(this, fragment);
	}

	@OnClick(R.id.header_back) void onBackClicked () {
		finish();
	}
}
