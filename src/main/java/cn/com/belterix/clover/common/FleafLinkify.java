/*
 * Finds web addresses in text and attaches clickable URLSpan links to them, and tests whether a
 * string is an address that can be opened directly. Matching relies on two precompiled patterns
 * held as constants, and the private constructor leaves only static use.
 */
package cn.com.belterix.clover.common;

import android.text.Spannable;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别文字中的网址并加上链接
 */
public class FleafLinkify {

	/** http(s)://、www. 开头或形如 域名.后缀/路径 的网址 */
	private static final Pattern URL_PATTERN = Pattern.compile(
			"((https?://)|(www\\.))[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+"
			+ "|[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)*\\.(com|cn|net|org|edu|gov)(:\\d+)?(/[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?");

	private static final Pattern NORMAL_URL = Pattern.compile("^(https?://|www\\.)\\S+$", Pattern.CASE_INSENSITIVE);

	private FleafLinkify() {
	}

	/** 是否为可打开的网址（http、https 或 www. 开头） */
	public static boolean isNormalUrl(String url) {
		return url != null && NORMAL_URL.matcher(url.trim()).matches();
	}

	/** 给文字中的网址加上 URLSpan，没有协议的补上 http:// */
	public static void addUrlLinks(Spannable text) {
		Matcher matcher = URL_PATTERN.matcher(text);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// Ranges that already carry a URLSpan are skipped, so running this twice on the same
			// text does not stack duplicate links.
			if (text.getSpans(start, end, URLSpan.class).length > 0) {
				continue;
			}
			String url = matcher.group();
			if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
				url = "http://" + url;
			}
			text.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
