/*
 * Drives the share menu: doShare shows a ShareWindow and sends the tapped button to one of three
 * outlets. The three WeChat buttons call WebPage with the session, timeline or favorite scene, the
 * browser button opens the url, and any other button falls to the system share sheet with plain
 * text. A missing WeChat client or a missing target activity is reported with a warning toast
 * instead of an exception.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ShareWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享：弹出分享菜单（ShareWindow），分享网页到微信好友/朋友圈/收藏、经系统分享发到 QQ，或在浏览器中打开。
 * 发往微信用微信开放平台 SDK（Constants.WEIXIN_APPID）。
 */
public class FleafShareUtils {

	/** 微信缩略图边长 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Context used to create the WeChat API and to show warning toasts.
	 */
	private final Context context;
	private final IWXAPI wxApi;

	public FleafShareUtils(Context context, IWXAPI wxApi) {
		this.context = context;
		this.wxApi = wxApi;
	}

	/**
	 * 弹出分享菜单
	 * @param type 菜单类型，见 ShareWindow.NOR_WEBVIEW、MIAOMIAO_WEBVIEW、TWEETCOMMENT
	 * @param url 分享的网页
	 * @param title 标题
	 * @param content 描述
	 * @param imagePath 缩略图文件
	 */
	public void doShare(final Activity activity, View anchor, int type, final String url, final String title,
			final String content, final String imagePath) {
		// A one-element array lets the anonymous listener reach its own window, because the
		// listener is built before the window exists and a local captured by an inner class must
		// be effectively final.
		final ShareWindow[] holder = new ShareWindow[1];
		holder[0] = new ShareWindow(activity, type, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the menu closes whichever button was tapped.
				holder[0].dismiss();
				int id = v.getId();
				if (id == R.id.btn_weixin_friends) {
					WebPage(wxApi, SendMessageToWX.Req.WXSceneSession, url, title, content, imagePath);
				} else if (id == R.id.btn_weixin_timeline) {
					WebPage(wxApi, SendMessageToWX.Req.WXSceneTimeline, url, title, content, imagePath);
				} else if (id == R.id.btn_weixin_favorite) {
					WebPage(wxApi, SendMessageToWX.Req.WXSceneFavorite, url, title, content, imagePath);
				} else if (id == R.id.btn_browser) {
					openInBrowser(activity, url);
				} else {
					shareBySystem(activity, url, title, content);
				}
			}
		});
		holder[0].setWindowAlpha(0.7f);
		holder[0].showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 分享网页到微信
	 * @param scene 0 好友，1 朋友圈，2 收藏
	 */
	public void WebPage(IWXAPI api, int scene, String url, String title, String description, String iconPath) {
		// A new WeChat API instance is created from Constants.WEIXIN_APPID on every call, and the
		// installed check runs on it before anything is built.
		com.tencent.mm.opensdk.openapi.IWXAPI sender =
				com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APPID);
		// Without WeChat installed, a warning toast is shown and nothing is sent.
		if (!sender.isWXAppInstalled()) {
			FoxToast.showWarning(context, R.string.wechat_client_is_not_installed_correctly, Toast.LENGTH_SHORT);
			return;
		}
		// Registers the app id with WeChat before sendReq, as the SDK expects.
		sender.registerApp(Constants.WEIXIN_APPID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is optional: an empty path or a file that will not decode leaves the
		// message without one.
		if (!TextUtils.isEmpty(iconPath)) {
			Bitmap icon = BitmapFactory.decodeFile(iconPath);
			if (icon != null) {
				// Scaled to 100 by 100 pixels regardless of aspect ratio, so a 400 by 200 image is
				// squeezed into a square; the true flag turns on filtering.
				msg.setThumbImage(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true));
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix plus the current milliseconds gives each request its own transaction id,
		// which lets a response be matched to it.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// doShare passes WXSceneSession, WXSceneTimeline or WXSceneFavorite from
		// SendMessageToWX.Req here.
		req.scene = scene;
		sender.sendReq(req);
	}

	private void openInBrowser(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// Only ActivityNotFoundException is caught, and its message is shown in a warning
			// toast.
			FoxToast.showWarning(activity, e.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	/** 经系统分享发送标题、描述和网址（QQ 等） */
	private void shareBySystem(Activity activity, String url, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Falls back to the title when content is empty; e.g. title T, empty content and url U
		// send the text "T U".
		intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(content) ? title : content) + " " + url);
		try {
			// createChooser makes the system show the app picker with the title as its heading,
			// rather than opening a default app.
			activity.startActivity(Intent.createChooser(intent, title));
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(activity, e.getMessage(), Toast.LENGTH_SHORT);
		}
	}
}
