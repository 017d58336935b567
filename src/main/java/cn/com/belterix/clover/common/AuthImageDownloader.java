/*
 * Image downloader that appends the parameters from UrlConfig.preRequestParams as a query string
 * when an address starts with either configured platform host. It then hands the address to the
 * parent download. Other addresses, and null, pass through unchanged.
 */
package cn.com.belterix.clover.common;

import android.content.Context;

import com.iflytek.eclass.common.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 开放平台图片的下载器：图片地址在开放平台（UrlConfig.AppBaseHost / CenterBaseHost）上时，
 * 按 UrlConfig.preRequestParams 附上 openId、appkey、fromAppkey、access_token 再下载；
 * 其它地址同 OkImageDownloader。
 */
public class AuthImageDownloader extends OkImageDownloader {

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(withAuthParams(imageUri), extra);
	}

	private static String withAuthParams(String url) {
		if (url == null || !(url.startsWith(UrlConfig.AppBaseHost) || url.startsWith(UrlConfig.CenterBaseHost))) {
			return url;
		}
		Map<String, String> params = UrlConfig.preRequestParams(url, (Map<String, String>) null);
		StringBuilder sb = new StringBuilder(url);
		// The first pair uses '?' when the URL has no query yet and '&' otherwise, and every later
		// pair uses '&'. For example, host/a.png becomes host/a.png?k1=v1&k2=v2.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
			separator = '&';
		}
		return sb.toString();
	}
}
