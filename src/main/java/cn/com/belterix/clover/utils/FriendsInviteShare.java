/*
 * Sends a friend-invite link built by Constants, either as a WeChat web-page share through
 * FleafShareUtils or as a prefilled SMS.
 */
package cn.com.belterix.clover.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class FriendsInviteShare {
	public static final int VIEW_SHARE_SUCCESS = -0x8f;
	public static final int VIEW_SHARE_FAIL = -0x90;
	private Context mContext;
	private Handler mHandler;
	public FriendsInviteShare(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	public void sharePlat(IWXAPI wxapi,String title, String desc){
		String iconPath = Constants.getDefaultLanucherBitmapPath(mContext);
		String webpageUrl = Constants.buildFriendInviteUrl();
		FleafShareUtils fu = new FleafShareUtils(mContext,wxapi);
		fu.WebPage(wxapi, 0, webpageUrl, title, desc, iconPath);
	}
	
	public void shareSMS(String smsBody){
		// An smsto: URI with no address opens the composer without a recipient, so the user picks
		// one.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// The invite URL follows the caller's text after a single space.
		intent.putExtra("sms_body", smsBody +" " +Constants.buildFriendInviteUrl());
		try {
			mContext.startActivity(intent);
		}catch(ActivityNotFoundException e){
			// When no app handles smsto:, a warning toast is shown in place of the
			// ActivityNotFoundException.
			FoxToast.showWarning(mContext, R.string.ex_not_found_sms, Toast.LENGTH_SHORT);
		}
	}
}
