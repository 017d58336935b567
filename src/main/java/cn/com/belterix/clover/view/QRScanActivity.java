/*
 * Shows a header titled with the QR code text string and displays the string passed in the
 * intent's "text" extra in a single TextView.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;

public class QRScanActivity extends BaseActivity {
	@Bind(R.id.tv) TextView tv;
	private HeaderView mHeaderView;
	
	AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan_activity);
		appContext = AppContext.getInstance();
		mHeaderView = new HeaderView(this);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(R.string.qr_code_text);
		
		// getStringExtra returns null when the intent carries no "text" extra, and that null is
		// handed to the TextView.
		String text = getIntent().getStringExtra("text");
		
		tv.setText(text);
	}
}
