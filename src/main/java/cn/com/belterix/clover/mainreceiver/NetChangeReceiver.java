/*
 * Broadcast receiver for connectivity changes. When a network is active or connecting and a stored
 * host with a nonempty id exists, it starts XmppChatService. When there is no network, it sets the
 * shared login status to FAIL.
 */
package cn.com.belterix.clover.mainreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

public class NetChangeReceiver extends BroadcastReceiver{
	/**
	 * Per-instance flag. The first connected broadcast this instance handles only clears it, so
	 * the chat service is started from the second such broadcast on.
	 */
	private boolean isFrist = true;
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
			ContactItem host = NativeUtils.getInstance(context).getHost();
			// No stored host, or an empty host id, means nothing reconnects, and isFrist is left
			// unchanged for the next broadcast.
			if(host == null || StringUtils.isEmpty(host.getId())){
				LogUtils.e("XmppService不做任何处理[host:为空]");
				return;
			}
            LogUtils.e("Xmpp WifiBroadcastReceiver:开始重连");
            if(!isFrist){
                Intent service = new Intent(context, XmppChatService.class);
                context.startService(service);
            }
			isFrist = false;
		} else {
			LogUtils.e("Xmpp 没有网络");
			LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.FAIL);
		}
	}
	

}
