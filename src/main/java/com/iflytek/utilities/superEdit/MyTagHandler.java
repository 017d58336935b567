/*
 * Turns custom clicklink tags in HTML text into clickable, underlined, bold spans. The
 * two-argument constructor first scans the same markup with Jsoup to record per-link ids.
 * handleTag then numbers the links in the order the parser closes them, so each span's index picks
 * its own entry from ids. Clicking a user link shows a toast with that entry.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import com.iflytek.eclass.utilities.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
	private Context context;
	/**
	 * Output offset recorded at the latest opening clicklink, used as the span start when that tag
	 * closes.
	 */
	private int startIndex = 0;
	private int stopIndex = 0;
	/**
	 * One entry per clicklink, in document order, holding "用户id:" plus the uid for type "user"
	 * and null for any other type.
	 * It stays empty with the one-argument constructor.
	 */
	List<String> ids = new ArrayList<String>();
	/**
	 * Running count of closed clicklinks, used as the next span's index into ids.
	 */
	private int countItemLinks = 0;

	public MyTagHandler(Context context) {
		this.context = context;
	}

	public MyTagHandler(Context context, String  content) {
		this.context = context;

		Document document = Jsoup.parse(content);

		Elements links = document.select("clicklink");

		for (Element ele : links) {
			String type = ele.attr("type");
			// Any other type, including a missing attribute that Jsoup reads as an empty string,
			// stores null so that the indexes stay aligned with the spans.
			if (type.equals("user")) {
				String id = ele.attr("uid");

				String attr = "用户id:" + id;

				ids.add(attr);
			} else {
				ids.add(null);
			}
		}

			}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// The tag name is compared lowercased, so ClickLink and CLICKLINK match as well.
		if (tag.toLowerCase().equals("clicklink")) {
			if (opening) {
				// 开始handling tag: 做一下标记
				startIndex = output.length();
			} else {

				// end tag: 给整个tag的内容设置span
				stopIndex = output.length();

				output.setSpan(new TextLinkSpan(countItemLinks), startIndex,
						stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				output.setSpan(new UnderlineSpan(), startIndex, stopIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				output.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
						stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				LogUtil.info("output   " + output.toString());

				countItemLinks += 1;
			}
		}
	}

	private class TextLinkSpan extends ClickableSpan {

		int tagLinkIndex;

		public TextLinkSpan() {
		}

		public TextLinkSpan(int tagLinkIndex) {
			this.tagLinkIndex = tagLinkIndex;
		}

		@Override
		public void onClick(View widget) {
			// A link whose index lies beyond the recorded ids, as with the one-argument
			// constructor, or a non-user link does nothing on click.
			if (tagLinkIndex < ids.size() && ids.get(tagLinkIndex) != null) {
				Toast.makeText(context, "捕获信息  " + ids.get(tagLinkIndex), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ImageClick extends ClickableSpan {

		private Context context;
		private String url;

		public ImageClick(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// 用url经过md5之后的文件名查找本地文件，存在则用系统默认的app打开图片

			String url = this.url;

			 String md5Name = Common.md5(url);
			String sdcard = Environment.getExternalStorageDirectory()
					.toString();

			String[] temp = url.split("\\.");
			String ext = temp[temp.length - 1];

			// 外部存储卡上md5命名的文件路径
			String path = sdcard + "/" + context.getPackageName() + "/"
					+ md5Name + "." + ext;

			File file = new File(path);

			if (file.exists()) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String type = "image/*";
				Uri data = Uri.fromFile(file);
				intent.setDataAndType(data, type);
				context.startActivity(intent);
			}// else,不做任何处理。

		}
	}
}
