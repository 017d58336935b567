/*
 * Launches a WeChat payment from a PayReq packed as a Bundle in the starting intent, then receives
 * the SDK's response and returns it to the caller as an activity result. onCreate builds the
 * request, creates the API with the request's app id, registers that app id once per process and
 * sends the request. onCreate and onNewIntent both pass intents to handleIntent so the SDK can
 * call back onResp. onResp reports the outcome through a payState boolean extra and finishes the
 * activity.
 */
package cn.com.belterix.clover.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;

import com.torrevio.view.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	/**
	 * Static, so it is shared by every instance in the process and registerApp runs only on the
	 * first payment; it becomes true after the first onCreate whatever registerApp did.
	 */
	private static boolean isRegister = false;
	private IWXAPI api;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras with a Bundle under EXTRA_STREAM; every PayReq
		// field, appId included, is read from it.
		Bundle payBundle = (Bundle) getIntent().getExtras().get(Intent.EXTRA_STREAM);
		PayReq req = new PayReq();
		req.fromBundle(payBundle);
		api = WXAPIFactory.createWXAPI(AppContext.getInstance(), req.appId);
		api.handleIntent(getIntent(), this);
		if (!isRegister) {
			api.registerApp(req.appId);
		}
		isRegister = true;
		api.sendReq(req);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent before the SDK parses it and
		// calls onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled; any other response type leaves the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			// errCode 0 sets payState true; 1 and 2 show a short toast and set payState false; any
			// other code leaves payState unset. The result code is RESULT_OK in every case, so
			// callers must read payState.
			switch (resp.errCode) {
			case 0:
				intent.putExtra("payState", true);
				resp.toBundle(intent.getExtras());
				break;
			case 1:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				intent.putExtra("payState", false);
				finish();
				break;
			case 2:
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				intent.putExtra("payState", false);
				finish();
				break;
			default:
				break;
			}
			setResult(RESULT_OK, intent);
			finish();
			
		}
	}

}
